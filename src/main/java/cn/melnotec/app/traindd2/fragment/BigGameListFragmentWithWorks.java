/*
 * Hosts a two-page ViewPager, with a BigGameListFragment first and a YouXiuZuoPinFragment second,
 * and two text tabs above it that switch pages and swap highlight colors. onCreateView inflates
 * the layout, then setData builds the pages from the arguments, then addListeners wires the
 * buttons, tabs and page-change callback. The fromtag field is the state shared by the tab
 * listeners and the page listener. The right button opens a dismissible guide dialog of three
 * images.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity2;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.HomeImageView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BigGameListFragmentWithWorks extends BaseFragment {
	private static final String TAG = "BigGameListFragmentWithWorks";
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.iv_to_high_reward)
	private HomeImageView iv_to_high_reward;
	@ViewInject(R.id.tv_game)
	private TextView tv_game;
	@ViewInject(R.id.tv_game_zuopin)
	private TextView tv_game_zuopin;
	/**
	 * Selected page as seen by the tab listeners: 0 for the first page, 1 for the second; it
	 * starts at 0 to match setCurrentItem(0) in setData.
	 */
	private int fromtag;

	@ViewInject(R.id.vp_game_zuopin)
	private ViewPager vp_game_zuopin;

	// 分页中的子页面
	private BigGameListFragment bigGameListFragment;
	private YouXiuZuoPinFragment youXiuZuoPinFragment;

	/**
	 * Last position reported by onPageSelected; it is written but only read inside that callback.
	 */
	private int currentPosition;
	private String frompage;

	/**
	 * View初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(
					R.layout.fragment_big_game_list_fragment_with_works,
					container, false);
			// setData and addListeners both touch views inside thisView, so inflation has to
			// happen before them.
			init(); // UI标准
			setData(); // 处理数据
			addListeners(); //监听
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

		return thisView;
	}

	/**
	 * 处理数据
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (null != bundle) {
				frompage = bundle.getString("frompage");
				LogUtil.i(TAG, "frompage--------------:" + frompage);
			}
			// The back button is made visible only when the frompage argument equals this fixed
			// string; otherwise it keeps whatever visibility the layout gives it.
			if ("12345".equals(frompage)) {
				btn_left.setVisibility(View.VISIBLE);
			}
			// 布局适配
			List<Fragment> list = createFragments();
			// With only two pages, a limit of 2 keeps both child fragments alive, so switching
			// tabs never tears down and rebuilds the other page.
			vp_game_zuopin.setOffscreenPageLimit(2);
			// The child fragment manager is used because these pages are fragments nested inside
			// this fragment.
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					getChildFragmentManager(), list, null);
			vp_game_zuopin.setAdapter(viewPagerAdapter);
			vp_game_zuopin.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the whole hosting activity, not just this fragment.
					getActivity().finish();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					createGuideDialog();
				}
			});
			iv_to_high_reward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The target activity reads this title from the bundle passed through
					// enterPage.
					bundle.putString("title", "能力任务");
					enterPage(PrePayRewardListActivity2.class, bundle);
				}
			});
			tv_game.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guard makes a tap on the already active first tab do nothing; only a
					// switch from page 1 resets fromtag, moves the pager and swaps the two colors.
					if (fromtag == 1) {
						fromtag = 0;
						vp_game_zuopin.setCurrentItem(0);
						tv_game.setTextColor(context.getResources().getColor(
								R.color.re_color_green_32cc77));
						tv_game_zuopin.setTextColor(context.getResources()
								.getColor(R.color.color_333333));
					}
				}
			});
			tv_game_zuopin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the first tab: acts only when switching from page 0 to page 1.
					if (fromtag == 0) {
						fromtag = 1;
						vp_game_zuopin.setCurrentItem(1);
						tv_game.setTextColor(context.getResources().getColor(
								R.color.color_333333));
						tv_game_zuopin.setTextColor(context.getResources()
								.getColor(R.color.re_color_green_32cc77));
					}
				}
			});
			vp_game_zuopin.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Swiping changes pages without touching the tabs, so this callback sets
					// fromtag and the colors again to keep the tab guards and highlights in step
					// with the pager.
					currentPosition = position;
					if (currentPosition == 0) {
						fromtag = 0;
						vp_game_zuopin.setCurrentItem(0);
						tv_game.setTextColor(context.getResources().getColor(
								R.color.re_color_green_32cc77));
						tv_game_zuopin.setTextColor(context.getResources()
								.getColor(R.color.color_333333));
					} else {
						fromtag = 1;
						vp_game_zuopin.setCurrentItem(1);
						tv_game.setTextColor(context.getResources().getColor(
								R.color.color_333333));
						tv_game_zuopin.setTextColor(context.getResources()
								.getColor(R.color.re_color_green_32cc77));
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
	 * @Title：createFragments
	 * @Description: 创建分页中的子页面
	 * @return List<Fragment>
	 */
	private List<Fragment> createFragments() {
		// List order is the page order: index 0 is the game list and index 1 the works page, which
		// the tab and page listeners rely on.
		List<Fragment> lists = new ArrayList<Fragment>();
		bigGameListFragment = new BigGameListFragment();
		lists.add(bigGameListFragment);
		youXiuZuoPinFragment = new YouXiuZuoPinFragment();
		lists.add(youXiuZuoPinFragment);
		return lists;
	}

	/**
	 * @Title：显示引导层
	 * @Description: 显示引导层
	 */
	private void createGuideDialog() {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			// The dialog is shown before setContentView because an AlertDialog installs its own
			// layout when first shown, which would replace content set earlier.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.view_big_game_guide);
			ViewPager vp_guide = (ViewPager) window
					.findViewById(R.id.vp_guide);
			Button btn_i_know = (Button) window.findViewById(R.id.btn_i_know);
			// Each drawable becomes one full-size FIT_XY page of the guide pager, so adding an id
			// here adds a page.
			int ids[] = { R.drawable.game_guide_01, R.drawable.game_guide_02,
					R.drawable.game_guide_03 };
			List<ImageView> imgs = new ArrayList<ImageView>();
			for (int i = 0; i < ids.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				imageView.setImageResource(ids[i]);
				imgs.add(imageView);
			}
			vp_guide.setAdapter(new ViewPagerRecommentAdapter(vp_guide, imgs));
			btn_i_know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is final so this listener can dismiss the same instance.
					dlg.dismiss();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
