/*
 * Shows the wallet as two swipeable tabs, coupons and welfare, built from fragments in a ViewPager
 * that PagerSlidingTabStrip drives. Both fragments get the same arguments bundle holding the
 * user's ucode. The right button, relabelled "兑换", opens ExchangeCouponsActivity for a result.
 * When that screen returns result code 4097, both fragments reload through updateData.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.CouponListFragment;
import cn.melnotec.app.traindd2.fragment.WelfareListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 我的钱包Activity
 * 
 */
public class MyMoneyPackageActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.pager)
	private ViewPager pager;

	private CouponListFragment couponListFragment;
	private WelfareListFragment welfareListFragment;
	/**
	 * Tab titles are matched to pages by position, so this order must match the order in which
	 * createFragments adds the fragments.
	 */
	private final String[] TITLES = { "优惠券", "发福利" };
	private TabViewPagerAdapter viewPagerAdapter;
	private String ucode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		init();
		setData();
		addListeners();
	}

	// 赋值
	protected void setData() {
		try {
			ucode = biz.getUcode();
			tvTitle.setText("我的钱包");
			btnRight.setVisibility(View.VISIBLE);
			// Resource id 0 removes the button's background image so the text label shows alone.
			btnRight.setBackgroundResource(0);
			btnRight.setText("兑换");
			List<Fragment> fragments = createFragments();
			SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
			viewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), fragments,TITLES);
			pager.setAdapter(viewPagerAdapter);
			// The swipe-back layout is passed to the tab strip along with the pager.
			tabs.setViewPager(pager, mSwipeBackLayout);
			tabs.setTextSize(16);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private List<Fragment> createFragments() {
		// A single Bundle instance is set as the arguments of both fragments, so they read the
		// same ucode.
		Bundle args = new Bundle();
		args.putString("ucode", ucode);
		List<Fragment> fragments = new ArrayList<Fragment>();
		this.couponListFragment = new CouponListFragment();
		this.couponListFragment.setArguments(args);
		fragments.add(couponListFragment);
		this.welfareListFragment = new WelfareListFragment();
		this.welfareListFragment.setArguments(args);
		fragments.add(welfareListFragment);
		return fragments;
	}

	protected void addListeners() {
		btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		btnRight.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				// 4097 is the request code here; onActivityResult tests the result code against
				// the same number.
				enterPageForResult(ExchangeCouponsActivity.class, 4097);
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
		super.onActivityResult(arg0, resultCode, arg2);
		// Only a result code of 4097 set by the exchange screen triggers the reload; cancelling or
		// any other result leaves both lists as they are.
		if (resultCode == 4097) {
			couponListFragment.updateData();
			welfareListFragment.updateData();
		}
	}
}
