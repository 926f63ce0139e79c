/*
 * Shows one task link's material (pictures, a voice clip, a video or text) and lets the user
 * submit a written article for it, with an optional location and a difficulty rating. setData
 * reads the intent extras into fields, and the upload click later sends those fields in two POST
 * requests: loadData from a worker thread and loadData1 from the UI thread. Both requests report
 * back through the shared handler. The handler also shows and hides the progress dialog, and it
 * restarts location lookups that a timer asks for every five minutes. The location listener keeps
 * the latest address and coordinates and stops the client after each fix.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：上传文章完成任务节点
 */
public class TaskSubmitArticleActivity extends BaseBackActivity implements View.OnTouchListener {
	private static final String TAG = "TaskSubmitArticleActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.et_task_submit_recommend)
	private EditText et_task_submit_recommend;
	@ViewInject(R.id.et_descript)
	private EditText etDescript;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	@ViewInject(R.id.btn_upload)
	private Button btn_upload;
	private Bundle bundle;
	/**
	 * All of these are filled from the "initValues" bundle in setData; a key that is absent leaves
	 * its field null, and the null value is still passed to the upload parameters.
	 */
	private String frompage, memberChildId, islastlink, linkId, videoicon;
	private Custom custom;
	private TaskLinkItem taskLinkItem;
	private DisplayImageOptions options;
	/**
	 * Message codes for handler. The literals 101 and 102 are also used for the progress dialog,
	 * so a new code must not reuse any of these five values.
	 */
	protected static final int REQUEST_UPLOAD_ARTICLE_RESULT_HANDLER = 0x0001;
	protected static final int LOCATION_UPDATE = 0x00c;
	private String mDescript, mRecommend;
	private DialogLoad progressDialog;
	private Map<String, Object> uploadArticleResult;
	/**
	 * Set when an upload starts so that repeated taps are ignored. It is cleared on a validation
	 * failure and when the article response reaches uploadArticleResultHandle, never by
	 * loadData1's response.
	 */
	private boolean operateLimitFlag = false;
	/**
	 * The location fields are written by MyLocationListenner on each fix and read by loadData only
	 * when cb is checked. They stay null until the first fix arrives.
	 */
	private String currentAddress;
	private String currentLng;
	private String currentLat;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocationClient;
	protected static final int FLAG_SAVE_PRO = 0x0b;
	private BigGameInfo gameInfo;
	@ViewInject(R.id.iv_voice_show)
	private ImageView iv_voice_show;
	@ViewInject(R.id.ll_gallery_show)
	private LinearLayout ll_gallery_show;
	@ViewInject(R.id.horizontalScrollView)
	private HorizontalScrollView horizontalScrollView;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.iv_video_from_internet)
	private ImageView iv_video_from_internet;
	@ViewInject(R.id.rl_video_show)
	private RelativeLayout rl_video_show;
	private List<Picture> pictureslist;
	private AudioPlayer audioPlayer;
	private String voice;
	private String video;
	private String content, clubsid, vested_amount,upstyle;
	private String couponsid, categoryccode, categorypcode;
	@ViewInject(R.id.cb)
	private CheckBox cb;
	private String guanka_id;
	/**
	 * The list order sets the nandu value that is sent: index 0 is rb_helpful_specially, then
	 * rb_very_helpful, rb_helpful, rb_so_so, and 4 is rb_helpless.
	 */
	private List<RadioButton> mBtnList;
	@ViewInject(R.id.rb_helpful)
	private RadioButton rb_helpful;
	@ViewInject(R.id.rb_very_helpful)
	private RadioButton rb_very_helpful;
	@ViewInject(R.id.rb_helpless)
	private RadioButton rb_helpless;
	@ViewInject(R.id.rb_so_so)
	private RadioButton rb_so_so;
	@ViewInject(R.id.rb_helpful_specially)
	private RadioButton rb_helpful_specially;
	/**
	 * Index into mBtnList of the checked rating. It stays 0 when nothing was picked, so an
	 * untouched rating is sent the same as the first button.
	 */
	private int mCurrentLevel;
	/**
	 * loadData sends these as the category codes, while loadData1 uses categorypcode and
	 * categoryccode, which are only read when frompage is "5".
	 */
	private String pCode;
	private String cCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData and addListeners use the view fields and context, so they run after the layout
		// and context are set. addListeners also needs mBtnList, which setData builds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_submit_article);
		context = getApplicationContext();
		init();
		setData();
		addListeners();
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		// The first tick fires at once and then every 300000 ms (five minutes). Each tick only
		// posts LOCATION_UPDATE, so mLocationClient.start() runs on the main thread and not on the
		// timer thread.
		timer.schedule(task, 0, 300000);
	}

	/**
	 * Cancelled in onDestroy. A cancelled Timer cannot be scheduled again.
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
	 * 接收传递过来的数据
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			// If the bundle is missing, only the title, the progress dialog and the rating list
			// are set up, and taskLinkItem stays null.
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("custom")) {
					custom = (Custom) bundle.getSerializable("custom");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// When frompage is "5", the coupon and category fields are read as well.
					// clubsid may still be overwritten below by the separate clubsid key, which is
					// read whatever frompage is.
					if ("5".equals(frompage)) {
						couponsid = bundle.getString("couponsid");
						clubsid = bundle.getString("clubsid");
						categorypcode = bundle.getString("categorypcode");
						categoryccode = bundle.getString("categoryccode");
					}
				}
				if (bundle.containsKey("islastlink")) {
					islastlink = bundle.getString("islastlink");
				}
				if (bundle.containsKey("tasklinkitem")) {
					taskLinkItem = (TaskLinkItem) bundle.getSerializable("tasklinkitem");
				}
				if (bundle.containsKey("memberchildid")) {
					memberChildId = bundle.getString("memberchildid");
				}
				if (bundle.containsKey("ccode")) {
					cCode = bundle.getString("ccode");
				}
				if (bundle.containsKey("pcode")) {
					pCode = bundle.getString("pcode");
				}
				if (bundle.containsKey("linkid")) {
					linkId = bundle.getString("linkid");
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
				// These options are used only for the video thumbnail in handleTaskLinkItem. The
				// picture gallery loads without them.
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)// 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.default_image)// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.default_image)// 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true)
						.build(); // 创建配置过的DisplayImageOption对象
				if (taskLinkItem != null) {
					handleTaskLinkItem(taskLinkItem);
				}
			}
			tvTitle.setText("上传任务环节");
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("正在上传中，请稍等...");
			// mBtnList is built here, so the radio button listeners added in addListeners depend
			// on setData having run first.
			mBtnList = new ArrayList<>();
			mBtnList.add(rb_helpful_specially);
			mBtnList.add(rb_very_helpful);
			mBtnList.add(rb_helpful);
			mBtnList.add(rb_so_so);
			mBtnList.add(rb_helpless);
		} catch (Exception e) {
			// Any exception skips the rest of the try block, so later fields such as
			// progressDialog or mBtnList can stay null.
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设计整个任务环节内容
	 *
	 * @param taskLinkItem
	 */
	private void handleTaskLinkItem(TaskLinkItem taskLinkItem) {
		// The method reads the field, not the parameter; the two are the same object when called
		// from setData. Only the first kind of material is shown, in the order pictures, voice,
		// video, text. A non-null picture list, even an empty one, hides the other three.
		pictureslist = this.taskLinkItem.getPictures();
		voice = this.taskLinkItem.getVoice();
		video = this.taskLinkItem.getVideo();
		content = this.taskLinkItem.getContent();
		videoicon = this.taskLinkItem.getVideoicon();// 视频的缩略图
		if (pictureslist != null) {
			horizontalScrollView.setVisibility(View.VISIBLE);
			for (int i = 0; i < pictureslist.size(); i++) {
				Picture picture = pictureslist.get(i);
				String url = picture.getIcon();
				ImageView img = new ImageView(context);
				// Each picture gets a square 115 dp view with 1 dp margins, converted to pixels
				// through DensityUtil.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 115),
						DensityUtil.dip2px(context, 115));
				int margin1 = DensityUtil.dip2px(context, 1);
				param.setMargins(margin1, margin1, margin1, margin1);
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
					// The AudioPlayer is created on the first tap and then reused. onDestroy
					// releases it only if it was created.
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
			// Without a thumbnail URL, a bitmap is taken from the video address through
			// Tools.getThumnail; otherwise the URL is loaded with the cached options.
			if (StringUtils.isEmpty(videoicon)) {
				iv_video_from_internet.setImageBitmap(Tools.getThumnail(video));
			} else {
				imageLoader.displayImage(videoicon, iv_video_from_internet, options);
			}
			rl_video_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The player receives the video address under the key "playurl".
					bundle.putString("playurl", video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
		} else if (!StringUtils.isEmpty(content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}
	}

	/**
	 * 注册监听器
	 */
	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The on-screen back button shows the same leave confirmation as the system
					// back key.
					createDialog();
				}

			});
			// Each button gets its own listener instance. The listener keeps the selection to a
			// single button by clearing everything in mBtnList.
			rb_helpful_specially.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_very_helpful.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpful.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_so_so.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpless.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			etDescript.setOnTouchListener(this);
			et_task_submit_recommend.setOnTouchListener(this);
			btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isSoFastClick and operateLimitFlag both block duplicate uploads. The flag
					// stays set until the article response is handled.
					if (isSoFastClick())
						return;
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						mDescript = etDescript.getText().toString();
						// Empty text or emoji stops the upload with a message and clears the flag,
						// so the user can tap again.
						if (StringUtils.isEmpty(mDescript)) {
							Toast.makeText(context, "请输入文章内容", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
						} else if (containsEmoji(mDescript)) { // 不能输入表情
							Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
							operateLimitFlag = false;
						} else {
							mRecommend = et_task_submit_recommend.getText().toString();
							// Both requests start together and do not depend on each other. Only
							// loadData's result hides the dialog and ends the screen; loadData1's
							// response is only logged.
							loadData();
							loadData1();
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 上传企业实践奖
	private void loadData1() {

		// Sent from the calling UI thread. The result comes back on handler as FLAG_SAVE_PRO
		// through MyHttpRequestCallBack. It uses the coupon and category fields that setData fills
		// only when frompage is "5".
		HttpUtils http3 = new HttpUtils();
		RequestParams params3 = RequestUtils.getRequestParams();
		params3.addBodyParameter("ucode", biz.getUcode());
		params3.addBodyParameter("clubsid", clubsid);
		params3.addBodyParameter("coupons_id", couponsid);
		params3.addBodyParameter("fromapp", "1");
		params3.addBodyParameter("tournament_id", gameInfo.getTid());
		params3.addBodyParameter("guanka_id", guanka_id);
		params3.addBodyParameter("taskid", taskLinkItem.getTaskid());
		params3.addBodyParameter("content", mDescript);
		params3.addBodyParameter("type", "6");
		params3.addBodyParameter("objtype", "11");
		params3.addBodyParameter("categoryccode", categoryccode);
		params3.addBodyParameter("categorypcode", categorypcode);
		LogUtil.i(TAG, "paramsall:----" + Tools.getRequstUrl(params3, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		LogUtil.i("http_savePro", Tools.getRequstUrl(params3, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		http3.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
				params3, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
	}

	/**
	 * 将数据上传服务器
	 */
	private void loadData() {
		// 101 shows the progress dialog. It is hidden by 102 from uploadArticleResultHandle once
		// the article response arrives.
		handler.sendEmptyMessage(101);
		Thread uploadArticle = new Thread() {
			@Override
			public void run() {
				// The parameters are built when the worker thread runs, so the location and
				// checkbox state are read at that moment, not at the tap.
				RequestParams params = RequestUtils.getRequestParams();
				HttpUtils http = new HttpUtils();
				// HttpUtils may serve a cached response for this request for at most 1000 ms.
				http.configCurrentHttpCacheExpiry(1000L);
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("taskid", taskLinkItem.getTaskid());
				params.addBodyParameter("linkname", taskLinkItem.getTitle());
				params.addBodyParameter("linkid", taskLinkItem.getId());
				params.addBodyParameter("guanka_id", guanka_id);
				params.addBodyParameter("clubsid", clubsid);
				// Coordinates and address are sent only when cb is ticked. Before the first fix
				// they are null.
				if (cb.isChecked()) {
					params.addBodyParameter("lng", currentLng);
					params.addBodyParameter("lat", currentLat);
					params.addBodyParameter("address", currentAddress);
				}
				params.addBodyParameter("content", mDescript);
				params.addBodyParameter("islastlink", islastlink);
				// The rating is sent as text, for example "2" when rb_helpful is checked.
				params.addBodyParameter("nandu", "" + mCurrentLevel);
				params.addBodyParameter("memberchildid", memberChildId);
				params.addBodyParameter("categorypcode", pCode);
				params.addBodyParameter("categoryccode", cCode);
				params.addBodyParameter("tournament_id", gameInfo.getTid());
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("upstyle", upstyle);
				// vested_amount is added only when the bundle supplied it.
				if (vested_amount != null) {
					params.addBodyParameter("vested_amount", vested_amount);
				}
				LogUtil.i(TAG, Tools.getRequstUrl(params, "http://app-api.example/clubs/addClubstasklinkchall.do"));
				http.send(HttpRequest.HttpMethod.POST, "http://app-api.example/clubs/addClubstasklinkchall.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_UPLOAD_ARTICLE_RESULT_HANDLER));
			}
		};
		uploadArticle.start();
	}

	/**
	 * 上传结果处理类
	 */
	private void uploadArticleResultHandle() {
		// The flag is cleared first so the upload button works again whatever the result. Message
		// 102 then hides the progress dialog.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		// A null map is treated as a network failure and shows a message. A map whose code is not
		// "1" shows nothing and leaves the user on the screen.
		if (uploadArticleResult != null && !"".equals(uploadArticleResult)) {
			Object code = uploadArticleResult.get("code");
			// code must be the String "1"; an Integer 1 would not equal it.
			if ("1".equals(code)) {// 上传成功
				Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
				// Result code 4097 goes back to the caller on both success paths.
				setResult(4097);
				// For the last link, a dialog is shown and the activity finishes only when the
				// user confirms it. For other links, completion is broadcast and the activity
				// finishes at once.
				if ("1".equals(islastlink)) {
					createGameOverDialog();
				} else {
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd2.task.complete");
					sendBroadcast(intent);// 广播 过滤器的名字
					finish();
				}
			}
		} else {
			Tools.showInfo(this, R.string.network_not_work);
		}
	}

	/**
	 * 用来处理外层滚动容器和输入框的滑动冲突
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.et_descript:
			case R.id.et_task_submit_recommend:
			case R.id.et_task_submit_answer_content:
				// While a finger is on one of the text fields, the parent is told not to
				// intercept, so the field can scroll its own text. ACTION_UP lifts this block.
				// Returning false lets the field handle the touch as usual.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				break;
		}
		return false;
	}

	// 弹出游戏结束对话框
	private void createGameOverDialog() {
		// The dialog is shown before its window content is replaced with exitdialog, so the
		// AlertDialog's own layout does not overwrite the custom one.
		final AlertDialog dlg = new AlertDialog.Builder(TaskSubmitArticleActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		LinearLayout ll_dialog = (LinearLayout) window.findViewById(R.id.ll_dialog);
		ImageView iv_divide = (ImageView) window.findViewById(R.id.iv_divide);
		// The divider, the title and, further down, the cancel button are hidden, leaving only the
		// message and the confirm button.
		iv_divide.setVisibility(View.GONE);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
		tvTitle.setVisibility(View.GONE);
		TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
		tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tvMessage.setText(R.string.task_over);
		tvMessage.setTextColor(Color.BLACK);
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 30));
		params.gravity = Gravity.CENTER;
		ll_dialog.setLayoutParams(params);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setLines(1);
		btnConfirm.setTextColor(Color.BLACK);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		Button canle = (Button) window.findViewById(R.id.btn_exit_cancel);
		canle.setVisibility(View.GONE);
		// Completion is broadcast as soon as the dialog appears, before the user confirms.
		Intent intent = new Intent();
		intent.setAction("cn.melnotec.traindd2.task.complete");
		sendBroadcast(intent);// 广播 过滤器的名字
	}

	/**
	 * 创建界面离开时的提示框
	 */
	private void createDialog() {
		// The dialog is not cancelable, so only its two buttons close it. Confirming finishes the
		// activity without saving.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("该页面信息将不保存，确认离开吗？")
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly; it always goes through the confirmation dialog.
		createDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and drops pending handler messages, so no LOCATION_UPDATE or queued
		// result is handled after destruction.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	}

	/**
	 * 接收请求结果并更新界面
	 */
	private Handler handler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread. Messages
		// posted from the upload thread and the timer thread are therefore handled on the main
		// thread.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_UPLOAD_ARTICLE_RESULT_HANDLER:
					// msg.obj is cast to the map produced by MyHttpRequestCallBack. It can be
					// null, and uploadArticleResultHandle then shows the network message.
					uploadArticleResult = (Map<String, Object>) msg.obj;
					if (uploadArticleResult != null) {
						LogUtil.i(TAG, uploadArticleResult.toString());
					}
					uploadArticleResultHandle();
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
				case LOCATION_UPDATE:
					// Restarts the client that the listener stopped after its previous fix.
					mLocationClient.start();
					break;
				case FLAG_SAVE_PRO:
					Map<String, Object> uploadQiYeResult = (Map<String, Object>) msg.obj;
					if (uploadQiYeResult != null) {
						LogUtil.i(TAG, "上传企业实践奖： " + uploadQiYeResult.toString());
					}
					break;
			}
		}
	};

	// 初始化地图参数
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回经纬度坐标类型：百度经纬度坐标
		// Requests would repeat every 1000 ms, but the listener stops the client after the first
		// fix. The result is one fix per timer tick.
		option.setScanSpan(1000);// 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setOpenGps(true);// 设置使用gps
		mLocationClient.setLocOption(option);
	}

	@SuppressWarnings("unchecked")
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and the client keeps running until a real fix arrives.
			if (location == null) {
				return;
			} else {
				// 得到我的位置成功
				currentAddress = location.getAddrStr();
				LogUtil.i(TAG, "地址：" + currentAddress);
				// The address is shown on screen and kept for loadData.
				tvLocation.setText(currentAddress);
				currentLng = String.valueOf(location.getLongitude()); // 经度
				LogUtil.i(TAG, "经度：" + currentLng);
				currentLat = String.valueOf(location.getLatitude()); // 纬度
				LogUtil.i(TAG, "纬度：" + currentLat);
				if (mLocationClient != null) {
					// Stopping here means the client only runs again on the next LOCATION_UPDATE.
					mLocationClient.stop();
				}
			}
		}
	}

	/**
	 * Clearing the buttons can fire this listener again for each one that was checked. The outer
	 * call then sets buttonView back to isChecked and rescans. For example, tapping rb_so_so ends
	 * with only it checked and mCurrentLevel at 3. If no button ends up checked, mCurrentLevel
	 * keeps its previous value.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (RadioButton radioButton : mBtnList) {
				radioButton.setChecked(false);
			}
			buttonView.setChecked(isChecked);
			for (int i = 0; i < mBtnList.size(); i++) {
				if (mBtnList.get(i).isChecked()){
					mCurrentLevel = i;
					LogUtil.i(TAG, "currentLevel" + mCurrentLevel);
				}
			}
		}
	}

}
