/*
 * Shows one page-by-page list of coupon entries for a category code, with a sort popup and a
 * filter popup that rebuild the server request. onCreateView runs init, setData and addListeners
 * in that order; setData builds the filter choices and the adapter, then fires the first load.
 * Every load goes through loaddata, which posts an HTTP request whose callback is given the
 * fragment's handler. The handler routes its message codes: 101 shows the loading dialog, 102
 * hides it, 104 ends the pull-to-refresh state, and the request flag hands the response map to
 * rewardResultHandle. The fields pageNo, isMore, sortType, type1 and amountNeed are shared state
 * read by every request, and the popups change them.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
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

@SuppressWarnings("all")
public class CenterShiJianGuanLiListFragment extends BaseFragment {
	/**
	 * Log tag used by loaddata and the handler when logging the request URL and the response map.
	 */
	private static final String TAG = CenterShiJianGuanLiListFragment.class.getSimpleName();
	/**
	 * Public copy of the simple class name, so other code can refer to this fragment by a string.
	 */
	public static final String Tag = CenterShiJianGuanLiListFragment.class.getSimpleName();
	/**
	 * The views annotated here are filled in by the base fragment's injection, which must run
	 * before setData and addListeners touch them.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;

	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;
	/**
	 * Filter bar holding both tabs; setData hides it when a spxsPcode argument is present.
	 */
	@ViewInject(R.id.ll_top_shai)
	private LinearLayout ll_top_shai;

	/**
	 * Built in setData around the coupons list; addListeners needs it to exist already, because it
	 * registers the row click listener on it.
	 */
	private SixSortRewardListAdapter adapter;
	/**
	 * One-based page index sent as currentPage. Load-more raises it, pull-down resets it to 1, and
	 * a failed response lowers it again when it is above 1.
	 */
	private int pageNo = 1;
	private ListView listView;
	private List<Coupon> coupons;
	/**
	 * Set by rewardResultHandle from the total count; pull-up only asks for the next page while it
	 * is true.
	 */
	private boolean isMore = false;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/**
	 * Both the request switch in loaddata and the handler case for the response use this flag, and
	 * it is the value given to the HTTP callback, so all three must stay equal.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 0x01;
	/**
	 * Last response map from the server, read by rewardResultHandle once the handler has stored
	 * it.
	 */
	private Map<String, Object> prepayRewardResult;
	// 排序方式（0:按时间，2:按人数）
	private String sortType = "0";
	/**
	 * Value for opt_type taken from the upstyle of the chosen filter chip: empty for all, "4" or
	 * "3" for the other two entries. An empty value leaves the parameter out of the request.
	 */
	private String type1 = "";
	/**
	 * Category code sent as categorypcode, passed to the adapter, and turned into an integer to
	 * choose the detail screen.
	 */
	private String pcode = "";
	/**
	 * When this argument is given it also overwrites pcode and hides the filter bar, so that list
	 * is locked to one category.
	 */
	private String spxsPcode = "";
	/**
	 * Amount range key from "1" to "5", or empty for no range. loaddata turns it into amountMin
	 * and amountMax, and openPopupWindow1 uses it to highlight the matching chip.
	 */
	private String amountNeed;
	/**
	 * The three filter chips shown in the grid; the one with gbselect "1" is the selected one, and
	 * the list is reused each time the popup opens, so the last choice is shown again.
	 */
	private ArrayList<ChannelItem> shaiXuanList1;

	/**
	 * The order matters: init runs before setData, so the injected views exist, and setData runs
	 * before addListeners, because the listeners are attached to the adapter that setData creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_center_shi_jian_guan_li_list, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Reads the arguments, builds the filter choices, creates the list adapter and starts the
	 * first page load. It is called once from onCreateView.
	 */
	@Override
	protected void setData() {
		try {
			// A spxsPcode argument is read after pcode, so when both keys are present spxsPcode
			// wins.
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("pcode")) {
					pcode = (String) bundle.get("pcode");
				}
				if (bundle.containsKey("spxsPcode")) {
					spxsPcode = (String) bundle.get("spxsPcode");
					pcode = spxsPcode;
				}
			}

			// A fixed category from spxsPcode gets no sort or filter controls.
			if (StringUtils.isNotEmpty(spxsPcode)) {
				ll_top_shai.setVisibility(View.GONE);
			}

			// The first chip, with an empty upstyle, is marked selected to match the empty type1,
			// which means no opt_type filter.
			shaiXuanList1 = new ArrayList<ChannelItem>();
			ChannelItem item1 = new ChannelItem();
			item1.setName("全部");
			item1.setUpstyle("");
			item1.setGbselect("1");
			shaiXuanList1.add(item1);

			ChannelItem item2 = new ChannelItem();
			item2.setName("未领取");
			item2.setUpstyle("4");
			item2.setGbselect("0");
			shaiXuanList1.add(item2);

			ChannelItem item3 = new ChannelItem();
			item3.setName("已领取");
			item3.setUpstyle("3");
			item3.setGbselect("0");
			shaiXuanList1.add(item3);
			
			// Starts with no amount range, which matches the first amount chip being highlighted
			// in openPopupWindow1.
			amountNeed = "";
			progressDialog = new DialogLoad(context);
			// The pull mode is turned off here; new pages come from the refresh listener
			// registered in addListeners.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			coupons = new ArrayList<Coupon>();
			listView = pullToRefreshListView.getRefreshableView();
			// The adapter gets the live coupons list and pcode; rewardResultHandle later fills
			// that same list and calls updateData.
			adapter = new SixSortRewardListAdapter(context, coupons, pcode);
			listView.setAdapter(adapter);
			// loaddata itself sends message 101, so the loading dialog is shown before the request
			// leaves.
			loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires the two filter tabs, the row click and the pull-to-refresh callbacks. It must run
	 * after setData, because adapter is null before that.
	 */
	@Override
	protected void addListeners() {
		try {
			// The sort tab turns itself green with the green arrow and turns the other tab grey,
			// then opens the sort popup.
			tv_sort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_sort.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);

					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					openPopupWindow();
				}
			});
			// The filter tab does the same colour swap the other way round and opens the filter
			// popup.
			tv_swish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_swish.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					openPopupWindow1();
				}
			});
			// Row taps pass the coupon, pcode and the coupon's child category code on to the
			// screen that showWhich chooses for the integer form of pcode.
			adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int position, final Coupon coupon) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("coupon", coupon);
					bundle.putString("pcode", pcode);
					bundle.putString("ccode", coupon.getCategoryccode());
					int code = StringUtils.toInt(pcode);
					showWhich(code, bundle);
				}
			});
			// The down and up callbacks share pageNo and isMore with rewardResultHandle, which
			// decides from the total whether another page exists.
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Going back to page 1 makes rewardResultHandle clear the old rows before
						// adding the new ones, instead of appending.
						pageNo = 1;
						loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Example with total 45 and 20 rows per page: after page 2 isMore is true
						// because 40 < 45, so page 3 is requested; after page 3 it is false
						// because 60 < 45 fails.
						if (isMore) {
							pageNo++;
							loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// With no request sent, message 104 is the only thing that ends the
							// pull state here.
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
	 * 描述：活动列表
	 */
	private void loaddata(int flag) {
		// Builds the POST request for one page of the list from the fragment's current sort,
		// filter, amount, city and page fields. Any flag other than the list flag does nothing.
		HttpUtils http = new HttpUtils();
		// Responses are cached by the HTTP helper for 5 * 1000 ms, five seconds, so repeating the
		// same request within that time can be answered from the cache.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
			// Message 101 is queued first, so the loading dialog is shown before the response
			// arrives. Message 102, sent by rewardResultHandle, hides it again.
			handler.sendEmptyMessage(101);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addBodyParameter("ucode", biz.getUcode());// 用户ucode
			}
			if (StringUtils.isNotEmpty(pcode)) {
				params.addBodyParameter("categorypcode", pcode);// 主code
			}
			if (StringUtils.isNotEmpty(sortType)) {
				params.addBodyParameter("sortby", sortType);// 排序类型
			}
			if (StringUtils.isNotEmpty(type1)) {
				params.addBodyParameter("opt_type", type1);// 领取方式
			}

			// 城市编码
			if (!"全国".equals(biz.getCityname())) {
				// The city code is added only when the stored city name is not the nationwide
				// entry.
				params.addBodyParameter("citycode", biz.getCitycode());
			}
			// Amount keys map to ranges: "1" up to 150, "2" 150 to 300, "3" 300 to 600, "4" 600 to
			// 1000, "5" from 1000. Any other value, including empty, sends no range.
			if ("1".equals(amountNeed)) {
				params.addBodyParameter("amountMax", "150");
			} else if ("2".equals(amountNeed)) {
				params.addBodyParameter("amountMin", "150");
				params.addBodyParameter("amountMax", "300");
			} else if ("3".equals(amountNeed)) {
				params.addBodyParameter("amountMin", "300");
				params.addBodyParameter("amountMax", "600");
			} else if ("4".equals(amountNeed)) {
				params.addBodyParameter("amountMin", "600");
				params.addBodyParameter("amountMax", "1000");
			} else if ("5".equals(amountNeed)) {
				params.addBodyParameter("amountMin", "1000");
			}

			// Fixed parameters sent with every list request, whatever the filters are.
			params.addBodyParameter("type", "2");
			params.addBodyParameter("endType", "1");// 此处填写1
			params.addBodyParameter("currentPage", String.valueOf(pageNo));// 页码
			// The page size of 20 must match the 20 that rewardResultHandle uses to compute
			// isMore.
			params.addBodyParameter("showCount", String.valueOf(20));// 页记录数
			// The callback is given this handler and the list flag; the handler case for that flag
			// stores msg.obj as the response map and parses it.
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL));
			break;
		default:
			break;
		}
	}

	/**
	 * Built from a field initializer, so it is tied to the looper of the thread that creates the
	 * fragment. All message handling here, and all view changes, run on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Showing only when the dialog is not already showing means the two 101 messages
				// sent after a popup selection display just one dialog.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// A null response is still passed on, so rewardResultHandle can show the network
				// error and undo the page step.
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if (prepayRewardResult != null) {
						LogUtil.i(TAG, "列表数据：" + prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				// Message 102 is the counterpart of 101, and is sent from rewardResultHandle on
				// every outcome.
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Ends the pull indicator, both after a response and when pull-up finds no more
				// pages.
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * Turns the stored response map into Coupon objects and updates the adapter, or shows an error
	 * and steps the page number back.
	 */
	private void rewardResultHandle() {
		try {
			// These are queued, not run at once, so the dialog is hidden and the pull state ended
			// after this method returns, even when parsing throws into the catch below.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
				// Only a code of "200" is treated as success. Any other code shows the
				// request-failed message.
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) prepayRewardResult.get("data");
					// A successful page 1 response replaces the list; later pages append.
					// prepayRewardResult is cleared only after
					// data was read from it above. data keeps its own reference, so clearing the
					// outer map does not empty it. When coupons is already empty, the outer map is
					// left as it is.
					if (pageNo == 1 && coupons.size() > 0 && coupons != null) {
						coupons.clear();
						prepayRewardResult.clear();
					}

					// The Total field gives the full number of matching rows on the server, not
					// the size of this page.
					int total = StringUtils.toInt(data.get("Total"));
					// Example: pageNo 1 and total 20 gives 20 < 20, false, so a single full page
					// ends paging.
					isMore = pageNo * 20 < total;

					// A zero total shows the empty-state text and image on the list through
					// listViewEmptyUtils.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}

					// Each entry in ClubCouponList becomes one Coupon, appended in server order
					// after any rows kept from earlier pages.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("ClubCouponList");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);

						Coupon coupon = new Coupon();
						// Numeric fields go through StringUtils.toInt, and some are turned back
						// into strings with + "" because the matching Coupon setters take text.
						int object_type = StringUtils.toInt(item.get("object_type"));
						int type = StringUtils.toInt(item.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);

						coupon.setIstop(StringUtils.toInt(item.get("istop")) + "");
						coupon.setEndtime(StringUtils.toString(item.get("endtime")));
						coupon.setModel(StringUtils.toInt(item.get("model")));
						coupon.setQueue_num(StringUtils.toInt(item.get("queue_num")));
						coupon.setLat(StringUtils.toString(item.get("lat")));
						coupon.setLng(StringUtils.toString(item.get("lng")));
						coupon.setIsReceived(StringUtils.toInt(item.get("isReceived")));
						coupon.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));

						coupon.setCompname(StringUtils.toString(item.get("compname")));
						coupon.setNickname(StringUtils.toString(item.get("nickname")));
						coupon.setAmount(StringUtils.toString(item.get("amount")));

						coupon.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
						coupon.setName(StringUtils.toString(item.get("name")));
						coupon.setAppStarttime(StringUtils.toString(item.get("appStarttime")));
						coupon.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
						coupon.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
						coupon.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
						coupon.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
						coupon.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
						// The icon field holds a comma-separated list. For example, "a.png,b.png"
						// becomes two Picture entries in that order.
						String icons = StringUtils.toString(item.get("icon"));
						String[] iconarr = icons.split(",");
						if (iconarr != null && iconarr.length > 0) {
							List<Picture> iconList = new ArrayList<Picture>();
							for (int i = 0; i < iconarr.length; i++) {
								Picture picture = new Picture();
								picture.setIcon(iconarr[i]);
								iconList.add(picture);
							}
							coupon.setIconList(iconList);
						}
						coupon.setAppEndtime(StringUtils.toString(item.get("appEndtime")));
						coupon.setIsDayreceived(StringUtils.toString(item.get("isDayreceived")));
						coupon.setStarttime(StringUtils.toString(item.get("starttime")));
						coupon.setAppSalary(StringUtils.toString(item.get("appSalary")));
						coupon.setAppCity(StringUtils.toString(item.get("appCity")));
						coupon.setIsQueue(StringUtils.toInt(item.get("isQueue")));
						coupon.setQualification(StringUtils.toString(item.get("qualification")));
						coupon.setSicon(StringUtils.toString(item.get("sicon")));
						coupon.setCity_name(StringUtils.toString(item.get("city_name")));
						coupon.setWage_unit(StringUtils.toString(item.get("wage_unit")));
						coupon.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));

						coupon.setAppName(StringUtils.toString(item.get("appName")));
						coupon.setContent(StringUtils.toString(item.get("content")));
						coupon.setEmail(StringUtils.toString(item.get("email")));
						coupon.setApply_url(StringUtils.toString(item.get("apply_url")));
						coupon.setIsUsing(StringUtils.toInt(item.get("isUsing")));
						coupon.setLimit_num(StringUtils.toInt(item.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(item.get("receive_num")));
						coupon.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");
						coupon.setFromapp(StringUtils.toInt(item.get("fromapp")) + "");
						coupon.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));
						coupon.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");

						// Only the first element of the touranmentRequirement list is read; if the
						// list is missing or empty, the tournament fields stay unset.
						List<Map<String, Object>> list1 = (List<Map<String, Object>>) item.get("touranmentRequirement");
						if (list1 != null && list1.size() > 0) {
							Map<String, Object> item3 = list1.get(0);
							coupon.setTournament_name(StringUtils.toString(item3.get("tournament_name")));
							coupon.setTournament_share_num(StringUtils.toInt(item3.get("tournament_share_num")));
							coupon.setTournament_apply_num(StringUtils.toInt(item3.get("tournament_apply_num")));
							coupon.setComplete_guanka_num(StringUtils.toInt(item3.get("complete_guanka_num")));
							coupon.setTournament_id(StringUtils.toInt(item3.get("tournament_id")) + "");
						}
						coupons.add(coupon);
					}
					// The adapter is handed the same list it was built with, now holding the old
					// rows plus the new ones, or just the new ones for page 1.
					adapter.updateData(coupons);
				} else {
					// Undoing the increment means the next pull-up asks for the same page again.
					// For example, a failed page 3 sets pageNo back to 2.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				// A null response takes this branch: the network message is shown, and the page
				// step is undone in the same way as for a failed code.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Drop-down under the sort tab with two choices; choosing one sets sortType and reloads at
	 * once.
	 */
	private void openPopupWindow() {
		String[] sortStrings = { "按时间", "按人数" };
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_vp_fm_popupwndow, null);
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		// Position 0 is "by time" and 1 is "by count"; the click handler maps them to the sortby
		// values "0" and "2".
		ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<String>(this.context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
		listView.setAdapter(arrayAdapterPopList);

		// The width is 70 dp converted to pixels for this device, and the height fits the two
		// rows.
		final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(this.context, 70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A focusable popup with a background drawable can be closed by a touch outside it or by
		// the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Placed 60 pixels to the right of the sort tab's left edge, directly below it.
		popupWindow.showAsDropDown(tv_sort, 60, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Any other position would leave sortType unchanged, but the adapter has only two
				// rows.
				if (position == 0) {
					sortType = "0";
				} else if (1 == position) {
					sortType = "2";
				}
				// loaddata sends 101 as well; the isShowing check in the handler keeps this from
				// showing a second dialog.
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Filter panel with the three-choice grid for type1 and six amount chips for amountNeed. The
	 * choices only change the fields, and nothing is fetched until the confirm button is pressed.
	 */
	private void openPopupWindow1() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_center_shi_jian_guan_li_list_fragment, null);

		// Three columns, so the three filter chips fit on one row.
		NoScrollGridView cate_grid2 = (NoScrollGridView) contentView.findViewById(R.id.cate_grid2);
		final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, shaiXuanList1);
		cate_grid2.setAdapter(cateAdapter1);
		cate_grid2.setNumColumns(3);

		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

		// tv_money1 to tv_money6 stand for amountNeed "" and "1" to "5", in that order. The
		// selected chip gets the pop_scholarship_inout_shape drawable with white text, and the
		// rest get shape1 with grey text.
		final TextView tv_money1 = (TextView) contentView.findViewById(R.id.et_money1);
		final TextView tv_money2 = (TextView) contentView.findViewById(R.id.et_money2);
		final TextView tv_money3 = (TextView) contentView.findViewById(R.id.et_money3);
		final TextView tv_money4 = (TextView) contentView.findViewById(R.id.et_money4);
		final TextView tv_money5 = (TextView) contentView.findViewById(R.id.et_money5);
		final TextView tv_money6 = (TextView) contentView.findViewById(R.id.et_money6);
		// 设置默认选中的金额区间
		if ("1".equals(amountNeed)) {
			// amountNeed "1" highlights the second chip, because the first chip is the no-range
			// choice.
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
		}else if ("5".equals(amountNeed)) {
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
		else {
			// An empty amountNeed, or any value not listed above, highlights the first chip.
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

		// Full screen width, so it is laid out differently from the narrow sort popup.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Choosing a grid chip stores its upstyle in type1 and marks only that position as
		// selected, then redraws the grid from the same list.
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
			@Override
			public void itemToGame(int position, ChannelItem dataItem) {
				type1 = dataItem.getUpstyle();
				for (int i = 0; i < shaiXuanList1.size(); i++) {
					if (i == position) {
						shaiXuanList1.get(i).setGbselect("1");
					} else {
						shaiXuanList1.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(shaiXuanList1);
			}
		});
		tv_money1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first chip clears the range, so loaddata will send neither amountMin nor
				// amountMax.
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
				// Each chip sets its key and redraws all six chips, so exactly one is highlighted
				// after any tap.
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
		// The clear action brings back the defaults set in setData: no opt_type, no amount range,
		// and the first grid chip selected. It does not reload, so the list changes only after the
		// confirm button.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type1 = "";
				amountNeed = "";
				for (int i = 0; i < shaiXuanList1.size(); i++) {
					if (i == 0) {
						shaiXuanList1.get(i).setGbselect("1");
					} else {
						shaiXuanList1.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(shaiXuanList1);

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
		// Confirm closes the popup and fetches with the fields as they now stand. A pending 101
		// and loaddata's own 101 show only one dialog.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		});
		// Shown directly below the filter tab with no offset, after all listeners are in place.
		popupWindow.showAsDropDown(tv_swish, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Opens the detail screen for an integer category code and puts that code back into the bundle
	 * as text, replacing the pcode set by the caller. An id with no matching case opens nothing.
	 */
	private void showWhich(int id, Bundle bundle) {
		// Example: pcode "107600" becomes 107600 here and is stored again as "107600".
		bundle.putString("pcode", id+"");
		// The choice between the two code tables comes from comparing two constant strings. With
		// the strings as written they differ, so the second switch handles every id.
		if ("http://api-test.example/".equals("http://api.example/")) {//正式环境
			// In this table both 106800 and 107700 open the same organisation list screen.
			switch (id) {
			case 106700:
				enterPage(CreativeAndPromotionActivity.class, bundle);
				break;
			case 106800:
				enterPage(OrganizationExecuteListActivity.class, bundle);//组织执行力
				break;
			case 106900:
				enterPage(PublicWelfareNengGoListActivity.class, bundle);//公益
				break;
			case 107000:
				enterPage(ProfessionalGrowthListActivity.class, bundle);//专业成长
				break;
			case 107100:
				enterPage(Business_Wares.class, bundle);//商品类
				break;
			case 107200:
				enterPage(KnowledgeShiJianListActivity.class, bundle);//知识类
				break;
			case 107300:
				enterPage(PindezhunPinLeiListActivity.class, bundle);//拼的准拼类
				break;
			case 107600:
				enterPage(ProfessionalExperienceListActivity.class, bundle);//专项经历
				break;
			case 107700:
				enterPage(OrganizationExecuteListActivity.class, bundle);//组织执行力
				break;

			default:
				break;
			}
		} else {//测试环境
			// The same set of screens listed under a second set of codes. 107600 and 108600 both
			// open the organisation list screen here.
			switch (id) {
			case 107600:
				enterPage(OrganizationExecuteListActivity.class, bundle);//组织执行力
				break;
			case 107800:
				enterPage(CreativeAndPromotionActivity.class, bundle);
				break;
			case 107900:
				enterPage(ProfessionalGrowthListActivity.class, bundle);//专业成长
				break;
			case 108000:
				enterPage(PublicWelfareNengGoListActivity.class, bundle);//公益
				break;
			case 108100:
				enterPage(Business_Wares.class, bundle);//商品类
				break;
			case 108200:
				enterPage(KnowledgeShiJianListActivity.class, bundle);//知识类
				break;
			case 108300:
				enterPage(PindezhunPinLeiListActivity.class, bundle);//拼的准拼类
				break;
			case 108500:
				enterPage(ProfessionalExperienceListActivity.class, bundle);//专项经历
				break;
			case 108600:
				enterPage(OrganizationExecuteListActivity.class, bundle);//组织执行力
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every message queued on this handler, so no pending 101, 102, 104
		// or response message touches the dialog or the views after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
