/*
 * Hosts two tabs in a ViewPager: a community fragment (myschool_track2) and an honors fragment
 * (myschool_honor2), both given the "id" and "name" extras of the launching intent. A menu view,
 * shown only on the first page, opens a dropdown of three sort options, and choosing one calls
 * loadData on the first fragment. The fragments list is shared by the pager adapter and the popup
 * handler, and instantiateItem writes back the instances the FragmentManager actually uses, so the
 * popup reaches the fragment on screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.myschool_honor2;
import cn.melnotec.app.traindd2.fragment.myschool_track2;
import cn.melnotec.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Myschool_track extends AppCompatActivity {
    LinearLayout layout;
    /**
     * Order is fixed: index 0 is the community fragment, which the popup handler casts to
     * myschool_track2, and index 1 is the honors fragment.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Index-aligned with fragments; getPageTitle reads the tab label by position.
     */
    List<String> titles = new ArrayList<>();
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView button_back;
    ArrayAdapter<String> arrayAdapterPopList;
    /**
     * Sort labels for time, popularity and replies; a label's index is the popup position that
     * selects the matching sort code.
     */
    private String[] honorStra={"时间排序","热度排序","回复排序"};
    String id;
    String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myschool_track);
        // initview must run first, because setdata uses the views and titles it sets up.
        initview();
        setdata();
        addlistener();
    }

    private void initview() {
        layout= (LinearLayout) findViewById(R.id.AbilityCommunity_detail_menu);
        button_back= (ImageView) findViewById(R.id.Myschool_track_back);
        tabLayout= (TabLayout) findViewById(R.id.Myschool_track_tabs);
        viewPager= (ViewPager) findViewById(R.id.Myschool_track_viewpager);
        titles.add("本校社区");
        titles.add("本校荣誉");
    }

    private void setdata() {
        // The intent must carry extras; with none, bundle is null and the next call throws.
        Bundle bundle=getIntent().getExtras();
        id= bundle.getString("id");
        name= bundle.getString("name");
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }


        // A single arguments bundle is shared by both fragments.
        Bundle bundle2=new Bundle();
        bundle2.putString("id",id);
        bundle2.putString("name",name);
        myschool_track2 myschool_track = new myschool_track2();
        myschool_track.setArguments(bundle2);
        fragments.add(myschool_track);
        myschool_honor2 myschool_honor = new myschool_honor2();
        myschool_honor.setArguments(bundle2);
        fragments.add(myschool_honor);
        //创建适配器
        ViewPagetadapter mFragmentAdapteradapter = new ViewPagetadapter(getSupportFragmentManager());
        //给ViewPager设置适配器
        viewPager.setAdapter(mFragmentAdapteradapter);
        //将TabLayout和ViewPager关联
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(mFragmentAdapteradapter);


    }

    private void addlistener() {
        //返回事件
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupWindow();

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The sort menu stays visible only on the community page, since sorting only
                // targets fragment 0; INVISIBLE keeps its space in the layout.
                if(position==0){
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void openPopupWindow() {
        // pop相关
        final LayoutInflater layoutInflater = LayoutInflater
                .from(getApplicationContext());
        @SuppressLint("InflateParams")
        View vPop2 = layoutInflater
                .inflate(R.layout.pop_vp_fm_popupwndow2, null);
        ListView listView = (ListView) vPop2.findViewById(R.id.list_pop2);
        arrayAdapterPopList = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.bang_select_list_item2, R.id.tv_bang_select_item, honorStra);
        listView.setAdapter(arrayAdapterPopList);
        final PopupWindow popupWindow = new PopupWindow(vPop2,
                DensityUtil.dip2px(getApplicationContext(), 90), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Being focusable with a background drawable lets an outside touch or the back key close
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 软键盘弹出时调整大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Drops below the menu view, shifted 80 pixels to the left.
        popupWindow.showAsDropDown(layout, -80, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                popupWindow.dismiss();
                // The popup position maps to the sort code passed first; for example, tapping
                // "热度排序" (position 1) calls loadData("1", "1").
                if (position == 0) {
                    myschool_track2 abilityCommunityFragment2=(myschool_track2) fragments.get(0);
                    abilityCommunityFragment2.loadData("0", "1");
                }
                if (position == 1) {
                    myschool_track2 abilityCommunityFragment2=(myschool_track2) fragments.get(0);
                    abilityCommunityFragment2.loadData("1", "1");
                }
                if (position == 2) {
                    myschool_track2 abilityCommunityFragment2=(myschool_track2) fragments.get(0);
                    abilityCommunityFragment2.loadData("2", "1");
                }
            }
        });

    }



    class ViewPagetadapter extends FragmentPagerAdapter {
        public ViewPagetadapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager already holds, such
            // as one restored after recreation, instead of the one from getItem; storing it keeps
            // fragments.get(0) pointing at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
