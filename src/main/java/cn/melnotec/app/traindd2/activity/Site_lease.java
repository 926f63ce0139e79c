/*
 * Shows the site lease layout and nothing else. initView, setData and addListeners have empty
 * bodies, so besides init no data is loaded and no clicks are handled.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

public class Site_lease extends BaseBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_lease);
		init();
		initView();
		setData();
		addListeners();
	}

	private void initView(){

	}
	@Override
	protected void setData() {

	}

	@Override
	protected void addListeners() {

	}
}
