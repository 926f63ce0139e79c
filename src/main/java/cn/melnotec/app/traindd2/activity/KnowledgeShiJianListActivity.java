/*
 * Titles the page with the coupon's name, falling back to "实践奖" when initValues, the coupon or its
 * name is missing, and shows KnowledgeShiJianListFragment below it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.utils.StringUtils;

/**
 * 知识类实践奖励列表：内容由同包的 KnowledgeShiJianListFragment 完成（传参 coupon、pcode 原样交给它）。
 */
public class KnowledgeShiJianListActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		Bundle bundle = initValues();
		Coupon coupon = bundle != null ? (Coupon) bundle.getSerializable("coupon") : null;
		showFragment(coupon != null && StringUtils.isNotEmpty(coupon.getName()) ? coupon.getName() : "实践奖", new KnowledgeShiJianListFragment());
	}
}
