/*
 * Lets the user write a custom request and post it with the user's ucode and the type the caller
 * passed in. The publish button checks the text, and the sending flag allows only one POST at a
 * time. The handler clears that flag when the reply arrives. On success, the activity ends with
 * result code 4097 and no data; on failure, the user stays on the page and can try again.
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

import java.util.Map;

/**
 * 发表定制（CustomActivity 的“发布”）：写一段内容发到 customs 模块（列表是 customs/findCustomsList.do）。
 * 成功以 4097 返回，不带数据，CustomActivity 据此刷新列表。
 */
public class PublishCustomActivity extends BaseBackActivity {
	/**
	 * Message code that handler matches to recognise the publish reply.
	 */
	private static final int REQUEST_ADD_CUSTOM_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.et_custom_content)
	private EditText et_custom_content;

	/**
	 * Taken from the caller's bundle; it stays 0 when there is no bundle or no "type" key, and it
	 * is sent as text.
	 */
	private int type;
	/**
	 * Set true when a request goes out and set false when its reply arrives, so repeated taps
	 * cannot send duplicate posts.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_custom);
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
			type = bundle.getInt("type");
		}
		tv_title.setText("发布定制");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("发布");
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
				// Trimming first makes whitespace-only input count as empty.
				String content = et_custom_content.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					Tools.showInfo(context, "请输入定制内容");
				} else if (containsEmoji(content)) {
					Tools.showInfo(context, "不支持表情");
				} else if (!sending) {
					sending = true;
					HttpUtils http = new HttpUtils();
					RequestParams params = RequestUtils.getRequestParams();
					params.addBodyParameter("ucode", biz.getUcode());
					params.addBodyParameter("type", String.valueOf(type));
					params.addBodyParameter("content", content);
					http.send(HttpRequest.HttpMethod.POST, "http://api.example/customs/addCustom.do", params,
							new MyHttpRequestCallBack(handler, REQUEST_ADD_CUSTOM_HANDLE));
				}
			}
		});
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_ADD_CUSTOM_HANDLE) {
					// The flag is cleared before the result is checked, so the user can retry
					// after a failure.
					sending = false;
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						Tools.showInfo(context, "发布成功");
						// Result 4097 is returned without an Intent; the calling list uses the
						// code alone to refresh.
						setResult(4097);
						finish();
					} else {
						Tools.showInfo(context, "发布失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
