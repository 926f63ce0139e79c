/*
 * Shows one club's practice-reward list. setData reads the club id from the "initValues" bundle,
 * builds the list with pull-to-refresh disabled, and calls loadData. loadData shows a loading
 * dialog through the handler and sends a GET whose callback posts the reply back to the same
 * handler. handleMessage stores the reply in shiJiansResult and calls zhunListResultHandle, which
 * rebuilds the shared coupons list and pushes it into the adapter. Returning from a detail screen
 * (request code 4097) or receiving the login broadcast runs loadData again.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CompanyClubShiJianRewardListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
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
 * 实践奖列表
 */
public class ShiJianRewardCompanyClubListActivity extends BaseBackActivity {
	private static final String TAG = "ShiJianRewardCompanyClubListActivity";
	/**
	 * loadData uses this value as its switch key, and the handler uses it as the message code for
	 * the server reply, so the two must stay equal.
	 */
	private static final int REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB = 1;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	private DialogLoad progressDialog;
	/**
	 * Stays null when the bundle or the key is absent; the request is still sent with that value
	 * as the clubsid parameter.
	 */
	private String clubsid;
	@ViewInject(R.id.plv_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView plv_list;// 加载listView;
	private CompanyClubShiJianRewardListAdapter listFragmentAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	// 获取返回数据
	private Map<String, Object> shiJiansResult;
	/**
	 * The same list instance is handed to the adapter in setData and is cleared and refilled in
	 * place on each load.
	 */
	private List<Coupon> coupons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Views must be injected before init, setData and addListeners run. The order matters:
			// addListeners uses listFragmentAdapter, which setData creates.
			this.setContentView(R.layout.activity_shi_jian_reward_company_club_list);
			// 初始化一些控件
			init();
			// 设置基本数据
			setData();
			// 添加监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置基本数据
	 */
	@Override
	protected void setData() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.login");
			// Registered here and unregistered in onDestroy; after each login broadcast the list
			// is fetched again.
			context.registerReceiver(receiver, filter);
			Bundle extras = getIntent().getBundleExtra("initValues");
			if (extras != null) {
				if (extras.containsKey("clubsid")) {
					clubsid = extras.getString("clubsid");
				}
			}
			this.tv_title.setText(R.string.ShiJianRewardCompanyClubListActivity);
			progressDialog = new DialogLoad(this.context);
			listViewEmptyUtils = new ListViewEmptyUtils(this.context, pullToRefreshListView);
			// 不可以刷新
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			// The inner ListView takes the adapter; the PullToRefreshListView wrapper is kept for
			// the empty view and for onRefreshComplete.
			plv_list = pullToRefreshListView.getRefreshableView();
			coupons = new ArrayList<Coupon>();
			listFragmentAdapter = new CompanyClubShiJianRewardListAdapter(this.context, coupons);
			plv_list.setAdapter(listFragmentAdapter);
			pullToRefreshListView.setRefreshing(false);
			// 加载数据
			this.loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听器
	 */
	@Override
	protected void addListeners() {
		try {
			// 返回按钮的监听
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ShiJianRewardCompanyClubListActivity.this.finish();
				}
			});
			// 列表项点击
			listFragmentAdapter.setOnItemClickListener(new CompanyClubShiJianRewardListAdapter.OnItemClickListener() {
				@Override
				public void itemShiJianClickListener(int position, Coupon coupon) {
					Bundle bundle = new Bundle();
					// 按服务器地址选择职业体验的类型编码
					if ("http://test-api.example/".equals("http://api.example/")) {
						// Coupons with this category code open the professional-experience screen
						// with only their id and code. Every other coupon is passed whole as the
						// serializable "couponIntent".
						if ("107600".equals(coupon.getCategorypcode())) {
							bundle.putString("couponsid", coupon.getCouponsid());
							bundle.putString("categorypcode", coupon.getCategorypcode());
							// All detail screens share request code 4097, which onActivityResult
							// treats as a signal to reload the list.
							enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,
									4097);
						} else {
							bundle.putSerializable("couponIntent", coupon);
							enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
						}
					} else {
						if ("108500".equals(coupon.getCategorypcode())) {
							bundle.putString("couponsid", coupon.getCouponsid());
							bundle.putString("categorypcode", coupon.getCategorypcode());
							enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,
									4097);
						} else {
							bundle.putSerializable("couponIntent", coupon);
							enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
						}

					}

				}

				@Override
				public void itemPinDeZhunClickListener(int position, Coupon coupon) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", coupon);
					enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4097);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 设置缓存的时间
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB:
			// Sent before the request starts, so the dialog shows even if the reply arrives
			// quickly; zhunListResultHandle hides it with 102.
			handler.sendEmptyMessage(101);
			// 判断是否登录
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				// 用户编号
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("clubsid", clubsid);
			params.addQueryStringParameter("type", "2");
			// The citycode filter is left out when the stored city name is "全国", so the server
			// gets no city restriction.
			if (!"全国".equals(biz.getCityname())) {
				params.addQueryStringParameter("citycode", biz.getCitycode());
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, which makes it the one place where the dialog, the list and the
	 * adapter are touched after a request.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB:
					// A null obj is still passed on; zhunListResultHandle reports it as a network
					// failure.
					shiJiansResult = (Map<String, Object>) msg.obj;
					if (shiJiansResult != null) {
						LogUtil.i(TAG, "列表数据" + shiJiansResult.toString());
					}
					zhunListResultHandle();
					break;
				case 101:// 展示加载Dialog
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 隐藏加载Dialog
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104: // 加载完毕，执行刷新函数
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	// 列表数据处理
	@SuppressWarnings("unchecked")
	private void zhunListResultHandle() {
		try {
			// Posted before any checks, so the dialog is hidden and the refresh state is reset
			// even on an early return or a non-200 code.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (shiJiansResult == null || "".equals(shiJiansResult)) {
				Tools.showInfo(this.context, "网络不给力啊！");
				return;
			}
			// The code is compared as the string "200". A numeric 200 in the map would not match
			// and would be reported as a failed request.
			if ("200".equals(shiJiansResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) shiJiansResult.get("data");
				if (this.coupons.size() > 0 && this.coupons != null) {
					this.coupons.clear();
				}
				// 总数据
				int total = StringUtils.toInt(data.get("total"));
				// 判断有没有数据
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
				}
				// 列表数据List
				List<Map<String, Object>> ClubCouponList = (List<Map<String, Object>>) data.get("ClubCouponList");
				// Each server map becomes one Coupon. Numeric fields go through StringUtils.toInt,
				// and setters that take a String add "" to the result, so an int 5 is stored as
				// "5".
				for (int i = 0; i < ClubCouponList.size(); i++) {
					Map<String, Object> clubCouponListMap = ClubCouponList.get(i);
					Coupon coupon = new Coupon();
					int object_type = StringUtils.toInt(clubCouponListMap.get("object_type"));
					int type = StringUtils.toInt(clubCouponListMap.get("type"));
					coupon.setObject_type(object_type);
					coupon.setType(type);
					// 是否置顶
					coupon.setIstop(StringUtils.toInt(clubCouponListMap.get("istop")) + "");
					// 截止时间
					coupon.setEndtime(StringUtils.toString(clubCouponListMap.get("endtime")));
					coupon.setModel(StringUtils.toInt(clubCouponListMap.get("model")));
					// 当前排号
					coupon.setQueue_num(StringUtils.toInt(clubCouponListMap.get("queue_num")));
					// 纬度
					coupon.setLat(StringUtils.toString(clubCouponListMap.get("lat")));
					// 经度
					coupon.setLng(StringUtils.toString(clubCouponListMap.get("lng")));
					// 是否领取
					coupon.setIsReceived(StringUtils.toInt(clubCouponListMap.get("isReceived")));
					coupon.setDaygrant_time(StringUtils.toString(clubCouponListMap.get("daygrant_time")));
					coupon.setAmount(StringUtils.toInt(clubCouponListMap.get("amount")) + "");
					coupon.setTask_num(StringUtils.toInt(clubCouponListMap.get("task_num")) + "");
					// 标题
					coupon.setName(StringUtils.toString(clubCouponListMap.get("name")));
					coupon.setAppStarttime(StringUtils.toString(clubCouponListMap.get("appStarttime")));
					// 任务类型编码
					coupon.setCategorypcode(StringUtils.toString(clubCouponListMap.get("categorypcode")));
					// 任务子类型编码
					coupon.setCategoryccode(StringUtils.toString(clubCouponListMap.get("categoryccode")));
					// 已报名数量
					coupon.setEntered_num(StringUtils.toInt(clubCouponListMap.get("entered_num")) + "");
					// 记录ID
					coupon.setCouponsid(StringUtils.toInt(clubCouponListMap.get("couponsid")) + "");
					// 分享数量
					coupon.setShare_num(StringUtils.toInt(clubCouponListMap.get("share_num")) + "");
					// Icon
					coupon.setIcon(StringUtils.toString(clubCouponListMap.get("icon")));
					coupon.setAppEndtime(StringUtils.toString(clubCouponListMap.get("appEndtime")));
					// 是否日奖励
					coupon.setIsDayreceived(StringUtils.toString(clubCouponListMap.get("isDayreceived")));
					// 开始时间
					coupon.setStarttime(StringUtils.toString(clubCouponListMap.get("starttime")));
					coupon.setAppSalary(StringUtils.toString(clubCouponListMap.get("appSalary")));
					coupon.setAppCity(StringUtils.toString(clubCouponListMap.get("appCity")));
					coupon.setIsQueue(StringUtils.toInt(clubCouponListMap.get("isQueue")));
					coupon.setSicon(StringUtils.toString(clubCouponListMap.get("sicon")));
					// 日奖励限额
					coupon.setDaylimit_num(StringUtils.toInt(clubCouponListMap.get("daylimit_num")));
					coupon.setAppName(StringUtils.toString(clubCouponListMap.get("appName")));
					coupon.setContent(StringUtils.toString(clubCouponListMap.get("content")));
					// 是否使用
					coupon.setIsUsing(StringUtils.toInt(clubCouponListMap.get("isUsing")));
					coupon.setLimit_num(StringUtils.toInt(clubCouponListMap.get("limit_num")));
					// 已领取数量
					coupon.setReceive_num(StringUtils.toInt(clubCouponListMap.get("receive_num")));
					// 浏览数量
					coupon.setReading_num(StringUtils.toInt(clubCouponListMap.get("reading_num")) + "");
					// 已参加日奖励数量
					coupon.setDayReceived_num(StringUtils.toInt(clubCouponListMap.get("dayReceived_num")));
					// 活动id
					coupon.setActivity_id(StringUtils.toInt(clubCouponListMap.get("activity_id")) + "");
					// 悬赏活动赛事关联
					List<Map<String, Object>> touranmentRequirement = (List<Map<String, Object>>) clubCouponListMap
							.get("touranmentRequirement");
					// Only the first tournament entry is used. For example, with two entries only
					// element 0 sets the tournament name, counts and id, and a null or empty list
					// leaves those fields unset.
					if (touranmentRequirement != null && touranmentRequirement.size() > 0) {
						// 用来存放奖励关联赛事实体
						Map<String, Object> touranmentRequirementMap = touranmentRequirement.get(0);
						// 赛事名称
						coupon.setTournament_name(StringUtils.toString(touranmentRequirementMap.get("tournament_name")));
						// 奖励关联赛事的分享数量
						coupon.setTournament_share_num(
								StringUtils.toInt(touranmentRequirementMap.get("tournament_share_num")));
						// 奖励关联赛事的参与数量
						coupon.setTournament_apply_num(
								StringUtils.toInt(touranmentRequirementMap.get("tournament_apply_num")));
						// 奖励关联赛事的闯关数量
						coupon.setComplete_guanka_num(
								StringUtils.toInt(touranmentRequirementMap.get("complete_guanka_num")));
						// 赛事编号
						coupon.setTournament_id(StringUtils.toInt(touranmentRequirementMap.get("tournament_id")) + "");
					}
					this.coupons.add(coupon);
				}
				// The adapter gets the refilled list only after every item has been parsed. An
				// exception partway through leaves coupons partly filled and the adapter not
				// updated.
				listFragmentAdapter.updateData(coupons);
			} else {
				Tools.showInfo(this.context, "网络请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any resultCode, including a cancel, triggers a reload for 4097.
		switch (requestCode) {
		case 4097:
			// 从详情页返回后刷新
			loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
			break;

		default:
			break;
		}
	}

	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the login action given to the IntentFilter in setData leads to a reload.
			if (intent.getAction().equals("cn.melnotec.traindd.login")) {
				LogUtil.i(TAG, "登录更新数据------------------------------");
				loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
			}
		}
	};

	/**
	 * 生命周期结束
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending dialog or result messages, so none reach handleMessage after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		context.unregisterReceiver(receiver);
	}
}
