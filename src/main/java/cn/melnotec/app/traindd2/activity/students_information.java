/*
 * Read-only profile of one student passed through initValues. onCreate looks up every view before
 * calling setData, because setData writes to them. If data is missing, only the title is set.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Gold_mine_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 学生信息: 金矿(Gold_mine)学生列表点一行打开, initValues 里 "data" 是该学生的 Gold_mine_entity;
 * 显示头像、昵称、学校、被膜拜数和点亮数.
 */
public class students_information extends BaseBackActivity {

	private Button btn_left;
	private TextView tv_title, tv_name, tv_school, tv_worship, tv_light;
	private ImageView iv_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_students_information);
			init();
			// Views are found after init and before setData; in the other order setData would hit
			// null views and onCreate's catch would stop the rest of setup.
			btn_left = (Button) findViewById(R.id.btn_left);
			tv_title = (TextView) findViewById(R.id.tv_title);
			iv_icon = (ImageView) findViewById(R.id.students_information_icon);
			tv_name = (TextView) findViewById(R.id.students_information_name);
			tv_school = (TextView) findViewById(R.id.students_information_school);
			tv_worship = (TextView) findViewById(R.id.students_information_worship);
			tv_light = (TextView) findViewById(R.id.students_information_light);
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("学生信息");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		// With no bundle or no data key, the page shows just the title.
		if (bundle == null || !bundle.containsKey("data")) {
			return;
		}
		Gold_mine_entity student = (Gold_mine_entity) bundle.getSerializable("data");
		tv_name.setText(student.getNickname());
		tv_school.setText(student.getSchool_name());
		// For example, a worship_num of "15" displays as "被膜拜 15".
		tv_worship.setText("被膜拜 " + StringUtils.toInt(student.getWorship_num()));
		tv_light.setText("点亮 " + StringUtils.toInt(student.getLight_num()));
		// Loads the URL built by getImgUrl, crops it to a circle and falls back to
		// usericon_default on error.
		Glide.with(context).load(StringUtils.getImgUrl(student.getSicon())).error(R.drawable.usericon_default)
				.bitmapTransform(new CropCircleTransformation(context)).into(iv_icon);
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
