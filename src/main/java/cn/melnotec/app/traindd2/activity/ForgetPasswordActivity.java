/*
 * Resets a forgotten password for an account given as a mobile number or email address. An image
 * captcha is loaded with a timestamp (`mill`); that timestamp and the typed captcha are sent when
 * asking for a code by SMS or email. The reset itself posts the account, the code and the new
 * password. Both HTTP requests report back through `handler` with the request flag as the message
 * type. The same handler runs the resend countdown and the progress dialog, while
 * `operateLimitFlag` lets only one button action run at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Description: 忘记密码
 */
public class ForgetPasswordActivity extends BaseBackActivity {

	private static final String TAG = "ForgetPasswordActivity";
	
	//定时器
	@ViewInject(R.id.btn_forget_pass_obtain_verification_code)
	private Button btnVerificationCode;
	/**
	 * Message type for a countdown tick; it must differ from the request flags 1 and 2 and the
	 * dialog messages 101 and 102, which share the same handler switch.
	 */
	private static final int FLAG_REQUEST_START_TIMER = 3;
	private static final int period = 1*1000;
	/**
	 * Seconds left before a new code may be requested. `startTimer` resets it to 300, and error
	 * handling sets it to 0 so the next tick ends the countdown.
	 */
	private int num = 5*60;
	/**
	 * Created lazily. It is cancelled and set to null when the countdown ends, because a cancelled
	 * Timer cannot schedule again.
	 */
	private Timer timer;
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.et_forget_pass_mobile)
	private EditText etMobile;
	@ViewInject(R.id.et_forget_pass_verification_code)
	private EditText etVerificationCode;
	@ViewInject(R.id.et_forget_pass_password)
	private EditText etPassword;
	@ViewInject(R.id.et_forget_pass_password_again)
	private EditText etPasswordAgain;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	/**
	 * Shown on message 101 and dismissed on 102, so only the reset request displays it.
	 */
	private DialogLoad progressDialog;

	/**
	 * These flags pick the request in `loadData` and come back as `msg.what` through
	 * `MyHttpRequestCallBack`.
	 */
	private static final int REQUEST_VERCODE_URL = 1;
	private static final int REQUEST_FORGET_PASSWORD_URL = 2;

	private String verCode;
	private String password;

	/**
	 * Set on every button click, and cleared on a failed validation or when a result handler runs.
	 */
	private boolean operateLimitFlag = false;//接口调用限制标识符，为true时无法调用
	
	//---------------------------------------------------
	/**
	 * 图片验证码
	 */
	@ViewInject(R.id.et_img_verification_code)
	private ClearEditText et_img_verification_code;
	/**
	 * 图片验证码
	 */
	@ViewInject(R.id.iv_verification_code)
	private ImageView iv_verification_code;
	private String img_verification_code;//图片验证码数值
	/**
	 * Used both as a cache-busting query value for the captcha image and as a parameter of the
	 * code request. Reloading the image overwrites it, so the request always carries the value of
	 * the latest image.
	 */
	private String mill;//毫秒数
	
	private String mobile;
	/**
	 * 1 for mobile and 2 for email, set by the code button. While it is 0, `loadData` sends no
	 * code request. The result handler reads it to decide which error codes apply.
	 */
	private int type = 0;//邮箱验证码还是手机验证码的判断
	//---------------------------------------------------

	/**
	 * 重置密码数据
	 */
	private Map<String, Object> forgetPasswordResult;
	/**
	 * VercodeResult -手机验证码返回结果
	 */
	private Map<String, Object> vercodeResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup goes to `ExceptionUtil.handle` instead of propagating.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_fotget_password);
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
			tvTitle.setText(R.string.forget_password);
			progressDialog = new DialogLoad(context);

			// Prefills the account field when the starting intent carries an "initValues" bundle
			// with "userName".
			Bundle initValues = super.getIntent().getBundleExtra("initValues");
			if (initValues != null && initValues.containsKey("userName")) {
				etMobile.setText(initValues.getString("userName"));
				etMobile.setSelection(etMobile.getText().toString().length());// 将光标移至文字末尾
			}
			/**
			 * 打开程序后第一次手动申请图片验证码
			 */
			mill=System.currentTimeMillis()+"";
			// Memory and disk caching are both skipped, so every load fetches a new captcha
			// instead of showing a stale one.
			Glide.with(context)
					.load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill="+mill))
					.skipMemoryCache( true )//跳过内存缓存
					.diskCacheStrategy( DiskCacheStrategy.NONE )//不在内存卡中保留缓存
					.error( R.drawable.em_msg_state_fail_resend )
					.into( iv_verification_code );
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			iv_verification_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//直接申请图片验证码
					mill=System.currentTimeMillis()+"";
					// Tapping the image fetches a new captcha under a new `mill`.
					Glide.with(context)
							.load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill="+mill))
							.skipMemoryCache( true )//跳过内存缓存
							.diskCacheStrategy( DiskCacheStrategy.NONE )//不在内存卡中保留缓存
							.error( R.drawable.em_msg_state_fail_resend )
							.into( iv_verification_code );
				}
			});
			/************************************* 点击返回事件 ****************************************/
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			/*******************************************提交事件********************************************/
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Checks run in order: account present, account is a mobile number or email,
					// code present, password present and of valid length, then both passwords
					// equal. Each failure resets the flag so the user can try again.
					if (operateLimitFlag == false) {
						operateLimitFlag = true;
						mobile = etMobile.getText().toString();
						if(StringUtils.isEmpty(mobile)){
							Tools.showInfo(context, R.string.mobile_null);
							operateLimitFlag = false;
							return ;
						}
						if(!StringUtils.isMobile(mobile) && !StringUtils.isEmail(mobile)){
							Tools.showInfo(context, R.string.mobile_phone_limit);
							operateLimitFlag = false;
							return ;
						}
						verCode = etVerificationCode.getText().toString();
						if (StringUtils.isEmpty(verCode)) {
							Tools.showInfo(context, R.string.verification_code_null);
							operateLimitFlag = false;
							return;
						}
						password = etPassword.getText().toString();
						if (StringUtils.isEmpty(password)) {
							Tools.showInfo(context, R.string.password_length_limit);
							operateLimitFlag = false;
							return;
						}
						// The length must be 6 to 16 inclusive; for example "abc12" (5 characters)
						// is rejected.
						if (password.length()<6||password.length()>16){
							Tools.showInfo(context, R.string.password_length_limit);
							operateLimitFlag = false;
							return;
						}
						if(!password.equals(etPasswordAgain.getText().toString())){
							Tools.showInfo(context, "两次输入的密码不一致");
							operateLimitFlag = false;
							return;
						}
						// The flag stays true until `forgetPasswordResultHandle` clears it.
						loadData(REQUEST_FORGET_PASSWORD_URL);
					}

				}
			});

			/***************************************** 获取短信验证码点击事件 ***********************************************/
			btnVerificationCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The image captcha is checked before the account, so an empty captcha is
					// reported first.
					if (operateLimitFlag == false) {
						operateLimitFlag = true;
						mobile = etMobile.getText().toString();
						img_verification_code = et_img_verification_code.getText().toString();
						if(StringUtils.isEmpty(img_verification_code)){
							Tools.showInfo(context, "图片验证码不能为空");
							operateLimitFlag = false;
							return ;
						}
						if(StringUtils.isEmpty(mobile)){
							Tools.showInfo(context, "请输入帐号");
							operateLimitFlag = false;
							return ;
						}
						if(!StringUtils.isMobile(mobile) && !StringUtils.isEmail(mobile)){
							Tools.showInfo(context, "帐号格式不正确");
							operateLimitFlag = false;
							return ;
						}
						if(StringUtils.isMobile(mobile)){
							type = 1;//手机
						}else if(StringUtils.isEmail(mobile)){
							type = 2;//邮箱
						}
						loadData(REQUEST_VERCODE_URL);
						// The countdown starts as soon as the request is sent, without waiting for
						// the reply.
						startTimer();
					}

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void startTimer(){
		// A Timer nulled after an earlier countdown is replaced here.
		if (timer == null) {
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
			}
		};
		// With a delay of 0 and a period of 1000 ms, ticks begin at once. The task only posts
		// messages, so the button is changed on the handler's thread and not on the timer thread.
		timer.schedule(task, 0, period);
		num = 5*60;
	}

	/**
	 * @Description： 取数据统一接口
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// HTTP responses are cached for 5 seconds.
		http.configCurrentHttpCacheExpiry(1000 * 5);
		RequestParams params = null;
		switch (flag) {
			case REQUEST_VERCODE_URL:
				params = RequestUtils.getRequestParams();
				// 2.找回/忘记密码
				params.addBodyParameter("opttype", "2");
				// The type picks the endpoint and the parameter name ("mobile" or "email"). Both
				// variants send the captcha text and `mill`.
				if(type == 1){
					//手机
					params.addBodyParameter("mobile", mobile);
					params.addBodyParameter("imgValidata_Code", img_verification_code);
					params.addBodyParameter("mill", mill);
					http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/getMobileValidatecode.do", params, new MyHttpRequestCallBack(handler,REQUEST_VERCODE_URL));
				}else if(type == 2){
					//邮箱
					params.addBodyParameter("email", mobile);
					params.addBodyParameter("imgValidata_Code", img_verification_code);
					params.addBodyParameter("mill", mill);
					http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/getEmailValidatecode.do", params, new MyHttpRequestCallBack(handler,REQUEST_VERCODE_URL));
				}
				break;
			case REQUEST_FORGET_PASSWORD_URL:
				// Shows the progress dialog before the reset request is posted.
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("mobile", mobile);
				params.addBodyParameter("validatecode", String.valueOf(verCode));
				params.addBodyParameter("newpassword", String.valueOf(password));
				http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/forgetPassword.do", params, new MyHttpRequestCallBack(handler,REQUEST_FORGET_PASSWORD_URL));
				break;
		}
	}

	/**
	 * This handler receives HTTP results, timer ticks and the dialog show/hide messages (101 and
	 * 102).
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_VERCODE_URL:
					vercodeResult = (Map<String, Object>) msg.obj;
					if (vercodeResult != null) {
						LogUtil.i(TAG, "VercodeResult" + vercodeResult.toString());
					}
					vercodeResultHandle();
					break;
				case REQUEST_FORGET_PASSWORD_URL:
					forgetPasswordResult = (Map<String, Object>) msg.obj;
					if (forgetPasswordResult != null) {
						LogUtil.i(TAG, "forgetPasswordResult" + forgetPasswordResult.toString());
					}
					forgetPasswordResultHandle();
					break;
				case FLAG_REQUEST_START_TIMER:
					/** 定时器 */
					if (num <= 0) {
						timer.cancel();
						timer = null;
						btnVerificationCode.setText(R.string.obtain_verification_code);
						btnVerificationCode.setEnabled(true);
						btnVerificationCode.setBackgroundColor(getResources().getColor(R.color.color_lightbule));// 获取验证码可用
					}else{
						num--;
						btnVerificationCode.setText(num + "秒后重新获取");
						btnVerificationCode.setEnabled(false);
						btnVerificationCode.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));// 获取验证码不可用
					}
					break;
				// 101 and 102 are posted from this class to show and hide the dialog.
				case 101:
					progressDialog.show();
					break;
				case 102:
					progressDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * @Description：处理获取验证码的结果
	 */
	private void vercodeResultHandle() {
		try {
			// Cleared first, so both buttons work again whatever the outcome.
			operateLimitFlag = false;
			if (vercodeResult != null && !"".equals(vercodeResult)) {
				// Success only when "code" equals the String "1".
				if ("1".equals(vercodeResult.get("code"))) {
					LogUtil.i(TAG, "验证码获取成功");
				} else {
					Object obj = vercodeResult.get("data");
					// A missing "data" value becomes "null", which matches no error code.
					String errorCode = String.valueOf(obj);
					// Mobile errors are 202 (account not found) and 107 (wrong image captcha); the
					// only email error handled is 105. Setting num to 0 ends the countdown on the
					// next tick. Any other code shows nothing and leaves the countdown running.
					if(type == 1){
						if ("202".equals(errorCode)) {
							//该电话号码不存在
							Tools.showInfo(this, R.string.mobile_not_exist);
							//验证数据有误时，停止倒计时
							num = 0;
						} else if ("107".equals(errorCode)) {
							//验证码错误
							Tools.showInfo(context,"图片验证码错误");
							num = 0;
						}
					}else{
						if("105".equals(errorCode)){
							Tools.showInfo(this, R.string.mobile_not_exist);
							//验证数据有误时，停止倒计时
							num = 0;
						}
					}
				}
			} else {
				//网络异常
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @Description：处理重置密码的结果
	 */
	private void forgetPasswordResultHandle() {
		try {
			operateLimitFlag = false;
			// Posts 102 to dismiss the dialog before the result is examined.
			handler.sendEmptyMessage(102);
			if (forgetPasswordResult != null && !"".equals(forgetPasswordResult)) {
				// On success a message is shown and the screen closes.
				if ("1".equals(forgetPasswordResult.get("code"))) {
					Tools.showInfo(this, "密码修改成功！");
					finish();
				} else {
					Object obj = forgetPasswordResult.get("data");
					String str = String.valueOf(obj);
					// Known codes are 200, 202 and 107, each with its own message; any other value
					// shows a generic failure.
					if ("200".equals(str)) {
						Tools.showInfo(this, R.string.mobile_not_exist);
					} else if ("202".equals(str)) {
						Tools.showInfo(this, R.string.register_error_11);
					} else if ("107".equals(str)) {
						Tools.showInfo(this, R.string.register_error_12);
					} else {
						 Tools.showInfo(context, R.string.operate_failed);
					}
				}
			} else {
				// A null result is reported as a network problem.
				Tools.showInfo(context, R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
