/*
 * Hosts two fragments in a ViewPager, the joined-activities page at index 0 and the published page
 * at index 1, with two tab labels and a sliding underline. setData sizes the underline from the
 * join tab before setting the adapter. Tab taps and page swipes both record the selected side in
 * fromtag, rebuild animationSet and slide the underline, so the indicator follows either kind of
 * navigation.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ActiveMyJoinFragment;
import cn.melnotec.app.traindd2.fragment.ActiveMyPublishFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 内容摘要 我的活动页面
 */
public class MyActiveActivity extends BaseBackActivity {
	private static final String TAG = "MyActiveActivity";// log标记

	@ViewInject(R.id.vp_my_active)
	private ViewPager vp_my_active;// viewpager组件
	@ViewInject(R.id.tv_my_join)
	private TextView tv_my_join;// 我参加的活动
	@ViewInject(R.id.tv_my_publish)
	private TextView tv_my_publish;// 我发布的活动
	@ViewInject(R.id.view_center_attention)
	private View view_tag;// tag
	@ViewInject(R.id.btn_my_back)
	private Button btnBack;// 返回按钮

	/**
	 * 0 means the join tab is selected and 1 the publish tab; the click handlers use it to ignore
	 * taps on the tab that is already selected.
	 */
	private int fromtag;// 触发tag
	private int currentPosition;// 当前页面位置

	private ActiveMyJoinFragment myJoinFragment;
	private ActiveMyPublishFragment myPublishFragment;

	int scale;
	/**
	 * Rebuilt by setAnimation before each startAnimation call, so it always holds the latest slide
	 * direction.
	 */
	AnimationSet animationSet;

	/**
	 * 控件初始化及其他声明
	 * 
	 * @param savedInstanceState
	 *            保存数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_active);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			// Must run after setContentView and init so the tab TextViews exist to be measured.
			setView(1);
			List<Fragment> list = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
			vp_my_active.setAdapter(viewPagerAdapter);
			vp_my_active.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加控件监听
	 */
	@Override
	protected void addListeners() {
		try {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_my_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only while the join side is selected, so repeated taps on the publish
					// tab do nothing.
					if (fromtag == 0) {
						setAnimation(1);
						fromtag = 1;
						view_tag.startAnimation(animationSet);
						vp_my_active.setCurrentItem(1);
					}
				}
			});
			tv_my_join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fromtag == 1) {
						setAnimation(0);
						fromtag = 0;
						view_tag.startAnimation(animationSet);
						vp_my_active.setCurrentItem(0);
					}
				}
			});
			vp_my_active.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Swipes land here too, so the underline moves whether the page changed by
					// swipe or by tab tap.
					currentPosition = position;
					if (currentPosition == 0) {
						setAnimation(0);
						fromtag = 0;
						view_tag.startAnimation(animationSet);
						vp_my_active.setCurrentItem(0);
					} else {
						setAnimation(1);
						fromtag = 1;
						view_tag.startAnimation(animationSet);
						vp_my_active.setCurrentItem(1);
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 创建Fragments
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		myJoinFragment = new ActiveMyJoinFragment();
		fragments.add(myJoinFragment);
		myPublishFragment = new ActiveMyPublishFragment();
		fragments.add(myPublishFragment);
		return fragments;
	}

	/**
	 * 设置tab组件的长度
	 */
	public void setView(int tag) {
		// measure(0, 0) passes UNSPECIFIED specs, giving the text's natural width before layout;
		// the underline is that width minus 20dp, 2dp high, set 10dp in from the left and 5dp
		// down.
		tv_my_join.measure(0, 0);
		int width = tv_my_join.getMeasuredWidth();
		int readwidh = DensityUtil.dip2px(context, 20);
		int paramswidht = width - readwidh;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramswidht,
				DensityUtil.dip2px(context, 2));
		params.leftMargin = DensityUtil.dip2px(context, 10);
		params.topMargin = DensityUtil.dip2px(context, 5);
		view_tag.setLayoutParams(params);

		tv_my_publish.measure(0, 0);
		int width1 = tv_my_publish.getMeasuredWidth();
		int readwidh1 = DensityUtil.dip2px(context, 20);
		int paramswidht1 = width - readwidh;
		scale = paramswidht1 / paramswidht;
	}

	/**
	 * 设置动画
	 */
	public void setAnimation(int flag) {
		animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		// Slides by the join tab's right edge: flag 0 moves from there back to the start, any
		// other flag moves out to it; fillAfter keeps the underline drawn at the end point after
		// the 800 ms run, because its layout position never changes.
		if (flag == 0) {
			translateAnimation = new TranslateAnimation(tv_my_join.getRight(), 0, 0, 0);
		} else {
			translateAnimation = new TranslateAnimation(0, tv_my_join.getRight(), 0, 0);
		}
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(800);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
