/*
 * Shows a two-page swiper holding a task list and a works list, both built from the "initValues"
 * bundle taken from the launching intent. onCreate and onNewIntent run the same steps in order:
 * set the layout, init, setData to build the fragments and adapter, then addListeners to wire the
 * buttons and tabs. The two tab labels, the pager's page-change listener and the underline views
 * share the fromtag field. It records which page is showing (0 for tasks, 1 for works) and decides
 * whether a tab tap does anything. Leaving through the left button or the system back key sets
 * RESULT_OK first.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.TaskListFragment;
import cn.melnotec.app.traindd2.fragment.TaskListZuoPinFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：任务列表界面
 */
public class TaskListActivity extends BaseBackActivity {

    private static final String TAG = "TaskListActivity";
    /**
     * Extras bundle from the intent; the same instance is set as the arguments of both fragments,
     * so both see identical keys.
     */
    private Bundle bundle;
    private SaveProEntity saveProEntity;
    /**
     * 任务列表Fragment
     */
    private TaskListFragment taskListFragment;
    /**
     * 作品列表Fragment
     */
    private TaskListZuoPinFragment taskListZuoPinFragment;

    /*
    * 任务 作品切换控件
    * */
    /**
     * 滑动容器
     */
    @ViewInject(R.id.vp_tasklist_zuopin)
    private ViewPager vp_tasklist_zuopin;
    /**
     * 任务
     */
    @ViewInject(R.id.tv_jiangxiang)
    private TextView tv_jiangxiang;
    /**
     * 作品
     */
    @ViewInject(R.id.tv_task_zuopin)
    private TextView tv_task_zuopin;

    /**
     * 任务下面的选中标识
     */
    @ViewInject(R.id.tv_under1)
    private TextView tv_under1;

    /**
     * 作品下面的选中标识
     */
    @ViewInject(R.id.tv_under2)
    private TextView tv_under2;

    /*
   * 返回和得分规则按钮
   * */
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;

    /**
     * 当前所在的fragment位置（任务和作品）
     */
    private int currentPosition;

    /*
    * 记录fromtag
    * */
    private int fromtag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_task_list_zuopin);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Runs when the activity is brought forward with a new intent. setIntent must come before
     * setData, because setData reads getIntent(); without it the old extras would be used again.
     * The layout, fragments and adapter are then rebuilt from scratch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setContentView(R.layout.activity_task_list_zuopin);
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        try {
            // Swipe-back is turned off for this screen, so horizontal drags go to the pager.
            setSwipeBackEnable(false);

            // A missing "initValues" extra gives null, which is then passed as both fragments'
            // arguments. With only two pages, the offscreen limit of 2 below keeps both fragments
            // alive, so switching tabs does not recreate them.
            bundle = getIntent().getBundleExtra("initValues");

            // 创建两个Fragment页面
            List<Fragment> fragments = createFragments();
            // 设置缓存页数
            vp_tasklist_zuopin.setOffscreenPageLimit(2);
            // 创建适配器
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
            // 设置适配器
            vp_tasklist_zuopin.setAdapter(viewPagerAdapter);
            // 设置默认选中页
            vp_tasklist_zuopin.setCurrentItem(0);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RESULT_OK is set before finishing so the caller gets the same result as from
                    // the system back key in onBackPressed.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new local Bundle, hiding the field of the same name, carries only the page
                    // title for the score-rules page opened at RequestConstant.taskscoreUrl.
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", "得分规则");
                    enterBrowserPage(bundle, RequestConstant.taskscoreUrl);
                }
            });

            tv_jiangxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the works page is showing (fromtag 1), so tapping the task
                    // tab when it is already selected does nothing.
                    if (fromtag == 1) {
                        fromtag = 0;
                        // 将当前选中的页面设置为第一页
                        vp_tasklist_zuopin.setCurrentItem(0);
                        tv_under1.setVisibility(View.VISIBLE);
                        tv_under2.setVisibility(View.INVISIBLE);
                    }
                }
            });

            tv_task_zuopin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the task tab: acts only from fromtag 0, moving to page 1 and
                    // swapping which underline is visible.
                    if (fromtag == 0) {
                        fromtag = 1;
                        // 将当前选中的页面设置为第二页
                        vp_tasklist_zuopin.setCurrentItem(1);
                        tv_under1.setVisibility(View.INVISIBLE);
                        tv_under2.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 设置ViewPager的OnPageChangeListener
            vp_tasklist_zuopin.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Fires for swipes as well as tab taps, so fromtag and the underlines follow
                    // the page actually shown; e.g. swiping from works back to tasks gives
                    // position 0, sets fromtag to 0 and shows tv_under1 again.
                    currentPosition = position;

                    if (currentPosition == 0) {
                        fromtag = 0;
                        // 将当前选中的页面设置为第一页
                        vp_tasklist_zuopin.setCurrentItem(0);
                        tv_under1.setVisibility(View.VISIBLE);
                        tv_under2.setVisibility(View.INVISIBLE);
                    } else {
                        fromtag = 1;
                        // 将当前选中的页面设置为第二页
                        vp_tasklist_zuopin.setCurrentItem(1);
                        tv_under1.setVisibility(View.INVISIBLE);
                        tv_under2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 描述：创建两个fragment
     *
     * @return
     */
    private List<Fragment> createFragments() {
        // List order fixes the page index: tasks at 0, works at 1, matching the fromtag values
        // used by the tab handlers.
        List<Fragment> fragments = new ArrayList<Fragment>();
        taskListFragment = new TaskListFragment();
        taskListFragment.setArguments(bundle);
        fragments.add(taskListFragment);

        taskListZuoPinFragment = new TaskListZuoPinFragment();
        taskListZuoPinFragment.setArguments(bundle);

        fragments.add(taskListZuoPinFragment);

        return fragments;
    }

    /**
     * Sets RESULT_OK before the default back handling finishes the activity, matching the left
     * button.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
    }

}
