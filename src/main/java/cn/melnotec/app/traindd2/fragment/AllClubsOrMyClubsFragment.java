/*
 * Hosts a two-tab screen: a ViewPager whose page 0 is a MainClubsListMineFragment and page 1 a
 * MainClubsListAllFragment, plus two header labels that switch between them. onCreateView inflates
 * the layout, then setData builds the child fragments and adapter, then addListeners wires the
 * labels and the pager. The int fromtag mirrors the selected page (0 or 1). The label click
 * handlers and the page-change listener each keep fromtag, the label colours and the two underline
 * views in step, so a label tap and a swipe end in the same highlighted state.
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
 * 全部、我的俱乐部Fragment
 */
public class AllClubsOrMyClubsFragment extends BaseFragment {
    private static final String TAG = "AllClubsOrMyClubsFragment";
    @ViewInject(R.id.tv_my_clubs)
    private TextView tv_my_clubs;
    @ViewInject(R.id.tv_all_clubs)
    private TextView tv_all_clubs;
    /**
     * Underline that is visible under tv_my_clubs while page 0 is selected; tv_under2 plays the
     * same role for tv_all_clubs.
     */
    @ViewInject(R.id.tv_under1)
    private TextView tv_under1;
    @ViewInject(R.id.tv_under2)
    private TextView tv_under2;
    @ViewInject(R.id.vp_clubs)
    private ViewPager vp_clubs;
    // 俱乐部列表界面
    private MainClubsListAllFragment clubListFragment;
    // 我的俱乐部列表界面
    private MainClubsListMineFragment clubsListMineFragment;
    /**
     * Written only by onPageSelected, and read only by that method's own branch test.
     */
    private int currentPosition;// 当前页
    /**
     * Starts at 0 by default, matching setCurrentItem(0) in setData, so the first tap that acts is
     * the one on tv_all_clubs.
     */
    private int fromtag;// 当前选中标志，0、我的俱乐部；1、全部俱乐部

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setData and addListeners dereference the view fields, so they run after the layout is
        // inflated and init() has run; any exception goes to ExceptionUtil and thisView is still
        // returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_all_clubs_or_my_clubs, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            List<Fragment> listFragments = createFragments();
            // Keeps up to two pages on each side alive, so with only two pages neither list
            // fragment is destroyed when switching tabs.
            vp_clubs.setOffscreenPageLimit(2);
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // rather than to the activity's.
            final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),
                    listFragments, null);
            vp_clubs.setAdapter(viewPagerAdapter);
            vp_clubs.setCurrentItem(0);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            tv_my_clubs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only when the other tab is selected, so repeated taps do nothing;
                    // moving to page 0 also fires onPageSelected, which reapplies the same colours
                    // and underline.
                    if (fromtag == 1) {
                        fromtag = 0;
                        vp_clubs.setCurrentItem(0);
                        tv_my_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_green_bg));
                        tv_all_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_333333));
                        tv_under1.setVisibility(View.VISIBLE);
                        tv_under2.setVisibility(View.INVISIBLE);
                    }
                }
            });
            tv_all_clubs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mirror of the tv_my_clubs handler: green text and a visible tv_under2 mark
                    // page 1 as selected.
                    if (fromtag == 0) {
                        fromtag = 1;
                        vp_clubs.setCurrentItem(1);
                        tv_my_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_333333));
                        tv_all_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_green_bg));
                        tv_under1.setVisibility(View.INVISIBLE);
                        tv_under2.setVisibility(View.VISIBLE);
                    }
                }
            });
            vp_clubs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    // Swipes arrive here without any label click, so this branch is what keeps
                    // fromtag and the header in step after a swipe; a position other than 0 or 1
                    // changes nothing.
                    if (currentPosition == 0) {
                        fromtag = 0;
                        vp_clubs.setCurrentItem(0);
                        tv_my_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_green_bg));
                        tv_all_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_333333));
                        tv_under1.setVisibility(View.VISIBLE);
                        tv_under2.setVisibility(View.INVISIBLE);
                    } else if (currentPosition == 1) {
                        fromtag = 1;
                        vp_clubs.setCurrentItem(1);
                        tv_my_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_333333));
                        tv_all_clubs.setTextColor(context.getResources().getColor(
                                R.color.color_green_bg));
                        tv_under1.setVisibility(View.INVISIBLE);
                        tv_under2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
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
     * 创建ViewPager下的Fragment项
     *
     */
    private List<Fragment> createFragments() {
        // List order fixes the page positions: index 0 must be the mine list and index 1 the all
        // list, matching the fromtag values and the two labels.
        List<Fragment> fragmentsList = new ArrayList<Fragment>();
        clubsListMineFragment = new MainClubsListMineFragment();
        fragmentsList.add(clubsListMineFragment);
        clubListFragment = new MainClubsListAllFragment();
        fragmentsList.add(clubListFragment);
        return fragmentsList;
    }

}
