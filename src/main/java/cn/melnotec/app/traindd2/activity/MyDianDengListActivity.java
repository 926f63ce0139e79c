/*
 * Shows a list of members for a given ucode. setData reads the ucode, sets a "mine" or "theirs"
 * title, prepares a list that cannot be pulled to refresh, and starts one load. loadData sends a
 * GET with ucode and objtype "46", and the handler passes the response to dengResultHandle. That
 * method turns each memberList entry into a User, refreshes the adapter, or shows an empty, failed
 * or no-network state. Tapping a row opens HisCenterActivity for that row's ucode. Handler codes
 * 101, 102 and 104 control the dialog and the refresh indicator, and onDestroy drops any pending
 * messages.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CenterDianDengListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *</br>
 * Description:点灯列表Activity</br>
 */
public class MyDianDengListActivity extends BaseBackActivity {
    private static final String TAG = "MyDianDengListActivity";
    private static final int FLAG_REQUEST_LIST_HANDLE = 1;

    @ViewInject(R.id.lv_listview)
    private PullToRefreshListView pullList; // 点灯列表

    private ListView lv_listview;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题

    private ListViewEmptyUtils listViewEmptyUtils;
    private DialogLoad progressDialog;
    private Map<String, Object> listResult;
    private List<User> lists;
    private CenterDianDengListAdapter dianDengListAdapter;
    private String ucode;//用户的UCode

    /**
     * The callback returns false, so after it runs, Handler also calls its own handleMessage. That
     * method is not overridden here.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case FLAG_REQUEST_LIST_HANDLE:
                    // Any exception from this cast or from parsing is caught below and passed to
                    // ExceptionUtil.handle.
                    listResult = (Map<String, Object>) msg.obj;
                    if (listResult != null)
                        LogUtil.i(TAG, "点灯列表：" + listResult.toString());
                    dengResultHandle();
                    break;
                case 101:
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case 102:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 104:
                    // Ends the refreshing state that setData started with setRefreshing.
                    pullList.onRefreshComplete();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_dian_deng_list);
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
            // Swipe-back is turned off for this whole screen.
            setSwipeBackEnable(false);
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("ucode")) {
                ucode = bundle.getString("ucode");
            }
            
            // The title depends on whether the requested ucode matches the logged-in user's ucode.
            if(ucode.equals(biz.getUcode())){
                tv_title.setText("我的点灯");
            }else{
                tv_title.setText("TA的点灯");
            }
            
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            // With DISABLED, no pull gesture triggers a reload, so the list is loaded once, when
            // the screen opens.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            lv_listview = pullList.getRefreshableView();
            lists = new ArrayList<User>();
            dianDengListAdapter = new CenterDianDengListAdapter(context, lists);
            // The adapter is built on the same lists object that dengResultHandle clears and
            // refills.
            lv_listview.setAdapter(dianDengListAdapter);
            loadData(FLAG_REQUEST_LIST_HANDLE);
            // Puts the list into its refreshing state without scrolling to the header. Message 104
            // from dengResultHandle ends this state.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {

            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dianDengListAdapter
                    .setOnItemClickListener(new CenterDianDengListAdapter.OnItemClickListener() {
                        @Override
                        public void ItemClickListener(User user, int position) {
                            // Taps rejected by isSoFastClick are ignored, so a rapid second tap
                            // does not open a second page.
                            if (!isSoFastClick()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("ucode", user.getUcode());
                                enterPage(HisCenterActivity.class, bundle);
                            }
                        }
                    });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 获取数据
     *
     * @param FLAG_REQUEST
     */
    private void loadData(int FLAG_REQUEST) {
        HttpUtils http = new HttpUtils();
        // The cache expiry here is 500 ms.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (FLAG_REQUEST) {
        case FLAG_REQUEST_LIST_HANDLE:
            params.addQueryStringParameter("ucode", ucode);
            // objtype is always sent as the fixed string "46".
            params.addQueryStringParameter("objtype", "46");
            http.send(HttpRequest.HttpMethod.GET,
                    RequestConstant.REQUEST_DIAN_DENG_LIST, params,
                    new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE));
            break;
        default:
            break;
        }
    }
    
    /**
     * 点灯列表处理
     */
    @SuppressWarnings("unchecked")
    private void dengResultHandle() {
        try {
            // 104 is always posted, and 102 is posted if the dialog is showing. Both happen before
            // parsing, so the indicators clear whatever the outcome.
            handler.sendEmptyMessage(104);
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (listResult != null && !"".equals(listResult)) {
                // Success here is the String "200" in "code". Any other value shows the
                // load-failed text.
                if ("200".equals(listResult.get("code"))) {
                    Map<String, Object> result = (Map<String, Object>) listResult
                            .get("data");
                    // Clearing the list first means a reload replaces the rows instead of
                    // appending to them.
                    if (lists != null && lists.size() > 0) {
                        lists.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result
                            .get("memberList");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> dataitem = list.get(i);
                        User user = new User();
                        user.setCreatetime(StringUtils.toString(dataitem
                                .get("createtime")));
                        user.setFROMAPP(StringUtils.toString(dataitem
                                .get("FROMAPP")));
                        user.setUser_name(StringUtils.toString(dataitem
                                .get("user_name")));
                        user.setUSER_IP(StringUtils.toString(dataitem
                                .get("USER_IP")));
                        // Numeric fields go through StringUtils.toInt and are then turned back
                        // into decimal strings by concatenation with "".
                        user.setOBJID(""+StringUtils.toInt(dataitem
                                .get("OBJID")));
                        user.setUser_icon(StringUtils.toString(dataitem
                                .get("user_icon")));
                        user.setCREATEID(""+StringUtils.toInt(dataitem
                                .get("CREATEID")));
                        user.setUserid(""+StringUtils.toInt(dataitem
                                .get("userid")));
                        user.setID(""+StringUtils.toInt(dataitem
                                .get("ID")));
                        user.setPHONEMAC(StringUtils.toString(dataitem
                                .get("PHONEMAC")));
                        user.setCREATETIME(""+StringUtils.toInt(dataitem
                                .get("CREATETIME")));
                        user.setOBJTYPE(""+StringUtils.toInt(dataitem
                                .get("OBJTYPE")));
                        user.setUcode(StringUtils.toString(dataitem
                                .get("ucode")));
                        lists.add(user);
                    }
                    // An empty memberList after a successful response shows the no-data text and
                    // image. The adapter is still updated so it reflects the cleared list.
                    if (lists.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦",
                                R.drawable.no_data);
                    }
                    dianDengListAdapter.updateData(lists);
                } else {
                    listViewEmptyUtils.setEmptyTextAndImage("加载失败",
                            R.drawable.no_data);
                }
            } else {
                // A null response map is treated as a network failure and shows the no-network
                // image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so none is handled after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


}
