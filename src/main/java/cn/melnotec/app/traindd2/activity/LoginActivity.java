/*
 * Runs the login screen, which offers password login and third-party sign-in through QZone, Sina
 * Weibo and WeChat, and saves the resulting session through biz. loadData passes each request's
 * flag to MyHttpRequestCallBack, and the main-thread handler routes the reply by that same flag to
 * a result handler, which may start the next request. Third-party sign-in first gets an identity
 * (userkey, iconurl, nickname), either from a ShareSDK platform callback (message 103) or from a
 * WeChat auth code that SDKReceiver receives by broadcast. It then asks the server whether that
 * identity already has an account, and either logs in or registers. Messages 101 and 102 show and
 * hide the shared progress dialog, and operateLimitFlag blocks repeated taps until a result
 * handler or callback clears it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.Constant;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.OneKeyShareCallback;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * @Description: 登录界面
 */
public class LoginActivity extends BaseBackActivity {
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.et_login_username)
    private EditText etMobile;
    @ViewInject(R.id.et_login_password)
    private EditText etPassword;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    @ViewInject(R.id.tv_forget_password)
    private TextView tvForgetPassword;
    @ViewInject(R.id.btn_login_qq)
    private Button btnQQ;
    @ViewInject(R.id.btn_login_sina)
    private Button btnSina;
    @ViewInject(R.id.btn_login_weixin)
    private Button btnWeixin;

    private static final String TAG = "LoginActivity2";
    /**
     * Used only as the prefix of wxState. SDKReceiver compares the whole state string, so this
     * prefix plus the random part must survive the round trip through the WeChat request
     * unchanged.
     */
    private static final String FLAG_REQUEST_WEIXIN_BROADCASE = "798";
    /**
     * These request flags double as handler message codes: loadData hands a flag to
     * MyHttpRequestCallBack, and the handler's case with the same value reads the response map
     * from msg.obj.
     */
    private static final int FLAG_REQUEST_LOGIN = 1;
    private static final int FLAG_REQUEST_THIRD_LOGIN = 2;
    private static final int FLAG_REQUEST_CHECK_EXIST = 3;
    private static final int FLAG_REQUEST_REGISTER = 4;
    /**
     * Also stored in loginfrom as the WeChat source. Elsewhere the code compares loginfrom with
     * the literal 5, so this value and those literals must stay equal.
     */
    private static final int WEIXIN_LOGIN = 5;
    /**
     * Public, and used both as the request flag for the member-detail fetch and as the handler
     * case that processes its reply.
     */
    public static final int REQUEST_MY_RESULT_HANDLE = 16;

    /**
     * Each of these four maps holds the latest response of one request. The handler stores the map
     * here before it calls the matching result handler, which reads the field rather than a
     * parameter.
     */
    private Map<String, Object> loginResult;
    private Map<String, Object> thirdLoginResult;
    private Map<String, Object> checkExistResult;
    private Map<String, Object> registerResult;
    private String mobile;
    private String password;

    /**
     * Third-party identity, shared between message 103, the WEIXIN_LOGIN case and loadData.
     * userkey and loginfrom go into the check-exist and register requests. iconurl and nickname
     * are sent on registration and passed on to MyCenterEditor.
     */
    private String userkey;
    private String iconurl;
    private String nickname;
    /**
     * Filled from the check-exist reply and sent by the third-party login request. The third-party
     * login reply overwrites it.
     */
    private String ucode;

    /**
     * Registered in setData and unregistered in onDestroy, so each activity instance owns exactly
     * one receiver.
     */
    SDKReceiver mReceiver;
    private Map<String, Object> weiXinLoginResult;
    /**
     * WeChat authorization code. SDKReceiver sets it only when the broadcast state matches
     * wxState, and loadData(WEIXIN_LOGIN) sends it as a query parameter.
     */
    String code;

    /**
     * Set true when a login action starts and cleared by every result handler, by the validation
     * early returns, by message 103, by SDKReceiver and, conditionally, by onResume. While it is
     * true, the login, QQ, Sina and WeChat buttons ignore taps.
     */
    private boolean operateLimitFlag = false;//防止重复提交按钮

    /**QQ空间*/
    private Platform qZone;
    /**新浪微博*/
    private Platform sinaWeibo;
    /** 微信 */
    private Platform wechat;

    /**
     * 0 until a third-party button is tapped, then 1 for QZone, 2 for Sina Weibo or 5 for WeChat.
     * It selects the success branch for message 103 and the platform field sent on registration.
     */
    private int loginfrom;
    /** 本次微信授权请求的state */
    private String wxState;

    /**
     * Chat account credentials taken from the login or register reply. They are saved through biz,
     * and after registration they are also used for huanxinLogin.
     */
    private String easemob_username;
    private String easemob_password;

    /**
     * Set true only once WeChat user info has arrived, and never cleared in this class. From then
     * on every check-exist request sends loginfrom 5, whatever loginfrom holds.
     */
    private boolean fromLoginWx = false;

    /**初始化ImageLoader*/
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    /**
     * Member detail reply that myInforhandler reads after registration.
     */
    private Map<String, Object> userDataMap;

    @Override
    protected void onResume() {
        super.onResume();
        // Applies only after a third-party attempt. If the lock is still on, for example because
        // the user came back from an authorization screen without any callback, and any platform
        // now reports a valid authorization, the lock is released so the buttons work again.
        if (loginfrom!=0) {
            if (operateLimitFlag) {//有可能未执行解锁的方法，回到该界面保证该界面可以继续操作
                if (sinaWeibo.isValid()||qZone.isValid()||wechat.isValid()) {
                    operateLimitFlag=false;
                }
            }
        }
    }

    /*
     * 加载对话框
     */
    public DialogLoad progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setData creates the platforms, the progress dialog and the receiver that
        // the listeners and the handler later use. Any exception goes to ExceptionUtil, so a
        // failed step leaves a partly initialised screen rather than crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Created when the activity is constructed, so it dispatches on the main thread. Any exception
     * inside a case sends 102 so the progress dialog does not stay up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LOGIN://登录结果
                        loginResult = (Map<String, Object>) msg.obj;
                        if (loginResult != null) {
                            LogUtil.i(TAG,"loginResult" + loginResult.toString());
                        }
                        loginResultHandler();
                        break;
                    case FLAG_REQUEST_THIRD_LOGIN:
                        //第三方登陆
                        thirdLoginResult = (Map<String, Object>) msg.obj;
                        if (thirdLoginResult != null) {
                            LogUtil.i(TAG,"defaultLoginResult" + thirdLoginResult.toString());
                        }
                        thirdLoginResultHandler();
                        break;
                    case FLAG_REQUEST_CHECK_EXIST:
                        checkExistResult = (Map<String, Object>) msg.obj;
                        if (checkExistResult != null) {
                            LogUtil.i(TAG,"checkExistResult" + checkExistResult.toString());
                        }
                        checkExistResultHandler();
                        break;
                    case FLAG_REQUEST_REGISTER:
                        registerResult = (Map<String, Object>) msg.obj;
                        if (registerResult != null) {
                            LogUtil.i(TAG, "registerResult" + registerResult.toString());
                        }
                        registerResultHandler();
                        break;
                    case WEIXIN_LOGIN:
                        weiXinLoginResult = (Map<String, Object>) msg.obj;
                        if (weiXinLoginResult != null) {
                            LogUtil.i(TAG,"weiXinLoginResult22" + weiXinLoginResult.toString());

                            // WeChat user info: unionid becomes userkey, and headimgurl and
                            // nickname are kept for a possible registration. If unionid is empty,
                            // nothing further happens.
                            if (weiXinLoginResult!=null&&!weiXinLoginResult.equals("")) {

                                userkey = StringUtils.toString(weiXinLoginResult.get("unionid"));
                                iconurl= StringUtils.toString(weiXinLoginResult.get("headimgurl"));
                                nickname = StringUtils.toString(weiXinLoginResult.get("nickname"));

                                LogUtil.i(TAG,userkey + "userkey");
                                if (!StringUtils.isEmpty(userkey)) {
                                    // Both values must be set before loadData, because the
                                    // check-exist case reads them when it builds its parameters.
                                    loginfrom=WEIXIN_LOGIN;
                                    fromLoginWx = true;
                                    loadData(FLAG_REQUEST_CHECK_EXIST);

                                }
                            }
                        }
                        break;
                    case REQUEST_MY_RESULT_HANDLE:
                        // The member-detail fetch runs after registration. The dialog is dismissed
                        // before parsing so it closes even if parsing fails.
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        userDataMap = (Map<String, Object>) msg.obj;
                        if (userDataMap != null) {
                            LogUtil.i(TAG, " userDataMap" + userDataMap.toString());
                        }
                        myInforhandler();
                        break;
                    // 101 shows and 102 hides the shared progress dialog. The isShowing checks
                    // make repeated 101 or 102 messages harmless.
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;



                    // Platform authorization outcome: arg1 is 1 for success, 2 for failure and 3
                    // for cancel, as the inner comments mark. obj carries the Platform.
                    case 103:
                        // 第三方授权回调
                        Platform obj = (Platform) msg.obj;
                        // The lock is released and the dialog hidden before branching, so every
                        // outcome, including cancel, leaves the screen usable.
                        operateLimitFlag=false;
                        handler.sendEmptyMessage(102);
                        switch (msg.arg1) {
                            case 1: {
                                // 成功
                                if (loginfrom==1&&qZone.isValid()) {
                                    userkey = qZone.getDb().getUserId();
                                    iconurl = qZone.getDb().getUserIcon();
                                    nickname = StringUtils.getSubString(qZone
                                            .getDb().getUserName(), 8);
                                    // An empty user id clears the stored account in both places
                                    // and asks for user info again with a fresh callback. The next
                                    // outcome arrives as another message 103.
                                    if (!StringUtils.isEmpty(userkey)){
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else {

                                        qZone.removeAccount();
                                        qZone.getDb().removeAccount();
                                        qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        qZone.showUser(null);
                                    }
                                }else if (loginfrom==2&&sinaWeibo.isValid()) {
                                    userkey = sinaWeibo.getDb().getUserId();
                                    iconurl = sinaWeibo.getDb().getUserIcon();
                                    nickname = StringUtils.getSubString(sinaWeibo
                                            .getDb().getUserName(), 8);
                                    if (!StringUtils.isEmpty(userkey)) {
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else {
                                        sinaWeibo.removeAccount();
                                        sinaWeibo.getDb().removeAccount();
                                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        sinaWeibo.showUser(null);
                                    }
                                }else if (loginfrom==5 && wechat.isValid()) {
                                    userkey = wechat.getDb().getUserId();
                                    iconurl = wechat.getDb().getUserIcon();
                                    nickname = StringUtils.getSubString(wechat
                                            .getDb().getUserName(), 8);
                                    if (!StringUtils.isEmpty(userkey)) {
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else {
                                        wechat.removeAccount();
                                        wechat.getDb().removeAccount();
                                        wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        wechat.showUser(null);
                                    }
                                }
                                break;
                            }
                            case 2: {
                                // 失败
                                if (loginfrom==5 && !wechat.isValid()) {
                                    Tools.showInfo(context, R.string.wechat_client_inavailable);
                                }else {
                                    Tools.showInfo(context, "授权失败");
                                }
                                break;
                            }
                            case 3: {
                                // 取消
                                Tools.showInfo(context, "授权取消");
                                break;
                            }
                        }
                        break;


                }
            } catch (Exception e) {
                handler.sendEmptyMessage(102);
                ExceptionUtil.handle(e);
            }
        }

    };

    /**
     * 得到个人头像存储路径
     */
    public static String getUserIconPath(Context context) {
        String imagePath = "";
        try {
            String imageName = "userIcon";
            File dir;
            if (FileManager.isSdcard()) {
                dir = new File(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                imagePath = Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY + imageName + ".jpg";
            } else {//没有SD卡，存在应用缓存目录下
                dir = new File(context.getCacheDir().getAbsolutePath()
                        + "/.melnotec/traindd/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                imagePath = context.getCacheDir().getAbsolutePath()
                        + "/.melnotec/traindd/" + imageName + ".jpg";
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return imagePath;
    }

    /*
     * 初始化数据
     */
    @Override
    protected void setData() {
        try {
            //微信登录回调广播
            IntentFilter iFilter = new IntentFilter();
            // This action must match the one the WeChat callback component broadcasts, or
            // SDKReceiver never fires.
            iFilter.addAction("cn.melnotec.traindd.weixin.login");
            mReceiver = new SDKReceiver();
            // Registered on the context field, and onDestroy unregisters it on that same context.
            LoginActivity.this.context.registerReceiver(mReceiver, iFilter);

            tvTitle.setText(R.string.login);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(0);
            btnRight.setText(R.string.register);
            biz.getUcode();

            // 加载对话框提示
            progressDialog = new DialogLoad(context);

            // 下划线
            tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Fills in the last saved username and puts the cursor at its end, so a returning user
            // only types the password.
            if (!StringUtils.isEmpty(biz.getUserName())){
                etMobile.setText(biz.getUserName());
                etMobile.setSelection(etMobile.getText().toString().length());
            }

            // The three platforms must exist before any button click or onResume check, because
            // those dereference them without a null check.
            sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            qZone = ShareSDK.getPlatform(this, QZone.NAME);
            wechat=ShareSDK.getPlatform(this,Wechat.NAME);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Checks in order: the field is not empty, it is a mobile number or an email, the
            // password is not empty, and the password length is in range. Each failure shows a
            // message and resets the lock. Success keeps the lock on until loginResultHandler
            // runs.
            btnLogin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        mobile = etMobile.getText().toString();
                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, R.string.login_mobile_hint);
                            operateLimitFlag = false;
                            return;
                        }
                        if (!StringUtils.isMobile(mobile) && !StringUtils.isEmail(mobile)) {
                            Tools.showInfo(context, R.string.mobile_length_limit);
                            operateLimitFlag = false;
                            return;
                        }
                        password = etPassword.getText().toString();
                        if (StringUtils.isEmpty(password)) {
                            Tools.showInfo(context, R.string.password_hint);
                            operateLimitFlag = false;
                            return;
                        }
                        // Inclusive range of 6 to 16 characters. For example, "abc12" (5) is
                        // rejected, a 16-character password is sent, and a 17-character one is
                        // rejected.
                        if (password.length() < 6 || password.length() > 16) {
                            Tools.showInfo(context, R.string.password_length_limit);
                            operateLimitFlag = false;
                            return;
                        }

                        hiddenKeyBoard();
                        loadData(FLAG_REQUEST_LOGIN);
                    }

                }
            });

            // Registration opens MainActivity with "flag" set to 4, not a separate register
            // screen.
            btnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 4);
                    enterPage(MainActivity.class, bundle);
                }
            });

            tvForgetPassword.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes whatever is typed in the username field, even if empty, so the reset
                    // screen can start with it.
                    Bundle bundle = new Bundle();
                    bundle.putString("userName",etMobile.getText().toString());
                    enterPage(ForgetPasswordActivity.class, bundle);
                }
            });

            btnQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored QZone account before showUser, so authorization runs
                    // again. The outcome comes back to the handler as message 103.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        loginfrom=1;
                        qZone.removeAccount();
                        qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                        qZone.showUser(null);
                    }
                }
            });

            btnSina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as QQ, but the Sina account is also removed from the platform's DB
                    // before authorization.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        loginfrom=2;
                        sinaWeibo.removeAccount();
                        sinaWeibo.getDb().removeAccount();
                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                        sinaWeibo.showUser(null);
                    }
                }
            });

            btnWeixin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        // loginfrom is set before the availability check. The lock is taken only
                        // once the auth request has actually been sent. When WeChat is missing or
                        // unsupported, a dialog is shown instead.
                        loginfrom=5;
                        boolean sIsWXAppInstalledAndSupported;
                        sIsWXAppInstalledAndSupported = MyApplication.api.isWXAppInstalled()
                                && MyApplication.api.isWXAppSupportAPI();

                        if (sIsWXAppInstalledAndSupported) {
                            //请求微信授权
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // State is the fixed prefix plus the random long in hex. For example,
                            // a random value of 255 gives prefix + "ff", and -1 gives prefix +
                            // "ffffffffffffffff". SDKReceiver ignores any reply whose state
                            // differs.
                            wxState = FLAG_REQUEST_WEIXIN_BROADCASE + Long.toHexString(new SecureRandom().nextLong());
                            req.state = wxState;
                           MyApplication.api.sendReq(req);

                            operateLimitFlag=true;
                        }else {
                            createAlertDialog();
                            operateLimitFlag=false;
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    public void onReq(BaseReq baseReq) {

    }

    /**
     * 请求数据
     */
    protected void loadData(int arg) {
        HttpUtils http = new HttpUtils();
        switch (arg) {
            case FLAG_REQUEST_LOGIN:
                // Only the password login and check-exist cases show the dialog. Third-party login
                // and register follow a check-exist whose success path leaves the dialog up.
                handler.sendEmptyMessage(101);
                RequestParams params1 = RequestUtils.getRequestParams();
                // 登录名
                params1.addBodyParameter("mobile", mobile);
                // 密码
                params1.addBodyParameter("password", password);
                // 经纬度
                params1.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng()) ? "116.404" : biz.getLng());
                params1.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat()) ? "39.945" : biz.getLat());
                params1.addBodyParameter("fromapp", "1");
                params1.addBodyParameter("status", "1");
                LogUtil.i(TAG, "https://api.example/members/memberLogin.do");
                http.send(HttpMethod.POST, "https://api.example/members/memberLogin.do",
                        params1, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LOGIN));
                break;

            case FLAG_REQUEST_THIRD_LOGIN:
                RequestParams params2 = RequestUtils.getRequestParams();
                // 登录名
                params2.addBodyParameter("ucode", ucode);
                // 经纬度
                params2.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng()) ? "116.404" : biz.getLng());
                params2.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat()) ? "39.945" : biz.getLat());
                params2.addBodyParameter("fromapp", "1");
                params2.addBodyParameter("status", "1");
                http.send(HttpMethod.POST, "http://api.example/members/memberThirdLogin.do",
                        params2, new MyHttpRequestCallBack(handler, FLAG_REQUEST_THIRD_LOGIN));
                break;

            case FLAG_REQUEST_CHECK_EXIST:
                handler.sendEmptyMessage(101);
                RequestParams params3 = RequestUtils.getRequestParams();
                params3.addBodyParameter("userkey", userkey);
                LogUtil.i(TAG, "loginfor" + loginfrom + "----" + fromLoginWx);
                // After WeChat user info has arrived, loginfrom is always sent as 5. Otherwise the
                // current loginfrom is sent.
                if (fromLoginWx) {
                    params3.addBodyParameter("loginfrom", String.valueOf(WEIXIN_LOGIN));
                } else {
                    params3.addBodyParameter("loginfrom", String.valueOf(loginfrom));
                }
                http.send(HttpMethod.POST, "http://api.example/members/checkThirdLoginMember.do",
                        params3, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CHECK_EXIST));
                LogUtil.i(TAG,Tools.getRequstUrl(params3,"http://api.example/members/checkThirdLoginMember.do"));
                break;

            case FLAG_REQUEST_REGISTER:
                RequestParams params4 = RequestUtils.getRequestParams();
                params4.addBodyParameter("userkey", userkey);
                params4.addBodyParameter("loginfrom", String.valueOf(loginfrom));
                // String.valueOf turns a null field into the text "null", so a missing icon or
                // nickname is sent as "null", not left out.
                params4.addBodyParameter("iconurl", String.valueOf(iconurl));
                params4.addBodyParameter("nickname", String.valueOf(nickname));
                params4.addBodyParameter("fromapp", String.valueOf("1"));

                // Adds the nickname under the matching platform key: qq for 1, xl for 2, wx for 5.
                // Any other loginfrom adds none.
                if (loginfrom==1){
                    params4.addBodyParameter("qq", nickname);
                }else if (loginfrom==2){
                    params4.addBodyParameter("xl", nickname);
                }else if (loginfrom==5){
                    params4.addBodyParameter("wx", nickname);
                }
                http.send(HttpMethod.POST, "http://api.example/members/memberRegister.do",
                        params4, new MyHttpRequestCallBack(handler, FLAG_REQUEST_REGISTER));
                break;

            case WEIXIN_LOGIN:
                // Plain RequestParams here rather than RequestUtils.getRequestParams. The auth
                // code goes out as the only query parameter of a GET.
                RequestParams params5 = new RequestParams();
                params5.addQueryStringParameter("code", code);
                http.send(HttpMethod.GET, RequestConstant.WEIXIN_LOGIN, params5, new MyHttpRequestCallBack(handler,WEIXIN_LOGIN));
                LogUtil.i(TAG, Tools.getRequstUrl(params5, RequestConstant.WEIXIN_LOGIN));
                break;
            case REQUEST_MY_RESULT_HANDLE:
                // Limits the reuse of a cached reply for this GET to 2000 ms, so the detail
                // fetched right after registration is fresh.
                http.configCurrentHttpCacheExpiry(2000);
                RequestParams params6 = RequestUtils.getRequestParams();
                params6.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpMethod.GET, "http://api.example/members/findMemberDetail.do",
                        params6, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                break;
        }
    }

    /*
     * 登录回调
     */
    private void loginResultHandler() {
        // Parsing reads data.Rows[0] from a reply whose code is "1". A missing data map or an
        // empty Rows list throws, and the catch then just hides the dialog.
        try {
            operateLimitFlag = false;
            if (loginResult != null && !"".equals(loginResult)) {
                if ("1".equals(loginResult.get("code"))) {
                    Tools.showInfo(this, R.string.login_success);
                    Map<String, Object> data = (Map<String, Object>) loginResult.get("data");
                    List<?> dataRow = (List<?>) data.get("Rows");
                    Map<String, Object> item = (Map<String, Object>) dataRow.get(0);
                    // A local ucode, so the ucode field keeps whatever the third-party flow
                    // stored.
                    String ucode = StringUtils.toString(item.get("ucode"));
                    String userid = String.valueOf(item.get("id"));
                    String ismerchant = String.valueOf(item.get("ismerchant"));
                    String usertype = StringUtils.toString(item.get("usertype"));
                    easemob_username =String.valueOf(item.get("easemob_username"));
                    easemob_password =String.valueOf(item.get("easemob_password"));
                    biz.setUserid(userid);
                    // The ucode, merchant flag, chat credentials and push alias are saved only
                    // when ucode is not empty. The user id is saved in any case.
                    if (!StringUtils.isEmpty(ucode)) {
                        biz.setUcode(ucode);
                        biz.setIsmerchant(usertype);
                        biz.setHuanXinName(easemob_username);
                        biz.setHuanXinPwd(easemob_password);
                        // The alias is "traindd" followed by ucode. For example, ucode "A1"
                        // registers the alias "trainddA1".
                        JPushInterface.setAliasAndTags(this, "traindd" + ucode, null, null);//注册极光推送别名和标签
                    }

                    // The typed login name is always saved as the username. It is saved as the
                    // mobile only when it has a mobile format, so an email login leaves the stored
                    // mobile unchanged.
                    if (!StringUtils.isEmpty(mobile)) {
                        if (StringUtils.isMobile(mobile)) {
                            biz.setMobile(mobile);
                        }
                        biz.setUserName(mobile);
                    }

                    if (!StringUtils.isEmpty(password)) {
                        biz.setPassword(password);
                    }
                    // Tells other screens that a login happened, then closes this one.
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.login");
                    sendBroadcast(intent);
                    finish();
                } else {
                    handler.sendEmptyMessage(102);
                    // On failure the reason code sits in "data": "201" maps to the name/password
                    // mismatch text, "200" to the stopped-user text, and anything else to the
                    // generic failure.
                    String errorCode = String.valueOf(loginResult.get("data"));
                    if ("201".equals(errorCode)) {
                        Tools.showInfo(this, R.string.login_name_canotfit_password);
                    } else if ("200".equals(errorCode)) {
                        Tools.showInfo(this, R.string.user_stop);
                    } else {
                        Tools.showInfo(this, R.string.login_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }

    }

    /*
     * 第三方账号是否存在
     */
    private void checkExistResultHandler() {
        // On success the dialog stays up because a second request follows at once. Both the
        // existence flag and ucode come from Rows[0].
        try {
            operateLimitFlag = false;
            if (checkExistResult != null && !"".equals(checkExistResult)) {
                if ("1".equals(checkExistResult.get("code"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) checkExistResult.get("data")).get("Rows");
                    String isexit = (String) list.get(0).get("isexit");
                    ucode = (String) list.get(0).get("ucode");
                    // isexit "1" means the identity already has an account, so log in with the
                    // returned ucode. Any other value registers a new account.
                    if ("1".equals(isexit)) {// 已存在则第三方登录，否则注册
                        loadData(FLAG_REQUEST_THIRD_LOGIN);
                    } else {
                        loadData(FLAG_REQUEST_REGISTER);
                    }
                } else {
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(checkExistResult.get("data"));
                    if ("200".equals(errorCode)) {
                        Tools.showInfo(this, R.string.user_stop);
                    } else {
                        Tools.showInfo(this, R.string.login_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 处理第三方登录数据
     */
    private void thirdLoginResultHandler() {
        // Same storage steps as password login, except that ucode goes into the field and no
        // username or password is saved.
        try {
            operateLimitFlag = false;
            if (thirdLoginResult != null && !"".equals(thirdLoginResult)) {
                if ("1".equals(thirdLoginResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) thirdLoginResult.get("data");
                    List<?> dataRow = (List<?>) data.get("Rows");
                    Map<String, Object> item = (Map<String, Object>) dataRow.get(0);
                    ucode = StringUtils.toString(item.get("ucode"));
                    String userid = String.valueOf(item.get("id"));
                    String ismerchant = String.valueOf(item.get("ismerchant"));
                    String usertype = StringUtils.toString(item.get("usertype"));
                    easemob_username =String.valueOf(item.get("easemob_username"));
                    easemob_password =String.valueOf(item.get("easemob_password"));
                    biz.setUserid(userid);
                    if (!StringUtils.isEmpty(ucode)) {
                        biz.setUcode(ucode);
                        biz.setIsmerchant(usertype);
                        biz.setHuanXinName(easemob_username);
                        biz.setHuanXinPwd(easemob_password);
                        JPushInterface.setAliasAndTags(this, "traindd" + ucode, null, null);//注册极光推送别名和标签
                    }
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.login");
                    sendBroadcast(intent);
                    finish();
                } else {
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(thirdLoginResult.get("data"));
                    if ("200".equals(errorCode)) {
                        Tools.showInfo(this, R.string.user_stop);
                    } else {
                        Tools.showInfo(this, R.string.login_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 第三方账号注册
     */
    private void registerResultHandler() {
        // On success it saves ucode and userid, logs in to chat, requests the member detail and
        // broadcasts a registration action. It then finishes this screen and opens MyCenterEditor
        // with the third-party icon and nickname.
        try {
            operateLimitFlag = false;
            if (registerResult != null && !"".equals(registerResult)) {
                if ("1".equals(registerResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) registerResult.get("data");
                    List<?> dataRow = (List<?>) data.get("Rows");
                    Map<String, Object> item = (Map<String, Object>) dataRow.get(0);
                    String ucode = StringUtils.toString(item.get("ucode"));
                    String userid = String.valueOf(item.get("userid"));
                    easemob_username =String.valueOf(item.get("easemob_username"));
                    easemob_password =String.valueOf(item.get("easemob_password"));
                    if (!StringUtils.isEmpty(ucode)) {
                        biz.setUcode(ucode);
                        JPushInterface.setAliasAndTags(context, "traindd" + ucode, null, null);//注册极光推送别名和标签
                    }
                    if (!StringUtils.isEmpty(userid)) {
                        biz.setUserid(userid);
                    }
                    // Runs asynchronously, and its failure only hides the dialog, so the steps
                    // below do not wait for it.
                    huanxinLogin(easemob_username,easemob_password);
                    //注册成功后直接跳转修改资料页面
                    loadData(REQUEST_MY_RESULT_HANDLE);

                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.regeist");
                    sendBroadcast(intent);
                    // finish only marks the activity for closing, so the lines after it still run
                    // and the editor still opens.
                    finish();

                    // fromlogin "3" is the marker the editor receives for this entry path.
                    Bundle initValues2 = new Bundle();
                    initValues2.putString("iconurl",iconurl);
                    initValues2.putString("nickname", nickname);
                    initValues2.putString("fromlogin", "3");//标识
                    enterPage(MyCenterEditor.class, initValues2);

                } else {
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(registerResult.get("data"));
                    // Registration failure codes "201", "202" and "107" each map to their own
                    // text. Anything else shows the generic registration failure.
                    if ("201".equals(errorCode)) {
                        Tools.showInfo(this, R.string.register_error_10);
                    } else if ("202".equals(errorCode)) {
                        Tools.showInfo(this, R.string.register_error_11);
                    }else if ("107".equals(errorCode)) {
                        Tools.showInfo(this, R.string.register_error_12);
                    } else {
                        Tools.showInfo(context, R.string.register_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理更改资料数据
     */
    private void myInforhandler() {
        // Saves profile fields from Rows[0] into biz, but only fields that are not empty, so an
        // empty value never erases a stored one.
        try {
            if (userDataMap != null && !"".equals(userDataMap)) {
                if ("1".equals(userDataMap.get("code"))) {
                    List<?> dataRow = (List<?>) ((Map<String, Object>) userDataMap.get("data")).get("Rows");
                    if (dataRow != null) {
                        if (dataRow != null && dataRow.size() > 0) {
                            Map<String, Object> item = (Map<String, Object>) dataRow.get(0);

                            final String icon = StringUtils.toString(item.get("icon"));
                            String nickname = StringUtils.toString(item.get("nickname"));
                            String UserType = StringUtils.toString(item.get("isclubsds"));//老师标识
                            String binding_mobile = StringUtils.toString(item.get("binding_mobile"));//获取个人中心的手机号码
                            LogUtil.i(TAG,"个人的手机号码：" + binding_mobile);
                            if (StringUtils.isNotEmpty(binding_mobile)) {
                                LogUtil.i(TAG, "将绑定的手机号保存在本地，号码为" + binding_mobile);
                                biz.setMyCenterPhone(binding_mobile);
                            }
                            String stage = StringUtils.toString(item.get("stage"));

                            // The same isclubsds value is stored as both the teacher flag and the
                            // user type.
                            if (StringUtils.isNotEmpty(UserType)) {
                                biz.setTeacher(UserType);//老师标示
                                biz.setUserType(UserType);
                            }

                            if (StringUtils.isNotEmpty(stage)) {
                                biz.setCheckAge(stage);
                            }

                            if (StringUtils.isNotEmpty(nickname)) {
                                biz.setNickName(nickname);
                            }

                            // loadImageSync blocks, so the download runs on its own thread. The
                            // local file path and the remote URL are saved only when a bitmap was
                            // actually decoded.
                            if (StringUtils.isNotEmpty(icon)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = imageLoader.loadImageSync(icon);
                                            if (bitmap != null){
                                                biz.setUserIcon(BitmapUtils.save(bitmap, FileManager.getUserIconPath(context)));
                                                biz.setUserHttpIcon(icon);//更新自己服务器上的头像地址
                                            }
                                        } catch (Exception e) {
                                            ExceptionUtil.handle(e);
                                        }
                                    }
                                }).start();
                            }

                            if (!StringUtils.isEmpty(UserType)) {
                                biz.setUserType(UserType);//老师类型
                            }
                        }
                    }
                } else {
                    Tools.showInfo(context, R.string.my_load_selfme_faile);
                }
            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * 环信登录
     *
     * @param userName
     * @param userPwd
     */
    private void huanxinLogin(final String userName, final String userPwd) {
        LogUtil.i(TAG,",name:" + userName);
        EMClient.getInstance().login(userName, userPwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // After a successful login, loads groups and conversations into memory, then
                // fetches the current user's profile asynchronously.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.i(TAG,"环信登录成功,name:" + userName);
                // 异步获取当前用户信息
                HuanXinHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // Switches to the UI thread before hiding the dialog. The failure is only logged,
                // and the user sees no message.
                runOnUiThread(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessage(102);
                        LogUtil.i(TAG, "环信登录失败,name:" + userName);
                    }
                });
            }
        });

    }
    /**
     * 创建AlertDialog,exitDialog3
     */
    private void createAlertDialog() {
        // Tells the user that WeChat sign-in cannot start. Its only button closes the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
				/*
				 * 设置布局
				 * */
        window.setContentView(R.layout.exitdialog3);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here because setData registered it. The dialog is dismissed
        // so no window is left attached to the destroyed activity.
        super.onDestroy();
        LoginActivity.this.context.unregisterReceiver(mReceiver);
        //随着activity销毁才消失
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Handles the WeChat authorization reply. It releases the lock and marks the source as WeChat.
     * Only a reply whose state equals wxState and whose code is not empty starts the user-info
     * request, so a stale or foreign reply is ignored.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            operateLimitFlag = false;
            loginfrom=5;
            Bundle bundle = intent.getBundleExtra("initValues");
            String state = bundle.getString("state");//获取标识
            if (wxState != null && wxState.equals(state)) {
                code = bundle.getString("code");//获取code
                if (StringUtils.isNotEmpty(code)) {
                    loadData(WEIXIN_LOGIN);//然后去请求微信登录
                }
            }
        }
    }
}
