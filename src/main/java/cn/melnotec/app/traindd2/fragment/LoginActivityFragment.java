/*
 * Runs the login screen: a mobile-or-email plus password form, and three third-party sign-ins
 * through ShareSDK platforms, each ending with the user's codes stored on biz and a jump to
 * MainActivity or, for a new third-party user, to MyCenterEditor. Every network call goes through
 * loadData, whose callback posts the reply back to the single handler under the request flag as
 * Message.what; the handler stores the map in the matching result field and calls that flag's
 * result method. Messages 101 and 102 show and hide progressDialog, and 103 carries the
 * authorization outcome. Third-party sign-in chains three steps: authorization, an existence
 * check, then either the third-party login or a register request.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ForgetPasswordActivity;
import cn.melnotec.app.traindd2.activity.MainActivity;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.RegisterActivity;
import cn.melnotec.app.traindd2.constant.Constant;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivityFragment extends BaseFragment {
	private static final String TAG = "LoginActivityFragment";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;/* 标题 */
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.et_login_username)
	private EditText etMobile;/* 手机号输入框 */
	@ViewInject(R.id.et_login_password)
	private EditText etPassword;/* 密码输入框 */
	@ViewInject(R.id.btn_login)
	private Button btnLogin;/* 登录按钮 */
	@ViewInject(R.id.tv_forget_password)
	private TextView tvForgetPassword;/* 忘记密码 */
	@ViewInject(R.id.btn_login_qq)
	private Button btnQQ;/* QQ登录按钮 */
	@ViewInject(R.id.btn_login_sina)
	private Button btnSina;/* 新浪登录按钮 */
	@ViewInject(R.id.btn_login_weixin)
	private Button btnWeixin;/* 微信登录按钮 */
	
	/**
	 * Created in setData, shown by message 101 and hidden by 102; onDestroy dismisses it so it
	 * does not outlive the screen.
	 */
	public DialogLoad progressDialog;/* 登录等待 */
	/**
	 * These three platform objects stay null until setData runs; the click listeners, the 103 case
	 * and onResume all dereference them.
	 */
	private Platform sinaWeibo;/* 新浪微博对象 */
	private Platform qZone;/* QQ空间对象 */
	private Platform wechat;/* 微信好友对象 */

	/**
	 * These flags double as Message.what values in handler, so they must stay distinct from 101,
	 * 102, 103 and REQUEST_MY_RESULT_HANDLE.
	 */
	private static final int FLAG_REQUEST_LOGIN = 1; /* 登录请求flag */
	private static final int FLAG_REQUEST_THIRD_LOGIN = 2; /* 第三方登录请求flag */
	private static final int FLAG_REQUEST_CHECK_EXIST = 3; /* 检查用户是否存在 */
	private static final int FLAG_REQUEST_REGISTER = 4; /* 注册判断 */
	/**
	 * 0x0010 is 16, which keeps it clear of flags 1 to 4 and of messages 101 to 103 in the handler
	 * switch.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 0x0010; /* 我的页面信息加载标志 */

	/**
	 * Each field is written by handler just before the matching result method reads it, so it
	 * always holds the latest reply of its kind.
	 */
	private Map<String, Object> loginResult; /* 登录结果 */
	private Map<String, Object> thirdLoginResult; /* 第三方登录结果 */
	private Map<String, Object> checkExistResult; /* 检查用户是否存在 */
	private Map<String, Object> registerResult; /* 注册结果 */

	/**
	 * Set by the login button before the request is sent; loginResultHandler reads both again to
	 * store them on biz after a successful login.
	 */
	private String mobile; /* 手机号或邮箱 */
	private String password; /* 密码 */
	private String easemob_username;/* 环信IM用户名 */
	private String easemob_password;/* 环信IM密码 */

	/**
	 * Filled from the existence-check reply and sent as the key of the third-party login request.
	 */
	private String ucode; /* 登录成功返回的标识 */
	private String userkey; /* 三方登陆唯一标识 */
	/**
	 * 1 for qZone, 2 for sinaWeibo and 5 for wechat; it stays 0 until a third-party button is
	 * tapped, which onResume tests.
	 */
	private int loginfrom; /* 登录方式标识 */
	private String iconurl; /* 三方登陆头像URL */
	private String nickname; /* 三方登录昵称 */
	/**
	 * Set true when a login or authorization starts and cleared when its reply arrives or
	 * validation fails, so taps in between are ignored.
	 */
	private boolean operateLimitFlag = false; /* 操作限制标志 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setData dereferences the injected view fields and creates progressDialog and the
		// platforms the listeners use, so init, setData and addListeners must run in this order
		// after thisView is set.
		thisView = inflater.inflate(R.layout.activity_login, container, false);
		init();
		setData();
		addListeners();
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.login);
			btnRight.setVisibility(View.VISIBLE);
			// Clearing the background leaves the right button as plain "register" text.
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.register);
			btnLeft.setVisibility(View.INVISIBLE);
			progressDialog = new DialogLoad(context);
			tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); /* 给TextView加下划线 */
			// Prefills the stored user name and moves the cursor to its end, for example position
			// 11 for an 11-digit mobile number.
			if(!StringUtils.isEmpty(biz.getUserName())){
				etMobile.setText(biz.getUserName());
				etMobile.setSelection(etMobile.getText().toString().length());
			}
			// 初始化第三方平台
			sinaWeibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			qZone = ShareSDK.getPlatform(context, QZone.NAME);
			wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {/* 标题左侧按钮事件 */
						@Override
						public void onClick(View v) {
						}
					});
			btnLogin.setOnClickListener(new View.OnClickListener() {/* 登录按钮点击事件 */
						@Override
						public void onClick(View arg0) {
							// Every early return below resets operateLimitFlag, otherwise the
							// button would stay locked after a validation message.
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								mobile = etMobile.getText().toString();
								if (StringUtils.isEmpty(mobile)) {
									Tools.showInfo(context, R.string.login_mobile_hint);
									operateLimitFlag = false;
								} else {
									// Either a mobile number or an email address is accepted as
									// the account; anything else shows the mobile_length_limit
									// message.
									if(StringUtils.isMobile(mobile) || StringUtils.isEmail(mobile)){
										password = etPassword.getText().toString();
										if (StringUtils.isEmpty(password)) {
											Tools.showInfo(context, R.string.password_hint);
											operateLimitFlag = false;
										} else {
											// The bounds are inclusive: a 5-character password is
											// rejected, 6 and 16 pass, 17 is rejected.
											if(password.length() < 6 || password.length() > 16){
												Tools.showInfo(context, R.string.password_length_limit);
												operateLimitFlag = false;
											}else{
												// operateLimitFlag stays true here;
												// loginResultHandler clears it when the reply
												// arrives.
												hiddenKeyBoard();
												loadData(FLAG_REQUEST_LOGIN);	
											}
										}
									}else{
										Tools.showInfo(context, R.string.mobile_length_limit);
										operateLimitFlag = false;
									}
								}
							}
						}
					});
			btnRight.setOnClickListener(new View.OnClickListener() {
				/* 标题右侧按钮点击事件 */
						@Override
						public void onClick(View arg0) {
							enterPage(RegisterActivity.class);
						}
					});
			tvForgetPassword.setOnClickListener(new View.OnClickListener() {
				/* 点击忘记密码事件 */
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							// Passes the current field text, which may be empty, so the next
							// screen can prefill it.
							bundle.putString("userName", etMobile.getText().toString());
							enterPage(ForgetPasswordActivity.class, bundle);
						}
					});
			btnQQ.setOnClickListener(new View.OnClickListener() {
				/* 点击qq登录事件 */
						@Override
						public void onClick(View arg0) {
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								loginfrom = 1;
								// Drops the stored account so showUser starts a new authorization;
								// the outcome returns to handler as message 103 through
								// OneKeyShareCallback.
								qZone.removeAccount();
								qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
								qZone.showUser(null);
							}
						}
					});
			btnSina.setOnClickListener(new View.OnClickListener() {
				/* 点击新浪登录事件 */
						@Override
						public void onClick(View arg0) {
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								loginfrom = 2;
								// Besides removeAccount, the platform's database record is cleared
								// too, so no earlier user id is read back in the 103 case.
								sinaWeibo.removeAccount();
								sinaWeibo.getDb().removeAccount();
								sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
								sinaWeibo.showUser(null);
							}
						}
					});
			btnWeixin.setOnClickListener(new View.OnClickListener() {
				/* 点击微信登录事件 */
						@Override
						public void onClick(View arg0) {
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								// The value 5 is what the 103 case and the existence check use to
								// identify this platform.
								loginfrom = 5;
								wechat.removeAccount();
								wechat.getDb().removeAccount();
								wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
								wechat.showUser(null); /* 请求用户基本资料 */
							}
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 发出请求
	 * 
	 * @param flag
	 */
	protected void loadData(int flag) {
		// A new HttpUtils is made per call, so the cache expiry set in the profile case affects
		// only that request.
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case FLAG_REQUEST_LOGIN:
			// Each request case except the profile one shows the dialog first; the matching result
			// method hides it with message 102.
			handler.sendEmptyMessage(101); /* 显示等待 */
			RequestParams entity = RequestUtils.getRequestParams();
			entity.addBodyParameter("mobile", mobile);
			entity.addBodyParameter("password", password);
			// When biz has no coordinates, fixed coordinate strings are sent in their place.
			entity.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng()) ? "116.404" : biz.getLng());
			entity.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat()) ? "39.945" : biz.getLat());
			entity.addBodyParameter("fromapp", "1");
			entity.addBodyParameter("status", "1");
			String loginUrl = "https://api.example/members/memberLogin.do";
			// The callback is tagged with the flag, so the reply comes back to handler as a
			// message whose what is FLAG_REQUEST_LOGIN.
			http.send(HttpRequest.HttpMethod.POST, loginUrl , entity, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LOGIN));
			break;
		case FLAG_REQUEST_THIRD_LOGIN:
			handler.sendEmptyMessage(101); /* 显示等待 */
			RequestParams entity2 = RequestUtils.getRequestParams();
			// ucode here is the field filled by checkExistResultHandler, so this request only
			// follows an existence check.
			entity2.addBodyParameter("ucode", ucode);
			entity2.addBodyParameter("lng", StringUtils.isEmpty(biz.getLng()) ? "116.404": biz.getLng());
			entity2.addBodyParameter("lat", StringUtils.isEmpty(biz.getLat()) ? "39.945": biz.getLat());
			entity2.addBodyParameter("fromapp", "1");
			entity2.addBodyParameter("status", "1");
			http.send(HttpRequest.HttpMethod.POST,
					"http://api.example/members/memberThirdLogin.do", entity2,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_THIRD_LOGIN));
			break;
		case FLAG_REQUEST_CHECK_EXIST:
			handler.sendEmptyMessage(101); /* 显示等待 */
			RequestParams entity3 = RequestUtils.getRequestParams();
			// userkey and loginfrom identify the third-party account on the server; both are set
			// in the 103 success case.
			entity3.addBodyParameter("userkey", userkey);
			entity3.addBodyParameter("loginfrom", String.valueOf(loginfrom));
			http.send(HttpRequest.HttpMethod.POST,
					"http://api.example/members/checkThirdLoginMember.do", entity3,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_CHECK_EXIST));
			break;
		case FLAG_REQUEST_REGISTER:
			handler.sendEmptyMessage(101); /* 显示等待 */
			RequestParams entity4 = RequestUtils.getRequestParams();
			entity4.addBodyParameter("userkey", userkey);
			entity4.addBodyParameter("loginfrom", String.valueOf(loginfrom));
			// String.valueOf turns a null iconurl or nickname into the text "null".
			entity4.addBodyParameter("iconurl", String.valueOf(iconurl));
			entity4.addBodyParameter("nickname", String.valueOf(nickname));
			entity4.addBodyParameter("fromapp", String.valueOf("1"));
			http.send(HttpRequest.HttpMethod.POST,
					"http://api.example/members/memberRegister.do", entity4,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_REGISTER));
			break;
		case REQUEST_MY_RESULT_HANDLE:
			// 1000 * 2 gives a 2000 ms cache expiry for this GET.
			http.configCurrentHttpCacheExpiry(1000 * 2);
			RequestParams entity6 = RequestUtils.getRequestParams();
			// Reads ucode already stored on biz, so this case must run after a result method has
			// called setUcode.
			entity6.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", entity6, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * 登录返回结果
	 */
	private void loginResultHandler() {
		// Clearing the flag and hiding the dialog first lets the user retry whatever the outcome.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (loginResult != null && !"".equals(loginResult)) {
				// A code of "1" means success; the user record is the first map in data.Rows, and
				// an empty Rows list throws and ends in the catch block.
				if ("1".equals(loginResult.get("code"))) {
					Tools.showInfo(context, R.string.login_success);
					Map<String, Object> data = (Map<String, Object>) loginResult.get("data");
					List<Map<String, Object>> row = (List<Map<String, Object>>) data.get("Rows");
					Map<String, Object> rowData = row.get(0);
					String ucode = StringUtils.toString(rowData.get("ucode"));
					String userid = String.valueOf(rowData.get("id"));
					String usertype = StringUtils.toString(rowData.get("usertype"));
					String ismerchant = String.valueOf(rowData.get("ismerchant"));
					easemob_username = String.valueOf(rowData.get("easemob_username"));
					easemob_password = String.valueOf(rowData.get("easemob_password"));
					biz.setUserid(userid);
					// Only a non-empty ucode leads to storing the IM credentials and setting the
					// push alias "traindd" plus ucode.
					if (!StringUtils.isEmpty(ucode)) {
						biz.setUcode(ucode);
						biz.setIsmerchant(usertype);
						biz.setHuanXinName(easemob_username);
						biz.setHuanXinPwd(easemob_password);
						// 初始化推送标签
					    JPushInterface.setAliasAndTags(context, "traindd" + ucode,null, null);
					}
					if (!StringUtils.isEmpty(mobile)) {
						if(StringUtils.isMobile(mobile)){
							biz.setMobile(mobile);
						}
						biz.setUserName(mobile);
					}
					if (!StringUtils.isEmpty(password)) {
						biz.setPassword(password);
					}
					// The profile request is sent before the activity finishes; its reply reaches
					// the handler case REQUEST_MY_RESULT_HANDLE.
					loadData(REQUEST_MY_RESULT_HANDLE);
					getActivity().finish();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFirstLogin", false);
					enterPage(MainActivity.class, bundle);
					// The IM login runs after navigation and does not affect it; a failure there
					// is only logged.
					huanxinLogin(easemob_username, easemob_password);
				} else {
					// On failure data carries an error code: "201" shows the name-and-password
					// mismatch message, "200" the stopped-account message, anything else the
					// generic failure.
					String errorCode = String.valueOf(loginResult.get("data"));
					if ("201".equals(errorCode)) {
						Tools.showInfo(context,R.string.login_name_canotfit_password);
					} else if ("200".equals(errorCode)) {
						Tools.showInfo(context, R.string.user_stop);
					}else {
						Tools.showInfo(context, R.string.login_failed);	
					}
				}
			} else {
				// A null reply shows the network message.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 第三方登陆结果
	 */
	private void thirdLoginResultHandler() {
		// Follows loginResultHandler but stores ucode in the field, skips mobile and password, and
		// sends no profile request.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (thirdLoginResult != null && !"".equals(thirdLoginResult)) {
				if ("1".equals(thirdLoginResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) thirdLoginResult.get("data");
					List<Map<String, Object>> row = (List<Map<String, Object>>) data.get("Rows");
					Map<String, Object> rowData = row.get(0);
					ucode = StringUtils.toString(rowData.get("ucode"));
					String userid = String.valueOf(rowData.get("id"));
					String ismerchant = String.valueOf(rowData.get("ismerchant"));
					String usertype = StringUtils.toString(rowData.get("usertype"));
					easemob_username = String.valueOf(rowData.get("easemob_username"));
					easemob_password = String.valueOf(rowData.get("easemob_password"));
					biz.setUserid(userid);
					if (!StringUtils.isEmpty(ucode)) {
						biz.setUcode(ucode);
						biz.setIsmerchant(usertype);
						biz.setHuanXinName(easemob_username);
						biz.setHuanXinPwd(easemob_password);
						/* 初始化推送标签 */
					    JPushInterface.setAliasAndTags(context, "traindd" + ucode,null, null);
					}
					getActivity().finish();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFirstLogin", false);
					enterPage(MainActivity.class, bundle);
					huanxinLogin(easemob_username, easemob_password);
				} else {
					// Only "200", the stopped account, gets its own message here.
					String errorCode = String.valueOf(thirdLoginResult.get("data"));
					if ("200".equals(errorCode)) {
						Tools.showInfo(context, R.string.user_stop);
					}else {
						Tools.showInfo(context, R.string.login_failed);	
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
	 * 检查用户是否存在结果
	 */
	private void checkExistResultHandler() {
		// The dialog hidden here is shown again by loadData when a follow-up request is sent.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (checkExistResult != null && !"".equals(checkExistResult)) {
				if ("1".equals(checkExistResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) checkExistResult.get("data");
					List<Map<String, Object>> row = (List<Map<String, Object>>) data.get("Rows");
					// isexit "1" means the account already exists and goes to the third-party
					// login with the returned ucode; any other value goes to register.
					String isexit = (String) row.get(0).get("isexit");
					ucode = (String) row.get(0).get("ucode");
					if ("1".equals(isexit)) {
						loadData(FLAG_REQUEST_THIRD_LOGIN);
					} else {
						loadData(FLAG_REQUEST_REGISTER);
					}
				} else {
					String errorCode = String.valueOf(checkExistResult.get("data"));
					if ("200".equals(errorCode)) {
						Tools.showInfo(context, R.string.user_stop);
					}else {
						Tools.showInfo(context, R.string.login_failed);	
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
	 * 注册判断结果
	 */
	private void registerResultHandler() {
		// On success the new user is sent to MyCenterEditor to complete the profile, not to
		// MainActivity, and the activity is not finished here.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (registerResult != null && !"".equals(registerResult)) {
				if ("1".equals(registerResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) registerResult.get("data");
					List<Map<String, Object>> row = (List<Map<String, Object>>) data.get("Rows");
					// ucode and userid are each stored only when non-empty, and the push alias is
					// set only with a ucode.
					String ucode = StringUtils.toString(row.get(0).get("ucode"));
					String userid = (String) row.get(0).get("userid");
					String ismerchant = (String) row.get(0).get("ismerchant");
					if (!StringUtils.isEmpty(ucode)) {
						biz.setUcode(ucode);
						/* 初始化推送标签 */
					    JPushInterface.setAliasAndTags(context, "traindd" + ucode,null, null);
					}
					if (!StringUtils.isEmpty(userid)) {
						biz.setUserid(userid);
					}
					
					// The third-party icon URL and nickname prefill the editor; "fromlogin" "2" is
					// passed along with them.
					Bundle initValues = new Bundle();
					initValues.putString("iconurl", iconurl);
					initValues.putString("nickname", nickname);
					initValues.putString("fromlogin", "2");
					enterPage(MyCenterEditor.class, initValues);
					// Broadcasts the action "cn.melnotec.traindd.login" to any registered receiver
					// after the editor is opened.
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.login");
					context.sendBroadcast(intent);
				} else {
					String errorCode = String.valueOf(registerResult.get("data"));
					// Error codes "201", "202" and "107" each map to their own register message;
					// any other code shows the generic one.
					if ("201".equals(errorCode)) {
						Tools.showInfo(context, R.string.register_error_10);
					} else if ("202".equals(errorCode)) {
						Tools.showInfo(context, R.string.register_error_11);
					} else if ("107".equals(errorCode)) {
						Tools.showInfo(context, R.string.register_error_12);
					} else {
						Tools.showInfo(context, R.string.register_failed);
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
	 * 加载信息结果处理
	 * 101 显示等待，102 隐藏等待，103 第三方授权回调
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler; each request flag carries its reply map in
		// msg.obj, while 101, 102 and 103 come from this class and OneKeyShareCallback.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Profile reply: each non-empty field of the first row overwrites its value on
				// biz, and an empty Rows list changes nothing.
				case REQUEST_MY_RESULT_HANDLE:
					Map<String, Object> userDataMap = (Map<String, Object>) msg.obj;
					if (userDataMap != null) {
						LogUtil.i(TAG, "userDataMap" + userDataMap.toString());
					}
					Map<String, Object> userData = (Map<String, Object>) userDataMap.get("data");
					List<Map<String, Object>> resultList = (List<Map<String, Object>>) userData.get("Rows");
					if (resultList != null && resultList.size() > 0) {
						Map<String, Object> rowData = resultList.get(0);
						final String icon1 = StringUtils.toString(rowData.get("icon"));
						String nickname1 = StringUtils.toString(rowData.get("nickname"));
						String ucode1 = StringUtils.toString(rowData.get("ucode"));
						String userid1 = StringUtils.toString(rowData.get("userid"));
						String UserType = StringUtils.toString(rowData.get("isclubsds"));
						String stage = StringUtils.toString(rowData.get("stage"));
						// The isclubsds value is stored both as the teacher value and as the user
						// type.
						if (StringUtils.isNotEmpty(UserType)) {
							biz.setTeacher(UserType);
							biz.setUserType(UserType);
						}
						if (StringUtils.isNotEmpty(stage)) {
							biz.setCheckAge(stage);
						}
						if (StringUtils.isNotEmpty(userid1)) {
							biz.setUserid(userid1);
						}
						if (StringUtils.isNotEmpty(ucode1)) {
							biz.setUcode(ucode1);
						}
						if (StringUtils.isNotEmpty(nickname1)) {
							biz.setNickName(nickname1);
						}
						// loadImageSync blocks, so the icon is fetched on a new thread; the local
						// path and remote URL are stored only when a bitmap comes back.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Bitmap bitmap = imageLoader.loadImageSync(icon1);
									if (bitmap != null) {
										biz.setUserIcon(BitmapUtils.save(bitmap,
												getUserIconPath(context)));
										biz.setUserHttpIcon(icon1);
									}
								} catch (Exception e) {
									ExceptionUtil.handle(e);
								}
							}
						}).start();
						if (!StringUtils.isEmpty(UserType)) {
							biz.setUserType(UserType);
						}
					}
					break;
				// Each reply is stored in its field and logged only when non-null, then its result
				// method decides what a null reply means.
				case FLAG_REQUEST_LOGIN:
					loginResult = (Map<String, Object>) msg.obj;
					if (loginResult != null) {
						LogUtil.i(TAG, "loginResult" + loginResult.toString());
					}
					loginResultHandler();
					break;
				case FLAG_REQUEST_THIRD_LOGIN:
					thirdLoginResult = (Map<String, Object>) msg.obj;
					if (thirdLoginResult != null) {
						LogUtil.i(TAG, "defaultLoginResult"+ thirdLoginResult.toString());
					}
					thirdLoginResultHandler();
					break;
				case FLAG_REQUEST_CHECK_EXIST:
					checkExistResult = (Map<String, Object>) msg.obj;
					if (checkExistResult != null) {
						LogUtil.i(TAG, "checkExistResult"+ checkExistResult.toString());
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
				// The isShowing checks let 101 and 102 be sent repeatedly without stacking or
				// failing.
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
				// arg1 is 1 for success, 2 for failure and 3 for cancel; every outcome clears the
				// flag and hides the dialog first.
				case 103:
					Platform platform = (Platform) msg.obj;
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					switch (msg.arg1) {
					case 1: { /* 成功 */
						// Success acts only when loginfrom matches a platform that reports a valid
						// authorization; otherwise nothing further happens.
						if (loginfrom == 1 && qZone.isValid()) {
							userkey = qZone.getDb().getUserId();
							iconurl = qZone.getDb().getUserIcon();
							// The nickname is passed through getSubString with a limit of 8 before
							// being sent to the register request.
							nickname = StringUtils.getSubString(qZone.getDb().getUserName(),8);
							// An empty user id clears the account and starts authorization again
							// instead of checking existence.
							if (!StringUtils.isEmpty(userkey)) {
								loadData(FLAG_REQUEST_CHECK_EXIST);
							} else {
								qZone.removeAccount();
								qZone.getDb().removeAccount();
								qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
								qZone.showUser(null);
							}
						} else if (loginfrom == 2 && sinaWeibo.isValid()) {
							userkey = sinaWeibo.getDb().getUserId();
							iconurl = sinaWeibo.getDb().getUserIcon();
							nickname = StringUtils.getSubString(sinaWeibo.getDb().getUserName(),8);
							if (!StringUtils.isEmpty(userkey)) {
								loadData(FLAG_REQUEST_CHECK_EXIST);
							} else {
								sinaWeibo.removeAccount();
								sinaWeibo.getDb().removeAccount();
								sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
								sinaWeibo.showUser(null);
							}
						} else if (loginfrom == 5 && wechat.isValid()) {
							userkey = wechat.getDb().getUserId();
							iconurl = wechat.getDb().getUserIcon();
							nickname = StringUtils.getSubString(wechat.getDb().getUserName(),8);
							if (!StringUtils.isEmpty(userkey)) {
								loadData(FLAG_REQUEST_CHECK_EXIST);
							} else {
								wechat.removeAccount();
								wechat.getDb().removeAccount();
								wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
								wechat.showUser(null);
							}
						}
					}
						break;
					case 2: { /* 失败 */
						// For wechat, a failed authorization with an invalid platform shows the
						// client-unavailable message instead of the generic one.
						if (loginfrom == 5 && !wechat.isValid()) {
							Tools.showInfo(context, R.string.wechat_client_inavailable);
						} else {
							Tools.showInfo(context, "授权失败");
						}
						break;
					}
					case 3: { /* 取消 */
						Tools.showInfo(context, "授权取消");
						break;
					}
					}
					break;
				}
			} catch (Exception e) {
				// Hides the dialog so a failure while handling any message does not leave it on
				// screen.
				handler.sendEmptyMessage(102);
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 用户头像路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserIconPath(Context context) {
		// Stays empty if an exception occurs before a path is chosen, so callers can receive "".
		String imagePath = "";
		try {
			String imageName = "userIcon";
			// External storage is used when FileManager reports an SD card; otherwise the app
			// cache directory is used with a ".melnotec/traindd" subfolder.
			if (FileManager.isSdcard()) {
				File file = new File(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The directory constant is joined directly to "userIcon.jpg", so it must end with
				// a separator; the name is fixed, so every call returns the same path.
				imagePath = Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY + imageName + ".jpg";
			} else {
				File file = new File(context.getCacheDir().getAbsolutePath()+ "/.melnotec/traindd/");
				if (!file.exists()) {
					file.mkdirs();
				}
				imagePath = context.getCacheDir().getAbsolutePath()+ "/.melnotec/traindd/" + imageName + ".jpg";
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return imagePath;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 往环信发送登陆请求
	 * @param userName
	 * @param userPwd
	 */
	private void huanxinLogin(final String userName , final String userPwd){
		// Called after navigation from both login results with the IM name and password the server
		// returned.
		LogUtil.i("LoginActivityFragment","username:"+userName);
		EMClient.getInstance().login(userName,userPwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// After a successful IM login, groups and conversations are loaded and the current
				// user's profile is requested asynchronously.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				LogUtil.i("LoginActivityFragment", "环信登录成功,name:"+userName);
				HuanXinHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				// Errors are only logged; no retry is made.
				LogUtil.i("LoginActivityFragment", "环信登录失败,name:"+userName);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On returning from an authorization screen with an operation still pending and a platform
		// authorized, the dialog is shown and the flag cleared; a later 102 hides it.
		if (loginfrom != 0 && operateLimitFlag&& (sinaWeibo.isValid() || qZone.isValid() || wechat.isValid())) {
			handler.sendEmptyMessage(101);
			operateLimitFlag = false;
		}
		
		// Any stored ucode sends the user on to MainActivity on every resume, whether from a login
		// just finished or an earlier session.
		if(StringUtils.isNotEmpty(biz.getUcode())){
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirstLogin", false);
			enterPage(MainActivity.class, bundle);
		}
	}
}
