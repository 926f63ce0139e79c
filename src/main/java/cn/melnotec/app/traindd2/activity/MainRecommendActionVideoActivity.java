/*
 * Shows a list of recommended videos under a title passed in, and lets the user change its order.
 * setData puts the title in the header and turns the right button into a "筛选" text button. It also
 * places a MainRecommendVideosfragment in fl_layout, handing it the same initValues bundle as its
 * arguments. Tapping that button opens a small popup with three sort options, and the chosen
 * position is sent to the fragment through updateByctrl.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MainRecommendVideosfragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MainRecommendActionVideoActivity extends BaseBackActivity {
	private String title;
	private static final String TAG = "MyCenterMyClubListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	/**
	 * The index of each entry is the position handed to the fragment: 0 by time, 1 by views, 2 by
	 * likes.
	 */
	private String[] videoStr = { "按时间", "按浏览量", "按点赞数" };
	@ViewInject(R.id.fl_layout)
	private FrameLayout fl_layout;
	private MainRecommendVideosfragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_recommend_video_action);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	ArrayAdapter<String> arrayAdapterPopList;
	LayoutInflater inflater;

	/**
	 * setBackground exists only from API 16, which is why this method is marked for that level.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getBundleExtra("initValues");
			if (null != bundle && bundle.containsKey("title")) {
				title = bundle.getString("title");
				LogUtil.i(TAG, "--------------------------title:" + title);
			}
			// title stays null when the bundle or its "title" key is missing.
			tv_title.setText(title);
			// 关闭滑动控件
			setSwipeBackEnable(false);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackground(null);
			btn_right.setText("筛选");
			inflater = LayoutInflater.from(context);
			fragment = new MainRecommendVideosfragment();
			// A missing bundle leaves the fragment with null arguments.
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace swaps out any fragment already held in fl_layout.
			fm.beginTransaction().replace(R.id.fl_layout, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * 打开排序
	 */
	private void openPopupWindow() {
		// A new view, adapter and popup are built on every tap; inflater is set in setData, so
		// this must not run before it.
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		ListView list_pop = (ListView) contentView.findViewById(R.id.list_pop);
		arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item,
				R.id.tv_bang_select_item, videoStr);
		list_pop.setAdapter(arrayAdapterPopList);
		// Width is 70 dp converted to pixels, and height wraps the three rows.
		final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context, 70.0f),
				ActionBar.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background together with focus lets a touch outside the popup or the back key dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored below btn_right and shifted 80 pixels left of its left edge.
		popupWindow.showAsDropDown(btn_right, -80, 0);
		list_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// The popup closes first, then the tapped row index is sent to the fragment.
				fragment.updateByctrl(position);
			}
		});
	}
}
