/*
 * Shows a list of reward tasks fetched from one server endpoint, and lets the user narrow it by
 * sort order, claim status and amount range. setData reads optional school and alliance ids from
 * the arguments, seeds the claim-status options and the default query fields, binds an empty
 * adapter and fires the first request. Every later reload goes through loadData: a sort pick, a
 * confirmed filter, a login broadcast, or a return from a detail screen. loadData builds GET
 * parameters from the shared fields orderstyle, upstyle, amountNeed, school_id and alliance_id.
 * The response comes back through the handler to zhunListResultHandle, which rebuilds the coupons
 * list in place; the handler also drives the loading dialog and refresh state through message
 * codes 101, 102 and 104.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.ShiJianRewardAllListFragmentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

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
 * 实践悬赏列表
 */

public class ShiJianRewardAllListFragment extends BaseFragment {

    /**
     * Tag for LogUtil output from this fragment.
     */
    private static final String TAG = "ShiJianRewardAllListFragment";
    /**
     * Serves both as the loadData case and as the handler message code for the list response. It
     * must stay distinct from 101, 102 and 104, which the handler uses for loading-dialog and
     * refresh messages.
     */
    private static final int REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB = 1;
    /**
     * setData switches off this wrapper's pull gestures. It then only holds the inner ListView and
     * hosts the empty-state view.
     */
    @ViewInject(R.id.plv_list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Sort tab: a tap colours it as active, turns the filter tab grey and opens the sort popup.
     */
    @ViewInject(R.id.tv_zui_xin)
    private TextView tv_zui_xin;
    /**
     * Filter tab: a tap colours it as active, turns the sort tab grey and opens the claim-status
     * and amount popup.
     */
    @ViewInject(R.id.tv_shai_xuan)
    private TextView tv_shai_xuan;
    /**
     * Claim-status options for the filter grid. Each item carries its opt_type value in upstyle
     * and its selection flag in gbselect ("1" selected, "0" not). The grid click and clear
     * handlers keep exactly one item flagged.
     */
    private ArrayList<ChannelItem> shaiXuanList;
    /**
     * Bound to the same coupons instance that zhunListResultHandle clears and refills, so a
     * refresh only needs updateData rather than a new adapter.
     */
    private ShiJianRewardAllListFragmentAdapter listFragmentAdapter;// 适配器
    /**
     * Last parsed response. The handler stores it here just before calling zhunListResultHandle,
     * which reads it instead of taking a parameter.
     */
    private Map<String, Object> shiJiansResult;//网络数据的集合
    /**
     * Adapter for the sort popup, rebuilt each time that popup opens.
     */
    ArrayAdapter<String> arrayAdapterPopList;
    // 排序条件：初始值为"0" 按时间（默认），"2" 按人数
    private String orderstyle;
    /**
     * Puts the "no data" text and image on the pull list when a response reports a total of zero.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Inner ListView of pullToRefreshListView; the adapter is attached here, not on the wrapper.
     */
    private ListView plv_list;
    /**
     * Built from context in setData. Both popups inflate through it, so they can only open after
     * setData has run.
     */
    private LayoutInflater inflater;
    /**
     * Backing list shared with listFragmentAdapter. It is mutated in place on each successful
     * response, never replaced.
     */
    private List<Coupon> coupons;
    /**
     * Shown on handler message 101 and dismissed on 102; both cases check isShowing first.
     */
    private DialogLoad progressDialog;

    /**
     * 领取状态筛选
     */
    private String upstyle;
    /**
     * Optional school filter taken from the fragment arguments; sent as school_id only when
     * non-empty, so null or "" omits it.
     */
    private String school_id;
    /**
     * Optional alliance filter from the arguments, sent as alliance_id under the same non-empty
     * rule.
     */
    private String alliance_id;
    /**
     * Amount bucket code. "" means no bound, and "1" to "5" select the amountMin/amountMax pairs
     * in loadData. In the filter popup, chip tv_money(n) stores code n-1, and tv_money1 stores "".
     */
    private String amountNeed;


    /**
     * Inflates the layout, then runs init, setData and addListeners in that order. addListeners
     * attaches to listFragmentAdapter, which setData creates, so reversing them would fail. Any
     * exception goes to ExceptionUtil and the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_shi_jian_reward_all_list, container, false);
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
            // Both arguments are optional; if missing, the fields stay null and loadData leaves
            // them out of the query.
            Bundle bundle = getArguments();
            if (null != bundle) {
                if (bundle.containsKey("school_id")) {
                    school_id = bundle.getString("school_id");
                    LogUtil.i(TAG, "school_id-----------------------" + school_id);
                }
                if (bundle.containsKey("alliance_id")) {
                    alliance_id = bundle.getString("alliance_id");
                }
            }
            // Listens for the login action so the list reloads with the new user's ucode.
            // onDestroy unregisters this same receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melnotec.traindd.login");
            context.registerReceiver(receiver, intentFilter);
            // Three claim-status options. "全部" starts selected with an empty upstyle, so the first
            // request carries no opt_type. The clear handler in openPopupWindow re-selects index
            // 0, so "全部" must stay first.
            shaiXuanList = new ArrayList<ChannelItem>();
            ChannelItem dataItem = new ChannelItem();
            dataItem.setName("全部");
            dataItem.setUpstyle("");
            dataItem.setGbselect("1");
            shaiXuanList.add(dataItem);
            ChannelItem dataItem1 = new ChannelItem();
            dataItem1.setName("未领取");
            dataItem1.setUpstyle("4");
            dataItem1.setGbselect("0");
            shaiXuanList.add(dataItem1);
            ChannelItem dataItem2 = new ChannelItem();
            dataItem2.setName("已领取");
            dataItem2.setUpstyle("3");
            dataItem2.setGbselect("0");
            shaiXuanList.add(dataItem2);
            inflater = LayoutInflater.from(context);
            // These are the default query state: no status filter, sorting by time ("0") and no
            // amount bucket. They must be set before loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB) below.
            upstyle = "";
            orderstyle = "0";
            amountNeed = "";
            // The dialog and the empty-state helper must exist before loadData runs, because
            // loadData immediately sends message 101, which shows the dialog.
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

            // With pull gestures disabled, the list only reloads through loadData, never from a
            // pull.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            plv_list = pullToRefreshListView.getRefreshableView();
            // This instance is the one the adapter holds. zhunListResultHandle clears and refills
            // it and then calls updateData.
            coupons = new ArrayList<Coupon>();
            listFragmentAdapter = new ShiJianRewardAllListFragmentAdapter(context, coupons);
            plv_list.setAdapter(listFragmentAdapter);
            pullToRefreshListView.setRefreshing(false);

            // First load, using the defaults set above plus any school or alliance id from the
            // arguments.
            loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Wires the two tab buttons and the adapter's item callbacks. It depends on
     * listFragmentAdapter and the tab views, so it runs after setData in onCreateView.
     */
    @Override
    protected void addListeners() {
        try {
            tv_zui_xin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Active tab gets the highlight colour and the other tab the grey one; the
                    // filter tab's handler mirrors this.
                    tv_zui_xin.setTextColor(0xff45c01a);
                    tv_shai_xuan.setTextColor(0xff333333);
                    openPopupWindow1();
                }
            });
            tv_shai_xuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_shai_xuan.setTextColor(0xff45c01a);
                    tv_zui_xin.setTextColor(0xff333333);
                    openPopupWindow();
                }
            });
            // Each item tap opens a detail screen chosen from the coupon's categorypcode, started
            // for a result. PinDeZhunDetailActivity always uses request code 4098 and the other
            // two screens use 4097; onActivityResult applies different reload rules to each.
            listFragmentAdapter.setOnItemClickListener(new ShiJianRewardAllListFragmentAdapter.OnItemClickListener() {
                @Override
                public void itemShiJianClickListener(int position, Coupon coupon) {
                    Bundle info = new Bundle();
                    // 正式服务器与测试服务器使用不同的分类编码
                    if ("http://staging.example/".equals("http://api.example/")) {
                        // Routing in this branch: "107600" opens
                        // ProfessionalExperienceDetailActivity with only the id and code; "107300"
                        // opens PinDeZhunDetailActivity with the serialized coupon; any other code
                        // opens ShiJianRewardDetailActivity with the coupon.
                        if ("107600".equals(coupon.getCategorypcode())) {
                            // ProfessionalExperienceDetailActivity receives couponsid and
                            // categorypcode as strings, not the serialized Coupon that the other
                            // screens get.
                            info.putString("couponsid", coupon.getCouponsid());
                            info.putString("categorypcode", coupon.getCategorypcode());
                            enterPageForResult(ProfessionalExperienceDetailActivity.class, info, 4097);
                        } else if ("107300".equals(coupon.getCategorypcode())) {
                            info.putSerializable("couponIntent", coupon);
                            enterPageForResult(PinDeZhunDetailActivity.class, info, 4098);
                        } else {
                            info.putSerializable("couponIntent", coupon);
                            enterPageForResult(ShiJianRewardDetailActivity.class, info, 4097);
                        }
                    } else {
                        // Routing in this branch: "108500" opens
                        // ProfessionalExperienceDetailActivity with id and code; "108300" opens
                        // PinDeZhunDetailActivity with the coupon; anything else, including an
                        // empty code, opens ShiJianRewardDetailActivity.
                        if ("108500".equals(coupon.getCategorypcode())) {
                            info.putString("couponsid", coupon.getCouponsid());
                            info.putString("categorypcode", coupon.getCategorypcode());
                            enterPageForResult(ProfessionalExperienceDetailActivity.class, info, 4097);
                        } else if ("108300".equals(coupon.getCategorypcode())) {
                            info.putSerializable("couponIntent", coupon);
                            enterPageForResult(PinDeZhunDetailActivity.class, info, 4098);
                        } else {
                            info.putSerializable("couponIntent", coupon);
                            enterPageForResult(ShiJianRewardDetailActivity.class, info, 4097);
                        }
                    }
                }

                // The second adapter callback ignores the category and always opens
                // PinDeZhunDetailActivity with request code 4098.
                @Override
                public void itemPinDeZhunClickListener(int position, Coupon coupon) {
                    Bundle info = new Bundle();
                    info.putSerializable("couponIntent", coupon);
                    enterPageForResult(PinDeZhunDetailActivity.class, info, 4098);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds and sends the list request for the given type. Only
     * REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB has a case; any other value does nothing. Parameters
     * read the fields at call time, so callers must update orderstyle, upstyle or amountNeed
     * before calling.
     */
    private void loadData(int type) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        // Starts from the shared base parameters from RequestUtils; the filters below are added on
        // top of them.
        RequestParams params = RequestUtils.getRequestParams();
        switch (type) {
            case REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB:
                // Shows the loading dialog. The 101 case checks isShowing, so callers that also
                // send 101 just before this get no second dialog.
                handler.sendEmptyMessage(101);
                // ucode is added only when non-empty, so without a user code the request carries
                // none.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                // orderstyle is "0" (by time) or "2" (by count) as set by the sort popup; it is
                // empty only if never initialised.
                if (StringUtils.isNotEmpty(orderstyle)) {
                    params.addQueryStringParameter("sortby", orderstyle);
                }
                if (StringUtils.isNotEmpty(upstyle)) {
                    params.addQueryStringParameter("opt_type", upstyle);
                }
                // citycode is left out when the stored city name is "全国", so that setting requests
                // all cities. Any other name, including null, sends the stored citycode.
                if (!"全国".equals(biz.getCityname())) {
                    params.addQueryStringParameter("citycode", biz.getCitycode());
                }
                // Bucket table: "1" gives amountMax 150; "2" gives 150–300; "3" gives 300–600; "4"
                // gives 600–1000; "5" gives amountMin 1000 with no max. "" or any other value adds
                // neither bound. Example: tapping tv_money4 stores "3", so the query carries
                // amountMin=300 and amountMax=600.
                if ("1".equals(amountNeed)) {
                    params.addQueryStringParameter("amountMax", "150");
                } else if ("2".equals(amountNeed)) {
                    params.addQueryStringParameter("amountMin", "150");
                    params.addQueryStringParameter("amountMax", "300");
                } else if ("3".equals(amountNeed)) {
                    params.addQueryStringParameter("amountMin", "300");
                    params.addQueryStringParameter("amountMax", "600");
                } else if ("4".equals(amountNeed)) {
                    params.addQueryStringParameter("amountMin", "600");
                    params.addQueryStringParameter("amountMax", "1000");
                } else if ("5".equals(amountNeed)) {
                    params.addQueryStringParameter("amountMin", "1000");
                }
                if (StringUtils.isNotEmpty(school_id)) {
                    params.addQueryStringParameter("school_id", school_id);
                }
                if (StringUtils.isNotEmpty(alliance_id)) {
                    params.addQueryStringParameter("alliance_id", alliance_id);
                }
                // type is fixed at "2" on every list request.
                params.addQueryStringParameter("type", "2");
                // The callback gets the handler and the request code, and the handler's case for
                // that code reads msg.obj as the parsed response map.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB));
                break;
        }
    }

    /**
     * All UI changes for the list flow run through here. 101 shows the dialog, 102 dismisses it,
     * 104 ends the refresh state, and the request code delivers a response. Each case runs inside
     * a try, so an exception reaches ExceptionUtil instead of the looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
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
                        // Called even though pulling is disabled; it is harmless and keeps the
                        // wrapper out of any refreshing state.
                        pullToRefreshListView.onRefreshComplete();
                        break;
                    case REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB://根据网络返回值 设置数据
                        // Unchecked cast to a map. A null obj still reaches zhunListResultHandle,
                        // which then shows the poor-network toast.
                        shiJiansResult = (Map<String, Object>) msg.obj;
                        if (null != shiJiansResult) {
                            LogUtil.i(TAG, "列表数据" + shiJiansResult.toString());
                        }
                        zhunListResultHandle();
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        ;
    };

    /**
     * Turns shiJiansResult into Coupon rows. It first queues 102 and 104, so the dialog closes and
     * refreshing ends whatever the outcome; those messages run after the current one returns. Only
     * a code equal to the string "200" is accepted. Another code shows a failure toast and keeps
     * the old rows, and a null map shows the network toast.
     */
    private void zhunListResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if ((null != shiJiansResult) && (!("").equals(shiJiansResult))) {
                if (("200").equals(shiJiansResult.get("code"))) {
                    // On success the payload is read as a map holding total and ClubCouponList. If
                    // either is missing, the exception goes to the catch and updateData is not
                    // reached.
                    Map<String, Object> data = (Map<String, Object>) shiJiansResult.get("data");
                    if ((coupons.size() > 0) && (null != coupons)) {
                        // Clears in place so the adapter's reference to coupons stays valid,
                        // rather than assigning a new list.
                        coupons.clear();
                    }
                    int total = StringUtils.toInt(data.get("total"));
                    // total only decides whether the empty-state text and image are shown. Rows
                    // still come from ClubCouponList regardless of total.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> ClubCouponList = (List<Map<String, Object>>) data.get("ClubCouponList");
                    // One Coupon per entry, added in server order, so the list order matches the
                    // response.
                    for (int k = 0; k < ClubCouponList.size(); k++) {
                        Map<String, Object> datas = ClubCouponList.get(k);
                        Coupon coupon = new Coupon();
                        // Each field is read by key. Numeric fields go through StringUtils.toInt,
                        // and those whose setters take strings are then joined with "", for
                        // example couponsid and task_num.
                        int object_type = StringUtils.toInt(datas.get("object_type"));
                        int type = StringUtils.toInt(datas.get("type"));
                        coupon.setObject_type(object_type);
                        coupon.setType(type);
                        coupon.setIstop(StringUtils.toInt(datas.get("istop")) + "");
                        coupon.setEndtime(StringUtils.toString(datas.get("endtime")));
                        coupon.setModel(StringUtils.toInt(datas.get("model")));
                        coupon.setQueue_num(StringUtils.toInt(datas.get("queue_num")));
                        coupon.setLat(StringUtils.toString(datas.get("lat")));
                        coupon.setLng(StringUtils.toString(datas.get("lng")));
                        coupon.setIsReceived(StringUtils.toInt(datas.get("isReceived")));
                        coupon.setDaygrant_time(StringUtils.toString(datas.get("daygrant_time")));
                        coupon.setAmount(StringUtils.toString(datas.get("amount")));
                        coupon.setTask_num(StringUtils.toInt(datas.get("task_num")) + "");
                        coupon.setName(StringUtils.toString(datas.get("name")));
                        coupon.setAppStarttime(StringUtils.toString(datas.get("appStarttime")));
                        coupon.setCategorypcode(StringUtils.toString(datas.get("categorypcode")));
                        coupon.setCategoryccode(StringUtils.toString(datas.get("categoryccode")));
                        coupon.setEntered_num(StringUtils.toInt(datas.get("entered_num")) + "");
                        coupon.setCouponsid(StringUtils.toInt(datas.get("couponsid")) + "");
                        coupon.setShare_num(StringUtils.toInt(datas.get("share_num")) + "");
                        coupon.setIcon(StringUtils.toString(datas.get("icon")));
                        coupon.setAppEndtime(StringUtils.toString(datas.get("appEndtime")));
                        coupon.setIsDayreceived(StringUtils.toString(datas.get("isDayreceived")));
                        coupon.setStarttime(StringUtils.toString(datas.get("starttime")));
                        coupon.setAppSalary(StringUtils.toString(datas.get("appSalary")));
                        coupon.setAppCity(StringUtils.toString(datas.get("appCity")));
                        coupon.setIsQueue(StringUtils.toInt(datas.get("isQueue")));
                        coupon.setSicon(StringUtils.toString(datas.get("sicon")));
                        coupon.setDaylimit_num(StringUtils.toInt(datas.get("daylimit_num")));
                        coupon.setAppName(StringUtils.toString(datas.get("appName")));
                        coupon.setContent(StringUtils.toString(datas.get("content")));
                        coupon.setIsUsing(StringUtils.toInt(datas.get("isUsing")));
                        coupon.setLimit_num(StringUtils.toInt(datas.get("limit_num")));
                        coupon.setReceive_num(StringUtils.toInt(datas.get("receive_num")));
                        coupon.setReading_num(StringUtils.toInt(datas.get("reading_num")) + "");
                        coupon.setDayReceived_num(StringUtils.toInt(datas.get("dayReceived_num")));
                        coupon.setActivity_id(StringUtils.toInt(datas.get("activity_id")) + "");
                        // Only the first tournament-requirement entry is copied. A null or empty
                        // list leaves the tournament fields at their defaults.
                        List<Map<String, Object>> touranmentRequirement = (List<Map<String, Object>>) datas.get("touranmentRequirement");
                        if (touranmentRequirement != null && touranmentRequirement.size() > 0) {
                            Map<String, Object> data1 = touranmentRequirement.get(0);
                            coupon.setTournament_name(StringUtils.toString(data1.get("tournament_name")));
                            coupon.setTournament_share_num(StringUtils.toInt(data1.get("tournament_share_num")));
                            coupon.setTournament_apply_num(StringUtils.toInt(data1.get("tournament_apply_num")));
                            coupon.setComplete_guanka_num(StringUtils.toInt(data1.get("complete_guanka_num")));
                            coupon.setTournament_id(StringUtils.toInt(data1.get("tournament_id")) + "");
                        }
                        coupons.add(coupon);
                    }
                    // Pushes the refilled shared list to the adapter so the ListView redraws.
                    listFragmentAdapter.updateData(coupons);
                } else {
                    Tools.showInfo(context, "网络请求失败！");
                }
            } else {
                Tools.showInfo(context, "网络不给力啊！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Reload rules: request code 4097 reloads on any result code, including cancel. 4098 reloads
     * only when the screen returns result code 4101; other results keep the current rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097) {
            loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
        }
        if (requestCode == 4098) {
            if (resultCode == 4101) {
                loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
            }
        }
    }

    /**
     * Drops queued handler messages so none of them touch the dialog or list after destroy.
     * Unregistering pairs with the registerReceiver call in setData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
    }

    /**
     * 接收登录广播：重新加载列表
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reloads on the login action so the next request carries the newly logged-in user's
        // ucode; other actions are ignored.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.melnotec.traindd.login")) {
                LogUtil.i(TAG, "登录更新数据------------------------------");
                loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
            }

        }
    };

    /**
     * 排序的 popWindow
     */
    @SuppressWarnings("deprecation")
    private void openPopupWindow1() {
        // Builds a new sort popup view, adapter and PopupWindow on every open, 70dp wide and
        // anchored under the sort tab with a 20px x offset.
        View vPopupWindow = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null, false);
        ListView list_pop = (ListView) vPopupWindow.findViewById(R.id.list_pop);
        arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
        list_pop.setAdapter(arrayAdapterPopList);
        final PopupWindow popupWindow = new PopupWindow(vPopupWindow, DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a background drawable lets a tap outside or the back key
        // close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //解决弹出键盘遮挡popwindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(tv_zui_xin, 20, 0);
        list_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Maps the tapped row to sortby: position 0 gives "0" (按时间) and position 1 gives
                // "2" (按人数). Any other position leaves orderstyle unchanged, but sortStrings has
                // only those two rows.
                if (position == 0) {
                    orderstyle = "0";
                } else if (1 == position) {
                    orderstyle = "2";
                }
                // Message 101 is sent here and again inside loadData. The second one finds the
                // dialog already showing and does nothing.
                handler.sendEmptyMessage(101);
                loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
            }
        });
    }

    /**
     * Sort labels; their order must match the position-to-orderstyle mapping in the sort popup's
     * click handler.
     */
    private String[] sortStrings = {"按时间", "按人数"};

    /**
     * Filter popup with the claim-status grid and six amount chips. Taps write upstyle and
     * amountNeed at once, but the list only reloads on btn_sure. If the popup is dismissed some
     * other way, the new values stay and apply to the next reload from any trigger.
     */
    private void openPopupWindow() {
        View vPopupWindow = inflater.inflate(R.layout.pop_shi_jian_reward_list_shai_xuan_layout, null, false);
        NoScrollGridView cate_grid1 = (NoScrollGridView) vPopupWindow.findViewById(R.id.cate_grid1);
        // The grid adapter shares shaiXuanList, so gbselect flags carry over from one opening to
        // the next.
        final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, shaiXuanList);
        cate_grid1.setAdapter(cateAdapter1);
        TextView tv_clear_kind = (TextView) vPopupWindow.findViewById(R.id.tv_clear_kind); // 清除
        Button btn_sure = (Button) vPopupWindow.findViewById(R.id.btn_sure);

        final LinearLayout ll_money_select = (LinearLayout) vPopupWindow.findViewById(R.id.ll_money_select);
        final TextView tv_money1 = (TextView) vPopupWindow.findViewById(R.id.et_money1);
        final TextView tv_money2 = (TextView) vPopupWindow.findViewById(R.id.et_money2);
        final TextView tv_money3 = (TextView) vPopupWindow.findViewById(R.id.et_money3);
        final TextView tv_money4 = (TextView) vPopupWindow.findViewById(R.id.et_money4);
        final TextView tv_money5 = (TextView) vPopupWindow.findViewById(R.id.et_money5);
        final TextView tv_money6 = (TextView) vPopupWindow.findViewById(R.id.et_money6);
        // Restores the chip highlight from the current amountNeed. The selected chip gets
        // pop_scholarship_inout_shape and white text, the others shape1 and color_666666. Chip
        // tv_money(n+1) matches code n, and "" or any unknown code highlights tv_money1.
        if ("1".equals(amountNeed)) {
            tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money2.setTextColor(getResources().getColor(R.color.color_white));
            tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
        } else if ("2".equals(amountNeed)) {
            tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money3.setTextColor(getResources().getColor(R.color.color_white));
            tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
        } else if ("3".equals(amountNeed)) {
            tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money4.setTextColor(getResources().getColor(R.color.color_white));
            tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
        } else if ("4".equals(amountNeed)) {
            tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money5.setTextColor(getResources().getColor(R.color.color_white));
            tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
        } else if ("5".equals(amountNeed)) {
            tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money6.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            tv_money1.setTextColor(getResources().getColor(R.color.color_white));
            tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
            tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
        }
        // The amount row is always made visible here, whatever its state in the layout.
        ll_money_select.setVisibility(View.VISIBLE);

        // Full width, anchored below the filter tab when shown.
        final PopupWindow popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //解决弹出键盘遮挡popwindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            @Override
            public void itemToGame(int position, ChannelItem dataItem) {
                upstyle = dataItem.getUpstyle();
                for (int i = 0; i < shaiXuanList.size(); i++) {
                    if (i == position) {
                        shaiXuanList.get(i).setGbselect("1");
                    } else {
                        shaiXuanList.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(shaiXuanList);
            }
        });
        // tv_money1 clears the amount bucket, so no amountMin or amountMax is sent; each chip
        // handler also repaints all six chips so only one stays highlighted.
        tv_money1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountNeed = "";
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money1.setTextColor(getResources().getColor(R.color.color_white));
                tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        // tv_money2 stores "1", which loadData turns into amountMax 150.
        tv_money2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountNeed = "1";
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money2.setTextColor(getResources().getColor(R.color.color_white));
                tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        // tv_money3 stores "2", giving 150 to 300.
        tv_money3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountNeed = "2";
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money3.setTextColor(getResources().getColor(R.color.color_white));
                tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        // tv_money4 stores "3", giving 300 to 600.
        tv_money4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountNeed = "3";
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money4.setTextColor(getResources().getColor(R.color.color_white));
                tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        // tv_money5 stores "4", giving 600 to 1000.
        tv_money5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountNeed = "4";
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money5.setTextColor(getResources().getColor(R.color.color_white));
                tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        // tv_money6 stores "5", giving amountMin 1000 with no upper bound.
        tv_money6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountNeed = "5";
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money6.setTextColor(getResources().getColor(R.color.color_white));
            }
        });

        // Resets claim status and amount to the setData defaults, re-selects "全部" at index 0 and
        // highlights tv_money1. orderstyle is left alone, and nothing reloads until btn_sure.
        tv_clear_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upstyle = "";
                amountNeed = "";
                for (int i = 0; i < shaiXuanList.size(); i++) {
                    if (i == 0) {
                        shaiXuanList.get(i).setGbselect("1");
                    } else {
                        shaiXuanList.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(shaiXuanList);
                tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_money1.setTextColor(getResources().getColor(R.color.color_white));
                tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSoFastClick from the base class ignores rapid repeat taps; when it returns
                // true, the popup stays open and no request is sent.
                if (!isSoFastClick()) {
                    popupWindow.dismiss();
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
                }
            }
        });
        // Shown only after all listeners are attached, so no chip or grid tap can reach a view
        // without its handler.
        popupWindow.showAsDropDown(tv_shai_xuan, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

}
