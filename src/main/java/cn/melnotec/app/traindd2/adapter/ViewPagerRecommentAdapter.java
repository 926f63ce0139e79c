/*
 * Shows a caller-built list of ImageViews as pages, adding each to the pager on instantiation and
 * removing it on destroy; the ImageView itself is the page key, compared by identity.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 推荐轮播图适配器: 每页一张图片 (调用方已设好图片和点击事件), 页序即列表顺序.
 */
public class ViewPagerRecommentAdapter extends PagerAdapter {
	private ViewPager viewPager;
	private List<ImageView> views;

	public ViewPagerRecommentAdapter(ViewPager viewPager, List<ImageView> views) {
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
		ImageView view = views.get(position);
		// Added to the stored viewPager, not the container argument; addView throws if the
		// ImageView already has a parent.
		viewPager.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the object the pager hands back, which is the same ImageView that
		// instantiateItem returned.
		viewPager.removeView((View) object);
	}
}
