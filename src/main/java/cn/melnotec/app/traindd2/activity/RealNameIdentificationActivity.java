/*
 * Runs a phone verification screen: the user asks for an SMS code, waits out a countdown before
 * asking again, then submits the number and code to bind it to the current user. Every network
 * reply comes back as a Message on one Handler, under the request constant given to
 * MyHttpRequestCallBack, and the Handler passes it to the matching result method. After a
 * successful check, if no WeChat key was passed in, it starts a WeChat authorization. The SDK
 * answer arrives as a broadcast; its code is exchanged for user info, and the returned openid is
 * posted to bind the payment account. The buttons and the result methods share operateLimitFlag to
 * block overlapping requests.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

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
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：实名制认证页面
 */

public class RealNameIdentificationActivity extends BaseBackActivity {

    private final static String TAG = "RealNameIdentificationActivity";
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.et_real_name_phonenumber)
    private EditText etPhoneNumber;
    @ViewInject(R.id.et_real_name_code)
    private EditText etCode;
    @ViewInject(R.id.btn_real_name_complete)
    private Button btnComplete;

    @ViewInject(R.id.btn_real_name_send)
    private Button btnSend;
    /**
     * Set to true when a button starts an operation. It is cleared on a failed input check or when
     * the reply's result method runs, and clicks are ignored while it is true.
     */
    private boolean operateLimitFlag = false; // 操作标记
    //验证码获取倒计时
    private int num = 300;
    /**
     * valiedatecode holds the code taken from the server's reply; the complete button compares it
     * with the typed verCode.
     */
    private String mobile, verCode, valiedatecode;
    /**
     * These request constants double as Handler message codes. Each must differ from 4, 5, 101,
     * 102 and the others, or a reply would land in the wrong branch.
     */
    private final static int REQUEST_VERCODE_URL = 0x001; // 获取验证码
    private final static int REQUEST_IDENTIFICATION_URL = 0x002; // 认证
    private final static int FLAG_REQUEST_START_TIMER = 0x003; // 倒计时
    private Timer timer;
    /**
     * A period of 1000 ms makes each tick one second, so num counts seconds.
     */
    private static final int period = 1000; // 倒计时的时间间隔
    private Map<String, Object> vercodeResult;
    private Map<String, Object> identificationResult;
    /**
     * Starts at 1 and is raised before every send. From the first request on it is at least 2, so
     * the end of the countdown shows the second label.
     */
    private int verNumber = 1;

    private DialogLoad progressDialog; // 加载对话框

    /**
     * Read from the launching intent. When it is non-empty, bindWeiXin does nothing after
     * verification.
     */
    private String pay_wx_key;// 微信返回的openid

    private Map<String, Object> weiXinLoginResult;//微信登录成功后返回的用户信息
    /**
     * The openid from the WeChat user info reply, sent as pay_wx_key in the bind request.
     */
    private String userkey;
    private final static int WEIXIN_LOGIN = 4;
    private Map<String, Object> bindAccountResult;
    private final static int REQUEST_BINDACCOUNT_URL = 5;

    /**
     * Authorization code from the login broadcast. wxState below is the state sent with the auth
     * request; a broadcast whose state differs is ignored.
     */
    private String code;
    private String wxState;
    private String iconurl;
    private String nickname;

    // 消息处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, so the result methods it calls can touch
        // views directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_VERCODE_URL: //获取验证码
                    vercodeResult = (Map<String, Object>) msg.obj;
                    if (vercodeResult != null) {
                        LogUtil.i(TAG, "VercodeResult" + vercodeResult.toString());
                    }
                    vercodeResultHandle();
                    break;
                case REQUEST_IDENTIFICATION_URL: //认证
                    identificationResult = (Map<String, Object>) msg.obj;
                    if (identificationResult != null) {
                        LogUtil.i(TAG, "identificationResult" + identificationResult.toString());
                    }
                    identificationResultHandle();
                    break;
                // Each tick takes one from num and shows the seconds left. Once num is 0 the timer
                // stops and the button is enabled again. Example: startTimer sets 300, the first
                // tick shows 299, and the tick after the one that reaches 0 ends the countdown.
                // Error replies set num to 0 so the next tick ends it early.
                case FLAG_REQUEST_START_TIMER:
                    if (num <= 0) {
                        // A cancelled Timer cannot schedule again, so it is nulled here to make
                        // startTimer build a new one.
                        timer.cancel();
                        timer = null;
                        if (verNumber == 1) {
                            btnSend.setText(R.string.obtain_verification_code);
                        } else {
                            btnSend.setText(R.string.obtain_verification_code_one);
                        }
                        btnSend.setEnabled(true);
                        btnSend.setBackgroundResource(R.drawable.btn_myability_pop_nowgo_shape);
                    } else {
                        num--;
                        btnSend.setText(num + "秒后重新获取");
                        btnSend.setEnabled(false);
                        btnSend.setBackgroundResource(R.drawable.request_verification_code_wait_shape);
                    }
                    break;
                case WEIXIN_LOGIN://微信登录成功之后返回数据
                    weiXinLoginResult = (Map<String, Object>) msg.obj;
                    // Hides the dialog shown by message 101 in loadData(WEIXIN_LOGIN), whatever
                    // the reply.
                    progressDialog.dismiss();
                    if (weiXinLoginResult != null) {
                        LogUtil.i(TAG, "weiXinLoginResult22" + weiXinLoginResult.toString());
                    }
                    if (weiXinLoginResult != null && !weiXinLoginResult.equals("")) {
                        userkey = StringUtils.toString(weiXinLoginResult.get("openid"));
                        iconurl = StringUtils.toString(weiXinLoginResult.get("headimgurl"));
                        nickname = StringUtils.toString(weiXinLoginResult.get("nickname"));
                        LogUtil.i(TAG, userkey + "userkey");
                        // The bind request is only sent when an openid came back; otherwise the
                        // flow stops here.
                        if (StringUtils.isEmpty(userkey) == false) {
                            loadData(REQUEST_BINDACCOUNT_URL);
                        }
                    }
                    break;
                case REQUEST_BINDACCOUNT_URL: //绑定微信
                    bindAccountResult = (Map<String, Object>) msg.obj;
                    if (bindAccountResult != null) {
                        LogUtil.i(TAG, "bindAccountResult" + bindAccountResult.toString());
                    }
                    bindAccountResultHandler();
                    break;
                // 101 and 102 show and hide the loading dialog. loadData and the result methods
                // send them so the dialog is always changed on this thread.
                case 101: // 显示对话框
                    progressDialog.show();
                    break;
                case 102: // 隐藏对话框
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Hides the dialog and frees the buttons. A code of "1" means success; otherwise data 200 or
     * 201 picks a specific message. Both outcomes broadcast the update action and close the
     * screen. Only a null reply keeps the screen open, showing the network message.
     */
    private void bindAccountResultHandler() {
        try {
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (bindAccountResult != null && !"".equals(bindAccountResult)) {
                if ("1".equals(bindAccountResult.get("code"))) {
                    String data = String.valueOf(bindAccountResult.get("data"));
                    Tools.showInfo(context, "绑定成功！");
                    Intent intent = new Intent();
                    // Tells listeners on this action to reload user data. It is sent on failure
                    // too.
                    intent.setAction("cn.melnotec.traindd.takemoneyuserdata.updata");
                    sendBroadcast(intent);
                    this.finish();
                } else {
                    String data = String.valueOf(bindAccountResult.get("data"));
                    if ("200".equals(data)) {
                        Tools.showInfo(context, "绑定失败！用户不存在或已经禁用！");
                    } else if ("201".equals(data)) {
                        Tools.showInfo(context, "绑定失败！手机号为空！");
                    } else {
                        Tools.showInfo(context, "绑定失败！");
                    }
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.takemoneyuserdata.updata");
                    sendBroadcast(intent);
                    this.finish();
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // setData and addListeners use the view fields, so they run after the layout is set
            // and init has run.
            setContentView(R.layout.activity_real_name_identification);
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
            tvTitle.setText(R.string.RealNameIdentification);
            // Created before any request; handler messages 101, 102 and WEIXIN_LOGIN use it.
            progressDialog = new DialogLoad(context);
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("pay_wx_key")) {
                    pay_wx_key = bundle.getString("pay_wx_key");
                }
            }
            // Registered here and unregistered in onDestroy, so each create pairs with one
            // destroy.
            initSDKReceiver();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //返回按钮
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            //发送按钮
            btnSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Ignores the tap while another request is in progress. Each early return
                    // below resets the flag so the user can try again.
                    if (operateLimitFlag == false) {
                        operateLimitFlag = true;
                        mobile = etPhoneNumber.getText().toString();
                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, R.string.mobile_null);
                            operateLimitFlag = false;
                            return;
                        }
                        if (StringUtils.isMobile(mobile) == false) {
                            Tools.showInfo(context, R.string.mobile_length_limit);
                            operateLimitFlag = false;
                            return;
                        }
                        // Raised before sending, so the label chosen when the countdown ends
                        // reflects that a request was made.
                        verNumber++;
                        loadData(REQUEST_VERCODE_URL);
                        // The countdown starts at once, without waiting for the reply. An error
                        // reply cuts it short by setting num to 0.
                        startTimer();
                    }
                }
            });
            //完成认证按钮
            btnComplete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (operateLimitFlag == false) {
                        operateLimitFlag = true;
                        mobile = etPhoneNumber.getText().toString();
                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, R.string.mobile_null);
                            operateLimitFlag = false;
                        } else if (StringUtils.isMobile(mobile) == false) {
                            Tools.showInfo(context, R.string.mobile_length_limit);
                            operateLimitFlag = false;
                        } else {
                            verCode = etCode.getText().toString();
                            if (StringUtils.isEmpty(verCode)) {
                                Tools.showInfo(context, R.string.verification_code_null);
                                operateLimitFlag = false;
                            } else {
                                // The typed code is checked against the one from the server reply.
                                // If no code has arrived yet, the user is asked to request one.
                                if (StringUtils.isNotEmpty(valiedatecode)) {
                                    if (valiedatecode.equals(verCode)) {
                                        // The flag stays true until identificationResultHandle
                                        // resets it.
                                        loadData(REQUEST_IDENTIFICATION_URL);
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
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Reuses a live timer or makes a daemon one, then schedules ticks at once and each second
     * after. num is reset after scheduling, but ticks reach the handler as queued messages on this
     * thread. The first tick therefore still sees 300.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
            }
        };
        timer.schedule(task, 0, period);
        num = 300;
    }

    /**
     * Builds the parameters for the given request code and sends it asynchronously. The callback
     * posts the reply to the handler under the same code, which selects the branch in
     * handleMessage.
     */
    private void loadData(int what) {
        RequestParams params;
        HttpUtils http = new HttpUtils();
        switch (what) {
            case REQUEST_VERCODE_URL://获取验证码
                params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("mobile", etPhoneNumber.getText().toString());
                params.addQueryStringParameter("opttype", "5");
                http.send(HttpRequest.HttpMethod.GET, "http://api.server.example/common/getMobileValidatecode.do", params, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                break;
            case REQUEST_IDENTIFICATION_URL://认证
                // Shows the loading dialog before the request; identificationResultHandle hides
                // it.
                handler.sendEmptyMessage(101);
                params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("pay_phone", etPhoneNumber.getText().toString());
                params.addQueryStringParameter("validatecode", verCode);
                http.send(HttpRequest.HttpMethod.GET, "http://api.server.example/common/bindTrueName.do", params, new MyHttpRequestCallBack(handler,
                        REQUEST_IDENTIFICATION_URL));
                break;
            case WEIXIN_LOGIN://微信登录后获取用户信息
                handler.sendEmptyMessage(101);
                // Unlike the other requests, this one starts from a bare RequestParams rather than
                // RequestUtils' shared parameters.
                params = new RequestParams();
                params.addQueryStringParameter("code", code);
                http.send(HttpRequest.HttpMethod.GET, "http://m.shop.example/index.php?c=app_weixin_login", params, new MyHttpRequestCallBack(handler,
                        WEIXIN_LOGIN));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://m.shop.example/index.php?c=app_weixin_login"));
                break;
            case REQUEST_BINDACCOUNT_URL: //绑定微信
                handler.sendEmptyMessage(101);
                params = RequestUtils.getRequestParams();
                // This bind call uses a POST body where the others use query strings.
                params.addBodyParameter("pay_wx_key", userkey);
                params.addBodyParameter("pay_wx_nickname", nickname);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("operateType", "0");
                http.send(HttpRequest.HttpMethod.POST, "http://api.server.example/common/bindPayWx.do", params, new MyHttpRequestCallBack(handler, REQUEST_BINDACCOUNT_URL));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://m.shop.example/index.php?c=app_weixin_login"));
                break;
        }
    }

    /**
     * Frees the buttons first. On code "1", data holds a Rows list; the loop overwrites
     * valiedatecode each pass, so the last row's value is kept (with two rows, the second). Codes
     * 331, 330 and 202 show a message and set num to 0, ending the countdown on the next tick. Any
     * other code leaves the countdown running.
     */
    private void vercodeResultHandle() {
        try {
            operateLimitFlag = false;
            if (vercodeResult != null && !"".equals(vercodeResult)) {
                if ("1".equals(vercodeResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) vercodeResult.get("data");
                    List<Map<String, Object>> data = (List<Map<String, Object>>) dataMap.get("Rows");
                    for (int i = 0; i < data.size(); i++) {
                        valiedatecode = StringUtils.toString(data.get(i).get("valiedatecode"));
                    }
                } else {
                    String data = String.valueOf(vercodeResult.get("data"));
                    if ("331".equals(data)) {
                        Tools.showInfo(context, "获取验证码次数已超出限制");
                        num = 0;
                    } else if ("330".equals(data)) {
                        Tools.showInfo(context, "获取验证码失败");
                        num = 0;
                    } else if ("202".equals(data)) {
                        Tools.showInfo(context, "手机号已经被绑定");
                        num = 0;
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Hides the dialog and frees the buttons. Success goes on to bindWeiXin. A failure shows a
     * message only for data 200 or 203, and any other code shows nothing.
     */
    private void identificationResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (identificationResult != null && !"".equals(identificationResult)) {
                if ("1".equals(identificationResult.get("code"))) {
                    String data = String.valueOf(identificationResult.get("data"));
                    Tools.showInfo(context, "手机认证成功！");
                    bindWeiXin();
                } else {
                    String data = String.valueOf(identificationResult.get("data"));
                    if ("200".equals(data)) {
                        Tools.showInfo(context, "认证失败！用户不存在或已经禁用！");
                    } else if ("203".equals(data)) {
                        Tools.showInfo(context, "认证失败！手机号为空！");
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Acts only when no WeChat key was passed in. It needs WeChat installed with API support, or
     * it shows a notice. The state is a fixed prefix plus a random long in hex, stored in wxState
     * so the receiver can match the answer.
     */
    private void bindWeiXin() {
        if (StringUtils.isEmpty(pay_wx_key) == true) {
            boolean sIsWXAppInstalledAndSupported = MyApplication.api.isWXAppInstalled() && MyApplication.api.isWXAppSupportAPI();
            if (sIsWXAppInstalledAndSupported) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = wxState = "1222" + Long.toHexString(new SecureRandom().nextLong());
                MyApplication.api.sendReq(req);
            } else {
                createAlertDialog();
            }
        }
    }

    /**
     * Shows a notice dialog whose only button just closes it. Its content view is set after
     * show(), since showing the dialog installs its default layout, which would otherwise replace
     * this one.
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog3);
        // 设置窗口的内容页面,exitdialog3.xml文件中定义view内容
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 功能：初始化广播
     */
    private void initSDKReceiver() {
        // Listens only for the login broadcast action that carries the authorization result.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("cn.melnotec.traindd.weixin.login");
        mReceiver = new SDKReceiver();
        context.registerReceiver(mReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, such as timer ticks or replies, so none are handled after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
    }

    /**
     * Assigned in initSDKReceiver; onDestroy unregisters this same instance.
     */
    SDKReceiver mReceiver;

    /**
     * 功能：广播接收类
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * Frees the buttons, then reads state and code from the initValues bundle. A state that is
         * missing or differs from wxState, or a null wxState before any auth request, makes it do
         * nothing. A matching, non-empty code starts the user info request.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            operateLimitFlag = false;
            Bundle allValues = intent.getBundleExtra("initValues");
            String state = allValues.getString("state");
            if (wxState != null && wxState.equals(state)) {
                code = allValues.getString("code");
                // 授权码不写入日志
                LogUtil.i(TAG, "微信登录返回的code--------------" + (StringUtils.isNotEmpty(code) ? "***" : ""));
                if (StringUtils.isNotEmpty(code)) {
                    loadData(WEIXIN_LOGIN);
                }
            }
        }
    }

}
