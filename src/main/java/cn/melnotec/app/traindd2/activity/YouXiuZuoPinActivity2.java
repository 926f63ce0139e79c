/*
 * Hosts a YouXiuZuoPinFragment2 under a title bar, forwarding the "initValues" bundle as its
 * arguments. The fragment's title falls back to a fixed heading when none is given. The right
 * button calls toLogin when biz has no ucode; otherwise it opens PublishQaAndExperienceActivity2
 * for a result with request code 4097. When a result with that code comes back, onActivityResult
 * tells the kept fragment to reload through upDateZuoPin, so setData must have created the
 * fragment before any result arrives.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.YouXiuZuoPinFragment2;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 优秀作品
 */

public class YouXiuZuoPinActivity2 extends BaseBackActivity {
    public static final String TAG = "YouXiuZuoPinActivity2";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;
    //从之前页面上传过来参数
    private String title;
    /**
     * Kept as a field so that onActivityResult reaches the same instance that was added to fl_mha.
     */
    private YouXiuZuoPinFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_you_xiu_zuo_pin_two);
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

            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("参赛作品");
            }
            fragment = new YouXiuZuoPinFragment2();
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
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
                    YouXiuZuoPinActivity2.this.finish();
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When biz.getUcode() is empty, toLogin is called instead of opening the
                    // publish page.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        Bundle bundle = new Bundle();
                        // "frompage" is passed as 0 to the publish screen.
                        bundle.putInt("frompage", 0);
                        // Request code 4097 is the value onActivityResult matches to trigger the
                        // list refresh.
                        enterPageForResult(PublishQaAndExperienceActivity2.class, bundle,
                                4097);
                    }

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from the publish page with RESULT_CANCELED under
        // 4097 still refreshes the list.
        if (requestCode == 4097) {
            //更新作品列表
            fragment.upDateZuoPin();
        }
    }
}
