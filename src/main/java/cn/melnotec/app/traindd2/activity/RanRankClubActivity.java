/*
 * Shows a three-tab ranking with a ViewPager of day, week and month fragments. Each fragment
 * receives its own copy of the caller's bundle. setData asks two overridable hooks, defaultTitle
 * and createFragments, for the title and pages, which lets subclasses reuse the whole screen. The
 * tab highlight follows the current page through setTopView, which is called from tab clicks and
 * from page changes. The layout's fourth tab and its underline are hidden.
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
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.RanDayRankFragment;
import cn.melnotec.app.traindd2.fragment.RanMonthRankFragment;
import cn.melnotec.app.traindd2.fragment.RanWeekRankFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步赛事的能力团排行：今日、本周、本月三页（RanDayRankFragment、RanWeekRankFragment、RanMonthRankFragment），
 * 页面参数（tournamentid、runtype、title）原样交给各页。
 */
public class RanRankClubActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_day_rank)
	private TextView tv_day_rank;
	@ViewInject(R.id.tv_week_rank)
	private TextView tv_week_rank;
	@ViewInject(R.id.tv_month_rank)
	private TextView tv_month_rank;
	@ViewInject(R.id.tv_all_rank)
	private TextView tv_all_rank;
	@ViewInject(R.id.under_line_one)
	private View under_line_one;
	@ViewInject(R.id.under_line_two)
	private View under_line_two;
	@ViewInject(R.id.under_line_three)
	private View under_line_three;
	@ViewInject(R.id.under_line_four)
	private View under_line_four;
	@ViewInject(R.id.vp_rank)
	private ViewPager vp_rank;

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

	/** 页标题（入口没给 title 时） */
	protected String defaultTitle() {
		// Used only when the bundle has no non-empty "title"; subclasses override it to change the
		// fallback.
		return "能力团排行";
	}

	/** 今日、本周、本月三页 */
	protected List<Fragment> createFragments() {
		// setData calls this once per screen. The list order must stay day, week, month, because
		// tab clicks and setTopView address pages by that index.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new RanDayRankFragment());
		fragments.add(new RanWeekRankFragment());
		fragments.add(new RanMonthRankFragment());
		return fragments;
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		// The bundle may be missing, in which case the title falls back and each fragment gets an
		// empty Bundle.
		String title = bundle != null ? bundle.getString("title") : null;
		tv_title.setText(StringUtils.isNotEmpty(title) ? title : defaultTitle());
		// 只有三页，不用“总排行”
		tv_all_rank.setVisibility(View.GONE);
		under_line_four.setVisibility(View.GONE);
		// Swipe-back is turned off, which leaves horizontal swipes to the pager.
		setSwipeBackEnable(false);
		List<Fragment> fragments = createFragments();
		for (Fragment fragment : fragments) {
			// Each fragment gets a separate shallow copy, so one fragment adding or changing keys
			// does not change what the others see.
			fragment.setArguments(bundle != null ? new Bundle(bundle) : new Bundle());
		}
		// A limit of 3 keeps the other pages of the three alive, so switching tabs does not
		// recreate a fragment and reload its data.
		vp_rank.setOffscreenPageLimit(3);
		vp_rank.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, null));
		vp_rank.setCurrentItem(0);
		// setCurrentItem to the page the pager is already on does not fire onPageSelected, so the
		// first tab is highlighted directly.
		setTopView(0);
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView[] tabs = { tv_day_rank, tv_week_rank, tv_month_rank };
		for (int i = 0; i < tabs.length; i++) {
			// A final copy of i is captured so each listener keeps its own page index.
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_rank.setCurrentItem(page);
					// Both this call and onPageSelected highlight the same page, and calling
					// setTopView twice with one index has no side effects.
					setTopView(page);
				}
			});
		}
		vp_rank.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTopView(position);
			}
		});
	}

	/** 选中页的标签绿字绿线，其余深灰字白线 */
	private void setTopView(int page) {
		TextView[] tabs = { tv_day_rank, tv_week_rank, tv_month_rank };
		View[] lines = { under_line_one, under_line_two, under_line_three };
		// Any index outside 0 to 2 leaves all three tabs grey with white lines.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == page ? R.color.color_green_bg : R.color.color_333333));
			lines[i].setBackgroundColor(getResources().getColor(i == page ? R.color.color_green_bg : R.color.color_white));
		}
	}
}
