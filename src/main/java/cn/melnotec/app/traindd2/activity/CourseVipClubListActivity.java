/*
 * Hosts a ClubListFragment that shows the club course list. The intent's "initValues" bundle is
 * passed to the fragment as its arguments, with frompage set to 2. A receiver registered in
 * onResume listens for the login broadcast. When the user now has a ucode, it hands the same
 * bundle back to the fragment through updateData, so the list reloads for the logged-in user.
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
 * 俱乐部课程列表
 */
public class CourseVipClubListActivity extends BaseBackActivity {
    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    /**
     * Kept as a field so the login receiver can pass the same arguments to the fragment again.
     */
    private Bundle initValues;

    private static final String TAG = "CourseVipClubListActivity";

    private ClubListFragment clubListFragment;
    @ViewInject(R.id.fl_course_list)
    private FrameLayout flCourseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        // Registration happens on every onResume, while unregistering happens in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.melnotec.traindd.login");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void setData() {
        try {
            tvTitle.setText(R.string.detail_more_club_list_title);
            // The bundle is used without a null check, so a missing extra makes the next lines
            // throw into ExceptionUtil.handle.
            initValues = getIntent().getBundleExtra("initValues");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            clubListFragment = new ClubListFragment();
            fragmentTransaction.add(R.id.fl_course_list, clubListFragment);
            // frompage 2 is written into the intent's own bundle before it becomes the fragment's
            // arguments.
            initValues.putInt("frompage", 2);
            // Arguments are set before commit, so the fragment can read them when it attaches.
            clubListFragment.setArguments(initValues);
            fragmentTransaction.commit();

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
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.melnotec.traindd.login".equals(action)) {
                // Only a non-empty ucode triggers the reload; the frompage flag is set again
                // before the bundle is passed.
                if (!StringUtils.isEmpty(biz.getUcode())) { //登录成功后
                    initValues.putInt("frompage", 2);
                    clubListFragment.updateData(initValues);
                }
            }
        }
    };
}
