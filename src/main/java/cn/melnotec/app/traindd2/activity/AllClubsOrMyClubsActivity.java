/*
 * Hosts AllClubsOrMyClubsFragment in the fl_mha container and passes it the same "initValues"
 * bundle as its arguments. The title comes from that bundle, with a fixed fallback. The right
 * button is shown as a search icon and opens SearchActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.AllClubsOrMyClubsFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AllClubsOrMyClubsActivity extends BaseBackActivity {

    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_right)
    private Button btn_right;


    private String title;

    private static final String TAG = "AllClubsOrMyClubsActivity";


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_all_clubs_or_my_clubs);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setData() {

        try {

            Bundle bundle = this.getIntent().getBundleExtra("initValues");

            // A missing bundle leaves title null, so the fallback title is used.
            if (bundle != null) {

                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }

            }

            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("能力团");
            }


            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(context.getResources().getDrawable(R.drawable.btn_search));

            //======================================基础页面内容初始化 开始========================================================
            AllClubsOrMyClubsFragment allClubsOrMyClubsFragment = new AllClubsOrMyClubsFragment();
            // The bundle is passed as is, so the fragment gets null arguments when the activity
            // was started without "initValues".
            allClubsOrMyClubsFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace keeps at most one fragment in fl_mha each time setData runs.
            fm.beginTransaction().replace(R.id.fl_mha, allClubsOrMyClubsFragment).commit();

            //======================================基础页面内容初始化 结束========================================================

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {

        try {

            //后退事件
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllClubsOrMyClubsActivity.this.finish();
                }
            });

            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that come too quickly return without opening the search page again.
                    if (isSoFastClick()) {
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        // Type 1 asks SearchActivity for the search over all clubs.
                        bundle.putInt("type", 1);//全部的查询
                        AllClubsOrMyClubsActivity.this.enterPage(SearchActivity.class, bundle);
                    }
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
