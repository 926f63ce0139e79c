/*
 * Hosts a YouXiuZuoPinFragment inside fl_mha under a title bar. setData takes the title from the
 * "initValues" bundle and falls back to a fixed heading when none is given. It then hands the same
 * bundle, unchanged, to the fragment as its arguments, so the fragment sees exactly the keys the
 * caller sent. The back button finishes the activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.YouXiuZuoPinFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 优秀作品
 **/

public class YouXiuZuoPinActivity extends BaseBackActivity {
    public static final String TAG = "YouXiuZuoPinActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;
    //从之前页面上传过来参数
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_you_xiu_zuo_pin);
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
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }

            // A null or empty title, as judged by StringUtils.isNotEmpty, makes the screen show
            // the built-in heading instead.
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("优秀作品");
            }
            YouXiuZuoPinFragment fragment = new YouXiuZuoPinFragment();
            // The bundle is null here when the intent carried no "initValues" extra, and the
            // fragment then gets null arguments.
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace removes whatever fragment fl_mha already holds, so the container only ever
            // holds the one just created.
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
                public void onClick(View view) {
                    YouXiuZuoPinActivity.this.finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
