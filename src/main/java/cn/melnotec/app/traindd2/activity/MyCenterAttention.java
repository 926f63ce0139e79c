/*
 * Shows a favorites screen titled 收藏 that holds five fragment pages in a ViewPager, with five text
 * tabs above it. onCreate inflates the layout, then setData reads the launching intent's
 * initValues bundle, builds the five fragments with that bundle as their arguments and attaches
 * them through ViewPagerAdapter. addListeners then wires the back button, the tabs and the pager.
 * Taps and swipes are kept in step through the shared field fromtag, which holds the selected page
 * index. Each selection paints the chosen tab green and the other four in color_333333.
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
import cn.melnotec.app.traindd2.fragment.CanGameFragment;
import cn.melnotec.app.traindd2.fragment.CanSayFragment;
import cn.melnotec.app.traindd2.fragment.MyCenterQuestionsListMyPublishFragment;
import cn.melnotec.app.traindd2.fragment.TheArticleListFragment;
import cn.melnotec.app.traindd2.fragment.TheJobsListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */
public class MyCenterAttention extends BaseBackActivity{


    public static final String TAG = "MyScoreMyCenterActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    /**
     * Tabs tv_one to tv_five stand for pages 0 to 4, in the same order as createFragments adds the
     * fragments.
     */
    @ViewInject(R.id.tv_one)
    private TextView tv_one;
    @ViewInject(R.id.tv_two)
    private TextView tv_two;
    @ViewInject(R.id.tv_three)
    private TextView tv_three;
    @ViewInject(R.id.tv_four)
    private TextView tv_four;
    @ViewInject(R.id.tv_five)
    private TextView tv_five;

    /**
     * Index of the selected page, from 0 to 4. It starts at 0 as the int default, which matches
     * setCurrentItem(0) in setData. A tab click returns early when fromtag already equals that
     * tab's index, and onPageSelected rewrites it on every page change.
     */
    private int fromtag;	//0我的说,1课程，2我的答，3文章，4工作
    @ViewInject(R.id.vp_viewpager)
    private ViewPager vp_viewpager;
    /**
     * Holds the index last passed to onPageSelected, and the branch chain there tests it.
     */
    private int currentPosition;

    /**
     * Value of the intent extra initValues. It is null when the launcher did not supply that
     * extra, and then every fragment gets null arguments.
     */
    private Bundle bundle;
    /**
     * These are kept as fields after createFragments builds them, and their position in its list
     * fixes their page index.
     */
    private CanSayFragment fragmentOne;
    private CanGameFragment fragmentTwo;
    private MyCenterQuestionsListMyPublishFragment fragmentThree;
    private TheArticleListFragment fragmentFour;
    private TheJobsListFragment fragmentFive;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setData and addListeners because both touch views. If any
        // step throws, the exception goes to ExceptionUtil.handle and the later steps are skipped.
        // For example, a failure in setData leaves the tabs without listeners.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_center_attention);
            init();
            setSwipeBackEnable(false);
            setData();
            addListeners();
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 创建fragment
     */
    private List<Fragment> createFragments() {
        // The order of the add calls fixes page indices 0 to 4 and must match the tab-to-index
        // mapping in addListeners and onPageSelected. The same Bundle instance becomes the
        // arguments of all five fragments, so bundle must be read before this runs.
        List<Fragment> fragments = new ArrayList<Fragment>();

        fragmentOne = new CanSayFragment();
        fragmentOne.setArguments(bundle);
        fragments.add(fragmentOne);

        fragmentTwo = new CanGameFragment();
        fragmentTwo.setArguments(bundle);
        fragments.add(fragmentTwo);

        fragmentThree = new MyCenterQuestionsListMyPublishFragment();
        fragmentThree.setArguments(bundle);
        fragments.add(fragmentThree);

        fragmentFour = new TheArticleListFragment();
        fragmentFour.setArguments(bundle);
        fragments.add(fragmentFour);

        fragmentFive = new TheJobsListFragment();
        fragmentFive.setArguments(bundle);
        fragments.add(fragmentFive);
        return fragments;
    }

    @Override
    protected void setData() {
        try {
            tv_title.setText("收藏");

            // Must be assigned before createFragments is called, because createFragments hands
            // this bundle to each fragment.
            bundle = getIntent().getBundleExtra("initValues");

            List<Fragment> list = createFragments();


            // Keeps up to two pages on each side of the current one alive. On page 2 all five
            // pages stay attached. On page 0, pages 3 and 4 may be destroyed and rebuilt when they
            // are reached.
            vp_viewpager.setOffscreenPageLimit(2);
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
            vp_viewpager.setAdapter(pagerAdapter);
            // Shows page 0 first, in step with fromtag's default of 0.
            vp_viewpager.setCurrentItem(0);

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //点击左上角返回
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes this activity and returns to the previous screen.
                    finish();
                }
            });
            //我的说
            tv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips the work when this tab is already selected, so at start a tap here
                    // does nothing. setCurrentItem changes the page and so also fires
                    // onPageSelected, which repaints the same colors.
                    if (fromtag!=0){
                        fromtag=0;
                        vp_viewpager.setCurrentItem(0);
                        tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            //课程
            tv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: on page 0 (fromtag 0), a tap here sets fromtag to 1, moves to page
                    // 1 and turns this tab green. A second tap finds fromtag at 1 and does
                    // nothing.
                    if (fromtag!=1){
                        fromtag=1;
                        vp_viewpager.setCurrentItem(1);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            //我的答
            tv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern for index 2: move the pager, then green this tab and grey the
                    // rest.
                    if (fromtag!=2){
                        fromtag=2;
                        vp_viewpager.setCurrentItem(2);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            //文章
            tv_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern for index 3.
                    if (fromtag!=3){
                        fromtag=3;
                        vp_viewpager.setCurrentItem(3);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            //工作
            tv_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern for index 4, the last page createFragments supplies.
                    if (fromtag!=4){
                        fromtag=4;
                        vp_viewpager.setCurrentItem(4);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_green_bg));
                    }
                }
            });
            //viewPager滑动
            vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    currentPosition = i;

                    if (currentPosition==0){
                        fromtag=0;
                        // Asks for the page that is already current. ViewPager returns early when
                        // the item does not change, so this does not fire onPageSelected again.
                        vp_viewpager.setCurrentItem(0);
                        tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if (currentPosition==1){
                        fromtag=1;
                        vp_viewpager.setCurrentItem(1);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if (currentPosition==2){
                        fromtag=2;
                        vp_viewpager.setCurrentItem(2);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if (currentPosition==3){
                        fromtag=3;
                        vp_viewpager.setCurrentItem(3);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_green_bg));
                        tv_five.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if (currentPosition==4){
                        fromtag=4;
                        vp_viewpager.setCurrentItem(4);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_five.setTextColor(getResources().getColor(R.color.color_green_bg));
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }catch (Exception e){
            // An exception while the listeners are being set is passed to the handler, and any
            // listeners not yet attached stay unset.
            ExceptionUtil.handle(e);
        }
    }

}
