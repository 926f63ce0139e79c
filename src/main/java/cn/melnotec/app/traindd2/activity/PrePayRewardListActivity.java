/*
 * Shows a server-supplied list of coupon entries and opens a detail screen for the tapped one.
 * onCreate builds the screen, and setData binds an empty list to the adapter and calls loadData.
 * loadData sends a GET request whose callback posts the response to the handler. The handler
 * stores the response and calls rewardResultHandle, which turns each entry into a Coupon according
 * to its object_type and refreshes the adapter. Coming back from the detail screen with request
 * code 4097 runs loadData again, and the new response replaces the old entries.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PrepayRewardListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 奖学金列表
 */
public class PrePayRewardListActivity extends BaseBackActivity {
	/**
	 * Tag for every LogUtil call in this class.
	 */
	private static final String TAG = "PrePayRewardListActivity";

	@ViewInject(R.id.prlist_prepay_list)
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Inner ListView taken from the pull-to-refresh wrapper in setData; the adapter is attached to
	 * this, not to the wrapper.
	 */
	private ListView lvPrepayRewardList;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	private PrepayRewardListAdapter prepayRewardListAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;// 显示数据加载为空

	/**
	 * Given to MyHttpRequestCallBack together with the handler; the handler's case for this value
	 * treats msg.obj as the response map.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;
	/**
	 * Last response received; after its data is read it is cleared, but only when earlier coupons
	 * were already shown.
	 */
	private Map<String, Object> prepayRewardResult;
	/**
	 * The same list instance handed to the adapter in setData; rewardResultHandle clears and
	 * refills it in place.
	 */
	private List<Coupon> coupons;
	private int currentPage = 1;// 当前页面
	private boolean isMore = false;// 判断是否需要加载更多的数据
	/**
	 * Set from data.total in each response; zero triggers the empty-list message, and loadData
	 * logs it before each request.
	 */
	private int total;

	/**
	 * Runs on the main thread, so the response parsing and adapter updates in rewardResultHandle
	 * happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
						// Unchecked cast: if obj is not a map, the ClassCastException is caught
						// below and nothing is parsed.
						prepayRewardResult = (Map<String, Object>) msg.obj;
						if (prepayRewardResult != null) {
							LogUtil.i(TAG, "prepayAwardResult-------------"
									+ prepayRewardResult.toString());
						}
						// Called even when the result is null, so that rewardResultHandle can show
						// the network toast.
						rewardResultHandle();
						break;
					// Sent by rewardResultHandle at its start, so the refresh indicator stops on
					// success and on failure alike.
					case 104:
						// 结束下拉刷新
						pullToRefreshListView.onRefreshComplete();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// setData must run before addListeners, because addListeners registers a click
			// listener on the adapter that setData creates; in the reverse order the adapter is
			// still null.
			setContentView(R.layout.activity_prepay_reward_list);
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
			tv_title.setText(R.string.PrePayRewardListActivity);
			// Shows its text and image only when a response reports total 0.
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			// Pulling is turned off, so the list never refreshes by gesture; reloads come only
			// from setData and onActivityResult.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			lvPrepayRewardList = pullToRefreshListView.getRefreshableView();
			coupons = new ArrayList<Coupon>();
			// The adapter shares the coupons list, so updateData later receives the same instance
			// it already holds.
			prepayRewardListAdapter = new PrepayRewardListAdapter(context, coupons);
			lvPrepayRewardList.setAdapter(prepayRewardListAdapter);
			pullToRefreshListView.setRefreshing(false);
			// First request; the list stays empty until the handler receives the response.
			loadData();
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
			prepayRewardListAdapter
					.setOnItemClickListener(new PrepayRewardListAdapter.OnItemClickListener() {

						@Override
						public void ItemTitleClickListener(int position, Coupon coupon) {
							// object_type decides the "frompage" extra: 1 gives "1", 2 gives "2",
							// and any other value, such as 3, leaves the key unset while the
							// coupon is still passed.
							int type = coupon.getObject_type();
							Bundle bundle_couponDetail = new Bundle();
							bundle_couponDetail.putSerializable("coupon", coupon);
							// The request code 4097 used in the call below is the one
							// onActivityResult checks before reloading.
							if (type == 1) {
								bundle_couponDetail.putString("frompage", "1");
							} else if (type == 2) {
								bundle_couponDetail.putString("frompage", "2");
							}
							// 跳转到奖学金详情
							enterPageForResult(HappyNewYearScholarshipActivity.class, bundle_couponDetail, 4097);

						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载奖学金列表数据
	 */
	private void loadData() {
		// A new HttpUtils is created for every request; nothing is kept between calls.
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		LogUtil.i(TAG, total + "请求数据----------------------------------");
		// ucode is sent only when it is non-empty; otherwise the request goes out without it.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler,
				REQUEST_PREPAY_REWARD_DATA_HANDLEB));
	}

	/**
	 * 对获取到的数据进行解析
	 */
	@SuppressWarnings("unchecked")
	private void rewardResultHandle() {
		try {
			// Queued on the same handler, so it is handled after this method returns.
			handler.sendEmptyMessage(104);
			// On a missing response the method stops after the toast, and the list keeps showing
			// its previous entries.
			if (prepayRewardResult == null || "".equals(prepayRewardResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			// The code must equal the String "200"; any other value, a non-string included, leads
			// to the failure toast and leaves the list untouched.
			if ("200".equals(prepayRewardResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) prepayRewardResult
						.get("data");
				// Clearing before adding makes a reload replace the entries rather than append to
				// them; data was already taken out, so clearing the response map does not lose it.
				if (coupons.size() > 0 && coupons != null) {
					coupons.clear();
					prepayRewardResult.clear();
				}
				total = StringUtils.toInt(data.get("total"));
				LogUtil.i(TAG, total + "<------------------>total");
				// The empty message depends only on total; the loop below still parses whatever
				// ClubCouponList holds.
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage(
							"暂无奖学金哦！敬请期待！！！", R.drawable.no_data);
				}
				// If ClubCouponList is absent, lists.size() throws, the outer catch handles it,
				// and the already-cleared list is not pushed to the adapter.
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("ClubCouponList");
				Map<String, Object> list = null;
				Coupon coupon = null;
				// Example: object_type values [1, 3] give two Coupons, the first filled from
				// top-level keys and the second from top-level keys plus its first tournament
				// requirement.
				for (int i = 0; i < lists.size(); i++) {
					list = lists.get(i);
					coupon = new Coupon();
					int type = StringUtils.toInt(list.get("object_type"));
					// Type 1 reads every field from the entry itself.
					if (type == 1) {
						coupon.setObject_type(type);
						coupon.setName(StringUtils.toString(list.get("name")));
						coupon.setCouponsid(StringUtils.toInt(list.get("couponsid")) + "");
						coupon.setAmount(StringUtils.toInt(list.get("amount")) + "");
						coupon.setEndtime(StringUtils.toString(list.get("endtime")));
						coupon.setShare_num(StringUtils.toInt(list.get("share_num")) + "");
						coupon.setIcon(StringUtils.toString(list.get("icon")));
						coupon.setStarttime(StringUtils.toString(list.get("starttime")));
						coupon.setSicon(StringUtils.toString(list.get("sicon")));
						coupon.setContent(StringUtils.toString(list.get("content")));
						coupon.setTask_num(StringUtils.toInt(list.get("task_num")) + "");
						coupon.setLimit_num(StringUtils.toInt(list.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(list.get("receive_num")));

						coupon.setEntered_num(StringUtils.toInt(list.get("entered_num")) + "");
						coupon.setReading_num(StringUtils.toInt(list.get("reading_num")) + "");
					} else if (type == 2) {
						// Type 2 takes the package fields from the entry and all coupon fields
						// from its nested couponsList map; a missing couponsList throws at the
						// first get.
						Map<String, Object> couponsList = (Map<String, Object>) list.get("couponsList");
						coupon.setObject_type(type);
						coupon.setPackage_id(StringUtils.toInt(list.get("package_id")));
						coupon.setPackage_name(StringUtils.toString(list.get("package_name")));
						coupon.setPackage_icon(StringUtils.toString(list.get("package_icon")));
						coupon.setPackage_sicon(StringUtils.toString(list.get("package_sicon")));

						coupon.setEndtime(StringUtils.toString(couponsList.get("endtime")));
						coupon.setShare_num(StringUtils.toInt(couponsList.get("share_num")) + "");
						coupon.setIcon(StringUtils.toString(couponsList.get("icon")));
						coupon.setStarttime(StringUtils.toString(couponsList.get("starttime")));
						coupon.setSicon(StringUtils.toString(couponsList.get("sicon")));
						coupon.setContent(StringUtils.toString(couponsList.get("content")));
						coupon.setAmount(StringUtils.toInt(couponsList.get("amount")) + "");
						coupon.setPackageid(StringUtils.toInt(couponsList.get("packageid")));
						coupon.setTask_num(StringUtils.toInt(couponsList.get("task_num")) + "");
						coupon.setName(StringUtils.toString(couponsList.get("name")));
						coupon.setLimit_num(StringUtils.toInt(couponsList.get("limit_num")));
						coupon.setEntered_num(StringUtils.toInt(couponsList.get("entered_num")) + "");
						coupon.setReading_num(StringUtils.toInt(couponsList.get("reading_num")) + "");
						coupon.setCouponsid(StringUtils.toInt(couponsList.get("couponsid")) + "");
						coupon.setCouponspackage_id(StringUtils.toInt(couponsList.get("couponspackage_id")));

					} else if (type == 3) {
						// Type 3 combines top-level fields with the first element of
						// touranmentRequirement; later elements are ignored, and an empty or
						// missing list throws.
						coupon.setObject_type(type);
						coupon.setEndtime(StringUtils.toString(list.get("endtime")));
						coupon.setModel(StringUtils.toInt(list.get("model")));
						coupon.setQueue_num(StringUtils.toInt(list.get("queue_num")));
						coupon.setDaygrant_time(StringUtils.toString(list.get("daygrant_time")));
						coupon.setIsReceived(StringUtils.toInt(list.get("isReceived")));
						coupon.setAmount(StringUtils.toInt(list.get("amount")) + "");
						coupon.setTask_num(StringUtils.toInt(list.get("task_num")) + "");
						coupon.setName(StringUtils.toString(list.get("name")));
						coupon.setEntered_num(StringUtils.toInt(list.get("entered_num")) + "");
						coupon.setCouponsid(StringUtils.toInt(list.get("couponsid")) + "");
						coupon.setShare_num(StringUtils.toInt(list.get("share_num")) + "");
						coupon.setIcon(StringUtils.toString(list.get("icon")));
						coupon.setIsDayreceived(StringUtils.toString(list.get("isDayreceived")));
						coupon.setStarttime(StringUtils.toString(list.get("starttime")));
						coupon.setSicon(StringUtils.toString(list.get("sicon")));
						coupon.setIsQueue(StringUtils.toInt(list.get("isQueue")));
						coupon.setDaylimit_num(StringUtils.toInt(list.get("daylimit_num")));
						coupon.setContent(StringUtils.toString(list.get("content")));
						coupon.setIsUsing(StringUtils.toInt(list.get("isUsing")));
						coupon.setReceive_num(StringUtils.toInt(list.get("receive_num")));
						coupon.setLimit_num(StringUtils.toInt(list.get("limit_num")));
						coupon.setReading_num(StringUtils.toInt(list.get("reading_num")) + "");
						coupon.setDayReceived_num(StringUtils.toInt(list.get("dayReceived_num")));
						List<Map<String, Object>> touranmentRequirementList = (List<Map<String, Object>>) list.get("touranmentRequirement");
						Map<String, Object> tournaMentList = touranmentRequirementList.get(0);
						coupon.setTournament_name(StringUtils.toString(tournaMentList.get("tournament_name")));
						coupon.setTournament_share_num(StringUtils.toInt(tournaMentList.get("tournament_share_num")));
						coupon.setTournament_apply_num(StringUtils.toInt(tournaMentList.get("tournament_apply_num")));
						coupon.setComplete_guanka_num(StringUtils.toInt(tournaMentList.get("complete_guanka_num")));
						coupon.setTournament_id(StringUtils.toInt(tournaMentList.get("tournament_id")) + "");
					}
					// An entry whose object_type is not 1, 2 or 3 is still added, with no setter
					// called on it.
					coupons.add(coupon);
				}
				// The adapter is told to refresh only after every entry has parsed; an exception
				// part-way through skips this call.
				prepayRewardListAdapter.updateData(coupons);
			} else {
				Tools.showInfo(context, "网络请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages still queued, such as a pending 104 or a response, so none is handled
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen reloads the list, whatever resultCode says.
		if (requestCode == 4097)
			loadData();
	}

}
