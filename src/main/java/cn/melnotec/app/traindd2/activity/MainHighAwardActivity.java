/*
 * Shows the scholarship screen: a title bar plus a MainHighAwardFragment placed in the fl_mha
 * container, which receives the launching intent's "initValues" bundle as its arguments. onCreate
 * runs init, setData and addListeners in that order. setData reads couponids, frompage and title
 * from the bundle, and a non-empty title replaces the default heading. The back button and system
 * back both finish the activity, and setup exceptions go to ExceptionUtil.handle instead of
 * propagating.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MainHighAwardFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MainHighAwardActivity
 * @Description: 奖学金
 */
public class MainHighAwardActivity extends BaseBackActivity {
    private final static String TAG = "MainHighAwardActivity";
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    // 优惠券ID
    private String couponids;
    private String frompage;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_high_award);
            LogUtil.i(TAG, "-------------------1----------------------");
            // The order matters: setData writes to tv_title and addListeners uses btn_left, so
            // both run after init.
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
            // Setting the default heading first keeps a heading on screen even if reading the
            // bundle later throws.
            tv_title.setText("奖学金");
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            // With no bundle all three fields stay null, so the default heading is used and the
            // fragment gets null arguments.
            if (null != bundle) {
                if (bundle.containsKey("couponids")) {
                    couponids = bundle.getString("couponids");
                }
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getString("frompage");
                }
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }
            // An empty or missing title, for example "", falls back to the fixed heading.
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("奖学金");
            }
            MainHighAwardFragment fragment = new MainHighAwardFragment();
            // The whole bundle is forwarded, so the fragment reads its own keys such as couponids
            // directly.
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace rather than add, so a fragment already in fl_mha is swapped out and the
            // container holds one fragment.
            fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
