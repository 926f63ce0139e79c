/*
 * Shows one question with its answers and lets a logged-in user post an answer. setData takes the
 * question from the intent and shows it at once. It then sends the detail and answer-list requests
 * through load. The handler matches each reply by its request flag and updates the shared question
 * object and the answers list the adapter is bound to. A post takes the same load path under the
 * add flag, guarded by sending. A successful post raises the local answer count and reloads the
 * list. Whenever the page closes, finish returns the current counts to the caller.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.DriverAnswer_entity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 职场问答（index.php?c=questions）一个问题的详情：问题、回答列表，可写回答。
 * 打开时给 "data"（DriverAnswer_entity，至少有 questionid）。
 * 返回时总带上 replayNum（回答数）和 saveNum（关注数），列表页用它们改那一行的数字。
 */
public class problem_detail extends BaseBackActivity {
	/**
	 * Each flag also comes back as Message.what, which lets the handler tell the three replies
	 * apart.
	 */
	private static final int REQUEST_DETAIL_HANDLE = 1;
	private static final int REQUEST_ANSWER_LIST_HANDLE = 2;
	private static final int REQUEST_ADD_ANSWER_HANDLE = 3;
	private static final String DETAIL_URL = RequestConstant.baseUrl + "index.php?c=questions&m=get_ask";
	private static final String ANSWER_LIST_URL = RequestConstant.baseUrl + "index.php?c=askanswer&m=ask_answer_list";
	private static final String ADD_ANSWER_URL = RequestConstant.baseUrl + "index.php?c=askanswer&m=add_ask_answer";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_question_title)
	private TextView tv_question_title;
	@ViewInject(R.id.tv_question_content)
	private TextView tv_question_content;
	@ViewInject(R.id.tv_question_info)
	private TextView tv_question_info;
	@ViewInject(R.id.lv_answer_list)
	private ListView lv_answer_list;
	@ViewInject(R.id.et_answer)
	private EditText et_answer;
	@ViewInject(R.id.btn_send)
	private Button btn_send;

	/**
	 * Filled from the intent and then overwritten by the detail reply and by a successful post;
	 * finish reads its counts for the result.
	 */
	private DriverAnswer_entity question;
	/**
	 * Backing list of answerAdapter. The handler clears and refills this same list object, so the
	 * adapter never needs a new list.
	 */
	private List<String> answers = new ArrayList<String>();
	private ArrayAdapter<String> answerAdapter;
	/**
	 * True from the moment a post is sent until its reply is handled, so extra taps on send do
	 * nothing in the meantime.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_problem_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Needs both initValues and data. If either is missing, this throws and onCreate's catch
		// handles it, leaving the adapter, listeners and requests unset.
		question = (DriverAnswer_entity) getIntent().getBundleExtra("initValues").getSerializable("data");
		tv_title.setText("问题详情");
		answerAdapter = new ArrayAdapter<String>(context, R.layout.item_research_key, R.id.tv_key, answers);
		lv_answer_list.setAdapter(answerAdapter);
		// Shows what the caller passed in right away, so the page is not blank while the detail
		// request runs.
		showQuestion();
		// The two requests are independent, and their replies may arrive in either order.
		load(REQUEST_DETAIL_HANDLE);
		load(REQUEST_ANSWER_LIST_HANDLE);
	}

	private void showQuestion() {
		tv_question_title.setText(StringUtils.toString(question.getTitle()));
		tv_question_content.setText(StringUtils.toString(question.getContent()));
		tv_question_info.setText(StringUtils.toInt(question.getAnswerNum()) + "人参与回答  "
				+ StringUtils.toInt(question.getAttentionNum()) + "人关注问题  " + StringUtils.toString(question.getCreatetime()));
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: no ucode opens login, then blank text, then emoji,
				// then the in-flight guard. A tap while a post is pending is silently ignored.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else if (StringUtils.isEmpty(et_answer.getText().toString().trim())) {
					Tools.showInfo(context, "请输入回答内容");
				} else if (containsEmoji(et_answer.getText().toString())) {
					Tools.showInfo(context, "不支持表情");
				} else if (!sending) {
					sending = true;
					load(REQUEST_ADD_ANSWER_HANDLE);
				}
			}
		});
	}

	/**
	 * A new HttpUtils is built for each call. All three requests carry questionid and, when logged
	 * in, ucode on the query string. Only the add request uses POST and adds the answer as a body
	 * parameter.
	 */
	private void load(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("questionid", question.getQuestionid());
		switch (flag) {
		case REQUEST_DETAIL_HANDLE:
			http.send(HttpRequest.HttpMethod.GET, DETAIL_URL, params, new MyHttpRequestCallBack(handler, flag));
			break;
		case REQUEST_ANSWER_LIST_HANDLE:
			http.send(HttpRequest.HttpMethod.GET, ANSWER_LIST_URL, params, new MyHttpRequestCallBack(handler, flag));
			break;
		case REQUEST_ADD_ANSWER_HANDLE:
			// Sends the trimmed text, the same value the click handler checked for emptiness.
			params.addBodyParameter("content", et_answer.getText().toString().trim());
			http.send(HttpRequest.HttpMethod.POST, ADD_ANSWER_URL, params, new MyHttpRequestCallBack(handler, flag));
			break;
		}
	}

	@Override
	public void finish() {
		// Counts are normalised through toInt and returned as strings. For example, an answerNum
		// of "4" before one successful post is returned as "5".
		Intent intent = new Intent();
		intent.putExtra("replayNum", String.valueOf(StringUtils.toInt(question.getAnswerNum())));
		intent.putExtra("saveNum", String.valueOf(StringUtils.toInt(question.getAttentionNum())));
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Created together with the activity on the main thread, so the callback may update views
	 * directly.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				// A reply counts as success only when code equals the string "200". A null result
				// or any other code takes the not-ok path.
				boolean ok = result != null && "200".equals(result.get("code"));
				switch (msg.what) {
				case REQUEST_DETAIL_HANDLE:
					if (ok) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						question.setTitle(StringUtils.toString(data.get("title")));
						question.setContent(StringUtils.toString(data.get("content")));
						question.setCreatetime(StringUtils.toString(data.get("createtime")));
						// The server's counts replace the ones passed in, so finish reports these
						// once the detail reply has arrived.
						question.setAnswerNum(StringUtils.toString(data.get("answer_num")));
						question.setAttentionNum(StringUtils.toString(data.get("attention_num")));
						showQuestion();
					}
					break;
				case REQUEST_ANSWER_LIST_HANDLE:
					if (ok) {
						answers.clear();
						// Expects data.Rows as a list of maps. Any other shape throws after the
						// clear, and the catch below leaves the list empty until the next load.
						List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
						for (Map<String, Object> row : rows) {
							// Each row becomes "nickname：content". Only the nickname is
							// URL-decoded.
							answers.add(StringUtils.urlDecode(StringUtils.toString(row.get("nickname"))) + "：" + StringUtils.toString(row.get("content")));
						}
						answerAdapter.notifyDataSetChanged();
					}
					break;
				case REQUEST_ADD_ANSWER_HANDLE:
					// Cleared before the result is checked, so send works again after a failed
					// post too.
					sending = false;
					if (ok) {
						Tools.showInfo(context, "回答成功");
						et_answer.setText("");
						// Raises the count locally, for example from "3" to "4", then reloads the
						// list so the new answer appears.
						question.setAnswerNum(String.valueOf(StringUtils.toInt(question.getAnswerNum()) + 1));
						showQuestion();
						load(REQUEST_ANSWER_LIST_HANDLE);
					} else {
						Tools.showInfo(context, "回答失败");
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
