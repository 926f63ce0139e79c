/*
 * Edits a school's description and, optionally, its icon, then submits the change to the server.
 * The launching intent supplies the current icon, description and id; tapping the layout opens the
 * gallery and stores the chosen file's path in sdpath. On submit, text-only edits are posted at
 * once, while a chosen image first fetches a QiNiu upload token, uploads the file, stores
 * "hash,key" in qn_path and then posts. Every network and upload callback reaches the UI thread
 * through the handler by message code, and a "200" reply closes the screen with result code 10.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * 编辑学堂
 *
 */
public class MySchool_Detail_edit extends BaseBackActivity{

	Button button_back, button_upload;
	ImageView imageView_tx;
	LinearLayout layout;
	EditText editText;
	
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 180) {
				pictureTokenResult = (Map<String, Object>) msg.obj;
				if (pictureTokenResult != null) {
					// 不输出上传凭证内容
					LogUtil.i("获取videosign", "received");
				}
				// Runs even when the map is null; audioSignResultHandle then returns early and
				// nothing is uploaded.
				audioSignResultHandle();//七牛返回信息处理
			}
			
			if (msg.what == 200) {
				publisResult = (Map<String, Object>) msg.obj;
				if (publisResult != null) {
					LogUtil.i("上传图片", publisResult.toString());
				}
				// Also reached with a null obj after a failed QiNiu upload, which shows the
				// network error.
				publishResultHandle();//提交结果处理
			}
			
			if (msg.what == 600) {
				Log.e("上传完成", "上传完成");
			}

			if (msg.what == 700) {
				Log.e("进度", msg.obj + "");
			}
			
			super.handleMessage(msg);
		}
	};
	private Map<String, Object> pictureTokenResult; // 七牛上传凭证返回信息map
	private Map<String, Object> publisResult; // 提交返回信息map
	
	String TAG = MySchool_Detail_edit.class.getSimpleName();
	
	/**
	 * Request code that onActivityResult matches to recognise the gallery pick.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 10;
	/**
	 * Empty means no new image was picked; the upload button uses this to choose a direct submit
	 * or an upload first.
	 */
	String sdpath = "";
	String imgSign = "";
	/**
	 * Filled by the QiNiu completion callback; sent as icon only when non-empty.
	 */
	String qn_path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_school__detail_edit);
		// initview must run before setData, which writes into editText and imageView_tx.
		init();
		initview();
		setData();
		addListeners();
	}
	
	private void initview() {
		button_back = (Button) findViewById(R.id.MySchool_Detail_edit_back);
		button_upload = (Button) findViewById(R.id.MySchool_Detail_edit_upload);
		imageView_tx = (ImageView) findViewById(R.id.MySchool_Detail_edit_tx);
		layout = (LinearLayout) findViewById(R.id.MySchool_Detail_edit_layout);
		editText = (EditText) findViewById(R.id.MySchool_Detail_edit_edittext);
	}

	String school_id = "";
	public String school_icon = "";
	public String school_descript = "";
	@Override
	protected void setData() {
		
		// The launching intent must carry an "initValues" bundle with the keys icon, des and id.
		Bundle b = this.getIntent().getBundleExtra("initValues");
		school_icon = b.getString("icon");
		school_descript = b.getString("des");
		school_id = b.getString("id");
		
		editText.setText(school_descript);
		Glide.with(context)
		.load(StringUtils.getImgUrl(school_icon))
		.error(R.drawable.sc_error)
		.bitmapTransform(new CropCircleTransformation(context))
		.crossFade(200)
		.into(imageView_tx);
		
	}
	
	@Override
	protected void addListeners() {
		
		button_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Code 10 is returned on this button, on system back and after a successful
				// submit, so the caller gets the same code in every case.
				setResult(10, intent);
				finish();
			}
		});
		
		button_upload.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A description that is only whitespace counts as empty and is rejected.
				if(editText.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "请输入简介", Toast.LENGTH_SHORT).show();
				}else {
					if(sdpath.equals("")){
						upload();//直接提交
					}else {
						// Starts the chain token → QiNiu upload → upload(), which ends in
						// publishResultHandle.
						getImageSign();
					}					
				}
			}
		});
		
		layout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_REQ_CHOOSE_IMAGE
				&& resultCode == RESULT_OK) {// 从相册选择照片

			if (data != null) {
				Uri originalUri = data.getData();
				// URIs with an authority are resolved through the MediaStore DATA column; URIs
				// without one are used as a plain file path.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					ContentResolver cr = getApplicationContext()
							.getContentResolver();
					Cursor cursor = cr.query(originalUri,
							new String[] { Media.DATA }, null, null, null);
					if (cursor == null) {
						// With no cursor, sdpath keeps its earlier value.
						return;
					}
					int dataIndex = cursor.getColumnIndex(Media.DATA);
					// If there is no row or no DATA column, sdpath keeps its previous pick.
					if (cursor.moveToFirst() && dataIndex >= 0) {
						sdpath = cursor.getString(dataIndex);
					}
					cursor.close();
				} else {
					sdpath = originalUri
							.getPath();
				}
			}
			// sdpath can be null here when getPath or the column value is null, so both cases are
			// checked before the preview is shown.
			if (sdpath != null && !sdpath.equals("")) {
				File f = new File(sdpath);
				
				Glide.with(context).load(f)
				.error(R.drawable.sc_error)
				.bitmapTransform(new CropCircleTransformation(context))								
				.crossFade(200)
				.into(imageView_tx);
			}
		}
	}
	
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams rp = RequestUtils.getRequestParams();
		String url = "http://apitest.example/token/qn_image_upload.do";

		// The reply is posted to the handler as what 180.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new MyHttpRequestCallBack(
				handler, 180));
	}
	
	@SuppressWarnings("unchecked")
	private void audioSignResultHandle() {
		// Stops when the token request produced no reply.
		if (null == pictureTokenResult || "".equals(pictureTokenResult)) {
			return;
		}
		Map<String, Object> data = (Map<String, Object>) pictureTokenResult
				.get("data");

		if (null != data && !"".equals(data)) {
			// The token is read from the "upload_token" field of the reply's "data" object.
			imgSign = (String) data.get("upload_token");
			
			/* 七牛文件上传 */
			String key = "android_" + System.currentTimeMillis() + ".png";
			// The progress handler reports back through the handler, and the cancellation signal
			// is polled during the transfer.
			QiNiuUpload.upload(key, sdpath, imgSign,
					new MyUpCompletionHandler2(), new UploadOptions(null, null,
							false, new MyUpProgressHandler2(),
							new MyUpCancellationSignal()));
		}
	}
	
	public void upload() {

		RequestParams param = RequestUtils.getRequestParams();

		param.addBodyParameter("descript", editText.getText().toString().trim());
		param.addBodyParameter("school_id", school_id);
		
		// When no image was uploaded, the icon field is left out of the request entirely.
		if(!qn_path.equals("")){
			param.addBodyParameter("icon", qn_path);
		}
		
		HttpUtils httpUtils = new HttpUtils();
		// The reply is posted to the handler as what 200.
		httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.SCHOOL_EDIT_Url, param,
				new MyHttpRequestCallBack(handler, 200));
	}
	
	// 提交编辑结果处理
	private void publishResultHandle() {
		try {
			handler.sendEmptyMessage(102);

			if (null == publisResult || "".equals(publisResult)) {
				Tools.showInfo(this, R.string.network_not_work);
				return;
			}
			// The code is compared as the string "200", so a reply whose code is not the string
			// "200" ends in the failure message.
			if ("200".equals(publisResult.get("code"))) {
				Tools.showInfo(this, "提交成功");
				Intent intent = new Intent();
				setResult(10, intent);
				finish();
			} else {
				Tools.showInfo(this, "提交失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Read by MyUpCancellationSignal; true asks the uploader to stop.
	 */
	private boolean isCancelToQiNiu = false;
	
	private class MyUpCancellationSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG, "-----------------------------------------------q");
			return isCancelToQiNiu;
		}
	}
	
	private class MyUpCompletionHandler2 implements UpCompletionHandler {

		/**
		 * 七牛完成回调
		 */
		@Override
		public void complete(String key, ResponseInfo info,
				JSONObject response) {
			try {
				if (response == null) {
					// Posts 200 with no object, so publishResultHandle finds a null map and shows
					// the network error.
					handler.sendEmptyMessage(200);
					return;
				}
				// qn_path becomes "hash,key", e.g. "abc,android_1000.png", and is then sent as the
				// icon field.
				String video_qn = response.get("hash") + "," + key;
				qn_path = video_qn;
				
				Log.e("上传完成", qn_path);
				upload();
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	private class MyUpProgressHandler2 implements UpProgressHandler {

		/**
		 * 七牛进度回调
		 */
		@Override
		public void progress(String key, double percent) {
			LogUtil.i(TAG, "percent = " + percent);
			// percent is a fraction from 0 to 1; 0.456 becomes 45, and only exactly 1.0 gives 100
			// and the what 600 message.
			int percentsProgress = (int) (percent * 100);
			if (percentsProgress == 100) {
				Message m = handler.obtainMessage();
				m.what = 600;
				handler.sendMessage(m);
			} else {
				Message m = handler.obtainMessage();
				// The whole percentage travels in arg1, not in obj.
				m.arg1 = percentsProgress;
				m.what = 700;
				handler.sendMessage(m);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		// The result must be set before super.onBackPressed finishes the activity.
		setResult(10, intent);
		
		super.onBackPressed();
	}
}
