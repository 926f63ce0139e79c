/*
 * Hosts a single fragment under a fixed title. setData passes the incoming "initValues" bundle
 * unchanged as the arguments of a Union_AbilityCommunity_Fragment placed in the R.id.fl container.
 * The left button finishes the activity. setData and addListeners run after setContentView and
 * init, and each step sends its exceptions to ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Union_AbilityCommunity_Fragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 联盟社区
 */
public class UnionCommunityActivity extends BaseBackActivity {
    @ViewInject(R.id.btn_left) private Button btn_left;
    @ViewInject(R.id.tv_title) private MarqueeView tv_title;
    private static final String TAG="UnionCommunityActivity";

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_union_community);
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
            tv_title.setText("联盟社区");
            // Without the extra, bundle is null and is still handed to the fragment as its
            // arguments.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            FragmentManager fm = getSupportFragmentManager();
            Union_AbilityCommunity_Fragment fragment = new Union_AbilityCommunity_Fragment();
            fragment.setArguments(bundle);
            // replace keeps exactly one fragment in the container; commit schedules the
            // transaction, so it runs after this method returns.
            fm.beginTransaction().replace(R.id.fl,fragment).commit();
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
                    UnionCommunityActivity.this.finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

}
