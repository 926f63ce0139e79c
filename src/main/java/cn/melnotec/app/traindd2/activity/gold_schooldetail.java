package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Gold_minestudents_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 金矿里的学校（金矿页学校列表点进来，"data" 是那所学校）：图标、名称、城市、社团数与成员数、简介。
 */
public class gold_schooldetail extends BaseBackActivity {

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
		tv_title.setText("学校信息");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		Gold_minestudents_entity data = bundle != null ? (Gold_minestudents_entity) bundle.getSerializable("data") : null;
		if (data == null) {
			return;
		}
		imageLoader.displayImage(StringUtils.getImgUrl(data.getICON()), iv_icon);
		tv_name.setText(data.getNAME());
		tv_sub.setText(StringUtils.toString(data.getCITYNAMES()));
		tv_num.setText("社团 " + StringUtils.toInt(data.getCLUBSNUM()) + "    成员 " + StringUtils.toInt(data.getMEMBERSNUM()));
		tv_desc.setText(data.getDESCRIPT());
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
