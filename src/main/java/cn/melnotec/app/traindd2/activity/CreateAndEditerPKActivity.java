/*
 * Creates a new PK or edits an existing one for a club. setData reads clubId and pkId from the
 * launching bundle; a non-empty pkId switches to edit mode and fetches the PK to prefill the three
 * fields. The save button checks the name and end time, then loadData posts to the add or update
 * endpoint. One shared handler both toggles the loading dialog (messages 101 and 102) and turns
 * server replies into UI changes. A successful save returns the PK id and end time to the caller
 * and finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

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

/**
 * 创建和编辑 PK（团长用）：PK 页传 "clubId"，已有 PK 时还传 "pkId"（编辑，先读出原来的标题、介绍和结束时间）。
 * 保存成功后以结果码 4098 返回，结果 Intent 的 "initValues" 里带 "pkId" 和 "endtime"，PK 页据此刷新。
 */
public class CreateAndEditerPKActivity extends BaseBackActivity {

	private static final String TAG = "CreateAndEditerPKActivity";
	/** PK 模块（与往期PK列表 pk/findBeforePkList.do 同一模块） */
	private static final String GET_PK_URL = RequestConstant.baseUrl + "pk/getPk.do";
	private static final String ADD_PK_URL = RequestConstant.baseUrl + "pk/addPk.do";
	private static final String UPDATE_PK_URL = RequestConstant.baseUrl + "pk/updatePk.do";

	/**
	 * These flags double as Message.what values on the shared handler, so they must stay distinct
	 * from the dialog messages 101 and 102.
	 */
	private static final int REQUEST_GET_PK = 1;
	private static final int REQUEST_SAVE_PK = 2;
	/** PK 页按这个结果码刷新 */
	private static final int RESULT_PK_SAVED = 4098;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.et_pk_name) private EditText et_pk_name;
	@ViewInject(R.id.et_pk_content) private EditText et_pk_content;
	@ViewInject(R.id.et_pk_endtime) private EditText et_pk_endtime;

	private String clubId;
	/**
	 * Empty for a new PK until a successful add fills it from the server reply, so the caller
	 * always receives an id.
	 */
	private String pkId;
	private String endtime;
	private DialogLoad progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_create_and_editer_pk);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				clubId = bundle.getString("clubId");
				pkId = bundle.getString("pkId");
			}
			// Created before any listener is attached, because the save path shows and hides it
			// through the handler.
			progressDialog = new DialogLoad(context);
			if (StringUtils.isEmpty(pkId)) {
				tv_title.setText("创建PK");
			} else {
				tv_title.setText("编辑PK");
				loadData(REQUEST_GET_PK);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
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
				// Kept in a field so the success branch can return exactly the value that was
				// sent.
				endtime = et_pk_endtime.getText().toString().trim();
				if (StringUtils.isEmpty(et_pk_name.getText().toString().trim())) {
					Tools.showInfo(context, "请输入PK标题");
				} else if (StringUtils.isEmpty(endtime)) {
					Tools.showInfo(context, "请输入PK结束时间");
				} else if (!isSoFastClick()) {
					loadData(REQUEST_SAVE_PK);
				}
			}
		});
	}

	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Limits the xUtils response cache of this client to one second, so reopening the editor
		// fetches fresh PK data.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_GET_PK:
				params.addQueryStringParameter("id", pkId);
				http.send(HttpRequest.HttpMethod.GET, GET_PK_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_GET_PK));
				break;
			case REQUEST_SAVE_PK:
				// Shows the dialog through the handler; the REQUEST_SAVE_PK reply always sends 102
				// to hide it again.
				handler.sendEmptyMessage(101);
				// The same pkId check picks both the endpoint and whether an id field is sent: an
				// empty pkId posts to addPk without id, a set one posts to updatePk with id.
				String url = StringUtils.isEmpty(pkId) ? ADD_PK_URL : UPDATE_PK_URL;
				if (StringUtils.isNotEmpty(pkId)) {
					params.addBodyParameter("id", pkId);
				}
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("clubsid", clubId);
				params.addBodyParameter("name", et_pk_name.getText().toString().trim());
				params.addBodyParameter("content", et_pk_content.getText().toString().trim());
				params.addBodyParameter("endtime", endtime);
				LogUtil.i(TAG, Tools.getRequstUrl(params, url));
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new MyHttpRequestCallBack(handler, REQUEST_SAVE_PK));
				break;
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				Map<String, Object> result;
				switch (msg.what) {
					case REQUEST_GET_PK:
						result = (Map<String, Object>) msg.obj;
						// Fields are filled only when code is "1" and data is a map; any other
						// reply leaves the fields blank and shows no message.
						if (result != null && "1".equals(result.get("code")) && result.get("data") instanceof Map) {
							Map<String, Object> pk = (Map<String, Object>) result.get("data");
							et_pk_name.setText(StringUtils.toString(pk.get("name")));
							et_pk_content.setText(StringUtils.toString(pk.get("content")));
							et_pk_endtime.setText(StringUtils.toString(pk.get("endtime")));
						}
						break;
					case REQUEST_SAVE_PK:
						// Hides the dialog first, so it closes whether the save failed, succeeded
						// or the network reply was null.
						handler.sendEmptyMessage(102);
						result = (Map<String, Object>) msg.obj;
						if (result == null) {
							Tools.showInfo(context, R.string.network_not_work);
						} else if ("1".equals(result.get("code"))) {
							// Only a new PK takes its id from the reply's data.id; an edit keeps
							// the id it was opened with.
							if (StringUtils.isEmpty(pkId) && result.get("data") instanceof Map) {
								pkId = StringUtils.toString(((Map<String, Object>) result.get("data")).get("id"));
							}
							Tools.showInfo(context, "保存成功");
							Bundle values = new Bundle();
							values.putString("pkId", pkId);
							values.putString("endtime", endtime);
							Intent intent = new Intent();
							intent.putExtra("initValues", values);
							setResult(RESULT_PK_SAVED, intent);
							finish();
						} else {
							Tools.showInfo(context, "保存失败");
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
		}
	};
}
