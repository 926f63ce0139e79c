/*
 * Lists a club's members so that the owner can hand ownership of the club to one of them. setData
 * reads the club and identity from the intent's "initValues" bundle, binds MyAdapter to the shared
 * clubMenberList and requests the member list. The handler receives each reply by its request id:
 * handleRequest parses the member reply into that list, and a confirmed pick in the dialog stores
 * transferUserID and then sends the transfer request. Messages 101 and 102 show and hide the
 * shared loading dialog around each request, and a "200" transfer reply returns result 4099 and
 * finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 团主权限转移类
 */
public class ClubsOwnTransferActivity extends BaseBackActivity {
    private static final String TAG = "ClubsOwnTransferActivity";
    /**
     * Used both as the request id given to loadData and as a case in handleMessage, so it must
     * stay distinct from REQUEST_CLUB_TRANSFER and from the 101 and 102 dialog messages.
     */
    public static final int REQUEST_CLUB_INDEX_HANDLE = 0x01;
    private static final int REQUEST_CLUB_TRANSFER = 0x21;
    /**
     * Created in setData before the first loadData; the 101 and 102 handler cases dereference it,
     * so no request may be sent before it exists.
     */
    private DialogLoad progressDialog;
    @ViewInject(R.id.clubs_user_listview)
    ListView listView;
    private MyAdapter adapter;
    private int total;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private Map<String, Object> clubIndexlists;
    /**
     * The adapter holds this same list instance, and handleRequest clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<Club> clubMenberList = new ArrayList<>();
    Club clubinfo;
    private Map<String, Object> clubsResult;
    /**
     * Stays empty until a member is confirmed in the dialog; the transfer request adds a userid
     * parameter only when this is non-empty.
     */
    private String transferUserID = "";
    String identitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData touches listView and tv_title, so it runs after the layout is set; any exception
        // in the chain goes to ExceptionUtil rather than ending the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_assignment);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            // If the bundle or its clubInfo key is absent, clubinfo stays null, the toString call
            // below throws into the catch, and no member request is sent.
            if (null != bundle) {
                if (bundle.containsKey("clubInfo"))
                    clubinfo = (Club) bundle.getSerializable("clubInfo");
                if (bundle.containsKey("identitys"))
                    identitys = bundle.getString("identitys");
            }

            progressDialog = new DialogLoad(this);
            Log.e("identitys", "" + identitys);
            tv_title.setText("请选择团长转让人员");
            Log.e("tagclubinfo", "" + clubinfo.toString());
            adapter = new MyAdapter(context, clubMenberList);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            // The adapter is attached before the request goes out, so handleRequest's
            // notifyDataSetChanged always has a list view to refresh.
            loadData(REQUEST_CLUB_INDEX_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // clubinfo's user id is the current owner's; tapping the owner's own row only
                    // shows a toast, and any other row opens the confirmation dialog with that
                    // row's nickname and id.
                    if (clubinfo.getUserId().equals(clubMenberList.get(position)
                            .getUserId())) {
                        Toast.makeText(getApplication(), "团长不能选择自己!",
                                Toast.LENGTH_SHORT).show();
                    } else
                        createDelateItemDialog(clubMenberList.get(position).getNickName(),
                                clubMenberList.get(position).getUserId());
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    private void loadData(int reqId) {
        // 101: show the progress dialog
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // Each case sends one GET and gives the callback the same id that handleMessage switches
        // on; any other id sends nothing while the dialog shown by message 101 stays up.
        switch (reqId) {
            case REQUEST_CLUB_INDEX_HANDLE:
                params.addQueryStringParameter("clubsid", clubinfo.getClubId());
                if (StringUtils.isNotEmpty(biz.getUcode()))//ucode用户标识符
                    params.addQueryStringParameter("ucode", biz.getUcode());
                // One page of 1000 rows is asked for, so a single reply carries at most 1000
                // members and any further members are not listed.
                params.addQueryStringParameter("pageNo", "1");
                params.addQueryStringParameter("pageRows", "1000");

                http.send(HttpRequest.HttpMethod.GET, "https://api.clubservice.example/clubs/findClubsMemberList.do", params, new MyHttpRequestCallBack(handler, REQUEST_CLUB_INDEX_HANDLE));
                break;
            case REQUEST_CLUB_TRANSFER:
                // Unlike the member-list request, ucode is added here even when empty.
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("clubsid", clubinfo.getClubId());
                if (!transferUserID.isEmpty())
                    params.addQueryStringParameter("userid", transferUserID);
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBS_OWN_TRANSFER, params,
                        new MyHttpRequestCallBack(handler, REQUEST_CLUB_TRANSFER));
                break;
        }
    }

    /**
     * Built with the no-argument constructor in a field initializer, so it runs on the main thread
     * that creates the activity, where touching views and dialogs is allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CLUB_INDEX_HANDLE:
                    // The hide message is queued first, so the loading dialog closes even if
                    // parsing below fails.
                    handler.sendEmptyMessage(102);
                    // A null obj is treated as a failed request; a non-null map is kept in the
                    // field for handleRequest to read.
                    clubIndexlists = (Map<String, Object>) msg.obj;
                    if (null != clubIndexlists) {
                        Log.i(TAG, "团成员返回数据：" + clubIndexlists.toString());
                        handleRequest();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                "请求团成员列表失败",
                                Toast.LENGTH_SHORT).show();
                        listView.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CLUB_TRANSFER:
                    handler.sendEmptyMessage(102);
                    clubsResult = (Map<String, Object>) msg.obj;
                    if (null != clubsResult)
                        LogUtil.i(TAG, "clubSetTopResult" + clubsResult.toString());
                    if (null != clubsResult && !"".equals(clubsResult)) {
                        // The code must be the string "200": an Integer 200 from the parser fails
                        // equals, so it is reported as a failure. Result 4099 lets the caller tell
                        // that ownership changed.
                        if ("200".equals(clubsResult.get("code"))) {
                            Tools.showInfo(context, "转让成功");
                            setResult(4099);
                            finish();
                        } else Tools.showInfo(context, "转让失败");
                    }
                    break;
                // show the progress dialog
                case 101:
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                // dismiss the progress dialog
                case 102:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    protected void handleRequest() {
        try {
            if (null != clubIndexlists && !"".equals(clubIndexlists)) {
                // This reply counts as a success only with the string code "1", unlike the "200"
                // used by the transfer reply; data is expected to hold Total and Rows.
                if ("1".equals(clubIndexlists.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) clubIndexlists.get("data");
                    // Clearing first means a repeated reply replaces the rows instead of adding
                    // them a second time.
                    if (null != clubMenberList && clubMenberList.size() > 0) {
                        clubMenberList.clear();
                    }
                    // Total is only checked for zero and logged; the list size comes from Rows.
                    total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) Log.e("获取总数", "总数为0");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);
                        Club club = new Club();
                        // Each field goes through StringUtils.toString, so the Club object holds
                        // only strings, keyed by the server's lowercase names.
                        club.setIdentitys(StringUtils.toString(row.get("identitys")));
                        club.setUsicon(StringUtils.toString(row.get("icon")));
                        club.setNickName(StringUtils.toString(row.get("nickname")));
                        club.setIsprivilege(StringUtils.toString(row.get("isprivilege")));
                        club.setUserId(StringUtils.toString(row.get("userid")));
                        club.setUcode(StringUtils.toString(row.get("ucode")));
                        clubMenberList.add(club);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty Rows hides the list; no code here makes it visible again, since
                    // only setData does that.
                    if (clubMenberList.size() < 1) {
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请求团指数列表失败",
                            Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "请求团指数列表失败");
                    listView.setVisibility(View.GONE);
                }
            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so queued 101 and 102 messages
        // do not reach the dialog after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the activity's list by reference, not a copy; getItem returns the position rather than
     * a Club, so callers index clubMenberList themselves.
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        String city;

        private List<Club> clubMenberList;

        public MyAdapter(Context context, List<Club> list) {
            this.context = context;
            clubMenberList = list;
        }

        @Override
        public int getCount() {
            return clubMenberList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the holder
            // lives only for the length of this call.
            final ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assignment_layout, null);
            holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            holder.imageView_tx = (ImageView) convertView
                    .findViewById(R.id.img_view_user_icon);
            holder.textView_nickname = (TextView) convertView
                    .findViewById(R.id.text_view_user_name);
            // The nickname is stored URL-encoded; the one-argument decode uses the platform
            // charset and turns "+" into a space, so "a%20b+c" becomes "a b c".
            holder.textView_nickname.setText(URLDecoder
                    .decode(clubMenberList.get(position).getNickName()));
            // The icon path is turned into a URL by StringUtils.getImgUrl and cropped to a circle;
            // on a load error the default user icon is shown, with a 200 ms cross-fade.
            Glide.with(context).load(StringUtils.getImgUrl(clubMenberList.get(position).getUsicon()))
                    .error(R.drawable.usericon_default)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(holder.imageView_tx);

            return convertView;
        }

        private class ViewHolder {
            LinearLayout linear;
            ImageView imageView_tx;
            TextView textView_nickname;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The dialog is shown before its window's content is set, so the custom layout replaces the
     * AlertDialog's own one; userCode is the chosen member's user id.
     */
    private void createDelateItemDialog(String nickName, final String userCode) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.clubsown_transfer_dialog);
        // Only the close icon and the two buttons can dismiss it, since touches outside are
        // ignored.
        dlg.setCanceledOnTouchOutside(false);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Button btn_no = (Button) window.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText("指定团员" + nickName + "为新的团长？");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The id is stored in the field before loadData runs, because the transfer case
                // reads transferUserID rather than taking a parameter.
                transferUserID = userCode;
                loadData(REQUEST_CLUB_TRANSFER);
            }
        });
    }
}
