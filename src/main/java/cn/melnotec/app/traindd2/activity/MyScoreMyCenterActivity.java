/*
 * Hosts two fragment pages in a ViewPager under a two-tab header. setData reads the "initValues"
 * bundle from the intent and hands it to both fragments. Tapping tv_one or tv_two and swiping both
 * update the shared fromtag field, the tab text colours and the underline visibility, so the
 * header always matches the shown page.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MyDadaScoreMyCenterFragment;
import cn.melnotec.app.traindd2.fragment.MyNengoScoreMyCenterFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyScoreMyCenterActivity extends BaseBackActivity {

	public static final String TAG = "MyScoreMyCenterActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.tv_one)
	private TextView tv_one;

	@ViewInject(R.id.tv_under1)
	private TextView tv_under1;

	@ViewInject(R.id.tv_under2)
	private TextView tv_under2;

	@ViewInject(R.id.tv_two)
	private TextView tv_two;

	@ViewInject(R.id.vp_viewpager)
	private ViewPager vp_viewpager;

	private MyNengoScoreMyCenterFragment fragmentOne;

	private MyDadaScoreMyCenterFragment fragmentTwo;

	/**
	 * Index of the last page reported by onPageSelected.
	 */
	private int currentPosition;

	private Bundle bundle;

	/**
	 * 0 when the first tab is active and 1 for the second; its default of 0 matches the
	 * setCurrentItem(0) call in setData.
	 */
	private int fromtag;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_score_my_center);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 描述：初始化数据 <br>
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {
			tv_title.setText("我的学分");

			// The same Bundle instance goes to both fragments; it is null if the intent has no
			// "initValues" extra.
			bundle = this.getIntent().getBundleExtra("initValues");
			List<Fragment> viewList = createFragments();
			// A limit of 2 keeps both fragments alive while switching pages.
			vp_viewpager.setOffscreenPageLimit(2);
			final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), viewList, null);
			vp_viewpager.setAdapter(viewPagerAdapter);
			vp_viewpager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 描述：添加监听<br>
	 */
	@Override
	protected void addListeners() {
		try {

			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});

			tv_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Acts only when the second tab is active, so tapping the already active tab
					// does nothing.
					if (fromtag == 1) {
						fromtag = 0;
						// Moving to another page also fires onPageSelected, which applies the same
						// styling again.
						vp_viewpager.setCurrentItem(0);
						tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
						tv_two.setTextColor(getResources().getColor(R.color.color_333333));
						tv_under1.setVisibility(View.VISIBLE);
						tv_under2.setVisibility(View.INVISIBLE);
					}
				}
			});

			tv_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (fromtag == 0) {
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						tv_one.setTextColor(getResources().getColor(R.color.color_333333));
						tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
						tv_under1.setVisibility(View.INVISIBLE);
						tv_under2.setVisibility(View.VISIBLE);
					}
				}
			});

			vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Swipe path: any position other than 0 is treated as the second tab.
					currentPosition = position;
					if (currentPosition == 0) {
						fromtag = 0;
						vp_viewpager.setCurrentItem(0);
						tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
						tv_two.setTextColor(getResources().getColor(R.color.color_333333));
						tv_under1.setVisibility(View.VISIBLE);
						tv_under2.setVisibility(View.INVISIBLE);
					} else {
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						tv_one.setTextColor(getResources().getColor(R.color.color_333333));
						tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
						tv_under1.setVisibility(View.INVISIBLE);
						tv_under2.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 描述：添加fragment <br>
	 */
	private List<Fragment> createFragments() {
		// List order sets the page indexes: fragmentOne is page 0 under tv_one, and fragmentTwo is
		// page 1 under tv_two.
		List<Fragment> list = new ArrayList<Fragment>();
		fragmentOne = new MyNengoScoreMyCenterFragment();
		fragmentOne.setArguments(bundle);
		list.add(fragmentOne);
		fragmentTwo = new MyDadaScoreMyCenterFragment();
		fragmentTwo.setArguments(bundle);
		list.add(fragmentTwo);
		return list;
	}

}
