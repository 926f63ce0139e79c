/*
 * Shows the help layout and runs the base init; setData and addListeners are empty, and onCreate
 * does not call them.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

/**
 *内容摘要 我的帮助
 */
public class MyAddHelpActivity extends BaseBackActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_my_helpactivity);
		
		init();
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void setData() {
	}

	/**
	 * 添加控件监听
	 */
	@Override
	protected void addListeners() {
	}
}
