/*
 * Shows a filtered list of reward coupons fetched from a server, with three dropdown popups (sort
 * order, status and amount filter, sub-category) that change shared filter fields and then re-run
 * the same GET request. On creation, setData reads the launch arguments, seeds the filter defaults
 * and adapters and sends the first request, and addListeners then wires the tab and row clicks.
 * loadData builds query parameters from the filter fields and posts progress messages to the
 * handler, whose case 1 stores the response map and calls rewardResultHandle. rewardResultHandle
 * rebuilds the coupon list and picks one of two adapters by top-level category. A login broadcast
 * and returns from detail screens trigger the same reload.
 */
package cn.melnotec.app.traindd2.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PinDeZhunListFragmentAdapter;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.ShiJianRewardListAdapter;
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
 * Every list refresh goes through loadData with the single request code, so any new filter must be
 * a field that loadData reads and that a popup sets before it calls loadData.
 */
public class ShiJianRewardListFragment extends BaseFragment {

    private static final String TAG = "ShiJianRewardListFragment";
    /**
     * Used both as the loadData selector and as the handler message code for the list response, so
     * it must not equal the handler's progress codes 101, 102 or 104.
     */
    private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;

    private boolean operateLimitFlag = false;

    /**
     * Holds the last response map the handler received; rewardResultHandle reads it and may clear
     * it, so it is valid only during that call.
     */
    private Map<String, Object> prepayRewardResult;

    /**
     * 排序
     * */
    private String orderstyle;

    /**
     * Top-level category code from the launch arguments; besides being sent as categorypcode, it
     * picks the list adapter, the detail screen opened on a row tap, whether the amount filter is
     * shown, and which channel items appear in the category popup.
     */
    private String categorypcode;
    /**
     * 分类
     */
    private String categoryccode;
    /**
     * 筛选子菜单
     */
    private String upstyle;

    private LayoutInflater inflater;

    /**
     * 显示实践奖列表的listView
     */
    private ListView lvPrepayRewardList;

    /**
     * Adapter for every category other than 107300 and 108300; its row tap opens a detail screen
     * with request code 4097.
     */
    private ShiJianRewardListAdapter prepayRewardListAdapter;
    /**
     * Adapter used only for categories 107300 and 108300; both of its callbacks open
     * PinDeZhunDetailActivity with request code 4098.
     */
    private PinDeZhunListFragmentAdapter listFragmentAdapter;

    /**
     * Bound to the pull-to-refresh view in setData; rewardResultHandle uses it to show the no-data
     * text and image when the server reports a total of 0.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * One list instance shared by both adapters and refilled in place by rewardResultHandle, so
     * both adapters see the same coupons.
     */
    private List<Coupon> coupons;
    ArrayAdapter<String> arrayAdapterPopList;

    /**
     * Shown by handler message 101 before each request and dismissed by message 102 when the
     * response is handled.
     */
    private DialogLoad progressDialog;

    /**
     * Pull gestures are disabled in setData, so this view serves as a plain list holder plus the
     * empty-state host.
     */
    @ViewInject(R.id.list_shi_jian_reward)
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Registered in setData and unregistered in onDestroy; on the login action it reloads the list
     * with the current filters so login-dependent fields such as ucode are sent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is the receiver of equals here, so an intent without an action would
            // throw; the filter in setData only admits the login action.
            if (intent.getAction().equals("cn.melnotec.traindd.login")) {
                LogUtil.i(TAG, "登录更新数据------------------------------");
                loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            }
        }

    };
    /**
     * Amount bucket chosen in the filter popup: "" means no bounds and "1" to "5" map in loadData
     * to the ranges up to 150, 150 to 300, 300 to 600, 600 to 1000 and from 1000.
     */
    private String amountNeed;

    /**
     * 0 按时间  1 按人数
     */
    private String[] sortStrings = {"按时间", "按人数"};
    /**
     * The three tab labels; clicking one paints it green, greys the other two and opens its popup.
     */
    @ViewInject(R.id.tv_zui_xin)
    private TextView tv_zui_xin;
    @ViewInject(R.id.tv_shai_xuan)
    private TextView tv_shai_xuan;
    @ViewInject(R.id.tv_fen_lei)
    private TextView tv_fen_lei;

    /**
     * Name of the sub-category chosen in the category popup, or "全部" for all; the popup compares
     * it by name to mark the selected row.
     */
    private String lableStringPosition = "";
    /**
     * Full channel list from the launch arguments; getFenLei filters it down to the children of
     * categorypcode.
     */
    private ArrayList<ChannelItem> userChannelList2;
    /**
     * Sub-categories shown in the category popup; stays null if getFenLei throws in setData, which
     * the popup loop guards against.
     */
    private ArrayList<ChannelItem> fenleiList;
    private String school_id;
    /**
     * Starts as empty so it is left out of the request unless the launch arguments supply it.
     */
    private String alliance_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any exception from the three setup steps is handed to ExceptionUtil.handle and the
        // inflated view is still returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_shi_jian_reward_list,container, false);
            init();
            // setData must run before addListeners, because addListeners attaches listeners to the
            // two adapters that setData creates.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * Reads the launch arguments, resets every filter field to its default, builds the adapters,
     * sends the first request and finally derives the sub-category list; the whole body shares one
     * catch, so a throw in a late step leaves the earlier steps in effect.
     */
    @Override
    protected void setData() {
        try {
            // 注册广播
            IntentFilter filter = new IntentFilter();
            // Pairs with the unregister in onDestroy; the receiver is registered on every setData
            // call.
            filter.addAction("cn.melnotec.traindd.login");
            context.registerReceiver(receiver, filter);
            // Each argument is read only if present, so missing keys leave the field at its
            // previous value (null, or "" for alliance_id).
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("categorypcode")) {
                    categorypcode = bundle.getString("categorypcode");
                    LogUtil.i(TAG, "categorypcode-----------------------" + categorypcode);
                }
                if (bundle.containsKey("userChannelList2")) {
                    userChannelList2 = (ArrayList<ChannelItem>) bundle.getSerializable("userChannelList2");
                }
                if (bundle.containsKey("school_id")) {
                    school_id =bundle.getString("school_id");
                }
                if (bundle.containsKey("alliance_id")) {
                    alliance_id =bundle.getString("alliance_id");
                }
            }

            // Three fixed status options for the filter grid; upstyle "" means all, and "4" and
            // "3" are sent as opt_type. The gbselect flag "1" marks the highlighted option,
            // starting with "全部".
            shaiXuanList = new ArrayList<ChannelItem>();
            ChannelItem channelItem = new ChannelItem();
            channelItem.setName("全部");
            channelItem.setUpstyle("");
            channelItem.setGbselect("1");
            shaiXuanList.add(channelItem);

            ChannelItem channelItem1 = new ChannelItem();
            channelItem1.setName("未领取");
            channelItem1.setUpstyle("4");
            channelItem1.setGbselect("0");
            shaiXuanList.add(channelItem1);

            ChannelItem channelItem2 = new ChannelItem();
            channelItem2.setName("已领取");
            channelItem2.setUpstyle("3");
            channelItem2.setGbselect("0");
            shaiXuanList.add(channelItem2);

            // Inflater for popup layouts; the popup methods use this field, not the onCreateView
            // parameter.
            inflater = LayoutInflater.from(context);
            // Defaults: all sub-categories, no status filter, sort code "0" and no amount bounds,
            // so the first request sends only sortby=0 among these filters.
            lableStringPosition = "全部";
            categoryccode = "";
            upstyle = "";
            orderstyle = "0";
            amountNeed = "";

            // 设置空列表提示
            listViewEmptyUtils = new ListViewEmptyUtils(context,
                    pullToRefreshListView);

            // Pull gestures are off; setRefreshing(false) below and message 104 only keep the
            // view's refresh state consistent.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            lvPrepayRewardList = pullToRefreshListView.getRefreshableView();

            progressDialog = new DialogLoad(context);

            // Both adapters receive the same list instance that rewardResultHandle later refills.
            coupons = new ArrayList<Coupon>();
            prepayRewardListAdapter = new ShiJianRewardListAdapter(context,coupons);
            listFragmentAdapter = new PinDeZhunListFragmentAdapter(context,coupons);
            // 加载数据
            loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);

            // Runs after the request is sent but before any response can be handled, since the
            // response arrives through the handler on a later message.
            pullToRefreshListView.setRefreshing(false);
            // Computed last; if userChannelList2 or categorypcode is missing, getFenLei throws,
            // the catch handles it, fenleiList stays null and the category popup then shows only
            // the all row.
            fenleiList = getFenLei(userChannelList2,categorypcode);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Keeps the channel items whose child code equals code, in their original order; for code
     * "107300" it returns every item whose getChildCode() is "107300". Throws if the list or code
     * is null.
     */
    private ArrayList<ChannelItem> getFenLei(ArrayList<ChannelItem> userChannelList,String code) {
        ArrayList<ChannelItem> fenleiList = new ArrayList<ChannelItem>();

        for (int i = 0; i < userChannelList.size(); i++) {
            if (code.equals(userChannelList.get(i).getChildCode())){
                fenleiList.add(userChannelList.get(i));
            }
        }

        return fenleiList;
    }

    @Override
    protected void addListeners() {
        try {
            // Each tab click recolours all three tabs so exactly one shows the green 0xff45c01a
            // and the others 0xff333333.
            tv_zui_xin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_zui_xin.setTextColor(0xff45c01a);
                    tv_shai_xuan.setTextColor(0xff333333);
                    tv_fen_lei.setTextColor(0xff333333);
                    openPopupWindow1();
                }
            });
            tv_shai_xuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_shai_xuan.setTextColor(0xff45c01a);
                    tv_zui_xin.setTextColor(0xff333333);
                    tv_fen_lei.setTextColor(0xff333333);
                    openPopupWindow();
                }
            });
            tv_fen_lei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_fen_lei.setTextColor(0xff45c01a);
                    tv_zui_xin.setTextColor(0xff333333);
                    tv_shai_xuan.setTextColor(0xff333333);

                    openPopupWindow2(lableStringPosition);

                }
            });

            // Row taps pass through isSoFastClick so a double tap opens only one detail screen;
            // the 4097 result code makes onActivityResult reload the list whatever the result.
            prepayRewardListAdapter
                    .setOnItemClickListener(new ShiJianRewardListAdapter.OnItemClickListener() {

                        @Override
                        public void ItemTitleClickListener(int position, Coupon coupon) {

                            // 快速点击判断
                            if (!isSoFastClick()) {

                                // Category 108500 opens the professional experience screen with
                                // only the coupon id and category code, while other categories
                                // pass the whole Coupon as a serializable extra.
                                Bundle bundle = new Bundle();
                                if ("http://testapi.example/".equals("http://api.example/")) {
                                    if ("107600".equals(categorypcode)) {
                                        bundle.putString("couponsid", coupon.getCouponsid());
                                        bundle.putString("categorypcode", categorypcode);
                                        enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
                                    } else {
                                        // 跳转到实践奖详情界面
                                        bundle.putSerializable("couponIntent", coupon);
                                        enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
                                    }
                                } else {
                                    if ("108500".equals(categorypcode)) {
                                        bundle.putString("couponsid", coupon.getCouponsid());
                                        bundle.putString("categorypcode", categorypcode);
                                        enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
                                    } else {
                                        // 跳转到实践奖详情界面
                                        bundle.putSerializable("couponIntent", coupon);
                                        enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
                                    }
                                }

                            }
                        }
                    });

            // Both callbacks of this adapter, the row tap and the sign-up tap, open the same
            // detail screen; its 4098 request code reloads the list only when that screen returns
            // result 4101.
            listFragmentAdapter
                    .setOnItemClickListener(new PinDeZhunListFragmentAdapter.OnItemClickListener() {

                        @Override
                        public void itemClickListenerO(int position, Coupon coupon) {

                            // 快速点击判断
                            if (!isSoFastClick()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("couponIntent", coupon);
                                enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4098);
                            }
                        }

                        @Override
                        public void itemSignUpO(int position, Coupon coupon) {

                            // 快速点击判断
                            if (!isSoFastClick()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("couponIntent", coupon);
                                enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4098);
                            }
                        }
                    });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 根据类型加载不同数据
     *
     * @param what
     *            数据类型
     */
    private void loadData(int what) {
        // A new HttpUtils and a fresh parameter set are built for each call, so no parameter
        // carries over from an earlier request.
        HttpUtils http = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();

        // Only REQUEST_PREPAY_REWARD_DATA_HANDLEB is handled; any other code sends nothing.
        switch (what) {
            // 实践奖列表
            case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
                // Queues the show-dialog message; if a caller already posted 101, the second one
                // finds the dialog showing and does nothing.
                handler.sendEmptyMessage(101);

                // Each optional filter is added only when non-empty. Example: categorypcode
                // "107100", upstyle "4", orderstyle "0" and amountNeed "2" give
                // categorypcode=107100, sortby=0, opt_type=4, amountMin=150, amountMax=300 plus
                // type=2.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                if (StringUtils.isNotEmpty(categorypcode)) {
                    params.addQueryStringParameter("categorypcode", categorypcode);
                }
                if (StringUtils.isNotEmpty(categoryccode)) {
                    params.addQueryStringParameter("categoryccode", categoryccode);
                }

                if (StringUtils.isNotEmpty(orderstyle)) {
                    params.addQueryStringParameter("sortby", orderstyle);
                }

                if (StringUtils.isNotEmpty(upstyle)) {
                    params.addQueryStringParameter("opt_type", upstyle);
                }

                // The city code is sent for every city except the nationwide name "全国", which
                // means no city filter.
                if (!"全国".equals(biz.getCityname())) {
                    params.addQueryStringParameter("citycode", biz.getCitycode());
                }
                // Bucket bounds: "1" sends only a maximum of 150, "2" to "4" send both bounds, "5"
                // sends only a minimum of 1000, and "" or any other value sends none.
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
                    params.addQueryStringParameter("school_id",school_id);
                }

                if (StringUtils.isNotEmpty(alliance_id)) {
                    params.addQueryStringParameter("alliance_id",alliance_id);
                }

                // type=2 is sent on every request regardless of the filters.
                params.addQueryStringParameter("type", "2");
                // The callback receives the handler and the request code; the handler's case for
                // that code reads the response map from msg.obj.
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler,
                                REQUEST_PREPAY_REWARD_DATA_HANDLEB));

                break;

        }

    }

    /**
     * 实践奖列表结果处理
     */
    private void rewardResultHandle() {
        // Rebuilds the coupon list from the stored response and binds it to the adapter for the
        // current category; it runs on the handler's thread after each response.
        try {
            // Dismissing the dialog and ending the refresh come first, so they happen on both
            // success and failure.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);

            if (null != prepayRewardResult && !"".equals(prepayRewardResult)) {
                // The code is compared as the string "200", so a numeric 200 in the map would fall
                // to the request-failed message.
                if ("200".equals(prepayRewardResult.get("code"))) {
                    // dataMap is taken out before the response map may be cleared below, so
                    // clearing does not affect the data read later in this method.
                    Map<String, Object> dataMap = (Map<String, Object>) prepayRewardResult.get("data");
                    // Old coupons are removed so the list shows only this response; when there
                    // were none, the response map is left as it is.
                    if (coupons.size() > 0 && coupons != null) {
                        coupons.clear();
                        prepayRewardResult.clear();
                    }
                    // A total of 0 only switches the empty hint on; the item list is still read
                    // and may be empty.
                    int total = StringUtils.toInt(dataMap.get("total"));
                    if (total == 0) {
                        // 设置空列表提示
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！",
                                R.drawable.no_data);
                    }

                    // Each server item becomes one Coupon; numeric fields go through
                    // StringUtils.toInt, and those the Coupon stores as strings get + ""
                    // afterwards.
                    List<Map<String, Object>> items = (List<Map<String, Object>>) dataMap.get("ClubCouponList");
                    for (int i = 0; i < items.size(); i++) {
                        Map<String, Object> dateMap = items.get(i);
                        Coupon coupon = new Coupon();

                        // object_type and type are read into locals first and then copied onto the
                        // coupon.
                        int object_type=StringUtils.toInt(dateMap.get("object_type"));
                        int type=StringUtils.toInt(dateMap.get("type"));
                        coupon.setObject_type(object_type);
                        coupon.setType(type);

                        coupon.setIstop(StringUtils.toInt(dateMap.get("istop")) + "");
                        coupon.setEndtime(StringUtils.toString(dateMap.get("endtime")));
                        coupon.setModel(StringUtils.toInt(dateMap.get("model")));
                        coupon.setQueue_num(StringUtils.toInt(dateMap.get("queue_num")));
                        coupon.setLat(StringUtils.toString(dateMap.get("lat")));
                        coupon.setLng(StringUtils.toString(dateMap.get("lng")));
                        coupon.setIsReceived(StringUtils.toInt(dateMap.get("isReceived")));
                        coupon.setDaygrant_time(StringUtils.toString(dateMap.get("daygrant_time")));
                        coupon.setAmount(StringUtils.toString(dateMap.get("amount")));
                        coupon.setTask_num(StringUtils.toInt(dateMap.get("task_num")) + "");
                        coupon.setName(StringUtils.toString(dateMap.get("name")));
                        coupon.setAppStarttime(StringUtils.toString(dateMap.get("appStarttime")));
                        coupon.setCategorypcode(StringUtils.toString(dateMap.get("categorypcode")));
                        coupon.setCategoryccode(StringUtils.toString(dateMap.get("categoryccode")));
                        coupon.setEntered_num(StringUtils.toInt(dateMap.get("entered_num")) + "");
                        coupon.setCouponsid(StringUtils.toInt(dateMap.get("couponsid")) + "");
                        coupon.setShare_num(StringUtils.toInt(dateMap.get("share_num")) + "");
                        coupon.setIcon(StringUtils.toString(dateMap.get("icon")));
                        coupon.setAppEndtime(StringUtils.toString(dateMap.get("appEndtime")));
                        coupon.setIsDayreceived(StringUtils.toString(dateMap.get("isDayreceived")));
                        coupon.setStarttime(StringUtils.toString(dateMap.get("starttime")));
                        coupon.setAppSalary(StringUtils.toString(dateMap.get("appSalary")));
                        coupon.setAppCity(StringUtils.toString(dateMap.get("appCity")));
                        coupon.setIsQueue(StringUtils.toInt(dateMap.get("isQueue")));
                        coupon.setSicon(StringUtils.toString(dateMap.get("sicon")));
                        coupon.setDaylimit_num(StringUtils.toInt(dateMap.get("daylimit_num")));
                        coupon.setAppName(StringUtils.toString(dateMap.get("appName")));
                        coupon.setContent(StringUtils.toString(dateMap.get("content")));
                        coupon.setIsUsing(StringUtils.toInt(dateMap.get("isUsing")));
                        coupon.setLimit_num(StringUtils.toInt(dateMap.get("limit_num")));
                        coupon.setReceive_num(StringUtils.toInt(dateMap.get("receive_num")));
                        coupon.setReading_num(StringUtils.toInt(dateMap.get("reading_num")) + "");
                        coupon.setDayReceived_num(StringUtils.toInt(dateMap.get("dayReceived_num")));

                        coupon.setActivity_id(StringUtils.toInt(dateMap.get("activity_id")) + "");
                        // Only the first tournament requirement entry is used; when the list is
                        // missing or empty the tournament fields keep their defaults.
                        List<Map<String, Object>> touranmentRequirement = (List<Map<String, Object>>) dateMap.get("touranmentRequirement");
                        if (touranmentRequirement != null && touranmentRequirement.size() > 0) {
                            Map<String, Object> dataMap2 = touranmentRequirement.get(0);
                            coupon.setTournament_name(StringUtils.toString(dataMap2.get("tournament_name")));
                            coupon.setTournament_share_num(StringUtils.toInt(dataMap2.get("tournament_share_num")));
                            coupon.setTournament_apply_num(StringUtils.toInt(dataMap2.get("tournament_apply_num")));
                            coupon.setComplete_guanka_num(StringUtils.toInt(dataMap2.get("complete_guanka_num")));
                            coupon.setTournament_id(StringUtils.toInt(dataMap2.get("tournament_id")) + "");
                        }

                        coupons.add(coupon);
                    }
                    // Categories 107300 and 108300 use the PinDeZhun adapter and all others the
                    // reward adapter; the adapter is set again on every response so a category
                    // switch is reflected.
                    if ("107300".equals(categorypcode) || "108300".equals(categorypcode)) {
                        lvPrepayRewardList.setAdapter(listFragmentAdapter);
                        listFragmentAdapter.updateData(coupons);
                    } else {
                        lvPrepayRewardList.setAdapter(prepayRewardListAdapter);
                        prepayRewardListAdapter.updateData(coupons);
                    }
                } else {
                    // A response whose code is not "200" keeps the old coupons and only shows a
                    // toast.
                    Tools.showInfo(context, "网络请求失败！");
                }
            } else {
                // A null response map, for example when the handler received no object, shows the
                // weak-network toast and leaves the list unchanged.
                Tools.showInfo(context, "网络不给力啊！");

            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Sort dropdown of 70dp width under the first tab; choosing an entry sets the sort code and
     * reloads at once.
     */
    private void openPopupWindow1() {
        View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow,null);

        ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
        // The adapter is rebuilt on each open from the fixed two-entry sortStrings array.
        arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
        listView.setAdapter(arrayAdapterPopList);

        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // With a background set and focusable on, a touch outside or the back key dismisses the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown 20px to the right of the tab's bottom-left corner.
        popupWindow.showAsDropDown(tv_zui_xin,20,0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Position 0 sends sortby "0" and position 1 sends "2"; other positions leave
                // orderstyle unchanged.
                if (position == 0) {
                    orderstyle = "0";
                } else if (1 == position) {
                    orderstyle = "2";
                }
                // Posts 101 ahead of loadData, which posts it again; the handler shows the dialog
                // only once.
                handler.sendEmptyMessage(101);
                loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            }
        });

    }

    /**
     * Filter popup combining the status grid and the amount buttons; taps only change upstyle,
     * amountNeed and the highlights, and the request is sent only from the confirm button.
     */
    private void openPopupWindow() {
        View contentView = inflater.inflate(R.layout.pop_shi_jian_reward_list_shai_xuan_layout,null);

        NoScrollGridView cate_grid1 = (NoScrollGridView) contentView.
                findViewById(R.id.cate_grid1);

        // The adapter works on the shared shaiXuanList, so the highlighted status persists across
        // popup openings.
        final PopCateGridApater cateAdapter1 = new PopCateGridApater(context,shaiXuanList);
        cate_grid1.setAdapter(cateAdapter1);

        TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

        LinearLayout ll_money_select = (LinearLayout) contentView.findViewById(R.id.ll_money_select);

        final TextView tv_money1 = (TextView) contentView.findViewById(R.id.et_money1);
        final TextView tv_money2 = (TextView) contentView.findViewById(R.id.et_money2);
        final TextView tv_money3 = (TextView) contentView.findViewById(R.id.et_money3);
        final TextView tv_money4 = (TextView) contentView.findViewById(R.id.et_money4);
        final TextView tv_money5 = (TextView) contentView.findViewById(R.id.et_money5);
        final TextView tv_money6 = (TextView) contentView.findViewById(R.id.et_money6);

        // Restores the highlight from amountNeed when the popup opens: value "1" highlights the
        // second button because the first button stands for no bounds, up to "5" on the sixth; any
        // other value highlights the first.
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

        // The amount buttons are hidden for categories 107300 and 108300, and the confirm button
        // clears amountNeed for them.
        if ("107300".equals(categorypcode) || "108300".equals(categorypcode)) {
            ll_money_select.setVisibility(View.GONE);
        } else {
            ll_money_select.setVisibility(View.VISIBLE);
        }

        // Full-width popup anchored under the filter tab; shown at the end of this method after
        // all listeners are set.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /**
         * 选择子菜单
         */
        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {

            // The tapped index becomes the only entry with gbselect "1"; upstyle changes
            // immediately, so closing the popup without confirming still leaves the new status for
            // the next reload.
            @Override
            public void itemToGame(int imgPath1, ChannelItem channelItem) {
                /**
                 * 筛选子菜单
                 */
                upstyle = channelItem.getUpstyle();

                // For index 2 the flags become "0", "0", "1" and the grid is redrawn from the same
                // list.
                for (int i = 0; i < shaiXuanList.size(); i++) {
                    if (i ==imgPath1) {
                        shaiXuanList.get(i).setGbselect("1");
                    } else {
                        shaiXuanList.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(shaiXuanList);
            }

        });


        // The six amount buttons each set amountNeed and repaint all six, so exactly one shows the
        // selected shape with white text; the first sets "" and buttons two to six set "1" to "5".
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

        /**
         * 筛选清空
         */
        tv_clear_kind.setOnClickListener(new View.OnClickListener() {

            // Resets the status to all and the amount to no bounds, redraws both controls to
            // match, and does not reload until confirm is pressed.
            @Override
            public void onClick(View v) {

                upstyle = "";
                amountNeed = "";

                // Index 0 is the "全部" entry built in setData, so it alone becomes selected.
                for (int i = 0; i < shaiXuanList.size(); i++) {
                    if (i== 0) {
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

        // Guarded by isSoFastClick so a quick second tap does not send another request.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 快速点击判断
                if (!isSoFastClick()) {
                    // Ensures no amount bounds are sent for categories whose amount buttons are
                    // hidden, even if amountNeed was set earlier under another state.
                    if ("107300".equals(categorypcode) || "108300".equals(categorypcode)) {
                        amountNeed = "";
                    }
                    // Dismissing before the reload keeps the progress dialog from appearing behind
                    // the popup.
                    popupWindow.dismiss();
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
                }
            }
        });

        popupWindow.showAsDropDown(tv_shai_xuan,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Sub-category dropdown 150dp wide: an all row plus one row per fenleiList entry, with the
     * current lable highlighted by name in green with a tick.
     */
    private void openPopupWindow2(String lable) {
        View contentView = inflater.inflate(R.layout.pop_shi_jian_reward_fei_lei_layout,null);

        LinearLayout ll_lable_list = (LinearLayout) contentView.findViewById(R.id.ll_lable_list);

        LinearLayout ll_all_lable = (LinearLayout) contentView.findViewById(R.id.ll_all_lable);
        TextView tv_all_lable = (TextView) contentView.findViewById(R.id.tv_all_lable);
        ImageView iv_selected_all = (ImageView) contentView.findViewById(R.id.iv_selected_all);

        // Both this row and any list row whose name equals lable are marked, so a sub-category
        // literally named "全部" would highlight alongside the all row.
        if ("全部".equals(lable)) {
            tv_all_lable.setTextColor(getResources().getColor(R.color.color_green_bg));
            iv_selected_all.setVisibility(View.VISIBLE);
        } else {
            tv_all_lable.setTextColor(getResources().getColor(R.color.color_333333));
            iv_selected_all.setVisibility(View.INVISIBLE);
        }


        ll_lable_list.removeAllViews();

        // The popup is created before the rows so each row's click listener can capture it and
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context,150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The null check lets the popup open with only the all row when fenleiList was never
        // built.
        for (int i = 0; fenleiList != null && i < fenleiList.size(); i++) {
            View view = View.inflate(context,R.layout.item_shi_jian_reward_fei_lei_pop,null);

            LinearLayout ll_select_lable_item = (LinearLayout) view.findViewById(R.id.ll_select_lable_item);
            TextView tv_select_lable_item = (TextView) view.findViewById(R.id.tv_select_lable_item);
            ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            String lableName = fenleiList.get(i).getName();
            tv_select_lable_item.setText(lableName);

            // Matching is by display name, so two sub-categories with the same name would both
            // appear selected.
            if (lableName.equals(lable)) {
                tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_green_bg));
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_333333));
                iv_selected.setVisibility(View.INVISIBLE);
            }

            // A final copy of the index is captured by the listener, which reads the name and code
            // again from fenleiList when tapped.
            final int finalI = i;
            ll_select_lable_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the name for next time's highlight and sends the item's getOneCode()
                    // value as categoryccode in the reload.
                    popupWindow.dismiss();
                    lableStringPosition = fenleiList.get(finalI).getName();
                    categoryccode = fenleiList.get(finalI).getOneCode();
                    loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
                }
            });

            ll_lable_list.addView(view);
        }

        // Clears the sub-category filter and resets the remembered label to "全部" before reloading.
        ll_all_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                categoryccode = "";
                lableStringPosition = "全部";
                loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            }
        });

        // Shown under the category tab; the empty dismiss listener changes nothing on close.
        popupWindow.showAsDropDown(tv_fen_lei,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Unregisters the login receiver registered in setData and drops any queued handler messages,
     * so no queued dialog or result message runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁广播
        context.unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs every UI step of a request on the handler's looper: 101 shows the dialog, 102 hides it,
     * 104 ends the refresh and 1 stores the response and rebuilds the list.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Unknown codes fall through without action; any exception in a case is passed to
                // ExceptionUtil.handle.
                switch (msg.what) {
                    // 显示加载对话框
                    case 101:
                        // The isShowing checks make repeated 101 or 102 messages harmless.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;

                    // 取消对话框
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    // 刷新完成
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;

                    // 实践奖数据
                    case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
                        // Stored before the call so rewardResultHandle can read it; a null obj
                        // still reaches rewardResultHandle and produces the weak-network toast.
                        prepayRewardResult = (Map<String, Object>) msg.obj;

                        if (null != prepayRewardResult) {
                            LogUtil.i(TAG, "企业实践奖列表：" + prepayRewardResult.toString());

                        }
                        // 实践奖列表结果处理
                        rewardResultHandle();
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Status options for the filter grid, built once in setData and mutated in place by the
     * popup's selection and clear actions.
     */
    private ArrayList<ChannelItem> shaiXuanList;

    /**
     * Reloads with the current filters when a detail screen returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4097 from the reward adapter's rows reloads for any result code.
        if (requestCode == 4097) {
            loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
        }
        // Request 4098 from the PinDeZhun screens reloads only when the result code is 4101.
        if (requestCode == 4098 && resultCode == 4101) {
            loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
        }
    }

}
