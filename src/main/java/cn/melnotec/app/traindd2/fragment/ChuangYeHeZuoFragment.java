/*
 * Hosts one of two child list fragments in fl_chuang. It starts with
 * QinGongJianXueZhiListFragment, added in setData, and swaps pages through changeFragment.
 * changeFragment opens one transaction and hands it to switchFragment. switchFragment hides
 * cacheFragment, then either shows a fragment already found by tag or creates a new one with
 * pcode4 in its arguments. The transaction is committed at the end. setData must run before any
 * switch, because it sets fm, pcode4 and cacheFragment.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CenterShiJianGuanLiListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * 创业合作 显示 勤工俭学  事件管理
 */
public class ChuangYeHeZuoFragment extends BaseFragment {

    private static final String TAG = "ChuangYeHeZuoFragment";
    /**
     * Sent as spxsPcode only to fragments that switchFragment creates; the first fragment, added
     * in setData, gets no arguments.
     */
    private String pcode4;

    private FragmentManager fm;
    /**
     * The child fragment currently shown; it is hidden on the next switch.
     */
    private BaseFragment cacheFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            thisView = inflater.inflate(R.layout.fragment_chuan_ye_he_zuo_layout, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
        return thisView;
    }

    @Override
    protected void addListeners() {
    }

    @Override
    protected void setData() {
        try {
            //内网 ：107100；  外网：  108100
            if ("http://testapi.example/".equals("http://api.example/")) {
                pcode4 = "107100";
            } else {
                pcode4 = "108100";
            }

            fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            cacheFragment = new QinGongJianXueZhiListFragment();
            // Adding it under QinGongJianXueZhiListFragment.Tag lets a later switch to position 0
            // find and reshow this instance instead of creating a second one.
            transaction.add(R.id.fl_chuang, cacheFragment, QinGongJianXueZhiListFragment.Tag); // 添加当前的Fragment
            transaction.commit();
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
    }


    /**
     * 切换显示的Fragment
     */
    public void switchFragment(FragmentTransaction transaction, Class<? extends BaseFragment> to, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("spxsPcode", pcode4);
        if (cacheFragment != null) {
            transaction.hide(cacheFragment);
        }

        // The lookup by tag reuses a fragment that was already added; a new one is built only when
        // nothing is found.
        cacheFragment = (BaseFragment) fm.findFragmentByTag(tag);

        if (cacheFragment != null) {
            transaction.show(cacheFragment);
        } else {
            try {
                // Instantiates the target class through its public no-argument constructor.
                cacheFragment = (BaseFragment) to.getConstructor().newInstance();// 实例化BaseFragment
                cacheFragment.setArguments(bundle);
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
            transaction.add(R.id.fl_chuang, cacheFragment, tag);
        }

    }

    /**
     * 选项卡监听 切换Fragment
     *
     * @param position
     */
    public void changeFragment(int position) {
        // One transaction covers the hide, the show or add, and the commit. Positions other than 0
        // and 1 commit an empty transaction.
        FragmentTransaction transaction = fm.beginTransaction();   // 开启一个事务
        if (position == 0) {
            LogUtil.i(TAG, "-----------------------勤工俭学");
            switchFragment(transaction, QinGongJianXueZhiListFragment.class, QinGongJianXueZhiListFragment.Tag);
        } else if (1 == position) {
            LogUtil.i(TAG, "-----------------------商品销售");
            switchFragment(transaction, CenterShiJianGuanLiListFragment.class, CenterShiJianGuanLiListFragment.Tag);
        }

        transaction.commit(); // 提交事务
    }
}
