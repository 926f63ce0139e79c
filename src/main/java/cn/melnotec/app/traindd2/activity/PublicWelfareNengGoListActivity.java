/*
 * Shows a public-welfare practice-award list: PublicWelfareNengGoListFragment fills fl_mha and the
 * title comes from the coupon. setData takes coupon, ccode and pcode from the initValues bundle
 * and passes that bundle on as the fragment's arguments. Both action buttons stamp pcode and ccode
 * onto the coupon and open ShiJianRewardDetailActivity with couponIntent and couponsid.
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
 * Description: 公益实践奖列表
 * 
 */
public class PublicWelfareNengGoListActivity extends BaseBackActivity {
	private static final String TAG = "PublicWelfareNengGoListActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回

	/**
	 * Category codes taken from the bundle and copied onto the coupon when either button is
	 * pressed.
	 */
	private String pcode;
	private String ccode;

	@ViewInject(R.id.iv_i_need_too)
	private ImageView iv_i_need_too;// 我也要申请

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题

	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;// 列表碎片容器

	@ViewInject(R.id.tv_i_want_reward)
	private TextView tv_i_want_reward;// 我要奖励

	private Coupon coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_public_welfare_neng_go_list);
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
			// Fallback title, replaced below by the coupon's name when that is non-empty.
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
			PublicWelfareNengGoListFragment fragment = new PublicWelfareNengGoListFragment();
			// The fragment receives the unchanged initValues bundle as its arguments.
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace leaves only this fragment in fl_mha.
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
					// Without a coupon from the bundle there is nothing to pass on, so the tap
					// does nothing.
					if (coupon == null)
						return;
					Bundle bundle = new Bundle();
					// Changes the coupon object held here before it goes into the bundle for the
					// detail screen.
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
					// Behaves the same as the apply button, including the null check.
					if (coupon == null)
						return;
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
