package cn.melnotec.app.traindd2.activity;

/**
 * 搜索页“勤工俭学”的搜索结果：按关键词（keyword）列出职位，标题为关键词（title）。
 * “实习校招”的搜索结果是 ShiXiXiaoZhaoPinListActivity。
 * 与 QinGongJianXueZhiListActivity（职位列表 + 关键词搜索）是同一个页面，沿用它。
 */
public class research_hrIgo_list extends QinGongJianXueZhiListActivity {
}
