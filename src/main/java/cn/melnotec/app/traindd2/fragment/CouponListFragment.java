/*
 * Shows one owner's coupons in a pull-to-refresh scroll view, twenty per page. setData reads the
 * arguments and sends the first request; loadData's callback posts the reply to the handler as
 * message 11, which stores it in result and calls couponHandlerResult to merge the page into
 * couponList and write the totals. pageNo, isMore and isUpdate are shared between the refresh
 * listeners and that result handler, and message 104 ends the refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CouponDetailActivity;
import cn.melnotec.app.traindd2.activity.CouponInstructionsActivity;
import cn.melnotec.app.traindd2.adapter.CouponListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 优惠券（代金券）列表，与福利列表 WelfareListFragment 同页（钱包、福利）。
 * 参数 ucode：谁的优惠券；frompage "0"（福利页）时不显示总数和总价值。
 * 点一张优惠券进入 CouponDetailActivity，usestate：1 可用，2 已过期，3 已使用。
 */
@SuppressLint("HandlerLeak")
public class CouponListFragment extends BaseFragment {
	private final static String TAG = "CouponListFragment";
	/**
	 * Message code the HTTP callback posts the response under; handleMessage matches it to route
	 * the reply to couponHandlerResult.
	 */
	public static final int REQUEST_COUPON_RESULT_HANDLE = 11;

	@ViewInject(R.id.fl_loading)
	private View flLoading;
	@ViewInject(R.id.tv_total_num)
	private TextView tvCouponNumber;
	@ViewInject(R.id.tv_total_price)
	private TextView tvCouponPrice;
	@ViewInject(R.id.tv_introduce)
	private TextView tvCouponIntroduce;
	@ViewInject(R.id.scrollview_coupon)
	private PullToRefreshScrollView pullList;
	@ViewInject(R.id.lv_coupon)
	private NoScrollListView couponListView;

	/**
	 * Set by updateData so that the next pull-up restarts at page 1 instead of appending; a
	 * pull-down clears it.
	 */
	private boolean isUpdate = false;// 是否刷新
	private boolean isMore = false;// 是否有更多
	/**
	 * 1-based page of the request in flight; the result handler clears the list only when it is 1,
	 * and steps it back after a failed later page.
	 */
	private int pageNo;
	/**
	 * Row count the server reports for the whole list, compared with the size of couponList to
	 * decide isMore.
	 */
	private int total;
	private String ucode;
	private String frompage;
	/**
	 * Latest response map, set by the handler just before couponHandlerResult reads it.
	 */
	private Map<String, Object> result;
	private List<Coupon> couponList;
	private CouponListAdapter couponListAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// setData and addListeners touch the views of this layout, so inflation must come
			// first.
			thisView = inflater.inflate(R.layout.fragment_coupon, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			listViewEmptyUtils = new ListViewEmptyUtils(context, couponListView);
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
				}
			}
			// Only the exact string "0" hides the totals; a missing frompage leaves them visible.
			if ("0".equals(frompage)) {
				tvCouponNumber.setVisibility(View.INVISIBLE);
				tvCouponPrice.setVisibility(View.INVISIBLE);
			} else {
				tvCouponNumber.setVisibility(View.VISIBLE);
				tvCouponPrice.setVisibility(View.VISIBLE);
			}
			// The adapter is built over the same list object that the result handler fills and
			// that item clicks index into.
			couponList = new ArrayList<Coupon>();
			couponListAdapter = new CouponListAdapter(context, couponList, true);
			couponListView.setAdapter(couponListAdapter);
			pullList.setRefreshing(false);
			// The first load always starts from page 1; the loading overlay stays until the first
			// response hides it.
			pageNo = 1;
			loadData();
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			tvCouponIntroduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(CouponInstructionsActivity.class);
				}
			});
			couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Coupon coupon = couponList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("couponsid", coupon.getId());
					// 已使用优先于已过期，与列表的显示相同
					if ("1".equals(coupon.getUse())) {
						bundle.putString("usestate", "3");
					} else if ("1".equals(coupon.getOverdue())) {
						bundle.putString("usestate", "2");
					} else {
						bundle.putString("usestate", "1");
					}
					enterPage(CouponDetailActivity.class, bundle);
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// A pull-down always reloads page 1 and cancels any pending reload
						// requested by updateData.
						isUpdate = false;
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// A pending updateData wins over paging, so this pull-up reloads page 1
						// rather than fetching the next page.
						if (isUpdate) {
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// With nothing more to fetch, message 104 is still sent so that the
							// pull-up indicator stops.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		// A new HttpUtils is made per request, with cache expiry 1000; the query asks for 20 rows
		// of page pageNo for ucode, and the reply reaches the handler as message 11.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		params.addQueryStringParameter("ucode", ucode);
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberCouponsList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_COUPON_RESULT_HANDLE));
	}

	@SuppressWarnings("unchecked")
	private void couponHandlerResult() {
		try {
			// The refresh indicator and the loading overlay are ended first so that they stop
			// whatever the outcome.
			handler.sendEmptyMessage(104);
			flLoading.setVisibility(View.GONE);
			if (result != null && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {
					// Page 1 replaces the list, and later pages append to it.
					if (pageNo == 1) {
						couponList.clear();
					}
					Map<String, Object> data = (Map<String, Object>) result.get("data");
					total = StringUtils.toInt(data.get("Total"));
					// When total is 0 the no-data image shows, but the totals below are still
					// written, as 0.
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					String totalPrice = null;
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> row = rows.get(i);
						Coupon coupon = new Coupon();
						coupon.setId(StringUtils.toString(row.get("couponsid")));
						coupon.setName(StringUtils.toString(row.get("name")));
						coupon.setPrice(StringUtils.toString(row.get("amount")));
						coupon.setStarttime(StringUtils.toString(row.get("starttime")));
						coupon.setEndtime(StringUtils.toString(row.get("endtime")));
						coupon.setNumber(StringUtils.toString(row.get("num")));
						coupon.setOverdue(StringUtils.toString(row.get("isend")));
						coupon.setUse(StringUtils.toString(row.get("isuse")));
						coupon.setIsmain(StringUtils.toString(row.get("ismain")));
						coupon.setCategoryname(StringUtils.toString(row.get("categoryname")));
						// Every row carries tallamount, and the value from the last row is the one
						// shown; with no rows the price falls back to 0.
						totalPrice = StringUtils.toString(row.get("tallamount"));
						couponList.add(coupon);
					}
					LogUtil.i(TAG, "当前页数据条数：" + couponList.size());
					// Example: with total 45 and 20 rows a page, the sizes are 20 and then 40, so
					// there are still more; after page 3 the size is 45 and isMore turns false.
					isMore = couponList.size() < total;
					couponListAdapter.updateData(couponList);
					tvCouponNumber.setText(Html.fromHtml("<font color='#999999'>总共</font><font color='red'>" + total + "</font><font color='#999999'>张</font>"));
					tvCouponPrice.setText(Html.fromHtml("<font color='#999999'>价值</font><font color='red'>"
							+ (StringUtils.isEmpty(totalPrice) ? "0" : totalPrice) + "</font><font color='#999999'>元</font>"));
				} else {
					// A failed later page steps pageNo back, so after a failed page 3 the next
					// pull-up asks for page 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null result shows the no-network image, while a reply whose code is not "1"
				// shows the no-data image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @Description: 刷新数据（兑换了优惠券回来时）：下一次上拉从第一页重新加载
	 */
	public void updateData() {
		// The flag makes onPullUpToRefresh reload page 1 and then clear it.
		isUpdate = true;
		pullList.setRefreshing(false);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Sent after every response and when paging stops, to end the pull-to-refresh
				// animation.
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_COUPON_RESULT_HANDLE:
					// The callback delivers the parsed response as a map in msg.obj; it is kept in
					// the field for couponHandlerResult.
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					couponHandlerResult();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
