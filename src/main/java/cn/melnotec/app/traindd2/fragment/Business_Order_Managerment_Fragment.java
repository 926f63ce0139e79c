/*
 * Shows a paged, pull-to-refresh list of Coupon items fetched by POST for the user id and category
 * code passed in the arguments. loaddata sends the request for the current pageNo and hands the
 * Handler and flag to the callback; the Handler stores the map in tixisResult and calls
 * rewardResultHandle, which parses it into tiXiList, refreshes the adapter and sets isMore.
 * Pull-down resets to page 1, pull-up advances pageNo only while isMore is true, and a failed
 * response steps pageNo back. Item taps open a detail page, and the button tap opens an
 * administration page when the ucode matches.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TiXisDetailActivity;
import cn.melnotec.app.traindd2.activity.business_Administration;
import cn.melnotec.app.traindd2.adapter.Business_Order_management_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Business_Order_Managerment_Fragment extends BaseFragment {

	private static final String TAG = "Business_Order_Managerment_Fragment";

	private ListView listView;
	private PullToRefreshListView pullToRefreshListView;
	private ListViewEmptyUtils listViewEmptyUtils;

	private Business_Order_management_adapter adapter;

	private String ucode;// 机构ucode-
	private String userid;// 登录Id
	/**
	 * Latest response map set by the Handler; rewardResultHandle reads it, so it must be assigned
	 * before that call.
	 */
	private Map<String, Object> tixisResult;
	/**
	 * Backing list shared with the adapter; pages are appended to it, and it is cleared only when
	 * a page-1 response succeeds.
	 */
	private List<Coupon> tiXiList;
	private String pcode;


	private static final int REQUEST_TI_XIS_LIST_HANDLE = 0x01;

	/**
	 * One-based page number sent as currentPage; each page holds up to 20 rows, the showCount sent
	 * in loaddata.
	 */
	private int pageNo = 1;
	/**
	 * True while the accumulated list is still shorter than the server total; it gates pull-up
	 * loading.
	 */
	private boolean isMore = false;

	/**
	 * Callbacks arrive here on the main thread, so list and view updates happen on the UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_TI_XIS_LIST_HANDLE:
					tixisResult = (Map<String, Object>) msg.obj;
					if (null != tixisResult) {
						LogUtil.i(TAG, "列表：" + tixisResult.toString());
					}
					rewardResultHandle();
					break;
				// Message 104 only stops the pull-to-refresh spinner; it is sent at the start of
				// rewardResultHandle and when pull-up finds no more pages.
				case 104: // 请求结束
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler run its own handleMessage after this callback as
			// well.
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(
					R.layout.business_order_managerment_fragment_layout,
					container, false);
			init(); // UI标准
			// initView must run before setData, which builds the empty-view helper and adapter on
			// pullToRefreshListView.
			initView();
			setData(); // 处理数据
			addListeners(); // 监听
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) thisView
				.findViewById(R.id.lv_ListView);
	}
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (null != bundle) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
				if (bundle.containsKey("userid")) {
					userid = bundle.getString("userid");
				}
				if (bundle.containsKey("pcode")) {
					pcode = bundle.getString("pcode");
				}
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			listView = pullToRefreshListView.getRefreshableView();
			tiXiList = new ArrayList<Coupon>();
			adapter = new Business_Order_management_adapter(context, tiXiList);
			listView.setAdapter(adapter);
			// The first load always starts from page 1, so a later page-1 response clears any old
			// rows.
			pageNo = 1;
			loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			// false means the refresh listener is not fired, so only the loaddata call above sends
			// a request.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			adapter.gl_click(new Business_Order_management_adapter.Guanli_click() {
				@Override
				public void onButtonClick(Coupon coupon, int po) {
					if (!isSoFastClick()) {
						if (StringUtils.isNotEmpty(biz.getUcode())) {
							// The administration page opens only when the ucode from the arguments
							// equals biz's ucode; otherwise the tap does nothing.
							if (ucode.equals(biz.getUcode())) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("couponDetail", coupon);
								enterPage(business_Administration.class, bundle);
							}

						}
					}
				}

				@Override
				public void onItemClick(Coupon coupon, int po) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("couponsid", coupon.getCouponsid());
						bundle.putString("frompage", "1");
						enterPage(TiXisDetailActivity.class, bundle);
					}
				}
			});
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Resetting to 1 makes the next successful response replace the
								// list instead of appending to it.
								pageNo = 1;
								loaddata(REQUEST_TI_XIS_LIST_HANDLE);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								if (isMore) {
									// Example with a total of 45: page 1 brings 20 rows (isMore
									// true), page 2 brings 40 (true), page 3 brings 45 (false),
									// and a further pull-up shows no_more.
									pageNo++;
									loaddata(REQUEST_TI_XIS_LIST_HANDLE);
								} else {
									Tools.showInfo(context, R.string.no_more);
									// With no request sent, this message is what ends the pull-up
									// spinner.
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

	/**
	 * @Title：loaddata
	 * @Description:加载列表
	 * @param flag
	 * @return void
	 */
	private void loaddata(int flag) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 5000 ms, so repeated identical requests within that window
		// may be served from the cache.
		http.configCurrentHttpCacheExpiry(5000L);
		RequestParams params = RequestUtils.getRequestParams();
		String path = null;
		// Only the list flag is handled; any other flag sends nothing, and the spinner is not
		// stopped.
		switch (flag) {
		case REQUEST_TI_XIS_LIST_HANDLE:
			path = RequestConstant.REQUEST_TI_XIS_LIST_URL;
			params.addBodyParameter("createid", userid);
			params.addBodyParameter("categorypcode", pcode);
			params.addBodyParameter("currentPage", String.valueOf(pageNo));
			params.addBodyParameter("showCount",
					String.valueOf(20));
			http.send(HttpRequest.HttpMethod.POST, path, params,
					new MyHttpRequestCallBack(handler, flag));
			LogUtil.i(TAG, Tools.getRequstUrl(params, path));
			break;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void rewardResultHandle() {
		try {
			// The spinner is stopped first so it ends on success, server error, empty response or
			// a parse exception alike.
			handler.sendEmptyMessage(104);
			if (null != tixisResult && !"".equals(tixisResult)) {
				if ("200".equals(tixisResult.get("code"))) {
					Map<String, Object> reselt_map = (Map<String, Object>) tixisResult
							.get("data");
					// Clearing happens only after a successful page-1 response, so a failed
					// refresh keeps the rows already shown.
					if (pageNo == 1) {
						if (tiXiList.size() > 0 && null != tiXiList) {
							tiXiList.clear();
						}
					}
					// A total of 0 switches the empty view to the no-data text and image; rows are
					// still parsed and the adapter still updated.
					int total = StringUtils.toInt(reselt_map.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！",
								R.drawable.no_data);
					}

					List<Map<String, Object>> list = (List) reselt_map
							.get("couponsOrderList");

					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> temp_map = list.get(i);
						Coupon coupon = new Coupon();
						// Numeric fields go through StringUtils.toInt and are then concatenated
						// into strings, so values reach the Coupon as whole numbers in text form.
						coupon.setIstop(""
								+ StringUtils.toInt(temp_map.get("istop")));
						coupon.setEndtime(StringUtils.toString(temp_map
								.get("endtime")));
						coupon.setModel(StringUtils.toInt(
								temp_map.get("model")));
						coupon.setStarttime(StringUtils.toString(temp_map
								.get("starttime")));
						coupon.setProvcode(StringUtils.toString(temp_map
								.get("provcode")));
						coupon.setAmount(""
								+ StringUtils.toInt(temp_map.get("amount")));
						coupon.setCitycode(StringUtils.toString(temp_map
								.get("citycode")));
						coupon.setWage_unit(StringUtils.toString(temp_map
								.get("wage_unit")));
						coupon.setName(StringUtils.toString(temp_map
								.get("name")));
						coupon.setCategoryname(StringUtils.toString(temp_map
								.get("categoryname")));
						coupon.setIsUsing(StringUtils.toInt(temp_map
								.get("isUsing")));
						coupon.setSalary_endrange(StringUtils
								.toString(temp_map.get("salary_endrange")));
						coupon.setWork_place(StringUtils.toString(temp_map
								.get("work_place")));
						coupon.setFromapp(""
								+ StringUtils
										.toInt(temp_map.get("fromapp")));
						coupon.setCategorypcode(StringUtils
								.toString(temp_map.get("categorypcode")));
						coupon.setCouponsid(""
								+ StringUtils.toInt(temp_map.get("couponsid")));
						coupon.setCategoryccode(StringUtils
								.toString(temp_map.get("categoryccode")));
						coupon.setCreatetype(""
								+ StringUtils.toInt(temp_map.get("createtype")));

						tiXiList.add(coupon);
					}
					// isMore compares all rows loaded so far with the server total, not the size
					// of this page; 40 loaded of 45 keeps it true.
					if (tiXiList.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					adapter.updateData(tiXiList);
				} else {
					// Undoes the pull-up increment so the next pull-up retries the same page; page
					// 1 is never decremented.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "列表请求失败！");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late response cannot update views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}


}
