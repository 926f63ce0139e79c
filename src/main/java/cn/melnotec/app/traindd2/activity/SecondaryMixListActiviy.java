/*
 * Shows two fragments in a ViewPager under a two-tab header. Page 0 is SecondaryMixListFragment
 * and page 1 is ClubAllFragment, and both take the intent's "initValues" bundle as arguments.
 * currentPosition tracks the selected page and drives three things: the tab highlight in changeBg,
 * whether swipe-back is on, and the search type the right button passes on. Tapping a header tab
 * only moves the pager; the page-change listener updates everything else.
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
import cn.melnotec.app.traindd2.fragment.ClubAllFragment;
import cn.melnotec.app.traindd2.fragment.SecondaryMixListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:二级列表main:混合列表
 */
public class SecondaryMixListActiviy extends BaseBackActivity {
    private final static String TAG = "SecondaryMixListActiviy";
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.vp_secondary_list)
    private ViewPager mViewPager;
    @ViewInject(R.id.tv_club_title)
    private TextView tvAllClubTitle;
    @ViewInject(R.id.tv_mix_title)
    private TextView tvMyClubTitle;

    private ClubAllFragment clubAllFragment;
    private SecondaryMixListFragment secondaryMixListFragment;
    /**
     * Read in setData before createFragments, because both fragments take it as arguments; it is
     * null when the intent has no "initValues".
     */
    private Bundle bundle;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_secondary_list);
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
            btnRight.setVisibility(View.VISIBLE);
            // Starts on page 0, and changeBg is called with that value so the header already
            // matches the page set a few lines below.
            this.currentPosition = 0;
            bundle = getIntent().getBundleExtra("initValues");
            tvAllClubTitle.setText(R.string.second_mix_title);
            tvMyClubTitle.setText(R.string.search_club_list_title);
            changeBg(currentPosition);
            List<Fragment> list = createFragments();
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.setCurrentItem(currentPosition);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The list order fixes the page positions. Index 0 must match tvAllClubTitle and index 1 must
     * match tvMyClubTitle, as changeBg and the tab clicks assume.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        secondaryMixListFragment = new SecondaryMixListFragment();
        secondaryMixListFragment.setArguments(bundle);
        fragments.add(secondaryMixListFragment);
        clubAllFragment = new ClubAllFragment();
        clubAllFragment.setArguments(bundle);
        fragments.add(clubAllFragment);
        return fragments;
    }

    /**
     * Highlights one tab and clears the other. A position of 0 gives tvAllClubTitle the left shape
     * and header-coloured text; any other value does the same for tvMyClubTitle with the right
     * shape. A background of 0 removes the shape from the tab that is not chosen.
     */
    public void changeBg(int position) {
        if (position == 0) {
            tvAllClubTitle.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
            tvAllClubTitle.setTextColor(this.getResources().getColor(R.color.color_header_bg));
            tvMyClubTitle.setBackgroundResource(0);
            tvMyClubTitle.setTextColor(this.getResources().getColor(R.color.color_white));
        } else {
            tvMyClubTitle.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
            tvMyClubTitle.setTextColor(this.getResources().getColor(R.color.color_header_bg));
            tvAllClubTitle.setBackgroundResource(0);
            tvAllClubTitle.setTextColor(this.getResources().getColor(R.color.color_white));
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
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Type 1 is sent from page 0 and type 2 from any other page, so SearchActivity
                    // can tell which list the search started from.
                    if (currentPosition == 0) {
                        bundle.putInt("type", 1);
                    } else {
                        bundle.putInt("type", 2);
                    }
                    enterPage(SearchActivity.class, bundle);
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Reads the stored currentPosition rather than the scrolled position, so
                    // during a drag swipe-back follows the last selected page.
                    if (currentPosition == 0) {
                        setSwipeBackEnable(true);
                    } else {
                        setSwipeBackEnable(false);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // The right button and onPageScrolled read this stored value. Only page 0
                    // keeps swipe-back enabled.
                    currentPosition = position;
                    changeBg(currentPosition);
                    if (currentPosition == 0) {
                        setSwipeBackEnable(true);
                    } else {
                        setSwipeBackEnable(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tvAllClubTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab taps only move the pager; onPageSelected then updates currentPosition
                    // and the highlight.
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
}
