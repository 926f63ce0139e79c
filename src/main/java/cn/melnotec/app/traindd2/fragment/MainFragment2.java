/*
 * Builds the home screen: a horizontal strip of category tabs kept in step with a ViewPager of
 * TopicListFragment2 pages. setData attaches the pager adapter, then requests the category list in
 * guest or logged-in form depending on whether the user code is empty. Each HTTP response comes
 * back through the handler, keyed by msg.what. The matching result method rebuilds
 * userChannelList, then the page fragments, then the tab views, all with the same indices. Tab
 * clicks move the pager, and the page-change listener highlights and centres the tab; onResume
 * also fetches the member detail.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainFragmentPagerAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ColumnHorizontalScrollView;
import cn.melnotec.app.view.MyHorizonableViewPager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class MainFragment2 extends BaseFragment
{
    private CommonBiz commonTools;
    @ViewInject(R.id.ability_tabs)
    private ColumnHorizontalScrollView ability_tabs;
    @ViewInject(R.id.mRadioGroup_content)
    private LinearLayout mRadioGroup_content;
    /**
     * These codes are passed to loadData as the request choice and to MyHttpRequestCallBack as the
     * message code that the handler switches on, so all three must stay distinct.
     */
    public static final int REQUEST_MY_RESULT_HANDLE = 16;
    private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 1;
    private static final int REQUEST_USER_MAIN_SORT_RESULT_HANDLE = 2;
    private static final String TAG = "MainFragment2";
    /**
     * Used by selectTab to centre the chosen tab; it stays 0 until setData measures the window.
     */
    private int mScreenWidth;// 屏幕宽度
    private MainFragmentPagerAdapter mAdapetr;
    private ArrayList<Fragment> fragments;
    private Map<String, Object> myMessageResult;
    /**
     * initTabColumn marks the view at this index as selected on each rebuild, so the highlight
     * survives a fresh category response.
     */
    private int columnSelectIndex;// 选中的栏目索引
    @ViewInject(R.id.shade_left)
    public ImageView shade_left;
    @ViewInject(R.id.shade_right)
    public ImageView shade_right;
    @ViewInject(R.id.ll_more_columns)
    public LinearLayout ll_more_columns;
    @ViewInject(R.id.rl_column)
    public RelativeLayout rl_column;
    @ViewInject(R.id.btn_publish)
    private Button btn_publish;
    private String ucode;
    private List<CommonSelect> oneCategory;
    @ViewInject(R.id.vp_ability)
    private static MyHorizonableViewPager vp_ability;
    private Map<String, Object> noUserMainResult;
    private Map<String, Object> userMainResult;
    /**
     * Holds the categories shown as tabs, in server row order; a channel's index here is also its
     * tab child position and its page index in fragments.
     */
    private ArrayList<ChannelItem> userChannelList;
    private ArrayList<ChannelItem> otherChannelList;
    private ChannelItem currentChannelItem;

    /**
     * Page index from the last onPageSelected; updateTime and updatePreview use it to index
     * fragments.
     */
    private int currentItem;

    {
        // Defaults are set in an instance initializer, so the lists exist before any callback can
        // clear or fill them.
        mScreenWidth = 0;
        currentItem = 0;
        columnSelectIndex = 0;
        userChannelList = new ArrayList<ChannelItem>();
        otherChannelList = new ArrayList<ChannelItem>();
        fragments = new ArrayList<Fragment>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            // Any exception in these steps goes to ExceptionUtil, and the possibly half-built view
            // is still returned.
            thisView = inflater.inflate(R.layout.fragment_main2, container, false);
            init();
            setData();
            addListeners();
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetches the member detail on every resume, using a 2000 ms HTTP cache expiry instead of
        // the 5000 ms used for categories.
        loadData(REQUEST_MY_RESULT_HANDLE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void setData()
    {
        try
        {
            ucode = biz.getUcode();
            // The adapter is attached before any category data arrives; initFragment later hands
            // it the page list.
            initViewPager();
            // The cast requires the host context to be an Activity.
            mScreenWidth = DensityUtil.getWindowsWidth((Activity) context);
            initDate();
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    private void initDate()
    {
        // An empty user code sends the guest request with only base params; otherwise the
        // logged-in request with ucode and paging is sent.
        if (StringUtils.isEmpty(biz.getUcode()))
        {
            loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
        }
        else
        {
            loadData(REQUEST_USER_MAIN_SORT_RESULT_HANDLE);
        }
    }

    @Override
    protected void addListeners()
    {}

    /**
     * 初始化Tab
     */
    private void initTabColumn()
    {
        // Clearing first makes a repeated response rebuild the strip instead of appending a second
        // set of tabs.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        ability_tabs.setParam((Activity) context, mScreenWidth, mRadioGroup_content, shade_left, shade_right,
                ll_more_columns, rl_column);
        for (int i = 0; i < count; i++)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(context, 5);
            params.rightMargin = DensityUtil.dip2px(context, 5);
            TextView columnTextView = new TextView(context);
            columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5),
                    DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
            // The id equals i, which is also the child position and the index into userChannelList
            // and fragments.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Restores the highlight of the last chosen tab when the strip is rebuilt.
            if (columnSelectIndex == i)
            {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deselects every other child and moves the pager to the clicked child's
                    // position; the pager's listener then runs selectTab, which scrolls the strip.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++)
                    {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else
                        {
                            localView.setSelected(true);
                            vp_ability.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserting at index i keeps the child order equal to the list order.
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 请求数据
     */
    private void loadData(int flag)
    {
        try
        {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(5000);
            switch (flag)
            {
                // Guest request: only the base params from RequestUtils are sent.
                case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:// 游客
                {
                    RequestParams params = RequestUtils.getRequestParams();
                    http.send(HttpRequest.HttpMethod.GET, "https://api.service.example/risezs/findTestCategoryList.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
                }
                    break;
                case REQUEST_USER_MAIN_SORT_RESULT_HANDLE:// 已登录
                {
                    RequestParams params = RequestUtils.getRequestParams();
                    // Logged-in request: opttype 1 and page 1 with up to 1000 rows, so the
                    // category list is expected in a single page.
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("opttype", "1");
                    params.addQueryStringParameter("pageNo", "1");
                    params.addQueryStringParameter("PageRows", "1000");
                    // The callback posts to handler with this same code, which selects
                    // userMainResultHandle.
                    http.send(HttpRequest.HttpMethod.GET, "https://api.service.example/risezs/findTestCategoryList.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_USER_MAIN_SORT_RESULT_HANDLE));
                }
                    break;
                case REQUEST_MY_RESULT_HANDLE:
                {
                    http.configCurrentHttpCacheExpiry(2000L);
                    RequestParams params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET, "https://api.service.example/members/findMemberDetail.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                }
                    break;
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    private void initViewPager()
    {
        FragmentManager fm = getChildFragmentManager();
        mAdapetr = new MainFragmentPagerAdapter(fm);
        // Only the pages next to the current one are kept alive.
        vp_ability.setOffscreenPageLimit(1);
        vp_ability.setAdapter(mAdapetr);
        // pageListener ties a page swipe back to the tab strip through selectTab.
        vp_ability.setOnPageChangeListener(pageListener);
    }

    private void initFragment()
    {
        // Clears the pager's child views before a new page list replaces the old one.
        vp_ability.removeAllViews();
        fragments.clear();
        TopicListFragment2 newfragment;
        int count = userChannelList.size();
        for (int i = 0; i < count; i++)
        {
            Bundle data = new Bundle();
            // Each page receives its category code under the key "categorypcode".
            data.putString("categorypcode", userChannelList.get(i).getOneCode());
            newfragment = new TopicListFragment2();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        mAdapetr.setFragments(fragments);
    }

    public static ViewPager getMainViewPager()
    {
        // Returns the pager, or null when the field has not been set.
        return null != vp_ability ? vp_ability : null;
    }

    private void selectTab(int tab_postion)
    {

        // Stored so that a later initTabColumn keeps this tab highlighted.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++)
        {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll offset that centres the tab on screen, e.g. left 400, width 120, screen 720
            // gives 400 + 60 - 360 = 100.
            int i2 = l + k / 2 - mScreenWidth / 2;
            ability_tabs.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++)
        {
            // Only the child at tab_postion ends up selected; all others are cleared.
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion)
            {
                ischeck = true;
                TextView msg_unread_tv = (TextView) checkView;
            }
            else
            {
                ischeck = false;
                TextView msg_unread_tv = (TextView) checkView;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage can update views there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                // msg.what is the code given to MyHttpRequestCallBack, and msg.obj is cast to the
                // parsed response map.
                switch (msg.what)
                {
                    case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE://游客
                        noUserMainResult = (Map<String, Object>) msg.obj;
                        if (null != noUserMainResult)
                        {
                            LogUtil.i(TAG, noUserMainResult.toString());
                        }
                        noUserMainResultHandle();
                        break;
                    case REQUEST_USER_MAIN_SORT_RESULT_HANDLE:
                        userMainResult = (Map<String, Object>) msg.obj;
                        if (null != userMainResult)
                        {
                            LogUtil.i(TAG, userMainResult.toString());
                        }
                        userMainResultHandle();
                        break;
                    case REQUEST_MY_RESULT_HANDLE:
                        // The member detail is only stored and logged; nothing else in this class
                        // reads it.
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (null != myMessageResult)
                        {
                            LogUtil.i(TAG, "myResult" + myMessageResult.toString());
                        }
                        break;

                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                ExceptionUtil.handle(e);
            }
        }
    };

    /** 头部栏目 */
    private void userMainResultHandle()
    {
        try
        {
            // A null result clears the tabs and pages and shows a network message. A result whose
            // "code" is not the string "1" leaves the current tabs unchanged.
            if (null != userMainResult && !"".equals(userMainResult))
            {
                if ("1".equals(userMainResult.get("code")))
                {
                    userChannelList.clear();
                    // 首页topic数据
                    List<Object> category = (List<Object>) ((Map<String, Object>) userMainResult.get("data")).get("Rows");
                    for (int j = 0; j < category.size(); j++)
                    {
                        Map<String, Object> category_mp = (Map<String, Object>) category.get(j);
                        // Only rows of type "1" become tabs. The id keeps the original row index
                        // j, so ids can have gaps: with row types 1, 2, 1, the ids are 0 and 2.
                        if ("1".equals(category_mp.get("type")))
                        {
                            ChannelItem channel = new ChannelItem();
                            channel.setName(StringUtils.toString(category_mp.get("name")));
                            channel.setOneCode(StringUtils.toString(category_mp.get("code")));
                            channel.setOrderId(1);
                            channel.setSelected(1);
                            channel.setId(j);
                            userChannelList.add(channel);
                        }
                    }
                    // Pages are built before tabs, so both are made from the same list and share
                    // indices.
                    initFragment();
                    initTabColumn();
                }
            }
            else
            {
                userChannelList.clear();
                initFragment();
                initTabColumn();
                Tools.showInfo(context, R.string.network_not_work);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /** 头部栏目 */
    private void noUserMainResultHandle()
    {
        try
        {
            // Same steps as userMainResultHandle, applied to the guest response.
            if (null != noUserMainResult && !"".equals(noUserMainResult))
            {
                if ("1".equals(noUserMainResult.get("code")))
                {
                    userChannelList.clear();
                    // 首页topic数据
                    List<Object> category = (List<Object>) ((Map<String, Object>) noUserMainResult.get("data")).get("Rows");
                    for (int j = 0; j < category.size(); j++)
                    {
                        Map<String, Object> category_mp = (Map<String, Object>) category.get(j);
                        if ("1".equals(category_mp.get("type")))
                        {
                            ChannelItem channel = new ChannelItem();
                            channel.setName(StringUtils.toString(category_mp.get("name")));
                            channel.setOneCode(StringUtils.toString(category_mp.get("code")));
                            channel.setOrderId(1);
                            channel.setSelected(1);
                            channel.setId(j);
                            userChannelList.add(channel);
                        }
                    }
                    initFragment();
                    initTabColumn();
                }
            }
            else
            {
                userChannelList.clear();
                initFragment();
                initTabColumn();
                Tools.showInfo(context, R.string.network_not_work);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /** ViewPage切换监听 */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // Records the page and its channel, then highlights and centres the matching tab.
            // get(position) relies on the pages matching userChannelList.
            currentItem = position;
            vp_ability.setCurrentItem(currentItem);
            currentChannelItem = userChannelList.get(position);
            selectTab(currentItem);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2)
        {}

        public void onPageScrollStateChanged(int arg0)
        {}
    };

    /** 改变视图模式为时间轴 */
    public void updateTime()
    {
        ((TopicListFragment2) fragments.get(currentItem)).updateStyle("1");
    }

    /** 为预览模式 */
    public void updatePreview()
    {
        ((TopicListFragment2) fragments.get(currentItem)).updateStyle("2");
    }
}
