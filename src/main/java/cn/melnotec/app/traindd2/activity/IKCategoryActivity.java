/*
 * Hosts IKCategoryFragment in the title-bar layout, titled for category selection, with no logic
 * of its own.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.traindd2.fragment.IKCategoryFragment;

/**
 * 长知识分类：按分类去答题、去做试卷或进战队（传参 frompage、page、categorygoenum 原样交给 IKCategoryFragment）。
 */
public class IKCategoryActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		showFragment("选择分类", new IKCategoryFragment());
	}
}
