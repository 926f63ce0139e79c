/*
 * Runs a screen with two drop-down popups, one for picking a category and one for picking a sort
 * order, above an embedded QuestionListFragment. setData builds both popups and then adds the
 * child fragment with the starting category code and order. Picking an entry in either popup
 * updates the shared fields categorypcode or order and the header label. It then closes the popup
 * and calls updateData, which passes both values to the child. Categories are read through
 * CommonBiz; if none are stored yet, a DownloadService is started, and the receiver registered in
 * onResume fills the list when the category broadcast arrives.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuestionOrderFragment extends BaseFragment {

	private static final String TAG = "QuestionOrderFragment";
	@ViewInject(R.id.tv_select_filtrate)
	private TextView tvFiltrate;
	@ViewInject(R.id.tv_select_sort)
	private TextView tvSort;
	@ViewInject(R.id.ll_select_filtrate)
	private RelativeLayout llFiltrate;
	@ViewInject(R.id.ll_select_sort)
	private RelativeLayout llSort;
	private ListView lvPsort;
	private ListView lvOrder;
	private SelectSortListViewAdapter pSortAdapter;
	private SelectSortListViewAdapter orderAdapter;
	private PopupWindow filtratePopuWindow;
	private PopupWindow sortPopuWindow;
	private DisplayMetrics metric;

	private int pposition = 0;
	private int orderPosition = 0;
	private List<CommonSelect> pSortList;
	private List<CommonSelect> orderList;
	private QuestionListFragment questionListFragment;
	private String categorypcode;
	/**
	 * The -1 is replaced with 0 by ininSortPopuWindow before the child's arguments are built.
	 */
	private int order = -1;

	// 接收服务器数据的广播
	private InnerReceiver receiver;
	private CommonBiz commonBiz;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_participation_order, container, false);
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
			initFiltratePopuwindow();
			// Must run after initFiltratePopuwindow, because that method creates metric, which
			// this one reads for the popup width.
			ininSortPopuWindow();
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			questionListFragment = new QuestionListFragment();
			fragmentTransaction.add(R.id.fl_partcipation_list, questionListFragment);
			Bundle initValues = new Bundle();
			// categorypcode has not been assigned yet at this point, while order already holds 0
			// from ininSortPopuWindow.
			initValues.putString("categorypcode", categorypcode);
			initValues.putInt("order", order);
			initValues.putInt("fromPage", 1);
			questionListFragment.setArguments(initValues);
			fragmentTransaction.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			llFiltrate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow(filtratePopuWindow);
				}
			});

			llSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow(sortPopuWindow);
				}
			});

			lvPsort.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A repeat tap on the current category is ignored, so the child is reloaded
					// only when the category changes.
					if (pposition != position) { // 与前一次选中不一样
						pposition = position;
						pSortAdapter.setSelectedPosition(pposition);
						pSortAdapter.notifyDataSetInvalidated();

						// Position 0 is the fixed leading entry built in initFiltratePopuwindow,
						// and later positions follow the loaded categories in order.
						categorypcode = pSortAdapter.getItem(position).getKey();
						tvFiltrate.setText(pSortAdapter.getItem(position).getValue());
						closePopupWindow(filtratePopuWindow);
						updateData();
					}

				}
			});

			lvOrder.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The order value is the row index, which matches the keys built in
					// ininSortPopuWindow. Unlike the category list, tapping the current entry
					// again still reloads the child.
					orderPosition = position;
					order = position;
					orderAdapter.setSelectedPosition(orderPosition);
					tvSort.setText(orderAdapter.getItem(position).getValue());

					closePopupWindow(sortPopuWindow);

					updateData();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Needs questionListFragment, which is created in setData, and sends only the category and
	 * order, without the fromPage value used in the first arguments.
	 */
	public void updateData() {
		Bundle initValues = new Bundle();
		initValues.putString("categorypcode", categorypcode);
		initValues.putInt("order", order);
		questionListFragment.updateData(initValues);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 注册广播
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.category");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 停止广播
	 */
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(receiver); // 停止广播
	}

	/**
	 * 类别初始化popwindow
	 * 
	 */
	private void initFiltratePopuwindow() {
		// metric is filled once here and reused by ininSortPopuWindow, so both popups span the
		// full screen width.
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		View seleteView = LayoutInflater.from(context).inflate(R.layout.popuwindow_selete_sort, null);
		filtratePopuWindow = new PopupWindow(seleteView, metric.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);

		lvPsort = (ListView) seleteView.findViewById(R.id.lv_select_sort);
		// 设置SelectPicPopupWindow弹出窗体可点击
		filtratePopuWindow.setOutsideTouchable(true);
		filtratePopuWindow.setFocusable(true);
		// A background drawable is set together with outside-touchable so that taps outside the
		// popup can dismiss it.
		filtratePopuWindow.setBackgroundDrawable(new BitmapDrawable());
		commonBiz = new CommonBiz(context);
		pSortList = new ArrayList<CommonSelect>();
		// The leading entry is always first in pSortList, ahead of any loaded categories, so
		// position 0 is valid even before categories arrive.
		CommonSelect category = new CommonSelect();
		category.setKey("");
		category.setValue("全部主题");
		pSortList.add(category);
		pposition = 0;
		tvFiltrate.setText("主题");
		List<CommonSelect> oneCategory = commonBiz.getOneCategory();
		// The adapter is created only in this branch. When nothing is stored locally, pSortAdapter
		// stays null until InnerReceiver builds it.
		if (oneCategory != null && oneCategory.size() > 0) {
			pSortList.addAll(oneCategory);
			pSortAdapter = new SelectSortListViewAdapter(context, pSortList);
			lvPsort.setAdapter(pSortAdapter);
			pposition = 0;
			pSortAdapter.setSelectedPosition(pposition);
			pSortAdapter.updateData(pSortList);
		} else {
			// 从服务器获取类别信息
			Intent intentcity = new Intent(context, DownloadService.class);
			Bundle bundle = new Bundle();
			// The service is asked for categories along with the current category version from
			// biz.
			bundle.putBoolean("category", true);
			bundle.putInt("categoryVersion", biz.getCategoryVersion());
			intentcity.putExtra("initValues", bundle);
			context.startService(intentcity);
		}

		seleteView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the popup's root view closes it. Returning false leaves
				// the event unconsumed.
				closePopupWindow(filtratePopuWindow);
				return false;
			}
		});
	}

	/**
	 * 排序初始化popwindow
	 * 
	 */
	private void ininSortPopuWindow() {
		View sortView = LayoutInflater.from(context).inflate(R.layout.popuwindow_selete_sort, null);
		sortPopuWindow = new PopupWindow(sortView, metric.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);

		lvOrder = (ListView) sortView.findViewById(R.id.lv_select_sort);
		sortPopuWindow.setOutsideTouchable(true);
		sortPopuWindow.setFocusable(true);
		sortPopuWindow.setBackgroundDrawable(new BitmapDrawable());
		// 初始化排序
		String[] stringArray = getResources().getStringArray(R.array.question_sort);
		order = 0;
		tvSort.setText("排序");
		// 初始化排序
		orderList = new ArrayList<CommonSelect>();
		for (int i = 0; i < stringArray.length; i++) {
			CommonSelect orderselect = new CommonSelect();
			orderselect.setKey("" + i);
			orderselect.setValue(stringArray[i]);
			orderList.add(orderselect);
		}
		orderPosition = 0;
		orderAdapter = new SelectSortListViewAdapter(context, orderList);
		orderAdapter.setSelectedPosition(orderPosition);
		lvOrder.setAdapter(orderAdapter);
		sortView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow(sortPopuWindow);
				return false;
			}
		});
	}

	/**
	 * 显示控键
	 */
	private void showPopupWindow(PopupWindow popupWindow) {
		try {
			if (popupWindow != null && !popupWindow.isShowing()) {
				// Both popups are anchored under llFiltrate with no offset, whichever header was
				// tapped.
				popupWindow.showAsDropDown(llFiltrate, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 关闭pop框
	 */
	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are forwarded by hand so that the nested list fragment also receives them.
		questionListFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 接收服务器数据的广播
	 *
	 */
	private class InnerReceiver extends BroadcastReceiver {
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();
			// Reacts only to the category action, the same one registered in onResume.
			if ("cn.melnotec.traindd.category".equals(action)) { // 类别信息
				List<CommonSelect> oneCategory = commonBiz.getOneCategory();
				// New categories are appended after the existing entries. Each matching broadcast
				// appends again, and nothing removes what earlier broadcasts added.
				pSortList.addAll(oneCategory);
				// The adapter is built with the receiver's own context argument, and the selection
				// resets to the leading entry.
				pSortAdapter = new SelectSortListViewAdapter(context, pSortList);
				lvPsort.setAdapter(pSortAdapter);
				pposition = 0;
				pSortAdapter.setSelectedPosition(pposition);
				pSortAdapter.updateData(pSortList);
			}
		}
	}

}
