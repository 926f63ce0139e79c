/*
 * Hosts a three-tab bottom bar on MyFragmentTabHost, with tags "0", "1" and "2" bound to
 * MainTitleFragment2, ZhiChangOldDriverFragment and MyAbleListTagFragment. setData reads the
 * optional "flag" and "isFirstLogin" arguments to pick the starting tab, then sets each tab icon
 * to pressed or normal. The listener added in addListeners keeps flag and the icons in step on
 * later tab changes.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MyFragmentTabHost;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @File: MainFragmentFour.java
 * @Description: 首页模式四
 * 
 */
public class MainFragmentFour extends BaseFragment
{

    private static final String TAG = "MainFragmentFour";
    @ViewInject(android.R.id.tabhost)
    private MyFragmentTabHost tabhost;
    private ImageView ivMain;
    private ImageView ivMy;
    private ImageView zhiGao;
    private LayoutInflater inflater;
    /** 要选中的Tab：0 main 1 gaoshou 2 我的 */
    private int flag = 0;
    /**
     * When false, the start tab is forced to "2" whatever flag says; it is filled from the
     * argument key "isFirstLogin".
     */
    private Boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            thisView = inflater.inflate(R.layout.fragment_main_four_layout, container, false);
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
    protected void setData()
    {
        try
        {
            Bundle bundle = getArguments();
            if (null != bundle)
            {
                if (bundle.containsKey("flag"))
                {
                    // A missing or non-int value falls back to 0, the main tab.
                    flag = bundle.getInt("flag", 0);
                }
                if (bundle.containsKey("isFirstLogin"))
                {
                    isFirstLoad = bundle.getBoolean("isFirstLogin", true);
                }
            }
            inflater = LayoutInflater.from(context);
            // setup runs before any addTab and gives the host the child FragmentManager and the
            // container that shows tab content.
            tabhost.setup(context, this.getChildFragmentManager(), R.id.main_fragment_container);
            // Indicators are inflated without a parent; their ImageViews are kept so the icons can
            // be swapped on selection.
            View main = inflater.inflate(R.layout.tab_item_view_main, null);
            ivMain = (ImageView) main.findViewById(R.id.iv_tab_item_main);
            View gao = inflater.inflate(R.layout.tab_item_view_gaoshou, null);
            zhiGao = (ImageView) gao.findViewById(R.id.iv_tab_item_gaoshou);
            View my = inflater.inflate(R.layout.tab_item_view_my, null);
            ivMy = (ImageView) my.findViewById(R.id.iv_tab_item_my);
            // These tag strings are matched by setCurrentTabByTag and onTabChanged, so all three
            // places must agree.
            tabhost.addTab(tabhost.newTabSpec("0").setIndicator(main), MainTitleFragment2.class, null);
            tabhost.addTab(tabhost.newTabSpec("1").setIndicator(gao), ZhiChangOldDriverFragment.class, null);
            tabhost.addTab(tabhost.newTabSpec("2").setIndicator(my), MyAbleListTagFragment.class, null);
            if (isFirstLoad)
            {
                // The flag becomes the tag string, e.g. flag 1 gives "1"; a flag outside 0 to 2
                // matches no tag.
                tabhost.setCurrentTabByTag(flag + "");
            }
            else
            {
                flag = 2;
                tabhost.setCurrentTabByTag(flag + "");
            }

            // Icons are set here because the change listener is not registered yet when the first
            // tab is chosen. A flag other than 0, 1 or 2 leaves the icons as inflated.
            if (flag == 0)
            {
                if (null != ivMain)
                {
                    ivMain.setImageResource(R.drawable.menu_item_main_press);
                }
                if (null != zhiGao)
                {
                    zhiGao.setImageResource(R.drawable.menu_item_zhigao_normal);
                }
                if (null != ivMy)
                {
                    ivMy.setImageResource(R.drawable.menu_item_my_normal);
                }
            }
            else if (flag == 1)
            {
                if (null != ivMain)
                {
                    ivMain.setImageResource(R.drawable.menu_item_main_normal);
                }
                if (null != zhiGao)
                {
                    zhiGao.setBackgroundResource(R.drawable.menu_item_zhigao_press);
                }
                if (null != ivMy)
                {
                    ivMy.setImageResource(R.drawable.menu_item_my_normal);
                }
            }
            else if (flag == 2)
            {
                if (null != ivMain)
                {
                    ivMain.setImageResource(R.drawable.menu_item_main_normal);
                }
                if (null != zhiGao)
                {
                    zhiGao.setImageResource(R.drawable.menu_item_zhigao_normal);
                }
                if (null != ivMy)
                {
                    ivMy.setImageResource(R.drawable.menu_item_my_press);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners()
    {
        try
        {
            // Registered after setData has picked the first tab, so only later tab changes reach
            // this listener.
            tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
            {
                @Override
                public void onTabChanged(String tabId)
                {
                    // Each branch records the tab in flag, shows that tab's icon pressed and the
                    // others normal, and keeps the host visible.
                    if (tabId.equals("0"))
                    {
                        flag = 0;
                        ivMain.setImageResource(R.drawable.menu_item_main_press);
                        zhiGao.setImageResource(R.drawable.menu_item_zhigao_normal);
                        ivMy.setImageResource(R.drawable.menu_item_my_normal);
                        tabhost.setVisibility(View.VISIBLE);
                    }
                    else if (tabId.equals("1"))
                    {
                        flag = 1;
                        ivMain.setImageResource(R.drawable.menu_item_main_normal);
                        zhiGao.setImageResource(R.drawable.menu_item_zhigao_press);
                        ivMy.setImageResource(R.drawable.menu_item_my_normal);
                        tabhost.setVisibility(View.VISIBLE);
                    }
                    else if (tabId.equals("2"))
                    {
                        flag = 2;
                        ivMain.setImageResource(R.drawable.menu_item_main_normal);
                        zhiGao.setImageResource(R.drawable.menu_item_zhigao_normal);
                        ivMy.setImageResource(R.drawable.menu_item_my_press);
                        tabhost.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
