/*
 * Hosts ApplyScholarshipListFragment inside the fl_mha frame under a title bar. setData takes an
 * optional "title" from the "initValues" bundle and falls back to the default heading. It hands
 * that same bundle to the fragment as its arguments, so whatever the caller put there reaches the
 * list.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ApplyScholarshipListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ApplyScholarshipListActivity extends BaseBackActivity {
    private static final String TAG = "ApplyScholarshipListActivity";

    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha; //活动列表显示frameLayout
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title; //标题
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_scholarship_list);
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
            // The default heading is set first, so a title shows even if a later step throws.
            tv_title.setText("活动赞助");
            Bundle b = getIntent().getBundleExtra("initValues");
            if (null != b && b.containsKey("title")) {
                title = b.getString("title");
            }
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("活动赞助");
            }
            // b may be null, in which case the fragment gets no arguments.
            ApplyScholarshipListFragment list = new ApplyScholarshipListFragment();
            list.setArguments(b);
            FragmentManager fm = getSupportFragmentManager();
            // replace swaps out any fragment already in the frame rather than stacking another on
            // top.
            fm.beginTransaction().replace(R.id.fl_mha, list).commit();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes after the default back handling.
        super.onBackPressed();
        finish();
    }
}
