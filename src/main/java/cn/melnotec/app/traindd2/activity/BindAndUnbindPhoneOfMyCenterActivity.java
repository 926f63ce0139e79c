/*
 * Lets the user bind a phone number to the account or unbind the current one, choosing the mode
 * from the "isbind" string in the launching Intent's "initValues" bundle ("0" binds, "1" unbinds).
 * Each action sends an xUtils POST whose MyHttpRequestCallBack posts the parsed result map to the
 * shared main-thread handler under a request flag, and the handler routes it to a result method.
 * Both flows need an image code to request an SMS code, run a per-second countdown on the request
 * button, and check the typed SMS code against the one the server returned before submitting. A
 * bind answered with 602 opens a dialog that can delete the phone's other binding and then resend
 * the same bind request. operateLimitFlag blocks new submissions until the current one fails
 * validation or its response is handled.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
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
 * 个人中心的绑定和解绑手机号
 */
public class BindAndUnbindPhoneOfMyCenterActivity extends BaseBackActivity {
	private final static String TAG = "BindAndUnbindPhoneOfMyCenterActivity";
    /**
     * Set true when a click starts an action; cleared on every validation failure and at the start
     * of each response handler, so taps made while a request is in flight do nothing.
     */
    private boolean operateLimitFlag = false; //控制一次操作完成前不能重复提交参数
    /**
     * Each response map is stored by the handler before its result method reads it; a null map is
     * reported as a network failure.
     */
    private Map<String, Object> vercodeResult;//验证码
	private Map<String, Object> bindPhoneResult;//绑定手机
	private Map<String, Object> deleteResult;//解绑手机
	private Map<String, Object> unBindPhoneResult;//解绑手机号
	// 更新界面的标志
	private static final int REQUEST_VERCODE_URL = 0x01;//验证码
	/**
	 * These flags are also the message what values the callbacks post, so they must stay distinct
	 * from 2, 101 and 102, which the timer and the progress dialog use.
	 */
	private static final int REQUEST_BIND_PHONE_MY_CENTER_URL = 0x03;//绑定手机号码
	private static final int REQUEST_DELETE_PHONE_ALREADY_BIND_HANDLE = 0x04;//删除其他绑定的手机号码
	private static final int REQUEST_UNBIND_PHONE_MY_CENTER_URL = 0x05;//解绑手机号
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_get_cord)
	private Button btn_get_cord;
	@ViewInject(R.id.btn_get_cord_two)
	private TextView btn_get_cord_two;
	@ViewInject(R.id.et_input_phone_number)
	private EditText et_input_phone_number;
	@ViewInject(R.id.et_input_cord)
	private EditText et_input_cord;
	@ViewInject(R.id.et_input_cord_two)
	private EditText et_input_cord_two;
    @ViewInject(R.id.et_input_mima)
	private EditText et_input_mima;
	@ViewInject(R.id.et_input_mima_sure)
	private EditText et_input_mima_sure;
	@ViewInject(R.id.btn_complete)
	private Button btn_complete;
	@ViewInject(R.id.btn_unbind_sure)
	private Button btn_unbind_sure;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.ll_bind_phone)
	private LinearLayout ll_bind_phone;
	@ViewInject(R.id.rl_unbind_phone)
	private RelativeLayout rl_unbind_phone;
    @ViewInject(R.id.ll_input_cord2)
    private LinearLayout ll_input_cord2;
	@ViewInject(R.id.v_line2)
	private View v_line2;
    @ViewInject(R.id.et_img_verification_code)
    private ClearEditText et_img_verification_code;
    @ViewInject(R.id.iv_verification_code)
    private ImageView iv_verification_code;
    /**
     * Text typed into the image-code box, sent with the SMS code request in both modes.
     */
    private String img_verification_code;//图片验证码
    /**
     * Current timestamp string; it is the image URL's query value, so each load misses caches, and
     * the same value that loaded the shown image is sent with the SMS code request.
     */
    private String mill;
	/**
	 * Phone typed in bind mode; read when the code button is clicked and reused by the bind and
	 * delete requests.
	 */
	private String verPhone;
	/**
	 * SMS code typed by the user, from et_input_cord in bind mode or et_input_cord_two in unbind
	 * mode; sent as validatecode.
	 */
	private String verCode;
	private String verMima;//设置密码
	private String verMimaSure;//确认密码
	/**
	 * Raised by one before each SMS code request; when a countdown ends, its value picks which
	 * get-code label the button returns to.
	 */
	private int verNumber=1;//第一次获取验证码，verNumber=1
    /**
     * SMS code from the last successful code response; both completion buttons compare the typed
     * code against it and refuse to submit while it is empty.
     */
    private String valiedatecode;//返回的验证码
	/**
	 * Seconds left on the countdown; startTimer overwrites it with 300, and a failed code response
	 * sets it to 0 so the next tick ends the countdown.
	 */
	private int num = 180;// 时间判断(秒)
	/**
	 * Null when no countdown is running; the last tick cancels it and nulls it so that startTimer
	 * builds a fresh one.
	 */
	private Timer timer;
	private static final int period = 1000;//时间间隔设置：每隔一秒执行一次
	private static final int FLAG_REQUEST_START_TIMER = 2;//倒计时
	/**
	 * Any value other than "0" or "1" leaves both layouts as inflated and sends the code request
	 * without a mobile parameter.
	 */
	private String isbind;// 0绑定，1解绑
    /**
     * Created on the main thread with the activity, so network results, progress dialog toggles
     * and timer ticks all run on the UI thread, in the order they were posted.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // An exception in any branch goes to ExceptionUtil and that message is dropped.
            try {
                switch (msg.what) {
                    case REQUEST_VERCODE_URL://验证码
                        // Stored in the field first, because vercodeResultHandle reads the field
                        // rather than the message.
                        vercodeResult = (Map<String, Object>) msg.obj;
                        if (vercodeResult != null) {
                            LogUtil.i(TAG, "VercodeResult" + vercodeResult.get("code"));
                        }
                        vercodeResultHandle();
                        break;
                    case REQUEST_BIND_PHONE_MY_CENTER_URL://绑定手机
                        bindPhoneResult = (Map<String, Object>) msg.obj;
                        if (bindPhoneResult != null) {
                            LogUtil.i(TAG, "绑定：" + bindPhoneResult.toString());
                        }
                        bindPhoneResultHandle();
                        break;
                    case REQUEST_DELETE_PHONE_ALREADY_BIND_HANDLE://解绑原先手机
                        deleteResult = (Map<String, Object>) msg.obj;
                        if (deleteResult != null) {
                            LogUtil.i(TAG, "删除手机：" + deleteResult.toString());
                        }
                        // Cleared here because this response either ends the action or hands over
                        // to the bind request, whose handler clears it again.
                        operateLimitFlag = false;
                        if (deleteResult == null || "".equals(deleteResult)) {
                            Tools.showInfo(context, R.string.network_not_work);
                        }else{
                            // A 200 means the other binding was removed, so the same bind request
                            // is sent again with the unchanged verPhone, verCode and verMimaSure.
                            if("200".equals(deleteResult.get("code"))){
                                //删除成功之后继续绑定请求
                            	// 绑定手机
        						loadData(REQUEST_BIND_PHONE_MY_CENTER_URL);
                            }else{
                                Tools.showInfo(context, "操作失败！");
                            }
                        }
                        break;
                    case REQUEST_UNBIND_PHONE_MY_CENTER_URL://解绑手机号
                        unBindPhoneResult = (Map<String, Object>) msg.obj;
                        if (unBindPhoneResult != null) {
                            LogUtil.i(TAG, "解绑：" + unBindPhoneResult.toString());
                        }
                        unBindPhoneResultHandle();
                        break;
                    // 101 and 102 are posted by loadData and the result handlers, so the progress
                    // dialog is shown and hidden on the main thread.
                    case 101://显示加载框
                        progressDialog.show();
                        break;
                    case 102://关闭加载框
                        progressDialog.dismiss();
                        break;
                    case FLAG_REQUEST_START_TIMER://倒计时
                        // Each tick updates only the current mode's button: btn_get_cord when
                        // binding and btn_get_cord_two when unbinding.
                        if("0".equals(isbind)){
                            LogUtil.i(TAG, "手机绑定获取验证码倒计时"+isbind);
                            // 开始倒计时
                            if (num <= 0) {
                                timer.cancel();
                                timer = null;
                                if (verNumber == 1) {
                                    btn_get_cord.setText(R.string.obtain_verification_code);
                                } else {
                                    btn_get_cord.setText(R.string.obtain_verification_code_one);
                                }
                                btn_get_cord.setEnabled(true);
                                btn_get_cord.setBackgroundResource(R.drawable.bind_phone_get_cord_shape1);
                            } else {
                                num--;
                                btn_get_cord.setText(num + "");
                                // Disabling on every tick keeps the button from starting another
                                // code request while the countdown runs.
                                btn_get_cord.setEnabled(false);
                                btn_get_cord.setBackgroundResource(R.drawable.bind_phone_get_cord_shape2);
                            }
                        }else if("1".equals(isbind)){
                            LogUtil.i(TAG, "手机解绑获取验证码倒计时"+isbind);
                            // 开始倒计时
                            if (num <= 0) {
                                timer.cancel();
                                timer = null;
                                if (verNumber == 1) {
                                    btn_get_cord_two.setText(R.string.obtain_verification_code);
                                } else {
                                    btn_get_cord_two.setText(R.string.obtain_verification_code_one);
                                }
                                btn_get_cord_two.setEnabled(true);
                                btn_get_cord_two.setBackgroundResource(R.drawable.bind_phone_get_cord_shape1);
                            } else {
                                num--;
                                btn_get_cord_two.setText(num + "");
                                btn_get_cord_two.setEnabled(false);
                                btn_get_cord_two.setBackgroundResource(R.drawable.bind_phone_get_cord_shape2);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets Handler also call its own handleMessage, which a plain Handler
            // leaves empty.
            return false;
        }
    });
	/**
	 * Created in setData, before any button can post 101 or 102.
	 */
	private DialogLoad progressDialog;
	/**
	 * Already-bound number shown in unbind mode and sent as mobile with the unbind code request;
	 * both unbind buttons refuse to act while it is empty.
	 */
	private String bindingMobile;//解绑时手机号
	/**
	 * 1 means the phone is the only binding, so unbind is disabled in the layout and refused again
	 * on click; if the key is missing it stays 0.
	 */
	private int bundingtype;//是否只绑定了手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// setData and addListeners use the view fields, so they run after the layout is set.
			setContentView(R.layout.activity_bindd_unbind_phone_my_center);
			init();
			setData();// 设置默认数据
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
            // A missing bundle or key leaves isbind and bindingMobile null and bundingtype 0.
            Bundle mBundle = getIntent().getBundleExtra("initValues");// 得到传过来的bundle
            if (mBundle != null) {
                if (mBundle.containsKey("isbind")) {
                    isbind = mBundle.getString("isbind");//绑定是0，解绑是1
                    LogUtil.i(TAG, "解绑还是绑定isbind："+isbind);
                }
                if (mBundle.containsKey("bindingMobile")) {
                	bindingMobile = mBundle.getString("bindingMobile");//解绑时已经绑定的手机号
                	LogUtil.i(TAG, "解绑时已经绑定的手机号bindingMobile："+bindingMobile);
                }
                if (mBundle.containsKey("bundingtype")) {
                	bundingtype = mBundle.getInt("bundingtype");//是否只绑定了手机号
                	LogUtil.i(TAG, "是否只绑定了手机号bundingtype：："+bundingtype);
                }
            }
            //加载框
            progressDialog = new DialogLoad(context);
            //获取验证码
            mill = String.valueOf(System.currentTimeMillis());
            // Memory and disk caches are skipped and the URL carries the current mill, so every
            // load fetches a new image; if the load fails, the error drawable is shown.
            Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill="+mill))
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.em_msg_state_fail_resend)
                    .into(iv_verification_code);
            if ("0".equals(isbind)) {// 绑定手机
                tv_title.setText("手机号绑定");
                ll_bind_phone.setVisibility(View.VISIBLE);
                rl_unbind_phone.setVisibility(View.GONE);
            }else if ("1".equals(isbind)) {// 解绑手机
                tv_title.setText("手机号解绑");
                ll_bind_phone.setVisibility(View.GONE);
                rl_unbind_phone.setVisibility(View.VISIBLE);
                tv_already_bind_phone_number.setText(bindingMobile);
                // For phone-only accounts the code row is hidden and the confirm button is greyed
                // out and disabled; otherwise the row and an active button are restored.
                if(1 == bundingtype){//如果只绑定了手机号，不让解绑，将解绑按钮置灰
                    v_line2.setVisibility(View.GONE);
                    ll_input_cord2.setVisibility(View.GONE);
                    btn_unbind_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_phone_get_cord_shape2));
                    btn_unbind_sure.setClickable(false);
                    btn_unbind_sure.setEnabled(false);
                }else{//绑定多种账号，可以解绑
                    v_line2.setVisibility(View.VISIBLE);
                    ll_input_cord2.setVisibility(View.VISIBLE);
                    btn_unbind_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_phone_get_cord_shape1));
                    btn_unbind_sure.setClickable(true);
                    btn_unbind_sure.setEnabled(true);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
	}

	@Override
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

            // iv_verification_code获取验证码图片
            iv_verification_code.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap loads a new image with a fresh mill, and that new mill is the one the
                    // next code request sends.
                    mill = String.valueOf(System.currentTimeMillis());
                    Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill="+mill))
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
                }
            });

			// 绑定手机──获取验证码
			btn_get_cord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Checks run in order: image code, empty phone, phone format. Each failure
                    // shows a toast and clears the guard.
                    if(!operateLimitFlag){
                        operateLimitFlag = true;//防重复操作
                        verPhone = et_input_phone_number.getText().toString();//获取手机号
                        img_verification_code = et_img_verification_code.getText().toString();//获取验证码
                        // 图片验证码不能为空
                        if(StringUtils.isEmpty(img_verification_code)){
                            Tools.showInfo(context, "图片验证码不能为空");
                            operateLimitFlag = false;//防重复操作
                        }else{
                            //手机好不能为空
                            if (StringUtils.isEmpty(verPhone)) {
                                Tools.showInfo(context, R.string.mobile_null);
                                operateLimitFlag = false;//防重复操作
                            } else {
                                // 手机号格式不正确
                                if (!StringUtils.isMobile(verPhone)) {
                                    Tools.showInfo(context,R.string.mobile_length_limit);
                                    operateLimitFlag = false;//防重复操作
                                } else {
                                    // Counted before the request is sent; the timer reads it when
                                    // the countdown ends.
                                    verNumber = verNumber + 1;//获取验证码的次数
                                    // 获取验证码
                                    loadData(REQUEST_VERCODE_URL);
                                    // The countdown starts at once, without waiting for the
                                    // response; a failed response sets num to 0, so the next tick
                                    // ends it.
                                    startTimer();
                                }
                            }
                        }
                    }
				}
			});

			// 绑定手机──完成按钮
			btn_complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if(!operateLimitFlag){
                        operateLimitFlag = true;//防重复操作
                        // The typed code must be present and equal the code from the last
                        // successful response before the passwords are checked; the bind request
                        // sends the confirmed password.
                        verCode = et_input_cord.getText().toString();
                        verMima = et_input_mima.getText().toString();
                        verMimaSure = et_input_mima_sure.getText().toString();
                        if (StringUtils.isEmpty(verCode)) {
                            Tools.showInfo(context,R.string.verification_code_null);
                            operateLimitFlag = false;//防重复操作
                        } else {
                            // valiedatecode stays empty until a code request succeeds, so pressing
                            // complete before that only prompts the user to request a code.
                            if (StringUtils.isNotEmpty(valiedatecode)) {
                                //和获取的验证码比较
                                if (!valiedatecode.equals(verCode)) {
                                    Tools.showInfo(context, "验证码输入错误");
                                    operateLimitFlag = false;//防重复操作
                                } else {
                                    if(StringUtils.isEmpty(verMima)){
                                        Tools.showInfo(context, "请设置密码");
                                        operateLimitFlag = false;//防重复操作
                                    }else if(StringUtils.isEmpty(verMimaSure)){
                                        Tools.showInfo(context, "请确认密码");
                                        operateLimitFlag = false;//防重复操作
                                    }else if(!verMimaSure.equals(verMima)){
                                        Tools.showInfo(context, "两次输入的密码不一致");
                                        operateLimitFlag = false;//防重复操作
                                    }else{
                                        // 绑定手机
                                        loadData(REQUEST_BIND_PHONE_MY_CENTER_URL);
                                    }

                                }
                            } else {
                                Tools.showInfo(context, "请发送验证码请求");
                                operateLimitFlag = false;//防重复操作
                            }
                        }
                    }
				}
			});




			// 解绑手机──获取验证码
			btn_get_cord_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if(!operateLimitFlag){
                        operateLimitFlag = true;//防重复操作
                        // Unbind mode has no phone input; the code request uses bindingMobile from
                        // the intent.
                        img_verification_code = et_img_verification_code.getText().toString();//获取验证码
                        // 图片验证码不能为空
                        if(StringUtils.isEmpty(img_verification_code)){
                            Tools.showInfo(context, "图片验证码不能为空");
                            operateLimitFlag = false;//防重复操作
                        }else{
                            //判断一下获取得到手机号
                            if (StringUtils.isNotEmpty(bindingMobile)) {
                                verNumber = verNumber + 1;//获取验证码的次数
                                // 获取验证码
                                loadData(REQUEST_VERCODE_URL);
                                startTimer();
                            } else {
                                operateLimitFlag = false;//防重复操作
                                Tools.showInfo(context, "获取不到绑定的手机号");
                            }
                        }
                    }
				}
			});

			// 解绑手机——完成
			btn_unbind_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if(!operateLimitFlag){
                        operateLimitFlag = true;//防重复操作
                    	//判断一下获取得到手机号
                    	if(StringUtils.isNotEmpty(bindingMobile)){
                    		// Checked again here, even though setData already disables the button
                    		// for such accounts.
                    		if(1 == bundingtype){//如果只绑定了手机号，不让解绑
                    			Tools.showInfo(context, "您只绑定了手机号，不能解绑");
                                operateLimitFlag = false;//防重复操作
                    		}else{
    	                        verCode = et_input_cord_two.getText().toString();
    	                        if (StringUtils.isEmpty(verCode)) {
    	                            Tools.showInfo(context,R.string.verification_code_null);
    	                            operateLimitFlag = false;//防重复操作
    	                        } else {
    	                            // Same rule as binding: the typed code is compared locally
    	                            // with the code from the last successful response before
    	                            // anything is sent.
    	                            if (StringUtils.isNotEmpty(valiedatecode)) {
    	                                //和获取的验证码比较
    	                                if (!valiedatecode.equals(verCode)) {
    	                                    Tools.showInfo(context, "验证码输入错误");
                                            operateLimitFlag = false;//防重复操作
    	                                } else {
    	                                    // 解绑手机
    	                                    loadData(REQUEST_UNBIND_PHONE_MY_CENTER_URL);
    	                                }
    	                            } else {
    	                                Tools.showInfo(context, "请发送验证码请求");
                                        operateLimitFlag = false;//防重复操作
    	                            }
    	                        }
                    		}
                    	}else{
                            operateLimitFlag = false;//防重复操作
                    		Tools.showInfo(context, "获取不到绑定的手机号");
                    	}
                    }
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds one POST per flag on a new HttpUtils with a 2-second cache expiry, starting from
	 * RequestUtils.getRequestParams(); the callback posts the result to handler under that same
	 * flag. An unknown flag sends nothing.
	 */
	protected void loadData(int mFlag) {
		HttpUtils mHttpUtils = new HttpUtils();
		// 设置当前请求的缓存时间
		mHttpUtils.configCurrentHttpCacheExpiry(2 * 1000);
		RequestParams requestParams = RequestUtils.getRequestParams();
		switch (mFlag) {
		// 获取验证码
		case REQUEST_VERCODE_URL:
            // Bind mode sends the typed phone with opttype 3 and unbind mode sends the bound phone
            // with opttype 7; both then add the image code and the mill that loaded the image.
            if("0".equals(isbind)){//绑定手机
                // 请求参数
                requestParams.addBodyParameter("mobile", verPhone);
                requestParams.addBodyParameter("opttype", "3");
                LogUtil.i(TAG, "获取验证码请求标记"+isbind+"手机"+verPhone+"opttype3");
            }else if("1".equals(isbind)){//解绑手机
                // 请求参数
                requestParams.addBodyParameter("mobile", bindingMobile);
                requestParams.addBodyParameter("opttype", "7");
                LogUtil.i(TAG, "获取验证码请求标记"+bindingMobile+"手机："+verPhone+"opttype7");
            }
            requestParams.addBodyParameter("imgValidata_Code",img_verification_code);//图片验证码
            requestParams.addBodyParameter("mill",mill);//时间戳
			// 请求URL
			String urlGetVercoeUrl = "http://api.example/common/getMobileValidatecode.do";
			mHttpUtils.send(HttpRequest.HttpMethod.POST, urlGetVercoeUrl,requestParams, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
			// 打印URL地址
			LogUtil.i(TAG, Tools.getRequstUrl(requestParams, "请求验证码:" + urlGetVercoeUrl));
			break;
		// 绑定手机
		case REQUEST_BIND_PHONE_MY_CENTER_URL:
			// 显示进度条
			handler.sendEmptyMessage(101);
			// 请求参数
			requestParams.addBodyParameter("ucode", biz.getUcode());
			// The confirmed password is sent; the listener has already checked that it matches the
			// first entry.
			requestParams.addBodyParameter("cellphone", verPhone);
			requestParams.addBodyParameter("password", verMimaSure);
			requestParams.addBodyParameter("validatecode", verCode);
			mHttpUtils.send(HttpRequest.HttpMethod.POST,RequestConstant.RESULT_BIND_PHONE_MY_CENTER_URL, requestParams,new MyHttpRequestCallBack(handler, REQUEST_BIND_PHONE_MY_CENTER_URL));
			// 打印URL地址
			LogUtil.i(TAG, "绑定手机接口:" + RequestConstant.RESULT_BIND_PHONE_MY_CENTER_URL);
			break;
		// 绑定一个新的手机，删除其他绑定的手机
		case REQUEST_DELETE_PHONE_ALREADY_BIND_HANDLE:

			// 请求参数的设定
			requestParams.addBodyParameter("cellphone", verPhone);
			// No progress dialog here; the bind request this leads to shows one.
			requestParams.addBodyParameter("validatecode", verCode);
			mHttpUtils.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_DELETE_PHONE_ALREADY_BIND_URL, requestParams,new MyHttpRequestCallBack(handler, REQUEST_DELETE_PHONE_ALREADY_BIND_HANDLE));
			// 打印URL地址
			LogUtil.i(TAG,Tools.getRequstUrl(requestParams, "解绑手机接口" + RequestConstant.REQUEST_DELETE_PHONE_ALREADY_BIND_URL));
			break;

		// 解绑手机
		case REQUEST_UNBIND_PHONE_MY_CENTER_URL:
			// 显示进度条
			handler.sendEmptyMessage(101);
			// 请求参数
			requestParams.addBodyParameter("ucode", biz.getUcode());
			// Unbind sends only the user code from biz and the typed SMS code.
			requestParams.addBodyParameter("validatecode", verCode);
			mHttpUtils.send(HttpRequest.HttpMethod.POST,RequestConstant.RESULT_UNBIND_PHONE_MY_CENTER_URL, requestParams,new MyHttpRequestCallBack(handler, REQUEST_UNBIND_PHONE_MY_CENTER_URL));
			// 打印URL地址
			LogUtil.i(TAG,Tools.getRequstUrl(requestParams, "解绑手机接口" + RequestConstant.RESULT_UNBIND_PHONE_MY_CENTER_URL));
			break;
		}
	}

    /**
     * 获取验证码 和绑定状态 判断
     */
    private void vercodeResultHandle() {
        try {
            // Cleared first, so the user can ask again or submit even if parsing below throws.
            operateLimitFlag = false;//防重复操作
            if (vercodeResult == null || "".equals(vercodeResult)) {
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                // Code "1" means success: data.Rows is a list of maps, and the loop keeps the
                // valiedatecode of the last row, so with rows A then B the stored code is B.
                if ("1".equals(vercodeResult.get("code"))) {
                    // 获取服务器返回值
                    Map mDataMap = (Map) vercodeResult.get("data");
                    List mList = (List) mDataMap.get("Rows");
                    for (int i = 0; i < mList.size(); i++) {
                        //返回的动态验证码
                        valiedatecode = StringUtils.toString(((Map) mList.get(i)).get("valiedatecode"));
                    }
                } else {
                    // Otherwise data holds an error code. Every branch, known or not, shows a
                    // message and sets num to 0, so the next timer tick stops the countdown.
                    String dStr = String.valueOf(vercodeResult.get("data"));
                    if ("101".equals(dStr)) {//失败
                        Tools.showInfo(context, "101获取验证码失败");
                        num = 0;
                    } else if ("331".equals(dStr)) {//超出获取次数限制
                        Tools.showInfo(context, "获取验证码次数已超出限制");
                        num = 0;
                    } else if ("330".equals(dStr)) {//无数据
                        Tools.showInfo(context, "获取验证码失败");
                        num = 0;
                    } else if ("202".equals(dStr)) {//表示已绑定过
                        Tools.showInfo(context, "该手机号已绑定");
                        num = 0;
                    }else if ("107".equals(dStr)) {//表示图片验证码错误
                        Tools.showInfo(context, "图片验证码错误");
                        num = 0;
                    } else {
                        Tools.showInfo(context, "获取验证码失败");
                        num = 0;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

	/**
	 * Clears the guard and hides the progress dialog. On 200 it saves the phone as the account
	 * phone, returns result 4098 and closes; on 602 it asks whether to drop the phone's other
	 * binding; any other code shows a failure.
	 */
	private void bindPhoneResultHandle() {
		try {
			operateLimitFlag = false;//防重复操作
			handler.sendEmptyMessage(102);
			if (bindPhoneResult == null || "".equals(bindPhoneResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else {
				if ("200".equals(bindPhoneResult.get("code"))) {
					Tools.showInfo(context, "恭喜您，绑定成功");
                    // 如果绑定成功则将号码设置为主手机号码
                    biz.setMyCenterPhone(verPhone);
                    setResult(4098);
					finish();
				} else if ("602".equals(bindPhoneResult.get("code"))) {
					setPhoneDialog();
				} else {
					Tools.showInfo(context, "绑定失败！");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Clears the guard and hides the progress dialog in every case. On 200 it clears the stored
	 * phone, returns 4097 with an initValues bundle whose loginfrom is "4", and closes; otherwise
	 * it shows a failure.
	 */
	private void unBindPhoneResultHandle() {
		try {
			operateLimitFlag = false;//防重复操作
			handler.sendEmptyMessage(102);
			if (unBindPhoneResult == null || "".equals(unBindPhoneResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else {
				if ("200".equals(unBindPhoneResult.get("code"))) {
					Tools.showInfo(context, "恭喜您，解绑成功");
                    // 如果解绑成功则将号码设置为空
                    biz.setMyCenterPhone("");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("loginfrom", "4");
                    intent.putExtra("initValues", bundle);// 传递BUNDLE数据
                    setResult(4097, intent);
					finish();
				} else {
					Tools.showInfo(context, "解绑失败！");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Injected like the other view fields; in unbind mode setData writes bindingMobile into it.
	 */
	@ViewInject(R.id.tv_already_bind_phone_number)
	private TextView tv_already_bind_phone_number;

	/**
	 * 绑定其他手机提醒对话框
	 */
	private void setPhoneDialog() {
		// The AlertDialog is shown before the custom layout is set, because showing installs the
		// dialog's own content, which setContentView then replaces.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.show_set_phone_change_dialog_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});

		// "No" closes both the dialog and the activity, so the bind is abandoned.
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				finish();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps, so a burst of taps sends the delete request only
				// once.
				if (isSoFastClick()) {
					return;
				}
				dlgShareRegulation.dismiss();
				// 删除原先的绑定手机
				loadData(REQUEST_DELETE_PHONE_ALREADY_BIND_HANDLE);
			}
		});
	}

	/**
	 * 重复获取验证码提醒
	 */
	private void createCordWarDialog() {
		// Uses the same show-then-set-layout pattern: "sure" closes the activity and "cancel"
		// closes only the dialog.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.repeat_get_cord_after_finish);
		// 取消
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		// 确定
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				finish();
			}
		});
	}

	/**
	 * 开启计时器
	 */
	private void startTimer() {
		// Reuses a running timer if there is one; otherwise it creates a daemon Timer, whose
		// thread does not keep the process alive.
		if (timer == null) {
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = FLAG_REQUEST_START_TIMER;
				handler.sendMessage(message);
			}
		};
		// The first task runs with no delay but only posts a message, which the handler takes
		// after this click returns, by which time num below is already 300; ticks then follow
		// every 1000 ms.
		timer.schedule(task, 0, period);
		//倒计时300秒
		num = 300;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The warning dialog is created after the default back action has run.
		createCordWarDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Drops queued results and ticks so that none of them reach the views after destroy.
        handler.removeCallbacksAndMessages(null);
	}

}
