/*
 * Lets a user ask someone else to pay for an order. The order id comes from the launching intent,
 * and the user may type a note. Tapping QQ, WeChat or WeChat Moments first posts the note and
 * order id to the server, then shares a link built from the order id through ShareSDK. The share
 * text is read from message, which submitMessage may overwrite with the typed note just before
 * each share is built. operateLimitFlag is set when a post starts and cleared when its reply
 * reaches the handler, so repeated taps in between send no extra request.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class FindOtherToPayActivity extends BaseBackActivity {
	/** 类标签 */
	private static final String TAG = "FeedbackActivity";
	/** 频繁操作标识 */
	private boolean operateLimitFlag = false;

	/** 请求找人代付网址Flag */
	private final int REQUEST_FEEKBACK_URL = 0x000a;

	/** 标题 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	/** 文本信息内容输入框 */
	@ViewInject(R.id.et_leaving_message)
	private EditText edtContent;

	/** 左边按钮 */
	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	/** 右边按钮 */
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.layout_qq)
	private LinearLayout layout_qq;

	@ViewInject(R.id.layout_wxin)
	private LinearLayout layout_wxin;

	@ViewInject(R.id.layout_friends)
	private LinearLayout layout_friends;
	
	/** 请求网址返回集合 */
	private Map<String, Object> result;

	/** 等待对话框 */
	private DialogLoad progressDialog;
	
	/**
	 * Default share and post text, replaced by the trimmed input only when that input is not
	 * blank.
	 */
	private String message = "我正在能go充值学币，请帮我支付！";
	HashMap<String, Object> map;
	
	/**
	 * Stays empty when the intent carries no "order" entry; the posted orderid and the shared link
	 * suffix are then empty too.
	 */
	private String orderid ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_find_other_to_pay);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {
		try {
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("order")) {
					orderid = (String) bundle.get("order");
				}
			}
			tvTitle.setText("找人代付");
			// Created here, before any click can post, because the handler's 101 and 102 cases use
			// it.
			progressDialog = new DialogLoad(context);
			map = new HashMap<String, Object>();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 返回监听
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 输入框监听
			edtContent.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				/** 光标结束位置 */
				private int selectionEnd;

				/** 光标开始位置 */
				private int selectionStart;

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
					this.temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					selectionStart = edtContent.getSelectionStart();
					selectionEnd = edtContent.getSelectionEnd();
					// Caps input at 20 characters: once the text grows past that, the character
					// just before the cursor is removed, the text is set again, and setSelection
					// is called with the saved end offset.
					if (temp.length() > 20) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						edtContent.setText(s);
						edtContent.setSelection(tempSelection);
					}
				}
			});
			
			layout_qq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Runs before the params are built because it may replace message with the
					// typed note, which then becomes the share text.
					submitMessage();
						// The QQ share uses a fixed title, the message as body text and the order
						// page as the title link.
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle("能go");
						sp.setText(message);
					String shareImage = RequestConstant.baseUrl
							+ "views/default/images/share/experience.jpg";
					sp.setImageUrl(shareImage);
					sp.setTitleUrl(RequestConstant.ZHAO_REN_DAI_FU+orderid);
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						qq.share(sp);
				}
			});
			
			layout_wxin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitMessage();
							Platform.ShareParams sp = new Platform.ShareParams();
							// WeChat shares go out as web pages: the message becomes the title,
							// the app name the body, and the link is the order page.
							sp.setShareType(Platform.SHARE_WEBPAGE);
							sp.setText(getString(R.string.app_name));
					String shareImage = RequestConstant.baseUrl
							+ "views/default/images/share/experience.jpg";
					sp.setImageUrl(shareImage);
					sp.setUrl(RequestConstant.ZHAO_REN_DAI_FU+orderid);
							sp.setTitle(message);
							Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
							wechat.share(sp);
				}
			});
			
			layout_friends.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitMessage();
							Platform.ShareParams sp = new Platform.ShareParams();
							sp.setShareType(Platform.SHARE_WEBPAGE);
							sp.setText(getString(R.string.app_name));
					sp.setUrl(RequestConstant.ZHAO_REN_DAI_FU+orderid);
							sp.setTitle(message);
					String shareImage = RequestConstant.baseUrl
							+ "views/default/images/share/experience.jpg";
					sp.setImageUrl(shareImage);
							// Same parameters as the WeChat case, sent to the Moments platform
							// instead.
							Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
							wechat.share(sp);
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void submitMessage() {
			// While an earlier post still awaits its reply, the whole block is skipped. The
			// message is then not refreshed either, so the share that follows uses the earlier
			// text.
			if (!operateLimitFlag) {
				operateLimitFlag = true;
				if(!"".equals(edtContent.getText().toString().trim())){
					message = edtContent.getText().toString().trim();
				}
				hiddenKeyBoard();

				HttpUtils http = new HttpUtils();
				RequestParams params = RequestUtils.getRequestParams();
				// The server gets the user code from biz, the message and the order id; the order
				// id may be empty.
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("message", message);
				params.addBodyParameter("orderid", orderid);

				LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_ORDER_MESSAGE_URL));
				// handler and REQUEST_FEEKBACK_URL go to the callback; the handler's matching case
				// reads the reply map from msg.obj.
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_ORDER_MESSAGE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_FEEKBACK_URL));
			
			}
	}

	/**
	 * Built when the activity object is created on the main thread, so its cases may touch views.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_FEEKBACK_URL:
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					// Clearing the flag here re-enables posting; the reply is only logged, not
					// shown to the user.
					operateLimitFlag = false;
					break;

				// 101 and 102 show and hide the waiting dialog; the catch below also sends 102 so
				// a failure does not leave the dialog on screen.
				case 101:
					progressDialog.show();
					break;

				case 102:
					progressDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(102);
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler run its own handleMessage after this callback.
			return false;
		}
	});

	// 结果处理
	private void resultHandle() {
		// Re-enables posting and hides the dialog first. A reply whose "code" equals the string
		// "1" shows success, clears the input and closes the screen. Any other code shows a
		// failure notice, and a null result is reported as no network.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);

			if (result != null && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {
					Tools.showInfo(FindOtherToPayActivity.this,
							R.string.feedback_submit_success);
					edtContent.setText("");
					finish();
				} else {
					Tools.showInfo(FindOtherToPayActivity.this,
							R.string.feedback_submit_failed);
				}
			} else {
				Tools.showInfo(FindOtherToPayActivity.this,
						R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so none reach the handler after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
