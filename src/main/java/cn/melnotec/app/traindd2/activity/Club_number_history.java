/*
 * Lists everything a club account has posted and lets the user withdraw a post through a
 * confirmation popup at the bottom of the screen. The handler routes three message codes. Code 600
 * carries the list reply and code 800 the delete reply, while code 100 is posted by the
 * pull-to-refresh listener and only ends the refresh animation. A delete runs in steps that share
 * delete_po: the adapter's delete callback records the row and shows the popup, the popup's delete
 * button sends the request for that row's ID, and the reply marks the same row IS_SHOW "0" and
 * closes the popup. Rows whose IS_SHOW is not "1" stay in the list but do not open their detail.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club_number_history_entiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Club_number_history_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.Club_number_history_pop;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社团号发布历史
 */
public class Club_number_history extends BaseBackActivity {

    ImageView imageView_back;
    PullToRefreshListView pullToRefreshListView;
    Club_number_history_adapter adapter;
    /**
     * A new popup is created on each delete callback from the adapter, and the button listener and
     * the delete reply dismiss whichever popup was created last.
     */
    Club_number_history_pop pop;
    private ListViewEmptyUtils listViewEmptyUtils;

    Map<String, Object> history_Result;
    /**
     * The delete reply is kept apart from history_Result, so the two replies never overwrite each
     * other.
     */
    Map<String, Object> historydelete_Result;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both pull directions post only this code, and its handling makes no request, so a
            // pull ends the animation without reloading the list.
            if (msg.what == 100) {
                pullToRefreshListView.onRefreshComplete();
            }
            if (msg.what == 600) {
                history_Result = (Map<String, Object>) msg.obj;
                if (history_Result != null) {
                    LogUtil.i(TAG, "社团号发布历史" + history_Result.toString());
                }
                history_Result_get();
            }
            // Message code 800 is the code paired with the handler in delete.
            if (msg.what == 800) {
                historydelete_Result = (Map<String, Object>) msg.obj;
                if (historydelete_Result != null) {
                    LogUtil.i(TAG, "删除结果" + historydelete_Result.toString());
                }
                historydelete_Result_get();
            }
        }
    };
    String TAG = "Club_number_history";
    String  club_id = "";
    /**
     * The adapter shares this list instance, and delete_po indexes into it.
     */
    List<Club_number_history_entiy> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_number_history);
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.Club_number_history_back);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.Club_number_history_pull_refresh_list);
        listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
    }

    @Override
    protected void setData() {
        Bundle bundleIntent = getIntent().getBundleExtra("initValues");
        // Here the key is "club_id"; without it, club_id stays empty and the request is sent with
        // an empty clubid.
        if (bundleIntent != null && bundleIntent.containsKey("club_id")) {
            club_id = bundleIntent.getString("club_id");
        }
        getshuju();
        // The adapter must exist by the end of setData because addListeners, which runs next,
        // registers the delete callback on it.
        adapter = new Club_number_history_adapter(getApplicationContext(), list);
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void addListeners() {
        // Both pull directions post message 100 and do nothing else.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.sendEmptyMessage(100);
            }
        });

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter reports the position of the row whose delete control was pressed. That index
        // is stored for the popup's button listener and for the delete reply.
        adapter.showdelete(new Club_number_history_adapter.Del(){

            @Override
            public void delete(int po) {
                delete_po = po;
                pop = new Club_number_history_pop(context, listener);
                // The popup is shown at the bottom of the view with id Club_number_history_ba,
                // with no offset.
                pop.showAtLocation((View) findViewById(R.id.Club_number_history_ba), Gravity.BOTTOM, 0, 0);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // IS_SHOW is compared as text. After a successful delete, the row's IS_SHOW
                // becomes "0", so tapping that row shows the already-deleted toast instead of
                // opening the detail screen.
                if(list.get(i).getIS_SHOW().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(i).getID());
                    enterPage(Club_number_history_detail.class, bundle);
                }else{
                    Toast.makeText(getApplicationContext(),"已经删除",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getshuju() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubid", club_id);
        // Unlike the request in Club_number_all, this request sends no isshow parameter.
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
            // rows.
            list.clear();
            List<Map<String, Object>> listOrange = (List<Map<String, Object>>) history_Result.get("data");
            for (int i = 0; i < listOrange.size(); i++) {
                Map<String, Object> map = listOrange.get(i);
                Club_number_history_entiy entity = new Club_number_history_entiy();
                // Numeric fields pass through StringUtils.toInt and back to text, which gives
                // IS_SHOW the digit-string form that the item click compares with "1".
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
            // Only the empty case sets the no-data text and image.
            if(list.size() == 0){
                listViewEmptyUtils.setEmptyTextAndImage("还没有人发布哦！", R.drawable.no_data);
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A position in list for the row awaiting deletion. It stays valid only while list keeps the
     * same order between the popup opening and the delete reply, because the reply marks the row
     * at this same position.
     */
    int delete_po = 0;
    /**
     * 删除确认弹窗的按钮监听
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.Club_number_history_pop_delete) {
                // Sends the delete request for the recorded row's ID. The popup stays open until
                // the reply arrives and is dismissed by historydelete_Result_get.
                delete(list.get(delete_po).getID());
            }
            if (view.getId() == R.id.Club_number_history_pop_back) {
                // The popup's back button only closes the popup, and no request is sent.
                pop.dismiss();
            }
        }
    };

    /**
     * Sends the post's ID as themeid. The result returns as message 800 and is handled by
     * historydelete_Result_get.
     */
    public void delete(String id){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("themeid",id);
        httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_DETETE_CLUBNUM_URL,
                params, new MyHttpRequestCallBack(handler,800));
    }

    public void historydelete_Result_get(){
        // On a null reply, the popup is left open and the no-network empty image is set, while the
        // rows stay in the list.
        if (historydelete_Result == null || "".equals(historydelete_Result)) {
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            return;
        }
        Object code = historydelete_Result.get("code");
        if("200".equals(code)){
            Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
            // The row is marked hidden in place rather than reloaded, so it stays in the list with
            // IS_SHOW "0".
            list.get(delete_po).setIS_SHOW("0");
            adapter.notifyDataSetChanged();
            pop.dismiss();
        }else{
            // The popup is also closed on a failed delete; the row's IS_SHOW is left unchanged.
            Toast.makeText(getApplicationContext(),"删除失败",Toast.LENGTH_SHORT).show();
            pop.dismiss();
        }
    }
}
