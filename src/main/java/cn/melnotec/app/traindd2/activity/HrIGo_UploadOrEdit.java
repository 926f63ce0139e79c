/*
 * Lets the user write a text entry with one kind of attachment (a video, a voice recording, up to
 * nine pictures, or none) and then create it or edit an existing one on the server. setData reads
 * the launch bundle and uses the bhv_type value to hide the add buttons that do not apply. In edit
 * mode it also fills the form from the passed TaskLinkItem. On submit, a new file first needs an
 * upload token over HTTP. The token reply returns through the shared handler, the file goes to
 * QiNiuUpload.upload, and the upload completion handlers call savePro for a new entry or edit_pro
 * for an existing one. Pictures go one at a time, with index and qiniupath carrying the position
 * and results across each token-and-upload round trip, while a progress popup stays up until a
 * reply or error dismisses it.
 */
package cn.melnotec.app.traindd2.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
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
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrIGo_UploadOrEdit extends BaseBackActivity {

	ImageView imageView_bcak;
	TextView textView_title, textView_upload;
	EditText editText;
	ImageView imageView_add_Video, imageView_add_pic, imageView_add_Voice;
	NoScrollGridView gridView_video, gridView_pic;
	RelativeLayout voice_layout;
	ImageView voice_delete, voice_Img;
	/**
	 * Reply maps stored by the handler just before the matching result method runs; those methods
	 * read these fields rather than the message.
	 */
	Map<String, Object> saveproResult;
	Map<String, Object> editproResult;
	Map<String, Object> videoTokenResult;
	Map<String, Object> pictureTokenResult;
	Map<String, Object> recordTokenResult;
	/**
	 * Each HTTP call passes this handler and a what code to MyHttpRequestCallBack, and the reply
	 * map arrives here in msg.obj. Each case stores the map in its field and then calls the method
	 * that acts on it, so the field is set before that method reads it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				videoTokenResult = (Map<String, Object>) msg.obj;
				if (videoTokenResult != null) {
					LogUtil.i("获取videosign", videoTokenResult.toString());
				}
				videoSignResultHandle();
				break;

			case 150:
				recordTokenResult = (Map<String, Object>) msg.obj;
				if (recordTokenResult != null) {
					LogUtil.i("获取videosign", recordTokenResult.toString());
				}
				RecordSignResultHandle();
				break;

			// Code 180 carries the image token reply, and audioSignResultHandle is the method that
			// processes picture tokens.
			case 180:
				pictureTokenResult = (Map<String, Object>) msg.obj;
				if (pictureTokenResult != null) {
					LogUtil.i("获取videosign", pictureTokenResult.toString());
				}
				audioSignResultHandle();
				break;
			case 500:
				saveproResult = (Map<String, Object>) msg.obj;
				if (saveproResult != null) {
					LogUtil.i("saveProResult+", saveproResult.toString());
				}
				saveProResultHandle();
				break;

			case 800:
				editproResult = (Map<String, Object>) msg.obj;
				if (editproResult != null) {
					LogUtil.i("saveProResult+", editproResult.toString());
				}
				editProResultHandle();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	String TAG = HrIGo_UploadOrEdit.class.getSimpleName();
	Myadaptet_pic myadaptet_pic;
	/**
	 * Pictures to submit: local file paths from the gallery or camera, or http URLs of pictures
	 * already on the server in edit mode. The picture grid shows this list and the upload chain
	 * walks it by index.
	 */
	List<String> list_path = new ArrayList<>();
	/**
	 * Target file for the camera intent, chosen before launch so the result for code 210 can add
	 * it to list_path.
	 */
	String cameraPath = "";
	SaveProEntity saveProEntity;
	String type = "";
	/**
	 * Copied from SaveProEntity.getBhv_type(); per the inline comments 16 is video, 17 voice, 18
	 * pictures and 19 text, and it selects the branch both at setup and on submit. Stays -1 when
	 * no SaveProEntity is passed, so no branch matches.
	 */
	int objid = -1;
	/**
	 * Screen width in pixels, used to size grid tiles and Glide overrides.
	 */
	int width;
	String video_path = "";
	private String videoSign = "";// 视频
	private String RecordSign = "";// 录音签名
	private String imgSign = "";// 图片签名
	/**
	 * File names are chosen when a token is requested and the same field is reused for the upload,
	 * so each token request must be followed by its own upload.
	 */
	String fileName_yuyin = "";
	String fileName_shipin = "";
	/**
	 * Position in list_path of the picture the image chain is handling; reset to 0 before each
	 * submit.
	 */
	int index = 0;
	/**
	 * Collected results, one per picture in list_path order: 'hash,key' for new uploads or a fixed
	 * prefix plus file name for pictures already online. Later sent as a JSON array.
	 */
	List<String> qiniupath;
	/**
	 * Set to 2 before a voice upload and 3 before a video upload; MyUpCompletionHandler and
	 * savePro branch on it.
	 */
	int currentUploadType = -1;
	/**
	 * 'hash,key' strings built after a successful video or voice upload.
	 */
	String video_sign = "", voice_sign = "";
	/**
	 * True while the microphone is recording; finishing the recording is refused in that state.
	 */
	Boolean IsStartRecord = false;
	AudioPlayer audioPlayer;
	start_Record start_Record;
	/**
	 * Recording path, or an http URL in edit mode; empty means no recording, which is what allows
	 * a new one to be recorded.
	 */
	String audioPath = "";
	Boolean isgetyuyin = false;
	progresspopwindow progresspopwindow;
	TaskLinkItem taskLinkItem = null;
	AnimationDrawable animationDrawable;
	// 取消上传标志
	private boolean isCancelToQiNiu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_igo__upload_or_edit);
		// Order matters: initView must run before setData and addListeners, because setData hides
		// views found there and addListeners registers a listener on the AudioPlayer it creates.
		init();
		initView();
		setData();
		addListeners();
	}

	private void initView() {
		audioPlayer = new AudioPlayer();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		imageView_bcak = (ImageView) findViewById(R.id.HrIGo_UploadOrEdit_back);
		textView_title = (TextView) findViewById(R.id.HrIGo_UploadOrEdit_title);
		textView_upload = (TextView) findViewById(R.id.HrIGo_UploadOrEdit_upload);
		editText = (EditText) findViewById(R.id.HrIGo_UploadOrEdit_edit);
		imageView_add_Video = (ImageView) findViewById(R.id.HrIGo_UploadOrEdit_addvideo);
		imageView_add_pic = (ImageView) findViewById(R.id.HrIGo_UploadOrEdit_addpic);
		imageView_add_Voice = (ImageView) findViewById(R.id.HrIGo_UploadOrEdit_addvoice);
		gridView_video = (NoScrollGridView) findViewById(R.id.HrIGo_UploadOrEdit_grid_video);
		gridView_pic = (NoScrollGridView) findViewById(R.id.HrIGo_UploadOrEdit_grid_pic);
		voice_layout = (RelativeLayout) findViewById(R.id.HrIGo_UploadOrEdit_voiceLayout);
		voice_delete = (ImageView) findViewById(R.id.HrIGo_UploadOrEdit_voice_delete);
		voice_Img = (ImageView) findViewById(R.id.HrIGo_UploadOrEdit_voice);
	}

	@Override
	protected void setData() {
		// The recording popup and the upload progress popup are built once here and later shown
		// against the root view HrIGo_UploadOrEdit_a.
		start_Record = new start_Record(this, onclick);
		progresspopwindow=new progresspopwindow(this, "正在上传,请稍后");
		// The launching intent must carry an initValues bundle whose type is 'upload' or 'edit';
		// in edit mode it must also carry a TaskLinkItem under 'data', which the edit branches
		// read.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle.containsKey("saveProEntity")) {
			saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
		}
		if (bundle.containsKey("data")) {
			taskLinkItem = (TaskLinkItem) bundle.getSerializable("data");
		}
		type = bundle.getString("type");
		if (saveProEntity != null) {

			if (saveProEntity != null) {
				objid = saveProEntity.getBhv_type();

			}
			// Hides every add button except the one for the entry's own kind; text entries hide
			// all three.
			if (objid == 16) {
				// 视频
				imageView_add_pic.setVisibility(View.GONE);
				imageView_add_Voice.setVisibility(View.GONE);
			} else if (objid == 17) {
				// 音频
				imageView_add_Video.setVisibility(View.GONE);
				imageView_add_pic.setVisibility(View.GONE);

			} else if (objid == 18) {
				// 图片
				imageView_add_Video.setVisibility(View.GONE);
				imageView_add_Voice.setVisibility(View.GONE);
			} else if (objid == 19) {
				// 文字
				imageView_add_pic.setVisibility(View.GONE);
				imageView_add_Voice.setVisibility(View.GONE);
				imageView_add_Video.setVisibility(View.GONE);
			}
		}

		// Only 'upload' and 'edit' are handled anywhere in the class; any other value leaves the
		// label and every submit branch inert.
		if (type.equals("upload")) {
			textView_upload.setText("上传");
		} else if (type.equals("edit")) {
			textView_upload.setText("编辑");

			// Edit mode pre-fills the form. Content is URL-decoded because submit URL-encodes text
			// that contains emoji, and existing media stay as http URLs so submit can tell them
			// apart from new local files.
			if (objid == 16) {
				// 视频
				video_path = taskLinkItem.getVideo();
				editText.setText(URLDecoder.decode(taskLinkItem.getContent()));
				gridView_video.setAdapter(new Myadapter_video());
			} else if (objid == 17) {
				// 音频
				audioPath = taskLinkItem.getVoice();
				editText.setText(URLDecoder.decode(taskLinkItem.getContent()));
				voice_layout.setVisibility(View.VISIBLE);
			} else if (objid == 18) {
				editText.setText(URLDecoder.decode(taskLinkItem.getContent()));
				List<Picture> pictures = taskLinkItem.getPictures();
				// Existing pictures enter list_path as their icon URLs, so they count toward the
				// nine-picture cap.
				for (int i = 0; i < pictures.size(); i++) {
					String path = pictures.get(i).getIcon();
					Log.e("path", path);
					list_path.add(path);
				}
				gridView_pic.setAdapter(new Myadaptet_pic());
			} else if (objid == 19) {
				editText.setText(URLDecoder.decode(taskLinkItem.getContent()));
			}

		}

		// Adapter shared by the gallery and camera results; it reads list_path, so it shows the
		// same items as the edit-mode adapter set above.
		myadaptet_pic = new Myadaptet_pic();
	}

	@Override
	protected void addListeners() {
		imageView_bcak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imageView_add_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("upload")) {
					// Nine is the cap: with 9 pictures already chosen the size check (> 8)
					// refuses, otherwise the source sheet opens.
					if (list_path.size() > 8) {
						Toast.makeText(getApplicationContext(), "最多上传9张图片", Toast.LENGTH_SHORT).show();
					} else {
						showPictureActionSheet();
					}
				} else if (type.equals("edit")) {
					if (list_path.size() > 8) {
						Toast.makeText(getApplicationContext(), "最多上传9张图片", Toast.LENGTH_SHORT).show();
					} else {
						showPictureActionSheet();
					}
				}
			}
		});

		imageView_add_Video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("upload")) {
					// In upload mode a second video is refused; edit mode opens the sheet anyway,
					// and a new pick replaces video_path.
					if (video_path.equals("")) {
						showVideoActionSheet();
					} else {
						Toast.makeText(getApplicationContext(), "视频只能上传一个", Toast.LENGTH_SHORT).show();
					}
				} else if (type.equals("edit")) {
					showVideoActionSheet();
				}

			}
		});

		imageView_add_Voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVoiceActionSheet();
			}
		});

		voice_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing audioPath is what lets showVoiceActionSheet open the recorder again.
				if (type.equals("upload")) {
					audioPath = "";
					voice_layout.setVisibility(View.GONE);
				} else if (type.equals("edit")) {
					audioPath = "";
					voice_layout.setVisibility(View.GONE);
				}

			}
		});
		// Tapping toggles playback: a playing clip is stopped, otherwise the stored path plays
		// with the animation running. After the recorder was cancelled audioPlayer can be null,
		// and then a tap does nothing.
		voice_Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 录音播放
				if (audioPlayer != null && audioPlayer.isPlaying()) {
					audioPlayer.stop();
					animationDrawable.stop();
				} else if (audioPlayer != null) {
					try {
						if (!audioPlayer.isPlaying()) {
							if (audioPath.equals("")) {
								Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
							} else {
								addAudioAnimation();
								audioPlayer.play(audioPath);
							}
						} else {
							removeAudioAnimation();
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}
			}
		});

		// Resets the icon when playback ends on its own. This listener is attached to the player
		// created in initView; a player the recorder creates later does not get it.
		audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
			@Override
			public void onCompletion() {
				removeAudioAnimation();
			}
		});

		textView_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit checks the input, shows the progress popup and starts the first step for
				// the entry kind: a token request for new media, or a direct save or edit when
				// nothing needs uploading. Text must be non-empty in every case.
				if (type.equals("upload")) {
					if (editText.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入文字", Toast.LENGTH_SHORT).show();
					} else if (objid == 16) {
						// 视频
						if (video_path.equals("")) {
							Toast.makeText(getApplicationContext(), "请选择视频", Toast.LENGTH_SHORT).show();
						} else {

							getVideoSign();
						}
					} else if (objid == 17) {
						// 声音
						if (audioPath.equals("")) {
							Toast.makeText(getApplicationContext(), "请选择语音", Toast.LENGTH_SHORT).show();
						} else {

							// Playback is stopped before the recording is uploaded.
							if (audioPlayer != null && audioPlayer.isPlaying()) {
								voice_Img.setBackgroundResource(R.drawable.audio_playing_03);
								removeAudioAnimation();
							}
							progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
							currentUploadType = 2;
							getRecordSign();
						}

					} else if (objid == 18) {
						// 图片
						if (list_path.size() > 0) {
							// A fresh result list and index 0 start the picture chain at the first
							// item; the cap is checked again, so up to 9 pictures pass.
							qiniupath = new ArrayList<String>();
							index = 0;
							if (list_path.size() > 9) {
								Toast.makeText(getApplicationContext(), "一次最多上传9张图片!", Toast.LENGTH_SHORT).show();
							} else {
								progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
								getImageSign();
							}
						} else {
							Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
						}
					} else if (objid == 19) {
						// 文字
						
						progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
						// Text-only entries skip uploading and are saved directly.
						savePro("6");
					}
				} else if (type.equals("edit")) {
					// Edit mode repeats the same checks but sends unchanged media straight to
					// edit_pro.
					if (editText.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入文字", Toast.LENGTH_SHORT).show();
					} else if (objid == 16) {
						if (video_path.equals("")) {
							// 视频
							Toast.makeText(getApplicationContext(), "请选择视频", Toast.LENGTH_SHORT).show();
						} else {
							// An http path means the video was not replaced, so only the text goes
							// to edit_pro; a local path is uploaded first.
							if (video_path.indexOf("http") != -1) {
								String context="";
								if (containsEmoji(editText.getText().toString().trim())) {
									 context = URLEncoder.encode(editText.getText().toString().trim());
								} else {
									 context = editText.getText().toString().trim();
								}
								edit_pro("", "", "",context);
							} else {
								getVideoSign();
							}
						}
					} else if (objid == 17) {
						// 声音
						if (audioPath.equals("")) {
							Toast.makeText(getApplicationContext(), "请选择语音", Toast.LENGTH_SHORT).show();
						} else {
							if (audioPlayer != null && audioPlayer.isPlaying()) {
								voice_Img.setBackgroundResource(R.drawable.audio_playing_03);
								removeAudioAnimation();
							}
							progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
							currentUploadType = 2;
							// The same rule applies to voice: an unchanged http URL edits the text
							// only. The popup was shown above, and editProResultHandle dismisses
							// it when the reply arrives.
							if (audioPath.indexOf("http") != -1) {
								String context="";
								if (containsEmoji(editText.getText().toString().trim())) {
									 context = URLEncoder.encode(editText.getText().toString().trim());
								} else {
									context = editText.getText().toString().trim();
								}
								edit_pro("", "", "",context);
							} else {
								getRecordSign();
							}
						}

					} else if (objid == 18) {
						// 图片
						if (list_path.size() > 0) {
							qiniupath = new ArrayList<String>();
							index = 0;
							if (list_path.size() > 9) {
								Toast.makeText(getApplicationContext(), "一次最多上传9张图片!", Toast.LENGTH_SHORT).show();
							} else {
								progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
								getImageSign();
							}
						} else {
							Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
						}
					} else if (objid == 19) {
						// 文字
						progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
						
						String context="";
						if (containsEmoji(editText.getText().toString().trim())) {
							 context = URLEncoder.encode(editText.getText().toString().trim());
						} else {
							 context = editText.getText().toString().trim();
						}
						edit_pro("", "", "",context);
					}
				}
			}
		});
	}

	/**
	 * Result codes: 5 is a video picked in my_Video, 200 a picture list from check_morePicture,
	 * 210 a camera photo and 220 a recorded video.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择了视频
		if (requestCode == 5 && data != null) {
			String path = data.getStringExtra("path");
			String name = data.getStringExtra("name");
			// Paths of five characters or fewer are ignored.
			if (path != null && !path.equals("") && path.length() > 5) {
				video_path = path;
				gridView_video.setAdapter(new Myadapter_video());
				Log.e("path", path);
			}
		}
		// 选择了图片
		if (requestCode == 200 && data != null && data.getExtras() != null) {
			// Picked paths are appended after pictures already in the list rather than replacing
			// them.
			List<String> list_pa = new ArrayList<>();
			list_pa = data.getExtras().getStringArrayList("path");
			for (int i = 0; i < list_pa.size(); i++) {
				list_path.add(list_pa.get(i));
			}
			gridView_pic.setAdapter(myadaptet_pic);
		}

		// 拍照
		if (requestCode == 210 && resultCode == RESULT_OK && cameraPath != null && !cameraPath.equals("")) {
			// The camera wrote its image to cameraPath, which was chosen before the intent was
			// sent.
			list_path.add(cameraPath);
			if (list_path.size() > 0) {
				gridView_pic.setAdapter(myadaptet_pic);
			}
		}
		// 拍视频
		if (requestCode == 220 && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// The recorded video comes back as a content Uri, and its file path is read from the
			// _data column of the first row.
			Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				String currentVideoFilePath = cursor.getString(cursor.getColumnIndex("_data"));
				Log.d("currentVideoFilePath", String.valueOf(currentVideoFilePath));
				if (currentVideoFilePath != null && !currentVideoFilePath.equals("")) {

					video_path = currentVideoFilePath;
					gridView_video.setAdapter(new Myadapter_video());
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加消息播放动画
	 */
	protected void addAudioAnimation() {
		// The drawable set here must be an AnimationDrawable; keeping it in animationDrawable lets
		// removeAudioAnimation stop it.
		voice_Img.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) voice_Img.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 移除消息播放动画
	 */
	protected void removeAudioAnimation() {
		// Expects addAudioAnimation to have run first, because animationDrawable is only set
		// there. It also stops the player, so callers use it as the general stop-playback step.
		animationDrawable.stop();
		voice_Img.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}

	/**
	 * ActionSheet（选择照片来源）
	 */
	private void showPictureActionSheet() {
		// Picture source sheet. Each option first checks runtime permissions; when one is missing
		// it requests it with a code that onRequestPermissionsResult maps back to the same action,
		// so the flow resumes after the grant.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("从手机相册选择", "拍照").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0: // 从相册选择

							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
								ActivityCompat.requestPermissions(HrIGo_UploadOrEdit.this,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 4);
								return;
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("from", "HrIGo_UploadOrEdit");
								// The picker is told how many more pictures fit: with 3 already
								// chosen it gets 9 - 3 = 6.
								bundle.putInt("size", 9 - list_path.size());
								enterPageForResult(check_morePicture.class, bundle, 200);
							}

							break;
						case 1: // 拍照

							// The camera needs CAMERA and then READ_EXTERNAL_STORAGE, requested
							// one at a time with codes 1 and 2.
							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.CAMERA) != 0) {
								ActivityCompat.requestPermissions(HrIGo_UploadOrEdit.this,
										new String[] { Manifest.permission.CAMERA }, 1);
								return;
							}
							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
								ActivityCompat.requestPermissions(HrIGo_UploadOrEdit.this,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
								return;
							}

							// A new target file is chosen for each capture and passed as
							// EXTRA_OUTPUT, so the camera writes the full image there and the code
							// 210 result only needs cameraPath.
							cameraPath = FileManager.getImagePath(HrIGo_UploadOrEdit.this);
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra("orientation", 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent, 210);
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

	private void showVideoActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("上传视频", "录制视频(限5分钟以内)").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0: // 从相册选择视频

							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
								ActivityCompat.requestPermissions(HrIGo_UploadOrEdit.this,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 3);
								return;
							} else {

								Intent intent = new Intent(HrIGo_UploadOrEdit.this, my_Video.class);
								startActivityForResult(intent, 5);
							}

							break;
						case 1: // 录制视频

							// Recording uses the system video capture intent, and its result
							// arrives as code 220.
							Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
							startActivityForResult(intent2, 220);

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
	 * Resumes the action whose permission was granted. Code 1 continues the camera flow and asks
	 * for storage next if that is still missing, 2 opens the camera, 3 the video list and 4 the
	 * picture picker. A denial ends the flow with no message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
					ActivityCompat.requestPermissions(HrIGo_UploadOrEdit.this,
							new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
					return;
				}
				Log.e("cameraPath","a");
				cameraPath = FileManager.getImagePath(HrIGo_UploadOrEdit.this);
				Log.e("cameraPath",cameraPath);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				Uri u = Uri.fromFile(new File(cameraPath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 210);
			}
			break;

		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.e("cameraPath","a");
				cameraPath = FileManager.getImagePath(HrIGo_UploadOrEdit.this);
				Log.e("cameraPath",cameraPath);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				Uri u = Uri.fromFile(new File(cameraPath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 210);
			}
			break;

		case 3:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent1 = new Intent(HrIGo_UploadOrEdit.this, my_Video.class);
				startActivityForResult(intent1, 5);
			}
			break;

		case 4:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "HrIGo_UploadOrEdit");
				bundle.putInt("size", 9 - list_path.size());
				enterPageForResult(check_morePicture.class, bundle, 200);
			}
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
		String url = "https://api.uploadservice.example/token/qn_video_upload.do";
		// The name is fixed when the token is requested, as android_ followed by the current
		// milliseconds and .mp4; videoSignResultHandle uploads under this same field.
		fileName_shipin = "android_" + System.currentTimeMillis() + ".mp4";
		params.addQueryStringParameter("fileName", fileName_shipin);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler, 100));
	}

	/**
	 * 获取录音签名
	 */
	private void getRecordSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "https://api.uploadservice.example/token/qn_audio_upload.do";
		fileName_yuyin = "android_" + System.currentTimeMillis() + ".mp3";
		params.addQueryStringParameter("fileName", fileName_yuyin);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler, 150));
	}

	/**
	 * 获取图片签名
	 */
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		// Image tokens are requested without a file name because the name is chosen at upload
		// time. One token is requested for each picture as the chain advances.
		String url = "https://api.uploadservice.example/token/qn_image_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler, 180));
	}

	// 图片签名
	private void audioSignResultHandle() {
		// Handles the image token reply (what 180) for list_path[index]. An http item is already
		// on the server and is recorded without uploading; a local file is uploaded with the new
		// token, and MyUpCompletionHandler2 continues the chain. A reply without data stops with a
		// toast.
		if (pictureTokenResult != null && !"".equals(pictureTokenResult)) {

			Map<String, Object> data = (Map<String, Object>) pictureTokenResult.get("data");
			if (data != null && !"".equals(data)) {
				if (list_path.get(index).indexOf("http") != -1) {
					// 已上传过的网络图片，直接取文件名作为key
					int slashIndex = list_path.get(index).lastIndexOf("/");
					String key = list_path.get(index).substring(slashIndex + 1, list_path.get(index).length());
					// Online items are recorded as the fixed prefix plus the text after the last
					// slash; for example '.../a/b.png' gives the key 'b.png'.
					qiniupath.add("lvTGFLsUKmOYbCArznX-TxQUM3t1," + key);
					index = index + 1;
					// The next picture needs another token. After the last one the collected list
					// is sent, and this branch calls edit_pro whatever the type.
					if (list_path.size() > index) {
						getImageSign();
					} else {

						if (qiniupath != null && qiniupath.size() > 0) {
							JSONArray jsonArray = new JSONArray();
							for (int x = 0; x < qiniupath.size(); x++) {
								jsonArray.put(qiniupath.get(x));
							}
							String context = "";
							if (containsEmoji(editText.getText().toString().trim())) {
								context = URLEncoder.encode(editText.getText().toString().trim());
							} else {
								context = editText.getText().toString().trim();
							}
							edit_pro(jsonArray.toString(), "", "", context);
						}
					}

				} else {
					imgSign = (String) data.get("upload_token");
					// Each local picture gets its own time-based name.
					String fileName = "android_" + System.currentTimeMillis() + ".png";
					QiNiuUpload.upload(fileName, list_path.get(index), imgSign, new MyUpCompletionHandler2(),
							new UploadOptions(null, null, false, new MyUpProgressHandler2(), new MyUpCancellationSignal()));
				}

			} else {
				Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
			}	
		}
	}

	// 视频签名
	protected void videoSignResultHandle() {
		// Handles the video token reply (what 100). The upload starts only when the 5-minute check
		// passes and the 8-second check fails, that is, for a clip within 5 minutes and not under
		// 8 seconds; any other case only shows a toast.
		if (videoTokenResult != null && !"".equals(videoTokenResult)) {

			Map<String, Object> data = (Map<String, Object>) videoTokenResult.get("data");
			if (data != null && !"".equals(data)) {
				videoSign = (String) data.get("upload_transcoding_token");
				LogUtil.i("视频签名", "视频签名：" + (videoSign == null ? "null" : "***"));
				if (Tools.isLessSpecifiedTime(video_path, 5 * 60)) {
					if (Tools.isLessSpecifiedTime(video_path, 8)) {
						Toast.makeText(getApplicationContext(), "时间必须超过8秒", Toast.LENGTH_SHORT).show();
					}
					else
					{
						
						progresspopwindow.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.CENTER, 0, 0);
						// Marks the upload as video, so the completion handler builds video_sign
						// and savePro sends it.
						currentUploadType = 3;
						QiNiuUpload.upload(fileName_shipin, video_path, videoSign, new MyUpCompletionHandler(),
								new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "时间不能超过5分钟", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "上传视频失败", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
			}
		}
	}

	// 上传录音
	protected void RecordSignResultHandle() {
		// Handles the voice token reply (what 150) and uploads audioPath under the name chosen in
		// getRecordSign; currentUploadType was set to 2 before the request.
		if (recordTokenResult != null && !"".equals(recordTokenResult)) {

			Map<String, Object> data = (Map<String, Object>) recordTokenResult.get("data");
			if (data != null && !"".equals(data)) {
				RecordSign = (String) data.get("upload_token");
				LogUtil.i("语音签名", "签名：" + (RecordSign == null ? "null" : "***"));
				QiNiuUpload.upload(fileName_yuyin, audioPath, RecordSign, new MyUpCompletionHandler(),
						new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
			} else {
				Toast.makeText(getApplicationContext(), "上传语音失败", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
			}
		}
	}

	/**
	 * Completion for voice and video uploads, where a null response counts as failure. Otherwise
	 * the follow-up runs on a new thread: it reads the hash, joins it with the key as 'hash,key',
	 * and calls savePro or edit_pro depending on currentUploadType and type.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		public void complete(final String key, ResponseInfo respInfo, final JSONObject response) {
			try {
				if (response == null) {
					Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
					progresspopwindow.dismiss();
					return;
				}
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						HttpUtils http = new HttpUtils();
						if (isCancelToQiNiu) {
							LogUtil.i(TAG, "取消上传---------------------------");
						} else {
							LogUtil.i(TAG, response.toString());
							String hash_value = null;
							try {
								if (isCancelToQiNiu) {
									return;
								}
								hash_value = (String) response.get("hash");

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Voice is sent as the plain string, while video below is wrapped in a
							// one-element JSON array.
							if (currentUploadType == 2) {
								voice_sign = hash_value + "," + key;
								if (type.equals("upload")) {
									savePro("2");
								} else if (type.equals("edit")) {
									String context="";
									if (containsEmoji(editText.getText().toString().trim())) {
										 context = URLEncoder.encode(editText.getText().toString().trim());
									} else {
										 context = editText.getText().toString().trim();
									}
									edit_pro("", "", voice_sign,context);
								}

							}

							else if (currentUploadType == 3) {
								video_sign = hash_value + "," + key;

								if (type.equals("upload")) {
									savePro("1");
								} else if (type.equals("edit")) {
									String context="";
									if (containsEmoji(editText.getText().toString().trim())) {
										 context = URLEncoder.encode(editText.getText().toString().trim());
									} else {
										 context = editText.getText().toString().trim();
									}
									JSONArray jsonArray = new JSONArray();
									jsonArray.put(video_sign);
									edit_pro("", jsonArray.toString(),"",context);
								}
							}
						}
					}
				});
				thread.start();

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	/**
	 * Lets the uploader poll isCancelToQiNiu to decide whether to abort.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {
		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG, "-----------------------------------------------q");
			return isCancelToQiNiu;
		}
	}

	/**
	 * Turns the fraction into a whole percent by truncation, so 0.456 gives 45 and 0.999 gives 99,
	 * and posts it as what 700 with arg1. A value of exactly 100 posts what 600 with no
	 * percentage.
	 */
	private class MyUpProgressHandler implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			LogUtil.i(TAG, "percent = " + percent);
			int percentsProgress = (int) (percent * 100);
			if (percentsProgress == 100) {
				Message msg = handler.obtainMessage();
				msg.what = 600;
				handler.sendMessage(msg);
				return;
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = percentsProgress;
			msg.what = 700;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Completion for one picture. It stores 'hash,key', advances index, and then either requests
	 * the next token, which loops back through audioSignResultHandle, or finishes. With three
	 * pictures index goes 1, 2, 3, and the third completion finishes because 3 is not less than
	 * the size. Upload mode finishes with savePro, which reads qiniupath itself; edit mode builds
	 * the JSON array here.
	 */
	private class MyUpCompletionHandler2 implements UpCompletionHandler {
		public void complete(String key, ResponseInfo respInfo, JSONObject response) {
			try {
				if (response == null) {
					Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
					progresspopwindow.dismiss();
					return;
				}
				String hash_value = response.get("hash") + "," + key;
				qiniupath.add(hash_value);
				index = index + 1;
				if (list_path.size() > index) {

					getImageSign();
				} else {
					if (type.equals("upload")) {
						savePro("3");

					} else if (type.equals("edit")) {
						if (qiniupath != null && qiniupath.size() > 0) {
							JSONArray jsonArray = new JSONArray();
							for (int x = 0; x < qiniupath.size(); x++) {
								jsonArray.put(qiniupath.get(x));
							}
							String context="";
							if (containsEmoji(editText.getText().toString().trim())) {
								 context = URLEncoder.encode(editText.getText().toString().trim());
							} else {
								 context = editText.getText().toString().trim();
							}
							edit_pro(jsonArray.toString(), "","",context);
						}
					}
				}
			} catch (Exception e) {
				// Errors are reported through handler.post, so the toast and the popup dismissal
				// run on the handler's thread.
				ExceptionUtil.handle(e);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
						progresspopwindow.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Same percentage reporting as MyUpProgressHandler, used for picture uploads.
	 */
	private class MyUpProgressHandler2 implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			LogUtil.i(TAG, "percent = " + percent);
			int percentsProgress = (int) (percent * 100);
			if (percentsProgress == 100) {
				Message msg = handler.obtainMessage();
				msg.what = 600;
				handler.sendMessage(msg);
				return;
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = percentsProgress;
			msg.what = 700;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Click handler for the recording popup. The record view toggles recording, and stopping
	 * stores the file path in audioPath. Cancel and the outer view stop any recording, discard the
	 * path and drop the player, so the next start creates a new AudioPlayer. Done accepts only a
	 * stopped, non-empty recording and then shows the voice row.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.startrecord_cancle) {
				if (IsStartRecord) {
					audioPath = audioPlayer.stopRecord();
				}
				audioPlayer = null;
				IsStartRecord = false;
				audioPath = "";
				start_Record.textView.setText("点击说话");
				start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
				start_Record.dismiss();
				isgetyuyin = false;
			} else if (v.getId() == R.id.startrecord_success) {
				// Done is refused mid-recording because audioPath is only set once recording
				// stops.
				if (IsStartRecord) {
					Toast.makeText(getApplicationContext(), "请先暂停录音再点击完成", Toast.LENGTH_SHORT).show();
				} else {
					if (audioPath.equals("")) {
						Toast.makeText(getApplicationContext(), "您还没有录音", Toast.LENGTH_SHORT).show();
					} else {
						IsStartRecord = false;
						start_Record.textView.setText("点击说话");
						start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
						start_Record.dismiss();
						voice_layout.setVisibility(View.VISIBLE);
						isgetyuyin = true;
					}

				}
			}

			// 开始/停止录音
			else if (v.getId() == R.id.startrecord_imageview) {
				if (IsStartRecord) {
					v.setBackgroundResource(R.drawable.recordstop);// 录音停止背景
					start_Record.textView.setText("录音结束");
					IsStartRecord = false;
					if (audioPlayer != null) {
						audioPath = audioPlayer.stopRecord();
					}
				} else {
					IsStartRecord = true;
					// Created again here because cancelling sets audioPlayer to null.
					if (audioPlayer == null) {
						audioPlayer = new AudioPlayer();
					}
					v.setBackgroundResource(R.drawable.startrecord);// 开始录音背景
					start_Record.textView.setText("正在通过麦克风录音...");

					try {
						audioPlayer.record();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			} else if (v.getId() == R.id.startrecord_view) {
				// Same reset as cancel, except that isgetyuyin is left unchanged.
				if (IsStartRecord) {
					audioPath = audioPlayer.stopRecord();
				}
				audioPath = "";
				audioPlayer = null;
				IsStartRecord = false;
				start_Record.textView.setText("点击说话");
				start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
				start_Record.dismiss();
			}
		}
	};

	private void showVoiceActionSheet() {
		// Only one recording is allowed: the popup opens only while audioPath is empty.
		if (audioPath.equals("")) {
			start_Record.showAtLocation((View) findViewById(R.id.HrIGo_UploadOrEdit_a), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Toast.makeText(getApplicationContext(), "只能录制一条语音", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Creates a new entry; the type parameter shadows the field and carries the code each caller
	 * passes ('1' video, '2' voice, '3' pictures, '6' text). Media come from shared state: icons
	 * when qiniupath has entries, video as a one-element JSON array when currentUploadType is 3,
	 * and voice when it is 2. The reply returns as what 500.
	 */
	private void savePro(String type) {
		HttpUtils http = new HttpUtils();
		// Sets the HttpUtils response cache expiry to 1000 ms for this request.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("clubsid", saveProEntity.getClubsid());
		params.addBodyParameter("condition_id", saveProEntity.getCondition_id());
		params.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
		params.addBodyParameter("fromapp", "1");
		if (qiniupath != null && qiniupath.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < qiniupath.size(); i++) {
				jsonArray.put(qiniupath.get(i));
			}
			params.addBodyParameter("icons", jsonArray.toString());
		}
		if (currentUploadType == 3) {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(video_sign);
			params.addBodyParameter("video", jsonArray.toString());
		}
		if (currentUploadType == 2) {
			params.addBodyParameter("voice", voice_sign);
		}
		// Text that contains emoji is URL-encoded and plain text is sent as typed; setData
		// URL-decodes content when editing.
		String context="";
		if (containsEmoji(editText.getText().toString().trim())) {
			 context = URLEncoder.encode(editText.getText().toString().trim());
		} else {
			 context = editText.getText().toString().trim();
		}
		params.addBodyParameter("content",context );
		params.addBodyParameter("type", type);
		params.addBodyParameter("objtype", saveProEntity.getObjtype() + "");
		params.addBodyParameter("categorypcode", saveProEntity.getCategorypcode() + "");
		params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode() + "");
		params.addBodyParameter("categoryname", saveProEntity.getCategoryname() + "");
		params.addBodyParameter("bhv_type", saveProEntity.getBhv_type() + "");
		LogUtil.i("http_savePro", Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params,
				new MyHttpRequestCallBack(handler, 500));
	}

	/**
	 * Updates the entry given by taskLinkItem's production id. An empty pic, video or voice
	 * argument is left out of the request, so only new media are sent. The kind cannot change,
	 * because oldtype and newtype are both objid, and the reply returns as what 800.
	 */
	public void edit_pro(String pic, String video, String voice,String context) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("clubsid", saveProEntity.getClubsid());
		if (!pic.equals("")) {
			params.addBodyParameter("icons", pic);
		}
		if (!video.equals("")) {
			params.addBodyParameter("video", video);
			
		}
		if (!voice.equals("")) {
			params.addBodyParameter("voice", voice);
		}
		params.addBodyParameter("content", context);
		params.addBodyParameter("oldtype", objid + "");
		params.addBodyParameter("newtype", objid + "");
		params.addBodyParameter("pro_id", taskLinkItem.getProduction_id());
		LogUtil.i("http_editPro", Tools.getRequstUrl(params, RequestConstant.REQUEST_gnjzp_edit));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_gnjzp_edit, params,
				new MyHttpRequestCallBack(handler, 800));
	}

	/**
	 * The code must equal the String "200"; a numeric value in the map would not match and counts
	 * as failure. Success closes the screen, while failure keeps it open so the user can retry.
	 */
	private void saveProResultHandle() {
		if (saveproResult != null && !"".equals(saveproResult)) {
			if ("200".equals(saveproResult.get("code"))) {
				Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
			}
		}
	}

	/**
	 * Same rule as saveProResultHandle, for the edit reply.
	 */
	private void editProResultHandle() {
		if (editproResult != null && !"".equals(editproResult)) {
			if ("200".equals(editproResult.get("code"))) {
				Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
				progresspopwindow.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player, which may already be null after the recorder was cancelled.
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
			audioPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops playback and its animation when the screen leaves the foreground.
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			voice_Img.setBackgroundResource(R.drawable.audio_playing_03);
			removeAudioAnimation();
		}
		super.onPause();
	}

	/**
	 * Grid showing the single selected video, or nothing when video_path is empty.
	 */
	class Myadapter_video extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is 1 only while a video is chosen.
			if (video_path.equals("") || video_path.equals("")) {
				return 0;
			} else {
				return 1;
			}

		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) view.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
				viewHolder.button_del = (Button) view.findViewById(R.id.AbilityCommunity_gridviewAdapter_delete);
				viewHolder.imageView_video = (ImageView) view.findViewById(R.id.AbilityCommunity_gridviewAdapter_video);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				// Three tiles per row less 5 pixels, so a 1080-pixel-wide screen gives 1080 / 3 -
				// 5 = 355 pixels.
				para.width = width / 3 - 5;
				para.height = width / 3 - 5;
				viewHolder.imageView.setLayoutParams(para);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.button_del.setVisibility(View.VISIBLE);
			viewHolder.imageView_video.setVisibility(View.VISIBLE);
			// An unchanged server video shows the item's thumbnail URL, while a local file is
			// passed to Glide directly.
			if (video_path.indexOf("http") != -1) {
				Glide.with(context).load(taskLinkItem.getVideoicon()).centerCrop().override(width / 3, width / 3)
						.into(viewHolder.imageView);
			} else {
				File file = new File(video_path);
				Glide.with(context).load(Uri.fromFile(file)).centerCrop().override(width / 3, width / 3)
						.into(viewHolder.imageView);
			}

			viewHolder.button_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clearing the path and setting a new adapter empties the grid and lets a new
					// video be added.
					video_path = "";
					gridView_video.setAdapter(new Myadapter_video());
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView imageView_video, imageView;
			Button button_del;
		}

	}

	/**
	 * Grid of list_path entries, with http URLs loaded from the network and other entries loaded
	 * as local files.
	 */
	class Myadaptet_pic extends BaseAdapter {

		@Override
		public int getCount() {
			return list_path.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, final ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) view.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
				viewHolder.button_del = (Button) view.findViewById(R.id.AbilityCommunity_gridviewAdapter_delete);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				// Four tiles per row less 5 pixels: 1080 / 4 - 5 = 265 pixels.
				para.width = width / 4 - 5;
				para.height = width / 4 - 5;
				viewHolder.imageView.setLayoutParams(para);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.button_del.setVisibility(View.VISIBLE);
			if (list_path.get(i).indexOf("http") != -1) {
				Glide.with(context).load(list_path.get(i)).centerCrop().override(width / 4, width / 4)
						.into(viewHolder.imageView);
			} else {
				File file = new File(list_path.get(i));
				Glide.with(context).load(file).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop()
						.override(width / 4, width / 4).into(viewHolder.imageView);
			}

			viewHolder.button_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Removes by the position captured when the view was bound; the new adapter
					// rebuilds every tile so the captured positions match the list again.
					list_path.remove(i);
					gridView_pic.setAdapter(new Myadaptet_pic());
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView imageView;
			Button button_del;
		}
	}

}
