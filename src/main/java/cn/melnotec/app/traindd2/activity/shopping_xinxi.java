/*
 * Old entry point for the product page. Before the parent's onCreate reads initValues, it copies
 * the club id from "club_id" to "clubsid".
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

/**
 * 商品信息: 实践悬赏详情(ShiJianRewardDetailActivity)里商品类悬赏打开的页面.
 * 与商品详情页 ShiJianShopsInfoActivity 是同一个页面(同样的 shopping_xinxi_fragment_* 控件与商品详情接口),
 * 这里是旧名字的入口: 调用方把团 id 放在 "club_id" 下, 商品详情页读 "clubsid", 进入前对上即可.
 */
public class shopping_xinxi extends ShiJianShopsInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		// Copies only when club_id is present and clubsid is absent; an existing clubsid is kept.
		if (bundle != null && bundle.containsKey("club_id") && !bundle.containsKey("clubsid")) {
			bundle.putString("clubsid", bundle.getString("club_id"));
			// Puts the bundle back under initValues, which is where the parent reads it.
			getIntent().putExtra("initValues", bundle);
		}
		// Must run after the key copy so the parent sees clubsid.
		super.onCreate(savedInstanceState);
	}
}
