/*
 * Hosts the club topic detail layout; onCreate inflates it and runs the base init, while setData
 * and addListeners are empty, so the screen shows only what the layout defines.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 俱乐部话题详情
 */
public class ClubTalkingDetailActivity extends BaseBackActivity {

	public static final String TAG = "ClubTalkingDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Any setup exception goes to ExceptionUtil instead of ending the activity.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_talking_detail);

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
