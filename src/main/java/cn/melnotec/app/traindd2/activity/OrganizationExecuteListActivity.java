/*
 * Hosts a list fragment for a practice award. It reads a coupon and the pcode and ccode category
 * codes from the "initValues" bundle, sets the title from the coupon name, and places an
 * OrgazationExecuteListFragment built from the same bundle in the middle frame. Both bottom
 * buttons copy the category codes onto the coupon and open ShiJianRewardDetailActivity with it and
 * its couponsid. Exceptions during setup and listener wiring are passed to ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class OrganizationExecuteListActivity extends BaseBackActivity {
    private static final String TAG = "OrganizationExecuteListActivity";
    /**
     * Views are bound through the xUtils ViewInject annotation and must be bound before setData
     * and addListeners use them.
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;//返回

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;//标题

    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;//中间内容

    @ViewInject(R.id.tv_i_want_reward)
    private TextView tv_i_want_reward;//我要奖学金

    @ViewInject(R.id.iv_i_need_too)
    private ImageView iv_i_need_too;//我也要发布

    private Coupon coupon;
    /**
     * Category codes from the bundle; each stays null when its key is absent. They are copied onto
     * the coupon just before either button opens the detail page.
     */
    private String pcode;

    private String ccode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup shares one try, so an exception in init skips setData and addListeners.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_organization_execute_list);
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
            // A default title is set first, before the bundle is read.
            tv_title.setText("实践奖");
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }

                if (bundle.containsKey("ccode")) {
                    ccode = (String) bundle.get("ccode");
                }
                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
            }

            if (StringUtils.isNotEmpty(coupon.getName())){
                tv_title.setText(coupon.getName());
            }else {
                tv_title.setText("实践奖");
            }
            OrgazationExecuteListFragment fragment = new OrgazationExecuteListFragment();
            // The fragment receives the same bundle, so it sees the coupon, ccode and pcode keys
            // too.
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace removes any fragment already in fl_mha before adding this one.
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

            //我要奖学金
            tv_i_want_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons behave the same way, and nothing happens while no coupon was
                    // supplied.
                    if (coupon == null) return;
                    Bundle bundle = new Bundle();
                    // The codes are written onto the held coupon object itself on each click, and
                    // that object is then put in the bundle with its id.
                    coupon.setCategorypcode(pcode);
                    coupon.setCategoryccode(ccode);
                    bundle.putSerializable("couponIntent", coupon);
                    bundle.putString("couponsid", coupon.getCouponsid());
                    enterPage(ShiJianRewardDetailActivity.class, bundle);
                }
            });

            //我要发布
            iv_i_need_too.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (coupon == null) return;
                    Bundle bundle = new Bundle();
                    coupon.setCategorypcode(pcode);
                    coupon.setCategoryccode(ccode);
                    bundle.putSerializable("couponIntent", coupon);
                    bundle.putString("couponsid", coupon.getCouponsid());
                    enterPage(ShiJianRewardDetailActivity.class, bundle);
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
