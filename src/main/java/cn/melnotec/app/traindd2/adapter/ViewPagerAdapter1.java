/*
 * Serves a fixed list of Fragments to a pager that keeps them alive off-screen, because
 * FragmentPagerAdapter detaches rather than destroys them. When a JazzyViewPager is given, it
 * registers each instantiated page with that pager by position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.melnotec.app.view.JazzyViewPager;

import java.util.List;

/**
 * Fragment 页卡适配器 (保留页面版): 页面离开屏幕后 Fragment 不销毁, 回来时保持原状态.
 * 第三个参数是可选的 JazzyViewPager, 不用切换动画时传 null.
 */
public class ViewPagerAdapter1 extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private JazzyViewPager viewPager;

	public ViewPagerAdapter1(FragmentManager fm, List<Fragment> fragments, JazzyViewPager viewPager) {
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
		// Registers the object super actually returns. After a reattach, that is the fragment the
		// FragmentManager already holds under its tag, found without a new getItem call.
		Object obj = super.instantiateItem(container, position);
		if (viewPager != null) {
			viewPager.setObjectForPosition(obj, position);
		}
		return obj;
	}
}
