/*
 * Shows a filterable list of activity entries fetched from a server, and opens a category-specific
 * screen for a tapped entry. setData reads the title, category codes and alliance id from the
 * intent bundle, builds the city and list state, then sends two requests: one for filter
 * categories (navigation categories, or alliance sub-categories when an alliance id is given) and
 * one for the list. Each reply comes back through the handler under its request flag, which calls
 * the matching *Handle method to rebuild either shaiXuanList1 or coupons. The city, sort and
 * filter popups write the shared fields citySelect, sortType, getType, ccode and amountNeed, and
 * loaddata reads them all to build the next list request.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.PopCityGridApater;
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
 * 活动创意
 */
public class ActiveCreativeIdeaActivity extends BaseBackActivity{


	/**
	 * Log tag for the reply dumps in the handler and for the request URL logged by loaddata.
	 */
	private static final String TAG = "ActiveCreativeIdeaActivity";
	
	/**
	 * Request flags: each is handed to MyHttpRequestCallBack and matched again as msg.what in the
	 * handler. The values 101, 102 and 104 are used inline for showing the dialog, hiding it and
	 * ending the refresh, so new flags must not reuse those numbers.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;// 列表数据
	/**
	 * Flag for the navigation-category request, used when no alliance id was passed.
	 */
	private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 3;// 导航分类
	/**
	 * Flag for the alliance sub-category request, used instead of the navigation request when
	 * alliance_id is non-empty.
	 */
	private static final int REQUEST_UNION_ERJIFENLEI_HANDLE = 4;// 联盟页面二级分类

	
	/**
	 * Filter bar headers: tapping one turns it green with the icon_san_lv arrow and the other two
	 * gray with icon_san_hui, then opens its popup.
	 */
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;
	
	/**
	 * Sent as sortby on every list request; the sort popup maps its first row to "0" and its
	 * second row to "2".
	 */
	private String sortType = "0";//0是时间，2是浏览量 排序
	
	
	/**
	 * setData puts this list in DISABLED mode, so the user cannot pull it; it only hosts the list
	 * and the refreshing state that message 104 ends.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Back button; its listener only finishes the activity.
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/**
	 * Title view, filled in setData from the bundle title or a fixed fallback.
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	

	/**
	 * Loading dialog shown by message 101 and hidden by 102. It is created in setData before any
	 * request, because the list request posts 101 straight away.
	 */
	private DialogLoad progressDialog;

	/**
	 * Latest list reply. rewardResultHandle parses it and clears it once the old coupons have been
	 * dropped.
	 */
	private Map<String, Object> prepayRewardResult;// 预支工资列表呈现数据

	/**
	 * Backing list for the adapter. The same instance is given to the adapter once, then cleared
	 * and refilled on each successful list reply.
	 */
	private List<Coupon> coupons;
	/**
	 * Row adapter for the list; its item-click callback routes each tap to showWhich.
	 */
	private SixSortRewardListAdapter adapter;
	/**
	 * Inner ListView taken from the pull-to-refresh wrapper; the adapter is set on it.
	 */
	private ListView listView;
	/**
	 * Shows the empty-state text and image on the list when a reply reports a total of 0.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	

	// 列表请求参数
	private String getType = "";// 标签
	/**
	 * getType above holds the tag filter ("" for all, "4" or "3" from the two other tag cells) and
	 * is sent as opt_type. amountNeed holds the salary bracket: "" means no limit, and "1" to "5"
	 * come from tv_money2 to tv_money6. loaddata turns the code into bounds; for example, "3"
	 * sends amountMin 300 and amountMax 600.
	 */
	private String amountNeed = "";// 薪资
	
	/**
	 * Title from the bundle; when it is empty, the fixed 活动创意 title is shown.
	 */
	private String title = "";
	/**
	 * First-level category from the intent. It is sent as categorypcodes on list requests and as
	 * pcode on the navigation-category request, and it is also passed to the adapter.
	 */
	private String pcode = "";//一级分类
	/**
	 * Second-level category. It starts from the intent, then the filter popup's category grid
	 * overwrites it; "" (the 全部 cell) means no second-level filter.
	 */
	private String ccode = "";//二级分类
	/**
	 * When non-empty, setData asks for alliance sub-categories instead of navigation categories.
	 */
	private String alliance_id = "";// 联盟id
	
	
	/**
	 * Raw replies of the two category requests; whichever one arrives rebuilds shaiXuanList1 in
	 * place.
	 */
	private Map<String, Object> userMainResult;
	private Map<String, Object> Union_result;
	/**
	 * Cells for the filter popup's category grid. After either category handler runs, index 0 is a
	 * 全部 item with an empty code, followed by the server entries. gbselect "1" marks the selected
	 * cell and "0" marks the rest.
	 */
	private ArrayList<ChannelItem> shaiXuanList1;
	

	/**
	 * City grid data: entries from CommonBiz.getCitys3, with a pre-selected 全部 entry inserted at
	 * index 0 in setData.
	 */
	private List<City> cities;
	
	/**
	 * Created in setData with the activity context; used only to load the city list.
	 */
	private CommonBiz commonTools;

	/**
	 * Code of the chosen city. It is sent as citycode only when non-empty, and setData starts it
	 * at "".
	 */
	private String citySelect;
	
	
	
	/**
	 * Runs the layout, init, setData and addListeners in that order. addListeners registers on the
	 * adapter that setData creates, so swapping the last two would fail inside the try. Any
	 * exception goes to ExceptionUtil.handle and is not rethrown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_active_creative_idea_layout);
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
			//传递过来的数据
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
				}
				if (bundle.containsKey("ccode")) {// 二级分类code
					ccode = (String) bundle.get("ccode");
				}
				if (bundle.containsKey("pcode")) {
					pcode = (String) bundle.get("pcode");
				}
				if (bundle.containsKey("alliance_id")) {// 联盟id
					alliance_id = bundle.getString("alliance_id");
				}

			}
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("活动创意");
			}
			
			// The inserted 全部 entry starts selected and citySelect starts at "", so the city grid
			// and the first request agree that no city filter is applied.
			commonTools = new CommonBiz(context);
			// The 全部 entry is added to the list returned here, at index 0, which shifts every
			// loaded city up by one position in the grid.
			cities = commonTools.getCitys3();
			City city = new City();
			city.setName("全部");
			city.setSelected(true);
			cities.add(0, city);
			citySelect = "";
			
			
			
			// Filter state is reset here; with getType and amountNeed at "", the first list
			// request carries no tag or salary filter.
			shaiXuanList1 = new ArrayList<ChannelItem>();
			getType = "";// 标签
			amountNeed = "";// 薪资
			
			// The dialog must exist before the first loaddata call below, because the list request
			// posts message 101 at once.
			progressDialog = new DialogLoad(context);
			
			// With pulling disabled, the only refresh triggers are the popups, which call loaddata
			// directly.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			// A fresh empty list. The adapter keeps working with this same instance, and
			// rewardResultHandle clears and refills it.
			coupons = new ArrayList<Coupon>();
			listView = pullToRefreshListView.getRefreshableView();
			// The adapter is given pcode, so it must be built after the bundle has been read
			// above.
			adapter = new SixSortRewardListAdapter(context, coupons,pcode);
			listView.setAdapter(adapter);
			// 不是联盟 请求导航分类
			if (alliance_id.equals("")) {
				// 导航分类
				loaddata(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
			} else {
				// 联盟二级分类
				loaddata(REQUEST_UNION_ERJIFENLEI_HANDLE);
			}
			// The list request does not wait for the category request sent just before it. Their
			// replies can arrive in either order, because each handler writes only its own result
			// field and list.
			loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			// Puts the list into its refreshing state without scrolling; rewardResultHandle later
			// posts 104 to end it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/**
	 * Created during construction on the thread that builds the activity, so these callbacks run
	 * on that thread's Looper and may touch views. For the three request flags, msg.obj is cast to
	 * a Map and logged when non-null. The matching handler runs even when it is null, and then
	 * shows a network message.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					// A null reply still reaches rewardResultHandle, which ends the refresh and
					// shows 网络不给力啊！.
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if (prepayRewardResult != null) {
						LogUtil.i(TAG, "企业实践奖列表：" + prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
					// Navigation-category reply; resultHandle rebuilds the filter categories from
					// it.
					userMainResult = (Map<String, Object>) msg.obj;
					if (userMainResult != null) {
						LogUtil.i(TAG, "导航分类：" + userMainResult.toString());
					}
					resultHandle();
					break;
				case REQUEST_UNION_ERJIFENLEI_HANDLE:// 联盟二级分类
					// Alliance sub-category reply; Union_resultHandle rebuilds the same filter
					// list from a differently shaped payload.
					Union_result = (Map<String, Object>) msg.obj;
					if (Union_result != null) {
						LogUtil.i(TAG, "联盟导航分类：" + Union_result.toString());
					}
					Union_resultHandle();
					break;
				// Messages 101 and 102 check isShowing first. loaddata posts 101 and most of its
				// callers post it too, so repeated posts neither stack the dialog nor dismiss it
				// twice.
				case 101:// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Ends the refreshing state that setData started with setRefreshing(false).
				case 104:// 结束刷新
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler also call its own handleMessage, which does nothing on
			// a plain Handler.
			return false;
		}
	});

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the screen; onDestroy then drops any queued messages.
					finish();
				}
			});

			// 导航分类菜单
			tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The city header is highlighted and the other two grayed before the city grid
					// opens. The sort and filter listeners below repeat this three-way styling
					// with their own header in green.
					tv_city.setTextColor(context.getResources().getColor(
							R.color.re_color_green_32cc77));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_lv, 0);

					tv_sort.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_hui, 0);

					tv_swish.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_hui, 0);

					openPopupWindow2();
				}
			});

			// 排序
			tv_sort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_city.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_hui, 0);

					tv_sort.setTextColor(context.getResources().getColor(
							R.color.re_color_green_32cc77));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_lv, 0);

					tv_swish.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_hui, 0);

					// Opens the two-row sort menu; picking a row reloads the list at once.
					openPopupWindow();

				}
			});

			// 筛选
			tv_swish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_city.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_hui, 0);

					tv_sort.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_hui, 0);

					tv_swish.setTextColor(context.getResources().getColor(
							R.color.re_color_green_32cc77));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_san_lv, 0);
					// Opens the filter panel; its choices are applied only when 确定 is tapped.
					openPopupWindow1();
				}
			});
			
			
			// Builds the bundle for the detail screen: the coupon, this screen's pcode and the
			// coupon's second-level code. showWhich then replaces pcode with the coupon's own
			// first-level code and picks the target activity from it.
			adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int position, Coupon coupon) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", coupon);
						bundle.putString("pcode", pcode);// 一级分类code
						bundle.putString("ccode", coupon.getCategoryccode());// 二级分类code
						// For example, categorypcode "108200" becomes 108200, which the switch
						// that showWhich actually runs maps to KnowledgeShiJianListActivity.
						int code = StringUtils.toInt(coupon.getCategorypcode());
						showWhich(code,bundle);
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	// 请求网络数据
	private void loaddata(int flag) {
		// A new HttpUtils is made per call, with its cache expiry set to 5000 ms. The flag chooses
		// which parameters and address are used, and it is given to MyHttpRequestCallBack together
		// with the handler, matching the handler case that processes that reply.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5000);
		// Common parameters come from RequestUtils.getRequestParams; each case below adds its own
		// on top.
		RequestParams params = RequestUtils.getRequestParams();

		switch (flag) {
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB:// 列表数据
			// Only the list request shows the loading dialog; the two category requests run
			// without it.
			handler.sendEmptyMessage(101);
			// The user code is sent only when non-empty, so list requests made before sign-in go
			// out without a ucode field.
			if (StringUtils.isNotEmpty(biz.getUcode())) { // 如果已经登陆，则传递ucode
				params.addBodyParameter("ucode", biz.getUcode());
			}
			// Each optional filter is added only when non-empty, so the server receives no field
			// at all rather than an empty value.
			if (StringUtils.isNotEmpty(pcode)) {// 点击导航菜单传递过来的pcode不为空
				params.addBodyParameter("categorypcodes", pcode);
			}
			if (StringUtils.isNotEmpty(ccode)) {// 点击菜单二级分类传递过来的ccode不为空
				params.addBodyParameter("categoryccode", ccode);
			}
			// sortType is "0" or "2" here, so sortby is always sent.
			if (StringUtils.isNotEmpty(sortType)) {// 系统排序
				params.addBodyParameter("sortby", sortType);
			}
			if (StringUtils.isNotEmpty(getType)) {// 任务标签分类
				params.addBodyParameter("opt_type", getType);
			}
			// Empty after start-up; a city picked in the grid sets it to that city's code.
			if (StringUtils.isNotEmpty(citySelect)) {// 城市
				params.addBodyParameter("citycode", citySelect);
			}
			// amountNeed becomes a salary range. "1" sends only amountMax 150, "2" to "4" send
			// both bounds, and "5" sends only amountMin 1000. An empty code matches no branch and
			// adds neither bound. Codes "6" to "9" map to the larger ranges shown below.
			if ("1".equals(amountNeed)) {// 要求工资 少于150
				params.addBodyParameter("amountMax", "150");
			} else if ("2".equals(amountNeed)) {// 要求工资 150-300
				params.addBodyParameter("amountMin", "150");
				params.addBodyParameter("amountMax", "300");
			} else if ("3".equals(amountNeed)) {// 要求工资 300-600
				params.addBodyParameter("amountMin", "300");
				params.addBodyParameter("amountMax", "600");
			} else if ("4".equals(amountNeed)) {// 要求工资 600-1000
				params.addBodyParameter("amountMin", "600");
				params.addBodyParameter("amountMax", "1000");
			} else if ("5".equals(amountNeed)) {// 要求工资 大于1000
				params.addBodyParameter("amountMin", "1000");
			}  else if ("6".equals(amountNeed)) {// 要求工资 少于5000
				params.addBodyParameter("amountMin", "0");
				params.addBodyParameter("amountMax", "5000");
			}else if ("7".equals(amountNeed)) {// 要求工资 5000-10000
				params.addBodyParameter("amountMin", "5000");
				params.addBodyParameter("amountMax", "10000");
			}else if ("8".equals(amountNeed)) {// 要求工资 10000-15000
				params.addBodyParameter("amountMin", "10000");
				params.addBodyParameter("amountMax", "15000");
			}else if ("9".equals(amountNeed)) {// 要求工资 大于15000
				params.addBodyParameter("amountMin", "15000");
			}
			// These three fixed fields are sent on every list request, whatever the filters.
			params.addBodyParameter("type", "2");
			params.addBodyParameter("endType", "1");
			params.addBodyParameter("app_type", "1");
			// The request is sent as a POST with the body parameters built above; the reply
			// returns under REQUEST_PREPAY_REWARD_DATA_HANDLEB.
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			// Logs the full request, built by Tools.getRequstUrl, after the request is queued;
			// send returns without waiting for the reply.
			LogUtil.i(TAG,
					Tools.getRequstUrl(params,
							RequestConstant.RESULT_PREPAY_REWARD_LIST_URL));
			break;
		// Navigation categories are requested by pcode as a query parameter, from a fixed address
		// written inline rather than a RequestConstant entry.
		case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:// 导航分类
			params.addQueryStringParameter("pcode", pcode);
			http.send(HttpRequest.HttpMethod.GET,
					"http://service.example/risezs/findTestCategoryList.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
			break;
		case REQUEST_UNION_ERJIFENLEI_HANDLE:// 联盟二级分类
			// The alliance id goes in the query string; the reply returns under
			// REQUEST_UNION_ERJIFENLEI_HANDLE.
			params.addQueryStringParameter("alliance_id", alliance_id);
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_UNION_ERJIFENLEI_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_UNION_ERJIFENLEI_HANDLE));
			break;
		}
	}
	
	
	

	/**
	 * 导航分类
	 */
	private void resultHandle() {
		try {

			// Posts 102 only while the dialog is up; this reply may arrive while a list request
			// still has the dialog showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}

			if (userMainResult != null && !"".equals(userMainResult)) {
				// This endpoint reports success as code "1", unlike the "200" checked for the
				// other two replies. Any other code leaves shaiXuanList1 unchanged and shows no
				// message.
				if ("1".equals(userMainResult.get("code"))) {
					// The list is cleared and refilled in place, so it stays the same instance
					// that the filter popup hands to its grid adapter.
					if (shaiXuanList1 != null && shaiXuanList1.size() > 0) {
						shaiXuanList1.clear();
					}
					//全部
					ChannelItem channelItemAll = new ChannelItem();
					// The 全部 cell has an empty code, so choosing it sets ccode to "" and removes
					// the second-level filter. It starts selected.
					channelItemAll.setName("全部");
					channelItemAll.setOneCode("");
					channelItemAll.setGbselect("1");
					shaiXuanList1.add(channelItemAll);
					
					// Rows sit under data.Rows, and only rows whose type is "2" become cells. For
					// example, a row with type "2", name X and code 107800 becomes cell X with
					// oneCode "107800", while a type "1" row is skipped.
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) userMainResult
							.get("data")).get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list
								.get(i);
						if ("2".equals(item.get("type"))) {
							ChannelItem channelItem = new ChannelItem();
							channelItem.setName(StringUtils.toString(item
									.get("name")));
							// The code passes through StringUtils.toInt and back to text, so the
							// cell holds its integer form.
							channelItem.setOneCode(""
									+ StringUtils.toInt(item.get("code")));
							channelItem.setGbselect("0");
							shaiXuanList1.add(channelItem);
						}
					}
				}
			} else {
				// A null reply shows the network_not_work message and leaves the old cells in
				// place.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	
	
	/**
	 * 联盟导航分类
	 */
	public void Union_resultHandle() {
		try {

			// Posts 102 only while the dialog is up; this reply may arrive while a list request
			// still has the dialog showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}

			if (Union_result != null && !"".equals(Union_result)) {
				// Success here is code "200". data is the list itself, not a map wrapping Rows,
				// and every entry becomes a cell with no type check.
				if ("200".equals(Union_result.get("code"))) {
					if (shaiXuanList1 != null && shaiXuanList1.size() > 0) {
						shaiXuanList1.clear();
					}
					//全部
					ChannelItem channelItemAll = new ChannelItem();
					// The same leading 全部 cell as in resultHandle, so the grid and the clear
					// button can treat index 0 the same way for both sources.
					channelItemAll.setName("全部");
					channelItemAll.setOneCode("");
					channelItemAll.setGbselect("1");
					shaiXuanList1.add(channelItemAll);
					List<Map<String, Object>> list = (List<Map<String, Object>>) Union_result
							.get("data");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list
								.get(i);
						ChannelItem channelItem = new ChannelItem();
						channelItem.setName(StringUtils.toString(item
								.get("name")));
						// The code passes through StringUtils.toInt and back to text, so the cell
						// holds its integer form.
						channelItem.setOneCode(""
								+ StringUtils.toInt(item.get("code")));
						channelItem.setGbselect("0");
						shaiXuanList1.add(channelItem);
					}
				}
			} else {
				// A null reply shows the network_not_work message and leaves the old cells in
				// place.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	

	/**
	 * 列表数据数据处理
	 */
	private void rewardResultHandle() {
		try {
			// Ends the refresh and hides the dialog before parsing, so both still happen if
			// parsing throws below.
			handler.sendEmptyMessage(104);

			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}

			if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
				// A code other than "200" shows 网络请求失败！ and keeps the old rows; a null reply shows
				// 网络不给力啊！ instead.
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) prepayRewardResult
							.get("data");

					// Drops the previous rows. data was read into a local above, so clearing
					// prepayRewardResult does not lose the payload being parsed. When coupons is
					// already empty, neither list is cleared.
					if (coupons.size() > 0 && coupons != null) {
						coupons.clear();
						prepayRewardResult.clear();
					}
					// A total of 0 only sets the empty-state text and image; the list below is
					// still parsed, and updateData still runs.
					int total = StringUtils.toInt(data.get("total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！",
								R.drawable.no_data);
					}

					// Each ClubCouponList entry is copied field by field into a new Coupon.
					// Numbers pass through StringUtils.toInt, and several are stored back as text,
					// such as task_num and share_num.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("ClubCouponList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list
								.get(i);
						Coupon coupon = new Coupon();
						int object_type = StringUtils.toInt(item
								.get("object_type"));
						int type = StringUtils.toInt(item.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						coupon.setIstop("" + StringUtils.toInt(item.get("istop")));// 任务是否置顶
						coupon.setEndtime(StringUtils.toString(item
								.get("endtime")));// 服务结束时间
						coupon.setModel(StringUtils.toInt(item.get("model")));// 任务发布模式
						coupon.setQueue_num(StringUtils.toInt(item
								.get("queue_num")));// 排队数目
						coupon.setLat(StringUtils.toString(item.get("lat")));// 纬度
						coupon.setLng(StringUtils.toString(item.get("lng")));// 经度
						coupon.setIsReceived(StringUtils.toInt(item
								.get("isReceived")));
						coupon.setDaygrant_time(StringUtils.toString(item
								.get("daygrant_time")));// 每天几点发放津贴
						coupon.setCompname(StringUtils.toString(item
								.get("compname")));
						coupon.setNickname(StringUtils.toString(item
								.get("nickname")));
						coupon.setAmount(StringUtils.toString(item
								.get("amount")));// 奖学金额
						coupon.setTask_num(""
								+ StringUtils.toInt(item.get("task_num")));// 报名人数
						coupon.setName(StringUtils.toString(item.get("name")));// 工作名称
						coupon.setAppStarttime(StringUtils.toString(item
								.get("appStarttime")));// 报名开始时间
						coupon.setCategorypcode(StringUtils.toString(item
								.get("categorypcode")));// 一级分类
						coupon.setCategoryccode(StringUtils.toString(item
								.get("categoryccode")));// 二级分类
						coupon.setEntered_num(""
								+ StringUtils.toInt(item.get("entered_num")));// 已报名人数
						coupon.setCouponsid(""
								+ StringUtils.toInt(item.get("couponsid")));// 优惠券id
						coupon.setShare_num(""
								+ StringUtils.toInt(item.get("share_num")));// 分享数
						// String.split never returns null, and it gives an empty array only when
						// the string holds nothing but commas, which the length check skips. For
						// example, "a.png,b.png" yields two Picture objects.
						String icons = StringUtils.toString(item.get("icon"));
						String[] iconarr = icons.split(",");// 将单位图片字符串分割成图片数组
						if (iconarr != null && iconarr.length > 0) {
							List<Picture> iconList = new ArrayList<Picture>();
							for (int j = 0; j < iconarr.length; j++) {// 将图片数组添加到图片bean的集合中
								Picture picture = new Picture();
								picture.setIcon(iconarr[j]);
								iconList.add(picture);
							}
							coupon.setIconList(iconList);
						}
						coupon.setAppEndtime(StringUtils.toString(item
								.get("appEndtime")));// 报名结束时间
						coupon.setIsDayreceived(StringUtils.toString(item
								.get("isDayreceived")));// 是否能领取津贴
						coupon.setStarttime(StringUtils.toString(item
								.get("starttime")));// 服务开始时间
						coupon.setAppSalary(StringUtils.toString(item
								.get("appSalary")));// 结算价格
						coupon.setAppCity(StringUtils.toString(item
								.get("appCity")));// 工作城市
						coupon.setIsQueue(StringUtils.toInt(item
								.get("isQueue")));// 是否排队
						coupon.setQualification(StringUtils.toString(item
								.get("qualification")));// 任务学历要求
						coupon.setSicon(StringUtils.toString(item
								.get("sicon")));// 单位图片全部路径
						coupon.setCity_name(StringUtils.toString(item
								.get("city_name")));// 服务城市
						coupon.setWage_unit(StringUtils.toString(item
								.get("wage_unit")));// 工资单位
						coupon.setDaylimit_num(StringUtils.toInt(item
								.get("daylimit_num")));// 日限
						coupon.setAppName(StringUtils.toString(item
								.get("appName")));// 单位名称
						coupon.setContent(StringUtils.toString(item
								.get("content")));// 单位描述
						coupon.setEmail(StringUtils.toString(item
								.get("email")));// 邮箱
						coupon.setApply_url(StringUtils.toString(item
								.get("apply_url")));// 外网连接地址
						coupon.setIsUsing(StringUtils.toInt(item
								.get("isUsing")));// 是否正在使用
						coupon.setLimit_num(StringUtils.toInt(item
								.get("limit_num")));// 报名限制人数
						coupon.setReceive_num(StringUtils.toInt(item
								.get("receive_num")));// 领取人数
						coupon.setReading_num(""
								+ StringUtils.toInt(item.get("reading_num")));// 阅读数
						coupon.setFromapp(""
								+ StringUtils.toInt(item.get("fromapp")));// 来自APP
						coupon.setDayReceived_num(StringUtils.toInt(item
								.get("dayReceived_num")));// 今日预约队列
						coupon.setActivity_id(""
								+ StringUtils.toInt(item.get("activity_id")));// 活动id
						// Only the first touranmentRequirement entry is read; coupons without one
						// leave their tournament fields unset.
						List<Map<String, Object>> list2 = (List<Map<String, Object>>) item
								.get("touranmentRequirement");
						if (list2 != null && list2.size() > 0) {
							Map<String, Object> item2 = list2
									.get(0);
							coupon.setTournament_name(StringUtils.toString(item2
									.get("tournament_name")));// 赛事名称
							coupon.setTournament_share_num(StringUtils.toInt(item2
									.get("tournament_share_num")));// 赛事分享数
							coupon.setTournament_apply_num(StringUtils.toInt(item2
									.get("tournament_apply_num")));// 赛事报名数
							coupon.setComplete_guanka_num(StringUtils.toInt(item2
									.get("complete_guanka_num")));// 赛事完成关卡数
							coupon.setTournament_id(""
									+ StringUtils.toInt(item2.get("tournament_id")));// 赛事id
						}
						// 最后把对象添加到集合
						coupons.add(coupon);
					}
					// Passes the refilled list to the adapter; it is the same instance given to
					// the adapter's constructor in setData.
					adapter.updateData(coupons);
				}else {
					Tools.showInfo(context, "网络请求失败！");
				}
			}else {
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	
	/**
	 * 城市选择
	 */
	private void openPopupWindow2() {
		// Builds a new city popup on each tap from the shared cities list, four columns wide,
		// shown under tv_city. The selection survives between openings only through the selected
		// flags on the cities.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_qin_gong_jian_xue_city_select_layout, null);
		
		GridView grid_city = (GridView) contentView.findViewById(R.id.grid_city);
		final PopCityGridApater cityGridApater = new PopCityGridApater(context,cities);
		grid_city.setAdapter(cityGridApater);
		grid_city.setNumColumns(4);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// A focusable popup with a background drawable can be closed by a tap outside or by the
		// Back key.
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		cityGridApater
				.setOnItemClickListener(new PopCityGridApater.OnItemClickListener() {
					@Override
					public void itemToGame(int position,
							City dataItem) {
						//赋值选中的code
						citySelect = dataItem.getCode();
						tv_city.setText(dataItem.getName());
						
						//循环设置是否选中
						for (int i = 0; i < cities.size(); i++) {
							if (i == position) {
								cities.get(i).setSelected(true);
								
							} else {
								cities.get(i).setSelected(false);
							}
						}
						cityGridApater.updateData(cities);
						//点击某项，pop窗口消失
						popupWindow.dismiss();
						
						// 请求网络
						handler.sendEmptyMessage(101);
						// The tapped city applies immediately; other filter fields are read as
						// they stand.
						loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
					}
				});

		// 显示在下方
		popupWindow.showAsDropDown(tv_city, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 排序
	 */
	private void openPopupWindow() {
		// Rows map by position: row 0 sets sortType "0" and row 1 sets sortType "2". The popup is
		// 70 dp wide and is shown 60 px to the right of tv_sort's left edge.
		String pmlist[] = { "按时间", "按浏览量"};
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_vp_fm_popupwndow, null);
		
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		final ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<String>(
				context, R.layout.bang_select_list_item,
				R.id.tv_bang_select_item, pmlist);
		listView.setAdapter(arrayAdapterPopList);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(context, 70.0F), LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示在下方
		popupWindow.showAsDropDown(tv_sort, 60, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// Any tap closes the popup and reloads, even when the chosen sort equals the
				// current one.
				if (position == 0) {
					sortType = "0";// 时间
				}else if (1 == position) {
					sortType = "2";// 浏览量
				}
				// 重新请求网络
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
	 * 筛选
	 */
	private void openPopupWindow1() {
		
		// Inflates a fresh filter panel each time and restores the tag, salary and category
		// selection from the fields, because nothing from a previous panel is kept.
		View view_selet = LayoutInflater.from(context).inflate(
				R.layout.pop_category_youxiu_zuopin_two, null);
		
		NoScrollGridView cate_grid2 = (NoScrollGridView) view_selet.findViewById(R.id.cate_grid2);
		// The grid uses shaiXuanList1 directly, so its gbselect flags carry the category selection
		// from one opening to the next.
		final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, shaiXuanList1);
		cate_grid2.setAdapter(cateAdapter1);
		cate_grid2.setNumColumns(3);
		
		final TextView tv_get1 = (TextView) view_selet.findViewById(R.id.tv_get1);
		final TextView tv_get12 = (TextView) view_selet.findViewById(R.id.tv_get12);
		final TextView tv_get13 = (TextView) view_selet.findViewById(R.id.tv_get13);
		
		final TextView tv_money1 = (TextView) view_selet.findViewById(R.id.et_money1);
		final TextView tv_money2 = (TextView) view_selet.findViewById(R.id.et_money2);
		final TextView tv_money3 = (TextView) view_selet.findViewById(R.id.et_money3);
		final TextView tv_money4 = (TextView) view_selet.findViewById(R.id.et_money4);
		final TextView tv_money5 = (TextView) view_selet.findViewById(R.id.et_money5);
		final TextView tv_money6 = (TextView) view_selet.findViewById(R.id.et_money6);
		

		TextView tv_clear_kind = (TextView) view_selet.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) view_selet.findViewById(R.id.btn_sure);

		// 标签
		if ("".equals(getType)) {
			tv_get1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape));
			tv_get12.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_get13.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_get1.setTextColor(getResources().getColor(R.color.color_white));
			tv_get12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_get13.setTextColor(getResources().getColor(R.color.color_666666));
		}
		else if ("4".equals(getType)) {
			tv_get1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_get12.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape));
			tv_get13.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_get1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_get12.setTextColor(getResources().getColor(R.color.color_white));
			tv_get13.setTextColor(getResources().getColor(R.color.color_666666));
		} else if ("3".equals(getType)) {
			tv_get1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_get12.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_get13.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape));
			tv_get1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_get12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_get13.setTextColor(getResources().getColor(R.color.color_white));
		}

		// "1":少于150,"2":150-300,"3":300-600,"4":600-1000,"5":大于1000
		if ("1".equals(amountNeed)) {
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_money2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape));
			tv_money3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_money4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
			tv_money5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape1));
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
		} else if ("5".equals(amountNeed)) {//>1000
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
			tv_money1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_scholarship_inout_shape));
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
		


		// Full width, with its height set by the panel's content; shown under tv_swish further
		// down.
		final PopupWindow popupWindow = new PopupWindow(view_selet,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		/** 标签 **/
		tv_get1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getType = "";
				tv_get1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_get12.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_get13.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_get1.setTextColor(getResources().getColor(R.color.color_white));
				tv_get12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_get13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		tv_get12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getType = "4";
				tv_get1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_get12.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_get13.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_get1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_get12.setTextColor(getResources().getColor(R.color.color_white));
				tv_get13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		tv_get13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getType = "3";
				tv_get1.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.pop_scholarship_inout_shape1));
				tv_get12.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.pop_scholarship_inout_shape1));
				tv_get13.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.pop_scholarship_inout_shape));
				tv_get1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_get12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_get13.setTextColor(getResources().getColor(R.color.color_white));
			}
		});

		/*** 类别菜单 **/
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
				@Override
				public void itemToGame(int position,ChannelItem dataItem) {
					//赋值选中的code
					ccode = dataItem.getOneCode();
					
					//循环设置是否选中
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
		
	
		
		// tv_money1 is the no-limit cell, so it clears amountNeed, and loaddata then adds no
		// salary bounds.
		tv_money1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amountNeed = "";// 全部
				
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

		/*** 要求工资 ***/
		tv_money2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, "1" makes loaddata send amountMax 150 with no lower bound.
				amountNeed = "1";
				
				tv_money1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money3.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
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
				// "2" makes loaddata send amountMin 150 and amountMax 300.
				amountNeed = "2";
				
				tv_money1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money4.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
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
				// "3" makes loaddata send amountMin 300 and amountMax 600.
				amountNeed = "3";
				
				tv_money1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money5.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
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
				// "4" makes loaddata send amountMin 600 and amountMax 1000.
				amountNeed = "4";
				
				tv_money1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money6.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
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
				// "5" makes loaddata send only amountMin 1000.
				amountNeed = "5";
				
				tv_money1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money2.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money3.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money4.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money5.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_money6.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_money1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_money6.setTextColor(getResources().getColor(R.color.color_white));
			}
		});

		/**清空分类**/
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空
				getType = "";// 标签
				ccode = "";
				amountNeed = "";// 要求工资
				   
				// Index 0 is the 全部 cell, which matches the ccode of "" set above.
				for (int i = 0; i < shaiXuanList1.size(); i++) {
					if (i == 0) {
						shaiXuanList1.get(i).setGbselect("1");
					} else {
						shaiXuanList1.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(shaiXuanList1);
				
				/** 标签**/ 
				tv_get1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_get12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_get13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_get1.setTextColor(getResources().getColor(R.color.color_white));
				tv_get12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_get13.setTextColor(getResources().getColor(R.color.color_666666));
				
				/** 要求工资 ***/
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
		
	
		/**确定**/
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Applies whatever the fields now hold: the popup closes, the dialog is requested
				// and a new list request goes out.
				popupWindow.dismiss();
				
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		});
		
		// 显示在下方
		popupWindow.showAsDropDown(tv_swish, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
	}
	
	

	

	/**
	 * Stores the code as pcode, replacing the value the item listener put, then opens the activity
	 * registered for that code. A code found in neither switch opens nothing.
	 */
	private void showWhich(int i, Bundle bundle) {
		bundle.putString("pcode", i+"");
		// 按服务器地址选择分类编码
		if ("http://staging.example/".equals("http://service.example/")) {
			switch (i) {
			case 106700:// "创意推广"
				enterPage(CreativeAndPromotionActivity.class,bundle);
				break;
			case 107000:// "专业成长"
				enterPage(ProfessionalGrowthListActivity.class,bundle);
				break;
			case 107200:// "知识实践"
				enterPage(KnowledgeShiJianListActivity.class,bundle);
				break;
			case 107300:// "品德助师品类"
				enterPage(PindezhunPinLeiListActivity.class,bundle);
				break;
			case 106900:
				enterPage(PublicWelfareNengGoListActivity.class,bundle);
					break;
			

			case 106800:// "组织执行"
				enterPage(OrganizationExecuteListActivity.class,bundle);
				break;
			case 107600:// "专业实践"
				enterPage(ProfessionalExperienceListActivity.class,bundle);
				break;
			case 107100:// "商业服务"
				enterPage(Business_Wares.class,bundle);
					break;
				
			case 107700:// "组织执行"
				enterPage(OrganizationExecuteListActivity.class,bundle);
				break;
			}
		} else {
			// For example, 107800 opens CreativeAndPromotionActivity, while both 107600 and 108600
			// open OrganizationExecuteListActivity.
			switch (i) {
			case 107600:// "组织执行"
				enterPage(OrganizationExecuteListActivity.class,bundle);
				break;
			case 107800:// "创意推广"
				enterPage(CreativeAndPromotionActivity.class,bundle);
				break;
			case 107900:// "专业成长"
				enterPage(ProfessionalGrowthListActivity.class,bundle);
				break;
			case 108000:
				enterPage(PublicWelfareNengGoListActivity.class,bundle);
					break;
			case 108100:// "商业服务"
				enterPage(Business_Wares.class,bundle);
					break;
			case 108200:// "知识实践"
				enterPage(KnowledgeShiJianListActivity.class,bundle);
				break;
			case 108300:// "品德助师品类"
				enterPage(PindezhunPinLeiListActivity.class,bundle);
				break;
			case 108500:// "专业实践"
				enterPage(ProfessionalExperienceListActivity.class,bundle);
				break;
			case 108600:// "组织执行"
				enterPage(OrganizationExecuteListActivity.class,bundle);
				break;
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps a pending 101, 102, 104 or reply already in the queue
		// from touching the dialog or list after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
