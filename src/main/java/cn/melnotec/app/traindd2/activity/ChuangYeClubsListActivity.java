/*
 * Hosts two fragment pages in a ViewPager under two header tabs and keeps the tab colors in step
 * with the page shown. setData gives the "initValues" bundle from the starting intent to both
 * fragments as their arguments and installs them through ViewPagerAdapter. addListeners wires the
 * back button, the tab taps and page swipes. fromtag records which tab is highlighted; tab taps
 * act only when they change it, and onPageSelected resets it after swipes so tab state and page
 * stay consistent.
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
import cn.melnotec.app.traindd2.fragment.AllClubsOrMyClubsFragment;
import cn.melnotec.app.traindd2.fragment.ApplyScholarshipListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChuangYeClubsListActivity extends BaseBackActivity {

    public static final String TAG = "ChuangYeClubsListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    private Bundle bundle;
    @ViewInject(R.id.tv_one)
    private TextView tv_one;
    @ViewInject(R.id.tv_two)
    private TextView tv_two;
    @ViewInject(R.id.vp_viewpager)
    private ViewPager vp_viewpager;
    private AllClubsOrMyClubsFragment fragmentOne;
    private ApplyScholarshipListFragment fragmentTwo;
    /**
     * Starts at 0 to match the setCurrentItem(0) call in setData.
     */
    private int fromtag;//0：第一页；1：第二页
    private int currentPosition;//当前正在显示的页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All of the setup is wrapped so that any exception goes to ExceptionUtil.handle.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chuang_ye_clubs_list);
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
            // The same Bundle object is passed to both fragments, and it is null when the intent
            // has no "initValues" extra.
            bundle = getIntent().getBundleExtra("initValues");
            List<Fragment> list = createFragments();
            // A limit of 2 keeps both pages alive while off screen, so switching tabs doesn't
            // recreate them.
            vp_viewpager.setOffscreenPageLimit(2);
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
            vp_viewpager.setAdapter(viewPagerAdapter);
            vp_viewpager.setCurrentItem(0);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //头部点击事件
            tv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tab that is already highlighted does nothing.
                    if (fromtag == 1) {
                        fromtag = 0;
                        vp_viewpager.setCurrentItem(0);
                        tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            tv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fromtag == 0) {
                        fromtag = 1;
                        vp_viewpager.setCurrentItem(1);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
                    }
                }
            });
            vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {//页面切换时的监听器
                    // Runs after swipes and after the tab taps' setCurrentItem calls, so
                    // highlighting and fromtag end up the same either way.
                    currentPosition = position;
                    if (currentPosition == 0) {
                        fromtag = 0;
                        vp_viewpager.setCurrentItem(0);
                        tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                    } else {
                        fromtag = 1;
                        vp_viewpager.setCurrentItem(1);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 创建在Viewpager中显示的Fragment的集合
     */
    private List<Fragment> createFragments() {
        // List order sets the page index: 0 is AllClubsOrMyClubsFragment under tv_one, and 1 is
        // ApplyScholarshipListFragment under tv_two.
        List<Fragment> fragments = new ArrayList<>();
        fragmentOne = new AllClubsOrMyClubsFragment();
        fragmentOne.setArguments(bundle);
        fragments.add(fragmentOne);
        fragmentTwo = new ApplyScholarshipListFragment();
        fragmentTwo.setArguments(bundle);
        fragments.add(fragmentTwo);
        return fragments;
    }


}
