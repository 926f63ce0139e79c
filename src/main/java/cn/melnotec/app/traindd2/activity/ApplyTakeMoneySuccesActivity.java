/*
 * Confirms that a team withdrawal request went through: it sets the title, and tapping either the
 * back button or the confirm button closes the screen.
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
 * <p>Title:申请团队提现成功页面</p>
 */
public class ApplyTakeMoneySuccesActivity extends BaseBackActivity {

	private static final String TAG = "ApplyTakeMoneySuccesActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_i_sure)
	private Button btn_i_sure;


	
	/**
	 * 布局视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here super.onCreate and setContentView sit inside the try, so a layout failure also goes
		// to ExceptionUtil.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_apply_take_money_succes);
			// 初始化视图
			init();
			// 数据初始化
			setData();
			// 加入监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try{
			tv_title.setText(R.string.ApplyTakeMoneySuccesActivity);
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听
	 */
	@Override
	protected void addListeners() {
		try {
			// Both buttons only finish this activity; no result is set for the caller.
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplyTakeMoneySuccesActivity.this.finish();

				}
			});
			btn_i_sure.setOnClickListener(new View.OnClickListener() {
				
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
