/*
 * Shows a paged, pull-to-refresh list of users signed up for one activity. setData reads the ids
 * from the "initValues" bundle, builds the adapter and calls loadData. loadData sends a GET
 * request with the activity id, the page number and a page size of 20; its callback posts the
 * reply to handler as message 1. handleMessage stores the reply in dataResult and calls
 * resultHandle, which fills dataList, recomputes isMore and sets the title count. Pull-down resets
 * pageNo to 1, pull-up advances it only while isMore is true, and a failed page moves pageNo back
 * one step.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActiveSignUpAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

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
 * 活動報名列表界面
 */
public class ActiveSignUpListActivity extends BaseBackActivity {
    private static final String TAG = "ActiveSignUpListActivity";

    /**
     * The what code handed to MyHttpRequestCallBack, so replies can be told apart from message
     * 104, which only ends the refresh indicator.
     */
    private static final int RESULT_ACTIVE_SIGN_UP_LIST_HANDLE = 1;

    private String activitieid;
    private ListView lvSignUp;
    private String creatid;
    @ViewInject(R.id.lv_active_sign_up_list)
    private PullToRefreshListView pullToRefreshListView;   //列表加载
    private ActiveSignUpAdapter activeSignUpAdapter;
    private List<User> dataList;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Stays false until a successful reply computes it, so pulling up before the first load shows
     * "no more".
     */
    private boolean isMore = false;
    /**
     * A 1-based page number that is raised before the request is sent. resultHandle lowers it
     * again on failure so that a retry asks for the same page.
     */
    private int pageNo = 1;
    /**
     * Written by handleMessage just before it calls resultHandle, which reads it, so the two
     * always run in that order on the handler's thread.
     */
    private Map<String, Object> dataResult;
    /**
     * The server's total row count, which drives isMore and the number shown in the title.
     */
    private int total;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case RESULT_ACTIVE_SIGN_UP_LIST_HANDLE: {
                        // A null obj is still passed on, and resultHandle then takes its
                        // no-network branch.
                        dataResult = (Map<String, Object>) msg.obj;
                        if (dataResult != null) {
                            LogUtil.i(TAG, "dataResult--------" + dataResult.toString());
                        }
                        resultHandle();
                        break;
                    }
                    // Sent both by resultHandle and by pull-up when there are no more pages, so
                    // the indicator stops in every case.
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            //2.加載視圖
            setContentView(R.layout.activity_active_sign_up_list);

            // setData must run before addListeners because addListeners uses activeSignUpAdapter,
            // which setData creates.
            init();
            //3.設置數據
            setData();
            //4.設置監聽
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("activitieid")) {
                    activitieid = bundle.getString("activitieid");
                }
                if (bundle.containsKey("creatid")) {
                    creatid = bundle.getString("creatid");
                }
            }

            LogUtil.i(TAG, "creatid:" + creatid + "------------userid:" + biz.getUserid());
            lvSignUp = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            dataList = new ArrayList<User>();
            // The adapter holds dataList itself, so clearing or appending to that list changes
            // what it shows once updateData is called.
            activeSignUpAdapter = new ActiveSignUpAdapter(context, dataList, creatid, biz.getUserid());
            lvSignUp.setAdapter(activeSignUpAdapter);
            loadData();
            // The refresh listener is not registered yet, since addListeners runs after setData,
            // so this only shows the indicator for the request loadData already sent. Message 104
            // hides it again.
            pullToRefreshListView.setRefreshing(false);
            pageNo = 1;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //返回事件
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            activeSignUpAdapter.setOnItemClickListener(new ActiveSignUpAdapter.OnItemClickListener() {
                @Override
                public void ItemTitleClickListener(int pos, User user) {
                    // Clicks on users with an empty ucode are ignored. The current user's own
                    // ucode opens their own center with frompage "1", and any other ucode opens
                    // that user's page.
                    if (!StringUtils.isEmpty(user.getUcode())) {
                        if (user.getUcode().equals(biz.getUcode())) {
                            //我的主页面
                            Bundle bundle = new Bundle();
                            bundle.putString("frompage", "1");
                            enterPage(MyCenterTwoActivity.class, bundle);
                        } else {
                            //他人主页面
                            Bundle bundle = new Bundle();
                            bundle.putString("ucode", user.getUcode());
                            LogUtil.i(TAG, user.getUcode());
                            enterPage(HisCenterActivity.class, bundle);
                        }
                    }

                }

            });

            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    //下拉刷新
                    try {
                        // Resetting to page 1 makes resultHandle clear the old rows instead of
                        // appending to them.
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    //上拉加载更多
                    try {
                        if (isMore) {
                            pageNo = pageNo + 1;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        // xUtils takes this value in milliseconds, so identical GETs repeated within one second
        // may be answered from its cache.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("activitieid", activitieid);//参数
        params.addQueryStringParameter("currentPage", String.valueOf(pageNo));//页数
        // The page size of 20 only affects how many rows each page adds; isMore is judged against
        // total, not against the page size.
        params.addQueryStringParameter("showCount", String.valueOf(20));//条数
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVE_SIGN_UP_LIST_URL,//请求方法，拼接好的url
                params, new MyHttpRequestCallBack(handler, RESULT_ACTIVE_SIGN_UP_LIST_HANDLE));
    }

    /**
     * 处理数据
     */
    @SuppressWarnings("unchecked")
    protected void resultHandle() {
        try {
            // Sent first so the refresh indicator stops whatever the outcome of the parsing below.
            handler.sendEmptyMessage(104);
            // 2.根据获取的返回结果对data赋值
            if (dataResult != null && !"".equals(dataResult)) {
                // The success branch runs only when the code equals the string "200".
                if ("200".equals(dataResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) dataResult.get("data");
                    // Only page 1 clears the list; later pages are appended to the rows already
                    // loaded.
                    if (pageNo == 1 && dataList != null && dataList.size() > 0) {
                        dataList.clear();
                    }
                    total = StringUtils.toInt(map.get("total"));
                    LogUtil.i(TAG, total + "<--->total");

                    // A total of 0 shows the empty message, but the loop below still runs over
                    // applyList.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(
                                "暂无报名人员哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> info = (List<Map<String, Object>>) map
                            .get("applyList");

                    // Each applyList entry becomes a User, and its cellphone field is stored as
                    // the number.
                    for (int i = 0; i < info.size(); i++) {// 将返回结果封装到dataList中
                        Map<String, Object> item = info.get(i);
                        User user = new User();
                        user.setNickname(StringUtils.toString(item.get("nickname")));
                        user.setUserIcon(StringUtils.toString(item.get("icon")));
                        user.setSicon(StringUtils.toString(item.get("sicon")));
                        user.setUcode(StringUtils.toString(item.get("ucode")));
                        user.setNumber(StringUtils.toString(item.get("cellphone")));
                        dataList.add(user);
                    }

                    LogUtil.i(TAG, "当前页数据条数：" + dataList.size());
                    // For example, with total 45, page 1 leaves 20 rows, so isMore is true; page 3
                    // brings the list to 45, so isMore becomes false.
                    isMore = dataList.size() >= total ? false : true;
                    activeSignUpAdapter.updateData(dataList);
                } else {
                    // For example, if page 3 fails, pageNo goes back to 2, so the next pull-up
                    // asks for page 3 again; page 1 never goes below 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
                // The title is refreshed for any non-null reply, including an error code, in which
                // case it shows the previous total.
                showTitle();
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null reply leaves dataList unchanged and only switches the empty view to the
                // no-network image.
                listViewEmptyUtils
                        .setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置标题栏
     */
    private void showTitle() {

        // With total 45, the title reads "已报名（45）".
        tv_title.setText("已报名（" + total + "）");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages 1 and 104 so that no reply is handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
