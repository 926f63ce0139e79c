/*
 * Collects a voice recording, optional text and location for one task step, uploads the audio file
 * with QiNiuUpload and then posts the submission to the server. Input arrives as the "initValues"
 * bundle in setData, which also shows the step's own picture, voice, video or text, and
 * addListeners wires recording, playback, rating and the upload button. Starting a recording
 * requests an upload token, whose reply reaches the main-thread handler. The upload button later
 * passes that token, the recorded file path and the generated file name to QiNiuUpload on a worker
 * thread. When the upload completes, the returned hash and key are added to the shared params and
 * two POSTs go out; only the reply routed as REQUEST_UPLOAD_AUDIO_RESULT_HANDLER decides success.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only for the two edit texts, so an enclosing view does not take their
 * touch gestures.
 */
public class TaskSubmitAudioActivity extends BaseBackActivity implements View.OnTouchListener{
	
	private static final String TAG = "TaskSubmitAudioActivity";
	/**
	 * Message codes for the handler: REQUEST_VIDEO_SIGN_RESULT_HANDLE carries the audio
	 * upload-token reply, LOCATION_UPDATE restarts location, REQUEST_UPLOAD_AUDIO_RESULT_HANDLER
	 * carries the final submission reply and FLAG_SAVE_PRO the second submission reply; 101 and
	 * 102 are used inline to show and hide the progress dialog.
	 */
	public static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 2;
	protected  static final int LOCATION_UPDATE = 12;
	protected static final int REQUEST_UPLOAD_AUDIO_RESULT_HANDLER = 1;
	private static final int FLAG_SAVE_PRO = 258;
	
	@ViewInject(R.id.btn_left) 
	private Button btnLeft;		
	
	@ViewInject(R.id.tv_title) 
	private MarqueeView tvTitle;			
	
	@ViewInject(R.id.et_descript) 
	private EditText etDescript;	
	
	@ViewInject(R.id.et_task_submit_recommend)
	private EditText et_task_submit_recommend;
	
	@ViewInject(R.id.ll_txt_audio) 
	private LinearLayout ll_txt_audio;		 
	
	@ViewInject(R.id.iv_audio) 
	private ImageView iv_audio;		 
	
	@ViewInject(R.id.iv_icon_audio) 
	private ImageView iv_icon_audio;				
	
	@ViewInject(R.id.tv_location) 
	private TextView tvLocation;			
	
	@ViewInject(R.id.cb)
	private CheckBox cb;

	@ViewInject(R.id.ll_gallery_show)
	private LinearLayout ll_gallery_show; 

	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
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
	
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;
	
	@ViewInject(R.id.iv_voice_show)
	private ImageView iv_voice_show;
	
	@ViewInject(R.id.rl_video_show)
	private RelativeLayout rl_video_show;
	
	@ViewInject(R.id.iv_video_from_internet)
	private ImageView iv_video_from_internet;
	
	@ViewInject(R.id.btn_upload)
	private Button btn_upload;
	
	@ViewInject(R.id.horizontalScrollView)
	private HorizontalScrollView horizontalScrollView;
	
	/**
	 * Parsed reply of the final submission POST; it is null when the storage upload returned no
	 * response, and uploadAudioResultHandle reports that as a network failure.
	 */
	private Map<String, Object> uploadAudioResult;
	private TaskLinkItem taskLinkItem;
	private List<Picture> pictureslist;
	private BigGameInfo gameInfo;
	private DisplayImageOptions options;
	
	private String content;
	private String videoicon;
	private String currentLng;

	// 分类传过来的参数
	private String categoryccode;
	private String categorypcode;
	
	private AnimationDrawable animationDrawable;
	private Custom custom;
	private String frompage;
	private String couponsid;
	private String memberChildId;
	private String clubsid;
	private String cCode;
	private String pCode;
	private DialogLoad progressDialog;
	private Bundle bundle;
	private String linkId;
	private String islastlink;
	private AudioPlayer audioPlayer;
	private String audioPath ;
	private String voice;
	private String video;
	private String currentLat;
	private String currentAddress;
	private String guanka_id;
	private String vested_amount;
	private String upstyle;
	String uploadVoice;
	
	//填写任务完成评价
	private List<RadioButton> mBtnList;
	private int mCurrentLevel;
	private String audioSign;
	String fileName = null;
	private Map<String, Object> audioTokenResult;
	private String mDescript;
	private String mRecommend;
	/**
	 * Blocks repeat taps on the upload button from the moment a submission starts until
	 * uploadAudioResultHandle runs or validation rejects the input.
	 */
	private boolean operateLimitFlag = false;

	/**
	 * True between the first tap on the record icon and reset(); while true, every further tap
	 * takes the stop-recording branch again.
	 */
	private boolean isRecording = false;
	public MyLocationListenner  myListener = new MyLocationListenner();
	private LocationClient mLocationClient;
	
	/**
	 * Created during field initialisation on the main thread, so it runs on the main looper;
	 * worker threads and the timer post here instead of touching views directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 101 and 102 show and hide the progress dialog built in setData, so setData must run
			// before either message arrives.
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
			// An empty message has no obj, so uploadAudioResult becomes null and the result
			// handler treats it as a network failure.
			case REQUEST_UPLOAD_AUDIO_RESULT_HANDLER:
				uploadAudioResult = (Map<String, Object>)msg.obj;
				if(uploadAudioResult!=null){
					LogUtil.i(TAG, uploadAudioResult.toString());
				}
				uploadAudioResultHandle();
				break;
			// Reply to getAudioSign; stores the upload token that loadData later hands to
			// QiNiuUpload.
			case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
				audioTokenResult = (Map<String,Object>)msg.obj;
				if(audioTokenResult!=null){
					LogUtil.i(TAG, audioTokenResult.toString());
				}
				audioSignResultHandle();
				break;
			// Posted by the timer every five minutes; starting the client here keeps the call on
			// the main thread, and the listener stops it again after one fix.
			case LOCATION_UPDATE:
				mLocationClient.start();
				break;
			// Reply to the second submission from loadData1; it is only logged and does not affect
			// success handling.
			case FLAG_SAVE_PRO:
				Map<String, Object> resultMap = (Map<String, Object>)msg.obj;
				if (resultMap!=null) {
					LogUtil.i(TAG, "上传企业实践奖： "+resultMap.toString());
				}
				break;

			default:
				break;
			}
		}
	};
	
	RequestParams params = RequestUtils.getRequestParams();
	HttpUtils http = new HttpUtils(); 


	/**
	 * Order matters: setData creates audioPlayer and the progress dialog that addListeners and the
	 * handler use, and the location client must exist before the timer fires, which is immediate
	 * because the delay is 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_submit_audio);
		context = getApplicationContext();
		init();
		setData();
		addListeners();
		mLocationClient=new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		// The period 1000*60*5 = 300000 ms gives a new location request every five minutes; the
		// timer is cancelled in onDestroy.
		timer.schedule(task, 0, 1000*60*5);
	}
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message=new Message();
			message.what=LOCATION_UPDATE;
			handler.sendMessage(message);
		}
	};
	/**
	 * Reads every optional extra from the "initValues" bundle; a missing key leaves its field
	 * null, and any exception goes to ExceptionUtil instead of stopping the screen.
	 */
	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle!=null) {
				if (bundle.containsKey("custom")) {
					custom = (Custom)bundle.getSerializable("custom");
				}				
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// Coupon and category values are read only when frompage is "5"; they are
					// later sent only by loadData1.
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
					taskLinkItem = (TaskLinkItem)bundle.getSerializable("tasklinkitem");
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
					gameInfo = (BigGameInfo)bundle.getSerializable("gameinfo");
				}
				if (bundle.containsKey("guanka_id")) {
					guanka_id = bundle.getString("guanka_id");
				}
				// A standalone clubsid key overrides the one read in the frompage "5" branch.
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
			
			options = new DisplayImageOptions.Builder()    
			.showImageOnLoading(R.drawable.default_image)   
			.showImageForEmptyUri(R.drawable.default_image)   
			.showImageOnFail(R.drawable.default_image)   
			.cacheInMemory(true)            
			.cacheOnDisk(true)    
			.considerExifParams(true)    
			.build();  	
			
			if (taskLinkItem!=null) {
				handleTaskLinkItem(taskLinkItem);
			}
			
			tvTitle.setText("上传任务环节");
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("正在上传中，请稍等...");
			
			// The order of this list fixes the rating index: 0 for rb_helpful_specially through 4
			// for rb_helpless.
			mBtnList = new ArrayList<RadioButton>();
			mBtnList.add(rb_helpful_specially);
			mBtnList.add(rb_very_helpful);
			mBtnList.add(rb_helpful);
			mBtnList.add(rb_so_so);
			mBtnList.add(rb_helpless);
			// Created here because addListeners registers its completion listener right after
			// setData returns.
			audioPlayer = new AudioPlayer();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}	
	
	/**
	 * Shows only one kind of the step's own material, picked in priority order: pictures whenever
	 * the list is non-null, even if empty, else voice, else video, else text.
	 */
	private void handleTaskLinkItem(TaskLinkItem taskLinkItem) {
		pictureslist = taskLinkItem.getPictures();
		voice = taskLinkItem.getVoice();
		video = taskLinkItem.getVideo();
		content = taskLinkItem.getContent();
		videoicon = taskLinkItem.getVideoicon();
		// Each picture becomes a 115 dp square with 1 dp margins, appended to the horizontal
		// gallery in list order.
		if (pictureslist!=null) {
			horizontalScrollView.setVisibility(View.VISIBLE);
			for (int i=0;i<pictureslist.size();i++) {
				Picture picture = pictureslist.get(i);
				String url = picture.getIcon();
				ImageView img = new ImageView(context);  
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 115), DensityUtil.dip2px(context, 115));					
				int margin1 = DensityUtil.dip2px(context, 1);
				param.setMargins(margin1, margin1, margin1,margin1);
				img.setLayoutParams(param);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(url, img);
				ll_gallery_show.addView(img);
			}
		}else if (!StringUtils.isEmpty(voice)) {
			// Tapping toggles playback of the step's voice; a null player is recreated and started
			// at once.
			iv_voice_show.setVisibility(View.VISIBLE);
			iv_voice_show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (audioPlayer == null) {
							audioPlayer = new AudioPlayer();
							if(voice != null){
								audioPlayer.play(voice);
							}
						}else{
							if (audioPlayer.isPlaying()) {
								audioPlayer.stop();
							}else {
								audioPlayer.play(voice);
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		}else if (!StringUtils.isEmpty(video)) {
			// Without a video icon a thumbnail is built from the video itself; otherwise the icon
			// is loaded with the default-image options.
			rl_video_show.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(videoicon)) {
				iv_video_from_internet.setImageBitmap(Tools.getThumnail(video));
			}else {
				imageLoader.displayImage(videoicon, iv_video_from_internet,options);
			}
			// Opens VideoPlayActivity with the video passed under "playurl".
			rl_video_show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("playurl", video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
		}else if (!StringUtils.isEmpty(content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}
	}

	/**
	 * Must run after setData, since it dereferences audioPlayer directly when registering the
	 * completion listener.
	 */
	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createDialog();
				}
			});
			// Both edit texts use onTouch below.
			etDescript.setOnTouchListener(this);
			et_task_submit_recommend.setOnTouchListener(this);
			iv_icon_audio.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The first tap starts recording and fetches a fresh upload token and file
					// name; the token arrives later through the handler.
					if(!isRecording){
						//开始录音
						iv_icon_audio.setImageResource(R.drawable.recording_button);
						isRecording = true;
						
						if (audioPlayer == null) {
							audioPlayer = new AudioPlayer();
						}
						try {
							audioPlayer.record();
							getAudioSign();
							Toast.makeText(context, "开始录制语音", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							LogUtil.i(TAG, e.toString());
							ExceptionUtil.handle(e);
						}
					}else {
						// Stop branch: hides the record prompt, shows the playback and delete
						// buttons, and keeps the recorded file path that the upload button
						// requires.
						ll_txt_audio.setVisibility(View.GONE);
						iv_audio.setVisibility(View.VISIBLE);
						btn_delete.setVisibility(View.VISIBLE);
						iv_audio.setImageResource(R.drawable.icon_audio);
						if (audioPlayer!=null) {
							// The return value of stopRecord becomes audioPath; uploading is
							// refused while it is empty.
							audioPath = audioPlayer.stopRecord();
							Toast.makeText(context, "结束录制语音", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			iv_audio.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(audioPlayer != null){
						try {
							if (!audioPlayer.isPlaying()) {
								addAudioAnimation();
								audioPlayer.play(audioPath);
							}else {
								removeAudioAnimation();
								audioPlayer.stop();
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
					}
				}
			});
			btn_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					reset();
				}
			});
			// When playback ends on its own, the animation is reset to the static icon.
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
				
				@Override
				public void onCompletion() {
					removeAudioAnimation();
				}
			});
			
			//评论
			rb_helpful_specially.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			// Each radio button gets its own listener instance; all of them share mBtnList to keep
			// a single choice.
			rb_very_helpful.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpful.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_so_so.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpless.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

			//保存并上传
			btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quick double taps are dropped first, then taps while a submission is still
					// in progress.
					if (isSoFastClick()) {
						return;
					}
					//按钮在上传七牛任务没完成时，不能进行二次点击
					if (operateLimitFlag) {
						return;
					}
					// Set before validation, so a rejected input must clear it again, as each
					// failure branch below does.
					operateLimitFlag = true;
					
					mDescript = etDescript.getText().toString();
					mRecommend = et_task_submit_recommend.getText().toString();

					
					// Emoji in either field rejects the submission before any network work.
					if (BaseBackActivity.containsEmoji(mDescript)  || BaseBackActivity.containsEmoji(mRecommend)) {
						Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
						operateLimitFlag = false;
					}else {
						if (StringUtils.isEmpty(audioPath)) {
							Tools.showInfo(context, "请录制语音！");
							operateLimitFlag = false;
						}else {
							// This is the only branch that leaves operateLimitFlag set; it is
							// cleared when the final reply reaches uploadAudioResultHandle.
							loadData();
						}
					}
				}

				
				
			});					
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	/**
	 * Generates the storage file name for this recording and requests an upload token, replacing
	 * both on every new recording; for example, a currentTimeMillis of 123 gives android_123.mp3.
	 */
	private void getAudioSign() {
		HttpUtils httpUtils= new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		fileName = "android_"+System.currentTimeMillis()+".mp3";
		String url = "https://apitest.training.example/token/qn_audio_upload.do";
		// The reply is delivered to the handler as REQUEST_VIDEO_SIGN_RESULT_HANDLE.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler , REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}

	/**
	 * Swaps in the animation drawable and starts it; the drawable is kept so removeAudioAnimation
	 * can stop it.
	 */
	protected void addAudioAnimation() {
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * Also stops the player, so it serves both for ending playback on a tap and for restoring the
	 * icon after playback completes.
	 */
	protected void removeAudioAnimation() {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		iv_audio.setImageResource(R.drawable.icon_audio);
		audioPlayer.stop();
	}

	/**
	 * Returns the recorder UI to its first state; clearing audioPath makes the upload button
	 * demand a new recording.
	 */
	protected void reset() {
		ll_txt_audio.setVisibility(View.VISIBLE);
		iv_icon_audio.setImageResource(R.drawable.upload_audio);
		isRecording = false;
		audioPath = null;
		btn_delete.setVisibility(View.GONE);
		iv_audio.setVisibility(View.GONE);
		audioPlayer.stop();
	}

	//上传语音
	private void loadData1() {
		// Sends the second submission, built from the uploaded voice reference and the coupon,
		// category and step identifiers; it is called from the upload completion thread after
		// uploadVoice is set. gameInfo and taskLinkItem must have come from the bundle, since both
		// are dereferenced here.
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
		params3.addBodyParameter("voice", uploadVoice);
		params3.addBodyParameter("type", "2");
		params3.addBodyParameter("objtype", "11");
		params3.addBodyParameter("categoryccode", categoryccode);
		params3.addBodyParameter("categorypcode", categorypcode);

		LogUtil.i(TAG, "paramsall:----"+Tools.getRequstUrl(params3, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		LogUtil.i("http_savePro", Tools.getRequstUrl(params3, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		http3.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params3, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
	}
	
	/**
	 * Shows the progress dialog, then on a worker thread rebuilds the shared params for the main
	 * submission and starts the file upload; the POST itself waits for the upload completion
	 * handler.
	 */
	private void loadData() {
		handler.sendEmptyMessage(101);
		Thread thread = new Thread(){
			@Override
			public void run() {
				// Sets the shared HttpUtils cache expiry to 1000 ms before it is reused for the
				// final POST.
				http.configCurrentHttpCacheExpiry(1000);
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("taskid",taskLinkItem.getTaskid());		
				params.addBodyParameter("linkid",taskLinkItem.getId());			
				params.addBodyParameter("linkname", taskLinkItem.getTitle());			
				// Coordinates and address are sent only when the check box is ticked; they hold
				// the last fix from the location listener, or null if none arrived.
				if (cb.isChecked()) {
					params.addBodyParameter("lng", currentLng);	
					params.addBodyParameter("lat", currentLat);		
					params.addBodyParameter("address", currentAddress);			
				}
				params.addBodyParameter("descript", mDescript);			
				params.addBodyParameter("content", mRecommend);
				params.addBodyParameter("tournament_id", gameInfo.getTid());	
				params.addBodyParameter("clubsid", clubsid);
				// islastlink is always sent as "0" here; the bundle value only chooses the closing
				// dialog.
				params.addBodyParameter("islastlink", "0");			
				LogUtil.i(TAG, audioPath);	
				params.addBodyParameter("fromapp", "1");
				if (null!=vested_amount) {
					params.addBodyParameter("vested_amount", vested_amount);
				}
				params.addBodyParameter("guanka_id", guanka_id);
				params.addBodyParameter("upstyle", upstyle);
				if (null!=vested_amount) {
					params.addBodyParameter("vested_amount", vested_amount);
				}
				
				// Relies on audioSign and fileName having been set by the latest getAudioSign call
				// and its reply.
				QiNiuUpload.upload(fileName, audioPath, audioSign,new MyUpCompletionHandler(),new UploadOptions(null, null, false,null, null));

				LogUtil.i("updateVoice", Tools.getRequstUrl(params, "http////sjfkldsjfsldfjlskd"));

			}
		};		
		thread.start();
	}
	
	/**
	 * Runs after the storage upload and moves the result work onto a new thread; the params that
	 * loadData built receive the voice reference before the final POST.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler{
		@Override
		public void complete(final String key, ResponseInfo info,final JSONObject response) {
				try {
					Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// No response means the upload failed; the empty message makes
								// uploadAudioResultHandle report a network error and unlock the
								// button.
								if (response == null) {
									handler.sendEmptyMessage(REQUEST_UPLOAD_AUDIO_RESULT_HANDLER);
									return;
								}
								String hash = null;
								try {
									hash = (String)response.get("hash");
								} catch (JSONException e) {
									e.printStackTrace();
								}
				
								// Example: hash Fh1 and key android_123.mp3 give the value
								// "Fh1,android_123.mp3" including the surrounding double quotes; a
								// missing hash yields null before the comma.
								uploadVoice = "\""+hash +","+key+"\"";
								params.addBodyParameter("voiceurl", uploadVoice);	
								// The second submission is sent first, but its reply is not
								// awaited; only the POST below controls the outcome.
								loadData1();
								LogUtil.i(TAG,Tools.getRequstUrl(params, "https://api.training.example/clubs/addClubstasklinkchall.do"));
								http.send(HttpRequest.HttpMethod.POST,"https://api.training.example/clubs/addClubstasklinkchall.do", params,new MyHttpRequestCallBack(handler, REQUEST_UPLOAD_AUDIO_RESULT_HANDLER));
							}
						}) ;
						thread.start();
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
	}
	
	/**
	 * While a finger is on either edit text, ancestors are told not to intercept the gesture, so
	 * the field keeps it; ACTION_UP lifts the block.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_descript:
		case R.id.et_task_submit_recommend:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_UP:
	            v.getParent().requestDisallowInterceptTouchEvent(false);
	            break;
	        }
	        // Returning false lets the edit text handle the event normally.
	        return false;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * 处理语音上传签名结果
	 */
	private void audioSignResultHandle() {
		// Reads data.upload_token from the token reply; when the reply or its data map is null,
		// audioSign keeps its previous value.
		if(audioTokenResult!=null&&!"".equals(audioTokenResult)){
			Map<String,Object> data = (Map<String, Object>) audioTokenResult.get("data");
			if(data!=null&&!"".equals(data)){
				audioSign = (String) data.get("upload_token");
			}
		}

	}
	/**
	 * 上传语音处理结果
	 */
	private void uploadAudioResultHandle() {
		// The flag is cleared and the dialog hidden first, so every reply, successful or not,
		// unlocks the button.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		if(uploadAudioResult!=null&&!"".equals(uploadAudioResult)){
			// Only code "1" counts as success; any other code ends here with no message.
			if("1".equals(uploadAudioResult.get("code"))){
				Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
				// 4097 is the result code the calling screen receives for a submitted step.
				setResult(4097);
				// For the last step the closing dialog is shown and finishes the screen on
				// confirm; otherwise a completion broadcast is sent and the screen closes at once.
				if ("1".equals(islastlink)) {
					createGameOverDialog();
				}else {
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd2.task.complete");
					sendBroadcast(intent);
					finish();
				}
			}
		}else{
			Tools.showInfo(this, R.string.network_not_work);
		}
	}
    
    /**
     * The content view is set after show(), then the title, divider and cancel button are hidden,
     * so only the message and a confirm button remain.
     */
    private void createGameOverDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(TaskSubmitAudioActivity.this).create();  
	    dlg.show();  
	    Window window = dlg.getWindow();  
	    // 设置窗口的内容页面,exitdialog.xml文件中定义view内容  
	    window.setContentView(R.layout.exitdialog);  
	    LinearLayout ll_dialog = (LinearLayout) window.findViewById(R.id.ll_dialog);
	    ImageView iv_divide = (ImageView) window.findViewById(R.id.iv_divide);
	    iv_divide.setVisibility(View.GONE);
	    TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
	    tv_exit_title.setVisibility(View.GONE);
	    TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
	    LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    tvMessage.setLayoutParams(params_tv);
	    tvMessage.setText(R.string.task_over);
	    tvMessage.setTextColor(Color.BLACK);
	    Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 30));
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
	    Button btnCancel = (Button) window.findViewById(R.id.btn_exit_cancel);
	    btnCancel.setVisibility(View.GONE);
	    
	    // The completion broadcast goes out as soon as the dialog is built, not when it is
	    // confirmed.
	    Intent intent = new Intent();
		intent.setAction("cn.melnotec.traindd2.task.complete");
		sendBroadcast(intent);
    }

	/**
	 * Shared by the title-bar back button and the system back key; the dialog cannot be cancelled
	 * by touching outside, and only confirm closes the screen without saving.
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("该页面信息将不保存，确认离开吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int id) {
						dialog.cancel();
					}
				}).create().show();
	}

	@Override
	public void onBackPressed() {
		createDialog();
	}
	/**
	 * High-accuracy mode with GPS and address lookup; the address feeds tvLocation and the
	 * optional location parameters.
	 */
	private void initLocation(){
		 LocationClientOption option = new LocationClientOption();
		 option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		 option.setCoorType("bd09ll");
		 // Requests updates every 1000 ms, but the listener stops the client after the first fix,
		 // so each timer tick yields about one fix.
		 option.setScanSpan(1000);
		 option.setIsNeedAddress(true); 
		 option.setOpenGps(true);
		 mLocationClient.setLocOption(option);
	}
	/**
	 * Releases the player, cancels the timer so no further LOCATION_UPDATE is posted, stops
	 * location, and drops pending handler messages so none runs after the views are gone.
	 */
	@Override
	protected void onDestroy() {
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
			audioPlayer = null;
		}
		timer.cancel();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	  /**
	   * Stores the address and coordinates as strings, shows the address, and stops the client
	   * after a non-null fix; null fixes are ignored and updates continue.
	   */
	  public class MyLocationListenner implements BDLocationListener {
		  
	        @Override  
	        public void onReceiveLocation(BDLocation location) {
	        	if (location != null) {
	        			currentAddress = location.getAddrStr();//获得当前地址
	        			LogUtil.i(TAG,"地址："+currentAddress);
	        			tvLocation.setText(currentAddress);
			        	currentLng = String.valueOf(location.getLongitude());
		        		LogUtil.i(TAG,"经度："+currentLng);
			        	currentLat = String.valueOf(location.getLatitude());
		        		LogUtil.i(TAG,"纬度："+currentLat);
	        		if(mLocationClient!=null)
	        		mLocationClient.stop();
	        	}
	        }  
	    }
	  //评价等级单选，记录选中的等级
	  class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
			/**
			 * Clears every rating button, re-applies the new state to the tapped one, then records
			 * in mCurrentLevel the index of whichever button stays checked; for example, tapping
			 * rb_helpful gives 2.
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				for (RadioButton button : mBtnList) {
					button.setChecked(false);
				}
				buttonView.setChecked(isChecked);
				for (int i=0;i< mBtnList.size();i++) {
					if (mBtnList.get(i).isChecked()) {
						mCurrentLevel = i;
						LogUtil.i(TAG, "currentLevel"+mCurrentLevel);
					}
				}
			}
		}
}
