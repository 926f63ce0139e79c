/*
 * Shows a horizontal strip of category tabs above a swipeable pager of reward-list fragments, with
 * one page per tab. setData reads the optional title, school_id and alliance_id from the
 * "initValues" bundle, creates the pager adapter and sends a GET for the category list. The reply
 * comes back through the handler, which calls noUserMainResultHandle; that method builds the
 * channel lists and then calls initFragment and initTabColumn. Tapping a tab moves the pager, and
 * each page change calls selectTab, which scrolls the strip and marks the matching tab.
 * initViewPager must run before any reply arrives, because initFragment hands its pages to the
 * adapter it creates.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainFragmentPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ShiJianRewardAllListFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ColumnHorizontalScrollView;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.MyHorizonableViewPager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShiJianRewardListActivity extends BaseBackActivity {

    /**
     * Used both as the request type in loadData and as the msg.what that the HTTP callback posts
     * back to the handler.
     */
    private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 0x01;
    private Map<String, Object> userMainResult;
    private static final String TAG = "ShiJianRewardListActivity";
    /**
     * 顶部导航
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;

    //顶部导航
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.mRadioGroup_content)
    private LinearLayout mRadioGroup_content;

    @ViewInject(R.id.ability_tabs)
    private ColumnHorizontalScrollView ability_tabs;
    /**
     * 栏目切换的item
     */
    @ViewInject(R.id.vp_paper)
    private MyHorizonableViewPager vp_ability;

    /**
     * One entry per tab and page, in order; index 0 is always the built-in "全部" item.
     */
    private ArrayList<ChannelItem> userChannelList;
    /**
     * Holds the rows of type "2", which get no tab of their own; the whole list is passed to every
     * fragment.
     */
    private ArrayList<ChannelItem> userChannelList2;

    /**
     * Fragment
     */
    private MainFragmentPagerAdapter mAdapetr;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Filled in setData; selectTab uses it to centre the chosen tab on screen.
     */
    private int mScreenWidth = 0;
    /**
     * Runs on the thread that built the activity, so the reply is handled where views may be
     * changed; any exception is passed to ExceptionUtil.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
                        // A null payload is still handed on, so noUserMainResultHandle takes its
                        // failure branch.
                        userMainResult = (Map<String, Object>) msg.obj;
                        if (userMainResult != null) {
                            LogUtil.i(TAG, "导航分类：" + userMainResult.toString());
                        }
                        noUserMainResultHandle();
                        break;

                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });
    @ViewInject(R.id.rl_column)
    public RelativeLayout rl_column;
    @ViewInject(R.id.shade_left)
    public ImageView shade_left;
    @ViewInject(R.id.shade_right)
    public ImageView shade_right;

    private int currentItem = 0;
    /**
     * Decides which tab starts selected when initTabColumn rebuilds the strip; selectTab keeps it
     * current.
     */
    private int columnSelectIndex = 0;

    private String title;
    /**
     * Both ids default to "" so the checks in initFragment work when the bundle lacks them.
     */
    private String school_id = "";
    private String alliance_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_reward_list);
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
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");//获取标题
                }
                if (bundle.containsKey("school_id")) {
                    school_id = bundle.getString("school_id");
                }
                if (bundle.containsKey("alliance_id")) {
                    alliance_id = bundle.getString("alliance_id");
                }
            }
            // Falls back to the string resource when no title was passed or it is empty.
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText(R.string.ShiJianRewardListActivity);
            }
            // The width must be known before tabs are built and before selectTab centres one.
            mScreenWidth = DensityUtil.getWindowsWidth((Activity) context);
            userChannelList = new ArrayList<>();
            userChannelList2 = new ArrayList<>();
            // The adapter is created here, before the request, so it already exists when the reply
            // triggers initFragment.
            initViewPager();
            loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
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
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int type) {
        try {
            HttpUtils http = new HttpUtils();
            // Sets how long xUtils keeps a cached GET response, in milliseconds, so a repeat
            // request within that time may reuse the earlier answer.
            http.configCurrentHttpCacheExpiry(5000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (type) {
                case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
                    // The callback is given the handler and this code, so the reply reaches
                    // handleMessage under the same case.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do", params, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void noUserMainResultHandle() {
        try {
            // A non-null reply is parsed; a null one rebuilds empty tabs and shows the network
            // message.
            if (userMainResult != null && !"".equals(userMainResult)) {
                // Only code "1" rebuilds anything; any other code leaves the current tabs and
                // pages as they are.
                if ("1".equals(userMainResult.get("code"))) {
                    userChannelList.clear();
                    // The synthetic "全部" tab is added first, so page 0 is always the all-items
                    // fragment.
                    ChannelItem all_item = new ChannelItem();
                    all_item.setName("全部");
                    all_item.setOneCode("code1");
                    all_item.setChildCode("pcode1");
                    all_item.setOrderId(0);
                    all_item.setSelected(0);
                    all_item.setId(1);
                    userChannelList.add(all_item);
                    Map<String, Object> data = (Map<String, Object>) userMainResult.get("data");
                    List<Map<String, Object>> Rows = (List<Map<String, Object>>) data.get("Rows");
                    // Rows of type "1" become tabs and rows of type "2" go to the second list;
                    // other types are dropped. For example, rows typed 1, 2, 1 give the tabs 全部,
                    // row0, row2, and put row1 in userChannelList2. Ids come from the row index,
                    // not the tab position.
                    for (int i = 0; i < Rows.size(); i++) {
                        Map<String, Object> info = Rows.get(i);
                        ChannelItem item = new ChannelItem();
                        item.setName(StringUtils.toString(info.get("name")));
                        item.setOneCode(StringUtils.toString(info.get("code")));
                        item.setChildCode(StringUtils.toString(info.get("pcode")));
                        item.setOrderId(1);
                        item.setSelected(1);
                        item.setId(i);
                        if ("1".equals(info.get("type"))) {
                            userChannelList.add(item);
                        } else if ("2".equals(info.get("type"))) {
                            userChannelList2.add(item);
                        }
                    }
                    // Pages are built before tabs, so tab i and page i come from the same
                    // userChannelList entry.
                    initFragment();
                    initTabColumn();
                }
            } else {
                // With both lists cleared, only the pager is emptied and the strip is left with no
                // tabs.
                userChannelList.clear();
                userChannelList2.clear();
                initFragment();
                initTabColumn();
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Old tabs are removed first, so a second reply does not add its tabs after the first set.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        ability_tabs.setParam((Activity) context, mScreenWidth, mRadioGroup_content, shade_left, shade_right, null, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(context, 5);
            params.rightMargin = DensityUtil.dip2px(context, 5);
            TextView columnTextView = new TextView(context);
            columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));

            // The view id equals the tab index.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares each child by identity with the tapped view, then moves the pager
                    // to that index. The resulting page change calls selectTab, which scrolls the
                    // strip.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            vp_ability.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        mAdapetr = new MainFragmentPagerAdapter(fm);
        // Keeps one page on each side of the current one alive.
        vp_ability.setOffscreenPageLimit(1);
        vp_ability.setAdapter(mAdapetr);
        vp_ability.setOnPageChangeListener(pageListener);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // The list is cleared and every page is rebuilt, so stale fragments are not kept after a
        // new reply.
        vp_ability.removeAllViews();
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            Bundle bundle = new Bundle();
            // alliance_id is added only when it is non-empty; school_id gets the same treatment on
            // the next lines.
            if(!alliance_id.equals("")){
                bundle.putString("alliance_id", alliance_id);
            }
            bundle.putString("categorypcode", userChannelList.get(i).getOneCode());
            if(StringUtils.isNotEmpty(school_id))bundle.putString("school_id", school_id);
            // Each bundle receives the same list instance of type "2" rows.
            bundle.putSerializable("userChannelList2",userChannelList2);
            // Page 0, which matches the "全部" tab, uses the all-list fragment; every other page
            // uses the per-category fragment with its own categorypcode.
            if (i == 0) {
                ShiJianRewardAllListFragment fragment = new ShiJianRewardAllListFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else {
                ShiJianRewardListFragment fragment = new ShiJianRewardListFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        mAdapetr.setFragments(fragments);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Passing the position back to the pager keeps it on the selected page; selectTab then
            // brings the strip into line with it.
            vp_ability.setCurrentItem(currentItem);
            selectTab(currentItem);
        }
    };

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        // Scrolls the strip so the middle of the chosen tab sits at the screen centre: x = left +
        // width/2 - screenWidth/2. For example, left 400, width 120 and screen 1080 give 400 + 60
        // - 540 = -80. Every pass of the loop works on tab_postion, so it computes the same target
        // each time.
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            ability_tabs.smoothScrollTo(i2, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending reply message, so a late response cannot rebuild views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
