/*
 * Only type() differs; research_keys uses "0" to filter and clear keywords.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“能力团”分类的搜索历史（SearchActivity 的 type_search "0"）。
 */
public class research_club extends research_keys {

	@Override
	protected String type() {
		return "0";
	}
}
