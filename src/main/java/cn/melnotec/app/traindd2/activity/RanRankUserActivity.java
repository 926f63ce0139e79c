/*
 * Reuses the whole RanRankClubActivity screen and changes only the fallback title and the three
 * member-ranking fragments. The parent's setData calls these overrides, so each fragment still
 * gets its own copy of the bundle and the same tabs.
 */
package cn.melnotec.app.traindd2.activity;

import android.support.v4.app.Fragment;

import cn.melnotec.app.traindd2.fragment.RanDayRankFragment1;
import cn.melnotec.app.traindd2.fragment.RanMonthRankFragment1;
import cn.melnotec.app.traindd2.fragment.RanWeekRankFragment1;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力团内成员的跑步排行：今日、本周、本月三页（RanDayRankFragment1 ...），页面参数（clubsid、runtype）交给各页。
 * 页面与 RanRankClubActivity 相同，只是各页列的是成员。
 */
public class RanRankUserActivity extends RanRankClubActivity {

	@Override
	protected String defaultTitle() {
		return "成员排行";
	}

	@Override
	protected List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new RanDayRankFragment1());
		fragments.add(new RanWeekRankFragment1());
		fragments.add(new RanMonthRankFragment1());
		return fragments;
	}
}
