/*
 * Hosts three ranking pages in a ViewPager (honor list, coin list and team list), with tab titles
 * that switch pages and a popup that applies a filter to the page on screen. setData sets the
 * titles, highlights tab 0 and builds the pages; addListeners then links tab clicks and page
 * swipes through currentPosition and changeBg. openPopupWindow picks its two options from
 * currentPosition and, on a tap, passes the chosen index to that page's updateByctrl. The left
 * button finishes the hosting activity.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NewChangeAndHonorFragment extends BaseFragment {
	
	public static final String TAG = "NewChangeAndHonorFragment";
	
	@ViewInject(R.id.vp_club_list) private ViewPager mViewPager;
	@ViewInject(R.id.tv_club_title) private TextView tvAllClibTitle;
	@ViewInject(R.id.tv_mix_title) private TextView tvMyClubTitle;
	@ViewInject(R.id.tv_tuan_title) private TextView tvTeamTitle;
	@ViewInject(R.id.btn_left) private Button btnLeft;
	@ViewInject(R.id.btn_right) private Button btnRight;
	/**
	 * Option labels for the popup; the index of the tapped label is what updateByctrl receives, so
	 * order matters (0 nationwide and 1 by region for the first two pages, 0 by coins and 1 by
	 * team fund for the team page).
	 */
	private String[] honorStr = { "按全国", "按地区" };
	private String[] scoreStr = { "按全国", "按地区" };
	private String[] teamStr = { "按学币", "按团基金" };
	/** 当前页 */
	private int currentPosition;
	
	/**
	 * Assigned in setData and used by openPopupWindow, so the popup depends on setData having run
	 * first.
	 */
	LayoutInflater inflater;
	/**
	 * Rebuilt for the current page each time the popup opens.
	 */
	ArrayAdapter<String> arrayAdapterPopList = null;
	
	/**
	 * Kept as fields so the popup's click handler can reach the page fragments directly.
	 */
	private TeamHonorListFragment teamHonorListFragment;
	private HonorRollFragment honorRollFragment;
	private ChallengeFragment challengeFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_newchanlleg_andhonor, container, false);
			init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			// Start on page 0, the ViewPager's initial page, so the highlighted tab matches the
			// page shown.
			currentPosition = 0;
			tvAllClibTitle.setText("荣誉榜");
			tvMyClubTitle.setText("学币榜");
			tvTeamTitle.setText("团榜单");
			inflater = LayoutInflater.from(context);
			changeBg(currentPosition);
			//将要分页显示的View装入数组中
			List<Fragment> list = createFragments(); 
			// The child fragment manager ties the pages' lifecycle to this fragment.
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					this.getChildFragmentManager(), list, null); 

			mViewPager.setAdapter(viewPagerAdapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private List<Fragment> createFragments() {
		// One bundle is shared by the first two pages, carrying mucode from biz.getUcode() and
		// frompage 1; the team page gets no arguments.
		Bundle bundle = new Bundle();
		bundle.putString("mucode", biz.getUcode());
		bundle.putInt("frompage",  1);
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		// 荣誉榜
		 honorRollFragment = new HonorRollFragment();
		honorRollFragment.setArguments(bundle);
		fragments.add(honorRollFragment);
		// 学币榜
		 challengeFragment = new ChallengeFragment();
		challengeFragment.setArguments(bundle);
		fragments.add(challengeFragment);
		// 团榜单
		teamHonorListFragment = new TeamHonorListFragment();
		fragments.add(teamHonorListFragment);
		return fragments;
	}

	@Override
	protected void addListeners() {
		try {
			//----------------按钮一类点击处理事件-----------------------
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the whole hosting activity, not just this fragment.
					getActivity().finish();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});
			//----------------------------分页切换处理事件---------------
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Swipes update currentPosition, which the popup reads to choose its options
					// and the page to update.
					currentPosition = arg0;
					changeBg(currentPosition);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			
			tvAllClibTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tab clicks only move the pager; the highlight follows through
					// onPageSelected.
					mViewPager.setCurrentItem(0);
				}
			});
			
			tvMyClubTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
				}
			});
			tvTeamTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(2);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	/**
	 * 切换背景
	 */
	public void changeBg(int position) {
		// The selected tab gets a shaped background and header-colored text, while the other two
		// get background 0, which removes it, and white text; positions outside 0 to 2 change
		// nothing.
		if (position == 0) {// 荣誉榜
			tvAllClibTitle
					.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
			tvAllClibTitle.setTextColor(getResources().getColor(
					R.color.color_header_bg));
			tvMyClubTitle.setBackgroundResource(0);
			tvMyClubTitle.setTextColor(getResources().getColor(
					R.color.color_white));
			tvTeamTitle.setBackgroundResource(0);
			tvTeamTitle.setTextColor(getResources().getColor(
					R.color.color_white));
		} else if (position == 1) {// 学币榜
			tvMyClubTitle
					.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
			tvMyClubTitle.setTextColor(getResources().getColor(
					R.color.color_header_bg));
			tvAllClibTitle.setBackgroundResource(0);
			tvAllClibTitle.setTextColor(getResources().getColor(
					R.color.color_white));
			tvTeamTitle.setBackgroundResource(0);
			tvTeamTitle.setTextColor(getResources().getColor(
					R.color.color_white));
		} else if (position == 2) {// 团榜单
			// The team tab reuses the right-side shape of the coin tab.
			tvTeamTitle
					.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
			tvTeamTitle.setTextColor(getResources().getColor(
					R.color.color_header_bg));
			tvAllClibTitle.setBackgroundResource(0);
			tvAllClibTitle.setTextColor(getResources().getColor(
					R.color.color_white));
			tvMyClubTitle.setBackgroundResource(0);
			tvMyClubTitle.setTextColor(getResources().getColor(
					R.color.color_white));
		}
	}
	
	/**
	 * 按地区 按全国筛选
	 */
	private void openPopupWindow() {
		// Inflated with no parent because the view is placed in a PopupWindow.
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		final PopupWindow popupWindow;
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		if (currentPosition == 0) {
			arrayAdapterPopList = new ArrayAdapter<String>(context,
					R.layout.bang_select_list_item,
					R.id.tv_bang_select_item, honorStr);
		} else if (1 == currentPosition) {
			arrayAdapterPopList = new ArrayAdapter<String>(context,
					R.layout.bang_select_list_item,
					R.id.tv_bang_select_item, scoreStr);
		} else if (2 == currentPosition) {
			arrayAdapterPopList = new ArrayAdapter<String>(context,
					R.layout.bang_select_list_item,
					R.id.tv_bang_select_item, teamStr);
		}
		listView.setAdapter(arrayAdapterPopList);
		// Width is 70 dp converted to pixels; height wraps the list.
		popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(context, 70f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		popupWindow.setFocusable(true);
		// 设置背景，点击外部时可关闭弹窗
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown below the right button, shifted 80 px to the left.
		popupWindow.showAsDropDown(btnRight, -80, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismiss first, so the popup closes even if the page update throws.
				popupWindow.dismiss();
				// Routes the index to the current page's fragment; for example, on page 2, tapping
				// the second option calls teamHonorListFragment.updateByctrl(1).
				if (currentPosition == 0) {
					// 荣誉榜
					honorRollFragment.updateByctrl(position);
				} else if (1 == currentPosition) {
					// 学币榜
					challengeFragment.updateByctrl(position);
				} else if (2 == currentPosition) {
					// 团榜单
					teamHonorListFragment.updateByctrl(position);
				}

			}
		});
	}
}
