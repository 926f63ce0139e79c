/*
 * The pay button leads to one of three paths: login, payment with an order number already known,
 * or placing a new order and waiting for the result. loadData shows the loading dialog by sending
 * message 101, then posts through MyHttpRequestCallBack, which returns the response to the handler
 * under REQUEST_ADD_ORDER. orderResultHandle hides the dialog with message 102, re-enables the
 * button, writes the returned number into the shared order field and calls toPay. Because order
 * keeps that number after a success, a later tap goes straight to payment and does not place a
 * second order.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

/**
 * 学币充值确认：显示要买的学币（"name"）和价格（"amount"），确认后下充值单（order/addOrder.do，type 3），
 * 拿到订单号后进入支付页（Payment）。打开者（学币充值页）传 objid（档位）、order、name、amount、ucode（充值账号）；
 * 已带订单号（"order" 非空）时不再下单，直接去支付。
 */
public class credit_payment extends BaseBackActivity {

	private static final String TAG = "credit_payment";
	/** 下单地址（学币充值页找人代付时用的同一个接口） */
	private static final String ADD_ORDER_URL = RequestConstant.baseUrl + "order/addOrder.do";
	/**
	 * Message what for the order response. The handler also uses 101 and 102 to show and hide the
	 * dialog, so this value must not collide with either.
	 */
	private static final int REQUEST_ADD_ORDER = 1;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_credit_name) private TextView tv_credit_name;
	@ViewInject(R.id.tv_credit_amount) private TextView tv_credit_amount;
	@ViewInject(R.id.btn_credit_pay) private Button btn_credit_pay;

	/**
	 * These fields start as empty strings and are filled from initValues in setData. Later they
	 * are sent as the order's body fields and used to build the Order for payment.
	 */
	private String objid = "";
	/**
	 * Besides the value from the opener, this is overwritten with the order number from a
	 * successful response, and toPay reads it from here.
	 */
	private String order = "";
	private String name = "";
	private String amount = "";
	private String ucode = "";

	private DialogLoad progressDialog;
	/**
	 * The last response, stored by the handler just before orderResultHandle reads it. Null means
	 * the callback delivered no result.
	 */
	private Map<String, Object> orderResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_credit_payment);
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
				objid = StringUtils.toString(bundle.getString("objid"));
				order = StringUtils.toString(bundle.getString("order"));
				name = StringUtils.toString(bundle.getString("name"));
				amount = StringUtils.toString(bundle.getString("amount"));
				ucode = StringUtils.toString(bundle.getString("ucode"));
			}
			progressDialog = new DialogLoad(context);
			tv_credit_name.setText(name);
			tv_credit_amount.setText("¥" + amount);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_credit_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked against the signed-in account, not ucode, because ucode can
				// belong to the account being topped up.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else if (StringUtils.isNotEmpty(order)) {
					toPay();
				} else if (!isSoFastClick()) {
					// 收到下单结果前不可再点，避免重复下单
					btn_credit_pay.setEnabled(false);
					loadData();
				}
			}
		});
	}

	private void loadData() {
		// The dialog is shown through the handler, so it appears in the same message order as the
		// later hide message.
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("objid", objid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("type", "3");
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("fromapp", "1");
		// 给别人充值时带上付款人（与学币充值页下单相同）
		if (!ucode.equals(biz.getUcode())) {
			params.addBodyParameter("pay_user", ucode);
		}
		LogUtil.i(TAG, Tools.getRequstUrl(params, ADD_ORDER_URL));
		http.send(HttpRequest.HttpMethod.POST, ADD_ORDER_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_ADD_ORDER));
	}

	/** 带着订单号、学币名称和价格进入支付页 */
	private void toPay() {
		Order payOrder = new Order();
		payOrder.setOrderid(order);
		payOrder.setShop_name(name);
		payOrder.setPrice(amount);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", payOrder);
		enterPage(Payment.class, bundle);
	}

	/**
	 * The handler is created with the activity on the main thread, so orderResultHandle can touch
	 * views. Returning false leaves the message open to default handling.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_ADD_ORDER:
						orderResult = (Map<String, Object>) msg.obj;
						if (orderResult != null) {
							LogUtil.i(TAG, orderResult.toString());
						}
						orderResultHandle();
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

	/** 下单结果：code 为 "1" 时取第一行的 code 作为订单号（与学币充值页读法相同），再去支付 */
	@SuppressWarnings("unchecked")
	private void orderResultHandle() {
		// The dialog and the button are reset before any check, so they recover on every outcome,
		// including a null response.
		handler.sendEmptyMessage(102);
		btn_credit_pay.setEnabled(true);
		if (orderResult == null) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		List<Map<String, Object>> rows = null;
		// Example: {code:"1", data:{Rows:[{code:"A1"}]}} sets order to "A1". A code other than the
		// string "1", a data value that is not a map, or an empty Rows list all end in the failure
		// toast.
		if ("1".equals(orderResult.get("code")) && orderResult.get("data") instanceof Map) {
			rows = (List<Map<String, Object>>) ((Map<String, Object>) orderResult.get("data")).get("Rows");
		}
		if (rows != null && rows.size() > 0) {
			order = StringUtils.toString(rows.get(0).get("code"));
			toPay();
		} else {
			Tools.showInfo(context, "获取订单号失败");
		}
	}
}
