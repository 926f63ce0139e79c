/*
 * Edits one club notice. setData fills the title and content from the passed Broadcast. The save
 * button checks both fields and calls loadData, which POSTs the id, title and content. The reply
 * reaches editResultHandle through the handler; it clears the double-submit flag, hides the dialog
 * and, on code "200", sets RESULT_OK and closes. Messages 101 and 102 show and hide the loading
 * dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Broadcast;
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

/**
 * 描述：修改团通知。团长在通知列表点一条通知打开（"broadcast"：那条通知），改标题和内容后保存；
 * 保存成功回 RESULT_OK，列表页刷新。
 */
public class ChangeEditClubBroadActivity extends BaseBackActivity {

	private static final String TAG = "ChangeEditClubBroadActivity";
	/** 修改团通知（与发布、删除同属 broadcast 模块） */
	private static final String EDIT_CLUB_BROADCAST_URL = RequestConstant.baseUrl + "index.php?c=broadcast&m=edit_club_broadcast";
	/**
	 * Reply code passed to MyHttpRequestCallBack. It is kept apart from 101 and 102, which the
	 * handler uses for the dialog.
	 */
	private static final int REQUEST_EDIT_RESULT_HANDLE = 11;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.et_publish_title)
	private EditText etTitle;
	@ViewInject(R.id.et_publish_content)
	private EditText etContent;
	@ViewInject(R.id.btn_publish)
	private Button btnPublish;

	private DialogLoad progressDialog;
	private Broadcast broadcast;
	/**
	 * Copied from the fields on each save tap, so loadData sends exactly the text that was
	 * checked.
	 */
	private String editTitle;
	private String editContent;
	/**
	 * Latest reply, stored by the handler and read by editResultHandle.
	 */
	private Map<String, Object> editResult;
	/** 防止重复操作 */
	private boolean operateLimitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_broadcast);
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
			tvTitle.setText("修改团通知");
			// This page reuses the publish layout, so the publish button is relabeled.
			btnPublish.setText("保存");
			progressDialog = new DialogLoad(context);
			etContent.addTextChangedListener(new EditChangedListener(context, etContent, 150));
			etTitle.addTextChangedListener(new EditChangedListener(context, etTitle, 15));
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Without a "broadcast" entry the fields start empty.
			if (bundle != null && bundle.containsKey("broadcast")) {
				broadcast = (Broadcast) bundle.getSerializable("broadcast");
				// 列表把通知标题放在 nickName 里
				etTitle.setText(broadcast.getNickName());
				etContent.setText(broadcast.getContent());
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		// The dialog is shown first; editResultHandle sends 102 to hide it when the reply arrives.
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("id", broadcast.getId());
		params.addBodyParameter("title", editTitle);
		params.addBodyParameter("content", editContent);
		LogUtil.i(TAG, Tools.getRequstUrl(params, EDIT_CLUB_BROADCAST_URL));
		http.send(HttpRequest.HttpMethod.POST, EDIT_CLUB_BROADCAST_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_EDIT_RESULT_HANDLE));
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
					// Both values are read before the flag check and are not trimmed.
					editContent = etContent.getText().toString();
					editTitle = etTitle.getText().toString();
					// While a save is pending, further taps do nothing and show no message.
					if (!operateLimitFlag) {
						// 内容不能为空，标题不能为空（与发布团通知相同的检查）
						if (StringUtils.isEmpty(editContent)) {
							Tools.showInfo(context, "内容不能为空");
						} else if (StringUtils.isEmpty(editTitle)) {
							Tools.showInfo(context, "标题不能为空");
						} else {
							// Set just before sending. editResultHandle clears it on every reply,
							// success or failure.
							operateLimitFlag = true;
							loadData();
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_EDIT_RESULT_HANDLE:
						editResult = (Map<String, Object>) msg.obj;
						if (editResult != null) {
							LogUtil.i(TAG, editResult.toString());
						}
						editResultHandle();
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

	private void editResultHandle() {
		// Cleared first so a failed save can be tried again.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		if (editResult == null) {
			Tools.showInfo(context, R.string.network_not_work);
		} else if ("200".equals(editResult.get("code"))) {
			Tools.showInfo(context, "修改团通知成功");
			setResult(RESULT_OK);
			finish();
		} else {
			Tools.showInfo(context, "修改团通知失败");
		}
	}
}
