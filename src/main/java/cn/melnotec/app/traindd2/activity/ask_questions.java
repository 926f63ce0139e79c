/*
 * Posts a new question with a title and detail text after checking both locally. The submit click
 * checks emptiness and emoji in a fixed order, sends message 101 to raise the loading dialog, and
 * posts ucode, title and content. The response arrives on the handler as REQUEST_ADD_ASK_HANDLE.
 * That case first queues 102 to hide the dialog, then reports success or failure.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 职场老司机: 提问页. 老司机问答列表(ZhiChangOldDriverAnswerFragment, 返回后刷新)与能力树"去问问吧"打开.
 * 标题和详情都要填, 不能有表情; 发到问答模块(列表是 index.php?c=questions&m=asks_list)的 add_ask,
 * RequestConstant 没有提问的地址, 按同模块列表的 index.php 写法取名. 成功("200")后带 RESULT_OK 关闭.
 */
public class ask_questions extends BaseBackActivity {
	private static final String TAG = "ask_questions";
	private static final String REQUEST_ADD_ASK_URL = RequestConstant.baseUrl + "index.php?c=questions&m=add_ask";
	/**
	 * This must differ from 101 and 102, which the same handler uses to show and hide the loading
	 * dialog.
	 */
	private static final int REQUEST_ADD_ASK_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.et_question_name)
	private EditText etTitle;
	@ViewInject(R.id.et_content)
	private EditText etContent;

	private DialogLoad progressDialog;
	/**
	 * Holds the latest response map; the handler treats a null map as a network failure.
	 */
	private Map<String, Object> addResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_questions);
		// setContentView sits outside the try, so only init and the steps after it are routed to
		// ExceptionUtil.
		try {
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tvTitle.setText("我要提问");
		progressDialog = new DialogLoad(context);
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = etTitle.getText().toString();
				String content = etContent.getText().toString();
				// Checks stop at the first failure (title empty, title emoji, content empty,
				// content emoji), so each tap shows one prompt.
				if (StringUtils.isEmpty(title)) {
					Tools.showInfo(context, "请输入问题标题");
				} else if (containsEmoji(title)) {
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
				} else if (StringUtils.isEmpty(content)) {
					Tools.showInfo(context, "请输入问题详情");
				} else if (containsEmoji(content)) {
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
				} else {
					// The dialog is requested before the request is sent, and the response case
					// hides it through 102 whatever the outcome.
					handler.sendEmptyMessage(101);
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					RequestParams params = RequestUtils.getRequestParams();
					params.addBodyParameter("ucode", biz.getUcode());
					params.addBodyParameter("title", title);
					params.addBodyParameter("content", content);
					http.send(HttpRequest.HttpMethod.POST, REQUEST_ADD_ASK_URL, params,
							new MyHttpRequestCallBack(handler, REQUEST_ADD_ASK_HANDLE));
				}
			}
		});
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ADD_ASK_HANDLE:
					// Dismissal is queued as a new message, so it runs after this case finishes on
					// the same looper.
					handler.sendEmptyMessage(102);
					addResult = (Map<String, Object>) msg.obj;
					if (addResult == null) {
						Tools.showInfo(context, R.string.network_not_work);
					} else {
						LogUtil.i(TAG, "提问：" + addResult.toString());
						// Success is the exact string "200"; any other code, including a missing
						// one, shows the failure prompt and keeps the page open.
						if ("200".equals(addResult.get("code"))) {
							Tools.showInfo(context, "发布成功");
							// RESULT_OK is set only here; leaving by the left button or back
							// finishes with the default canceled result.
							setResult(RESULT_OK);
							finish();
						} else {
							Tools.showInfo(context, "发布失败！");
						}
					}
					break;
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
}
