/*
 * Lets the user build one content item from a required text description plus either local images
 * or a single video, and hands it back to the calling screen as a result. Images live in listimg
 * as paths followed by a trailing "1" entry that renders the add tile, while the video lives in
 * oneUrl with a thumbnail bitmap. Picker sheets start camera, gallery or video activities, and
 * onActivityResult routes each request code to update that state and re-render through updateImage
 * or updateVideo. Choosing an image hides the video button and choosing a video hides the image
 * button, so one item carries only one media kind.
 */
package cn.melnotec.app.traindd2.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.GetPathFromUri4kitkat;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.ActionSheet.ActionSheetListener;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加内容页面
 */
public class PublishActionContentActivity extends BaseBackActivity {
	private static final String TAG="PublishActionContentActivity";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult against the result
	 * codes coming back.
	 */
	private static final int FLAG_REQ_CHOOSE_VIDEO=2;
	private static final int READ_FROM_LOCAL_SUCCESS = 3;
	private static final int FLAG_REQ_CHOOSE_IMAGE=4;//相册
	private static final int FLAG_REQ_RECOD_VIDEO=22;//录像
	@ViewInject(R.id.img_video_one)ImageView img_viewo_one;
	@ViewInject(R.id.btn_left) private Button btnlf;
	@ViewInject(R.id.scrollview_state) private HorizontalScrollView scrollview_state;
	@ViewInject(R.id.taskIcons_stateLL) private LinearLayout taskIcons_stateLL;//显示localImages图片
	/**
	 * Holds the most recent image path taken from a camera, gallery or crop result before it is
	 * appended to listimg.
	 */
	private String path;//发布任务时候临时存放图片路径
	@ViewInject(R.id.lin_upload_video) LinearLayout lin_upload_video;//显示摄像机按钮
	@ViewInject(R.id.lin_upload_image) LinearLayout lin_upload_image;//显示添加图片的图片按钮
	private static final int FLAG_REQ_CAMERA=5;//拍照
	private static final int FLAG_REQ_CUT_IMAGE=6;//裁剪后得图片
	/**
	 * Set just before the camera starts, because the camera writes to this file and the result
	 * branch reads the path from here.
	 */
	private String cameraPath;
	@ViewInject(R.id.re_video_one) RelativeLayout re_video_one;
	@ViewInject(R.id.img_video_add) ImageView img_video_add;
	@ViewInject(R.id.img_video_close_one) ImageView img_video_close_one;
	@ViewInject(R.id.img_video_play_one) ImageView img_video_play_one;
	@ViewInject(R.id.rl_get_video_show) RelativeLayout rl_get_video_show;
	@ViewInject(R.id.et_content_descriable) private EditText et_content;
	@ViewInject(R.id.btn_right) private Button btnRight;
	@ViewInject(R.id.tv_title) private MarqueeView tv_title;
	/**
	 * Local file path of the chosen video; null or empty means no video, which updateVideo uses to
	 * choose its branch.
	 */
	private String oneUrl;
	private String title="";
	private String act_obj;
	private String bhv_type;
	private String content;
	private String disShowVideo;
	private Bitmap videoThumbnail;
	/**
	 * Sent as the result code in setResult instead of RESULT_OK, so the caller must check for 11.
	 */
	int fromActivity=11;
	private ActionItemEntity entity;
	/**
	 * Image paths in order, always ending with the "1" entry while the screen is open, e.g.
	 * ["/a.jpg", "1"].
	 */
	private List<String> listimg;
	private DisplayImageOptions options;//下载图片缓存
	/**
	 * Created as a field on the thread that builds the activity; a READ_FROM_LOCAL_SUCCESS message
	 * makes updateVideo run on a later pass of that thread's loop.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case READ_FROM_LOCAL_SUCCESS:
				updateVideo();
				break;
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_action_content);
		// setData and addListeners use the injected view fields, so they run after init; any
		// exception goes to ExceptionUtil.handle instead of leaving onCreate.
		try {
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Values are copied only when their keys exist, so an absent "title" leaves the default
		// empty string and the other fields stay null.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("act_obj")) {
				act_obj = bundle.getString("act_obj");
			}
			if (bundle.containsKey("bhv_type")) {
				bhv_type = bundle.getString("bhv_type");
			}
			if (bundle.containsKey("content")) {
				content = bundle.getString("content");
			}
			if (bundle.containsKey("disShowVideo")) {
				disShowVideo = bundle.getString("disShowVideo");
			}

		}
		// Any non-null disShowVideo value hides the video button, whatever the string holds.
		if (disShowVideo != null) { // 如果有视频就不再显示获取视频按钮
			lin_upload_video.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		entity = new ActionItemEntity();
		et_content.addTextChangedListener(new EditChangedListener(context, et_content, 500));
		listimg = new ArrayList<String>();
		// 初始化图片显示区域
		listimg.add("1");
		LogUtil.i(TAG, "初始化图片显示区域，刚进入界面应该显示添加图片"+listimg.size());
		updateImage();
		// oneUrl is still null here, so this shows the empty square add-video button.
		updateVideo();
	}

	@Override
	protected void addListeners() {
		btnlf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/*****************数据保存**************/
				String etcontent=et_content.getText().toString();
				// Empty text is checked before emoji, so an empty description gets only the first
				// message and nothing is returned.
				if(StringUtils.isEmpty(etcontent)){
					Tools.showInfo(context, "请添加内容描述");
				}else if(containsEmoji(etcontent)){
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
				}else {
					entity.setContent(etcontent);
					// Drops the trailing "1" so only real paths are stored, e.g. ["/a.jpg", "1"]
					// becomes ["/a.jpg"]; an empty selection gives an empty list.
					listimg.remove(listimg.size()-1);
					entity.setImglist(listimg);
					/*******************返回上一级************************/
					Bundle bundle = new Bundle();
					bundle.putSerializable("content_item", entity);
					// May be null or empty when no video was chosen or it was deleted.
					bundle.putString("videoUrlOne", oneUrl);
					bundle.putString("title", title);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(fromActivity, intent);
					finish();
				}
			}
		});
		img_video_add.setOnClickListener(new OnClickListener() {//获取视频
			@Override
			public void onClick(View v) {
				showActionVideoSheet();
			}
		});
		img_video_close_one.setOnClickListener(new OnClickListener() {// 删除视频
			@Override
			public void onClick(View v) {
				// An empty oneUrl sends updateVideo into its no-video branch, which shows the add
				// button again.
				oneUrl="";
				videoThumbnail=null;
				updateVideo();
			}
		});
		img_video_play_one.setOnClickListener(new OnClickListener() {//播放视频
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("playurl", oneUrl);
				// Plays the current oneUrl path in the video activity.
				enterPage(VideoPlayActivity.class, bundle);
			}
		});
	}

	/**
	 * 更新视频显示
	 */
	public void updateVideo() {
		if (StringUtils.isNotEmpty(oneUrl)&&""!=oneUrl) {
			LogUtil.i(TAG, "获取视频结束显示处理oneUrl为"+oneUrl);
			img_video_add.setVisibility(View.INVISIBLE);
			rl_get_video_show.setVisibility(View.VISIBLE);
			img_viewo_one.setImageBitmap(videoThumbnail);
		} else {
			LogUtil.i(TAG, "没有视频的显示处理oneUrl为"+oneUrl);
			// The add button is a square a third of the window wide, e.g. 1080 px gives 360 by
			// 360.
			int width =(DensityUtil.getWindowsWidth(this)/3);
			LayoutParams params=new LayoutParams(width, width);
			img_video_add.setLayoutParams(params);
			img_video_add.setVisibility(View.VISIBLE);
			rl_get_video_show.setVisibility(View.INVISIBLE);
		}
	}
	/*********************图片*********************/
	/****
	 * 动态添加图片
	 */
	public void updateImage() {
		// The strip is rebuilt from listimg on every call, so after any list change this method
		// must run to keep views and list in step.
		taskIcons_stateLL.removeAllViews();// 移除所有子View
		for (int i = 0; i < listimg.size(); i++) {
			final String img = listimg.get(i);
			View view = View.inflate(context, R.layout.task_icon_item2, null);
			int width =(DensityUtil.getWindowsWidth(this)/3); 
			LayoutParams params=new LayoutParams(width, width);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
			final Button btn_del = (Button) view.findViewById(R.id.btn_del);  //删除
			btn_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first entry equal to this path, then rebuilds the whole strip.
					listimg.remove(img);
					updateImage();
				}
			});
			imageView.setLayoutParams(params);
			// The "1" entry becomes the add tile instead of a loaded picture.
			if (img.equals("1")) {// 当图片名字为1时显示的应该是 一个自己定义的图片按钮
				imageView.setImageResource(R.drawable.icon_upload_picture);
				/**********************点击事件***********************/
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The size counts the "1" entry, so with nine paths plus the add tile the
						// size is 10 and no more picks are offered.
						if(listimg.size()>9){
							Tools.showInfo(context, "你最多上传9张图片");
						}else{
							showActionSheet();
						}
					}
				});
			} else {
				imageLoader.displayImage("file:///" +img, imageView, options);
			}
			// The last tile is always the add tile, so its delete button is hidden to keep the "1"
			// entry in place.
			if (i == listimg.size() - 1) {
				btn_del.setVisibility(View.GONE);
			}
			taskIcons_stateLL.addView(view);
		}
		// Posted so the scroll runs after the new children are laid out, leaving the add tile in
		// view.
		scrollview_state.post(new Runnable() {
			@Override
			public void run() {
				//滚动到最右边
				scrollview_state.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * 显示获取本地视或者相机的上拉菜单
	 */
	private void showActionVideoSheet() {
		//获取ActionSheet 并且回调函数为ActionSheetListener
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("选择视频("+getResources().getString(R.string.task_video_rule)+")","录像")
		.setCancelableOnTouchOutside(true)
		.setListener(new ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				Intent intent;
				switch (index) {
				case 0:
					Toast.makeText(context, "正在搜索视频文件", Toast.LENGTH_SHORT).show();
					// Below API 19 the generic content picker is used; from 19 on the document
					// picker is used.
					if (Build.VERSION.SDK_INT < 19) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
					}else {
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

					// No output file is given, so the recording's location is read from the
					// returned data Uri.
					intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					startActivityForResult(intent, FLAG_REQ_RECOD_VIDEO);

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

	/***
	 * 获取图片来源的上拉菜单
	 */
	private void showActionSheet() {
		//获取ActionSheet 并且回调函数为ActionSheetListener
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("相册", "拍照")
		.setCancelableOnTouchOutside(true)
		.setListener(new ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				Intent intent;
				switch (index) {
				case 0:
					//从本地添加
					intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
					break;
				case 1:
					// A new target file path is made for each capture and passed to the camera as
					// EXTRA_OUTPUT.
					cameraPath = FileManager.getImagePath(context);
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					Uri u = Uri.fromFile(new File(cameraPath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_REQ_CAMERA);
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
	/*********************************结果处理******************************************/
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**********************视频******************************/
		if(requestCode==FLAG_REQ_CHOOSE_VIDEO&&resultCode==RESULT_OK){
			Uri uri = data.getData();
			// A picker result without a Uri leaves the video state unchanged.
			if (uri == null) {
				return;
			}
			// Turns the returned Uri into a file path, which then feeds the thumbnail and
			// playback.
			oneUrl = GetPathFromUri4kitkat.getPath(context, uri);
			LogUtil.i(TAG, "本地获得视频的路径"+oneUrl);
			videoThumbnail=BitmapUtils.getVideoThumbnail(oneUrl);
			// The view refresh goes through the handler rather than calling updateVideo here.
			handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
			// Once a video is set, adding images is no longer offered.
			lin_upload_image.setVisibility(View.GONE);
		}
		if(requestCode==FLAG_REQ_RECOD_VIDEO&&resultCode==RESULT_OK){
			Uri uri = data.getData();
			oneUrl = GetPathFromUri4kitkat.getPath(context, uri);
			LogUtil.i(TAG, "录制获得视频的路径"+oneUrl);
			videoThumbnail=BitmapUtils.getVideoThumbnail(oneUrl);
			handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
			lin_upload_image.setVisibility(View.GONE);
		}
		if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 拍照
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", cameraPath);
			// The camera returns no path, so the file chosen before launch is used.
			path=cameraPath;
			if (StringUtils.isNotEmpty(path)) {
				// The "1" entry is replaced and then added back, e.g. ["/a.jpg", "1"] becomes
				// ["/a.jpg", "/cam.jpg", "1"], keeping the add tile last.
				int removetag=listimg.size()-1;
				listimg.remove(removetag);//移除最后+的标牌
				listimg.add(path);
				listimg.add("1");
				updateImage();
			}
			// Once an image is added, picking a video is no longer offered.
			lin_upload_video.setVisibility(View.GONE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {// 相册
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				// A Uri with an authority is resolved through the media store DATA column; one
				// without an authority is taken as a direct file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					// The column index is checked because a provider may not expose DATA, in which
					// case sdpath stays empty.
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				} else {
					sdpath = uri.getPath();
				}
			}
			path=sdpath;
			// An empty path, from a missing Uri or DATA value, leaves the list unchanged.
			if (StringUtils.isNotEmpty(path)) {
					int removetag=listimg.size()-1;
					listimg.remove(removetag);
					listimg.add(path);
					listimg.add("1");
					updateImage();
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", sdpath);
			lin_upload_video.setVisibility(View.GONE);
		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) { // 裁剪后得图片
			// A crop result carries its file path in the "path" extra; when it is present it is
			// appended in the same way, before the "1" entry.
			if (data.getStringExtra("path") != null) {
				path = data.getStringExtra("path");
				if (StringUtils.isNotEmpty(path)) {
					int removetag=listimg.size()-1;
					listimg.remove(removetag);
					listimg.add(path);
					listimg.add("1");
					updateImage();
				}
			}
			lin_upload_video.setVisibility(View.GONE);
		}
	}
}
