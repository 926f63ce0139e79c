/*
 * Screen for a large activity's details: it only inflates activity_big_game, and its setData and
 * addListeners hooks do nothing.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 大型活动活动详情
 * @className:BigGameActivity
 */
public class BigGameActivity extends BaseBackActivity{

	/**
	 * Same set-up order as the other screens: layout, init, data, then listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_big_game);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	
	}

	@Override
	protected void setData() {
		
	}

	@Override
	protected void addListeners() {
		
	}


	
}
