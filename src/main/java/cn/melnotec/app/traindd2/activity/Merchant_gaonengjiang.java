/*
 * Two-tab screen whose ViewPager holds a publish page and a complete page, with a bar (head_view)
 * one fifth of the screen wide that slides under the selected tab label. onCreate must run
 * initview before setView, which sizes the bar from the screen width. setView must in turn run
 * before setData, because setAnimation computes its offsets from width. The field text records the
 * current tab as "发布" or "完成"; tab taps and page swipes both compare it to decide whether to build
 * a new slide animation, and then update it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.Merchant_gaonengjiang_fabu;
import cn.melnotec.app.traindd2.fragment.Merchant_gaonengjiang_wancheng;

import java.util.ArrayList;
import java.util.List;

public class Merchant_gaonengjiang extends BaseBackActivity implements
        ViewPager.OnPageChangeListener {
    Button button_back;
    ViewPager viewPager;
    TextView textView_fabu;
    TextView textView_wancheng;
    View head_view;
    /**
     * Screen width in pixels, set by setView; until then it is 0, which makes every animation
     * offset 0.
     */
    int width;
    Merchant_gaonengjiang_fabu fragment_fabu;
    Merchant_gaonengjiang_wancheng fragment_wancheng;
    List<Fragment> list;
    FragmentPagerAdapter adapter;
    /**
     * Last animation built by setAnimation; it is replayed when the selected tab does not change.
     */
    AnimationSet animationSet;
    String text;
    FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_gaonengjiang);
        manager = getSupportFragmentManager();
        init();
        initview();
        setView();
        setData();
        addListeners();
    }

    /**
     * 初始化组件
     */
    private void initview() {
        button_back = (Button) findViewById(R.id.Merchant_gaonengjiang_back);
        viewPager = (ViewPager) findViewById(R.id.Merchant_gaonengjiang_viewpager);
        textView_fabu = (TextView) findViewById(R.id.Merchant_gaonengjiang_text_fabu);
        textView_wancheng = (TextView) findViewById(R.id.Merchant_gaonengjiang_text_wancheng);
        head_view = findViewById(R.id.Merchant_gaonengjiang_head_view);

        // With only two pages, a limit of 2 keeps both fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void setData() {
        text = "发布";
        list = new ArrayList<Fragment>();
        fragment_fabu = new Merchant_gaonengjiang_fabu();
        list.add(fragment_fabu);
        fragment_wancheng = new Merchant_gaonengjiang_wancheng();
        list.add(fragment_wancheng);
        // Both fragments go into list before the adapter is attached, because getItem and getCount
        // read list directly.
        adapter = new ViewPagetadapter(manager);
        viewPager.setAdapter(adapter);
        // flag 2 slides the bar from x=0 to width/5, for example 0 to 216 px on a 1080 px screen,
        // which is the first tab's resting spot.
        setAnimation(2);
        head_view.startAnimation(animationSet);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void addListeners() {
        // 返回按钮的监听
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 滑动布局的监听(发布)
        textView_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first colour marks the selected label and the second the other one;
                // onPageSelected uses the same pair.
                textView_fabu.setTextColor(0xfff44f4f);
                textView_wancheng.setTextColor(0xff404040);
                // A new animation is built only when switching away from the complete tab; tapping
                // the tab already selected replays the previous animationSet, which ends at this
                // tab's position.
                if (text.equals("完成")) {
                    setAnimation(0);
                }
                head_view.startAnimation(animationSet);
                viewPager.setCurrentItem(0);
                text = "发布";
            }
        });
        // 滑动布局的监听(完成)
        textView_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_wancheng.setTextColor(0xfff44f4f);
                textView_fabu.setTextColor(0xff404040);
                if (text.equals("发布")) {
                    setAnimation(1);

                }
                head_view.startAnimation(animationSet);
                viewPager.setCurrentItem(1);
                text = "完成";
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here and repeat the tap logic, so the bar, the colours and text stay in
        // step however the page changed.
        switch (position) {
            case 0:
                if (text.equals("完成")) {
                    setAnimation(0);
                }
                head_view.startAnimation(animationSet);
                viewPager.setCurrentItem(0);
                textView_fabu.setTextColor(0xfff44f4f);
                textView_wancheng.setTextColor(0xff404040);
                text = "发布";
                break;
            case 1:
                if (text.equals("发布")) {
                    setAnimation(1);
                }
                head_view.startAnimation(animationSet);
                viewPager.setCurrentItem(1);
                textView_wancheng.setTextColor(0xfff44f4f);
                textView_fabu.setTextColor(0xff404040);
                text = "完成";
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 实例化HeadView的长宽
     */
    public void setView() {
        // 获取屏幕分辨率宽高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        ViewGroup.LayoutParams params = head_view.getLayoutParams();
        // headview宽与屏幕比例
        params.width = width / 5;
        head_view.setLayoutParams(params);
    }

    /**
     * 动画效果的显示
     */
    public void setAnimation(int flag) {
        animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = null;
        if (flag == 0) {
            // flag 0 moves the bar from 3/5 of the width back to 1/5, and flag 1 does the reverse;
            // on a 1080 px screen that is 648 to 216 and 216 to 648. Integer division truncates
            // first, so a width of 1003 gives 200 and 600.
            translateAnimation = new TranslateAnimation(width / 5 * 3,
                    width / 5, 0, 0);
        } else if (flag == 1) {
            translateAnimation = new TranslateAnimation(width / 5, width / 5 * 3,
                    0, 0);
        } else if (flag == 2) {
            translateAnimation = new TranslateAnimation(0, width / 5, 0, 0);
        }
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillBefore(true);
        // A TranslateAnimation does not move the view's layout position, so fillAfter is what
        // keeps the bar drawn at the end offset after the 500 ms run.
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
    }

    /** 适配器 */
    class ViewPagetadapter extends FragmentPagerAdapter {

        public ViewPagetadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from list by position, 0 for publish and 1 for complete, matching the
            // indices the tab listeners pass to setCurrentItem.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }
}
