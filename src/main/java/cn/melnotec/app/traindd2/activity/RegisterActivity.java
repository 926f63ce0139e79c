/*
 * Runs the registration screen: it checks the phone number and password, asks the server for a
 * verification code, counts down before another code can be requested, and submits the
 * registration. Click listeners call loadData, which sends an xUtils POST with a
 * MyHttpRequestCallBack built from the handler and a flag. The handler has a case for each flag
 * and passes the result to vercodeResultHandle or registerResultHandler. operateLimitFlag is
 * shared by both buttons and blocks repeat taps until a response is handled. The lid from the code
 * response is sent with the registration. After a successful registration, a cookie URL is loaded
 * in a hidden WebView, and a completion broadcast closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseBackActivity {

	/**LOG TAG*/
	private static final String TAG = "RegisterActivity";

	/**
	 * These view fields are bound from the layout by the xUtils ViewInject annotation, not by
	 * findViewById calls.
	 */
	@ViewInject(R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(R.id.et_mobile) // 输入手机号
	private ClearEditText etMobile;
	@ViewInject(R.id.et_verification_code) // 验证码
	private ClearEditText et_verification_code;
	@ViewInject(R.id.et_register_password) // 密码
	private ClearEditText etPassword;
	@ViewInject(R.id.et_register_password_again) // 再来一次密码
	private ClearEditText etPasswordAgain;
	@ViewInject(R.id.btn_get_verification_code) // 获取验证码button
	private Button btnVerificationCode;
	@ViewInject(R.id.btn_register_sure)
	private Button btn_register_sure;// 确定按钮
	@ViewInject(R.id.btn_to_login)
	private Button btn_to_login;// 已有账号，去登陆按钮

	/** 验证码请求返回的lid */
	private String lid;
	/** 手机号 */
	private String mobile;
	/** 验证码 */
	private String verCode;
	/** 密码 */
	private String password;
	/** handle控制参数 */
	private static final int FLAG_REQUEST_START_TIMER = 0x01;// 开始timer
	/** 请求验证码返回数据 */
	private static final int REQUEST_VERCODE_URL_HANDLE = 0x03;
	/** 提交注册信息返回数据 */
	private static final int REQUEST_REGISTER_URL_HANDLE = 0x05;// 注册提交栏位返回结果

	/** 防止操作过于频繁控制标识 */
	private boolean operateLimitFlag;
	/** 完善信息成功广播接收者 */
	private SDKReceiver mReceiver;
	
    /**
     * Created in setData; the 101 and 102 handler cases use it directly, so those messages must
     * not be handled before setData has run.
     */
    private DialogLoad progressDialog;
	/** 验证码变化时间 */
	private int num = 300;
	/**
	 * The countdown ticks every 1000 ms, so 300 ticks make about a five-minute wait before a new
	 * code can be requested.
	 */
	private static final int period = 1000;
	/**
	 * Null whenever no countdown is running; startTimer creates a new Timer only in that case.
	 */
	private Timer timer;
	/** 验证码返回json */
	private Map<String, Object> vercodeResult;
	/** 注册返回json */
	private Map<String, Object> registerResult;
	
	 /**
	  * Static, so each new instance's setData replaces it; onDestroy destroys whichever WebView is
	  * stored here at that time.
	  */
	 private static WebView webView;
	
	/** 控制timer handle */
	private Handler handler = new Handler(new Handler.Callback() {
		// Returns false, so Handler's own handleMessage also runs after this callback.
		public boolean handleMessage(final Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_START_TIMER: // 开始timer
					// Trace: num starts at 300, the first tick shows 299, and once num reaches 0
					// the next tick cancels the timer and re-enables the button.
					if (num <= 0) {
						// Cleared because a cancelled Timer can't take new tasks; this lets
						// startTimer build a fresh one.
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
				case REQUEST_VERCODE_URL_HANDLE: // 请求验证码返回数据
					// A null obj is still passed on, and the result handler reports it as a
					// network problem.
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) msg.obj;
					vercodeResult = m;
					if (vercodeResult != null) {
						LogUtil.i(TAG, "验证码数据：" + vercodeResult.toString());
					}
					vercodeResultHandle();
					break;
				case REQUEST_REGISTER_URL_HANDLE: // 提交注册信息返回数据
					@SuppressWarnings("unchecked")
					Map<String, Object> m1 = (Map<String, Object>) msg.obj;
					registerResult = m1;
					if (registerResult != null) {
						LogUtil.i(TAG, "注册：" + registerResult.toString());
					}
					registerResultHandler();
					break;
				// Literal codes 101 and 102 show and hide the loading dialog; loadData sends 101
				// and both result handlers send 102.
				case 101: // 显示加载动画
			        if (!progressDialog.isShowing()) {
			        	progressDialog.show();
			        }
					break;
				case 102: // 关闭加载动画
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If any step throws, the remaining setup steps are skipped and the exception goes to
		// ExceptionUtil.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_register);
			init();
			// 状态全透明，字体灰色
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
			// 注册广播
			IntentFilter iFilter = new IntentFilter();
			// The same action string is checked in SDKReceiver.onReceive.
			iFilter.addAction("cn.melnotec.traindd.complete.message.tidoonengonew1");
			mReceiver = new SDKReceiver();
			context.registerReceiver(mReceiver, iFilter);
			progressDialog = new DialogLoad(context, R.style.CustomDialog);
			// This WebView is never added to the layout; it only loads the cookie_src URL after
			// registration.
			webView = new WebView(context);
			webView.setWebViewClient(viewClient);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 返回按钮
			btn_left.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});
			// 点击获取验证码
			btnVerificationCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before validation and cleared on every validation failure;
					// otherwise only a result handler clears it, so taps on either button are
					// ignored while a request is pending.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						mobile = etMobile.getText().toString();
						if (StringUtils.isEmpty(mobile)) {
							Tools.showInfo(context, R.string.mobile_null);
							operateLimitFlag = false;
						} else if (!StringUtils.isMobile(mobile)) {
							Tools.showInfo(context,	R.string.mobile_length_limit);
							operateLimitFlag = false;
						} else {
							hiddenKeyBoard(); // 隐藏键盘
							// The countdown starts right after the request is sent, whatever the
							// response turns out to be.
							loadData(REQUEST_VERCODE_URL_HANDLE); // 发送请求
							startTimer(); // 开始倒计时
						}
					}
				}
			});

			// 注册确定按钮
			btn_register_sure.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						mobile = etMobile.getText().toString();
						verCode = et_verification_code.getText().toString();
						if (StringUtils.isEmpty(mobile)) {
							Tools.showInfo(context, R.string.mobile_null);
							operateLimitFlag = false;
						} else if (!StringUtils.isMobile(mobile)) {
							Tools.showInfo(context, R.string.mobile_phone_limit);
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(verCode)) {
							Tools.showInfo(context, R.string.verification_code_null);
							operateLimitFlag = false;
						} else {
							password = etPassword.getText().toString();
							if (StringUtils.isEmpty(password)) {
								Tools.showInfo(context,	R.string.password_length_limit);
								operateLimitFlag = false;
							} else if (password.length() < 6
									|| password.length() > 16) { // 密码只允许6-16位
								Tools.showInfo(context,	R.string.password_length_limit);
								operateLimitFlag = false;
							} else if (!password.equals(etPasswordAgain.getText().toString())) {
								Tools.showInfo(context, "两次密码输入不一致");
								operateLimitFlag = false;
							} else {
								hiddenKeyBoard(); // 隐藏键盘
								loadData(REQUEST_REGISTER_URL_HANDLE); // 发送请求
							}
						}
					}
				}
			});

			// 去登录按钮
			btn_to_login.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 获取验证码开始Timer */
	@SuppressWarnings("deprecation")
	private void startTimer() {
		// An existing Timer is reused; the button stays disabled while one runs, so normally this
		// finds null.
		if (timer == null) {
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
			}
		};
		// A delay of 0 makes the first tick run at once, disabling the button within about a
		// second.
		timer.schedule(task, 0, period);
		// Resetting num after scheduling still works: ticks are handled on the main thread, and
		// that can only happen after this method returns.
		num = 300;
	}

	/**
	 * 请求数据
	 * 
	 * @param flag
	 *            标识
	 */
	private void loadData(final int flag) {
		RequestParams params = null;
		try {
			HttpUtils http = null;
			switch (flag) {
			case REQUEST_VERCODE_URL_HANDLE: // 请求验证码
				http = new HttpUtils();
				// Sets xUtils' default HTTP cache expiry to 5000 ms for this HttpUtils instance.
				http.configDefaultHttpCacheExpiry(5000);
				handler.sendEmptyMessage(101);
				// The phone number is appended straight to the URL; this request sends no body
				// parameters.
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_VERCODE_PHP_URL+ mobile, new MyHttpRequestCallBack(handler, flag));
				LogUtil.i(TAG,RequestConstant.REQUEST_VERCODE_PHP_URL+ mobile);

				break;
			case REQUEST_REGISTER_URL_HANDLE: // 注册
				http = new HttpUtils();
				http.configDefaultHttpCacheExpiry(5000);
				// The four fields are added to the common parameters from RequestUtils; lid comes
				// from the last code response and stays null if no code was requested.
				params = RequestUtils.getRequestParams();
				handler.sendEmptyMessage(101);
				params.addBodyParameter("mobile", mobile);
				params.addBodyParameter("password", password);
				params.addBodyParameter("validatecode", verCode);
				params.addBodyParameter("lid", lid);
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_REGISTER_URL, params, new MyHttpRequestCallBack(handler, flag));
				// 参数含密码，只记录地址
				LogUtil.i(TAG, RequestConstant.REQUEST_REGISTER_URL);

				break;

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 验证码返回处理 */
	private void vercodeResultHandle() {
		try {
			// Clears the busy flag whatever the outcome, so the buttons respond again.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (vercodeResult == null || "".equals(vercodeResult)) {
				Tools.showInfo(context, "请检查网络");
			} else {
				// The server's Lid value is converted with StringUtils.toInt and stored as a
				// string for the registration request.
				lid = StringUtils.toInt(vercodeResult.get("Lid")) + "";
				LogUtil.i(TAG, "验证码获取成功lid：" + lid);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 验证注册返回处理 */
	@SuppressWarnings("unchecked")
	private void registerResultHandler() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (registerResult == null || "".equals(registerResult)) {
				handler.sendEmptyMessage(102);
				Tools.showInfo(this, "请检查网络");
			} else {

				// The status code is compared as a string: 200 means success, 603 already
				// registered, 650 code expired, 651 wrong code; any other value shows a general
				// failure.
				if ("200".equals(registerResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) registerResult.get("data");
					// The data map must hold uid and cookie_src; the userid is stored through biz
					// and also passed to the next page.
					String userid = StringUtils.toInt(map.get("uid")) + "";
					String cookie_src = StringUtils.toString(map.get("cookie_src")) ;
					if (StringUtils.isNotEmpty(userid)) {
						biz.setUserid(userid);
						
					}
					if (StringUtils.isNotEmpty(cookie_src)) {
						// When this page finishes loading, viewClient broadcasts the cookie-change
						// action.
						webView.loadUrl(cookie_src);
					}
					Tools.showInfo(context, "注册成功");
					Bundle mBundle = new Bundle();
					mBundle.putString("userid", userid);
					// This screen stays open under the next page until that page's completion
					// broadcast makes SDKReceiver finish it.
					enterPage(ComleteInforActivity.class, mBundle);
				} else if ("603".equals(registerResult.get("code"))) {
					handler.sendEmptyMessage(102);
					Tools.showInfo(this, "此账号已注册");
				} else if ("650".equals(registerResult.get("code"))) {
					handler.sendEmptyMessage(102);
					Tools.showInfo(this, "手机验证码过期");
				} else if ("651".equals(registerResult.get("code"))) {
					handler.sendEmptyMessage(102);
					Tools.showInfo(this, "手机验证码错误");
				} else {
					handler.sendEmptyMessage(102);
					Tools.showInfo(context, "注册失败！");
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending timer ticks and responses so none of them touch views after destruction.
		handler.removeCallbacksAndMessages(null);
		if (mReceiver != null) {
			// Matches the registerReceiver call in setData.
			context.unregisterReceiver(mReceiver);
		}
		if (webView != null) {
			webView.destroy();
		} 
	}

	/** 广播接收者 */
	public class SDKReceiver extends BroadcastReceiver {

		/**
		 * Finishes the activity only for the completion action that setData registered.
		 */
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.melnotec.traindd.complete.message.tidoonengonew1")) {
				LogUtil.i(TAG, "完善信息成功");
				finish();
			}
		}
	}
	 /**
	  * Set up when the activity object is built, so it already exists when setData attaches it to
	  * the WebView.
	  */
	 WebViewClient viewClient = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				LogUtil.i(TAG, "WebViewClient------onPageFinished");

				// Tells other components, by broadcast, that the cookie has changed once the page
				// has loaded.
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.logout.tidoonengonew1.cookie.change.after");
				context.sendBroadcast(intent);
				super.onPageFinished(view, url);
			}
		};
}
