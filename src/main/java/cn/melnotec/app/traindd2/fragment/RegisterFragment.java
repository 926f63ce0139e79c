/*
 * Runs the registration screen. Its behaviour branches on an int "type" argument: types 1 and 3
 * show an image captcha plus an SMS-code row, and type 2 shows an invite-code row with a different
 * captcha. Button clicks validate the input and call loadData, whose xUtils callbacks post each
 * reply to the handler under the request's flag. The handler routes the reply to the matching
 * result method. operateLimitFlag blocks a second request until a failed check or a result method
 * clears it, and a Timer drives the code button's countdown through the same handler.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.GaoShouCenterEditor;
import cn.melnotec.app.traindd2.activity.LoginToChoiceCanAbleActivity;
import cn.melnotec.app.traindd2.activity.MyMerchantCenterEditor;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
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

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment
{
    private static final String TAG = "RegisterFragment";
    /** 多少毫秒后 */
    private final static int period = 1000;
    /** 定时器启动标示 */
    private final static int FLAG_REQUEST_START_TIMER = 3;
    /** 获取验证码异步执行标识 */
    private final static int REQUEST_VERCODE_URL = 1;
    /** 注册 */
    private final static int REQUEST_REGISTER_URL = 2;

    @ViewInject(R.id.et_register_mobile)
    private EditText etMobile;
    @ViewInject(R.id.btn_register_obtain_verification_code)
    private Button btnVerificationCode;
    @ViewInject(R.id.et_register_verification_code)
    private EditText etVerificationCode;
    @ViewInject(R.id.et_register_password)
    private EditText etPassword;
    @ViewInject(R.id.et_register_password_again)
    private EditText etPasswordAgain;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;
    @ViewInject(R.id.btn_register_agreement)
    private ImageView btnAgreement;
    @ViewInject(R.id.tv_register_agreement)
    private TextView tvAgreement;
    @ViewInject(R.id.et_img_verification_code)
    private ClearEditText et_img_verification_code;
    @ViewInject(R.id.iv_verification_code)
    private ImageView iv_verification_code;
    @ViewInject(R.id.ll_verification)
    private LinearLayout ll_verification;
    @ViewInject(R.id.rl_inviteCode)
    private RelativeLayout rl_inviteCode;
    @ViewInject(R.id.et_inviteCode)
    private EditText et_inviteCode;
    @ViewInject(R.id.tv_er_bu_er)
    private TextView tv_er_bu_er;
    /**
     * Input values are copied into these fields at click time so that loadData and dadaRegister
     * send exactly what passed validation.
     */
    private String img_verification_code;
    private String mobile;
    private String verCode;
    private String password;
    private String inviteCodeString;
    /**
     * Mirrors the agreement checkbox. It starts true, is flipped by btnAgreement, and is checked
     * again before a registration is sent.
     */
    private boolean isAgree = true;
    // timerTask
    private Timer timer;
    /**
     * Parsed reply of the SMS-code request, stored by the handler just before vercodeResultHandle
     * reads it.
     */
    private Map<String, Object> vercodeResult;
    /**
     * Parsed registration reply, stored by the handler; its shape depends on type, so it is read
     * either by registerResultHandler or by registerResult2Handler.
     */
    private Map<String, Object> registerResult;
    /** 加载对话框 */
    private DialogLoad progressDialog;
    /**
     * True while a code or registration request is in flight, and both buttons ignore clicks while
     * it is set. Each failed check clears it, and so does the start of each result method.
     */
    private boolean operateLimitFlag = false;
    /**
     * Countdown value shown on the code button. Each tick subtracts one, and a tick that finds it
     * at zero or below ends the countdown. vercodeResultHandle sets it to 0 to end the countdown
     * early.
     */
    private int num = 300;

    /** 当前用户注册类型 */
    private int type;
    /**
     * Timestamp string appended to the type 1/3 captcha image URL and sent again as "mill" with
     * the SMS-code request. It is therefore regenerated every time that image is reloaded.
     */
    private String mill;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            // setData creates progressDialog and reads type, and the handler and listeners depend
            // on both later. An exception from any step goes to ExceptionUtil, and thisView is
            // still returned, possibly only partly set up.
            thisView = inflater.inflate(R.layout.fragment_register, container, false);
            init();
            setData();
            addListeners();
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /** Handler处理 */
    private Handler handler = new Handler(new Handler.Callback()
    {

        // The Handler is bound to the Looper of the thread that constructs the fragment. The timer
        // task and the chat-login callback post here rather than touching views from their own
        // threads.
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                // Codes 101 and 102 show and dismiss the loading dialog, codes 1 and 2 carry a
                // parsed reply map in msg.obj, and code 3 is a countdown tick. Any other code,
                // including the 0 used by dadaRegister, falls into default and is ignored.
                switch (msg.what)
                {
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
                        break;
                    case REQUEST_VERCODE_URL:
                        vercodeResult = (Map<String, Object>) msg.obj;
                        if (vercodeResult != null)
                        {
                            LogUtil.i(TAG, "验证码数据：" + vercodeResult.toString());
                        }
                        vercodeResultHandle();
                        break;
                    case REQUEST_REGISTER_URL:
                        registerResult = (Map<String, Object>) msg.obj;
                        if (registerResult != null)
                        {
                            LogUtil.i(TAG, "注册数据" + registerResult.toString());
                        }
                        // Types 1 and 3 share a reply with nested code/data fields, while type 2
                        // gets flat success/message fields. For any other type the reply is stored
                        // but not handled.
                        if (1 == type || 3 == type)
                        {
                            registerResultHandler();
                        }
                        else if (2 == type)
                        {
                            registerResult2Handler();
                        }
                        break;
                    case FLAG_REQUEST_START_TIMER:
                        // Example: startTimer sets num to 300, the ticks then show 299 down to 0
                        // seconds, and the next tick finds 0 and restores the button. That is
                        // about 301 ticks at one per second.
                        if (num <= 0)
                        {
                            timer.cancel();
                            // The timer is nulled after cancel because a cancelled java.util.Timer
                            // cannot schedule again; startTimer then builds a fresh one.
                            timer = null;
                            btnVerificationCode.setText(R.string.obtain_verification_code);
                            btnVerificationCode.setEnabled(true);
                            btnVerificationCode.setBackgroundColor(context.getResources().getColor(R.color.color_lightbule));
                        }
                        else
                        {
                            num--;
                            btnVerificationCode.setText(num + "秒后重新获取");
                            btnVerificationCode.setEnabled(false);
                            btnVerificationCode.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
                        }
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // here because it is not overridden.
            return false;
        }
    });

    /** 数据初始化 */
    @Override
    protected void setData()
    {
        try
        {
            // The handler's 101 and 102 cases use this dialog, so it has to exist before any
            // request is sent.
            progressDialog = new DialogLoad(context);
            // 获取参数
            Bundle bundle = getArguments();
            // Without arguments, or without a "type" key, type keeps its default 0. Neither branch
            // below then runs, and the layout keeps its inflated visibility.
            if (bundle != null)
            {
                if (bundle.containsKey("type"))
                {
                    type = bundle.getInt("type");
                }
            }
            if (1 == type || 3 == type)
            {
                ll_verification.setVisibility(View.VISIBLE);
                tv_er_bu_er.setVisibility(View.VISIBLE);
                rl_inviteCode.setVisibility(View.GONE);
                // A new millisecond timestamp goes both into the image URL and into mill. Skipping
                // Glide's memory cache and disk cache forces a fresh image on every load.
                mill = String.valueOf(System.currentTimeMillis());
                Glide.with(getActivity()).load(StringUtils.getImgUrl("http://api.register.example/common/getImgValidata.do?mill=" + mill)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
            }
            else if (2 == type)
            {
                ll_verification.setVisibility(View.GONE);
                tv_er_bu_er.setVisibility(View.GONE);
                rl_inviteCode.setVisibility(View.VISIBLE);
                // This URL carries no changing parameter, so turning off both Glide caches is what
                // makes each load fetch a new captcha.
                Glide.with(getActivity()).load(StringUtils.getImgUrl(RequestConstant.baseUrlTwo + "code_char.php")).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /** 设置监听 */
    @Override
    protected void addListeners()
    {
        try
        {
            iv_verification_code.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Tapping the image reloads the captcha. For types 1 and 3 this also takes a
                    // new mill, which replaces the value the next SMS-code request will send.
                    if (1 == type || 3 == type)
                    {
                        mill = String.valueOf(System.currentTimeMillis());
                        Glide.with(getActivity()).load(StringUtils.getImgUrl("http://api.register.example/common/getImgValidata.do?mill=" + mill)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
                    }
                    else if (2 == type)
                    {
                        Glide.with(getActivity()).load(StringUtils.getImgUrl(RequestConstant.baseUrlTwo + "code_char.php")).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
                    }
                }
            });
            // 获取验证码
            btnVerificationCode.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 查看用户是否输入了手机号
                    if (!operateLimitFlag)
                    {
                        // The flag is set before validation and reset on each failed check. On
                        // success it stays set until vercodeResultHandle runs, so repeated taps
                        // send one request. The countdown starts as soon as the request is sent,
                        // not when the reply arrives.
                        operateLimitFlag = true;
                        img_verification_code = et_img_verification_code.getText().toString();
                        mobile = etMobile.getText().toString();
                        if (StringUtils.isEmpty(img_verification_code))
                        {
                            Tools.showInfo(context, "图片验证码不能为空");
                            operateLimitFlag = false;
                        }
                        else if (StringUtils.isEmpty(mobile))
                        {
                            Tools.showInfo(context, R.string.mobile_null);
                            operateLimitFlag = false;
                        }
                        else if (!StringUtils.isMobile(mobile))
                        {
                            Tools.showInfo(context, R.string.mobile_length_limit);
                            operateLimitFlag = false;
                        }
                        else
                        {
                            // 数据请求
                            loadData(REQUEST_VERCODE_URL);
                            // 启动定时器
                            startTimer();
                        }
                    }

                }
            });

            // 点击注册
            btnRegister.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!operateLimitFlag)
                    {
                        operateLimitFlag = true;
                        // 从用户输入框获取用户信息
                        img_verification_code = et_img_verification_code.getText().toString();
                        mobile = etMobile.getText().toString();
                        // Types 1 and 3 require captcha, mobile and SMS code. Type 2 requires
                        // captcha and mobile and reads the invite code without checking it. Any
                        // other type goes straight to the password checks.
                        if (1 == type || 3 == type)
                        {
                            verCode = etVerificationCode.getText().toString();
                            if (StringUtils.isEmpty(img_verification_code))
                            {
                                Tools.showInfo(context, "图片验证码不能为空");
                                operateLimitFlag = false;
                                return;
                            }
                            else if (StringUtils.isEmpty(mobile))
                            {
                                Tools.showInfo(context, R.string.mobile_null);
                                operateLimitFlag = false;
                                return;
                            }
                            else if (!StringUtils.isMobile(mobile))
                            {
                                Tools.showInfo(context, R.string.mobile_phone_limit);
                                operateLimitFlag = false;
                                return;
                            }
                            else if (StringUtils.isEmpty(verCode))
                            {
                                Tools.showInfo(context, R.string.verification_code_null);
                                operateLimitFlag = false;
                                return;
                            }
                        }
                        else if (2 == type)
                        {
                            // The invite code is sent as "invion" with the type 2 request and may
                            // be empty.
                            inviteCodeString = et_inviteCode.getText().toString();
                            if (StringUtils.isEmpty(img_verification_code))
                            {
                                Tools.showInfo(context, "图片验证码不能为空");
                                operateLimitFlag = false;
                                return;
                            }
                            else if (StringUtils.isEmpty(mobile))
                            {
                                Tools.showInfo(context, R.string.mobile_null);
                                operateLimitFlag = false;
                                return;
                            }
                            else if (!StringUtils.isMobile(mobile))
                            {
                                Tools.showInfo(context, R.string.mobile_phone_limit);
                                operateLimitFlag = false;
                                return;
                            }
                        }
                        // Password checks apply to every type and run in order: empty, length,
                        // match with the repeat field, then agreement.
                        password = etPassword.getText().toString();

                        // 密码验证
                        if (StringUtils.isEmpty(password))
                        {
                            Tools.showInfo(context, R.string.password_length_limit);
                            operateLimitFlag = false;
                        }
                        else if (password.length() < 6 || password.length() > 16)
                        {
                            // Length counts chars with inclusive bounds: "abc12" (5) is rejected,
                            // 6 or 16 characters pass, and 17 is rejected.
                            Tools.showInfo(context, R.string.password_length_limit);
                            operateLimitFlag = false;
                        }
                        else if (!password.equals(etPasswordAgain.getText().toString()))
                        {
                            Tools.showInfo(context, "两次密码输入不一致");
                            operateLimitFlag = false;
                        }
                        else if (!isAgree)
                        {
                            // btnRegister is already disabled while isAgree is false, so this
                            // check is a second guard on the same condition.
                            Tools.showInfo(context, "请同意能goAPP协议");
                            operateLimitFlag = false;
                        }
                        else
                        {
                            // 隐藏输入法
                            hiddenKeyBoard();
                            // Types 1 and 3 send the main registration request and also the
                            // dadaRegister request. Only the main request's reply reaches a result
                            // method.
                            if (1 == type || 3 == type)
                            {
                                // 请求数据
                                loadData(REQUEST_REGISTER_URL);
                                dadaRegister();
                            }
                            else
                            {
                                // 请求数据
                                loadData(REQUEST_REGISTER_URL);
                            }
                        }
                    }
                }
            });

            // 勾选注册协议
            btnAgreement.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The image and the button state are chosen from the old value before it is
                    // flipped. Unchecking disables the register button, and checking enables it
                    // again.
                    if (isAgree)
                    {
                        btnAgreement.setImageResource(R.drawable.register_checkbox_false);
                        btnRegister.setEnabled(false);
                    }
                    else
                    {
                        btnAgreement.setImageResource(R.drawable.register_checkbox_true);
                        btnRegister.setEnabled(true);
                    }
                    isAgree = !isAgree;
                }
            });

            // 进入协议页面
            tvAgreement.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    enterBrowserPage(RequestConstant.agreementUrl);
                }
            });
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /** 倒计时启动 */
    private void startTimer()
    {
        if (timer == null)
        {
            // The timer thread is a daemon, so it does not keep the process alive.
            timer = new Timer(true);
        }
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // This runs on the timer thread, so it only posts code 3, equal to
                // FLAG_REQUEST_START_TIMER, and the handler does the view work. The literal and
                // the constant must stay equal.
                handler.sendEmptyMessage(3);
            }
        };
        // The first tick runs immediately, and later ticks follow every period (1000 ms).
        timer.schedule(timerTask, 0, period);
        // num is reset here, so each countdown starts from 300.
        num = 300;
    }

    /**
     * 加载数据
     * @Title: loadData
     * @param flag
     * @return void
     */
    private void loadData(int flag)
    {
        // Each case builds a new HttpUtils with a 5-second default cache expiry. It hands the same
        // flag to MyHttpRequestCallBack so that the reply returns to the handler under that code.
        switch (flag)
        {
            case REQUEST_VERCODE_URL:
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.configDefaultHttpCacheExpiry(5 * 1000);
                RequestParams params = RequestUtils.getRequestParams();
                // The code request carries the mobile number, opttype "1", the typed captcha text
                // and the mill that was used to load the captcha image.
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("opttype", "1");
                params.addBodyParameter("imgValidata_Code", img_verification_code);
                params.addBodyParameter("mill", mill);
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.register.example/common/getMobileValidatecode.do", params, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.register.example/common/getMobileValidatecode.do"));
                break;
            case REQUEST_REGISTER_URL:
                // Types 1 and 3 post the same fields to the same endpoint, with type 3 adding
                // registerType "4". Type 2 sends a GET with query parameters built on a plain
                // RequestParams. Other types send nothing.
                if (1 == type)
                {
                    HttpUtils httpUtils1 = new HttpUtils();
                    httpUtils1.configDefaultHttpCacheExpiry(5 * 1000);
                    RequestParams params1 = RequestUtils.getRequestParams();
                    params1.addBodyParameter("mobile", mobile);
                    params1.addBodyParameter("password", password);
                    params1.addBodyParameter("validatecode", verCode);
                    params1.addBodyParameter("fromapp", "1");
                    httpUtils1.send(HttpRequest.HttpMethod.POST, "https://api.register.example/members/memberRegister.do", params1, new MyHttpRequestCallBack(
                            handler, REQUEST_REGISTER_URL));
                    LogUtil.i(TAG, "https://api.register.example/members/memberRegister.do");
                }
                else if (2 == type)
                {
                    HttpUtils httpUtils2 = new HttpUtils();
                    httpUtils2.configDefaultHttpCacheExpiry(5 * 1000);
                    RequestParams params2 = new RequestParams();
                    params2.addQueryStringParameter("c", "zhuchedelu");
                    params2.addQueryStringParameter("m", "member_reg");
                    params2.addQueryStringParameter("username", mobile);
                    params2.addQueryStringParameter("password", password);
                    params2.addQueryStringParameter("code_char", img_verification_code);
                    params2.addQueryStringParameter("invion", inviteCodeString);
                    params2.addQueryStringParameter("type", "2");
                    params2.addQueryStringParameter("methodtype", "1");
                    params2.addQueryStringParameter("fromapp", "1");
                    // The type 2 request sends the image captcha text as code_char but no SMS
                    // code, matching the checks done for that type.
                    httpUtils2.send(HttpRequest.HttpMethod.GET, RequestConstant.Request_REFISTER_NEW_URL, params2, new MyHttpRequestCallBack(handler, REQUEST_REGISTER_URL));
                    LogUtil.i(TAG, RequestConstant.Request_REFISTER_NEW_URL);
                }
                else if (3 == type)
                {
                    HttpUtils httpUtils3 = new HttpUtils();
                    httpUtils3.configDefaultHttpCacheExpiry(5 * 1000);
                    RequestParams params3 = RequestUtils.getRequestParams();
                    params3.addBodyParameter("mobile", mobile);
                    params3.addBodyParameter("password", password);
                    params3.addBodyParameter("validatecode", verCode);
                    params3.addBodyParameter("registerType", "4");
                    params3.addBodyParameter("fromapp", "1");
                    httpUtils3.send(HttpRequest.HttpMethod.POST, "https://api.register.example/members/memberRegister.do", params3, new MyHttpRequestCallBack(
                            handler, REQUEST_REGISTER_URL));
                    LogUtil.i(TAG, "https://api.register.example/members/memberRegister.do");
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 哒哒注册
     * @return void
     */
    private void dadaRegister()
    {
        HttpUtils httpUtils = new HttpUtils();
        // One timestamp feeds both the "timestamp" field and createSign_DD, so the sign is
        // computed from the same value that is sent.
        String timestamp = StringUtils.createTimestamp();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appkey", "YOUR_APP_KEY");
        params.addBodyParameter("timestamp", timestamp);
        params.addBodyParameter("sign", StringUtils.createSign_DD(timestamp));
        params.addBodyParameter("fromapp", "1");
        params.addBodyParameter("password", password);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("validatecode", verCode);
        // gradepcode, gradeccode, gradenames and usertype are fixed literals, the same for every
        // registration sent from this screen.
        params.addBodyParameter("gradepcode", "1");
        params.addBodyParameter("gradeccode", "5");
        params.addBodyParameter("gradenames", "小一");
        params.addBodyParameter("usertype", "2");
        // Callback flag 0 matches no case in the handler's switch, so this reply is neither parsed
        // nor shown.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.homework.example/members2/memberRegister.do", params, new MyHttpRequestCallBack(handler, 0));
        LogUtil.i(TAG, "https://api.homework.example/members2/memberRegister.do");

    }

    /**
     * 验证码数据匹配
     * @Title: vercodeResultHandle
     * @return void
     */
    private void vercodeResultHandle()
    {
        try
        {
            // Cleared before the reply is read, so the register button works again whatever the
            // outcome.
            operateLimitFlag = false;
            if (vercodeResult != null && !"".equals(vercodeResult))
            {
                // Any code other than "1" counts as failure, with the error code taken from
                // "data". When the code is "1", nothing is shown and the countdown keeps running.
                if (!"1".equals(vercodeResult.get("code")))
                {
                    String errorCode = String.valueOf(vercodeResult.get("data"));
                    if ("201".equals(errorCode))
                    {
                        Tools.showInfo(context, R.string.mobile_yes_exist);
                        // Setting num to 0 makes the next tick end the countdown and re-enable the
                        // code button, so the user can correct the mobile number or captcha and
                        // retry at once.
                        num = 0;
                    }
                    else if ("107".equals(errorCode))
                    {
                        Tools.showInfo(context, "图片验证码错误");
                        num = 0;
                    }
                    else
                    {
                        // For any other error code the countdown keeps running, and the button
                        // stays locked until it ends.
                        Tools.showInfo(context, R.string.operate_failed);
                    }
                }
            }
            else
            {
                Tools.showInfo(context, R.string.network_not_work);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 注册数据匹配
     * @Title: registerResultHandler
     * @return void
     */
    private void registerResultHandler()
    {
        try
        {
            // The flag is cleared and the dismiss message (102) is posted before parsing, so the
            // dialog closes even if parsing throws into the catch below.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (registerResult != null && !"".equals(registerResult))
            {
                if ("1".equals(registerResult.get("code")))
                {
                    // 获取data的包
                    Map<String, Object> dataMap = (Map<String, Object>) registerResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("Rows");
                    // "data" is cast to a map holding a "Rows" list. A missing or differently
                    // typed value throws, which the catch passes to ExceptionUtil without showing
                    // any message.
                    for (int i = 0; i < list.size(); i++)
                    {
                        Map<String, Object> map = list.get(i);
                        String ucode = StringUtils.toString(map.get("ucode"));
                        String userid = StringUtils.toString(map.get("userid"));
                        String useramount = StringUtils.toString(map.get("useramount"));
                        double useramountD = StringUtils.toDouble(useramount);
                        // String.valueOf turns a missing value into the text "null", and that text
                        // is passed on to huanxinLogin unchanged.
                        String easemob_username = String.valueOf(map.get("easemob_username"));
                        String easemob_password = String.valueOf(map.get("easemob_password"));
                        biz.setUserid(userid);
                        if (!StringUtils.isEmpty(ucode))
                        {
                            // Without a ucode only the userid is stored, and nothing else happens
                            // for that row. With one, the push alias becomes "traindd" plus the
                            // ucode; for example, ucode "123" gives "traindd123".
                            biz.setUcode(ucode);
                            // 设置别名
                            JPushInterface.setAliasAndTags(context, "traindd" + ucode, null, null);
                            Tools.showInfo(context, R.string.register_success);
                            Intent intent = new Intent();
                            intent.setAction("cn.melnotec.traindd.regeist");
                            context.sendBroadcast(intent);
                            // Example: useramount "5.5" parses to 5.5, which is above zero, so the
                            // reward flag is set in biz. "0" or an empty value leaves it unset.
                            if (!StringUtils.isEmpty(useramount) && useramountD > 0)
                            {
                                // 奖励大于0时显示奖励
                                Bundle bundle = new Bundle();
                                bundle.putString("useramount", useramount);
                                intent.setAction("cn.melnotec.traindd.regeist.show.main.reward.fu.chuang");
                                intent.putExtra("initValues", bundle);
                                biz.setIsShowMainRewardFu(true);
                            }
                            // 能力匹配
                            AnalysisTools.addAbilityValue(biz.getUcode(), "23", "", "", "", "1", "", "", "", "0", "1", "注册");
                            biz.setIsHaveNew(true);
                            // The host activity is finished before the next page opens. Type 1
                            // goes to LoginToChoiceCanAbleActivity with fromlogin "3", and type 3
                            // goes to GaoShouCenterEditor with frompage "1".
                            getActivity().finish();
                            if (type == 1)
                            {
                                Bundle initValues = new Bundle();
                                initValues.putString("fromlogin", "3");
                                enterPage(LoginToChoiceCanAbleActivity.class, initValues);
                            }
                            else if (type == 3)
                            {
                                Bundle initValues = new Bundle();
                                initValues.putString("frompage", "1");
                                enterPage(GaoShouCenterEditor.class, initValues);
                            }
                            // The chat login starts after navigation and completes asynchronously,
                            // so the registration flow does not wait for it.
                            huanxinLogin(easemob_username, easemob_password);
                        }
                    }
                }
                else
                {
                    // On failure "data" holds an error code. 201, 202 and 107 map to specific
                    // messages, and every other value shows the generic failure text.
                    String errorCode = String.valueOf(registerResult.get("data"));
                    if ("201".equals(errorCode))
                    {
                        Tools.showInfo(context, R.string.register_error_10);
                    }
                    else if ("202".equals(errorCode))
                    {
                        Tools.showInfo(context, R.string.register_error_11);
                    }
                    else if ("107".equals(errorCode))
                    {
                        Tools.showInfo(context, R.string.register_error_12);
                    }
                    else
                    {
                        Tools.showInfo(context, R.string.register_failed);
                    }
                }
            }
            else
            {
                Tools.showInfo(context, R.string.network_not_work);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 注册数据匹配
     * @Title: registerResult2Handler
     * @return void
     */
    private void registerResult2Handler()
    {
        try
        {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (registerResult != null && !"".equals(registerResult))
            {
                // The type 2 reply is flat. "success" equal to "1" marks success, and ucode,
                // userid and the chat credentials sit at its top level rather than inside
                // data.Rows.
                if ("1".equals(registerResult.get("success")))
                {

                    String ucode = StringUtils.toString(registerResult.get("ucode"));
                    String userid = StringUtils.toString(registerResult.get("userid"));
                    String easemob_username = String.valueOf(registerResult.get("easemob_username"));
                    String easemob_password = String.valueOf(registerResult.get("easemob_password"));
                    biz.setUserid(userid);
                    if (!StringUtils.isEmpty(ucode))
                    {
                        // As in registerResultHandler, a missing ucode stores only the userid and
                        // stops there. The push alias uses the same "traindd" prefix.
                        biz.setUcode(ucode);
                        // 设置别名
                        JPushInterface.setAliasAndTags(context, "traindd" + ucode, null, null);
                        Tools.showInfo(context, R.string.register_success);
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.regeist");
                        context.sendBroadcast(intent);
                        biz.setIsHaveNew(true);
                        getActivity().finish();
                        Bundle initValues = new Bundle();
                        initValues.putString("frompage", "1");
                        // Type 2 always continues to MyMerchantCenterEditor with frompage "1", and
                        // no reward flag or ability value is recorded.
                        enterPage(MyMerchantCenterEditor.class, initValues);
                        huanxinLogin(easemob_username, easemob_password);
                    }
                }
                else
                {
                    // On failure the server's "message" text is shown to the user as it stands.
                    String errorCode = StringUtils.toString(registerResult.get("message"));
                    Tools.showInfo(context, errorCode);
                }
            }
            else
            {
                Tools.showInfo(context, R.string.network_not_work);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /**
     *
     * @Title: huanxinLogin
     * @Description: 环信登录
     * @return void
     */
    private void huanxinLogin(final String userName, final String userPwd)
    {
        LogUtil.i(TAG, "username:" + userName);
        // The login is asynchronous and its callbacks run off the handler's thread, which is why
        // onError posts 102 instead of dismissing the dialog directly.
        EMClient.getInstance().login(userName, userPwd, new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                // 同步数据
                EMClient.getInstance().groupManager().loadAllGroups();
                // After login, groups and conversations are loaded into the chat client's memory
                // before the current user's profile is requested through HuanXinHelper.
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.i(TAG, "环信登录成功,name:" + userName);
                // 获取当前用户信息
                HuanXinHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }

            @Override
            public void onError(final int code, final String message)
            {
                // 登录失败
                handler.sendEmptyMessage(102);
                // A failed chat login only dismisses the dialog and logs it. The account data was
                // already stored, and the activity was finished before this call.
                LogUtil.i(TAG, "环信登录失败,name:" + userName);
            }
        });
    }
}
