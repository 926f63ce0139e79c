/*
 * Shows the signed-in user's attached resume and lets them view, upload or delete it. setData
 * requests the resume details, and MyHttpRequestCallBack posts the parsed reply to handler, where
 * resultHandler fills id, filename and filepath and sets which views are visible. The view link
 * and the delete request rely on those fields, so they only work after a detail reply with code
 * "1". Both a finished upload and a delete reply trigger a new detail request, which redraws the
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.XUtilsManager;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCVActivity extends BaseBackActivity {

	private static final String TAG = "MyCVActivity";
	/**
	 * id comes from the last detail reply and is appended to the delete URL; code holds that
	 * reply's code as a string.
	 */
	private String id,code;	  
	
	private String filename;
	private String filepath;
	private Map<String, Object> cvInfoResult;	
	private Map<String, Object> deleteResult;

	
	/**
	 * These values pick the request in loadData and the branch in handler, so they must stay
	 * distinct.
	 */
	public static final int REQUEST_GET_CV_INFO_FLAG = 1;
	public static final int REQUEST_DELETE_CV_FLAG = 3;

	@ViewInject(R.id.tv_title) private MarqueeView tv_title;
	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.tv_cv_state) private TextView tv_cv_state;
	@ViewInject(R.id.tv_view_online) private TextView tv_view_online;
	@ViewInject(R.id.tv_upload) private TextView tv_upload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_cv);
			init();// 初始化id
			setData();// 初始化数据
			addListeners();// 初始化事件
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void setData() {
		try {
			tv_title.setText("附件简历");
			// Underlines the "view online" text so it reads as a link.
			tv_view_online.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    
			tv_view_online.getPaint().setAntiAlias(true);
			// The request runs asynchronously, so filename stays null and the view link does
			// nothing until the reply arrives.
			loadData(REQUEST_GET_CV_INFO_FLAG);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 绑定事件
	 */
	@Override
	protected void addListeners() {
		try {
			// 返回上一个页面
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens only a confirmation dialog; the delete request is sent from its
					// confirm button.
					deleteCVDialog();
				}
			});
			
			//在线查看简历
			tv_view_online.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					// filename is only set by a detail reply with code 1; names with any extension
					// other than .doc, .docx or .pdf are ignored without feedback.
					if(filename != null){
						if(filename.endsWith(".doc")||filename.endsWith(".docx")){
							// Word files open in the browser through an online viewer page that
							// receives filepath as its src parameter, appended as is.
							enterBrowserPage("https://view.officeapps.live.com/op/view.aspx?src="+filepath);
						}else if(filename.endsWith(".pdf")){
							// PDFs open in PDFViewActivity, which receives the file URL under the
							// key "pdfurl".
							Bundle pdfBundle = new Bundle();
							pdfBundle.putString("pdfurl", filepath);
							enterPage(PDFViewActivity.class, pdfBundle);							
						}
					}
				}
			});
			
			//上传简历
			tv_upload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("application/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					try {
						startActivityForResult(Intent.createChooser(intent, ""), 1);
					} catch (android.content.ActivityNotFoundException ex) {
						// createChooser throws ActivityNotFoundException when no app can handle
						// the intent, so a toast is shown instead.
						Tools.showInfo(context, "请先安装一个文件浏览器");
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored.
		if(resultCode == RESULT_OK){
			if(requestCode==1){
				try {					
					Uri uri = data.getData();
					// FileManager turns the content Uri into a file-system path; if this throws,
					// the catch below handles it and nothing is uploaded.
					String filePath = FileManager.getPath(context, uri);
					File file = new File(filePath);		
					LogUtil.i(TAG, "文件路径："+file.getPath());
					// The upload is sent with the user's ucode, and its callbacks run after the
					// request finishes.
					XUtilsManager.Upload(biz.getUcode(), RequestConstant.REQUEST_UPLOAD_CV_URL, file, new RequestCallBack<String>() {
		                @Override
		                public void onSuccess(ResponseInfo<String> responseInfo) {
		                	// Sets result code 4097 for the activity that started this screen.
		                	setResult(4097);
		                	LogUtil.i("Download:onFailure", responseInfo.result);
		                	try {
		                	// The reply's "message" is shown and the details are reloaded; if a
		                	// key is missing, JSONException skips both steps.
		                	JSONObject jsonObject=new JSONObject(responseInfo.result);
		                	jsonObject.getString("success");
		                	String message =jsonObject.getString("message");
		                	Tools.showInfo(context, message);
		                	loadData(REQUEST_GET_CV_INFO_FLAG);
	                	} catch (JSONException e) {
							e.printStackTrace();
						}
		                }

		                @Override
		                public void onFailure(HttpException error, String ex) {
		                	// A failed upload is only logged; the user sees no message.
		                	LogUtil.i("Download:onFailure", ex);
		                }
		            });			
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
			
		}
	};

	/**
	 * 获取数据
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets a cache expiry of 2000 ms (1000 * 2) on this HttpUtils instance.
		http.configCurrentHttpCacheExpiry(1000 * 2);
		RequestParams params = RequestUtils.getRequestParams();
		switch(flag) {
		case REQUEST_GET_CV_INFO_FLAG:
			// The detail URL is the base URL plus the user's ucode; the reply reaches handler
			// tagged with the same flag.
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_CV_DETAIL_URL+biz.getUcode(), params,new MyHttpRequestCallBack(handler,REQUEST_GET_CV_INFO_FLAG));
			break;
		case REQUEST_DELETE_CV_FLAG:
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_DELETE_CV_URL+id, params,new MyHttpRequestCallBack(handler,REQUEST_DELETE_CV_FLAG));
			break;
		}
	}

	/**
	 * 接收消息
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj carries the parsed reply map, which may be null.
			switch (msg.what) {
				case REQUEST_GET_CV_INFO_FLAG:
					cvInfoResult = (Map<String, Object>) msg.obj;
					if (cvInfoResult != null) {
						LogUtil.i(TAG, "简历信息：" + cvInfoResult.toString());
					}
					resultHandler();
					break;
				case REQUEST_DELETE_CV_FLAG:
					deleteResult = (Map<String, Object>) msg.obj;
					if (deleteResult != null) {
						LogUtil.i(TAG, "删除信息：" + deleteResult.toString());
					}
					deleteResultHandler();
					break;
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing by
			// default.
			return false;
		}
	});

	private void resultHandler() {
		try {
			if(cvInfoResult != null && !"".equals(cvInfoResult)){
				// The code is converted with StringUtils.toInt and then compared as the string
				// "1".
				code = StringUtils.toInt(cvInfoResult.get("code")) + "";
				if("1".equals(code)){
					// On code 1, the data map provides id, filename and filepath, and the view and
					// delete controls are shown.
					Map<String,Object> data = (Map<String, Object>) cvInfoResult.get("data");
					tv_view_online.setVisibility(View.VISIBLE);
					btn_right.setVisibility(View.VISIBLE);
					id = StringUtils.toInt(data.get("id")) + "";
					filename = StringUtils.toString(data.get("filename"));
					filepath = StringUtils.toString(data.get("filepath"));
					showView();
				}else {
					//设置为初始化布局
					btn_right.setVisibility(View.GONE);					
					tv_view_online.setVisibility(View.GONE);
					tv_cv_state.setText("暂无附件简历");
					tv_upload.setText("手机上传");
				}
			}			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void deleteResultHandler() {
		try {
			if(deleteResult != null && !"".equals(deleteResult)){
				// The server's "data" text is shown as a toast, and the details are reloaded to
				// reflect the deletion.
				String data=StringUtils.toString(deleteResult.get("data"));
				Tools.showInfo(context, data);
				loadData(REQUEST_GET_CV_INFO_FLAG);
			}			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showView() {
		btn_right.setVisibility(View.VISIBLE);
		tv_cv_state.setText(filename);
		tv_upload.setText("重新上传");
	}

	private void deleteCVDialog() {
		// The dialog is shown first, and then its window gets the custom layout; the buttons are
		// looked up in that window.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_delete_cv);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the delete request and closes the dialog; the result arrives later through
				// handler.
				loadData(REQUEST_DELETE_CV_FLAG);
				dlg.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.showInfo(context,"取消");
				dlg.dismiss();
			}
		});
	}
}
