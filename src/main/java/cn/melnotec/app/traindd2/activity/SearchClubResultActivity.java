package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ClubListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 能力团搜索结果: 搜索页(SearchActivity)按能力团搜索时打开, initValues 里的 keyword 作标题,
 * 整个 bundle 交给能力团列表 ClubListFragment, 由它按 keyword 查询.
 */
public class SearchClubResultActivity extends BaseBackActivity {
    public static final String TAG = "SearchClubResultActivity";
    private String keyword;//搜索框里输入的关键字

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.fl)
    private FrameLayout fl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is passed to ExceptionUtil and not rethrown.
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before setData, because the fragment transaction targets
            // R.id.fl.
            setContentView(R.layout.activity_search_activies);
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

            // The bundle may be absent. Then keyword stays null, the title is left unchanged, and
            // the fragment gets null arguments.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("keyword")) {
                    keyword = bundle.getString("keyword");
                }
                LogUtil.i(TAG, "keyword-----------------:" + keyword);
            }
            if (StringUtils.isNotEmpty(keyword)) {
                tv_title.setText(keyword);
            }

            ClubListFragment fragment = new ClubListFragment();
            // The fragment receives the same bundle, including keyword, so it can run the search
            // itself.
            fragment.setArguments(bundle);
            //getSupportFragmentManager()是Fragment管理类，是V4包中的
            FragmentManager fm = getSupportFragmentManager();
            // replace drops any fragment already in fl.
            fm.beginTransaction().replace(R.id.fl, fragment).commit();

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
        this.finish();
    }
}
