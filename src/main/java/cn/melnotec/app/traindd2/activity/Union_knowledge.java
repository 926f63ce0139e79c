/*
 * Shows a titled page that hosts an article-list fragment in the fl_mha container. initView finds
 * the back button and title with findViewById; setData and addListeners then use those views, so
 * that order is required. setData reads the optional "initValues" bundle and takes its "keyword"
 * as the title, or falls back to a default title. It passes the same bundle on to the fragment as
 * its arguments.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TheArticleListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

public class Union_knowledge extends BaseBackActivity {
    private static final String TAG = "Union_knowledge";

    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;

    private String keyword;
    private ImageView imageView_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_union_knowledge);
            init();
            initView();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void initView() {
        try {
            // These views are looked up by hand rather than injected; if either lookup returns
            // null, the later setText or setOnClickListener throws and ExceptionUtil.handle
            // catches it.
            imageView_back = (ImageView) findViewById(R.id.Union_knowledge_back);
            tv_title = (TextView) findViewById(R.id.tv_title);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("keyword")) {
                    keyword = bundle.getString("keyword");// 获取标签或关键字
                }
            }
            // An absent or empty keyword falls through to the default title, so the title is never
            // left blank.
            if (StringUtils.isNotEmpty(keyword)) {
                tv_title.setText(keyword);// 标题
            } else {
                tv_title.setText("联盟知识");// 默认标题
            }

            TheArticleListFragment fragment = new TheArticleListFragment();
            // The bundle is handed over unchanged, so the fragment sees exactly the launch extras,
            // or null arguments if the intent carried no "initValues".
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace rather than add, so a fragment already in the container is swapped out
            // instead of stacked on top of it.
            fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            imageView_back.setOnClickListener(new View.OnClickListener() {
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
        super.onBackPressed();
        // finish runs after the default back handling and closes this activity.
        finish();
    }
}
