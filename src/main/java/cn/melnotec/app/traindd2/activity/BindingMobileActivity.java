/*
 * Lets the user enter a phone number, request an SMS verification code for it, and return the
 * number to the calling screen once the typed code matches. Clicking the get-code text validates
 * the field, records the number in verifyMobile, sends the code request and starts a one-second
 * Timer. Both the HTTP callbacks and the timer ticks arrive as messages on the shared handler. The
 * handler stores the received code in resultVerifyCode and counts down the resend text. It also
 * holds a member-info update path whose success clears the stored credentials and goes to login.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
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

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 填写手机号页面
 */
public class BindingMobileActivity extends BaseBackActivity {

    /**
     * Log tag, used when printing the member-info response.
     */
    private final static String TAG = "BindingMobileActivity";
    /**
     * Passed to MyHttpRequestCallBack together with the handler; the handler's switch uses the
     * same value to route the response.
     */
    private final static int REQUEST_UPDATE_PASSWORD_URL = 10;
    private final static int REQUEST_VERCODE = 11;
    /**
     * Code taken from the first row of the SMS response. It stays null until a response with rows
     * arrives, so completing fails until then.
     */
    private String resultVerifyCode;
    /**
     * Number the last code was requested for. Completing also requires the field to still hold
     * this number.
     */
    private String verifyMobile;
    /**
     * Last member-info response; the handler sets it before calling resultHandle, which reads it.
     */
    private Map<String, Object> result;
    /**
     * Member code from biz; the update request sends it, and when it is empty the user is sent to
     * login.
     */
    private String ucode;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.tv_get_binding_mobile_verify_code)
    private TextView tvBindingMobile;
    @ViewInject(R.id.ev_binding_mobile_val)
    private EditText etBindingMobile;
    @ViewInject(R.id.ev_binding_mobile_verify_code)
    private EditText etVerifyCode;
    /**
     * Reset to false whenever a member-info response is handled.
     */
    private boolean operateLimitFlag = false;
    private DialogLoad progressDialog;//进度
    /**
     * Starts as the number passed in by the caller, where it only chooses the title;
     * validateMobile overwrites it with the field's text on each click.
     */
    private String bindingMobile;

    /**
     * Message sent to the handler on every timer tick.
     */
    private final static int FLAG_REQUEST_START_TIMER = 3;
    /**
     * Created in startTimer and nulled when the countdown ends, because a cancelled
     * java.util.Timer rejects new tasks.
     */
    private Timer timer;
    /**
     * Tick interval in milliseconds, so num counts seconds.
     */
    private final static int period = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before init, setData and addListeners, which work on its views;
            // any exception is caught and passed to ExceptionUtil.handle.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_binding_mobile);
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
            //获取已绑定的手机号
            Bundle bundle = getIntent().getBundleExtra("initValues");
            // A missing bundle or empty number gives the bind title; a non-empty number gives the
            // replace title.
            if (bundle != null) {
                bindingMobile = bundle.getString("bindingMobile");
            }
            if (StringUtils.isEmpty(bindingMobile)) {
                tvTitle.setText("绑定手机号");
            } else {
                tvTitle.setText(R.string.complete_info_replace_binding_mobile);
            }

            btnRight.setVisibility(View.VISIBLE);
            // Resource id 0 removes the button's background so only its text shows.
            btnRight.setBackgroundResource(0);
            btnRight.setText(R.string.btn_complete);

            progressDialog = new DialogLoad(context);

            //参数
            ucode = biz.getUcode();
            // setData keeps running after toLogin, so the rest of the screen is still set up.
            if (StringUtils.isEmpty(ucode)) {
                toLogin();
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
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
            //完成
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentVerifyCode = StringUtils.toString(etVerifyCode.getText().toString());
                    if (validateMobile()) {
                        // An empty field and a code not yet received both show the same message.
                        if (StringUtils.isEmpty(currentVerifyCode) || StringUtils.isEmpty(resultVerifyCode)) {
                            Tools.showInfo(context, R.string.verification_code_null);
                        } else {
                            if (StringUtils.isEmpty(resultVerifyCode)) {
                                Tools.showInfo(context, R.string.register_error_11);
                            } else if (!currentVerifyCode.equals(resultVerifyCode) || !bindingMobile.equals(verifyMobile)) {
                                Tools.showInfo(context, R.string.register_error_12);
                            } else {
                                Bundle initValues = new Bundle();
                                // The result key is spelled "bangdingMobile", not the
                                // "bindingMobile" read in setData, so the caller must read this
                                // spelling.
                                initValues.putString("bangdingMobile", bindingMobile);
                                Intent intent = new Intent();
                                intent.putExtra("initValues", initValues);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
            });
            //获取验证码
            tvBangdingMobileCilck();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Cached responses for this HttpUtils instance expire after 5 seconds.
        http.configCurrentHttpCacheExpiry(5 * 1000);
        RequestParams requestParams;
        switch (flag) {
            case REQUEST_UPDATE_PASSWORD_URL://修改密码
                requestParams = RequestUtils.getRequestParams();
                requestParams.addBodyParameter("ucode", ucode);
                // The update request carries the common parameters plus ucode only.
                http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", requestParams, new MyHttpRequestCallBack(handler, REQUEST_UPDATE_PASSWORD_URL));
                break;
            case REQUEST_VERCODE:
                requestParams = RequestUtils.getRequestParams();
                // opttype and mobile go in the query string even though the method is POST.
                requestParams.addQueryStringParameter("opttype", "3");
                requestParams.addQueryStringParameter("mobile", bindingMobile);

                http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/getMobileValidatecode.do", requestParams, new MyHttpRequestCallBack(handler, REQUEST_VERCODE));
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_UPDATE_PASSWORD_URL://处理修改密码返回结果

                        // A null response still reaches resultHandle, which shows the network
                        // message for it.
                        result = (Map<String, Object>) msg.obj;
                        if (result != null) {
                            LogUtil.i(TAG, "VercodeResult" + result.toString());
                        }
                        resultHandle();
                        break;
                    case REQUEST_VERCODE://处理手机验证码返回结果
                        Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                        if (resultMap != null && !"".equals(resultMap)) {
                            String code = StringUtils.toString(resultMap.get("code"));
                            String dataCode = StringUtils.toString(resultMap.get("data"));
                            // The "code" and "data" string checks come before "data" is cast to a
                            // map. If "data" is not a map the cast throws, and the catch below
                            // only passes the exception to ExceptionUtil.
                            if ("0".equals(code)) {
                                //发送短信次数过多，稍后重试
                                Tools.showInfo(context, R.string.send_mobile_verify_code_often);

                            } else if ("202".equals(dataCode)) {
                                //手机号已存在，不能重复创建
                                Tools.showInfo(context, R.string.binding_mobile_is_exist);

                            } else {
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");

                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                                // 只取第一条记录中的验证码
                                if (list.size() > 0) {
                                    Map<String, Object> itemMap = list.get(0);
                                    resultVerifyCode = StringUtils.toString(itemMap.get("valiedatecode"));
                                }
                            }
                        }
                        break;
                    // 101 shows the loading dialog and 102 dismisses it; resultHandle sends 102.
                    case 101://开启进度
                        progressDialog.show();
                        break;
                    case 102://关闭进度
                        progressDialog.dismiss();
                        break;
                    case FLAG_REQUEST_START_TIMER:
                        // 当为0时停止计时器
                        if (num <= 0) {
                            timer.cancel();
                            timer = null;
                            // 给用户重新获取验证码的机会
                            tvBindingMobile.setText(R.string.obtain_verification_code);
                            tvBindingMobile.setEnabled(true);
                            break;
                        }
                        // 计时器正在计数时间显示
                        num--;
                        tvBindingMobile.setText(num + "秒后重新获取");
                        tvBindingMobile.setEnabled(false);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void resultHandle() {
        try {
            // The dialog is dismissed first, so it closes on every outcome below.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (result != null && !"".equals(result)) {
                // On code "1" it calls toLogin, closes CompleteInfoActivity and this screen, and
                // then clears the stored password, ucode and userid.
                if ("1".equals(result.get("code"))) {
                    Tools.showInfo(BindingMobileActivity.this, "密码修改成功！");
                    //跳转登录界面
                    toLogin();
                    MyApplication.getInstance().finishActivity(CompleteInfoActivity.class);
                    finish();
                    biz.setPassword("");
                    biz.setUcode("");
                    biz.setUserid("");
                } else {
                    String errorCode = String.valueOf(result.get("data"));
                    // A "data" of "105" is the old-password error; any other failure shows the
                    // generic message.
                    if ("105".equals(errorCode)) {
                        Tools.showInfo(this, R.string.old_password_error);
                    } else {
                        Tools.showInfo(context, R.string.operate_failed);
                    }
                }
            } else {
                //网络异常，请重试
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 验证号码
     *
     * @return
     */
    private boolean validateMobile() {
        boolean mobileFormatFlag = false;
        // This read updates the shared bindingMobile, which both the code request and the complete
        // check use.
        bindingMobile = etBindingMobile.getText().toString();
        if (StringUtils.isEmpty(bindingMobile)) {
            Tools.showInfo(context, "请输入手机号");
        } else if (!StringUtils.isMobile(bindingMobile)) {
            Tools.showInfo(context, "手机号不正确");
        } else {
            mobileFormatFlag = true;
        }
        return mobileFormatFlag;
    }

    /**
     * 获取验证码
     */
    private void tvBangdingMobileCilck() {
        //获取验证码
        tvBindingMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingMobile = etBindingMobile.getText().toString();

                if (validateMobile()) {
                    // The number is recorded before the request, so a later edit of the field is
                    // caught on completion.
                    verifyMobile = bindingMobile;
                    loadData(REQUEST_VERCODE);
                    // The countdown starts on the click, whatever the response turns out to be.
                    startTimer();
                }
            }
        });
    }

    //开启计时器
    private void startTimer() {
        if (timer == null) {
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the timer thread; posting to the handler moves the text update onto
                // the main thread.
                handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
            }
        };

        timer.schedule(timerTask, 0, period);
        // num is reset after scheduling, but the first tick's message is handled on the main
        // thread only after this click returns, so the handler always starts from 300.
        num = 300;
    }

    /**
     * Seconds left in the resend countdown; startTimer sets it back to 300.
     */
    private int num = 300;
}
