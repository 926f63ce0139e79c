/*
 * Shows the details of one scholarship award and lets the user apply for it or exchange it.
 * setData reads couponid, icon and status from the launching intent's "initValues" bundle and
 * requests the coupon detail. Each HTTP call goes through loadData with a message code, and the
 * handler expects the reply as a Map in msg.obj under that same code. The handler stores the map
 * in the matching field and calls the matching handle method. A detail reply rebuilds coupon,
 * overwrites status, and refreshes the views, requirement list, progress animation and pie chart.
 * The status field picks what the button does.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.CouponRequirement;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.MyProgressBar;
import cn.melnotec.app.view.NoScrollListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 高能奖详情
 */
public class HighEnergyDetailActivity extends BaseBackActivity {
	private static final String TAG = "HighEnergyDetailActivity";

	/**
	 * These codes serve twice: as msg.what in the handler and as the request selector passed to
	 * loadData, so each reply comes back under the code of its request.
	 */
	private static final int REQUEST_COUPON_DETAIL_HANDLER = 1;

	private static final int REQUEST_EXCHANGE_COUPON = 2;

	private static final int UPDATE_PROGRESS_HANDLER = 3;

	private static final int REQUEST_APPLY_FOR_COUPON = 4;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;

	@ViewInject(R.id.spread_pie_char)
	private PieChart spread_pie_char;

	@ViewInject(R.id.tv_coupon_name)
	private TextView tv_coupon_name;

	@ViewInject(R.id.tv_money)
	private TextView tv_money;

	@ViewInject(R.id.tv_big_money)
	private TextView tv_big_money;

	@ViewInject(R.id.tv_deadline)
	private TextView tv_deadline;

	@ViewInject(R.id.tv_member)
	private TextView tv_member;

	@ViewInject(R.id.tv_get_coupon)
	private TextView tv_get_coupon;

	@ViewInject(R.id.pb)
	private MyProgressBar pb;

	@ViewInject(R.id.lv_requirement)
	private NoScrollListView lv_requirement;

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	@ViewInject(R.id.rl_coupon)
	private RelativeLayout rl_coupon;

	private MyRequirementAdapter adapter;

	private String couponid;

	private String status;

	private Coupon coupon;

	/**
	 * Holds the next value to push to pb during the animation. It is never reset, so a second
	 * detail reply continues from where the previous animation stopped.
	 */
	private int currentProgress = 0;

	private String icon;

	private Map<String, Object> couponDetailResult;

	private Map<String, Object> exchangeCouponResult;

	private Map<String, Object> applyforCouponResult;

	/**
	 * The same list instance is handed to the adapter. showView clears and refills it in place, so
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private List<String> strs = new ArrayList<String>();

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity.
	 * Replies and animation steps therefore touch views on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_COUPON_DETAIL_HANDLER:
				// msg.obj may be null. The handle method checks for that before reading the map.
				couponDetailResult = (Map<String, Object>) msg.obj;
				if (couponDetailResult != null) {
					LogUtil.i(TAG, couponDetailResult.toString());
				}
				handlerCouponDetailResult();
				break;
			case REQUEST_EXCHANGE_COUPON:
				exchangeCouponResult = (Map<String, Object>) msg.obj;
				if (exchangeCouponResult != null) {
					LogUtil.i(TAG, exchangeCouponResult.toString());
				}
				handleExchangeCouponResult();
				break;
			case REQUEST_APPLY_FOR_COUPON:
				applyforCouponResult = (Map<String, Object>) msg.obj;
				if (applyforCouponResult != null) {
					LogUtil.i(TAG, applyforCouponResult.toString());
				}
				handleApplyforCouponResult();
				break;
			case UPDATE_PROGRESS_HANDLER:
				// progress is a fraction, and the chart is hidden when it is zero. Otherwise pb
				// steps up by 1 every 5 ms. For progress 0.5 it receives 0 through 50, then the
				// loop stops once currentProgress reaches 51. This branch needs coupon, which
				// showView has built before it sends the first step.
				if ((coupon.getProgress() * 100) == 0) {
					spread_pie_char.setVisibility(View.GONE);
				} else {
					spread_pie_char.setVisibility(View.VISIBLE);
					if (currentProgress <= (coupon.getProgress() * 100)) {
						pb.setProgress(currentProgress);
						currentProgress = currentProgress + 1;
						handler.sendEmptyMessageDelayed(
								UPDATE_PROGRESS_HANDLER, 5);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// setData uses the view fields and the layout, so it runs only after setContentView.
			// Any exception in the chain goes to ExceptionUtil and skips the later steps.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_high_energy);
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
			setSwipeBackEnable(false);
			// If the intent has no "initValues" bundle, bundle is null and containsKey throws. The
			// catch then skips the rest of the setup, including the detail request.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle.containsKey("couponid")) {
				couponid = bundle.getString("couponid");
			}
			if (bundle.containsKey("icon")) {
				icon = bundle.getString("icon");
			}
			if (bundle.containsKey("status")) {
				this.status = bundle.getString("status");
			}
			// Status "1" shows the progress area and the exchange label before any reply arrives.
			// Other values keep the layout defaults until a later apply succeeds.
			if ("1".equals(status)) {
				ll_progress.setVisibility(View.VISIBLE);
				tv_get_coupon.setText("兑换");
			}
			LogUtil.i(TAG, "couponid:" + this.couponid + "--------status:"
					+ this.status + "--------icon:" + icon);
			tv_title.setText("高能奖详情");
			// This first call, with null data, only applies the chart styling. initChart calls it
			// again once the detail reply supplies slice values.
			showChart(spread_pie_char, null);
			adapter = new MyRequirementAdapter(strs);
			lv_requirement.setAdapter(adapter);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).showImageOnLoading(R.drawable.course_default)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.considerExifParams(true).build();
			imageLoader.displayImage(icon, iv_icon, options);

			tv_desc.setText(biz.getUserName() + "签约者,请发挥自身能力,"
					+ "完成获奖要求,赢奖学金!继续努力哦");
			// Starts the detail request. Everything below the header is filled only when its reply
			// reaches handlerCouponDetailResult.
			loadData(REQUEST_COUPON_DETAIL_HANDLER);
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

			tv_get_coupon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.i(TAG,
							"status----------------" + HighEnergyDetailActivity.this.status);
					// Status "0" sends an apply request. Any other status tries an exchange, which
					// needs three things: a loaded coupon, remaining slots, and every requirement
					// complete.
					if ("0".equals(HighEnergyDetailActivity.this.status)) {
						loadData(REQUEST_APPLY_FOR_COUPON);
					} else {
						if (coupon == null) {
							return;
						}
						// Remaining slots are limitnum minus receiveNum, compared as text. Only a
						// remainder of exactly zero is blocked, so limit 10 with 10 received stops
						// here.
						if ("0".equals(coupon.getLimitnum()
								- coupon.getReceiveNum() + "")) {
							Tools.showInfo(context, "奖券已被领取完，下次早点完成高能条件！");
							return;
						}
						List<CouponRequirement> requirements = coupon
								.getRequirements();
						// An empty requirement list skips this loop and goes straight to the
						// exchange request.
						for (CouponRequirement requirement : requirements) {
							if (!requirement.isComplete()) {
								Tools.showInfo(context, "主银，您还没有达到兑换条件哦！");
								return;
							}
						}
						loadData(REQUEST_EXCHANGE_COUPON);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The parameter name hides the handler field, which is why the callbacks pass this.handler.
	 * Each call builds a new HttpUtils and starts from the shared params of RequestUtils. Every
	 * request is a GET.
	 */
	private void loadData(int handler) {
		try {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			switch (handler) {
			case REQUEST_COUPON_DETAIL_HANDLER:
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("couponId", couponid);
				httpUtils.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_HIGH_ENERGY_DETAIL_URL, params,
						new MyHttpRequestCallBack(this.handler,
								REQUEST_COUPON_DETAIL_HANDLER));
				break;
			case REQUEST_EXCHANGE_COUPON:
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("couponsid", this.couponid);
				httpUtils.send(HttpRequest.HttpMethod.GET,
						"https://api.example/coupons/updateCouponsMember.do", params,
						new MyHttpRequestCallBack(this.handler,
								REQUEST_EXCHANGE_COUPON));
				break;
			case REQUEST_APPLY_FOR_COUPON:
				params.addQueryStringParameter("couponsid", couponid);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("model", "7");
				params.addQueryStringParameter("objtype", "5");
				httpUtils.send(HttpRequest.HttpMethod.GET,
						"https://api.example/coupons/addShareCouponsLogs.do", params,
						new MyHttpRequestCallBack(this.handler,
								REQUEST_APPLY_FOR_COUPON));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handlerCouponDetailResult() {
		try {
			if (couponDetailResult != null && !"".equals(couponDetailResult)) {
				// The detail reply counts as successful only when its code is the string "200".
				// Apply and exchange look for "1" instead. A non-string code value never matches
				// equals.
				if ("200".equals(couponDetailResult.get("code"))) {
					if (coupon != null) {
						coupon = null;
					}
					Map<String, Object> data = (Map<String, Object>) couponDetailResult
							.get("data");
					// Each successful reply replaces coupon with a fresh object, so no field
					// survives from an earlier reply.
					coupon = new Coupon();

					Map<String, Object> userSignRate = (Map<String, Object>) data
							.get("userSignRate");

					coupon.setName(StringUtils.toString(userSignRate
							.get("couponName")));
					coupon.setPrice(StringUtils.toInt(userSignRate
							.get("couponMoney")) + "");

					coupon.setProgress(StringUtils.toFloat(userSignRate
							.get("progress")));
					coupon.setAuthorityWinning(StringUtils.toFloat(userSignRate
							.get("authorityWinning")));
					coupon.setReceiveNum(StringUtils.toInt(userSignRate
							.get("receiveNum")));
					coupon.setRank(StringUtils
							.toInt(userSignRate.get("rank")));
					coupon.setSurplusExchangeNum(StringUtils.toInt(userSignRate
							.get("surplusExchangeNum")));
					coupon.setUserFailing(StringUtils.toFloat(userSignRate
							.get("userFailing")));
					coupon.setLimitnum(StringUtils.toInt(userSignRate
							.get("limitReceiveNum")));
					coupon.setEndtime(StringUtils.toString(userSignRate
							.get("ENDTIME")));
					coupon.setReceiveNum(StringUtils.toInt(userSignRate
							.get("receiveNum")));
					// Overwrites the status that came from the intent, which changes what the next
					// button tap does.
					status = StringUtils.toInt(userSignRate.get("getStatus"))
							+ "";
					List<Map<String, Object>> progressDetailList = (List<Map<String, Object>>) data
							.get("progressDetailList");
					List<CouponRequirement> requirements = new ArrayList<CouponRequirement>();
					if (progressDetailList != null
							&& progressDetailList.size() > 0) {
						for (int i = 0; i < progressDetailList.size(); i++) {
							Map<String, Object> requirement = progressDetailList
									.get(i);
							CouponRequirement couponRequirement = new CouponRequirement();
							couponRequirement.setGuankaId(StringUtils
									.toString(requirement.get("GUANKAID")));
							couponRequirement
									.setTournamenId(StringUtils
											.toString(requirement.get("TOURNAMENT_ID")));
							couponRequirement
									.setGuankaName(StringUtils
											.toString(requirement.get("GUANKANAME")));
							couponRequirement
									.setTournamentName(StringUtils
											.toString(requirement.get("TOURNAMENT_NAME")));
							// A COMPLETE value that is not a Boolean throws here. The catch below
							// then skips showView, and the old screen content stays.
							couponRequirement
									.setComplete((Boolean) requirement
											.get("COMPLETE"));
							requirements.add(couponRequirement);
						}
					}
					coupon.setRequirements(requirements);
					showView();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * On success, the button and progress area switch to exchange mode. The detail reload then
	 * brings the new status and refreshed numbers. Any other code only shows a failure message.
	 */
	private void handleApplyforCouponResult() {
		if (applyforCouponResult != null && !"".equals(applyforCouponResult)) {
			if ("1".equals(applyforCouponResult.get("code"))) {
				Tools.showInfo(context, "恭喜您，申请成功！");
				tv_get_coupon.setText("兑换");
				ll_progress.setVisibility(View.VISIBLE);
				loadData(REQUEST_COUPON_DETAIL_HANDLER);
			} else {
				Tools.showInfo(context, "申请失败");
			}
		}
	}

	/**
	 * On success, it shows the exchanged price and closes the screen. Any other code shows nothing
	 * and leaves the screen as it is.
	 */
	private void handleExchangeCouponResult() {
		if (exchangeCouponResult != null && !"".equals(exchangeCouponResult)) {
			if ("1".equals(exchangeCouponResult.get("code"))) {
				Tools.showInfo(context, "主银，您已兑换" + coupon.getPrice()
						+ "元奖学金，快去我的奖学金查看吧！");
				finish();
			}
		}
	}

	private void showView() {
		// Rebuilds one row text per requirement by joining its tournament name and level name. The
		// requirement order is kept.
		strs.clear();
		for (int i = 0; i < coupon.getRequirements().size(); i++) {
			strs.add("用在挑战" + coupon.getRequirements().get(i).getTournamentName()
					+ coupon.getRequirements().get(i).getGuankaName());
		}
		adapter.notifyDataSetChanged();
		tv_coupon_name.setText(coupon.getName());
		tv_money.setText("￥" + coupon.getPrice());
		tv_big_money.setText("￥" + coupon.getPrice() + "元");
		tv_deadline.setText(StringUtils.serviceTimeToRegular(coupon.getEndtime()));
		// The red number is limitnum minus receiveNum. For example, limit 30 with 20 received
		// shows 10.
		tv_member.setText(Html.fromHtml(coupon.getReceiveNum() + "个申请名额，还剩<font color='red'>"
				+ (coupon.getLimitnum() - coupon.getReceiveNum()) + "</font>个名额"));
		// Starts the animation and then the chart. Both read the coupon just built.
		handler.sendEmptyMessage(UPDATE_PROGRESS_HANDLER);
		initChart();
	}

	/**
	 * Slice sizes are whole percents. gray is authorityWinning*100 truncated; green is the share
	 * of receivers ranked at or behind this user, in integer division. Example: receiveNum 20,
	 * rank 5, authorityWinning 0.15 gives gray 15 and green (20-4)*100/20 = 80. While nobody has
	 * received the award (receiveNum 0) there is nobody to pass, so green and yellow stay 0.
	 */
	private void initChart() {
		int green = 0, yellow = 0, gray = 0;
		gray = (int) (coupon.getAuthorityWinning() * 100);

		if (coupon.getReceiveNum() > 0) {
			green = (coupon.getReceiveNum() - (coupon.getRank() - 1)) * 100
					/ coupon.getReceiveNum();
		}

		// Caps green so that green plus gray stays within 100. With gray 30 and green 80, green
		// becomes 70.
		if (green + (coupon.getAuthorityWinning() * 100) > 100) {
			green = (int) (100 - (coupon.getAuthorityWinning() * 100));
		}

		// rank*100/receiveNum is integer division. In the example from the comment above, 500/20 =
		// 25, and since gray 15 is less than 25, yellow = 100 - 15 - 80 = 5. Yellow fills the
		// rest, so the three slices total 100.
		if (coupon.getReceiveNum() > 0 && (coupon.getAuthorityWinning() * 100) < (coupon.getRank() * 100 / coupon
				.getReceiveNum())) {
			yellow = (int) (100 - (coupon.getAuthorityWinning() * 100) - green);
		}

		LogUtil.i(TAG, "green=" + green + ",yellow=" + yellow + ",gray=" + gray);

		PieData mPieData = getPieData(green, yellow, gray);
		spread_pie_char.setData(mPieData);
		showChart(spread_pie_char, mPieData);
	}

	private void showChart(PieChart pieChart, PieData pieData) {
		// Zero hole and zero transparent circle radius draw a solid pie. Each call sets the data,
		// restyles the legend and replays the one-second animation.
		pieChart.setHoleColorTransparent(true);

		pieChart.setTransparentCircleRadius(0f);
		pieChart.setHoleRadius(0f);

		pieChart.setDescription("");

		pieChart.setDrawSliceText(false);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(false);
		// With percent values on, the formatter receives each slice as a share of the total rather
		// than its raw number.
		pieChart.setUsePercentValues(true);
		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		mLegend.setFormSize(18f);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		mLegend.setTextSize(12f);
		mLegend.setWordWrapEnabled(true);

		pieChart.animateXY(1000, 1000);
	}

	private PieData getPieData(int green, int yellow, int gray) {

		// The labels, values and colours share one index order: 0 green, 1 yellow, 2 gray.
		// Reordering one list without the others mismatches legend and colour.
		ArrayList<String> xValues = new ArrayList<String>();
		xValues.add("您已超越了" + green + "%的挑战者");
		xValues.add("你还有" + yellow + "%的挑战者需要超越");
		xValues.add("您已到达");

		ArrayList<Entry> yValues = new ArrayList<Entry>();

		yValues.add(new Entry(green, 0));
		yValues.add(new Entry(yellow, 1));
		yValues.add(new Entry(gray, 2));

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSelectionShift(0f);

		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.color_dark_green));
		colors.add(getResources().getColor(R.color.color_shit_yellow));
		colors.add(getResources().getColor(R.color.color_light_gray2));

		pieDataSet.setColors(colors);

		pieDataSet.setValueTextSize(12);

		pieDataSet.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				// For the yellow and gray slices, a raw value of 100 means that slice fills the
				// whole pie, and its label is hidden. Every other value is truncated to a whole
				// percent, so 37.8 shows "37%".
				if (entry.getXIndex() == 2 || entry.getXIndex() == 1) {
					if (entry.getVal() == 100) {
						return "";
					} else {
						return (int) value + "%";
					}

				} else {
					return (int) value + "%";
				}
			}
		});

		pieDataSet.setValueTextColor(Color.rgb(255, 255, 255));

		PieData pieData = new PieData(xValues, pieDataSet);

		return pieData;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
		// Drops the queued 5 ms progress steps and any pending replies, so handleMessage does not
		// run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Shows requirement rows as numbered text. It starts with the activity's own strs list, and
	 * updateData swaps in a new list or an empty one for null.
	 */
	class MyRequirementAdapter extends BaseAdapter {
		private List<String> strs;

		public MyRequirementAdapter(List<String> strs) {
			this.strs = strs;
		}

		private void setList(List<String> strs) {
			if (strs != null) {
				this.strs = strs;
			} else {
				this.strs = new ArrayList<String>();
			}
		}

		public void updateData(List<String> strs) {
			setList(strs);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strs.size();
		}

		@Override
		public String getItem(int position) {
			return strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new TextView is built on every call and convertView is ignored. Row numbering
			// starts at 1, so position 0 shows "1、" before its text.
			String str = strs.get(position);

			TextView textView = new TextView(context);
			textView.setText((position + 1) + "、" + str);
			textView.setTextColor(getResources().getColor(R.color.color_333333));
			textView.setPadding(10, 5, 0, 0);
			textView.setTextSize(16);
			return textView;
		}
	}

}
