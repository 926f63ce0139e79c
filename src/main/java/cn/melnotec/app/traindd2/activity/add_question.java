/*
 * Collects quiz questions one at a time for a job and hands the growing list to the all-questions
 * editor. setData restores any list passed back in and titles the page with the next question
 * number. Next appends the current question and clears the five fields. Done either appends the
 * current question or, when all five fields are blank and questions already exist, goes straight
 * to the editor. readQuestion checks the fields in a fixed order, so only the first missing one is
 * reported.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 出题: 一道题是题目、一个正确答案和三个错误答案. initValues: "data" 出题的职位(JobNengo),
 * "list" 已出的题(从全部题目编辑页 Edit_all_question 的"继续出题"回来时). "下一题"把这道题加进去并清空输入;
 * "完成"把这道题(填了的话)加进去, 打开 Edit_all_question("data" 全部题目, "job" 职位)去检查和提交, 本页关闭.
 * 五项都要填. 题目对象按 add_question_entity 的字段名建(它只有读方法; 提交时也是按字段名转成 JSON).
 */
public class add_question extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	protected Button btnLeft;
	@ViewInject(R.id.tv_title)
	protected MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	protected Button btnDone;
	@ViewInject(R.id.et_question_title)
	protected EditText etTitle;
	@ViewInject(R.id.et_true_answer)
	protected EditText etTrue;
	@ViewInject(R.id.et_error_answer1)
	protected EditText etError1;
	@ViewInject(R.id.et_error_answer2)
	protected EditText etError2;
	@ViewInject(R.id.et_error_answer3)
	protected EditText etError3;
	@ViewInject(R.id.btn_next_question)
	protected Button btnNext;

	/**
	 * Starts empty and is replaced by the list from initValues, so new questions extend the list
	 * that came back from the editor.
	 */
	protected List<add_question_entity> list = new ArrayList<add_question_entity>();
	/**
	 * Stays null when initValues has no "data", and is then passed on as null under "job".
	 */
	protected JobNengo jobNengo;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_add_question);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("list") && bundle.getSerializable("list") != null) {
				list = (List<add_question_entity>) bundle.getSerializable("list");
			}
			if (bundle.containsKey("data")) {
				jobNengo = (JobNengo) bundle.getSerializable("data");
			}
		}
		// Runs after the list is restored, so the number counts questions already written: with
		// two carried over, the title reads 第3题.
		showTitle();
	}

	private void showTitle() {
		tvTitle.setText("第" + (list.size() + 1) + "题");
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are cleared only when the question was accepted, so a rejected entry
				// keeps its text for correction.
				if (addQuestion()) {
					etTitle.setText("");
					etTrue.setText("");
					etError1.setText("");
					etError2.setText("");
					etError3.setText("");
					showTitle();
				}
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 这一题一项都没填时直接去编辑已出的题
				boolean blank = StringUtils.isEmpty(text(etTitle)) && StringUtils.isEmpty(text(etTrue))
						&& StringUtils.isEmpty(text(etError1)) && StringUtils.isEmpty(text(etError2))
						&& StringUtils.isEmpty(text(etError3));
				// There are three outcomes. Blank with earlier questions goes straight to the
				// editor. Filled goes on only if all five fields pass, and readQuestion shows its
				// own prompt otherwise. Blank with no questions at all prompts for a title and
				// stays on the page.
				if ((blank && list.size() > 0) || (!blank && addQuestion())) {
					toAllQuestions();
				} else if (blank) {
					Tools.showInfo(context, "请输入题目");
				}
			}
		});
	}

	private static String text(EditText et) {
		// Trimming makes input of only spaces count as empty in every check.
		return et.getText().toString().trim();
	}

	/** 五项都填了才加进列表 */
	private boolean addQuestion() {
		add_question_entity question = readQuestion();
		if (question != null) {
			list.add(question);
		}
		return question != null;
	}

	/** 输入的这道题；五项有没填的就提示并得 null */
	protected add_question_entity readQuestion() {
		if (StringUtils.isEmpty(text(etTitle))) {
			Tools.showInfo(context, "请输入题目");
		} else if (StringUtils.isEmpty(text(etTrue))) {
			Tools.showInfo(context, "请输入正确答案");
		} else if (StringUtils.isEmpty(text(etError1)) || StringUtils.isEmpty(text(etError2))
				|| StringUtils.isEmpty(text(etError3))) {
			Tools.showInfo(context, "请输入三个错误答案");
		} else {
			JsonObject json = new JsonObject();
			json.addProperty("title", text(etTitle));
			json.addProperty("trueanswer1", text(etTrue));
			json.addProperty("erroranswer1", text(etError1));
			json.addProperty("erroranswer2", text(etError2));
			json.addProperty("erroranswer3", text(etError3));
			// Gson fills the entity from the JsonObject by key, so these keys must match the
			// entity's field names for the values to arrive.
			return new Gson().fromJson(json, add_question_entity.class);
		}
		return null;
	}

	/** 带着全部题目（data）和职位（job）去 Edit_all_question，本页关闭 */
	protected void toAllQuestions() {
		Bundle bundle = new Bundle();
		// The field is declared as List, so it is cast to Serializable for the bundle.
		bundle.putSerializable("data", (Serializable) list);
		bundle.putSerializable("job", jobNengo);
		enterPage(Edit_all_question.class, bundle);
		// Finishing after enterPage means pressing back in the editor does not return to this
		// page.
		finish();
	}
}
