package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全民面试题：改已出的第 po 题。保存后带着整份题目（data）和职位（job）回到 Edit_all_question
 * （它打开本页时已关掉自己）。
 */
public class question_edit extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnSave;
	@ViewInject(R.id.et_question_title)
	private EditText etTitle;
	@ViewInject(R.id.et_true_answer)
	private EditText etTrue;
	@ViewInject(R.id.et_error_answer1)
	private EditText etError1;
	@ViewInject(R.id.et_error_answer2)
	private EditText etError2;
	@ViewInject(R.id.et_error_answer3)
	private EditText etError3;
	@ViewInject(R.id.btn_next_question)
	private Button btnNext;

	private List<add_question_entity> list = new ArrayList<add_question_entity>();
	private JobNengo jobNengo;
	private int po;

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
		list = (List<add_question_entity>) bundle.getSerializable("data");
		jobNengo = (JobNengo) bundle.getSerializable("job");
		po = bundle.getInt("po");
		tvTitle.setText("第" + (po + 1) + "题");
		btnNext.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		add_question_entity question = list.get(po);
		etTitle.setText(question.getTitle());
		etTrue.setText(question.getTrueanswer1());
		etError1.setText(question.getErroranswer1());
		etError2.setText(question.getErroranswer2());
		etError3.setText(question.getErroranswer3());
	}

	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToList();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
					list.set(po, new Gson().fromJson(json, add_question_entity.class));
					backToList();
				}
			}
		});
	}

	/** 回到题目总览（改过或没改） */
	private void backToList() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) list);
		bundle.putSerializable("job", jobNengo);
		enterPage(Edit_all_question.class, bundle);
		finish();
	}

	@Override
	public void onBackPressed() {
		backToList();
	}
}
