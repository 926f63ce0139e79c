/*
 * Lets the user turn study credits into a cash withdrawal. It reads the credit balance, the
 * credits-per-unit rate, the daily limit and what has already been withdrawn from the "initValues"
 * bundle, then checks the amount the user types against them before sending a GET request. The
 * text watcher keeps the amount to at most two decimals and turns the confirm button on or off.
 * The confirm click runs the checks, sets operateLimitFlag and calls loadData. The HTTP callback
 * posts the response to the handler, which calls resultHandle to close the dialog, clear the flag
 * and update the local counters. takeOutFlag, chosen through the two checkboxes, is read by both
 * the checks and the request.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * @描述: 我的学分转出  页面
 */
public class MyCenterScoreTurnOutActivity extends BaseBackActivity {

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.tv_all_take)
    private TextView tv_all_take;
    @ViewInject(R.id.tv_regulation)
    private TextView tv_regulation;

    @ViewInject(R.id.cb_rule_now)
    private CheckBox cb_rule_now;
    @ViewInject(R.id.ll_rule_now)
    private LinearLayout ll_rule_now;
    @ViewInject(R.id.tv_rule_now)
    private TextView tv_rule_now;
    @ViewInject(R.id.cb_rule_wait)
    private CheckBox cb_rule_wait;
    @ViewInject(R.id.ll_rule_wait)
    private LinearLayout ll_rule_wait;
    @ViewInject(R.id.tv_rule_wait)
    private TextView tv_rule_wait;

    private double todaymoney; //今日已提现金额
    private double todaymoney7; //七天内已提现次数  > 0 不能提现

    @ViewInject(R.id.btn_take_sure)
    private Button btn_take_sure;

    /**
     * Response map that the HTTP callback hands over through the handler; resultHandle reads its
     * "code" entry.
     */
    private Map<String, Object> result;
    private DialogLoad progressDialog;

    private String takeOutFlag; //到账形式  1 立即到账 ; 2 预计7天内到账
    private String surplusscore; //可转出学分分
    private String integral; //学分=人民币（兑换比例）
    private String integralLimit; //每日提现上限
    private String price;
    /**
     * Integer forms of integralLimit and integral, parsed in setData; the limit is compared with
     * amounts, and the rate times an amount gives the credits that amount costs.
     */
    private int integralLimit_int;
    private int integral_int;
    /**
     * Credit balance; it is lowered here after each successful transfer, so later checks see the
     * new value without a reload.
     */
    private double allScore;
    /**
     * Set when a transfer attempt starts and cleared on every rejection and in resultHandle, so
     * taps while a request is pending are ignored.
     */
    private boolean operateLimitFlag = false;

    public static final String TAG = "MyCenterScoreTurnOutActivity";
    /**
     * Value of msg.what that carries the response; it must differ from 101 and 102, which show and
     * hide the dialog.
     */
    public static final int REQUEST_SCORE_TO_SCHOLARSHIP_HANDLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_center_score_turn_out);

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
            tv_title.setText("转出");
            progressDialog = new DialogLoad(context);

            // Each key is optional, and a missing key leaves its field at the default; for
            // example, with no "integral" the rate stays 0.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("surplusscore")) {
                    surplusscore = bundle.getString("surplusscore");
                    allScore = StringUtils.toDouble(surplusscore);
                }
                if (bundle.containsKey("integral")) {
                    integral = bundle.getString("integral");
                    integral_int = StringUtils.toInt(integral);
                }
                if (bundle.containsKey("integralLimit")) {
                    integralLimit = bundle.getString("integralLimit");
                    integralLimit_int = StringUtils.toInt(integralLimit);
                }
                if (bundle.containsKey("todaymoney")) {
                    todaymoney = bundle.getDouble("todaymoney");
                }
                if (bundle.containsKey("todaymoney7")) {
                    todaymoney7 = bundle.getDouble("todaymoney7");
                }
            }

            // Immediate payout is the default and the checkboxes start out matching it; confirm
            // stays unclickable until text is entered.
            takeOutFlag = "1";
            cb_rule_now.setChecked(true);
            cb_rule_wait.setChecked(false);
            btn_take_sure.setClickable(false);

            //可局部高亮显示TextView内容
            tv_rule_now.setText(Html.fromHtml("<font color='#666666'>预计</font><font color='red'>1天内</font><font color='#666666'>到账，每日限额50元</font>"));
            tv_rule_wait.setText(Html.fromHtml("<font color='#666666'>预计</font><font color='red'>7天内</font><font color='#666666'>到账，无限额</font>"));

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
                    MyCenterScoreTurnOutActivity.this.finish();
                }
            });

            et_input.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cuts the fraction to two digits: for "12.345" the dot is at index 2, and 6 -
                    // 1 - 2 = 3 > 2, so it becomes "12.34" with the cursor at the end. setText
                    // re-runs the watcher on the shortened text, which then passes.
                    if (s.toString().contains(".")) {

                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_input.setText(s);
                            et_input.setSelection(s.length());
                        }
                    }

                    // A lone "." is rewritten to "0." with the cursor placed after it at position
                    // 2.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_input.setText(s);
                        et_input.setSelection(2);
                    }
                    // A leading zero may be followed only by a dot: "05" is cut back to "0", while
                    // "0.5" is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_input.setText(s.subSequence(0, 1));
                            et_input.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The confirm button has the active background and is clickable only while the
                    // field is non-empty.
                    if (StringUtils.isNotEmpty(et_input.getText().toString())) {
                        btn_take_sure.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity);
                        btn_take_sure.setClickable(true);
                    } else {
                        btn_take_sure.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity1);
                        btn_take_sure.setClickable(false);
                    }
                }
            });

            tv_all_take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick()) {
                        return;
                    }
                    // Fractional credits are dropped before the integer division, which rounds
                    // down: a balance of 250.7 at rate 100 gives 250 / 100 = 2. A result of 0
                    // shows a message and leaves the field unchanged.
                    int allScoreInt = (int) allScore;
                    int allTake = allScoreInt / integral_int;
                    LogUtil.i(TAG, "全部取出：" + allTake);
                    if (allTake > 0) {
                        et_input.setText("" + allTake);
                    } else {
                        Tools.showInfo(context, "没有足够的学币");
                    }
                }
            });

            tv_regulation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick()) {
                        return;
                    }
                    enterPage(MyScoreCenterTakeIntroduceActivity.class);
                }
            });

            // The two checkboxes behave as a radio pair: each click sets takeOutFlag and forces
            // the other one off, and clicking the checked one leaves it checked.
            cb_rule_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeOutFlag = "1";
                    cb_rule_now.setChecked(true);
                    cb_rule_wait.setChecked(false);
                }
            });

            cb_rule_wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeOutFlag = "2";
                    cb_rule_now.setChecked(false);
                    cb_rule_wait.setChecked(true);
                }
            });

            btn_take_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick()) {
                        return;
                    }

                    if (operateLimitFlag) {
                        return;
                    }

                    // Set before validation, so every rejecting branch below must clear it again,
                    // or the button stays dead.
                    operateLimitFlag = true;

                    price = et_input.getText().toString();

                    double price1 = StringUtils.toDouble(price);

                    // Checks run in order and the first failure wins: empty, below 1, cost above
                    // balance, then for immediate mode today's total already above the limit or
                    // the amount itself above it, and for 7-day mode any earlier withdrawal.
                    // Example: amount 3 at rate 100 costs 300 credits and is rejected with a
                    // balance of 299.
                    if (StringUtils.isEmpty(price)) {
                        Tools.showInfo(context, "请输入转出金额");
                        operateLimitFlag = false;
                        return;
                    } else if (StringUtils.toDouble(price) < 1) {
                        Tools.showInfo(context, "转出金额不得低于1元！");
                        operateLimitFlag = false;
                        return;
                    } else if (integral_int * price1 > allScore) {
                        Tools.showInfo(context, "您所拥有的学币不足，详细请查看说明");
                        operateLimitFlag = false;
                        return;
                    } else if ("1".equals(takeOutFlag) && todaymoney > integralLimit_int) { //提现超限制
                        Tools.showInfo(context, "提现金额超出限制！");
                        operateLimitFlag = false;
                        return;
                    } else if ("1".equals(takeOutFlag) && StringUtils.toDouble(price) > integralLimit_int) {
                        Tools.showInfo(context, "提现金额超出限制！");
                        operateLimitFlag = false;
                        return;
                    } else if ("2".equals(takeOutFlag) && todaymoney7 > 0) {
                        Tools.showInfo(context, "7天内到账每天只能提现一次！");
                        operateLimitFlag = false;
                        return;
                    }

                    // All checks passed; the flag stays set until resultHandle clears it.
                    loadData(REQUEST_SCORE_TO_SCHOLARSHIP_HANDLE);

                }
            });

        } catch (Exception e) {

            ExceptionUtil.handle(e);
        }

    }

    /**
     * Only REQUEST_SCORE_TO_SCHOLARSHIP_HANDLE is handled. It shows the dialog through message
     * 101, then sends a GET whose response reaches the handler under that same flag.
     */
    private void loadData(int flag) {
        // A new client is made for each call, with its cache expiry set to 2000 ms.
        HttpUtils http = new HttpUtils();
        switch (flag) {
            case REQUEST_SCORE_TO_SCHOLARSHIP_HANDLE:
                handler.sendEmptyMessage(101);
                http.configCurrentHttpCacheExpiry(2000);
                RequestParams params3 = RequestUtils.getRequestParams();
                params3.addQueryStringParameter("ucode", biz.getUcode());
                params3.addQueryStringParameter("fromapp", "1");
                // The amount sent is the raw typed text rather than the parsed number;
                // isimmediately carries the current takeOutFlag.
                params3.addQueryStringParameter("amount", price);
                params3.addQueryStringParameter("isimmediately", takeOutFlag); //提现到账形式:1=当日到账,2=预计7天内到账
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_SCORE_TO_SCHOLARSHIP_URL, params3,
                        new MyHttpRequestCallBack(handler, REQUEST_SCORE_TO_SCHOLARSHIP_HANDLE));
                break;
            default:
                break;
        }
    }
    /**
     * Called on the main thread from the handler. It hides the dialog through 102 and clears the
     * flag first, so both happen whatever the response. A null result means a network problem,
     * "200" is success, "703" and "704" are limit messages, and anything else is a generic
     * failure.
     */
    protected void resultHandle() {
        try {
            handler.sendEmptyMessage(102);

            operateLimitFlag = false;

            if (result == null || "".equals(result)) {
                Tools.showInfo(context, "请检查网络");
            } else {
                if ("200".equals(result.get("code"))) {
                    Tools.showInfo(context, "转出成功");
                    // Local state is updated to match the transfer: amount 2.5 at rate 100 takes
                    // 250 from allScore. Immediate mode adds 2.5 to todaymoney, and 7-day mode
                    // adds one to todaymoney7, so the next confirm sees the new limits.
                    allScore = allScore - StringUtils.toDouble(price)* integral_int;
                    et_input.setText("");

                    if ("1".equals(takeOutFlag)) {
                        todaymoney = todaymoney + StringUtils.toDouble(price);
                    }
                    if ("2".equals(takeOutFlag)) {
                        todaymoney7 = todaymoney7 + 1;
                    }

                    // Result code 4102 tells the starting activity that a transfer happened, and
                    // the broadcast tells any receiver listening for that action.
                    setResult(4102);
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.change_abletab.action_my_score_to_scholarship_ok");
                    sendBroadcast(intent);

                } else if ("703".equals(result.get("code"))) {
                    Tools.showInfo(context, "提现次数已达上限！");
                } else if ("704".equals(result.get("code"))) {
                    Tools.showInfo(context, "提现金额超出限制！");
                } else {
                    Tools.showInfo(context, "转出失败");
                }
            }
        } catch (Exception e) {

            ExceptionUtil.handle(e);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * tied to the main thread's looper and its messages run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 101:
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                        break;
                    case 102:
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;
                    case REQUEST_SCORE_TO_SCHOLARSHIP_HANDLE:
                        // The cast assumes msg.obj is a Map; any other object throws
                        // ClassCastException, which the catch below passes to ExceptionUtil.
                        result = (Map<String, Object>) msg.obj;
                        if(result != null)
                            LogUtil.i(TAG, "result" + result.toString());
                        resultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

                ExceptionUtil.handle(e);
            }
        }
    };
}
