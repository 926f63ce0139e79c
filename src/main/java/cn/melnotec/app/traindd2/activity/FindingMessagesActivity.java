/*
 * Shows the activity_finding_messages layout through the base activity's init, setData and
 * addListeners sequence; both hooks are empty, so nothing is loaded or listened to here, and setup
 * exceptions go to ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

public class FindingMessagesActivity extends BaseBackActivity {

	public final static String TAG = "FindingMessagesActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_finding_messages);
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
