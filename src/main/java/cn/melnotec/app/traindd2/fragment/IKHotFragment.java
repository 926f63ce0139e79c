package cn.melnotec.app.traindd2.fragment;

/**
 * 长知识首页、开始答题页下方的热门题目：即题库题目列表（QuestionLibraryListFragment），
 * 不限社团和分类时列出全部题目。
 */
public class IKHotFragment extends QuestionLibraryListFragment {
}
