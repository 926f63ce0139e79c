/*
 * Lets the user write a daily report and attach up to nine cropped pictures and one video, then
 * uploads the media and posts the report. Picking media goes through an action sheet,
 * onActivityResult, and for pictures a crop screen. Each network answer comes back as a Message on
 * the shared handler, keyed by what code. On commit the order is a video token, duration checks,
 * the video upload, then one token and upload per picture, and finally the report POST. These
 * steps share listimg, index, qiniupath, oneUrl, video_sign and isCancelToQiNiu, so they must run
 * in that order.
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
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.GetPathFromUri4kitkat;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改日报
 * 
 */
public class UserRiBaoEditActivity extends BaseBackActivity {
	private static final String TAG = "UserRiBaoEditActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	private DialogLoad progressDialog;

	@ViewInject(R.id.et_content_descriable)// 内容
	private EditText et_content;

	@ViewInject(R.id.taskIcons_stateLL)
	private LinearLayout taskIcons_stateLL;
	@ViewInject(R.id.scrollview_state)
	private HorizontalScrollView scrollview_state;
	private DisplayImageOptions options;


	protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
	protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;
	protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;


	/**
	 * File the camera writes its photo to through EXTRA_OUTPUT; it is later handed to the crop
	 * screen as its input path.
	 */
	private String cameraPath;
	private String path;
	/**
	 * One "hash,key" string per uploaded picture, in the same order as listimg, sent as the icon
	 * JSON array.
	 */
	private List<String> qiniupath;
	private Map<String, Object> saveproResult;
	/**
	 * Local paths of the chosen pictures, plus a trailing "1" marker for the add tile; at most
	 * nine real paths.
	 */
	private List<String> listimg;

	private String couponsid;
	private String clubsid;

	/**
	 * Report text read at commit time; it is URL-encoded when it holds emoji, and loadData sends
	 * it as content.
	 */
	private String contextEt;

	private static final int FLAG_REQ_CHOOSE_VIDEO = 2;
	public static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 100;
	private static final int READ_FROM_LOCAL_SUCCESS = 3;
	private static final int FLAG_REQ_RECOD_VIDEO = 22;

	@ViewInject(R.id.img_video_add)
	ImageView img_video_add;
	private Map<String, Object> videoTokenResult;

	private static final int REQUEST_SAVE_RIBAO_HANDLE = 1;

	@ViewInject(R.id.lin_upload_video)
	LinearLayout lin_upload_video;

	CircleProgressView ccpv;//进度条
	private static final int FLAG_REQ_CUT_IMAGE = 6;
	private static final int FLAG_REQ_CAMERA = 5;
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 180;
	@ViewInject(R.id.re_video_one)
	RelativeLayout re_video_one;
	@ViewInject(R.id.img_video_one)
	ImageView img_viewo_one;
	@ViewInject(R.id.img_video_play_one)
	ImageView img_video_play_one;
	@ViewInject(R.id.img_video_close_one)
	ImageView img_video_close_one;
	@ViewInject(R.id.rl_get_video_show)
	RelativeLayout rl_get_video_show;
	/**
	 * Local path of the chosen video; empty or null means no video, and both updateVideo and the
	 * commit branch test this.
	 */
	private String oneUrl;
	private Bitmap videoThumbnail;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 4;
	private Map<String, Object> pictureTokenResult;
	/**
	 * Every network callback, upload callback and progress update is routed through this handler,
	 * so its cases run one at a time on the handler's thread. Codes 101 and 102 show and hide the
	 * plain loading dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_SAVE_RIBAO_HANDLE:// 上传
					// This case is also sent with no obj when an upload fails, so a null map falls
					// through to the network toast.
					saveproResult = (Map<String, Object>) msg.obj;
					if (saveproResult != null) {
						LogUtil.i("上传：", saveproResult.toString());
					}
					if (progressDialog.isShowing()) {
						this.sendEmptyMessage(102);
					}
					// Runs before the status check, so a failed save leaves the add tile back in
					// place and the user can retry.
					restoreAddTile();

					if (saveproResult != null && !"".equals(saveproResult)) {
						Object status = saveproResult.get("code");
						// The code is compared as the String "200", so only a string value from
						// the parsed map counts as success.
						if ("200".equals(status)) {
							Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					}

					break;
				case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
					videoTokenResult = (Map<String, Object>) msg.obj;
					if (videoTokenResult != null) {
						LogUtil.i("videoTokenResult：", videoTokenResult.toString());
					}
					videoSignResultHandle();
					break;
				case 101://上传的弹出框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102://取消上传的弹出框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;

				case READ_FROM_LOCAL_SUCCESS:
					updateVideo();
					break;

				case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
					pictureTokenResult = (Map<String, Object>) msg.obj;
					if (pictureTokenResult != null) {
						LogUtil.i("pictureTokenResult：", pictureTokenResult.toString());
					}
					audioSignResultHandle();
					break;
				case FLAG_REQ_LODING_ANIMATON_LODING://进度条显示
					ccpv.setProgress(msg.arg1);
					// Progress 100 chains into the stop case, which shows the done text and closes
					// the video dialog.
					if (100 == msg.arg1) {//等于100，发送隐藏进度条
						this.sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
					}
					break;
				case FLAG_REQ_LODING_ANIMATON_STOP://进度条隐藏
					ccpv.setComplateText("上传完成！");
					dlg.dismiss();
					break;
				case FLAG_REQ_LODING_ANIMATON_START://进度条显示
					createVideoDialog();
					break;

			}
		}

	};
	/**
	 * Position in listimg of the picture now being uploaded; it is reset to 0 before each picture
	 * pass.
	 */
	private int index = 0;
	private String imgSign = "";
	private String videoSign = "";
	/**
	 * Upload key for the video; the same name is sent when asking for the token and when
	 * uploading, so the two match.
	 */
	private String fileName_shipin="";
	/**
	 * "hash,key" of the uploaded video, sent as the single element of the video JSON array.
	 */
	private String video_sign = "";
	/**
	 * Set by the dialog's cancel button; the cancellation signal reports it to the uploader and
	 * the completion handler reads it to stop the chain.
	 */
	private boolean isCancelToQiNiu=false;
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners and before any message reaches the handler, because
		// it creates progressDialog.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_user_ri_bao_edit);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化数据
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {

			// Both ids are optional; couponsid stays null when missing and is still added to the
			// save request.
			Bundle bundle = getIntent().getBundleExtra("initValues");

			if (bundle != null) {
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
			}
			tv_title.setText("日报");
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackground(null);
			btn_right.setText("我发出的");

			progressDialog = new DialogLoad(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.course_default) // resource
							// or
							// drawable
					.showImageForEmptyUri(R.drawable.course_default) // resource or
							// drawable
					.showImageOnFail(R.drawable.course_default) // resource or
							// drawable
					.cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.build();

			et_content.addTextChangedListener(new EditChangedListener(context,
					et_content, 500));

			// The list starts as just the add marker, so the first updateImage draws a single add
			// tile.
			qiniupath = new ArrayList<String>();
			listimg = new ArrayList<String>();
			listimg.add("1");

			LogUtil.i("UserRiBaoEditActivity","初始化图片显示区域，刚进入界面应该显示添加图片"+listimg.size());
			updateImage();
			updateVideo();


		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the list of sent reports, marked with frompage "2".
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("frompage", "2");
						enterPage(RiBaoCheckListActivity.class, bundle);
					}
				}
			});

			btn_commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						 // Empty text after trim stops the commit with a toast, so no upload
						 // starts.
						 contextEt = et_content.getText().toString().trim();
						if (StringUtils.isEmpty(contextEt)) {
							Toast.makeText(getApplicationContext(), "请输入文字",
									Toast.LENGTH_SHORT).show();

						} else {
							if(containsEmoji(contextEt)){
								contextEt = URLEncoder.encode(contextEt);
							}
							//有视频
							if(StringUtils.isNotEmpty(oneUrl) ){
								// A video goes first; its completion handler then goes on to the
								// pictures or the save.
								getVideoSign();//得到视频
							}
							else {
								//得到点击图片
								if (listimg.size() > 1) {
									// size() > 1 means at least one real picture. The trailing "1"
									// is removed so index walks only real paths, and qiniupath is
									// cleared so a retry does not repeat hashes.
									handler.sendEmptyMessage(101);//上传图片
									int tag = listimg.size() - 1;
									if ("1".equals(listimg.get(tag))) {
										listimg.remove(tag);
									}
									index = 0;
									qiniupath.clear();
									getImageSign();
								} else {
									// Text only: the report is posted at once with no media
									// fields.
									loadData(REQUEST_SAVE_RIBAO_HANDLE);
								}

							}

						}
					}
				}
			});
			img_video_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionVideoSheet();

				}
			});
//有视频，关闭按钮
			img_video_close_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the path and thumbnail makes updateVideo show the add button again.
					oneUrl = "";
					videoThumbnail = null;
					updateVideo();

				}
			});

			img_video_play_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("playurl", oneUrl);
					enterPage(VideoPlayActivity.class, b);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}



	/**
	 * 加载数据
	 *
	 * @param flag
	 *            1.上传
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1 * 1000);
		// Only REQUEST_SAVE_RIBAO_HANDLE is handled; any other flag sends nothing.
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_SAVE_RIBAO_HANDLE:// 上传
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("couponsid", couponsid);
				// clubsid is added only when present, while couponsid is always added, even when
				// null.
				if(StringUtils.isNotEmpty(clubsid)){
					params.addBodyParameter("clubsid", clubsid);
				}
				params.addBodyParameter("content", contextEt);// 内容
				if(!StringUtils.isEmpty(oneUrl)){
					handler.sendEmptyMessage(101);//展示进度条，等于照片中上传图片
					// Holds one element, for example "hash,key" from the video upload, serialised
					// as a JSON array.
					JSONArray arraysp = new JSONArray();
					arraysp.put(video_sign);
					params.addBodyParameter("video", arraysp.toString());
				}

				// With two uploaded pictures this sends icon as ["h1,k1","h2,k2"] in listimg
				// order.
				if (qiniupath.size() > 0) {// 图片
					JSONArray imgarray=new JSONArray();
					for (int i=0;i<qiniupath.size();i++) {
						imgarray.put( qiniupath.get(i) );
					}
					params.addBodyParameter("icon", imgarray.toString());
				}

				handler.sendEmptyMessage(101);//上传图片
				LogUtil.i(TAG,Tools.getRequstUrl(params, RequestConstant.REQUEST_COMPANYS_CLUB_RIBAO_UPLOAD_URL));

					// The answer comes back as REQUEST_SAVE_RIBAO_HANDLE, which dismisses the
					// dialog and finishes on success.
					http.send(HttpRequest.HttpMethod.POST,
							RequestConstant.REQUEST_COMPANYS_CLUB_RIBAO_UPLOAD_URL,
							params, new MyHttpRequestCallBack(this.handler,
									REQUEST_SAVE_RIBAO_HANDLE));


				break;

		}
	}

	/**
	 * 修改界面展示
	 */
	public void updateVideo() {

		// With a video, the add button is hidden and the thumbnail taken in onActivityResult is
		// shown.
		if(StringUtils.isNotEmpty(oneUrl)  && ""!=oneUrl ){//有视频
			LogUtil.i(TAG,"获取视频结束显示处理oneUrl为"+oneUrl);
			img_video_add.setVisibility(View.INVISIBLE);//按钮不显示
			rl_get_video_show.setVisibility(View.VISIBLE);
			img_viewo_one.setImageBitmap(videoThumbnail);
		}
		else{
			LogUtil.i(TAG,"没有视频的显示处理oneUrl为"+oneUrl);

			// The add button is a square one third of the window width wide, for example 360 px on
			// a 1080 px screen.
			int windowsWidth = DensityUtil.getWindowsWidth(this) / 3;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					windowsWidth, windowsWidth);
			img_video_add.setLayoutParams(lp);
			img_video_add.setVisibility(View.VISIBLE);
			rl_get_video_show.setVisibility(View.INVISIBLE);

		}

	}


	/**
	 * 修改界面展示
	 */
	public void updateImage() {
		// Each call rebuilds every tile from listimg, so any change to the list must be followed
		// by a call here.
		taskIcons_stateLL.removeAllViews();
		for (int i = 0; i < listimg.size(); i++) {
			final String img = listimg.get(i);
			View view = View.inflate(context, R.layout.task_icon_item2, null);
			int windowsWidth = DensityUtil.getWindowsWidth(this) / 3;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					windowsWidth, windowsWidth);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.iv_icon);
			final Button btn_del = (Button) view.findViewById(R.id.btn_del);
			// Removes by value, so the first tile with an equal path goes; the list is then
			// redrawn.
			btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listimg.remove(img);
					updateImage();
				}
			});
			iv_icon.setLayoutParams(lp);
			// The "1" marker draws the add tile, which opens the album/camera sheet.
			if (img.equals("1")) {
				iv_icon.setImageResource(R.drawable.icon_upload_picture);
				iv_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showActionSheet();
					}
				});
			} else {
				// Entries are local file paths, so they are turned into file URIs for the image
				// loader.
				imageLoader.displayImage("file:///" + img, iv_icon, options);
			}
			// The last tile never gets a delete button: it is the add tile, or the ninth picture
			// once the add tile is gone.
			if (i == listimg.size() - 1) {
				btn_del.setVisibility(View.GONE);
			}
			taskIcons_stateLL.addView(view);
		}

		if (listimg != null && listimg.size() == 1) {
		}
		// Posted so the scroll runs after the new tiles are laid out, which keeps the newest tile
		// in view.
		scrollview_state.post(new Runnable() {
			@Override
			public void run() {
				scrollview_state.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * A fresh token is fetched for every picture; the answer comes back as
	 * REQUEST_IMAGE_SIGN_RESULT_HANDLE and leads to audioSignResultHandle.
	 */
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://apitest.example/token/qn_image_upload.do";
		httpUtils
				.send(HttpRequest.HttpMethod.GET, url, params,
						new MyHttpRequestCallBack(this.handler,
								REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}
	/**
	 * Uploads the picture at index with the token from data.upload_token. MyUpCompletionHandler2
	 * then moves index on and calls back here through getImageSign until the list is done.
	 */
	private void audioSignResultHandle() {
		if (pictureTokenResult != null && !"".equals(pictureTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) pictureTokenResult
					.get("data");
			if (data != null && !"".equals(data)) {
				imgSign = (String) data.get("upload_token");

				// The key is built from the current time, for example android_<millis>.png, so
				// each picture gets its own key.
				String fileName = "android_" + System.currentTimeMillis() + ".png";
				QiNiuUpload.upload(fileName, listimg.get(index), imgSign, new MyUpCompletionHandler2(), new UploadOptions(null, null, false, null, null));//不需要回调
			} else {
				// On a missing token the dialog is closed and the add tile restored before the
				// toast, leaving the screen ready for a retry.
				handler.sendEmptyMessage(102);
				restoreAddTile();
				Toast.makeText(getApplicationContext(), "上传图片失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			handler.sendEmptyMessage(102);
			restoreAddTile();
			Toast.makeText(getApplicationContext(), "上传图片失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Puts the add tile back after a failed upload or save, unless nine pictures fill the row. */
	private void restoreAddTile() {
		// Adds the marker only when the last entry is not already "1", so calling this twice never
		// adds two add tiles.
		if (listimg.size() < 9 && !"1".equals(listimg.get(listimg.size() - 1))) {
			listimg.add("1");
		}
	}


	private void getVideoSign(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://apitest.example/token/qn_video_upload.do";

		// The name is set before the request so the token issued for it and the later upload key
		// are the same.
		fileName_shipin = "android_" + System.currentTimeMillis() + ".mp4";
		params.addQueryStringParameter("fileName", fileName_shipin);

		httpUtils
				.send(HttpRequest.HttpMethod.GET, url, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}

	/**
	 * Reads the transcoding token, checks the video length, then starts the upload with progress
	 * and cancel hooks. A null token result does nothing.
	 */
	protected void videoSignResultHandle() {
		if (videoTokenResult != null && !"".equals(videoTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) videoTokenResult
					.get("data");
			if (data != null && !"".equals(data)) {
				videoSign = (String) data
						.get("upload_transcoding_token");

				// 判断视频长度是不是大于8秒，不能大于5分钟
				if (Tools.isLessSpecifiedTime(oneUrl, 5 * 60)) {

					// Accepted lengths are at least 8 seconds and under 5 minutes; for example a
					// 120 s clip passes both checks, and a 5 s clip gets the 8-second toast.
					if (Tools.isLessSpecifiedTime(oneUrl, 8)) {
						Toast.makeText(getApplicationContext(), "时间必须超过8秒",
								Toast.LENGTH_SHORT).show();
					} else {
						//上传七牛
						Message m=handler.obtainMessage();
						// The progress dialog is created through the handler before the upload
						// starts, so ccpv exists when the first progress message arrives.
						m.what = FLAG_REQ_LODING_ANIMATON_START;
						handler.sendMessage(m);
						// Reset before each upload, so an earlier cancel does not stop this one.
						isCancelToQiNiu=false;
						QiNiuUpload.upload(fileName_shipin, oneUrl,
								videoSign, new MyUpCompletionHandler(),new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
					}
				} else {
					Toast.makeText(getApplicationContext(), "时间不能超过5分钟",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "上传视频失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * After the video upload ends, this records video_sign and then runs the same picture-or-save
	 * branch as the commit button.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		@Override
		public void complete(final String key, ResponseInfo info,
							 final JSONObject result) {
			try {
				// A null result that was not cancelled closes the dialog and sends the save code
				// with no data, which gives the network toast. When cancelled, the thread below
				// does nothing.
				if (result == null && !isCancelToQiNiu) {
					dlg.dismiss();
					handler.sendEmptyMessage(REQUEST_SAVE_RIBAO_HANDLE);
					return;
				}
				Thread thread=new Thread(new Runnable() {
					@Override
					public void run() {
						//上传发送取消，不继续往下走
						if(!isCancelToQiNiu){
							String hash = null;
							try {
								hash = (String) result.get("hash");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Stored as "hash,key" to match the format of the picture entries in
							// qiniupath.
							video_sign = hash + "," + key;

							// 得到点击图片
							if (listimg.size() > 1) {
								// Same steps as the commit button: drop the add marker, reset
								// index and qiniupath, then upload the pictures one by one.
								handler.sendEmptyMessage(101);//上传图片
								int tag = listimg.size() - 1;
								if ("1".equals(listimg.get(tag))) {
									listimg.remove(tag);
								}
								index = 0;
								qiniupath.clear();
								getImageSign();
							} else {
								loadData(REQUEST_SAVE_RIBAO_HANDLE);
							}
						}

					}
				});
				thread.start(); // 启动线程

			} catch (Exception e) {
				ExceptionUtil.handle(e);

			}
		}
	}

	/**
	 * Handles one finished picture: it appends "hash,key", moves index on, then either asks for
	 * the next token or posts the report.
	 */
	private class MyUpCompletionHandler2 implements UpCompletionHandler {
		@Override
		public void complete(String key, ResponseInfo info,
							 final JSONObject result) {
			try {
				if (result == null) {
					handler.sendEmptyMessage(REQUEST_SAVE_RIBAO_HANDLE);
					return;
				}
				// A JSONObject without "hash" throws here, and the exception goes to
				// ExceptionUtil, so the chain stops.
				String hash = result.get("hash") + "," + key;
				qiniupath.add(hash);
				index++;
				// With two pictures, index goes 0→1 and 2>1 uploads the second; then 1→2, 2>2 is
				// false, and the report is posted.
				if (listimg.size() > index) {
					getImageSign();
				} else {
					loadData(REQUEST_SAVE_RIBAO_HANDLE);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}
	/**
	 * 选择上传视频
	 */
	private void showActionVideoSheet() {
		// The theme is set before the builder runs so the sheet uses this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("选择视频(" + getResources().getString(R.string.task_video_rule) + ")", "录像")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
												   int index) {
						switch (index) {
							// 选择本地视频
							case 0:
								Toast.makeText(context,"正在搜索视频文件", Toast.LENGTH_SHORT).show();
								Intent intent;
								// Below API 19 the older GET_CONTENT picker is used; from 19 on,
								// the document picker is used. A missing picker only gives a
								// toast.
								if (android.os.Build.VERSION.SDK_INT < 19) {
									intent = new Intent(Intent.ACTION_GET_CONTENT);
								} else {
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
							case 1:// 调用视频录制
								// Recording comes back as FLAG_REQ_RECOD_VIDEO and is handled like
								// a chosen video.
								Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
								startActivityForResult(intent2, FLAG_REQ_RECOD_VIDEO);
								break;
							default:
								break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
										  boolean isCancel) {

					}
				}).show();
	}
	private void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
												   int index) {
						switch (index) {
							case 0:
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
								break;
							case 1:
								// A new target file is made for each shot and kept in cameraPath,
								// because the camera returns no path in its result.
								cameraPath = FileManager.getImagePath(context);
								Intent it = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								it.putExtra("orientation", 0);
								Uri u = Uri.fromFile(new File(cameraPath));
								it.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(it, FLAG_REQ_CAMERA);
								break;
							default:
								break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
										  boolean isCancel) {

					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each video branch resolves a file path, grabs a thumbnail and posts
		// READ_FROM_LOCAL_SUCCESS so updateVideo redraws the video area.
		if (requestCode == FLAG_REQ_CHOOSE_VIDEO && resultCode == RESULT_OK) {
			// 在这里处理本地选择的视频
			Uri uri = data.getData();
			if (uri == null) {
				return;
			}

			oneUrl = GetPathFromUri4kitkat.getPath(context, uri);

			LogUtil.i(TAG,"本地获得视频的路径"+oneUrl);
			videoThumbnail = BitmapUtils.getVideoThumbnail(oneUrl);
			handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
		}
		if (requestCode == FLAG_REQ_RECOD_VIDEO && resultCode == RESULT_OK) {

			// The recorder may return no intent or no URI; either way nothing changes.
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				return;
			}
			oneUrl = GetPathFromUri4kitkat.getPath(context, uri);
			LogUtil.i(TAG,"录制获得视频的路径"+oneUrl);
			videoThumbnail = BitmapUtils.getVideoThumbnail(oneUrl);
			handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
		}
		// Both camera and album results go through CropImageActivity, and its result lands in the
		// FLAG_REQ_CUT_IMAGE branch.
		if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
			// 打开剪切
			Intent i = new Intent(this, CropImageActivity.class);
			i.putExtra("path", cameraPath);
			i.putExtra("maintainAspectRatio", false);
			startActivityForResult(i, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();

				// A URI with an authority is looked up in MediaStore for its DATA path; without
				// one its path is used as is. A null cursor stops with a toast.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context
							.getContentResolver()
							.query(uri,
									new String[] {MediaStore.Images.Media.DATA },
									null, null, null);
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}

					// If the row or column is missing, sdpath stays "" and is still passed to the
					// crop screen.
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						sdpath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				} else {

					sdpath = uri.getPath();
				}

			}
			// 打开剪切
			Intent i = new Intent(this, CropImageActivity.class);
			i.putExtra("path", sdpath);
			i.putExtra("maintainAspectRatio", false);
			startActivityForResult(i, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CUT_IMAGE
				&& resultCode == RESULT_OK) {
			if (data.getStringExtra("path") != null) {
				path = data.getStringExtra("path");
				// Below nine entries the add marker is swapped for the new path and put back at
				// the end, for example [a, "1"] → [a, b, "1"].
				if (StringUtils.isNotEmpty(path) && listimg.size()<9) {
					int tag = listimg.size()-1;
					listimg.remove(tag);
					listimg.add(path);
					listimg.add("1");
					updateImage();
				}else{
					// At nine entries the add marker is replaced by the ninth picture and not
					// re-added, so no more can be picked.
					int tag = listimg.size()-1;
					listimg.remove(tag);
					listimg.add(path);
					updateImage();
				}
			}
		}
	}
//视频上传
	AlertDialog dlg;
	/**
	 * Builds the video progress dialog and stores ccpv, which the progress messages then update.
	 */
	private void createVideoDialog() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		// The dialog cannot be dismissed by back or outside touch, so the cancel button is the
		// only way to close it during an upload.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();

		window.setContentView(R.layout.exitdialog2);
		ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
		Button btn_cancel_upload= (Button) window.findViewById(R.id.btn_cancel_upload);
		// Max 100 matches the 0–100 values that MyUpProgressHandler produces.
		ccpv.setMaxProgress(100);
		btn_cancel_upload.setVisibility(View.VISIBLE);
		btn_cancel_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the flag that MyUpCancellationSignal returns, so the uploader can stop; the
				// completion handler then skips the save.
				isCancelToQiNiu=true;
				dlg.dismiss();
			}
		});

	}
	private class MyUpProgressHandler implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			// percent runs from 0 to 1 and is truncated, for example 0.537 → 53.
			int percentsProgress = (int) (percent*100);

			// Progress arrives from the uploader's callback, so it is posted to the handler, which
			// updates ccpv there.
			Message m=handler.obtainMessage();
			m.arg1 = percentsProgress;
			m.what = FLAG_REQ_LODING_ANIMATON_LODING;
			handler.sendMessage(m);
		}
	}
	/**
	 * Polled by the uploader; it returns true once the dialog's cancel button has been pressed.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {
		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG,"-----------------------------------------------cancle");
			return isCancelToQiNiu;
		}
	}
}
