/*
 * Serves a fixed list of Fragments to a pager that may destroy and recreate off-screen pages. When
 * a JazzyViewPager is given, it registers each page's fragment with that pager by position as the
 * page is built.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.melnotec.app.view.JazzyViewPager;

import java.util.List;

/**
 * Fragment 页卡适配器: 每页一个 Fragment, 页序即列表顺序.
 * 第三个参数是可选的 JazzyViewPager (切换动画要知道每页对象); 调用方不用动画时传 null.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private JazzyViewPager viewPager;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, JazzyViewPager viewPager) {
		super(fm);
		this.fragments = fragments;
		this.viewPager = viewPager;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Registers the list's fragment for this position before super attaches it; a null pager
		// skips the step, so the adapter also works without the animation.
		if (viewPager != null) {
			viewPager.setObjectForPosition(fragments.get(position), position);
		}
		return super.instantiateItem(container, position);
	}
}
