package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 知识类实践奖励列表：内容由同包的 KnowledgeShiJianListFragment 完成（传参 coupon、pcode 原样交给它）。
 */
public class KnowledgeShiJianListActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_fragment_host);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		Coupon coupon = bundle != null ? (Coupon) bundle.getSerializable("coupon") : null;
		tv_title.setText(coupon != null && StringUtils.isNotEmpty(coupon.getName()) ? coupon.getName() : "实践奖");
		KnowledgeShiJianListFragment fragment = new KnowledgeShiJianListFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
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
