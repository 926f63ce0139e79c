/*
 * Binds a third-party login account to a mobile number or email plus password, then signs the user
 * in. A click on the login button validates the input and posts the binding request. The reply
 * comes back through the main-thread handler, which calls loginResultHandler. On success that
 * method stores the account fields in biz, logs in to the chat client, requests the member details
 * and closes the screen. The mobile, password and operateLimitFlag fields are shared between the
 * click listener, loadData and the result handling, so each stage reads what the stage before it
 * set.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.Constant;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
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

import java.io.File;
import java.util.List;
import java.util.Map;

public class LoginBindingActivity extends BaseBackActivity {
	private static final String TAG = "LoginBindingActivity";
	/**
	 * username, userkey, loginfrom and usericon are read from the Intent's "initValues" bundle in
	 * setData and sent unchanged in the binding request; username is sent both as the platform id
	 * field and as the nickname.
	 */
	private String username;
	private String userkey;
	private int loginfrom;
	/** 用户图像 **/
	private String usericon;
	/**
	 * Set when a login click passes the guard and cleared on every validation failure and again in
	 * loginResultHandler, so only one binding request is in flight at a time.
	 */
	private boolean operateLimitFlag = false;
	public DialogLoad progressDialog;
	/**
	 * Written by the handler just before loginResultHandler runs; null means no result arrived,
	 * which leads to the network message.
	 */
	private Map<String, Object> loginResult;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_password;
	@ViewInject(R.id.et_login_username)
	private EditText etMobile;
	@ViewInject(R.id.et_login_password)
	private EditText etPassword;
	@ViewInject(R.id.btn_login)
	private Button btnLogin;
	/**
	 * Captured from the edit texts at click time; loadData sends them and loginResultHandler saves
	 * them to biz after success.
	 */
	protected String mobile;
	protected String password;

	/**
	 * Serves both as the loadData switch key and as the message code the handler receives the
	 * binding reply under.
	 */
	private static final int FLAG_REQUEST_LOGIN = 1;

	/**
	 * Filled from the successful login row and passed to huanxinLogin; a missing entry becomes the
	 * text "null" through String.valueOf.
	 */
	private String easemob_username;
	private String easemob_password;

	/** 响应码 获取我的 **/
	public static final int REQUEST_MY_RESULT_HANDLE = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup goes to ExceptionUtil, so the Activity stays open with
		// whatever was set up before the failure.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_binglogin);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created in a field initializer while the Activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and can show dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_LOGIN:// 请求登录
					loginResult = (Map<String, Object>) msg.obj;
					if (loginResult != null) {
						LogUtil.i(TAG, "loginResult" + loginResult.toString());
					}
					loginResultHandler();
					break;
				case REQUEST_MY_RESULT_HANDLE:
					Map<String, Object> myInfoResult = (Map<String, Object>) msg.obj;
					// The detail reply must hold data.Rows; only the first row is used, and an
					// empty or missing list leaves biz unchanged.
					Map<String, Object> resultData = ((Map<String, Object>) myInfoResult.get("data"));
					List<Map<String, Object>> rows = (List<Map<String, Object>>) resultData.get("Rows");
					if (rows != null && rows.size() > 0) {
						Map<String, Object> data = rows.get(0);
						final String icon = StringUtils.toString(data.get("icon"));
						String nickname = StringUtils.toString(data.get("nickname"));
						String ucode = StringUtils.toString(data.get("ucode"));
						String userid = StringUtils.toString(data.get("userid"));
						String ismerchant = StringUtils.toString(data.get("ismerchant"));
						String usertype = StringUtils.toString(data.get("usertype"));
						
						biz.setUserid(userid);
						biz.setUcode(ucode);
						biz.setNickName(nickname);
						// loadImageSync blocks, so the icon is fetched on a separate thread; the
						// local path and the URL are saved only when a bitmap was decoded.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Bitmap icon_bitmap = imageLoader.loadImageSync(icon);
									if (icon_bitmap != null) {
										biz.setUserIcon(BitmapUtils.save(icon_bitmap, getUserIconPath(context)));
										biz.setUserHttpIcon(icon);
									}
								} catch (Exception e) {
									ExceptionUtil.handle(e);
								}
							}
						}).start();
					}
					break;
				// 101 is sent by loadData before the binding request and 102 by loginResultHandler
				// once a reply arrives, bracketing the request with the loading dialog.
				case 101:
					// 显示加载框
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102:
					// 关闭加载框
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}						
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}
	};

	// 获取用户头像地址
	public static String getUserIconPath(Context context) {
		// Stays empty if creating the directory or building the path throws, so callers get "" on
		// failure.
		String imagePath = "";
		try {
			String imageName = "userIcon";
			// Every call yields the same file name, userIcon.jpg, so each saved icon overwrites
			// the previous one.
			if (FileManager.isSdcard()) {

				File file = new File(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
				if (!file.exists()) {
					file.mkdirs();
				}

				imagePath = Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY + imageName + ".jpg";

			} else {
				File file = new File(context.getCacheDir().getAbsolutePath() + "/.melnotec/traindd/");
				if (!file.exists()) {
					file.mkdirs();
				}
				imagePath = context.getCacheDir().getAbsolutePath() + "/.melnotec/traindd/" + imageName + ".jpg";
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return imagePath;
	}

	/**
	 * 登陆结果处理
	 */
	protected void loginResultHandler() {
		try {
			// Cleared before anything else so the button works again whatever the outcome; the 102
			// message closes the dialog.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (loginResult != null && !"".equals(loginResult)) {
				// The code must equal the String "1"; any other value, including a non-String 1,
				// takes the error branch.
				if ("1".equals(loginResult.get("code"))) {
					Tools.showInfo(this, R.string.login_success);
					Map<String, Object> dataMap = (Map<String, Object>) loginResult.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>) dataMap.get("Rows");
					// Only the first row is read, and the code assumes it exists whenever code is
					// "1".
					Map<String, Object> row = rows.get(0);
					String ucode = StringUtils.toString(row.get("ucode"));
					String userid = String.valueOf(row.get("id"));
					String ismerchant = String.valueOf(row.get("ismerchant"));
					String usertype = StringUtils.toString(row.get("usertype"));
					easemob_username = String.valueOf(row.get("easemob_username"));
					easemob_password = String.valueOf(row.get("easemob_password"));
					biz.setUserid(userid);
					// Chat credentials and the push alias are stored only with a non-empty ucode;
					// for ucode "A1" the alias is "trainddA1".
					if (!StringUtils.isEmpty(ucode)) {
						biz.setUcode(ucode);
						biz.setHuanXinName(easemob_username);
						biz.setHuanXinPwd(easemob_password);
						JPushInterface.setAliasAndTags(this, "traindd" + ucode, null, null);
					}
					// Input is always saved as the user name but as the mobile only when it has
					// phone format, so an email input sets the user name alone.
					if (!StringUtils.isEmpty(mobile)) {
						if (StringUtils.isMobile(mobile)) {
							biz.setMobile(mobile);
						}
						biz.setUserName(mobile);
					}
					if (!StringUtils.isEmpty(password)) {
						biz.setPassword(password);
					}
					
					
					LogUtil.i(TAG, easemob_username);
					
					// 登录环信
					huanxinLogin(easemob_username, easemob_password);
					
					//获取我
					loadData(REQUEST_MY_RESULT_HANDLE);
					
					// The broadcast goes out after finish is called, which lets other screens
					// refresh their login state while this one closes.
					finish();
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.login");
					sendBroadcast(intent);
				} else {
					// On failure the server's reason code is carried in data; 201 and 206 both
					// show the name/password mismatch message.
					String resultCode = String.valueOf(loginResult.get("data"));
					if ("201".equals(resultCode)) {
						Tools.showInfo(this, R.string.login_name_canotfit_password);
					} else if ("200".equals(resultCode)) {
						Tools.showInfo(this, R.string.user_stop);
					} else if ("206".equals(resultCode)) {
						Tools.showInfo(this, R.string.login_name_canotfit_password);
					} else if ("207".equals(resultCode)) {
						Tools.showInfo(this, R.string.user_has_binded);
					} else {
						Tools.showInfo(this, R.string.login_failed);
					}
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tvTitle.setText("登录绑定");
			progressDialog = new DialogLoad(context);
			
			// A missing "initValues" bundle throws here, and the caught exception leaves the
			// fields at their defaults, with loginfrom 0.
			Bundle param = getIntent().getBundleExtra("initValues");
			if (param.containsKey("usericon")) {
				usericon = param.getString("usericon");
			}
			if (param.containsKey("username")) {
				username = param.getString("username");
			}
			if (param.containsKey("userkey")) {
				userkey = param.getString("userkey");
			}
			if (param.containsKey("loginfrom")) {
				loginfrom = param.getInt("loginfrom");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores repeat clicks while a request is pending.
					if (!operateLimitFlag) {
						operateLimitFlag = true;

						mobile = etMobile.getText().toString();
						if (StringUtils.isEmpty(mobile)) {
							Tools.showInfo(context, R.string.login_mobile_hint);
							operateLimitFlag = false;
						} else if (!StringUtils.isMobile(mobile) && !StringUtils.isEmail(mobile)) {
							Tools.showInfo(context, R.string.mobile_length_limit);
							operateLimitFlag = false;
						} else {
							password = etPassword.getText().toString();
							if (StringUtils.isEmpty(password)) {
								Tools.showInfo(context, R.string.password_hint);
								operateLimitFlag = false;
							} else if (password.length() < 6 || password.length() > 16) {
								Tools.showInfo(context, R.string.password_length_limit);
								operateLimitFlag = false;
							} else {
								hiddenKeyBoard();
								loadData(FLAG_REQUEST_LOGIN);
							}
						}
					}
				}
			});

			tv_forget_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Pre-fills the forgot-password screen with whatever was typed as the account.
					bundle.putString("userName", etMobile.getText().toString());
					enterPage(ForgetPasswordActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 发起网络请求：登录绑定或获取用户信息
	 */
	protected void loadData(int flag) {
		// A new HttpUtils per call, so the cache expiry set for the detail request applies only to
		// that request.
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case FLAG_REQUEST_LOGIN:
			RequestParams params;
			// Shows the loading dialog through the handler before the request is sent;
			// loginResultHandler dismisses it.
			handler.sendEmptyMessage(101);
			params = RequestUtils.getRequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("password", password);
			params.addBodyParameter("userkey", userkey);
			// 用户类型
			params.addBodyParameter("loginfrom", ""+ loginfrom);
			// loginfrom picks the field that carries username: 1 sends "qq", 2 sends "xl" and 5
			// sends "wx"; any other value sends none of them.
			if (loginfrom == 1) {
				params.addBodyParameter("qq", username);
			} else if (loginfrom == 2) {
				params.addBodyParameter("xl", username);
			} else if (loginfrom == 5) {
				params.addBodyParameter("wx", username);
			}
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("opttype", "2");
			
			/** 添加登录的时候的用户头像地址和用户的昵称 **/
			params.addBodyParameter("iconurl", usericon);
			params.addBodyParameter("nickname", username);
			params.addBodyParameter("status", "1");
			LogUtil.i(TAG, "https://api.service.example/members/addThirdBangdingMobile.do");
			// MyHttpRequestCallBack gets the handler and the flag, and the reply is handled in
			// handleMessage under FLAG_REQUEST_LOGIN.
			http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/members/addThirdBangdingMobile.do", params,
					new MyHttpRequestCallBack(handler, flag));
			break;
		case REQUEST_MY_RESULT_HANDLE:
			// Sets a short cache expiry of 2000 on this HttpUtils for the member detail GET.
			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params2 = RequestUtils.getRequestParams();
			// Reads ucode from biz, so this is only useful after a successful login has stored it.
			params2.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/members/findMemberDetail.do", params2,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * 环信登录
	 * 
	 * @param userName
	 * @param userPwd
	 */
	private void huanxinLogin(final String userName, final String userPwd) {
		// 登录到环信
		EMClient.getInstance().login(userName, userPwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// After a successful login, groups and conversations are loaded into the client
				// before the current user's profile is requested.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				LogUtil.i(TAG, "环信登录成功,name:" + userName);
			
				HuanXinHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// runOnUiThread moves the Toast onto the UI thread whatever thread the SDK calls
				// back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.i(TAG, "环信登录失败,name:" + userName);
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	
}
