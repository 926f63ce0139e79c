/*
 * Shows the user's income screen by running two GET requests at creation: one for paged income
 * records of the guest named in the "initValues" bundle, and one for withdrawal records of the
 * current user. Each request's callback gets the handler and the flag that the handler's switch
 * expects as msg.what. The handler keeps the response map in a field and calls the matching result
 * method on the thread that built the activity. The income method fills the adapter's list and the
 * two total labels; the withdrawal method builds one row view per record inside ll_spend.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.entiy.SpendEntiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyIncomeMoneyListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收入
 */
public class MyIncomeMoneyActivity extends BaseBackActivity {
	protected static final String TAG = "MyIncomeMoneyActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_ymoney)
	private TextView tv_ymoney;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_timoney)
	private TextView tv_timoney;
	@ViewInject(R.id.lv_coupon)
	private NoScrollListView couponListView;

	@ViewInject(R.id.scrollview_coupon)
	private PullToRefreshScrollView pullList;
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	@ViewInject(R.id.ll_spend)
	private LinearLayout ll_spend;

	/**
	 * Income rows shown by moneyAdapter; the same list object is handed to the adapter and
	 * refilled in place, and it is cleared only when pageNo is 1.
	 */
	private List<Question> questions;
	/**
	 * Withdrawal records; spendResultHandle only appends here, and showSpendItem redraws every
	 * entry collected so far.
	 */
	private List<SpendEntiy> spendEntiys;
	/**
	 * Sent as the pageNo query parameter; this class only ever sets it to 1, so each income
	 * response replaces the list rather than extending it.
	 */
	protected int pageNo;
	
	/**
	 * Both codes serve as request flags for loadData and as msg.what values in the handler; code
	 * 104 is used separately to end the pull-to-refresh state.
	 */
	private static final int REQUEST_SPEND_RESULT_HANDLE = 5;
	private static final int REQUEST_MY_RESULT_HANDLE = 11;

	private ListViewEmptyUtils listViewEmptyUtils;
	private MyIncomeMoneyListViewAdapter moneyAdapter;

	private ScrollView scrollView;
	private java.util.Map<String, Object> spendResult;
	private java.util.Map<String, Object> myMessageResult;

	private String userid;
	/**
	 * Taken from the first income row's tallamount; shown in tv_ymoney and passed to
	 * TakeMoneyActivity as "total", and it stays null until an income response with at least one
	 * row arrives.
	 */
	private String spendsum;
	/**
	 * Taken from the first income row's iamount and shown in tv_total.
	 */
	private String sums;

	/**
	 * Built without an explicit Looper, so it binds to the creating thread and the result methods
	 * can update views; any exception in a branch goes to ExceptionUtil.handle instead of crashing
	 * the loop.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SPEND_RESULT_HANDLE:
					spendResult = (Map<String, Object>) msg.obj;
					if (spendResult != null) {
						LogUtil.i(TAG, "spendResult" + spendResult.toString());
					}
					spendResultHandle();
					break;
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				// Both result methods post 104 first, so the refresh indicator stops whether the
				// response succeeded or not.
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_income);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 赋值
	protected void setData() {
		try {
			tvTitle.setText("我的收益");

			scrollView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, couponListView);

			// Without the bundle, userid stays null and the income request sends a null guestid.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				userid = bundle.getString("userid");
			}

			questions = new ArrayList<Question>();
			spendEntiys = new ArrayList<SpendEntiy>();
			moneyAdapter = new MyIncomeMoneyListViewAdapter(context, questions);
			couponListView.setAdapter(moneyAdapter);

			// Puts the pull-to-refresh view into its refreshing state; it leaves that state only
			// when message 104 is handled.
			pullList.setRefreshing(false);

			pageNo = 1;

			// The two requests run concurrently and may finish in either order; only the income
			// response hides flLoading.
			loadData(REQUEST_MY_RESULT_HANDLE);
			loadData(REQUEST_SPEND_RESULT_HANDLE);

			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Each call makes a new HttpUtils whose GET cache lives 5 * 1000 = 5000 ms; a flag other than
	 * the two request codes sends nothing.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SPEND_RESULT_HANDLE:
			params.addQueryStringParameter("ucode", biz.getUcode());
			// User type "3" asks for opttype 1; any other value, including null, asks for opttype
			// 0.
			if ("3".equals(biz.getUserType())) {
				params.addQueryStringParameter("opttype", "1");
			} else {
				params.addQueryStringParameter("opttype", "0");
			}

			http.send(HttpRequest.HttpMethod.GET,
					"https://api.service.example/common/findMakecashRecord.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_SPEND_RESULT_HANDLE));
			break;
		case REQUEST_MY_RESULT_HANDLE:
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// Page size is fixed at 20 rows.
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("guestid", userid);

			http.send(HttpRequest.HttpMethod.GET,
					"https://api.service.example/clubs/findClubsguestIncome.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_MY_RESULT_HANDLE));
			break;

		default:
			break;
		}

	}

	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
				}
			});

			// Hands spendsum (null if the income response has not arrived) and frompage "1" to the
			// withdrawal screen, then finishes, so returning does not come back here.
			tv_timoney
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("total", spendsum);
							bundle.putString("frompage","1");
							enterPage(TakeMoneyActivity.class, bundle);
							finish();
						}
					});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Expects code "1", then data.Rows as a list whose items each hold an "mlst" list of maps with
	 * a "properties" map; a missing key or wrong type throws and is caught here, leaving the
	 * records already parsed in place. For example, Rows holding 2 items with 3 and 1 mlst entries
	 * adds 4 SpendEntiy objects.
	 */
	protected void spendResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (spendResult != null && !"".equals(spendResult)) {
				if ("1".equals(spendResult.get("code"))) {
					Map<String, Object> dataMap = (Map<String, Object>) spendResult
							.get("data");
					List<?> labment_outside = (List<?>) dataMap.get("Rows");
					for (int i = 0; i < labment_outside.size(); i++) {
						Map<String, Object> maps = (Map<String, Object>) labment_outside
								.get(i);
						List<?> mlst = (List<?>) maps.get("mlst");

						for (int j = 0; j < mlst.size(); j++) {
							Map<String, Object> spendMap = (Map<String, Object>) ((Map<String, Object>) mlst
									.get(j)).get("properties");
							SpendEntiy spendEntiy = new SpendEntiy();
							spendEntiy
									.setAmount(StringUtils.toString(spendMap
											.get("amount")));
							spendEntiy.setGuestid(StringUtils
									.toString(spendMap.get("guestid")));
							spendEntiy
									.setMobile(StringUtils.toString(spendMap
											.get("mobile")));
							spendEntiy
									.setStatus(StringUtils.toString(spendMap
											.get("status")));
							spendEntiy.setTaketime(StringUtils
									.toString(spendMap.get("createtime")));
							spendEntiys.add(spendEntiy);
						}

						// Called once per outer row, so the view is rebuilt after each row and the
						// last call shows every record; an empty Rows list never calls it.
						showSpendItem();

					}
				} else {
					Tools.showInfo(context, R.string.load_activity_detail_failed);
				}

			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Clears ll_spend and inflates my_schoolreward_detail_item for each stored record; an empty or
	 * null list leaves the current views untouched.
	 */
	private void showSpendItem() {
		if (spendEntiys != null && spendEntiys.size() > 0) {
			ll_spend.removeAllViews();
			for (int i = 0; i < spendEntiys.size(); i++) {
				SpendEntiy spendEntiy = spendEntiys.get(i);
				View viewitem = View.inflate(this,
						R.layout.my_schoolreward_detail_item, null);
				TextView tv_rewardtime = (TextView) viewitem
						.findViewById(R.id.tv_rewardtime);
				TextView tv_content = (TextView) viewitem
						.findViewById(R.id.tv_content);
				TextView tv_reward_price = (TextView) viewitem
						.findViewById(R.id.tv_reward_price);
				tv_reward_price.setTextColor(getResources().getColor(
						R.color.color_314c83));
				ll_spend.addView(viewitem);

				tv_content.setText("申请提现了收益");
				// The record's createtime is shown as a year-and-day string through
				// serviceTimeToYearDay.
				tv_rewardtime.setText(StringUtils
						.serviceTimeToYearDay(spendEntiy.getTaketime()));
				tv_reward_price.setText(spendEntiy.getAmount());
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			// The loading overlay is hidden before the response is checked, so it disappears on
			// failure too.
			flLoading.setVisibility(View.GONE);
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				if ("1".equals(myMessageResult.get("code"))) {
					Map<String, Object> dataMap = (Map<String, Object>) myMessageResult
							.get("data");
					// On the first page, old rows are dropped so the response replaces them.
					if (pageNo == 1 && questions != null && questions.size() > 0) {
						questions.clear();
					}
					List<?> labment_outside = (List<?>) dataMap.get("Rows");
					for (int i = 0; i < labment_outside.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) labment_outside
								.get(i);
						Question question = new Question();
						question.setTitle(StringUtils.toString(map
								.get("descript")));

						question.setId(StringUtils.toString(map.get("id")));
						question.setStartTime(StringUtils.toString(map
								.get("createtime")));
						question.setContent(StringUtils.toString(map
								.get("amount")));
						// Totals come only from the first row; if Rows is empty, spendsum and sums
						// keep their earlier values. For example, tallamount "12.5" makes
						// tv_ymoney show "12.5元".
						if (i == 0) {
							spendsum = StringUtils.toString(map
									.get("tallamount"));
							sums = StringUtils.toString(map.get("iamount"));
						}
						questions.add(question);

					}

					if (StringUtils.isEmpty(spendsum)) {
						tv_ymoney.setText("0元");
					} else {
						tv_ymoney.setText(spendsum + "元");
					}
					if (StringUtils.isEmpty(sums)) {
						tv_total.setText("0元");
					} else {
						tv_total.setText(sums + "元");
					}

					LogUtil.i(TAG, "当前页数据条数：" + questions.size());

					// Notifies the adapter with the same list it already holds.
					moneyAdapter.updateData(questions);
				} else {
					Tools.showInfo(context, R.string.load_activity_detail_failed);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

}
