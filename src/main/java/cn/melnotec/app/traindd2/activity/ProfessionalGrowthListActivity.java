/*
 * Hosts a practice-award list fragment in fl_mha under a title, with two buttons that both lead to
 * ShiJianRewardDetailActivity. setData reads coupon, ccode and pcode from the initValues bundle,
 * titles the screen with the coupon's name or a default, and hands the whole bundle to
 * ProfessionalGrowthListFragment as its arguments. Each button copies pcode and ccode onto the
 * coupon and passes it as couponIntent together with its couponsid.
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

/**
 * Description: 实践奖列表
 * 
 */
public class ProfessionalGrowthListActivity extends BaseBackActivity {
	private static final String TAG = "ProfessionalGrowthListActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回

	@ViewInject(R.id.iv_i_need_too)
	private ImageView iv_i_need_too;// 我也要申请

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题

	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;// 列表碎片容器

	@ViewInject(R.id.tv_i_want_reward)
	private TextView tv_i_want_reward;// 我要奖励

	// 分类编码
	private String pcode;
	/**
	 * Category codes from the incoming bundle; they are written onto the coupon only when a button
	 * is pressed.
	 */
	private String ccode;
	private Coupon coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_professional_growth_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置数据
	 */
	protected void setData() {
		try {
			// Default title, overwritten below once the coupon's name is known.
			tv_title.setText("实践奖");
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("coupon"))
					coupon = (Coupon) bundle.getSerializable("coupon");
				if (bundle.containsKey("ccode"))
					ccode = (String) bundle.get("ccode");
				if (bundle.containsKey("pcode"))
					pcode = (String) bundle.get("pcode");
			}
			if (StringUtils.isNotEmpty(coupon.getName()))
				tv_title.setText(coupon.getName());
			else
				tv_title.setText("实践奖");
			ProfessionalGrowthListFragment fragment = new ProfessionalGrowthListFragment();
			// The fragment gets the same bundle, so it sees the same coupon, ccode and pcode keys.
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace swaps out any fragment already in the container.
			fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加事件
	 */
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// 我也要申请
			iv_i_need_too.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A screen opened without a coupon ignores the tap.
					if (coupon == null) return;
					Bundle bundle = new Bundle();
					// Writes the codes into the coupon object held by this activity before it is
					// serialized into the new bundle.
					coupon.setCategorypcode(pcode);
					coupon.setCategoryccode(ccode);
					bundle.putSerializable("couponIntent", coupon);
					bundle.putString("couponsid", coupon.getCouponsid());
					enterPage(ShiJianRewardDetailActivity.class, bundle);
				}
			});

			// 我也要奖励
			tv_i_want_reward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same navigation as the apply button, with the same null guard.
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
