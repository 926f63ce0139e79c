/*
 * Lets the user pick or record a video for one task link, uploads it to Qiniu storage and then
 * posts the submission to the server. setData reads the launch bundle and shows the link's
 * pictures, voice, video or text. Choosing a video fills currentVideoFilePath and a thumbnail, and
 * getVideoSign fetches an upload token into appsign and names the remote file in fileName. The
 * upload button runs loadData on a worker thread, which builds the form and starts the upload;
 * progress, cancellation and completion callbacks post to one main-thread Handler, and completion
 * adds the file's hash and key to the form before sending it along with a second submission from
 * loadData1. A Timer restarts the location client every five minutes, so an address and
 * coordinates are ready when the location box is checked.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Custom;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.RecordResult;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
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
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a video for a task link.
 */
public class TaskSubmitVideoActivity extends BaseBackActivity implements
		View.OnTouchListener {
	private static final String TAG = "TaskSubmitVideoActivity";
	/**
	 * READ_FROM_LOCAL_SUCCESS, REQUEST_UPLOAD_VIDEO_RESULT_HANDLER,
	 * REQUEST_VIDEO_SIGN_RESULT_HANDLE, FLAG_SAVE_PRO and LOCATION_UPDATE are message codes for
	 * the single handler, alongside 101, 102 and the three FLAG_REQ_LODING_ANIMATON codes (1, 3,
	 * 4, 5, 101, 102, 110, 112, 113, 730), so any new code must differ from all of them.
	 */
	private static final int READ_FROM_LOCAL_SUCCESS = 0x03;
	/**
	 * Request code used by both action-sheet choices, picking a file and recording, so
	 * onActivityResult handles them the same way.
	 */
	private static final int FLAG_REQ_CHOOSE_VIDEO = 0x02;
	private static final int FLAG_REQ_RECOD_VIDEO = 0x16;
	protected final static int REQUEST_UPLOAD_VIDEO_RESULT_HANDLER = 0x04;
	private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 0x05;
	private final static int FLAG_SAVE_PRO = 0x2DA;// 730
	/**
	 * Thumbnail paths returned by RecordResult; only the first entry is loaded.
	 */
	String[] thum;
	// Local video path
	private String currentVideoFilePath;
	// Video reference returned by the Qiniu upload
	private String uploadVideo;
	// Title
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	// Back button
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	// Description
	@ViewInject(R.id.et_descript)
	private EditText etDescript;
	/**
	 * Its text is read into mRecommend on upload and checked for emoji together with the
	 * description.
	 */
	@ViewInject(R.id.et_task_submit_recommend)
	private EditText et_task_submit_recommend;
	// Button that opens the video chooser
	@ViewInject(R.id.iv_icon_video)
	private ImageView iv_icon_video;
	// Shows and plays the task's voice
	@ViewInject(R.id.iv_voice_show)
	private ImageView iv_voice_show;
	// Thumbnail of the chosen local video
	@ViewInject(R.id.iv_video)
	private ImageView iv_video;
	/* Task link text */
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	// Shows and plays the task's video
	@ViewInject(R.id.iv_video_from_internet)
	private ImageView iv_video_from_internet;
	/**
	 * Made visible by READ_FROM_LOCAL_SUCCESS once a local video and its thumbnail are ready.
	 */
	@ViewInject(R.id.rl_local_video)
	private RelativeLayout rl_local_video;
	/**
	 * Made visible only when the task link carries a video and has no pictures or voice.
	 */
	@ViewInject(R.id.rl_video_show)
	private RelativeLayout rl_video_show;
	// Horizontal scroll layout for the task pictures
	@ViewInject(R.id.horizontalScrollView)
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Receives one 115dp square ImageView per task picture.
	 */
	@ViewInject(R.id.ll_gallery_show)
	private LinearLayout ll_gallery_show;

	/**
	 * Hidden, together with tv_video_rule, once a local video has been read.
	 */
	@ViewInject(R.id.ll_txt_video)
	private LinearLayout ll_txt_video;
	@ViewInject(R.id.tv_video_rule)
	private TextView tv_video_rule;
	/* Whether the location is submitted */
	@ViewInject(R.id.cb)
	private CheckBox cb;
	/* Shows the location */
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	// Upload button
	@ViewInject(R.id.btn_upload)
	private Button btn_upload;
	/**
	 * The five rating buttons are kept in mBtnList in this order, and their list position becomes
	 * mCurrentLevel.
	 */
	@ViewInject(R.id.rb_helpful_specially)
	private RadioButton rb_helpful_specially;
	@ViewInject(R.id.rb_very_helpful)
	private RadioButton rb_very_helpful;
	@ViewInject(R.id.rb_helpful)
	private RadioButton rb_helpful;
	@ViewInject(R.id.rb_so_so)
	private RadioButton rb_so_so;
	@ViewInject(R.id.rb_helpless)
	private RadioButton rb_helpless;

	/**
	 * Blocks a second upload while one is running; it is cleared on a validation failure, on
	 * cancel, and when the server result is handled.
	 */
	private boolean operateLimitFlag = false;

	/**
	 * The order here sets the rating index: rb_helpful_specially is 0 and rb_helpless is 4.
	 */
	private List<RadioButton> mBtnList;
	// Location callback listener
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Index in mBtnList of the checked rating button, updated by MyOnCheckedChangeListener.
	 */
	private int mCurrentLevel;
	/**
	 * Created in onCreate, started again by each LOCATION_UPDATE message and stopped by the
	 * listener after a fix.
	 */
	private LocationClient mLocationClient;

	/**
	 * Posted by the timer task; the handler responds by starting the location client.
	 */
	protected static final int LOCATION_UPDATE = 0x01;

	private Custom custom;
	private String frompage;
	private String islastlink;
	/**
	 * Link being answered; loadData reads its task id, id and title, so the bundle must supply it
	 * before upload.
	 */
	private TaskLinkItem taskLinkItem;
	private List<Picture> pictureslist;
	/**
	 * Media of the task link, copied from taskLinkItem by handleTaskLinkItem.
	 */
	private String video, voice, content;
	private Bundle bundle;
	/**
	 * Created on the first tap of the voice icon and released in onDestroy.
	 */
	private AudioPlayer audioPlayer;
	private BigGameInfo gameInfo;
	private DisplayImageOptions options;
	// Submitted values
	private String currentLng, currentLat, currentAddress, mDescript, mRecommend,
			appsign;
	/**
	 * Shown by message 101 and hidden by message 102.
	 */
	private DialogLoad progressDialog;
	/**
	 * Sent as memberchildid with the submission.
	 */
	private String memberChildId;
	/* Second- and first-level category codes */
	private String cCode, pCode;
	/**
	 * Level id sent by both submission requests.
	 */
	private String guanka_id;
	/**
	 * Read inside the frompage "5" branch and again under its own key, so the later read wins when
	 * both are present.
	 */
	private String clubsid;
	/**
	 * Added to the form only when it is not null.
	 */
	private String vested_amount;
	/**
	 * Sent as upstyle with the submission.
	 */
	private String upstyle;
	/**
	 * Set only when frompage is "5"; loadData1 sends it as coupons_id.
	 */
	private String couponsid;
	private String categorypcode;
	private String categoryccode;
	/**
	 * Upload-progress dialog built by createVideoDialog and dismissed by its cancel button or by
	 * the completion handler.
	 */
	AlertDialog dlg;
	String fileList;

	/**
	 * Views and the bundle data must be ready before listeners are attached, and the location
	 * client must exist before initLocation configures it and before the timer's first message
	 * starts it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_submit_video);
		context = getApplicationContext();
		init();
		setData();
		addListeners();
		// Initialize the location client
		mLocationClient = new LocationClient(context);
		// Register the location listener
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		// First run is immediate, then every 300000 ms (five minutes); each run only posts
		// LOCATION_UPDATE so that the client is started on the main thread.
		timer.schedule(task, 0, 300000);
	}

	@Override
	protected void setData() {
		try {
			// Swipe-back is off, so leaving goes through the back button or onBackPressed and its
			// confirmation dialog.
			setSwipeBackEnable(false);
			// Every key is optional; an absent bundle or key leaves the field null, and the
			// matching request parameter is sent as null.
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("custom")) {
					custom = (Custom) bundle.getSerializable("custom");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// Coupon, club and the work's category fields are only read when frompage is
					// "5"; loadData1 sends them.
					if ("5".equals(frompage)) {
						couponsid = bundle.getString("couponsid");
						clubsid = bundle.getString("clubsid");
						// Category of the submitted work
						categorypcode = bundle.getString("categorypcode");
						categoryccode = bundle.getString("categoryccode");
					}
				}
				if (bundle.containsKey("islastlink")) {
					islastlink = bundle.getString("islastlink");
				}
				if (bundle.containsKey("tasklinkitem")) {
					taskLinkItem = (TaskLinkItem) bundle
							.getSerializable("tasklinkitem");
				}
				if (bundle.containsKey("appsign")) {
					appsign = bundle.getString("appsign");
				}
				if (bundle.containsKey("memberchildid")) {
					memberChildId = bundle.getString("memberchildid");
				}
				/* Second-level category */
				if (bundle.containsKey("ccode")) {
					cCode = bundle.getString("ccode");
				}
				/* First-level category */
				if (bundle.containsKey("pcode")) {
					pCode = bundle.getString("pcode");
				}
				/* Game info */
				if (bundle.containsKey("gameinfo")) {
					gameInfo = (BigGameInfo) bundle
							.getSerializable("gameinfo");
				}
				/* Level id */
				if (bundle.containsKey("guanka_id")) {
					guanka_id = bundle.getString("guanka_id");
				}
				// Overrides any clubsid read in the frompage "5" branch when the key is present.
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
				if (bundle.containsKey("vested_amount")) {
					vested_amount = bundle.getString("vested_amount");
				}
				if (bundle.containsKey("upstyle")) {
					upstyle = bundle.getString("upstyle");
				}

			}
			// Image options shared by the picture gallery and the remote video thumbnail, with a
			// default image while loading, for an empty URI and on failure.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
			// Must run after options is built, because it passes options to imageLoader.
			if (taskLinkItem != null) {
				handleTaskLinkItem(taskLinkItem);
			}

			tvTitle.setText("\u4e0a\u4f20\u4efb\u52a1\u73af\u8282");
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
			// Filled in the same order as the on-screen ratings, so the index maps 0 to
			// rb_helpful_specially through 4 to rb_helpless.
			mBtnList = new ArrayList<RadioButton>();
			mBtnList.add(rb_helpful_specially);
			mBtnList.add(rb_very_helpful);
			mBtnList.add(rb_helpful);
			mBtnList.add(rb_so_so);
			mBtnList.add(rb_helpless);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Shows the pictures, voice, video or text of the task link.
	 */
	private void handleTaskLinkItem(TaskLinkItem item) {
		// Reads from the taskLinkItem field; setData passes that same object as item.
		pictureslist = taskLinkItem.getPictures();
		voice = taskLinkItem.getVoice();
		video = taskLinkItem.getVideo();
		content = taskLinkItem.getContent();
		videoicon = taskLinkItem.getVideoicon();

		// Only one kind of media is shown, in this priority: pictures, then voice, then video,
		// then text. A link that has both pictures and a video shows only the pictures.
		if (pictureslist != null) {
			horizontalScrollView.setVisibility(View.VISIBLE);
			for (int i = 0; i < pictureslist.size(); i++) {
				Picture pic = pictureslist.get(i);
				String url = pic.getIcon();
				ImageView img = new ImageView(context);
				// Each picture cell is 115dp by 115dp with a 1dp margin on every side, converted
				// to pixels for the screen density.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 115),
						DensityUtil.dip2px(context, 115));
				int margin1 = DensityUtil.dip2px(context, 1);
				param.setMargins(margin1, margin1, margin1, margin1);
				img.setLayoutParams(param);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(url, img, options);
				ll_gallery_show.addView(img);
			}
		} else if (!StringUtils.isEmpty(voice)) {
			iv_voice_show.setVisibility(View.VISIBLE);
			iv_voice_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The player is created lazily so that a link without voice never allocates
					// one.
					if (audioPlayer == null) {
						audioPlayer = new AudioPlayer();
					}
					try {
						if (voice != null) {
							audioPlayer.play(voice);
						}

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} else if (!StringUtils.isEmpty(video)) {
			rl_video_show.setVisibility(View.VISIBLE);
			// With no icon URL, a thumbnail is built from the video itself; otherwise the icon is
			// loaded with the shared options.
			if (StringUtils.isEmpty(videoicon)) {
				iv_video_from_internet.setImageBitmap(Tools
						.getThumnail(video));
			} else {
				imageLoader.displayImage(videoicon,
						iv_video_from_internet, options);
			}
			rl_video_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new Bundle, separate from the activity's bundle field, carrying only the
					// play URL.
					Bundle bundle = new Bundle();
					bundle.putString("playurl", video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});

		} else if (!StringUtils.isEmpty(content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}

	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Leaving asks for confirmation, because entered text and the chosen video are
					// not saved.
					createDialog();

				}
			});
			// Both text boxes use onTouch to stop an enclosing scroll view from taking their
			// scroll gestures.
			et_task_submit_recommend.setOnTouchListener(this);
			etDescript.setOnTouchListener(this);
			iv_icon_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The token and fileName are requested before the sheet opens, so they are
					// usually back by the time a video is chosen; onActivityResult requests them
					// again after a successful pick.
					getVideoSign();
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			iv_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("playurl", currentVideoFilePath);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
			// Each button gets its own listener instance, but all of them clear and re-check the
			// buttons in mBtnList.
			rb_helpful_specially
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_very_helpful
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpful
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_so_so.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpless
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isSoFastClick filters double taps; operateLimitFlag then rejects taps while
					// an earlier upload is still in progress.
					if(isSoFastClick()){
						return;
					}
					if(operateLimitFlag){
						return;
					}
					
					operateLimitFlag = true;
					// Clears any cancel from an earlier attempt; otherwise the cancellation signal
					// would stop the new upload at once.
					isCancelToQiNiu=false;
					mDescript = etDescript.getText().toString();
					mRecommend = et_task_submit_recommend.getText().toString();
					// Each failed check clears operateLimitFlag again so the user can fix the
					// input and retry.
					if (containsEmoji(mDescript)
							|| containsEmoji(mRecommend)) {
						Tools.showInfo(context, "\u4e0d\u80fd\u542b\u6709\u8868\u60c5\u7b26\u53f7\uff0c\u8bf7\u60a8\u91cd\u65b0\u7f16\u8f91");
						operateLimitFlag = false;
						return;
					}
					if (StringUtils.isEmpty(currentVideoFilePath)) {
						Tools.showInfo(context, "\u8bf7\u9009\u62e9\u89c6\u9891\uff01");
						operateLimitFlag = false;
						return;
					} else {
						// loadData starts the upload on a worker thread; operateLimitFlag stays
						// set until uploadVideoResultHandle or the cancel button clears it.
						loadData();
					}
				}

			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Second submission, sent after the upload once uploadVideo holds the hash and key. Its answer
	 * arrives as FLAG_SAVE_PRO and is only logged. It needs gameInfo and taskLinkItem to be set.
	 */
	private void loadData1() {
		HttpUtils params3 = new HttpUtils();
		RequestParams paramsall = RequestUtils.getRequestParams();
		paramsall.addBodyParameter("ucode", biz.getUcode());
		paramsall.addBodyParameter("clubsid", clubsid);
		paramsall.addBodyParameter("coupons_id", couponsid);
		paramsall.addBodyParameter("fromapp", "1");
		paramsall.addBodyParameter("tournament_id", gameInfo.getTid());
		paramsall.addBodyParameter("guanka_id", guanka_id);
		paramsall.addBodyParameter("taskid", taskLinkItem.getTaskid());
		paramsall.addBodyParameter("content", mDescript);
		paramsall.addBodyParameter("video", uploadVideo);
		paramsall.addBodyParameter("type", "1");
		paramsall.addBodyParameter("objtype", "11");
		paramsall.addBodyParameter("categoryccode", categoryccode);
		paramsall.addBodyParameter("categorypcode", categorypcode);

		LogUtil.i(
				TAG,
				"paramsall:----"
						+ Tools.getRequstUrl(paramsall,
								RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		LogUtil.i("http_savePro",
				Tools.getRequstUrl(paramsall,
						RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		// The callback posts the parsed result map to handler under FLAG_SAVE_PRO.
		params3.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, paramsall,
				new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
	}

	/**
	 * Created on the main thread, so every case runs on the UI thread; the upload threads, the
	 * timer and the HTTP callbacks all reach the views only through this handler.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FLAG_SAVE_PRO:
				// The callback delivers a map, or null when no result was parsed; this case only
				// logs it.
				Map<String, Object> saveProResultMap = (Map<String, Object>) msg.obj;
				if (saveProResultMap != null) {
					LogUtil.i(TAG, "\u4e0a\u4f20\u4f01\u4e1a\u5b9e\u8df5\u5956\uff1a " + saveProResultMap.toString());
				}
				break;
			// Replaces the rule text with the local video's thumbnail, which onActivityResult has
			// already stored in videoThumbnail.
			case READ_FROM_LOCAL_SUCCESS:
				tv_video_rule.setVisibility(View.GONE);
				ll_txt_video.setVisibility(View.GONE);
				rl_local_video.setVisibility(View.VISIBLE);
				iv_video.setImageBitmap(videoThumbnail);
				break;

			case REQUEST_UPLOAD_VIDEO_RESULT_HANDLER:
				// A null map here means the upload or the request failed; uploadVideoResultHandle
				// then shows the network error.
				uploadVideoResult = (Map<String, Object>) msg.obj;
				if (uploadVideoResult != null) {
					LogUtil.i(TAG, uploadVideoResult.toString());
				}
				uploadVideoResultHandle();
				break;
			case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
				// The token map is stored before videoSignResultHandle reads
				// data.upload_transcoding_token from it.
				videoTokenResult = (Map<String, Object>) msg.obj;
				if (videoTokenResult != null) {
					// The result holds the upload token, so only its code is logged
					LogUtil.i(TAG, "video sign result code: " + videoTokenResult.get("code"));
				}
				videoSignResultHandle();
				break;
			// 101 and 102 are literal show and hide codes for progressDialog; the isShowing checks
			// make repeated messages harmless.
			case 101:
				// Show the progress dialog
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:
				// Hide the progress dialog
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			// The client stops itself after a fix, so each timer tick starts one new lookup.
			case LOCATION_UPDATE:
				mLocationClient.start();
				break;

			// arg1 is the whole percent from MyUpProgressHandler; only exactly 100 queues the STOP
			// case, so 99 just moves the circle.
			case FLAG_REQ_LODING_ANIMATON_LODING:
				ccpv.setProgress(msg.arg1);
				if(100==msg.arg1){
					sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
				}
				break;
			case FLAG_REQ_LODING_ANIMATON_STOP:
				ccpv.setComplateText("\u4e0a\u4f20\u5b8c\u6210\uff01");
				break;
			// Builds the progress dialog on the UI thread, because loadData posts this from its
			// worker thread.
			case FLAG_REQ_LODING_ANIMATON_START:
				createVideoDialog();
				break;

			}
		};
	};
	/**
	 * Replaced by params in loadData, so both names point to the same form when the completion
	 * thread adds the video value.
	 */
	RequestParams currentVideoParams = RequestUtils.getRequestParams();
	RequestParams params = RequestUtils.getRequestParams();
	/**
	 * Shared client used by loadData and by the completion thread's final POST.
	 */
	HttpUtils http = new HttpUtils();
	protected static final int FLAG_REQ_LODING_ANIMATON_START = 0x71;
	protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 0x6E;
	protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 0x70;

	/**
	 * Shows progressDialog and then builds the form and starts the upload off the UI thread. It
	 * expects taskLinkItem and gameInfo to be set and currentVideoFilePath to point at a file.
	 */
	private void loadData() {
		handler.sendEmptyMessage(101);
		// Upload the video to Qiniu
		Thread uploadVideo = new Thread() {
			public void run() {
				http.configCurrentHttpCacheExpiry(1000);
				// A fresh form on each attempt, so values from an earlier attempt are not sent
				// twice.
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("taskid", taskLinkItem.getTaskid());
				params.addBodyParameter("clubsid", clubsid);
				params.addBodyParameter("linkid", taskLinkItem.getId());
				params.addBodyParameter("linkname", taskLinkItem.getTitle());
				// Coordinates and address go only when the location box is checked, and may still
				// be null if no fix has arrived yet.
				if (cb.isChecked()) {
					params.addBodyParameter("lng", currentLng);
					params.addBodyParameter("lat", currentLat);
					params.addBodyParameter("address", currentAddress);
				}
				params.addBodyParameter("descript", mDescript);
				params.addBodyParameter("islastlink", islastlink);
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("memberchildid", memberChildId);
				LogUtil.i(TAG, "pCode = " + pCode + ",cCode = " + cCode);
				params.addBodyParameter("categorypcode", pCode);
				params.addBodyParameter("categoryccode", cCode);
				params.addBodyParameter("tournament_id", gameInfo.getTid());
				params.addBodyParameter("guanka_id", guanka_id);
				params.addBodyParameter("upstyle", upstyle);
				// Sent only when present in the launch bundle.
				if (vested_amount != null) {
					params.addBodyParameter("vested_amount", vested_amount);
				}
				// Asks the handler to create the progress dialog that the cancel button and the
				// completion handler use later.
				android.os.Message message=handler.obtainMessage();
				message.what=FLAG_REQ_LODING_ANIMATON_START;
				handler.sendMessage(message);
				currentVideoParams = params;

				UploadImage uploadImage = new UploadImage(handler);
				outUploadVideo = uploadImage;
				// fileName and appsign come from getVideoSign (appsign may also come from the
				// bundle), so that call should have completed before upload. The progress and
				// cancellation objects report back through handler and isCancelToQiNiu.
				QiNiuUpload.upload(fileName,
						currentVideoFilePath, appsign,new MyUpCompletionHandler(), new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
			}
		};
		uploadVideo.start();
	}

	private UploadImage outUploadVideo = null;
	private String videoicon;
	/**
	 * Runs the location task; cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {

		public void run() {
			Message message = new Message();
			message.what = LOCATION_UPDATE;
			handler.sendMessage(message);

		}
	};
	/**
	 * Remote file name, set again by each getVideoSign call and passed as the upload key.
	 */
	String fileName = null;
	private Map<String, Object> uploadVideoResult;
	/**
	 * Set on the UI thread by the cancel button and read from the upload and completion threads.
	 */
	private boolean isCancelToQiNiu=false;
	private Map<String, Object> videoTokenResult;
	String videoFile;
	private String serverVideoFilePath;
	/**
	 * Thumbnail set in onActivityResult and shown by READ_FROM_LOCAL_SUCCESS.
	 */
	private Bitmap videoThumbnail;

	private String linkId;

	/**
	 * Each call makes a new name from the current time, e.g. 1500000000000 ms gives
	 * "android_1500000000000.mp4", and asks for a token for it; the answer arrives as
	 * REQUEST_VIDEO_SIGN_RESULT_HANDLE. A later call replaces fileName before its own token
	 * arrives.
	 */
	private void getVideoSign() {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		fileName = "android_" + System.currentTimeMillis() + ".mp4";
		params.addQueryStringParameter("fileName", fileName);
		http.send(HttpRequest.HttpMethod.GET, "https://apitest.service.example/token/qn_video_upload.do",
				params, new MyHttpRequestCallBack(handler,
						REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}

	/**
	 * Copies data.upload_transcoding_token into appsign, replacing any token from the bundle; a
	 * missing result or data map leaves appsign unchanged.
	 */
	protected void videoSignResultHandle() {
		if (videoTokenResult != null && !"".equals(videoTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) videoTokenResult
					.get("data");
			if (data != null && !"".equals(data)) {
				appsign = (String) data.get("upload_transcoding_token");
			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_task_submit_recommend:
		case R.id.et_descript:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		default:
			break;
		}

		return false;
	}

	private void showActionSheet() {
		// The ActionSheet reads its style from the activity theme, so the theme is set before the
		// sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("\u53d6\u6d88")
				.setOtherButtonTitles(
						"\u9009\u62e9\u89c6\u9891("
								+ getResources().getString(R.string.task_video_rule)
								+ ")", "\u5f55\u50cf")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 opens a file chooser for videos and index 1 opens the camera in
						// video mode; both come back under FLAG_REQ_CHOOSE_VIDEO.
						switch (index) {
						case 0:
							Toast.makeText(context, "\u6b63\u5728\u641c\u7d22\u89c6\u9891\u6587\u4ef6", Toast.LENGTH_SHORT)
									.show();
							Intent intent;
							// Below API 19 ACTION_GET_CONTENT is used; from API 19
							// ACTION_OPEN_DOCUMENT is used.
							if (Build.VERSION.SDK_INT < 19) {

								intent = new Intent(Intent.ACTION_GET_CONTENT);

							} else {
								// Android 4.4 uses the Storage Access Framework.
								intent = new Intent(
										Intent.ACTION_OPEN_DOCUMENT);
							}
							intent.setType("video/*");
							// CATEGORY_OPENABLE limits results to items that can be opened as a
							// stream.
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							try {
								// When no app can handle the chooser, the catch shows a message
								// instead of crashing.
								startActivityForResult(Intent.createChooser(
										intent, "\u8bf7\u9009\u62e9\u4e00\u4e2a\u89c6\u9891\u6587\u4ef6"),
										FLAG_REQ_CHOOSE_VIDEO);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(context, "\u8bf7\u5b89\u88c5\u6587\u4ef6\u7ba1\u7406\u5668",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// Recording uses the same request code, so the recorded file also goes
							// through the path lookup and the length check.
							Intent intent1 = new Intent(
									MediaStore.ACTION_VIDEO_CAPTURE);
							startActivityForResult(
									intent1,
									FLAG_REQ_CHOOSE_VIDEO);
							break;
						}
					}

				}).show();
	}

	/**
	 * The first branch handles a picked or recorded video, and the second handles a RecordResult
	 * under the request code equal to the numeric user id. Each success stores the path and a
	 * thumbnail, then posts READ_FROM_LOCAL_SUCCESS.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_REQ_CHOOSE_VIDEO
				&& resultCode == RESULT_OK) {
			// A result with no URI leaves the earlier selection unchanged.
			Uri uri = data.getData();
			if (uri == null) {
				return;
			}
			// The content URI is turned into a file path, because the upload and the thumbnail
			// both need a path.
			currentVideoFilePath = GetPathFromUri4kitkat.getPath(context, uri);
			LogUtil.i("tag", currentVideoFilePath + "//////currentVideoFilePath");
			// Files that fail Tools.isLessSpecifiedTime with 300 are rejected, and the path is
			// cleared so the upload button asks for a video again.
			if (Tools.isLessSpecifiedTime(currentVideoFilePath, 300)) {
				videoThumbnail = BitmapUtils
						.getVideoThumbnail(currentVideoFilePath);
				handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
				// Gets a fresh name and token for this video.
				getVideoSign();
			} else {
				currentVideoFilePath = null;
				Tools.showInfo(context, R.string.task_video_rule);
			}
		}
		if (requestCode == StringUtils.toInt(biz
				.getUserid())
				&& resultCode == RESULT_OK) {
			RecordResult po = new RecordResult(data);
			videoFile = po.getPath();
			long totletime = po.getDuration();
			LogUtil.i("tag", "\u64ad\u653e\u65f6\u95f4\u957f\u5ea6" + totletime);
			currentVideoFilePath = videoFile;
			thum = po.getThumbnail();
			// Only the first thumbnail path is loaded.
			videoThumbnail = FileManager.getLoacalBitmap(thum[0]);
			handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
		}

	}

	/**
	 * Handles the server's answer to the submitted task link.
	 */
	private void uploadVideoResultHandle() {
		// Clears the guard and hides progressDialog before checking the result, so a failure still
		// lets the user try again.
		operateLimitFlag=false;
		handler.sendEmptyMessage(102);
		if (uploadVideoResult != null && !"".equals(uploadVideoResult)) {
			Object code = uploadVideoResult.get("code");
			// Success needs the code value to equal the string "1"; any other code closes the
			// dialogs and shows nothing more.
			if ("1".equals(code)) {
				Toast.makeText(this, "\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
				// 4097 is the result code returned to the caller after a successful submission.
				setResult(4097);
				// The last link shows the game-over dialog, and the others broadcast completion
				// and close at once.
				if ("1".equals(islastlink)) {
					createGameOverDialog();
				} else {
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd2.task.complete");
					sendBroadcast(intent);
					finish();
				}
			}
		} else {
			// A null map comes from a failed request or from the completion handler when the
			// upload returned no response.
			Tools.showInfo(this, R.string.network_not_work);
		}

	}

	/**
	 * Reuses the exit-dialog layout with its title, divider and cancel button hidden, leaving one
	 * confirm button that closes the page.
	 */
	private void createGameOverDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(TaskSubmitVideoActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		LinearLayout ll_dialog = (LinearLayout) window
				.findViewById(R.id.ll_dialog);
		ImageView iv_divide = (ImageView) window.findViewById(R.id.iv_divide);
		iv_divide.setVisibility(View.GONE);
		TextView tv_exit_title = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tv_exit_title.setVisibility(View.GONE);
		TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tvMessage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvMessage.setText(R.string.task_over);
		tvMessage.setTextColor(Color.BLACK);
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 30));
		params.gravity = Gravity.CENTER;
		ll_dialog.setLayoutParams(params);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setLines(1);
		btnConfirm.setTextColor(Color.BLACK);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				TaskSubmitVideoActivity.this.finish();
			}
		});
		Button btnCancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btnCancel.setVisibility(View.GONE);
		// The task-complete broadcast goes out as soon as the dialog shows, not when the user
		// confirms.
		Intent intent = new Intent();
		intent.setAction("cn.melnotec.traindd2.task.complete");
		sendBroadcast(intent);

	}

	/**
	 * Confirm closes the page and cancel only closes the dialog; setCancelable(false) means back
	 * or an outside tap cannot close it without a choice.
	 */
	private void createDialog() {
		new AlertDialog.Builder(TaskSubmitVideoActivity.this)
				.setTitle("\u63d0\u793a")
				.setMessage("\u8be5\u9875\u9762\u4fe1\u606f\u5c06\u4e0d\u4fdd\u5b58\uff0c\u786e\u8ba4\u79bb\u5f00\u5417\uff1f")
				.setCancelable(false)
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								TaskSubmitVideoActivity.this.finish();
							}
						})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						}).create().show();
	}

	/**
	 * Back goes through the same confirmation as the title-bar back button.
	 */
	public void onBackPressed() {
		createDialog();
	};

	/**
	 * Cancelling the timer stops new location ticks, and clearing the handler drops queued
	 * messages so none reaches the views after destroy.
	 */
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	};

	/**
	 * Location callback listener.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and the client keeps scanning until a non-null fix
			// arrives.
			if (location != null) {
				currentAddress = location.getAddrStr();
				LogUtil.i(TAG, "\u5730\u5740\uff1a" + currentAddress);
				tvLocation.setText(currentAddress);
				currentLng = String.valueOf(location.getLongitude());
				LogUtil.i(TAG, "\u7ecf\u5ea6\uff1a" + currentLng);
				currentLat = String.valueOf(location.getLatitude());
				LogUtil.i(TAG, "\u7eac\u5ea6\uff1a" + currentLat);
				// Stopping after the first fix limits each timer tick to one lookup.
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
			}

		}

	}

	/**
	 * Sets the location options: mode, coordinate type, scan interval,
	 * address and GPS.
	 */
	private void initLocation() {
		// With a 1000 ms scan span, the client keeps reporting until the listener stops it.
		LocationClientOption option = new LocationClientOption();

		// High accuracy mode
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Coordinate type
		option.setCoorType("bd09ll");
		// Interval between location requests in milliseconds
		option.setScanSpan(1000);
		// Address information is needed
		option.setIsNeedAddress(true);
		option.setOpenGps(true);

		// Applied before the timer's first LOCATION_UPDATE starts the client.
		mLocationClient.setLocOption(option);

	}

	/**
	 * Stores the dialog in dlg and its progress circle in ccpv; the handler's progress cases and
	 * the completion handler use both fields.
	 */
	private void createVideoDialog() {
		dlg = new AlertDialog.Builder(TaskSubmitVideoActivity.this).create();
		dlg.show();
		// The dialog cannot be dismissed by back or an outside tap; only the cancel button or the
		// completion handler closes it.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog2);

		ccpv = (CircleProgressView) window
				.findViewById(R.id.circleProgressbar);
		Button btn_cancel_upload = (Button) window
				.findViewById(R.id.btn_cancel_upload);
		// Matches the whole percent values sent by MyUpProgressHandler.
		ccpv.setMaxProgress(100);
		btn_cancel_upload.setVisibility(View.VISIBLE);
		btn_cancel_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag makes MyUpCancellationSignal report cancelled and makes the
				// completion thread return without submitting. Clearing the guard allows a new
				// upload.
				isCancelToQiNiu=true;
				operateLimitFlag=false;
				handler.sendEmptyMessage(102);
				dlg.dismiss();
			}
		});

	}

	/**
	 * Null until createVideoDialog runs; the progress cases in the handler depend on it being set.
	 */
	CircleProgressView ccpv;

	/**
	 * Called off the UI thread; it only posts the value to handler.
	 */
	private class MyUpProgressHandler implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			// Truncates to a whole percent, e.g. 0.457 becomes 45.
			int pro =(int) (100 * percent);
			android.os.Message message=	handler.obtainMessage();
			message.arg1=pro;
			message.what= TaskSubmitVideoActivity.FLAG_REQ_LODING_ANIMATON_LODING;
			handler.sendMessage(message);
		}
	}

	/**
	 * The uploader polls this; it returns the flag set by the cancel button.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {
		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG, "-----------------------------------------------q");
			return isCancelToQiNiu;
		}
	}

	/**
	 * Runs after the upload finishes, fails or is cancelled, and turns a finished upload into the
	 * server submission.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		@Override
		public void complete(final String key, ResponseInfo info,
				final JSONObject response) {
			try {
				// No response and no cancel means the upload failed, so the dialog is closed and a
				// null result is posted, which shows the network error.
				if (response == null && !isCancelToQiNiu) {
					dlg.dismiss();
					handler.sendEmptyMessage(REQUEST_UPLOAD_VIDEO_RESULT_HANDLER);
					return;
				}
				// The follow-up requests run on a new thread, away from the uploader's callback.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String hash = null;
						try {
							// A cancel made after the upload finished still stops the submission
							// here.
							if (isCancelToQiNiu) {
								LogUtil.i(TAG, "\u53d6\u6d88\u4e0a\u4f20---------------------------");
								return;
							}
							// If reading "hash" fails, hash stays null and the value becomes
							// "null,key".
							hash = (String) response.get("hash");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Hash and key of the uploaded file
						uploadVideo = "\"" + hash + "," + key + "\"";
						// For hash h and key android_1500000000000.mp4 the value is the quoted
						// string "h,android_1500000000000.mp4"; currentVideoParams and params are
						// the same object, so the POST below carries it.
						currentVideoParams
								.addBodyParameter("video", uploadVideo);

						// The work submission goes out with the same uploadVideo value.
						loadData1();

						LogUtil.i(TAG, Tools.getRequstUrl(currentVideoParams,
								"https://api.service.example/clubs/addClubstasklinkchall.do"));
						// The answer arrives as REQUEST_UPLOAD_VIDEO_RESULT_HANDLER and is handled
						// by uploadVideoResultHandle.
						http.send(HttpRequest.HttpMethod.POST,
								"https://api.service.example/clubs/addClubstasklinkchall.do", params,
								new MyHttpRequestCallBack(handler,
										REQUEST_UPLOAD_VIDEO_RESULT_HANDLER));
						
					}
				});

				thread.start();
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}
	}

	/**
	 * Makes the five separate RadioButtons behave as one exclusive group and records the checked
	 * index.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Clears every button first, then restores only the one that changed, leaving at most
			// one checked.
			for (RadioButton button : mBtnList) {
				button.setChecked(false);
			}
			buttonView.setChecked(isChecked);
			// Scans in list order; checking rb_helpful, for example, sets mCurrentLevel to 2. If
			// no button is checked, the last value stays.
			for (int i = 0; i < mBtnList.size(); i++) {
				if (mBtnList.get(i).isChecked()) {
					mCurrentLevel = i;
					LogUtil.i(TAG, "currentLevel" + mCurrentLevel);
				}
			}

		}

	}

}
