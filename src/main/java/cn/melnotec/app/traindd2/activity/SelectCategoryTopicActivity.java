package cn.melnotec.app.traindd2.activity;

/**
 * 选择话题分类: 发布问答/经验(PublishQaAndExperienceActivity2)的"添加分类"打开, 以 4097 取回结果.
 * 与 SelectCategoryTaskActivity 是同一个页面(话题分类分组 + 子分类网格, 最多选三个,
 * 以 initValues 返回 categorypcode/categoryccode/categorynames/categorycname), 这里是旧名字的入口.
 */
public class SelectCategoryTopicActivity extends SelectCategoryTaskActivity {
}
