/*
 * Shows a two-tab screen that pages between a club list fragment and an activities fragment in a
 * ViewPager, with a thin indicator view under the tab labels that slides between them.
 * onCreateView inflates the layout, then setData sizes the indicator and installs the pager
 * adapter, and only then addListeners wires the search button, the two labels and the page-change
 * listener. The fields fromtag and animationSet are shared by every listener: fromtag records
 * which page is selected, and setAnimation rebuilds animationSet just before each startAnimation
 * call. The search button opens SearchActivity with a "type" extra of 1.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.SearchActivity;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 能力团fragment
 */
public class AbilityTeamFragment extends BaseFragment {

    private static final String TAG = "AbilityTeamFragment";

    // 我关注的俱乐部
    @ViewInject(R.id.tv_center_attention_club)
    private TextView tv_center_attention_club;

    // 我关注的活动
    @ViewInject(R.id.tv_center_attention_active)
    private TextView tv_center_attention_active;

    // 搜索按钮
    @ViewInject(R.id.btn_search)
    private Button btnSearch;

    // 标记
    @ViewInject(R.id.view_center_attention)
    private View view_tag;

    // viewpager
    @ViewInject(R.id.vp_clubs_actives)
    private ViewPager vp_clubs_actives;

    private MainListFragment mainListFragment;
    private AcitivesFragment acitivesFragment;
    /**
     * Last position reported by onPageSelected.
     */
    private int currentPosition;
    // 当前选中的页面标记（0：第一页，1：第二页）
    private int fromtag;
    /**
     * Replaced on every setAnimation call; each listener must call setAnimation before
     * startAnimation.
     */
    AnimationSet animationSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception from inflating or setup goes to ExceptionUtil.handle and thisView is still
        // returned, so a failure in setData or addListeners leaves a view with no adapter or no
        // listeners rather than crashing.
        try {
            thisView = inflater.inflate(R.layout.fragment_ability_team, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }


    /**
     * @desc 动态添加数据
     */
    protected void setData() {
        try {
            setView(1);
            List<Fragment> list = createFragments();
            // The child fragment manager is used because the two pages are fragments nested inside
            // this fragment.
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), list, null);
            vp_clubs_actives.setAdapter(viewPagerAdapter);
            vp_clubs_actives.setCurrentItem(0);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    int scale;

    /**
     * @desc 添加监听
     */

    protected void addListeners() {
        try {
            // 搜索
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extraData = new Bundle();
                    extraData.putInt("type", 1);
                    enterPage(SearchActivity.class, extraData);
                }
            });


            tv_center_attention_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded on fromtag so tapping the label of the page already shown neither
                    // replays the animation nor changes the page.
                    if (fromtag == 0) {
                        setAnimation(1);
                        fromtag = 1;
                        view_tag.startAnimation(animationSet);
                        vp_clubs_actives.setCurrentItem(1);
                    }
                }
            });

            tv_center_attention_club.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromtag == 1) {
                        setAnimation(0);
                        fromtag = 0;
                        view_tag.startAnimation(animationSet);
                        vp_clubs_actives.setCurrentItem(0);
                    }
                }
            });

            // Swipes also update fromtag and move the indicator, so the label guards above stay
            // correct after the user changes page by dragging.
            vp_clubs_actives.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    if (currentPosition == 0) {
                        setAnimation(0);
                        fromtag = 0;
                        view_tag.startAnimation(animationSet);
                        vp_clubs_actives.setCurrentItem(0);
                    } else {
                        setAnimation(1);
                        fromtag = 1;
                        view_tag.startAnimation(animationSet);
                        vp_clubs_actives.setCurrentItem(1);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * @desc 设置fragment页面
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        mainListFragment = new MainListFragment();
        fragments.add(mainListFragment);
        acitivesFragment = new AcitivesFragment();
        fragments.add(acitivesFragment);
        return fragments;
    }

    /**
     * @desc 设置标记view
     */
    public void setView(int tag) {
        // 重新设置view的大小，使其与view1的大小一样，来达到改变view的大小
        tv_center_attention_club.measure(0, 0);
        // 取得view1的宽
        int width = tv_center_attention_club.getMeasuredWidth();
        // 取得int型的宽
        int readwidh = DensityUtil.dip2px(context, 20);
        // The indicator is the label width less 20dp, with a 10dp left margin, so it sits centred
        // under the club label; for example, if dip2px returns 40 for 20dp and the label measures
        // 120px, the indicator is 80px wide with a 20px margin.
        int paramswidht = width - readwidh;
        // The indicator is 2dp tall and set with LinearLayout params, so its parent must be a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramswidht, DensityUtil.dip2px(context, 2));
        params.leftMargin = DensityUtil.dip2px(context, 10);
        params.topMargin = DensityUtil.dip2px(context, 5);
        view_tag.setLayoutParams(params);

        // 重新设置view的大小，使其与view2的大小一样，来达到改变view的大小
        tv_center_attention_active.measure(0, 0);
        // 取得view2的宽
        int width1 = tv_center_attention_active.getMeasuredWidth();
        // 取得int型的宽
        int readwith1 = DensityUtil.dip2px(context, 20);
        int paramswidht1 = width - readwidh;
        scale = paramswidht1 / paramswidht;
    }

    /**
     * @desc view动画
     * @param flag
     */
    public void setAnimation(int flag) {
        animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        // Flag 0 moves the indicator back from under the activities label to its laid-out spot and
        // widens it from two thirds to full width; flag 1 does the reverse.
        if (flag == 0) {
            // The offset is the club label's right edge plus 20dp, read at click time when layout
            // has already given getRight a value.
            translateAnimation = new TranslateAnimation(tv_center_attention_club.getRight() + DensityUtil.dip2px(context, 20), 0, 0, 0);
            // Both pivots are the view centre, so only the width shrinks or grows about the middle
            // while the height stays at 1.0.
            Animation myAnimation_Scale = new ScaleAnimation(0.6666667f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(myAnimation_Scale);
        } else {
            Animation myAnimation_Scale = new ScaleAnimation(1.0f, 0.6666667f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            translateAnimation = new TranslateAnimation(0, tv_center_attention_club.getRight() + DensityUtil.dip2px(context, 20), 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(myAnimation_Scale);
        }
        animationSet.setFillBefore(true);
        // A view animation does not move the view's layout position, so fill-after is what keeps
        // the indicator under the activities label once the 800ms slide ends.
        animationSet.setFillAfter(true);
        animationSet.setDuration(800);
    }

}
