/*
 * Confirms a QR-code login for the current user by sending the user's ucode and the auth value
 * from the launching bundle when the login button is tapped. The button handler blocks repeat taps
 * with isSoFastClick and operateLimitFlag. loadData then queues message 101 to show the progress
 * dialog and issues the GET. The response arrives on the handler as FLAG_LOGIN_SURE_HANDLE, which
 * queues message 102 to hide the dialog, shows the server's message or a network error, and
 * finishes the activity in every branch. onDestroy drops pending messages so none run after the
 * screen is gone.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 二维码登录
 */
public class ErWeiMaLoginSureActivity extends BaseBackActivity {
	private static final String TAG = "ErWeiMaLoginSureActivity";
	/**
	 * The what code passed both to loadData and to the HTTP callback. Codes 101 and 102 show and
	 * hide the dialog.
	 */
	private static final int FLAG_LOGIN_SURE_HANDLE = 1;
	@ViewInject(R.id.btn_longin_pc)
	private Button btn_longin_pc;// 登录
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回
	private String auth;
	private Map<String, Object> applyResult;// 返回的数据
	/**
	 * True while a login request is in flight. It is set on tap and reset in every response
	 * branch, so a second tap cannot send a duplicate request.
	 */
	private boolean operateLimitFlag = false;// 操作限定标记

	public DialogLoad progressDialog;

	/**
	 * Returning false lets Handler's own handleMessage run afterwards, which does nothing for a
	 * plain Handler.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_LOGIN_SURE_HANDLE:
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult != null) {
						LogUtil.i(TAG, "登录结果：" + applyResult.toString());
					}
					// The dismissal is queued rather than done directly, so it runs after this
					// message is handled, after finish() has been called.
					handler.sendEmptyMessage(102);
					try {
						if (applyResult != null && !"".equals(applyResult)) {
							// Whether success is "2" or not, the server's message text is shown
							// and the screen closes.
							if ("2".equals(applyResult.get("success"))) {
								operateLimitFlag = false;
								String message = StringUtils.toString(applyResult.get("message"));
								Tools.showInfo(context, message);
								finish();
							} else {
								operateLimitFlag = false;
								finish();
								String message = StringUtils.toString(applyResult.get("message"));
								Tools.showInfo(context, message);
							}
						} else {
							// A null response is reported with the network_not_work string
							// resource.
							operateLimitFlag = false;
							finish();
							Tools.showInfo(context, R.string.network_not_work);
						}
					} catch (Exception e) {
						operateLimitFlag = false;
						finish();
						ExceptionUtil.handle(e);
					}
					break;
				case 101:
					// The isShowing checks keep repeated 101 or 102 messages from showing or
					// dismissing the dialog twice. progressDialog is created in setData, so these
					// messages assume setData has run.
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
				// On any unexpected error the dialog is still asked to hide, so a failure does not
				// leave the spinner on screen.
				handler.sendEmptyMessage(102);
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * 登录个帐号的确认
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_er_wei_ma_login_sure);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				// auth stays null when the bundle lacks the key, and it is still passed as
				// appauth.
				if (bundle.containsKey("auth")) {
					auth = bundle.getString("auth");
				}
			}
			tv_title.setText("登录");
			progressDialog = new DialogLoad(context);
			// Reset so a freshly opened screen accepts the first tap.
			operateLimitFlag = false;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_longin_pc.setOnClickListener(new View.OnClickListener() {// 登录
						@Override
						public void onClick(View v) {
							// Both guards must pass: isSoFastClick rejects taps the base class
							// treats as too quick, and the flag blocks taps until the response
							// handler clears it.
							if (!isSoFastClick() && !operateLimitFlag) {
								operateLimitFlag = true;
								loadData(FLAG_LOGIN_SURE_HANDLE);
							}
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 */
	protected void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 5 * 1000 gives a 5000 ms cache expiry.
		http.configDefaultHttpCacheExpiry(5 * 1000);
		RequestParams params = new RequestParams();
		switch (flag) {
		case FLAG_LOGIN_SURE_HANDLE:// 提交
			// The show request is queued before the HTTP call, so it is handled ahead of the
			// response message.
			handler.sendEmptyMessage(101);
			// Besides the fixed c and m values, the request carries the user's ucode from biz and
			// the auth from the bundle.
			params.addQueryStringParameter("c", "login");
			params.addQueryStringParameter("m", "onekeyscaven");
			params.addQueryStringParameter("ucode", biz.getUcode());// 成员id
			params.addQueryStringParameter("appauth", auth);// appauth
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.Request_PHP_LOGIN_NEW_URL, params, new MyHttpRequestCallBack(handler,
					FLAG_LOGIN_SURE_HANDLE));
			// 只记录地址，不记录带 appauth 的参数
			LogUtil.i("http_二维码登录:", RequestConstant.Request_PHP_LOGIN_NEW_URL);
			break;
		// Any other flag sends nothing and leaves operateLimitFlag as it was.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message, so a queued 101, 102 or login response
		// cannot touch the dialog or views after destruction.
		handler.removeCallbacksAndMessages(null);// 所有消息
	}
}
