/*
 * Runs a quick sign-in screen where the user either enters a mobile number, requests an SMS
 * verification code and submits it, or authorizes through the WeChat SDK, whose returned code is
 * exchanged for a profile. Every network call goes through loadData, which posts with xUtils and
 * tags the reply with a message id, so the reply comes back to the single handler. The handler
 * stores the reply map in a field and calls the matching result method. A login reply can chain
 * into a register request or a user-info request. A successful sign-in loads a cookie URL in an
 * off-screen WebView and broadcasts a login action before finishing. The operateLimitFlag field
 * blocks a second code, login or WeChat request until a result method or the receiver clears it.
 */
package cn.melnotec.app.traindd2.activity;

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
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ClearEditText;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.HomeImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFastActivity extends BaseBackActivity {

    private static final String TAG = "LoginFastActivity";

    @ViewInject(R.id.btn_left)
    private ImageView btn_left;

    @ViewInject(R.id.et_mobile)
    private ClearEditText etMobile;

    @ViewInject(R.id.et_verification_code)
    private ClearEditText et_verification_code;

    @ViewInject(R.id.btn_get_verification_code)
    private Button btnVerificationCode;

    @ViewInject(R.id.btn_login_sure)
    private Button btnLogin;

    @ViewInject(R.id.btn_register)
    private Button btn_register;

    @ViewInject(R.id.btn_login_weixin)
    private HomeImageView btnWeixin;

    @ViewInject(R.id.btn_phone_login)
    private Button btn_phone_login;

    /**
     * Each map holds only the latest reply of one request type; the handler fills it from msg.obj
     * right before calling the result method that reads it.
     */
    private Map<String, Object> vercodeResult;
    private Map<String, Object> loginResult;
    private Map<String, Object> registerResult;
    private Map<String, Object> userinfor;
    private Map<String, Object> weiXinLoginResult;

    /**
     * These ids serve both as loadData request types and as handler what values, because each
     * MyHttpRequestCallBack is built with the same id. They must stay distinct from each other,
     * from FLAG_REQUEST_START_TIMER and from the literal 101 and 102 used to show and hide the
     * progress dialog.
     */
    private static final int REQUEST_VERCODE_URL_HANDLE = 3;
    private static final int REQUEST_REQUEST_LOGIN_HANDLE = 4;
    private static final int REQUEST_REGISTER_URL_HANDLE = 5;
    private static final int REQUEST_USER_MESSAGE_HANDLE = 6;
    private static final int WEIXIN_LOGIN_HANDLE = 2;

    /**
     * Registered in setData and unregistered in onDestroy; the null check there covers a setData
     * that threw before registering.
     */
    private SDKReceiver mReceiver;
    private DialogLoad progressDialog;

    /**
     * Countdown state for the code button: the timer fires every period milliseconds and num
     * counts the seconds left, reset to 300 each time a countdown starts.
     */
    private Timer timer;
    private static final int FLAG_REQUEST_START_TIMER = 1;
    private static final int period = 1000;
    private int num = 300;

    /**
     * lid is taken from the verification-code reply and sent back with phone login and register.
     * It stays null on this screen until a code request succeeds. mobile and verCode are read from
     * the fields on click.
     */
    private String lid;
    private String mobile;
    private String verCode;

    /**
     * Selects which body parameters loadData builds: 0 for phone and 1 for WeChat. Button clicks,
     * the receiver and the WeChat profile reply set it before the next login or register request
     * reads it.
     */
    private int loginfrom = 0;

    /**
     * Filled from the WeChat profile reply's unionid, nickname and headimgurl. thirdkey is the
     * only one sent to login; register sends all three.
     */
    private String thirdkey;
    private String thirdname;
    private String thirdurl;

    /**
     * Set true when a code request, phone login or WeChat authorization starts. Cleared on every
     * validation failure, in each result method and when the WeChat broadcast arrives, so at most
     * one such request is in flight.
     */
    private boolean operateLimitFlag;

    /**
     * Off-screen WebView that loads the cookie_src URL after login or register; its client
     * broadcasts when that page finishes.
     */
    private static WebView webView;
    /**
     * code is the authorization code from the WeChat broadcast, appended to the WEIXIN_LOGIN URL.
     * wxState is the random state sent with the authorization request and compared on return.
     */
    private String code;
    private String wxState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData and addListeners run after the layout and init so that the receiver, dialog and
        // WebView exist before any click can post to the handler.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login_fast);
            init();

            // 设置沉浸式状态栏，同时修改状态栏字体色彩为黑色
            setTranslucentStatusAndDarkText(true);

            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            // Of the three actions, the first carries the WeChat authorization result; the other
            // two only finish this screen.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("cn.melnotec.traindd.weixin.login.tidoonengonew1");
            iFilter.addAction("cn.tidoonengonew1.traindd.login.phone");
            iFilter.addAction("cn.melnotec.traindd.complete.message.tidoonengonew1");
            mReceiver = new SDKReceiver();
            context.registerReceiver(mReceiver, iFilter);
            // Handler messages 101 and 102 call this dialog, so it must be created before any
            // request is sent.
            progressDialog = new DialogLoad(context, R.style.CustomDialog);

            webView = new WebView(context);
            // The client is attached here so that finishing the cookie page triggers its
            // broadcast.
            webView.setWebViewClient(viewClient);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    finish();
                }
            });

            btnVerificationCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each early return below resets the flag, so the user can correct the input
                    // and tap again.
                    if (operateLimitFlag == false) {
                        operateLimitFlag = true;
                        mobile = etMobile.getText().toString();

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

                        // The request is sent and the countdown starts at once, before any reply.
                        // The flag is cleared only when vercodeResultHandle runs.
                        hiddenKeyBoard();
                        loadData(REQUEST_VERCODE_URL_HANDLE);
                        startTimer();
                    }
                }
            });

            btnLogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (operateLimitFlag == false) {
                        operateLimitFlag = true;
                        // Forces phone parameters in loadData even if a WeChat attempt set
                        // loginfrom to 1 earlier.
                        loginfrom = 0;
                        mobile = etMobile.getText().toString();
                        verCode = et_verification_code.getText().toString();

                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, R.string.mobile_null);
                            operateLimitFlag = false;
                            return;
                        }

                        if (StringUtils.isMobile(mobile) == false) {
                            Tools.showInfo(context, R.string.mobile_phone_limit);
                            operateLimitFlag = false;
                            return;
                        }

                        if (StringUtils.isEmpty(verCode)) {
                            Tools.showInfo(context, R.string.verification_code_null);
                            operateLimitFlag = false;
                            return;
                        }

                        hiddenKeyBoard();
                        // The login also sends lid, so it pairs this code with the last code
                        // request made on this screen.
                        loadData(REQUEST_REQUEST_LOGIN_HANDLE);
                    }
                }
            });

            // 微信登陆
            btnWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operateLimitFlag == false) {
                        // The flag stays true until the WeChat broadcast arrives in SDKReceiver.
                        // If no broadcast ever comes, further code, login and WeChat taps are
                        // ignored.
                        operateLimitFlag = true;
                        loginfrom = 1;
                        boolean sIsWXAppInstalledAndSupported = MyApplication.api.isWXAppInstalled();
                        if (sIsWXAppInstalledAndSupported) {
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // The state is the prefix plus the hex of a random long; for example,
                            // nextLong 255 gives a suffix of "ff". It is kept in wxState so the
                            // receiver can accept only the reply to this request.
                            req.state = wxState = "melnotec_wxloginfast" + Long.toHexString(new SecureRandom().nextLong());
                            MyApplication.api.sendReq(req);
                        } else {
                            // When the app is missing, a dialog is shown and the flag is released
                            // at once, since no reply will come.
                            createAlertDialog();
                            operateLimitFlag = false;
                        }
                    }
                }
            });

            // 手机号码注册
            btn_register.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These two buttons only open other screens, so they use isSoFastClick instead
                    // of operateLimitFlag.
                    if (isSoFastClick() == false) {
                        enterPage(RegisterActivity.class);
                    }
                }
            });
            // 手机密码登录
            btn_phone_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isSoFastClick() == false) {
                        enterPage(LoginPhoneActivity.class);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // A daemon timer is reused if one exists and is created lazily otherwise; the tick handler
        // nulls it when the countdown ends.
        if (null == timer) {
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts a message, so every button update runs on the
                // handler's thread.
                handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
            }
        };
        // With delay 0 and a 1000 ms period, the first tick comes at once. Starting from num 300,
        // the ticks show 299 down to 0. The tick after that cancels the timer and re-enables the
        // button, about 301 seconds after the tap.
        timer.schedule(task, 0, period);
        num = 300;
    }

    private void loadData(int type) {
        // Each case builds its own HttpUtils with a 5 second cache expiry. The reply comes back to
        // the handler under the same id as the case.
        switch (type) {
            case REQUEST_VERCODE_URL_HANDLE:
                try {
                    HttpUtils http = new HttpUtils();
                    http.configDefaultHttpCacheExpiry(5 * 1000);
                    // Only the code and login requests show the dialog. Register and user-info
                    // requests follow a login reply that leaves the dialog showing.
                    handler.sendEmptyMessage(101);
                    // The mobile number is appended directly to the URL, with no body parameters.
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_VERCODE_PHP_URL + mobile,
                            new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL_HANDLE));
                    LogUtil.i(TAG, RequestConstant.REQUEST_VERCODE_PHP_URL + mobile);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case REQUEST_REQUEST_LOGIN_HANDLE:
                try {
                    HttpUtils http = new HttpUtils();
                    http.configDefaultHttpCacheExpiry(5 * 1000);
                    RequestParams params = RequestUtils.getRequestParams();
                    handler.sendEmptyMessage(101);

                    // type "2" marks phone login with mobile, code and lid; type "3" marks WeChat
                    // login with only the unionid as userkey.
                    if (loginfrom == 0) {// 表示手机登录
                        params.addBodyParameter("mobile", mobile);
                        params.addBodyParameter("validatecode", verCode);
                        params.addBodyParameter("lid", lid);
                        params.addBodyParameter("type", "2");
                    } else if (loginfrom == 1) {// 表示微信登录
                        params.addBodyParameter("userkey", thirdkey);
                        params.addBodyParameter("type", "3");
                    }
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_LOGIN_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_REQUEST_LOGIN_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_LOGIN_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;

            case REQUEST_REGISTER_URL_HANDLE:
                try {
                    HttpUtils http = new HttpUtils();
                    http.configDefaultHttpCacheExpiry(5 * 1000);
                    RequestParams params = RequestUtils.getRequestParams();

                    // Phone register sends the same credentials as phone login plus fromapp "1".
                    // WeChat register sends the unionid, nickname and avatar URL from the profile
                    // reply.
                    if (loginfrom == 0) {// 表示手机注册
                        params.addBodyParameter("mobile", mobile);
                        params.addBodyParameter("validatecode", verCode);
                        params.addBodyParameter("lid", lid);
                        params.addBodyParameter("fromapp", "1");
                    } else if (loginfrom == 1) {// 表示微信注册
                        params.addBodyParameter("loginfrom", "1");
                        params.addBodyParameter("userkey", thirdkey);
                        params.addBodyParameter("nickname", thirdname);
                        params.addBodyParameter("iconurl", thirdurl);
                    }
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_REGISTER_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_REGISTER_URL_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_REGISTER_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;

            case REQUEST_USER_MESSAGE_HANDLE:// 个人信息
                try {
                    HttpUtils http = new HttpUtils();
                    http.configDefaultHttpCacheExpiry(5 * 1000);
                    RequestParams params = RequestUtils.getRequestParams();
                    // The userid read here was stored by loginResultHandler just before this
                    // request.
                    params.addBodyParameter("userid", biz.getUserid());

                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_USER_MESSAGE_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_USER_MESSAGE_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_USER_MESSAGE_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;

            case WEIXIN_LOGIN_HANDLE:// 微信登陆的数据
                try {
                    HttpUtils http = new HttpUtils();
                    http.configDefaultHttpCacheExpiry(5 * 1000);
                    // The authorization code is appended to the URL; the log line prints only the
                    // base URL.
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.WEIXIN_LOGIN + code,
                            new MyHttpRequestCallBack(handler, WEIXIN_LOGIN_HANDLE));
                    LogUtil.i(TAG, "微信登录：" + RequestConstant.WEIXIN_LOGIN);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result handling is dispatched by msg.what. Returning false leaves the message to the
     * handler's own no-op handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case WEIXIN_LOGIN_HANDLE:
                        // A null obj counts as no usable reply, and nothing further happens for
                        // this request.
                        weiXinLoginResult = (Map<String, Object>) msg.obj;
                        if (weiXinLoginResult != null) {
                            LogUtil.i(TAG, "weiXinLoginResult：" + weiXinLoginResult.toString());
                        }
                        if ((weiXinLoginResult != null) && (!weiXinLoginResult.equals(""))) {
                            thirdkey = StringUtils.toString(weiXinLoginResult.get("unionid"));
                            thirdname = StringUtils.toString(weiXinLoginResult.get("nickname"));
                            thirdurl = StringUtils.toString(weiXinLoginResult.get("headimgurl"));
                            LogUtil.i(TAG, "wechat1---------------thirdkey：" + thirdkey);
                            LogUtil.i(TAG, "wechat1--------------thirdname：" + thirdname);
                            LogUtil.i(TAG, "wechat1---------------thirdurl：" + thirdurl);
                            // Login goes ahead only with a non-empty unionid. Otherwise the WeChat
                            // flow stops here, with the flag already released by the receiver.
                            if (!StringUtils.isEmpty(thirdkey)) {
                                loginfrom = 1;
                                loadData(REQUEST_REQUEST_LOGIN_HANDLE);
                            }
                        }
                        break;

                    case REQUEST_VERCODE_URL_HANDLE:
                        vercodeResult = (Map<String, Object>) msg.obj;
                        if (vercodeResult != null) {
                            LogUtil.i(TAG, "验证码数据：" + vercodeResult.toString());
                        }
                        vercodeResultHandle();
                        break;

                    case REQUEST_REQUEST_LOGIN_HANDLE:
                        loginResult = (Map<String, Object>) msg.obj;
                        if (loginResult != null) {
                            LogUtil.i(TAG, "登录：" + loginResult.toString());
                        }
                        loginResultHandler();
                        break;
                    case REQUEST_REGISTER_URL_HANDLE:
                        registerResult = (Map<String, Object>) msg.obj;
                        if (registerResult != null) {
                            LogUtil.i(TAG, "注册：" + registerResult.toString());
                        }
                        registerResultHandler();
                        break;

                    case REQUEST_USER_MESSAGE_HANDLE:
                        userinfor = (Map<String, Object>) msg.obj;
                        if (userinfor != null) {
                            LogUtil.i(TAG, "个人信息：" + userinfor.toString());
                        }
                        userinforHandle();
                        break;

                    // Each tick decrements num and disables the button. Once num reaches 0, the
                    // next tick ends the countdown.
                    case FLAG_REQUEST_START_TIMER:
                        if (num <= 0) {
                            timer.cancel();
                            timer = null;
                            btnVerificationCode.setText(R.string.obtain_verification_code);
                            btnVerificationCode.setEnabled(true);
                        } else {
                            num--;
                            btnVerificationCode.setText(num + "秒后重新获取");
                            btnVerificationCode.setEnabled(false);
                        }
                        break;

                    case 101:
                        // The isShowing checks make repeated 101 or 102 messages harmless.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    private void vercodeResultHandle() {
        try {
            // The flag and the dialog are released first, whatever the reply holds.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if ((vercodeResult != null) && (!"".equals(vercodeResult))) {
                // Lid is converted to an int and back to text; for example, 123 becomes "123".
                lid = "" + StringUtils.toInt(vercodeResult.get("Lid"));
                LogUtil.i(TAG, "验证码获取成功lid：" + lid);
            } else {
                Tools.showInfo(context, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loginResultHandler() {
        try {
            // The dialog is not hidden on the 200 and 606 branches, because each starts a
            // follow-up request whose result method hides it or leaves the screen.
            operateLimitFlag = false;
            if ((loginResult != null) && (!"".equals(loginResult))) {
                // The reply code is compared with String equals, so a branch matches only when the
                // map holds the code as that exact string.
                if ("200".equals(loginResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) loginResult.get("data");
                    String userid = "" + StringUtils.toInt(data.get("uid"));
                    String cookie_src = StringUtils.toString(data.get("cookie_src"));
                    if (StringUtils.isNotEmpty(userid)) {
                        biz.setUserid(userid);
                    }
                    if (StringUtils.isNotEmpty(cookie_src)) {
                        // Loading the cookie page in the hidden WebView triggers the broadcast in
                        // viewClient when it finishes.
                        webView.loadUrl(cookie_src);
                    }
                    loadData(REQUEST_USER_MESSAGE_HANDLE);
                } else if ("606".equals(loginResult.get("code"))) {
                    // On 606 the same phone or WeChat credentials are sent to the register
                    // endpoint; its reply goes to registerResultHandler.
                    loadData(REQUEST_REGISTER_URL_HANDLE);
                } else if ("650".equals(loginResult.get("code"))) {
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(LoginFastActivity.this, "手机验证码过期");
                } else if ("651".equals(loginResult.get("code"))) {
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(LoginFastActivity.this, "手机验证码错误");
                } else {
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(this, "登录失败");
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void registerResultHandler() {
        try {
            operateLimitFlag = false;
            if ((registerResult != null) && (!"".equals(registerResult))) {
                // On success, the user id and cookie are stored as in login. The login action is
                // broadcast, and the completion screen opens with the new userid before this
                // screen finishes.
                if ("200".equals(registerResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) registerResult.get("data");
                    String userid = "" + StringUtils.toInt(data.get("uid"));
                    String cookie_src = StringUtils.toString(data.get("cookie_src"));
                    if (StringUtils.isNotEmpty(userid)) {
                        biz.setUserid(userid);
                    }
                    if (StringUtils.isNotEmpty(cookie_src)) {
                        webView.loadUrl(cookie_src);
                    }

                    Tools.showInfo(context, "登录成功");
                    Intent intent = new Intent();
                    intent.setAction("cn.tidoonengonew1.traindd.login.fast");
                    sendBroadcast(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("userid", userid);
                    enterPage(ComleteInforActivity.class, bundle);
                    finish();
                } else if ("650".equals(registerResult.get("code"))) {
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(LoginFastActivity.this, "手机验证码过期");
                } else if ("651".equals(registerResult.get("code"))) {
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(LoginFastActivity.this, "手机验证码错误");
                } else {
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(context, "登录失败！");
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void userinforHandle() {
        try {
            // This is the end of a successful login, so the flag and the dialog are released here.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if ((userinfor != null) && (!"".equals(userinfor))) {
                if ("200".equals(userinfor.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) userinfor.get("data");
                    Map<String, Object> memberinfo = (Map<String, Object>) data.get("memberinfo");
                    // Login is completed only when memberinfo is present. A 200 reply without it
                    // does nothing more.
                    if (memberinfo != null) {
                        String userid = "" + StringUtils.toInt(memberinfo.get("uid"));
                        if (StringUtils.isNotEmpty(userid)) {
                            biz.setUserid(userid);
                        }
                        biz.setUcode(StringUtils.toString(memberinfo.get("ucode")));
                        // The user id, ucode and the complete flag are stored before the
                        // broadcast, so receivers of the login action see the final state.
                        biz.setIsComplete(true);
                        Tools.showInfo(context, "登录成功");
                        Intent intent = new Intent();
                        intent.setAction("cn.tidoonengonew1.traindd.login.fast");
                        sendBroadcast(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                } else if ("608".equals(userinfor.get("code"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", biz.getUserid());
                    enterPage(ComleteInforActivity.class, bundle);
                } else {
                    LogUtil.i(TAG, "获取个人信息失败");
                }
            } else {
                LogUtil.i(TAG, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timer ticks and replies are dropped so that they no longer reach this screen's
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }

        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Handles the three actions registered in setData. All three run on the main thread, so the
     * fields they set are safe to touch.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.melnotec.traindd.weixin.login.tidoonengonew1")) {
                // The flag is released as soon as the WeChat reply arrives, even when its state
                // does not match.
                operateLimitFlag = false;
                loginfrom = 1;
                Bundle bundle = intent.getBundleExtra("initValues");
                // A state other than the one sent in the last authorization request is ignored, so
                // a stale or unrelated reply cannot start a login. This also applies when no
                // request was made on this screen (wxState null).
                if (wxState != null && wxState.equals(bundle.getString("state"))) {
                    code = bundle.getString("code");
                    if (StringUtils.isNotEmpty(code)) {
                        LogUtil.i(TAG, "收到微信返回的code");
                        loadData(WEIXIN_LOGIN_HANDLE);
                    }
                }
            } else if (action.equals("cn.tidoonengonew1.traindd.login.phone")) {
                LogUtil.i(TAG, "手机密码登录成功");
                finish();
            } else if (action.equals("cn.melnotec.traindd.complete.message.tidoonengonew1")) {
                LogUtil.i(TAG, "完善信息成功");
                finish();
            }
        }
    }

    /**
     * 创建对话框
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The content view is set after show, which replaces the default content the AlertDialog
        // installs when it is shown.
        window.setContentView(R.layout.exitdialog3);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.i(TAG, "WebViewClient------onPageFinished");
            Intent intent = new Intent();
            intent.setAction("cn.melnotec.traindd.logout.tidoonengonew1.cookie.change.after");
            context.sendBroadcast(intent);
            super.onPageFinished(view, url);
        }
    };

}
