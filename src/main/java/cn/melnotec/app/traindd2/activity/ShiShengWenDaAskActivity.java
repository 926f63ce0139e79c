/*
 * Lets the user post a question: the right button checks that a title and a body are present and
 * free of emoji, then shows the loading dialog and sends both fields as a POST form. The reply
 * comes back through handler, whose message codes drive the screen: 101 shows the dialog, 102
 * hides it, and REQUEST_SHI_SHENG_WEN_DA_ASK_HANDLE (2) carries the parsed reply. A reply whose
 * code is the string "200" closes the screen, and any other reply shows a failure message.
 * onCreate runs setData before addListeners, and setData creates the dialog that messages 101 and
 * 102 use.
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

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShiShengWenDaAskActivity extends BaseBackActivity {
	private static final String TAG = "ShiShengWenDaAskActivity";
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.et_question_name)
	private EditText et_question_name;
	/**
	 * Read from the "initValues" bundle only when that key is present, otherwise it stays null; it
	 * is logged but not sent with the request.
	 */
	private String hisUcode;
	// 数据解析封装
	private Map<String, Object> upLoadImageResult;
	/**
	 * Serves as the loadData flag and as the Message.what of the reply, so handler dispatches the
	 * reply by this value next to 101 and 102.
	 */
	private static final int REQUEST_SHI_SHENG_WEN_DA_ASK_HANDLE = 2;
	private Bundle bundle;
	private DialogLoad progressDialog;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_sheng_wen_da_ask);
		try {
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {
		bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null && bundle.containsKey("hisUcode")) {
			hisUcode = bundle.getString("hisUcode");
			LogUtil.i(TAG, "hisUcode----------------------0:" + hisUcode);
		}

		// The dialog must exist before any 101 or 102 message arrives, since handler calls it
		// without a null check.
		progressDialog = new DialogLoad(context);
		et_content.addTextChangedListener(new EditChangedListener(context,
				et_content, 500));
	}

	protected void addListeners() {
		btnlf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// The checks run in order and stop at the first failure, so one tap shows one prompt; e.g.
		// an empty title with emoji in the body reports only the missing title.
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String etname = et_question_name.getText().toString();
				String etcontent = et_content.getText().toString();
				if (StringUtils.isEmpty(etname)) {
					Tools.showInfo(context, "请输入问题标题");
				} else if (containsEmoji(etname)) {
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
				} else if (StringUtils.isEmpty(etcontent)) {
					Tools.showInfo(context, "请输入问题详情");
				} else if (containsEmoji(etcontent)) {
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
				} else {
					// Shows the dialog at once; loadData posts 101 again, which the isShowing
					// check turns into a no-op.
					handler.sendEmptyMessage(101);
					loadData(REQUEST_SHI_SHENG_WEN_DA_ASK_HANDLE);
				}
			}
		});
	}

	protected void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Each call builds a fresh HttpUtils with a 1000 ms response cache expiry.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_SHI_SHENG_WEN_DA_ASK_HANDLE:
				// 去发布
				handler.sendEmptyMessage(101);
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("allianceid", "31");
				// Title and content are read from the fields again at send time rather than passed
				// in, so they are the text the click handler has just validated.
				params.addBodyParameter("title", et_question_name.getText()
						.toString());
				params.addBodyParameter("content", et_content.getText()
						.toString());
				LogUtil.i(TAG, "http:"
						+ Tools.getRequstUrl(params,
								RequestConstant.REQUEST_SHI_SHENG_WEN_DA_ASK));
				// The callback is handed handler and the same flag, and handler's branch for that
				// value casts msg.obj to a map; a null there is reported as a network problem.
				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_SHI_SHENG_WEN_DA_ASK, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_SHI_SHENG_WEN_DA_ASK_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private String getImageArray(List<String> qnpath) {
		JSONArray imgArray = new JSONArray();
		for (int i = 0; i < qnpath.size(); i++) {
			imgArray.put(qnpath.get(i));
		}
		LogUtil.i(TAG, "图片数据：" + imgArray.toString());
		return imgArray.toString();
	}

	/**
	 * Built on the activity's thread, so replies, dialog changes and toasts run on the UI thread.
	 * Returning false lets Handler's own handleMessage run too, which does nothing here.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
				case REQUEST_SHI_SHENG_WEN_DA_ASK_HANDLE:// 发布问答
					upLoadImageResult = (Map<String, Object>) msg.obj;
					// Hides the dialog through message 102 before any outcome, so it closes on
					// success, on failure and on a null reply alike.
					handler.sendEmptyMessage(102);
					LogUtil.i(TAG, "发布问答：" + upLoadImageResult);
					if (upLoadImageResult != null
							&& !"".equals(upLoadImageResult)) {
						// equals matches only a String "200"; a numeric 200 or any other code
						// takes the failure branch.
						if ("200".equals(upLoadImageResult.get("code"))) {
							Tools.showInfo(context, "发布成功");
							finish();
						} else {
							Tools.showInfo(context, "发布失败！");
						}
					} else {
						Tools.showInfo(context, "网络不给力啊！");
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so no pending reply touches the dialog or calls finish after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
