/*
 * Shows four running rankings (today, this week, this month and overall) as pages of a ViewPager,
 * with a row of four text tabs, each with its own underline view. setData creates the fragments,
 * gives them to ViewPagerAdapter1 and opens page 0. addListeners makes each tab click jump to its
 * page and makes each page change update the tab highlight. One index ties all of this together:
 * tab i, the i-th fragment in createFragments and case i of setTopView must all mean the same
 * ranking. setTopView is the only place where tab colours are set.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter1;
import cn.melnotec.app.traindd2.fragment.MyRanAllRankFragment;
import cn.melnotec.app.traindd2.fragment.MyRanDayRankFragment;
import cn.melnotec.app.traindd2.fragment.MyRanMonthRankFragment;
import cn.melnotec.app.traindd2.fragment.MyRanWeekRankFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @我的-跑步-排行榜
 */
public class MyCenterRanRankActivity extends BaseBackActivity {

	private static final String TAG = "MyCenterRanRankActivity";

	/** 标题文本 */
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/** 左侧按钮 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/** 今日排行TextView */
	@ViewInject(R.id.tv_day_rank)
	private TextView tv_day_rank;
	/** 本周排行TextView */
	@ViewInject(R.id.tv_week_rank)
	private TextView tv_week_rank;
	/** 本月排行TextView */
	@ViewInject(R.id.tv_month_rank)
	private TextView tv_month_rank;
	/** 总排行TextView */
	@ViewInject(R.id.tv_all_rank)
	private TextView tv_all_rank;

	/** 第一条下划线View */
	@ViewInject(R.id.under_line_one)
	private View under_line_one;
	/** 第二条下划线View */
	@ViewInject(R.id.under_line_two)
	private View under_line_two;
	/** 第三条下划线View */
	@ViewInject(R.id.under_line_three)
	private View under_line_three;
	/** 第四条下划线View */
	@ViewInject(R.id.under_line_four)
	private View under_line_four;

	/** 总排行ViewPager */
	@ViewInject(R.id.vp_rank)
	private ViewPager vp_rank;

	/** 当前选中位置 */
	private int currentPosition;

	/** 今日排行Fragment */
	private MyRanDayRankFragment dayRankFragment;
	/** 本周排行Fragment */
	private MyRanWeekRankFragment weekRankFragment;
	/** 本月排行Fragment */
	private MyRanMonthRankFragment monthRankFragment;
	/** 总排行Fragment */
	private MyRanAllRankFragment allRankFragment;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ran_rank_my_center);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("")) {

				}
			}
			// The title text is hard-coded here rather than taken from a string resource.
			tv_title.setText("我的跑步");
			setSwipeBackEnable(false);// 禁止滑动关闭

			// 创建Fragment集合
			List<Fragment> list = createFragments();
			// 实例化适配器
			ViewPagerAdapter1 viewPagerAdapter = new ViewPagerAdapter1(getSupportFragmentManager(), list, null);
			// 设置预加载
			vp_rank.setOffscreenPageLimit(4);
			// 设置适配器
			vp_rank.setAdapter(viewPagerAdapter);

			// The page-change listener is only registered later, in addListeners, so selecting
			// page 0 here triggers no highlight update; setTopView(0) has to be called explicitly
			// for the first tab to appear selected.
			vp_rank.setCurrentItem(0);
			setTopView(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			/** 左侧按钮点击事件， 返回 */
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCenterRanRankActivity.this.finish();
				}
			});

			/** 今日排行TextView点击事件 */
			tv_day_rank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight is set directly as well as through the pager. If the tapped
					// page is already shown, onPageSelected does not fire, and this call still
					// repaints the tabs.
					vp_rank.setCurrentItem(0);
					setTopView(0);
				}
			});

			/** 本周排行TextView点击事件 */
			tv_week_rank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_rank.setCurrentItem(1);
					setTopView(1);
				}
			});

			/** 本月排行TextView点击事件 */
			tv_month_rank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_rank.setCurrentItem(2);
					setTopView(2);
				}
			});

			/** 总排行TextView点击事件 */
			tv_all_rank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_rank.setCurrentItem(3);
					setTopView(3);
				}
			});

			vp_rank.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps the index of the page most recently selected, whether that came from a
					// swipe or a tab click, since both go through setCurrentItem.
					currentPosition = position;
					setTopView(position);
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
	 * @创建Fragment集合
	 */
	private List<Fragment> createFragments() {
		// The order of adds fixes the page order: 0 today, 1 week, 2 month, 3 overall. Each
		// fragment is also kept in its own field.
		List<Fragment> fragments = new ArrayList<Fragment>();
		// 今日排行
		dayRankFragment = new MyRanDayRankFragment();
		fragments.add(dayRankFragment);
		// 本周排行
		weekRankFragment = new MyRanWeekRankFragment();
		fragments.add(weekRankFragment);
		// 本月排行
		monthRankFragment = new MyRanMonthRankFragment();
		fragments.add(monthRankFragment);
		// 总排行
		allRankFragment = new MyRanAllRankFragment();
		fragments.add(allRankFragment);

		return fragments;
	}

	/**
	 * @设置选中View
	 * @param flag
	 */
	private void setTopView(int flag) {
		// Each case repaints all four tabs, so no earlier highlight is left behind. For example,
		// flag 2 makes the month text and its underline color_green_bg, and gives the other three
		// tabs color_333333 text with white underlines. A flag outside 0 to 3 changes nothing.
		switch (flag) {
		case 0:
			tv_day_rank.setTextColor(getResources().getColor(R.color.color_green_bg));
			under_line_one.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
			tv_week_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_two.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_month_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_three.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_all_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_four.setBackgroundColor(getResources().getColor(R.color.color_white));
			break;
		case 1:
			tv_day_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_one.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_week_rank.setTextColor(getResources().getColor(R.color.color_green_bg));
			under_line_two.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
			tv_month_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_three.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_all_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_four.setBackgroundColor(getResources().getColor(R.color.color_white));
			break;
		case 2:
			tv_day_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_one.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_week_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_two.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_month_rank.setTextColor(getResources().getColor(R.color.color_green_bg));
			under_line_three.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
			tv_all_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_four.setBackgroundColor(getResources().getColor(R.color.color_white));
			break;
		case 3:
			tv_day_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_one.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_week_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_two.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_month_rank.setTextColor(getResources().getColor(R.color.color_333333));
			under_line_three.setBackgroundColor(getResources().getColor(R.color.color_white));
			tv_all_rank.setTextColor(getResources().getColor(R.color.color_green_bg));
			under_line_four.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
