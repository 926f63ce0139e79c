/*
 * Shows a prebuilt list of Views as pages, adding each to the pager when it is instantiated and
 * removing it when destroyed; the View itself is the page key, matched by identity in
 * isViewFromObject.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首次进入引导页适配器: 每页一个已建好的 View (一张引导图), 页序即列表顺序.
 */
public class ViewPagerFirstEnterAdapter extends PagerAdapter {
	private ViewPager viewPager;
	private List<View> views;

	public ViewPagerFirstEnterAdapter(ViewPager viewPager, List<View> views) {
		this.viewPager = viewPager;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Adds to the stored viewPager rather than the container argument; a View can have only
		// one parent, so a page must be removed before it is added again.
		viewPager.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks the View up by position in the list instead of using the object argument.
		viewPager.removeView(views.get(position));
	}
}
