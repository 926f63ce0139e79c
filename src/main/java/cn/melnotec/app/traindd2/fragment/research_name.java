/*
 * Reuses research_keys as it stands, except that type() returns "6" instead.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“用户名”分类的搜索历史（SearchActivity 的 type_search "6"）。
 */
public class research_name extends research_keys {

	@Override
	protected String type() {
		return "6";
	}
}
