package cn.melnotec.app.traindd2.fragment;

/**
 * 线下体验页（NewOfflineExperienceActivity）第一页“能力团VIP”的混合列表。
 * 与混合列表 NewMixListFragment（VIP 课程与活动，分页加载）是同一个东西，沿用它。
 */
public class NewExperienceMixListFragment extends NewMixListFragment {
}
