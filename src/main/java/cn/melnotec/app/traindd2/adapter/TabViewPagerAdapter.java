/*
 * Serves a fixed list of fragments to a ViewPager with a parallel titles array, so position i
 * shows fragments.get(i) under titles[i]. The page count comes from the fragment list alone, so
 * titles needs at least as many entries.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标签的 Fragment 页卡适配器: titles[i] 是第 i 页的标签文字,
 * PagerSlidingTabStrip 通过 getPageTitle 读出来画标签条.
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;

	public TabViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
