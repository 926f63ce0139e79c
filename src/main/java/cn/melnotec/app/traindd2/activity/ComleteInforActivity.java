/*
 * Collects a name, school, profession, gender and occupation choice to complete a user profile,
 * posts them to the server and, on success, fetches the member record and stores it through biz.
 * The sure button validates the input and calls loadData. The asynchronous reply returns on the
 * Handler and goes to completeResultHandle, which on code 200 sends a second request whose reply
 * reaches userinforHandle. operateLimitFlag ignores repeat taps while the first request is
 * pending. The loading dialog opens with message 101 before the first request and closes with 102
 * when the chain ends. Each checkbox pair stays exclusive because the checked box is unclickable
 * and its listener unchecks its partner.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.EditChangedListener;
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

import java.util.Map;

public class ComleteInforActivity extends BaseBackActivity {

	private static final String TAG = "ComleteInforActivity";
	@ViewInject(R.id.et_name)
	private ClearEditText et_name;
	@ViewInject(R.id.et_school)
	private ClearEditText et_school;
	@ViewInject(R.id.et_zhuanye)
	private ClearEditText et_zhuanye;
	@ViewInject(R.id.cb_man)
	private CheckBox cb_man;
	@ViewInject(R.id.cb_women)
	private CheckBox cb_women;
	@ViewInject(R.id.cb_school)
	private CheckBox cb_school;
	@ViewInject(R.id.cb_company)
	private CheckBox cb_company;
	@ViewInject(R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;

	/**
	 * userid comes from the "initValues" bundle in setData and stays null if that bundle or key is
	 * absent. The other three are read from the text fields when the sure button is tapped.
	 */
	private String userid, nickname, school, zhuanye;
	private DialogLoad progressDialog;

	/**
	 * Set on a submit tap and cleared on every failed check or when either response handler runs,
	 * so taps while a request is pending do nothing.
	 */
	private boolean operateLimitFlag;
	/**
	 * These request codes double as Handler message codes, so they must stay distinct from the
	 * dialog codes 101 and 102.
	 */
	private static final int REQUEST_USER_MESSAGE_HANDLE = 6;
	private static final int REQUEST_COMPLETE_USER_MESSAGE_HANDLE = 1;
	private int mySex = 1;
	/**
	 * Holds one of two fixed strings chosen by cb_school or cb_company; it is sent as the
	 * occupation parameter.
	 */
	private String zhiye = "";

	private Map<String, Object> completeResult;
	private Map<String, Object> userinfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_comlete_infor);
			init();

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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("userid")) {
					userid = bundle.getString("userid");
				}
			}

			// The defaults are checked here, before addListeners runs, so no change listener fires
			// during setup.
			progressDialog = new DialogLoad(context, R.style.CustomDialog);
			mySex = 1;// 性别
			cb_man.setChecked(true);
			cb_women.setChecked(false);
			cb_man.setClickable(false);
			cb_women.setClickable(true);

			zhiye = "学生";// 职业
			cb_school.setChecked(true);
			cb_company.setChecked(false);
			cb_school.setClickable(false);
			cb_company.setClickable(true);

			et_name.addTextChangedListener(new EditChangedListener(context, et_name, 10));
			et_school.addTextChangedListener(new EditChangedListener(context, et_school, 20));
			et_zhuanye.addTextChangedListener(new EditChangedListener(context, et_zhuanye, 20));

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
			cb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_man.setClickable(false);
						cb_women.setClickable(true);
						cb_women.setChecked(false);
						mySex = 1;
					} else {
						cb_women.setChecked(true);
					}
				}
			});
			cb_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_women.setClickable(false);
						cb_man.setClickable(true);
						cb_man.setChecked(false);
						mySex = 2;
					} else {
						cb_man.setChecked(true);
					}
				}
			});

			cb_school.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_school.setClickable(false);
						cb_company.setClickable(true);
						cb_company.setChecked(false);
						zhiye = "学生";
					} else {
						cb_company.setChecked(true);
					}
				}
			});
			cb_company.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_company.setClickable(false);
						cb_school.setClickable(true);
						cb_school.setChecked(false);
						zhiye = "职业人";
					} else {
						cb_school.setChecked(true);
					}
				}
			});

			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						nickname = et_name.getText().toString();
						school = et_school.getText().toString();
						zhuanye = et_zhuanye.getText().toString();

						// Checks run in order: name, school, profession, then emoji in any of the
						// three. The first failure shows its message and releases the guard.
						// Example: a filled name with an empty school shows only the school
						// prompt.
						if (StringUtils.isEmpty(nickname)) {
							Tools.showInfo(context, "请输入名称");
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(school)) {
							Tools.showInfo(context, "请输入学校");
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(zhuanye)) {
							Tools.showInfo(context, "请输入专业");
							operateLimitFlag = false;
						} else if (!containsEmoji(nickname) && !containsEmoji(school) && !containsEmoji(zhuanye)) {
							// On this path the guard stays set and is cleared only when the
							// response reaches completeResultHandle.
							loadData(REQUEST_COMPLETE_USER_MESSAGE_HANDLE);
						} else {
							Tools.showInfo(context, "不能含有表情符号");
							operateLimitFlag = false;
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("all")
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Passes 5000 ms as the default HTTP cache expiry for this HttpUtils instance.
			http.configDefaultHttpCacheExpiry(5000L);
			RequestParams params = RequestUtils.getRequestParams();

			switch (flag) {
			case REQUEST_COMPLETE_USER_MESSAGE_HANDLE:
				// The dialog opens only before the completion request. The follow-up user-info
				// request sends no 101 because the dialog is still showing from here.
				this.handler.sendEmptyMessage(101);
				params.addBodyParameter("userid", userid);
				params.addBodyParameter("nickname", nickname);
				// Gender is sent as the text "1" or "2", built from mySex.
				params.addBodyParameter("gender", "" + mySex);
				params.addBodyParameter("graduateschool", school);
				params.addBodyParameter("profession", zhuanye);
				params.addBodyParameter("occupation", zhiye);
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CENTER_MENBER_EDIT_URL, params, new MyHttpRequestCallBack(
						this.handler, REQUEST_COMPLETE_USER_MESSAGE_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_CENTER_MENBER_EDIT_URL));
				break;

			case REQUEST_USER_MESSAGE_HANDLE:
				// Uses the user id held by biz, not the userid field read from the intent.
				params.addBodyParameter("userid", biz.getUserid());
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_USER_MESSAGE_URL, params, new MyHttpRequestCallBack(
						this.handler, REQUEST_USER_MESSAGE_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_USER_MESSAGE_URL));
				break;

			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Response messages carry the request code passed to MyHttpRequestCallBack as what, and their
	 * obj is cast to a map. A null obj is still passed on, so the handler methods can take their
	 * network-failure branch.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COMPLETE_USER_MESSAGE_HANDLE:
					completeResult = (Map<String, Object>) msg.obj;
					if (completeResult != null) {
						LogUtil.i(TAG, "完善结果：" + completeResult.toString());
					}
					completeResultHandle();
					break;

				case REQUEST_USER_MESSAGE_HANDLE:
					userinfor = (Map<String, Object>) msg.obj;
					if (userinfor != null) {
						LogUtil.i(TAG, "个人信息：" + userinfor.toString());
					}
					userinforHandle();
					break;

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
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	private void completeResultHandle() {
		try {
			operateLimitFlag = false;
			// Code 200 chains into the user-info request and leaves the dialog showing. Every
			// other outcome, including a null result, sends 102 to close it, and 603 is the only
			// failure that shows the user a message.
			if (completeResult != null && !"".equals(completeResult)) {
				if ("200".equals(completeResult.get("code"))) {
					loadData(REQUEST_USER_MESSAGE_HANDLE);
				} else if ("603".equals(completeResult.get("code"))) {
					handler.sendEmptyMessage(102);
					Tools.showInfo(context, "用户名已存在");
				} else {
					handler.sendEmptyMessage(102);
					LogUtil.i(TAG, "完善信息失败");
				}
			} else {
				handler.sendEmptyMessage(102);
				LogUtil.i(TAG, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void userinforHandle() {
		try {
			operateLimitFlag = false;
			// Dismisses the dialog first, because this is the last step of the chain whatever the
			// outcome.
			handler.sendEmptyMessage(102);
			if (userinfor != null && !"".equals(userinfor)) {
				if ("200".equals(userinfor.get("code"))) {
					// Expects a 200 reply to carry a data map. If the data entry is absent,
					// calling get on null throws, and the catch below handles it after the dialog
					// has already been dismissed.
					Map<String, Object> datamessageration = (Map<String, Object>) userinfor.get("data");
					Map<String, Object> memberinfo = (Map<String, Object>) datamessageration.get("memberinfo");
					// When memberinfo is absent, nothing is shown and the page stays open with the
					// guard released.
					if (memberinfo != null) {
						// The uid goes through StringUtils.toInt and is then turned back into a
						// String before being stored in biz.
						String userid = StringUtils.toInt(memberinfo.get("uid")) + "";
						if (StringUtils.isNotEmpty(userid)) {
							biz.setUserid(userid);
						}
						biz.setUcode(StringUtils.toString(memberinfo.get("ucode")));
						biz.setIsComplete(true);
						Tools.showInfo(context, "提交成功");
						Intent intent = new Intent();
						// Announces completion with a broadcast on this fixed action before
						// closing the page. Receivers must register the identical action string.
						intent.setAction("cn.melnotec.traindd.complete.message.tidoonengonew1");
						sendBroadcast(intent);
						finish();
						// The slide animations apply to the transition started by finish().
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				} else if ("608".equals(userinfor.get("code"))) {
					Tools.showInfo(context, "提交失败");
				} else {
					LogUtil.i(TAG, "获取个人信息失败");
				}
			} else {
				LogUtil.i(TAG, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued messages so no late response or dialog message is handled after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
