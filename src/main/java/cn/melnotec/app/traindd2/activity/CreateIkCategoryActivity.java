/*
 * Lets a logged-in user apply for a new topic under the parent code `pcode`, which comes from the
 * "initValues" bundle of the launching Intent. The right button checks the login, then the name,
 * then the reason. It stores the typed text in `cname` and `reason`, sends message 101 to show the
 * loading dialog, and calls `loadData` to POST all of it. The callback is built with the handler
 * and `REQUEST_CREATE_CATEGORY_RESULT_HANDLE`, and `handleMessage` matches that code to store the
 * reply. `createResultHandle` then hides the dialog with message 102 and either closes the screen
 * or shows a failure toast.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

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
 * 申请主题界面
 * 
 */
public class CreateIkCategoryActivity extends BaseBackActivity {

	private static final String TAG = "CreateIkCategoryActivity";
	@ViewInject(R.id.ibtn_left)
	private ImageButton btnLeft;
	@ViewInject(R.id.ibtn_right)
	private ImageButton btnRight;
	@ViewInject(R.id.et_ik_category_name)
	private EditText etCname;
	@ViewInject(R.id.et_ik_category_reason)
	private EditText etReason;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	/** 申请主题返回数据 **/
	private Map<String, Object> createResult;
	/** 申请主题请求 **/
	public static final int REQUEST_CREATE_CATEGORY_RESULT_HANDLE = 11;
	/** 加载进度圈 **/
	private DialogLoad progressDialog;
	/**
	 * `pcode` is read once in `setData`; `cname` and `reason` are captured in the click handler
	 * just before `loadData` reads all three.
	 */
	private String pcode, cname, reason;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the activity; every dialog and toast change goes through this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 申请主题返回
				case REQUEST_CREATE_CATEGORY_RESULT_HANDLE:
					// The cast is unchecked, and the stored map may be null; `createResultHandle`
					// guards against that.
					createResult = (Map<String, Object>) msg.obj;
					if (createResult != null) {
						LogUtil.i(TAG, createResult.toString());
					}
					// Called even for a null result, so the dialog is still dismissed when the
					// request yields nothing.
					createResultHandle();
					break;
				// 显示进度圈
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					;
					break;
				// 隐藏进度圈
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_create_ik_category);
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
			tvTitle.setText("申请主题");

			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("pcode")) {
					pcode = bundle.getString("pcode");
				}
				// The loading dialog is only created when a parent code was supplied.
				if (!StringUtils.isEmpty(pcode)) {
					progressDialog = new DialogLoad(context);
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {

			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					finish();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The login check runs first, so a user who is not logged in is sent to login
					// before any field is validated.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
						return;
					}
					cname = etCname.getText().toString();
					if (StringUtils.isEmpty(cname)) {
						Tools.showInfo(context,
								R.string.create_ik_category_name_hint);
						return;
					}
					reason = etReason.getText().toString();
					if (StringUtils.isEmpty(reason)) {
						Tools.showInfo(context,
								R.string.create_ik_category_reason_hint);
						return;
					}
					// The keyboard is hidden and the spinner shown before the request starts, so
					// the spinner covers the whole round trip.
					hiddenKeyBoard();
					handler.sendEmptyMessage(101);
					loadData();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 申请主题网络请求
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Sets a 1000 ms cache expiry on this `HttpUtils` instance only; each call builds a new
		// one.
		http.configCurrentHttpCacheExpiry(1000);
		// Starts from the shared base parameters and adds the user, parent code, name and reason
		// as POST body fields.
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("pcode", pcode);
		params.addBodyParameter("name", cname);
		params.addBodyParameter("applyreason", reason);
		http.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_ADD_IK_CATEGORY_LIST, params,
				new MyHttpRequestCallBack(handler,
						REQUEST_CREATE_CATEGORY_RESULT_HANDLE));
	}

	/**
	 * 申请主题返回数据处理
	 */
	private void createResultHandle() {
		try {
			// Dismissing the dialog first keeps the spinner from staying up on the failure and
			// exception paths.
			handler.sendEmptyMessage(102);
			if (createResult != null && !"".equals(createResult)) {
				// Success requires "code" to equal the String "1"; the same value stored as an
				// Integer does not match, and the failure toast is shown.
				if ("1".equals(createResult.get("code"))) {
					Tools.showInfo(context, "已经申请成功,我们会尽快处理！");
					// Closes the screen only after a successful application; on failure the user
					// stays here to retry.
					finish();
				} else {
					Tools.showInfo(context, "申请失败，请稍后重试！");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

}
