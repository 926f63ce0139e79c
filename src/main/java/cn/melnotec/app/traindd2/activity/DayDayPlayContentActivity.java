package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.DayPlayPaper;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 天天玩的一期（天天玩列表点进来，"dayplaypaper" 是那一期）：图片、标题、参与人数。
 */
public class DayDayPlayContentActivity extends BaseBackActivity {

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
		tv_title.setText("天天玩");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		DayPlayPaper data = bundle != null ? (DayPlayPaper) bundle.getSerializable("dayplaypaper") : null;
		if (data == null) {
			return;
		}
		imageLoader.displayImage(StringUtils.getImgUrl(data.getIcon()), iv_icon);
		tv_name.setText(data.getTitle());
		tv_num.setText(StringUtils.toInt(data.getDbnum()) + "人参与");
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
