/*
 * Shows the entries of one business account in a pull-to-refresh list. setData reads clubsid from
 * the intent, builds the list and adapter around one shared companyList, and starts the first GET
 * request. The request callback is given handler and code 1; handler's case 1 takes a response Map
 * from msg.obj and calls companysResultHandle. That method ends the refresh with message 104,
 * refills companyList from data.businessNumberList and asks the adapter to redraw. Pulling down
 * repeats the request, pulling up only ends the refresh, and tapping a row opens
 * CompanyThePublicDetailActivity with that Company.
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
 * 商家号列表
 *
 */
public class CompanyThePublicListActivity extends BaseBackActivity {

    private static final String TAG = "CompanyThePublicListActivity";

    /**
     * Message code shared by loadData, the MyHttpRequestCallBack it creates and handler's switch;
     * the handler branch for it expects msg.obj to be the response Map.
     */
    private static final int REQUEST_COMPANY_THE_PUBLIC_LIST_RESULT_HANDLE = 1; // 商家号列表加载数据

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title; // 标题

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.lv_public_list)
    private PullToRefreshListView pullToRefreshListView; // 动态列表
    private ListView listViewPublic; // 动态列表
    /**
     * This same list object is handed to the adapter, so companysResultHandle clears and refills
     * it in place rather than replacing it.
     */
    private List<Company> companyList; // 动态列表
    private CompanyThePublicListAdapter adapter; // 动态列表适配器

    /**
     * Latest response stored by handler just before companysResultHandle reads it; a null value is
     * shown as the no-network image.
     */
    private Map<String, Object> companysResult; // 加载动态列表数据

    /**
     * Stays null if the intent has no initValues bundle or no clubsid key; it is sent as the
     * clubsid query parameter on every request.
     */
    private String clubsid; // 商家号id
    private ListViewEmptyUtils listViewEmptyUtils;  //设置列表listView为空

    /**
     * Handles two codes: 1 stores and processes a response, and 104 ends the refresh animation.
     * Any exception, such as a failed cast, goes to ExceptionUtil so it does not escape
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_COMPANY_THE_PUBLIC_LIST_RESULT_HANDLE:
                        // Unchecked cast: an obj that is not a Map throws ClassCastException,
                        // which the catch below handles.
                        companysResult = (Map<String, Object>) msg.obj;
                        if (companysResult != null) {
                            LogUtil.i(TAG, companysResult.toString());
                        }
                        companysResultHandle();
                        break;
                    // 104 has no named constant; companysResultHandle and onPullUpToRefresh both
                    // send it to stop the refresh indicator.
                    case 104: // 重新加载执行完成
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
            setContentView(R.layout.activity_company_the_public_list);
            // setData must run before addListeners, because addListeners registers a click
            // listener on the adapter that setData creates.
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
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("clubsid")) {
                    clubsid = bundle.getString("clubsid");
                }
            }
            tv_title.setText("商家号");
            listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 设置PullToRefreshListView模式为下拉刷新和上拉加载更多
            listViewPublic = pullToRefreshListView.getRefreshableView(); // 返回处理完成的PullToRefreshListView对应的ListView

            companyList = new ArrayList<Company>();
            // The adapter keeps this same list object, so later in-place changes followed by
            // updateData show up in the list.
            adapter = new CompanyThePublicListAdapter(context, companyList);
            listViewPublic.setAdapter(adapter);

            loadData(REQUEST_COMPANY_THE_PUBLIC_LIST_RESULT_HANDLE); // 第一次进入自动加载
            // Shows the refreshing state without scrolling; companysResultHandle posts 104 to end
            // it. The refresh listener is only registered later, in addListeners.
            pullToRefreshListView.setRefreshing(false);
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

            // Depends on setData having run first, since adapter is created there.
            adapter.setOnItemClickListener(new CompanyThePublicListAdapter.OnItemClickListener() { // 为列表项设置点击事件
                @Override
                public void itemClickListener(int position, Company company) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("company", company);
                    // The tapped Company is passed whole, under the key "company", to the detail
                    // page.
                    enterPage(CompanyThePublicDetailActivity.class, bundle);
                }
            });

            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) { // 下拉刷新
                            try {
                                loadData(REQUEST_COMPANY_THE_PUBLIC_LIST_RESULT_HANDLE); // 下拉刷新
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) { // 上拉时直接结束刷新
                            try {
                                // loadData sends no page parameter, so pulling up loads nothing
                                // and only ends the indicator.
                                handler.sendEmptyMessage(104);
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
     *
     * @param type 1：加载商家号列表
     */
    private void loadData(int type) {
        HttpUtils http = new HttpUtils();
        // Cached responses for this HttpUtils instance expire after 1000 ms.
        http.configCurrentHttpCacheExpiry(1000L); // 设置缓存过期时间
        RequestParams params = RequestUtils.getRequestParams();
        // Only type 1 sends a request; any other value does nothing.
        switch (type) {
            case REQUEST_COMPANY_THE_PUBLIC_LIST_RESULT_HANDLE:
                params.addQueryStringParameter("clubsid", clubsid);
                // The callback gets handler and the same code 1, matching handler's case for the
                // response.
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_COMPANYS_DYNAMICS_LSIT_URL,
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_COMPANY_THE_PUBLIC_LIST_RESULT_HANDLE));

                break;

            default:
                break;
        }

    }


    /**
     * 处理加载动态列表数据
     */
    protected void companysResultHandle() {

        try {
            // Posted first so the refresh indicator stops whatever the outcome below.
            handler.sendEmptyMessage(104); // 重新加载执行完成
            if (companysResult != null&&!"".equals(companysResult)) { // 有返回结果
                // Only the string "200" counts as success; any other code shows a failure toast
                // and leaves the current rows as they are.
                if ("200".equals(companysResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) companysResult.get("data");
                    // Clearing on every successful response makes each load replace the whole
                    // list. For example, with 3 rows shown and a refresh that returns 2, the list
                    // ends with 2.
                    if (companyList != null && companyList.size() > 0) { // 第一次进入或下拉加载数据
                        companyList.clear();
                    }
                    int total = StringUtils.toInt(data.get("total")); // 当前商家号总条数
                    // The empty-state text is set here, but the code still goes on to rebuild the
                    // list, which stays empty.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂时还没有新的动态哦！",R.drawable.no_data);
                    }
                    List<Map<String, Object>> businessNumberList = (List<Map<String, Object>>) data
                            .get("businessNumberList");
                    // If businessNumberList is missing or empty, companyList stays cleared and the
                    // adapter shows no rows.
                    if (businessNumberList != null && businessNumberList.size() > 0) {
                        for (int i = 0; i < businessNumberList.size(); i++) {
                            Map<String, Object> businessNumber = businessNumberList.get(i);
                            Company dynamic = new Company();
                            dynamic.setCreatetime(StringUtils.toString(businessNumber.get("createtime"))); // 时间
                            dynamic.setContent(StringUtils.toString(businessNumber.get("content"))); // 内容
                            // Numeric fields go through StringUtils.toInt and are stored as
                            // strings, so an id of 15 becomes "15".
                            dynamic.setId(StringUtils.toInt(businessNumber.get("id")) + ""); // id
                            dynamic.setIcon(StringUtils.toString(businessNumber.get("icon"))); // 动态小图标
                            dynamic.setTitle(StringUtils.toString(businessNumber.get("title"))); // 标题
                            dynamic.setCreateid(StringUtils.toInt(businessNumber.get("createid")) + ""); // 创建人
                            dynamic.setClubsid(StringUtils.toInt(businessNumber.get("clubsid")) + ""); // 商家号id
                            dynamic.setBrowsenum(StringUtils.toInt(businessNumber.get("browsenum")) + ""); // 浏览量
                            dynamic.setZannum(StringUtils.toInt(businessNumber.get("zannum")) + ""); // 点赞数

                            companyList.add(dynamic);
                        }
                    }
                    LogUtil.i(TAG, "商家号列表数据条数：" + companyList.size());
                    // Passes the list the adapter already holds, so this mainly triggers
                    // notifyDataSetChanged.
                    adapter.updateData(companyList);
                } else {
                    Tools.showInfo(context, "加载商家号列表失败");
                }
            } else {
                // companyList is not touched here; only the no-network image is set through
                // listViewEmptyUtils.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every queued message and callback for handler, such as a pending 104, so none is
        // handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


}
