/*
 * Runs a task submission screen: the user types content and a contact number, attaches up to eight
 * cropped images or a video, then submits. The publish click builds a comma-joined image list and
 * calls loadData. loadData posts a multipart request on a worker thread through UploadImage, which
 * reports back to the shared handler. The handler hides the progress dialog, checks the "code"
 * field, and on success finishes with result 4097. The frompage field is set by the last picker
 * opened; it picks both the action sheet labels and which of the two endpoints a submit uses. A
 * Timer restarts a Baidu location client every five minutes, and each fix is stored in three
 * string fields.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Custom;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 上传活动
 * 
 */
public class TaskSubmitActivity extends BaseBackActivity {

	/**
	 * Response map from the second endpoint, stored from msg.obj when the handler gets
	 * REQUEST_ADD_PEER_RESULT_HANDLE, then read by exchangeResultHandle.
	 */
	private Map<String, Object> exchangeResult;
	private Map<String, Object> registerResult;

	@ViewInject(R.id.ev_task_submit_answer_content)
	private TextView ev_task_submit_answer_content;

	/**
	 * Read from the edit fields on every publish click, and added to the request only when
	 * non-empty.
	 */
	private String publishContent;
	private String mobile;

	private DisplayImageOptions options;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	/**
	 * Taken from biz in setData, and sent only with REQUEST_CUSTOM_RESULT_HANDLE requests.
	 */
	private String citynames;
	private String citycode;
	private Map<String, Object> publishResult;

	public LocationClient mLocationClient = null;
	/**
	 * One listener instance, registered in onCreate and unregistered in onDestroy, so the same
	 * object must be passed to both calls.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Doubles as a handler message code and as the loadData selector; UploadImage posts its result
	 * back under the code it was given.
	 */
	public static final int REQUEST_CUSTOM_RESULT_HANDLE = 0x0b;
	public static final int LOCATION_UPLATE = 0x0c;
	private static final String TAG = "TaskSubmitActivity";
	protected static final int REQUEST_ADD_PEER_RESULT_HANDLE = 5;
	private static final int REQUEST_REGISTER_URL = 6;

	/**
	 * Activity request codes 1, 2, 3, 7 and 8, matched against requestCode in onActivityResult;
	 * they are kept apart from the handler's message codes.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CHOOSE_AUDIO = 7;

	private static final int FLAG_REQ_CHOOSE_VIDEO = 8;

	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;

	/**
	 * Path of the latest crop result; if the crop activity returns no "path" extra, the previous
	 * value is reused.
	 */
	private String path;
	/**
	 * Set false on the first gallery result and never set back to true anywhere in this class.
	 */
	private boolean delFlag = true;

	private Custom custom;

	/**
	 * 1 means image, 2 audio and 3 video. It starts from the bundle, is overwritten by every
	 * picker click, and at publish decides which endpoint is called.
	 */
	private int frompage;

	private Bundle bundle;

	@ViewInject(R.id.iv_publish_video)
	private ImageView iv_publish_video;

	@ViewInject(R.id.ll_filebrowser_uploading)
	private LinearLayout ll_filebrowser_uploading;

	/**
	 * Universal Image Loader drawable-scheme URI of the add icon; it is shown in a slot when the
	 * slot's delete button clears it.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String
			.valueOf(R.drawable.icon_addpublish));

	/**
	 * Blocks a second publish while one is in flight. It is set on click and cleared on a
	 * validation failure or in either result handler.
	 */
	private boolean operateLimitFlag = false;

	@ViewInject(R.id.iv_publish_icon)
	private ImageView ivPublishIcon1;
	@ViewInject(R.id.iv_publish_icon1)
	private ImageView ivPublishIcon2;
	@ViewInject(R.id.iv_publish_icon2)
	private ImageView ivPublishIcon3;
	@ViewInject(R.id.iv_publish_icon3)
	private ImageView ivPublishIcon4;
	@ViewInject(R.id.iv_publish_icon5)
	private ImageView ivPublishIcon5;
	@ViewInject(R.id.iv_publish_icon6)
	private ImageView ivPublishIcon6;
	@ViewInject(R.id.iv_publish_icon7)
	private ImageView ivPublishIcon7;
	@ViewInject(R.id.iv_publish_icon8)
	private ImageView ivPublishIcon8;

	@ViewInject(R.id.iv_publish_video_show)
	private ImageView iv_publish_video_show;
	private String serverVideoFilePath;
	private String currentVideoFilePath;
	private String uploadId;

	@ViewInject(R.id.btn_public_icon_del)
	private Button btnPublishIconDel1;
	@ViewInject(R.id.btn_public_icon_del1)
	private Button btnPublishIconDel2;
	@ViewInject(R.id.btn_public_icon_del2)
	private Button btnPublishIconDel3;
	@ViewInject(R.id.btn_public_icon_del3)
	private Button btnPublishIconDel4;
	@ViewInject(R.id.btn_public_icon_del5)
	private Button btnPublishIconDel5;
	@ViewInject(R.id.btn_public_icon_del6)
	private Button btnPublishIconDel6;
	@ViewInject(R.id.btn_public_icon_del7)
	private Button btnPublishIconDel7;
	@ViewInject(R.id.btn_public_icon_del8)
	private Button btnPublishIconDel8;

	@ViewInject(R.id.ll_more_icon)
	private LinearLayout llMore;

	@ViewInject(R.id.rl_icon1)
	private RelativeLayout rl1;
	@ViewInject(R.id.rl_icon2)
	private RelativeLayout rl2;
	@ViewInject(R.id.rl_icon3)
	private RelativeLayout rl3;
	@ViewInject(R.id.rl_icon4)
	private RelativeLayout rl4;
	@ViewInject(R.id.rl_icon5)
	private RelativeLayout rl5;
	@ViewInject(R.id.rl_icon6)
	private RelativeLayout rl6;
	@ViewInject(R.id.rl_icon7)
	private RelativeLayout rl7;
	@ViewInject(R.id.rl_icon8)
	private RelativeLayout rl8;

	@ViewInject(R.id.tv_publish_hint)
	private TextView tvHint;

	private String currentAddress;

	private String currentLng;

	private String currentLat;

	@ViewInject(R.id.et_content)
	private EditText etContent;
	@ViewInject(R.id.et_phone)
	private EditText etPhone;

	private Context context;

	private String cameraPath;
	private DialogLoad progressDialog;
	private static final int LOADDATA = 101;
	private static final int LOADDATA_END = 102;
	/**
	 * One entry per image slot, indexed by imageType minus 1. An entry is null if the slot was
	 * never filled and "" after its delete button.
	 */
	private String[] imagepath = new String[8];
	/**
	 * Comma-joined slot paths built on publish. Both result handlers reset it to "", so the next
	 * publish does not append to an old list.
	 */
	private String image = "";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	/**
	 * Slot number 1 to 8 set by the icon clicked; the crop result is written into that slot, and
	 * any other value falls back to slot 1.
	 */
	private int imageType = 1;
	@ViewInject(R.id.btn_publish)
	private Button btnPublish;
	@ViewInject(R.id.tv_filebrowser_uploading)
	private TextView mTvProgress;

	@ViewInject(R.id.pb_filebrowser_uploading)
	private ProgressBar mPgBar;

	@ViewInject(R.id.btn_public_video_player)
	private Button btn_public_video_player;

	@ViewInject(R.id.btn_public_video_player_del)
	private Button btn_public_video_player_del;
	
	@ViewInject(R.id.ll_task_submit_picture)
	private LinearLayout ll_task_submit_picture;
	
	@ViewInject(R.id.ll_task_submit_audio)
	private LinearLayout ll_task_submit_audio;
	
	
	@ViewInject(R.id.iv_publish_audio)
	private ImageView iv_publish_audio;
	
	@ViewInject(R.id.ll_task_submit_video)
	private LinearLayout ll_task_submit_video;
	
	
	@ViewInject(R.id.tv_task_submit_file)
	private TextView tv_task_submit_file;
	
	
	
	/**
	 * Text and percentage shown when the handler gets FLAG_UPLOAD_VIDEO_PROGRESS;
	 * FLAG_UPLOAD_SECESSS resets progress to 0.
	 */
	private String progressText;
	private int progress = 0;
	private static final int FLAG_UPLOAD_VIDEO_PROGRESS = 0x9;
	// 上传成功
	private static final int FLAG_UPLOAD_SECESSS = 13;

	/**
	 * Order matters: setData and addListeners use the injected views, so they run after
	 * setContentView and init. The location client is created before the timer, whose first tick
	 * comes 1 second later and calls start on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_task_submit);
			context = getApplicationContext();
			init();
			setData();
			addListeners();
			mLocationClient = new LocationClient(context);// 声明LocationClient类
			mLocationClient.registerLocationListener(myListener);// 注册监听函数
			InitLocation();
			
			//定时刷新当前位置信息
			timer.schedule(task, 1000, 300000);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	Timer timer = new Timer();
	/**
	 * TimerTask runs on the Timer's own thread, so it only posts LOCATION_UPLATE; the location
	 * client is started from the handler.
	 */
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			Message message = new Message();
			message.what = LOCATION_UPLATE;
			handler.sendMessage(message);
		}
	};
	
	/**
	 * Handles every message for this screen: upload results, progress and location restarts. Each
	 * case runs inside one try block, so an exception in any case is passed to
	 * ExceptionUtil.handle and the handler keeps running.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ADD_PEER_RESULT_HANDLE:
					exchangeResult = (Map<String, Object>) msg.obj;
					if (exchangeResult != null) {
						LogUtil.i(TAG, exchangeResult.toString());
					}
					exchangeResultHandle();
					break;
				case REQUEST_REGISTER_URL:
					registerResult = (Map<String, Object>) msg.obj;
					if (registerResult != null) {
						LogUtil.i(TAG, "registerResult"
								+ registerResult.toString());
					}
					registerResultHandler();
					break;
				case REQUEST_CUSTOM_RESULT_HANDLE:
					publishResult = (Map<String, Object>) msg.obj;
					if (publishResult != null) {
						LogUtil.i(TAG, publishResult.toString());
					}
					publishResultHandle();
					break;

				// The listener stops the client after each fix, so this start asks for one fresh
				// location every five minutes.
				case LOCATION_UPLATE:
					mLocationClient.start();
					break;
				// loadData sends LOADDATA and the result handlers send LOADDATA_END; the isShowing
				// checks keep repeated messages from showing or dismissing twice.
				case LOADDATA:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case LOADDATA_END:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case FLAG_UPLOAD_VIDEO_PROGRESS:
					mTvProgress.setText(progressText);
					mPgBar.setProgress(progress);
					break;
				// Builds the preview from the local file's thumbnail, swaps the add icon for the
				// preview with its play and delete buttons, hides the progress row and restarts
				// location.
				case FLAG_UPLOAD_SECESSS:
					Bitmap videoBitmap = BitmapUtils.getVideoThumbnail(currentVideoFilePath);
				
					iv_publish_video_show.setImageBitmap(videoBitmap);
					btn_public_video_player.setVisibility(View.VISIBLE);
					btn_public_video_player_del.setVisibility(View.VISIBLE);
					iv_publish_video.setVisibility(View.GONE);
					ll_filebrowser_uploading.setVisibility(View.GONE);
					iv_publish_video_show.setVisibility(View.VISIBLE);
					progress = 0;
					mLocationClient.start();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 注册完成后处理结果
	 */
	protected void registerResultHandler() {
		// A null result shows the network toast; otherwise a code other than the string "1" reads
		// "data" as an error code.
		try {
			if (registerResult != null
					&& !"".equals(registerResult)) {
				if (!"1".equals(registerResult
						.get("code"))) {
					String errorCode = String.valueOf(registerResult
							.get("data"));
					if (!"201".equals(errorCode) && !"202".equals(errorCode)
							&& "107".equals(errorCode)) {

					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 执行数据请求后的返回处理
	 */
	protected void exchangeResultHandle() {
		// The flag and image list are reset before anything else, so the screen can publish again
		// whatever the outcome. The "1" check uses String.equals, so only a String "1" in "code"
		// counts as success.
		try {
			operateLimitFlag = false;
			image = "";
			handler.sendEmptyMessage(LOADDATA_END);
			if (exchangeResult != null
					&& !"".equals(exchangeResult)) {
				if ("1".equals(exchangeResult
						.get("code"))) {
					if (StringUtils.isMobile(mobile)) {

					}
					Tools.showInfo(this, "提交成功");
					// 4097 tells the calling activity that the submission went through.
					setResult(4097);
					finish();
				} else {
					String.valueOf(exchangeResult.get("data"));
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Reads the optional "initValues" bundle. Its "custom" entry supplies the id that
	 * REQUEST_ADD_PEER_RESULT_HANDLE requests dereference, and its "frompage" entry sets the first
	 * endpoint choice.
	 */
	@Override
	protected void setData() {
		try {
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("custom")) {
					custom = (Custom) bundle.getSerializable("custom");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
			}

			tvTitle.setText("上传任务环节");
			btnPublish.setText(R.string.btn_publish);
			progressDialog = new DialogLoad(context);
			citynames = biz.getCityname();
			citycode = biz.getCitycode();

			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			// Side of each image slot: the screen width less 30dp, divided by four. For example,
			// on a 1080 px screen where 30dp is 90 px, each slot is (1080 - 90) / 4 = 247 px
			// square.
			int width = (metric.widthPixels - DensityUtil.dip2px(context, 30)) / 4;
			// Shows the add icon while loading, for an empty URI and on failure. Images are cached
			// in memory and on disk, and EXIF orientation is applied. The corner radius is width
			// passed through dip2px twice.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_addpublish)
					.showImageForEmptyUri(R.drawable.icon_addpublish)
					.showImageOnFail(R.drawable.icon_addpublish)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer( DensityUtil.dip2px(context, DensityUtil.dip2px(context, width)))).build();

			// One params object is shared by all eight slot layouts: square slots with 5dp on top
			// and 2dp on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.topMargin = DensityUtil.dip2px(context, 5);
			params.bottomMargin = 0;
			params.leftMargin = DensityUtil.dip2px(context, 2);
			params.rightMargin = DensityUtil.dip2px(context, 2);

			rl1.setLayoutParams(params);
			rl2.setLayoutParams(params);
			rl3.setLayoutParams(params);
			rl4.setLayoutParams(params);
			rl5.setLayoutParams(params);
			rl6.setLayoutParams(params);
			rl7.setLayoutParams(params);
			rl8.setLayoutParams(params);
			// Passes the limits 280 and 15, with their toast texts, to StringUtils.inputFilter.
			etContent.setFilters(StringUtils.inputFilter(
					280, context,
					"最多140个字"));
			etPhone.setFilters(StringUtils.inputFilter(
					15, context,
					"请输入正确的联系方式"));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	/**
	 * The timer is cancelled and queued LOCATION_UPLATE messages are removed before the client
	 * stops, so no message can restart it afterwards.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		handler.removeMessages(LOCATION_UPLATE);
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}

	/**
	 * Shows the progress dialog, then builds the request on a new thread. Every request carries
	 * appkey, a timestamp, a sign made from that timestamp, and ucode. Flag 11 adds the city
	 * fields; flag 5 swaps an empty ucode for "0" and adds customid. Any other flag builds the map
	 * but sends nothing.
	 */
	private void loadData(final int flag) {
		handler.sendEmptyMessage(LOADDATA);
		Thread uploadImage = new Thread() {
			public void run() {
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("appkey", "YOUR_APP_KEY");
				param.put("timestamp", timestamp);
				param.put("sign", StringUtils.createSign(timestamp));
				param.put("ucode", biz.getUcode());
				switch (flag) {
				case REQUEST_CUSTOM_RESULT_HANDLE:
					param.put("citycode", citycode);
					param.put("citynames", citynames);

					break;
				case REQUEST_ADD_PEER_RESULT_HANDLE:
					if (StringUtils.isEmpty(biz.getUcode())) {
						param.put("ucode", "0");
					} else {
						param.put("ucode", biz.getUcode());
					}
					// Needs custom to have been set from the "initValues" bundle.
					param.put("customid", custom.getId());
					break;
				default:

					break;
				}
				if (!StringUtils.isEmpty(mobile)) {
					param.put("mobile", mobile);
				}
				if (!StringUtils.isEmpty(publishContent)) {
					param.put("content", publishContent);
				}
				if (!StringUtils.isEmpty(image)) {
					param.put("image", image);
				}
				// The response arrives on the handler under the same code, and goes to
				// publishResultHandle or exchangeResultHandle.
				if (flag == REQUEST_CUSTOM_RESULT_HANDLE) {
					final UploadImage submitVideo = new UploadImage(handler);
					submitVideo.upload(
							param,
							"http://api.example/customs/addCustoms.do",
							REQUEST_CUSTOM_RESULT_HANDLE);
				} else if (flag == REQUEST_ADD_PEER_RESULT_HANDLE) {
					final UploadImage submitVideo = new UploadImage(handler);
					submitVideo.upload(
							param,
							"http://api.example/customs/addCustomcons.do",
							REQUEST_ADD_PEER_RESULT_HANDLE);
				}

			}
		};
		uploadImage.start();
	}

	/**
	 * 各控件事件
	 */
	@Override
	protected void addListeners() {
		// Each of the eight image icons sets its own slot number and frompage 1 before opening the
		// sheet. The keyboard is hidden first, so it does not stay over the sheet.
		try {

			// 图片添加
			ivPublishIcon1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 1;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			
			// 音频添加
			iv_publish_audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the sheet labels change for audio; the sheet's button handler acts only
					// for frompage 1 and 3.
					frompage = 2;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			
			// 视频添加
			iv_publish_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isUploading becomes true once a video is chosen, and while it holds this
					// button only shows a toast.
					if(isUploading){
						Tools.showInfo(context, "操作频繁，请稍后再试。");
					}else{
						frompage = 3;
						hiddenKeyBoard();
						showActionSheet();
					}
				}
			});
			
			
			
			ivPublishIcon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 2;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 3;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 4;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 5;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 6;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 7;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 8;
					frompage = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});

			btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The path is read before the slot is cleared, so the file can still be found
					// for deletion.
					String slotPath = imagepath[0];
					imagepath[0] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon1, options);
					btnPublishIconDel1.setVisibility(View.GONE);
					// slotPath is the crop result this slot held. The file is
					// removed only while delFlag is still true, which means no gallery pick has
					// happened yet.
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			// Slots 2 to 8 follow the same steps as slot 1, each on its own index from 1 to 7.
			btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[1];
					imagepath[1] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon2, options);
					btnPublishIconDel2.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[2];
					imagepath[2] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon3, options);
					btnPublishIconDel3.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[3];
					imagepath[3] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon4, options);
					btnPublishIconDel4.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			btnPublishIconDel5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[4];
					imagepath[4] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon5, options);
					btnPublishIconDel5.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			btnPublishIconDel6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[5];
					imagepath[5] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon6, options);
					btnPublishIconDel6.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			btnPublishIconDel7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[6];
					imagepath[6] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon7, options);
					btnPublishIconDel7.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			btnPublishIconDel8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[7];
					imagepath[7] = "";
					imageLoader.displayImage(defaultDrawableUrl,ivPublishIcon8, options);
					btnPublishIconDel8.setVisibility(View.GONE);
					if (slotPath != null) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
					}
				}
			});

			// The top-left button and the back key both open the same leave-confirmation dialog.
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createDialog();
				}
			});
			
			
			// Only the progress views and the buttons are reset; currentVideoFilePath keeps the
			// last chosen file.
			btn_public_video_player_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTvProgress.setText("");
					mPgBar.setProgress(0);
					iv_publish_video.setVisibility(View.VISIBLE);
					iv_publish_video_show.setVisibility(View.GONE);
					btn_public_video_player_del.setVisibility(View.GONE);
					btn_public_video_player.setVisibility(View.GONE);
				}
			});
			
			btn_public_video_player.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context,VideoPlayActivity.class);
						Bundle bundle = new Bundle();
						// The local file path is passed under the "playurl" key that
						// VideoPlayActivity reads.
						bundle.putString("playurl", currentVideoFilePath);
						enterPage(VideoPlayActivity.class, bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			
			// Validation runs only after the flag is claimed. Each early exit clears the flag
			// again, or the button would stay locked until the screen is reopened.
			btnPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publishContent = etContent.getText().toString();
					mobile = etPhone.getText().toString();
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						if (StringUtils.isEmpty(publishContent)) {
							Tools.showInfo(context, "内容不能为空");
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(mobile)) {
							Tools.showInfo(context, "联系方式不能为空");
							operateLimitFlag = false;
						} else {

							// Non-empty slots are appended in order, each followed by a comma. For
							// example, with paths a in slot 1 and c in slot 3, this gives "a,c,",
							// which is trimmed below to "a,c".
							if (!StringUtils.isEmpty(imagepath[0])) {
								image = image + imagepath[0] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[1])) {
								image = image + imagepath[1] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[2])) {
								image = image + imagepath[2] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[3])) {
								image = image + imagepath[3] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[4])) {
								image = image + imagepath[4] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[5])) {
								image = image + imagepath[5] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[6])) {
								image = image + imagepath[6] + ",";
							}
							if (!StringUtils.isEmpty(imagepath[7])) {
								image = image + imagepath[7] + ",";
							}

							if (!StringUtils.isEmpty(image)) {
								image = image.substring(0, image.length() - 1);
							}

							// frompage holds whichever picker was opened last, so opening the
							// audio or video sheet sends the submission to the second endpoint.
							if (frompage == 1) {
								loadData(REQUEST_CUSTOM_RESULT_HANDLE);
							} else {
								loadData(REQUEST_ADD_PEER_RESULT_HANDLE);
							}
						}
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * The dialog cannot be dismissed by touch or back; only "确定" finishes the activity, and
	 * nothing on the screen is saved.
	 */
	private void createDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("该页面信息将不保存，确认离开吗？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								TaskSubmitActivity.this.finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create().show();
	}

	/**
	 * super.onBackPressed is not called, so back leaves only through the dialog's confirm button.
	 */
	@Override
	public void onBackPressed() {
		createDialog();
	}

	/**
	 * Same steps as exchangeResultHandle, applied to the REQUEST_CUSTOM_RESULT_HANDLE response.
	 */
	private void publishResultHandle() {
		try {
			operateLimitFlag = false;
			image = "";
			handler.sendEmptyMessage(LOADDATA_END);
			if (publishResult != null
					&& !"".equals(publishResult)) {
				if ("1".equals(publishResult
						.get("code"))) {
					Tools.showInfo(this, "提交成功");
					setResult(4097);
					finish();
				} else {
					String.valueOf(publishResult.get("data"));
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Labels come from frompage, and stay empty for any other value. setTheme runs before the
	 * sheet is built so it takes the iOS 7 style.
	 */
	private void showActionSheet() {
		String btnText1 = "";
		String btnText2 = "";
		if (frompage == 1) {
			btnText1 = "相册";
			btnText2 = "拍照";
		} else if (frompage == 2) {
			btnText1 = "选择音频";
			btnText2 = "现在录制";
		} else if (frompage == 3) {
			btnText1 = "选择视频";
			btnText2 = "现在录制";
		}

		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(btnText1, btnText2)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 is the first custom button (pick) and 1 the second (capture);
						// cancel does not come through here.
						switch (index) {
						case 0:
							// 从相册
							if (frompage == 1) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent,
										FLAG_REQ_CHOOSE_IMAGE);
							} else if (frompage == 3) {
								Toast.makeText(context, "正在搜索视频文件",
										Toast.LENGTH_SHORT).show();
								// ACTION_OPEN_DOCUMENT is the intent to choose
								// a file via the system's file browser.
								Intent intent = null;
								// ACTION_OPEN_DOCUMENT exists only from API 19, so older devices
								// fall back to ACTION_GET_CONTENT.
								if (Build.VERSION.SDK_INT < 19) {
									intent = new Intent(Intent.ACTION_GET_CONTENT);
								} else {
									intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
								}
								intent.setType("video/*");
								// Filter to only show results that can be "opened", such as a
				                // file (as opposed to a list of contacts or timezones)
				                intent.addCategory(Intent.CATEGORY_OPENABLE);

				                try {
				                    startActivityForResult(Intent.createChooser(intent, "请选择一个视频文件"),
				                            FLAG_REQ_CHOOSE_VIDEO);
				                } catch (ActivityNotFoundException ex) {
				                    Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
				                }
							}
							break;
						case 1:
							if (frompage == 1) {
								// The camera writes to the EXTRA_OUTPUT file and returns no path,
								// so the path is kept in a field for onActivityResult to pass on
								// to the crop screen.
								cameraPath = FileManager
										.getImagePath(context);
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra("orientation", 0);
								Uri u = Uri.fromFile(new File(cameraPath));
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										u);
								startActivityForResult(intent,
										FLAG_REQ_CAMERA);
							} else if (frompage == 3) {
								Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
				                // Quality 1 asks the camera for high-quality video. The recording
				                // returns under FLAG_REQ_CHOOSE_VIDEO, so a recorded and a picked
				                // video are handled the same way.
				                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				                startActivityForResult(intent, FLAG_REQ_CHOOSE_VIDEO);
							} 
							break;

						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
				}).show();
	}

	/**
	 * A camera result and a gallery result both go to CropImageActivity; the crop result then
	 * fills the slot chosen by imageType. A video result starts the upload display. Results that
	 * are not RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CAMERA
					&& resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				String sdpath = "";
				if (data != null) {
					delFlag = false;
					Uri uri = data.getData();
					// A URI with an authority is resolved through its DATA column; one without is
					// read as a file path. A null cursor stops with a toast. A missing column
					// leaves sdpath as "", and that empty path is still sent to the crop screen.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver()
								.query(uri, new String[] { MediaStore.Images.Media.DATA }, 
										null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				if (data.getStringExtra("path") != null) {
					path = data.getStringExtra("path");
				}
				// Slot n stores into imagepath[n - 1] and reveals icon n + 1. Slot 4 also shows
				// the second row, slot 8 reveals nothing, and any other imageType fills slot 1.
				if (imageType == 2) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon2, options);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					imagepath[1] = path;
					ivPublishIcon3.setVisibility(View.VISIBLE);
				} else if (imageType == 3) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon3, options);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					imagepath[2] = path;
					ivPublishIcon4.setVisibility(View.VISIBLE);
				} else if (imageType == 4) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon4, options);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					imagepath[3] = path;
					llMore.setVisibility(View.VISIBLE);
					ivPublishIcon5.setVisibility(View.VISIBLE);
				} else if (imageType == 5) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon5, options);
					btnPublishIconDel5.setVisibility(View.VISIBLE);
					imagepath[4] = path;
					ivPublishIcon6.setVisibility(View.VISIBLE);
				} else if (imageType == 6) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon6, options);
					btnPublishIconDel6.setVisibility(View.VISIBLE);
					imagepath[5] = path;
					ivPublishIcon7.setVisibility(View.VISIBLE);
				} else if (imageType == 7) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon7, options);
					btnPublishIconDel7.setVisibility(View.VISIBLE);
					imagepath[6] = path;
					ivPublishIcon8.setVisibility(View.VISIBLE);
				} else if (imageType == 8) {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon8, options);
					btnPublishIconDel8.setVisibility(View.VISIBLE);
					imagepath[7] = path;
				} else {
					imageLoader.displayImage("file:///" + path,
							ivPublishIcon1, options);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					imagepath[0] = path;
					ivPublishIcon2.setVisibility(View.VISIBLE);
				}
			}else if (requestCode == FLAG_REQ_CHOOSE_VIDEO && resultCode == Activity.RESULT_OK) {
				// The file path is resolved by StringUtils.getRealPath. The add icon and preview
				// are hidden and the progress row is shown; FLAG_UPLOAD_VIDEO_PROGRESS and
				// FLAG_UPLOAD_SECESSS messages then update and close it.
				Uri uri = data.getData();
				if (uri != null) {
					currentVideoFilePath = StringUtils.getRealPath(uri, context); // 视频文件路径
					//上传视频,页面进行设置
					isUploading = true;
					iv_publish_video.setVisibility(View.GONE);
					iv_publish_video_show.setVisibility(View.GONE);
					ll_filebrowser_uploading.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sets high-accuracy mode, Baidu bd09ll coordinates, a 1000 ms scan interval, address lookup
	 * and GPS. The options must be set before the first start.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		mLocationClient.setLocOption(option);
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Stores the address, longitude and latitude as strings, then stops the client. Each start
		 * therefore yields one fix, even with the 1000 ms scan interval. A null location leaves
		 * the old values and the client keeps running.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				currentAddress = location.getAddrStr();
				LogUtil.i(TAG, "地址：" + currentAddress);
				currentLng = String.valueOf(location.getLongitude());
				LogUtil.i(TAG, "经度：" + currentLng);
				currentLat = String.valueOf(location.getLatitude());
				LogUtil.i(TAG, "纬度：" + currentLat);
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
			}
		}
	}
	
	/**
	 * Set true when a video file is chosen; this class never sets it back to false.
	 */
	boolean isUploading = false;
	
}
