/*
 * Lets a signed-in user submit either an answer to a question or, when type is "Club_number", a
 * titled post, with up to nine images, one video or one voice recording attached; the pickers
 * refuse to mix these. onCreate reads the "initValues" bundle, builds the views and at once
 * requests video and voice upload tokens, and one Handler receives every HTTP result by message
 * code and passes it to the matching result method. On submit, images are uploaded to Qiniu one at
 * a time, each after fetching a fresh image token, and loadData2 then posts the collected
 * references. A voice or video is uploaded with its stored token, and MyUpCompletionHandler posts
 * the request that loadData prepared, while a text-only answer is posted by loadData directly.
 * Every post result goes to publishResultHandle, which closes the screen on success.
 */
package cn.melnotec.app.traindd2.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_addAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.ActionSheet;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *问答 回答问题 
 */
public class ShiShengWenDaAnsterActivity extends BaseBackActivity{
	/**
	 * Log tag shared by the submit path and the Qiniu progress and completion callbacks.
	 */
	private static final String TAG = "AbilityCommunity_add";
	ImageView imageView_yuyin;
	TextView textview_title;
	Button button_deleteyuyin;
	EditText editText_content;
	EditText editText_title;
	Button button_check;
	Button button_back;
	Button button_checkVideo;
	Button button_checkVoice;
	GridView gridView;
	ImageView imageView_sp;
	Button button_spdelete;
	Button button_upload;
	
	String questionid;	//问题的ID
	/**
	 * Compared with "Club_number", "School" and "Union" in initview, the submit button and
	 * loadData2; it starts as "" so those equals calls have a value even when the bundle has no
	 * "type" key.
	 */
	String type="";			//类型 谁发布的问题，学校，社团 圈子
	/**
	 * school_id:学校id
	 * 
	 * allianceid:圈子id
	 *   
	 * 
	 * club_id:社团id
	 */
	private String school_id;
	/**
	 * loadData2 sends allianceid only for type "Union" and club_id (as "clubid") only for
	 * "Club_number"; both stay null when the bundle lacks them.
	 */
	String allianceid,club_id;

	/**
	 *标题 
	 */
	String text="";
	
	/**
	 * 文字内容
	 */
	String context="";
	String image="";
	
	AbilityCommunity_addAdapter adapter;
	/**
	 * These codes are used both as activity request codes and as permission request codes, with
	 * different meanings. As permission codes, FLAG_REQ_PHOTOVIEW resumes the gallery pick,
	 * FLAG_REQ_CHOOSE_IMAGE follows a camera grant, FLAG_REQ_CAMERA follows a storage grant for
	 * the camera, and FLAG_REQ_CUT_IMAGE opens the video picker.
	 */
	public static final int FLAG_REQ_PHOTOVIEW = 4;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	/**
	 * Set just before the camera is launched and read back in onActivityResult, because
	 * EXTRA_OUTPUT makes the camera write the photo there.
	 */
	String cameraPath;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	public static final int CHECK_VIDEO = 5;	//本地视频
	AudioPlayer audioPlayer;
	/**
	 * Assigned only in addAudioAnimation; removeAudioAnimation and the play button's stop branch
	 * use it, so playback must have started before either of them runs.
	 */
	private AnimationDrawable animationDrawable;
	RelativeLayout layout_yuyin;		//放置语音的layout
	
	//回调信息
	private Map<String, Object> publisResult;
	/**
	 * Each result map is the object the handler takes from msg.obj; the *ResultHandle methods look
	 * for a nested "data" map inside it.
	 */
	private Map<String, Object> saveproResult;
	private Map<String, Object> pictureTokenResult;		//七牛图片签名
	private Map<String, Object> videoTokenResult;			//七牛视频签名
	private Map<String, Object> recordTokenResult;		//七牛语音签名
	//七牛视频签名
	private String videoSign="";
	//七牛录音签名
	private String RecordSign="";
	//七牛图片签名
	private String imgSign="";
	/**
	 * Hold the "hash,key" reference of the last voice or video upload, set in
	 * MyUpCompletionHandler.
	 */
	private String voice_sign;
	private String video_sign;
	int screenWidth;
	progresspopwindow progresspopwindow;
	/**
	 * Built on loadData's background thread and finished on MyUpCompletionHandler's thread, which
	 * adds the "voice" or "video" field before posting it.
	 */
	RequestParams currentVideoParams;
	/**
	 * Local paths of the chosen and photographed images, in upload order; the adapter displays
	 * this list and its delete callback removes from it.
	 */
	List<String> list_path=new ArrayList<String>();							//图片路径的集合
	private static final int FLAG_SAVE_PRO=0x154;
	int FLAG_REQ_RECOD_VIDEO=15;
	/**
	 * loadData and MyUpCompletionHandler branch on this value; the submit button sets it to 2 for
	 * voice and 3 for video, and any other value makes loadData post the text directly.
	 */
	int currentUploadType =0;				//2=语音，3=视频
	/**
	 * An empty string means no recording or no video; the submit button and the pickers test
	 * length or equality with "".
	 */
	String audioPath="",currentVideoFilePath="";
	/**
	 * Recreated on each image submission and filled with one "hash,key" entry per uploaded image,
	 * then sent by loadData2 as a JSON array.
	 */
	List<String> qiniupath;	//选择的图片上传成功后添加到集合
	start_Record start_Record;	//录音
	/**
	 * True between the record button's start tap and its stop tap; the finish button refuses to
	 * close the recorder while it is set.
	 */
	Boolean IsStartRecord=false;		//是否开始录音
	RelativeLayout relativeLayout;
	/**
	 * Set when a finished recording is accepted; together with isgetsp and list_path it keeps
	 * images, video and voice mutually exclusive.
	 */
	Boolean isgetyuyin=false;
	TextView texta;
	private UploadImage uploadVideo = null;
	
	//请求结果的处理
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:	//视频签名
				// A null obj is still stored here; videoSignResultHandle then leaves videoSign as
				// it was, so a video submit keeps asking for a token.
				videoTokenResult=(Map<String, Object>) msg.obj;
				if (videoTokenResult!=null) {
					LogUtil.i("获取videosign", videoTokenResult.keySet().toString());
				}
				videoSignResultHandle();
				break;
			case 150:	//语音签名
				recordTokenResult=(Map<String, Object>) msg.obj;
				if (recordTokenResult!=null) {
					LogUtil.i("获取videosign", recordTokenResult.keySet().toString());
				}
				RecordSignResultHandle();
				break;
			case 180:	//图片签名
				pictureTokenResult=(Map<String, Object>) msg.obj;
				if (pictureTokenResult!=null) {
					LogUtil.i("获取videosign", pictureTokenResult.keySet().toString());
				}
				// Every image token received here starts the upload of list_path.get(index), so
				// this case drives the image upload chain forward one image at a time.
				audioSignResultHandle();
				break;
			// Code 200 comes from the answer and topic posts, and also from the upload callbacks
			// when Qiniu returns no JSON; in that case obj is null and publishResultHandle shows
			// the network error.
			case 200:
				publisResult=(Map<String, Object>) msg.obj;
				if (publisResult!=null) {
					LogUtil.i("上传:", publisResult.toString());
				}
				publishResultHandle();
				break;
			case 300:
				publisResult=(Map<String, Object>) msg.obj;
				if (publisResult!=null) {
					LogUtil.i("上传结果", publisResult.toString());
				}
				publishResultHandle();
				break;
			case FLAG_SAVE_PRO:
				saveproResult=(Map<String, Object>) msg.obj;
				if (saveproResult!=null) {
					LogUtil.i("saveProResult+", saveproResult.toString());
				}
				break;
			case 600:	//上传完成
				Log.e("上传完成", "上传完成");
				break;
			case 700:	//上传进度
				Log.e("进度", ""+msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ability_community_add);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Every value is optional: a missing key leaves its field at the default, and a missing
		// bundle leaves all of them.
		Bundle bundle = this.getIntent().getBundleExtra("initValues");
		if(bundle != null ){
			if( bundle.containsKey("type") ){
				type = bundle.getString("type");
			}
			if( bundle.containsKey("allianceid") ){
				allianceid = bundle.getString("allianceid");
			}
			if( bundle.containsKey("club_id") ){
				club_id = bundle.getString("club_id");
			}
			if( bundle.containsKey("questionid") ){
				questionid = bundle.getString("questionid");
			}
			if( bundle.containsKey("school_id") ){
				school_id = bundle.getString("school_id");
			}
		}
		init();
		initview();
		screenWidth=dm.widthPixels;
		// Created before addListeners, which registers its delete callback; the grid is only given
		// this adapter when onActivityResult adds an image.
		adapter=new AbilityCommunity_addAdapter(list_path, getApplicationContext(), screenWidth);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// setData must run before addListeners, because addListeners registers a completion
		// listener on the audioPlayer that setData creates.
		setData();
		addListeners();
		// Tokens are requested up front so that a later submit usually finds videoSign and
		// RecordSign already set; each request also fixes the upload file name that goes with it.
		getVideoSign();	
		getRecordSign();
	}
	
	private void initview(){
		setSwipeBackEnable(false);
		
		// The recorder popup routes its buttons to the onclick listener defined below.
		start_Record=new start_Record(this, onclick);
		progresspopwindow=new progresspopwindow(this, "正在上传,请稍后");
		layout_yuyin=(RelativeLayout)findViewById(R.id.AbilityCommunity_add_Recordlayout);
		imageView_yuyin=(ImageView)findViewById(R.id.AbilityCommunity_add_Record);
		button_deleteyuyin=(Button)findViewById(R.id.AbilityCommunity_add_deleteRecord);
		
		button_back=(Button)findViewById(R.id.AbilityCommunity_add_back);
		editText_title=(EditText)findViewById(R.id.AbilityCommunity_add_title);
		editText_content=(EditText)findViewById(R.id.AbilityCommunity_add_content);
		button_check=(Button)findViewById(R.id.AbilityCommunity_add_picture_check);
		button_checkVideo=(Button)findViewById(R.id.AbilityCommunity_add_video_check);
		button_checkVoice=(Button)findViewById(R.id.AbilityCommunity_add_voice_check);
		gridView=(GridView)findViewById(R.id.AbilityCommunity_add_GridView);
		relativeLayout=(RelativeLayout)findViewById(R.id.AbilityCommunity_add_splayout);
		imageView_sp=(ImageView)findViewById(R.id.AbilityCommunity_add_sp);
		button_spdelete=(Button)findViewById(R.id.AbilityCommunity_add_deletesp);
		button_upload=(Button)findViewById(R.id.AbilityCommunity_add_upload);
		texta=(TextView)findViewById(R.id.texta);
		textview_title=(TextView)findViewById(R.id.textview_title);
		// A club post shows the title field and allows pictures and video but hides voice. Every
		// other type answers a question with text and voice only.
		if (type.equals("Club_number")) {
			editText_title.setVisibility(View.VISIBLE);
			texta.setVisibility(View.VISIBLE);
			button_checkVoice.setVisibility(View.GONE);
			textview_title.setText("发布");
		}else {
			editText_title.setVisibility(View.GONE);
			texta.setVisibility(View.GONE);
			button_check.setVisibility(View.GONE);
			button_checkVideo.setVisibility(View.GONE);
			textview_title.setText("回答问题");
			button_upload.setText("发布");
		}
	}
	
	@Override
	protected void setData() {
		 audioPlayer=new AudioPlayer();
	}
	@Override
	protected void addListeners() {
		//删除图片
		adapter.setDeleteClick(new AbilityCommunity_addAdapter.deleteItemclick() {
			@Override
			public void delete_click(View v, int position) {
				list_path.remove(list_path.get(position));
				adapter.updata(list_path,getApplicationContext(),screenWidth);
			}
		});
		//返回
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("success", "false");
				intent.putExtras(bundle);
				setResult(10, intent);
				finish();
			}
		});
		//选择图片
		button_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictureActionSheet();
			}
		});
		//视频
		button_checkVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVideoActionSheet();
			}
		});
		//语音
		button_checkVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVoiceActionSheet();
			}
		});
		//删除视频
		button_spdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isgetsp and the path lets the picture and voice pickers accept input
				// again, and makes a later submit skip the video branch.
				imageView_sp.setBackgroundResource(R.color.listcoler);
				relativeLayout.setVisibility(View.GONE);
				isgetsp=false;
				currentVideoFilePath="";
			}
		});
		//播放视频
		imageView_sp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// Plays the local file; no upload is involved.
				bundle.putString("playurl", currentVideoFilePath);
				enterPage(VideoPlayActivity.class, bundle);
			}
		});
		//回答提目
		button_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果没有登陆
				if( StringUtils.isEmpty(biz.getUcode()) ){
					toLogin();
					return;
				}
				//判断标题
				if (type.equals("Club_number")) {
					text=editText_title.getText().toString().trim();
				  if (text.equals("")) {
					Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
					return;
				  }
			     //判断标题中是否含有表情
			     boolean containsEmoji = BaseBackActivity.containsEmoji(text);
			        if (containsEmoji) {
			            text = URLEncoder.encode(text);
			        } else {
			            text = text;
			        }
				}
				//判断内容中是否含有表情
				boolean containsEmoji2 = BaseBackActivity.containsEmoji(editText_content.getText().toString().trim());
		        if (containsEmoji2) {
		            context = URLEncoder.encode(editText_content.getText().toString().trim());
		        } else {
		        	context= editText_content.getText().toString().trim();
		        }
		
				if (context.equals("")) {
					Toast.makeText(getApplicationContext(), "内容不能为空!", Toast.LENGTH_SHORT).show();
				}else {
					// Branch priority: images first, then video, then voice, then plain text.
					// Because the pickers prevent mixing, at most one media branch should apply.
					if (list_path.size()>0) {
						qiniupath=new ArrayList<String>();// 这是上传成功的图片七牛返回的路径的集合--这个集合要给服务端
						index=0;// 每次提交都从第一张图片开始上传
						// For example, ten images are refused with a toast and nothing is
						// uploaded; one to nine images show the progress popup and start the token
						// chain.
						if(list_path.size()>9){
							Toast.makeText(getApplicationContext(), "一次最多上传9张图片!", Toast.LENGTH_SHORT).show();
						}else {
							progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
							// The image upload chain starts here. qiniupath and index were just
							// reset, so the paths collected in MyUpCompletionHandler2 belong to this
							// submission only and start with its first image.
							getImageSign();
						}
					}else {
						if (currentVideoFilePath.length()>0) {
							currentUploadType=3;
							// Without a video token the submit is not queued: a new token is
							// requested and the user has to tap again.
							if(videoSign.equals("")){
								Toast.makeText(getApplicationContext(),"正在获取签名,请稍后",Toast.LENGTH_SHORT).show();
								getVideoSign();
							}else {
								// The outer check guards the five-minute toast and the inner one
								// the eight-second toast; only a video that passes the outer check
								// and fails the inner one is uploaded.
								if (Tools.isLessSpecifiedTime(currentVideoFilePath, 300)){
									if (Tools.isLessSpecifiedTime(currentVideoFilePath, 8)){
										Toast.makeText(getApplicationContext(),"时间必须超过8秒",Toast.LENGTH_SHORT).show();
									}else{
										progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
										loadData();
									}
								}else{
									Toast.makeText(getApplicationContext(),"时间不能超过5分钟",Toast.LENGTH_SHORT).show();
								}
							}
						}else if(audioPath.length()>0){
							currentUploadType=2;
							// Like the video branch, a missing voice token only re-requests it,
							// and the user must submit again.
							if(RecordSign.equals("")){
								Toast.makeText(getApplicationContext(),"正在获取签名,请稍后",Toast.LENGTH_SHORT).show();
								getRecordSign();
							}else {
								progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
								loadData();
							}							
						}else{
							progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
							loadData();
						}
					}
				}
			}
		});
		//删除语音文件
		button_deleteyuyin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing audioPath and isgetyuyin lets the voice, picture and video pickers
				// start fresh.
				layout_yuyin.setVisibility(View.GONE);
				isgetyuyin=false;
				audioPath="";
			}
		});
		//播放录制好的语音
		imageView_yuyin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap during playback stops the sound and the frame animation; otherwise
				// playback starts if a recording path exists.
				if (audioPlayer!=null&&audioPlayer.isPlaying()) { //判断是否正在播放
					audioPlayer.stop(); //停止播放
					animationDrawable.stop(); //停止帧动画播放
				}else {
					if (audioPlayer!= null) { //判断播放器非空
						try {
							if(!audioPlayer.isPlaying()){ // 判断播放器为非播放状态
								if (!audioPath.equals("")) { //判断当前路径的语音是否存在
									addAudioAnimation(); //开始帧动画
									audioPlayer.play(audioPath); //开始播放
								}else {
									Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show(); //提示语音不存在
								}
							}else { //播放器处于播放状态
								removeAudioAnimation(); //停止帧动画
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
					}
				}
			}
		});
		//播放完毕，监听
		audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
			@Override
			public void onCompletion() {
				removeAudioAnimation();
			}
		});
		
	}
	//展示图片的选择
	private void showPictureActionSheet(){
        // The theme is set before the builder so that the sheet picks up this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
            .setCancelButtonTitle("取消")
            .setOtherButtonTitles("从手机相册选择", "拍照")
            .setCancelableOnTouchOutside(true)
            .setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                	// Index 0 is the gallery and index 1 the camera, following the order of the
                	// button titles.
                	switch (index) {
                	case 0:
                		// Without storage permission the request uses FLAG_REQ_PHOTOVIEW, and
                		// onRequestPermissionsResult resumes the gallery pick if it is granted.
                		if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            			{
            			    ActivityCompat.requestPermissions(ShiShengWenDaAnsterActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, FLAG_REQ_PHOTOVIEW);
            			}	
                		else {
                			if (isgetsp) {
								Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
								return;
							}
                			if (isgetyuyin) {
                				Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
                				return;
							}
                			Intent intent = new Intent();
   		                    intent.setAction(Intent.ACTION_PICK);
   		                    intent.setType("image/*");
   		                    startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
						}
                		break;
					case 1:
						// The camera needs two permissions, asked one at a time: camera first
						// (code FLAG_REQ_CHOOSE_IMAGE), then storage (code FLAG_REQ_CAMERA); each
						// grant callback continues the chain.
						if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            			{
            			    ActivityCompat.requestPermissions(ShiShengWenDaAnsterActivity.this, new String[]{ Manifest.permission.CAMERA}, FLAG_REQ_CHOOSE_IMAGE);	
            			}	
            			else if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            			{
            			    ActivityCompat.requestPermissions(ShiShengWenDaAnsterActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, FLAG_REQ_CAMERA);	
            			}
            			else {
            				if (isgetsp) {
								Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
								return;
							}
		                	if(isgetyuyin) {
		                		Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
		                		return;
							}
                			Log.e("cameraPath", "a");
		                	// The output file is chosen before launch and passed as EXTRA_OUTPUT,
		                	// so onActivityResult takes the photo from cameraPath rather than from
		                	// the result intent.
		                	cameraPath = FileManager.getImagePath(ShiShengWenDaAnsterActivity.this);
		                	Log.e("cameraPath", cameraPath);
		                	Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
		                    intent1.putExtra("orientation", 0);
		                    Uri uri = Uri.fromFile(new File(cameraPath));
		                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		                    startActivityForResult(intent1, FLAG_REQ_CAMERA);
						}
		            	break;
             		}
                }
            }).show();
    }
	
	//展示视频的选择
	private void showVideoActionSheet(){
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
            .setCancelButtonTitle("取消")
            .setOtherButtonTitles("上传视频","录制视频(限5分钟以内)")
            .setCancelableOnTouchOutside(true)
            .setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                	// Index 0 opens my_Video after a storage check (permission code
                	// FLAG_REQ_CUT_IMAGE); index 1 launches the system recorder with no permission
                	// check.
                	switch (index) {
                	case 0:
            			if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            			{
            			    ActivityCompat.requestPermissions(ShiShengWenDaAnsterActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, FLAG_REQ_CUT_IMAGE);
            			}
            			else {
            				// Images, a voice recording or an existing video each block a new
            				// video, and each case has its own toast.
            				if (list_path.size()>0) {
        						Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
        						return;
        					}
            				if(isgetyuyin) {
        						Toast.makeText(getApplicationContext(), "视频语音不能同时选择", Toast.LENGTH_SHORT).show();	
        						return;
        					}
            				if (isgetsp) {
            					Toast.makeText(getApplicationContext(), "视频只能选择一个", Toast.LENGTH_SHORT).show();	
            					return;
							}
            				Intent intent = new Intent(ShiShengWenDaAnsterActivity.this, my_Video.class);
    						startActivityForResult(intent, CHECK_VIDEO);
						}
						break;
					case 1:
						if (list_path.size()>0) {
							Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
    						return;
						}
						if(isgetyuyin) {
    						Toast.makeText(getApplicationContext(), "视频语音不能同时选择", Toast.LENGTH_SHORT).show();	
    						return;
    					}
						if (isgetsp) {
							Toast.makeText(getApplicationContext(), "视频只能选择一个", Toast.LENGTH_SHORT).show();	
        					return;
						}
						Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
						startActivityForResult(intent, FLAG_REQ_RECOD_VIDEO);
            			break;
             		}
                }
            }).show();
    }
	
	//展示语音的选择
	private void showVoiceActionSheet(){
		// Voice is allowed only with no images and no video, and only once: a non-empty audioPath
		// means a recording already exists.
		if (list_path.size()>0) {
			Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
		}else if(isgetsp) {
			Toast.makeText(getApplicationContext(), "语音视频不能同时选择", Toast.LENGTH_SHORT).show();
		}else{
			if (audioPath.equals("")) {
				start_Record.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else {
				Toast.makeText(getApplicationContext(), "只能录制一条语音", Toast.LENGTH_SHORT).show();
			}
		}
	}
	//录音按钮的点击事件
	View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel stops any running recording, drops the player and discards the path, so the
			// recording is lost.
			if (v.getId()==R.id.startrecord_cancle) {
				if (IsStartRecord) {
					audioPath=audioPlayer.stopRecord();
				}
				audioPlayer=null;
				IsStartRecord=false;
				audioPath="";
				start_Record.textView.setText("点击说话");
				start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
				start_Record.dismiss();
				isgetyuyin=false;
			}else if (v.getId()==R.id.startrecord_success) {
				if (IsStartRecord) {
					Toast.makeText(getApplicationContext(), "请先暂停录音再点击完成", Toast.LENGTH_SHORT).show();
				}else {
					if (audioPath.equals("")) {
						Toast.makeText(getApplicationContext(), "您还没有录音", Toast.LENGTH_SHORT).show();
					}else {
						IsStartRecord=false;
						start_Record.textView.setText("点击说话");
						start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
						start_Record.dismiss();
						layout_yuyin.setVisibility(View.VISIBLE);
						isgetyuyin=true;
					}
				}
			}else if(v.getId()==R.id.startrecord_imageview){
				if(IsStartRecord){
					v.setBackgroundResource(R.drawable.recordstop);
					start_Record.textView.setText("录音结束");
					IsStartRecord=false;
					if (audioPlayer!= null) {
						audioPath=audioPlayer.stopRecord();
					}
				}else{
					IsStartRecord=true;
					if (audioPlayer==null) {
						audioPlayer=new AudioPlayer();
					}
					v.setBackgroundResource(R.drawable.startrecord);
					start_Record.textView.setText("正在通过麦克风录音...");
					try {
						audioPlayer.record(); //开始录音
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			}else if (v.getId()==R.id.startrecord_view) {
				if (IsStartRecord) {
					audioPath=audioPlayer.stopRecord();
				}
				audioPath="";
				audioPlayer=null;
				IsStartRecord=false;
				start_Record.textView.setText("点击说话");
				start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
				start_Record.dismiss();
			}
		}
	};
	/**
	 * Set when a video is chosen and cleared by its delete button; while it is true the image and
	 * voice pickers refuse input.
	 */
	Boolean isgetsp=false;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	    // The request code names the action that was pending. A denial, or an interrupted request
	    // with empty grantResults, does nothing.
	    switch (requestCode)
	    {
	        // The camera permission was granted; storage is checked next before the capture
	        // starts.
	        case FLAG_REQ_CHOOSE_IMAGE:
	        {
	            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
	            {
	            	if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	            	{
	            	    ActivityCompat.requestPermissions(ShiShengWenDaAnsterActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, FLAG_REQ_CAMERA);	
	            	}
	            	else {
	            		if (isgetsp) {
							Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
							return;
						}
	            		if (isgetyuyin) {
	        				Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
	        				return;
						}
	            		Log.e("cameraPath", "a");
	    	        	cameraPath = FileManager.getImagePath(ShiShengWenDaAnsterActivity.this);
	    	        	Log.e("cameraPath", cameraPath);
	    	        	Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
	                    intent1.putExtra("orientation", 0);
	                    Uri uri = Uri.fromFile(new File(cameraPath));
	                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	                	startActivityForResult(intent1, FLAG_REQ_CAMERA);
					}
	            	
	            }
	            break;
	        }
	        // The storage grant from the camera chain launches the capture, after the same
	        // exclusivity checks as the picker.
	        case FLAG_REQ_CAMERA:
             {
                 if ((grantResults.length > 0
                         ) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                 {
                	 if (isgetsp) {
							Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
							return;
						}
                	 if (isgetyuyin) {
         				Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
         				return;
					}
            		Log.e("cameraPath", "a");
    	        	cameraPath = FileManager.getImagePath(ShiShengWenDaAnsterActivity.this);
    	        	Log.e("cameraPath", cameraPath);
    	        	Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent1.putExtra("orientation", 0);
                    Uri uri = Uri.fromFile(new File(cameraPath));
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                	startActivityForResult(intent1, FLAG_REQ_CAMERA);
                 }
                 break;
             }
	        
	        // The storage grant from the video sheet opens my_Video, after repeating the
	        // exclusivity checks.
	        case FLAG_REQ_CUT_IMAGE:
            {
                if ((grantResults.length > 0
                        ) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                	if (list_path.size()>0) {
						Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
						return;
					}
                	if(isgetyuyin) {
                		Toast.makeText(getApplicationContext(), "视频语音不能同时选择", Toast.LENGTH_SHORT).show();	
                		return;
					}
                	if (isgetsp) {
						Toast.makeText(getApplicationContext(), "视频只能选择一个", Toast.LENGTH_SHORT).show();	
	            		return;
					}
                	
                	Intent intent = new Intent(ShiShengWenDaAnsterActivity.this, my_Video.class);
					startActivityForResult(intent, CHECK_VIDEO);
                }
                break;
            }
            
	        // The storage grant from the picture sheet opens the gallery.
	        case FLAG_REQ_PHOTOVIEW:
             {
                 if ((grantResults.length > 0
                         ) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                 {
                	if (isgetsp) {
						Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
						return;
					}
                	if (isgetyuyin) {
        				Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
        				return;
					}
        			Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_PICK);
		            intent.setType("image/*");
		            startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                 }
                 break;
             }
	    }
	}
	
	/**
	 * Stores what the pickers return: photos and gallery images go to list_path, a chosen or
	 * recorded video to currentVideoFilePath with isgetsp set, as the submit button reads them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves all state unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera result carries no path because EXTRA_OUTPUT was used, so cameraPath set
		// before launch is used instead.
		if (requestCode == FLAG_REQ_CAMERA) {
			// 拍照：相机把照片写到打开时给的 cameraPath
			if (!StringUtils.isEmpty(cameraPath)) {
				list_path.add(cameraPath);
				// The adapter is set again after each addition, which both attaches it the first
				// time and refreshes the grid.
				gridView.setAdapter(adapter);
			}
		} else if (data != null && (requestCode == CHECK_VIDEO || requestCode == FLAG_REQ_CHOOSE_IMAGE || requestCode == FLAG_REQ_RECOD_VIDEO)) {
			// 本地视频：my_Video 在 "path" 里交回路径，没选时为字符串 "null"；相册图片、录好的视频交回 Uri
			String path = requestCode == CHECK_VIDEO ? data.getStringExtra("path") : StringUtils.getRealPath(data.getData(), this);
			if (StringUtils.isEmpty(path) || path.equals("null")) {
				return;
			}
			if (requestCode == FLAG_REQ_CHOOSE_IMAGE) {
				list_path.add(path);
				gridView.setAdapter(adapter);
			} else {
				currentVideoFilePath = path;
				isgetsp = true;
				relativeLayout.setVisibility(View.VISIBLE);
				// The video thumbnail is built off the main thread by task, and the result is
				// shown in imageView_sp.
				new task(path).execute();
			}
		}
	}

	/**
	 *提交回答，有语音或视频时先上传到七牛
	 */
	private void loadData(){
		// Code 101 reaches the handler's default branch.
		handler.sendEmptyMessage( 101 );
        // The network work runs on a new thread; results come back through the handler on the main
        // thread.
        Thread thread = new Thread(){
        	public void run () {
        		RequestParams param = RequestUtils.getRequestParams();
        		String timestamp = StringUtils.createTimestamp();
        		// The signature is derived from the same timestamp that is sent with it.
        		param.addBodyParameter("appkey", "APP_KEY_PLACEHOLDER");
        		param.addBodyParameter("timestamp", timestamp);
        		param.addBodyParameter("sign", StringUtils.createSign(timestamp));
        		param.addBodyParameter("ucode", biz.getUcode()  );
        		param.addBodyParameter("questionid", questionid  );
        		param.addBodyParameter("content", context  );

        		// For voice and video the request is only prepared here: it is stored in
        		// currentVideoParams, and MyUpCompletionHandler posts it once the upload returns a
        		// hash.
        		if(currentUploadType==2){
        			currentVideoParams =param;
        			QiNiuUpload.upload(fileName_yuyin, audioPath, RecordSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
        		}else if(currentUploadType==3){
        			currentVideoParams =param;
        			QiNiuUpload.upload(fileName_shipin, currentVideoFilePath, videoSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
        			LogUtil.i(TAG, currentVideoFilePath);
        		}else {
        			HttpUtils httpUtils = new HttpUtils();
        			
					LogUtil.i("http",Tools.getRequstUrl(param, RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER));
        			// A text-only answer is posted at once, and its result arrives as code 200.
        			httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER, param, new MyHttpRequestCallBack(handler, 200) );
        		}
        	};
        };
        thread.start();
	}
	/**
	 * Posts a topic once every image has uploaded; MyUpCompletionHandler2 calls it after the last
	 * image.
	 */
	private void loadData2(){
		handler.sendEmptyMessage( 101 );
        Thread thread = new Thread(){
        	public void run () {
        		RequestParams param = RequestUtils.getRequestParams();
        		String timestamp = StringUtils.createTimestamp();
        		param.addBodyParameter("appkey", "APP_KEY_PLACEHOLDER");
        		param.addBodyParameter("timestamp", timestamp);
        		param.addBodyParameter("sign", StringUtils.createSign(timestamp));	
        		param.addBodyParameter("ucode", biz.getUcode());				//用户编码
        		if(!StringUtils.isEmpty(text)){
        			param.addBodyParameter("title", text);
				}   		//标题
        		if(!StringUtils.isEmpty(context)){
        			param.addBodyParameter("content", context);
        		} 
        		// qiniupath entries become a JSON array, e.g. two images give ["h1,k1","h2,k2"] in
        		// themeIcon.
        		JSONArray jsonArray=new JSONArray();
        		for(int i=0;i<qiniupath.size();i++){
        			jsonArray.put(qiniupath.get(i));
        		}
        		param.addBodyParameter("themeIcon", jsonArray.toString()); 	//图片
        		param.addBodyParameter("address", biz.getCityname());
        		// objtype is set by type: "5" for School, "4" for Union and "3" for Club_number;
        		// any other type sends no objtype.
        		if (type.equals("School")) {
        			param.addBodyParameter("school_id", biz.getSchoolId());
        			param.addBodyParameter("objtype", "5");		//类型
				}
        		if (type.equals("Union")) {
					param.addBodyParameter("allianceid", allianceid);
					param.addBodyParameter("objtype", "4");		//类型
				}
        		if (type.equals("Club_number")) {
        			param.addBodyParameter("objtype", "3");
					param.addBodyParameter("clubid", club_id);
					if(!StringUtils.isEmpty(text)){
	        			param.addBodyParameter("title", text);
					}   		//标题
				}
        
        		HttpUtils httpUtils = new HttpUtils();
        		LogUtil.i("http",Tools.getRequstUrl(param, RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
        		httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, param, new MyHttpRequestCallBack(handler, 200) );
        	};
        };
        thread.start();
	}

	/**
	 * Position in list_path of the image being uploaded; the submit button resets it to 0 and
	 * MyUpCompletionHandler2 advances it.
	 */
	int index=0;		//标记当前上传的是第几张图片
	/**
	 * The name sent as fileName with a token request is also used as the upload key, so requesting
	 * a new token also renames the next upload.
	 */
	String fileName_yuyin="";
	String fileName_shipin="";
	/**
	 * 获取视频上传文件签名
	 */
	private void getVideoSign(){
		 HttpUtils httpUtils = new HttpUtils();
		 RequestParams param = RequestUtils.getRequestParams();
		 String url= "http://api.example/token/qn_video_upload.do" ;
		 fileName_shipin="android_"+System.currentTimeMillis()+".mp4";
		 param.addQueryStringParameter("fileName",fileName_shipin);
		 httpUtils.send(HttpRequest.HttpMethod.GET,url ,param, new MyHttpRequestCallBack(handler, 100));
	}
	
	/**
	 * 获取录音文件签名
	 */
	private void getRecordSign(){
		 HttpUtils httpUtils = new HttpUtils();
		 RequestParams param = RequestUtils.getRequestParams();
		 String url= "http://api.example/token/qn_audio_upload.do" ;
		 fileName_yuyin="android_"+System.currentTimeMillis()+".mp3";
		 param.addQueryStringParameter("fileName",fileName_yuyin);
		 httpUtils.send(HttpRequest.HttpMethod.GET,url ,param, new MyHttpRequestCallBack(handler, 150));
	}
	
	/**
	 * 获取图片上传文件签名
	 */
	private void getImageSign(){
		 HttpUtils httpUtils = new HttpUtils();
		 RequestParams param = RequestUtils.getRequestParams();
		 String url= "http://api.example/token/qn_image_upload.do" ;
		 httpUtils.send(HttpRequest.HttpMethod.GET,url ,param, new MyHttpRequestCallBack(handler, 180));
	}
	
	//获取得到图片签名
	private void audioSignResultHandle(){
		if( pictureTokenResult != null && ! "".equals( pictureTokenResult ) ){
			Map<String, Object> data = (Map<String, Object>) pictureTokenResult.get( "data" );
			if( data != null && !"".equals( data ) ){
				imgSign = (String) data.get("upload_token");
				// Names use the current milliseconds, so each image in the chain gets its own key.
				String fileName = "android_"+System.currentTimeMillis()+".png";		//图片的名字
				QiNiuUpload.upload(fileName, list_path.get(index), imgSign, new MyUpCompletionHandler2(), new UploadOptions(null, null, false, new MyUpProgressHandler2(), new MyUpCancellationSignal()));
			}
		}
	}

	//获取得到视频签名
	protected void videoSignResultHandle() {
		if( videoTokenResult != null && !"".equals( videoTokenResult ) ){
			Map<String, Object> data = (Map<String, Object>) videoTokenResult.get( "data" );
			if( data != null && ! "".equals( data ) ){
				videoSign = (String) data.get( "upload_transcoding_token" );
				LogUtil.i("视频签名", "视频签名："+(StringUtils.isEmpty(videoSign) ? "" : "***"));
			}
		}
	}
	
	//获取得到语音签名
	protected void RecordSignResultHandle() {
		if( recordTokenResult != null && !"".equals( recordTokenResult ) ){
			Map<String, Object> data = (Map<String, Object>) recordTokenResult.get( "data" );
			if( data != null && ! "".equals( data ) ){
				RecordSign = (String) data.get( "upload_token" );
				LogUtil.i("语音签名", "签名："+(StringUtils.isEmpty(RecordSign) ? "" : "***"));
			}
		}
	}
	
	//提交数据返回handler
	private void publishResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			image="";
			if( publisResult != null && ! "".equals( publisResult ) ){
				// Answers (index.php) succeed with "200", topics (topics/addHotTopic.do) with "1".
				if( "200".equals(publisResult.get( "code" )) || "1".equals(publisResult.get( "code" )) ){
					Tools.showInfo(ShiShengWenDaAnsterActivity.this, "提交成功");
					progresspopwindow.dismiss();
					setResult(200);
					finish();
				}else{
					progresspopwindow.dismiss();
					Tools.showInfo(ShiShengWenDaAnsterActivity.this, "提交失败");
				}
				
			}else{
				// A null result, including the one sent when Qiniu returns no JSON, keeps the
				// screen open and shows the network error.
				progresspopwindow.dismiss();
				Tools.showInfo(ShiShengWenDaAnsterActivity.this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * The audio_playing_animation drawable must be an AnimationDrawable, or the cast fails.
	 */
	protected void addAudioAnimation() {
		imageView_yuyin.setImageResource( R.drawable.audio_playing_animation ); //设置播放时的帧动画
		animationDrawable = (AnimationDrawable) imageView_yuyin.getDrawable();
		animationDrawable.start(); //开始播放帧动画
	}

	/**
	 * Needs animationDrawable from an earlier addAudioAnimation call; it also stops the player, so
	 * the completion listener and onPause end playback fully.
	 */
	protected void removeAudioAnimation() {
		animationDrawable.stop(); //停止播放帧动画图片
		imageView_yuyin.setImageResource( R.drawable.audio_playing_03 ); //恢复原样
		audioPlayer.stop(); //停止播放
		
	}
	
	/**
	 * Releases the player before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if( audioPlayer != null ){
			audioPlayer.destroyAudioPlayer();
			audioPlayer= null;
		}
		super.onDestroy();
	}
	
	/**
	 * Stops playback and its animation when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if ( audioPlayer != null && audioPlayer.isPlaying() ){
			imageView_yuyin.setBackgroundResource( R.drawable.audio_playing_03 );
			removeAudioAnimation();
		}
		super.onPause();
	}
	/**
	 * Uses the same result code 10 and "success" = "false" as the back button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("success", "false");
		intent.putExtras(bundle);
		setResult(10, intent);
		super.onBackPressed();
	}
	
	/**
	 * 七牛图片上传进度
	 *
	 */
	private class MyUpProgressHandler2 implements UpProgressHandler{

		/**
		 * percent is a fraction that is truncated to an integer, e.g. 0.457 gives 45 and message
		 * 700, while 1.0 gives 100 and message 600; the handler only logs both.
		 */
		@Override
		public void progress(String key, double percent) {
			LogUtil.i( TAG, "percent = " + percent );
            int percentsProgress = (int)( percent * 100 );
            if( percentsProgress == 100 ){//完成
            	Message msg2 = handler.obtainMessage();
                msg2.what = 600;
                handler.sendMessage( msg2 );
            }else{
                Message msg = handler.obtainMessage();
                msg.arg1 = percentsProgress;
                msg.what = 700;
                handler.sendMessage( msg );
            }
		}
		
	}
	
	/**
	 * 七牛图片上传完成回调
	 *
	 */
	private class MyUpCompletionHandler2 implements UpCompletionHandler{

		/**
		 * Called once per image upload. On success it records the reference and either requests
		 * the next token or, after the last image, calls loadData2.
		 */
		@Override
		public void complete(String key, ResponseInfo respInfo,
				JSONObject jsonData) {
			try {
					// With no JSON the chain stops: the popup closes and an empty code 200 makes
					// publishResultHandle show the network error.
					if (jsonData == null) {
						progresspopwindow.dismiss();
						handler.sendEmptyMessage(200);
						return;
					}
					// Each entry is "hash,key", the format loadData2 sends in themeIcon.
					String qiniuImageId = jsonData.get("hash") +","+ key;
					qiniupath.add(qiniuImageId);
					index++;
					// With three images, index becomes 3 after the third upload, 3 > 3 is false,
					// and loadData2 runs.
					if (list_path.size()>index) {
						getImageSign();
					}else {
						loadData2();
					}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
		
	}

	/**
	 * 七牛上传进度
	 *
	 */
	private class MyUpProgressHandler implements UpProgressHandler{

		/**
		 * The same progress-to-message mapping as MyUpProgressHandler2, used for voice and video
		 * uploads.
		 */
		@Override
		public void progress(String key, double percent) {
			LogUtil.i( TAG, "percent = " + percent );
            int percentsProgress = (int)( percent * 100 );
            if( percentsProgress == 100 ){//完成
            	Message msg2 = handler.obtainMessage();
                msg2.what = 600;
                handler.sendMessage( msg2 );
            }else{
                Message msg = handler.obtainMessage();
                msg.arg1 = percentsProgress;
                msg.what = 700;
                handler.sendMessage( msg );
            }
		}
		
	}
	/**
	 * Starts false; MyUpCancellationSignal reports it, and MyUpCompletionHandler returns without
	 * posting while it is true.
	 */
	private boolean isCancelToQiNiu = false;
	/**
	 * 七牛上传完成回调
	 *
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler{

		/**
		 * Runs after a voice or video upload. The request started in loadData is kept in
		 * currentVideoParams, and this handler adds the media reference before posting it. If
		 * response is null, nothing is posted and the failure is reported.
		 */
		@Override
		public void complete(final String key, ResponseInfo respInfo,
				final JSONObject response) {
			try{
			// The post runs on its own thread, so it may be called from whatever thread the upload
			// callback uses.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					HttpUtils httpUtils = new HttpUtils();
					if( isCancelToQiNiu ){
						LogUtil.i( TAG, "取消上传---------------------------" );
						return;
					}
					String hash = null;
					// An empty code 200 leads publishResultHandle to show the network error.
					if( response == null ){
						handler.sendEmptyMessage(200);
					}else{
						LogUtil.i( TAG, response.toString() );
						try {
							if( isCancelToQiNiu ){
								return;
							}
							// If "hash" cannot be read, hash stays null and the field is sent as
							// "null," followed by the key.
							hash = (String) response.get("hash");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Voice goes to the answer endpoint and video to the topic endpoint; both
						// results arrive as code 200.
						if(currentUploadType==2){
							voice_sign= hash+","+key;
							currentVideoParams.addBodyParameter("voice", hash+","+key);
							LogUtil.i("http:",Tools.getRequstUrl(currentVideoParams, RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER));
							httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER, currentVideoParams, new MyHttpRequestCallBack(handler, 200) );
						}else if (currentUploadType==3) {
							video_sign=hash+","+key;
							currentVideoParams.addBodyParameter("video", hash+","+key);
							httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, currentVideoParams, new MyHttpRequestCallBack(handler, 200));
							LogUtil.i(TAG, Tools.getRequstUrl(currentVideoParams,RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
						}
					}
				}
			});
			thread.start();
			}catch(Exception e){
				ExceptionUtil.handle(e);
			}
		}
		
	}
	
	/**
	 * Passed inside every UploadOptions here; it returns the shared isCancelToQiNiu flag.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal{

		@Override
		public boolean isCancelled() {
			LogUtil.i( TAG, "-----------------------------------------------q" );
			return isCancelToQiNiu;
		}
		
	}
	//生成视频封面缩略图
	class task extends AsyncTask<Void, Void, Bitmap>{
		String path;
		Bitmap bitmap;
		public task(String path){
			this.path=path;
			Log.e("path1", ""+path);
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(path);
			// Without a time argument the retriever returns a frame of its own choosing; it can be
			// null.
			bitmap = media.getFrameAtTime();
			if (bitmap == null) {
				return null;
			}
			// 获得宽和高
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// 设置想要的大小
			int newWidth = 300;

			int newHeight = 200;

			// Width and height are scaled independently to 300x200 without keeping the aspect
			// ratio, e.g. 1920x1080 gives factors 0.15625 and about 0.185.
			float scaleWidth = ((float) newWidth) / width;

			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null frame leaves the placeholder colour instead of a thumbnail.
			if(result!=null){
				if (imageView_sp!=null) {
					imageView_sp.setImageBitmap(result);
				}else {
					Log.e("tag", "imageView为空");
				}
			}else {
				if (imageView_sp!=null) {
					imageView_sp.setBackgroundResource(R.color.listcoler);
				}else {
					Log.e("tag", "imageView为空");
				}
			}
			super.onPostExecute(result);
		}
	}
}
