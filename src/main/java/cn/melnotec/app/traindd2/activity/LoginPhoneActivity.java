/*
 * Logs a user in either with a mobile number and password or through WeChat authorization, then
 * loads the user's profile and closes. A click calls loadData, which posts an HTTP request whose
 * callback hands the parsed result map back to the handler under the same message code. The
 * handler stores that map in a field and calls the matching result method, which may chain the
 * next request: login, then profile, or, for an unknown WeChat user, registration. WeChat replies
 * arrive as broadcasts to SDKReceiver, which checks the random state before exchanging the code
 * for the union id. The operateLimitFlag field blocks repeated clicks until a result arrives,
 * messages 101 and 102 show and hide the loading dialog, and a hidden WebView loads the returned
 * cookie URL and broadcasts when it finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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

/**
 * 手机号密码登录
 */
public class LoginPhoneActivity extends BaseBackActivity {

    private static final String TAG = "LoginPhoneActivity";

    @ViewInject(R.id.btn_left)
    private ImageView btn_left;
    @ViewInject(R.id.et_mobile)
    private ClearEditText etMobile; // 帐号框
    @ViewInject(R.id.et_login_password)
    private ClearEditText etPassword; // 密码框
    @ViewInject(R.id.btn_login_sure)
    private Button btnLogin; // 登录按钮
    @ViewInject(R.id.btn_register)
    private Button btn_register;//注册按钮
    @ViewInject(R.id.btn_fast_login)
    private Button btn_fast_login;//快速登录按钮
    @ViewInject(R.id.btn_login_weixin)
    private HomeImageView btnWeixin; // 微信登录按钮

    /**
     * Set when a login or WeChat attempt starts; while true, the login and WeChat buttons ignore
     * clicks. Validation failures, a missing WeChat app, the WeChat broadcast and each result
     * handler clear it.
     */
    private boolean operateLimitFlag;
    /**
     * Decides which body parameters loadData sends for login, and whether loginResultHandler
     * treats code 606 as an error or as a cue to register.
     */
    private int loginfrom = 0; //0:普通登陆方式   1：微信登陆方式
    private String mobile;
    private String password;
    private Map<String, Object> userinfor;
    private Map<String, Object> loginResult;
    private Map<String, Object> registerResult;
    private Map<String, Object> weiXinLoginResult;
    /**
     * Authorization code taken from the WeChat broadcast and appended to the WEIXIN_LOGIN URL.
     */
    private String code;
    /**
     * State sent with the last WeChat auth request. A broadcast is ignored unless its state equals
     * this value, and while it is still null every broadcast is ignored.
     */
    private String wxState;
    /**
     * Union id, nickname and avatar URL from the WeChat lookup, used for login type 3 and for
     * registration.
     */
    private String thirdkey;
    private String thirdurl;
    private String thirdname;
    private SDKReceiver mReceiver;
    private DialogLoad progressDialog;

    /**
     * Each constant is both the loadData flag and the what value the callback posts back, so a
     * request and its result share one code. They must not collide with 101 and 102, which drive
     * the loading dialog.
     */
    private final static int REQUEST_REGISTER_URL_HANDLE = 0x5;// 注册
    private final static int REQUEST_REQUEST_LOGIN_HANDLE = 0x4;// 登录
    private final static int REQUEST_USER_MESSAGE_HANDLE = 0x6;// 获取个人信息
    private static final int WEIXIN_LOGIN_HANDLE = 0x2;// 微信登录
    private WebView webView;
    /**
     * The Handler is built without a Looper argument, so it uses the creating thread's looper and
     * result methods run on the UI thread, where they can change views and start activities.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_REQUEST_LOGIN_HANDLE:
                        // 登录
                        loginResult = (Map<String, Object>) msg.obj;
                        if (loginResult != null) {
                            LogUtil.i(TAG, "登录：" + loginResult.toString());
                        }
                        loginResultHandler();
                        break;
                    case REQUEST_REGISTER_URL_HANDLE:
                        // 注册
                        registerResult = (Map<String, Object>) msg.obj;
                        if (registerResult != null) {
                            LogUtil.i(TAG, "注册：" + registerResult.toString());
                        }
                        registerResultHandler();
                        break;
                    case REQUEST_USER_MESSAGE_HANDLE:
                        // 获取个人信息
                        userinfor = (Map<String, Object>) msg.obj;
                        if (userinfor != null) {
                            LogUtil.i(TAG, "个人信息：" + userinfor.toString());
                        }
                        userinforHandle();
                        break;
                    case WEIXIN_LOGIN_HANDLE:
                        //微信登陆
                        weiXinLoginResult = (Map<String, Object>) msg.obj;
                        if (weiXinLoginResult != null) {
                            LogUtil.i(TAG, "weiXinLoginResult：" + weiXinLoginResult.toString());
                        }
                        // The follow-up login runs only when the lookup returned a non-empty union
                        // id; otherwise this message does nothing further.
                        if (weiXinLoginResult != null && !weiXinLoginResult.equals("")) {
                            thirdkey = StringUtils.toString(weiXinLoginResult.get("unionid"));
                            thirdname = StringUtils.toString(weiXinLoginResult.get("nickname"));
                            thirdurl = StringUtils.toString(weiXinLoginResult.get("headimgurl"));
                            LogUtil.i(TAG, "wechat1---------------thirdkey：" + thirdkey);
                            LogUtil.i(TAG, "wechat1--------------thirdname：" + thirdname);
                            LogUtil.i(TAG, "wechat1---------------thirdurl：" + thirdurl);
                            if (!StringUtils.isEmpty(thirdkey)) {
                                //微信登陆过程
                                loginfrom = 1;
                                loadData(REQUEST_REQUEST_LOGIN_HANDLE);
                            }
                        }
                        break;
                    // Both dialog messages check isShowing first, so repeated show or hide
                    // requests are harmless.
                    case 101:
                        //显示提示信息
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        //取消提示信息
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setData registers the receiver and creates the dialog and WebView before
            // addListeners wires the clicks that use them.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login_phone);
            init();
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
            //注册广播
            IntentFilter iFilter = new IntentFilter();
            //微信登陆返回状态。
            iFilter.addAction("cn.melnotec.traindd.weixin.login.tidoonengonew1");
            //第三方登陆之后，完善信息完成。
            iFilter.addAction("cn.melnotec.traindd.complete.message.tidoonengonew1");
            mReceiver = new SDKReceiver();
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it; older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, iFilter);
            }

            progressDialog = new DialogLoad(context, R.style.CustomDialog);
            // This WebView is never added to the layout. It only loads the cookie URL from a login
            // or registration result, and viewClient broadcasts when that page finishes.
            webView = new WebView(context);
            webView.setWebViewClient(viewClient);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //返回
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //登录按钮
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        loginfrom = 0; // 正常登录
                        // Each failed check below shows a hint and clears operateLimitFlag, so the
                        // user can correct the input and press again.
                        mobile = etMobile.getText().toString();
                        password = etPassword.getText().toString();
                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, "账号不能为空");
                            operateLimitFlag = false;
                        } else if (containsEmoji(mobile)) {
                            Tools.showInfo(context, "账号不能含有表情");
                            operateLimitFlag = false;
                        } else if (StringUtils.isEmpty(password)) {
                            Tools.showInfo(context, R.string.password_hint);
                            operateLimitFlag = false;
                        } else if (password.length() < 6 || password.length() > 16) {
                            Tools.showInfo(context, R.string.password_length_limit);
                            operateLimitFlag = false;
                        } else {
                            hiddenKeyBoard();
                            // operateLimitFlag stays true until loginResultHandler clears it.
                            loadData(REQUEST_REQUEST_LOGIN_HANDLE);
                        }
                    }
                }
            });
            //微信登录
            btnWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        loginfrom = 1; //微信登录
                        boolean sIsWXAppInstalledAndSupported = MyApplication.api.isWXAppInstalled();
                        if (sIsWXAppInstalledAndSupported) {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // The state is a fixed prefix plus a random long in hex, for example
                            // 255 adds "ff". It is kept in wxState so SDKReceiver can match the
                            // reply.
                            req.state = wxState = "melnotec_wxloginphone" + Long.toHexString(new SecureRandom().nextLong());
                            // Nothing returns here. The reply is expected as the WeChat login
                            // broadcast handled by SDKReceiver.
                            MyApplication.api.sendReq(req);
                        } else {
                            createAlertDialog();
                            operateLimitFlag = false;
                        }
                    }
                }
            });
            //注册
            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration is guarded by isSoFastClick rather than operateLimitFlag, so it
                    // stays usable during a login attempt.
                    if (!isSoFastClick()) {
                        enterPage(RegisterActivity.class);
                    }
                }
            });
            //快速登录
            btn_fast_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * A new HttpUtils is built on each call. The flag chooses the endpoint and body, and
     * MyHttpRequestCallBack posts the result to handler under that same flag. Any other flag value
     * sends nothing.
     */
    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            http.configDefaultHttpCacheExpiry(5000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_REQUEST_LOGIN_HANDLE:
                    // Only the login path shows the dialog. Registration and profile requests
                    // follow a login, so the dialog is already showing and stays up until a result
                    // method sends 102.
                    handler.sendEmptyMessage(101);
                    // type：1 手机，3 第三方标识
                    if (loginfrom == 0) {
                        //普通登录
                        params.addBodyParameter("mobile", mobile);
                        params.addBodyParameter("password", password);
                        // Any other loginfrom value adds no credentials and posts only the common
                        // parameters.
                        params.addBodyParameter("type", "1");
                    } else if (loginfrom == 1) {
                        params.addBodyParameter("userkey", thirdkey);
                        params.addBodyParameter("type", "3");
                    }
                    //发送请求
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_LOGIN_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_REQUEST_LOGIN_HANDLE));
                    // 不记录登录参数（含密码）
                    LogUtil.i(TAG, RequestConstant.REQUEST_LOGIN_URL);
                    break;
                case REQUEST_REGISTER_URL_HANDLE:
                    // Creates an account from the WeChat details gathered in the lookup step. This
                    // runs only after login answered 606 for a WeChat user.
                    params.addBodyParameter("loginfrom", "1");
                    params.addBodyParameter("userkey", thirdkey);
                    params.addBodyParameter("nickname", thirdname);
                    params.addBodyParameter("iconurl", thirdurl);
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_REGISTER_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_REGISTER_URL_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_REGISTER_URL));
                    break;
                case REQUEST_USER_MESSAGE_HANDLE:
                    // Uses the user id that loginResultHandler stored just before, so this request
                    // must follow a successful login.
                    params.addBodyParameter("userid", biz.getUserid());
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_USER_MESSAGE_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_USER_MESSAGE_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_USER_MESSAGE_URL));
                    break;
                case WEIXIN_LOGIN_HANDLE:
                    //微信登录
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.WEIXIN_LOGIN + code,
                            new MyHttpRequestCallBack(handler, WEIXIN_LOGIN_HANDLE));
                    LogUtil.i(TAG, "微信登录：" + RequestConstant.WEIXIN_LOGIN + code);
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loginResultHandler() {
        try {
            operateLimitFlag = false;
            // A null map means the request produced no result, reported as a network problem.
            if (loginResult == null || "".equals(loginResult)) {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, "请检查网络");
            } else {
                if ("200".equals(loginResult.get("code"))) {
                    // 登录成功
                    Map<String, Object> data = (Map<String, Object>) loginResult.get("data");
                    // Concatenating with "" turns the parsed uid into text, for example 42 becomes
                    // "42".
                    String userid = "" + StringUtils.toInt(data.get("uid"));
                    String cookie_src = StringUtils.toString(data.get("cookie_src"));
                    if (StringUtils.isNotEmpty(userid)) {
                        biz.setUserid(userid);
                    }
                    //同步cookie信息
                    if (StringUtils.isNotEmpty(cookie_src)) {
                        // Loading the cookie URL in the hidden WebView triggers viewClient's
                        // broadcast when the page finishes.
                        webView.loadUrl(cookie_src);
                    }
                    //获取个人信息
                    loadData(REQUEST_USER_MESSAGE_HANDLE);
                } else if ("606".equals(loginResult.get("code"))) {
                    // Code 606 means the account does not exist. A password user is told to
                    // register, while a WeChat user is registered automatically with the
                    // third-party details.
                    if (loginfrom == 0) {
                        //登陆失败。
                        handler.sendEmptyMessage(102);
                        Tools.showInfo(this, "该账号不存在，请前往注册");
                    } else if (loginfrom == 1) {
                        //微信登陆，未注册。
                        loadData(REQUEST_REGISTER_URL_HANDLE);
                    }
                } else if ("607".equals(loginResult.get("code"))) {
                    // 密码错误
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(this, "登录失败,账号或密码错误");
                } else {
                    // 登录失败
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(this, "登录失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles the registration made for a new WeChat user. On success, the user still has to fill
     * in their profile, so the completion page opens next.
     */
    private void registerResultHandler() {
        try {
            operateLimitFlag = false;
            if (registerResult == null || "".equals(registerResult)) {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, "请检查网络");
            } else {
                if ("200".equals(registerResult.get("code"))) {
                    //注册成功
                    Map<String, Object> data = (Map<String, Object>) registerResult.get("data");
                    String userid = "" + StringUtils.toInt(data.get("uid"));
                    String cookie_src = StringUtils.toString(data.get("cookie_src"));
                    if (StringUtils.isNotEmpty(userid)) {
                        biz.setUserid(userid);
                    }
                    //同步cookie信息
                    if (StringUtils.isNotEmpty(cookie_src)) {
                        webView.loadUrl(cookie_src);
                    }

                    // The login broadcast is sent before ComleteInforActivity opens with the new
                    // user id, and this screen then finishes.
                    Tools.showInfo(context, "登录成功");
                    Intent intent = new Intent();
                    intent.setAction("cn.tidoonengonew1.traindd.login.phone");
                    sendBroadcast(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("userid", userid);
                    enterPage(ComleteInforActivity.class, bundle);

                    finish();
                } else if ("603".equals(registerResult.get("code"))) {
                    //账号已注册
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(this, "此账号已注册");
                } else {
                    // 登录失败
                    handler.sendEmptyMessage(102);
                    Tools.showInfo(context, "登录失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void userinforHandle() {
        try {
            operateLimitFlag = false;
            // The dialog is hidden first, whatever the profile result.
            handler.sendEmptyMessage(102);
            if (userinfor == null || "".equals(userinfor)) {

                LogUtil.i(TAG, "请检查网络");
            } else {
                if ("200".equals(userinfor.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) userinfor.get("data");
                    // If memberinfo is missing, nothing else happens and this screen stays open.
                    Map<String, Object> memberinfo = (Map<String, Object>) data.get("memberinfo");
                    if (memberinfo != null) {
                        String userid = "" + StringUtils.toInt(memberinfo.get("uid"));
                        if (StringUtils.isNotEmpty(userid)) {
                            biz.setUserid(userid);
                        }
                        biz.setUcode(StringUtils.toString(memberinfo.get("ucode")));
                        // Marks the profile as complete, since the server returned full member
                        // info.
                        biz.setIsComplete(true);//已经补充完整。
                        Tools.showInfo(context, "登录成功");

                        Intent intent = new Intent();
                        intent.setAction("cn.tidoonengonew1.traindd.login.phone");
                        sendBroadcast(intent);

                        finish();
                        // Slide animation for leaving this screen after finish.
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                } else if ("608".equals(userinfor.get("code"))) {
                    //没有完成信息填写。
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", biz.getUserid());
                    enterPage(ComleteInforActivity.class, bundle);
                } else {
                    LogUtil.i(TAG, "获取个人信息失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so no result method runs after destruction. The receiver
        // registered in setData is unregistered, and the hidden WebView is destroyed.
        super.onDestroy();
        //释放有关的数据资源。
        handler.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 当未安装微信时弹出提示对话框
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because showing the AlertDialog installs its own
        // content in the window, which the custom layout then replaces.
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog3);

        // The only wired button just closes the dialog.
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 微信登录回调及完善信息完成的广播接收
     */
    public class SDKReceiver extends BroadcastReceiver {

        /**
         * Receives the WeChat auth reply and the notice that the profile completion page is done.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.melnotec.traindd.weixin.login.tidoonengonew1")) {
                //微信登陆回调
                operateLimitFlag = false;
                loginfrom = 1; //微信登陆
                Bundle bundle = intent.getBundleExtra("initValues");
                // The reply is accepted only when its state matches the one sent from this screen,
                // and the code is exchanged only when non-empty.
                if (wxState != null && wxState.equals(bundle.getString("state"))) {
                    code = bundle.getString("code");
                    if (StringUtils.isNotEmpty(code)) {
                        LogUtil.i(TAG, "微信返回的code：" + code);
                        loadData(WEIXIN_LOGIN_HANDLE);
                    }
                }
            } else if (action.equals("cn.melnotec.traindd.complete.message.tidoonengonew1")) {
                //第三方登陆之后，完善信息完成。
                LogUtil.i(TAG, "完善信息成功");
                // The completion page has finished, so this login screen closes too.
                finish();
            }
        }
    }

    /**
     * cookie同步页面加载完成后发送广播
     */
    WebViewClient viewClient = new WebViewClient() {

        // Fires when the cookie URL loaded after login or registration finishes, then tells
        // listeners that the cookies changed.
        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtil.i(TAG, "WebViewClient------onPageFinished");
            Intent intent = new Intent();
            intent.setAction("cn.melnotec.traindd.logout.tidoonengonew1.cookie.change.after");
            context.sendBroadcast(intent);
            super.onPageFinished(webView, url);
        }

    };

}
