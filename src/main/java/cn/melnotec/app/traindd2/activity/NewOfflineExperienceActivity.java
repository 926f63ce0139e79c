/*
 * Shows two list fragments in a ViewPager under two header TextViews that work as a two-segment
 * switch. currentPosition is the state these share. setData sets it to 0, the page listener
 * updates it, and the right button reads it to pick the search type it sends to SearchActivity.
 * changeBg restyles the headers to match the page. A header tap only moves the pager; the
 * restyling and the swipe-back toggle then follow from onPageSelected.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.NewExperienceMixListFragment;
import cn.melnotec.app.traindd2.fragment.SecondaryMixListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场体验VIP
 * 
 */
public class NewOfflineExperienceActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_club_title)
	private TextView tvAllClibTitle;
	@ViewInject(R.id.tv_mix_title)
	private TextView tvMyClubTitle;
	@ViewInject(R.id.vp_club_list)
	private ViewPager viewPager;
	
	/**
	 * Index of the visible page, 0 or 1. It drives the header styling, swipe-back and the search
	 * type.
	 */
	private int currentPosition;
	private NewExperienceMixListFragment newExperienceMixListFragment;
	private SecondaryMixListFragment secondaryMixListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		// The page listener is installed only later, in addListeners, so the first styling has to
		// be applied here directly rather than through onPageSelected.
		currentPosition = 0;
		tvAllClibTitle.setText("能力团VIP");
		changeBg(currentPosition);
		List<Fragment> fragments = createFragments();
		// No titles are passed because the two header TextViews act as the tab labels.
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
		viewPager.setAdapter(viewPagerAdapter);
		// This runs before the listener exists, so it does not trigger onPageSelected; the
		// changeBg call above covers the initial state.
		viewPager.setCurrentItem(currentPosition);  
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
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The search type copies the page index: page 0 sends type 0 and page 1 sends
					// type 1.
					if(currentPosition == 0){
						bundle.putInt("type", 0);
					}else{
						bundle.putInt("type", 1);
					}
					enterPage(SearchActivity.class, bundle);
				}
			});
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentPosition = position;
					changeBg(currentPosition);
					// Swipe-back is turned on only while the first page is visible. Moving to page
					// 1 turns it off, and coming back to page 0 turns it on again.
					if (currentPosition == 0) {
						setSwipeBackEnable(true);
					} else {
						setSwipeBackEnable(false);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Taps only change the pager item. When the item really changes, onPageSelected
			// updates currentPosition and the styling.
			tvAllClibTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(0);
				}
			});
			
			tvMyClubTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(1);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		newExperienceMixListFragment = new NewExperienceMixListFragment();
		fragments.add(newExperienceMixListFragment);
		secondaryMixListFragment = new SecondaryMixListFragment();
		fragments.add(secondaryMixListFragment);
		return fragments;
	}

	/**
	 * Position 0 marks the left header as selected; any other value marks the right one. The
	 * unselected header loses its background and turns white.
	 */
	public void changeBg(int position) {
		if (position == 0) {
			tvAllClibTitle.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
			tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
			// A resource id of 0 removes the background, so only the selected header shows a
			// shape.
			tvMyClubTitle.setBackgroundResource(0);
			tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_white));
		} else {
			tvMyClubTitle.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
			tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvAllClibTitle.setBackgroundResource(0);
			tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_white));
		}
	}

}
