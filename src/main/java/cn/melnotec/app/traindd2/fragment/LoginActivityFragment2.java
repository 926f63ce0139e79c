/*
 * Runs third-party sign-in through QQ, Weibo and WeChat, then logs the user in to the app's
 * server, or registers them first if the server has no account for them. A platform tap starts
 * authorization. Its outcome reaches the shared Handler either as an authorization message or, for
 * WeChat, as a broadcast caught by SDKReceiver. From that identity the code asks the server
 * whether the account exists, then calls either the login or the register endpoint, stores the
 * returned identifiers in biz and signs in to the EMClient chat service. All steps share instance
 * fields (userkey, nickname, iconurl, loginfrom, ucode) that each step fills in for the next, plus
 * operateLimitFlag, which blocks a second attempt while one is running.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import cn.melnotec.app.traindd2.activity.LoginActivity;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.RegisterActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class LoginActivityFragment2 extends BaseFragment {

    public static final String TAG="LoginActivityFragment2";
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    /**
     * 重复操作限制
     */
    private boolean operateLimitFlag=false;
    /**
     * Starts true to match the agreement checkbox. While it is false the three platform buttons
     * are made unclickable, so no third-party sign-in can begin.
     */
    private boolean isAgree = true;

    public static final int REQUEST_MY_RESULT_HANDLE = 16;
    private static final int FLAG_REQUEST_THIRD_LOGIN =2;// 用户登录
    private static final int FLAG_REQUEST_CHECK_EXIST = 3;// 检测用户信息是否存在；
    private static final int FLAG_REQUEST_REGISTER = 4;// 自动注册用户
    private static final String FLAG_REQUEST_WEIXIN_BROADCASE="1234";//微信应答
    private static final int WEIXIN_LOGIN=5;//微信登陆
    /**
     * Each of these maps holds the last parsed server response for one request flag. The handler
     * stores a map here before calling the matching result method, which reads it back.
     */
    private Map<String, Object> thirdLoginResult;
    private Map<String, Object> registerResult;
    private Map<String, Object> weiXinLoginResult;
    private Map<String, Object> loginResult;
    private Map<String, Object> checkExistResult;
    /**
     * Which platform the current attempt uses: 1 is QQ, 2 is Weibo, 5 is WeChat, and 0 means no
     * attempt has started yet. It is sent to the server and also picks the qq, xl or wx field at
     * registration.
     */
    private int loginfrom;
    @ViewInject(R.id.btn_register_agreement)
    private ImageView btnAgreement;
    @ViewInject(R.id.login_first_qq)
    private RelativeLayout btnQQ;
    @ViewInject(R.id.login_first_sina)
    private RelativeLayout btnSina;
    @ViewInject(R.id.login_first_weixin)
    private RelativeLayout btnWeixin;
    @ViewInject(R.id.tv_login_mobile)
    private TextView tv_login_mobile;
    @ViewInject(R.id.tv_login_regeist)
    private TextView tv_login_regeist;
    private String easemob_username;
    private String easemob_password;
    /**
     * Server account code. checkExistResultHandler sets it, FLAG_REQUEST_THIRD_LOGIN sends it, and
     * the login response then overwrites it.
     */
    private String ucode;
    /**
     * Platform identity collected after authorization. userkey is the platform's user id (for
     * WeChat, the unionid), and nickname is cut to 8 characters for QQ and Weibo.
     */
    private String userkey,mobile,password,nickname,iconurl;
    /**
     * Registered in setData and unregistered in onDestroy, so it only hears WeChat results while
     * the fragment is alive.
     */
    SDKReceiver mReceiver;
    @ViewInject(R.id.tv_register_agreement)
    private TextView tvAgreement;
    public DialogLoad progressDialog;
    private Platform wechat,sinaWeibo,qZone;
    /**
     * WeChat authorization code taken from the broadcast; WEIXIN_LOGIN sends it as its only query
     * parameter.
     */
    String code;
    /**
     * Random state sent with the WeChat request. It is compared with the state in the returning
     * broadcast and cleared after the first match, so each request is accepted once.
     */
    private String weixinAuthState;
    /**
     * 加载显示用户图片
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * setData must run before addListeners, because the click handlers use the platforms and
     * progress dialog that setData creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView=inflater.inflate(R.layout.activity_login2,container,false);
        init();
        setData();
        addListeners();
        return thisView;
    }
    @Override
    protected void setData() {
        try{
            tvTitle.setText(R.string.login);
            btnRight.setVisibility(View.INVISIBLE);
            btnRight.setBackgroundResource(0);
            btnLeft.setVisibility(View.INVISIBLE);
            // Listens for the WeChat login broadcast that SDKReceiver handles; without it, a
            // WeChat sign-in never moves past authorization.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("cn.melnotec.traindd.weixin.login");
            mReceiver = new SDKReceiver();
            context.registerReceiver(mReceiver, iFilter);
            // Shown and dismissed through handler messages 101 and 102, so code off the main
            // thread can control it by posting a message.
            progressDialog = new DialogLoad(context, "第三方授权登入中.....");
            //初始化ShareSDK
            sinaWeibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            qZone = ShareSDK.getPlatform(context, QZone.NAME);
            wechat = ShareSDK.getPlatform(context, Wechat.NAME);

        }catch(Exception e){
            /**
             * 捕获异常，并处理
             */
            ExceptionUtil.handle(e);
        }
    }
    /**
     * 响应事件监听
     * addListeners
     *
     */
    @Override
    protected void addListeners() {
        try{
            /**
             * 同意按钮
             */
            btnAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking disables the three platform buttons, and ticking again re-enables
                    // them. This stays in effect because the click listeners were set earlier, and
                    // setting a listener would make a view clickable again.
                    if (isAgree) {
                        btnAgreement.setImageResource(R.drawable.register_checkbox_false);
                        btnQQ.setClickable(false);
                        btnWeixin.setClickable(false);
                        btnSina.setClickable(false);
                    } else {
                        btnAgreement.setImageResource(R.drawable.register_checkbox_true);
                        btnQQ.setClickable(true);
                        btnWeixin.setClickable(true);
                        btnSina.setClickable(true);
                    }
                    isAgree = !isAgree;
                }
            });
            /**
             * 注册协议
             */
            tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterBrowserPage(RequestConstant.agreementUrl1);
                }
            });
            /**
             * 第三方登入
             */
            btnQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // operateLimitFlag stops repeated taps from starting overlapping
                    // authorizations. The authorization message (103), the three result handlers,
                    // SDKReceiver and onResume all clear it again.
                    if(!operateLimitFlag){
                        operateLimitFlag = true;
                        loginfrom=1;
                        // Removing the stored account forces a fresh authorization, so showUser
                        // reports the currently signed-in QQ user rather than a cached one.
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
                        operateLimitFlag = true;
                        loginfrom=2;
                        sinaWeibo.removeAccount();
                        // Weibo also clears the platform database record before re-authorizing,
                        // which QQ does not do here.
                        sinaWeibo.getDb().removeAccount();
                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                        sinaWeibo.showUser(null);
                    }
                }
            });
            btnWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is raised only after the WeChat request is sent. If WeChat is
                    // missing or too old, the dialog is shown and the flag stays false so the user
                    // can try again.
                    if(!operateLimitFlag){
                        loginfrom=5;
                        boolean sIsWXAppInstalledAndSupported;
                        sIsWXAppInstalledAndSupported = MyApplication.api.isWXAppInstalled()
                                && MyApplication.api.isWXAppSupportAPI();
                        if(sIsWXAppInstalledAndSupported){
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // A fresh state for each request means a late broadcast from an
                            // earlier request does not match and is ignored by SDKReceiver.
                            weixinAuthState = newWeixinAuthState();
                            req.state = weixinAuthState;
                            MyApplication.api.sendReq(req);
                            operateLimitFlag=true;
                        }else{
                            createAlertDialog();
                            operateLimitFlag=false;
                        }
                    }
                }
            });
            tv_login_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //手机登陆
                   enterPage(LoginActivity.class);
                }
            });
            tv_login_regeist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   //注册
                  enterPage(RegisterActivity.class);
                }
            });
        }catch(Exception e){
            /**
             * 捕获异常，并处理
             */
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Returning from a platform's authorization screen unlocks the buttons if any platform now has
     * a valid session. If loginfrom is still 0, nothing was started and the flag is left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(loginfrom!=0){
            if(operateLimitFlag){
                if(sinaWeibo.isValid() || qZone.isValid() ||wechat.isValid()){
                    operateLimitFlag = false;
                }
            }
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * 发送请求，加载数据
     *
     */
    protected void loadData(int flag) {
        // A new HttpUtils per call, so the 2-second cache setting in REQUEST_MY_RESULT_HANDLE
        // affects only that request. Every response comes back to handler with the same flag as
        // msg.what.
        HttpUtils http = new HttpUtils();
        switch (flag) {
            case FLAG_REQUEST_REGISTER:
                /**
                 * 第三方用户未注册，先注册再登入
                 */
                RequestParams params4 = RequestUtils.getRequestParams();
                params4.addBodyParameter("userkey",userkey);
                params4.addBodyParameter("loginfrom",String.valueOf(loginfrom));
                params4.addBodyParameter("iconurl",String.valueOf(iconurl));
                params4.addBodyParameter("nickname",String.valueOf(nickname));
                params4.addBodyParameter("fromapp", String.valueOf("1"));
                // The nickname is sent a second time under a field named for the platform: 1 gives
                // qq, 2 gives xl, 5 gives wx. Any other loginfrom adds no such field.
                if(loginfrom==1){
                    params4.addBodyParameter("qq",nickname);
                }else if(loginfrom==2){
                    params4.addBodyParameter("xl",nickname);
                }else if(loginfrom==5){
                    params4.addBodyParameter("wx",nickname);
                }
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/memberRegister.do", params4,
                        new MyHttpRequestCallBack(handler,FLAG_REQUEST_REGISTER));
                break;
            case FLAG_REQUEST_THIRD_LOGIN:
                /**
                 * 第三方用户登入
                 */
                RequestParams params2 = RequestUtils.getRequestParams();
                params2.addBodyParameter("ucode",ucode);
                // When biz has no stored position, fixed fallback coordinates are sent so the
                // login request always carries lng and lat.
                params2.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng())? "116.404" : biz.getLng());
                params2.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat())? "39.945" : biz.getLat());
                params2.addBodyParameter("fromapp", "1");
                params2.addBodyParameter("status", "1");
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/memberThirdLogin.do", params2,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_THIRD_LOGIN));
                break;
            // Step every platform path reaches. Both the QQ/Weibo authorization branch and the
            // WeChat login response call this with userkey and loginfrom already set.
            case FLAG_REQUEST_CHECK_EXIST:
                /**
                 * 检测第三方用户是否已存在
                 */
                RequestParams params3 = RequestUtils.getRequestParams();
                params3.addBodyParameter("userkey",userkey);
                params3.addBodyParameter("loginfrom",String.valueOf(loginfrom));
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/checkThirdLoginMember.do", params3,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_CHECK_EXIST));
                LogUtil.i(TAG,Tools.getRequstUrl(params3, "http://api.example/members/checkThirdLoginMember.do"));
                break;
            case REQUEST_MY_RESULT_HANDLE:
                /**
                 * 获取用户详情信息
                 */
                // 设置缓存为2秒钟
                http.configCurrentHttpCacheExpiry(2000);
                // biz.getUcode() is read here. registerResultHandler stores the new ucode in biz
                // before calling this, so the details come back for the account just created.
                RequestParams params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                break;
            case WEIXIN_LOGIN:
                /**
                 * 微信登陆
                 */
                RequestParams params5 = new RequestParams();
                params5.addQueryStringParameter("code", code);
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.WEIXIN_LOGIN, params5,
                        new MyHttpRequestCallBack(handler,WEIXIN_LOGIN));
                LogUtil.i("LoginActivityFragment2", Tools.getRequstUrl(params5,RequestConstant.WEIXIN_LOGIN));
                break;
            default:
                break;
        }
    }
    /**
     *  Handler,负责接收结果，并执行下一步操作
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the Handler. Network callbacks, the authorization
        // callback and the chat callback all post here, and the UI is changed only from inside
        // this method.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 101 and 102 show and hide the progress dialog. The isShowing checks make
                    // repeated messages harmless, for example several 102s sent after one failure.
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
                    case FLAG_REQUEST_THIRD_LOGIN:
                        /**
                         * 第三方登入
                         *
                         */
                        thirdLoginResult = (Map<String, Object>) msg.obj;
                        if(thirdLoginResult != null){
                            LogUtil.i(TAG,"defaultLoginResult"+ thirdLoginResult.toString());
                        }
                        thirdLoginResultHandler();
                        break;
                    case FLAG_REQUEST_CHECK_EXIST:
                        /**
                         * 检测第三方用户是否存在
                         *
                         */
                        checkExistResult = (Map<String, Object>) msg.obj;
                        if(checkExistResult != null){
                            LogUtil.i(TAG,"checkExistResult"+ checkExistResult.toString());
                        }
                        checkExistResultHandler();
                        break;
                    case FLAG_REQUEST_REGISTER:
                        /**
                         * 第三方注册
                         *
                         */
                        registerResult = (Map<String, Object>) msg.obj;
                        if(registerResult != null){
                            LogUtil.i(TAG,"registerResult"+ registerResult.toString());
                        }
                        registerResultHandler();
                        break;
                    case WEIXIN_LOGIN:
                        /**
                         * 微信登陆数据
                         *
                         */
                        weiXinLoginResult = (Map<String, Object>) msg.obj;
                        if(weiXinLoginResult != null){
                            LogUtil.i(TAG,"weiXinLoginResult"+ weiXinLoginResult.toString());
                        }
                        // A WeChat profile with an empty unionid stops the flow here without a
                        // message, and loginfrom is set to 5 again before the existence check.
                        if(weiXinLoginResult != null && !weiXinLoginResult.equals("")){
                            userkey=StringUtils.toString(weiXinLoginResult.get("unionid"));
                            iconurl=StringUtils.toString(weiXinLoginResult.get("headimgurl"));
                            nickname=StringUtils.toString(weiXinLoginResult.get("nickname"));
                            if(!StringUtils.isEmpty(userkey)){
                                loginfrom=5;
                                loadData(FLAG_REQUEST_CHECK_EXIST);
                            }
                        }
                        break;
                    case REQUEST_MY_RESULT_HANDLE:
                        /**
                         * 用户详情信息
                         *
                         */
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Reply to the member-details request sent after registration. The dialog
                        // is closed first, because this is the last step of that path.
                        Map<String, Object> userDataMap = (Map<String, Object>) msg.obj;

                        if (userDataMap != null) {
                            LogUtil.i(TAG,"userDataMap" +userDataMap.toString());
                            // Expects data.Rows to be a list whose first entry is the member. A
                            // response without a data map throws, which the catch below turns into
                            // closing the dialog.
                            List list = (List) ((Map) userDataMap.get("data")).get("Rows");
                            if (list != null && list != null && list.size() > 0) {
                                Map<String, Object> result = (Map<String, Object>) list.get(0);
                                String icon=StringUtils.toString(result.get("icon"));
                                String nickname=StringUtils.toString(result.get("nickname"));
                                String ucode=StringUtils.toString(result.get("ucode"));
                                String userid=StringUtils.toString(result.get("userid"));
                                String UserType=StringUtils.toString(result.get("isclubsds"));
                                String stage=StringUtils.toString(result.get("stage"));
                                // Each value is copied only when non-empty, so a blank field in
                                // the reply does not overwrite what biz already holds. The
                                // isclubsds value is stored both as the teacher flag and as the
                                // user type.
                                if(StringUtils.isNotEmpty(UserType)) {
                                    biz.setTeacher(UserType);//老师
                                    biz.setUserType(UserType);
                                }
                                if(StringUtils.isNotEmpty(stage)){
                                    biz.setCheckAge(stage);
                                }
                                if(StringUtils.isNotEmpty(userid)) {
                                    biz.setUserid(userid);
                                }
                                if(StringUtils.isNotEmpty(ucode)){
                                    biz.setUcode(ucode);
                                }
                                if(StringUtils.isNotEmpty(nickname)){
                                    biz.setNickName(nickname);
                                }
                                if(StringUtils.isNotEmpty(icon)){
                                    biz.setUserHttpIcon(icon);
                                }
                            }
                        }
                        break;
                    // Authorization outcome for QQ and Weibo. The flag is cleared first so every
                    // outcome unlocks the buttons, then arg1 selects success (1), failure (2) or
                    // cancel (3).
                    case 103:
                        /**
                         * 授权
                         */
                        Platform obj = (Platform) msg.obj;
                        operateLimitFlag=false;
                        switch (msg.arg1) {
                            case 1: {
                                // 成功
                                //用户数据
                                if(loginfrom==1 && qZone.isValid()){
                                    userkey=qZone.getDb().getUserId();
                                    iconurl=qZone.getDb().getUserIcon();
                                    // The name is cut to 8 characters before it is used as the
                                    // nickname and sent at registration.
                                    nickname= StringUtils.getSubString(qZone.getDb().getUserName(),8);
                                    if(!StringUtils.isEmpty(userkey)){
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else{
                                        // With an empty user id, the session is dropped and
                                        // authorization restarts, so a new 103 message arrives
                                        // rather than a check with no key.
                                        qZone.removeAccount();
                                        qZone.getDb().removeAccount();
                                        qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        qZone.showUser(null);
                                    }
                                }else if(loginfrom==2 && sinaWeibo.isValid()){
                                    userkey=sinaWeibo.getDb().getUserId();
                                    iconurl=sinaWeibo.getDb().getUserIcon();
                                    nickname= StringUtils.getSubString(sinaWeibo.getDb().getUserName(),8);
                                    if(!StringUtils.isEmpty(userkey)){
                                        loadData(FLAG_REQUEST_CHECK_EXIST);
                                    }else{
                                        sinaWeibo.removeAccount();
                                        sinaWeibo.getDb().removeAccount();
                                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        sinaWeibo.showUser(null);
                                    }
                                }else if(loginfrom==5&& wechat.isValid()){
                                    userkey=wechat.getDb().getUserId();
                                    iconurl=wechat.getDb().getUserIcon();
                                    nickname= StringUtils.getSubString(wechat.getDb().getUserName(),8);
                                    if(!StringUtils.isEmpty(userkey)){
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
                                //授权失败
                                if(loginfrom==5 && !wechat.isValid()){
                                 createAlertDialog();
                                }else{
                                    Tools.showInfo(context,"授权失败");
                                }
                                break;
                            }
                            case 3: {
                                //授权取消
                                Tools.showInfo(context,"授权取消");
                                break;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a message closes the dialog first, so the spinner
                // never stays up after a failed step.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * 检测第三方用户是否存在的结果处理
     * checkExistResultHandler
     *
     */
    private void checkExistResultHandler() {
        // Called from the handler with the FLAG_REQUEST_CHECK_EXIST response. It leads either to
        // FLAG_REQUEST_THIRD_LOGIN or to FLAG_REQUEST_REGISTER, and only code "1" moves forward.
        try {
            operateLimitFlag=false;
            if(checkExistResult != null && !"".equals(checkExistResult)){
                if("1".equals(checkExistResult.get("code"))){
                    // Reads the first row of data.Rows. An empty list throws and ends up in the
                    // catch, which closes the dialog.
                    List list = (List) ((Map) checkExistResult.get("data")).get("Rows");
                    String isexit=(String) ((Map) list.get(0)).get("isexit");
                    ucode = (String) ((Map) list.get(0)).get("ucode");
                    // isexit "1" means the account exists and is logged in with the ucode just
                    // read. Any other value, including a missing one, leads to registration.
                    if("1".equals(isexit)){
                        loadData(FLAG_REQUEST_THIRD_LOGIN);
                    }else{
                        loadData(FLAG_REQUEST_REGISTER);
                    }
                }else{
                    // Every failure branch posts 102 so the progress dialog closes. A data value
                    // of "200" means the user is stopped; anything else shows the generic login
                    // failure.
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(checkExistResult.get("data"));
                    if("200".equals(errorCode)){
                        Tools.showInfo(context, R.string.user_stop);
                    }else{
                        Tools.showInfo(context, R.string.login_failed);
                    }
                }
            }else{
                handler.sendEmptyMessage(102);
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 第三方登入结果处理
     * thirdLoginResultHandler
     *
     */
    private void thirdLoginResultHandler() {
        // Last step of the login path. It stores the account in biz, tags the device for push,
        // signs in to chat, then broadcasts the login action so other screens can react.
        try {
            operateLimitFlag=false;
            if(thirdLoginResult != null && !"".equals(thirdLoginResult)){
                if("1".equals(thirdLoginResult.get("code"))){
                    List list = (List) ((Map) thirdLoginResult.get("data")).get("Rows");
                    Map<String, Object> map = (Map<String, Object>) list.get(0);
                    ucode = StringUtils.toString(map.get("ucode"));
                    // String.valueOf is used here, so a missing id becomes the text "null" rather
                    // than a null reference before it is stored with setUserid.
                    String userid = String.valueOf(map.get("id"));
                    String ismerchant = String.valueOf(map.get("ismerchant"));
                    String usertype = StringUtils.toString(map.get("usertype"));
                    easemob_username=String.valueOf(map.get("easemob_username"));
                    easemob_password=String.valueOf(map.get("easemob_password"));
                    biz.setUserid(userid);
                    // The account code and chat credentials are saved, and the push alias is set,
                    // only when the reply has a ucode. The alias is "traindd" followed by it, for
                    // example ucode "A1" gives "traindd A1" without the space, that is "traindd" +
                    // "A1".
                    if(! StringUtils.isEmpty(ucode)){
                        biz.setUcode(ucode);
                        biz.setIsmerchant(usertype);
                        biz.setHuanXinName(easemob_username);
                        biz.setHuanXinPwd(easemob_password);
                        JPushInterface.setAliasAndTags(context, "traindd" + ucode, null, null);
                    }
                    // Chat login runs even when ucode was empty; its own error callback posts 102
                    // if it fails.
                    huanxinLogin(easemob_username,easemob_password);//登陆环信
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.login");
                    context.sendBroadcast(intent);
                }else{
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(thirdLoginResult.get("data"));
                    if("200".equals(errorCode)){
                        Tools.showInfo(context, R.string.user_stop);
                    }else{
                        Tools.showInfo(context, R.string.login_failed);
                    }
                }
            }else{
                handler.sendEmptyMessage(102);
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Last step of the registration path. On success it stores the new ids, fetches full member
     * details, broadcasts the register action, signs in to chat and opens MyCenterEditor to finish
     * the profile.
     */
    private void registerResultHandler() {
        try{
            operateLimitFlag=false;
            if(registerResult != null && !"".equals(registerResult)){
                if("1".equals(registerResult.get("code"))){
                    List list = (List) ((Map) registerResult.get("data")).get("Rows");
                    Map<String, Object> map = (Map<String, Object>) list.get(0);
                    // This local ucode shadows the field, so registration does not change the
                    // ucode field used by FLAG_REQUEST_THIRD_LOGIN.
                    String ucode=StringUtils.toString(((Map) list.get(0)).get("ucode"));
                    String userid=(String) ((Map) list.get(0)).get("userid");
                    String ismerchant=(String) ((Map) list.get(0)).get("ismerchant");
                    easemob_username=String.valueOf(map.get("easemob_username"));
                    easemob_password=String.valueOf(map.get("easemob_password"));
                    if(! StringUtils.isEmpty(ucode)){
                        biz.setUcode(ucode);
                        JPushInterface.setAliasAndTags(context, "traindd" + ucode, null, null);
                    }
                    if(!StringUtils.isEmpty(userid)){
                        biz.setUserid(userid);
                    }
                    // The editor page receives the platform avatar and nickname as starting
                    // values, with fromlogin set to "3".
                    Bundle initValues = new Bundle();
                    initValues.putString("iconurl", iconurl);
                    initValues.putString("nickname", nickname);
                    initValues.putString("fromlogin", "3");
                    // Must come after biz.setUcode above, since the details request reads the code
                    // back from biz.
                    loadData(REQUEST_MY_RESULT_HANDLE);
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.regeist");
                    context.sendBroadcast(intent);
                    huanxinLogin(easemob_username,easemob_password);//登陆环信
                    enterPage(MyCenterEditor.class,initValues);
                }else{
                    handler.sendEmptyMessage(102);
                    String errorCode = String.valueOf(registerResult.get("data"));
                    // Server error codes 201, 202 and 107 each map to a specific registration
                    // message; any other code gets the generic one.
                    if("201".equals(errorCode)){
                        Tools.showInfo(context, R.string.register_error_10);
                    }else if("202".equals(errorCode)){
                        Tools.showInfo(context, R.string.register_error_11);
                    }else if("107".equals(errorCode)){
                        Tools.showInfo(context, R.string.register_error_12);
                    }else{
                        Tools.showInfo(context, R.string.register_failed);
                    }
                }
            }else{
                handler.sendEmptyMessage(102);
                Tools.showInfo(context, R.string.network_not_work);
            }
        }catch(Exception e){
            handler.sendEmptyMessage(102);
            ExceptionUtil.handle(e);
        }
    }
    /***
     * 环信登入
     */
    private void huanxinLogin(String userName,String userPwd){
        // Credentials come from the login or register reply. If they were missing there,
        // String.valueOf turned them into the text "null" before they reach this call.
        LogUtil.i(TAG,"username:"+userName);
        EMClient.getInstance().login(userName, userPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                    // Groups and conversations are loaded into memory right after a successful
                    // chat login, then the current user's profile is requested asynchronously.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    LogUtil.i(TAG,"环信登录成功,name:"+userName);
                    HuanXinHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, String message) {
                // Chat login failure only closes the dialog and logs. The app login that came
                // before it is left in place.
                handler.sendEmptyMessage(102);
                LogUtil.i(TAG,"环信登录失败,name:"+userName);
            }
        });
    }
    /**
     * Builds a state value from the fixed prefix and 16 random bytes written as 32 lowercase hex
     * digits, 36 characters in all.
     */
    private static String newWeixinAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(FLAG_REQUEST_WEIXIN_BROADCASE);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into 0–255, so each byte gives exactly two
            // digits: -1 becomes ff and 10 becomes 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
    /**
     * 弹出对话框
     *
     */
    private void createAlertDialog() {
        // show() comes before setContentView, so the dialog's window exists and its content can be
        // replaced with the custom layout.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.exitdialog3);
        // 为按钮添加事件,关闭对话框
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setData, so each fragment instance registers and
        // unregisters the receiver once.
        context.unregisterReceiver(mReceiver);
        // The dialog is closed here so it does not outlive the fragment's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Receives the WeChat authorization result as a broadcast, because that result arrives outside
     * this fragment's callbacks. A matching state sends the code on to the WEIXIN_LOGIN request.
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The buttons are unlocked and WeChat is marked as the source on every broadcast, even
            // one whose state does not match.
            operateLimitFlag=false;
            loginfrom=5;
            // Expects an initValues bundle holding state and code; a broadcast without it makes
            // bundle null.
            Bundle bundle = intent.getBundleExtra("initValues");
            LogUtil.i("hehe", "测试 。。。。。state---2"+bundle.getString("state"));
            if(weixinAuthState != null && weixinAuthState.equals(bundle.getString("state"))){
                // Clearing the state before using the code makes a second delivery with the same
                // state fail the check above.
                weixinAuthState = null;
                LogUtil.i("hehe", "测试 。。。。。state---2"+bundle.getString("state"));
                code = bundle.getString("code");
                // An empty code means no login request is sent, and the user can retry because the
                // flag is already cleared.
                if(StringUtils.isNotEmpty(code)){
                    loadData(WEIXIN_LOGIN);
                }
            }
        }
    }
}
