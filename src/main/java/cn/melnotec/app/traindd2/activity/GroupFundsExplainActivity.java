/*
 * Shows a static explanation page for team-point withdrawal. It sets the title and heading text,
 * and both the title-bar back button and the hardware back key close the activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class GroupFundsExplainActivity extends BaseBackActivity {
	private static final String TAG = "GroupFundsExplainActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.tv_group_title)
	private TextView tv_group_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_funds_explain);

		// Only init, setData and addListeners are inside the try block; setContentView above it is
		// not.
		try {
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void setData() {
		tv_title.setText(R.string.group_scholarship_explain_title);
		tv_group_title.setText("关于团积分提现转出方式及额度说明"+"");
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity. Returning false for every key, including back,
		// leaves each event unconsumed by this method.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
