/*
 * Only inflates the friend-selection layout and runs the base initialisation; setData and
 * addListeners are empty, so no data is loaded and no listeners are attached.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 选择好友类
 * 
 *
 */
public class SelectGoodFriendsActivity extends BaseBackActivity {

	public static final String TAG = "SelectGoodFriendsActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_good_friends);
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
