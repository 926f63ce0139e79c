/*
 * Builds the welfare screen: a title bar with both side buttons hidden and a fixed title, above a
 * tab strip bound to a ViewPager that holds two child lists, coupons and welfare posts.
 * onCreateView runs init, setData and addListeners in that order, and setData creates the child
 * fragments and hands them with their tab titles to TabViewPagerAdapter before binding the tabs to
 * the pager.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利惠Fragment
 *
 */
public class WelfareFragment extends BaseFragment {

	private static final String TAG = "WelfareFragment";
	// 优惠券碎片
	private CouponListFragment couponListFragment;
	// 发福利碎片
	private WelfareListFragment welfareListFragment;
	// 标题
	private final String[] TITLES = { "优惠券", "发福利" };
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	// 标题名称
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	// tab滑动栏
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	// viewpage控件
	@ViewInject(R.id.vp_welfare_list)
	private ViewPager mViewPager;
	// 页面适配器
	private TabViewPagerAdapter viewPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_welfare, container,
					false);
			// 初始化数据
			init();
			// 初始化控件值
			setData();
			// 初始化事件和回调函数
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			btnLeft.setVisibility(View.INVISIBLE);
			btnRight.setVisibility(View.INVISIBLE);
			tvTitle.setText("福利");
			// createFragments returns the children in the same order as TITLES, coupons first, so
			// each tab label matches its page; the child fragment manager is used because the
			// pages live inside this fragment.
			List<android.support.v4.app.Fragment> list = createFragments();
			// 适配器
			viewPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager(),
					list, TITLES);
			mViewPager.setAdapter(viewPagerAdapter);
			tabs.setViewPager(mViewPager, null);
			tabs.setTextSize(16);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
	}

	/**
	 * 创建Fragment
	 */
	private List<Fragment> createFragments() {
		// 传递到碎片的参数
		Bundle bundle = new Bundle();
		// A single Bundle instance is shared by both children and carries frompage as the string
		// "0", not as an int.
		bundle.putString("frompage", "0"); // 碎片标志

		List<Fragment> list = new ArrayList<Fragment>();
		// 优惠券碎片
		couponListFragment = new CouponListFragment();
		couponListFragment.setArguments(bundle);
		list.add(couponListFragment);

		// Added second so it sits under the second title in TITLES.
		welfareListFragment = new WelfareListFragment();
		welfareListFragment.setArguments(bundle);
		list.add(welfareListFragment);
		return list;
	}
}
