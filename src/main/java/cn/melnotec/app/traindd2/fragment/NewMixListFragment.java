/*
 * Shows Vip items as a filterable list that loads page by page over HTTP, with pull-to-refresh.
 * onCreateView runs init, setData and addListeners in that order. setData reads filters from the
 * arguments, binds the adapter to vipLists, requests page 1 and shows the loading view. loadData
 * builds a GET from biz's city and user code plus any non-empty filters, and the handler passes
 * the reply to courselistResultHandle, which fills vipLists and sets isMore from the server total.
 * updateData, also run by a login broadcast, merges new filters and starts a refresh, while
 * pageNo, isMore and isUpdate decide what the next pull fetches.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.VipDetailActivity;
import cn.melnotec.app.traindd2.adapter.NewExperienceTeamAdapter;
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
 * 功能: 混合列表
 * <p>
 * 继承: BaseFragment
 */
public class NewMixListFragment extends BaseFragment {

    private static final String TAG = "NewMixListFragment";

    /**
     * Bound through the xUtils view-injection annotation, so it is only usable once the views have
     * been bound.
     */
    @ViewInject(R.id.lv_course_and_activitys_list)
    private PullToRefreshListView pullList;
    /**
     * Made visible after the first request in setData, and hidden by courselistResultHandle when a
     * reply arrives.
     */
    @ViewInject(R.id.fl_loading_data)
    private View flLoading;

    private Map<String, Object> courselistResult;
    // data
    private ListView listView;
    /**
     * A value of -1 means no order parameter is sent.
     */
    private int order = -1;

    /**
     * Filters kept between calls. parseBundle only overwrites keys that the bundle contains, so a
     * later bundle without a key keeps the earlier value.
     */
    private String keyword, areacode, businesscode, categorypcode, categoryccode, actdate;

    private int frompage;
    private NewExperienceTeamAdapter teamAdapter;// 列表话配置器
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Shared by the adapter and the click listener, which looks up rows by position.
     */
    private List<Vip> vipLists;
    // 本地数据索引
    private int total;
    /**
     * Page to request; pull-up moves it forward and courselistResultHandle moves it back by one
     * when a later page fails.
     */
    protected int pageNo;
    private boolean isMore = false;
    /**
     * Set by updateData so that a following pull-up reloads page 1 instead of appending.
     */
    private boolean isUpdate = false;


    // request
    public static final int REQUEST_MIX_RESULT_HANDLE = 11;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login action is handled. updateData(null) keeps every filter and reloads,
            // and loadData then reads the new user code from biz.
            String action = intent.getAction();
            if ("cn.melnotec.traindd.login".equals(action)) {
                updateData(null);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver for the login action on each resume; onDestroy unregisters the
        // same instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.login");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setData needs the injected pullList and flLoading and creates listView, so addListeners
        // must run after it.
        try {
            thisView = inflater.inflate(R.layout.fragment_course_and_activity_list, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            // get listview
            listView = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

            // get data
            Bundle bundle = getArguments();
            // parseBundle ignores a null bundle, so a fragment without arguments keeps the
            // defaults: order -1 and no filters.
            parseBundle(bundle);
            vipLists = new ArrayList<Vip>();
            teamAdapter = new NewExperienceTeamAdapter(context, vipLists, false);
            listView.setAdapter(teamAdapter);

            pageNo = 1;
            loadData();
            // The loading view is shown once the request is sent, and it stays until
            // courselistResultHandle hides it.
            flLoading.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Merges any new filters, then puts the list into refreshing state. Setting isUpdate first
     * means that a pull-up callback also reloads page 1 with the new filters instead of appending.
     */
    public void updateData(Bundle bundle) {
        parseBundle(bundle);
        isUpdate = true;
        pullList.setRefreshing(false);
    }

    /**
     * Copies each filter key the bundle contains; order and frompage are read as ints and the rest
     * as Strings.
     */
    private void parseBundle(Bundle bundle) {
        if (null != bundle) {

            if (bundle.containsKey("order")) {
                order = bundle.getInt("order");
            }

            if (bundle.containsKey("keyword")) {
                keyword = (String) bundle.get("keyword");
            }
            if (bundle.containsKey("areacode")) {
                areacode = (String) bundle.get("areacode");
            }
            if (bundle.containsKey("businesscode")) {
                businesscode = (String) bundle.get("businesscode");
            }
            if (bundle.containsKey("categorypcode")) {
                categorypcode = (String) bundle.get("categorypcode");
            }
            if (bundle.containsKey("categoryccode")) {
                categoryccode = (String) bundle.get("categoryccode");
            }

            if (bundle.containsKey("frompage")) {
                frompage = bundle.getInt("frompage");
            }

        }
    }

    @Override
    protected void addListeners() {
        try {

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Pull-down always restarts at page 1 and clears a pending isUpdate.
                        isUpdate = false;
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }


                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // When isUpdate is set, page 1 is reloaded once and the flag is cleared.
                        // Otherwise isMore advances a page, e.g. from 1 to 2 with 20 of 45 items
                        // held, and when there are no more pages message 104 just stops the
                        // animation.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData();
                            isUpdate = false;
                        } else if (isMore) {
                            pageNo++;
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

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Bundle bundle = new Bundle();
                    // The tapped row's id and club id go to VipDetailActivity, along with a fixed
                    // form value of "1".
                    bundle.putString("vipId", vipLists.get(position).getId());
                    bundle.putString("clubId", vipLists.get(position).getClubid());
                    bundle.putString("form", "1");
                    enterPage(VipDetailActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData() {
        try {

            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = RequestUtils.getRequestParams();
            params.addQueryStringParameter("citycode", biz.getCitycode());

            // An empty user code is sent as "0".
            if (StringUtils.isEmpty(biz.getUcode())) {
                params.addQueryStringParameter("ucode", "0");
            } else {
                params.addQueryStringParameter("ucode", biz.getUcode());
            }
            params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            // Each page holds 20 rows; this request spells the key "PageRows".
            params.addQueryStringParameter("PageRows", String.valueOf(20));
            // Each filter is sent only when it is non-empty, and order is sent only when it is not
            // -1.
            if (!StringUtils.isEmpty(areacode)) {
                params.addQueryStringParameter("areacode", areacode);
            }
            if (!StringUtils.isEmpty(categorypcode)) {
                params.addQueryStringParameter("categorypcode", categorypcode);
            }
            if (!StringUtils.isEmpty(categoryccode)) {
                params.addQueryStringParameter("categoryccode", categoryccode);
            }
            if (!StringUtils.isEmpty(businesscode)) {
                params.addQueryStringParameter("businesscode", businesscode);
            }

            if (order != -1) {
                params.addQueryStringParameter("order", String.valueOf(order));
            }
            if (!StringUtils.isEmpty(keyword)) {
                params.addQueryStringParameter("keyword", keyword);
            }

            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_LIST_URL2, params, new MyHttpRequestCallBack(handler, REQUEST_MIX_RESULT_HANDLE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                // Message 104 only ends the refresh animation; REQUEST_MIX_RESULT_HANDLE carries
                // the reply map in msg.obj.
                switch (msg.what) {
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    case REQUEST_MIX_RESULT_HANDLE:
                        courselistResult = (Map<String, Object>) msg.obj;
                        if (null != courselistResult) {
                            LogUtil.i(TAG, courselistResult.toString());
                        }
                        courselistResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

        }
    };

    private void courselistResultHandle() {

        // loaded becomes true only after a code "1" reply is fully parsed, and the rollback check
        // after the try reads it.
        boolean loaded = false;
        try {
            // The refresh animation and loading view are cleared first, whatever the outcome.
            pullList.onRefreshComplete();
            flLoading.setVisibility(View.GONE);
            if (null != courselistResult && !"".equals(courselistResult)) {
                if ("1".equals(courselistResult.get("code"))) {
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNo == 1 && null != vipLists) {
                        vipLists.clear();
                    }

                    Map<String, Object> data = (Map<String, Object>) courselistResult.get("data");
                    // Total counts all matching items on the server, not this page; it drives the
                    // empty view and isMore.
                    total = StringUtils.toInt(data.get("Total"));

                    if (0 == total) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.lv__no_data,
                                R.drawable.no_data);
                    }
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < mapList.size(); i++) {
                        Map<String, Object> map = mapList.get(i);
                        Vip bean = new Vip();
                        bean.setId(StringUtils.toString(map.get("id")));
                        bean.setClubid(StringUtils.toString(map.get("clubsid")));
                        bean.setName(StringUtils.toString(map.get("name")));
                        bean.setDescribe(StringUtils.toString(map.get("descript")));
                        bean.setPrice(StringUtils.toString(map.get("price")));
                        bean.setIcon(StringUtils.toString(map.get("icon")));
                        bean.setSicon(StringUtils.toString(map.get("sicon")));
                        // The counum value is stored as-is as the coupon flag.
                        bean.setIsShowCoupons(StringUtils.toString(map.get("counum")));
                        vipLists.add(bean);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + vipLists.size());

                    // With 20 rows per page and a Total of 45, isMore stays true at 20 and 40
                    // items and becomes false at 45.
                    if (vipLists.size() >= total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    teamAdapter.updateData(vipLists);
                    loaded = true;
                }

            } else {
                // 错误加载失败
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        // Runs after the try, so a non-"1" code, a missing reply or an exception while parsing all
        // give the page back. For example, a failed page 3 returns pageNo to 2, so the next
        // pull-up asks for page 3 again.
        if (!loaded && pageNo > 1) {
            pageNo--;
        }
    }
}
