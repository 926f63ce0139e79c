/*
 * Shows a pull-to-refresh list of reward coupons for one second-level category, fetched with a GET
 * request whose query string is built from the category code, the user, the city and the current
 * sort and filter choices. The fields sortType, type and amountNeed hold those choices. The sort
 * popup and the filter popup change them and call loaddata again, and the filter popup also reads
 * them to redraw its selection. Handler message codes tie the steps together: 101 shows the
 * loading dialog, 102 hides it, 104 ends the refresh state, and REQUEST_PREPAY_REWARD_DATA_HANDLEB
 * delivers the response map for parsing into Coupon objects. Tapping a row serialises its coupon
 * into a Bundle and opens a list activity chosen by the coupon's category pcode.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.SixSortRewardListAdapter;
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 ***************************
 * @Description: 奖励二级列表
 ***************************
 */
public class SixSortRewardSecondListActivity extends BaseBackActivity {
	/**
	 * Log tag for the response dump written when a result message arrives.
	 */
	private static final String TAG = "SixSortRewardSecondListActivity";
	private ListView listView;
	/**
	 * Created in setData over the pull-to-refresh view, and used to show the "no data" text and
	 * image when the server reports a total of zero.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * pcode arrives through the "initValues" bundle and decides whether the amount section of the
	 * filter popup is shown. ccode is sent as categoryccode on every request.
	 */
	private String pcode, ccode; // 二级目录
	private String title;
	private SixSortRewardListAdapter adapter;
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place on each successful
	 * response, so the adapter and this activity share one list.
	 */
	private List<Coupon> coupons; // 奖励
	/**
	 * Last response map from the network callback, set by the handler just before
	 * rewardResultHandle reads it.
	 */
	private Map<String, Object> prepayRewardResult;
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 左上角的返回
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;// 排序
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;// 筛选
	private String sortType = "0"; // 排序类型 默认为 按时间
	/**
	 * Receipt filter sent as opt_type. It takes the upstyle of the chosen filter cell ("", "4" or
	 * "3"), and the empty value leaves the parameter out.
	 */
	private String type = "";
	/**
	 * The three fixed receipt-filter cells built in setData. gbselect "1" marks the highlighted
	 * cell, and exactly one cell is set to "1" after every tap or clear.
	 */
	private ArrayList<ChannelItem> shaiXuanList;
	/**
	 * Amount bracket index from "" to "5", which loaddata turns into amountMin/amountMax
	 * parameters. For example, "3" sends amountMin=300 and amountMax=600.
	 */
	private String amountNeed;

	/**
	 * The network callback is given this value, and the handler's matching case treats msg.obj as
	 * the response map.
	 */
	private final static int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners, because addListeners registers on the adapter that
		// setData creates. Any exception in the sequence goes to ExceptionUtil.handle instead of
		// crashing the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_six_sort_reward_second_list);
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
			// 获取传递过来的三个值
			Bundle initValues = getIntent().getBundleExtra("initValues");
			// Every value is optional. A missing bundle or key leaves pcode, ccode and title null,
			// and a null ccode simply omits the category filter from the request.
			if (initValues != null) {
				if (initValues.containsKey("pcode"))
					pcode = (String) initValues.get("pcode");
				if (initValues.containsKey("ccode"))
					ccode = (String) initValues.get("ccode");
				if (initValues.containsKey("title"))
					title = initValues.getString("title");
			}

			// Falls back to "推荐" when no title was passed or it is empty.
			if (StringUtils.isNotEmpty(title))
				tv_title.setText(title);
			else
				tv_title.setText("推荐");
			// Builds the receipt-filter cells in display order. The first cell (empty upstyle)
			// starts selected, which matches the initial empty type field.
			shaiXuanList = new ArrayList<ChannelItem>();
			// 筛选数据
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

			// An empty amountNeed means no amount limit. The filter popup draws this state with
			// the first money cell highlighted.
			amountNeed = "";
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			coupons = new ArrayList<Coupon>();
			listView = pullToRefreshListView.getRefreshableView();
			// The adapter receives the same list object that rewardResultHandle later clears and
			// refills.
			adapter = new SixSortRewardListAdapter(context, coupons, "");
			listView.setAdapter(adapter);
			// Starts the first request. setRefreshing puts the list into its refreshing state,
			// which message 104 ends once the response has been handled.
			loaddata(1);
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
				}
			});

			tv_sort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow1();
				}
			});

			tv_swish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});

			// Passes the tapped coupon to the next screen as a Serializable. The coupon's own
			// categorypcode is parsed to an int to choose the destination, so it can differ from
			// this screen's pcode field.
			adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int cuPosition, Coupon cuCoupon) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("coupon", cuCoupon);
					int pcode = StringUtils.toInt(cuCoupon.getCategorypcode());
					showWhich(pcode, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/*
	 * 加载数据
	 */
	private void loaddata(int obtype) {
		// Builds a fresh HttpUtils for each call. With a cache expiry of 5000 ms, an identical GET
		// repeated within five seconds may be served from the HTTP cache.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 5);
		RequestParams params = RequestUtils.getRequestParams();
		// Only obtype 1 is handled; any other value builds parameters but sends nothing.
		switch (obtype) {
		case 1:
			// 准备数据，显示加载中
			handler.sendEmptyMessage(101);
			// Each optional parameter is added only when its value is non-empty, so the server's
			// defaults apply to anything left out.
			if (StringUtils.isNotEmpty(biz.getUcode()))
				params.addQueryStringParameter("ucode", biz.getUcode());
			if (StringUtils.isNotEmpty(ccode))
				params.addQueryStringParameter("categoryccode", ccode);
			if (StringUtils.isNotEmpty(sortType))
				params.addQueryStringParameter("sortby", sortType);
			if (StringUtils.isNotEmpty(type))
				params.addQueryStringParameter("opt_type", type);
			// citycode is sent unless the stored city name is "全国", so the nationwide choice
			// removes the city filter instead of sending its code.
			if (!"全国".equals(biz.getCityname())) {
				params.addQueryStringParameter("citycode", biz.getCitycode());
			}
			// Maps the amount bracket to bounds. "1" sends only amountMax=150, "5" sends only
			// amountMin=1000, and "2" to "4" send both ends (150–300, 300–600, 600–1000). An empty
			// value sends no bounds.
			if ("1".equals(amountNeed)) {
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
			// type=2 and endType=1 are sent on every request, whatever the user has chosen.
			params.addQueryStringParameter("type", "2");
			params.addQueryStringParameter("endType", "1");
			// The callback reports back through handler with REQUEST_PREPAY_REWARD_DATA_HANDLEB,
			// so parsing runs in handleMessage on the handler's thread.
			httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			break;
		}
	}

	private void rewardResultHandle() {
		try {
			// Runs inside handleMessage, so 102 and 104 are queued and processed after this method
			// returns. The dialog closes and the refresh state ends whether or not parsing
			// succeeds.
			handler.sendEmptyMessage(102); // 隐藏加载等待页面
			handler.sendEmptyMessage(104);
			if (null != prepayRewardResult && !"".equals(prepayRewardResult)) {
				// Only a "200" code is parsed. Any other code shows "网络请求失败！", while a null map
				// (no response) shows "网络不给力啊！". In both cases the old rows stay on screen.
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> datas = (Map<String, Object>) prepayRewardResult.get("data");
					// Clears the old rows so that each response replaces the list instead of
					// appending to it. The data map has already been read out, so clearing the
					// response map here does not affect parsing.
					if (coupons.size() > 0 && coupons != null) {
						coupons.clear();
						prepayRewardResult.clear();
					}
					int total = StringUtils.toInt(datas.get("total"));
					// A zero total only sets the empty-view text and image. The rows are still
					// rebuilt from ClubCouponList, which is expected to be empty in that case.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}
					// clubCoupons
					List<Map<String, Object>> clubCoupons = (List<Map<String, Object>>) datas.get("ClubCouponList");
					for (int i = 0; i < clubCoupons.size(); i++) {
						Map<String, Object> couponObj = clubCoupons.get(i);
						Coupon coupon = new Coupon();
						// Numeric fields go through StringUtils.toInt. The ones the Coupon stores
						// as strings are then prefixed with "", so a value of 12 becomes "12"
						// instead of keeping any raw decimal form from the response.
						int object_type = StringUtils.toInt(couponObj.get("object_type"));
						int type = StringUtils.toInt(couponObj.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						coupon.setIstop("" + StringUtils.toInt(couponObj.get("istop")));
						coupon.setEndtime(StringUtils.toString(couponObj.get("endtime")));
						coupon.setModel(StringUtils.toInt(couponObj.get("model")));
						coupon.setQueue_num(StringUtils.toInt(couponObj.get("queue_num")));
						coupon.setLat(StringUtils.toString(couponObj.get("lat")));
						coupon.setLng(StringUtils.toString(couponObj.get("lng")));
						coupon.setIsReceived(StringUtils.toInt(couponObj.get("isReceived")));
						coupon.setDaygrant_time(StringUtils.toString(couponObj.get("daygrant_time")));
						coupon.setCompname(StringUtils.toString(couponObj.get("compname")));
						coupon.setNickname(StringUtils.toString(couponObj.get("nickname")));
						coupon.setAmount(StringUtils.toString(couponObj.get("amount")));
						coupon.setTask_num("" + StringUtils.toInt(couponObj.get("task_num")));
						coupon.setName(StringUtils.toString(couponObj.get("name")));
						coupon.setAppStarttime(StringUtils.toString(couponObj.get("appStarttime")));
						coupon.setCategorypcode(StringUtils.toString(couponObj.get("categorypcode")));
						coupon.setCategoryccode(StringUtils.toString(couponObj.get("categoryccode")));
						coupon.setEntered_num("" + StringUtils.toInt(couponObj.get("entered_num")));
						coupon.setCouponsid("" + StringUtils.toInt(couponObj.get("couponsid")));
						coupon.setShare_num("" + StringUtils.toInt(couponObj.get("share_num")));
						coupon.setIcon(StringUtils.toString(couponObj.get("icon")));
						// the list adapter shows the first of the comma-separated icons
						List<Picture> iconList = new ArrayList<>();
						// Splits the icon field on commas into one Picture per entry. For example,
						// "a.png,b.png" gives two Pictures, and a value with no comma gives a
						// single Picture holding the whole string.
						for (String ic : coupon.getIcon().split(",")) {
							Picture picture = new Picture();
							picture.setIcon(ic);
							iconList.add(picture);
						}
						coupon.setIconList(iconList);
						coupon.setAppEndtime(StringUtils.toString(couponObj.get("appEndtime")));
						coupon.setIsDayreceived(StringUtils.toString(couponObj.get("isDayreceived")));
						coupon.setStarttime(StringUtils.toString(couponObj.get("starttime")));
						coupon.setAppSalary(StringUtils.toString(couponObj.get("appSalary")));
						coupon.setAppCity(StringUtils.toString(couponObj.get("appCity")));
						coupon.setIsQueue(StringUtils.toInt(couponObj.get("isQueue")));
						coupon.setSicon(StringUtils.toString(couponObj.get("sicon")));
						coupon.setWage_unit(StringUtils.toString(couponObj.get("wage_unit")));
						coupon.setDaylimit_num(StringUtils.toInt(couponObj.get("daylimit_num")));
						coupon.setAppName(StringUtils.toString(couponObj.get("appName")));
						coupon.setContent(StringUtils.toString(couponObj.get("content")));
						coupon.setIsUsing(StringUtils.toInt(couponObj.get("isUsing")));
						coupon.setLimit_num(StringUtils.toInt(couponObj.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(couponObj.get("receive_num")));
						coupon.setReading_num("" + StringUtils.toInt(couponObj.get("reading_num")));
						coupon.setDayReceived_num(StringUtils.toInt(couponObj.get("dayReceived_num")));
						coupon.setActivity_id("" + StringUtils.toInt(couponObj.get("activity_id")));
						// Only the first entry of touranmentRequirement is copied. When the list
						// is null or empty, the tournament fields keep the Coupon's defaults.
						List<Map<String, Object>> touranmentRequirement = (List<Map<String, Object>>) couponObj.get("touranmentRequirement");
						if (touranmentRequirement != null && touranmentRequirement.size()>0) {
							Map<String, Object> tout = touranmentRequirement.get(0);
							coupon.setTournament_name(StringUtils.toString(tout.get("tournament_name")));
							coupon.setTournament_share_num(StringUtils.toInt(tout.get("tournament_share_num")));
							coupon.setTournament_apply_num(StringUtils.toInt(tout.get("tournament_apply_num")));
							coupon.setComplete_guanka_num(StringUtils.toInt(tout.get("complete_guanka_num")));
							coupon.setTournament_id(""+StringUtils.toInt(tout.get("tournament_id")));
						}
						coupons.add(coupon);
					}
					// Hands the refilled shared list back to the adapter so that the rows are
					// redrawn.
					adapter.updateData(coupons);
				} else {
					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Description:排序按钮事件
	 */

	private void openPopupWindow1() {
		// 单个的筛选条件
		String[] sortStrings = new String[] { "按时间", "按人数" };
		// Builds a fresh popup on every tap. The sort list has two fixed entries, and their
		// positions map to the sortby values.
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_vp_fm_popupwndow, null);
		ListView tab_list = (ListView) popView.findViewById(R.id.list_pop);
		ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
		tab_list.setAdapter(arrayAdapterPopList);

		// The popup is 70 dp wide, and showAsDropDown places it under the sort label shifted 60 px
		// to the right.
		final PopupWindow popupWindow = new PopupWindow(popView, DensityUtil.dip2px(context, 70), LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景可使其点击外部区域可关闭
		// 软键盘弹出时调整布局
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(tv_sort, 60, 0);
		tab_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Position 0 ("按时间") sends sortby=0 and position 1 ("按人数") sends sortby=2. The
				// value stays in sortType for every later request, including those started from
				// the filter popup.
				if (0 == position) {
					sortType = "0";
				} else if (1 == position) {
					sortType = "2";

				}
				// loaddata posts 101 again. The second message finds the dialog already showing
				// and does nothing.
				handler.sendEmptyMessage(101);
				loaddata(1);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * @Description:筛选按钮事件
	 */
	private void openPopupWindow() {
		// Rebuilt on every open, so the highlight state is redrawn from the fields: shaiXuanList's
		// gbselect flags for the receipt cells and amountNeed for the six money cells.
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_category_youxiu_zuopin_two, null);
		NoScrollGridView cate_grid1 = (NoScrollGridView) popView.findViewById(R.id.cate_grid1);
		final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, shaiXuanList);
		cate_grid1.setAdapter(cateAdapter1);
		// Three columns hold the three receipt-filter cells in one row.
		cate_grid1.setNumColumns(3);// 列数
		TextView tv_clear_kind = (TextView) popView.findViewById(R.id.tv_clear_kind);// 清除

		Button btn_sure = (Button) popView.findViewById(R.id.btn_sure);// 确定

		LinearLayout ll_money_select = (LinearLayout) popView.findViewById(R.id.ll_money_select);

		final TextView tv_money1 = (TextView) popView.findViewById(R.id.et_money1);
		final TextView tv_money2 = (TextView) popView.findViewById(R.id.et_money2);
		final TextView tv_money3 = (TextView) popView.findViewById(R.id.et_money3);
		final TextView tv_money4 = (TextView) popView.findViewById(R.id.et_money4);
		final TextView tv_money5 = (TextView) popView.findViewById(R.id.et_money5);
		final TextView tv_money6 = (TextView) popView.findViewById(R.id.et_money6);

		// Restores the money highlight from amountNeed. The chosen cell gets
		// pop_scholarship_inout_shape with white text, and every other cell gets
		// pop_scholarship_inout_shape1 with color_666666. Cell n+1 corresponds to amountNeed "n",
		// so "1" highlights tv_money2, and an empty or unknown value highlights tv_money1.
		if ("1".equals(amountNeed)) {// 0~150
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
		} else if ("2".equals(amountNeed)) {// 150~300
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
		} else if ("3".equals(amountNeed)) { // 300~ 600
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
		} else if ("4".equals(amountNeed)) { // 600 ~1000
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
		} else if ("5".equals(amountNeed)) { // 1000+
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

		// For these two pcode values the amount section is hidden. The confirm button also clears
		// amountNeed for them, so no amount bounds are sent.
		if ("107300".equals(pcode) || "108300".equals(pcode)) {
			ll_money_select.setVisibility(View.GONE);
		} else {
			ll_money_select.setVisibility(View.VISIBLE);
		}

		final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景可使其点击外部区域可关闭
		// 软键盘弹出时调整布局
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Tapping a receipt cell stores its upstyle in type at once and moves the single gbselect
		// "1" flag to that cell. No request is sent until the confirm button is pressed.
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
			@Override
			public void itemToGame(int position, ChannelItem channelItem) {
				type = channelItem.getUpstyle();
				for (int i = 0; i < shaiXuanList.size(); i++) {
					if (i == position) {
						shaiXuanList.get(i).setGbselect("1");
					} else {
						shaiXuanList.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(shaiXuanList);
			}
		});

		// The six money cells share one pattern: each sets amountNeed to its bracket index
		// (tv_money1 "" up to tv_money6 "5") and redraws all six backgrounds and text colours, so
		// exactly one cell looks selected.
		tv_money1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Resets both filters to the "all" state: type and amountNeed become empty, the first
		// receipt cell is flagged, and tv_money1 is highlighted. The list is only reloaded when
		// the confirm button is pressed afterwards.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "";
				amountNeed = "";
				for (int i = 0; i < shaiXuanList.size(); i++) {
					if (i == 0) {
						shaiXuanList.get(i).setGbselect("1");
					} else {
						shaiXuanList.get(i).setGbselect("0");
					}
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

		// Confirm closes the popup and reloads with the current sortType, type and amountNeed.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if ("107300".equals(pcode) || "108300".equals(pcode)) {
					amountNeed = "";
				}
				handler.sendEmptyMessage(101);
				loaddata(1);

			}
		});

		// 显示PopupWindow
		popupWindow.showAsDropDown(tv_swish, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 选择跳转的页面
	 * 
	 * @param pcode
	 */
	private void showWhich(int pcode, Bundle bundle) {
		// Sends the coupon's pcode on to the next screen as a string, next to the serialised
		// coupon.
		bundle.putString("pcode", pcode + "");
		if ("http://testapi.example/".equals("http://api.example/")) {
			// Each category code opens one list activity, and some activities serve more than one
			// code. A code that matches no case opens nothing, so the tap has no effect.
			switch (pcode) {
			case 107300:
				enterPage(PindezhunPinLeiListActivity.class, bundle);
				break;
			case 107700:
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 107600:
				enterPage(ProfessionalExperienceListActivity.class, bundle);
				break;
			case 106900:
				enterPage(PublicWelfareNengGoListActivity.class, bundle);
				break;
			case 106800:
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 107000:
				enterPage(ProfessionalGrowthListActivity.class, bundle);
				break;
			case 107100:
				enterPage(Business_Wares.class, bundle);
				break;
			case 106700:
				enterPage(CreativeAndPromotionActivity.class, bundle);
				break;
			case 107200:
				enterPage(KnowledgeShiJianListActivity.class, bundle);
				break;
			}
		} else {
			switch (pcode) {
			case 108300:
				enterPage(PindezhunPinLeiListActivity.class, bundle);
				break;
			case 108500:
				enterPage(ProfessionalExperienceListActivity.class, bundle);
				break;
			case 108600:
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 108000:
				enterPage(PublicWelfareNengGoListActivity.class, bundle);
				break;
			case 107600:
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 107900:
				enterPage(ProfessionalGrowthListActivity.class, bundle);
				break;
			case 108100:
				enterPage(Business_Wares.class, bundle);
				break;
			case 107800:
				enterPage(CreativeAndPromotionActivity.class, bundle);
				break;
			case 108200:
				enterPage(KnowledgeShiJianListActivity.class, bundle);
				break;
			}
		}
	}

	/**
	 * Single dispatch point for UI work. 101 and 102 check isShowing first, so repeated messages
	 * are harmless, and the result case logs the response before parsing it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					// msg.obj is cast to the response map, and a null value still reaches
					// rewardResultHandle, where it leads to the "网络不给力啊！" message.
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if (prepayRewardResult != null)
						LogUtil.i(TAG, "企业实践奖列表：" + prepayRewardResult.toString());
					rewardResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages and callbacks so that no dialog, refresh or parsing work runs
		// against this activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
