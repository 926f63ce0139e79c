/*
 * Lists the published posts of one club account, named by the "id" and "name" extras. setData sets
 * the title, binds the adapter to a shared list and sends a GET for the club's posts with isshow
 * set to 1. The reply returns through the handler as message 600, and history_Result_get refills
 * that list in place before notifying the adapter. A tap on a row opens the detail screen with
 * that post's ID. A null reply swaps in a no-network empty image, and an empty reply shows a
 * no-posts text and image.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club_number_history_entiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Club_number_all_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社团号已发布内容列表
 */
public class Club_number_all extends BaseBackActivity {

    ImageView imageView_back;
    TextView textView_title;
    ListView listView;
    Club_number_all_adapter adapter;
    /**
     * Wraps listView so that an image or text can stand in for rows when there are none.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    Map<String, Object> history_Result;
    /**
     * Message code 600 is the code passed with this handler in getshuju, so only the list reply
     * reaches history_Result_get.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 600) {
                history_Result = (Map<String, Object>) msg.obj;
                if (history_Result != null) {
                    LogUtil.i(TAG, "社团号发布历史" + history_Result.toString());
                }
                history_Result_get();
            }
        }
    };
    String TAG = "Club_number_all";
    String  club_id = "";
    String name = "";
    /**
     * The adapter is built on this same list instance. Entries must therefore be changed in place
     * with clear and add, followed by notifyDataSetChanged, rather than replaced by a new list.
     */
    List<Club_number_history_entiy> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_number_all);
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.Club_number_all_back);
        textView_title = (TextView) findViewById(R.id.Club_number_all_title);
        listView = (ListView) findViewById(R.id.Club_number_all_listView);
        listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
    }

    @Override
    protected void setData() {
        Bundle bundleIntent = getIntent().getBundleExtra("initValues");
        // Without the bundle or its "id" key, club_id and name stay empty. The title then reads
        // only the suffix, and the request goes out with an empty clubid.
        if (bundleIntent != null && bundleIntent.containsKey("id")) {
            club_id = bundleIntent.getString("id");
            name = bundleIntent.getString("name");
        }
        textView_title.setText(name +"社团号");
        adapter = new Club_number_all_adapter(getApplicationContext(), list);
        // The adapter is attached before the request is sent, so the reply handler always has an
        // adapter to notify.
        listView.setAdapter(adapter);
        getshuju();
    }

    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The row position i indexes list directly, and the detail screen receives the
                // post's ID under "id".
                bundle.putString("id", list.get(i).getID());
                enterPage(Club_number_history_detail.class, bundle);
            }
        });

    }

    public void getshuju() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubid", club_id);
        // Unlike the request in Club_number_history, this one adds isshow=1.
        params.addQueryStringParameter("isshow", "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBNUM_LIST_URL,
                params, new MyHttpRequestCallBack(handler, 600));
    }

    private void history_Result_get() {
        // A null reply shows a toast and the no-network empty image, and the current rows are
        // kept.
        if (history_Result == null || "".equals(history_Result)) {
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            return;
        }
        Object code = history_Result.get("code");
        if ("200".equals(code)) {
            // The list is cleared only on a "200" reply, so a failed reload keeps the previous
            // rows on screen.
            list.clear();
            // Each element of "data" is the field map of one post.
            List<Map<String, Object>> listOrange = (List<Map<String, Object>>) history_Result.get("data");
            for (int i = 0; i < listOrange.size(); i++) {
                Map<String, Object> map = listOrange.get(i);
                Club_number_history_entiy entity = new Club_number_history_entiy();
                // Numeric fields pass through StringUtils.toInt and back to text, so the entity
                // stores digit strings. For example, IS_SHOW becomes a string such as "1", which
                // Club_number_history compares as text.
                entity.setOBJID(StringUtils.toInt(map.get("OBJID")) + "");
                entity.setISTOP(StringUtils.toInt(map.get("ISTOP")) + "");
                entity.setBROWSE_NUM(StringUtils.toInt(map.get("BROWSE_NUM")) + "");
                entity.setIS_SHOW(StringUtils.toInt(map.get("IS_SHOW")) + "");
                entity.setSCHOOL_ID(StringUtils.toInt(map.get("SCHOOL_ID")) + "");
                entity.setPOST_NUM(StringUtils.toInt(map.get("POST_NUM")) + "");
                entity.setCREATE_USERID(StringUtils.toInt(map.get("CREATE_USERID")) + "");
                entity.setOBJTYPE(StringUtils.toInt(map.get("OBJTYPE")) + "");
                entity.setFROMAPP(StringUtils.toInt(map.get("FROMAPP")) + "");
                entity.setID(StringUtils.toInt(map.get("ID")) + "");
                // Text fields are copied through StringUtils.toString instead of being cast
                // directly.
                entity.setCREATE_TIME(StringUtils.toString(map.get("CREATE_TIME")));
                entity.setADDRESS(StringUtils.toString(map.get("ADDRESS")));
                entity.setSICON(StringUtils.toString(map.get("SICON")));
                entity.setVIDEOICON(StringUtils.toString(map.get("VIDEOICON")));
                entity.setVOICE(StringUtils.toString(map.get("VOICE")));
                entity.setCREATETIME(StringUtils.toString(map.get("CREATETIME")));
                entity.setICON(StringUtils.toString(map.get("ICON")));
                entity.setCONTENT(StringUtils.toString(map.get("CONTENT")));
                entity.setTITLE(StringUtils.toString(map.get("TITLE")));
                entity.setVIDEO(StringUtils.toString(map.get("VIDEO")));
                list.add(entity);
            }
            if(list.size() == 0){
                // Only the empty case sets the no-data text and image; a reply with rows leaves
                // the empty view settings unchanged.
                listViewEmptyUtils.setEmptyTextAndImage("还没有人发布哦！", R.drawable.no_data);
            }
            // The adapter is notified after every "200" reply, including an empty one, so stale
            // rows disappear.
            adapter.notifyDataSetChanged();
        } else {
            // Any code other than the string "200" leaves both the list and the adapter untouched.
            Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}
