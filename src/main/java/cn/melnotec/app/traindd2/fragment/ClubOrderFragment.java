/*
 * Builds a filter bar whose three rows open drop-down popups for topic categories, areas or a
 * second option list, and sort order, and passes the chosen codes to the parent fragment as a
 * Bundle. setData reads the starting topic code and page type from the arguments, then builds the
 * three popups and their lists. addListeners needs those lists, and it wires the header rows and
 * list rows. Each final pick calls updateData, which packs the committed codes and order and hands
 * them to ChallengeFragment when frompage is 1, otherwise to ClubAllFragment. When no topics are
 * stored locally, DownloadService is started, and a category broadcast received while the fragment
 * is resumed reloads the topic lists.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectSortListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程筛选 按主题、地区或排序
 */
public class ClubOrderFragment extends BaseFragment {

	private static final String TAG = "ClubOrderFragment";
	@ViewInject(R.id.rl_clublist_select_city)
	private RelativeLayout rlCity;

	@ViewInject(R.id.tv_clublist_select_city)
	private TextView tvCity;
	@ViewInject(R.id.rl_clublist_select_filtrate)
	private RelativeLayout rlFiltrate;

	@ViewInject(R.id.tv_clublist_select_filtrate)
	private TextView tvFiltrate;
	@ViewInject(R.id.rl_clublist_select_sort)
	private RelativeLayout rlSort;

	@ViewInject(R.id.tv_clublist_select_sort)
	private TextView tvSort;

	/**
	 * The filtrate popup holds the two category lists, the city popup holds lvAreas, and the sort
	 * popup holds lvSort.
	 */
	private PopupWindow filtratePopuWindow;
	private PopupWindow cityPopupWindow;
	private PopupWindow sortPopuWindow;
	private ListView lvPsort;
	private ListView lvCsort;
	private ListView lvAreas;
	private ListView lvSort;

	/**
	 * First-level key currently highlighted in lvPsort; it changes as soon as a parent row is
	 * tapped.
	 */
	private String categorypcode;
	private String categoryccode;
	/**
	 * Committed first-level key sent by updateData; it takes categorypcode's value only when a
	 * second-level row is picked, so browsing parent rows alone sends nothing.
	 */
	private String categorypcode1;
	private String areasCode;
	/**
	 * Filled in initFiltratePopuwindow; the other two popups read its width, so that method must
	 * run before them.
	 */
	private DisplayMetrics metric;
	private SelectSortListViewAdapter pSortAdapter;
	private SelectSortListViewAdapter cSortAdapter;
	private SelectSortListViewAdapter sortAdapter;
	private SelectSortListViewAdapter areasAdapter;
	private List<CommonSelect> pSortList;
	private String cSort;
	private List<CommonSelect> cSortList;

	private List<CommonSelect> areasList;
	private List<CommonSelect> sortList;
	/**
	 * Index of the selected first-level row; getSeondCategory reads it to build the second-level
	 * list.
	 */
	private int pposition = 0;
	private int sposition = 0;
	private String sort;
	private String areas;
	private CommonBiz commonBiz;
	private InnerReceiver receiver;
	/**
	 * Sort code sent to the parent, mapped from the lvSort position; it stays 0 until a sort row
	 * is picked.
	 */
	private int order = 0;
	// 来自页面（0：俱乐部 1：约战）
	private int frompage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init, setData and addListeners run in this order because listeners attach to lists that
		// setData creates; on any exception the view is still returned.
		try {
			thisView = inflater.inflate(R.layout.fragment_club_order,
					container, false);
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
			// Created first because all three popup builders query it for categories or areas.
			commonBiz = new CommonBiz(context);
			Bundle initVaules = this.getArguments();
			if (null != initVaules) {
				if (initVaules.containsKey("categorypcode")) {
					categorypcode = initVaules.getString("categorypcode");
					categorypcode1 = categorypcode;
				}
				if (initVaules.containsKey("frompage")) {
					frompage = initVaules.getInt("frompage");
				}

			}
			if (frompage == 1) {

			}
			// frompage must be read before initCityPopuwindow, which picks its list contents from
			// it, and initFiltratePopuwindow fills metric for the other two popups.
			initFiltratePopuwindow();
			ininSortPopuWindow();
			initCityPopuwindow();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// The rows open popups crosswise: the filtrate row opens the area list and the city
			// row opens the category lists, matching which TextView each list's pick updates.
			rlFiltrate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow(cityPopupWindow);

				}
			});

			rlSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow(sortPopuWindow);

				}
			});
			rlCity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow(filtratePopuWindow);

				}
			});
			lvPsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Tapping the already selected parent does nothing; otherwise the highlight
					// moves and the second-level list is rebuilt for the new key without notifying
					// the parent.
					if (pposition != position) {
						pposition = position;
						pSortAdapter.setSelectedPosition(pposition);
						pSortAdapter.notifyDataSetInvalidated();
						categorypcode = pSortAdapter.getItem(position).getKey();
						getSeondCategory();
					}
				}
			});

			lvCsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					cSortAdapter.setSelectedPosition(arg2);
					cSortAdapter.notifyDataSetInvalidated();
					cSort = cSortAdapter.getItem(arg2).getValue();
					categoryccode = cSortAdapter.getItem(arg2).getKey();
					closePopupWindow(filtratePopuWindow);

					if (frompage == 1) {
						tvCity.setText(cSort);
					}

					// Commits the highlighted parent together with the chosen child. For example,
					// parent key A then child key B sends categorypcode A and categoryccode B.
					categorypcode1 = categorypcode;
					updateData();
				}
			});

			lvAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					areasAdapter.setSelectedPosition(arg2);
					areasAdapter.notifyDataSetInvalidated();
					areas = areasAdapter.getItem(arg2).getValue();
					areasCode = areasAdapter.getItem(arg2).getKey();
					closePopupWindow(cityPopupWindow);
					// When frompage is not 1, this list comes from club_new_sort and its keys are
					// row indexes as strings, so areacode carries "0", "1" and so on.
					if (frompage == 1) {

						tvFiltrate.setText(areas);
					}

					updateData();
				}
			});

			lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					sposition = position;
					// Positions map to order codes 0→0, 1→1, 2→4, 3→2 and 4→-1, so tapping the
					// third row sends order 4; any other position keeps the previous order.
					if (position == 0) {
						order = 0;
					} else if (position == 1) {
						order = 1;
					} else if (position == 2) {
						order = 4;
					} else if (position == 3) {
						order = 2;
					} else if (position == 4) {
						order = -1;
					}
					sortAdapter.setSelectedPosition(sposition);
					sort = sortAdapter.getItem(position).getValue();
					closePopupWindow(sortPopuWindow);
					// tvSort shows the picked label on both page types, unlike the other two
					// lists.
					tvSort.setText(sort);
					updateData();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 通知父Fragment按当前筛选条件更新数据
	private void updateData() {
		Bundle initValues = new Bundle();
		initValues.putString("categorypcode", categorypcode1);
		initValues.putString("categoryccode", categoryccode);
		// The city code is read from biz on each call, so it reflects the stored city at the
		// moment of the pick.
		initValues.putString("citycode", biz.getCitycode());
		initValues.putString("areacode", areasCode);
		initValues.putInt("order", order);
		// The parent cast follows frompage: this fragment must sit inside a ChallengeFragment when
		// frompage is 1 and inside a ClubAllFragment otherwise, or a ClassCastException is thrown.
		if (frompage == 1) {
			((ChallengeFragment) getParentFragment()).updateData(initValues);
		} else {
			((ClubAllFragment) getParentFragment()).updateData(initValues);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and unregistered on pause, so category
		// broadcasts are handled only while the fragment is resumed.
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		// Action与接收器相同
		filter.addAction("cn.melnotec.traindd.category");
		context.registerReceiver(receiver, filter);

	}

	@Override
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(receiver);
	}

	private void initFiltratePopuwindow() {
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		View seleteView = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_selete, null);
		filtratePopuWindow = new PopupWindow(seleteView, metric.widthPixels,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lvPsort = (ListView) seleteView.findViewById(R.id.lv_select_psort);
		lvCsort = (ListView) seleteView.findViewById(R.id.lv_select_csort);

		filtratePopuWindow.setOutsideTouchable(true);
		filtratePopuWindow.setFocusable(true);
		// 必须要给调用setOutsideTouchable(true)添加背景,否则在点击外部中无法dismiss
		filtratePopuWindow.setBackgroundDrawable(new BitmapDrawable());

		// 主题数据
		pSortList = new ArrayList<CommonSelect>();
		// A catch-all row sits at index 0 before loading, so stored topics start at index 1 and
		// InnerReceiver can later append to this same list.
		CommonSelect category = new CommonSelect();
		category.setKey("");
		category.setValue("全部主题");
		pSortList.add(category);
		// 获取主题数据
		List<CommonSelect> oneCategory = commonBiz.getOneCategory();
		if (null != oneCategory && oneCategory.size() > 0) {
			pSortList.addAll(oneCategory);
			pSortAdapter = new SelectSortListViewAdapter(context, pSortList);
			lvPsort.setAdapter(pSortAdapter);

			// Selects the row whose key matches the code passed in; with no match pposition stays
			// 0 and tvCity is left unchanged. With no code, the catch-all row is chosen.
			if (!StringUtils.isEmpty(categorypcode)) {
				for (int i = 0; i < pSortList.size(); i++) {
					if (categorypcode.equals(pSortList.get(i).getKey())) {
						pposition = i;
						tvCity.setText(pSortList.get(i).getValue());
						break;
					}
				}
			} else {
				pposition = 0;
				categorypcode = category.getKey();
				tvCity.setText(category.getValue());
			}
			pSortAdapter.setSelectedPosition(pposition);
			pSortAdapter.updateData(pSortList);

			// Starts empty; getSeondCategory fills it for the selected parent.
			cSortList = new ArrayList<CommonSelect>();
			cSortAdapter = new SelectSortListViewAdapter(context, cSortList);
			lvCsort.setAdapter(cSortAdapter);

			getSeondCategory();
		} else {
			// 获取课程类别
			Intent intentcity = new Intent(context,DownloadService.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("category", true);
			bundle.putInt("categoryVersion", biz.getCategoryVersion());
			intentcity.putExtra("initValues", bundle);
			context.startService(intentcity);
		}

		seleteView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it, and returning false leaves
				// the event unconsumed.
				closePopupWindow(filtratePopuWindow);
				return false;
			}
		});
	}

	private void ininSortPopuWindow() {
		View sortView = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_selete_sort, null);
		sortPopuWindow = new PopupWindow(sortView, metric.widthPixels,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lvSort = (ListView) sortView.findViewById(R.id.lv_select_sort);

		sortPopuWindow.setOutsideTouchable(true);
		sortPopuWindow.setFocusable(true);
		// 必须要给调用setOutsideTouchable(true)添加背景,否则在点击外部中无法dismiss
		sortPopuWindow.setBackgroundDrawable(new BitmapDrawable());
		// One row per club_sort entry, keyed by its index; these positions feed the order mapping
		// in the lvSort listener.
		String[] stringArray = getResources().getStringArray(R.array.club_sort);
		sortList = new ArrayList<CommonSelect>();
		for (int i = 0; i < stringArray.length; i++) {
			CommonSelect orderselect = new CommonSelect();
			orderselect.setKey(i + "");
			orderselect.setValue(stringArray[i]);
			sortList.add(orderselect);
		}
		sposition = 0;
		sortAdapter = new SelectSortListViewAdapter(context, sortList);
		sortAdapter.setSelectedPosition(sposition);
		lvSort.setAdapter(sortAdapter);

		sortView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow(sortPopuWindow);
				return false;
			}
		});
	}

	private void initCityPopuwindow() {
		View seleteView = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_selete_sort, null);
		// Reuses the sort popup layout, so lvAreas is found by the lv_select_sort id.
		cityPopupWindow = new PopupWindow(seleteView, metric.widthPixels,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lvAreas = (ListView) seleteView.findViewById(R.id.lv_select_sort);

		cityPopupWindow.setOutsideTouchable(true);
		cityPopupWindow.setFocusable(true);
		// 必须要给调用setOutsideTouchable(true)添加背景,否则在点击外部中无法dismiss
		cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		areasList = new ArrayList<CommonSelect>();
		// The challenge page lists the areas of the current city after a catch-all row, and the
		// area label starts on that row.
		if (frompage == 1) {
			CommonSelect sort = new CommonSelect();
			sort.setKey("");
			sort.setValue("全部地区");
			areasList.add(sort);
			// 获取当前城市的地区数据
			List<CommonSelect> areas = commonBiz.getAreas(biz.getCitycode());

			areasList.addAll(areas);
			areasAdapter = new SelectSortListViewAdapter(context, areasList);

			tvFiltrate.setText(sort.getValue());
		} else {
			// This runs after initFiltratePopuwindow, so on the club page it replaces the topic
			// label set there.
			tvCity.setText("亲子");
			String[] arrrays = getResources()
					.getStringArray(R.array.club_new_sort);
			for (int i = 0; i < arrrays.length; i++) {
				CommonSelect orderselect = new CommonSelect();
				orderselect.setKey(i + "");
				orderselect.setValue(arrrays[i]);
				areasList.add(orderselect);
			}
			areasAdapter = new SelectSortListViewAdapter(context, areasList);
		}

		areasAdapter.setSelectedPosition(0);
		areasAdapter.notifyDataSetInvalidated();
		lvAreas.setAdapter(areasAdapter);
	}

	/**
	 * 获取课程二级分类数据
	 */
	private void getSeondCategory() {
		// The list is cleared and the highlight dropped, then a catch-all row is added. At
		// pposition 0 it copies the first row's label; otherwise it prefixes 全部 to the parent
		// label, so parent label X gives 全部X. The stored children of the parent key follow.
		if (null != cSortList && cSortList.size() > 0) {
			cSortList.clear();
		}
		cSortAdapter.setSelectedPosition(-1);
		cSortAdapter.notifyDataSetInvalidated();

		CommonSelect sort = new CommonSelect();
		sort.setKey("");
		if (pposition == 0) {
			sort.setValue(pSortList.get(pposition).getValue());
		} else {
			sort.setValue("全部" + pSortList.get(pposition).getValue());
		}
		cSortList.add(sort);

		// 获取课程二级分类数据
		List<CommonSelect> secondCategory = commonBiz
				.getSecondCategory(pSortList.get(pposition).getKey());
		cSortList.addAll(secondCategory);
		cSortAdapter.updateData(cSortList);
	}

	private void showPopupWindow(PopupWindow popupWindow) {
		try {

			// Every popup drops down below rlFiltrate whichever row was tapped, and a popup
			// already showing is left as it is.
			if (null != popupWindow && !popupWindow.isShowing()) {
				popupWindow.showAsDropDown(rlFiltrate, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			// Dismisses only a popup that is showing, so repeated close calls have no effect.
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Appends freshly loaded topics to pSortList, which still holds the catch-all row, resets the
	 * selection to index 0 and rebuilds the second-level list from scratch; tvCity is not changed
	 * here.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.category".equals(action)) {
				List<CommonSelect> oneCategory = commonBiz.getOneCategory();
				pSortList.addAll(oneCategory);
				pSortAdapter = new SelectSortListViewAdapter(context, pSortList);
				lvPsort.setAdapter(pSortAdapter);
				pposition = 0;
				pSortAdapter.setSelectedPosition(pposition);
				pSortAdapter.updateData(pSortList);

				cSortList = new ArrayList<CommonSelect>();
				cSortAdapter = new SelectSortListViewAdapter(context, cSortList);
				lvCsort.setAdapter(cSortAdapter);

				getSeondCategory();
			}
		}
	}

}
