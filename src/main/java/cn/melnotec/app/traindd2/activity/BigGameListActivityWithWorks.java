/*
 * Hosts the contest list. setData forwards the launching intent's "initValues" bundle unchanged as
 * the arguments of a BigGameListFragmentWithWorks, which replaces whatever is in the fl_mha
 * container.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.BigGameListFragmentWithWorks;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 大赛列表
 */
public class BigGameListActivityWithWorks extends BaseBackActivity {
    private static final String TAG = "BigGameListActivityWithWorks";

    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;

    private String frompage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole startup, super.onCreate included, sits in one try, so any failure goes to
        // ExceptionUtil.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_big_game_list_activity_with_works);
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
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("frompage")) {
                frompage = bundle.getString("frompage");
            }

            BigGameListFragmentWithWorks bigGameListFragment = new BigGameListFragmentWithWorks();
            // If the intent has no "initValues" extra, the fragment gets null arguments.
            bigGameListFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.fl_mha, bigGameListFragment).commit();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void addListeners() {
    }


    /**
     * 退出当前的activity
     */
    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }
}
