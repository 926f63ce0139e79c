/*
 * Shows one scholarship coupon, lists the conditions for redeeming it, and lets the user redeem
 * it. The coupon id and its use state come from the "initValues" intent bundle. setData fires the
 * detail request, and the handler routes the reply to handlerCouponDetailResult. That method fills
 * coupon, builds the requirement rows through initCouponList and refreshes the header through
 * showView. Tapping the exchange label checks the rows and fires the exchange request, whose reply
 * goes to handleExchangeCouponResult. The fields usestate, coupon and requements are shared across
 * these steps, so the detail reply must arrive before an exchange is possible.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.CouponRequirement;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponDetailActivity extends BaseBackActivity {

    private static final String TAG = "CouponDetailActivity";

    /**
     * Coupon id read from the intent bundle and sent as the couponsid parameter of both requests.
     */
    private String couponsid;

    /**
     * Use-state code from the intent bundle. "1" is the only value that enables redemption, "2"
     * and "3" grey out the coupon, and "3" is also set locally after a successful exchange.
     */
    private String usestate;

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.rl_coupon)
    private RelativeLayout rl_coupon;
    @ViewInject(R.id.tv_coupon_title)
    private TextView tv_coupon_title;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_deadline)
    private TextView tv_deadline;
    @ViewInject(R.id.tv_exchange)
    private TextView tv_exchange;
    @ViewInject(R.id.lv_requirement)
    private NoScrollListView lv_requirement;

    /**
     * These flags both select the request in loadData and come back as msg.what in handler, so
     * each pair must stay equal and distinct.
     */
    private static final int REQUEST_COUPON_DETAIL_HANDLER = 1;
    private static final int REQUEST_EXCHANGE_COUPON = 2;

    /**
     * The adapter keeps this same list object, so rows added here appear after
     * notifyDataSetChanged without passing a new list.
     */
    private List<CouponRequirement> requements = new ArrayList<CouponRequirement>();

    private RequementAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        init();
        // Besides filling the views, setData starts the detail request, so it must run after the
        // layout is set.
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        try {
            tv_title.setText("奖学金券详情");
            // If the bundle or a key is missing, the field stays null; "1".equals(null) is false,
            // so no label branch below applies and the click handler does nothing.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("couponsid")) {
                    couponsid = bundle.getString("couponsid");
                }
                if (bundle.containsKey("usestate")) {
                    usestate = bundle.getString("usestate");
                }
            }
            // Labels are applied from the intent state at once, before the network reply, and
            // showView applies the same mapping again once details load.
            if ("1".equals(usestate)) {
                tv_exchange.setText("兑换");
            } else if ("2".equals(usestate)) {
                tv_exchange.setText("兑换");
                rl_coupon.setBackgroundResource(R.drawable.icon_coupon_gray_bg);
            } else if ("3".equals(usestate)) {
                tv_exchange.setText("已兑换");
                rl_coupon.setBackgroundResource(R.drawable.icon_coupon_gray_bg);
            }

            // Created empty here; rows are filled only once the detail reply is handled.
            adapter = new RequementAdapter(requements);
            lv_requirement.setAdapter(adapter);

            loadData(REQUEST_COUPON_DETAIL_HANDLER);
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

            tv_exchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps in any state other than "1" are ignored, including after a successful
                    // exchange, which sets "3".
                    if ("1".equals(usestate)) {
                        boolean ok = true;
                        // Every row must be in state "2" (met). With no rows at all, ok stays true
                        // and the exchange request is sent.
                        for (CouponRequirement couponRequirement : requements) {
                            if (!"2".equals(couponRequirement.getState())) {
                                ok = false;
                                break;
                            }
                        }
                        if (ok) {
                            loadData(REQUEST_EXCHANGE_COUPON);
                        } else {
                            Tools.showInfo(context, "主银，您还没有达到兑换条件哦！快去完成下面的任务，兑换奖学金吧！");
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        try {
            // A new HttpUtils is created per call, and RequestUtils supplies the shared base
            // parameters.
            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_COUPON_DETAIL_HANDLER:
                    // Both requests send the same ucode and couponsid; only the URL and the flag
                    // handed to the callback differ.
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("couponsid", couponsid);
                    // The callback gets handler plus the flag, and the handler switch uses that
                    // flag to pick the result method.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/coupons/findCouponsDetail.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_COUPON_DETAIL_HANDLER));
                    break;
                case REQUEST_EXCHANGE_COUPON:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("couponsid", couponsid);
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/coupons/updateCouponsMember.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_EXCHANGE_COUPON));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Coupon coupon;

    private Map<String, Object> couponDetailResult;

    private void handlerCouponDetailResult() {
        try {
            // The code must be the String "1"; an answer carrying the number 1 would not match
            // equals and nothing is shown.
            if (couponDetailResult != null && !"".equals(couponDetailResult)) {
                if ("1".equals(couponDetailResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) couponDetailResult.get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("Rows");
                    // Only the first row is used; an empty Rows list throws and ends in
                    // ExceptionUtil.handle, leaving coupon unset.
                    Map<String, Object> couponMap = rows.get(0);
                    coupon = new Coupon();
                    coupon.setId(StringUtils.toString(couponMap.get("id")));
                    // The int cast truncates: if toFloat gives 50.8, the price becomes "50". Every
                    // numeric field below is treated the same way.
                    coupon.setPrice("" + (int) StringUtils.toFloat(couponMap.get("amount")));
                    coupon.setName(StringUtils.toString(couponMap.get("name")));
                    coupon.setEndtime(StringUtils.toString(couponMap.get("endtime")));
                    coupon.setStarttime(StringUtils.toString(couponMap.get("starttime")));

                    // The m-prefixed values are the member's progress, which initCouponList
                    // compares with the thresholds: mtcount with tournament_num, mgcount with
                    // guanka_num, mtallscore with score, and mave_score with average_score.
                    coupon.setMgcount("" + (int) StringUtils.toFloat(couponMap.get("mgcount")));
                    coupon.setMtallscore("" + (int) StringUtils.toFloat(couponMap.get("mtallscore")));
                    coupon.setMave_score("" + (int) StringUtils.toFloat(couponMap.get("mave_score")));
                    coupon.setMtcount("" + (int) StringUtils.toFloat(couponMap.get("mtcount")));

                    coupon.setTournament_num("" + (int) StringUtils.toFloat(couponMap.get("tournament_num")));
                    coupon.setGuanka_num("" + (int) StringUtils.toFloat(couponMap.get("guanka_num")));
                    coupon.setScore("" + (int) StringUtils.toFloat(couponMap.get("score")));
                    coupon.setAverage_score("" + (int) StringUtils.toFloat(couponMap.get("average_score")));

                    coupon.setCategoryname(StringUtils.toString(couponMap.get("categoryname")));
                    coupon.setCategorypcode(StringUtils.toString(couponMap.get("categorypcode")));

                    // The rows are built before the header is refreshed; both run only when the
                    // reply code is "1".
                    initCouponList();
                    showView();

                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Appends one row per non-zero threshold, so a coupon with all thresholds at zero gets no
     * rows. A row gets state "1" while progress is below its threshold and "2" once progress
     * reaches it.
     */
    private void initCouponList() {
        CouponRequirement masterTitleToBorder;
        if (StringUtils.toInt(coupon.getTournament_num()) != 0) {
            masterTitleToBorder = new CouponRequirement();
            masterTitleToBorder.setContent("必须挑战" + coupon.getTournament_num() + "个能力大赛");
            // Example: tournament_num "3" and mtcount "2" gives 2 < 3, so the row is state "1" and
            // shows the go link. mtcount "3" gives "2", because equal progress counts as met.
            if (StringUtils.toInt(coupon.getMtcount()) < StringUtils.toInt(coupon.getTournament_num())) {
                masterTitleToBorder.setState("1");
            } else {
                masterTitleToBorder.setState("2");
            }
            requements.add(masterTitleToBorder);
        }

        if (StringUtils.toInt(coupon.getGuanka_num()) != 0) {
            masterTitleToBorder = new CouponRequirement();
            masterTitleToBorder.setContent("必须挑战" + coupon.getGuanka_num() + "个关卡");
            if (StringUtils.toInt(coupon.getMgcount()) < StringUtils.toInt(coupon.getGuanka_num())) {
                masterTitleToBorder.setState("1");
            } else {
                masterTitleToBorder.setState("2");
            }
            requements.add(masterTitleToBorder);
        }

        if (StringUtils.toInt(coupon.getScore()) != 0) {
            LogUtil.i(TAG, "StringUtils.toInt(coupon.getMtallscore()) :" + StringUtils.toInt(coupon.getMtallscore())
                    + ",StringUtils.toInt(coupon.getScore())" + StringUtils.toInt(coupon.getScore()));
            masterTitleToBorder = new CouponRequirement();
            masterTitleToBorder.setContent("必须获得总得分" + coupon.getScore() + "分");
            if (StringUtils.toInt(coupon.getMtallscore()) < StringUtils.toInt(coupon.getScore())) {
                masterTitleToBorder.setState("1");
            } else {
                masterTitleToBorder.setState("2");
            }
            requements.add(masterTitleToBorder);
        }

        if (StringUtils.toInt(coupon.getAverage_score()) != 0) {
            masterTitleToBorder = new CouponRequirement();
            masterTitleToBorder.setContent("必须获得平均分" + coupon.getAverage_score() + "分");
            if (StringUtils.toInt(coupon.getMave_score()) < StringUtils.toInt(coupon.getAverage_score())) {
                masterTitleToBorder.setState("1");
            } else {
                masterTitleToBorder.setState("2");
            }
            requements.add(masterTitleToBorder);
        }
        
        // When the coupon is not redeemable, every row is forced to "0" so the adapter hides its
        // link; this runs after the comparisons and overrides their result.
        if (!"1".equals(usestate)) {
            for (CouponRequirement couponRequirement : requements) {
                couponRequirement.setState("0");
            }
        }

        // A single refresh after all rows are appended and their states are final.
        adapter.notifyDataSetChanged();
    }

    private void showView() {
        try {
            tv_coupon_title.setText(coupon.getName());
            tv_money.setText("￥" + coupon.getPrice());
            // Start and end times are formatted by StringUtils.serviceTimeToRegular and joined
            // with a dash.
            tv_deadline.setText("使用期限 " + StringUtils.serviceTimeToRegular(coupon.getStarttime()) + "-"
                    + StringUtils.serviceTimeToRegular(coupon.getEndtime()));
            // Same mapping as in setData, applied after the reply so the labels match usestate at
            // that moment.
            if ("1".equals(usestate)) {
                tv_exchange.setText("兑换");
            } else if ("2".equals(usestate)) {
                tv_exchange.setText("兑换");
                rl_coupon.setBackgroundResource(R.drawable.icon_coupon_gray_bg);
            } else if ("3".equals(usestate)) {
                tv_exchange.setText("已兑换");
                rl_coupon.setBackgroundResource(R.drawable.icon_coupon_gray_bg);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Map<String, Object> exchangeCouponResult;

    private void handleExchangeCouponResult() {
        try {
            if (exchangeCouponResult != null && !"".equals(exchangeCouponResult)) {
                if ("1".equals(exchangeCouponResult.get("code"))) {
                    // Uses coupon.getPrice(), which is set only by an earlier successful detail
                    // reply.
                    Tools.showInfo(context, "主银，您已成功兑换" + coupon.getPrice() + "元奖学金，快去我的奖学金查看吧！");
                    // Setting "3" makes the exchange click handler ignore further taps, so the
                    // exchange request is not sent again from this screen.
                    usestate = "3";
                    tv_exchange.setText("已兑换");
                    rl_coupon.setBackgroundResource(R.drawable.icon_coupon_gray_bg);
                    // Rows go to "0" so the go links disappear once the coupon is redeemed.
                    for (CouponRequirement item : requements) {
                        item.setState("0");
                        adapter.notifyDataSetChanged();
                    }
                    // Broadcasts the "cn.melnotec.traindd.biggameclubs.updata" action so any
                    // registered receivers can refresh after the exchange.
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.biggameclubs.updata");
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Created as an activity field, so it is bound to the main thread's looper and the result
     * methods run where views may be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_COUPON_DETAIL_HANDLER:
                    // msg.obj is cast unchecked to a Map. A null result skips only the log; the
                    // handler method then finds it null and does nothing.
                    couponDetailResult = (Map<String, Object>) msg.obj;
                    if (couponDetailResult != null) {
                        LogUtil.i(TAG, couponDetailResult.toString());
                    }
                    handlerCouponDetailResult();
                    break;
                case REQUEST_EXCHANGE_COUPON:
                    exchangeCouponResult = (Map<String, Object>) msg.obj;
                    if (exchangeCouponResult != null) {
                        LogUtil.i(TAG, exchangeCouponResult.toString());
                    }
                    handleExchangeCouponResult();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders one numbered line per requirement, plus a link whose visibility and text follow the
     * row state.
     */
    class RequementAdapter extends BaseAdapter {
        private List<CouponRequirement> list;

        public RequementAdapter(List<CouponRequirement> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The inflated row is reused through the ViewHolder stored in its tag, so findViewById
            // runs once per row view.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.view_item_requement, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the activity's requements rather than list; both point to the same object.
            final CouponRequirement requirement = requements.get(position);
            // Rows are numbered from 1, e.g. position 0 shows as "1、" followed by the content.
            holder.tv_requirement.setText((position + 1) + "、" + requirement.getContent() + "；");
            // "0" uses INVISIBLE, so the link keeps its space and rows stay aligned.
            if ("0".equals(requirement.getState())) {
                holder.tv_go.setVisibility(View.INVISIBLE);
            } else if ("1".equals(requirement.getState())) {
                holder.tv_go.setVisibility(View.VISIBLE);
                holder.tv_go.setText(Html.fromHtml("<u>前去完成</u>"));
            } else if ("2".equals(requirement.getState())) {
                holder.tv_go.setVisibility(View.VISIBLE);
                holder.tv_go.setText(Html.fromHtml("<u>已完成</u>"));
            }
            // The listener is set on every bind because a recycled view must act for its current
            // row, not for the row it showed before.
            holder.tv_go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only unmet rows ("1") open BigGameRecommedListActivity, passing the coupon's
                    // categorypcode.
                    if ("1".equals(requirement.getState())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("categorypcode", coupon.getCategorypcode());
                        enterPage(BigGameRecommedListActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView tv_requirement;
            public TextView tv_go;

            public ViewHolder(View view) {
                tv_requirement = (TextView) view.findViewById(R.id.tv_requirement);
                tv_go = (TextView) view.findViewById(R.id.tv_go);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
