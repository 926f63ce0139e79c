/*
 * Shows the activity_my__knowledge_desk layout under BaseBackActivity; onCreate calls neither
 * setData nor addListeners, and both of their overrides are empty.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class My_Knowledge_desk extends BaseBackActivity {

	PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my__knowledge_desk);
	}

	@Override
	protected void setData() {

	}

	@Override
	protected void addListeners() {
	}

}
