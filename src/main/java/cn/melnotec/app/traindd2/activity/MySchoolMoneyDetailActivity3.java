/*
 * Shows the user's scholarship screen: a total amount, up to four coupons and four task reward
 * rows. When the screen is created it registers a broadcast receiver and sends four GET requests.
 * Each reply comes back through a MyHttpRequestCallBack that holds the handler and a request code.
 * The handler stores the reply map in a field and calls the matching method that fills the views.
 * Coming back from the withdraw screen reloads the total, the update broadcast reloads the coupons
 * and the total, and onDestroy unregisters the receiver.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySchoolMoneyDetailActivity3 extends BaseBackActivity {

    protected static final String TAG = "MySchoolMoneyDetailActivity";

    /**
     * Each request code is used three ways: as the case key in loadData, as the code given to
     * MyHttpRequestCallBack, and as the Message.what the handler switches on. The four values must
     * stay distinct or replies would be sent to the wrong method.
     */
    private static final int REQUEST_MY_REWARD_HANDLE = 1;
    private static final int REQUEST_SPEND_RESULT_HANDLE = 2;
    private static final int REQUEST_COUPON_MONEY = 3;
    private static final int REQUEST_SCOLLER_TASK = 4;

    /**
     * Holds the last raw reply for the total. Each reply overwrites it, and myMessageResultHandle
     * reads this field rather than taking a parameter.
     */
    private Map<String, Object> myMessageResult;

    /**
     * Holds the last raw coupon reply, which myCouPonListHandle reads.
     */
    private Map<String, Object> myCouponList;

    /**
     * Holds the last raw task-status reply, which myScollerTaskHandler reads.
     */
    private Map<String, Object> scollerTask;

    @ViewInject(R.id.tv_total)
    private TextView tv_total;

    @ViewInject(R.id.tv_scholarship_more_coupon)
    private TextView tv_scholarship_more;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.tv_timoney)
    private TextView tv_timoney;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.tv_first_coupon_money)
    private TextView tv_first_coupon_money;

    @ViewInject(R.id.tv_first_coupon_descrip)
    private TextView tv_first_coupon_descrip;

    @ViewInject(R.id.tv_first_coupon_date)
    private TextView tv_first_coupon_date;

    @ViewInject(R.id.tv_second_coupon_money)
    private TextView tv_second_coupon_money;

    @ViewInject(R.id.tv_second_coupon_descrip)
    private TextView tv_second_coupon_descrip;

    @ViewInject(R.id.tv_second_coupon_date)
    private TextView tv_second_coupon_date;

    @ViewInject(R.id.tv_thrid_coupon_money)
    private TextView tv_thrid_coupon_money;

    @ViewInject(R.id.tv_thrid_coupon_descrip)
    private TextView tv_thrid_coupon_descrip;

    @ViewInject(R.id.tv_thrid_coupon_date)
    private TextView tv_thrid_coupon_date;

    @ViewInject(R.id.tv_four_coupon_money)
    private TextView tv_four_coupon_money;

    @ViewInject(R.id.tv_four_coupon_descrip)
    private TextView tv_four_coupon_descrip;

    @ViewInject(R.id.tv_four_coupon_date)
    private TextView tv_four_coupon_date;

    @ViewInject(R.id.rl_first_coupon)
    private RelativeLayout rl_first_coupon;

    @ViewInject(R.id.rl_second_coupon)
    private RelativeLayout rl_second_coupon;

    @ViewInject(R.id.rl_thrid_coupon)
    private RelativeLayout rl_thrid_coupon;

    @ViewInject(R.id.rl_four_coupon)
    private RelativeLayout rl_four_coupon;

    @ViewInject(R.id.tv_reward_cansay_money)
    private TextView tv_reward_cansay_money;

    @ViewInject(R.id.tv_reward_cansay_money1)
    private TextView tv_reward_cansay_money1;

    @ViewInject(R.id.iv_reward_cansay_one)
    private ImageView iv_reward_cansay_one;

    @ViewInject(R.id.tv_reward_grade_money)
    private TextView tv_reward_grade_money;

    @ViewInject(R.id.tv_reward_grade_money1)
    private TextView tv_reward_grade_money1;

    @ViewInject(R.id.iv_reward_grade_one)
    private ImageView iv_reward_grade_one;

    @ViewInject(R.id.tv_reward_topic_money)
    private TextView tv_reward_topic_money;

    @ViewInject(R.id.tv_reward_topic_money1)
    private TextView tv_reward_topic_money1;

    @ViewInject(R.id.iv_reward_topic_one)
    private ImageView iv_reward_topic_one;

    @ViewInject(R.id.tv_reward_game_money)
    private TextView tv_reward_game_money;

    @ViewInject(R.id.tv_reward_game_money1)
    private TextView tv_reward_game_money1;

    @ViewInject(R.id.iv_reward_game_one)
    private ImageView iv_reward_game_one;

    /**
     * Container for the task reward rows. setData only logs its child count, and the four rows are
     * reached through their own injected views.
     */
    @ViewInject(R.id.lin_reward_scholler_list)
    LinearLayout lin_all_task;

    /**
     * Created in setData before any request is sent, because myCouPonListHandle adds to it without
     * a null check. Each successful coupon reply clears and refills it, and showCouPonNumber reads
     * at most its first four entries.
     */
    private List<Coupon> couponList;
    /**
     * Total formatted with the pattern "#.##": 12.5 gives "12.5", 3.456 gives "3.46" and 20.0
     * gives "20". It stays null until the first successful total reply, and the withdraw button
     * sends it to TakeMoneyActivity.
     */
    private String moneyAll;

    private int spareCount;

    /**
     * The handler is created along with the activity, so handleMessage runs on the thread that
     * built it, which is the UI thread, and it can touch views directly. The catch sends any
     * ClassCastException or NullPointerException from a badly shaped reply to ExceptionUtil
     * instead of crashing the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_MY_REWARD_HANDLE:
                        // The field is set even when the reply is null. The method called next
                        // then shows the network-not-working message.
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null) {
                            LogUtil.i(TAG, "myResult" + myMessageResult.toString());
                        }
                        myMessageResultHandle();
                        break;
                    case REQUEST_COUPON_MONEY:
                        myCouponList = (Map<String, Object>) msg.obj;
                        if (myCouponList != null) {
                            LogUtil.i(TAG, "myCouponList" + myCouponList.toString());
                        }
                        myCouPonListHandle();
                        break;
                    case REQUEST_SCOLLER_TASK:
                        scollerTask = (Map<String, Object>) msg.obj;
                        if (scollerTask != null) {
                            LogUtil.i(TAG, "scollerTask" + scollerTask.toString());
                        }
                        myScollerTaskHandler();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout has to be in place before setData uses tvTitle and lin_all_task and
            // before addListeners uses the buttons, so this order matters.
            setContentView(R.layout.actvity_my_scholarship);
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
            tvTitle.setText("我的奖学金");
            // Must exist before the coupon reply can arrive, and that reply can come back any time
            // after the loadData call below.
            couponList = new ArrayList<Coupon>();

            // Listens for the update action that SDKReceiver handles. It is registered with the
            // base class context and unregistered in onDestroy.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("cn.melnotec.traindd.biggameclubs.updata");
            mReceiver = new SDKReceiver();
            context.registerReceiver(mReceiver, iFilter);
            // In order: the scholarship total, the cash record, the coupon list and the task list.
            loadData(REQUEST_MY_REWARD_HANDLE);
            loadData(REQUEST_SPEND_RESULT_HANDLE);
            loadData(REQUEST_COUPON_MONEY);
            loadData(REQUEST_SCOLLER_TASK);
            LogUtil.i("MySchoolMoneyDetailActivity", "lin_all_tags" + lin_all_task.getChildCount());
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载网络数据
     *
     * @param flag
     */
    private void loadData(int flag) {
        // A new HttpUtils is built for each request. With a five-second cache expiry, an identical
        // GET repeated within five seconds may be answered from the xUtils cache instead of the
        // network.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5 * 1000);
        switch (flag) {
            case REQUEST_MY_REWARD_HANDLE:
                RequestParams params2 = RequestUtils.getRequestParams();
                params2.addQueryStringParameter("ucode", biz.getUcode());
                // The total request always sends opttype "1", whatever the user type.
                params2.addQueryStringParameter("opttype", "1");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/members/findMemberscore.do",
                        params2,
                        new MyHttpRequestCallBack(handler, REQUEST_MY_REWARD_HANDLE));
                break;
            case REQUEST_SPEND_RESULT_HANDLE:
                RequestParams params1 = RequestUtils.getRequestParams();
                params1.addQueryStringParameter("ucode", biz.getUcode());
                // Only user type "3" sends opttype "1". Any other value, including null, sends
                // "0", so a user type of "2" gives opttype "0".
                if ("3".equals(biz.getUserType())) {
                    params1.addQueryStringParameter("opttype", "1");
                } else {
                    params1.addQueryStringParameter("opttype", "0");
                }
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/common/findMakecashRecord.do",
                        params1,
                        new MyHttpRequestCallBack(handler, REQUEST_SPEND_RESULT_HANDLE));
                break;
            case REQUEST_COUPON_MONEY:
                RequestParams params3 = RequestUtils.getRequestParams();
                params3.addQueryStringParameter("ucode", biz.getUcode());
                params3.addQueryStringParameter("mytype", "1");
                // Asks for the first page of four coupons, one for each of the four slots. A count
                // above four would reach the default branch of showCouPonNumber and leave every
                // slot hidden.
                params3.addQueryStringParameter("showCount", "4");
                params3.addQueryStringParameter("currentPage", "1");
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.MY_COUPON_URL,
                        params3,
                        new MyHttpRequestCallBack(handler, REQUEST_COUPON_MONEY));
                // Logs the full request URL with its query string so the call can be repeated by
                // hand.
                LogUtil.i(TAG, Tools.getRequstUrl(params3, RequestConstant.MY_COUPON_URL));
                break;
            case REQUEST_SCOLLER_TASK:
                RequestParams params4 = RequestUtils.getRequestParams();
                params4.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.FLAG_SCOLLER_TASk,
                        params4,
                        new MyHttpRequestCallBack(handler, REQUEST_SCOLLER_TASK));
                LogUtil.i(TAG, Tools.getRequstUrl(params4, RequestConstant.FLAG_SCOLLER_TASk));
                break;
            default:
                break;
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Opens the withdraw screen with request code 4099, which onActivityResult checks to
            // reload the total. When no total has loaded yet, "0" is sent in place of a null or
            // empty moneyAll.
            tv_timoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(moneyAll)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("total", moneyAll);
                        bundle.putString("frompage", "0");
                        enterPageForResult(TakeMoneyActivity.class, bundle, 4099);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("total", "0");
                        bundle.putString("frompage", "0");
                        enterPageForResult(TakeMoneyActivity.class, bundle, 4099);
                    }

                }
            });
            // Opens the full coupon list. This screen only shows the first four.
            tv_scholarship_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterPage(MyScholarTicketActivity.class);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理奖学金总额返回结果
     */
    protected void myMessageResultHandle() {
        try {
            if (myMessageResult != null && !"".equals(myMessageResult)) {
                // This endpoint reports success with code "1", while the coupon and task endpoints
                // use "200". Any other code leaves the total as it was and shows nothing.
                if ("1".equals(myMessageResult.get("code"))) {
                    // Expects data.Rows to be a list of maps. If data is missing, a
                    // NullPointerException is thrown and caught below. An empty Rows list skips
                    // the loop and leaves the total unchanged.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) myMessageResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        // The amount is always read from the first row. For example, an
                        // mtaskamount of 15.678 formats to "15.68" and shows as "￥15.68元".
                        double mtaskamount = StringUtils.toDouble(StringUtils.toString(list.get(0).get("mtaskamount")));
                        DecimalFormat df = new DecimalFormat("#.##");
                        moneyAll = df.format(mtaskamount);
                        tv_total.setText("￥" + moneyAll + "元");
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理奖学金列表返回的结果
     */
    protected void myCouPonListHandle() {
        try {
            if (myCouponList != null && !"".equals(myCouponList)) {
                if ("200".equals(myCouponList.get("code"))) {
                    // Clearing first means a reload triggered by the broadcast replaces the old
                    // entries instead of adding to them, so the count that showCouPonNumber
                    // switches on stays correct.
                    if (couponList != null && couponList.size() > 0) {
                        couponList.clear();
                    }
                    // Each entry is a map with upper-case keys NAME, STARTTIME, ENDTIME, AMOUNT
                    // and COUPONID.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) myCouponList.get("data")).get("myCouponList");
                    for (int x = 0; x < list.size(); x++) {
                        Map<String, Object> item = list.get(x);
                        Coupon cp = new Coupon();
                        cp.setName(StringUtils.toString(item.get("NAME")));
                        String endtTime = StringUtils.toString(item.get("ENDTIME"));
                        // The start and end times are stored already converted by
                        // serviceTimeToRegular.
                        cp.setEndtime(StringUtils.serviceTimeToRegular(endtTime));
                        String startTime = StringUtils.toString(item.get("STARTTIME"));
                        cp.setStarttime(StringUtils.serviceTimeToRegular(startTime));
                        // AMOUNT and COUPONID go through StringUtils.toInt before being stored as
                        // text. The id is later sent as "couponsid" to the detail screen.
                        cp.setPrice(StringUtils.toString(StringUtils.toInt(item.get("AMOUNT"))));
                        cp.setId(StringUtils.toString(StringUtils.toInt(item.get("COUPONID"))));
                        LogUtil.i(TAG, "aaaaaa" + cp.toString());
                        couponList.add(cp);
                    }
                    // The slots are bound only after the whole list has been rebuilt, and only on
                    // a "200" reply. On failure the slots keep whatever they showed before.
                    showCouPonNumber();
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理任务的接口列表
     */
    protected void myScollerTaskHandler() {
        try {
            if (scollerTask != null && !"".equals(scollerTask)) {
                if ("200".equals(scollerTask.get("code"))) {
                    // The data map holds four status and amount key pairs, one pair per reward
                    // row. The keys are read exactly as spelled here.
                    Map<String, Object> item = (Map<String, Object>) scollerTask.get("data");
                    if (item != null) {
                        String themestatuts = StringUtils.toString(item.get("themestauts"));
                        String themeamount = StringUtils.toString(item.get("themeamount"));
                        if (StringUtils.isNotEmpty(themestatuts)) {
                            // Only the first character of the status is checked, so "0" and "01"
                            // both take this branch. For this branch only the amount text is set.
                            if ("0".equals(themestatuts.substring(0, 1))) {
                                tv_reward_cansay_money.setText("+" + themeamount);
                            } else {
                                tv_reward_cansay_money.setText("+" + themeamount);
                                tv_reward_cansay_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reward_small_wallet, 0);
                                tv_reward_cansay_money.setTextColor(getResources().getColor(R.color.color_green_bg));
                                tv_reward_cansay_money1.setTextColor(getResources().getColor(R.color.color_green_bg));
                                iv_reward_cansay_one.setBackgroundResource(R.drawable.rewad_complete);
                            }
                        }

                        String reviewstauts = StringUtils.toString(item.get("reviewstauts"));
                        String taskamount = StringUtils.toString(item.get("taskamount"));
                        if (StringUtils.isNotEmpty(reviewstauts)) {
                            // Same rule for the second row: a leading "0" sets only the amount,
                            // and anything else also applies the complete styling.
                            if ("0".equals(reviewstauts.substring(0, 1))) {
                                tv_reward_grade_money.setText("+" + taskamount);
                            } else {
                                tv_reward_grade_money.setText("+" + taskamount);
                                tv_reward_grade_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reward_small_wallet, 0);
                                tv_reward_grade_money.setTextColor(getResources().getColor(R.color.color_green_bg));
                                tv_reward_grade_money1.setTextColor(getResources().getColor(R.color.color_green_bg));
                                iv_reward_grade_one.setBackgroundResource(R.drawable.rewad_complete);
                            }
                        }

                        String raidersstauts = StringUtils.toString(item.get("raidersstauts"));
                        String raidersamount = StringUtils.toString(item.get("raidersamount"));
                        if (StringUtils.isNotEmpty(raidersstauts)) {
                            // Same rule for the third row.
                            if ("0".equals(raidersstauts.substring(0, 1))) {
                                tv_reward_topic_money.setText("+" + raidersamount);
                            } else {
                                tv_reward_topic_money.setText("+" + raidersamount);
                                tv_reward_topic_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reward_small_wallet, 0);
                                tv_reward_topic_money.setTextColor(getResources().getColor(R.color.color_green_bg));
                                tv_reward_topic_money1.setTextColor(getResources().getColor(R.color.color_green_bg));
                                iv_reward_topic_one.setBackgroundResource(R.drawable.rewad_complete);
                            }
                        }

                        String challstauts = StringUtils.toString(item.get("challstauts"));
                        String chanllamount = StringUtils.toString(item.get("chanllamount"));
                        if (StringUtils.isNotEmpty(challstauts)) {
                            // Same rule for the fourth row.
                            if ("0".equals(challstauts.substring(0, 1))) {
                                tv_reward_game_money.setText("+" + chanllamount);
                            } else {
                                tv_reward_game_money.setText("+" + chanllamount);
                                tv_reward_game_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reward_small_wallet, 0);
                                tv_reward_game_money.setTextColor(getResources().getColor(R.color.color_green_bg));
                                tv_reward_game_money1.setTextColor(getResources().getColor(R.color.color_green_bg));
                                iv_reward_game_one.setBackgroundResource(R.drawable.rewad_complete);
                            }
                        }

                    }
                } else {
                    Tools.showInfo(context, "任务状态获取失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    public void showCouPonNumber() {
        int couponCount = couponList.size();
        // All four slots are hidden first so that a reload with fewer coupons hides slots that
        // were shown before. INVISIBLE keeps their space in the layout.
        rl_four_coupon.setVisibility(View.INVISIBLE);
        rl_thrid_coupon.setVisibility(View.INVISIBLE);
        rl_second_coupon.setVisibility(View.INVISIBLE);
        rl_first_coupon.setVisibility(View.INVISIBLE);
        // cases fall through so that every slot up to the coupon count is filled
        switch (couponCount) {
            // With two coupons, case 2 fills the second slot from index 1, falls into case 1 to
            // fill the first slot from index 0, then breaks, so slots three and four stay hidden.
            // A count of zero reaches default and leaves all four hidden.
            case 4:
                rl_four_coupon.setVisibility(View.VISIBLE);
                Coupon cp4 = couponList.get(3);
                String starttime4 = cp4.getStarttime();
                String endtime4 = cp4.getEndtime();
                // The date line reads "使用期限 start-end", built from the coupon's stored start and
                // end times.
                tv_four_coupon_date.setText("使用期限 " + StringUtils.serviceTimeToRegular(starttime4) + "-" + StringUtils.serviceTimeToRegular(endtime4));
                tv_four_coupon_descrip.setText(cp4.getName());
                tv_four_coupon_money.setText("￥" + cp4.getPrice());
                setCouponAddliseners(rl_four_coupon,cp4);
            case 3:
                rl_thrid_coupon.setVisibility(View.VISIBLE);
                Coupon cp3 = couponList.get(2);
                String starttime3 = cp3.getStarttime();
                String endtime3 = cp3.getEndtime();
                tv_thrid_coupon_date.setText("使用期限 " + StringUtils.serviceTimeToRegular(starttime3) + "-" + StringUtils.serviceTimeToRegular(endtime3));
                tv_thrid_coupon_descrip.setText(cp3.getName());
                tv_thrid_coupon_money.setText("￥" + cp3.getPrice());
                setCouponAddliseners(rl_thrid_coupon, cp3);
            case 2:
                rl_second_coupon.setVisibility(View.VISIBLE);
                Coupon cp2 = couponList.get(1);
                String starttime2 = cp2.getStarttime();
                String endtime2 = cp2.getEndtime();
                // The date views of slots two and one are also made non-focusable.
                tv_second_coupon_date.setFocusable(false);
                tv_second_coupon_date.setText("使用期限 " + StringUtils.serviceTimeToRegular(starttime2) + "-" + StringUtils.serviceTimeToRegular(endtime2));
                tv_second_coupon_descrip.setText(cp2.getName());
                tv_second_coupon_money.setText("￥" + cp2.getPrice());
                setCouponAddliseners(rl_second_coupon, cp2);
            case 1:
                rl_first_coupon.setVisibility(View.VISIBLE);
                Coupon cp = couponList.get(0);
                String starttime = cp.getStarttime();
                String endtime = cp.getEndtime();
                tv_first_coupon_date.setText("使用期限 " + StringUtils.serviceTimeToRegular(starttime) + "-" + StringUtils.serviceTimeToRegular(endtime));
                tv_first_coupon_descrip.setText(cp.getName());
                tv_first_coupon_money.setText("￥" + cp.getPrice());
                tv_first_coupon_date.setFocusable(false);
                setCouponAddliseners(rl_first_coupon, cp);
                break;
            default:
                break;
        }
    }

    /**
     * Called on every bind, so each call replaces the layout's earlier click listener with one
     * that holds the current coupon. The coupon is final because the anonymous listener captures
     * it.
     */
    private void setCouponAddliseners(RelativeLayout rl,final Coupon cp) {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("couponsid", cp.getId());
                // Opens the coupon detail with its id and a fixed usestate of "1".
                bundle.putString("usestate", "1");
                enterPage(CouponDetailActivity.class, bundle);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the withdraw screen reloads the total, whatever resultCode is. Coupons
        // and tasks are not reloaded here.
        if (requestCode == 4099) {
            loadData(REQUEST_MY_REWARD_HANDLE);
        }
    }


    /**
     * Created and registered in setData, and unregistered in onDestroy.
     */
    SDKReceiver mReceiver;

    /**
     * 监听数据更新广播，重新加载奖学金列表和总额
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // As a non-static inner class, the receiver can call the activity's loadData directly.
            if (intent.getAction().equals("cn.melnotec.traindd.biggameclubs.updata")) {
                // Coupons are requested before the total. Each reply arrives on its own handler
                // message, so they may finish in either order.
                loadData(REQUEST_COUPON_MONEY);
                loadData(REQUEST_MY_REWARD_HANDLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in setData, so broadcasts no longer trigger requests
        // once the activity is gone.
        unregisterReceiver(mReceiver);
    }

}
