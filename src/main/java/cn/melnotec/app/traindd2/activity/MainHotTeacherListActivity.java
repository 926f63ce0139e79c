/*
 * Shows a paged guest (teacher) list in a pull-to-refresh ListView, filtered by the objids passed
 * in "initValues". loadData sends a GET with pageNo, a page size of 20 and guestids, and
 * MyHttpRequestCallBack delivers the response to handler under message code 1. The handler stores
 * the response map in guestResult and calls guestResultHandle. That method turns the Total and
 * Rows fields into Guest objects in guestList, recomputes isMore and refreshes the adapter.
 * Pulling down reloads from page 1, and pulling up loads the next page only while isMore is true.
 * Message 104 ends the refresh indicator, and tapping a row opens NewTeacherDetailActivity with
 * that guest's id.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.GuestListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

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
 * @ClassName: MainHotTeacherListActivity
 * @Description: 热门老师列表
 */
public class MainHotTeacherListActivity extends BaseBackActivity {

    protected static final String TAG = "MainHotTeacherListActivity";

    @ViewInject(R.id.lv_guest_list)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    // 嘉宾数据集合
    private List<Guest> guestList;
    // 嘉宾适配器
    private GuestListViewAdapter guestAdapter;
    // 嘉宾列表
    private ListView lvGuest;
    // 数据为空项辅助类
    private ListViewEmptyUtils listViewEmptyUtils;

    // 当前请求页面页号
    private int pageNo = 1;

    /**
     * The last response delivered to handler, which guestResultHandle reads; null means the
     * request produced no result.
     */
    private Map<String, Object> guestResult;

    /**
     * The server's total row count, compared with the loaded count to decide isMore.
     */
    private int total;
    /**
     * Stays false until a response reports more rows than are loaded, so a pull-up before any
     * response shows "no more".
     */
    private boolean isMore = false;
    /**
     * Sent unchanged as the guestids query parameter.
     */
    private String objids;
    private String content;
    /**
     * Used both as the loadData flag and as the handler message code for the list response.
     */
    private final static int REQUEST_GUEST_RESULT_HANDLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_list);
        // The adapter, the empty-view helper and the toasts all use this application context.
        context = getApplicationContext();
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        try {
            setSwipeBackEnable(false);
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("objids")) {
                    objids = bundle.getString("objids");
                }
                if (bundle.containsKey("content")) {
                    content = bundle.getString("content");
                }
            }
            // If content is absent the title is set to null.
            tv_title.setText(content);
            lvGuest = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            guestList = new ArrayList<Guest>();
            // The adapter holds the same list instance that guestResultHandle later clears and
            // appends to.
            guestAdapter = new GuestListViewAdapter(context, guestList);
            lvGuest.setAdapter(guestAdapter);
            // 加载数据
            loadData(REQUEST_GUEST_RESULT_HANDLE);
            pullList.setRefreshing(false);
            // 重置页码
            pageNo = 1;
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

            lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The tap position indexes straight into guestList, so the list must stay in
                    // step with the adapter rows.
                    bundle.putString("guestid", guestList.get(position).getId());
                    enterPage(NewTeacherDetailActivity.class, bundle);
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // 重置页码
                        pageNo = 1;
                        // 加载数据
                        loadData(REQUEST_GUEST_RESULT_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Each pull-up asks for the next page only while more rows remain;
                        // otherwise no request is sent.
                        if (isMore) {
                            // 页码加一
                            pageNo += 1;
                            // 加载数据
                            loadData(REQUEST_GUEST_RESULT_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // 完成刷新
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

    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // xUtils keeps cached GET responses for only 1000 ms, so a refresh soon after a load still
        // goes to the network.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams rp = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_GUEST_RESULT_HANDLE:
                rp.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                // Page size is fixed at 20 rows; with Total 45, pages 1 to 3 return 20, 20 and 5
                // rows.
                rp.addQueryStringParameter("pageRows", String.valueOf(20));
                rp.addQueryStringParameter("guestids", objids);
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_GUEST_LIST_URL, rp,
                        new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_GUEST_RESULT_HANDLE:
                        // The callback may deliver null, and guestResultHandle treats that as a
                        // network failure.
                        guestResult = (Map<String, Object>) msg.obj;
                        if (null != guestResult) {
                            LogUtil.i(TAG, guestResult.toString());
                        }
                        guestResultHandle();
                        break;
                    // 完成刷新
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @SuppressWarnings("unchecked")
    protected void guestResultHandle() {
        try {
            // 完成刷新
            handler.sendEmptyMessage(104);
            if (null != guestResult && !"".equals(guestResult)) {
                if ("1".equals(guestResult.get("code"))) {
                    Map<String, Object> results = (Map<String, Object>) guestResult.get("data");
                    // Page 1 replaces the list and later pages append, so a pull-down refresh
                    // never duplicates rows.
                    if (pageNo == 1) {
                        // 清除数据
                        if (null != guestList && guestList.size() > 0) {
                            guestList.clear();
                        }
                    }
                    // 设置总条数
                    total = StringUtils.toInt(results.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    // 无数据时显示空提示
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data, R.drawable.no_data);
                    }

                    List<Map<String, Object>> rows = (List<Map<String, Object>>) results.get("Rows");
                    // Each row's descript goes into content and userid into ucode, and rows are
                    // appended in server order.
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> items = rows.get(i);
                        Guest g = new Guest();
                        g.setId(StringUtils.toString(items.get("id")));
                        g.setIcon(StringUtils.toString(items.get("icon")));
                        g.setName(StringUtils.toString(items.get("name")));
                        g.setContent(StringUtils.toString(items.get("descript")));
                        g.setUcode(StringUtils.toString(items.get("userid")));
                        guestList.add(g);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + guestList.size());

                    // 已加载条数小于总条数时还有更多
                    isMore = guestList.size() >= total ? false : true;
                    // 更新数据
                    guestAdapter.updateData(guestList);
                } else {
                    // On a failed page the counter steps back, so pageNo 3 becomes 2 and the next
                    // pull-up asks for page 3 again; page 1 is never decremented.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else{
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null response shows the no-network image instead of the empty-data text.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages such as 104 so the handler no longer touches views after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
