/*
 * Hosts NoPayListFragment under the title bar, titled as the user's orders.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.traindd2.fragment.NoPayListFragment;

/**
 * 我的订单：订单列表（NoPayListFragment），点一条看订单详情。
 */
public class IndentActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		showFragment("我的订单", new NoPayListFragment());
	}
}
