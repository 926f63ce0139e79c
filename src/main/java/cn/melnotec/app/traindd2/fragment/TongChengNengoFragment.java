/*
 * Hosts a six-page ViewPager of nested list fragments (recruitment, part-time, clubs, members, big
 * games, activities) under a row of six text tabs, each with an underline view. onCreateView
 * inflates the layout, then runs init, setData and addListeners in that order. setData builds the
 * pages through createFragments and installs the adapter, and addListeners wires up the tabs and
 * the pager. The tabs and the pager share the fromtag index, so a tap moves the pager and a swipe
 * restyles the tabs. Both paths paint the selected tab green with a green underline, and the other
 * five dark grey with white underlines.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 *同城的 
 *查询最外边的fragment 
 */
public class TongChengNengoFragment extends BaseFragment {

	private static final String TAG = "TongChengNengoFragment";
	/**
	 * These fields are filled by xUtils view injection from the matching layout ids, so they stay
	 * null until injection has run against thisView. The six tab text views map to pager indices 0
	 * to 5 in the order they are declared.
	 */
	@ViewInject(R.id.tv_recruitment)
	private TextView tv_recruitment;
	@ViewInject(R.id.tv_part_time)
	private TextView tv_part_time;
	@ViewInject(R.id.tv_clubs)
	private TextView tv_clubs;
	@ViewInject(R.id.tv_member)
	private TextView tv_member;
	@ViewInject(R.id.tv_game)
	private TextView tv_game;
	@ViewInject(R.id.tv_active)
	private TextView tv_active;
	/**
	 * Underline bars v_under1 to v_under6 belong to tab indices 0 to 5. The selected one gets the
	 * green background and the rest get white.
	 */
	@ViewInject(R.id.v_under1)
	private View v_under1;
	@ViewInject(R.id.v_under2)
	private View v_under2;
	@ViewInject(R.id.v_under3)
	private View v_under3;
	@ViewInject(R.id.v_under4)
	private View v_under4;
	@ViewInject(R.id.v_under5)
	private View v_under5;
	@ViewInject(R.id.v_under6)
	private View v_under6;
	/**
	 * Starts at the int default 0, which matches setCurrentItem(0) in setData. After that it holds
	 * the index of the tab that was last styled, and the click handlers compare against it to
	 * ignore a tap on the tab that is already selected.
	 */
	private int fromtag;//判断点过点击了哪个控件
	/**
	 * Written only in onPageSelected, where it takes the index of the page just selected before
	 * the branches test it.
	 */
	private int currentPosition;
	@ViewInject(R.id.view_pager)
	private ViewPager view_pager;//内部嵌套的ViewPager
	/**
	 * The six pages are referenced here as well as in the adapter's list, and createFragments
	 * replaces them with new instances each time setData runs.
	 */
	private TongChengRecruitmentsFragment recruitmentsFragment;//招聘
	private TongChengPartTimeFragment partTimeFragment;//兼职
	private MainClubsListAllFragment clubListFragment;//俱乐部列表的fragment
	private TongChengClubMemberFragment clubMenberFragment;//每个俱乐部下面的成员fragment
	private BigGameListFragment bigGameListFragment;//大赛数据列表
	private TongChengActivitiesFragment acitivesFragment;//活动页面的fragment
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation comes first because init, setData and addListeners all work on views inside
		// thisView; thisView and context are inherited from BaseFragment. An exception in any of
		// these steps goes to ExceptionUtil.handle instead of propagating, so it skips the steps
		// after it, and the method still returns whatever thisView holds.
		try {
			thisView = inflater.inflate(R.layout.fragment_tong_cheng_nengo, container, false);
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	@Override
	protected void setData() {
		// Depends on view_pager having been injected before this runs. If it is null, the
		// exception is handled here, no adapter is installed, and addListeners still runs
		// afterwards.
		try {
			getArguments();
			// createFragments returns the pages in tab order, so each page's list position equals
			// its tab index and the value fromtag takes for it.
			List<Fragment> mList = createFragments();
			// ViewPager keeps this many pages alive on each side of the current one. With six
			// pages, a limit of 6 covers every page from any position: from page 0, pages 1 to 5
			// are all in range. So no page is destroyed and rebuilt when switching tabs.
			view_pager.setOffscreenPageLimit(6);
			// The child fragment manager is used because the pages are fragments nested inside
			// this fragment.
			ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mList, null);
			view_pager.setAdapter(adapter);
			// Opens on the recruitment page, index 0, which is why fromtag's default of 0 already
			// matches the shown page.
			view_pager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// Each of the six click handlers follows one pattern for its index n. If fromtag is
			// not n, it sets fromtag to n, moves the pager to page n, colours tab n green and the
			// others 333333 grey, and gives underline n the green background and the others white.
			// Because fromtag starts at 0, a first tap on the recruitment tab does nothing, while
			// a first tap on part-time runs its branch with n = 1.
			tv_recruitment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag!=0) {//招聘
						fromtag=0;
						// Moving to a different page here also makes ViewPager call
						// onPageSelected, which applies the same colours again. Setting fromtag
						// just before keeps both paths agreeing on the selected index.
						view_pager.setCurrentItem(0);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_green_bg);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}
				}
			});

			// Part-time tab, index 1: tab text and v_under2 turn green, everything else reverts to
			// grey text and white underlines.
			tv_part_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag!=1) {//兼职
						fromtag=1;
						view_pager.setCurrentItem(1);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_green_bg);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}
				}
			});

			// Clubs tab, index 2, shown by the all-clubs list page. Its underline is v_under3.
			tv_clubs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag!=2) {//俱乐部
						fromtag=2;
						view_pager.setCurrentItem(2);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_green_bg);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}
				}
			});

			// Members tab, index 3. Its underline is v_under4.
			tv_member.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag!=3) {//会员
						fromtag=3;
						view_pager.setCurrentItem(3);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_green_bg);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}
				}
			});

			// Big games tab, index 4. Its underline is v_under5.
			tv_game.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag!=4) {//大赛
						fromtag=4;
						view_pager.setCurrentItem(4);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_green_bg);
						v_under6.setBackgroundResource(R.color.color_white);
					}
				}
			});

			// Activities tab, index 5, the last page. Its underline is v_under6.
			tv_active.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag!=5){//活动
						fromtag=5;
						view_pager.setCurrentItem(5);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_green_bg);
					}
				}
			});

			// Reacts to swipes as well as to the page changes made by the click handlers. Only
			// onPageSelected does any work, and the scroll callbacks are left empty.
			view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// The branches mirror the click handlers for indices 0 to 5 and also write
					// fromtag, so a later tap on the tab of a page reached by swiping is ignored.
					// For example, after a swipe from page 0 to page 1, fromtag becomes 1 and
					// tapping part-time does nothing. A position outside 0 to 5 would match no
					// branch and leave the styling unchanged.
					currentPosition=position;
					//0招聘 1兼职 2俱乐部 3会员 4大赛 5活动
					if(currentPosition==0){//招聘
						fromtag=0;
						view_pager.setCurrentItem(0);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_green_bg);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}else if(currentPosition==1){//兼职
						fromtag=1;
						view_pager.setCurrentItem(1);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_green_bg);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}else if(currentPosition==2){//俱乐部
						fromtag=2;
						view_pager.setCurrentItem(2);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_green_bg);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}else if(currentPosition==3){//会员
						fromtag=3;
						view_pager.setCurrentItem(3);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_green_bg);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_white);
					}else if(currentPosition==4){//大赛
						fromtag=4;
						view_pager.setCurrentItem(4);
						tv_recruitment.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_333333));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_green_bg);
						v_under6.setBackgroundResource(R.color.color_white);
					}else if(currentPosition==5){//活动
						// This branch restyles the tabs for index 5 without calling
						// setCurrentItem, because the pager is already showing page 5 when this
						// callback runs.
						fromtag=5;
						tv_recruitment.setTextColor(context.getResources().getColor (R.color.color_333333));
						tv_part_time.setTextColor(context.getResources().getColor (R.color.color_333333));
						tv_clubs.setTextColor(context.getResources().getColor (R.color.color_333333));
						tv_member.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_game.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_active.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						v_under1.setBackgroundResource(R.color.color_white);
						v_under2.setBackgroundResource(R.color.color_white);
						v_under3.setBackgroundResource(R.color.color_white);
						v_under4.setBackgroundResource(R.color.color_white);
						v_under5.setBackgroundResource(R.color.color_white);
						v_under6.setBackgroundResource(R.color.color_green_bg);
					}
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
			// As in the other methods, a failure while attaching listeners goes to
			// ExceptionUtil.handle. Any listeners attached before the failure stay in place.
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 创建六个fragment
	 */
	private List<Fragment> createFragments() {
		// The insertion order fixes each fragment's page index. It must stay aligned with the
		// tab-to-index mapping in addListeners, from 0 for recruitment through 5 for activities.
		// Every call creates a new list and six new fragment instances.
		List<Fragment> mList = new ArrayList<Fragment>();
		recruitmentsFragment = new TongChengRecruitmentsFragment();//招聘
		mList.add(recruitmentsFragment);
		partTimeFragment = new TongChengPartTimeFragment();//兼职
		mList.add(partTimeFragment);
		clubListFragment = new MainClubsListAllFragment();//俱乐部
		mList.add(clubListFragment);
		clubMenberFragment = new TongChengClubMemberFragment();//会员
		mList.add(clubMenberFragment);
		bigGameListFragment=new BigGameListFragment();//大赛
		mList.add(bigGameListFragment);
		acitivesFragment=new TongChengActivitiesFragment();//活动
		mList.add(acitivesFragment);
		// The returned list always has exactly six entries, matching the six tabs and the
		// offscreen limit set in setData.
		return mList;
	}
}
