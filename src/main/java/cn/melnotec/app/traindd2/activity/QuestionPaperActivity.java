package cn.melnotec.app.traindd2.activity;

/**
 * “我要出卷”：从收录与自出的题目里组卷。
 * QuestionPaperCreateTaskActivity 就是这个页面（同一布局、标题与 TAG），沿用它。
 */
public class QuestionPaperActivity extends QuestionPaperCreateTaskActivity {
}
