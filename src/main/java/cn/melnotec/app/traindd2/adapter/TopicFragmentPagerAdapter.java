/*
 * Holds one Fragment per page and rebuilds every page whenever setFragments supplies a new list,
 * because getItemPosition reports all old pages as gone.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 话题栏目页卡适配器: 每个订阅栏目一页 Fragment. setFragments 换一组页面后整页重建
 * (getItemPosition 返回 POSITION_NONE), 旧栏目的页面不会留下.
 */
public class TopicFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments;

	public TopicFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the list by reference and asks the pager to reload; a null list yields zero pages.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-request each page after
		// notifyDataSetChanged, so fragments from the previous set are not reused.
		return POSITION_NONE;
	}
}
