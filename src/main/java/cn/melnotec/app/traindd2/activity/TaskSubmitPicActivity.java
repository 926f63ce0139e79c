/*
 * Lets a user fill up to six photo slots with cropped images, upload each one to QiNiu storage,
 * and then post the stored file references with a description to the server. The submit button
 * gathers the filled slots into imageStringList. It fetches an upload token, uploads the image at
 * index, and the completion handler either asks for another token or posts the form. HTTP replies
 * and background threads report back as message codes to one Handler, which drives each step and
 * the progress dialog. Alongside, a timer restarts Baidu location every five minutes so address
 * and coordinates can be sent, and the top of the screen previews the task's pictures, voice,
 * video or text.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only for the description box; see onTouch.
 */
public class TaskSubmitPicActivity extends BaseBackActivity implements
		View.OnTouchListener {

	private static final String TAG = "TaskSubmitPicActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.et_descript)
	private EditText etDescript;
	@ViewInject(R.id.iv_upload_pic)
	private ImageView iv_upload_pic;
	@ViewInject(R.id.iv_01)
	private ImageView iv_01;
	@ViewInject(R.id.iv_02)
	private ImageView iv_02;
	@ViewInject(R.id.iv_03)
	private ImageView iv_03;
	@ViewInject(R.id.iv_04)
	private ImageView iv_04;
	@ViewInject(R.id.iv_05)
	private ImageView iv_05;
	@ViewInject(R.id.iv_06)
	private ImageView iv_06;

	@ViewInject(R.id.iv_del_01)
	private ImageView iv_del_01;
	@ViewInject(R.id.iv_del_02)
	private ImageView iv_del_02;
	@ViewInject(R.id.iv_del_03)
	private ImageView iv_del_03;
	@ViewInject(R.id.iv_del_04)
	private ImageView iv_del_04;
	@ViewInject(R.id.iv_del_05)
	private ImageView iv_del_05;
	@ViewInject(R.id.iv_del_06)
	private ImageView iv_del_06;

	@ViewInject(R.id.ll_row_01)
	private LinearLayout ll_row_01;
	@ViewInject(R.id.ll_row_02)
	private LinearLayout ll_row_02;
	@ViewInject(R.id.ll_txt_btn)
	private LinearLayout ll_txt_btn;

	@ViewInject(R.id.rl_01)
	private RelativeLayout rl_01;
	@ViewInject(R.id.rl_02)
	private RelativeLayout rl_02;
	@ViewInject(R.id.rl_03)
	private RelativeLayout rl_03;
	@ViewInject(R.id.rl_04)
	private RelativeLayout rl_04;
	@ViewInject(R.id.rl_05)
	private RelativeLayout rl_05;
	@ViewInject(R.id.rl_06)
	private RelativeLayout rl_06;

	/**
	 * One-based number (1 to 6) of the photo slot the user last tapped; onActivityResult uses it
	 * to pick the slot for the cropped image, so slot n stores into imagepath[n - 1].
	 */
	private int imageIndex;
	/**
	 * Set when a submit passes its guards; cleared by the early returns in the submit listener, by
	 * the empty-token branches of audioSignResultHandle and by uploadPicResultHandle. While it is
	 * set, further submit taps return at once.
	 */
	private boolean operateLimitFlag = false;
	/**
	 * Universal Image Loader URI for the add-photo drawable; the delete buttons load it back so an
	 * emptied slot shows the add icon again.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.icon_addpublish));
	/**
	 * Path of the latest cropped image; when a crop result carries no path extra it keeps its
	 * previous value.
	 */
	private String path;
	/**
	 * Local file paths per slot, indices 0 to 5 for slots 1 to 6; a deleted slot holds an empty
	 * string, and empty or null entries are skipped at submit.
	 */
	private String[] imagepath = new String[8];
	/**
	 * Request codes for the gallery pick, camera capture and crop steps; onActivityResult matches
	 * on them together with RESULT_OK.
	 */
	protected static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	protected static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;// 裁剪
	/**
	 * File the camera writes to; set just before the capture intent so the camera result branch
	 * can hand the same path to the cropper.
	 */
	private String cameraPath;

	/**
	 * Comma-joined slot paths built by the submit listener; each path is appended with a trailing
	 * comma and the last comma is stripped, so paths a and b give "a,b".
	 */
	private String image = "";
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	@ViewInject(R.id.tv_location)
	private TextView tvLocation; // 定位地址
	/**
	 * Started from the handler on each timer tick and stopped by the listener after a fix, so it
	 * does not keep reporting at the one-second scan span.
	 */
	private LocationClient mLocationClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * These three are filled by MyLocationListenner and sent by loadData only when the checkbox cb
	 * is ticked; they stay null until a fix arrives.
	 */
	private String currentAddress; // 地址
	private String currentLng; // 经度
	private String currentLat; // 纬度
	@ViewInject(R.id.btn_submit)
	private Button btn_submit; // 提交

	@ViewInject(R.id.horizontalScrollView)
	private HorizontalScrollView horizontalScrollView;
	@ViewInject(R.id.ll_gallery_show)
	private LinearLayout ll_gallery_show;

	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@ViewInject(R.id.iv_voice_show)
	private ImageView iv_voice_show;

	private AudioPlayer audioPlayer;

	@ViewInject(R.id.rl_video_show)
	private RelativeLayout rl_video_show;
	@ViewInject(R.id.iv_video_from_internet)
	private ImageView iv_video_from_internet;

	private List<Picture> pictures;
	private TaskLinkItem taskLinkItem;
	private String voice;
	private String video;
	private String content;
	private BigGameInfo gameInfo;
	private String guanka_id;
	private String islastlink;
	private String clubsid;
	private String vested_amount;
	@ViewInject(R.id.cb)
	private CheckBox cb;
	private String upstyle;

	private String videoicon;
	private String frompage;
	private String couponsid;

	private String categorypcode;
	private String categoryccode;

	/**
	 * Shown by message 101 and dismissed by message 102, so the upload thread can toggle it
	 * through the handler.
	 */
	private DialogLoad progressDialog;
	/**
	 * Paths queued for upload, in slot order; index points at the entry currently being uploaded.
	 */
	private List<String> imageStringList;

	/**
	 * One "hash,key" string per finished upload, in upload order; handleJsonIconsArray turns it
	 * into the icons parameter.
	 */
	private List<String> imageQiNiuList;

	private Bundle bundle;

	/**
	 * Request code for loadData1's reply; the handler's switch has no case for it, so only
	 * loadData's reply drives the success flow.
	 */
	private static final int FLAG_SAVE_PRO = 52;
	private String mDescript;
	/**
	 * Parsed reply of loadData; null when the upload thread sends the bare result code after a
	 * missing or unreadable upload response.
	 */
	private Map<String, Object> uploadPicResult;
	/**
	 * Parsed token reply; its "data" map holds "upload_token".
	 */
	private Map<String, Object> imgTokenResult;

	protected static final int LOCATION_UPDATE = 12;
	protected static final int REQUEST_UPLOAD_PIC_RESULT_HANDLER = 13;
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 329;
	/**
	 * HTTP callbacks, the timer thread and the upload thread all post codes here, so UI changes
	 * and location starts run on the thread that created the handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOCATION_UPDATE:
				// Each timer tick starts the client again; the listener stops it after the fix.
				mLocationClient.start();
				break;
			case REQUEST_UPLOAD_PIC_RESULT_HANDLER:
				// msg.obj is null for the bare code sent by the upload thread;
				// uploadPicResultHandle then shows the network error.
				uploadPicResult = (Map<String, Object>) msg.obj;
				if (uploadPicResult != null) {
					LogUtil.i(TAG, "上传图片" + uploadPicResult.toString());
				}
				uploadPicResultHandle();
				break;
			case 101:
				// The isShowing checks make repeated 101 or 102 codes harmless.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
				// A token reply starts the upload of imageStringList at index.
				imgTokenResult = (Map<String, Object>) msg.obj;
				if (imgTokenResult != null) {
					LogUtil.i(TAG, "图片签名" + imgTokenResult.toString());
				}
				audioSignResultHandle();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_submit_picture);
		context = getApplicationContext();
		init();
		setData();
		addListeners();
		// The listener is registered and the options applied before the timer's first tick, which
		// fires at delay 0 and starts the client through the handler.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		// 配置定位SDK参数
		initLocation();

		timer.schedule(task, 0, 300000); // 立即启动任务，每5分钟定位一次

	}

	/**
	 * 数据处理
	 */
	protected void setData() {
		try {
			this.setSwipeBackEnable(false);

			// All extras come from one Bundle under "initValues"; each key is read only when
			// present, so a missing key leaves its field null.
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("islastlink")) {
					islastlink = bundle.getString("islastlink");
				}

				if (bundle.containsKey("tasklinkitem")) {
					taskLinkItem = (TaskLinkItem) bundle
							.getSerializable("tasklinkitem");
				}
				if (bundle.containsKey("gameinfo")) {
					gameInfo = (BigGameInfo) bundle.getSerializable("gameinfo");
				}

				if (bundle.containsKey("guanka_id")) {
					guanka_id = bundle.getString("guanka_id");
				}

				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}

				if (bundle.containsKey("vested_amount")) {
					vested_amount = bundle.getString("vested_amount");
				}
				if (bundle.containsKey("upstyle")) {
					upstyle = bundle.getString("upstyle");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// Only frompage "5" carries the coupon and category codes that loadData1
					// sends; for any other page those fields stay null.
					if ("5".equals(frompage)) {
						couponsid = bundle.getString("couponsid");
						clubsid = bundle.getString("clubsid");
						categorypcode = bundle.getString("categorypcode");
						categoryccode = bundle.getString("categoryccode");
					}
				}
			}

			tvTitle.setText("上传任务环节");
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("正在上传中，请稍等...");
			// Fresh lists for this screen; the submit listener clears them again before each run.
			imageStringList = new ArrayList<String>();
			imageQiNiuList = new ArrayList<String>();
			// 获取屏幕分辨率
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			// Each slot is as tall as a third of the screen width, e.g. a 1080 px wide screen
			// gives 360 px.
			int width = metric.widthPixels / 3; // 屏幕宽度（像素）的三分之一
			// 显示图像的配置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_image) // 设置图片加载中显示的图片
					.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 创建配置过得DisplayImageOption对象
			// Zero width with weight 1 splits a row equally among its three slots; one params
			// object is set on all six slots.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					width);
			params.weight = 1;
			int margin = DensityUtil.dip2px(context, 5);
			params.setMargins(margin, margin, margin, margin);// 4个参数按顺序分别是左上右下
			rl_01.setLayoutParams(params);
			rl_02.setLayoutParams(params);
			rl_03.setLayoutParams(params);
			rl_04.setLayoutParams(params);
			rl_05.setLayoutParams(params);
			rl_06.setLayoutParams(params);

			// The task preview area is built only when the bundle carried a TaskLinkItem.
			if (taskLinkItem != null) {
				handleTaskLinkItem(taskLinkItem);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/** 判断任务类型 **/
	private void handleTaskLinkItem(TaskLinkItem taskLinkItem2) {

		// Values come from the field taskLinkItem, which setData also passes as the argument. The
		// branches are exclusive in this order: pictures, voice, video, plain text, so a link with
		// pictures never shows its voice or video.
		pictures = this.taskLinkItem.getPictures();
		voice = this.taskLinkItem.getVoice();
		video = this.taskLinkItem.getVideo();
		content = this.taskLinkItem.getContent();
		videoicon = this.taskLinkItem.getVideoicon();
		if (pictures != null) {
			horizontalScrollView.setVisibility(View.VISIBLE);

			for (int i = 0; i < pictures.size(); i++) {
				Picture pic = pictures.get(i);
				String url = pic.getIcon();
				// Each picture becomes a 115 dp square, center-cropped thumbnail appended to the
				// horizontal gallery in list order.
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 115),
						DensityUtil.dip2px(context, 115));
				int margin = DensityUtil.dip2px(context, 1);
				param.setMargins(margin, margin, margin, margin);// 4个参数按顺序分别是左上右下
				img.setLayoutParams(param);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(url, img);
				ll_gallery_show.addView(img);

			}

		} else if (!StringUtils.isEmpty(voice)) {
			iv_voice_show.setVisibility(View.VISIBLE);
			iv_voice_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player is created on the first tap and reused for later taps; onDestroy
					// releases it.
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
			// Without a cover icon a thumbnail is made from the video itself; otherwise the icon
			// is loaded with the shared display options.
			if (StringUtils.isEmpty(videoicon)) {
				iv_video_from_internet.setImageBitmap(Tools.getThumnail(video));
			} else {
				imageLoader.displayImage(videoicon, iv_video_from_internet,
						options);
			}
			rl_video_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The video address is handed over under the key "playurl".
					bundle.putString("playurl", video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
		} else {
			// Text shows only when pictures, voice and video are all absent and the text is
			// non-empty.
			if (!StringUtils.isEmpty(content)) {
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(content);
			}

		}

	}

	/**
	 * 添加监听器
	 */
	protected void addListeners() {

		try {
			// The title-bar back button and the system back key both go through createDialog, so
			// leaving always asks for confirmation.
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createDialog();
				}
			});

			
			/********************  提交  ********************/
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// isSoFastClick drops rapid double taps, and operateLimitFlag drops taps while
					// an earlier submit is still running; the flag is set only after both checks
					// pass.
					if (isSoFastClick()) {
						return;
					}
					if (operateLimitFlag) {
						return;
					}
					operateLimitFlag = true;
					mDescript = etDescript.getText().toString();
					// Every early exit resets operateLimitFlag, otherwise the button would stay
					// blocked.
					if (containsEmoji(mDescript)) {
						Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
						operateLimitFlag = false;
						return;
					}

					// Lists and index restart from zero so images from an earlier attempt are not
					// uploaded again.
					if (imageStringList != null) {
						imageStringList.clear();
						imageQiNiuList.clear();// 其他界面上传多张图，为了防止bug，每次上传先清空所上传的图片集合
						index = 0;// 同时重置0
					}

					// Slots are scanned from 1 to 6 and empty ones skipped, so with only slots 1
					// and 3 filled the list holds imagepath[0] then imagepath[2].
					if (!StringUtils.isEmpty(imagepath[0])) {
						image += imagepath[0] + ",";
						imageStringList.add(imagepath[0]);
					}
					if (!StringUtils.isEmpty(imagepath[1])) {
						image += imagepath[1] + ",";
						imageStringList.add(imagepath[1]);
					}
					if (!StringUtils.isEmpty(imagepath[2])) {
						image += imagepath[2] + ",";
						imageStringList.add(imagepath[2]);
					}
					if (!StringUtils.isEmpty(imagepath[3])) {
						image += imagepath[3] + ",";
						imageStringList.add(imagepath[3]);
					}
					if (!StringUtils.isEmpty(imagepath[4])) {
						image += imagepath[4] + ",";
						imageStringList.add(imagepath[4]);
					}
					if (!StringUtils.isEmpty(imagepath[5])) {
						image += imagepath[5] + ",";
						imageStringList.add(imagepath[5]);
					}
					if (!StringUtils.isEmpty(image)) {
						image = image.substring(0, image.length() - 1);
					}

					// With at least one image the token request starts the chain, which continues
					// in the handler; with none the guard is released.
					if (imageStringList != null && imageStringList.size() > 0) {
						getImageSign();

					} else {
						Tools.showInfo(context, "请添加图片");
						operateLimitFlag = false;
					}
				}
			});

			etDescript.setOnTouchListener(this);
			// The large add button and iv_01 both target slot 1.
			iv_upload_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					hiddenKeyBoard();
					showActionSheet();
					// Setting imageIndex after showing the sheet still works because the sheet
					// acts only on a later tap.
					imageIndex = 1;

				}
			});

			iv_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
					imageIndex = 1;
				}
			});

			iv_02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
					imageIndex = 2;
				}
			});

			iv_03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
					imageIndex = 3;
				}
			});

			iv_04.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
					imageIndex = 4;

				}
			});

			iv_05.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
					imageIndex = 5;

				}
			});
			iv_06.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
					imageIndex = 6;

				}
			});

			// Each delete button empties its path, hides itself, reloads the add icon and makes
			// its slot tappable again; slots revealed after it stay visible.
			iv_del_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imagepath[0] = "";
					iv_del_01.setVisibility(View.GONE);

					imageLoader.displayImage(defaultDrawableUrl, iv_01);
					iv_01.setClickable(true);
				}
			});
			iv_del_02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagepath[1] = "";
					iv_del_02.setVisibility(View.GONE);
					imageLoader.displayImage(defaultDrawableUrl, iv_02);
					iv_02.setClickable(true);
				}
			});
			iv_del_03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagepath[2] = "";
					iv_del_03.setVisibility(View.GONE);
					imageLoader.displayImage(defaultDrawableUrl, iv_03);
					iv_03.setClickable(true);

				}
			});
			iv_del_04.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagepath[3] = "";
					iv_del_04.setVisibility(View.GONE);
					imageLoader.displayImage(defaultDrawableUrl, iv_04);
					iv_04.setClickable(true);

				}
			});
			iv_del_05.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagepath[4] = "";
					iv_del_05.setVisibility(View.GONE);
					imageLoader.displayImage(defaultDrawableUrl, iv_05);
					iv_05.setClickable(true);
				}
			});
			iv_del_06.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagepath[5] = "";
					iv_del_06.setVisibility(View.GONE);
					imageLoader.displayImage(defaultDrawableUrl, iv_06);
					iv_06.setClickable(true);

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Position in imageStringList of the image being uploaded; reset to 0 before a run and after
	 * the last image.
	 */
	private int index = 0;

	/** 提交作品 **/
	private void loadData1() {
		// Posts the description and uploaded icons as a work submission; its reply is routed under
		// FLAG_SAVE_PRO.
		HttpUtils http3 = new HttpUtils();
		RequestParams params3 = RequestUtils.getRequestParams();
		params3.addBodyParameter("ucode", biz.getUcode());
		params3.addBodyParameter("clubsid", clubsid);
		params3.addBodyParameter("coupons_id", couponsid);
		params3.addBodyParameter("fromapp", "1");// 来源，1是android,2是ios,3是web
		params3.addBodyParameter("tournament_id", gameInfo.getTid());
		params3.addBodyParameter("guanka_id", guanka_id);
		params3.addBodyParameter("taskid", taskLinkItem.getTaskid());
		params3.addBodyParameter("content", mDescript);// 上传内容
		// icons comes from imageQiNiuList, so this call must follow the last completed upload, as
		// it does in MyUpCompletionHandler.
		params3.addBodyParameter("icons", handleJsonIconsArray());

		params3.addBodyParameter("type", "3");//图片
		params3.addBodyParameter("objtype", "11");
		params3.addBodyParameter("categoryccode", categoryccode);
		params3.addBodyParameter("categorypcode", categorypcode);
		LogUtil.i(TAG,
				"paramsall:----"
						+ Tools.getRequstUrl(
								params3,
								RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		LogUtil.i("http_savePro",
				Tools.getRequstUrl(params3,
						RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		http3.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
				params3, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));

	}

	// ucode 用户编码
	// clubsid 俱乐部id
	// tournament_id 赛事id
	// guanka_id 关卡id
	// taskid 任务id
	// linkid 关卡环节id
	// icons 用户图片
	// descript 荣誉宣言
	// lng 经度 【选填】
	// lat 纬度【选填】
	// address 地址【选填】

	private void loadData() {
		// The progress dialog stays up while the link result is posted.
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("linkid", taskLinkItem.getId());
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("icons", handleJsonIconsArray());
		params.addBodyParameter("linkname", taskLinkItem.getTitle());
		params.addBodyParameter("fromapp", "1");// 来源，1是android,2是ios,3是web
		params.addBodyParameter("tournament_id", gameInfo.getTid());
		params.addBodyParameter("guanka_id", guanka_id);
		params.addBodyParameter("taskid", taskLinkItem.getTaskid());
		params.addBodyParameter("islastlink", islastlink);
		// Location fields are sent only when the user ticks cb; if no fix has arrived yet they are
		// still null.
		if (cb.isChecked()) {
			params.addBodyParameter("lng", currentLng);
			params.addBodyParameter("lat", currentLat);
			params.addBodyParameter("address", currentAddress);
		}

		params.addBodyParameter("clubsid", clubsid);
		params.addBodyParameter("descript", mDescript);// 荣誉宣言
		params.addBodyParameter("upstyle", upstyle);// 上传方式
		// vested_amount is sent only when the bundle supplied it.
		if (vested_amount != null) {
			params.addBodyParameter("vested_amount", vested_amount);

		}
		// The reply is routed to REQUEST_UPLOAD_PIC_RESULT_HANDLER, which runs
		// uploadPicResultHandle.
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/clubs/addClubstasklinkchall.do",
				params, new MyHttpRequestCallBack(handler,
						REQUEST_UPLOAD_PIC_RESULT_HANDLER));
		LogUtil.i(TAG, Tools.getRequstUrl(params,
				"https://api.example/clubs/addClubstasklinkchall.do"));
	}

	// 处理上传图片任务返回的数据
	private void uploadPicResultHandle() {
		// The guard and dialog are released before any check, so every outcome, failure included,
		// lets the user submit again.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		// A null result covers both a failed request and the bare message sent when an upload
		// response was missing.
		if (uploadPicResult == null || "".equals(uploadPicResult)) {
			Tools.showInfo(TaskSubmitPicActivity.this,
					R.string.network_not_work);
			return;
		}
		// Only code "1" counts as success; any other code returns here without a message.
		if ("1".equals(uploadPicResult.get("code"))) {
			Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
			
			// Records the finished picture work with the analytics helper before the screen
			// closes.
			AnalysisTools.addAbilityValue(biz.getUcode(),"10", gameInfo.getTid(), "",biz.getLableName(), "3",
					biz.getAbilityLable(), "",gameInfo.getTid(),"0","11","图片作品");
			
			// Both success paths send the "cn.melnotec.traindd2.task.complete" broadcast. For the
			// last link, createGameOverDialog sends it, and the activity finishes when the dialog
			// is confirmed.
			setResult(4097);
			if ("1".equals(islastlink)) {
				createGameOverDialog();

			} else {
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd2.task.complete");
				sendBroadcast(intent);
				finish();
			}
		}

	}

	/** 获取上传图片token **/
	private void getImageSign() {
		// A new token is fetched for every image. The first call comes from the main thread, later
		// ones from the upload thread, and each reply arrives as REQUEST_IMAGE_SIGN_RESULT_HANDLE.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "https://apitest.example/token/qn_image_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler,
						REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}

	/** 处理签名 **/
	private void audioSignResultHandle() {

		// An empty reply or a missing data map ends the run and only releases the submit guard;
		// the progress dialog is not touched here.
		if (imgTokenResult == null || "".equals(imgTokenResult)) {
			operateLimitFlag = false;
			return;
		}
		Map<String, Object> data = (Map<String, Object>) imgTokenResult
				.get("data");
		if (data == null || "".equals(data)) {
			operateLimitFlag = false;
			return;
		}
		String imgSign = (String) data.get("upload_token");
		// Each upload gets a key made from the current time in milliseconds, such as
		// android_1234.png, and the completion receives that key back.
		String fileName = "android_" + System.currentTimeMillis() + ".png";
		LogUtil.i(TAG, "上传图片到七牛-------------开始");
		QiNiuUpload.upload(fileName,
				imageStringList.get(index), imgSign,
				new MyUpCompletionHandler(), new UploadOptions(null, null,
						false, null, null));
	}

	/**
	 * Called once per finished upload; it either moves on to the next image or submits the form.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(final String key, final ResponseInfo info,
				final JSONObject response) {

			try {

				// The work runs on a new thread, and UI changes from it go only through handler
				// messages.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// A null response ends the run: the bare code leaves uploadPicResult
							// null, so the network error is shown and the guard cleared.
							if (response == null) {
								handler.sendEmptyMessage(REQUEST_UPLOAD_PIC_RESULT_HANDLER);
								return;
							}

							// Stores the storage hash and the key as one string, e.g. hash h and
							// key android_1.png give "h,android_1.png".
							String hash = response.get("hash") + ","
									+ key;
							imageQiNiuList.add(hash);

							handler.sendEmptyMessage(101);
							// With three images, completions at index 0 and 1 request another
							// token and advance index; at index 2 the check 2 < 2 fails and the
							// form is submitted.
							if (index < imageStringList.size() - 1) {
								// 上传下一张图片
								getImageSign();
								index++;
							} else {
								// 提交
								index = 0;
								handler.sendEmptyMessage(102);

								// Both requests carry the same icons list; only loadData's reply
								// decides success.
								loadData();
								loadData1();
							}

						} catch (JSONException e) {
							// A response without a hash ends the run the same way as a null
							// response.
							e.printStackTrace();
							handler.sendEmptyMessage(REQUEST_UPLOAD_PIC_RESULT_HANDLER);
						}

					}
				});
				t.start();
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}
	}

	/** 把七牛返回的图片信息拼成JSON数组字符串 **/
	public String handleJsonIconsArray() {
		// Each element is a "hash,key" string, so two uploads give ["h1,k1","h2,k2"]; with no
		// uploads the result is [].
		JSONArray jsonArray3 = new JSONArray();
		for (int i = 0; i < imageQiNiuList.size(); i++) {
			jsonArray3.put(imageQiNiuList.get(i));
		}
		return jsonArray3.toString();

	}

	private void showActionSheet() {

		String btnText1 = "相册";
		String btnText2 = "拍照";
		// iosstyle
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(btnText1, btnText2).setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Button 0 opens the gallery picker and button 1 the camera; cancel and
						// outside taps leave the slots unchanged.
						switch (index) {
						case 0:

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									FLAG_REQ_CHOOSE_IMAGE);

							break;
						case 1:
							// A new target file is chosen for each capture; with EXTRA_OUTPUT the
							// camera writes the full image to that file instead of returning it in
							// the result Intent.
							cameraPath = FileManager.getImagePath(context);
							Intent it = new Intent();
							it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							// 照相时保持原来的方向
							it.putExtra("orientation", 0);
							Uri uri = Uri.fromFile(new File(cameraPath));
							it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(it, FLAG_REQ_CAMERA);
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Both image sources end in CropImageActivity, and only the crop result fills a slot.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == RESULT_OK) {
				// Stays empty when the intent has no data, and the cropper is then launched with
				// that empty path.
				String sdPath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is a content URI and is resolved to a file path
					// through the media DATA column; one without is treated as a file URI and its
					// path is used directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// A null cursor aborts with a not-found message and no crop.
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// If the row is missing or has no DATA column, sdPath stays empty.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdPath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdPath = uri.getPath();
					}
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == RESULT_OK) {
				// 裁剪后得到图片地址
				if (null != (data.getStringExtra("path"))) {
					if (resultCode == RESULT_OK) {
						path = data.getStringExtra("path");

					}
				}
				// Filling a slot shows its delete button, blocks taps on the image and reveals the
				// next slot. Slot 1 also hides the text button and shows the first row, slot 3
				// shows the second row for slots 4 to 6, and slot 6 reveals nothing.
				if (imageIndex == 1) {
					ll_txt_btn.setVisibility(View.GONE);
					ll_row_01.setVisibility(View.VISIBLE);
					rl_01.setVisibility(View.VISIBLE);
					iv_01.setVisibility(View.VISIBLE);
					iv_01.setClickable(false);

					iv_del_01.setVisibility(View.VISIBLE);
					// The prefix turns the local path into a file URI for the image loader.
					imageLoader.displayImage("file:///" + path, iv_01, options);
					imagepath[0] = path;

					rl_02.setVisibility(View.VISIBLE);
					iv_02.setVisibility(View.VISIBLE);
				} else if (imageIndex == 2) {

					iv_del_02.setVisibility(View.VISIBLE);
					iv_02.setClickable(false);
					imageLoader.displayImage("file:///" + path, iv_02, options);
					imagepath[1] = path;

					rl_03.setVisibility(View.VISIBLE);
					iv_03.setVisibility(View.VISIBLE);
				} else if (imageIndex == 3) {

					iv_del_03.setVisibility(View.VISIBLE);
					iv_03.setClickable(false);
					imageLoader.displayImage("file:///" + path, iv_03, options);
					imagepath[2] = path;

					ll_row_02.setVisibility(View.VISIBLE);
					rl_04.setVisibility(View.VISIBLE);
					iv_04.setVisibility(View.VISIBLE);
				} else if (imageIndex == 4) {

					iv_del_04.setVisibility(View.VISIBLE);
					iv_04.setClickable(false);
					imageLoader.displayImage("file:///" + path, iv_04, options);
					imagepath[3] = path;

					rl_05.setVisibility(View.VISIBLE);
					iv_05.setVisibility(View.VISIBLE);
				} else if (imageIndex == 5) {

					iv_del_05.setVisibility(View.VISIBLE);
					iv_05.setClickable(false);
					imageLoader.displayImage("file:///" + path, iv_05, options);
					imagepath[4] = path;

					rl_06.setVisibility(View.VISIBLE);
					iv_06.setVisibility(View.VISIBLE);
				} else if (imageIndex == 6) {

					iv_del_06.setVisibility(View.VISIBLE);
					iv_06.setClickable(false);
					imageLoader.displayImage("file:///" + path, iv_06, options);
					imagepath[5] = path;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/** 任务完成提示对话框 **/
	private void createGameOverDialog() {
		// show() comes before getWindow().setContentView because an AlertDialog builds its own
		// content when first shown and would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(TaskSubmitPicActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		// 设置窗口里的控件
		LinearLayout ll_dialog = (LinearLayout) window
				.findViewById(R.id.ll_dialog);
		ImageView iv_divide = (ImageView) window.findViewById(R.id.iv_divide);
		// The shared exit layout is cut down to a message and one confirm button by hiding the
		// divider, title and cancel button.
		iv_divide.setVisibility(View.GONE);

		TextView tvExitTitle = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tvExitTitle.setVisibility(View.GONE);
		TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		LinearLayout.LayoutParams mParams0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvMessage.setLayoutParams(mParams0);
		tvMessage.setText(R.string.task_over);
		tvMessage.setTextColor(Color.BLACK);

		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 30));
		mParams.gravity = Gravity.CENTER;
		ll_dialog.setLayoutParams(mParams);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setLines(1);
		btnConfirm.setTextColor(Color.BLACK);
		// Only this button finishes the activity.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		Button btnCancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		btnCancel.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setAction("cn.melnotec.traindd2.task.complete");
		sendBroadcast(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// For the description box the parent is told not to intercept touches during a gesture, so
		// the text can scroll inside the scrolling page; ACTION_UP hands touches back to the
		// parent.
		switch (v.getId()) {
		case R.id.et_descript:
		case R.id.et_task_submit_recommend:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		// Returning false lets the EditText still handle the event itself, so focus, cursor and
		// scrolling work as usual.
		return false;
	}

	private void createDialog() {
		// Not cancelable, so only the two buttons close it; confirming finishes the screen without
		// keeping anything entered.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("该页面信息将不保存，确认离开吗？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create().show();
	}

	@Override
	public void onBackPressed() {
		createDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further LOCATION_UPDATE messages; the client is then stopped
		// and the listener unregistered.
		timer.cancel();
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		// 移除所有未处理的消息和回调
		handler.removeCallbacksAndMessages(null);
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	}


	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Address output is requested so the listener can show getAddrStr. The one-second scan
		// span matters only until the listener stops the client after a fix.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 百度 ； 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		mLocationClient.setLocOption(option);
	}

	/**
	 * Stores the fix for loadData and shows its address, then stops the client, so each timer tick
	 * yields one fix.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location leaves the earlier values in place and keeps the client running
			// until a fix arrives.
			if (location != null) {
				// 获取地址
				currentAddress = location.getAddrStr();
				LogUtil.i(TAG, "地址：" + currentAddress);
				tvLocation.setText(currentAddress);

				// 获取经度
				currentLng = String.valueOf(location.getLongitude());
				LogUtil.i(TAG, "经度：" + currentLng);
				// 获取纬度
				currentLat = String.valueOf(location.getLatitude());
				LogUtil.i(TAG, "纬度：" + currentLat);
				if (mLocationClient != null) {
					mLocationClient.stop();
				}

			}
		}
	}

	/**
	 * The timer runs on its own thread, so its task only posts LOCATION_UPDATE and the handler
	 * starts the client.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = LOCATION_UPDATE;
			handler.sendMessage(message);
		}
	};

}
