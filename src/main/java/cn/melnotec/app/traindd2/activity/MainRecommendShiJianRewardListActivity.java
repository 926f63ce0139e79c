/*
 * Shows a list of reward coupons fetched from the server, with a sort drop-down and a filter
 * pop-up that narrow the query. onCreate runs init, then setData, then addListeners. setData reads
 * an optional title and ids from the "initValues" bundle, builds the three filter choices, wires
 * the list adapter and fires the first load. Every load goes through loadData, which builds GET
 * parameters from the shared fields orderstyle, upstyle, amountNeed and ids and sends the response
 * to handler. handler passes it to zhunListResultHandle, which rebuilds the coupons list in place;
 * a login broadcast and results from the detail pages also trigger reloads.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.ShiJianRewardAllListFragmentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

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
 * 悬赏列表页
 */
public class MainRecommendShiJianRewardListActivity extends BaseBackActivity {
	/**
	 * Created in setData from this.context; both pop-ups inflate their layouts with it, so neither
	 * may open before setData has run.
	 */
	private LayoutInflater inflater;

	/**
	 * The inner ListView taken from pullToRefreshListView; the adapter is set on it rather than on
	 * the pull-to-refresh wrapper.
	 */
	private ListView plv_list;

	/**
	 * Built over the same coupons list that zhunListResultHandle clears and refills, so the
	 * adapter and the activity share one list object.
	 */
	private ShiJianRewardAllListFragmentAdapter listFragmentAdapter;
	/**
	 * Replaced with a new adapter each time openPopupWindow1 runs.
	 */
	ArrayAdapter<String> arrayAdapterPopList;
	/**
	 * The index in this array is the row position in the sort pop-up: 0 ("by time") maps to
	 * orderstyle "0", and 1 ("by number of sign-ups") maps to orderstyle "2".
	 */
	private String[] sortStrings = { "按时间", "按报名人数" };

	/**
	 * Shared with listFragmentAdapter; it is cleared and refilled on each successful response and
	 * never replaced by another list.
	 */
	private List<Coupon> coupons;
	/**
	 * Last parsed response; set in handleMessage just before zhunListResultHandle reads it.
	 */
	private Map<String, Object> shiJiansResult;
	/**
	 * Used both as the loadData flag and as the Message.what under which the response returns to
	 * handler; changing one side without the other stops results from being handled.
	 */
	private static final int REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB = 1;
	/**
	 * Sent as "sortby"; it is "0" by default and "2" after the second sort row is chosen.
	 */
	private String orderstyle;// 排序方式
	/**
	 * Sent as "opt_type" only when non-empty; taken from the chosen ChannelItem: "" for all, "4"
	 * for unclaimed and "3" for claimed.
	 */
	private String upstyle;// 筛选的类型
	private DialogLoad progressDialog;// 提示框
	private ListViewEmptyUtils listViewEmptyUtils;// 加载数据为空时的默认样式
	/**
	 * "" means no amount filter; "1" to "5" select the ranges expanded in loadData and decide
	 * which tv_money view openPopupWindow highlights.
	 */
	private String amountNeed; // 金额
	/**
	 * When absent or empty, the header falls back to the string resource named after this class.
	 */
	private String title;
	/**
	 * If present, sent unchanged as "couponsidList" on every request.
	 */
	private String ids;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_zui_xin)
	private TextView tv_zui_xin;
	@ViewInject(R.id.tv_shai_xuan)
	private TextView tv_shai_xuan;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.list_shi_jian_reward)
	private PullToRefreshListView pullToRefreshListView;
	private static final String TAG = "MainRecommendShiJianRewardListActivity";
	/**
	 * Filter choices for the grid in openPopupWindow; the list lives as long as the activity, so
	 * the gbselect flags keep the last pick between pop-up openings.
	 */
	private ArrayList<ChannelItem> shaiXuanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners, because addListeners sets a listener on
		// listFragmentAdapter, which setData creates; exceptions from any step go to
		// ExceptionUtil.handle.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_recommend_shi_jian_reward_list);
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 设置数据
	@Override
	protected void setData() {
		// Reads the intent extras, registers the login receiver, sets the query defaults, builds
		// the list and fires the first load; the field defaults must be in place before that load
		// reads them.
		try {
			// All keys are optional; with no bundle, title and ids stay null and the request
			// carries no couponsidList.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
				}
				if (bundle.containsKey("ids")) {
					ids = bundle.getString("ids");
				}
			}

			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				// Used when no title was passed or the passed one is empty.
				tv_title.setText(R.string.MainRecommendShiJianRewardListActivity);
			}
			//注册广播用来登录成功更新数据
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.login");
			// Paired with unregisterReceiver in onDestroy; after a login broadcast the list
			// reloads so the request can include the user's ucode.
			context.registerReceiver(this.receiver, filter);
			// The first entry ("all") starts selected with gbselect "1" and an empty upstyle,
			// matching the upstyle = "" default below; the other two start at "0".
			shaiXuanList = new ArrayList<ChannelItem>();
			ChannelItem channelItem = new ChannelItem();
			channelItem.setName("全部");
			channelItem.setUpstyle("");
			channelItem.setGbselect("1");
			shaiXuanList.add(channelItem);

			ChannelItem channelItem1 = new ChannelItem();
			channelItem1.setName("未领取");
			channelItem1.setUpstyle("4");
			channelItem1.setGbselect("0");
			shaiXuanList.add(channelItem1);

			ChannelItem channelItem2 = new ChannelItem();
			channelItem2.setName("已领取");
			channelItem2.setUpstyle("3");
			channelItem2.setGbselect("0");
			shaiXuanList.add(channelItem2);

			inflater = LayoutInflater.from(this.context);
			// Defaults for the query: no filter type, sort "0", no amount range. They are set
			// before loadData below reads them.
			upstyle = "";
			orderstyle = "0";
			amountNeed = "";

			progressDialog = new DialogLoad(this.context);
			// Shows the empty-state text and image over the pull-to-refresh view when a response
			// reports a total of 0.
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

			// Pull gestures are off, so the list reloads only from code: sort choice, filter
			// confirm, login broadcast and returning detail pages.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			plv_list = pullToRefreshListView.getRefreshableView();
			coupons = new ArrayList<Coupon>();
			listFragmentAdapter = new ShiJianRewardAllListFragmentAdapter(context, coupons);
			plv_list.setAdapter(listFragmentAdapter);
			// Puts the view into its refreshing state without scrolling; zhunListResultHandle ends
			// it by sending message 104, which calls onRefreshComplete.
			pullToRefreshListView.setRefreshing(false);
			// First load; the response arrives later through handler, not during onCreate.
			this.loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 监听事件
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});
			// Tapping a tab gives it the active color 0xFF45C01A, resets the other tab to
			// 0xFF333333 and then opens that tab's pop-up.
			tv_zui_xin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_zui_xin.setTextColor(0xFF45C01A);
					tv_shai_xuan.setTextColor(0xFF333333);
					openPopupWindow1();
				}
			});
			tv_shai_xuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_shai_xuan.setTextColor(0xFF45C01A);
					tv_zui_xin.setTextColor(0xFF333333);
					openPopupWindow();

				}
			});
			// Item taps open a detail page for a result. Request code 4097 always reloads the list
			// on return; 4098 reloads only when the detail page returns result code 4101 (see
			// onActivityResult).
			listFragmentAdapter.setOnItemClickListener(new ShiJianRewardAllListFragmentAdapter.OnItemClickListener() {
				@Override
				public void itemShiJianClickListener(int position, Coupon coupon) {

					// 跳转到详情
					Bundle bundle = new Bundle();
					// The comparison of the two fixed strings decides whether parent category code
					// 107600 or 108500 is routed to ProfessionalExperienceDetailActivity.
					if ("http://testapi.example/".equals("http://api.example/")) {
						if ("107600".equals(coupon.getCategorypcode())) {
							bundle.putString("couponsid", coupon.getCouponsid());
							bundle.putString("categorypcode", coupon.getCategorypcode());
							enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
						} else {
							bundle.putSerializable("couponIntent", coupon);
							enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
						}
					} else {
						// Matching items pass only couponsid and categorypcode to
						// ProfessionalExperienceDetailActivity; all other items pass the whole
						// Coupon through putSerializable, so Coupon must be Serializable.
						if ("108500".equals(coupon.getCategorypcode())) {
							bundle.putString("couponsid", coupon.getCouponsid());
							bundle.putString("categorypcode", coupon.getCategorypcode());
							enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
						} else {
							bundle.putSerializable("couponIntent", coupon);
							enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
						}
					}

				}

				@Override
				public void itemPinDeZhunClickListener(int position, Coupon coupon) {
					// Items reported through this callback always go to PinDeZhunDetailActivity
					// with request code 4098, whatever their category.
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", coupon);
					enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4098);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 加载数据
	private void loadData(int flag) {
		// 定义获取数据请求
		HttpUtils http = new HttpUtils();
		// Sets this HttpUtils instance's cache expiry to 1000 ms, so an identical GET repeated
		// within about a second may reuse the cached response.
		http.configCurrentHttpCacheExpiry(1000);
		// Base parameters come from RequestUtils; the fields below are added as query string
		// parameters on top of them.
		RequestParams params = RequestUtils.getRequestParams();

		// Only REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB builds and sends a request; any other flag
		// does nothing.
		switch (flag) {
			case REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB:
				// Shows the loading dialog before sending; zhunListResultHandle sends 102 to hide
				// it once the response has been handled.
				this.handler.sendEmptyMessage(101);
				// 获得参数
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}

				if (StringUtils.isNotEmpty(orderstyle)) {
					params.addQueryStringParameter("sortby", orderstyle);
				}
				if (StringUtils.isNotEmpty(upstyle)) {
					params.addQueryStringParameter("opt_type", upstyle);
				}
				// citycode is sent for every city name except "全国" (whole country); with that
				// name, the city filter is left out.
				if (!"全国".equals(biz.getCityname())) {
					params.addQueryStringParameter("citycode", biz.getCitycode());
				}
				if (StringUtils.isNotEmpty(ids)) {
					params.addQueryStringParameter("couponsidList", ids);
				}
				// amountNeed maps to a range: "1" gives 0–150, "2" 150–300, "3" 300–600 and "4"
				// 600–1000, while "5" sends only amountMin=1000 with no upper bound, and "" sends
				// neither. For example, tapping tv_money4 sets "3", so the request carries
				// amountMin=300 and amountMax=600.
				if ("1".equals(amountNeed)) {
					params.addQueryStringParameter("amountMin", "0");
					params.addQueryStringParameter("amountMax", "150");
				} else if ("2".equals(amountNeed)) {
					params.addQueryStringParameter("amountMin", "150");
					params.addQueryStringParameter("amountMax", "300");
				} else if ("3".equals(amountNeed)) {
					params.addQueryStringParameter("amountMin", "300");
					params.addQueryStringParameter("amountMax", "600");
				} else if ("4".equals(amountNeed)) {
					params.addQueryStringParameter("amountMin", "600");
					params.addQueryStringParameter("amountMax", "1000");
				} else if ("5".equals(amountNeed)) {
					params.addQueryStringParameter("amountMin", "1000");
				}

				// Fixed type=2 on every request from this page.
				params.addQueryStringParameter("type", "2");
				// The callback is given handler and REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB; the
				// response comes back in handleMessage under that code, with a Map in msg.obj.
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB));
				break;
			default:
				break;

		}
	}

	/**
	 * Created during field setup of the activity, so it runs on the main thread. Each UI step of
	 * the load cycle passes through it as a message code: 101 shows the dialog, 102 hides it, 104
	 * ends the refresh state, and REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB carries the response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB:
						// A null obj is stored as is; zhunListResultHandle then shows the
						// network-error toast.
						@SuppressWarnings("unchecked")
						Map<String, Object> typeResultMap = (Map<String, Object>) msg.obj;
						shiJiansResult = typeResultMap;
						if (shiJiansResult != null) {
							LogUtil.i(TAG, "列表数据" + shiJiansResult.toString());
						}
						zhunListResultHandle();

						break;
					case 101: // 显示装载数据提示器
						// The isShowing guard makes repeated 101 messages harmless; the sort and
						// filter handlers send 101, and loadData sends it again.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102: // 取消数据提示器
						// Only dismisses a dialog that is still showing, so a second 102 does
						// nothing.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 104:// 刷新结果
						pullToRefreshListView.onRefreshComplete();
						break;

				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the login action is registered in setData; matching broadcasts reload the list
			// with the current sort and filters.
			if (intent.getAction().equals("cn.melnotec.traindd.login")) {
				LogUtil.i(TAG, "登录更新数据------------------------------");
				loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
			}

		}
	};
	// 处理结果
	private void zhunListResultHandle()
	{
		// Turns the stored response into Coupon objects and hands them to the adapter; it runs
		// only from handler after a response message.
		try {
			// Dialog and refresh state are ended first, so they close on every path, including the
			// early return and the non-200 branch.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);

			// With a null response, the user gets a toast and the current rows are left untouched.
			if (shiJiansResult == null || "".equals(shiJiansResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			// Success only when "code" holds the String "200"; String.equals returns false for any
			// non-String value, such as an Integer 200.
			if ("200".equals(shiJiansResult.get("code"))) {
				Map<String, Object> dataMap = (Map<String, Object>) shiJiansResult.get("data");
				// Clearing in place keeps the list object the adapter was built with.
				if (coupons.size() > 0 && coupons != null) {
					coupons.clear();
				}
				Map<String, Object> couponsMap = null;
				Coupon coupon = null;
				// total only decides whether the empty-state view is set; the rows still come from
				// ClubCouponList.
				int total = StringUtils.toInt(dataMap.get("total"));

				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
				}
				// Expected to be a list of maps, one per coupon; each map's values are copied
				// field by field below.
				List<Map<String, Object>> mapDatas = (List<Map<String, Object>>) dataMap.get("ClubCouponList");

				for (int i = 0; i < mapDatas.size(); i++) {
					couponsMap = mapDatas.get(i);
					coupon = new Coupon();
					// Numeric fields pass through StringUtils.toInt, and several are then stored
					// as strings with + "", so an amount of 300 ends up as "300" on the Coupon.
					int object_type = StringUtils.toInt(couponsMap.get("object_type"));
					int type = StringUtils.toInt(couponsMap.get("type"));
					coupon.setObject_type(object_type);
					coupon.setType(type);
					int istop = StringUtils.toInt(couponsMap.get("istop"));
					coupon.setIstop(istop + "");
					coupon.setEndtime(StringUtils.toString(couponsMap.get("endtime")));
					coupon.setModel(StringUtils.toInt(couponsMap.get("model")));
					coupon.setQueue_num(StringUtils.toInt(couponsMap.get("queue_num")));
					coupon.setLat(StringUtils.toString(couponsMap.get("lat")));
					coupon.setLng(StringUtils.toString(couponsMap.get("lng")));
					coupon.setIsReceived(StringUtils.toInt(couponsMap.get("isReceived")));
					coupon.setDaygrant_time(StringUtils.toString(couponsMap.get("daygrant_time")));
					int amount = StringUtils.toInt(couponsMap.get("amount"));
					coupon.setAmount(amount + "");
					int task_num = StringUtils.toInt(couponsMap.get("task_num"));
					coupon.setTask_num(task_num + "");
					coupon.setName(StringUtils.toString(couponsMap.get("name")));
					coupon.setAppStarttime(StringUtils.toString(couponsMap.get("appStarttime")));
					coupon.setCategorypcode(StringUtils.toString(couponsMap.get("categorypcode")));
					coupon.setCategoryccode(StringUtils.toString(couponsMap.get("categoryccode")));
					int entered_num = StringUtils.toInt(couponsMap.get("entered_num"));
					coupon.setEntered_num(entered_num + "");
					int couponsid = StringUtils.toInt(couponsMap.get("couponsid"));
					coupon.setCouponsid(couponsid + "");
					int share_num = StringUtils.toInt(couponsMap.get("share_num"));
					coupon.setShare_num(share_num + "");
					coupon.setIcon(StringUtils.toString(couponsMap.get("icon")));
					coupon.setAppEndtime(StringUtils.toString(couponsMap.get("appEndtime")));
					coupon.setIsDayreceived(StringUtils.toString(couponsMap.get("isDayreceived")));
					coupon.setStarttime(StringUtils.toString(couponsMap.get("starttime")));
					coupon.setAppSalary(StringUtils.toString(couponsMap.get("appSalary")));
					coupon.setAppCity(StringUtils.toString(couponsMap.get("appCity")));
					coupon.setIsQueue(StringUtils.toInt(couponsMap.get("isQueue")));
					coupon.setSicon(StringUtils.toString(couponsMap.get("sicon")));
					coupon.setDaylimit_num(StringUtils.toInt(couponsMap.get("daylimit_num")));
					coupon.setAppName(StringUtils.toString(couponsMap.get("appName")));
					coupon.setContent(StringUtils.toString(couponsMap.get("content")));
					coupon.setIsUsing(StringUtils.toInt(couponsMap.get("isUsing")));
					coupon.setLimit_num(StringUtils.toInt(couponsMap.get("limit_num")));
					coupon.setReceive_num(StringUtils.toInt(couponsMap.get("receive_num")));
					int reading_num = StringUtils.toInt(couponsMap.get("reading_num"));
					coupon.setReading_num(reading_num + "");
					coupon.setDayReceived_num(StringUtils.toInt(couponsMap.get("dayReceived_num")));
					int activity_id = StringUtils.toInt(couponsMap.get("activity_id"));
					coupon.setActivity_id(activity_id + "");
					// The key is spelled as the server sends it; only the first requirement entry
					// is copied onto the coupon, and later entries are ignored.
					List<Map<String, Object>> datas = (List<Map<String, Object>>) couponsMap.get("touranmentRequirement");
					if (datas != null && datas.size() > 0) {
						Map<String, Object> map = datas.get(0);
						coupon.setTournament_name(StringUtils.toString(map.get("tournament_name")));
						coupon.setTournament_share_num(StringUtils.toInt(map.get("tournament_share_num")));
						coupon.setTournament_apply_num(StringUtils.toInt(map.get("tournament_apply_num")));
						coupon.setComplete_guanka_num(StringUtils.toInt(map.get("complete_guanka_num")));
						int tournament_id = StringUtils.toInt(map.get("tournament_id"));
						coupon.setTournament_id(tournament_id + "");
					}
					coupons.add(coupon);
				}
				// Passes the same list the adapter already holds, now refilled.
				listFragmentAdapter.updateData(coupons);
			} else {
				// Any response whose code is not "200" ends here with a failure toast, and the
				// previous rows stay in the list.
				Tools.showInfo(context, "网络请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 返回执行
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4097 (the reward and professional-experience detail pages) reloads on every return,
		// whatever the result code; 4098 (PinDeZhunDetailActivity) reloads only when the result
		// code is 4101.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097) {
			this.loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
		}
		if (requestCode == 4098 && resultCode == 4101) {
			this.loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);//刷新数据
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending handler messages, so no queued 101, 102 or 104 message, or response,
		// touches views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		// Matches the registerReceiver call in setData.
		context.unregisterReceiver(receiver);
	}

	/**
	 * 打开边上弹窗
	 */
	private void openPopupWindow1() {

		// 处理popWindow 显示内容
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		// Builds the sort drop-down from sortStrings each time it opens; picking a row sets
		// orderstyle and reloads at once.
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
		listView.setAdapter(arrayAdapterPopList);

		// Fixed width of 70 dp converted to pixels; the height wraps the rows.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(context, 70.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null background lets a touch outside the pop-up or the Back
		// key close it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Drops down under tv_zui_xin, shifted 20 px to the right.
		popupWindow.showAsDropDown(tv_zui_xin, 20, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
				// Dismissed before the reload so the loading dialog shows over the list.
				popupWindow.dismiss();

				// Positions other than 0 and 1 leave orderstyle unchanged; sortStrings has only
				// two entries.
				if (position == 0) {
					orderstyle = "0";

				} else if (1 == position) {
					orderstyle = "2";
				}
				// loadData sends 101 itself too; the isShowing check in handler makes the second
				// message a no-op.
				handler.sendEmptyMessage(101);
				loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
			}
		});

	}

	/**
	 * 打开边上弹窗
	 */
	private void openPopupWindow() {
		// 处理popWindow 显示内容
		View contentView = inflater.inflate(R.layout.pop_category_youxiu_zuopin_two, null);
		// Rebuilds the filter pop-up on every open. The grid and amount taps change upstyle and
		// amountNeed right away, but only btn_sure reloads; the adapter is final so the grid
		// listener can refresh it.
		NoScrollGridView cate_grid1 = (NoScrollGridView) contentView.findViewById(R.id.cate_grid1);
		final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, shaiXuanList);
		cate_grid1.setAdapter(cateAdapter1);
		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

		LinearLayout ll_money_select = (LinearLayout) contentView.findViewById(R.id.ll_money_select);
		TextView tv_money1 = (TextView) contentView.findViewById(R.id.et_money1);
		TextView tv_money2 = (TextView) contentView.findViewById(R.id.et_money2);
		TextView tv_money3 = (TextView) contentView.findViewById(R.id.et_money3);
		TextView tv_money4 = (TextView) contentView.findViewById(R.id.et_money4);
		TextView tv_money5 = (TextView) contentView.findViewById(R.id.et_money5);
		TextView tv_money6 = (TextView) contentView.findViewById(R.id.et_money6);

		// Restores the highlight from amountNeed: the selected view gets
		// pop_scholarship_inout_shape with white text, and the rest get
		// pop_scholarship_inout_shape1 with color_666666. tv_money1 stands for no range and
		// tv_money2 to tv_money6 for "1" to "5"; any other value, including "", highlights
		// tv_money1.
		if ("1".equals(amountNeed)) {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

			tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money2.setTextColor(getResources().getColor(R.color.color_white));
			tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
		} else if ("2".equals(amountNeed)) {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

			tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money3.setTextColor(getResources().getColor(R.color.color_white));
			tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
		} else if ("3".equals(amountNeed)) {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

			tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money4.setTextColor(getResources().getColor(R.color.color_white));
			tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
		} else if ("4".equals(amountNeed)) {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

			tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money5.setTextColor(getResources().getColor(R.color.color_white));
			tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
		} else if ("5".equals(amountNeed)) {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));

			tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money6.setTextColor(getResources().getColor(R.color.color_white));
		} else {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

			tv_money1.setTextColor(getResources().getColor(R.color.color_white));
			tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
		}

		ll_money_select.setVisibility(View.VISIBLE);
		// Full screen width under the tab; the height wraps the grid and amount rows.
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Picking a grid item sets upstyle at once and marks only that position with gbselect "1";
		// the grid is redrawn, but nothing is sent until btn_sure.
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
			@Override
			public void itemToGame(int position, ChannelItem category) {

				// For example, picking position 2 ("claimed") sets upstyle to "3", which the next
				// loadData sends as opt_type=3.
				upstyle = category.getUpstyle();
				for (int i = 0; i < shaiXuanList.size(); i++) {
					if (i == position) {
						shaiXuanList.get(i).setGbselect("1");
					} else
						shaiXuanList.get(i).setGbselect("0");
				}
				cateAdapter1.updateData(shaiXuanList);
			}
		});
		// The amount taps only change amountNeed and the highlight. Values chosen and then left by
		// closing the pop-up without btn_sure stay set and apply to the next load from any source.
		tv_money1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tv_money1 clears the range, so loadData sends neither amountMin nor amountMax.
				amountNeed = "";
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_money1.setTextColor(getResources().getColor(R.color.color_white));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_money2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" becomes amountMin=0 and amountMax=150 in loadData.
				amountNeed = "1";
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money2.setTextColor(getResources().getColor(R.color.color_white));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_money3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "2" becomes amountMin=150 and amountMax=300 in loadData.
				amountNeed = "2";
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_white));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_money4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "3" becomes amountMin=300 and amountMax=600 in loadData.
				amountNeed = "3";
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_white));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_money5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "4" becomes amountMin=600 and amountMax=1000 in loadData.
				amountNeed = "4";
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_white));
				tv_money6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_money6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "5" becomes amountMin=1000 with no amountMax in loadData.
				amountNeed = "5";
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));

				tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_white));
			}
		});

		// Resets both filters to their defaults: upstyle "", amountNeed "", the first grid entry
		// selected and tv_money1 highlighted. Like the other controls, it does not reload.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upstyle = "";
				amountNeed = "";
				for (int i = 0; i < shaiXuanList.size(); i++) {
					if (i == 0) {
						shaiXuanList.get(i).setGbselect("1");
					} else
						shaiXuanList.get(i).setGbselect("0");
				}
				cateAdapter1.updateData(shaiXuanList);
				tv_money1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_money1.setTextColor(getResources().getColor(R.color.color_white));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_666666));

			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isSoFastClick() is true the tap is ignored, so a quick double tap does not
				// send two requests.
				if (isSoFastClick()) {
					return;
				}
				// Closing first and then sending 101 shows the loading dialog over the list while
				// loadData sends the request with the current upstyle and amountNeed.
				popupWindow.dismiss();
				handler.sendEmptyMessage(101);
				loadData(REQUEST_PINDEZHUN_LSIT_RESULT_HANDLEB);
			}
		});

		// Drops down directly below tv_shai_xuan with no offset; every click listener is attached
		// before it shows.
		popupWindow.showAsDropDown(tv_shai_xuan, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
}
