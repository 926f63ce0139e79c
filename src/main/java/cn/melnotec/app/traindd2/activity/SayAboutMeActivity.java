/*
 * Shows the about-us page. onCreate sets the layout, runs the inherited init, puts the title
 * string into the marquee header and makes the left header button close the page.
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
 * @Description 关于我们主页 </BR>
 */
public class SayAboutMeActivity extends BaseBackActivity {

	public static final String TAG = "SayAboutMeActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate is also inside the try, so an exception anywhere in setup goes to
		// ExceptionUtil instead of being thrown.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_say_about_me);
			init();
			setData(); // 初始化视图数据
			addListeners(); // 初始化事件监听
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.SayAboutMeActivity);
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
					// The outer instance is named because inside the listener, this refers to the
					// anonymous click handler.
					SayAboutMeActivity.this.finish();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
