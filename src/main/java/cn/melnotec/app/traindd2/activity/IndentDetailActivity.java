package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Indent;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 订单详情（订单列表点进来，"indent" 是那条订单）：名称、订单号、金额、下单时间。
 */
public class IndentDetailActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.gold_detail_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.gold_detail_name)
	private TextView tv_name;
	@ViewInject(R.id.gold_detail_sub)
	private TextView tv_sub;
	@ViewInject(R.id.gold_detail_num)
	private TextView tv_num;
	@ViewInject(R.id.gold_detail_desc)
	private TextView tv_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_gold_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("订单详情");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		Indent data = bundle != null ? (Indent) bundle.getSerializable("indent") : null;
		if (data == null) {
			return;
		}
		iv_icon.setVisibility(View.GONE);
		tv_name.setText(data.getName());
		tv_sub.setText("订单号：" + StringUtils.toString(data.getNumber()));
		tv_num.setText("金额：" + StringUtils.toString(data.getMoney()));
		tv_desc.setText("下单时间：" + StringUtils.toString(data.getDate()));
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
