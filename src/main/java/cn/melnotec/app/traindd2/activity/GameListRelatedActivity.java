/*
 * Shows a two-page ViewPager of match-related lists for one tournament and lets the user re-sort
 * the current page from a popup menu. setData reads tournament_id from the "initValues" bundle,
 * builds both fragments and attaches them to the pager. addListeners keeps three things in step:
 * the two tab labels, the pager page, and the shared fromtag/currentPosition fields. The "筛选"
 * button opens a popup whose rows call updateByctrl on whichever fragment matches currentPosition.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.GameListRelatedAllFragment;
import cn.melnotec.app.traindd2.fragment.GameListRelatedThisFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GameListRelatedActivity extends BaseBackActivity {
	private static final String TAG = "GameListRelatedActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.tv_main_video)
	private TextView tv_main_video;
	@ViewInject(R.id.tv_main_picture)
	private TextView tv_main_picture;
	@ViewInject(R.id.tv_under1)
	private TextView tv_under1;
	@ViewInject(R.id.tv_under2)
	private TextView tv_under2;

	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vp_main_recommend;

	/**
	 * Page 1 of the pager. Unlike videosfragment, it gets no arguments bundle.
	 */
	private GameListRelatedAllFragment picturesfragment;
	/**
	 * Page 0 of the pager. It is the only fragment that receives tournament_id.
	 */
	private GameListRelatedThisFragment videosfragment;

	LayoutInflater inflater;
	ArrayAdapter<String> arrayAdapterPopList;
	/**
	 * Popup labels for each page. Row index 0 (by time) maps to updateByctrl(5) and index 1 (by
	 * views) maps to updateByctrl(6).
	 */
	private String[] videoStr = { "按时间","按浏览量" };
	private String[] pictureStr = { "按时间","按浏览量"  };
	/**
	 * Only onPageSelected updates this. Tab clicks reach it indirectly, because they call
	 * setCurrentItem.
	 */
	private int currentPosition;// 当前ViewPager页的位置

	/**
	 * Selected tab as 0 or 1. The tab click handlers use it to ignore a tap on the tab that is
	 * already active.
	 */
	private int fromtag;
	private String tournament_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_game_list_related);

			this.init();
			this.setData();
			this.addListeners();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * View.setBackground needs API 16. The annotation only tells lint about this; it adds no
	 * runtime check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void setData() {
		try {

			// This must run before createFragments. Otherwise the fragment bundle would carry a
			// null tournament_id.
			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("tournament_id")) {
					tournament_id = initValues.getString("tournament_id");
				}
			}

			tv_title.setText(R.string.GameListRelatedActivity);
			this.setSwipeBackEnable(false);

			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackground(null);

			btn_right.setText("筛选");

			// 初始化LayoutInflater对象
			inflater = LayoutInflater.from(context);
			// Resets the popup choice to page 0 to match setCurrentItem(0) below.
			currentPosition = 0;
			// 初始化viewpager
			List<Fragment> fragments = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), fragments, null);
			vp_main_recommend.setAdapter(viewPagerAdapter);

			vp_main_recommend.setCurrentItem(0);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 添加各种组件订阅器
	 */
	protected void addListeners() {
		try {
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

			tv_main_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only when switching from tab 1. Tapping tab 0 while it is already
					// selected changes nothing.
					if (fromtag == 1) {
						fromtag = 0;
						// 同时更新viewpager
						vp_main_recommend.setCurrentItem(0);
						// 改变字样
						tv_main_video.setTextColor(context.getResources()
								.getColor(R.color.color_green_bg));
						tv_main_picture.setTextColor(context.getResources()
								.getColor(R.color.color_333333));
						// 改变字下划线
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);
					}
				}
			});
			tv_main_picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mirror of the tab-0 handler: acts only when switching away from tab 0.
					if (fromtag == 0) {
						fromtag = 1;
						// 同时更新viewpager
						vp_main_recommend.setCurrentItem(1);
						// 改变字样
						tv_main_video.setTextColor(context.getResources()
								.getColor(R.color.color_333333));
						tv_main_picture.setTextColor(context.getResources()
								.getColor(R.color.color_green_bg));
						// 改变字下划线
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
					}
				}
			});

			// Swipes and tab taps both end up here. This keeps the label colours, underlines,
			// fromtag and currentPosition consistent for either page.
			vp_main_recommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentPosition = position;
					if (currentPosition == 0) {
						fromtag = 0;
						// 同时更新viewpager
						vp_main_recommend.setCurrentItem(0);
						// 改变字样
						tv_main_video.setTextColor(context.getResources()
								.getColor(R.color.color_green_bg));
						tv_main_picture.setTextColor(context.getResources()
								.getColor(R.color.color_333333));
						// 改变字下划线
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);

					} else {
						fromtag = 1;
						// 同时更新viewpager
						vp_main_recommend.setCurrentItem(1);
						// 改变字样
						tv_main_video.setTextColor(context.getResources()
								.getColor(R.color.color_333333));
						tv_main_picture.setTextColor(context.getResources()
								.getColor(R.color.color_green_bg));

						// 改变字下划线
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 创建Fragment
	 */
	private List<Fragment> createFragments() {
		// The bundle is attached to videosfragment only. The list order sets the page indices:
		// index 0 is the "This" fragment, index 1 is the "All" fragment.
		Bundle bundle = new Bundle();
		bundle.putString("tournament_id", tournament_id);
		List<Fragment> fragments = new ArrayList<Fragment>();
		videosfragment = new GameListRelatedThisFragment();
		videosfragment.setArguments(bundle);
		fragments.add(videosfragment);
		picturesfragment = new GameListRelatedAllFragment();
		fragments.add(picturesfragment);
		return fragments;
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
	 * A new popup and adapter are built on every tap. The rows come from the string array for the
	 * page that is current at that moment.
	 */
	private void openPopupWindow() {
		// 将选择布局文件转化为View
		View popupWindwow = inflater.inflate(
				R.layout.pop_vp_fm_popupwndow, null);
		ListView listView_pop = (ListView) popupWindwow
				.findViewById(R.id.list_pop);

		// currentPosition is only ever 0 or 1 with two pages, so one of the two branches always
		// sets the adapter.
		if (currentPosition == 0) {

			arrayAdapterPopList = new ArrayAdapter<String>(context,
					R.layout.bang_select_list_item, R.id.tv_bang_select_item,
					videoStr);

		} else if (1 == currentPosition) {

			arrayAdapterPopList = new ArrayAdapter<String>(context,
					R.layout.bang_select_list_item, R.id.tv_bang_select_item,
					pictureStr);

		}

		listView_pop.setAdapter(arrayAdapterPopList);

		// The width is 70 converted through DensityUtil.dip2px, and the height wraps the list
		// rows.
		PopupWindow popupWindow = new PopupWindow(popupWindwow,
				DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		// A focusable popup with a non-null background can be dismissed by touching outside it or
		// pressing back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 相对btn_right向左偏移
		popupWindow.showAsDropDown(btn_right, -80, 0);
		listView_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup closes first, then the fragment is asked to reload with the chosen
				// sort code.
				popupWindow.dismiss();

				if (currentPosition == 0) {

					// 按时间 
					if (position == 0) {
						videosfragment.updateByctrl(5);
					
					} 
					// 按浏览量
					else {

						videosfragment.updateByctrl(6);
					}

				} else if (1 == currentPosition) {
					// 按时间 
					if (position == 0) {

						picturesfragment.updateByctrl(5);
					}
					// 按浏览量
					else { 

						picturesfragment.updateByctrl(6);
					}

				}
				
				

			}
		});
	}

}
