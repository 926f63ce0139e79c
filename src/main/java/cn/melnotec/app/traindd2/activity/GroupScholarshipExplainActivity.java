/*
 * Static page explaining how club scholarship withdrawal and turn-out work; onCreate sets the
 * layout, calls init, then fills in the fixed titles and wires up the back button.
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

/**
 * <p>
 * 描    述：团奖学金：提现和转出的相关说明页面
 * </p>
 */
public class GroupScholarshipExplainActivity extends BaseBackActivity {
	private static final String TAG = "GroupScholarshipExplainActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回键
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.tv_group_title)
	private TextView tv_group_title;//说明标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_scholarship_explain);
		try {
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// The bar title comes from a string resource, while the heading text is fixed in code.
		tv_title.setText(R.string.group_scholarship_explain_title);
		tv_group_title.setText("关于团奖学金提现转出方式及额度说明");
	}

	@Override
	protected void addListeners() {
		// 点击返回
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the page directly; returning false for every key, back included,
		// reports the event as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
