/*
 * Shows which mobile number and which QQ, Weibo and WeChat accounts are bound to the signed-in
 * member, and lets the user bind or unbind each one. On start, loadData(1) fetches the member
 * record, and showInfo fills the rows and the per-platform keys from it. A tap on an unbound row
 * starts authorization: QQ and Weibo go through ShareSDK and come back as handler message 103,
 * while WeChat sends a SendAuth request and gets its code through SDKReceiver. Every path then
 * runs the exist check and the bind request, and each HTTP result is routed back through the
 * handler by its flag. Bound rows open UnBindActivity or the phone page, and onActivityResult
 * updates the local state from their results.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.OneKeyShareCallback;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * 第三方绑定 qq，微信，微博
 */
public class MobileBindThirdActivity extends BaseBackActivity{

	private static final String TAG = "MobileBindThirdActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	/**
	 * Blocks a second authorization tap while one is in progress. It is set when a QQ, Weibo or
	 * WeChat authorization starts, and cleared by every result handler, by message 103 and by
	 * SDKReceiver.
	 */
	private boolean operateLimitFlag=false;

	/**
	 * These flags are also the message what values. loadData hands each one to
	 * MyHttpRequestCallBack, and the handler switches on it to pick the result handler.
	 */
	public final static int REQUEST_MY_RESULT_HANDLE=1;
	private final static int FLAG_REQUEST_MOBILE_BINDTHIRD=4;
	private final static int WEIXIN_LOGIN=2;
	private final static int FLAG_REQUEST_CHECK_EXIST=3;

	public  DialogLoad progressDialog;

	@ViewInject(R.id.rel_mobile)
	private RelativeLayout rel_mobile;
	@ViewInject(R.id.tv_mobilenumber)
	private TextView tv_mobilenumber;
	@ViewInject(R.id.rel_wechat)
	private RelativeLayout rel_wechat;
	@ViewInject(R.id.tv_wechatnumber)
	private TextView tv_wechatnumber;
	@ViewInject(R.id.rel_qq)
	private RelativeLayout rel_qq;
	@ViewInject(R.id.tv_qqnumber)
	private TextView tv_qqnumber;
	@ViewInject(R.id.rel_weibo)
	private RelativeLayout rel_weibo;
	@ViewInject(R.id.tv_weibonumber)
	private TextView tv_weibonumber;


	/**
	 * Each field holds the last parsed JSON map for one request flag. The handler stores it before
	 * calling the matching result method, which reads the field instead of taking a parameter.
	 */
	private Map<String, Object> myMessageResult;
	private Map<String, Object> weiXinLoginResult;
	private Map<String, Object> checkExistResult;
	private Map<String, Object> mobileBindThirdResult;
	private String userkey;
	private String nickname;
	/**
	 * Selects the platform for the exist check and bind requests: 1 is QQ (qZone), 2 is Weibo, 5
	 * is WeChat, and 4 clears the mobile row in onActivityResult.
	 */
	private int loginfrom;
	/**
	 * WeChat authorization code taken from the SDKReceiver broadcast and sent by the WEIXIN_LOGIN
	 * request.
	 */
	String code;
	private String ucode;
	private Map<String, Object> info;
	private String bindingMobile;
	/**
	 * Display names per platform; they are passed as "username" to UnBindActivity.
	 */
	private String wchattext;
	private String qqtext;
	private String xltext;
	private String iconurl;
	/**
	 * A non-empty key marks the platform as bound, so the row opens UnBindActivity; an empty key
	 * makes a tap start authorization.
	 */
	private String wxkey;
	private String qqkey;
	private String xlkey;
	/**
	 * Parallel lists split from the member record's comma-separated loginfrom and userkey fields;
	 * matching indexes belong together.
	 */
	private List<String> loginfroms;
	private List<String> userkeys;
	SDKReceiver mReceiver;
	/**
	 * Random state sent with the WeChat request. SDKReceiver accepts only a broadcast carrying the
	 * same state, then clears it.
	 */
	private String wxAuthState;
	private Platform sinaWeibo;
	private Platform qZone;
	private Platform wechat;
	protected int allbubundtype=0;//number of bound accounts (mobile and third-party)

	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_bindingmember);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {
		try {
			tvTitle.setText("账号信息");
			// The receiver is registered here and unregistered in onDestroy, so the two must stay
			// paired.
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("cn.melnotec.traindd.weixin.login");
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);
			sinaWeibo = ShareSDK.getPlatform(MobileBindThirdActivity.this, SinaWeibo.NAME);
			qZone = ShareSDK.getPlatform(MobileBindThirdActivity.this, QZone.NAME);
			wechat=ShareSDK.getPlatform(MobileBindThirdActivity.this, Wechat.NAME);
			// The dialog must exist before loadData(1), because that request immediately posts
			// message 101, which shows it.
			progressDialog=new DialogLoad(context);
			loadData(1);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Runs on the main thread and receives both HTTP results and platform callbacks. 101 shows the
	 * loading dialog, 102 hides it, and 103 carries a Platform with the authorization outcome in
	 * arg1.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_MY_RESULT_HANDLE:
						myMessageResult = (Map<String, Object>) msg.obj;
						if(myMessageResult!=null)
							LogUtil.i(TAG, "个人信息：" + myMessageResult.toString());
						myMessageResultHandle();
						break;
					case WEIXIN_LOGIN:
						weiXinLoginResult = (Map<String, Object>) msg.obj;
						if(weiXinLoginResult!=null)
							LogUtil.i(TAG, "微信登入：" + weiXinLoginResult.toString());
						// For WeChat, the member identity is the unionid, not the openid. The
						// exist check runs only when a unionid came back.
						if(weiXinLoginResult!=null&&!weiXinLoginResult.equals("")){
							userkey=StringUtils.toString(weiXinLoginResult.get("unionid"));
							iconurl=StringUtils.toString(weiXinLoginResult.get("headimgurl"));
							nickname = StringUtils.toString(weiXinLoginResult.get("nickname"));
							if(!StringUtils.isEmpty(userkey))
								loadData(FLAG_REQUEST_CHECK_EXIST);
						}
						break;
					case FLAG_REQUEST_CHECK_EXIST:
						checkExistResult = (Map<String, Object>) msg.obj;
						if(checkExistResult!=null)
							LogUtil.i(TAG, "检测三方是否存在：" + checkExistResult.toString());
						checkExistResultHandler();
						break;
					case FLAG_REQUEST_MOBILE_BINDTHIRD:
						mobileBindThirdResult = (Map<String, Object>) msg.obj;
						if(mobileBindThirdResult!=null)
							LogUtil.i(TAG, "三方绑定：" + mobileBindThirdResult.toString());
						moblieBindResultHandler();
						break;
					case 101:
						if(!progressDialog.isShowing())
							progressDialog.show();
						break;
					case 102:
						if(progressDialog.isShowing())
							progressDialog.dismiss();
						break;
					case 103:
						Platform platform=(Platform) msg.obj;
						operateLimitFlag=false;
						// Hides the dialog and restores the default text, which the QQ and Weibo
						// click handlers replaced with an authorizing message.
						handler.sendEmptyMessage(102);
						progressDialog.setText(R.string.loading_text);
						switch (msg.arg1)
						{
							// Outcome 1 is a completed authorization. The user id, icon and name
							// are read from the platform's stored data, with the name cut to 8 by
							// getSubString. If no user id was stored, the account is cleared and
							// showUser runs again to retry.
							case 1:
								if (loginfrom == 1 && qZone.isValid()) {
									userkey=qZone.getDb().getUserId();
									iconurl=qZone.getDb().getUserIcon();
									nickname=StringUtils.getSubString(qZone.getDb().getUserName(), 8);
									if(!StringUtils.isEmpty(userkey))
										loadData(FLAG_REQUEST_CHECK_EXIST);
									else {
										qZone.removeAccount();
										qZone.getDb().removeAccount();
										qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
										qZone.showUser(null);
									}
								} else if (loginfrom == 2 && sinaWeibo.isValid()) {
									userkey=sinaWeibo.getDb().getUserId();
									iconurl=sinaWeibo.getDb().getUserIcon();
									nickname=StringUtils.getSubString(sinaWeibo.getDb().getUserName(),8);
									LogUtil.i(TAG, "nickename======"+nickname);
									if(!StringUtils.isEmpty(userkey))
										loadData(FLAG_REQUEST_CHECK_EXIST);
									else {
										sinaWeibo.removeAccount();
										sinaWeibo.getDb().removeAccount();
										sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
										sinaWeibo.showUser(null);
									}
								}else if (loginfrom == 5 && wechat.isValid()) {
									userkey=wechat.getDb().getUserId();
									iconurl=wechat.getDb().getUserIcon();
									nickname=StringUtils.getSubString(wechat.getDb().getUserName(),8);
									if(!StringUtils.isEmpty(userkey))
										loadData(FLAG_REQUEST_CHECK_EXIST);
									else {
										wechat.removeAccount();
										wechat.getDb().removeAccount();
										wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
										wechat.showUser(null);
									}
								}
								break;
							// Outcome 2 is a failure. For WeChat with an invalid platform, the
							// client-unavailable message is shown instead of the generic one.
							case 2:
								if(loginfrom==5 && !wechat.isValid())
									Tools.showInfo(context,R.string.wechat_client_inavailable);
								else
									Tools.showInfo(context,"授权失败");
								break;
							case 3:
								Tools.showInfo(context,"授权取消");
								break;
							default:
								break;
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Returns RESULT_OK so the caller can refresh after bindings changed.
					setResult(RESULT_OK);
					finish();
				}
			});
			rel_mobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With a number bound, the phone page is opened in unbind mode with the
					// current bound count; otherwise it opens in bind mode. Both use request code
					// 4098.
					if(StringUtils.isNotEmpty(bindingMobile)){
						Bundle bundle = new Bundle();
						bundle.putString("bindingMobile", bindingMobile);
						bundle.putInt("bundingtype", allbubundtype);
						bundle.putString("isbind","1" );
						enterPageForResult(BindAndUnbindPhoneOfMyCenterActivity.class, bundle, 4098);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("isbind", "0");
						enterPageForResult(BindAndUnbindPhoneOfMyCenterActivity.class, bundle, 4098);
					}
				}
			});
			rel_wechat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(StringUtils.isEmpty(wxkey))
					{
						if(!operateLimitFlag)
						{
							loginfrom = 5;
							// The request goes out only if WeChat is installed and supports the
							// API; otherwise the explanatory dialog is shown and the flag stays
							// cleared.
							boolean isInstalledAndSupported=MyApplication.api.isWXAppInstalled()&&MyApplication.api.isWXAppSupportAPI();
							if (isInstalledAndSupported) {
								/*            最终发送的实体         */
								SendAuth.Req req = new SendAuth.Req();
								/*           对应openapi中的scope字段要求填snsapi_userinfo     */
								req.scope = "snsapi_userinfo";
								/*         用于保持请求和回调的状态授权请求后原样带回给第三方       */
								wxAuthState = Long.toHexString(new SecureRandom().nextLong());
								req.state = wxAuthState;
								/*       调用api接口发送授权请求       */
							    MyApplication.api.sendReq(req);
								// The flag is set only after sending, and stays set until
								// SDKReceiver gets a broadcast.
								operateLimitFlag=true;

							} else {
								createAlertDialog();
								operateLimitFlag=false;
							}
						}
					}else{
						// Already bound: UnBindActivity receives the key, the platform number, the
						// display name and the bound count.
						Bundle bundle = new Bundle();
						bundle.putString("userkey", wxkey);
						bundle.putInt("loginfrom", 5);
						bundle.putString("username", wchattext);
						bundle.putInt("bundingtype", allbubundtype);
						enterPageForResult(UnBindActivity.class, bundle, 4097);
					}
				}
			});
			rel_qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(StringUtils.isEmpty(qqkey)){
						if(!operateLimitFlag){
							operateLimitFlag=true;
							loginfrom = 1;
							// The stored QQ account is cleared before showUser, so the values read
							// in the 103 branch come from this authorization.
							qZone.removeAccount();
							handler.sendEmptyMessage(101);
							progressDialog.setText("正在获取授权中...");
							LogUtil.i(TAG, "qzone"+qZone.getDb().getUserName());
							qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
							qZone.showUser(null);
						}
					}
					else
					{
						LogUtil.i("hehe", "allbubundtype"+allbubundtype);
						Bundle bundle = new Bundle();
						bundle.putString("userkey", qqkey);
						bundle.putString("username", qqtext);
						bundle.putInt("bundingtype", allbubundtype);
						LogUtil.i(TAG, "userkey---" +qqkey);
						bundle.putInt("loginfrom", 1);
						enterPageForResult(UnBindActivity.class, bundle, 4097);
					}

				}
			});
			rel_weibo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(StringUtils.isEmpty(xlkey)){
						if(!operateLimitFlag){
							operateLimitFlag=true;
							loginfrom = 2;
							// Same sequence as QQ, but it also clears the platform database
							// account before requesting the user.
							sinaWeibo.removeAccount();
							sinaWeibo.getDb().removeAccount();
							handler.sendEmptyMessage(101);
							progressDialog.setText("正在获取微博授权中...");
							sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
							sinaWeibo.showUser(null);
						}
					}
					else
					{
						Bundle bundle = new Bundle();
						bundle.putString("userkey", xlkey);
						bundle.putInt("loginfrom", 2);
						bundle.putString("username", xltext);
						bundle.putInt("bundingtype", allbubundtype);
						enterPageForResult(UnBindActivity.class, bundle, 4097);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * A new HttpUtils is created per call. Flag 1 loads the member, WEIXIN_LOGIN exchanges the
	 * code, FLAG_REQUEST_CHECK_EXIST asks whether the third-party account is already used, and
	 * FLAG_REQUEST_MOBILE_BINDTHIRD binds it to the current ucode.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
			case 1:
				handler.sendEmptyMessage(101);
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
				break;

			// This request uses a bare RequestParams instead of RequestUtils.getRequestParams and
			// posts no 101, so no loading dialog appears for it.
			case WEIXIN_LOGIN:
				/*  请求参数*/
				RequestParams params5 = new RequestParams();
				params5.addQueryStringParameter("code", code);
				http.send(HttpRequest.HttpMethod.GET, "http://m.example/index.php?c=app_weixin_login", params5, new MyHttpRequestCallBack(handler,WEIXIN_LOGIN));
				LogUtil.i(TAG, "http://m.example/index.php?c=app_weixin_login");
				break;
			case FLAG_REQUEST_CHECK_EXIST:
				handler.sendEmptyMessage(101);
				RequestParams params3 = RequestUtils.getRequestParams();
				// userkey and loginfrom must already be set, either from the 103 branch or from
				// the WEIXIN_LOGIN result.
				params3.addBodyParameter("userkey",userkey );
				params3.addBodyParameter("loginfrom",String.valueOf(loginfrom));
				LogUtil.i(TAG, Tools.getRequstUrl(params3, "http://api.example/members/checkThirdLoginMember.do"));
				http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/checkThirdLoginMember.do", params3, new MyHttpRequestCallBack(handler,FLAG_REQUEST_CHECK_EXIST));
				break;
			case FLAG_REQUEST_MOBILE_BINDTHIRD:
				handler.sendEmptyMessage(101);
				RequestParams params1 = RequestUtils.getRequestParams();
				params1.addBodyParameter("ucode", biz.getUcode());
				params1.addBodyParameter("userkey",userkey);
				params1.addBodyParameter("nickname",nickname);
				params1.addBodyParameter("iconurl",iconurl);
				params1.addBodyParameter("loginfrom",""+loginfrom);
				params1.addBodyParameter("fromapp", "1");  //来自移动端
				// Besides the generic nickname, the nickname is also sent under the platform
				// field: qq for 1, wx for 5, xl for 2. These match the fields showInfo reads back.
				if("1".equals(String.valueOf(loginfrom)))
					params1.addBodyParameter("qq", nickname);
				else if("5".equals(String.valueOf(loginfrom)))
					params1.addBodyParameter("wx", nickname);
				else if("2".equals(String.valueOf(loginfrom)))
					params1.addBodyParameter("xl", nickname);
				LogUtil.i(TAG, Tools.getRequstUrl(params1, "http://api.example/members/addMobileBangdingThird.do"));
				http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/addMobileBangdingThird.do",params1 , new MyHttpRequestCallBack(handler,FLAG_REQUEST_MOBILE_BINDTHIRD));
				break;
			default:
				break;
		}
	}
	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle() {
		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(102);
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				if("1".equals(myMessageResult.get("code"))){
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) myMessageResult.get("data")).get("Rows");
					if(list != null && list.size() > 0)
					{
						info=list.get(0);
						showInfo();
					}
				} else {
					// A failure payload of "200" means the member is stopped. The stored ucode and
					// userid are then cleared; any other payload gets a generic load-failure
					// message.
					String error = String.valueOf(myMessageResult.get("data"));
					if ("200".equals(error)) {
						Tools.showInfo(context,R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					} else {
						Tools.showInfo(context,R.string.my_load_failed);
					}
				}
			} else {
				handler.sendEmptyMessage(102);
				Tools.showInfo(context,R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Fills the four rows and counts bindings. For example, with binding_mobile set, loginfrom
	 * "1,5" and userkey "a,b", it sets qqkey to a and wxkey to b, and adds 3 to allbubundtype.
	 * That count then lets UnBindActivity know how many bindings remain.
	 */
	private void showInfo() {
		bindingMobile=StringUtils.toString(info.get("binding_mobile"));
		if(StringUtils.isEmpty(bindingMobile)){
			tv_mobilenumber.setText("未绑定");
		}else{
			// The count is added to the current value and never reset here, so callers that reload
			// must zero it first.
			allbubundtype++;
			tv_mobilenumber.setText(bindingMobile);
		}
		wchattext=StringUtils.toString(info.get("wx"));
		if(StringUtils.isEmpty(wchattext))
			tv_wechatnumber.setText("未绑定");
		else
			tv_wechatnumber.setText(wchattext);
		qqtext=StringUtils.toString(info.get("qq"));
		if(StringUtils.isEmpty(qqtext))
			tv_qqnumber.setText("未绑定");
		else
			tv_qqnumber.setText(qqtext);
		xltext=StringUtils.toString(info.get("xl"));
		if(StringUtils.isEmpty(xltext))
			tv_weibonumber.setText("未绑定");
		else
			tv_weibonumber.setText(xltext);
		loginfroms=StringUtils.splitByComma(StringUtils.toString(info.get("loginfrom")));
		userkeys=StringUtils.splitByComma(StringUtils.toString(info.get("userkey")));
		if(loginfroms!=null && loginfroms.size()>0){
			// The index i is used in both lists, so userkeys must have an entry for every
			// loginfrom position.
			for (int i = 0; i < loginfroms.size(); i++) {
				if("1".equals(loginfroms.get(i)))
				{
					qqkey=userkeys.get(i);
					allbubundtype++;
				}
				if("2".equals(loginfroms.get(i)))
				{
					xlkey=userkeys.get(i);
					allbubundtype++;
				}
				if("5".equals(loginfroms.get(i)))
				{
					wxkey=userkeys.get(i);
					allbubundtype++;
				}
			}

		}
	}

	@SuppressWarnings("unchecked")
	private void checkExistResultHandler() {
		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(102);
			if (checkExistResult != null && !"".equals(checkExistResult)) {
				if ("1".equals(checkExistResult.get("code"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) checkExistResult.get("data")).get("Rows");
					String isexit =(String) list.get(0).get("isexit");
					ucode = (String) list.get(0).get("ucode");
					if("1".equals(isexit))
					{
						Tools.showInfo(context,"该账号已绑定");
					}
					else{
						loadData(FLAG_REQUEST_MOBILE_BINDTHIRD);
					}
				}
				else {
					// As with the member load, "200" in data means the member is stopped; any
					// other failure shows the login-failed message.
					String errorCode = String.valueOf(checkExistResult.get("data"));
					if ("200".equals(errorCode))
						Tools.showInfo(this,R.string.user_stop);
					else
						Tools.showInfo(this,R.string.login_failed);
				}
			}
			else {
				Tools.showInfo(this,R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * On success, the count goes up by one, and the platform picked by loginfrom gets the nickname
	 * as its text and the userkey as its key. After that, tapping its row opens UnBindActivity
	 * instead of starting authorization again.
	 */
	protected void moblieBindResultHandler() {

		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(102);
			if (mobileBindThirdResult != null && !"".equals(mobileBindThirdResult)) {
				if ("1".equals(mobileBindThirdResult.get("code"))) {
					allbubundtype++;
					if(loginfrom==1)
					{
						qqtext=nickname;
						qqkey=userkey;
						LogUtil.i(TAG, "qqtext----->"+qqtext);
						tv_qqnumber.setText(qqtext);
					}
					else if(loginfrom==2)
					{
						xltext=nickname;
						xlkey=userkey;
						LogUtil.i(TAG, "xltext----->"+xltext);
						tv_weibonumber.setText(xltext);
					}
					else if(loginfrom==5)
					{
						wchattext=nickname;
						wxkey=userkey;
						LogUtil.i(TAG, "wchattext----->"+wchattext);
						tv_wechatnumber.setText(wchattext);
					}

				}
				else {
					String.valueOf(mobileBindThirdResult .get("data"));
				}
			} else {
				Tools.showInfo(this,R.string.network_not_work);
			}
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unbind results arrive with resultCode 4097 and an "initValues" bundle whose loginfrom is
		// a string. For example, with 3 bindings, unbinding QQ leaves 2 and clears qqkey, so the
		// next QQ tap starts authorization.
		if (resultCode == 4097 && data != null) {
			Bundle bundle = data.getBundleExtra("initValues");
			if(bundle!=null&& bundle.containsKey("loginfrom"))
			{
				loginfrom=StringUtils.toInt(bundle.getString("loginfrom"));
				allbubundtype--;
				if(loginfrom==1){
					tv_qqnumber.setText("未绑定");
					qqkey="";
				}
				else if(loginfrom==2){
					tv_weibonumber.setText("未绑定");
					xlkey="";
				}
				else if(loginfrom==5){
					tv_wechatnumber.setText("未绑定");
					wxkey="";
				}
				else if(loginfrom==4){
					bindingMobile="";
					tv_mobilenumber.setText("未绑定");
				}

			}

		}
		// After the phone page, the count is zeroed before reloading, because showInfo adds to it.
		// Without the reset, 2 bindings would be counted as 4.
		if(resultCode==4098)
		{
			LogUtil.i(TAG, "绑定手机后刷新界面");
			allbubundtype=0;
			loadData(1);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reports RESULT_OK to the caller, the same as the title-bar back button.
		setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);

		// Drops pending messages so that no late HTTP result or 101/102 message touches views or
		// the dialog after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Shown when WeChat is missing or unsupported. The layout is set on the dialog window after
	 * show(), and its single button only dismisses the dialog.
	 */
	private void createAlertDialog(){

		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog3);

		//初始化控件
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		}

		/**
		 * Receives the WeChat authorization result on the action registered in setData. Any
		 * broadcast clears the flag and selects WeChat. Only a bundle whose state equals
		 * wxAuthState continues: the state is then nulled, so a repeat broadcast is ignored, and a
		 * non-empty code starts WEIXIN_LOGIN.
		 */
		public class SDKReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				operateLimitFlag=false;
				loginfrom = 5;
				Bundle bundle = intent.getBundleExtra("initValues");
				if(bundle!=null && wxAuthState!=null && wxAuthState.equals(bundle.getString("state"))){
					wxAuthState = null;
					code =bundle.getString("code");
					if(StringUtils.isNotEmpty(code)){
						LogUtil.i(TAG, "weixing_code received");
						loadData(WEIXIN_LOGIN);
					}
				}
			}
		}
}
