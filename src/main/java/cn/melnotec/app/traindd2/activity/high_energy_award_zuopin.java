/*
 * Shows the title bar and hosts ExtensionWorksFragment in fl_zuopin, passing it a copy of the
 * opener's initValues. The only change is to copy "coupons_id" into "couponsid" when "couponsid"
 * is missing. A "couponsid" the opener already sent is left as it is.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ExtensionWorksFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 高能奖作品（全部）：奖学金详情（"coupon"、"frompage"="1"、"coupons_id"）或社团详情（"club"、"frompage"="2"）
 * 的"更多作品"。作品网格、分页和文字全文弹框都由 ExtensionWorksFragment 完成，这里把传参交给它
 * （它按 "couponsid" 取奖项编号）。
 */
public class high_energy_award_zuopin extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_high_energy_award_zuopin_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("高能奖作品");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		// The bundle is copied so the added key does not change the intent's own bundle. With no
		// bundle, the fragment still gets an empty Bundle rather than null.
		Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
		if (!args.containsKey("couponsid") && args.containsKey("coupons_id")) {
			args.putString("couponsid", args.getString("coupons_id"));
		}
		ExtensionWorksFragment fragment = new ExtensionWorksFragment();
		fragment.setArguments(args);
		// replace keeps exactly one works fragment in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_zuopin, fragment).commit();
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
