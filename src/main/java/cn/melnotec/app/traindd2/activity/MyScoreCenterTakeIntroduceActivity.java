/*
 * Shows a static withdrawal-instructions screen. onCreate sets the layout and runs init, then
 * setData sets the title from a string resource, and addListeners makes the back button finish the
 * activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 功能描述 :我的学分-学分中心-提现说明<br>
 */
public class MyScoreCenterTakeIntroduceActivity extends BaseBackActivity {

	public static final String TAG = "MyScoreCenterTakeIntroduceActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sits inside the try, so a failure there also goes to ExceptionUtil.handle
		// instead of propagating.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_score_center_take_introduce);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 描述：初始化数据 <br>
	 */
	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.MyScoreCenterTakeIntroduceActivity);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 描述：添加监听<br>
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
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
