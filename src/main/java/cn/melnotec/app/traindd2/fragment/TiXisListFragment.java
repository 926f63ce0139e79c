/*
 * Shows a paged, filterable list of coupon records fetched over HTTP, with four drop-down popups
 * for province, sub-category, sort order and type. setData reads pcode and keyword from the
 * arguments, builds the list state and fires both the list request and the category request.
 * Responses come back through MyHttpRequestCallBack as Messages on the shared handler, which
 * routes them to rewardResultHandle or cateResultHandle. The filter fields and pageNo are shared
 * state that loaddata reads on every call, and each filter change resets pageNo to 1 before
 * reloading. Pull-down reloads the first page, and pull-up asks for the next page only while
 * isMore is true.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TiXisDetailActivity;
import cn.melnotec.app.traindd2.adapter.PopCityGridApater;
import cn.melnotec.app.traindd2.adapter.PopPositionGridApater;
import cn.melnotec.app.traindd2.adapter.TiXisListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

/**
 * 懿息列表页Fragment
 */
public class TiXisListFragment extends BaseFragment {

	/**
	 * Log tag for the request and response lines written by this fragment.
	 */
	private static final String TAG = "TiXisListFragment";

	/**
	 * Created in setData and used only to fetch the city list for the province popup.
	 */
	private CommonBiz commonTools;

	/**
	 * Set by rewardResultHandle to whether fewer items are loaded than the server's Total; pull-up
	 * paging only requests another page while this is true.
	 */
	private boolean isMore = false;

	/**
	 * Injected by the ViewInject annotation; setData reads it, so injection has to happen before
	 * setData runs.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The inner ListView of the pull-to-refresh wrapper, which holds the adapter.
	 */
	private ListView listView;
	/**
	 * Accumulates every loaded page; it is cleared only when a page-1 response arrives, and the
	 * adapter is built on this same list.
	 */
	private List<Coupon> tiXiList;
	/**
	 * Adapter over tiXiList; addListeners registers the item click on it, so it must exist before
	 * addListeners runs.
	 */
	private TiXisListAdapter adapterTwo;
	/**
	 * Shows the empty-state text and image when the server reports a Total of zero.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * City list from getCitys3 with a "全部" entry inserted at index 0; each entry's selected flag
	 * drives the popup highlight.
	 */
	private List<City> cities;
	/**
	 * Loading dialog, shown by message 101 and dismissed by message 102.
	 */
	private DialogLoad progressDialog;

	/**
	 * The four header tabs; clicking one turns it green with icon_san_lv and turns the other three
	 * grey with icon_san_hui.
	 */
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_kind)
	private TextView tv_kind;
	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;

	/**
	 * One-based page number sent as currentPage; after a failed response it is decremented again
	 * when above 1, so the same page is retried.
	 */
	private int pageNo = 1;
	private String ccode = "";//分类编号点击选择
	private String sortby = "";// 排序方式
	private String choosetype = "";//懿息类型
	/**
	 * Read from the arguments; sent as categorypcode, passed to the adapter, and used to pick
	 * which categories go into catetList2.
	 */
	private String pcode = "";
	/**
	 * Set from the arguments or by searchDate, and sent only when non-empty.
	 */
	private String keyword = "";
	
	/*-------------------------------------网络请求--------------------------------------------------*/
	private static final int REQUEST_CATEGORY_CCODE_LIST_HANDLE = 1;//二级分类列表
	/**
	 * Each of these constants serves both as the loaddata flag and as the Message.what that the
	 * callback posts back, so loaddata(x) is answered by case x in the handler.
	 */
	private static final int REQUEST_TI_XIS_LIST_HANDLE = 2;//懿息列表

	/*-------------------------------------返回处理--------------------------------------------------*/
	private Map<String, Object> tixisResult;
	/**
	 * Raw category response; a null value means the callback posted no result.
	 */
	private Map<String, Object> cateResult;
	/**
	 * Province code of the chosen city; when empty, no provcode parameter is sent.
	 */
	private String citySelect;
	/**
	 * Every category row from the last category response, rebuilt on each successful response.
	 */
	private ArrayList<ChannelItem> catetList;//全部分类
	/**
	 * Backs the category popup grid: a "全部" entry followed by the categories whose pcode matches
	 * this fragment's pcode.
	 */
	private ArrayList<ChannelItem> catetList2;//当前大类下的分类

	/**
	 * 异步处理
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		// Every case runs on the handler's thread, so the result handlers and the dialog and
		// refresh calls touch views from there; any exception is passed to ExceptionUtil instead
		// of propagating.
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {

					case REQUEST_TI_XIS_LIST_HANDLE:
						// Unchecked cast of the callback payload; rewardResultHandle treats null
						// as a network failure.
						tixisResult = (Map<String, Object>) msg.obj;
						if (tixisResult != null) {
							LogUtil.i(TAG, "列表：" + tixisResult.toString());
						}
						rewardResultHandle();
						break;

					case REQUEST_CATEGORY_CCODE_LIST_HANDLE:
						// Stored in a field so that cateResultHandle, which takes no argument, can
						// read it.
						cateResult = (Map<String, Object>) msg.obj;
						if (cateResult != null) {
							LogUtil.i(TAG, "筛选分类：" + cateResult.toString());
						}
						cateResultHandle();
						break;

					// Shows the loading dialog only if it is not already up, so repeated 101
					// messages do not stack show calls.
					case 101:
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 104:
						// Ends the pull-to-refresh indicator; it is posted after every list
						// response and when pull-up finds no more pages.
						pullToRefreshListView.onRefreshComplete();
						break;


				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false means the message is not marked as consumed; the anonymous Handler
			// has no handleMessage override of its own.
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			// setData uses the injected list view and creates adapterTwo, and addListeners
			// registers on adapterTwo, so these three calls must stay in this order.
			thisView = inflater.inflate(R.layout.ti_xis_list_fragment, container, false);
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

			// Arguments are optional; without them, pcode and keyword stay empty and no category
			// or keyword filter is sent.
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("pcode")) {
					pcode = bundle.getString("pcode");
				}
				if (bundle.containsKey("keyword")) {
					keyword = bundle.getString("keyword");
				}
			}

			commonTools = new CommonBiz(context);

			// After the insert, index 0 is always the "全部" entry, and it starts out selected.
			cities = commonTools.getCitys3();
			City city = new City();
			city.setName("全部");
			city.setSelected(true);
			cities.add(0, city);

			// Both lists are created here, before the category request is sent, so
			// cateResultHandle has lists to fill.
			catetList = new ArrayList<>();
			catetList2 = new ArrayList<>();

			citySelect = "";
			ccode = "";
			sortby = "";
			// All filters start empty, so the first list request carries no provcode,
			// categoryccode, sortby or choosetype.
			choosetype = "";//全部

			//加载中
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);

			tiXiList = new ArrayList<>();
			// The adapter shares tiXiList with this fragment, so rewardResultHandle appends to the
			// same list the adapter displays.
			listView = pullToRefreshListView.getRefreshableView();
			adapterTwo = new TiXisListAdapter(context, tiXiList,pcode);
			listView.setAdapter(adapterTwo);

			pageNo = 1;
			// Both requests run in parallel, and their responses can reach the handler in either
			// order.
			loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			loaddata(REQUEST_CATEGORY_CCODE_LIST_HANDLE);

			// Puts the list into its refreshing state; message 104, posted once the list response
			// arrives, ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			/**
			 * 点击弹出所在城市
			 */
			tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Same highlight pattern in all four tab handlers: the clicked tab goes green
					// with the green arrow and the others go grey.
					tv_city.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					tv_kind.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);

					openPopupWindow1();
				}
			});

			/**
			 * 点击弹出懿息分类
			 */
			tv_kind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_kind.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);

					openPopupWindow2();
				}
			});

			/**
			 * 点击弹出排序
			 */
			tv_sort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_kind.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_sort.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);

					openPopupWindow3();
				}
			});

			/**
			 * 点击弹出筛选
			 */
			tv_swish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_kind.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					tv_swish.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);

					openPopupWindow4();
				}
			});

			/**
			 * 懿息列表点击事件
			 */
			adapterTwo.setOnItemClickListener(new TiXisListAdapter.OnItemClickListener() {

				@Override
				public void itemClickListener(int position, Coupon dataItem) {

					// isSoFastClick ignores rapid repeat taps; the detail page receives only the
					// coupon id, as a string, under "couponsid".
					if (!isSoFastClick()) {
						Bundle bun = new Bundle();
						bun.putString("couponsid", dataItem.getCouponsid());
						enterPage(TiXisDetailActivity.class, bun);
					}

				}
			});

			/**
			 * Pulling listener
			 */
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Resetting to page 1 makes rewardResultHandle clear the list
								// before adding the fresh rows.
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
								// When isMore is false, the user gets the no_more toast and
								// message 104 is posted so the pull-up indicator stops.
								if (isMore == true) {
									pageNo++;
									loaddata(REQUEST_TI_XIS_LIST_HANDLE);
								} else {
									Tools.showInfo(context,
											R.string.no_more);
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
	 * 加载数据
	 */
	private void loaddata(int flag) {

		// A new HttpUtils is made for each call, with a 5 × 1000 = 5000 ms response-cache
		// lifetime.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		// Every request starts from the common parameters built by RequestUtils.
		RequestParams params = RequestUtils.getRequestParams();

		switch (flag) {
			case REQUEST_TI_XIS_LIST_HANDLE:

				// Each filter is added only when it is non-empty, so an empty string means "no
				// filter" for that field.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode", biz.getUcode());
				}
				if (StringUtils.isNotEmpty(pcode)) {
					params.addBodyParameter("categorypcode", pcode);
				}
				if (StringUtils.isNotEmpty(keyword)) {
					params.addBodyParameter("keyword", keyword);
				}
				if (StringUtils.isNotEmpty(citySelect)) {
					params.addBodyParameter("provcode", citySelect);
				}
				if (StringUtils.isNotEmpty(ccode)) {
					params.addBodyParameter("categoryccode", ccode);
				}
				if (StringUtils.isNotEmpty(sortby)) {
					params.addBodyParameter("sortby", sortby);
				}
				if (StringUtils.isNotEmpty(choosetype)) {
					params.addBodyParameter("choosetype", choosetype);
				}
				params.addBodyParameter("opt_type","1");

				params.addBodyParameter("currentPage",
						String.valueOf(pageNo));
				// Page size is fixed at 20; paging stops when the accumulated list size reaches
				// the server's Total.
				params.addBodyParameter("showCount", String.valueOf(20));

				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_TI_XIS_LIST_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_TI_XIS_LIST_HANDLE));
				// Logs the full request built from the parameters, for debugging.
				LogUtil.i(TAG,
						Tools.getRequstUrl(params,
								RequestConstant.REQUEST_TI_XIS_LIST_URL));

				break;
			case REQUEST_CATEGORY_CCODE_LIST_HANDLE:
				// The category request uses GET with only the common parameters, to a fixed
				// address, and its reply is handled by the category case of the handler.
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/risezs/findTestCategoryList.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_CATEGORY_CCODE_LIST_HANDLE));

				break;
			default:
				break;
		}
	}

	/**
	 * 筛选分类返回处理
	 */
	@SuppressWarnings("unchecked")
	private void cateResultHandle(){
		try {
			// A null response leads to the network_not_work toast and leaves both category lists
			// unchanged.
			if (cateResult == null || "".equals(cateResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			// Success here is code "1", whereas the list response uses "200".
			if ("1".equals(cateResult.get("code"))) {
				catetList.clear();
				// Reads data.Rows; each row's code becomes oneCode, its pcode becomes childCode,
				// and its list index becomes the id.
				List<Map<String, Object>> categoryList = (List<Map<String, Object>>) ((Map<String, Object>) cateResult.get("data")).get("Rows");
				for (int i = 0; i < categoryList.size(); i++) {
					Map<String, Object> item = categoryList.get(i);
					ChannelItem model = new ChannelItem();
					model.setName(StringUtils.toString(item.get("name")));
					model.setOneCode(StringUtils.toString(item.get("code")));
					model.setChildCode(StringUtils.toString(item.get("pcode")));
					model.setSelected(false);
					model.setId(i);
					catetList.add(model);
				}

				// Fills catetList2 from the freshly rebuilt catetList.
				getChannelList(catetList);

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取属于当前大类的分类列表
	 */
	private void getChannelList(ArrayList<ChannelItem> channelList) {

		// Adds a selected "全部" entry with an empty oneCode, so picking it sets ccode to "" and
		// drops the categoryccode parameter. Example: with pcode "A" and rows whose pcode values
		// are A, B and A, rows 0 and 2 are added after "全部".
		ChannelItem channelItem = new ChannelItem();
		channelItem.setName("全部");
		channelItem.setOneCode("");
		channelItem.setSelected(true);
		catetList2.add(channelItem);
		for (int i = 0; i < channelList.size(); i++) {

			// pcode is the receiver of equals, so the comparison depends on pcode being a non-null
			// string.
			if (pcode.equals(channelList.get(i).getChildCode())) {
				catetList2.add(channelList.get(i));
			}
		}
	}

	/**
	 * 懿息列表返回处理
	 */
	@SuppressWarnings("unchecked")
	private void rewardResultHandle() {
		try {
			// Message 104 is posted before any checks, so the refresh indicator stops whatever the
			// response; 102 is posted only if the dialog is showing.
			handler.sendEmptyMessage(104);
			if(progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			// On a null response the page number is rolled back. Example: pull-up raises pageNo
			// from 2 to 3, the request fails, and pageNo returns to 2 so the next pull-up asks for
			// page 3 again.
			if (tixisResult == null || "".equals(tixisResult)) {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			if ("200".equals(tixisResult.get("code"))) {
				Map<String, Object> items = (Map<String, Object>) tixisResult
						.get("data");
				// Page 1 replaces the list, and later pages append to it.
				if (pageNo == 1) {
					if(tiXiList.size()>0&& tiXiList !=null){
						tiXiList.clear();
					}
				}
				int totalCount = StringUtils.toInt(items.get("Total"));

				// With a Total of 0, the empty view shows its text and image, and no rows are
				// expected.
				if (totalCount == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！",R.drawable.no_data);
				}
				// Rows are read from data.couponsOrderList; each map becomes one Coupon.
				List<Map<String, Object>> rows = (List<Map<String, Object>>) items
						.get("couponsOrderList");

				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> itemss = rows.get(i);

					Coupon itemId = new Coupon();
					// Numeric fields go through StringUtils.toInt and back to a string before
					// being stored on the Coupon.
					itemId.setIstop(StringUtils.toInt(itemss.get("istop")) + "");
					itemId.setEndtime(StringUtils.toString(itemss.get("endtime")));
					itemId.setModel(StringUtils.toInt(itemss.get("model")));
					itemId.setStarttime(StringUtils.toString(itemss.get("starttime")));
					itemId.setProvcode(StringUtils.toString(itemss.get("provcode")));
					itemId.setAmount(StringUtils.toInt(itemss.get("amount")) + "");
					itemId.setCitycode(StringUtils.toString(itemss.get("citycode")));
					itemId.setWage_unit(StringUtils.toString(itemss.get("wage_unit")));
					itemId.setName(StringUtils.toString(itemss.get("name")));
					itemId.setCategoryname(StringUtils.toString(itemss.get("categoryname")));
					itemId.setIsUsing(StringUtils.toInt(itemss.get("isUsing")));
					itemId.setSalary_endrange(StringUtils.toString(itemss.get("salary_endrange")));
					itemId.setWork_place(StringUtils.toString(itemss.get("work_place")));
					itemId.setFromapp(StringUtils.toInt(itemss.get("fromapp")) + "");
					itemId.setCategorypcode(StringUtils.toString(itemss.get("categorypcode")));
					itemId.setCouponsid(StringUtils.toInt(itemss.get("couponsid")) + "");
					itemId.setCategoryccode(StringUtils.toString(itemss.get("categoryccode")));
					itemId.setCreatetype(StringUtils.toInt(itemss.get("createtype")) + "");
					tiXiList.add(itemId);
				}

				// Example: with a Total of 45, two pages of 20 give a size of 40, so isMore is
				// true; the third page brings the size to 45, so isMore becomes false.
				isMore = tiXiList.size() >= totalCount ? false : true;

				adapterTwo.updateData(tiXiList);

			} else {
				// Any code other than "200" rolls the page number back in the same way as a null
				// response, then shows a failure toast.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "列表请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/*--------------------------------------弹框start-------------------*/

	/**
	 * 点击弹出所在城市---筛选弹框
	 */
	private void openPopupWindow1() {
		//加载弹出框的布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_ti_xi_list_city_select_layout, null);

		GridView grid_city = (GridView) contentView.findViewById(R.id.grid_city);

		// The adapter is built on the shared cities list, so selection flags carry over to the
		// next time the popup opens.
		final PopCityGridApater cityGridApater = new PopCityGridApater(context, cities);
		grid_city.setAdapter(cityGridApater);
		grid_city.setNumColumns(4);
		//创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击外部消失
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 选择城市
		cityGridApater.setOnItemClickListener(new PopCityGridApater.OnItemClickListener() {

			@Override
			public void itemToGame(int position, City dataItem) {

				// Picking a city applies at once: it stores the code, shows the name on the tab,
				// marks only that index as selected, closes the popup and reloads page 1 with the
				// dialog.
				citySelect = dataItem.getCode();
				tv_city.setText(dataItem.getName());
				for (int i = 0; i < cities.size(); i++) {
					if (i == position) {
						cities.get(i).setSelected(true);
					} else {
						cities.get(i).setSelected(false);
					}
				}
				cityGridApater.updateData(cities);
				popupWindow.dismiss();

				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);

			}
		});

		// The popup opens directly below the city tab.
		popupWindow.showAsDropDown(tv_city,0,0);
		//popupWindow消失监听方法
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * 点击弹出懿息分类---筛选弹框
	 */
	private void openPopupWindow2() {
		//加载弹出框的布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_ti_xi_list_fei_lei_layout, null);

		//小分类
		NoScrollGridView grid_cate = (NoScrollGridView) contentView.findViewById(R.id.grid_cate);
		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

		// The grid is backed by catetList2; tapping an item only changes ccode and the highlight,
		// and the list reloads when btn_sure is pressed.
		final PopPositionGridApater cateAdapter1 = new PopPositionGridApater(context, catetList2);
		grid_cate.setAdapter(cateAdapter1);
		grid_cate.setNumColumns(4);
		//创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击外部消失
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		cateAdapter1.setOnItemClickListener(new PopPositionGridApater.OnItemClickListener() {

			public void itemToGame(int position, ChannelItem dataItem) {

				// ccode takes the item's oneCode; the "全部" entry gives "", which removes the
				// category filter.
				ccode = dataItem.getOneCode();
				for (int j = 0; j < catetList2.size(); j++) {
					if (position == j) {
						catetList2.get(j).setSelected(true);
					} else {
						catetList2.get(j).setSelected(false);
					}
				}

				cateAdapter1.updateData(catetList2);
			}
		});

		tv_clear_kind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing reselects index 0, the "全部" entry, and empties ccode without reloading
				// the list.
				ccode = "";
				for (int j = 0; j < catetList2.size(); j++) {
					if (j == 0) {
						catetList2.get(j).setSelected(true);
					} else {
						catetList2.get(j).setSelected(false);
					}
				}

				cateAdapter1.updateData(catetList2);

			}
		});

		// 确认按钮
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm closes the popup and reloads page 1 with whatever ccode is set at that
				// point.
				popupWindow.dismiss();

				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);

			}
		});

		// This popup is anchored below tv_swish.
		popupWindow.showAsDropDown(tv_swish,0,0);

		//popupWindow消失监听方法
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * 点击弹出排序---筛选弹框
	 */
	private void openPopupWindow3() {
		//加载弹框布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_ti_xi_list_pai_xu_layout, null);

		TextView tv_other1 = (TextView) contentView.findViewById(R.id.tv_other1);
		TextView tv_other2 = (TextView) contentView.findViewById(R.id.tv_other2);

		// The option that matches the current sortby gets pop_ti_xi_pai_xu_shape and the other
		// gets shape2; sortby "1" corresponds to the second option.
		if ("1".equals(sortby)) {
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape2));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape));
		} else {
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape2));
		}

		//创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击外部消失
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		tv_other1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first option clears sortby, so no sortby parameter is sent; like the second
				// option, it applies and reloads at once, without a confirm step.
				sortby = "";
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			}
		});

		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second option sends sortby "1".
				sortby = "1";
				popupWindow.dismiss();

				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);

			}
		});

		popupWindow.showAsDropDown(tv_swish,0,0);

		//popupWindow消失监听方法
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * 点击弹出筛选---筛选弹框
	 */
	private void openPopupWindow4() {
		//加载弹出框的布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_ti_xi_list_shai_xuan_layout, null);
		//选择类型
		final TextView tv_other1 = (TextView) contentView.findViewById(R.id.tv_other1);
		// The three type options set choosetype to "", "2" and "1" in that order, and the chosen
		// one is highlighted with pop_scholarship_inout_shape and white text.
		final TextView tv_other2 = (TextView) contentView.findViewById(R.id.tv_other2);
		final TextView tv_other3 = (TextView) contentView.findViewById(R.id.tv_other3);
		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
		//创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击外部消失
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//选项1
		tv_other1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Option 1 clears the type filter, the same as the clear button.
				choosetype="";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		//选项2
		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Option 2 sends choosetype "2".
				choosetype="2";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_white));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));

			}
		});

		//选项3
		tv_other3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Option 3 sends choosetype "1".
				choosetype="1";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_white));
			}
		});

		//清除选择
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets to option 1's state without reloading; the reload waits for
				// btn_sure.
				choosetype="";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));

			}
		});

		// 确认按钮
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm closes the popup and reloads page 1 with the current choosetype.
				popupWindow.dismiss();

				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);

			}
		});

		popupWindow.showAsDropDown(tv_swish,0,0);
		//popupWindow消失监听方法
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/*--------------------------------------弹框end-------------------*/

	/**
	 * 搜索列表
	 */
	public void searchDate(String keyword) {
		// Public entry point for searching: it replaces the keyword, keeps every other filter, and
		// reloads page 1 with the loading dialog.
		this.keyword = keyword;
		pageNo = 1;
		handler.sendEmptyMessage(101);
		loaddata(REQUEST_TI_XIS_LIST_HANDLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops handler messages that are already queued, so they are not handled after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
