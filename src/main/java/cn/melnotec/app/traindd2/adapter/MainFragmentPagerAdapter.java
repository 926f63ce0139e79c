/*
 * Swaps the whole set of column pages at once: setFragments removes every earlier page in one
 * committed transaction, keeps its own copy of the new list, and notifies the pager. The pager
 * then rebuilds every page, because getItemPosition never reports a page as kept.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 栏目页卡适配器：先 setAdapter，栏目数据回来后 setFragments 整组换页（每个栏目一个 Fragment）。
 * 调用方每次清空并重填同一个列表再传进来，所以这里留一份旧页的副本，换页时把旧页从 FragmentManager 移除，
 * 否则 FragmentPagerAdapter 会按位置找回旧页。
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public MainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		// Skipped on the first call, when no earlier pages are held, so no empty transaction is
		// committed.
		if (!this.fragments.isEmpty()) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Runs the removals right away, before notifyDataSetChanged, so that when the pager
			// rebuilds it cannot find a removed page still attached to the FragmentManager.
			fm.executePendingTransactions();
		}
		this.fragments = new ArrayList<Fragment>(fragments);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/** 换页后让 ViewPager 重建所有页 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
