/*
 * Shows the user's scholarship balance and withdrawal history. setData fires two independent
 * asynchronous GET requests. MyHttpRequestCallBack posts each response to the shared handler,
 * tagged with the request code as msg.what. The handler stores the map in a field and calls the
 * matching parser. myMessageResultHandle fills the amount fields and the total label.
 * spendResultHandle fills spendEntiys and redraws ll_spend. Tapping tv_timoney opens
 * TakeMoneyActivity only after the balance response has set mtaskamount.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.SpendEntiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 : 我的奖学金 <br>
 */
public class MySchooler extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.ll_spend)
	private LinearLayout ll_spend;

	@ViewInject(R.id.tv_timoney)
	private TextView tv_timoney;

	@ViewInject(R.id.tv_my_price)
	private TextView tv_my_price;

	@ViewInject(R.id.tv_first_babyprice)
	private TextView tv_first_babyprice;

	@ViewInject(R.id.ll_rewardlist)
	private LinearLayout ll_rewardlist;

	@ViewInject(R.id.tv_total)
	private TextView tv_total;

	/**
	 * Withdrawal entries built from the cash-record response. showSpendItem reads every entry in
	 * this list, not just the latest response.
	 */
	private List<SpendEntiy> spendEntiys;
	private Map<String, Object> spendResult;
	/**
	 * Raw amount string from the balance response; it stays null until that response parses
	 * successfully, which the tv_timoney click checks.
	 */
	private String mtaskamount;
	private String mtaskamount01;
	/**
	 * 总金额
	 */
	private int totalAmount;
	private Map<String, Object> myMessageResult;

	protected static final String TAG = "MySchoolMoneyDetailActivity";

	/**
	 * 获取消费金额
	 */
	private static final int REQUEST_SPEND_RESULT_HANDLE = 5;

	/**
	 * 获取我的金额
	 */
	private static final int REQUEST_MY_RESULT_HANDLE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.actvity_my_scholarship);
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
			tvTitle.setText("我的奖学金");
			// Created before the requests go out so spendResultHandle always has a list to append
			// to.
			spendEntiys = new ArrayList<SpendEntiy>();

			// Both calls return at once, so the two responses can arrive in either order; each is
			// parsed on its own.
			loadData(REQUEST_MY_RESULT_HANDLE);

			loadData(REQUEST_SPEND_RESULT_HANDLE);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Passes the same code to MyHttpRequestCallBack so the response returns to the handler with
	 * msg.what equal to it; any other code sends nothing.
	 */
	private void loadData(int what) {
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry for this HttpUtils instance to 5000 ms.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		String url = null;
		RequestParams params = RequestUtils.getRequestParams();
		switch (what) {
		case REQUEST_SPEND_RESULT_HANDLE: // 消费奖学金
			url = "https://api.traindd.example/common/findMakecashRecord.do";
			params.addQueryStringParameter("ucode", biz.getUcode());
			// User type "3" sends opttype "1"; any other type, including null, sends "0".
			if ("3".equals(biz.getUserType())) {
				params.addQueryStringParameter("opttype", "1");
			} else {
				params.addQueryStringParameter("opttype", "0");
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new MyHttpRequestCallBack(handler, REQUEST_SPEND_RESULT_HANDLE));

			break;

		case REQUEST_MY_RESULT_HANDLE: // 我的奖学金
			url = "https://api.traindd.example/members/findMemberscore.do";
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", "1");
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		default:
			break;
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

			tv_timoney.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores taps before the balance response has been parsed or when it failed.
					if (mtaskamount == null) {
						return;
					}
					Bundle bundle = new Bundle();
					// Passes only the integer part with no rounding, for example "250.75" becomes
					// "250".
					bundle.putString("total", mtaskamount.split("\\.")[0]);
					enterPage(TakeMoneyActivity.class, bundle);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may update views. The casts expect msg.obj to be a parsed map or null.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					myMessageResultHandle();
					break;

				case REQUEST_SPEND_RESULT_HANDLE:
					spendResult = (Map<String, Object>) msg.obj;
					spendResultHandle();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult == null || "".equals(myMessageResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}

			// Success is only the String "1"; an Integer 1 would not equal it.
			if ("1".equals(myMessageResult.get("code"))) {

				Map<String, Object> dataMap = (Map<String, Object>) myMessageResult.get("data");
				// Both amounts come from the first row; an empty Rows list leaves them unchanged
				// and still calls showRewardItem.
				List<Map<String, Object>> rows = (List<Map<String, Object>>) dataMap.get("Rows");
				for (int j = 0; j < rows.size(); j++) {
					Map<String, Object> map = rows.get(0);
					mtaskamount = map.get("mtaskamount").toString();
					mtaskamount01 = map.get("mctaskamount01").toString();

				}
				// 奖学金
				showRewardItem();

			} else {
				Tools.showInfo(context, R.string.load_activity_detail_failed);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 奖学金
	 */
	private void showRewardItem() {

		// No try here, so a null or non-numeric amount throws into the catch of
		// myMessageResultHandle.
		double taskAmount = Double.parseDouble(mtaskamount);
		double taskAmount01 = Double.parseDouble(mtaskamount01);

		// The "0" pattern rounds to a whole number using half-even. For "10.6" and "2.5" this
		// gives 11 and 2, so totalAmount is 13.
		DecimalFormat df = new DecimalFormat("0");
		int mta = Integer.parseInt(df.format(taskAmount));
		int mta01 = Integer.parseInt(df.format(taskAmount01));
		totalAmount = mta + mta01;

		// Shows the truncated mtaskamount, not totalAmount; "10.6" displays as "10".
		tv_total.setText(mtaskamount.split("\\.")[0]);
	}

	/**
	 * 提现记录处理
	 */
	@SuppressWarnings("unchecked")
	protected void spendResultHandle() {
		try {
			if (spendResult == null || "".equals(spendResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}

			if ("1".equals(spendResult.get("code"))) {
				Map<String, Object> dataMap = (Map<String, Object>) spendResult.get("data");
				List<Map<String, Object>> rows = (List<Map<String, Object>>) dataMap.get("Rows");
				// Reads each mlst entry's "properties" map into a SpendEntiy; createtime is stored
				// as the take time.
				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> mlMap = rows.get(0);
					List<Map<String, Object>> mlst = (List<Map<String, Object>>) mlMap.get("mlst");
					for (int j = 0; j < mlst.size(); j++) {
						Map<String, Object> mlstMap = mlst.get(j);
						Map<String, Object> propertiesMap = (Map<String, Object>) mlstMap.get("properties");

						SpendEntiy spendEntiy = new SpendEntiy();

						spendEntiy.setAmount(StringUtils.toString(propertiesMap.get("amount")));
						spendEntiy.setGuestid(StringUtils.toString(propertiesMap.get("guestid")));
						spendEntiy.setMobile(StringUtils.toString(propertiesMap.get("mobile")));
						spendEntiy.setStatus(StringUtils.toString(propertiesMap.get("status")));
						spendEntiy.setTaketime(StringUtils.toString(propertiesMap.get("createtime")));
						spendEntiys.add(spendEntiy);
					}
					// Sums amounts with status "0" or "1" across the whole list and logs the
					// result. For example, 50 at status "0", 20 at "1" and 30 at "2" give 70. A
					// non-numeric amount throws and skips showSpendItem.
					double sum = 0;
					for (int k = 0; k < spendEntiys.size(); k++) {
						if ("0".equals(spendEntiys.get(k).getStatus()) || "1".equals(spendEntiys.get(k).getStatus())) {
							double aDouble = Double.parseDouble(spendEntiys.get(k).getAmount());
							sum += aDouble;
							LogUtil.i(TAG, "提现余额" + sum);
						}
					}
					showSpendItem();

				}

			} else {
				Tools.showInfo(context, R.string.load_activity_detail_failed);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 提现记录
	 */
	private void showSpendItem() {
		// A null or empty list leaves whatever rows are already shown.
		if (spendEntiys != null && spendEntiys.size() > 0) {

			// Clears the layout before re-adding, so each SpendEntiy appears as one inflated row
			// per redraw.
			ll_spend.removeAllViews();
			for (int i = 0; i < spendEntiys.size(); i++) {

				SpendEntiy spendEntiy = spendEntiys.get(i);

				View viewitem = View.inflate(this, R.layout.my_schoolreward_detail_item, null);
				TextView tv_rewardtime = (TextView) viewitem.findViewById(R.id.tv_rewardtime);
				TextView tv_content = (TextView) viewitem.findViewById(R.id.tv_content);
				TextView tv_reward_price = (TextView) viewitem.findViewById(R.id.tv_reward_price);
				tv_reward_price.setTextColor(getResources().getColor(R.color.color_314c83));
				ll_spend.addView(viewitem);
				// 申请提现了
				tv_content.setText("申请提现了收益");
				// Formats the stored createtime value through StringUtils.serviceTimeToYearDay.
				tv_rewardtime.setText(StringUtils.serviceTimeToYearDay(spendEntiy.getTaketime()));
				tv_reward_price.setText(spendEntiy.getAmount());
			}
		}
	}
}
