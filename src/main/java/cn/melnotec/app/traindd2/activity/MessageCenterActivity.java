/*
 * Hosts a MainNoticeFragment in the fl_mha frame and hands it the Bundle stored under the intent
 * extra "initValues" as its arguments. Setup runs inside a try, so a failure goes to ExceptionUtil
 * instead of propagating out of onCreate.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MainNoticeFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseBackActivity {
    private static final String TAG = "MainHighAwardActivity";
    @ViewInject(value = R.id.fl_mha)
    private FrameLayout fl_mha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_message_center);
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
            // getBundleExtra returns null when the extra is absent, and the fragment then gets
            // null arguments.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            MainNoticeFragment fragment = new MainNoticeFragment();
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace, rather than add, leaves a single notice fragment in fl_mha.
            fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
