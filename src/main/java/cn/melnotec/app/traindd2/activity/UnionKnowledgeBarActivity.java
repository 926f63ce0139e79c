/*
 * Shows two fragment lists in a ViewPager under two tab labels, each with an underline view that
 * marks the current page. setData builds a PublicClassListFragment as page 0 and a
 * KnowledgeBarListFragment as page 1. Both get the incoming "initValues" bundle as arguments. Tab
 * taps and swipes both update fromtag, which records the page shown, so a tap on the current tab
 * does nothing. The underline visibility is toggled to match the page. The left button closes the
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.KnowledgeBarListFragment;
import cn.melnotec.app.traindd2.fragment.PublicClassListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class UnionKnowledgeBarActivity extends BaseBackActivity {
    private static final String TAG="UnionKnowledgeBarActivity";

    @ViewInject(R.id.btn_left) private Button btn_left;
    @ViewInject(R.id.tv_game) private TextView tv_game;
    @ViewInject(R.id.tv_game_zuopin) private TextView tv_game_zuopin;

    @ViewInject(R.id.tv_under1) private TextView tv_under1;
    @ViewInject(R.id.tv_under2) private TextView tv_under2;
    @ViewInject(R.id.vp_game_zuopin) private ViewPager vp_game_zuopin;

    private int currentPosition;//OnPageChangeListener中使用
    private int fromtag;//0是第一页，1是第二页。
    /**
     * Set in setData before createFragments runs; createFragments depends on that order, because
     * each fragment gets this bundle through setArguments.
     */
    private Bundle bundle;
    private PublicClassListFragment bigGameListFragment;
    private KnowledgeBarListFragment youXiuZuoPinFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_union_knowledge_bar);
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
            bundle=getIntent().getBundleExtra("initValues");
            List<Fragment> list =createFragments();
            // A limit of 2 keeps both pages attached, so switching between them does not recreate
            // either fragment's view.
            vp_game_zuopin.setOffscreenPageLimit(2);
            // The adapter gets the fragments in page order and null as its third argument; page 0
            // shows first, matching fromtag's initial 0.
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),list,null);
            vp_game_zuopin.setAdapter(viewPagerAdapter);
            vp_game_zuopin.setCurrentItem(0);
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
                    UnionKnowledgeBarActivity.this.finish();
                }
            });
            tv_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when page 1 is showing: the tap sets fromtag to 0, moves to page 0
                    // and shows the first underline while hiding the second.
                    if (fromtag==1){
                        fromtag=0;
                        vp_game_zuopin.setCurrentItem(0);
                        tv_under1.setVisibility(View.VISIBLE);
                        tv_under2.setVisibility(View.INVISIBLE);
                    }
                }
            });
            tv_game_zuopin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirror of the tv_game handler: from page 0 it sets fromtag to 1, moves to
                    // page 1 and swaps the underlines.
                    if (fromtag==0){
                        fromtag=1;
                        vp_game_zuopin.setCurrentItem(1);
                        tv_under1.setVisibility(View.INVISIBLE);
                        tv_under2.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Keeps fromtag and the underlines in step when the user swipes, so a later tab tap
            // compares against the page actually shown; any position other than 0 is handled as
            // page 1.
            vp_game_zuopin.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    if (currentPosition == 0) {
                        fromtag=0;
                        vp_game_zuopin.setCurrentItem(0);
                        tv_under1.setVisibility(View.VISIBLE);
                        tv_under2.setVisibility(View.INVISIBLE);
                    } else {
                        fromtag=1;
                        vp_game_zuopin.setCurrentItem(1);
                        tv_under1.setVisibility(View.INVISIBLE);
                        tv_under2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Creates both fragments in page order and keeps each in a field; both receive the same bundle
     * as arguments, so bundle must already be set.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        bigGameListFragment=new PublicClassListFragment();

        bigGameListFragment.setArguments(bundle);
        fragments.add(bigGameListFragment);

        youXiuZuoPinFragment = new KnowledgeBarListFragment();
        youXiuZuoPinFragment.setArguments(bundle);
        fragments.add(youXiuZuoPinFragment);
        return fragments;
    }

}
