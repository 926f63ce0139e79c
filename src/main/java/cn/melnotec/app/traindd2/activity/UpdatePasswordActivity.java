/*
 * Lets a logged-in user change their password by checking three form fields and posting the old
 * and new password with the saved ucode. onCreate runs init, setData and addListeners in that
 * order, and setData reads ucode that later goes into the request. The submit click validates the
 * fields and calls loadData. The reply comes back through the handler as what 10 and reaches
 * resultHandle, which chooses the message to show. operateLimitFlag is shared by the click
 * listener and resultHandle: it is set on submit and cleared on every early return or reply, so
 * only one request runs at a time.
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
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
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
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseBackActivity{
	private final static String TAG = "UpdatePasswordActivity";
	/**
	 * Request code given to the HTTP callback and matched as msg.what in handleMessage, which
	 * routes the password reply to resultHandle.
	 */
	private static final int REQUEST_UPDATE_PASSWORD_URL = 10;
	@ViewInject(R.id.et_old_pass)
	private EditText etOldPass;
	@ViewInject(R.id.et_new_pass)
	private EditText etNewPass;
	@ViewInject(R.id.et_affirm_new_pass)
	private EditText etAffirmNewPass;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	/***点击提交按钮操作是否过于频繁**/
	private boolean operateLimitFlag = false;
	/** 网络请求返回对象 **/
	private Map<String, Object> result;
	/**
	 * Form values captured at submit time; loadData reads oldPass and newPass from these fields,
	 * so they must be filled before it runs.
	 */
	private String oldPass;
	private String newPass;
	private String affirmNewPass;
	private DialogLoad progressDialog;
	/**
	 * Session code read from biz in setData and sent as the ucode body parameter.
	 */
	private String ucode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_update_password);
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
			tvTitle.setText(R.string.complete_info_update_password);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.btn_submit);
			progressDialog = new DialogLoad(context);
			/**获取保存的ucode*/
			ucode = biz.getUcode();
			// An empty or null ucode hands over to toLogin, since the request needs it.
			if (StringUtils.isEmpty(ucode)) {
				toLogin();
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
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//需要这个判断，否则用户多次点击会启动好几个网络请求
					if (!operateLimitFlag) {
						operateLimitFlag = true;
					}else {
						return;
					}
					// Each failed check below clears operateLimitFlag before returning; otherwise
					// the button would stay locked with no request running.
					oldPass = etOldPass.getText().toString();
					if (StringUtils.isEmpty(oldPass)) {
						Tools.showInfo(context, R.string.old_password_hint);
						operateLimitFlag = false;
						return;
					}
					newPass = etNewPass.getText().toString();
					if (StringUtils.isEmpty(newPass)) {
						Tools.showInfo(context, R.string.new_password_hint);
						operateLimitFlag = false;
						return;
					}
					affirmNewPass = etAffirmNewPass.getText().toString();
					if (StringUtils.isEmpty(affirmNewPass)) {
						Tools.showInfo(context, R.string.affirm_new_password_hint);
						operateLimitFlag = false;
						return;
					}
					// Only the new password's length is checked, 6 to 16 inclusive: 5 fails, 6 and
					// 16 pass, 17 fails. This runs before the match test, so a matching pair that
					// is too short gets the length message.
					if (newPass.length()<6||newPass.length()>16) {
						Tools.showInfo(context, R.string.password_length_limit);
						operateLimitFlag = false;
						return;
					}
					if (!affirmNewPass.equals(newPass)) {
						Tools.showInfo(context, R.string.affirm_new_password_match);
						operateLimitFlag = false;
						return;
					}
					//隐藏软键盘
					hiddenKeyBoard();
					// The flag stays true from here until resultHandle clears it.
					loadData(REQUEST_UPDATE_PASSWORD_URL);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * @param flag 请求类型
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Cache expiry for this HttpUtils instance, 1000 * 5 = 5000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 5);
 		switch (flag) {
		case REQUEST_UPDATE_PASSWORD_URL:
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", ucode);
			params.addBodyParameter("oldpassword", oldPass);
	 		params.addBodyParameter("newpassword", newPass);
	 		// The callback gets handler and the request code, and handleMessage matches that code
	 		// to call resultHandle.
	 		http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do",
					params,
					new MyHttpRequestCallBack<String>(handler,REQUEST_UPDATE_PASSWORD_URL));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles the requested result from HTTP request
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_UPDATE_PASSWORD_URL:
					// Unchecked cast of the parsed reply; a null passes through and resultHandle
					// treats it as no network.
					result = (Map<String, Object>) msg.obj;
					if (result!=null) {
						LogUtil.i(TAG,"VercodeResult"+result.toString());
					}
					resultHandle();
					break;
				// Messages 101 and 102 show and dismiss the loading dialog; resultHandle sends 102
				// itself.
				case 101:
					progressDialog.show();
					break;
				case 102:
					progressDialog.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	/***
	 * 处理网络请求返回结果
	 */
	private void resultHandle() {
		try {
			// Cleared first so the user can submit again after any outcome: success, server error
			// or no reply.
			operateLimitFlag = false;
			/**关闭提示*/
			handler.sendEmptyMessage(102);
			/****检测网络是否可用*/
			if (result != null && !"".equals(result)) {
				// Success needs code to equal the String "1"; a non-string value such as Integer 1
				// fails equals and goes to the error branch.
				if ("1".equals(result.get("code"))) {
					createAlertDialog();
				}else {
					// On failure, data holds an error code; String.valueOf turns a missing value
					// into "null", which shows the generic failure message.
					String errorCode = String.valueOf(result.get("data"));
					if ("105".equals(errorCode)) {//原密码错误
						Tools.showInfo(this, R.string.old_password_error);
					}else {
						Tools.showInfo(context, R.string.operate_failed);
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void createAlertDialog() {
		// The dialog is shown before its window content is replaced, and it cannot be cancelled,
		// so the confirm button is the only way out.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,update_password_success_dialog.xml文件中定义view内容
		window.setContentView(R.layout.update_password_success_dialog);
		TextView view = (TextView) window.findViewById(R.id.tv_exit_message);
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes this screen and the settings screen, clears the stored
				// password, ucode and user id, then broadcasts the success action.
				dlg.dismiss();
				finish();
				//退出当前修改密码页面和我的中心页面
				onCloseActivity(MySetingActivity.class);
				biz.setPassword("");
				biz.setUcode("");
				biz.setUserid("");
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.update.password.success");
				sendBroadcast(intent);
			}
		});
	}

}
