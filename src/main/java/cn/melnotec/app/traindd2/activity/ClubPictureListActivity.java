/*
 * Shows a club's picture list in a fragment and lets members whose identity value is not 0 add a
 * picture or a video to it. Pictures go from the publish popup to a gallery or camera pick,
 * through compression, and then to a multipart POST whose result refreshes the fragment and sends
 * a broadcast. Videos go from a picker or recorder to a token request keyed by a generated file
 * name, then to a QiNiu upload with a progress dialog, and finally to a POST of the returned hash
 * and key. Every network result and progress step reaches the UI through the one Handler, keyed by
 * message code. Fields such as path, vedioFileName, currentVideoFilePath and isCancelToQiNiu carry
 * state between these steps, so each step relies on the one before it having run.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.PictureListFragment;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.GetPathFromUri4kitkat;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.CircleProgressView;
import cn.melnotec.app.view.timedown.PopWinPublish;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：训练营图片列表、视频列表
 */
public class ClubPictureListActivity extends BaseBackActivity {
	
	private static final String TAG = "ClubPictureListActivity";
	/**
	 * 标题
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	/**
	 * 发布按钮
	 */
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	/**
	 * Read from the "initValues" bundle in setData; its id goes with every upload and its
	 * identitys value decides whether publishing is offered.
	 */
	private Club club;
	/**
	 * 图片列表
	 */
	private PictureListFragment clubPictureListFragment;
	/**
	 * 自定义加载框
	 */
	private DialogLoad progressDialog;

	/**
	 * Parsed from club.getIdentitys(); 0 hides the publish button and any other value shows it.
	 */
	private int identitys;
	/**
	 * Equals FLAG_REQ_CHOOSE_VIDEO, but this one is a Handler message code and that one is an
	 * activity request code, so the two are never compared.
	 */
	public static final int REQUEST_ADD_CLUB_VIDEO_HANDLE = 21;
	public static final int REQUEST_ADD_CLUB_IMAGE_HANDLE = 11;
	/**
	 * 弹出发布的窗体
	 */
	PopWinPublish popWinPublish;
	private static final int FLAG_COMPRESS_IMAGE = 12;
	/**
	 * Compressed image file set by the FLAG_COMPRESS_IMAGE message; loadData uploads it, so it
	 * must be set before the image POST.
	 */
	private String path;
	private Map<String, Object> addClubImageResult;
	private Map<String, Object> addClubVideoResult;
	/**
	 * Generated in getVideoSign and reused as the QiNiu key in videoSignResultHandle, so the token
	 * request must finish before the upload starts.
	 */
	private String vedioFileName;
	private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 31;
	private Map<String, Object> videoTokenResult;
	/**
	 * Built from the upload response as hash,key and sent as the "video" body field.
	 */
	private String vedioToPost;
	/**
	 * File passed as EXTRA_OUTPUT to the camera; onActivityResult compresses this path instead of
	 * reading the result intent.
	 */
	private String cameraPath;
	private String currentVideoFilePath;
	private Bitmap videoThumbnail;
	private static final int FLAG_REQ_CHOOSE_VIDEO = 21;
	private static final int FLAG_REQ_RECOD_VIDEO = 22;
	/** 请求码：来自本地相册 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	/** 请求码：来自相机 */
	private static final int FLAG_REQ_CAMERA = 2;
	/** 上传进度框：显示 */
	protected static final int FLAG_REQ_LODING_ANIMATON_START = 32;
	/** 上传进度框：更新进度 */
	protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;
	/** 上传进度框：完成 */
	protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
	

	/**
	 * handle处理
	 */
	private Handler handler = new Handler() {
		// Network callbacks and upload progress all arrive here by message code, so their UI work
		// runs on this Handler's thread; any exception is passed to ExceptionUtil instead of
		// escaping.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case FLAG_REQ_LODING_ANIMATON_START:
					createVideoDialog();
					break;
				case FLAG_REQ_LODING_ANIMATON_LODING:
					/* 通用进度更新 */
					ccpv.setProgress(msg.arg1);
					// A percent of 1.0 arrives as 100 and closes the dialog through the STOP
					// message.
					if (100 == msg.arg1) {
						sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
					}
					break;
				case FLAG_REQ_LODING_ANIMATON_STOP:
					/* 通用停止发送视频进度动 */
					ccpv.setComplateText("上传完成！");
					dlg.dismiss();
					break;

				/** 展示进度条 */
				case 101:
					if (!progressDialog.isShowing()) {

						progressDialog.show();

					}
					break;
				/** 隐藏进度条 */
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				/* 添加社团图片列表结果处理 */
				case REQUEST_ADD_CLUB_IMAGE_HANDLE:
					// A null result is still passed on, and addClubImageResultHandle then shows
					// the network error text.
					addClubImageResult = (Map<String, Object>) msg.obj;
					if (addClubImageResult != null) {
						LogUtil.i(TAG, addClubImageResult.toString());
					}
					addClubImageResultHandle();
					break;
				/* 压缩图片处理 */
				case FLAG_COMPRESS_IMAGE:
					// The compressed path becomes the upload source, and the POST starts at once.
					path = (String) msg.obj;
					loadData(REQUEST_ADD_CLUB_IMAGE_HANDLE);
					break;
				/* 添加社团视频结果处理 */
				case REQUEST_ADD_CLUB_VIDEO_HANDLE:
					// The null-response branch of MyUpCompletionHandler sends this code without an
					// object, so that case ends in the network error text.
					addClubVideoResult = (Map<String, Object>) msg.obj;
					if (addClubVideoResult != null) {
						LogUtil.i(TAG, addClubVideoResult.toString());
					}
					addvideoResultHandler();
					break;
				/* 视频签名处理 */
				case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
					// The token map is kept in a field because videoSignResultHandle reads it from
					// there.
					videoTokenResult = (Map<String, Object>) msg.obj;
					if (videoTokenResult != null) {
						LogUtil.i(TAG, "视频签名结果已返回");
					}
					videoSignResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		};
	};
	AlertDialog dlg;
	CircleProgressView ccpv;
	private boolean isViediHash = false;
	/**
	 * Set by the dialog's cancel button, read by MyUpCancellationSignal and MyUpCompletionHandler,
	 * and reset in onActivityResult so that each new pick starts uncancelled.
	 */
	private boolean isCancelToQiNiu = false;

	/**
	 * 生命周期开始
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_picture_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置数据
	 */
	protected void setData() {
		try {
			progressDialog = new DialogLoad(context);
			tvTitle.setText(R.string.club_image_list);
			// Without a "club" entry, club stays null and the getIdentitys call throws; the catch
			// hands this to ExceptionUtil, and the fragment is never added.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("club")) {
					club = (Club) bundle.getSerializable("club");
				}
			}
			identitys = StringUtils.toInt(club.getIdentitys().toString());
			if (identitys == 0) {
				btnRight.setVisibility(View.INVISIBLE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The fragment gets the flag "club" and the club before commit; updateData on this
			// same instance refreshes it after each successful upload.
			clubPictureListFragment = new PictureListFragment();
			fragmentTransaction.add(R.id.fl_club_picture, clubPictureListFragment);
			Bundle fragment = new Bundle();
			fragment.putString("flag", "club");
			fragment.putSerializable("club", club);
			clubPictureListFragment.setArguments(fragment);
			fragmentTransaction.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 创建上传视频的进度条
	 */
	private void createVideoDialog() {
		dlg = new AlertDialog.Builder(context).create();
		// show() comes before window.setContentView so that the custom layout replaces the
		// dialog's default content.
		dlg.show();
		// Not cancelable, so only the cancel button or a finished upload closes the dialog.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog2);
		ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
		Button btnCancelUpload = (Button) window.findViewById(R.id.btn_cancel_upload);
		ccpv.setMaxProgress(100);
		btnCancelUpload.setVisibility(View.VISIBLE);
		btnCancelUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only sets the flag; the upload library polls it through
				// MyUpCancellationSignal, and the completion handler returns early while it is
				// set.
				isCancelToQiNiu = true;
				dlg.dismiss();
			}
		});

	}

	/**
	 * 添加事件监听
	 */
	protected void addListeners() {
		try {
			/** 返回按钮 */
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			/** 发布按钮 */
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is built once and reused; its focus listener dismisses it when
					// focus leaves.
					if (popWinPublish == null) {
						PopClickListener listener = new PopClickListener();
						popWinPublish = new PopWinPublish(ClubPictureListActivity.this, listener,
								DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 71), "上传图片", "上传视频");

						popWinPublish.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus) {
									popWinPublish.dismiss();
								}
							}
						});
					}

					popWinPublish.setFocusable(true);

					// 在发布按钮下方显示弹窗
					int[] location = new int[2];
					btnRight.getLocationOnScreen(location);
					LogUtil.i("tag", "withd:" + location[0] + "height:" + location[1]);// 相对与整个屏幕左上角的位置
					// Placed 50dp left of the button's screen x and 5dp below its bottom; for
					// example, a button at y 60 with height 120 puts the popup at y 180 plus 5dp
					// in pixels.
					popWinPublish.showAtLocation(btnRight, Gravity.NO_GRAVITY,
							location[0] - DensityUtil.dip2px(context, 50),
							location[1] + btnRight.getHeight() + DensityUtil.dip2px(context, 5));
					popWinPublish.update();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 数据加载
	 * 
	 * @param type
	 *            更新图片还是视频
	 */
	private void loadData(int type) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 5000 ms, so repeated identical requests within five
		// seconds may be served from cache.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		switch (type) {
		case REQUEST_ADD_CLUB_IMAGE_HANDLE:
			// Shows the loading dialog; addClubImageResultHandle hides it with 102 whatever the
			// outcome.
			handler.sendEmptyMessage(101);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", club.getClubId());
			params.addBodyParameter("file", new File(path));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_CLUB_IMAGE_LIST_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_ADD_CLUB_IMAGE_HANDLE));
			break;
		case REQUEST_ADD_CLUB_VIDEO_HANDLE:
			// Video posts show no loading dialog, because the upload progress dialog has already
			// closed at 100 percent.
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addBodyParameter("ucode", biz.getUcode());
			params2.addBodyParameter("clubsid", club.getClubId());
			params2.addBodyParameter("video", vedioToPost);
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_CLUB_VIDEO_LIST_URL, params2,
					new MyHttpRequestCallBack(handler, REQUEST_ADD_CLUB_VIDEO_HANDLE));
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取视频签名
	 */
	private void getVideoSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		// A millisecond timestamp keeps names unique per request, for example
		// android_1234567890123.mp4.
		vedioFileName = "android_" + System.currentTimeMillis() + ".mp4";
		params.addQueryStringParameter("fileName", vedioFileName);
		// The reply comes back as REQUEST_VIDEO_SIGN_RESULT_HANDLE and leads to
		// videoSignResultHandle.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://apitest.example/token/qn_video_upload.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}
	
	/**
	 * 视频签名结果处理
	 */
	protected void videoSignResultHandle() {
		try {
			// On a missing result it returns without any message, so no dialog is opened and
			// nothing is uploaded.
			if (videoTokenResult == null || "".equals(videoTokenResult))
				return;
			Map<String, Object> videoTokenData = (Map<String, Object>) videoTokenResult.get("data");
			if (videoTokenData != null && !"".equals(videoTokenData)) {

				// 上传七牛云
				final String vedioSign = (String) videoTokenData.get("upload_transcoding_token");
				LogUtil.i(TAG, "视频签名已获取");
				Message message = handler.obtainMessage();
				message.what = FLAG_REQ_LODING_ANIMATON_START;
				handler.sendMessage(message);
				// Uploads currentVideoFilePath under the key vedioFileName; completion, progress
				// and cancellation are reported through the three inner classes.
				QiNiuUpload.upload(vedioFileName, currentVideoFilePath, vedioSign, new MyUpCompletionHandler(),
						new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 图片上传结果处理
	 */
	private void addClubImageResultHandle() {
		try {
			// The loading dialog is hidden first, so it closes on success, failure and error
			// alike.
			handler.sendEmptyMessage(102);
			if (addClubImageResult != null && !"".equals(addClubImageResult)) {
				// Code "1" means success here: the fragment reloads and the photo-success
				// broadcast lets other screens react.
				if ("1".equals(addClubImageResult.get("code"))) {
					clubPictureListFragment.updateData();
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.club.photo.sucess");
					context.sendBroadcast(intent);
				} else {
					Tools.showInfo(ClubPictureListActivity.this, R.string.club_add_image_fail);
				}
			} else {
				Tools.showInfo(ClubPictureListActivity.this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 视频上传结果处理
	 */
	protected void addvideoResultHandler() {
		if (addClubVideoResult != null && !"".equals(addClubVideoResult)) {
			// The video endpoint signals success with "200", unlike "1" for pictures.
			if ("200".equals(addClubVideoResult.get("code"))) {
				clubPictureListFragment.updateData();
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.club.photo.sucess");
				context.sendBroadcast(intent);
			} else {
				Tools.showInfo(ClubPictureListActivity.this, R.string.club_add_video_fail);
			}
		} else {
			Tools.showInfo(ClubPictureListActivity.this, R.string.network_not_work);
		}
	}
	
	/**
	 * 压缩图片
	 * 
	 * @param path
	 */
	private void commpressImage(final String path) {
		// Posted to the handler, so compression runs on the handler's thread after the current
		// message; the saved path then comes back as FLAG_COMPRESS_IMAGE, which starts the POST.
		handler.post(new Runnable() {

			@Override
			public void run() {
				String img = BitmapUtils.save(BitmapUtils.compressImageFromFile(path),
						FileManager.getImagePath(context));
				Message message = new Message();
				message.obj = img;
				message.what = FLAG_COMPRESS_IMAGE;
				handler.sendMessage(message);
			}
		});

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Clears any earlier cancel so that a new upload is not stopped at once.
			isCancelToQiNiu = false;
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 拍照
				commpressImage(cameraPath);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {// 图库
				String sdpath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved through the media DATA column; one
					// without an authority is treated as a plain file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
								null);
						// 返回 没找到选择图片
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// 光标移动至开头 获取图片路径
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						// The cursor is closed before the empty check so that the early return
						// cannot leave it open.
						cursor.close();
						if (TextUtils.isEmpty(sdpath)) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
					} else {
						sdpath = uri.getPath();
					}
				}

				commpressImage(sdpath);

			}

			// The video path is resolved and a thumbnail made, and the token request then starts
			// the upload chain.
			if (requestCode == FLAG_REQ_CHOOSE_VIDEO && resultCode == RESULT_OK) {// 从文件管理器如图片，视频等
				Uri fileUri = data.getData();
				if (fileUri == null)
					return;
				String filePath = GetPathFromUri4kitkat.getPath(context, fileUri);
				currentVideoFilePath = filePath;
				LogUtil.i(TAG, "本地获得视频的路径" + currentVideoFilePath);

				videoThumbnail = BitmapUtils.getVideoThumbnail(currentVideoFilePath);
				// 获取视频署名
				getVideoSign();

			}
			// Recording follows the same chain, but without the null check on the returned URI.
			if (requestCode == FLAG_REQ_RECOD_VIDEO && resultCode == RESULT_OK) {
				Uri videoUri = data.getData();
				String videoFilePath = GetPathFromUri4kitkat.getPath(context, videoUri);
				currentVideoFilePath = videoFilePath;
				LogUtil.i(TAG, "录制获得视频的路径" + currentVideoFilePath);
				videoThumbnail = BitmapUtils.getVideoThumbnail(currentVideoFilePath);

				// 获取视频的署名
				getVideoSign();
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 选择图片上传dialog
	 */
	private void showActionSheet() {
		// The theme is set before the sheet is built so that the sheet uses that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(ClubPictureListActivity.this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						// Index 0 is the album and index 1 the camera, following the order of the
						// button titles.
						case 0:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// The target file is chosen before launch and kept in cameraPath for
							// onActivityResult.
							cameraPath = FileManager.getImagePath(context);
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							cameraIntent.putExtra("orientation", 0);
							Uri photoUri = Uri.fromFile(new File(cameraPath));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(cameraIntent, FLAG_REQ_CAMERA);
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				}).show();
	}
	
	/**
	 * 选择视频上传dialog
	 */
	private void showActionVideoSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(ClubPictureListActivity.this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("选择视频(" + getResources().getString(R.string.task_video_rule) + ")", "录像")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							Toast.makeText(context, "正在搜索视频文件", Toast.LENGTH_SHORT).show();

							Intent intent;
							// Below API 19 ACTION_GET_CONTENT is used, and from 19 on
							// ACTION_OPEN_DOCUMENT.
							if (Build.VERSION.SDK_INT < 19) {
								intent = new Intent(Intent.ACTION_GET_CONTENT);
							} else {// 4.4以上会自动打开系统的文件管理器
								intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
							}
							intent.setType("video/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							try {
								startActivityForResult(Intent.createChooser(intent, "请选择一个视频文件"), FLAG_REQ_CHOOSE_VIDEO);
							} catch (ActivityNotFoundException ex) {
								Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
							}

							break;
						case 1:
							Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							startActivityForResult(intent2, FLAG_REQ_RECOD_VIDEO);
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				}).show();
	}
	
	/**
	 * 七牛云上传结果
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				try {
					// Cancelled uploads stop here, so nothing is posted to the server.
					if (isCancelToQiNiu) {
						LogUtil.i(TAG, "取消上传---------------------------");
						return;
					}
					if (response == null) {
						// A null response closes the dialog and sends the video result code with
						// no object, which ends in the network error text.
						dlg.dismiss();
						handler.sendEmptyMessage(REQUEST_ADD_CLUB_VIDEO_HANDLE);
						return;
					}
					// For example, a hash of abc and a key of android_1.mp4 give
					// abc,android_1.mp4.
					vedioToPost = response.get("hash") + "," + key;
					LogUtil.i(TAG, "七牛返回的json" + response + "我们需要的：" + vedioToPost);
					loadData(REQUEST_ADD_CLUB_VIDEO_HANDLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Reached after both catches, but skipped by the early returns above.
			LogUtil.i(TAG, "七牛返回的json" + response + "我们需要的：" + vedioToPost);
		}
	}

	/**
	 * 七牛云上传视频的进度
	 */
	private class MyUpProgressHandler implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			// Truncates toward zero, so 0.374 becomes 37; only a percent of exactly 1.0 reaches
			// the 100 that triggers STOP.
			int percentsProgress = (int) (100 * percent);

			Message message = handler.obtainMessage();
			message.arg1 = percentsProgress;
			message.what = FLAG_REQ_LODING_ANIMATON_LODING;
			handler.sendMessage(message);
		}
	}

	/**
	 * 七牛云上传视频取消
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {
		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG, "-----------------------------------------------q");
			// Polled by the upload library; once this returns true, completion is also skipped by
			// the flag check in MyUpCompletionHandler.
			return isCancelToQiNiu;
		}
	}

	/**
	 * 发布弹窗点击监听
	 */
	class PopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final Bundle bundle = new Bundle();
			// layout_share opens the picture sheet and layout_copy the video sheet; the popup is
			// dismissed after either choice.
			switch (v.getId()) {
			case R.id.layout_share:
				showActionSheet();
				popWinPublish.dismiss();
				break;
			case R.id.layout_copy:
				showActionVideoSheet();
				popWinPublish.dismiss();
				break;
			default:
				break;
			}
		}
	}

}
