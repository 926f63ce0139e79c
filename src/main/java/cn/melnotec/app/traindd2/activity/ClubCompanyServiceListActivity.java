/*
 * Shows a club's company service tasks as a paged pull-to-refresh list and opens the detail screen
 * for a tapped item. setData reads clubsid, wires dateServiceList into the adapter and requests
 * page 1. Pull-down resets pageNo to 1, and pull-up advances it only while isMore holds. Each
 * response reaches handler as message 1, and serviceResultHandle turns it into Company objects
 * appended to dateServiceList. It then recomputes isMore from the server's total and rolls pageNo
 * back when a page fails. Message 104 ends the refresh animation, both after each response and
 * when there is nothing more to load.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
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
 * @Description: 俱乐部直聘邀约（企业服务）列表
 */
public class ClubCompanyServiceListActivity extends BaseBackActivity {
    private static final String TAG = "ClubCompanyServiceListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.lv_service_list)
    private PullToRefreshListView pullToRefreshListView; // 列表pull控件
    private ListViewEmptyUtils listViewEmptyUtils; // listview工具类
    /**
     * One list shared with the adapter. It is cleared on a successful first page and appended to
     * by every successful response.
     */
    private List<Company> dateServiceList;
    private ListView lvServiceList;
    private ClubCompanyServiceListAdapter serviceListAdapter;
    /**
     * The what value handler treats as the list response. 104 is the only other code it handles.
     */
    private static final int REAULT_COMPANY_SERVICE_HANDLE = 1;
    /**
     * Response map of the latest request, stored by handler and read by serviceResultHandle.
     */
    private Map<String, Object> serviceResult;
    /**
     * True while fewer items are loaded than the server's total, and it gates the pull-up branch.
     */
    private boolean isMore = false;// 是否有更多
    /**
     * Sent as currentPage. It is incremented before a pull-up request and decremented back when
     * that page fails.
     */
    private int pageNo = 1;// 当前分页的页码
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private String clubsid;
    /**
     * Item count taken from the response's "Total" field.
     */
    private int total; // 企业服务总条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_detail_company_service_list);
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
            tv_title.setText(R.string.ClubCompanyServiceListActivity);
            // 接受传过来的数据
            Bundle bundle = getIntent().getBundleExtra("initValues"); // 接受传过来的参数
            // Without the key, clubsid is still null when loadData builds its parameters.
            if (bundle != null && bundle.containsKey("clubsid")) {
                clubsid = bundle.getString("clubsid");
                LogUtil.i(TAG, "clubsid----------------------------" + clubsid);
            }
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            lvServiceList = pullToRefreshListView.getRefreshableView();
            dateServiceList = new ArrayList<Company>();
            serviceListAdapter = new ClubCompanyServiceListAdapter(context, dateServiceList);
            // The adapter gets the same list object that serviceResultHandle later fills in place.
            lvServiceList.setAdapter(serviceListAdapter);
            //请求数据
            loadData();
            // 数据加载中动画效果
            pullToRefreshListView.setRefreshing(false);
            // pageNo is already 1 from its initializer when loadData above reads it, so the first
            // request asks for page 1.
            pageNo = 1;// 页数从1开始
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // 返回
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 设置刷新监听
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                /**
                 * 下拉刷新
                 */
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Back to the first page. The old items are cleared only when that page 1
                        // response succeeds.
                        pageNo = 1;
                        loadData();

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                /**
                 * 上拉加载更多
                 */
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            pageNo = pageNo + 1;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent on this branch, so 104 must be posted here to
                            // stop the spinner the gesture started.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            // 设置服务列表适配器的点击事件
            serviceListAdapter.setOnItemClickListener(new ClubCompanyServiceListAdapter.OnItemClickListener() {
                @Override
                public void toServiceDetail(int position, Company companyTaskData) {
                    Bundle bundle = new Bundle();
                    // This key must match the one ClubCompanyServiceDetailActivity reads in
                    // setData.
                    bundle.putSerializable("companyservicetask", companyTaskData);
                    // 跳转到企业服务详情
                    enterPage(ClubCompanyServiceDetailActivity.class, bundle);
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
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubsid", clubsid);
        params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
        // Page size of 10. With a total of 25, pages 1, 2 and 3 bring the list to 10, 20 and 25
        // items.
        params.addQueryStringParameter("showCount", String.valueOf(10));
        // The response comes back to handler under REAULT_COMPANY_SERVICE_HANDLE.
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.RESULT_COMPANY_SERVICE_LIST_CLUB_URL, params,
                new MyHttpRequestCallBack(handler, REAULT_COMPANY_SERVICE_HANDLE));
    }
    /**
     * 企业服务列表结果处理
     */
    private void serviceResultHandle() {
        try {
            // 请求成功数据 结束刷新
            handler.sendEmptyMessage(104);
            if (serviceResult == null || "".equals(serviceResult)) {
                // Undoing the pull-up increment makes the next pull-up ask for the same page
                // again. Page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("200".equals(serviceResult.get("code"))) {
                    // data is taken before the clear below, so clearing serviceResult leaves this
                    // inner map usable.
                    Map<String, Object> data = (Map<String, Object>) serviceResult.get("data");
                    // 如果是第一次加载，清空数据
                    if (pageNo == 1 && dateServiceList != null
                            && dateServiceList.size() > 0) {
                        // Only a successful page 1 replaces the old items. A failed refresh keeps
                        // what was already shown.
                        dateServiceList.clear();
                        serviceResult.clear();
                    }
                    // 总条数
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    // A zero total switches the empty view to the no-data text and image.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂无服务！",R.drawable.no_data);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("companytaskList");
                    // Each raw map becomes a Company. Numeric fields pass through
                    // StringUtils.toInt and are stored as their decimal text, which is what the
                    // detail screen compares with "0" and "1" for is_accept.
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> values = list.get(i);
                        Company companyTask = new Company();
                        companyTask.setEndtime(StringUtils.toString(values.get("endtime")));
                        companyTask.setShare_num(StringUtils.toInt(values.get("share_num")) + "");
                        companyTask.setCompanytask_sendpush_id(StringUtils.toInt(values.get("companytask_sendpush_id")) + "");
                        companyTask.setStarttime(StringUtils.toString(values.get("starttime")));
                        companyTask.setCompany_icon(StringUtils.toString(values.get("company_icon")));
                        companyTask.setOpus_num(StringUtils.toInt(values.get("opus_num")) + "");

                        companyTask.setCitycode(StringUtils.toString(values.get("citycode")));
                        companyTask.setTitle(StringUtils.toString(values.get("title")));
                        companyTask.setApply_num(StringUtils.toInt(values.get("apply_num")) + "");
                        companyTask.setIs_sign_in(StringUtils.toInt(values.get("is_sign_in")) + "");
                        companyTask.setCompany_name(StringUtils.toString(values.get("company_name")));
                        companyTask.setCitynames(StringUtils.toString(values.get("citynames")));
                        companyTask.setDescribe(StringUtils.toString(values.get("describe")));
                        companyTask.setGuerdon(StringUtils.toInt(values.get("guerdon")) + "");
                        companyTask.setIs_accept(StringUtils.toInt(values.get("is_accept")) + "");
                        companyTask.setBrowse_num(StringUtils.toInt(values.get("browse_num")) + "");
                        companyTask.setCompany_sicon(StringUtils.toString(values.get("company_sicon")));
                        dateServiceList.add(companyTask);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dateServiceList.size());
                    // Compares the accumulated count, not this page's count, with total. With a
                    // total of 25, the list holds 20 after page 2, so isMore is true. After page 3
                    // it holds 25 and isMore becomes false.
                    isMore = dateServiceList.size() >= total ? false : true;
                    // Passes the same list the adapter was built with, after changing it in place.
                    serviceListAdapter.updateData(dateServiceList);
                } else {
                    // On a non-200 code the page counter rolls back as in the null case, and the
                    // shown items and empty view stay unchanged.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Built as a field initializer while the activity is constructed, so it runs on the main
     * looper and its cases may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REAULT_COMPANY_SERVICE_HANDLE:
                        serviceResult = (Map<String, Object>) msg.obj;
                        if (serviceResult != null)
                            LogUtil.i(TAG, "企业服务列表返回数据：" + serviceResult.toString());
                        serviceResultHandle();
                        break;
                    case 104:
                        // Stops the indicator, whether a gesture or setRefreshing in setData
                        // started it.
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so no response is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
