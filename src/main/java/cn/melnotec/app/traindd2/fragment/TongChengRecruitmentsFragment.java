/*
 * Shows one list of reward coupons, fetched by a single POST request with no paging. onCreateView
 * inflates the layout and calls init, then setData, then addListeners. setData builds the dialog,
 * the empty-view helper, the coupon list and the adapter, then calls loaddata. loaddata posts
 * message 101 to show the progress dialog and hands the handler to the HTTP callback. The handler
 * stores the response in prepayRewardResult and calls rewardResultHandle, which turns each entry
 * into a Coupon in the shared coupons list and passes that list to the adapter. Item clicks open
 * PindezhunPinLeiListActivity with the tapped Coupon and its category codes.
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
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.PindezhunPinLeiListActivity;
import cn.melnotec.app.traindd2.adapter.SixSortRewardListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TongChengRecruitmentsFragment extends BaseFragment {

	private static final String TAG = "TongChengPartTimeFragment";
	private DialogLoad progressDialog;
	private SixSortRewardListAdapter adapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Backing list shared with the adapter; rewardResultHandle clears and refills this same
	 * instance, then hands it to updateData.
	 */
	private List<Coupon> coupons;

	/**
	 * Serves both as the selector that loaddata switches on and as the message code by which the
	 * handler recognises the response, so it must differ from 101, 102 and 104.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;

	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;

	private ListView listView;

	/**
	 * Latest response, stored by the handler just before rewardResultHandle reads it; null means
	 * the callback delivered no parsed map.
	 */
	private Map<String, Object> prepayRewardResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// init runs before setData because setData uses the injected pullToRefreshListView,
			// and addListeners runs last because it needs the adapter that setData creates.
			thisView = inflater.inflate(R.layout.fragment_tong_cheng_recruitments, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	protected void setData() {
		try {
			getArguments();
			progressDialog = new DialogLoad(context);
			// Pull gestures are turned off, so the list loads once and never pages.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);

			coupons = new ArrayList<Coupon>();
			listView = pullToRefreshListView.getRefreshableView();
			// The two literals differ, so the else branch runs and the adapter gets 108300;
			// addListeners and loaddata use the same test, so all three pick the same code.
			if("http://api-test.example/".equals("http://api.example/")){
				adapter = new SixSortRewardListAdapter(context, coupons, "107300");
			}else {
				adapter = new SixSortRewardListAdapter(context, coupons, "108300");
			}
			listView.setAdapter(adapter);
			// Only this flag builds and sends a request. Any other value sends nothing.
			loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);

			// Passing false asks for no scroll animation; handler message 104 later calls
			// onRefreshComplete to end this refreshing state.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void addListeners() {
		try {
			// Clicks come from the adapter's own listener rather than from the ListView, and the
			// tapped Coupon is passed in directly.
			adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int postion, Coupon coupons) {
					Bundle data = new Bundle();
					data.putSerializable("coupon",coupons);
					if("http://api-test.example/".equals("http://api.example/")){
						data.putString("pcode","107300");
					}else {
						data.putString("pcode","108300");
					}
					// ccode comes from the clicked item, while pcode is the fixed code chosen just
					// above.
					data.putString("ccode", coupons.getCategoryccode());
					enterPage(PindezhunPinLeiListActivity.class, data);

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化数据
	 */
	private void loaddata(int ifm) {
		// A new HttpUtils is made for each call; its cached responses expire after 5 * 1000 = 5000
		// ms.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (ifm) {
			case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
				//显示加载进度
				handler.sendEmptyMessage(101);
				// ucode is sent only when it is non-empty; otherwise the field is left out of the
				// request.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode", biz.getUcode());
				}
				params.addBodyParameter("sortby", "0");
				if ("http://api-test.example/".equals("http://api.example/")) {
					params.addBodyParameter("categorypcode", "107300");
				} else {
					params.addBodyParameter("categorypcode", "108300");
				}
				// citycode is left out when the city name is 全国, so that setting requests the list
				// with no city filter.
				if (!"全国".equals(biz.getCityname())) {
					params.addBodyParameter("citycode", biz.getCitycode());
				}
				params.addBodyParameter("type", "2");
				params.addBodyParameter("endType", "1");
				// The callback gets the handler and this code, and the handler's case for the code
				// reads msg.obj as the response map.
				httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL));
				break;
			default:
				break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// 显示加载进度
					case 101:
						// The isShowing checks make repeated 101 or 102 messages harmless.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					// 关闭进度条
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 104:
						pullToRefreshListView.onRefreshComplete();
						break;
					//实践奖列表数据回掉
					case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
						prepayRewardResult = (Map<String, Object>) msg.obj;
						if (prepayRewardResult != null) {
							LogUtil.i(TAG, "企业实践奖列表：" + prepayRewardResult.toString());
						}
						// Called even when the map is null, so that the dialog and the refresh
						// state still get closed.
						rewardResultHandle();
						break;

					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};


	private void rewardResultHandle() {
		try {
			// 102 and 104 are sent before any check, so the dialog closes and the refresh ends on
			// success, on failure and on a null response; both are queued and run after this
			// method returns.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (prepayRewardResult == null || "".equals(prepayRewardResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			// Only a String equal to "200" passes; any other code, or a value of another type,
			// shows the failure message and leaves the list as it was.
			if ("200".equals(prepayRewardResult.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) prepayRewardResult.get("data");
				if (coupons.size() > 0 && coupons != null) {
					coupons.clear();
					prepayRewardResult.clear();
				}
				// A total of 0 sets the empty-view text and image, but the loop below still runs
				// over whatever ClubCouponList holds.
				int total = StringUtils.toInt(map.get("total"));
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("ClubCouponList");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> couponMap = list.get(i);
					Coupon coupon = new Coupon();
					int object_type = StringUtils.toInt(couponMap.get("object_type"));
					int type = StringUtils.toInt(couponMap.get("type"));
					coupon.setObject_type(object_type);
					coupon.setType(type);
					// Several numeric fields are parsed with StringUtils.toInt and turned back
					// into text with + "" because their Coupon setters take a String.
					coupon.setIstop(StringUtils.toInt(couponMap.get("istop")) + "");
					coupon.setEndtime(StringUtils.toString(couponMap.get("endtime")));
					coupon.setModel(StringUtils.toInt(couponMap.get("model")));
					coupon.setQueue_num(StringUtils.toInt(couponMap.get("queue_num")));
					coupon.setLat(StringUtils.toString(couponMap.get("lat")));
					coupon.setLng(StringUtils.toString(couponMap.get("lng")));
					coupon.setIsReceived(StringUtils.toInt(couponMap.get("isReceived")));
					coupon.setDaygrant_time(StringUtils.toString(couponMap.get("daygrant_time")));
					coupon.setCompname(StringUtils.toString(couponMap.get("compname")));
					coupon.setNickname(StringUtils.toString(couponMap.get("nickname")));
					coupon.setAmount(StringUtils.toString(couponMap.get("amount")));
					coupon.setTask_num(StringUtils.toInt(couponMap.get("task_num")) + "");//任务
					coupon.setName(StringUtils.toString(couponMap.get("name")));//名称
					coupon.setAppStarttime(StringUtils.toString(couponMap.get("appStarttime")));
					coupon.setCategorypcode(StringUtils.toString(couponMap.get("categorypcode")));
					coupon.setCategoryccode(StringUtils.toString(couponMap.get("categoryccode")));
					coupon.setEntered_num(StringUtils.toInt(couponMap.get("entered_num")) + "");
					coupon.setCouponsid(StringUtils.toInt(couponMap.get("couponsid")) + "");
					coupon.setShare_num(StringUtils.toInt(couponMap.get("share_num")) + "");
					String icons = StringUtils.toString(couponMap.get("icon"));
					// Each comma-separated icon becomes one Picture, so "a.png,b.png" gives an
					// iconList of two; split never returns null.
					String[] iconarr = icons.split(",");
					if (iconarr != null && iconarr.length > 0) {
						List<Picture> iconList = new ArrayList<Picture>();
						for (int j = 0; j < iconarr.length; j++) {
							Picture picture = new Picture();
							picture.setIcon(iconarr[j]);
							iconList.add(picture);
						}
						coupon.setIconList(iconList);
					}
					coupon.setAppEndtime(StringUtils.toString(couponMap.get("appEndtime")));
					coupon.setIsDayreceived(StringUtils.toString(couponMap.get("isDayreceived")));
					coupon.setStarttime(StringUtils.toString(couponMap.get("starttime")));//开始时间
					coupon.setAppSalary(StringUtils.toString(couponMap.get("appSalary")));
					coupon.setAppCity(StringUtils.toString(couponMap.get("appCity")));
					coupon.setIsQueue(StringUtils.toInt(couponMap.get("isQueue")));
					coupon.setSicon(StringUtils.toString(couponMap.get("sicon")));
					coupon.setWage_unit(StringUtils.toString(couponMap.get("wage_unit")));
					coupon.setDaylimit_num(StringUtils.toInt(couponMap.get("daylimit_num")));
					coupon.setAppName(StringUtils.toString(couponMap.get("appName")));
					coupon.setContent(StringUtils.toString(couponMap.get("content")));
					coupon.setIsUsing(StringUtils.toInt(couponMap.get("isUsing")));
					coupon.setLimit_num(StringUtils.toInt(couponMap.get("limit_num")));
					coupon.setReceive_num(StringUtils.toInt(couponMap.get("receive_num")));
					coupon.setReading_num(StringUtils.toInt(couponMap.get("reading_num")) + "");
					coupon.setDayReceived_num(StringUtils.toInt(couponMap.get("dayReceived_num")));
					coupon.setActivity_id(StringUtils.toInt(couponMap.get("activity_id")) + "");
					List<Map<String, Object>> list1 = (List<Map<String, Object>>) couponMap.get("touranmentRequirement");
					// Only the first tournament requirement entry is copied, and an absent or
					// empty list leaves the tournament fields unset.
					if (list1 != null && list1.size() > 0) {
						Map<String, Object> couponMap3 = list1.get(0);
						coupon.setTournament_name(StringUtils.toString(couponMap3.get("tournament_name")));
						coupon.setTournament_share_num(StringUtils.toInt(couponMap3.get("tournament_share_num")));
						coupon.setTournament_apply_num(StringUtils.toInt(couponMap3.get("tournament_apply_num")));
						coupon.setComplete_guanka_num(StringUtils.toInt(couponMap3.get("complete_guanka_num")));
						coupon.setTournament_id(StringUtils.toInt(couponMap3.get("tournament_id")) + "");
					}
					coupons.add(coupon);
				}
				// The adapter receives the same list instance it was built with.
				adapter.updateData(coupons);
			}else{
				Tools.showInfo(context,"网络请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages such as 102 and 104, so none of them reach the views after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}


}
