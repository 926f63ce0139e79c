/*
 * Shows homework in two swipeable pages: page 0 holds work still to be corrected and page 1 holds
 * work already corrected. Two header text views act as tabs for these pages. setData reads userid
 * from the "initValues" bundle, builds both fragments with it and attaches them to the ViewPager.
 * addListeners keeps the header highlight in step with the selected page, and tapping a header
 * moves the pager. currentPosition is shared between setData and the page listener, and changeBg
 * is the single place that paints the headers.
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
import cn.melnotec.app.traindd2.fragment.NewCorrectingHomeworkFragment;
import cn.melnotec.app.traindd2.fragment.NoCorrectingHomeworkFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 *</br>
 * Description:我批改的作业Activity</br>
 */
public class MyCorrectHomeworkActivity extends BaseBackActivity {

    private static final String TAG = "MyCorrectHomeworkActivity";

    @ViewInject(R.id.tv_club_title)
    private TextView tvAllClibTitle;// 待批改

    @ViewInject(R.id.tv_mix_title)
    private TextView tvMyClubTitle;// 已批改

    @ViewInject(R.id.vp_club_list)
    private ViewPager mViewPager;

    private String userid;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.btn_right)
    private Button btnRight;

    private int currentPosition;

    private NewCorrectingHomeworkFragment correctingHomeworkFragment;//已批改
    private NoCorrectingHomeworkFragment noCorrectingHomeworkFragment;//待批改


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All of the setup, including super.onCreate, sits inside the try, so any exception goes
        // to ExceptionUtil.handle instead of propagating. setData runs before addListeners, so no
        // listener sees the initial setup.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_list);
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
            // INVISIBLE hides the right button but still keeps its space in the header layout.
            btnRight.setVisibility(View.INVISIBLE);

            // If there is no "initValues" bundle, userid stays null and both fragments receive a
            // null "userid" argument.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                userid = bundle.getString("userid");
            }
            currentPosition = 0;
            tvAllClibTitle.setText("可批改");
            tvMyClubTitle.setText("已批改");
            // Page 0 is highlighted before the adapter is set, which matches the pager's starting
            // item of 0.
            changeBg(currentPosition);

            List<Fragment> list = createFragments();
            // The list order fixes the page indexes (0 for uncorrected work, 1 for corrected
            // work), and both the header clicks and changeBg depend on these indexes.
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
            mViewPager.setAdapter(viewPagerAdapter);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 创建两个Fragment:待批改，已批改
     */
    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<Fragment>();

        // Both fragments are also kept in fields, in addition to being placed in the list.
        noCorrectingHomeworkFragment = new NoCorrectingHomeworkFragment();
        Bundle bun = new Bundle();
        bun.putString("userid", userid);
        noCorrectingHomeworkFragment.setArguments(bun);
        list.add(noCorrectingHomeworkFragment);

        correctingHomeworkFragment = new NewCorrectingHomeworkFragment();
        Bundle bunCorrecting = new Bundle();
        // Only the corrected-homework fragment gets "frompage" = 1. The uncorrected one gets only
        // "userid".
        bunCorrecting.putInt("frompage", 1);
        bunCorrecting.putString("userid", userid);
        correctingHomeworkFragment.setArguments(bunCorrecting);
        list.add(correctingHomeworkFragment);

        return list;
    }

    /**
     * Position 0 gives the left title the left shape and header-colour text, and clears the right
     * title's background (resource 0) and turns its text white. Any other position does the mirror
     * image, using the right shape.
     */
    public void changeBg(int position) {
        if (position == 0) {
            tvAllClibTitle.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
            tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
            tvMyClubTitle.setBackgroundResource(0);
            tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            tvMyClubTitle.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
            tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
            tvAllClibTitle.setBackgroundResource(0);
            tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCorrectHomeworkActivity.this.finish();
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page selection, from a swipe or a header tap, goes through here, so this is
                    // where the highlight is updated.
                    currentPosition = position;
                    changeBg(currentPosition);
                    // Swipe-back is on only while page 0 is showing and is turned off on page 1.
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


            // 待批改
            tvAllClibTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only changes the pager. The highlight update comes from onPageSelected,
                    // which fires as a result.
                    mViewPager.setCurrentItem(0);
                }
            });
            // 已批改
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
