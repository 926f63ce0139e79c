/*
 * Shows a list of practice rewards for one category and links to that reward's detail page.
 * setData reads an optional Coupon and the ccode/pcode category codes from the "initValues"
 * bundle. It titles the screen with the coupon's name, or "实践奖" when there is none, and places
 * ProfessionaExperienceListFragment in fl_mha, passing it the same bundle. Both "我要够" views copy
 * the category codes onto the coupon and open ProfessionalExperienceDetailActivity with it.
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
 * 实践奖列表
 */
public class ProfessionalExperienceListActivity extends BaseBackActivity {
	/** 日志标识 */
	private static final String TAG = "ProfessionalExperienceListActivity";
	/** 返回 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/** 标题 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/** 我要够 */
	@ViewInject(R.id.iv_i_need_too)
	private ImageView iv_i_need_too;
	/** 我要够 */
	@ViewInject(R.id.tv_i_want_reward)
	private TextView tv_i_want_reward;
	/** 列表容器 */
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;
	/** 底层的一个分类*/
	private String ccode;
	/** 顶层的一个分类*/
	private String pcode;
	/** 传入的实践奖信息 */
	private Coupon coupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// setData writes to tv_title and fills fl_mha, so it runs only after setContentView
			// and init.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_professional_experience_list);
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
			tv_title.setText("实践奖");
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// When the bundle is null, all three fields stay null and the fragment below still
			// gets created, with null arguments.
			if (bundle != null) {
				if (bundle.containsKey("coupon")) {
					coupon = (Coupon) bundle.getSerializable("coupon");
				}
				if (bundle.containsKey("ccode")) {
					ccode = (String) bundle.get("ccode");
				}
				if(bundle.containsKey("pcode")){
					pcode = (String) bundle.get("pcode");
				}
			}
			//显示分类
			if(coupon != null && StringUtils.isNotEmpty(coupon.getName())){
				tv_title.setText(coupon.getName());
			}else{
				tv_title.setText("实践奖");
			}
			
			// The fragment receives the whole bundle as its arguments, so it sees the same coupon,
			// ccode and pcode keys that were read here.
			ProfessionaExperienceListFragment fragment = new ProfessionaExperienceListFragment();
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
			
			//我要够
			iv_i_need_too.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a passed-in coupon, tapping does nothing.
					if (coupon == null) return;
					Bundle bundle = new Bundle();
					// Sets the category codes on the shared coupon itself, so they stay on this
					// object after the tap; the detail screen gets them under "couponIntent".
					coupon.setCategorypcode(pcode);
					coupon.setCategoryccode(ccode);
					bundle.putSerializable("couponIntent", coupon);
					bundle.putString("couponsid", coupon.getCouponsid());
					enterPage(ProfessionalExperienceDetailActivity.class, bundle);
				}
			});
			//我要够
			tv_i_want_reward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same steps as the image view's listener, so the icon and the text open
					// the same detail page.
					if (coupon == null) return;
					Bundle bundle = new Bundle();
					coupon.setCategorypcode(pcode);
					coupon.setCategoryccode(ccode);
					bundle.putSerializable("couponIntent", coupon);
					bundle.putString("couponsid", coupon.getCouponsid());
					enterPage(ProfessionalExperienceDetailActivity.class, bundle);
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
