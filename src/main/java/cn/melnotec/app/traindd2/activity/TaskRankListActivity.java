/*
 * Shows task rankings in a two-page swiper: a current ranking at page 0 and a monthly ranking at
 * page 1, each a fragment given the task id from the launching intent. setData reads the
 * "initValues" bundle, sets the two header titles, highlights the first one and builds the
 * adapter. addListeners then ties title taps, the pager and the header highlight together. Title
 * taps only move the pager; the highlight and the swipe-back setting change in onPageSelected, so
 * every page switch, by tap or by swipe, goes through that one method.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.TodayRankListFragment;
import cn.melnotec.app.traindd2.fragment.TotalRankListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TaskRankListActivity extends BaseBackActivity {

    private Club info;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.vp_club_list)
    private ViewPager mViewPager;

    // 当前页面位置
    private int currentPosition;
    // 当前排行fragment
    private TodayRankListFragment todayRankListFragment;
    // 本月排行fragment
    private TotalRankListFragment totalRankListFragment;
    // 标题
    @ViewInject(R.id.tv_club_title)
    private TextView tvAllClibTitle;
    @ViewInject(R.id.tv_mix_title)
    private TextView tvMyClubTitle;

    /**
     * Stays null when the bundle has no "taskid" key; null is then passed on to both fragments.
     */
    private String taskid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
            // INVISIBLE keeps the right button's space in the header while hiding it, even though
            // it is still given its share background.
            btnRight.setVisibility(View.INVISIBLE);
            btnRight.setBackgroundResource(R.drawable.btn_share3);
            // setData needs an "initValues" extra: without it the containsKey call below throws,
            // the catch hands the error to ExceptionUtil, and the pager is left without an
            // adapter.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle.containsKey("clubInfo")) {
                info = (Club) bundle.getSerializable("clubInfo");
            }
            if (bundle.containsKey("taskid")) {
                taskid = bundle.getString("taskid");
            }
            // 初始化显示标题第一个位置
            currentPosition = 0;
            tvAllClibTitle.setText("当前排行");
            tvMyClubTitle.setText("本月排行");
            // The page listener is attached only later in addListeners and is not called for the
            // starting page, so the first title is highlighted here by hand.
            changeBg(currentPosition);
            List<Fragment> fragments = createFragments();
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
            mViewPager.setAdapter(viewPagerAdapter);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 创建两个fragment
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // 当前排行fragment
        todayRankListFragment = new TodayRankListFragment();
        // 本月排行fragment
        totalRankListFragment = new TotalRankListFragment();

        // 传递数据
        Bundle bundle1 = new Bundle();
        // Each fragment gets its own Bundle with the same task id and a different "page" value, 3
        // for the current ranking and 4 for the monthly one.
        bundle1.putString("taskid", taskid);
        bundle1.putInt("page", 3);
        todayRankListFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("taskid", taskid);
        bundle2.putInt("page", 4);
        totalRankListFragment.setArguments(bundle2);

        fragments.add(todayRankListFragment);
        fragments.add(totalRankListFragment);

        return fragments;
    }

    /**
     * Any position other than 0 counts as the second page. The selected title gets its rounded
     * header shape and header-coloured text, while the other has its background cleared (resource
     * 0) and white text; e.g. position 1 highlights tvMyClubTitle and resets tvAllClibTitle.
     */
    public void changeBg(int position) {
        // 根据当前选中哪个fragment改变标题背景颜色和字体颜色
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
                    finish();
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    changeBg(currentPosition);
                    // Swipe-back is on only while the first page shows; on the second page it is
                    // off, leaving rightward drags to the pager so the user can go back to page 0.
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

            tvAllClibTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting the page that is already shown does not fire onPageSelected, so
                    // tapping the selected title changes nothing.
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
