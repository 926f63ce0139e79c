/*
 * Collects a feedback text of up to 500 characters and POSTs it with the user code, app version
 * name and device model. A submit click sets operateLimitFlag, so repeated taps send only one
 * request until resultHandle clears the flag. The callback hands the parsed reply to handler under
 * REQUEST_FEEKBACK_URL, and resultHandle hides the progress dialog through message 102. It then
 * reports the outcome and closes the screen when the code is "1". onDestroy drops any messages
 * still queued on the handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseBackActivity {
	private final static String TAG = "FeedbackActivity";
	/**
	 * Parsed server reply, set by the handler just before resultHandle reads it.
	 */
	private Map<String,Object> result; 
	private DialogLoad progressDialog;
	/**
	 * Set while a submission is in progress and cleared on empty input or when the reply arrives.
	 */
	private boolean operateLimitFlag = false;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.et_feekback_idea)
	private EditText edtContent;
	
	private final int REQUEST_FEEKBACK_URL = 10;

	/**
	 * Returning false from the callback lets the Handler's own handleMessage also run, which does
	 * nothing here.
	 */
	private Handler handler = new Handler(new Handler.Callback(){
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_FEEKBACK_URL:
					result = (Map<String, Object>) msg.obj;
					if (null != result) {
						LogUtil.i(TAG,result.toString());
					}
					resultHandle();
					break;
				case 101://显示加载进度框
					progressDialog.show();
					break;
				case 102://隐藏加载进度框
					progressDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				// Any error hides the progress dialog, so it is not left showing.
				handler.sendEmptyMessage(102);
				ExceptionUtil.handle(e);
			}
			return false;
		}
		
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_feedback);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 应用初始设置
	 */
	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.more_feedback);
			btnRight.setVisibility(View.VISIBLE);
			// A resource id of 0 removes the button background, leaving only the submit text.
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.btn_submit);
			progressDialog = new DialogLoad(context);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			// 返回
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// 提交处理
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!operateLimitFlag){
						operateLimitFlag = true;
						String content = edtContent.getText().toString();
						if(StringUtils.isEmpty(content)){
							Tools.showInfo(context, R.string.no_feedback);
							// Cleared again on empty input, so the user can correct it and tap
							// submit again.
							operateLimitFlag = false;
						}else{
							//隐藏键盘
							hiddenKeyBoard();
							//请求提交
							submitFeedback(content);
						}
					}
				}
			});
			
			//监听EditText输入值
			edtContent.addTextChangedListener(new TextWatcher() {
				private int selectionStart;
				private int selectionEnd;
				private CharSequence temp;
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					// Keeps the Editable itself, so afterTextChanged sees the length after the
					// edit.
					temp = s;
				}
				@Override
				public void afterTextChanged(Editable s) {
					selectionStart = edtContent.getSelectionStart();
					selectionEnd = edtContent.getSelectionEnd();
					// Past 500 characters, the text from one position before the selection start
					// up to the selection end is deleted, the text is set again, and the cursor is
					// placed at the old end index.
					if (temp.length() > 500) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						edtContent.setText(s);
						edtContent.setSelection(tempSelection);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 发表反馈询问
	 */
	private void submitFeedback(String content){
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String ucode = biz.getUcode();
		if(StringUtils.isEmpty(ucode)){
			// An empty user code is sent as "0", so feedback can be submitted without a signed-in
			// user.
			params.addBodyParameter("ucode", "0");//用户代码
		}else{
			params.addBodyParameter("ucode", ucode);//用户代码
		}
		params.addBodyParameter("fromapp", "1");//来源
		// The "versioncode" field carries the version name from Tools.getVersionName.
		params.addBodyParameter("versioncode", Tools.getVersionName(context));//版本号
		params.addBodyParameter("phonemodel",Build.MODEL);//手机型号
		params.addBodyParameter("content", content);//反馈内容
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addSuggest.do", params,new MyHttpRequestCallBack(handler,REQUEST_FEEKBACK_URL));
	}
	
	/**
	 * 处理发表结果
	 */
	private void resultHandle(){
		try {
			// Cleared first, so a failed or empty reply still lets the user submit again.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			// A null reply is reported as a network failure rather than as a server refusal.
			if (null != result && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {
					Tools.showInfo(this, R.string.feedback_submit_success);
					edtContent.setText("");
					finish();
				} else {
					Tools.showInfo(this, R.string.feedback_submit_failed);
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消
		handler.removeCallbacksAndMessages(null);
	}
}
