/*
 * Only type() differs; research_keys uses "1" to filter and clear keywords.
 */
package cn.melnotec.app.traindd2.fragment;

/**
 * 搜索页“文章”分类的搜索历史（SearchActivity 的 type_search "1"）。
 */
public class research_articles extends research_keys {

	@Override
	protected String type() {
		return "1";
	}
}
