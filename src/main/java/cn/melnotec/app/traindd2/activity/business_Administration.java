/*
 * Turns the order passed under "couponDetail" into the "couponsid" key the workbench reads. The
 * bundle is written back into the Intent before super.onCreate, so the parent sees the new key
 * when it reads initValues.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.entiy.Coupon;

/**
 * 商家订单管理: 订单列表里一条订单的"管理"按钮打开, initValues 里 "couponDetail" 是那条订单(Coupon).
 * 与智能工作台 GongZuoTaiActivity(按 couponsid 管理一条体系订单) 是同一个页面, 这里把订单的 couponsid 交给它.
 */
public class business_Administration extends GongZuoTaiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null && bundle.containsKey("couponDetail")) {
			Coupon coupon = (Coupon) bundle.getSerializable("couponDetail");
			if (coupon != null) {
				bundle.putString("couponsid", coupon.getCouponsid());
				getIntent().putExtra("initValues", bundle);
			}
		}
		super.onCreate(savedInstanceState);
	}
}
