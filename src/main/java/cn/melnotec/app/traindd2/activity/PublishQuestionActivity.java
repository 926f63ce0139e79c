/*
 * Lets the user submit a quiz question with one correct answer and three wrong ones, under
 * whatever category fields the caller passed. setData reads those fields. The submit listener
 * validates the five inputs and calls publish, which builds the POST and sends only the category
 * fields that are present. The handler reads the new question id from the reply. When the caller
 * is the compose-paper page (frompage 1), it also stores a local record of the question. In every
 * successful case, the activity then ends with result code 4097.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 我要出题：一道题（题目 + 一个正确答案 + 三个错误答案）发到题库（questions/addQuestion.do）。
 * 分类：组卷页（frompage 1）给 pcode/ccode/codeName，团题库给 ccode/cname 或 clubId。
 * 从组卷页来的题目发表后收进本地的收录（CommonBiz.addRecord），回到组卷页即可组卷。
 * 成功以 4097 返回（团题库据此刷新）。
 */
public class PublishQuestionActivity extends BaseBackActivity {
	/**
	 * Message code that handler matches to recognise the publish reply.
	 */
	private static final int REQUEST_PUBLISH_QUESTION_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.et_question)
	private EditText et_question;
	@ViewInject(R.id.et_publish_correct_answer)
	private EditText et_publish_correct_answer;
	@ViewInject(R.id.et_publish_error_answer1)
	private EditText et_publish_error_answer1;
	@ViewInject(R.id.et_publish_error_answer2)
	private EditText et_publish_error_answer2;
	@ViewInject(R.id.et_publish_error_answer3)
	private EditText et_publish_error_answer3;

	/**
	 * 1 means the caller is the compose-paper page; only in that case is a local record stored
	 * after success.
	 */
	private int frompage;
	/**
	 * pcode, ccode, codeName and clubId are each sent only when non-empty, so one caller can pass
	 * category codes and another a club id.
	 */
	private String pcode;
	private String ccode;
	private String codeName;
	private String clubId;
	/**
	 * Kept as a field because the handler needs the submitted title after the reply arrives, to
	 * build the local record.
	 */
	private String title;
	/**
	 * Blocks a second submit while a request is still waiting for its reply.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_question);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			frompage = bundle.getInt("frompage");
			pcode = bundle.getString("pcode");
			ccode = bundle.getString("ccode");
			// Uses "codeName" whenever that key is present, even if its value is null, and
			// otherwise uses "cname"; the two callers use different keys for the same value.
			codeName = bundle.containsKey("codeName") ? bundle.getString("codeName") : bundle.getString("cname");
			clubId = bundle.getString("clubId");
		}
		tv_title.setText("我要出题");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("提交");
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before any field is read, so taps during a pending request show no
				// toast.
				if (sending) {
					return;
				}
				// Every input goes through StringUtils.trimEnter before the checks, and the same
				// trimmed title is what gets sent and recorded.
				title = StringUtils.trimEnter(et_question.getText().toString());
				String correct = StringUtils.trimEnter(et_publish_correct_answer.getText().toString());
				String error1 = StringUtils.trimEnter(et_publish_error_answer1.getText().toString());
				String error2 = StringUtils.trimEnter(et_publish_error_answer2.getText().toString());
				String error3 = StringUtils.trimEnter(et_publish_error_answer3.getText().toString());
				// The checks run in this order: title, correct answer, the three wrong answers,
				// then distinctness; only the first failure is reported.
				if (StringUtils.isEmpty(title)) {
					Tools.showInfo(context, "请填写题目");
				} else if (StringUtils.isEmpty(correct)) {
					Tools.showInfo(context, "请填写正确答案");
				} else if (StringUtils.isEmpty(error1) || StringUtils.isEmpty(error2) || StringUtils.isEmpty(error3)) {
					Tools.showInfo(context, "请填写错误答案");
				} else if (correct.equals(error1) || correct.equals(error2) || correct.equals(error3)
						|| error1.equals(error2) || error1.equals(error3) || error2.equals(error3)) {
					Tools.showInfo(context, "请输入不同的答案");
				} else {
					// The flag is set before publish sends the request, so a fast second tap
					// returns early.
					sending = true;
					publish(correct, error1, error2, error3);
				}
			}
		});
	}

	/**
	 * Maps the fields to the server's parameter names: pcode to capcode, ccode to caccode,
	 * codeName to canames, clubId to clubsid, and the answers to trueanswer1 and erroranswer1 to
	 * erroranswer3.
	 */
	private void publish(String correct, String error1, String error2, String error3) {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		if (StringUtils.isNotEmpty(pcode)) {
			params.addBodyParameter("capcode", pcode);
		}
		if (StringUtils.isNotEmpty(ccode)) {
			params.addBodyParameter("caccode", ccode);
		}
		if (StringUtils.isNotEmpty(codeName)) {
			params.addBodyParameter("canames", codeName);
		}
		if (StringUtils.isNotEmpty(clubId)) {
			params.addBodyParameter("clubsid", clubId);
		}
		params.addBodyParameter("title", title);
		params.addBodyParameter("trueanswer1", correct);
		params.addBodyParameter("erroranswer1", error1);
		params.addBodyParameter("erroranswer2", error2);
		params.addBodyParameter("erroranswer3", error3);
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_PUBLISH_QUESTION, params,
				new MyHttpRequestCallBack(handler, REQUEST_PUBLISH_QUESTION_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_PUBLISH_QUESTION_HANDLE) {
					// The flag is cleared before the result is checked, so a failed reply lets the
					// user submit again.
					sending = false;
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						// The reply is expected as data.Rows, and the first row's "pid" is taken
						// as the id of the new question.
						List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
						// A record is stored only when the caller is the compose-paper page and
						// the server returned at least one row; otherwise the activity just
						// finishes.
						if (frompage == 1 && rows != null && rows.size() > 0) {
							// 组卷页按本地收录组卷
							IkQuestion question = new IkQuestion();
							question.setId(StringUtils.toString(rows.get(0).get("pid")));
							question.setTitle(title);
							question.setUserNickname(biz.getNickName());
							// The record holds the id, the submitted title and the current
							// nickname, and it is filed under the current user's ucode.
							new CommonBiz(context).addRecord(question, biz.getUcode());
						}
						Tools.showInfo(context, "出题成功");
						// Result 4097 tells the club question bank to refresh; it is sent whatever
						// page the user came from.
						setResult(4097);
						finish();
					} else {
						Tools.showInfo(context, "出题失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
