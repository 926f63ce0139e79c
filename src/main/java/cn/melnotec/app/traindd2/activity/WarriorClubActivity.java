/*
 * Shows three ranking pages for one question category in a ViewPager under a RadioGroup. setData
 * reads ccode and cname, builds the title, gives each fragment its own Bundle with type 1 and
 * ccode, and keeps all three pages alive. addListeners keeps the radio buttons and the pager in
 * step in both directions. The buttons in rg_rank_type must be in page order 0, 1, 2, because
 * onPageSelected checks the child at the same index.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ContributionRankListFragment;
import cn.melnotec.app.traindd2.fragment.TodayRankListFragment;
import cn.melnotec.app.traindd2.fragment.TotalRankListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队勇士（群PK）：选了题库分类（ccode、cname）后打开，看这一分类里各战队的排行。
 * 三页：今日榜（WarriorClubRankTypeEnum.DAY）、本周榜（WEEK）、贡献榜（TOTAL），
 * 分别是 TodayRankListFragment、TotalRankListFragment、ContributionRankListFragment，
 * 都带 type 1（战队榜）和 ccode；每页上方是登录用户自己战队的名次。
 * 打开者：StartAnswerActivity 的群PK按钮（还带 pcode，这里的排行不用它）、IKCategoryFragment（CategoryGOEnum.WATTIOR_CLUB）。
 */
public class WarriorClubActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.rg_rank_type)
	private RadioGroup rgRankType;
	@ViewInject(R.id.vp_rank)
	private ViewPager vpRank;

	private String ccode;
	private String cname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_warrior_club);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("ccode")) {
					ccode = bundle.getString("ccode");
				}
				if (bundle.containsKey("cname")) {
					cname = bundle.getString("cname");
				}
			}
			// A cname of Boxing gives Boxing·战队勇士; without a cname the title is plain 战队勇士.
			if (StringUtils.isNotEmpty(cname)) {
				tvTitle.setText(cname + "·战队勇士");
			} else {
				tvTitle.setText("战队勇士");
			}
			// The list order is the page order the radio listener and onPageSelected rely on: day
			// 0, week 1, total 2.
			List<Fragment> fragments = new ArrayList<Fragment>();
			fragments.add(withArguments(new TodayRankListFragment()));
			fragments.add(withArguments(new TotalRankListFragment()));
			fragments.add(withArguments(new ContributionRankListFragment()));
			// A limit of 3 with three pages keeps every page's fragment alive, so switching tabs
			// does not rebuild the lists.
			vpRank.setOffscreenPageLimit(fragments.size());
			vpRank.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, null));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 每页各自一份参数：type 1 是战队榜，ccode 是分类（“大拳馆”）。 */
	private Fragment withArguments(Fragment fragment) {
		// A fresh Bundle per fragment, so no two pages share one arguments object.
		Bundle args = new Bundle();
		args.putInt("type", 1);
		// ccode is null when initValues lacked it, and is passed on unchanged.
		args.putString("ccode", ccode);
		fragment.setArguments(args);
		return fragment;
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
			rgRankType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each button maps to a fixed page index; any other id changes nothing.
					if (checkedId == R.id.rb_rank_day) {
						vpRank.setCurrentItem(0);
					} else if (checkedId == R.id.rb_rank_week) {
						vpRank.setCurrentItem(1);
					} else if (checkedId == R.id.rb_rank_total) {
						vpRank.setCurrentItem(2);
					}
				}
			});
			vpRank.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Checking the button here fires onCheckedChanged, which asks for the page already
				// shown, so the two listeners stop after one round.
				@Override
				public void onPageSelected(int position) {
					((RadioButton) rgRankType.getChildAt(position)).setChecked(true);
					// 只在第一页可滑动返回，其余页的横滑留给翻页
					setSwipeBackEnable(position == 0);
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
}
