/*
 * Runs a withdrawal screen: it reads the balance and limits from the launching Intent, fetches the
 * user's payout binding (WeChat account key and phone) from the server, and lets the user bind a
 * WeChat account through SDK authorization. A withdrawal passes local amount checks, then a dialog
 * asks for an image captcha and an SMS code, and only then posts the withdrawal. Every request
 * goes out through loadData with a flag; MyHttpRequestCallBack delivers the reply to the single
 * Handler with that same flag as msg.what. Each Handler case stores the reply map in a field and
 * calls the matching result method. The shared operateLimitFlag blocks repeated taps while a step
 * is pending, and the result methods, dialogs and SDKReceiver clear it.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 提现
 */
public class TakeScholarshipCashActivity extends BaseBackActivity {
	/**
	 * Log tag used by every LogUtil call in this class.
	 */
	public static final String TAG = "TakeScholarshipCashActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.et_total_pay)
	private EditText et_total_pay;
	@ViewInject(R.id.tv_all_take)
	private TextView tv_all_take;
	@ViewInject(R.id.tv_regulation)
	private TextView tv_regulation;
	@ViewInject(R.id.cb_rule_now)
	private CheckBox cb_rule_now;
	@ViewInject(R.id.tv_rule_now)
	private TextView tv_rule_now;
	@ViewInject(R.id.ll_rule_now)
	private LinearLayout ll_rule_now;
	@ViewInject(R.id.cb_rule_wait)
	private CheckBox cb_rule_wait;
	@ViewInject(R.id.tv_rule_wait)
	private TextView tv_rule_wait;
	@ViewInject(R.id.ll_rule_wait)
	private LinearLayout ll_rule_wait;
	@ViewInject(R.id.btn_take_sure)
	private Button btn_take_sure;
	@ViewInject(R.id.btn_bind)
	private Button btn_bind;
	@ViewInject(R.id.tv_weixin_name)
	private TextView tv_weixin_name;
	/**
	 * Bound to views inside the verification dialog each time createVerificationDialog runs, and
	 * null before that; the countdown case of the Handler writes to getCode, so it needs the
	 * dialog to have been built first.
	 */
	private Button getCode, btnOk;
	private EditText etCode;
	/**
	 * Text typed into the image captcha field, sent as imgValidata_Code with the SMS code request.
	 */
	private String img_verification_code;
	/**
	 * Withdrawable balance parsed from moneyAll. It is the upper bound in the confirm checks, the
	 * value the "all" link fills in, and it is reduced locally after a successful withdrawal.
	 */
	private double allMoney;
	private int daylimit;
	/**
	 * Per-withdrawal maximum. It stays 0.0 when the bundle lacks the key, and then every amount of
	 * at least 1 fails the check against it.
	 */
	private double amountlimit;
	private DialogLoad progressDialog;
	/**
	 * Created lazily by startTimer; the Handler cancels it and sets it to null when the countdown
	 * reaches zero, so the next send creates a fresh one.
	 */
	private Timer timer;
	// 操作显示对话框限制
	private boolean operateLimitFlag = false;
	/***************************************************************************
	 * 传递的参数
	 **************************************************************************/
	private String moneyAll, userkey, nickname;
	/**
	 * Decides the opttype of the withdrawal request: "1", "0" and "3" are sent unchanged, and any
	 * other value adds no opttype.
	 */
	private String frompage;
	/**
	 * Filled from the binding-info reply. An empty pay_wx_key means no WeChat account is bound,
	 * and an empty pay_phone means no phone is bound; both buttons branch on these.
	 */
	private String pay_wx_key, pay_wx_nickname, pay_phone, sfzh, true_name;
	/**
	 * Minimum withdrawal amount from the launching bundle, checked before the fixed 1 yuan
	 * minimum.
	 */
	private double tamount;

	/***************************************************************************
	 * Vercode倒计时
	 **************************************************************************/
	private static final int FLAG_REQUEST_START_TIMER = 2;
	/**
	 * Seconds left in the SMS countdown. Each tick lowers it by one, and vercodeResultHandle sets
	 * it to 0 on known errors so the next tick ends the countdown.
	 */
	private int num = 300; // 默认等待的时间
	/**
	 * Countdown tick interval in ms, so 300 ticks last about five minutes.
	 */
	private static final int period = 1000; // 启动时间的时间间隔 单位ms

	/***************************************************************************
	 * 网络请求
	 **************************************************************************/
	private static final int REQUEST_VERCODE_URL = 1; // 验证码的url
	/**
	 * Flag for the withdrawal request, also used as msg.what for its reply.
	 */
	public static final int REQUEST_TAKEMONEY__RESULT_HANDLE = 6; // 提现返回
	private static final int REQUEST_BINDACCOUNT_URL = 5;// 绑定当前账号
	/**
	 * verCode is what the user typed in the SMS field; valiedatecode is the code from the last
	 * successful SMS reply, and btnOk compares the two.
	 */
	private String verCode, valiedatecode;
	/**
	 * Reply maps written by the Handler just before their result method reads them; each new reply
	 * overwrites the previous one.
	 */
	private Map<String, Object> vercodeResult;
	private Map<String, Object> takeMoneysResult;
	private Map<String, Object> bindAccountResult;
	private static final int WEIXIN_LOGIN = 3; // 微信登录
	private static final int RESULT_GET_USER_BOUND_INFO_HANDLE = 4;// 用户绑定信息
	/***************************************************************************
	 * Receiver接收
	 **************************************************************************/
	SDKReceiver mReceiver;
	/**
	 * Authorization code taken from the WeChat login broadcast and sent by the WEIXIN_LOGIN
	 * request.
	 */
	private String code;
	private String iconurl;
	private Map<String, Object> weiXinLoginResult;
	private Map<String, Object> userBoundInfoResult;
	/**
	 * Set to "1" or "2" by the two mutually exclusive checkboxes; setData starts it at "1".
	 */
	private String takeOutFlag;
	/**
	 * Timestamp shared by the captcha image URL and the SMS request, so the typed captcha can be
	 * matched to the image shown; it changes whenever the image reloads.
	 */
	private String mill;
	/**
	 * Raw text of the amount field, captured on confirm and reused by the SMS request, the
	 * withdrawal request and the success dialog.
	 */
	private String price;
	private String createtime;
	/**
	 * Starts at 1 and grows by one before each SMS request; the Handler picks the button label
	 * from it when the countdown ends.
	 */
	private int verNumber = 1;
	/**
	 * Random UUID sent as the SendAuth state; the receiver ignores login broadcasts whose state
	 * differs, or that arrive before any authorization has started.
	 */
	private String wxAuthState;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. Replies and timer ticks therefore touch views on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				/***************************************************************
				 * 定时器
				 **************************************************************/
				case FLAG_REQUEST_START_TIMER:
					// Countdown tick. With num at 300 the label reads 299 down to 0 over 300
					// ticks; the 301st tick cancels the timer, restores the label and re-enables
					// the button.
					if (num <= 0) {
						timer.cancel();
						timer = null;
						if (verNumber == 1) {
							getCode.setText(R.string.obtain_verification_code);
						} else {
							getCode.setText(R.string.obtain_verification_code_one);
						}
						getCode.setEnabled(true);
						getCode.setBackgroundResource(R.drawable.btn_myability_pop_nowgo_shape);
					} else {
						num--;
						getCode.setText(num + "秒后重新获取");
						getCode.setEnabled(false);
						getCode.setBackgroundResource(R.drawable.request_verification_code_wait_shape);
					}
					break;
				/***************************************************************
				 * 微信登录
				 **************************************************************/
				case WEIXIN_LOGIN:
					// The dialog is dismissed directly here; the other requests dismiss it through
					// message 102 in their result methods.
					weiXinLoginResult = (Map<String, Object>) msg.obj;
					progressDialog.dismiss();
					if (weiXinLoginResult != null) {
						LogUtil.i(TAG, "微信登录获取用户信息：" + weiXinLoginResult.toString());
					}
					if (weiXinLoginResult != null && !weiXinLoginResult.equals("")) {
						// The openid becomes userkey and, with the nickname, feeds the bind
						// request; iconurl is stored as well.
						userkey = StringUtils.toString(weiXinLoginResult.get("openid"));
						iconurl = StringUtils.toString(weiXinLoginResult.get("headimgurl"));
						nickname = StringUtils.toString(weiXinLoginResult.get("nickname"));
						// Binding is only requested when the login reply carried an openid.
						if (!StringUtils.isEmpty(userkey)) {
							loadData(REQUEST_BINDACCOUNT_URL);
						}
					}
					break;
				/***************************************************************
				 * 提现界面获得用户信息
				 **************************************************************/
				case RESULT_GET_USER_BOUND_INFO_HANDLE:
					// Reply to the binding-info request sent from setData, onActivityResult, the
					// receiver and after a successful bind.
					userBoundInfoResult = (Map<String, Object>) msg.obj;
					if (userBoundInfoResult != null) {
						LogUtil.i(TAG, "提现界面获得用户信息：" + userBoundInfoResult.toString());
					}
					userBoundInfoResultHandle();
					break;
				/***************************************************************
				 * 微信绑定
				 **************************************************************/
				case REQUEST_BINDACCOUNT_URL:
					bindAccountResult = (Map<String, Object>) msg.obj;
					if (bindAccountResult != null) {
						LogUtil.i(TAG, "微信绑定：" + bindAccountResult.toString());
					}
					bindAccountResultHandler();
					break;
				/***************************************************************
				 * 获取验证码
				 **************************************************************/
				case REQUEST_VERCODE_URL:
					// Only the code field is logged here; the full map goes to
					// vercodeResultHandle.
					vercodeResult = (Map<String, Object>) msg.obj;
					if (vercodeResult != null) {
						LogUtil.i(TAG, "验证码数据：" + vercodeResult.get("code"));
					}
					vercodeResultHandle();
					break;
				/***************************************************************
				 * 提现
				 **************************************************************/
				case REQUEST_TAKEMONEY__RESULT_HANDLE:
					// Withdrawal reply, handled by publishResultHandle.
					takeMoneysResult = (Map<String, Object>) msg.obj;
					if (takeMoneysResult != null) {
						LogUtil.i(TAG, "提取数据：" + takeMoneysResult.toString());
					}
					publishResultHandle();
					break;
				/***************************************************************
				 * 加载框
				 **************************************************************/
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
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception in a case, such as a failed cast on an unexpected reply, is passed
				// to ExceptionUtil, and the loop keeps handling later messages.
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/***************************************************************************
	 * onCreate方法
	 **************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so the views exist. setData builds progressDialog and registers
		// the receiver before addListeners attaches handlers. An exception anywhere leaves the
		// screen partly set up, and the error only goes to ExceptionUtil.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_take_scholarship_cash);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***************************************************************************
	 * 初始化
	 **************************************************************************/
	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.TakeScholarshipCashActivity);
			// Missing keys, or a missing bundle, leave the defaults: null strings and zero
			// numbers.
			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("moneyAll")) {
					moneyAll = initValues.getString("moneyAll");
					allMoney = StringUtils.toDouble(moneyAll);
					LogUtil.i(TAG, "moneyAll--------------------------" + moneyAll);
				}
				if (initValues.containsKey("frompage")) {
					frompage = initValues.getString("frompage");
					LogUtil.i(TAG, "frompage--------------------------" + frompage);
				}
				if (initValues.containsKey("daylimit")) {
					daylimit = initValues.getInt("daylimit");
					LogUtil.i(TAG, "daylimit--------------------------" + daylimit);
				}
				if (initValues.containsKey("amountlimit")) {
					amountlimit = initValues.getDouble("amountlimit");
					LogUtil.i(TAG, "amountlimit-----------------------" + amountlimit);
				}
				if (initValues.containsKey("tamount")) {
					tamount = initValues.getDouble("tamount");
					LogUtil.i(TAG, "tamount-----------------------" + tamount);
				}
			}
			et_total_pay.setHint("单次最低提现金额为1元");
			// Starts on the immediate-payout option with confirm disabled; the TextWatcher enables
			// confirm once the field has text.
			takeOutFlag = "1";
			cb_rule_now.setChecked(true);
			cb_rule_wait.setChecked(false);
			btn_take_sure.setClickable(false);
			tv_rule_now.setText(Html.fromHtml("<font color='#666666'>预计</font>"
					+ "<font color='red'>1天内</font>" + "<font color='#666666'>到账，每日限额500元</font>"));
			tv_rule_wait.setText(Html.fromHtml("<font color='#666666'>预计</font>"
					+ "<font color='red'>7天内</font>" + "<font color='#666666'>到账，无限额</font>"));
			// Must exist before loadData, because the binding-info request sends message 101,
			// which calls progressDialog.show.
			progressDialog = new DialogLoad(context);
			// The receiver is registered here and unregistered in onDestroy; the binding-info
			// request that follows fills pay_wx_key and pay_phone.
			initSDKReceiver();
			// 获取用户绑定信息
			loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***************************************************************************
	 * 添加Listener
	 **************************************************************************/
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						finish();
					}
				}
			});
			// Normalizes the amount as it is typed. "12.345" has its dot at 2 and length 6, so
			// 6-1-2=3 is more than 2 and it becomes "12.34"; "." becomes "0."; "05" becomes "0".
			// Each setText re-enters this watcher, which then sees valid text and changes nothing.
			et_total_pay.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
							et_total_pay.setText(s);
							et_total_pay.setSelection(s.length());
						}
					}
					// substring(0) returns the whole trimmed text, so only input that is exactly
					// "." is padded to "0.".
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_total_pay.setText(s);
						et_total_pay.setSelection(2);
					}
					// A leading zero may only be followed by a dot; otherwise the field is cut
					// back to "0" and the cursor goes after it.
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_total_pay.setText(s.subSequence(0, 1));
							et_total_pay.setSelection(1);
							return;
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				// Reads the field itself rather than s, so the text after any rewrite above
				// decides whether confirm is enabled.
				public void afterTextChanged(Editable s) {
					String str = et_total_pay.getText().toString();
					if (StringUtils.isNotEmpty(str)) {
						btn_take_sure.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity);
						btn_take_sure.setClickable(true);
					} else {
						btn_take_sure.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity1);
						btn_take_sure.setClickable(false);
					}
				}
			});
			tv_all_take.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// The double is turned into text by concatenation, so 12.5 gives "12.5"
						// and 3 gives "3.0"; longer fractions are then cut to two places by the
						// TextWatcher.
						et_total_pay.setText(allMoney + "");
					}
				}
			});
			tv_regulation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the day and amount limits to the rules page.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putInt("daylimit", daylimit);
						bundle.putDouble("amountlimit", amountlimit);
						enterPage(ScholarshipTakeIntroduceActivity.class, bundle);
					}
				}
			});
			// The two checkboxes act as a radio pair: each click sets its own option and clears
			// the other.
			cb_rule_now.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					takeOutFlag = "1";
					cb_rule_now.setChecked(true);
					cb_rule_wait.setChecked(false);
				}
			});
			cb_rule_wait.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takeOutFlag = "2";
					cb_rule_now.setChecked(false);
					cb_rule_wait.setChecked(true);
				}
			});
			/**
			 * 提现确定按键监听
			 */
			btn_take_sure.setOnClickListener(new OnClickListener() {
				// Checks run in a fixed order, and the first failure shows a dialog or toast:
				// WeChat bound, phone bound, amount present, at least tamount, at least 1, at most
				// allMoney, at most amountlimit. With tamount 10, allMoney 50 and input "5", the
				// tamount check fails. Every branch clears operateLimitFlag, so it only guards
				// this click.
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							price = et_total_pay.getText().toString();
							// 判断是否绑定
							if (StringUtils.isEmpty(pay_wx_key)) {
								operateLimitFlag = false;
								createNoBoundDialog();
							} else if (StringUtils.isEmpty(pay_phone)) {
								operateLimitFlag = false;
								createUnBindPhoneDialog();
							} else if (StringUtils.isEmpty(price)) {
								Tools.showInfo(context, "请输入提现金额");
								operateLimitFlag = false;
							} else if (StringUtils.toDouble(price) < tamount) {
								Tools.showInfo(context, "提现金额不得低于" + tamount + "元！");
								operateLimitFlag = false;
							} else if (StringUtils.toDouble(price) < 1.00) {
								Tools.showInfo(context, "提现金额不得低于1元！");
								operateLimitFlag = false;
							} else if (StringUtils.toDouble(price) > allMoney) {
								Tools.showInfo(context, "提现金额不能大于可提现金额！");
								operateLimitFlag = false;
							} else if (StringUtils.toDouble(price) > amountlimit) {
								Tools.showInfo(context, "提现最高限额为￥" + amountlimit);
								operateLimitFlag = false;
							} else {
								operateLimitFlag = false;
								createVerificationDialog();
							}
						}
					}
				}
			});
			// Checks the phone before the WeChat account, the reverse of the confirm button. With
			// both bound it opens RelieveAccountActivity.
			btn_bind.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean result;
					LogUtil.i(TAG, "pay_phone" + pay_phone);
					if (StringUtils.isEmpty(pay_phone)) {
						createUnBindPhoneDialog();
					} else if (StringUtils.isEmpty(pay_wx_key)) {
						if (!operateLimitFlag) {
							// 判断是否安装微信客户端
							if (MyApplication.api.isWXAppInstalled() && MyApplication.api.isWXAppSupportAPI()) {
								result = true;
							} else {
								result = false;
							}
							if (result) {
								SendAuth.Req req = new SendAuth.Req();
								req.scope = "snsapi_userinfo";
								// A new state is made for each attempt, so a broadcast from an
								// older attempt is ignored by SDKReceiver.
								wxAuthState = UUID.randomUUID().toString();
								req.state = wxAuthState;
								// 向微信发送请求
								MyApplication.api.sendReq(req);
								// Stays set until the receiver clears it when a login broadcast
								// arrives.
								operateLimitFlag = true;
							} else {
								createAlertDialog();
								operateLimitFlag = false;
							}
						}
					} else {
						enterPage(RelieveAccountActivity.class);
						operateLimitFlag = false;
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Each call builds a new HttpUtils with a 2000 ms cache expiry, starts from RequestUtils' base
	 * parameters, adds the fields for the given flag and sends asynchronously. Fields are read at
	 * send time, and the reply comes back to the Handler under the same flag. Unknown flags send
	 * nothing.
	 */
	protected void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = null;
		params = RequestUtils.getRequestParams();
		switch (flag) {
		/***************************************************************
		 * 获取验证码
		 **************************************************************/
		case REQUEST_VERCODE_URL: {
			// The amount, the typed captcha and the mill of the image shown all go with the phone
			// number.
			params.addQueryStringParameter("mobile", pay_phone);
			params.addQueryStringParameter("amount", price);
			params.addQueryStringParameter("opttype", "4");
			params.addQueryStringParameter("imgValidata_Code", img_verification_code);
			params.addQueryStringParameter("mill", mill);
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/getMobileValidatecode.do", params, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
		}
			break;
		/***************************************************************
		 * 获取微信的Token和用户信息
		 **************************************************************/
		case WEIXIN_LOGIN: {
			// Shows the loading dialog; the WEIXIN_LOGIN case of the Handler dismisses it.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("code", code);
			http.send(HttpRequest.HttpMethod.GET, "http://m.login.example/index.php?c=app_weixin_login", params, new MyHttpRequestCallBack(handler, WEIXIN_LOGIN));
		}
			break;
		/***************************************************************
		 * 获得用户填写的个人信息
		 **************************************************************/
		case RESULT_GET_USER_BOUND_INFO_HANDLE: {
			handler.sendEmptyMessage(101);
			// Only the user code from biz is sent; the reply fills the binding fields.
			params.addBodyParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/findPayBindData.do", params, new MyHttpRequestCallBack(handler, RESULT_GET_USER_BOUND_INFO_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/common/findPayBindData.do"));
		}
			break;
		/***************************************************************
		 * 绑定账号
		 **************************************************************/
		case REQUEST_BINDACCOUNT_URL: {
			handler.sendEmptyMessage(101);
			// Uses the openid and nickname stored from the WeChat login reply; operateType is
			// fixed at "0".
			params.addBodyParameter("pay_wx_key", userkey);
			params.addBodyParameter("pay_wx_nickname", nickname);
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("operateType", "0");
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/bindPayWx.do", params, new MyHttpRequestCallBack(handler, REQUEST_BINDACCOUNT_URL));
			LogUtil.i(TAG, Tools.getRequstUrl(params, "http://m.login.example/index.php?c=app_weixin_login"));
		}
			break;
		/***************************************************************
		 * 提现的请求
		 **************************************************************/
		case REQUEST_TAKEMONEY__RESULT_HANDLE: {
			handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());
			// frompage is read here without a null check, so it must have come in the launching
			// bundle.
			if (frompage.equals("1")) {
				params.addBodyParameter("opttype", "1");
			} else if (frompage.equals("0")) {
				params.addBodyParameter("opttype", "0");
			} else if (frompage.equals("3")) {
				params.addBodyParameter("opttype", "3");
			}
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("amount", price);
			params.addBodyParameter("wxaccount", pay_wx_key);
			params.addBodyParameter("mobile", biz.getMobile());
			params.addBodyParameter("makecashtype", "1");
			// Sends the SMS code the user typed, together with the captured amount and the bound
			// WeChat key.
			params.addBodyParameter("validatecode", verCode);
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_TAKEMONEY_URL, params, new MyHttpRequestCallBack(handler, REQUEST_TAKEMONEY__RESULT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_TAKEMONEY_URL));
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the loading dialog and clears the tap guard, then reads data.Rows when code is "1".
	 * Each row overwrites the binding fields, so the last row wins, and an empty list keeps the
	 * previous values. showBindMessage then updates the button.
	 */
	private void userBoundInfoResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (userBoundInfoResult != null && !"".equals(userBoundInfoResult)) {
				if ("1".equals(userBoundInfoResult.get("code"))) {
					Map<String, Object> mapList = (Map) userBoundInfoResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) mapList.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						pay_wx_key = StringUtils.toString(map.get("pay_wx_key"));
						pay_phone = StringUtils.toString(map.get("pay_phone"));
						sfzh = StringUtils.toString(map.get("sfzh"));
						true_name = StringUtils.toString(map.get("true_name"));
						pay_wx_nickname = StringUtils.toString(map.get("pay_wx_nickname"));
					}
					showBindMessage();
				} else {
					String data = String.valueOf(userBoundInfoResult.get("data"));
					// Any code other than "1" shows the same failure toast; the data value is read
					// but not shown.
					Tools.showInfo(context, "获取个人绑定信息失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***************************************************************************
	 * 显示绑定信息
	 **************************************************************************/
	private void showBindMessage() {
		// Three states: no WeChat key shows "绑定" and the no-binding dialog; a key without a phone
		// shows "绑定" and the phone dialog; both present shows "解绑" and, if known, the nickname.
		if (StringUtils.isEmpty(pay_wx_key)) {
			btn_bind.setText("绑定");
			btn_bind.setTextColor(getResources().getColor(R.color.color_white));
			btn_bind.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_take_cash_in_my_scholarship_activity));
			tv_weixin_name.setVisibility(View.INVISIBLE);
			// Runs after every binding-info reply, so an unbound user sees this dialog as soon as
			// the screen loads.
			createNoBoundDialog();
		} else if (StringUtils.isEmpty(pay_phone)) {
			btn_bind.setText("绑定");
			btn_bind.setTextColor(getResources().getColor(R.color.color_white));
			btn_bind.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_take_cash_in_my_scholarship_activity));
			createUnBindPhoneDialog();
		} else {
			btn_bind.setText("解绑");
			btn_bind.setTextColor(getResources().getColor(R.color.color_red));
			btn_bind.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_take_cash_in_my_scholarship_activity2));
			if (StringUtils.isNotEmpty(pay_wx_nickname)) {
				tv_weixin_name.setVisibility(View.VISIBLE);
				tv_weixin_name.setText(pay_wx_nickname);
			}
		}
	}

	/**
	 * 未绑定操作提示对话框
	 */
	private void createNoBoundDialog() {
		// The layout is installed on the window after show(), replacing the default AlertDialog
		// content. The dialog cannot be cancelled with back, so one of its two controls must be
		// used, and both clear operateLimitFlag.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		dlgShareRegulation.setCancelable(false);
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.take_money_have_not_bound_dialog);
		Button btnNoBoud = (Button) window.findViewById(R.id.btn_takemoney_nobound_ok);
		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_takemoney_nobound_close);
		btnNoBoud.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				operateLimitFlag = false;
			}
		});
		tv_close_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				operateLimitFlag = false;
			}
		});
	}

	/**
	 * 未绑定手机号
	 */
	private void createUnBindPhoneDialog() {
		// Unlike the other dialogs this one can be cancelled. Confirming opens the phone binding
		// page with isbind "0" and request code 4097, which onActivityResult matches to reload the
		// binding info.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.main_un_bind_phone_show_dialog1);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("isbind", "0");
				enterPageForResult(BindAndUnbindPhoneOfMyCenterActivity.class, bundle, 4097);
			}
		});
	}

	/**
	 * 没有安装微信的对话框
	 */
	private void createAlertDialog() {
		// Shown when the WeChat check fails; its only button just closes it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog3);
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 初始化接收器
	 */
	private void initSDKReceiver() {
		// Registered through context for the login result and the binding-refresh actions;
		// onDestroy removes it.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("cn.melnotec.traindd.weixin.login");
		iFilter.addAction("cn.melnotec.traindd.takemoneyuserdata.updata");
		mReceiver = new SDKReceiver();
		context.registerReceiver(mReceiver, iFilter);
	}

	/**
	 * receiver 接受发送来的data
	 * 
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast clears the tap guard first, which frees the bind button after
			// an authorization attempt.
			operateLimitFlag = false;
			if (intent.getAction().equals("cn.melnotec.traindd.takemoneyuserdata.updata")) {
				LogUtil.i(TAG, "是否更新个人信息------------------");
				loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
			} else if (intent.getAction().equals("cn.melnotec.traindd.weixin.login")) {
				Bundle initValues = intent.getBundleExtra("initValues");
				String state = initValues.getString("state");
				// The login is only continued when this screen started an authorization and the
				// returned state equals the UUID it sent.
				if (wxAuthState != null && wxAuthState.equals(state)) {
					code = initValues.getString("code");
					LogUtil.i(TAG, "微信返回的code--------------");
					if (StringUtils.isNotEmpty(code)) {
						loadData(WEIXIN_LOGIN);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending replies and countdown ticks are dropped, so no queued message reaches views
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the phone binding page started with 4097 triggers a reload of the binding info.
		if (requestCode == 4097) {
			LogUtil.i(TAG, "仅用于绑定手机号回来后更新个人信息------------------");
			loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
		}
	}

	/***************************************************************************
	 * 绑定账号--返回信息处理
	 **************************************************************************/
	private void bindAccountResultHandler() {
		// On code "1" it toasts and reloads the binding info, so showBindMessage switches the
		// button to its bound state. On failure only data "200" and "201" show a message; other
		// values show nothing.
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (bindAccountResult != null && !"".equals(bindAccountResult)) {
				if ("1".equals(bindAccountResult.get("code"))) {
					String data = String.valueOf(bindAccountResult.get("data"));
					Tools.showInfo(context, "绑定成功！");
					loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
				} else {
					String data = String.valueOf(bindAccountResult.get("data"));
					if ("200".equals(data)) {
						Tools.showInfo(context, "绑定失败！用户不存在或已经禁用！");
					} else if ("201".equals(data)) {
						Tools.showInfo(context, "绑定失败！手机号为空！");
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***************************************************************************
	 * 验证码弹出对话框
	 **************************************************************************/
	private void createVerificationDialog() {
		// Each call builds a new dialog and rebinds getCode, etCode and btnOk, so these fields
		// always point at the newest dialog. The layout is set on both the window and the dialog
		// after show(), and every view is then looked up from the window.
		try {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			LinearLayout relativeLayout = (LinearLayout) View.inflate(context, R.layout.take_money_verification, null);
			dialog.setView(relativeLayout);
			dialog.show();
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.take_money_verification);
			dialog.setContentView(R.layout.take_money_verification);
			TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_takemoney_veri_close);
			final ClearEditText et_img_verification_code = (ClearEditText) window.findViewById(R.id.et_img_verification_code);
			final ImageView iv_verification_code = (ImageView) window.findViewById(R.id.iv_verification_code);
			TextView tvPhone = (TextView) window.findViewById(R.id.tv_takemoney_veri_phone);
			etCode = (EditText) window.findViewById(R.id.et_takemaoney_veri_code);
			getCode = (Button) window.findViewById(R.id.btn_takemoney_get_send);
			btnOk = (Button) window.findViewById(R.id.btn_takemoney_veri_ok);
			/**
			 * 加载照片验证码
			 */
			mill = String.valueOf(System.currentTimeMillis());
			// The timestamp makes a new URL for each load, and Glide's memory and disk caches are
			// skipped, so a fresh captcha image is fetched; a failure shows the resend drawable.
			String url = StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill=" + mill);
			Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
			iv_verification_code.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the image makes a new mill, so the next SMS request must carry the
					// text of the image now shown.
					mill = String.valueOf(System.currentTimeMillis());
					String url = StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill=" + mill);
					Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend)
							.into(iv_verification_code);
				}
			});
			tvPhone.setText("当前绑定手机号： " + pay_phone);
			/**
			 * 点击获取验证码
			 */

			getCode.setOnClickListener(new OnClickListener() {
				// Needs captcha text; it then bumps verNumber, sends the SMS request and starts
				// the countdown at once, without waiting for the reply. vercodeResultHandle clears
				// the tap guard.
				@Override
				public void onClick(View v) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						img_verification_code = et_img_verification_code.getText().toString();
						if (StringUtils.isEmpty(img_verification_code)) {
							Tools.showInfo(context, "图片验证码不能为空");
							operateLimitFlag = false;
						} else {
							verNumber = verNumber + 1;
							loadData(REQUEST_VERCODE_URL);
							startTimer();
						}
					}
				}
			});
			/**
			 * 校验验证码
			 */
			btnOk.setOnClickListener(new OnClickListener() {
				// The typed code must equal valiedatecode from the last successful SMS reply; with
				// no reply yet the user is asked to send one. On a match the dialog closes and the
				// withdrawal is sent, and the guard stays set until publishResultHandle runs.
				@Override
				public void onClick(View v) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						verCode = etCode.getText().toString();
						if (StringUtils.isEmpty(verCode)) {
							Tools.showInfo(context, R.string.verification_code_null);
							operateLimitFlag = false;
						} else if (StringUtils.isNotEmpty(valiedatecode)) {
							if (!valiedatecode.equals(verCode)) {
								Tools.showInfo(context, "验证码输入错误");
								operateLimitFlag = false;
							} else {
								dialog.dismiss();
								loadData(REQUEST_TAKEMONEY__RESULT_HANDLE);
							}
						} else {
							Tools.showInfo(context, "请发送验证码请求");
							operateLimitFlag = false;
						}
					}

				}
			});
			// Closing drops the dialog but leaves the countdown timer running.
			tv_close_dialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					operateLimitFlag = false;
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/***************************************************************************
	 * 开启验证码定时器
	 **************************************************************************/
	private void startTimer() {
		// Reuses a running timer or creates a daemon one. The task fires immediately and then
		// every period ms, and only posts a message because it runs on the timer thread. num is
		// reset after scheduling, yet the first tick still sees 300, because ticks are handled on
		// the Handler's thread, which is the one running this method.
		if (timer == null) {
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
			}
		};
		timer.schedule(task, 0, period);
		num = 300;
	}

	// 验证码返回信息处理
	private void vercodeResultHandle() {
		// Clears the tap guard. On code "1" it keeps the valiedatecode of the last row in
		// data.Rows. Known failure values toast and set num to 0, so the next tick ends the
		// countdown and re-enables the button; any other value toasts and leaves the countdown
		// running.
		try {
			operateLimitFlag = false;
			if (vercodeResult != null && !"".equals(vercodeResult)) {
				if ("1".equals(vercodeResult.get("code"))) {
					Map<String, Object> mapList = (Map) vercodeResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) mapList.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						valiedatecode = StringUtils.toString(map.get("valiedatecode"));
					}
				} else {
					String data = String.valueOf(vercodeResult.get("data"));
					if ("101".equals(data)) {
						Tools.showInfo(context, "101获取验证码失败");
						num = 0;
					} else if ("331".equals(data)) {
						Tools.showInfo(context, "获取验证码次数已超出限制");
						num = 0;
					} else if ("330".equals(data)) {
						Tools.showInfo(context, "获取验证码失败");
						num = 0;
					} else if ("202".equals(data)) {
						Tools.showInfo(context, "手机号已经被绑定");
						num = 0;
					} else if ("107".equals(data)) {
						Tools.showInfo(context, "图片验证码错误");
						num = 0;
					} else {
						Tools.showInfo(context, "操作失败");
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***************************************************************************
	 * 用户提现信息返回信息处理
	 **************************************************************************/
	protected void publishResultHandle() {
		// Success needs code "200" and data "success": allMoney drops by the amount (100 and
		// "30.5" give 69.5), the success dialog opens, result 4099 is set and the
		// scholarship-update broadcast is sent.
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (takeMoneysResult != null && !"".equals(takeMoneysResult)) {
				if ("200".equals(takeMoneysResult.get("code"))) {
					if ("success".equals(takeMoneysResult.get("data").toString())) {
						allMoney = allMoney - StringUtils.toDouble(price);
						createAfterVerificationDialog();
						setResult(4099);
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.update_my_scholarship");
						this.sendBroadcast(intent);
					} else {
						// With code "200" but other data, data is read as a map whose createtime
						// and daylimit form the interval message.
						Map<String, Object> map = (Map<String, Object>) takeMoneysResult.get("data");
						createtime = StringUtils.toString(map.get("createtime"));
						Tools.showInfo(context, "您在" + createtime + "已经申请提现，时间间隔为" + daylimit + "天");
					}
				} else {
					String data = String.valueOf(takeMoneysResult.get("data"));
					// For other codes, only data "108" gets its own message; everything else shows
					// the generic failure toast.
					if ("108".equals(data)) {
						Tools.showInfo(TakeScholarshipCashActivity.this, "您今天的提现已达到上限！");
					} else {
						Tools.showInfo(TakeScholarshipCashActivity.this, "提现失败请稍后重试！");
					}
				}
			} else {
				Tools.showInfo(TakeScholarshipCashActivity.this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 提现成功对话框
	 */
	private void createAfterVerificationDialog() {
		// Shows the withdrawn amount and cannot be cancelled. Both controls empty the amount
		// field, which disables confirm through the TextWatcher, and clear the tap guard.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		dlgShareRegulation.setCancelable(false);
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.take_money_verification_complete);
		TextView tvMoney = (TextView) window.findViewById(R.id.tv_veri_complete_money);
		tvMoney.setText("金额    ￥" + price);
		Button btnWanCheng = (Button) window.findViewById(R.id.btn_veri_complete_ok);
		btnWanCheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_total_pay.setText("");
				dlgShareRegulation.dismiss();
				operateLimitFlag = false;
			}
		});
		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_veri_complete_close);
		tv_close_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_total_pay.setText("");
				dlgShareRegulation.dismiss();
				operateLimitFlag = false;
			}
		});
	}

}
