/*
 * Shows a paged list of Coupon records fetched by POST for the ucode passed in the "initValues"
 * bundle. Pull-down reloads page 1, and pull-up asks for the next page while isMore holds.
 * loadData sends the request with a MyHttpRequestCallBack bound to handler. The handler stores the
 * reply in listResult and calls listResultHandle, which turns each entry of data.couponsOrderList
 * into a Coupon, appends it to dataList and pushes the list to the adapter. pageNo, isMore and
 * dataList are shared between the refresh listeners and the reply handling, so a page number is
 * advanced before its request and rolled back when the reply fails.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyCenterDingDanListAdapter;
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

public class MyCenterDingDanListActivity extends BaseBackActivity {

    private static final String TAG = "MyCenterDingDanListActivity";

    /**
     * Serves both as the loadData selector and as the value given to MyHttpRequestCallBack, and
     * the handler reads replies under this same code, so the two uses must stay equal.
     */
    private static final int FLAG_REQUEST_LIST_HANDLE = 1;

    /**
     * Read from the launching intent and sent as the ucode body parameter; it stays null when the
     * bundle lacks the key.
     */
    private String hisUcode;

    private ListView lv_listview;
    private MyCenterDingDanListAdapter listAdapter;
    private List<Coupon> dataList;

    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Page number starting at 1, sent as currentPage: reset to 1 on pull-down, incremented on
     * pull-up, and decremented again when a later page fails.
     */
    private int pageNo = 1;
    /**
     * True while fewer rows are held than the server's Total; it decides whether pull-up requests
     * another page.
     */
    private boolean isMore = false;

    /**
     * Latest reply map, set by the handler just before listResultHandle reads it; null means no
     * response arrived.
     */
    private Map<String, Object> listResult;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.lv_listview)
    private PullToRefreshListView pullList;

    /**
     * Code FLAG_REQUEST_LIST_HANDLE hands a reply to listResultHandle, and code 104 ends the
     * pull-to-refresh spinner; any exception is passed to ExceptionUtil instead of escaping.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LIST_HANDLE:
                        // Unchecked cast; a null obj is still passed on, so listResultHandle shows
                        // the no-network image.
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null) {
                            LogUtil.i(TAG, "listResult：" + listResult.toString());
                        }
                        listResultHandle();
                        break;
                    case 104:
                        pullList.onRefreshComplete();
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
            setContentView(R.layout.activity_my_center_ding_dan_list);
            super.init();
            // setData must run before addListeners, because addListeners attaches the item
            // listener to listAdapter, which setData creates.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            setSwipeBackEnable(false);
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("hisUcode")) {
                    hisUcode = bundle.getString("hisUcode");
                }
            }
            tv_title.setText("我的订单");
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            lv_listview = pullList.getRefreshableView();

            dataList = new ArrayList<>();
            listAdapter = new MyCenterDingDanListAdapter(context, dataList);
            // The adapter is built over the same dataList that listResultHandle later mutates
            // before calling updateData.
            lv_listview.setAdapter(listAdapter);

            pageNo = 1;
            // The first page loads at once; the refresh listener is attached only later in
            // addListeners, so this load is not started through it.
            loadData(FLAG_REQUEST_LIST_HANDLE);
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

            listAdapter
                    .setOnItemClickListener(new MyCenterDingDanListAdapter.OnItemClickListener() {
                        @Override
                        public void ItemClickListener(Coupon info,
                                                      int position) {
                            // The tap is ignored when isSoFastClick reports true, so quick
                            // repeated taps don't open several pages.
                            if (!isSoFastClick()) {
                                Bundle bundle = new Bundle();
                                // couponsid is the string that listResultHandle built from the
                                // integer id in the reply.
                                bundle.putString("couponsid", info.getCouponsid());
                                enterPage(GongZuoTaiActivity.class, bundle);
                            }
                        }
                    });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData(FLAG_REQUEST_LIST_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        // With Total 45 and 20 rows per page, page 2 leaves 40 rows held, so
                        // isMore is true and page 3 is fetched. Page 3 brings the count to 45,
                        // which sets isMore false, so the next pull only shows the no-more notice.
                        if (isMore) {
                            pageNo++;
                            loadData(FLAG_REQUEST_LIST_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent on this path, so the spinner must be stopped here
                            // through message 104.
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
        // Sets a 500 ms cache expiry on this HttpUtils instance, which is created anew for every
        // request.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();

        switch (flag) {
            case FLAG_REQUEST_LIST_HANDLE:
                params.addBodyParameter("ucode", hisUcode);
                params.addBodyParameter("choosetype", "1");
                params.addBodyParameter("currentPage", String.valueOf(pageNo));
                // The page size is fixed at 20, and choosetype 1 goes with every list request.
                params.addBodyParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.POST,
                        RequestConstant.REQUEST_TI_XIS_LIST_URL,
                        params, new MyHttpRequestCallBack(handler,
                                FLAG_REQUEST_LIST_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_TI_XIS_LIST_URL));
                break;
            default:
                break;
        }
    }

    private void listResultHandle() {
        try {
            // The refresh spinner is stopped first, whatever the outcome of the reply.
            handler.sendEmptyMessage(104);

            if (listResult != null && !"".equals(listResult)) {
                if ("200".equals(listResult.get("code"))) {
                    Map<String, Object> tempResult = (Map<String, Object>) listResult
                            .get("data");
                    // Only a page-1 reply replaces the list; replies for later pages append to it.
                    if (pageNo == 1 && dataList != null && dataList.size() > 0) {
                        dataList.clear();
                    }
                    // Total is the server's overall row count, used both for the empty state and
                    // for working out isMore.
                    int total = StringUtils.toInt(tempResult.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！",
                                R.drawable.no_data);
                    }

                    List<Map<String, Object>> couponsOrderList = (List<Map<String, Object>>) tempResult.get("couponsOrderList");

                    for (int i = 0; i < couponsOrderList.size(); i++) {
                        Map<String, Object> couponsOrder = couponsOrderList.get(i);

                        Coupon coupons = new Coupon();
                        // Numeric fields pass through StringUtils.toInt and, where Coupon takes a
                        // string, are turned back into strings; text fields pass through
                        // StringUtils.toString.
                        coupons.setIstop(StringUtils.toInt(couponsOrder.get("istop")) + "");
                        coupons.setEndtime(StringUtils.toString(couponsOrder.get("endtime")));
                        coupons.setModel(StringUtils.toInt(couponsOrder.get("model")));
                        coupons.setStarttime(StringUtils.toString(couponsOrder.get("starttime")));
                        coupons.setProvcode(StringUtils.toString(couponsOrder.get("provcode")));
                        coupons.setAmount(StringUtils.toInt(couponsOrder.get("amount")) + "");
                        coupons.setCitycode(StringUtils.toString(couponsOrder.get("citycode")));
                        coupons.setWage_unit(StringUtils.toString(couponsOrder.get("wage_unit")));
                        coupons.setName(StringUtils.toString(couponsOrder.get("name")));
                        coupons.setCategoryname(StringUtils.toString(couponsOrder.get("categoryname")));
                        coupons.setIsUsing(StringUtils.toInt(couponsOrder.get("isUsing")));
                        coupons.setSalary_endrange(StringUtils.toString(couponsOrder.get("salary_endrange")));
                        coupons.setWork_place(StringUtils.toString(couponsOrder.get("work_place")));
                        coupons.setFromapp(StringUtils.toInt(couponsOrder.get("fromapp")) + "");
                        coupons.setCategorypcode(StringUtils.toString(couponsOrder.get("categorypcode")));
                        coupons.setCouponsid(StringUtils.toInt(couponsOrder.get("couponsid")) + "");
                        coupons.setCategoryccode(StringUtils.toString(couponsOrder.get("categoryccode")));
                        coupons.setCreatetype(StringUtils.toInt(couponsOrder.get("createtype")) + "");


                        dataList.add(coupons);
                    }

                    // This works out to isMore = dataList.size() < total: holding 40 of 45 keeps
                    // paging on, and holding 45 of 45 turns it off.
                    isMore = dataList.size() >= total ? false : true;
                    listAdapter.updateData(dataList);
                } else {
                    Tools.showInfo(context, "加载列表失败");
                    // This undoes the increment from onPullUpToRefresh, so the next pull asks for
                    // the same page again; page 1 is never decremented.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            } else {
                // A null reply is treated as a network failure, and the rows already held stay in
                // the list.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any reply or 104 messages still queued, so none of them runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
