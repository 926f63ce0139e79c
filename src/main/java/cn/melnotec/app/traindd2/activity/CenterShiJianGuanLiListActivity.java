/*
 * Shows the practice-management list as four swipeable pages, each a
 * CenterShiJianGuanLiListFragment that receives one category code under the key "pcode". Four text
 * labels above the pager act as tabs. onCreate runs init, then setData, which picks the four
 * codes, builds the fragments and attaches them to the pager, then addListeners, which wires the
 * back button, the labels and the pager. The field fromtag holds the index of the highlighted
 * label. Label taps and page swipes both update it and recolour the labels, so after any change
 * exactly one label, the current page's, is green.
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
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/** 实践管理列表，四个分类各对应一页 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CenterShiJianGuanLiListActivity extends BaseBackActivity{

    public static final String TAG = CenterShiJianGuanLiListActivity.class.getSimpleName();

    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回按钮
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_one)
    private TextView tv_one;
    @ViewInject(R.id.tv_two)
    private TextView tv_two;
    @ViewInject(R.id.tv_three)
    private TextView tv_three;
    @ViewInject(R.id.tv_four)
    private TextView tv_four;
    /**
     * Index (0 to 3) of the highlighted label and current page. It starts at 0, matching the
     * pager's first item, so a tap on tv_one before any change does nothing.
     */
    private int fromtag;
    @ViewInject(R.id.vp_viewpager)
    private ViewPager vp_viewpager;
    /**
     * Last position reported by onPageSelected; it only picks the branch taken there.
     */
    private int currentPosition;
    /**
     * Category codes for pages 0 to 3. setData assigns them before createFragments reads them.
     */
    private String pcode1;
    private String pcode2;
    private String pcode3;
    private String pcode4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from setup is passed to ExceptionUtil.handle rather than thrown, so a
        // failure part way leaves the activity open with whatever was set up before it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_center_shi_jian_guan_li_list);
            init();
            // setData attaches the adapter before addListeners registers the page listener, so its
            // initial setCurrentItem(0) runs with no listener attached.
            setData();
            addListeners();
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            tv_title.setText("实践管理");
            getIntent().getBundleExtra("initValues");
            // Which code set applies depends on whether these two address literals are equal. As
            // written they differ, so the second set is used.
            if("http://sandbox.example/".equals("http://service.example/")){// 测试环境任务分类
                pcode1 = "107700";
                pcode2 = "107200";
                pcode3 = "106900";
                pcode4 = "107100";
            }else {// 生产环境任务分类
                pcode1 = "108600";
                pcode2 = "108200";
                pcode3 = "108000";
                pcode4 = "108100";
            }
            // The codes must be assigned above first, because createFragments copies them into
            // each fragment's arguments.
            List<Fragment> fragments = createFragments();
            // With four pages and a limit of 2, pages within two positions of the current one are
            // kept alive. On page 1 all four stay, while on page 0 the fourth page may be
            // destroyed and rebuilt when reached again.
            vp_viewpager.setOffscreenPageLimit(2);
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
            vp_viewpager.setAdapter(viewPagerAdapter);
            vp_viewpager.setCurrentItem(0);
        }catch (Exception e){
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
            // Each label handler follows the same pattern: skip if its page is already selected,
            // otherwise record the index, move the pager and make only this label green. Moving
            // the pager also fires onPageSelected, which repeats the same index and colours.
            // Example: on page 0 a tap on tv_three sets fromtag to 2, shows page 2 and turns the
            // third label green.
            tv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fromtag != 0){
                        fromtag = 0;
                        vp_viewpager.setCurrentItem(0);
                        tv_one.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            tv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fromtag != 1){
                        fromtag = 1;
                        vp_viewpager.setCurrentItem(1);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            tv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fromtag != 2){
                        fromtag = 2;
                        vp_viewpager.setCurrentItem(2);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
            tv_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fromtag != 3){
                        fromtag = 3;
                        vp_viewpager.setCurrentItem(3);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                    }
                }
            });
            // Keeps the labels in step with swipes, which do not go through the label handlers.
            // Setting fromtag here means a later tap on the new page's label is ignored.
            vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    if(currentPosition == 0){
                        fromtag = 0;
                        // Requests the position the pager already shows.
                        vp_viewpager.setCurrentItem(0);
                        tv_one.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if(currentPosition == 1){
                        fromtag = 1;
                        vp_viewpager.setCurrentItem(1);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if(currentPosition == 2){
                        fromtag = 2;
                        vp_viewpager.setCurrentItem(2);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                        tv_four.setTextColor(getResources().getColor(R.color.color_333333));
                    }else if(currentPosition == 3){
                        fromtag = 3;
                        vp_viewpager.setCurrentItem(3);
                        tv_one.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_two.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_three.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_four.setTextColor(getResources().getColor(R.color.re_color_green_32cc77));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Builds the four pages in order. Loop value i from 1 to 4 puts pcode i into a new Bundle
     * under "pcode" and appends the fragment, so list index i - 1 matches label and pager position
     * i - 1. Each fragment gets its own Bundle, and a code that is still null is stored as null.
     */
    private List<Fragment> createFragments() {
        Bundle bundle;
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 1; i < 5; i++) {
            if(i == 1){
                CenterShiJianGuanLiListFragment fr0 = new CenterShiJianGuanLiListFragment();
                bundle = new Bundle();
                bundle.putString("pcode", pcode1);
                fr0.setArguments(bundle);
                fragments.add(fr0);
            }else if(i == 2){
                CenterShiJianGuanLiListFragment fr1 = new CenterShiJianGuanLiListFragment();
                bundle = new Bundle();
                bundle.putString("pcode", pcode2);
                fr1.setArguments(bundle);
                fragments.add(fr1);
            }else if(i == 3){
                CenterShiJianGuanLiListFragment fr2 = new CenterShiJianGuanLiListFragment();
                bundle = new Bundle();
                bundle.putString("pcode", pcode3);
                fr2.setArguments(bundle);
                fragments.add(fr2);
            }else if(i == 4){
                CenterShiJianGuanLiListFragment fr3 = new CenterShiJianGuanLiListFragment();
                bundle = new Bundle();
                bundle.putString("pcode", pcode4);
                fr3.setArguments(bundle);
                fragments.add(fr3);
            }
        }
        return fragments;
    }

}
