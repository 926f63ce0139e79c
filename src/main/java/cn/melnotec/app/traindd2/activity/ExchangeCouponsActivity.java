/*
 * Redeems a coupon code for the current user. The exchange button trims and checks the code, shows
 * the loading dialog and sends a GET with ucode and exchangecode. The handler dismisses the
 * dialog, then either returns result code 4097 and finishes on a "1" code, or shows a failure
 * message and leaves the screen open so the code can be corrected.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 兑换优惠券：“我的钱包”的“兑换”按钮打开，输入兑换码兑换。
 * 兑换成功以结果码 4097 返回，钱包据此刷新优惠券和福利两页。
 * RequestConstant 里没有兑换的接口，按优惠券接口的写法（coupons 模块，".do"，成功 code "1"）用 coupons/exchangeCoupons.do。
 */
public class ExchangeCouponsActivity extends BaseBackActivity {
	private static final String TAG = "ExchangeCouponsActivity";
	/**
	 * Shared by the request callback and the handler's what check.
	 */
	private static final int REQUEST_EXCHANGE_HANDLE = 1;
	private static final String EXCHANGE_COUPONS_URL = RequestConstant.baseUrl + "coupons/exchangeCoupons.do";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.et_exchange_code)
	private EditText et_exchange_code;
	@ViewInject(R.id.btn_exchange)
	private Button btn_exchange;

	/**
	 * Created in setData, before the button listener can show it.
	 */
	private DialogLoad progressDialog;

	/**
	 * Built while the activity is constructed, so its messages run on the main thread and may
	 * touch views directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_EXCHANGE_HANDLE) {
					// Dismissed first, so every reply, including a null one from a failed request,
					// clears the dialog.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result == null) {
						Tools.showInfo(context, R.string.network_not_work);
						return;
					}
					LogUtil.i(TAG, "兑换：" + result.toString());
					if ("1".equals(result.get("code"))) {
						Tools.showInfo(context, "兑换成功");
						// No data Intent is attached; the caller relies on the result code alone
						// to refresh.
						setResult(4097);
						finish();
					} else {
						Tools.showInfo(context, "兑换失败，请检查兑换码");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_exchange_coupons);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("兑换");
		progressDialog = new DialogLoad(context);
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = et_exchange_code.getText().toString().trim();
				// An empty or whitespace-only code never reaches the server.
				if (StringUtils.isEmpty(code)) {
					Tools.showInfo(context, "请输入兑换码");
					return;
				}
				hiddenKeyBoard();
				progressDialog.show();
				HttpUtils http = new HttpUtils();
				RequestParams params = RequestUtils.getRequestParams();
				// Both values go in the query string because the request is a GET.
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("exchangecode", code);
				http.send(HttpRequest.HttpMethod.GET, EXCHANGE_COUPONS_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_EXCHANGE_HANDLE));
			}
		});
	}
}
