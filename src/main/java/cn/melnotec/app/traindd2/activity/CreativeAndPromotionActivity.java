/*
 * Hosts CreativeAndPromotionFragment for a coupon passed in the launching intent and sends both of
 * its action views to ShiJianRewardDetailActivity. setData reads coupon, ccode and pcode from the
 * "initValues" bundle, titles the screen with the coupon name, and gives the same bundle to the
 * fragment as its arguments. Both click handlers copy pcode and ccode onto the coupon before
 * forwarding it together with its couponsid.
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
import cn.melnotec.app.traindd2.fragment.CreativeAndPromotionFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 实践奖励首页
 */
public class CreativeAndPromotionActivity extends BaseBackActivity {
    private static final String TAG = "CreativeAndPromotionActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;
    @ViewInject(R.id.iv_i_need_too)
    private ImageView iv_i_need_too;
    @ViewInject(R.id.tv_i_want_reward)
    private TextView tv_i_want_reward;
    /**
     * Each stays null when the bundle lacks its key; the click handlers write them onto the coupon
     * as they are.
     */
    private String ccode;
    private String pcode;
    private Coupon coupon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_creative_and_promotion);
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
            // Default title, replaced below when the coupon has a name.
            tv_title.setText("实践奖");
            Bundle bundle=getIntent().getBundleExtra("initValues");
            if(bundle!=null){
                if(bundle.containsKey("coupon"))
                {
                    coupon=(Coupon)bundle.getSerializable("coupon");
                }
                if(bundle.containsKey("ccode"))
                {
                    ccode=(String)bundle.get("ccode");
                }
                if(bundle.containsKey("pcode"))
                {
                    pcode=(String)bundle.get("pcode");
                }
            }
            if(StringUtils.isNotEmpty(coupon.getName()))
            {
                tv_title.setText(coupon.getName());
            }else{
                tv_title.setText("实践奖");
            }
            CreativeAndPromotionFragment fragment=new CreativeAndPromotionFragment();
            // The fragment receives the whole launching bundle, so it sees the same coupon, ccode
            // and pcode.
            fragment.setArguments(bundle);
            FragmentManager fm=getSupportFragmentManager();
            // replace keeps a single fragment in fl_mha.
            fm.beginTransaction().replace(R.id.fl_mha,fragment).commit();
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
        /**
         * 我也要参加
         */
        iv_i_need_too.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a coupon the click is ignored.
                if (coupon == null) return;
               Bundle bundle=new Bundle();
                // The categories are set on the coupon object this activity holds, so the change
                // persists for later clicks.
                coupon.setCategorypcode(pcode);
                coupon.setCategoryccode(ccode);
                bundle.putSerializable("couponIntent",coupon);
                bundle.putString("couponsid",coupon.getCouponsid());
                enterPage(ShiJianRewardDetailActivity.class,bundle);
            }
        });

        /**
         * 我要领奖
         */
        tv_i_want_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coupon == null) return;
                // Builds the same payload as the other handler, so both views open the same detail
                // page with the same data.
                Bundle bundle=new Bundle();
                coupon.setCategorypcode(pcode);
                coupon.setCategoryccode(ccode);
                bundle.putSerializable("couponIntent",coupon);
                bundle.putString("couponsid",coupon.getCouponsid());
                enterPage(ShiJianRewardDetailActivity.class,bundle);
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
