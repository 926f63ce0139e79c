/*
 * Shows the user's scholarship tickets on three tabs: a RadioGroup of three buttons kept in step
 * with a ViewPager of three fragments. Checking a button moves the pager, and swiping checks the
 * matching button. Public setters relabel the buttons with counts. setData must run before
 * addListeners, since it looks up the views that addListeners wires.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.FragmentScholarUseStateOne;
import cn.melnotec.app.traindd2.fragment.FragmentScholarUseStateThree;
import cn.melnotec.app.traindd2.fragment.FragmentScholarUseStateTwo;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @desc 我的奖学券
 * 
 */
public class MyScholarTicketActivity extends BaseBackActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private static final String TAG = "MyScholarTicketActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	private RadioGroup rgScholarTicket;
	private RadioButton btnNoUse;
	private RadioButton btnOverTime;
	private RadioButton btnAlreadyUse;
	/** ViewPager及其适配器 **/
	private ViewPager vpScholarTicket;
	private FragmentPagerAdapter fragmentPagerAdapter;

	/**
	 * 设置未使用的数量
	 * 
	 * @param noUseNum
	 */
	public void setNoUseNum(String noUseNum) {
		// Example: "3" gives the label 未使用(3).
		this.btnNoUse.setText("未使用" + "(" + noUseNum + ")");

	}

	/**
	 * 设置第二个按钮（已使用）的数量
	 * 
	 * @param overTimeNum
	 */
	public void setOverTimeNum(String overTimeNum) {
		// Labels the second button, whose text reads used, as 已使用(n).
		this.btnOverTime.setText("已使用" + "(" + overTimeNum + ")");
	}

	/**
	 * 设置第三个按钮（已过期）的数量
	 * 
	 * @param areadyUseNum
	 */
	public void setAreadyUseNum(String areadyUseNum) {
		// Labels the third button, whose text reads expired, as 已过期(n).
		this.btnAlreadyUse.setText("已过期" + "(" + areadyUseNum + ")");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// 布局
			setContentView(R.layout.activity_my_scholar_ticket);
			// 初始化
			init();
			// 数据刷新
			setData();
			// 监听器
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// Swipe-back is turned off for this screen, leaving horizontal swipes to the pager.
			setSwipeBackEnable(false);
			// 设置标题栏标题
			tv_title.setText(R.string.MyScholarTicketActivity);
			// 三个按钮
			this.rgScholarTicket = (RadioGroup) this.findViewById(R.id.rg_scholarticket_selector);
			// Buttons are taken by child index, so layout order decides which button matches which
			// page.
			this.btnNoUse = (RadioButton) rgScholarTicket.getChildAt(0);
			this.btnOverTime = (RadioButton) rgScholarTicket.getChildAt(1);
			this.btnAlreadyUse = (RadioButton) rgScholarTicket.getChildAt(2);
			// ViewPager
			this.vpScholarTicket = (ViewPager) this.findViewById(R.id.viewpager_scholar);
			// 设置预加载数量为3，防止刷新
			this.vpScholarTicket.setOffscreenPageLimit(3);
			// ViewPager的适配器
			this.fragmentPagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					// Positions outside 0 to 2 return null.
					Fragment fragment = null;
					switch (position) {
					// 未使用的奖学券
					case 0:
						fragment = new FragmentScholarUseStateOne();
						break;
					// 第二页，对应第二个按钮
					case 1:
						fragment = new FragmentScholarUseStateTwo();
						break;
					// 第三页，对应第三个按钮
					case 2:
						fragment = new FragmentScholarUseStateThree();
						break;
					}
					return fragment;
				}

				@Override
				public int getCount() {
					// The page count follows the number of radio buttons, and getItem handles only
					// three positions, so the two must stay in step.
					return rgScholarTicket.getChildCount();
				}
			};
			this.vpScholarTicket.setAdapter(this.fragmentPagerAdapter);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 点击事件
			btn_left.setOnClickListener(this);
			// 按钮选择监听事件
			this.rgScholarTicket.setOnCheckedChangeListener(this);
			// ViewPager滑动事件
			this.vpScholarTicket.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Checking the button fires onCheckedChanged, which sets the pager to the page
					// it already shows, so the two listeners do not loop.
					for (int i = 0; i < rgScholarTicket.getChildCount(); i++)
						((RadioButton) rgScholarTicket.getChildAt(i)).setChecked(false);
					((RadioButton) rgScholarTicket.getChildAt(position)).setChecked(true);
				}

				@Override
				public void onPageScrollStateChanged(int position) {

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps button ids to page indexes, apart from the child order used in onPageSelected.
		switch (checkedId) {
		case R.id.rb_scholarticket_one:
			vpScholarTicket.setCurrentItem(0);
			break;
		case R.id.rb_scholarticket_two:
			vpScholarTicket.setCurrentItem(1);
			break;
		case R.id.rb_scholarticket_three:
			vpScholarTicket.setCurrentItem(2);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}

	}

}
