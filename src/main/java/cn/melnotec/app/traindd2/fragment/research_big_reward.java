/*
 * Only type() differs; research_keys uses "2" to filter and clear keywords.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“能力大赛”分类的搜索历史（SearchActivity 的 type_search "2"）。
 */
public class research_big_reward extends research_keys {

	@Override
	protected String type() {
		return "2";
	}
}
