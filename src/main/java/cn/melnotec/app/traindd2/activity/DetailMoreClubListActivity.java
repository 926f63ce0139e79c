/*
 * Shows a list of ability groups (能力团) by hosting a ClubListFragment in the fl_course_list
 * container and giving it the launching intent's "initValues" bundle as its arguments. onCreate
 * runs init, setData and addListeners in that order, so the views injected by init exist before
 * setData writes the title. A receiver for the "cn.melnotec.traindd.login" broadcast is registered
 * in onResume and unregistered in onDestroy. When that broadcast arrives and a user code is
 * present, the receiver asks the fragment to reload with the same bundle. The left button closes
 * the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ClubListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 更多TA的能力团详情
 */
public class DetailMoreClubListActivity extends BaseBackActivity {

    private static final String TAG = "DetailMoreClubListActivity";

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.fl_course_list)
    private FrameLayout flCourseList;

    /**
     * Created in setData and reused by the login receiver to reload the list.
     */
    private ClubListFragment clubListFragment;// 更多能力团界面

    /**
     * Bundle from the intent, kept so the receiver can pass the same values to the fragment again;
     * null when the intent has no "initValues" extra.
     */
    private Bundle initValues;

    /**
     * 登录广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads only for the login action and only when biz.getUcode() is non-empty, so a
            // login broadcast without a user code leaves the list unchanged.
            if ("cn.melnotec.traindd.login".equals(action)&&!StringUtils.isEmpty(biz.getUcode())) {
                clubListFragment.updateData(initValues);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from super.onCreate, goes to
        // ExceptionUtil.handle, and the screen keeps whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册登录时广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.login");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    @Override
    protected void setData() {
        try {
            // The default title is set first and replaced only for frompage 3; for example,
            // frompage 2 or a missing key keeps the string resource.
            tvTitle.setText(R.string.detail_more_club_list_title);
            initValues = getIntent().getBundleExtra("initValues");
            // The null check comes first because getBundleExtra returns null when the extra is
            // absent.
            if(initValues!=null&&initValues.containsKey("frompage")){
                if(initValues.getInt("frompage")==3){
                    tvTitle.setText("TA的能力团");
                }
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            clubListFragment = new ClubListFragment();
            transaction.add(R.id.fl_course_list, clubListFragment);
            // Arguments are set before commit, so the fragment has them when it is attached; a
            // null initValues gives it null arguments.
            clubListFragment.setArguments(initValues);
            transaction.commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // The back button only finishes this activity.
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }

            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

}
