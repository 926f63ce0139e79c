/*
 * Only type() differs; research_keys uses "4" to filter and clear keywords.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“问答”分类的搜索历史（SearchActivity 的 type_search "4"）。
 */
public class research_ask_answer extends research_keys {

	@Override
	protected String type() {
		return "4";
	}
}
