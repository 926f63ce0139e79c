/*
 * Only type() differs; research_keys uses "3" to filter and clear keywords.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“活动”分类的搜索历史（SearchActivity 的 type_search "3"）。
 */
public class research_activity extends research_keys {

	@Override
	protected String type() {
		return "3";
	}
}
