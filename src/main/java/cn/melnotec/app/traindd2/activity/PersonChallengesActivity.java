/*
 * Shows a person's profile screen: a header with the total reward and up to five award categories,
 * above a three-page ViewPager of project works, activity works and honours. setData reads
 * hisUcode, moneyAll and categrayall from the intent's "initValues" bundle, fills the header and
 * builds the pages, which all share that bundle as arguments. The tab clicks and onPageSelected
 * keep fromtag, the tab colours and the visibility of btn_right in step. btn_right, visible only
 * on the honours page, leads to login, to a school-info popup, or to the honour upload screen,
 * whose result refreshes the honours page.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.PersonChallengeActivieWorksFragment;
import cn.melnotec.app.traindd2.fragment.PersonChallengeGameWorksFragment;
import cn.melnotec.app.traindd2.fragment.PersonChallengesHonoursFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PersonChallengesActivity extends BaseBackActivity {
	public static final String TAG = "PersonChallengesActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left; // 返回按钮
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title; // 标题
	@ViewInject(R.id.btn_right)
	private Button btn_right; // 右上角的按钮
	@ViewInject(R.id.tv_jiang_reward)
	private TextView tv_jiang_reward; // 奖金总额
	@ViewInject(R.id.ll_categary_one)
	private LinearLayout ll_categary_one; // 获奖类目一行
	@ViewInject(R.id.ll_categary_two)
	private LinearLayout ll_categary_two; // 获奖类目二行
	@ViewInject(R.id.tv_category_01)
	private TextView tv_category_01; // 获奖类目1
	@ViewInject(R.id.tv_category_02)
	private TextView tv_category_02; // 获奖类目2
	@ViewInject(R.id.tv_category_03)
	private TextView tv_category_03; // 获奖类目3
	@ViewInject(R.id.tv_category_04)
	private TextView tv_category_04; // 获奖类目4
	@ViewInject(R.id.tv_category_05)
	private TextView tv_category_05; // 获奖类目5
	@ViewInject(R.id.tv_top1)
	private TextView tv_top1; // 项目作品
	@ViewInject(R.id.tv_top2)
	private TextView tv_top2; // 活动作品
	@ViewInject(R.id.tv_top3)
	private TextView tv_top3; // 荣誉
	@ViewInject(R.id.tv_under1)
	private TextView tv_under1; // 作品下面
	@ViewInject(R.id.tv_under2)
	private TextView tv_under2; // 活动下面
	@ViewInject(R.id.tv_under3)
	private TextView tv_under3; // 荣誉下面
	@ViewInject(R.id.view_pager)
	private ViewPager view_pager;
	private String hisUcode;
	private int currentPosition;// 当前选中的ViewPager位置
	private PersonChallengeGameWorksFragment gameWorksFragment; // 项目作品
	private PersonChallengeActivieWorksFragment activieWorksFragment; // 活动作品
	private PersonChallengesHonoursFragment honoursFragment; // 获奖情况
	/**
	 * Holds the selected page index, 0, 1 or 2; it starts at 0, so tapping tv_top1 before any
	 * change does nothing.
	 */
	private int fromtag = 0; // 当前标签：项目作品、活动作品或荣誉
	/**
	 * Kept from setData so that createFragments can give the same arguments to every page; it may
	 * be null.
	 */
	private Bundle bundle;
	/**
	 * moneyAll is shown with a 元 suffix; categrayall is a comma-separated list of award
	 * categories, so "a,b" gives two labels.
	 */
	private String moneyAll;
	private String categrayall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_person_challenges);
			init(); // 初始化工具类等...
			setData(); // 设置数据
			addListeners(); // 绑定监听器
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The upload button starts hidden because page 0 is shown first; only page 2 makes it
			// visible.
			btn_right.setVisibility(View.INVISIBLE);
			btn_right.setText("上传荣誉");
			bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("hisUcode")) {
					hisUcode = bundle.getString("hisUcode"); // 他的ucode
					LogUtil.i(TAG, "hisUcode----------------------:" + hisUcode);
				}
				if (bundle.containsKey("moneyAll")) {
					moneyAll = bundle.getString("moneyAll");
					LogUtil.i(TAG, "moneyAll----------------------:" + moneyAll);
				}
				if (bundle.containsKey("categrayall")) {
					categrayall = bundle.getString("categrayall");
					LogUtil.i(TAG, "categrayall----------------------:" + categrayall);
				}
			}
			// Compares the viewed ucode with biz.getUcode() to choose between the own-profile
			// title and the other-person title.
			if(hisUcode .equals(biz.getUcode())){
				tv_title.setText("我的能力档案");
			}else{
				tv_title.setText("TA的能力档案"); // 标题
			}
			// An empty or missing total is shown as 0.00元 instead of a blank.
			if (StringUtils.isNotEmpty(moneyAll)) {
				tv_jiang_reward.setText(moneyAll + "元");
			} else {
				tv_jiang_reward.setText("0.00元");
			}
			// With no categories, showables is not called and the category rows keep the
			// visibility the layout gives them.
			if (StringUtils.isNotEmpty(categrayall)) {
				final String[] categrayalls = categrayall.split(",");
				showables(categrayalls);
			}
			List<Fragment> list = createFragments();
			// A limit of 3 covers both neighbours of every page, so all three fragments stay alive
			// and keep their state while the user switches tabs.
			view_pager.setOffscreenPageLimit(3);
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), list, null);
			view_pager.setAdapter(viewPagerAdapter);
			view_pager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_top1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tab handler acts only when its tab is not already selected. It sets
					// fromtag first, then calls setCurrentItem, which also fires onPageSelected
					// and applies the same styling again when the page really changes.
					if (fromtag != 0) {
						fromtag = 0;
						btn_right.setVisibility(View.INVISIBLE);
						view_pager.setCurrentItem(0);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top3.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);
						tv_under3.setBackgroundResource(R.color.color_white);
					}
				}
			});
			tv_top2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fromtag != 1) {
						fromtag = 1;
						btn_right.setVisibility(View.INVISIBLE);
						view_pager.setCurrentItem(1);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_top3.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
						tv_under3.setBackgroundResource(R.color.color_white);
					}
				}
			});
			tv_top3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fromtag != 2) {
						fromtag = 2;
						btn_right.setVisibility(View.VISIBLE);
						view_pager.setCurrentItem(2);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top3.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_white);
						tv_under3.setBackgroundResource(R.color.color_green_bg);
					}
				}
			});
			// Keeps the tabs in step when the user swipes. The selected position sets fromtag, the
			// visibility of btn_right and the same green/grey tab styling as the matching tab
			// click.
			view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentPosition = position;
					if (currentPosition == 0) {
						fromtag = 0;
						btn_right.setVisibility(View.INVISIBLE);
						view_pager.setCurrentItem(0);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top3.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);
						tv_under3.setBackgroundResource(R.color.color_white);
					} else if (currentPosition == 1) {
						fromtag = 1;
						btn_right.setVisibility(View.INVISIBLE);
						view_pager.setCurrentItem(1);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_top3.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
						tv_under3.setBackgroundResource(R.color.color_white);
					} else if (currentPosition == 2) {
						fromtag = 2;
						btn_right.setVisibility(View.VISIBLE);
						view_pager.setCurrentItem(2);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top3.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_white);
						tv_under3.setBackgroundResource(R.color.color_green_bg);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// login is true when a fresh StatusRecordBiz holds an empty ucode, that is,
					// when no user is logged in. That case opens the login screen with a slide-in
					// animation.
					boolean login = StringUtils.isEmpty(new StatusRecordBiz(getApplicationContext()).getUcode());
					if(login){//未登录
						Tools.showInfo(getApplicationContext(), R.string.not_login);
						Intent mainIntent = new Intent(
								getApplicationContext(),
								MyLoginActivity.class);
						PersonChallengesActivity.this.startActivity(mainIntent);
			  			overridePendingTransition(R.anim.slide_in_right,
			  					R.anim.slide_out_left);
					}else{
						// A missing school id, or the value "0", counts as no school chosen. The
						// popup's main button then leads to MyCenterEditor so the user can fill it
						// in.
						if (StringUtils.isEmpty(biz.getSchoolId())
								|| "0".equals(biz.getSchoolId())) {
								schoolPopwindow = new school_popwindow(
										getApplicationContext(), "您还未完善高校信息,完成高校选择后即可发布荣誉", click);
						        // The popup is centred over the view with id
						        // MyCenterHonourOnOffLineActivity_a in this activity's layout.
						        schoolPopwindow.showAtLocation((View) PersonChallengesActivity.this.findViewById(R.id.MyCenterHonourOnOffLineActivity_a),
								Gravity.CENTER, 0, 0);
								
						} else {
							// The upload screen opens only when isSoFastClick() returns false. A
							// new bundle carries hisUcode, and the request code 4099 is the one
							// onActivityResult checks for.
							if (!isSoFastClick()) {
								Bundle bundle = new Bundle();
								bundle.putString("hisUcode", hisUcode);
								enterPageForResult(
										UpLoadHonorActivity.class, bundle,
										4099);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * A new popup is created each time the upload button needs one; click dismisses whichever
	 * popup is stored here at the time.
	 */
	school_popwindow schoolPopwindow;
	/**
	 * The popup's main button opens MyCenterEditor and then closes the popup. The delete button
	 * and the two view ids only close it, and any other id is ignored.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.school_popwindow_button) {
				Intent intent = new Intent(getApplicationContext(),
						MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			} else if (v.getId() == R.id.school_popwindow_delete
					|| v.getId() == R.id.school_popwindow_view1
					|| v.getId() == R.id.school_popwindow_view2) {
				schoolPopwindow.dismiss();
			}
		}
	};

	/**
	 * Builds the pages in an order that matches tab indexes 0, 1 and 2, and keeps each fragment in
	 * a field; onActivityResult needs honoursFragment later.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		gameWorksFragment = new PersonChallengeGameWorksFragment();
		gameWorksFragment.setArguments(bundle);
		fragments.add(gameWorksFragment);
		activieWorksFragment = new PersonChallengeActivieWorksFragment();
		activieWorksFragment.setArguments(bundle);
		fragments.add(activieWorksFragment);
		honoursFragment = new PersonChallengesHonoursFragment();
		honoursFragment.setArguments(bundle);
		fragments.add(honoursFragment);
		return fragments;
	}

	// 显示获奖类别
	public void showables(String[] categrayalls) {
		try {
			int size = categrayalls.length;
			// Both rows and all five labels are hidden first, so no label from an earlier call
			// stays visible.
			ll_categary_one.setVisibility(View.INVISIBLE);
			ll_categary_two.setVisibility(View.INVISIBLE);
			tv_category_01.setVisibility(View.INVISIBLE);
			tv_category_02.setVisibility(View.INVISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			// Row two appears only for exactly five categories; any other count shows row one
			// alone.
			if (size == 5) {
				ll_categary_one.setVisibility(View.VISIBLE);
				ll_categary_two.setVisibility(View.VISIBLE);
			} else {
				ll_categary_one.setVisibility(View.VISIBLE);
				ll_categary_two.setVisibility(View.INVISIBLE);
			}
			// The cases have no breaks, so control falls through from the entry count down to case
			// 1. For "a,b,c", size is 3, and tv_category_03, 02 and 01 get c, b and a. More than
			// five entries match no case, so row one is visible but every label stays hidden.
			switch (size) {
			case 5:
				tv_category_05.setVisibility(View.VISIBLE);
				tv_category_05.setText(categrayalls[4]);
			case 4:
				tv_category_04.setVisibility(View.VISIBLE);
				tv_category_04.setText(categrayalls[3]);
			case 3:
				tv_category_03.setVisibility(View.VISIBLE);
				tv_category_03.setText(categrayalls[2]);
			case 2:
				tv_category_02.setVisibility(View.VISIBLE);
				tv_category_02.setText(categrayalls[1]);
			case 1:
				tv_category_01.setVisibility(View.VISIBLE);
				tv_category_01.setText(categrayalls[0]);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4099 is the request code used when UpLoadHonorActivity is opened. Only result code 4098
		// from that screen makes the honours page reload its data.
		if (requestCode == 4099
				&& resultCode == 4098) { // 更新数据
			honoursFragment.updateData();
		}
	}

}
