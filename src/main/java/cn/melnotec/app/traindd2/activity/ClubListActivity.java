/*
 * Hosts the club list screen: onCreate sets the host layout, then runs init, setData and
 * addListeners in that order, and any exception from these steps goes to ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ClubFragment;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 俱乐部（能力团）列表：首页俱乐部入口和俱乐部引导页之后打开，内容是 ClubFragment（全部 / 我的 两页，可创建）。
 */
public class ClubListActivity extends BaseBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_list_host);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// The fragment is added only when the container is empty, so a fragment the manager has
		// restored after recreation is not stacked under a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_club_list) == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_club_list, new ClubFragment()).commit();
		}
	}

	@Override
	protected void addListeners() {
	}
}
