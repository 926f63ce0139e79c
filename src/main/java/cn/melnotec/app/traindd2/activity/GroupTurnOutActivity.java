/*
 * Lets a club transfer points out. setData reads the available amount, today's transferred amount,
 * the club id and the level from the "initValues" bundle, and getTurnOutMoney turns them into the
 * daily immediate room and the delayed limit. The text watcher keeps input to two decimals without
 * extra leading zeros. The confirm button checks the entered amount against those limits before
 * turnOut posts the request. The reply returns through the handler as message 1, while messages
 * 101 and 102 show and hide the shared loading dialog; takeOutFlag, set by the two check boxes and
 * their labels, picks immediate ("1") or delayed ("2").
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * <团积分转出>
 * 
 */
public class GroupTurnOutActivity extends BaseBackActivity {

	private static final String TAG = "GroupTurnOutActivity";

	@ViewInject(R.id.et_turnout_scholarship)
	private EditText et_turnout_scholarship;// 编辑框

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.btn_turnout_sure)
	private Button btn_turnout_sure;

	@ViewInject(R.id.tv_turnout_all)
	private TextView tv_turnout_all;
	
	@ViewInject(R.id.tv_explain)
	private TextView tv_explain;

	@ViewInject(R.id.cb_turn_out_now)
	private CheckBox cb_turn_out_now;// 复选框

	@ViewInject(R.id.cb_turn_out_wait)
	private CheckBox cb_turn_out_wait;// 复选框

	@ViewInject(R.id.tv_turn_out_now)
	private TextView tv_turn_out_now;

	@ViewInject(R.id.tv_turn_out_wait)
	private TextView tv_turn_out_wait;

	/**
	 * Sent as isimmediately: "1" for immediate, "2" for delayed; setData starts it at "1" to match
	 * the box it checks.
	 */
	private String takeOutFlag;

	private double clubLevel;// 团级别

	private String clubsid;// 团组织id

	private double canTurnOut;// 查询可转出金额

	private double todayMoney;// 查询今日转出金额

	/**
	 * canTurnOut minus todayMoney; the confirm button checks it only when the delayed option is
	 * chosen.
	 */
	private double maxMoney; // 实际可转出金额

	/**
	 * Daily cap for the club level minus todayMoney; it can be zero or negative, and then every
	 * immediate amount fails the limit check.
	 */
	private double nowCanTurnOut;// 计算今日可以最多转多少

	private double editMoney;// 输入框的钱

	private Map<String, Object> applyResult;

	/**
	 * The what code given to MyHttpRequestCallBack in turnOut, so the server reply arrives in the
	 * handler under this case.
	 */
	private static final int REAULT_SUBMIT_COMMMIT_APPLY_HANDLE = 1;

	private DialogLoad progressDialog;

	/**
	 * Runs on the main thread: case 1 handles the reply to turnOut, 101 shows progressDialog and
	 * 102 hides it; the isShowing checks make repeated show or hide messages harmless.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REAULT_SUBMIT_COMMMIT_APPLY_HANDLE:
					// The callback delivers the parsed reply as a map; a null reply ends handling
					// here.
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult == null || "".equals(applyResult)) {
						return;
					}

					LogUtil.i(TAG, "提交网络数据请求" + applyResult.toString());
					// Code "200" means the request was accepted; the toast is shown and the
					// activity finishes.
					if ("200".equals(applyResult.get("code"))) {

						Tools.showInfo(context, "申请成功");
						new Thread(new Runnable() {
							@Override
							public void run() {

								try {
									handler.sendEmptyMessage(102);
									Thread.sleep(2000);
									finish();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						});
						finish();

					} else if ("905".equals(applyResult.get("code"))) {
						handler.sendEmptyMessage(102);
						Tools.showInfo(context, "无贡献值成员");
					} else {
						handler.sendEmptyMessage(102);
						Tools.showInfo(context, "提现失败");
					}

					break;
				case 101:
					// progressDialog is created in setData, so these cases depend on setData
					// having got that far.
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
		};
	};
	
	/*(non-Javadoc)
	 * @see cn.melnotec.app.base.BaseBackActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_group_turn_out);
			init();
			// setData loads the amounts and computes the limits that the listeners registered by
			// addListeners compare against.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/*(non-Javadoc)
	 * @see cn.melnotec.app.base.BaseBackActivity#setData()
	 */
	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.group_integral_turn_out);// 标题
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("turnmoney")) {

					canTurnOut = bundle.getDouble("turnmoney");

				}
				if (bundle.containsKey("todaymoney")) {
					todayMoney = bundle.getDouble("todaymoney");
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
				if (bundle.containsKey("level")) {
					// level arrives as a string and is parsed; a non-numeric value throws, is
					// caught below, and skips the rest of setData, including dialog creation and
					// the limit computation.
					clubLevel = Double.valueOf(bundle.getString("level"));
				}
			}
			progressDialog = new DialogLoad(context);
			// Must follow the bundle reads: the limits are computed once from canTurnOut,
			// todayMoney and clubLevel and are not recomputed later.
			getTurnOutMoney();
			String data = getResources().getString(R.string.group_can_turn_out);
			// String.valueOf on a double always shows a decimal part, so an available amount of 12
			// appears as "12.0" in the hint.
			et_turnout_scholarship.setHint(String.format(data,
					String.valueOf(canTurnOut)));// 可转出金额
			et_turnout_scholarship.addTextChangedListener(new EditChangedListener(
					GroupTurnOutActivity.this.context, et_turnout_scholarship, 9));
			cb_turn_out_now.setChecked(true);
			cb_turn_out_wait.setChecked(false);
			takeOutFlag = "1";
			tv_turn_out_now
					.setText(Html
							.fromHtml("<font color='#666666'>预计</font><font color='red'>1天内</font><font color='#666666'>到账，每日限额10元（团级别大于6，每日限额提高至20元，团级别大于8，每日限额可提高至50元）</font>"));
			tv_turn_out_wait
					.setText(Html
							.fromHtml("<font color='#666666'>预计</font><font color='red'>7天内</font><font color='#666666'>到账，无限额（团级别大于4，可享受3天内到账服务）</font>"));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/*(non-Javadoc)
	 * @see cn.melnotec.app.base.BaseBackActivity#addListeners()
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 监听文本框中输入的内容
			et_turnout_scholarship.addTextChangedListener(new TextWatcher() {
				@Override
				// 在数据变化之前被执行
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				// 在数据变化的时候被执行
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// With more than two digits after the point, the text is cut to two decimals,
					// e.g. "3.456" becomes "3.45"; setText re-enters this watcher with the shorter
					// text, and the caret moves to the end.
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							et_turnout_scholarship.setText(s);
							et_turnout_scholarship.setSelection(s.length());
						}
					}
					// substring(0) is the whole trimmed text, so this fires only when the text is
					// exactly ".", which becomes "0." with the caret after the point.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_turnout_scholarship.setText(s);
						et_turnout_scholarship.setSelection(2);
					}
					// A leading zero not followed by a point is cut back to just "0", e.g. "05"
					// becomes "0", so amounts cannot start with extra zeros.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_turnout_scholarship.setText(s.subSequence(0,
									1));
							et_turnout_scholarship.setSelection(1);
							return;
						}
					}
				}

				// 在数据变化完成之后被执行
				public void afterTextChanged(Editable edt) {
					// The confirm button is enabled and drawn active only while the box holds
					// text; clearing it disables the button again.
					if (StringUtils.isNotEmpty(et_turnout_scholarship.getText()
							.toString())) {
						btn_turnout_sure
								.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity);
						btn_turnout_sure.setEnabled(true);
					} else {
						btn_turnout_sure.setEnabled(false);
						btn_turnout_sure
								.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity1);
					}
				}
			});
			// 总额
			tv_turnout_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fills in the full available amount; the confirm checks still apply to it.
					et_turnout_scholarship.setText(String.valueOf(canTurnOut));
				}
			});
			// 积分转出说明
			tv_explain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(GroupFundsExplainActivity.class);
				}
			});
			// 复选框
			cb_turn_out_now.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takeOutFlag = "1";
					cb_turn_out_now.setChecked(true);
					cb_turn_out_wait.setChecked(false);
				}
			});
			// 复选框
			cb_turn_out_wait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takeOutFlag = "2";
					cb_turn_out_wait.setChecked(true);
					cb_turn_out_now.setChecked(false);
				}
			});
			// 点击确认按钮
			btn_turnout_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parsed before the other checks; the watcher turns a lone "." into "0.",
					// which parses to 0.
					editMoney = Double.valueOf(et_turnout_scholarship.getText()
							.toString());
					if (!isSoFastClick()) {
						// 查询转出按钮的逻辑
						// 判断代码---- 如果当日转出总和金额大于可转出限额则不让转出
						// 如果转出则判断选择了哪一个。提示用户即时、还是延时
						if (editMoney <= canTurnOut) {
							if (!et_turnout_scholarship.getText().toString()
									.equals("0")
									&& !et_turnout_scholarship.getText()
											.toString().equals("0.")
									&& !et_turnout_scholarship.getText()
											.toString().equals("0.0")
									&& !et_turnout_scholarship.getText()
											.toString().equals("0.00")
									&& !et_turnout_scholarship.getText()
											.toString().equals(".00")) {
								if (cb_turn_out_now.isChecked()) {// 及时转出
									if (editMoney <= nowCanTurnOut) {
										if (editMoney >= 1) {
											turnOut(et_turnout_scholarship.getText().toString());
										} else {
											Tools.showInfo(context, "您最低只能转出1元");
										}
									} else {
										Tools.showInfo(context, "今日转出额度超出上限");
									}
								} else {
									// Delayed transfers are bound only by maxMoney and have no 1
									// minimum.
									if (editMoney <= maxMoney) {
										turnOut(et_turnout_scholarship.getText().toString());
									} else {
										Tools.showInfo(context, "今日转出额度超出上限");
									}
								}
							} else {
								Tools.showInfo(context, "转出金额不得为零");
							}
						} else {
							Tools.showInfo(context, "超出当前可转出金额");
						}
					}
				}
			});
			// 即时
			tv_turn_out_now.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takeOutFlag = "1";
					cb_turn_out_now.setChecked(true);
					cb_turn_out_wait.setChecked(false);
				}
			});
			// 至7天内到账
			tv_turn_out_wait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takeOutFlag = "2";
					cb_turn_out_now.setChecked(false);
					cb_turn_out_wait.setChecked(true);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void turnOut(String s) {
		// Shows the loading dialog through the handler before sending; the reply branches hide it
		// with message 102.
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		// Sets a response cache expiry of 1000 ms on this HttpUtils instance.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("clubsid", clubsid);
		params.addBodyParameter("fromapp", "3");
		// ucode goes in the query string while the other fields go in the POST body.
		params.addQueryStringParameter("ucode", biz.getUcode());
		// The amount is sent as the raw text from the box, not the parsed double, so the decimals
		// kept by the watcher pass through unchanged.
		params.addBodyParameter("amount", s);
		params.addBodyParameter("isimmediately", takeOutFlag);
		http.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_GROUP_INTEGRAL_TURN_OUT, params,
				new MyHttpRequestCallBack(handler,
						REAULT_SUBMIT_COMMMIT_APPLY_HANDLE));
		LogUtil.i(
				TAG,
				Tools.getRequstUrl(params,
						RequestConstant.REQUEST_GROUP_INTEGRAL_TURN_OUT));
	}

	/**
	 * 计算申请转出
	 */
	private void getTurnOutMoney() {
		// Sets the daily limit for immediate transfers from the club level: above 8 allows 50,
		// above 6 up to 8 allows 20, 6 or below allows 10. What was already moved today is
		// subtracted, so level 7 with todayMoney 15 leaves nowCanTurnOut 5. maxMoney, the limit
		// for delayed transfers, is assigned whether or not any daily room is left.
		if (clubLevel > 8) {
			// Goes negative when today's total already exceeds the cap, e.g. level 9 with
			// todayMoney 60 gives -10, which blocks every immediate amount.
			nowCanTurnOut = 50.0 - todayMoney;
			if (nowCanTurnOut > 0) {
				maxMoney = canTurnOut - todayMoney;
			}
		} else if (clubLevel > 6 && clubLevel <= 8) {
			nowCanTurnOut = 20.0 - todayMoney;
			if (nowCanTurnOut > 0) {
				maxMoney = canTurnOut - todayMoney;
			}
		} else if (clubLevel <= 6) {
			nowCanTurnOut = 10.0 - todayMoney;
			if (nowCanTurnOut > 0) {
				maxMoney = canTurnOut - todayMoney;
			}
		}
		maxMoney = canTurnOut - todayMoney;
	}

}
