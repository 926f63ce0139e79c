/*
 * Shows a list of outstanding activity works by placing ActionDetailWorksFragment in fl_mha and
 * passing it the whole "initValues" bundle unchanged. The title comes from the "title" extra or
 * falls back to fixed text, and the left button and the back key both close the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ActionDetailWorksFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 活动优秀作品列表
 */
public class ActionDetailWorksListActivity extends BaseBackActivity {

    private static final String TAG = "ActionDetailWorksListActivity";
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;

    private String actdescript_ids;

    private String frompage;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_activity_detail_works_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


   /* & * * * * * *初 始 化 数 据 **** * * *  **/

    @Override
    protected void setData() {
        try {

            // Replaced by one of the two branches below once the extras are read.
            tv_title.setText("奖学金");
            Bundle bd = getIntent().getBundleExtra("initValues");
            if (bd != null) {
                if (bd.containsKey("actdescript_ids")) {
                    actdescript_ids = bd.getString("actdescript_ids");
                }
                if (bd.containsKey("frompage")) {
                    frompage = bd.getString("frompage");
                }
                if (bd.containsKey("title")) {
                    title = bd.getString("title");
                }
            }

            // Falls back to the fixed heading when no title extra is given.
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("活动优秀作品");
            }
            // 切换Fragment
            //通过传值来到新的页面
            ActionDetailWorksFragment mha = new ActionDetailWorksFragment();
            // The fragment receives the same bundle, which may be null, so it sees every extra,
            // including actdescript_ids and frompage.
            mha.setArguments(bd);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace leaves only this fragment in fl_mha, even if setData runs again.
            ft.replace(R.id.fl_mha, mha).commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

   /* & * * *添 加 事 件 监 听 * * * */

    @Override
    protected void addListeners() {
        try {

            // The left button closes the screen the same way the back key does.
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
