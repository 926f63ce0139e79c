/*
 * Shows the inherited topic list for the signed-in user. That user's ucode is written into
 * initValues before super.onCreate, which replaces any ucode the opener may have sent.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.bll.StatusRecordBiz;

/**
 * 个人中心“动态”：本人的动态列表。
 * 与 MyAndHeTopicListActivity（“我的动态 / TA的动态”，按 initValues 的 "ucode" 列出）是同一页面；
 * 个人中心打开它时不带参数，所以这里把登录用户自己的 ucode 放进 initValues 再交给它。
 */
public class homepager_dongtai extends MyAndHeTopicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle values = getIntent().getBundleExtra("initValues");
		if (values == null) {
			values = new Bundle();
		}
		values.putString("ucode", new StatusRecordBiz(this).getUcode());
		getIntent().putExtra("initValues", values);
		super.onCreate(savedInstanceState);
	}
}
