/*
 * Hosts a four-page ViewPager of ranking lists with a title bar and four tab labels.
 * currentPosition holds the index of the visible page and drives three things: changeBg colours
 * the matching tab, the right button's popup offers that page's filter options, and the chosen
 * option is sent to that page's updateByctrl. onCreateView inflates the layout, then calls init,
 * setData and addListeners in that order. setData sets up the inflater and the page instances that
 * the popup and its handler use later. The title comes from the "title" argument, with a fixed
 * default heading.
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
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉榜 主页面
 */
public class ChallengesListFragment extends BaseFragment {

	public final static String TAG = "ChallengesListFragment";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Popup option labels: honorStr serves pages 0 and 1, scoreStr serves page 2 and teamStr
	 * serves page 3. The index of the tapped label is passed to the page's updateByctrl.
	 */
	private String[] honorStr = { "按全国", "按地区" };
	private String[] scoreStr = { "按全国", "按地区" };
	private String[] teamStr = { "按学币", "按团奖学金" };
	/**
	 * Index of the page shown in vp_challenges_list, from 0 to 3. It is set to 0 in setData,
	 * updated by onPageSelected, and read by openPopupWindow and its item handler.
	 */
	private int currentPosition;
	ArrayAdapter<String> arrayAdapterPopList;
	/**
	 * Built from context in setData; openPopupWindow relies on setData having run first.
	 */
	LayoutInflater inflater;

	@ViewInject(R.id.ll_child_one)
	private TextView ll_child_one;
	@ViewInject(R.id.ll_child_two)
	private TextView ll_child_two;
	@ViewInject(R.id.ll_child_three)
	private TextView ll_child_three;
	@ViewInject(R.id.ll_child_four)
	private TextView ll_child_four;
	@ViewInject(R.id.vp_challenges_list)
	private ViewPager vp_challenges_list;

	private String title;

	/**
	 * Page instances are kept in fields so the popup's item handler can call updateByctrl on the
	 * page at currentPosition.
	 */
	private HonorRollFragment honorRollFragment;
	private ClubHonorRollFragment clubHonorRollFragment;
	private ChallengeFragment challengeFragment;
	private TeamHonorListFragment teamHonorListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// setData and addListeners use the @ViewInject fields, so they run only after the
			// layout is inflated and init has run.
			thisView = inflater.inflate(R.layout.fragment_challenges_list, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception ex) {
			// Any exception during setup goes to ExceptionUtil, and whatever view was inflated is
			// still returned.
			ExceptionUtil.handle(ex);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				title= bundle.getString("title");
				LogUtil.i(TAG,"--------------title:"+title);
			}

			// A null bundle, a missing key or an empty title all fall back to the default heading.
			if(StringUtils.isNotEmpty(title)){
				tv_title.setText(title);
			}else{
				tv_title.setText("荣誉榜");
			}

			currentPosition = 0;
			inflater = LayoutInflater.from(context);
			// Highlights tab one for the initial page; the page-change listener is only attached
			// later, in addListeners.
			changeBg(currentPosition);

			List<Fragment> fragments = createFragments();
			// The pages are hosted by the child fragment manager, so they belong to this fragment
			// rather than to the activity.
			ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, null);
			vp_challenges_list.setAdapter(adapter);
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * Builds the pages in tab order, so each list index equals the ViewPager position used by
	 * changeBg, the tab clicks and the popup handler.
	 */
	private List<Fragment> createFragments() {

		// One Bundle instance holds the user's ucode from biz under mucode and frompage 1. It is
		// set on the first three pages; the fourth page gets no arguments.
		Bundle bundle = new Bundle();
		bundle.putString("mucode", biz.getUcode());
		bundle.putInt("frompage", 1);

		List<Fragment> fragments = new ArrayList<Fragment>();

		honorRollFragment = new HonorRollFragment();
		honorRollFragment.setArguments(bundle);
		fragments.add(honorRollFragment);

		clubHonorRollFragment = new ClubHonorRollFragment();
		clubHonorRollFragment.setArguments(bundle);
		fragments.add(clubHonorRollFragment);

		challengeFragment = new ChallengeFragment();
		challengeFragment.setArguments(bundle);
		fragments.add(challengeFragment);

		teamHonorListFragment = new TeamHonorListFragment();
		fragments.add(teamHonorListFragment);

		return fragments;
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back button closes the hosting activity, not just this fragment.
					getActivity().finish();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});

			vp_challenges_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				//当前滚动到的页面
				@Override
				public void onPageSelected(int position) {
					// Keeping currentPosition in step with the visible page makes the next popup
					// show this page's options and send the choice to it.
					currentPosition = position;
					changeBg(currentPosition);
				}
				//滚动的过程中
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
				//ViewPager的变换状态
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			//点击自居的点，可以移动viewpager
			ll_child_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tab clicks only move the pager; the tab colours then follow through
					// onPageSelected.
					vp_challenges_list.setCurrentItem(0);
				}
			});


			ll_child_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_challenges_list.setCurrentItem(1);

				}
			});

			ll_child_three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_challenges_list.setCurrentItem(2);
				}
			});
			ll_child_four.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_challenges_list.setCurrentItem(3);
				}
			});

		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * Colours the tab at the given index green and the other three black. An index outside 0 to 3
	 * leaves the colours unchanged.
	 */
	public void changeBg(int currentCurrent) {
		if (currentCurrent == 0) {
			ll_child_one.setTextColor(getResources().getColor(R.color.color_green_bg));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_three.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_four.setTextColor(getResources().getColor(R.color.color_black));
		} else if (currentCurrent == 1) {
			ll_child_one.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_green_bg));
			ll_child_three.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_four.setTextColor(getResources().getColor(R.color.color_black));
		} else if (currentCurrent == 2) {
			ll_child_one.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_three.setTextColor(getResources().getColor(R.color.color_green_bg));
			ll_child_four.setTextColor(getResources().getColor(R.color.color_black));
		} else if(currentCurrent == 3){
			ll_child_one.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_three.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_four.setTextColor(getResources().getColor(R.color.color_green_bg));
		}
	}

	private void openPopupWindow() {

		// A new content view, adapter and popup are built on each press of the right button.
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		final ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		// Example: on page 2 the list shows scoreStr's two items, and picking the second one
		// passes 1 to challengeFragment.updateByctrl.
		if (currentPosition== 0) {
			arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, honorStr);
		} else if (1 == currentPosition) {
			arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, honorStr);
		} else if (2 == currentPosition) {
			arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, scoreStr);
		} else if(3 == currentPosition){
			arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, teamStr);
		}
		listView.setAdapter(arrayAdapterPopList);

		// The width is 70 converted by DensityUtil.dip2px, and the height wraps the rows. The
		// popup drops below btnRight, shifted 80 pixels to the left.
		final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context,70), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable set lets the popup close on an outside tap or
		// a back press.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(btnRight,-80,0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int posotion, long arg3) {
				// The popup is dismissed before the page is updated. currentPosition is read at
				// tap time, so the choice goes to the page shown at that moment.
				popupWindow.dismiss();
				if (currentPosition == 0) {
					honorRollFragment.updateByctrl(posotion);
				} else if (1 == currentPosition) {
					clubHonorRollFragment.updateByctrl(posotion);
				} else if (2 == currentPosition) {
					challengeFragment.updateByctrl(posotion);
				} else if(3 == currentPosition){
					teamHonorListFragment.updateByctrl(posotion);
				}
			}
		});

	}
}
