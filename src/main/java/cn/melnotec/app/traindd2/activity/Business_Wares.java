/*
 * Shows a reward item by reading a Coupon and two category codes from the launching intent's
 * "initValues" bundle and titling the screen with the coupon's name. It places a shoping fragment,
 * given that same bundle, in the fl_mha frame. Two tap targets open the reward detail page with
 * the coupon stamped with those category codes.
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
import cn.melnotec.app.traindd2.fragment.shoping;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class Business_Wares extends BaseBackActivity {

	private static final String TAG = Business_Wares.class.getSimpleName();

	/**
	 * Fields marked with ViewInject are bound by xUtils view injection rather than by
	 * findViewById.
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;
	@ViewInject(R.id.iv_i_need_too)
	private ImageView iv_i_need_too;
	@ViewInject(R.id.tv_i_want_reward)
	private TextView tv_i_want_reward;
	private Coupon coupon;
	private String ccode;
	private String pcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_wares);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText("实践奖");
			// This same bundle object is passed on unchanged to the fragment below.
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
			// Needs a coupon in the bundle. When it is absent, coupon is null, this call throws,
			// the catch takes over and the fragment is never added.
			if (StringUtils.isNotEmpty(coupon.getName())) {
				tv_title.setText(coupon.getName());
			} else {
				tv_title.setText("实践奖");
			}
			shoping fragment = new shoping();
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Business_Wares.this.finish();
			}
		});
		iv_i_need_too.setOnClickListener(new View.OnClickListener() {

			// Returns early when no coupon was read. Otherwise it writes pcode and ccode into the
			// coupon object itself, so the change stays on this activity's copy, then sends it
			// under "couponIntent" with its id under "couponsid".
			@Override
			public void onClick(View v) {
				if (coupon == null) {
					return;
				}
				Bundle bundle = new Bundle();
				coupon.setCategorypcode(pcode);
				coupon.setCategoryccode(ccode);
				bundle.putSerializable("couponIntent", coupon);
				bundle.putString("couponsid", coupon.getCouponsid());
				enterPage(ShiJianRewardDetailActivity.class, bundle);
			}
		});
		tv_i_want_reward.setOnClickListener(new View.OnClickListener() {

			// Does exactly what the iv_i_need_too handler does, so both taps lead to the same
			// detail page.
			@Override
			public void onClick(View v) {
				if (coupon == null) {
					return;
				}
				Bundle bundle = new Bundle();
				coupon.setCategorypcode(pcode);
				coupon.setCategoryccode(ccode);
				bundle.putSerializable("couponIntent", coupon);
				bundle.putString("couponsid", coupon.getCouponsid());
				enterPage(ShiJianRewardDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
