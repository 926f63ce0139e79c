/*
 * Runs the login screen, where a user signs in with a phone number and either a password or an SMS
 * code, or through QQ Zone, Sina Weibo or WeChat. Each network call starts in loadData with a
 * flag, and its result comes back to the single handler, whose case for that flag stores the map
 * in a field and calls the matching result handler. Third-party sign-in first asks whether the
 * account exists: an existing account then does a third-party login, and a new one is registered.
 * Each successful path writes the account into biz, requests the profile, sets the push alias,
 * signs into the chat SDK and broadcasts an action. The operateLimitFlag field blocks repeat taps
 * until a result or a validation error clears it, and messages 101 and 102 show and hide the one
 * progress dialog.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ForgetPasswordActivity;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.SelectIdentityForRegisterActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.OneKeyShareCallback;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ClearEditText;
import cn.melnotec.app.view.DialogLoad;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 登录模块
 * @File: LogFragmentTwo.java
 * @Package cn.melnotec.app.traindd2.fragment
 */
public class LogFragmentTwo extends BaseFragment {

    /**
     * 日志打印
     */
    private final static String TAG = "LogFragmentTwo";
    /**
     * 请求登录
     */
    private static final int FLAG_REQUEST_LOGIN = 1;
    /**
     * 第三方账号登录
     */
    private static final int FLAG_REQUEST_THIRD_LOGIN = 2;
    /**
     * 等检测第三方帐号是否存在
     */
    private static final int FLAG_REQUEST_CHECK_EXIST = 3;
    /**
     * 第三方免注册
     */
    private static final int FLAG_REQUEST_REGISTER = 4;
    /**
     * Prefix of the WeChat authorization state. Each request adds a random hex suffix to it, and
     * SDKReceiver acts only on a reply whose state equals the full string.
     */
    private static final String FLAG_REQUEST_WEIXIN_BROADCASE = "798";
    /**
     * Flag for the request that trades a WeChat authorization code for the user's profile. The
     * handler case of the same value reads that profile and starts the check-exist request.
     */
    private static final int WEIXIN_LOGIN=5;
    /**
     * Flag for the SMS code request. loadData and the handler share it, so the reply reaches
     * vercodeResultHandle.
     */
    private static final int REQUEST_VERCODE_URL=8;
    /**
     * Handler传递的请求标志
     */
    private static final int FLAG_REQUEST_START_TIMER = 6;
    /**
     * Flag for the profile request that every successful login sends. Its handler case closes the
     * progress dialog before myInforhandler copies the profile into biz.
     */
    public static final int REQUEST_MY_RESULT_HANDLE = 16;

    /**
     * Countdown tick interval in milliseconds, passed to Timer.schedule, so each decrement of num
     * is one second.
     */
    private static final int period = 1000;

    @ViewInject(R.id.et_login_username)
    private EditText etMobile;
    @ViewInject(R.id.et_login_password)
    private EditText etPassword;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    @ViewInject(R.id.btn_get_verification_code)//注册验证码
    private Button btn_get_verification_code;
    @ViewInject(R.id.tv_forget_password)
    private TextView tvForgetPassword;
    @ViewInject(R.id.btn_login_sina)
    private ImageView btnSina;
    @ViewInject(R.id.btn_login_qq)
    private ImageView btnQQ;
    @ViewInject(R.id.btn_login_weixin)
    private ImageView btnWeixin;
    @ViewInject(R.id.tv_phone_regist)
    private TextView tv_phone_regesit;
    @ViewInject(R.id.et_login_code)
    private ClearEditText et_login_code;
    @ViewInject(R.id.tv_login_type)
    private TextView tv_login_type;
    @ViewInject(R.id.iv_line)
    private ImageView iv_line;
    @ViewInject(R.id.ll_ps_login)
    private LinearLayout ll_ps_login;
    @ViewInject(R.id.ll_msg_login)
    private LinearLayout ll_msg_login;
    @ViewInject(R.id.et_img_verification_code)
    private ClearEditText et_img_verification_code;//图片验证码输入
    @ViewInject(R.id.iv_verification_code)
    private ImageView iv_verification_code;//图片验证码
    @ViewInject(R.id.ll_imgcode)
    private LinearLayout ll_imgcode;//图片验证码

    /**
     * 倒计时时间
     */
    private int num = 60;
    /**
     * startTimer creates it as a daemon timer. The handler sets it to null once the countdown
     * reaches zero, because a cancelled Timer cannot take new tasks and the next SMS request must
     * build a fresh one.
     */
    private Timer timer;
    /**
     * "0" selects password login and "1" selects SMS-code login. The type toggle flips it, the
     * login button validates the matching field, and loadData adds the code parameters only for
     * "1".
     */
    private String loginType="0";

    /**
     * Copied from the inputs when a button is tapped, then read by loadData when the request is
     * built and by loginResultHandler when the account is stored.
     */
    private String mobile;
    private String vcode;
    private String password;
    /**
     * Timestamp string placed in the image-captcha URL. The SMS code request sends the same value,
     * so the server receives the mill of the image the user typed from. It is renewed each time
     * the image reloads.
     */
    private String mill;
    private String img_verification_code;
    /**
     * 微信授权返回的code
     */
    String code;
    /**
     * 登录结果
     */
    private Map<String, Object> loginResult;
    /**
     * 第三方登录结果
     */
    private Map<String, Object> thirdLoginResult;
    /**
     * 第三方账号是否存在
     */
    private Map<String, Object> checkExistResult;
    /**
     * 第三方免注册结果
     */
    private Map<String, Object> registerResult;
    /**
     * 点击按钮后，禁止操作标志
     */
    private boolean operateLimitFlag = false;
    /**
     * Platform in use: 1 for QQ Zone, 2 for Sina Weibo, 5 for WeChat, as the button listeners set
     * it. It is sent as loginfrom, chooses which platform object case 103 reads, and decides
     * whether registration adds the nickname under qq, xl or wx.
     */
    private int loginfrom;

    /**
     * 第三方用户标识
     */
    private String userkey;
    /**
     * 记录第三方判定所需要的标示
     */
    private String iconurl;
    /**
     * Profile nickname from the platform database or the WeChat profile. It is sent with
     * registration and handed to MyCenterEditor afterwards.
     */
    private String nickname;
    /**
     * Account code returned by the check-exist request and sent by the third-party login request.
     */
    private String ucode;
    /**
     * Chat account credentials read from the first row of a login or registration reply, stored in
     * biz and passed to huanxinLogin.
     */
    private String easemob_username;
    private String easemob_password;
    /**
     * 注册验证码结果
     */
    private Map<String, Object> vercodeResult;
    /**
     * Created and registered in setData, unregistered in onDestroy. It receives the WeChat login
     * action.
     */
    SDKReceiver mReceiver;

    /**
     * 个人信息
     */
    private Map<String, Object> userDataMap;
    /**
     * Raised when a WeChat profile arrives through the bridge. From then on the check-exist
     * request sends loginfrom 5, whatever loginfrom holds.
     */
    private boolean fromLoginWx=false;
    /**
     * 本次微信授权请求的state
     */
    private String wxState;
    /**
     * Used on a background thread in myInforhandler to fetch the avatar bitmap synchronously.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One dialog shared by all requests. Message 101 shows it only if it is hidden, and 102
     * dismisses it only if it is showing, so repeated posts of either do no harm.
     */
    public  DialogLoad progressDialog;
    /**
     * Platform objects fetched in setData. The buttons start authorization on them, and case 103
     * reads the authorized user id, icon and name from their stored database.
     */
    private Platform sinaWeibo;
    private Platform wechat;
    private Platform qZone;
    private Map<String, Object> weiXinLoginResult;
    /**
     * Every request result and UI update goes through this callback by msg.what. An exception in
     * any case closes the dialog and goes to ExceptionUtil. Returning false also lets
     * Handler.handleMessage run, and this plain Handler does nothing there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LOGIN:
                        // msg.obj is read as the parsed result map. It may be null, which
                        // loginResultHandler reports as a network error.
                        loginResult = (Map<String, Object>) msg.obj;
                        if (loginResult != null) {
                            LogUtil.i(TAG, "登录结果：" + loginResult.toString());
                        }
                        loginResultHandler();
                        break;
                    case FLAG_REQUEST_THIRD_LOGIN:
                        thirdLoginResult = (Map<String, Object>) msg.obj;
                        if (thirdLoginResult != null) {
                            LogUtil.i(TAG, "第三方登录结果：" + thirdLoginResult.toString());
                        }
                        thirdLoginResultHandler();
                        break;
                    case FLAG_REQUEST_CHECK_EXIST:
                        checkExistResult = (Map<String, Object>) msg.obj;
                        if (checkExistResult != null) {
                            LogUtil.i(TAG, "检测三方：" + checkExistResult.toString());
                        }
                        checkExistResultHandler();
                        break;
                    case FLAG_REQUEST_REGISTER:
                        // Closes the dialog the check-exist request opened, because
                        // registerResultHandler only closes it on failure.
                        handler.sendEmptyMessage(102);
                        registerResult = (Map<String, Object>) msg.obj;
                        if (registerResult != null) {
                            LogUtil.i(TAG, "第三方注册结果：" + registerResult.toString());
                        }
                        registerResultHandler();
                        break;
                    case FLAG_REQUEST_START_TIMER:
                        // Ticks arrive once a second from the timer thread. Example: after
                        // startTimer sets num to 60, the ticks show 59s, 58s, down to 0s; the next
                        // tick finds num at 0, cancels the timer and re-enables the button.
                        // Setting num to 0 elsewhere ends the countdown on the next tick.
                        if (num <= 0) {
                            timer.cancel();
                            timer = null;
                            btn_get_verification_code.setText("重新获取");
                            btn_get_verification_code.setEnabled(true);
                        } else {
                            num--;
                            btn_get_verification_code.setText(num + "s再次获取");
                            btn_get_verification_code.setEnabled(false);
                        }
                        break;
                    case REQUEST_MY_RESULT_HANDLE://个人信息
                        // The profile reply is the last step of a login, so the dialog is closed
                        // here whether or not the profile loads.
                        if(progressDialog.isShowing()){
                           progressDialog.dismiss();
                        }
                        userDataMap = (Map<String, Object>) msg.obj;
                        if (userDataMap != null)
                            LogUtil.i(TAG, " userDataMap" + userDataMap.toString());
                        myInforhandler();
                        break;
                    // Shows the progress dialog. loadData posts this before the password login and
                    // the check-exist requests.
                    case 101:
                        if(!progressDialog.isShowing()){
                            progressDialog.show();
                        }
                        break;
                    // Hides the progress dialog. The result handlers, case 103, the chat login
                    // error callback and the exception path post this.
                    case 102:
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        break;
                    // Outcome of a third-party authorization, posted by OneKeyShareCallback. arg1
                    // 1 reads the user from the platform loginfrom names, 2 reports failure and 3
                    // reports cancel. The tap guard is released before any of them, so the user
                    // can try again.
                    case 103:
                        Platform platform= (Platform) msg.obj;
                        operateLimitFlag = false;
                        handler.sendEmptyMessage(102);
                        switch(msg.arg1){
                            case 1:
                                // Each branch needs the platform that loginfrom names to hold a
                                // valid authorization. With a non-empty user id it asks the server
                                // whether that account exists. With an empty one it drops the
                                // stored authorization and asks the user to authorize again, which
                                // posts another 103.
                                if(loginfrom==1&&qZone.isValid()){
                                    userkey = qZone.getDb().getUserId();
                                    iconurl = qZone.getDb().getUserIcon();
                                    nickname = StringUtils.getSubString(qZone.getDb().getUserName(),8);
                                    if (!StringUtils.isEmpty(userkey)) {
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else{
                                        // Both the platform account and its database entry are
                                        // removed before showUser, so the new authorization does
                                        // not reuse the one that gave an empty user id.
                                        qZone.removeAccount();
                                        //删除授权后，重新登录 qq登录
                                        qZone.getDb().removeAccount();
                                        qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        qZone.showUser(null);
                                    }
                                }else if(loginfrom==2&&sinaWeibo.isValid()){
                                    userkey = sinaWeibo.getDb().getUserId();
                                    iconurl = sinaWeibo.getDb().getUserIcon();
                                    nickname = StringUtils.getSubString(sinaWeibo.getDb().getUserName(),8);
                                    if (!StringUtils.isEmpty(userkey)) {
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else{
                                        sinaWeibo.removeAccount();
                                        //删除授权后，重新登录 微博登录
                                        sinaWeibo.getDb().removeAccount();
                                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        sinaWeibo.showUser(null);
                                    }
                                }else if(loginfrom==5&&wechat.isValid()){
                                    userkey = wechat.getDb().getUserId();
                                    iconurl = wechat.getDb().getUserIcon();
                                    nickname = StringUtils.getSubString(wechat.getDb().getUserName(),8);
                                    if (!StringUtils.isEmpty(userkey)) {
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else{
                                        wechat.removeAccount();
                                        //删除授权后，重新登录 微信登录
                                        wechat.getDb().removeAccount();
                                        wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        wechat.showUser(null);
                                    }
                                }
                                break;
                            case 2:
                                // When WeChat was chosen and holds no valid authorization, a
                                // message about the WeChat client is shown instead of the generic
                                // failure text.
                                if(loginfrom==5&&!wechat.isValid()){
                                    Tools.showInfo(context, R.string.wechat_client_inavailable);
                                }else{
                                    Tools.showInfo(context, "授权失败");
                                }
                                break;
                            case 3:
                                Tools.showInfo(context, "授权取消");
                                break;
                        }
                        break;
                    case REQUEST_VERCODE_URL://注册验证码
                        vercodeResult = (Map<String, Object>) msg.obj;
                        if (vercodeResult != null) {
                            LogUtil.i(TAG, "验证码数据：" + vercodeResult.toString());
                        }
                        vercodeResultHandle();
                        break;
                    case WEIXIN_LOGIN:
                        weiXinLoginResult = (Map<String, Object>) msg.obj;
                        if (weiXinLoginResult != null) {
                            LogUtil.i(TAG, "weiXinLoginResult22"+weiXinLoginResult.toString());
                        }
                        // userkey takes the unionid field of the WeChat profile. Only a non-empty
                        // unionid moves on: loginfrom becomes 5 and fromLoginWx is raised so the
                        // check-exist request names WeChat.
                        if (weiXinLoginResult!=null&&!weiXinLoginResult.equals("")) {
                            userkey=StringUtils.toString(weiXinLoginResult.get("unionid"));
                            iconurl=StringUtils.toString(weiXinLoginResult.get("headimgurl"));
                            nickname=StringUtils.toString(weiXinLoginResult.get("nickname"));
                            LogUtil.i(TAG,userkey+"userkey");
                            if (!StringUtils.isEmpty(userkey)) {
                                loginfrom=5;
                                fromLoginWx=true;
                                loadData(FLAG_REQUEST_CHECK_EXIST);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception inside a case closes the dialog, so a failed step does not leave
                // the screen blocked by it.
                handler.sendEmptyMessage(102);
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The layout is inflated into thisView before init, setData and addListeners run. An
            // exception in any of them is only logged, and the view is still returned.
            thisView = inflater.inflate(R.layout.activity_login_one, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }
    @Override
    protected void setData() {
        try {
            // Listens for the WeChat login action that SDKReceiver handles. It is registered here
            // on every setData call and released in onDestroy.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("cn.melnotec.traindd.weixin.login");
            mReceiver=new SDKReceiver();
            context.registerReceiver(mReceiver, iFilter);
            progressDialog=new DialogLoad(context);
            // Prefills the phone field with the stored user name and moves the cursor to its end.
            if (!StringUtils.isEmpty(biz.getUserName())) {
                etMobile.setText(biz.getUserName());
                etMobile.setSelection(etMobile.getText().toString().length());
            }
            // The register link appears only when this fragment sits inside a parent fragment
            // whose activity class is named MainActivity.
            if (getParentFragment() != null && "MainActivity".equals(getParentFragment().getActivity().getClass().getSimpleName())) {
                tv_phone_regesit.setVisibility(View.VISIBLE);
            }
            sinaWeibo= ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
            qZone = ShareSDK.getPlatform(getActivity(), QZone.NAME);
            wechat=ShareSDK.getPlatform(getActivity(), Wechat.NAME);
            // A new mill goes into the captcha URL, and memory and disk caching are both off, so
            // every load asks for a fresh image. A failed load shows the resend drawable instead.
            mill =String.valueOf(System.currentTimeMillis());
            Glide.with(getActivity())
                    .load(StringUtils.getImgUrl("http://login-api.example/common/getImgValidata.do?mill="+mill))
                    .skipMemoryCache(true) // 不使用缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // 不使用缓存
                    .error(R.drawable.em_msg_state_fail_resend) // 加载错误图片
                    .into(iv_verification_code);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Checks the phone number first. In password mode it then requires a password of 6 to
            // 16 characters; in SMS mode it requires a code of exactly 6 characters. Each failed
            // check releases the tap guard before returning. A passing form sends the login
            // request, and loginResultHandler releases the guard.
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        mobile = etMobile.getText().toString();
                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, R.string.login_mobile_hint);
                            operateLimitFlag = false;
                            return;
                        }
                        if (!StringUtils.isMobile(mobile)) {
                            Tools.showInfo(context, R.string.mobile_phone_limit);
                            operateLimitFlag = false;
                            return;
                        }
                        // For example, a 5-character password or a 7-digit code stops here with a
                        // message, and no request is sent.
                        if("0".equals(loginType)){
                            password = etPassword.getText().toString();
                            if (StringUtils.isEmpty(password)) {
                                Tools.showInfo(context, R.string.password_hint);
                                operateLimitFlag = false;
                                return;
                            }
                            if (password.length() < 6 || password.length() > 16) {
                                Tools.showInfo(context, R.string.password_length_limit);
                                operateLimitFlag = false;
                                return;
                            }
                        }else{
                            vcode = et_login_code.getText().toString();
                            if (StringUtils.isEmpty(vcode)) {
                                Tools.showInfo(context, R.string.verification_code_hint);
                                operateLimitFlag = false;
                                return;
                            }
                            if (vcode.length() != 6) {
                                Tools.showInfo(context, R.string.register_error_12);
                                operateLimitFlag = false;
                                return;
                            }
                        }
                        hiddenKeyBoard();
                        loadData(FLAG_REQUEST_LOGIN);
                    }
                }
            });
            // Switches between the password form and the SMS form. SMS mode also shows the
            // image-captcha row and the divider. The label is set to offer the other mode each
            // time.
            tv_login_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换登录方式
                    if("0".equals(loginType)){
                        loginType="1";
                        ll_msg_login.setVisibility (View.VISIBLE);
                        ll_imgcode.setVisibility (View.VISIBLE);
                        iv_line.setVisibility (View.VISIBLE);
                        ll_ps_login.setVisibility (View.GONE);
                        tv_login_type.setText(R.string.password_login);
                    }else{
                        loginType="0";
                        ll_msg_login.setVisibility (View.GONE);
                        ll_imgcode.setVisibility (View.GONE);
                        iv_line.setVisibility (View.GONE);
                        ll_ps_login.setVisibility (View.VISIBLE);
                        tv_login_type.setText(R.string.message_login);
                    }
                }
            });
            // Tapping the captcha reloads it with a new mill. The next SMS request sends that same
            // mill with the code typed from the new image.
            iv_verification_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//手机号登录验证码
                    mill =String.valueOf(System.currentTimeMillis());
                    Glide.with(getActivity())
                            .load(StringUtils.getImgUrl("http://login-api.example/common/getImgValidata.do?mill="+mill))
                            .skipMemoryCache(true) // 不使用缓存
                            .diskCacheStrategy(DiskCacheStrategy.NONE) // 不使用缓存
                            .error(R.drawable.em_msg_state_fail_resend) // 加载错误图片
                            .into(iv_verification_code);
                }
            });
            tv_phone_regesit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(SelectIdentityForRegisterActivity.class);
                }
            });
            // Needs the image captcha and a non-empty, valid phone number, checked in that order.
            // It then sends the request, starts the countdown at once, and releases the tap guard
            // without waiting for the reply. vercodeResultHandle can stop the countdown early.
            btn_get_verification_code.setOnClickListener(new View.OnClickListener() {//注册手机验证码

                @Override
                public void onClick(View view) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        img_verification_code = et_img_verification_code.getText().toString();
                        mobile = etMobile.getText().toString();
                        if (StringUtils.isEmpty(img_verification_code)) {
                            Tools.showInfo(context, "请输入图片验证码");
                            operateLimitFlag = false;
                            return;
                        }
                        if (StringUtils.isEmpty(mobile)) {
                            Tools.showInfo(context, R.string.mobile_null);
                            operateLimitFlag = false;
                            return;
                        }
                        if (!StringUtils.isMobile(mobile)) {
                            Tools.showInfo(context, R.string.mobile_length_limit);
                            operateLimitFlag = false;
                            return;
                        }
                        loadData(REQUEST_VERCODE_URL);
                        startTimer();
                        operateLimitFlag = false;
                    }
                }
            });

            tvForgetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current phone field to the password-reset screen under the key
                    // userName.
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", etMobile.getText().toString());
                    enterPage(ForgetPasswordActivity.class, bundle);
                }
            });
            // Each third-party button sets loginfrom, clears the stored authorization and calls
            // showUser, so the user authorizes again. OneKeyShareCallback reports the outcome to
            // the handler as message 103, where the guard is released.
            btnQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!operateLimitFlag){
                        operateLimitFlag=true;
                        loginfrom = 1;
                        qZone.removeAccount();
                        qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                        qZone.showUser(null);
                    }
                }
            });
            btnSina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!operateLimitFlag){
                        operateLimitFlag=true;
                        loginfrom = 2;
                        sinaWeibo.removeAccount();
                        //删除授权后，重新登录微博登录
                        sinaWeibo.getDb().removeAccount();
                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                        sinaWeibo.showUser(null);
                    }
                }
            });
            // WeChat goes through the WeChat SDK, not ShareSDK. If the app is installed and
            // supports the API, an authorization request with scope snsapi_userinfo and a fresh
            // state is sent, and the guard is held until SDKReceiver gets the reply. Otherwise a
            // dialog is shown and the guard stays free.
            btnWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!operateLimitFlag){
                        loginfrom = 5;
                        boolean sIsWXAppInstalledAndSupported = MyApplication.api.isWXAppInstalled()
                                && MyApplication.api.isWXAppSupportAPI();
                        if (sIsWXAppInstalledAndSupported) {
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // The state is the fixed prefix followed by the hex form of a random
                            // 64-bit value, which is up to 16 hex digits. A new state replaces the
                            // old one on every tap, so only the reply to the latest request is
                            // accepted.
                            wxState = FLAG_REQUEST_WEIXIN_BROADCASE + Long.toHexString(new SecureRandom().nextLong());
                            req.state = wxState;
                            MyApplication.api.sendReq(req);
                            operateLimitFlag=true;
                        } else {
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
    /**
     * 验证码倒计时
     */
    private void startTimer() {
        // A live timer is reused. Otherwise a daemon timer is created, so its thread does not keep
        // the process alive.
        if (timer == null) {
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            public void run() {
                // The task runs on the timer's own thread, so it only posts a message; the handler
                // changes the button on the handler's thread.
                handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
            }
        };
        timer.schedule(task, 0, period);
        // Sets the starting value that the handler counts down from, one per tick.
        num = 60;
    }



    /**
     * Builds and sends one asynchronous request for the given flag. MyHttpRequestCallBack gets the
     * handler and the same flag, and the handler's case for that flag reads msg.obj as the result
     * map. A flag with no case here sends nothing.
     */
    protected void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        switch (flag) {
            case FLAG_REQUEST_LOGIN://登录
                // Shows the dialog. loginResultHandler hides it when the reply arrives.
                handler.sendEmptyMessage(101);
                RequestParams params1 = RequestUtils.getRequestParams();
                params1.addBodyParameter("mobile", mobile);
                params1.addBodyParameter("password", password);
                // Sends the coordinates stored in biz, with fixed fallback values when either one
                // is empty.
                params1.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng()) ? "116.404" : biz.getLng());
                params1.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat()) ? "39.945" : biz.getLat());
                params1.addBodyParameter("fromapp", "1");
                params1.addBodyParameter("status", "1");
                // In SMS mode, codeType 1 and the entered code are added alongside the phone
                // number and the password field.
                if("1".equals(loginType)){
                    params1.addBodyParameter("codeType","1");
                    params1.addBodyParameter("validatecode",et_login_code.getText().toString());
                }
                LogUtil.i(TAG, "https://login-api.example/members/memberLogin.do");
                http.send(HttpRequest.HttpMethod.POST, "https://login-api.example/members/memberLogin.do", params1,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_LOGIN));
                break;
            // Sends the ucode that the check-exist reply returned. No dialog message is posted
            // because the check-exist request already opened the dialog.
            case FLAG_REQUEST_THIRD_LOGIN:
                RequestParams params2 = RequestUtils.getRequestParams();
                params2.addBodyParameter("ucode", ucode);
                params2.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng()) ? "116.404" : biz.getLng());
                params2.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat()) ? "39.945" : biz.getLat());
                params2.addBodyParameter("fromapp", "1");
                params2.addBodyParameter("status", "1");
                LogUtil.i("http", Tools.getRequstUrl(params2, "http://login-api.example/members/memberThirdLogin.do"));
                http.send(HttpRequest.HttpMethod.POST, "http://login-api.example/members/memberThirdLogin.do", params2,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_THIRD_LOGIN));
                break;
            case FLAG_REQUEST_CHECK_EXIST:
                handler.sendEmptyMessage(101);
                RequestParams params3 = RequestUtils.getRequestParams();
                params3.addBodyParameter("userkey", userkey);
                LogUtil.i(TAG, "loginfor" + loginfrom + "----" + fromLoginWx);
                // After a WeChat profile has come through the bridge, loginfrom 5 is sent.
                // Otherwise the loginfrom set by the buttons is sent.
                if (fromLoginWx) {
                    params3.addBodyParameter("loginfrom", String.valueOf(5));
                } else {
                    params3.addBodyParameter("loginfrom", String.valueOf(loginfrom));
                }
                http.send(HttpRequest.HttpMethod.POST, "http://login-api.example/members/checkThirdLoginMember.do", params3,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_CHECK_EXIST));
                LogUtil.i(TAG, Tools.getRequstUrl(params3,
                        "http://login-api.example/members/checkThirdLoginMember.do"));
                break;
            // Registers a new third-party account with the platform user id, icon and nickname.
            // The nickname is sent again under qq, xl or wx for loginfrom 1, 2 or 5.
            case FLAG_REQUEST_REGISTER:
                RequestParams params4 = RequestUtils.getRequestParams();
                params4.addBodyParameter("userkey", userkey);
                params4.addBodyParameter("loginfrom", String.valueOf(loginfrom));
                params4.addBodyParameter("iconurl", String.valueOf(iconurl));
                params4.addBodyParameter("nickname", String.valueOf(nickname));
                params4.addBodyParameter("fromapp", String.valueOf("1"));
                if (loginfrom == 1) {
                    params4.addBodyParameter("qq", nickname);
                } else if (loginfrom == 2) {
                    params4.addBodyParameter("xl", nickname);
                } else if (loginfrom == 5) {
                    params4.addBodyParameter("wx", nickname);
                }

                http.send(HttpRequest.HttpMethod.POST, "http://login-api.example/members/memberRegister.do", params4,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_REGISTER));
                break;
            // Sends the WeChat authorization code as a query parameter to the bridge endpoint.
            // This is the only request here built with a bare RequestParams, not
            // RequestUtils.getRequestParams.
            case WEIXIN_LOGIN:
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("code", this.code);
                http.send(HttpRequest.HttpMethod.GET, "http://wx-bridge.example/index.php?c=app_weixin_login",
                        params, new MyHttpRequestCallBack(handler, WEIXIN_LOGIN));

                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://wx-bridge.example/index.php?c=app_weixin_login"));
                break;
            // Sends the phone number, the typed image captcha and the mill of the image currently
            // on screen. opttype is a fixed value.
            case REQUEST_VERCODE_URL://注册验证码
                RequestParams params_vcode = RequestUtils.getRequestParams();
                params_vcode.addBodyParameter("mobile", mobile);
                params_vcode.addBodyParameter("opttype", "8");
                params_vcode.addBodyParameter("imgValidata_Code", img_verification_code);
                params_vcode.addBodyParameter("mill", mill);
                http.send(HttpRequest.HttpMethod.POST, "http://login-api.example/common/getMobileValidatecode.do",
                        params_vcode, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                LogUtil.i(TAG, Tools.getRequstUrl(params_vcode, "http://login-api.example/common/getMobileValidatecode.do"));
                break;
            case REQUEST_MY_RESULT_HANDLE://个人信息
                // Sets a 2000 ms cache expiry on this HttpUtils instance for the profile GET. The
                // query uses the ucode in biz, so each login handler stores the new ucode before
                // it calls this flag.
                http.configCurrentHttpCacheExpiry(2000);
                RequestParams params5 = RequestUtils.getRequestParams();
                params5.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, "http://login-api.example/members/findMemberDetail.do",
                        params5, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                break;
        }
    }
    /**
     * 处理验证码结果
     */
    private void vercodeResultHandle() {
        try {
            operateLimitFlag = false;
            if (vercodeResult != null && !"".equals(vercodeResult)) {
                if ("1".equals(vercodeResult.get("code"))) {

                } else {
                    String errorCode = String.valueOf(vercodeResult.get("data"));
                    if ("201".equals(errorCode)) {
                        Tools.showInfo(context, R.string.mobile_yes_exist);
                        num = 0;
                    } else if ("107".equals(errorCode)) {//107是图片验证码错误
                        Tools.showInfo(context, "图片验证码错误");
                        num = 0;
                    }else{
                        Tools.showInfo(context, R.string.operate_failed);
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
     * 大大助手注册
     */
    private void dadaRegister() {
        // Sends a second registration of the same third-party identity to a separate service,
        // signed from a timestamp with createSign_DD, with fixed grade values and the nickname
        // under qq, xl or wx as in loadData.
        HttpUtils http = new HttpUtils();
        // One timestamp feeds both the timestamp parameter and the sign, so the two are computed
        // from the same value.
        String timestamp = StringUtils.createTimestamp();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appkey", "YOUR_APP_KEY");
        params.addBodyParameter("timestamp", timestamp);
        params.addBodyParameter("sign", StringUtils.createSign_DD(timestamp));
        params.addBodyParameter("userkey", userkey);
        params.addBodyParameter("loginfrom", String.valueOf(loginfrom));
        String selectSection = "5";
        int selectYY = 1;
        params.addBodyParameter("gradepcode", String.valueOf(selectYY));
        params.addBodyParameter("gradeccode", selectSection);
        params.addBodyParameter("gradenames", "小一");//所在年级名称
        params.addBodyParameter("iconurl", String.valueOf(iconurl));
        params.addBodyParameter("nickname", String.valueOf(nickname));
        params.addBodyParameter("fromapp", String.valueOf("1"));
        if (loginfrom == 1) {
            params.addBodyParameter("qq", nickname);
        } else if (loginfrom == 2) {
            params.addBodyParameter("xl", nickname);
        } else if (loginfrom == 5) {
            params.addBodyParameter("wx", nickname);
        }
        http.send(HttpRequest.HttpMethod.POST, "http://register-api.example/members2/memberRegister.do", params, new MyHttpRequestCallBack(handler, 0));
        LogUtil.i(TAG, Tools.getRequstUrl(params, "http://register-api.example/members2/memberRegister.do"));
    }

    /**
     * Releases the guard and closes the dialog. On code 1 it reads the first row of data.Rows; a
     * missing map or an empty list throws, and the catch below only logs it.
     */
    private void loginResultHandler() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (loginResult != null && !"".equals(loginResult)) {
                if ("1".equals(loginResult.get("code"))) {
                    Tools.showInfo(getActivity(), R.string.login_success);
                    Map<String, Object> map = (Map<String, Object>) loginResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
                    Map<String, Object> item = list.get(0);
                    String ucode = StringUtils.toString(item.get("ucode"));
                    String userid = String.valueOf(item.get("id"));
                    String ismerchant = String.valueOf(item.get("ismerchant"));
                    easemob_username = String.valueOf(item.get("easemob_username"));
                    easemob_password = String.valueOf(item.get("easemob_password"));
                    // The stored ids, chat credentials, profile request and push alias "traindd"
                    // plus ucode all depend on a non-empty ucode. The chat login and the login
                    // broadcast run either way.
                    if (!StringUtils.isEmpty(ucode)) {
                        biz.setUcode(ucode);
                        biz.setUserid(userid);
                        biz.setHuanXinName(easemob_username);
                        biz.setHuanXinPwd(easemob_password);
                        loadData(REQUEST_MY_RESULT_HANDLE);
                        /*********************设置Jpush*****************************/
                        JPushInterface.setAliasAndTags(getActivity(), "traindd" + ucode, null, null);
                    }
                    // The phone used to log in is saved as the mobile, the user name and, for now,
                    // the bound phone. myInforhandler replaces the bound phone when the profile
                    // has one.
                    if (!StringUtils.isEmpty(mobile)) {
                        biz.setMobile(mobile);
                        //将普通登录手机号先保存成绑定的手机号
                        LogUtil.i(TAG,"将普通登录手机号先保存成绑定的手机号");
                        biz.setMyCenterPhone(mobile);
                        biz.setUserName(mobile);
                    }
                    if (!StringUtils.isEmpty(password)) {
                        // Saved only when non-empty, so an SMS-code login keeps the stored
                        // password unless the password field was filled earlier.
                        biz.setPassword(password);
                    }
                    huanxinLogin(easemob_username, easemob_password);
                    /*************发送广播 通知关闭登录页面来*************************/
                    Intent intent = new Intent();
                    // Sends the action cn.melnotec.traindd.login to receivers that react to a
                    // finished login.
                    intent.setAction("cn.melnotec.traindd.login");
                    context.sendBroadcast(intent);
                } else {
                    handler.sendEmptyMessage(102);
                    // On failure, data holds an error code. 201 and 200 get their own messages,
                    // and anything else gets the generic login failure.
                    String errorCode = String.valueOf(loginResult.get("data"));
                    if ("201".equals(errorCode)) {
                        Tools.showInfo(getActivity(), R.string.login_name_canotfit_password);
                    }else if ("200".equals(errorCode)) {//用户身份为禁用状态时
                        Tools.showInfo(getActivity(), R.string.user_stop);
                    } else {
                        Tools.showInfo(getActivity(), R.string.login_failed);
                    }
                }
            } else {
                Tools.showInfo(getActivity(), R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * On code 1, data.Rows[0] carries isexit and ucode. isexit "1" leads to the third-party login;
     * any other value starts both registrations. On those paths the dialog stays open until the
     * next result handler closes it.
     */
    private void checkExistResultHandler() {
        try {
            operateLimitFlag = false;
            if (checkExistResult != null && !"".equals(checkExistResult)) {
                if ("1".equals(checkExistResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) checkExistResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
                    //检测是否存在 1存在
                    String isexit = (String) list.get(0).get("isexit");
                    // ucode is kept in the field because the third-party login request sends it.
                    ucode = (String) list.get(0).get("ucode");
                    if ("1".equals(isexit)) {
                        //登录
                        loadData(FLAG_REQUEST_THIRD_LOGIN);
                    } else {
                        loadData(FLAG_REQUEST_REGISTER);
                        // Both registrations are sent at once without waiting for each other. Only
                        // the memberRegister reply, under FLAG_REQUEST_REGISTER, reaches
                        // registerResultHandler.
                        dadaRegister();
                    }
                } else {
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(checkExistResult.get("data"));
                    if("200".equals(errorCode)){//用户身份为禁用状态时
                        Tools.showInfo(getActivity(), R.string.user_stop);
                    }else{
                        Tools.showInfo(getActivity(), R.string.login_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(getActivity(), R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Follows loginResultHandler, but ucode comes from the third-party login reply and is kept in
     * the field. No phone number or password is stored, and on failure the error codes 200, 201,
     * 202, 107 and 331 each get their own message.
     */
    private void thirdLoginResultHandler() {
        try {
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (thirdLoginResult != null && !"".equals(thirdLoginResult)) {
                if ("1".equals(thirdLoginResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) thirdLoginResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
                    Map<String, Object> item = list.get(0);
                    ucode = StringUtils.toString(item.get("ucode"));
                    String userid = String.valueOf(item.get("id"));
                    String ismerchant = String.valueOf(item.get("ismerchant"));
                    easemob_username = String.valueOf(item.get("easemob_username"));
                    easemob_password = String.valueOf(item.get("easemob_password"));
                    if (!StringUtils.isEmpty(ucode)) {
                        biz.setUcode(ucode);
                        biz.setUserid(userid);
                        biz.setHuanXinName(easemob_username);
                        biz.setHuanXinPwd(easemob_password);
                        loadData(REQUEST_MY_RESULT_HANDLE);
                        /*********************设置Jpush*****************************/
                        JPushInterface.setAliasAndTags(getActivity(), "traindd" + ucode, null, null);
                    }
                    // Runs even when ucode is empty, with whatever credentials the row held,
                    // turned into text by String.valueOf.
                    huanxinLogin(easemob_username, easemob_password);
                    /*************发送广播 通知关闭登录页面来*************************/
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.login");
                    context.sendBroadcast(intent);
                } else {
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(thirdLoginResult.get("data"));
                    if ("200".equals(errorCode)) {//用户身份为禁用状态时
                        Tools.showInfo(getActivity(), R.string.user_stop);
                    } else if ("201".equals(errorCode)) {
                        Tools.showInfo(getActivity(), R.string.register_error_10);
                    } else if ("202".equals(errorCode)) {
                        Tools.showInfo(getActivity(), R.string.register_error_11);
                    } else if ("107".equals(errorCode)) {//验证码错误
                        Tools.showInfo(getActivity(), R.string.register_error_12);
                    } else if ("331".equals(errorCode)) {
                        Tools.showInfo(getActivity(), "每天每个手机号只能发送5次验证码");
                    } else {
                        Tools.showInfo(getActivity(), R.string.login_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(getActivity(), R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }

    /**
     * On success it stores the new account as the login handlers do, signs into chat, broadcasts
     * the registration action and opens MyCenterEditor with iconurl, nickname and fromlogin "3".
     */
    private void registerResultHandler() {
        try {
            operateLimitFlag = false;
            if (registerResult != null && !"".equals(registerResult)) {
                if ("1".equals(registerResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) registerResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
                    Map<String, Object> item = list.get(0);
                    String ucode = StringUtils.toString(item.get("ucode"));
                    // Here the user id comes from the userid field of the row, while the login
                    // replies read it from id.
                    String userid = String.valueOf(item.get("userid"));
                    String ismerchant = String.valueOf(item.get("ismerchant"));
                    easemob_username = String.valueOf(item.get("easemob_username"));
                    easemob_password = String.valueOf(item.get("easemob_password"));
                    if (!StringUtils.isEmpty(ucode)) {
                        biz.setUcode(ucode);
                        biz.setUserid(userid);
                        biz.setHuanXinName(easemob_username);
                        biz.setHuanXinPwd(easemob_password);
                        loadData(REQUEST_MY_RESULT_HANDLE);
                        /*********************设置Jpush*****************************/
                        JPushInterface.setAliasAndTags(getActivity(), "traindd" + ucode, null, null);
                    }
                    // userid is stored even when ucode is empty, which the block above does not
                    // do.
                    if (!StringUtils.isEmpty(userid)) {
                        biz.setUserid(userid);
                    }
                    huanxinLogin(easemob_username, easemob_password);
                    Bundle initValues = new Bundle();
                    initValues.putString("iconurl", iconurl);
                    initValues.putString("nickname", nickname);
                    // MyCenterEditor gets the third-party icon and nickname so the new profile can
                    // start from them.
                    initValues.putString("fromlogin", "3");
                    /*************发送广播 通知关闭注册页面来*************************/
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.regeist");
                    context.sendBroadcast(intent);
                    enterPage(MyCenterEditor.class, initValues);
                } else {
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(registerResult.get("data"));
                    if ("201".equals(errorCode)) {
                        Tools.showInfo(getActivity(), R.string.register_error_10);
                    } else if ("202".equals(errorCode)) {
                        Tools.showInfo(getActivity(), R.string.register_error_11);
                    } else if ("107".equals(errorCode)) {
                        Tools.showInfo(getActivity(), R.string.register_error_12);
                    } else {
                        Tools.showInfo(context, R.string.register_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(getActivity(), R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Copies each non-empty field of the first profile row into biz; empty fields keep their
     * stored values. A non-1 code shows a load-failure message, and a null map shows the network
     * error.
     */
    private void myInforhandler() {
        try {
            if (userDataMap != null && !"".equals(userDataMap)) {
                if ("1".equals(userDataMap.get("code"))) {
                    Map<String, Object> userDataMap1 = (Map<String, Object>) userDataMap.get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) userDataMap1.get("Rows");
                    // Nothing is saved when Rows is null or empty.
                    if (rows != null && rows != null && rows.size() > 0) {
                        Map<String, Object> data = rows.get(0);
                        String nickname = StringUtils.toString(data.get("nickname"));
                        String true_name = StringUtils.toString(data.get("true_name"));
                        String sex = StringUtils.toString(data.get("sex"));
                        final String icon = StringUtils.toString(data.get("icon"));
                        String stage = StringUtils.toString(data.get("stage"));
                        String binding_mobile = StringUtils.toString(data.get("binding_mobile"));
                        String isclubsds = StringUtils.toString(data.get("isclubsds"));
                        String usertype = StringUtils.toString(data.get("usertype"));
                        String school_id = StringUtils.toString(data.get("school_id"));//高校ID
                        String school_name = StringUtils.toString(data.get("school_name"));//高校名称
                        String lable_name = StringUtils.toString(data.get("label_name"));//能力标签
                        String ability_lable = StringUtils.toString(data.get("ability_label"));//能力标签
                        // userkey is set only on the third-party paths; when it is empty, the
                        // stored key is left as it is.
                        if (StringUtils.isNotEmpty(userkey)) {
                            LogUtil.i(TAG, "本地保存三方userkey：" + userkey);
                            biz.setUserKey(userkey);
                        }
                        if (StringUtils.isNotEmpty(nickname)) {
                            LogUtil.i(TAG, "本地保存用户昵称：" + nickname);
                            biz.setNickName(nickname);
                        }
                        if (StringUtils.isNotEmpty(true_name)) {
                            LogUtil.i(TAG, "本地保存用户真名：" + true_name);
                            biz.setTrue_name(true_name);
                        }
                        if (StringUtils.isNotEmpty(sex)) {
                            LogUtil.i(TAG, "本地保存用户性别：" + sex);
                            biz.setMySex(sex);
                        }
                        // The remote icon URL is stored at once, and the local file path is stored
                        // later, only if the download succeeds.
                        if (StringUtils.isNotEmpty(icon)) {
                            biz.setUserHttpIcon(icon);
                            LogUtil.i(TAG, "0本地保存用户头像：" + icon);
                            //保存到本地
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = imageLoader.loadImageSync(icon);
                                        if (bitmap != null) {
                                            biz.setUserIcon(BitmapUtils.save(bitmap, FileManager.getUserIconPath(context)));
                                        }
                                    } catch (Exception e) {
                                        ExceptionUtil.handle(e);
                                    }
                                }
                            }).start();
                        }
                        if (StringUtils.isNotEmpty(stage)) {
                            LogUtil.i(TAG, "0本地保存用户年龄段：" + stage);
                            biz.setCheckAge(stage);
                        }
                        if (StringUtils.isNotEmpty(binding_mobile)) {
                            LogUtil.i(TAG, "0本地保存用户绑定手机号：" + binding_mobile);
                            biz.setMyCenterPhone(binding_mobile);
                        }
                        if (!StringUtils.isEmpty(usertype)) {
                            LogUtil.i(TAG, "0本地保存用户判断类型：" + usertype);
                            biz.setUserType(usertype);
                        }
                        // The school is saved only when both its id and its name are present, so
                        // biz never gets one without the other.
                        if (StringUtils.isNotEmpty(school_id)&&StringUtils.isNotEmpty(school_name)) {
                            LogUtil.i(TAG, "0本地保存高校信息school_id："+school_id+"school_name:"+school_name);
                            biz.setSchoolId(school_id);
                            biz.setSchoolName(school_name);
                        }
                        if (StringUtils.isNotEmpty(lable_name)) {
                            LogUtil.i(TAG, "0本地保存能力标签信息lable_name："+lable_name);
                            biz.setLableName(lable_name);
                        }
                        if (StringUtils.isNotEmpty(ability_lable)) {
                            LogUtil.i(TAG, "0本地保存能力标签信息ability_lable："+ability_lable);
                            biz.setAbilityLable(ability_lable);
                        }
                    }
                } else {
                    Tools.showInfo(context, R.string.my_load_selfme_faile);
                }
            } else {
                Tools.showInfo(getActivity(), R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Signs into the chat SDK asynchronously. On success it loads groups and conversations into
     * memory and fetches the current user's profile. On error it closes the dialog.
     */
    private void huanxinLogin(String pUserName, String pPwd) {
        final String name=pUserName;
        LogUtil.i(TAG,",name:"+name);
        EMClient.getInstance().login(pUserName, pPwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.i(TAG,"环信登录成功,name:"+name);
                // 记录当前账号的个人信息
                HuanXinHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

            }

            @Override
            public void onProgress(int progress, String status) {

            }
            @Override
            public void onError(int code, String message) {

                try {
                    // The error callback may arrive off the main thread, so the dialog message is
                    // posted from runOnUiThread. getActivity returns null once the fragment is
                    // detached, and the catch absorbs that.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            handler.sendEmptyMessage(102);
                            LogUtil.i(TAG,"环信登录失败,name:"+name);
                        }
                    });
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示提示框
     */
    private void createAlertDialog() {
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier. The layout's cancel button only
        // dismisses the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog3);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
    /**
     *  构造广播监听类，监听 微信登录返回的广播
     *
     */
    public class SDKReceiver extends BroadcastReceiver {

        /**
         * Releases the tap guard and sets WeChat as the source. It acts only when the initValues
         * bundle carries a state equal to wxState, and only a non-empty code starts the profile
         * request.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            operateLimitFlag=false;
            loginfrom=5;
            Bundle initValues=intent.getBundleExtra("initValues");
            if(wxState!=null&&wxState.equals(initValues.getString("state"))){
                // code is kept in the field because loadData reads this.code when it builds the
                // bridge request.
                code=initValues.getString("code");
                if(StringUtils.isNotEmpty(code)){
                    loadData(WEIXIN_LOGIN);
                }
            }
        }

    }
    /**
     * Unregisters the receiver from setData, dismisses the dialog and drops queued handler
     * messages, so queued countdown ticks and results are not handled after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver!=null){
            context.unregisterReceiver(mReceiver);
        }
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
