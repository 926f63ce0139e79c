/*
 * Lets a club member request money from the club's funds. The amount and reason are checked on the
 * device, posted to the server, and the reply decides between the success page and an error toast.
 * The available funds and club id arrive through the "initValues" bundle. Submitting sets
 * operateLimitFlag, and both a failed check and the reply handler clear it, so a second submit is
 * refused while one is pending. handler shows and hides the load dialog through messages 101 and
 * 102, and it receives the server reply as message 1.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 社团经费申请页面
 */
public class ApplyTakeMoneyActivity extends BaseBackActivity {

    private static final String TAG = "ApplyTakeMoneyActivity";
    /**
     * Passed to MyHttpRequestCallBack and matched in handler.
     */
    private static final int REAULT_SUBMIT_COMMMIT_APPLY_HANDLE = 1;
    /**
     * 使用ViewInject注解，这样这个变量就会和xml中设置好的id进行绑定
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.et_input_money_please)
    private EditText et_input_money_please; // 输入提现的金额
    @ViewInject(R.id.et_input_money_reason)
    private EditText et_input_money_reason; // 输入提现的理由

    @ViewInject(R.id.et_input_money_go)
    private Button et_input_money_go; // 提现申请
    /**
     * Available funds as text, compared with the entered amount through StringUtils.toInt.
     */
    private String clubFunds; // 社团经费
    private String club_id; // 社团 id
    private Map<String, Object> applyResult;
    /**
     * Submit guard: true from the click until a check fails or the reply is handled.
     */
    private boolean operateLimitFlag = false;
    private DialogLoad progressDialog;
    /**
     * Set in beforeTextChanged and read in afterTextChanged; temp1, editStart and editEnd are used
     * only by the reason length limit.
     */
    private CharSequence temp1;
    private int editStart;
    private int editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_take_money);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 初始化
    @Override
    protected void setData() {
        try {
            tv_title.setText(R.string.ApplyTakeMoneyActivity);
            Bundle b = getIntent().getBundleExtra("initValues");
            if (b != null) {
                if (b.containsKey("clubFunds")) {

                    clubFunds = b.getString("clubFunds");
                    LogUtil.i(TAG, "clubFunds--------" + clubFunds);
                }
                if (b.containsKey("club_id")) {

                    club_id = b.getString("club_id");
                    LogUtil.i(TAG, "club_id--------" + club_id);
                }
            }
            // Created before any submit so messages 101 and 102 find a dialog to show or dismiss.
            progressDialog = new DialogLoad(context);

            et_input_money_reason.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // Keeps the sequence passed in; its length is tested once the edit finishes.
                    temp1 = s;

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = et_input_money_reason.getSelectionStart();
                    editEnd = et_input_money_reason.getSelectionEnd();
                    // Past 70 characters, the character just before the cursor is removed, the
                    // text is put back and the cursor moves to the end. Example: typing a 71st
                    // character at the end gives start = end = 71, so delete(70, 71) leaves 70.
                    if (temp1.length() > 70) {
                        Tools.showInfo(context, "您最多只能输入70个字");
                        s.delete(editStart - 1, editEnd);
                        et_input_money_reason.setText(s);
                        et_input_money_reason.setSelection(et_input_money_reason
                                                               .getText().toString().length()
                                                          );

                    }

                }
            });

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
                    // 点击返回按钮,结束本Activity
                    finish();

                }
            });
            et_input_money_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提现申请的提交
                    if (!operateLimitFlag) {
                        // Set before validation; each failed check below clears it again.
                        operateLimitFlag = true;
                        // The amount is trimmed; the reason is used as typed.
                        String money = et_input_money_please.getText()
                                                            .toString().trim();
                        String reason = et_input_money_reason.getText()
                                                             .toString();

                        // Checks run in order and the first failure shows its toast. Example:
                        // clubFunds "500" and money "600" gives 500 < 600, so the toast says at
                        // most 500. money "0" passes that test and is stopped by the <= 0 check.
                        if (StringUtils.isEmpty(money)) {
                            Tools.showInfo(context, "请输入申请金额");
                            operateLimitFlag = false;
                        } else if (StringUtils.toInt(clubFunds) < StringUtils
                                .toInt(money)) {
                            Tools.showInfo(context, "您最多可申请"
                                                    + StringUtils.toInt(clubFunds) + "元！");
                            operateLimitFlag = false;
                        } else if (StringUtils.toInt(money) <= 0) {
                            Tools.showInfo(context, "输入提现金额有误，请重新输入！");
                            operateLimitFlag = false;
                        } else if (StringUtils.isEmpty(reason)) {
                            Tools.showInfo(context, "请输入申请理由");
                            operateLimitFlag = false;
                        } else {
                            // The flag stays set until setApplyResultHandle runs.
                            loadData(money, reason);
                        }
                    }

                }

            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /***
     * 提交申请
     */
    private void loadData(String money, String reason) {
        // Shows the load dialog through handler before the request goes out.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // 1000 * 1 ms gives a one-second cache expiry.
        http.configCurrentHttpCacheExpiry(1000 * 1);
        // 获取参数
        RequestParams params = RequestUtils.getRequestParams();
        // ucode comes from the signed-in user in biz; the club id is sent under the key
        // "clubs_id".
        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("clubs_id", club_id);
        params.addBodyParameter("amount", "" + money);
        params.addBodyParameter("applyreason", reason);
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_APPLY_CLUB_FUNDS_URL, params,
                new MyHttpRequestCallBack(handler, REAULT_SUBMIT_COMMMIT_APPLY_HANDLE));
        LogUtil.i(TAG, Tools.getRequstUrl(params,
                                          RequestConstant.RESULT_APPLY_CLUB_FUNDS_URL));
    }

    /***
     * 网络请求结果的处理
     */
    private void setApplyResultHandle() {
        try {

            // The flag is cleared and the dialog hidden first, whatever the outcome.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            // 判断网络返回数据
            if (null != applyResult && !"".equals(applyResult)) {
                // "200" means accepted and "703" means the daily limit of two applications per
                // club; any other code is a general failure.
                if ("200".equals(applyResult.get("code"))) {

                    StringUtils.toString(applyResult.get("data"));
                    Intent intent = new Intent();
                    // Two broadcasts let any registered receivers refresh their scholarship and
                    // club-funds data.
                    intent.setAction("cn.melnotec.traindd.update_my_scholarship");
                    sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("cn.melnotec.traindd.club.money.take.success");
                    sendBroadcast(intent2);
                    // Opens the success page and closes this form.
                    enterPage(ApplyTakeMoneySuccesActivity.class);
                    finish();
                } else if ("703".equals(applyResult.get("code"))) {
                    Tools.showInfo(context, "每日每个团只限2次申请");
                } else {
                    Tools.showInfo(context, "申请失败，请稍后申请");
                }
                // Any non-null reply closes the form after its toast, failure codes included. Only
                // a null reply keeps it open for another try.
                finish();
            } else {
                Tools.showInfo(context, "网络不给力哦！");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 负责接收所有的消息
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // 处理提现申请结果
                    case REAULT_SUBMIT_COMMMIT_APPLY_HANDLE:
                        // The reply is cast to a map; null is passed on and shows the network
                        // toast.
                        applyResult = (Map<String, Object>) msg.obj;
                        if (null != applyResult) {
                            LogUtil.i(TAG, "提交网络数据请求" + applyResult.toString());
                        }
                        setApplyResultHandle();
                        break;
                    // Posted by loadData before sending and by setApplyResultHandle on reply.
                    case 101: // 开启
                    {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    break;
                    case 102: // 结束
                    {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

        }

        ;
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so the dialog is not shown or dismissed after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
