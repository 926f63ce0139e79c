package cn.melnotec.app.traindd2.fragment;

/**
 * 二级列表里的混合列表页(SecondaryMixListActiviy 第一页、NewOfflineExperienceActivity 第二页).
 * 与混合列表 NewMixListFragment 是同一个东西(按 initValues 里的 categorypcode/categoryccode 等条件分页加载),
 * 这里是旧名字的入口.
 */
public class SecondaryMixListFragment extends NewMixListFragment {
}
