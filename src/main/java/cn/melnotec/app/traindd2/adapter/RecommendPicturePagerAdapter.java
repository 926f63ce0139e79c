/*
 * Pages are built entirely by the ViewPagerAdapter superclass, and the constructor only forwards
 * the fragment manager, the fragment list and the JazzyViewPager to it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.melnotec.app.view.JazzyViewPager;

import java.util.List;

/**
 * 推荐图片详情的页卡适配器：每页一张图片的 Fragment，页切换动画由 JazzyViewPager 做，
 * 与 ViewPagerAdapter 是同一件事，沿用它。
 */
public class RecommendPicturePagerAdapter extends ViewPagerAdapter {

	public RecommendPicturePagerAdapter(FragmentManager fm, List<Fragment> fragments, JazzyViewPager viewPager) {
		super(fm, fragments, viewPager);
	}
}
