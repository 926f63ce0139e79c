/*
 * Hosts two tabs, joined and all, as two fragments in a ViewPager. setData reads the title from
 * the intent, colours the first tab as selected and fills the pager. addListeners keeps the tab
 * colours, the current page and loadType in step, whether the user taps a tab or swipes. loadType
 * 1 matches page 0 (MainAttentionClubsListCompanyFragment) and 2 matches page 1
 * (MainClubsListCompanyFragment).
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
import cn.melnotec.app.traindd2.fragment.MainAttentionClubsListCompanyFragment;
import cn.melnotec.app.traindd2.fragment.MainClubsListCompanyFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家号列表
 *
 */
public class CompanysOfThePublicListActivity extends BaseBackActivity {

    private static final String TAG = "CompanysOfThePublicListActivity";

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title; // 标题

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_attention)
    private TextView tv_attention; //我已加入的

    @ViewInject(R.id.tv_all)
    private TextView tv_all; //所有

    @ViewInject(R.id.vp_clubs)
    private ViewPager vp_clubs;

    private MainAttentionClubsListCompanyFragment fragment1;
    private MainClubsListCompanyFragment fragment2;
    private String title; // 标题
    /**
     * Only the tab click handlers read it, to ignore a tap on the tab that is already selected.
     */
    private int loadType; // 加载列表方式1是我已加入的，2是所有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_companys_of_the_public_list);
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
            // title stays null if the bundle or its title key is missing.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }
            tv_title.setText(title);

            // The pager starts on page 0, so the joined tab is green and the all tab grey to
            // match.
            loadType = 1; //加载方式=1我已加入的
            tv_attention.setTextColor(context.getResources().getColor(R.color.color_green_bg));
            tv_all.setTextColor(context.getResources().getColor(R.color.color_333333));
            List<Fragment> list = createFragments();
            // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does
            // not recreate either list.
            vp_clubs.setOffscreenPageLimit(2);
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
            vp_clubs.setAdapter(viewPagerAdapter);
            vp_clubs.setCurrentItem(0);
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

            tv_attention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Acts only when the other tab is active; tapping the selected tab does
                    // nothing.
                    if (loadType == 2) {
                        loadType = 1; //加载方式=1已关注的
                        vp_clubs.setCurrentItem(0);
                        tv_attention.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                        tv_all.setTextColor(context.getResources().getColor(R.color.color_333333));
                    }
                }
            });
            tv_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (loadType == 1) {
                        loadType = 2; //加载方式=2所有
                        vp_clubs.setCurrentItem(1);
                        tv_attention.setTextColor(context.getResources().getColor(R.color.color_333333));
                        tv_all.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    }

                }
            });
            // Swiping also changes tabs, so the same colour and loadType updates run here. A tab
            // tap's setCurrentItem also ends up here and sets the same values again.
            vp_clubs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        vp_clubs.setCurrentItem(0);
                        loadType = 1; //加载方式=1已关注的
                        tv_attention.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                        tv_all.setTextColor(context.getResources().getColor(R.color.color_333333));

                    } else if (position == 1) {
                        vp_clubs.setCurrentItem(1);
                        loadType = 2; //加载方式=2所有
                        tv_attention.setTextColor(context.getResources().getColor(R.color.color_333333));
                        tv_all.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    // 创建2个fragment
    private List<Fragment> createFragments() {
        // Order matters: index 0 must be the joined list and index 1 the all list, matching the
        // tab handlers and onPageSelected.
        List<Fragment> listFragment = new ArrayList<Fragment>();
        fragment1 = new MainAttentionClubsListCompanyFragment();
        listFragment.add(fragment1);
        fragment2 = new MainClubsListCompanyFragment();
        listFragment.add(fragment2);
        return listFragment;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
