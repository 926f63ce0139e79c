/*
 * Hosts IncreaseKnowledgeFragment under the title bar with the knowledge title and nothing else.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.traindd2.fragment.IncreaseKnowledgeFragment;

/**
 * 长知识：首页的长知识入口（引导页之后），内容由 IncreaseKnowledgeFragment 完成。
 */
public class IncreaseKnowledgeActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		showFragment("长知识", new IncreaseKnowledgeFragment());
	}
}
