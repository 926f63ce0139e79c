/*
 * A screen that only inflates its layout. Its setData and addListeners hooks are empty, and any
 * exception from onCreate's steps is passed to ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

public class MemberTalkingSettingActivity extends BaseBackActivity {

	public static final String TAG = "MemberTalkingSettingActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.activity_member_talking_setting);
			
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * These empty overrides fill in the base class's setData and addListeners hooks, which
	 * onCreate calls after init.
	 */
	@Override
	protected void setData() {
		
	}
	
	@Override
	protected void addListeners() {
		
	}

}
