/*
 * Lets a user type a title and content for a club notice and post it to the server. onCreate
 * inflates the layout, then runs init, setData and addListeners. A publish click checks both
 * fields are non-empty, then calls loadData. loadData posts message 101 to show the loading dialog
 * and sends a POST whose callback returns the response to the handler under code 11. The handler
 * stores the response map and calls publishResultHandle, which clears the click guard, posts 102
 * to hide the dialog, and either finishes with RESULT_OK or shows the server's message.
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
import cn.melnotec.app.utils.EditChangedListener;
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
 * 描述：发布群通知
 */
public class PublishBroadcastActivity extends BaseBackActivity {

	/**
	 * Tag for the logged request URL and response map.
	 */
	private static final String TAG = "PublishBroadcastActivity";

	/** 标题栏左边的控件 */
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	/** 标题栏文本的控件 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	/** 标题内容的控件 */
	@ViewInject(R.id.et_publish_title)
	private EditText etTitle;
	/** 内容的控件 */
	@ViewInject(R.id.et_publish_content)
	private EditText etContent;
	/** 发布的控件 */
	@ViewInject(R.id.btn_publish)
	private Button btnPublish;

	/**
	 * Created in setData; the handler shows it on message 101 and hides it on 102.
	 */
	private DialogLoad progressDialog;
	// 发布的标题
	private String publishTitle;
	// 发布的内容
	private String publishContent;
	
	/**
	 * Response map from the request callback; only its "code" and "data" entries are read.
	 */
	private Map<String, Object> publishResult;
	

	/**
	 * Read from the "initValues" bundle and left null when the bundle or key is absent; sent as
	 * the clubs_id parameter.
	 */
	private String clubId;


	/**
	 * The request callback posts its result under this code, so it must differ from 101 and 102,
	 * which the handler uses for the dialog.
	 */
	public static final int REQUEST_BROADCAST_RESULT_HANDLE = 11;



	/** 防止重复操作 */
	private boolean operateLimitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_broadcast);
			
			// setData and addListeners use the view fields, so they run only after the layout is
			// set.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.club_broadcast_publish_title);

			progressDialog = new DialogLoad(context);
			// 限制内容长度
			etContent.addTextChangedListener(new EditChangedListener(context,
					etContent, 150));
			// 限制标题长度
			etTitle.addTextChangedListener(new EditChangedListener(context,
					etTitle, 15));
			// 获取传递的参数
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// The containsKey check keeps clubId null rather than reading a missing key.
			if (bundle != null && bundle.containsKey("clubId")) {
				clubId = bundle.getString("clubId");
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("deprecation")
	private void loadData() {
		// 显示加载对话框
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		
		// Cached responses expire after 1000 ms.
		http.configCurrentHttpCacheExpiry(1000);
		// 设置请求参数
		RequestParams params = RequestUtils.getRequestParams();
		// 用户ucode
		params.addBodyParameter("ucode", biz.getUcode());
		// 俱乐部ID
		params.addBodyParameter("clubs_id", clubId);
		// 通知标题
		params.addBodyParameter("title", publishTitle);
		// 通知内容
		params.addBodyParameter("content", publishContent);
		LogUtil.i(TAG, Tools.getRequstUrl(params,RequestConstant.REQUEST_ADD_CLUB_BROADCAST_URL));
		http.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_ADD_CLUB_BROADCAST_URL, params,
				new MyHttpRequestCallBack(handler,REQUEST_BROADCAST_RESULT_HANDLE));
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			btnPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publishContent = etContent.getText().toString();
					publishTitle = etTitle.getText().toString();
					// 内容不能为空，标题不能为空
					if (!operateLimitFlag) {
						// Setting the flag first blocks further clicks while a request is pending.
						// When a field is empty it is cleared again, so for example empty content
						// shows a message and the next click can retry.
						operateLimitFlag = true;
						if (StringUtils.isEmpty(publishContent)) {
							Tools.showInfo(context, "内容不能为空");
							operateLimitFlag = false;
						} else {
							operateLimitFlag = true;
							if (StringUtils.isEmpty(publishTitle)) {
								Tools.showInfo(context, "标题不能为空");
								operateLimitFlag = false;
							} else {
								operateLimitFlag = true;
								// The flag stays true until publishResultHandle clears it.
								loadData();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_BROADCAST_RESULT_HANDLE:
					// The cast assumes the callback delivers a Map; a null result still reaches
					// publishResultHandle.
					publishResult = (Map<String, Object>) msg.obj;
					if (publishResult!=null) {
						LogUtil.i(TAG, publishResult.toString());
					}
					// This runs even for a null result, so the guard is still cleared and the
					// dialog hidden.
					publishResultHandle();
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void publishResultHandle() {
		try {
			operateLimitFlag = false;
			// 关闭加载对话框
			handler.sendEmptyMessage(102);
			if (publishResult != null && !"".equals(publishResult)) {
				// This matches only when the "code" value is the String "200"; any other value
				// goes to the error branch.
				if ("200".equals(publishResult.get("code"))) {
					Tools.showInfo(PublishBroadcastActivity.this, "发布团通知成功");
					// 响应RESULT_OK
					setResult(RESULT_OK);
					finish();
				} else {
					// String.valueOf turns a missing "data" entry into the text "null" rather than
					// throwing.
					String errorInfo = String.valueOf(publishResult.get("data"));
					Tools.showInfo(PublishBroadcastActivity.this, errorInfo);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
