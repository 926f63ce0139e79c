/*
 * Submits a member's entry to a PK. setData reads pkId and clubId from the launch bundle. Tapping
 * the picture opens the system image picker, and onActivityResult turns the chosen item into a
 * file path. The submit button posts the text, the user's identity and, if one was chosen, the
 * image file. The handler dismisses the loading dialog, then finishes on a "1" code or shows a
 * failure message and keeps the form.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

import java.io.File;
import java.util.Map;

/**
 * 报名 PK：团成员在 PK 页点“我要PK”进来（initValues 带 PK 页的 "pkId"、"clubId"），写下作品说明、可选一张图片后提交。
 * 提交的一条就是“PK擂台”（PKArenaFragment，clubsmemberpk/findMemberPKList.do）列出的作品：content、icon。
 * RequestConstant 里没有报名的接口，按同一模块的写法用 clubsmemberpk/addMemberPK.do（成功 code "1"）。
 * 返回 PK 页（请求码 4099）后 PK 页切到擂台并刷新。
 */
public class EnrollPKActivity extends BaseBackActivity {
	private static final String TAG = "EnrollPKActivity";
	/**
	 * Used both as the callback flag and as the Message.what that the handler checks.
	 */
	private static final int REQUEST_ENROLL_HANDLE = 1;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 10;
	private static final String ENROLL_PK_URL = "http://api.app.example/clubsmemberpk/addMemberPK.do";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.et_pk_content)
	private EditText et_pk_content;
	@ViewInject(R.id.iv_pk_picture)
	private ImageView iv_pk_picture;

	private String pkId;
	private String clubId;
	/**
	 * Starts empty so no icon part is sent until an image has been chosen.
	 */
	private String picturePath = "";
	private DialogLoad progressDialog;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_ENROLL_HANDLE) {
					// Dismissed before the null check, so a failed request also clears the dialog.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result == null) {
						Tools.showInfo(context, R.string.network_not_work);
						return;
					}
					LogUtil.i(TAG, "报名PK：" + result.toString());
					if ("1".equals(result.get("code"))) {
						Tools.showInfo(context, "报名成功");
						finish();
					} else {
						Tools.showInfo(context, "报名失败");
					}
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
			setContentView(R.layout.activity_enroll_pk);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("报名PK");
		progressDialog = new DialogLoad(context);
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			// Read with bundle.get and converted with StringUtils.toString rather than getString,
			// so the raw stored values are passed through that helper.
			pkId = StringUtils.toString(bundle.get("pkId"));
			clubId = StringUtils.toString(bundle.get("clubId"));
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
		iv_pk_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the fast-click guard comes before validation, so a quick second tap is
				// dropped silently even when the content is empty.
				if (isSoFastClick()) {
					return;
				}
				String content = et_pk_content.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					Tools.showInfo(context, "请填写PK作品说明");
					return;
				}
				hiddenKeyBoard();
				progressDialog.show();
				HttpUtils http = new HttpUtils();
				RequestParams params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("pkactid", pkId);
				params.addBodyParameter("clubsid", clubId);
				params.addBodyParameter("nickname", biz.getNickName());
				params.addBodyParameter("content", content);
				// The icon goes up as a file part and is added only when a path was picked, so a
				// text-only entry posts without it.
				if (StringUtils.isNotEmpty(picturePath)) {
					params.addBodyParameter("icon", new File(picturePath));
				}
				http.send(HttpRequest.HttpMethod.POST, ENROLL_PK_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ENROLL_HANDLE));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks, empty results and results for other request codes.
		if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			String path = "";
			// A URI with an authority is resolved through the content resolver's DATA column; one
			// without, such as a plain file URI, is used by its path directly.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor == null) {
					Tools.showInfo(context, R.string.no_find_image);
					return;
				}
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// moveToFirst must succeed before reading; an empty cursor or a missing DATA
				// column closes the cursor and keeps the previous picture.
				if (!cursor.moveToFirst() || columnIndex < 0) {
					cursor.close();
					Tools.showInfo(context, R.string.no_find_image);
					return;
				}
				path = cursor.getString(columnIndex);
				cursor.close();
			} else {
				path = uri.getPath();
			}
			picturePath = path;
			// Shows the picked file through the image loader as a file URI, so the preview is the
			// same file that will be uploaded.
			imageLoader.displayImage("file:///" + picturePath, iv_pk_picture);
		}
	}
}
