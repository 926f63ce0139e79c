/*
 * Screen that loads the user's stored pay binding, sends an SMS code gated by an image captcha,
 * and submits that code to the bindPayWx endpoint with operateType 1. Each server call goes
 * through loadData with a flag. The callback gets the shared handler and the same flag, and
 * handleMessage hands each response map to its result method on the main thread. The binding
 * lookup runs first from setData and fills pay_phone and pay_wx_key, which both later requests
 * send. operateLimitFlag is shared by the two buttons, and a Timer drives a 300-second countdown
 * on the send button through the same handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ClearEditText;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 解绑微信号
 */
public class RelieveAccountActivity extends BaseBackActivity {

    private static final String TAG = "RelieveAccountActivity";
    /**
     * Last response maps, kept as fields so the result methods can read what handleMessage stored;
     * null means no usable response arrived.
     */
    private Map<String, Object> vercodeResult, relieveAccountResult;
    private Map<String, Object> userBoundInfoResult;
    /**
     * These values serve both as loadData selectors and as Message.what codes in handleMessage, so
     * they must stay distinct from each other and from the 101 and 102 dialog codes.
     */
    private static final int REQUEST_VERCODE_URL = 1;
    private static final int REQUEST_RELIEVEACCOUNT_URL = 2;
    private static final int FLAG_REQUEST_START_TIMER = 3;
    private static final int RESULT_GET_USER_BOUND_INFO_HANDLE = 4;
    private DialogLoad progressDialog;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_relieve_account)
    private Button btnRelieveAccount;//解绑
    @ViewInject(R.id.btn_relieve_account_send)
    private Button btnSendCodeRequest;//发送验证码
    @ViewInject(R.id.et_relieve_account)
    private EditText etCode;
    @ViewInject(R.id.tv_relieve_account_phone)
    private TextView tvPhone;

    /**
     * Set when either button starts an action, and cleared on bad input or in a result method;
     * while it is true, taps on both buttons are ignored.
     */
    private boolean operateLimitFlag = false;
    /**
     * Countdown tick length in milliseconds.
     */
    private final static int period = 1000;
    /**
     * Seconds left on the send button; startTimer resets it to 300, and a failed code request sets
     * it to 0 so the next tick ends the countdown.
     */
    private int num = 300;
    /**
     * Starts at 1 and grows on each send tap, even a rejected one, so once send has been tapped
     * the button is restored with the second label rather than the first.
     */
    private int verNumber = 1;
    private Timer timer;
    private String verCode;
    /**
     * Code returned by the server for the last send; it is checked locally against the typed code
     * before the submit request goes out.
     */
    private String valiedatecode;
    /**
     * Filled from the binding lookup and sent with both the code request and the submit request,
     * so these stay null until that lookup succeeds.
     */
    private String pay_wx_key;
    private String pay_phone;
    private String sfzh, true_name;
    @ViewInject(R.id.iv_verification_code)
    private ImageView iv_verification_code;
    @ViewInject(R.id.et_img_verification_code)
    private ClearEditText et_img_verification_code;
    /**
     * Timestamp sent with the captcha image URL and again with the code request, which lets the
     * server match the typed image code to the image that was shown.
     */
    private String mill;
    private String img_verification_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_relieve_account);
            // init runs before setData and addListeners, and any exception during setup is passed
            // to ExceptionUtil rather than thrown out of onCreate.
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
            tvTitle.setText(R.string.RelieveAccountActivity);
            progressDialog = new DialogLoad(context);
            // The binding lookup starts here, before either button can use its values; until it
            // returns, pay_phone and pay_wx_key stay null.
            loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
            mill = String.valueOf(System.currentTimeMillis());
            // A fresh timestamp plus disabled memory and disk caches make Glide fetch a new
            // captcha image instead of showing a cached one; the error drawable appears if loading
            // fails.
            Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill=" + mill)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            iv_verification_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image repeats the load from setData with a new timestamp, which
                    // also replaces the mill value later sent with the code request.
                    mill = String.valueOf(System.currentTimeMillis());
                    Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill=" + mill)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
                }
            });

            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnSendCodeRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is raised before validation and lowered again when the captcha
                    // field is empty; otherwise vercodeResultHandle lowers it when the response
                    // arrives.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        verNumber++;
                        img_verification_code = et_img_verification_code.getText().toString();
                        if (StringUtils.isEmpty(img_verification_code)) {
                            Tools.showInfo(context, "图片验证码不能为空");
                            operateLimitFlag = false;
                        } else {
                            loadData(REQUEST_VERCODE_URL);
                            // The countdown starts as soon as the request is sent, not when it
                            // succeeds; error responses cut it short by zeroing num.
                            startTimer();
                        }
                    }
                }
            });
            btnRelieveAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        verCode = etCode.getText().toString();
                        if (StringUtils.isEmpty(verCode)) {
                            Tools.showInfo(context, R.string.verification_code_null);
                            operateLimitFlag = false;
                        } else {
                            // A code must have come back from a send request and must match the
                            // typed code exactly; only then is the submit request sent, and the
                            // flag stays raised until relieveAccountResultHandler runs.
                            if (StringUtils.isNotEmpty(valiedatecode)) {
                                if (valiedatecode.equals(verCode)) {
                                    loadData(REQUEST_RELIEVEACCOUNT_URL);
                                } else {
                                    Tools.showInfo(context, "验证码输入不正确");
                                    operateLimitFlag = false;
                                }
                            } else {
                                Tools.showInfo(context, "请发送验证码请求");
                                operateLimitFlag = false;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void startTimer() {
        // The Timer is created once and reused; the handler cancels it and sets it to null when
        // the countdown ends, so the next send builds a new one.
        if (timer == null) {
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask runs off the main thread, so it only posts a message and leaves the
                // button updates to the handler.
                handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
            }
        };
        // The first tick fires at once and then every period ms; each tick decrements num before
        // showing it, so from 300 the label reads 299 immediately and the button is enabled again
        // on the tick after it reads 0.
        timer.schedule(task, 0, period);
        num = 300;
    }


    /**
     * Builds the POST for the chosen flag and sends it asynchronously; an unknown flag sends
     * nothing.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        String url;
        RequestParams params;
        switch (flag) {
            case REQUEST_VERCODE_URL:
                params = RequestUtils.getRequestParams();
                url = "http://api.example/common/getMobileValidatecode.do";
                params.addBodyParameter("mobile", pay_phone);
                params.addBodyParameter("opttype", "6");
                params.addBodyParameter("imgValidata_Code", img_verification_code);
                params.addBodyParameter("mill", mill);
                http.send(HttpRequest.HttpMethod.POST, url, params, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                break;
            case REQUEST_RELIEVEACCOUNT_URL:
                // 101: show the loading dialog
                handler.sendEmptyMessage(101);
                params = RequestUtils.getRequestParams();
                url = "http://api.example/common/bindPayWx.do";
                params.addBodyParameter("pay_wx_key", pay_wx_key);
                params.addBodyParameter("pay_phone", pay_phone);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("operateType", "1");
                params.addBodyParameter("validatecode", verCode);
                http.send(HttpRequest.HttpMethod.POST, url, params, new MyHttpRequestCallBack(handler, REQUEST_RELIEVEACCOUNT_URL));
                break;
            case RESULT_GET_USER_BOUND_INFO_HANDLE:
                params = RequestUtils.getRequestParams();
                url = "http://api.example/common/findPayBindData.do";
                params.addBodyParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.POST, url, params, new MyHttpRequestCallBack(handler, RESULT_GET_USER_BOUND_INFO_HANDLE));
                break;

            default:
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so every case here may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    progressDialog.show();
                    break;
                case 102:
                    progressDialog.dismiss();
                    break;
                case REQUEST_VERCODE_URL:
                    vercodeResult = (Map<String, Object>) msg.obj;
                    if (vercodeResult != null) {
                        LogUtil.i(TAG, "VercodeResult code " + vercodeResult.get("code"));
                    }
                    vercodeResultHandle();
                    break;
                case FLAG_REQUEST_START_TIMER:
                    // At zero the timer is stopped and the button is enabled again, with its label
                    // chosen by verNumber; above zero each tick counts down and keeps the button
                    // disabled with the waiting background.
                    if (num <= 0) {
                        timer.cancel();
                        timer = null;
                        if (verNumber == 1) {
                            btnSendCodeRequest.setText(R.string.obtain_verification_code);
                        } else {
                            btnSendCodeRequest.setText(R.string.obtain_verification_code_one);
                        }
                        btnSendCodeRequest.setEnabled(true);
                        btnSendCodeRequest.setBackgroundResource(R.drawable.btn_myability_pop_nowgo_shape);
                    } else {
                        num--;
                        btnSendCodeRequest.setText(num + "秒后重新获取");
                        btnSendCodeRequest.setEnabled(false);
                        btnSendCodeRequest.setBackgroundResource(R.drawable.request_verification_code_wait_shape);
                    }
                    break;
                case REQUEST_RELIEVEACCOUNT_URL:
                    relieveAccountResult = (Map<String, Object>) msg.obj;
                    if (relieveAccountResult != null) {
                        LogUtil.i(TAG, "relieveAccountResult" + relieveAccountResult.toString());
                    }
                    relieveAccountResultHandler();
                    break;
                case RESULT_GET_USER_BOUND_INFO_HANDLE:
                    userBoundInfoResult = (Map<String, Object>) msg.obj;
                    if (userBoundInfoResult != null) {
                        LogUtil.i(TAG, "userBoundInfoResult" + userBoundInfoResult.toString());
                    }
                    userBoundInfoResultHandle();
                    break;
            }
        }
    };

    private void vercodeResultHandle() {
        try {
            operateLimitFlag = false;
            if (vercodeResult != null && !"".equals(vercodeResult)) {
                if ("1".equals(vercodeResult.get("code"))) {
                    // Rows sit under data.Rows; the loop keeps only the last row's valiedatecode,
                    // and an empty list leaves the previous code in place.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) vercodeResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        valiedatecode = StringUtils.toString(list.get(i).get("valiedatecode"));
                    }
                } else {
                    // On failure, data holds an error code; the four known codes show a message
                    // and zero num so the countdown stops on the next tick, while other codes
                    // leave it running.
                    String error = String.valueOf(vercodeResult.get("data"));
                    if ("331".equals(error)) {
                        Tools.showInfo(context, "获取验证码次数已超出限制");
                        num = 0;
                    } else if ("330".equals(error)) {
                        Tools.showInfo(context, "获取验证码失败");
                        num = 0;
                    } else if ("202".equals(error)) {
                        Tools.showInfo(context, "手机号已经被绑定");
                        num = 0;
                    } else if ("107".equals(error)) {
                        Tools.showInfo(context, "图片验证码错误");
                        num = 0;
                    }
                }
            } else {
                // With no response the flag is already cleared, but the countdown keeps running to
                // its end.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void relieveAccountResultHandler() {
        try {
            // 102: hide the loading dialog
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (relieveAccountResult != null && !"".equals(relieveAccountResult)) {
                if ("1".equals(relieveAccountResult.get("code"))) {
                    // On success the stored center phone is cleared, the update broadcast is sent
                    // and the screen closes.
                    biz.setMyCenterPhone("");
                    Tools.showInfo(context, "解绑成功！");
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.takemoneyuserdata.updata");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // Failures also send the broadcast and close; only codes 200 and 201 get their
                    // own message, and other codes close without one.
                    String error = String.valueOf(relieveAccountResult.get("data"));
                    if ("200".equals(error)) {
                        Tools.showInfo(context, "解绑失败！用户不存在或已经禁用！");
                    } else if ("201".equals(error)) {
                        Tools.showInfo(context, "解绑失败！手机号为空！");
                    }
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.takemoneyuserdata.updata");
                    sendBroadcast(intent);

                    finish();
                }
            } else {
                // A missing response keeps the screen open with the flag cleared, so the user can
                // submit again.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void userBoundInfoResultHandle() {
        try {
            // Clearing the flag here is harmless at startup, since no button action depends on
            // this response arriving first.
            operateLimitFlag = false;
            if (userBoundInfoResult != null && !"".equals(userBoundInfoResult)) {
                if ("1".equals(userBoundInfoResult.get("code"))) {
                    // The loop keeps the last row's values; only pay_phone is shown, and an empty
                    // list leaves every field unchanged.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) userBoundInfoResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> infoMap = list.get(i);
                        pay_wx_key = StringUtils.toString(infoMap.get("pay_wx_key"));
                        pay_phone = StringUtils.toString(infoMap.get("pay_phone"));
                        sfzh = StringUtils.toString(infoMap.get("sfzh"));
                        true_name = StringUtils.toString(infoMap.get("true_name"));
                    }
                    tvPhone.setText(pay_phone);
                } else {
                    Tools.showInfo(context, "获取个人绑定信息失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
