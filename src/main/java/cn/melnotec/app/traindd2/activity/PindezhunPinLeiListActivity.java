/*
 * Hosts a category list for one coupon. setData reads "coupon", "ccode" and "pcode" from the
 * "initValues" bundle and titles the bar with the coupon's name. It then places a
 * PindezhunPinLeiListFragment in fl_mha, giving the fragment that same bundle as its arguments.
 * Two tappable views both copy pcode and ccode onto the coupon and open PinDeZhunDetailActivity
 * with it. The back button and the back key both finish the page.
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
import cn.melnotec.app.traindd2.fragment.PindezhunPinLeiListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Title: PindezhunPinLeiListActivity.java
 * @Description: 品类列表页面
 */
public class PindezhunPinLeiListActivity extends BaseBackActivity{

	/** 调试用TAG */
	private static final String TAG = "PindezhunPinLeiListActivity";
	/** 播放条 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/** 返回按钮 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	 /**展示当前页面的布局*/
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;
    /**
     * This view and tv_i_want_reward have identical click handlers and lead to the same page.
     */
    @ViewInject(R.id.iv_i_need_too)
    private ImageView iv_i_need_too;
    
    @ViewInject(R.id.tv_i_want_reward)
    private TextView tv_i_want_reward;
	
	/**
	 * Null when the bundle lacks "coupon". In that case coupon.getName() in setData throws, the
	 * exception is caught, and the fragment is never added. The click handlers return early on
	 * null.
	 */
	private Coupon coupon;
	/**
	 * 大类分类code
	 */
	private String pcode;
	
	/**
	 * 小类分类code
	 */
	private String ccode;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pin_de_zhun_pei_lei_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * @Title: setData 
	 * @Description: 设置页面要用的内容
	 */
	@Override
	protected void setData() {
		try {
			// The default title is set before anything that can throw, so the bar shows it even if
			// the rest of setData fails.
			tv_title.setText("实践奖");
			Bundle bundle = getIntent().getBundleExtra("initValues");
		
			if (bundle != null) {
				if (bundle.containsKey("coupon")) {
					coupon = (Coupon) bundle.getSerializable("coupon");
				}
				if (bundle.containsKey("ccode")) {
					// A non-String value under "ccode" or "pcode" would throw a ClassCastException
					// here, which the catch below handles.
					ccode = (String) bundle.get("ccode");
				}
				if (bundle.containsKey("pcode")) {
					pcode = (String) bundle.get("pcode");
				}
			}
			if (StringUtils.isNotEmpty(coupon.getName())) {
				tv_title.setText(coupon.getName());
			}else{
				tv_title.setText("实践奖");
			}
			// 列表页面
			PindezhunPinLeiListFragment mf = new PindezhunPinLeiListFragment();
			// The whole bundle, which may be null, becomes the fragment's arguments. replace
			// leaves only this fragment in fl_mha.
			mf.setArguments(bundle);
			// 获得fragmentManager
			FragmentManager fm = getSupportFragmentManager();
			// 向主页面添加内容
			fm.beginTransaction().replace(R.id.fl_mha, mf).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	
	}
	/**
	 * @Title: addListeners 
	 * @Description: 添加事件监听触发
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//我也要
			iv_i_need_too.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (coupon == null) return;
					Bundle mBundle = new Bundle();
					// Modifies this activity's coupon instance before it is put into the new
					// bundle, so the codes stay set on it afterwards too.
					coupon.setCategorypcode(pcode);
					coupon.setCategoryccode(ccode);
					mBundle.putSerializable("couponIntent", coupon);
					// couponsid is passed as a separate string alongside the serialized coupon.
					mBundle.putString("couponsid", coupon.getCouponsid());
					enterPage(PinDeZhunDetailActivity.class, mBundle);
				}
			});
			//我要领悬赏
			tv_i_want_reward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (coupon == null) return;
					Bundle mBundle = new Bundle();
					coupon.setCategorypcode(pcode);
					coupon.setCategoryccode(ccode);
					mBundle.putSerializable("couponIntent", coupon);
					mBundle.putString("couponsid", coupon.getCouponsid());
					enterPage(PinDeZhunDetailActivity.class, mBundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	
	
	/**
	 * @Title: onBackPressed
	 */
	@Override
	public void onBackPressed() {
		//通过父类方法实现
		super.onBackPressed();
		// finish() runs after the superclass handling, whatever BaseBackActivity does on back.
		finish();
	}
}
