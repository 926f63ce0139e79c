/*
 * Shows a server-filtered list of reward coupons and lets the user narrow it with a search
 * keyword, a sort choice and a filter popup; tapping a row opens a detail list screen picked from
 * the numeric pcode. onCreateView runs init, setData and addListeners in that order. setData reads
 * the arguments, builds the adapter over the shared coupons list and fires the first request.
 * Every reload goes through loaddata, which turns the current filter fields into POST parameters
 * and routes the reply through the handler to rewardResultHandle, which rebuilds coupons in place.
 * The handler's what codes 101, 102 and 104 also show and hide the loading dialog and end the
 * list's refresh state.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.Business_Wares;
import cn.melnotec.app.traindd2.activity.CreativeAndPromotionActivity;
import cn.melnotec.app.traindd2.activity.KnowledgeShiJianListActivity;
import cn.melnotec.app.traindd2.activity.OrganizationExecuteListActivity;
import cn.melnotec.app.traindd2.activity.PindezhunPinLeiListActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceListActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalGrowthListActivity;
import cn.melnotec.app.traindd2.activity.PublicWelfareNengGoListActivity;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.SixSortRewardListAdapter;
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
 * 六大奖励其他列表
 */
public class SixSortRewardListFragment extends BaseFragment {

    private static final String TAG = "SixSortRewardListFragment";
    /**
     * Built in setData with coupons and pcode; addListeners registers the row click on it, so it
     * must exist before addListeners runs.
     */
    private SixSortRewardListAdapter adapter;
    /**
     * The same list instance the adapter was built with; rewardResultHandle clears and refills it
     * in place and passes it back through updateData, so each reply replaces the rows rather than
     * appending to them.
     */
    private List<Coupon> coupons;
    /**
     * Pull gestures are switched off in setData, so this widget only holds the inner ListView; its
     * refresh state is closed by message 104 after each reply.
     */
    @ViewInject(R.id.lv_pulltorefreshlistview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Shows the "暂无数据哦！" text and image when a reply reports a total of zero.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Shown by message 101 and dismissed by message 102; both cases check isShowing, so the extra
     * 101 queued by the popups on top of the one queued in loaddata does not show it twice.
     */
    private DialogLoad progressDialog;
    private ListView listView;
    /**
     * pcode, ccode and title are read once from the arguments in setData; an empty value means the
     * matching request parameter is left out. pcode also picks the detail screen in showWhich.
     */
    private String pcode = "";
    private String ccode = "";
    /**
     * A non-empty title switches loaddata to send it as name with sortby fixed at "0", so ccode
     * and the chosen sortType are then not sent.
     */
    private String title = "";
    /**
     * Its text is copied into keyword only when the IME send action or an Enter key event fires.
     */
    @ViewInject(R.id.et_zuopin_search)
    private EditText et_zuopin_search;
    /**
     * The sort and filter labels are repainted as a pair: the tapped one turns green with the
     * green arrow icon and the other goes back to gray.
     */
    @ViewInject(R.id.tv_sort)
    private TextView tv_sort;
    @ViewInject(R.id.tv_swish)
    private TextView tv_swish;
    /**
     * Claim-state choices for the filter grid: "全部" with upstyle "" (no opt_type sent), "未领取" with
     * "4" and "已领取" with "3". gbselect "1" marks the highlighted entry. Being a field, the
     * selection survives between openings of the popup and stays in step with type1.
     */
    private ArrayList<ChannelItem> shaiXuanList1;
    /**
     * Last search text; sent as nickname while non-empty and kept for the later sort and filter
     * reloads as well.
     */
    private String keyword;
    /**
     * Amount range code, "" for no bound. loaddata turns it into amountMin/amountMax and
     * openPopupWindow1 highlights the button that sets it, e.g. "2" sends 150 and 300 and lights
     * tv_money3.
     */
    private String amountNeed;

    /**
     * Order matters: setData creates the adapter that addListeners registers on. Any exception
     * goes to ExceptionUtil and whatever thisView holds is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_six_sort_reward_list, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * Reads the arguments, sets up the filter choices and the list, then fires the first request.
     * pcode must be read before the adapter is built because it is passed to the adapter's
     * constructor.
     */
    @Override
    protected void setData() {
        try {
            Bundle bundle = getArguments();
            // Each key is read only when present, so missing keys keep the empty defaults and the
            // matching parameters are not sent.
            if (bundle != null) {
                if (bundle.containsKey("ccode")) {
                    ccode = (String) bundle.get("ccode");
                }
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
            }
            // The first entry starts selected, which matches the empty type1 default, so the grid
            // and the first request agree.
            shaiXuanList1 = new ArrayList<>();
            ChannelItem item1 = new ChannelItem();
            item1.setName("全部");
            item1.setUpstyle("");
            item1.setGbselect("1");
            shaiXuanList1.add(item1);
            ChannelItem item2 = new ChannelItem();
            item2.setName("未领取");
            item2.setUpstyle("4");
            item2.setGbselect("0");
            shaiXuanList1.add(item2);
            ChannelItem item3 = new ChannelItem();
            item3.setName("已领取");
            item3.setUpstyle("3");
            item3.setGbselect("0");
            shaiXuanList1.add(item3);
            // Starts with no amount bound; on a fresh view this also drops any range chosen before
            // the view was recreated.
            amountNeed = "";
            progressDialog = new DialogLoad(context);
            // DISABLED turns off pull-down and pull-up, so reloads come only from the search box,
            // the sort popup and the filter confirm button.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            coupons = new ArrayList<>();
            // Rows are shown in the inner ListView returned by getRefreshableView, not in the
            // wrapper itself.
            listView = pullToRefreshListView.getRefreshableView();
            adapter = new SixSortRewardListAdapter(context, coupons, pcode);
            listView.setAdapter(adapter);
            // The first request uses the defaults: sortType "0", empty type1, keyword and
            // amountNeed, plus whatever pcode, ccode and title arrived in the arguments.
            loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            // The refresh state entered here is ended by message 104, which rewardResultHandle
            // queues when the reply is handled.
            pullToRefreshListView.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Sent as sortby when no title is set: "0" for the first sort entry, "2" for the second, as
     * chosen in openPopupWindow.
     */
    private String sortType = "0";

    /**
     * opt_type for the request, copied from the tapped grid entry's upstyle; "" leaves the
     * parameter out.
     */
    private String type1 = "";

    /**
     * Wires the search box, the two header labels and the row click; every reload started here
     * goes through loaddata and reads the shared filter fields.
     */
    @Override
    protected void addListeners() {
        try {
            et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts to the IME send action, or to any key event carrying Enter; event can
                    // be null for IME actions, hence the null check before reading its key code.
                    if ((actionId == EditorInfo.IME_ACTION_SEND)
                            || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        keyword = et_zuopin_search.getText().toString();
                        // An empty query shows a prompt and returns false so the event is not
                        // consumed; keyword has already been overwritten, so later reloads from
                        // sort or filter drop the nickname filter.
                        if (StringUtils.isEmpty(keyword)) {
                            Tools.showInfo(context, "请输入要搜索的内容");
                        } else {
                            // Returning true consumes the action only when a search was actually
                            // sent.
                            SixSortRewardListFragment.this.loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
                            return true;
                        }
                    }
                    return false;
                }
            });
            //排序按钮
            tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_sort.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
                    tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    // The popup's item click sets sortType and reloads the list.
                    openPopupWindow();
                }
            });
            //筛选
            tv_swish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    tv_swish.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
                    // Filter taps change type1 and amountNeed as they happen; the list reloads
                    // only when the popup's confirm button is pressed.
                    openPopupWindow1();
                }
            });
            // Opens the detail list for the tapped coupon, passing the coupon itself, the
            // fragment's pcode and the coupon's own categoryccode rather than the fragment's
            // ccode.
            adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
                @Override
                public void itemClickListener(int position, Coupon coupon) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", coupon);
                    bundle.putString("pcode", pcode);
                    bundle.putString("ccode", coupon.getCategoryccode());
                    // pcode is parsed to an int so showWhich can switch on it.
                    int code = StringUtils.toInt(pcode);
                    showWhich(code, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 异步请求数据
     *
     * @param flag 1初始化默认数据
     */
    private void loaddata(int flag) {
        // A new client is made on every call and each reply clears and rebuilds the list, so if
        // two requests overlap, the one answered last decides what is shown. Response cache expiry
        // for this client is set to 5000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5000);
        RequestParams params = RequestUtils.getRequestParams();
        // Only REQUEST_PREPAY_REWARD_DATA_HANDLEB does anything; any other flag returns without
        // queuing the dialog or sending a request.
        switch (flag) {
            case REQUEST_PREPAY_REWARD_DATA_HANDLEB: {
                // Queues the show-dialog message before sending; message 102 from
                // rewardResultHandle hides it again once the reply is handled.
                handler.sendEmptyMessage(101);
                // Each optional filter is added only when non-empty, so the server sees just the
                // constraints currently in force.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                if (StringUtils.isNotEmpty(pcode)) {
                    params.addBodyParameter("categorypcode", pcode);
                }
                // title takes precedence over the category and sort choice: with a title set,
                // ccode and sortType are never sent and sortby is always "0".
                if (StringUtils.isNotEmpty(title)) {
                    params.addBodyParameter("name", title);
                    params.addBodyParameter("sortby", "0");
                } else {
                    if (StringUtils.isNotEmpty(ccode)) {
                        params.addBodyParameter("categoryccode", ccode);
                    }
                    if (StringUtils.isNotEmpty(sortType)) {
                        params.addBodyParameter("sortby", sortType);
                    }
                }
                // The keyword from the search box is sent under the name nickname.
                if (!StringUtils.isEmpty(keyword)) {
                    params.addBodyParameter("nickname", keyword);
                }
                if (StringUtils.isNotEmpty(type1)) {
                    params.addBodyParameter("opt_type", type1);
                }
                // citycode is sent for every city name except "全国", so the nationwide choice sends
                // no city restriction.
                if (!"全国".equals(biz.getCityname())) {
                    params.addBodyParameter("citycode", biz.getCitycode());
                }
                // Only the bounds a code defines are sent: "1" sends amountMax 150 alone, "2"
                // sends 150 and 300, "5" sends amountMin 1000 alone. Any value not listed,
                // including "", adds neither bound.
                if ("1".equals(amountNeed)) {//150
                    params.addBodyParameter("amountMax", "150");
                } else if ("2".equals(amountNeed)) {//150_300
                    params.addBodyParameter("amountMin", "150");
                    params.addBodyParameter("amountMax", "300");
                } else if ("3".equals(amountNeed)) {//300_600
                    params.addBodyParameter("amountMin", "300");
                    params.addBodyParameter("amountMax", "600");
                } else if ("4".equals(amountNeed)) {//600_1000
                    params.addBodyParameter("amountMin", "600");
                    params.addBodyParameter("amountMax", "1000");
                } else if ("5".equals(amountNeed)) {//1000
                    params.addBodyParameter("amountMin", "1000");
                } else if ("6".equals(amountNeed)) {//0_5000
                    params.addBodyParameter("amountMin", "0");
                    params.addBodyParameter("amountMax", "5000");
                } else if ("7".equals(amountNeed)) {//5000_10000
                    params.addBodyParameter("amountMin", "5000");
                    params.addBodyParameter("amountMax", "10000");
                } else if ("8".equals(amountNeed)) {//10000_15000
                    params.addBodyParameter("amountMin", "10000");
                    params.addBodyParameter("amountMax", "15000");
                } else if ("9".equals(amountNeed)) {//15000
                    params.addBodyParameter("amountMin", "15000");
                }
                // type and endType go out with the same fixed values on every request.
                params.addBodyParameter("type", "2");
                params.addBodyParameter("endType", "1");
                // The callback gets this handler and REQUEST_PREPAY_REWARD_DATA_HANDLEB; the
                // result is read under the same name in handleMessage.
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
                // Logs the full request URL rebuilt from the same params, after the request has
                // been handed to the client.
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Must stay distinct from 101, 102 and 104, which share this handler. handleMessage matches it
     * by this name.
     */
    private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 0x01;

    /**
     * Last reply map from the callback; rewardResultHandle reads it and empties it after taking
     * its data map when old rows were present.
     */
    private Map<String, Object> prepayRewardResult;

    /**
     * Dispatches on what: the request constant carries the reply map in obj, 101 shows the dialog,
     * 102 hides it and 104 ends the list's refresh state. Returning false lets Handler's own
     * handleMessage run next, which does nothing since it is not overridden here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_PREPAY_REWARD_DATA_HANDLEB: {
                        // obj is cast unchecked to a map; a null reply is still passed on so
                        // rewardResultHandle can show the network message.
                        prepayRewardResult = (Map<String, Object>) (msg.obj);
                        if (prepayRewardResult != null)
                            LogUtil.i(TAG, "企业实践奖列表：" + prepayRewardResult.toString());
                        rewardResultHandle();
                        break;
                    }
                    // Queued by loaddata and by both popups before a reload.
                    case 101: {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    }
                    // Queued by rewardResultHandle before the reply is parsed, on success and
                    // failure alike.
                    case 102: {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                    case 104: {
                        pullToRefreshListView.onRefreshComplete();
                        break;
                    }
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    /**
     * 处理列表请求结果
     */
    @SuppressWarnings({"unused", "unchecked"})
    private void rewardResultHandle() {
        try {
            // Dialog and refresh state are closed first, whatever the outcome, by queuing 102 and
            // 104.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            Coupon coupon = null;
            if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
                // code is compared to the String "200", so success needs the reply to carry the
                // code as that exact string; anything else takes the request-failed branch.
                if ("200".equals(prepayRewardResult.get("code"))) {
                    // data is taken out before the reply map may be cleared below; clear only
                    // empties the outer map, so the local data reference stays usable.
                    Map<String, Object> data = (Map<String, Object>) prepayRewardResult.get("data");
                    // Old rows are dropped so the reply replaces them; on the very first reply the
                    // list is empty and nothing is cleared.
                    if (coupons.size() > 0 && coupons != null) {
                        coupons.clear();
                        prepayRewardResult.clear();
                    }
                    // A total of 0 sets the empty message, but ClubCouponList is still walked, so
                    // rows are built from whatever that list holds.
                    int total = StringUtils.toInt(data.get("total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
                    }
                    List<Object> list = (List<Object>) data.get("ClubCouponList");
                    // Each entry becomes one Coupon. Integer fields go through StringUtils.toInt
                    // and several are then turned back into Strings with + "", so a share_num of
                    // 12 is stored as "12".
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = (Map<String, Object>) list.get(i);
                        coupon = new Coupon();
                        int object_type = StringUtils.toInt(item.get("object_type"));
                        int type = StringUtils.toInt(item.get("type"));
                        coupon.setObject_type(object_type);
                        coupon.setType(type);
                        coupon.setIstop(StringUtils.toInt(item.get("istop")) + "");
                        coupon.setEndtime(StringUtils.toString(item.get("endtime")));
                        coupon.setModel(StringUtils.toInt(item.get("model")));
                        coupon.setQueue_num(StringUtils.toInt(item.get("queue_num")));
                        coupon.setLat(StringUtils.toString(item.get("lat")));
                        coupon.setLng(StringUtils.toString(item.get("lng")));
                        coupon.setIsReceived(StringUtils.toInt(item.get("isReceived")));
                        coupon.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));
                        coupon.setCompname(StringUtils.toString(item.get("compname")));
                        coupon.setNickname(StringUtils.toString(item.get("nickname")));
                        coupon.setAmount(StringUtils.toString(item.get("amount")));
                        coupon.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
                        coupon.setName(StringUtils.toString(item.get("name")));
                        coupon.setAppStarttime(StringUtils.toString(item.get("appStarttime")));
                        coupon.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                        coupon.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
                        coupon.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
                        coupon.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
                        coupon.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
                        // The comma-separated icon field becomes one Picture per part, e.g.
                        // "a.png,b.png" gives two Pictures in that order.
                        String icons = StringUtils.toString(item.get("icon"));
                        String[] iconarr = icons.split(",");
                        if (iconarr != null && iconarr.length > 0) {
                            List<Picture> iconList = new ArrayList<>();
                            for (int j = 0; j < iconarr.length; j++) {
                                Picture picture = new Picture();
                                picture.setIcon(iconarr[j]);
                                iconList.add(picture);
                            }
                            coupon.setIconList(iconList);
                        }
                        coupon.setAppEndtime(StringUtils.toString(item.get("appEndtime")));
                        coupon.setIsDayreceived(StringUtils.toString(item.get("isDayreceived")));
                        coupon.setStarttime(StringUtils.toString(item.get("starttime")));
                        coupon.setAppSalary(StringUtils.toString(item.get("appSalary")));
                        coupon.setAppCity(StringUtils.toString(item.get("appCity")));
                        coupon.setIsQueue(StringUtils.toInt(item.get("isQueue")));
                        coupon.setQualification(StringUtils.toString(item.get("qualification")));
                        coupon.setSicon(StringUtils.toString(item.get("sicon")));
                        coupon.setCity_name(StringUtils.toString(item.get("city_name")));
                        coupon.setWage_unit(StringUtils.toString(item.get("wage_unit")));
                        coupon.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));
                        coupon.setAppName(StringUtils.toString(item.get("appName")));
                        coupon.setContent(StringUtils.toString(item.get("content")));
                        coupon.setEmail(StringUtils.toString(item.get("email")));
                        coupon.setApply_url(StringUtils.toString(item.get("apply_url")));
                        coupon.setIsUsing(StringUtils.toInt(item.get("isUsing")));
                        coupon.setLimit_num(StringUtils.toInt(item.get("limit_num")));
                        coupon.setReceive_num(StringUtils.toInt(item.get("receive_num")));
                        coupon.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");
                        coupon.setFromapp(StringUtils.toInt(item.get("fromapp")) + "");
                        coupon.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));
                        coupon.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");

                        // Only the first touranmentRequirement entry is read; the tournament
                        // fields stay at their defaults when the list is missing or empty.
                        List<Object> list1 = (List<Object>) item.get("touranmentRequirement");
                        if (list1 != null && list1.size() > 0) {

                            Map<String, Object> item3 = (Map<String, Object>) list1.get(0);
                            coupon.setTournament_name(StringUtils.toString(item3.get("tournament_name")));
                            coupon.setTournament_share_num(StringUtils.toInt(item3.get("tournament_share_num")));
                            coupon.setTournament_apply_num(StringUtils.toInt(item3.get("tournament_apply_num")));
                            coupon.setComplete_guanka_num(StringUtils.toInt(item3.get("complete_guanka_num")));
                            coupon.setTournament_id(StringUtils.toInt(item3.get("tournament_id")) + "");
                        }
                        coupons.add(coupon);
                    }
                    // The adapter gets the same list instance it was built with, now refilled.
                    adapter.updateData(coupons);
                } else {
                    Tools.showInfo(context, "网络请求失败！");
                }
            } else {
                // Shown when no reply map arrived at all.
                Tools.showInfo(context, "网络不给力啊！");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Drop-down of two sort options under tv_sort, 70dp wide and shifted 60 px to the right.
     * Position 0 sets sortType "0", position 1 sets "2", then the list reloads with the other
     * filters unchanged.
     */
    private void openPopupWindow() {
        String[] sortStrings = {"按时间", "按浏览量"};
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_vp_fm_popupwndow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
        ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
        listView.setAdapter(arrayAdapterPopList);
        // 声明一个弹出框并将之与视图绑定
        PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the list gets taps and Back closes the popup; the empty BitmapDrawable
        // background is what lets an outside touch dismiss it on older platform versions.
        popupWindow.setFocusable(true); // 获取焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown before its click listener is attached; taps can only be delivered after this
        // method returns, so the order has no effect.
        popupWindow.showAsDropDown(tv_sort, 60, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (position == 0) {
                    sortType = "0";
                } else if (1 == position) {
                    sortType = "2";
                }
                // loaddata queues 101 as well; the isShowing check in the handler keeps the dialog
                // from being shown twice.
                handler.sendEmptyMessage(101);
                loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Builds the filter popup fresh on each open: a three-column grid over shaiXuanList1 for claim
     * state and six amount buttons. It restores the highlight from the current amountNeed and grid
     * selection, writes type1 and amountNeed directly on each tap, and reloads only when the
     * confirm button is pressed.
     */
    private void openPopupWindow1() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_six_sort_list_shai_xuan_layout, null);
        NoScrollGridView cate_grid1 = (NoScrollGridView) contentView.findViewById(R.id.cate_grid1);
        PopCateGridApater cateAdapter1 = new PopCateGridApater(context, shaiXuanList1);
        cate_grid1.setAdapter(cateAdapter1);
        cate_grid1.setNumColumns(3);
        TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_money_select);
        TextView tv_money1 = (TextView) contentView.findViewById(R.id.et_money1);
        TextView tv_money2 = (TextView) contentView.findViewById(R.id.et_money2);
        TextView tv_money3 = (TextView) contentView.findViewById(R.id.et_money3);
        TextView tv_money4 = (TextView) contentView.findViewById(R.id.et_money4);
        TextView tv_money5 = (TextView) contentView.findViewById(R.id.et_money5);
        TextView tv_money6 = (TextView) contentView.findViewById(R.id.et_money6);
        // Lights the button whose listener sets the current code: selected uses
        // pop_scholarship_inout_shape with white text, the rest shape1 with gray text. "1" lights
        // tv_money2 up to "5" lighting tv_money6; "" and every other value fall to the last
        // branch, which lights tv_money1.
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

        PopupWindow popupWindow;
        // 声明一个弹出框并将之与视图绑定
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 获取焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Tapping a grid cell stores its upstyle in type1 and marks only that index with gbselect
        // "1", so the grid highlight and the next request always agree.
        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            @Override
            public void itemToGame(int position, ChannelItem dataItem) {
                type1 = dataItem.getUpstyle();
                for (int i = 0; i < shaiXuanList1.size(); i++) {
                    if (i == position) {
                        shaiXuanList1.get(i).setGbselect("1");
                    } else {
                        shaiXuanList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(shaiXuanList1);
            }
        });
        // tv_money1 clears the bound and tv_money2 to tv_money6 set codes "1" to "5". Each
        // listener repaints all six buttons, so exactly one looks selected after any tap.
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
        // Reset restores the setData defaults: no opt_type, no amount bound, "全部" selected and
        // tv_money1 lit. It does not reload; the list changes only after confirm.
        tv_clear_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type1 = "";
                amountNeed = "";
                for (int i = 0; i < shaiXuanList1.size(); i++) {
                    if (i == 0) {
                        shaiXuanList1.get(i).setGbselect("1");
                    } else {
                        shaiXuanList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(shaiXuanList1);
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

        // Confirm closes the popup and reloads with the fields as edited. Closing the popup any
        // other way keeps the edits too, and they then apply to the next reload from search or
        // sort.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                handler.sendEmptyMessage(101);
                loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            }
        });

        // Drop-down directly under tv_swish.
        popupWindow.showAsDropDown(tv_swish, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Opens the list screen for the numeric pcode, passing bundle u after writing the number back
     * into "pcode", e.g. 108100 is stored as "108100". The branch compares two string literals to
     * pick one of two code tables; a code missing from the chosen table opens nothing, and 107600
     * maps to different screens in the two tables.
     */
    private void showWhich(int fType, Bundle u) {
        u.putString("pcode", fType + "");
        if ("http://test-api.example/".equals("http://api.example/")) {
            switch (fType) {
                case 106700:
                    enterPage(CreativeAndPromotionActivity.class, u);
                    break;
                case 107600:
                    enterPage(ProfessionalExperienceListActivity.class, u);
                    break;
                case 107000:
                    enterPage(ProfessionalGrowthListActivity.class, u);
                    break;
                case 106800:
                    enterPage(OrganizationExecuteListActivity.class, u);
                    break;
                case 107100:
                    enterPage(Business_Wares.class, u);
                    break;
                case 107200:
                    enterPage(KnowledgeShiJianListActivity.class, u);
                    break;
                case 107300:
                    enterPage(PindezhunPinLeiListActivity.class, u);
                    break;
                case 106900:
                    enterPage(PublicWelfareNengGoListActivity.class, u);
                    break;
                case 107700:
                    enterPage(OrganizationExecuteListActivity.class, u);
                    break;
            }
        } else {
            switch (fType) {
                case 107600:
                    enterPage(OrganizationExecuteListActivity.class, u);
                    break;
                case 107800:
                    enterPage(CreativeAndPromotionActivity.class, u);
                    break;
                case 107900:
                    enterPage(ProfessionalGrowthListActivity.class, u);
                    break;
                case 108000:
                    enterPage(PublicWelfareNengGoListActivity.class, u);
                    break;
                case 108100:
                    enterPage(Business_Wares.class, u);
                    break;
                case 108200:
                    enterPage(KnowledgeShiJianListActivity.class, u);
                    break;
                case 108300:
                    enterPage(PindezhunPinLeiListActivity.class, u);
                    break;
                case 108500:
                    enterPage(ProfessionalExperienceListActivity.class, u);
                    break;
                case 108600:
                    enterPage(OrganizationExecuteListActivity.class, u);
                    break;
            }
        }
    }

    /**
     * Drops every pending message so a queued dialog, refresh or reply message does not run
     * against this fragment's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
