/*
 * Shows a club's event lists as three swipeable fragment pages under a radio-button tab bar.
 * setData reads clubsid and identitys from the "initValues" bundle and builds a
 * FragmentPagerAdapter that hands both values to each page it creates. addListeners links the two
 * controls both ways: selecting a page checks the matching radio button, and checking a button
 * moves the pager. setData must run before addListeners, because the listeners use the rg_selector
 * and viewpager references that setData looks up.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ClubShiJianAlreadyUseFragment;
import cn.melnotec.app.traindd2.fragment.ClubShiJianNoUseFragment;
import cn.melnotec.app.traindd2.fragment.ClubShiJianRecommendFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 圈子详情事件
 */
public class ClubDetailShiJianActivity extends BaseBackActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "ClubDetailShiJianActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private ViewPager viewpager;
    private String clubsid;
    private String identitys;
    private RadioGroup rg_selector;
    private FragmentPagerAdapter fragmentPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each setup step sits in one try block, so an exception is passed to ExceptionUtil.handle
        // and the steps after the failing one do not run.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_detail_shi_jian);
            // Order matters: addListeners dereferences rg_selector and viewpager, which stay null
            // until setData assigns them.
            this.init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void setData() {
        try {
            setSwipeBackEnable(false);
            // If the bundle or a key is missing, clubsid or identitys stays null, and each
            // fragment then receives null for that argument.
            Bundle getIBD = getIntent().getBundleExtra("initValues");
            if (getIBD != null) {
                if (getIBD.containsKey("clubsid")) {
                    this.clubsid = getIBD.getString("clubsid");
                }
                if (getIBD.containsKey("identitys")) {
                    this.identitys = getIBD.getString("identitys");
                }
            }
            tv_title.setText(R.string.ClubDetailShiJianActivity);
            rg_selector = (RadioGroup) this.findViewById(R.id.rg_selector);
            viewpager = (ViewPager) this.findViewById(R.id.viewpager);
            // With only three pages, a limit of 3 keeps every page attached once created, so
            // switching tabs does not rebuild a fragment.
            viewpager.setOffscreenPageLimit(3);

            fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                    // position yet; positions 0, 1 and 2 map to the three fragment classes in tab
                    // order.
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("clubsid", clubsid);
                    bundle.putString("identitys", identitys);
                    switch (position) {
                        case 0:
                            fragment = new ClubShiJianRecommendFragment();
                            break;
                        case 1:
                            fragment = new ClubShiJianNoUseFragment();
                            break;
                        case 2:
                            fragment = new ClubShiJianAlreadyUseFragment();
                            break;
                    }
                    // Every fragment gets its own new Bundle carrying both values, so changing one
                    // page's arguments does not affect the others.
                    fragment.setArguments(bundle);
                    return fragment;
                }

                @Override
                public int getCount() {
                    // The page count comes from the number of children in rg_selector, so that
                    // count must stay equal to the three cases handled in getItem.
                    return rg_selector.getChildCount();
                }

            };
            viewpager.setAdapter(fragmentPagerAdapter);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void addListeners() {
        try {
            btn_left.setOnClickListener(this);
            rg_selector.setOnCheckedChangeListener(this);
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // This clears every button and then checks the one at the selected position.
                    // It requires each child of rg_selector to be a RadioButton, with child i
                    // matching page i. Checking it also triggers onCheckedChanged, which sets the
                    // pager to the page it already shows.
                    for (int i = 0; i < rg_selector.getChildCount(); i++) {
                        ((RadioButton) rg_selector.getChildAt(i)).setChecked(false);
                    }
                    ((RadioButton) rg_selector.getChildAt(position)).setChecked(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button id to its page index; any other id leaves the pager where it is.
        switch (checkedId) {
            case R.id.rb_control_one:
                this.viewpager.setCurrentItem(0);
                break;
            case R.id.rb_control_two:
                this.viewpager.setCurrentItem(1);
                break;
            case R.id.rb_control_three:
                this.viewpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the header's left button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }


}
