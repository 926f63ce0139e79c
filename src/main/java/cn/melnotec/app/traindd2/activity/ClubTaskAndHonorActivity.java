/*
 * Shows a club's tasks and honors as two pages of a ViewPager, with two header titles acting as
 * tabs. setData reads the Club from "clubInfo" in the "initValues" bundle, starts on page 0 and
 * builds the two list fragments with that club and the current user code. Page changes update
 * currentPosition, restyle the tabs through changeBg and allow swipe-back only on the first page,
 * while tapping a title jumps the pager to that page. A result code of 4097 from a launched screen
 * tells the task list to update.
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
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.HonorListFragment;
import cn.melnotec.app.traindd2.fragment.TaskListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部内任務與榮譽界面
 */
public class ClubTaskAndHonorActivity extends BaseBackActivity {
	/***头部右侧按钮*/
	@ViewInject(R.id.btn_right)private Button btnRight;
	/***头部返回按钮*/
	@ViewInject(R.id.btn_left)private Button btnLeft;
	/**对应fragment**/
	private TaskListFragment taskListFragment;
	/**
	 * Its arguments are the same bundle instance given to the task list.
	 */
	private HonorListFragment honorListFragment;
	/**任务标题**/
	@ViewInject(R.id.tv_club_title)
	private TextView tvAllClibTitle;
	/**荣誉标题**/
	@ViewInject(R.id.tv_mix_title)
	private TextView tvMyClubTitle;
	/**记录当前选项卡的条目**/
	private int currentPosition;
	/**滑动切换条目**/
	@ViewInject(R.id.vp_club_list)
	private ViewPager mViewPager;

	private Club info;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			btnRight.setVisibility(View.GONE);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// The bundle is not null-checked: when the intent has no "initValues", this call
			// throws, and the catch skips the rest of the setup, leaving the pager without an
			// adapter.
			if(bundle.containsKey("clubInfo")){
				info = (Club) bundle.getSerializable("clubInfo");
			}
			
			// Page 0 is the task list; the tab styling is applied now because no page-change event
			// fires for the initial page.
			currentPosition = 0;
			tvAllClibTitle.setText("任务");
			tvMyClubTitle.setText("荣誉");
			changeBg(currentPosition);
			List<Fragment> list = createFragments();//创建fragment页面
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
			mViewPager.setAdapter(viewPagerAdapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentPosition = position;
					changeBg(currentPosition);// 改变背景色
					if (currentPosition == 0) {
						// Swipe-back is enabled only on the first page, so on the honor page a
						// horizontal swipe is not taken by the back gesture.
						setSwipeBackEnable(true);
					} else {
						setSwipeBackEnable(false);
					}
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
					// setCurrentItem triggers onPageSelected, which updates currentPosition and
					// the tab styling, so the click handlers do no styling themselves.
					mViewPager.setCurrentItem(0);
				}
			});
			
			tvMyClubTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the task list at index 0 and the honor list at index 1, matching the tab indexes used
	 * by the title clicks; both fragments receive the same taskBundle with frompage 3, the club
	 * and the user code under "mucode".
	 */
	private List<Fragment> createFragments() {
		Bundle taskBundle = new Bundle();
		taskBundle.putInt("frompage", 3);
		taskBundle.putSerializable("clubInfo", info);
		taskBundle.putString("mucode", biz.getUcode()); 
		List<Fragment> fragments = new ArrayList<Fragment>();
		taskListFragment = new TaskListFragment();
		taskListFragment.setArguments(taskBundle);
		fragments.add(taskListFragment);
		
		new Bundle();
		taskBundle.putSerializable("clubInfo", info);
		taskBundle.putString("mucode", biz.getUcode()); 
		honorListFragment = new HonorListFragment();
		honorListFragment.setArguments(taskBundle);
		fragments.add(honorListFragment);
		return fragments;
	}

	/**
	 * 根据Item 改变Item的背景
	 * 
	 * @param position
	 */
	public void changeBg(int position) {
		// Position 0 gives the left title the filled shape with header-coloured text and resets
		// the right one to no background and white text; any other position does the reverse.
		if (position == 0) {
			tvAllClibTitle.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
			tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvMyClubTitle.setBackgroundResource(0);
			tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_white));
		} else {
			tvMyClubTitle.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
			tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvAllClibTitle.setBackgroundResource(0);
			tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_white));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any launched screen returning 4097 refreshes the
		// task list.
		if (resultCode == 4097) {
			taskListFragment.update();
		}
	}
}
