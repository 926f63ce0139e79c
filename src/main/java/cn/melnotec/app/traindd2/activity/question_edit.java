/*
 * Reuses add_question's form to edit one entry of the question list passed in. setData fills the
 * form from the entry at po and replaces the next button with a save button. Saving writes
 * readQuestion's result back at po. Every exit goes through toAllQuestions: the title-bar back,
 * the system back and save.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;

import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;

import java.util.List;

/**
 * 全民面试题：改已出的第 po 题（出题页 add_question 的同一表单）。保存后带着整份题目（data）和职位（job）
 * 回到 Edit_all_question（它打开本页时已关掉自己）。
 */
public class question_edit extends add_question {

	/**
	 * Zero-based index into list; the title shows po + 1, so po 0 gives "第1题".
	 */
	private int po;

	@SuppressWarnings("unchecked")
	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		list = (List<add_question_entity>) bundle.getSerializable("data");
		jobNengo = (JobNengo) bundle.getSerializable("job");
		po = bundle.getInt("po");
		tvTitle.setText("第" + (po + 1) + "题");
		btnNext.setVisibility(View.GONE);
		btnDone.setVisibility(View.VISIBLE);
		btnDone.setText("保存");
		add_question_entity question = list.get(po);
		etTitle.setText(question.getTitle());
		etTrue.setText(question.getTrueanswer1());
		etError1.setText(question.getErroranswer1());
		etError2.setText(question.getErroranswer2());
		etError3.setText(question.getErroranswer3());
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toAllQuestions();
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add_question_entity question = readQuestion();
				// A null from readQuestion leaves both the list and the page unchanged.
				if (question != null) {
					list.set(po, question);
					toAllQuestions();
				}
			}
		});
	}

	/**
	 * System back goes through toAllQuestions instead of a plain finish.
	 */
	@Override
	public void onBackPressed() {
		toAllQuestions();
	}
}
