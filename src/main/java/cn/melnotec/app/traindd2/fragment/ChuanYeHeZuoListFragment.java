/*
 * Shows a paged list of cooperation entries fetched from a server, filtered by city, sort order
 * and category code, with pull-down refresh and pull-up paging. Every request goes through
 * loaddata, which posts the current filter fields and pageNo. The response arrives in the handler
 * under REQUEST_TI_XIS_LIST_HANDLE, and rewardResultHandle parses it into Coupon objects inside
 * tiXiList, which the adapter also holds. The three popups and the refresh listeners only change
 * the shared fields (citySelect, sortby, pcode, pageNo) and then call loaddata. Handler messages
 * 101, 102 and 104 show the loading dialog, hide it, and end the pull-to-refresh state.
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
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TiXisDetailActivity;
import cn.melnotec.app.traindd2.adapter.PopCityGridApater;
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
 * 创业合作
 */
public class ChuanYeHeZuoListFragment extends BaseFragment {

	/**
	 * Pull-to-refresh wrapper; setData takes its inner ListView to attach the adapter, and
	 * rewardResultHandle ends its refresh state through message 104.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView; // 下拉刷新ListView
	/**
	 * City tab; it opens the city popup and shows the chosen city's name.
	 */
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	/**
	 * Sort tab; it opens the sort popup.
	 */
	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;
	/**
	 * Filter tab; it opens the category popup, and the sort popup is also placed below it.
	 */
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;

	private ListView listView; // 实际的listview
	private ListViewEmptyUtils listViewEmptyUtils; // 中间提示信息
	private DialogLoad progressDialog; // 带文字的进度条
	/**
	 * Recomputed after each successful response by comparing the list size with the server's
	 * Total; pull-up paging only sends a request while this is true.
	 */
	private boolean isMore = false; // 是否还有更多，即是否能翻页
	/**
	 * One-based page number sent as currentPage. A refresh or filter change resets it to 1,
	 * pull-up raises it, and a failed response rolls it back.
	 */
	private int pageNo = 1; // 默认显示第几页，即开始页码
	private TiXisListAdapter adapterTwo;// tixis适配器
	/**
	 * Used both as the request selector for loaddata and as the message what for the result, so it
	 * must stay distinct from 101, 102 and 104.
	 */
	private static final int REQUEST_TI_XIS_LIST_HANDLE = 2; // 列表请求结果处理标识
	private static final String TAG = "ChuanYeHeZuoListFragment";
	/**
	 * The same list instance is handed to the adapter in setData and refilled in place, so the
	 * adapter and this fragment see the same entries.
	 */
	private List<Coupon> tiXiList; // 列表数据
	/**
	 * Last response map from the handler; rewardResultHandle reads it rather than taking a
	 * parameter.
	 */
	private Map<String, Object> tixisResult;// 列表请求的数据结果
	private CommonBiz commonTools;

	/**
	 * Cities from CommonBiz with an extra "全部" entry at index 0; the popup updates the selected
	 * flags in place, so reopening it shows the last choice.
	 */
	private List<City> cities;
	/**
	 * Sent as provcode only when non-empty, so an empty value requests every city.
	 */
	private String citySelect;
	/**
	 * Holds either "" (default order, parameter omitted) or "1", which is sent as sortby.
	 */
	private String sortby="";//""：默认排序
	/**
	 * Category code sent as categorypcode when non-empty. The adapter receives whatever reference
	 * this field holds when setData runs; later changes only reassign the field.
	 */
	private String pcode;
	
	/**
	 * setData must run before addListeners, because the item-click listener is attached to
	 * adapterTwo, which setData creates. In the other order the null adapter throws, the catch
	 * swallows it, and none of the later listeners would be set.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.ti_xis_list_fragment2, container, false);
			init(); // 视图初始化
			setData(); // 业务数据的获取
			addListeners(); // 监听绑定
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Builds the list state, resets the filters and sends the first page request.
	 */
	@Override
	protected void setData() {
		try {
			getArguments(); // 获取传递过来的参数
			commonTools = new CommonBiz(context);
			// A "全部" entry is inserted at index 0 and marked selected, so the grid opens with "all
			// cities" highlighted.
			cities = commonTools.getCitys3();
			City City = new City();
			City.setName("全部");
			City.setSelected(true);
			cities.add(0, City);
			// Both filters start empty, so the first request carries no provcode or sortby
			// parameter.
			citySelect = "";
			sortby = "";
			progressDialog = new DialogLoad(context);	//实例化 带提示文字的LoadingDialog
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			tiXiList = new ArrayList<Coupon>();
			listView = pullToRefreshListView.getRefreshableView();		// 获取实际的listView
			adapterTwo = new TiXisListAdapter(context, tiXiList,pcode);	//实例化 列表适配器
			listView.setAdapter(adapterTwo); 	// 为listView绑定适配器
			
			// Loads page 1 right away and puts the list in its refreshing state; message 104 ends
			// that state once the response is handled.
			pageNo = 1;
			loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The three tabs share one highlight pattern: the tapped tab turns green with icon_san_lv, and
	 * the other two go to color_333333 with icon_san_hui. Each tab then opens its own popup.
	 */
	@Override
	protected void addListeners() {
		try {
			tv_city.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_city.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					openPopupWindow1();
				}
			});
			
			tv_sort.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					tv_sort.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					
					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					openPopupWindow3();
					
				}
			});
			
			tv_swish.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					tv_swish.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					
					
					openPopupWindow4();
					
				}
			});
			
			// Opens the detail screen for the tapped entry, passing its couponsid string under the
			// key "couponsid". Taps are ignored while isSoFastClick returns true.
			adapterTwo.setOnItemClickListener(new TiXisListAdapter.OnItemClickListener() {

				@Override
				public void itemClickListener(int pos, Coupon tiXisItem) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("couponsid", tiXisItem.getCouponsid());
						enterPage(TiXisDetailActivity.class, bundle);
					}
				}
			});

			// 事件监听
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下拉刷新
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting to page 1 makes rewardResultHandle clear the list before adding,
					// so a refresh replaces the entries instead of appending to them.
					try {
						pageNo = 1;
						loaddata(REQUEST_TI_XIS_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// With no more pages, no request is sent, so message 104 is posted here to
					// close the pull-up indicator that a response would otherwise have closed.
					try {
						if (isMore) {
							pageNo++;
							loaddata(REQUEST_TI_XIS_LIST_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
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
	 * Builds and posts the list request for the given id; any other id sends nothing. Optional
	 * filters are only added when non-empty, so clearing a filter removes its parameter entirely
	 * rather than sending an empty value. The cache expiry is 1000 * 5 ms, so an identical request
	 * within five seconds may be answered from cache.
	 */
	private void loaddata(int itemId) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 5);
		RequestParams params = RequestUtils.getRequestParams();
		switch (itemId) {
		case REQUEST_TI_XIS_LIST_HANDLE:
			// The user code is attached only when one is available.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addBodyParameter("ucode", biz.getUcode());
			}
			if(StringUtils.isNotEmpty(pcode)){
				params.addBodyParameter("categorypcode", pcode);
			}
			if(StringUtils.isNotEmpty(citySelect)){
				params.addBodyParameter("provcode", citySelect);
			}
			if(StringUtils.isNotEmpty(sortby)){
				params.addBodyParameter("sortby", sortby);
			}
			params.addBodyParameter("opt_type", "2");
			params.addBodyParameter("ispush_clubs", "0");
			// Page size is fixed at 20, and isMore depends on it. For example, with Total 45,
			// pages 1, 2 and 3 bring the list to 20, 40 and 45 entries, and paging stops after
			// page 3.
			params.addBodyParameter("currentPage", String.valueOf(pageNo));
			params.addBodyParameter("showCount", String.valueOf(20));
			// The callback is given this handler and REQUEST_TI_XIS_LIST_HANDLE, and the handler's
			// case for that value reads msg.obj as the response map.
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_TI_XIS_LIST_URL, params, new MyHttpRequestCallBack(handler,
					REQUEST_TI_XIS_LIST_HANDLE));
			// Logs the full request URL with its parameters.
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_TI_XIS_LIST_URL));
			break;
		}
	}

	/**
	 * Single dispatch point for UI updates: 101 shows the loading dialog if it is hidden, 102
	 * hides it if it is shown, 104 ends pull-to-refresh, and REQUEST_TI_XIS_LIST_HANDLE stores the
	 * response and parses it. Returning false lets the Handler's own handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
					pullToRefreshListView.onRefreshComplete();
					break;
				case REQUEST_TI_XIS_LIST_HANDLE:
					// The response is stored in the field before rewardResultHandle runs, because
					// that method reads tixisResult rather than taking an argument.
					tixisResult = (Map<String, Object>) msg.obj;
					if (tixisResult != null) {
						LogUtil.i(TAG, "列表：" + tixisResult.toString());
					}
					rewardResultHandle();
					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * Always ends the refresh state and hides the dialog first, then branches on the response. A
	 * null result counts as a network failure. Code "200" parses data.Total and
	 * data.couponsOrderList into tiXiList. Any other code counts as a request failure.
	 */
	@SuppressWarnings("unchecked")
	private void rewardResultHandle() {
		try {
			// Sent before any parsing, so the refresh indicator closes even if parsing throws.
			handler.sendEmptyMessage(104);
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}

			if (tixisResult != null && !"".equals(tixisResult)) {
				if ("200".equals(tixisResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) tixisResult.get("data");
					// Only page 1 clears the list, so a refresh or filter change replaces the
					// entries while later pages append.
					if (pageNo == 1) {
						if (tiXiList.size() > 0 && tiXiList != null) {
							tiXiList.clear();
						}
					}
					// Total is the server's count across all pages; it drives both the empty hint
					// and isMore.
					int count = StringUtils.toInt(data.get("Total"));
					if (count == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}
					List<Map<String, Object>> tixisList = (List<Map<String, Object>>) data.get("couponsOrderList");
					// Each map becomes one Coupon. Numeric fields go through StringUtils.toInt,
					// and where the setter takes a String the int is turned back into text by
					// appending "".
					for (int i = 0; i < tixisList.size(); i++) {
						Map<String, Object> map = tixisList.get(i);
						Coupon tixis = new Coupon();
						tixis.setIstop(StringUtils.toInt(map.get("istop")) + "");
						tixis.setEndtime(StringUtils.toString(map.get("endtime")));
						tixis.setModel(StringUtils.toInt(map.get("model")));
						tixis.setStarttime(StringUtils.toString(map.get("starttime")));
						tixis.setProvcode(StringUtils.toString(map.get("provcode")));
						tixis.setAmount(StringUtils.toInt(map.get("amount")) + "");
						tixis.setCitycode(StringUtils.toString(map.get("citycode")));
						tixis.setWage_unit(StringUtils.toString(map.get("wage_unit")));
						tixis.setName(StringUtils.toString(map.get("name")));
						tixis.setCategoryname(StringUtils.toString(map.get("categoryname")));
						tixis.setIsUsing(StringUtils.toInt(map.get("isUsing")));
						tixis.setSalary_endrange(StringUtils.toString(map.get("salary_endrange")));
						tixis.setWork_place(StringUtils.toString(map.get("work_place")));
						tixis.setFromapp(StringUtils.toInt(map.get("fromapp")) + "");
						tixis.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
						// couponsid is the value passed on to the detail screen when the item is
						// tapped.
						tixis.setCouponsid(StringUtils.toInt(map.get("couponsid")) + "");
						tixis.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
						tixis.setCreatetype(StringUtils.toInt(map.get("createtype")) + "");
						tiXiList.add(tixis);
					}
					// With Total 45 and 40 entries loaded, isMore stays true. At 45 entries it
					// becomes false, and the next pull-up only shows no_more.
					isMore = true; // 假设还有更多
					if (tiXiList.size() >= count) {
						isMore = false; // 调成没有更多
					}
					adapterTwo.updateData(tiXiList);
				} else {
					// Undoes the pull-up increment so the same page is asked for again. For
					// example, a failed page 3 returns pageNo to 2, and the next pull-up requests
					// 3 again. Page 1 is never lowered.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "列表请求失败！");
				}
			} else {
				// Same rollback as above, this time for a missing response.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	//地点筛选
	private void openPopupWindow1() {
		// 加载布局
		View view = LayoutInflater.from(context).inflate(R.layout.pop_ti_xi_list_city_select_layout, null);
		// The city picker is a four-column grid over the shared cities list, built fresh on each
		// tap. Focusable with a background drawable lets the popup close on an outside touch or
		// back press.
		GridView grid_city = (GridView) view.findViewById(R.id.grid_city);
		final PopCityGridApater cityGridApater = new PopCityGridApater(context, cities);
		grid_city.setAdapter(cityGridApater);
		grid_city.setNumColumns(4);
		// 创建弹出窗口、并设置宽高
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置获取焦点
		popupWindow.setFocusable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Picking a city stores its code and name, marks only that index as selected, closes the
		// popup, and reloads page 1 with the loading dialog shown. Choosing "全部" sends whatever
		// code that entry holds, which it never has set.
		cityGridApater.setOnItemClickListener(new PopCityGridApater.OnItemClickListener() {
			@Override
			public void itemToGame(int pos, City item) {
				citySelect = item.getCode();
				tv_city.setText(item.getName());
				for (int i = 0; i < cities.size(); i++) {
					if (i == pos) {
						cities.get(i).setSelected(true);
					} else {
						cities.get(i).setSelected(false);
					}
				}
				cityGridApater.updateData(cities);
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				//请求网络数据
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			}
		});
		// Shown directly below the city tab.
		popupWindow.showAsDropDown(tv_city, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	//排序
	private void openPopupWindow3() {
		// 加载布局
		View view = LayoutInflater.from(context).inflate(R.layout.pop_ti_xi_list_pai_xu_layout, null);
		// Sort picker with two options. On open, the two options swap between the two backgrounds
		// depending on whether sortby is "1".
		final TextView tv_other1 = (TextView) view.findViewById(R.id.tv_other1);
		final TextView tv_other2 = (TextView) view.findViewById(R.id.tv_other2);
		//根据当前排序方式设置选中项背景
		if("1".equals(sortby)){
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape2));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape));
		}else{
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_ti_xi_pai_xu_shape2));
		}
		
		// 创建弹出窗口、并设置宽高
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置获取焦点
		popupWindow.setFocusable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Selects the default order; the empty sortby is left out of the next request, which
		// reloads page 1.
		tv_other1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortby = "";
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				//请求网络数据
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			}
		});
		// Selects sort order "1" and reloads from page 1.
		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortby = "1";
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				//请求网络数据
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			}
		});
		// Anchored under tv_swish.
		popupWindow.showAsDropDown(tv_swish, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	//筛选
	private void openPopupWindow4() {
		
		// 加载布局
		View view = LayoutInflater.from(context).inflate(R.layout.chuang_ye_he_zuo_list_shai_xuan_layout, null);
		// Category picker. Option taps only set pcode and highlight the tapped option in white
		// text on pop_scholarship_inout_shape while the others get shape1. Nothing is sent until
		// btn_sure is pressed. Each opening inflates a fresh layout, so the highlight starts at
		// the layout's defaults rather than the current pcode.
		final TextView tv_other1 = (TextView) view.findViewById(R.id.tv_other1);
		final TextView tv_other2 = (TextView) view.findViewById(R.id.tv_other2);
		final TextView tv_other3 = (TextView) view.findViewById(R.id.tv_other3);
		final TextView tv_other4 = (TextView) view.findViewById(R.id.tv_other4);
		final TextView tv_other5 = (TextView) view.findViewById(R.id.tv_other5);
		final TextView tv_other6 = (TextView) view.findViewById(R.id.tv_other6);
		TextView tv_clear_kind = (TextView) view.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		// 创建弹出窗口、并设置宽高
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置获取焦点
		popupWindow.setFocusable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// First option: empty pcode, so categorypcode is left out and no category filter applies.
		tv_other1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pcode = "";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		
		// tv_other2 through tv_other6 each assign their own fixed category code to pcode and then
		// highlight themselves in the same way.
		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("http://api-test.example/".equals("http://api.example/")){
					pcode = "108000";
				}else{
					pcode = "108800";
				}
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_white));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_other3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("http://api-test.example/".equals("http://api.example/")){
					pcode = "107600";
				}else{
					pcode = "108500";
				}
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_white));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_other4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("http://api-test.example/".equals("http://api.example/")){
					pcode = "107900";
				}else{
					pcode = "108700";
				}
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_white));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_other5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("http://api-test.example/".equals("http://api.example/")){
					pcode = "108100";
				}else{
					pcode = "108900";
				}
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_white));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		tv_other6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("http://api-test.example/".equals("http://api.example/")){
					pcode = "107300";
				}else{
					pcode = "108300";
				}
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_white));
			}
		});
		// Clearing has the same effect as the first option: empty pcode, with the first option
		// highlighted.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pcode = "";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
				
			}
		});
		// Only confirmation reloads. Closing the popup any other way keeps the new pcode, but it
		// only takes effect on the next request.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				
				//请求网络数据
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			}
		});
		// Shown directly below the filter tab.
		popupWindow.showAsDropDown(tv_swish, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	
	/**
	 * Drops any queued 101, 102, 104 or result messages, so none of them touch views or the dialog
	 * after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null); // 回收handler
	}

}
