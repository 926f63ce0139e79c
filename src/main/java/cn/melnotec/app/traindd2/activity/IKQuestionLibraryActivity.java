/*
 * Hosts QuestionLibraryListFragment below the title bar, titled as the question bank, with no
 * logic of its own.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.traindd2.fragment.QuestionLibraryListFragment;

/**
 * 长知识题库：题目列表（QuestionLibraryListFragment），传参（frompage 5）原样交给它。
 */
public class IKQuestionLibraryActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		showFragment("题库", new QuestionLibraryListFragment());
	}
}
