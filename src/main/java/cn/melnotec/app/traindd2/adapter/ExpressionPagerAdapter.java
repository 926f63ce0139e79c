/*
 * Pages a ViewPager through a fixed list of prebuilt views. Each view is added to the container
 * when the pager asks for it and removed when the pager drops it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的页适配器：每页是一个现成的 View（表情页、分类页）。
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ExpressionPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is enough to match a page to
		// its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same view object is reused every time this page is shown.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view is required before the pager adds it again, because a view can have
		// only one parent.
		container.removeView((View) object);
	}
}
