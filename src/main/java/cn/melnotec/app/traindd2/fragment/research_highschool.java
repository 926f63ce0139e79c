/*
 * Only type() differs; research_keys uses "5" to filter and clear keywords.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“高校”分类的搜索历史（SearchActivity 的 type_search "5"）。
 */
public class research_highschool extends research_keys {

	@Override
	protected String type() {
		return "5";
	}
}
