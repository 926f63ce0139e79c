/*
 * Shows a club's fund records on two pages: income and expenses. The club id, nickname and club
 * name are read from the intent's "initValues" bundle and passed to both page fragments. Swiping
 * or tapping a tab changes the page; onPageSelected then updates the tab colours and turns
 * swipe-back on only for the first page.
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
import cn.melnotec.app.traindd2.fragment.InPutClubFundsFragment;
import cn.melnotec.app.traindd2.fragment.OutPutClubFundsFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description: 俱乐部资金收支明细
 * 
 */

public class FundsInOutDetailActivity extends BaseBackActivity {
	private static final String TAG = "FundsInOutDetailActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.viewpager_clubfunds)
	private ViewPager viewPagerClubfunds;
	private ViewPagerAdapter viewPagerAdapter;

	@ViewInject(R.id.tv_clubfunds_cotroller_one)
	private TextView tvInPut;
	@ViewInject(R.id.tv_input_under)
	private TextView tvInUnder;
	@ViewInject(R.id.tv_clubfunds_cotroller_two)
	private TextView tvOutPut;
	@ViewInject(R.id.tv_output_under)
	private TextView tvOutUnder;

	private String club_id;
	private String nickname;
	private String clubname;
	private int currentPosition;// 当前选中位置

	private InPutClubFundsFragment inPutClubFundsFragment;
	private OutPutClubFundsFragment outPutClubFundsFragment;

	private List<Fragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_funds_in_out_detail);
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
			tv_title.setText(R.string.FundsInOutDetailActivity);
			// Each key is copied only if present, so a missing key leaves its field null, and null
			// is then passed on to the fragments.
			Bundle bundle = super.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("club_id")) {
					club_id = bundle.getString("club_id");
				}
				if (bundle.containsKey("nickname")) {
					nickname = bundle.getString("nickname");
				}
				if (bundle.containsKey("clubname")) {
					clubname = bundle.getString("clubname");
				}
			}
			currentPosition = 0;
			// Highlights the income tab before the pager is set up, matching the page it shows
			// first.
			changeTv(currentPosition);

			// Must run after the bundle fields are read, because createFragments copies their
			// current values into the fragment arguments.
			list = createFragments();
			viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
			viewPagerClubfunds.setAdapter(viewPagerAdapter);
			// Swipe-back starts off here. Only a later page change turns it on, and only while
			// page 0 is showing.
			setSwipeBackEnable(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FundsInOutDetailActivity.this.finish();

				}
			});

			// 监听viewPager滑动到哪一页
			viewPagerClubfunds.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Page 1 disables swipe-back, so a horizontal swipe there moves the pager
					// instead of closing the screen.
					currentPosition = position;
					changeTv(currentPosition);
					if (currentPosition == 0) {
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
			// 收入明细
			tvInPut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// setCurrentItem leads to onPageSelected, which updates the tab colours, so
					// the tab clicks don't call changeTv themselves.
					viewPagerClubfunds.setCurrentItem(0);
				}
			});
			// 支出明细
			tvOutPut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					viewPagerClubfunds.setCurrentItem(1);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Position 0 highlights the income tab and its underline in green; any other position
	 * highlights the expense tab.
	 */
	public void changeTv(int currentPosition2) {

		if (currentPosition2 == 0) {
			tvInPut.setTextColor(getResources().getColor(R.color.color_green_bg));
			tvOutPut.setTextColor(getResources().getColor(R.color.color_black));
			tvInUnder.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
			tvOutUnder.setBackgroundColor(getResources().getColor(R.color.color_white));

		} else {
			tvInPut.setTextColor(getResources().getColor(R.color.color_black));
			tvOutPut.setTextColor(getResources().getColor(R.color.color_green_bg));
			tvInUnder.setBackgroundColor(getResources().getColor(R.color.color_white));
			tvOutUnder.setBackgroundColor(getResources().getColor(R.color.color_green_bg));

		}

	}

	/**
	 * @Description： 创建Fragment
	 */
	private List<Fragment> createFragments() {
		// One Bundle instance is set as the arguments of both fragments, so both get the same
		// three values.
		Bundle bundle = new Bundle();
		bundle.putString("club_id", club_id);
		bundle.putString("nickname", nickname);
		bundle.putString("clubname", clubname);
		List<Fragment> fragments = new ArrayList<Fragment>();
		inPutClubFundsFragment = new InPutClubFundsFragment();
		inPutClubFundsFragment.setArguments(bundle);
		fragments.add(inPutClubFundsFragment);
		outPutClubFundsFragment = new OutPutClubFundsFragment();
		outPutClubFundsFragment.setArguments(bundle);
		fragments.add(outPutClubFundsFragment);

		return fragments;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
