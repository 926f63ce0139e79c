/*
 * Claims a red packet (coupon) when the user taps the separate button. An HTTP GET is sent with
 * the user's ucode, the couponid and, if present, guanka_id. A Handler receives the reply as
 * message 1 and also shows or hides the loading dialog on messages 101 and 102. On a "200" reply
 * the activity sets result 4097, opens GetRedBagOkDetailActivity with the amount and isReceive
 * values, and closes itself. operateLimitFlag blocks repeat taps while a request is in flight.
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
 * 红包详情（领取）
 * 
 */
public class GetRedBagDetailActivity extends BaseBackActivity {
	private static final String TAG = "GetRedBagDetailActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.btn_separate)
	private Button btn_separate;

	private String couponid;
	private String guanka_id;

	private DialogLoad progressDialog;

	private Map<String, Object> applyResult;

	private static final int REAULT_GET_REN_BAG_HANDLE = 1;

	/**
	 * Message codes: 1 carries the server reply as a Map in msg.obj; 101 shows the loading dialog;
	 * 102 dismisses it. progressDialog is created in setData, so 101 and 102 must not arrive
	 * before setData has run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case REAULT_GET_REN_BAG_HANDLE:
					applyResult = (Map<String, Object>) msg.obj;
					if (null != applyResult) {
						LogUtil.i(TAG, "领取红包数据请求：" + applyResult.toString());
					}
					GetRedBagDetailActivity.this.setApplyResultHandle();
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
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

		;
	};

	// 防连击
	private boolean operateLimitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_detail_get_red_bag);

			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void setData() {

		try {
			tv_title.setText("红包详情");

			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("couponid")) {
					couponid = initValues.getString("couponid");
					LogUtil.i(TAG, "couponid-------------------" + couponid);
				}
				if (initValues.containsKey("guanka_id")) {
					guanka_id = initValues.getString("guanka_id");
					LogUtil.i(TAG, "guanka_id-------------------" + guanka_id);
				}
			}

			progressDialog = new DialogLoad(context);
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

			btn_separate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						// Without a ucode, no request is sent. The flag is reset at once so the
						// user can tap again after logging in.
						if (StringUtils.isEmpty(biz.getUcode())) {
							// 未登录则去登录
							toLogin();
							operateLimitFlag = false;
						} else {
							loadData();

						}
					}
				}
			});

		} catch (Exception e) {

			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 领取
	 */
	private void loadData() {

		// The dialog is shown before sending. setApplyResultHandle hides it again with message 102
		// once message 1 arrives.
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		// HTTP cache expiry of 1000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		// couponid is sent even if the launch bundle lacked it. guanka_id is added only when it is
		// non-empty.
		params.addQueryStringParameter("redpaper_id", couponid);
		if (StringUtils.isNotEmpty(guanka_id)) {
			params.addQueryStringParameter("guanka_id", guanka_id);
		}
		http.send(HttpRequest.HttpMethod.GET,
				RequestConstant.RESULT_GET_RED_BAG_URL, params,
				new MyHttpRequestCallBack(handler,
						REAULT_GET_REN_BAG_HANDLE));

	}

	private void setApplyResultHandle() {
		try {
			// The tap guard is cleared before any result check, so both failure paths leave the
			// button usable again.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (null != applyResult && !"".equals(applyResult)) {

				// The code must be the String "200". An Integer 200 does not equal it and falls to
				// the failure toast.
				if ("200".equals(applyResult.get("code"))) {

					Map<String, Object> resultData = (Map<String, Object>) applyResult
							.get("data");
					
					String amount = "" + StringUtils.toDouble(resultData.get("amount"));
					int isReceive = StringUtils.toInt(resultData
							.get("isReceive"));

					LogUtil.i(TAG, "amount------------------------" + amount);
					// The starting activity receives result code 4097 only on the success path.
					setResult(4097);

					Bundle bundle = new Bundle();
					// These keys match the ones GetRedBagOkDetailActivity reads from its
					// "initValues" bundle.
					bundle.putString("amount", amount);
					bundle.putInt("isReceive", isReceive);

					enterPage(GetRedBagOkDetailActivity.class, bundle);
					finish();
				} else {
					// After a non-200 reply the screen still closes once the toast is shown.
					Tools.showInfo(context, "操作失败，请稍后申请");

				}

				// 页面回退
				finish();
			} else {
				// A null reply keeps the screen open, so the user can retry.
				Tools.showInfo(context, "网络不给力哦！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops queued dialog and result messages so they are not handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
