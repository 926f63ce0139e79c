/*
 * Lets a user edit an existing club task and its ordered task links, then saves both to the
 * server. setData reads the task id and category values from the launching intent and requests the
 * task. taskResultHandle turns the reply into fields and TaskLinkItem objects and inflates one
 * link view per item. Edits to pictures, audio, video, papers and sign-in places update the
 * matching TaskLinkItem, found by parsing the number in its view's label. Submit validates the
 * form and sends the task on a background thread, then sends each link in turn, with every reply
 * routed back through the shared handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.Constant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadAudio;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.ActionSheet.ActionSheetListener;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Most state lives in fields shared by UI callbacks and upload threads. The request codes double
 * as Handler message codes, and the position fields currentItemIndex and
 * currentUploadTaskLinkIndex must stay in step with the order of the child views inside
 * ll_task_link.
 */
public class TaskEditActivity extends BaseBackActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "TaskEditActivity";

	/**
	 * 1-based slot number of the picture tile last tapped: 1 to 8 in the main row, 1 to 3 inside a
	 * link. onActivityResult reads it when the cropped image returns, to decide which tile and
	 * array slot to fill.
	 */
	@SuppressWarnings("unused")
	private int currentImageIndex = 1;
	/**
	 * Local paths of cropped images for the eight main picture slots, where the index is the slot
	 * number minus one. A delete button sets its slot to an empty string, and submit joins the
	 * non-empty entries into the image parameter.
	 */
	private String[] imagepath = new String[8];
	/**
	 * Pictures that came with the task from the server, filled from taskiconlst in reply order.
	 * Only the first taskPictureCount entries are set, and deleteTaskPictureId reads them to
	 * record the ids of removed pictures.
	 */
	private Picture[] taskPictures = new Picture[8];
	/**
	 * Target file for the camera app's full-size output. It is kept in a field because the camera
	 * result carries no path, so onActivityResult hands this path to the crop screen.
	 */
	private String cameraPath;
	private String image = "";
	private String path;
	/**
	 * Whether delete buttons also remove the slot's file from disk. It is set to false whenever an
	 * image is picked from the gallery, and nothing in this class sets it back, so after the first
	 * gallery pick a delete only clears the slot.
	 */
	private boolean delFlag = true;
	/**
	 * Universal Image Loader drawable URI for the add-picture placeholder. Delete buttons load it
	 * into the emptied tile so that the tile looks like an empty slot again.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String .valueOf(R.drawable.icon_addpublishcomment));
	private DialogLoad progressDialog;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1; // 选择相册返回标识
	private static final int FLAG_REQ_CAMERA = 2; // 选择相机返回标识
	private static final int FLAG_REQ_CUT_IMAGE = 3; // 选择相册后剪切返回标识
	protected static final int FLAG_REQ_CHOOSE_VIDEO = 4; //选择视频的标识
	/**
	 * Number of days sent with the task. It starts at 1, is replaced from the server reply, and
	 * changes when an entry in the days popup is chosen.
	 */
	private int days = 1;
	/**
	 * How many link views have been added. Each new view is labelled with this number, and
	 * getTaskLinkItemIndex turns the label back into a zero-based list index, so this count must
	 * match the size of taskLinkItems when a link is added.
	 */
	private int count = 0;
	/**
	 * Selects which picture group a cropped image belongs to: 0 for the task's main picture row, 1
	 * for the link at currentItemIndex. Every picture click sets it before showing the picture
	 * action sheet.
	 */
	private int imageFlag = 0; 
	
	/**
	 * Request codes that also serve as Handler message codes. The upload helpers and
	 * MyHttpRequestCallBack are given one of them, and the handler switch uses it to route the
	 * parsed reply. FLAG_REQUEST_QUESTION_PAPER is an activity-result code instead.
	 */
	protected static final int REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE = 6;
	protected static final int REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE = 7;
	private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 8;
	private static final int REQUEST_TASK_AND_TASK_LINK = 9;
	protected static final int FLAG_REQUEST_QUESTION_PAPER = 5;
	@ViewInject(R.id.et_task_title)
	private EditText et_task_title;
	@ViewInject(R.id.et_task_theme)
	private EditText et_task_theme;
	@ViewInject(R.id.cb_1)
	private CheckBox cb_1;
	@ViewInject(R.id.cb_2)
	private CheckBox cb_2;
	@ViewInject(R.id.cb_3)
	private CheckBox cb_3;
	@ViewInject(R.id.cb_4)
	private CheckBox cb_4;
	@ViewInject(R.id.cb_5)
	private CheckBox cb_5;
	@ViewInject(R.id.rb_1)
	private RatingBar rb_1;
	@ViewInject(R.id.rb_2)
	private RatingBar rb_2;
	@ViewInject(R.id.rb_3)
	private RatingBar rb_3;
	@ViewInject(R.id.rb_4)
	private RatingBar rb_4;
	@ViewInject(R.id.rb_5)
	private RatingBar rb_5;
	@ViewInject(R.id.rl_1)
	private RelativeLayout rl_1;
	@ViewInject(R.id.rl_2)
	private RelativeLayout rl_2;
	@ViewInject(R.id.rl_3)
	private RelativeLayout rl_3;
	@ViewInject(R.id.rl_4)
	private RelativeLayout rl_4;
	@ViewInject(R.id.rl_5)
	private RelativeLayout rl_5;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	@ViewInject(R.id.btn_category)
	private Button btn_category;
	@ViewInject(R.id.ll_task_link)
	private LinearLayout ll_task_link;
	@ViewInject(R.id.btn_days)
	private Button btn_days;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.btn_add_task_link)
	private Button btn_add_task_link;
	
	/** 上传图片 */
	@ViewInject(R.id.iv_upload_pic)
	private ImageView iv_upload_pic;
	@ViewInject(R.id.ll_row_one)
	private LinearLayout ll_row_one;
	@ViewInject(R.id.iv_publish_icon)
	private ImageView ivPublishIcon1;
	@ViewInject(R.id.btn_public_icon_del)
	private Button btnPublishIconDel1;
	@ViewInject(R.id.iv_publish_icon1)
	private ImageView ivPublishIcon2;
	@ViewInject(R.id.btn_public_icon_del1)
	private Button btnPublishIconDel2;
	@ViewInject(R.id.iv_publish_icon2)
	private ImageView ivPublishIcon3;
	@ViewInject(R.id.ll_more_icon)
	private LinearLayout llMore;
	@ViewInject(R.id.btn_public_icon_del2)
	private Button btnPublishIconDel3;
	@ViewInject(R.id.iv_publish_icon3)
	private ImageView ivPublishIcon4;
	@ViewInject(R.id.iv_publish_icon5)
	private ImageView ivPublishIcon5;
	@ViewInject(R.id.btn_public_icon_del3)
	private Button btnPublishIconDel4;
	@ViewInject(R.id.btn_public_icon_del5)
	private Button btnPublishIconDel5;
	@ViewInject(R.id.iv_publish_icon6)
	private ImageView ivPublishIcon6;
	@ViewInject(R.id.btn_public_icon_del6)
	private Button btnPublishIconDel6;
	@ViewInject(R.id.iv_publish_icon7)
	private ImageView ivPublishIcon7;
	@ViewInject(R.id.btn_public_icon_del7)
	private Button btnPublishIconDel7;
	@ViewInject(R.id.iv_publish_icon8)
	private ImageView ivPublishIcon8;
	@ViewInject(R.id.btn_public_icon_del8)
	private Button btnPublishIconDel8;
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
	
	/**
	 * Image display settings shared by every displayImage call that passes options. setData builds
	 * them with the add-picture placeholder.
	 */
	private DisplayImageOptions options;
	/**
	 * Number of pictures the server returned for the task; deleteTaskPictureId only records ids
	 * for slot indexes below this count.
	 */
	private int taskPictureCount;
	@ViewInject(R.id.ll_txt_btn)
	private LinearLayout ll_txt_btn;
	/**
	 * Activity-wide recording flag shared by all link views, so no link can start recording while
	 * another link's recorder is still running.
	 */
	private boolean isRecording = false;
	
	/**
	 * Age-range checkboxes and difficulty ratings are held in parallel lists. Entry i of ages
	 * pairs with entry i of difficulties, and submit sends i + 1 as the age key.
	 */
	private List<CheckBox> ages;
	private List<RatingBar> difficulties;
	/**
	 * Maps each age key to its difficulty and is built on submit. TreeMap keeps the string keys
	 * sorted, so the stage and nandu strings list ages in ascending order, whatever order the
	 * boxes were checked in.
	 */
	private Map<String, String> map = new TreeMap<String, String>();
	/**
	 * Guards the submit button against repeat taps. It is set at the start of a submit and reset
	 * on every validation failure, on any failed server reply and when all uploads finish.
	 */
	private boolean operateLimitFlag = false;
	private String taskTitle;
	private String taskTheme;
	private String stage;
	private String nandu;
	private String taskid;
	private String isShow;
	private String categoryccode;
	private String categorypcode;
	private String categorynames;
	private Map<String, Object> taskResult;
	/**
	 * Created by a field initializer with the no-argument constructor, so it is bound to the main
	 * thread that constructs the activity, and background work posts its results here. Each
	 * request code stores msg.obj as that request's parsed reply map before calling its result
	 * method. Codes 101 and 102 show and dismiss the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_TASK_AND_TASK_LINK:
					taskResult = (Map<String, Object>) msg.obj;
					if (taskResult != null) {
						LogUtil.i(TAG, taskResult.toString());
					}
					taskResultHandle();
					break;
				case REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE:
					addClubsTaskResult = (Map<String, Object>) msg.obj;
					if (addClubsTaskResult != null) {
						LogUtil.i(TAG, addClubsTaskResult.toString());
					}
					addClubsTaskResultHandle();
					break;
				case REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE:
					addClubsTaskLinkResult = (Map<String, Object>) msg.obj;
					if (addClubsTaskLinkResult != null) {
						LogUtil.i(TAG, addClubsTaskLinkResult.toString());
					}
					addClubsTaskLinkResultHandle();
					break;
					
				case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
					videoSignResult = (Map<String, Object>) msg.obj;
					if (videoSignResult != null) {
						LogUtil.i(TAG, videoSignResult.toString());
					}
					videoSignResultHandle();
					break;
					
				// Shows the dialog only when it is hidden, so repeated show requests during the
				// task and link uploads do not stack.
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	/**
	 * Must stay below the handler field, because field initializers run in text order; above it,
	 * the helper would receive a null handler.
	 */
	private UploadImage imageUpload = new UploadImage(handler);
	private String teacherCcode;
	private String teacherCnames;
	private Bundle bundle;
	/**
	 * Comma-terminated list of the ids of server pictures removed from the main row.
	 * deleteTaskPictureId appends to it, and submit trims the final comma.
	 */
	@SuppressWarnings("unused")
	private String taskIconId = "";
	/**
	 * Three parallel lists built by initCategory. At position i, cCodeList holds a category code,
	 * cNameList its display name and oneCategories the parent code from commonBiz.getPcode. The
	 * category popup shows the names and reads all three lists at the same position.
	 */
	private List<String> oneCategories = new ArrayList<String>();
	private List<String> cCodeList = new ArrayList<String>();
	private List<String> cNameList = new ArrayList<String>();
	private CommonBiz commonBiz;
	/**
	 * One TaskLinkItem per link view, in the same order as the children of ll_task_link. Both the
	 * view listeners and the upload chain look items up by that position.
	 */
	private List<TaskLinkItem> taskLinkItems;
	private Map<String, Object> addClubsTaskResult;
	private List<Map<String, Object>> taskLinkList;
	/**
	 * Index of the next link to send. uploadTaskLink increments it before each request and a
	 * failed reply decrements it, so a later submit resends the task and retries from the link
	 * that failed.
	 */
	private int currentUploadTaskLinkIndex = 0;
	private Thread uploadTaskLink = null;
	private String currentVideoPath;
	/**
	 * Index of the link whose picture, video or paper picker was opened last. onActivityResult
	 * uses it to find both the TaskLinkItem and its view.
	 */
	private int currentItemIndex;
	private Map<String, Object> addClubsTaskLinkResult;
	private UploadAudio audioUpload = new UploadAudio(handler);
	private Map<String, Object> videoSignResult;
	private String currentServerVideoFilePath;
	/**
	 * Upload token for video files. getVideoSign fetches it after a video is chosen and
	 * videoSignResultHandle stores it; QiNiuUpload.upload receives it when a local video is sent.
	 */
	private String videoSign;
	/**
	 * Request parameters and uploader kept in fields so that the video upload's completion
	 * callback, which runs after uploadTaskLink's thread has moved on, can add the returned key
	 * and send the link.
	 */
	private Map<String, Object> currentVideoParams = null;
	private UploadImage uploadVideoToOwnServer = null;
	/**
	 * Set by addTaskLink to the item behind the most recently added view.
	 */
	private TaskLinkItem currentTaskLinkItem;

	/**
	 * setData fills in the views and starts the task request, and addListeners then wires the
	 * form's buttons, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_task);
		context = getApplicationContext();
		
		init();
		setData();
		addListeners();
		
	}

	/**
	 * Reads the launch values, builds the categories, the progress dialog, the tile sizes and the
	 * age lists, then requests the task. initCategory runs before the dialog and the lists exist.
	 * If it throws, for example when ccode or cnames is missing from the bundle, the catch below
	 * skips everything after it, including the request.
	 */
	@Override
	protected void setData() {
		try {
			commonBiz = new CommonBiz(context);
			setSwipeBackEnable(false);
			tvTitle.setText("编辑任务");
			// All launch values come from one Bundle extra named initValues; any key that is
			// absent leaves its field null.
			bundle = getIntent().getBundleExtra("initValues");
			if(bundle != null){
				if(bundle.containsKey("taskid")){
					taskid = bundle.getString("taskid");
					LogUtil.i(TAG, "taskId = " + taskid);
				}
				if(bundle.containsKey("isshow")){
					isShow = bundle.getString("isshow");
				}
				if(bundle.containsKey("ccode")){
					teacherCcode = bundle.getString("ccode");
				}
				if(bundle.containsKey("cnames")){
					teacherCnames = bundle.getString("cnames");
				}
			}
			initCategory();
			progressDialog = new DialogLoad(context);
			//修改图片的大小
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Four tiles share the screen width after 40 dp of padding. For example, if dip2px
			// turns 40 dp into 120 px on a 1080 px wide screen, each tile is (1080 - 120) / 4 =
			// 240 px square.
			int width = (metric.widthPixels - DensityUtil.dip2px(context, 40)) / 4;
			
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_addpublishcomment)
					.showImageForEmptyUri(R.drawable.icon_addpublishcomment)
					.showImageOnFail(R.drawable.icon_addpublishcomment)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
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
			
			// The ages and difficulties lists must be filled in matching order, because submit and
			// showTaskAndTaskLinkList pair them by index.
			taskLinkItems = new ArrayList<TaskLinkItem>();
			ages = new ArrayList<CheckBox>();
			ages.add(cb_1);
			ages.add(cb_2);
			ages.add(cb_3);
			ages.add(cb_4);
			ages.add(cb_5);

			difficulties = new ArrayList<RatingBar>();
			difficulties.add(rb_1);
			difficulties.add(rb_2);
			difficulties.add(rb_3);
			difficulties.add(rb_4);
			difficulties.add(rb_5);
			// The reply arrives through the handler as REQUEST_TASK_AND_TASK_LINK and is parsed by
			// taskResultHandle, which dismisses the dialog that loadData shows.
			loadData(REQUEST_TASK_AND_TASK_LINK);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * Wires the form. Back asks before leaving, and the category and days buttons open popups.
	 * Each picture tile opens the picture sheet with its slot number, each delete button empties
	 * its slot, and submit validates the form and then starts the upload.
	 */
	@Override
	protected void addListeners() {
		try {

			btnLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createDialog();
				}
			});
			
			btn_category.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCategoryListView();
				}
			});
			
			//选择图片
			iv_upload_pic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The upload button and the first tile both target slot 1 of the main row.
					imageFlag = 0;
					currentImageIndex = 1;
					//设置图片
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			//选择四张图片
			ivPublishIcon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 1;
					//设置图片
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 2;
					//设置图片
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 3;
					//设置图片
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 4;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 5;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 6;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 7;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			ivPublishIcon8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 8;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});
			
			//删除图片
			btnPublishIconDel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-enables the tile's click, records the server picture id if the slot came
					// from the server, clears the path and shows the placeholder. The old path is
					// read before the slot is cleared so that its file can be removed afterwards;
					// a null path skips the file step.
					ivPublishIcon1.setClickable(true);
					deleteTaskPictureId(0);
					String slotPath = imagepath[0];
					imagepath[0] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon1,options);
					btnPublishIconDel1.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			// Slots 2 to 8 repeat the slot 1 steps, each with its own tile, button and array
			// index.
			btnPublishIconDel2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon2.setClickable(true);
					deleteTaskPictureId(1);
					String slotPath = imagepath[1];
					imagepath[1] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon2,options);
					btnPublishIconDel2.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			btnPublishIconDel3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon3.setClickable(true);
					deleteTaskPictureId(2);
					String slotPath = imagepath[2];
					imagepath[2] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon3,options);
					btnPublishIconDel3.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			btnPublishIconDel4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon4.setClickable(true);
					deleteTaskPictureId(3);
					String slotPath = imagepath[3];
					imagepath[3] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon4,options);
					btnPublishIconDel4.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			btnPublishIconDel5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon5.setClickable(true);
					deleteTaskPictureId(4);
					String slotPath = imagepath[4];
					imagepath[4] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon5,options);
					btnPublishIconDel5.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			btnPublishIconDel6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon6.setClickable(true);
					deleteTaskPictureId(5);
					String slotPath = imagepath[5];
					imagepath[5] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon6,options);
					btnPublishIconDel6.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			btnPublishIconDel7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon7.setClickable(true);
					deleteTaskPictureId(6);
					String slotPath = imagepath[6];
					imagepath[6] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon7,options);
					btnPublishIconDel7.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			btnPublishIconDel8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ivPublishIcon8.setClickable(true);
					deleteTaskPictureId(7);
					String slotPath = imagepath[7];
					imagepath[7] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon8,options);
					btnPublishIconDel8.setVisibility(View.GONE);
					if (null != slotPath) {
						File file = new File(slotPath);
						if(file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			
			// Adds a blank link view whose new item is appended to taskLinkItems; the index
			// argument is only used for links loaded from the server.
			btn_add_task_link.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addTaskLink(false, 0);
				}
			});
			
			btn_days.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDaysList();
				}
			});
			
			btn_submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag blocks a second submit while one is running. Each early return
					// below resets it so the user can correct the form and try again.
					if(!operateLimitFlag){
						operateLimitFlag = true;
						taskTitle = et_task_title.getText().toString();
						if(StringUtils.isEmpty(taskTitle)){
							Toast.makeText(context, "请输入任务标题", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
							return;
						}else if(taskTitle.length() < 4){
							Toast.makeText(context, "请输入任务标题", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
							return;
						}
						taskTheme = et_task_theme.getText().toString();
						if(StringUtils.isEmpty(taskTheme)){
							Toast.makeText(context, "请输入任务主题", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
							return;
						}
						// Drops the trailing comma left by deleteTaskPictureId. For example,
						// "12,15," becomes "12,15", and the logged count is 2.
						if(!StringUtils.isEmpty(taskIconId) && taskIconId.endsWith(",")) {
							LogUtil.i(TAG, ",pictureId = " + taskIconId);
							taskIconId = taskIconId.substring(0, taskIconId.length() - 1);
							int taskPicIdCount = taskIconId.split(",").length;
							LogUtil.i(TAG,"taskPicIdCount = " + taskPicIdCount + ",pictureId = " + taskIconId);
						}
						// Rebuilt on every submit from the non-empty slots in slot order. Slots
						// [a, "", b, null, ...] give "a,b", and when no images were picked it
						// stays an empty string.
						image = "";
						for (String slotPath : imagepath) {
							if (!StringUtils.isEmpty(slotPath)) {
								image += slotPath + ",";
							}
						}
						if (!StringUtils.isEmpty(image)) {
							image = image.substring(0, image.length() - 1);
						}
						map.clear();
						// Each checked age needs a rating. getRating is truncated to an int, so a
						// rating below 1 counts as none and aborts the submit with the map
						// cleared. Unchecked ages are ignored even if they are rated.
						for(int i = 0; i < ages.size(); i++){
							if(ages.get(i).isChecked()){
								if((int)difficulties.get(i).getRating() == 0){
									Toast.makeText(context, "请选择" + ages.get(i).getText().toString() + "年龄段的难度系数", Toast.LENGTH_SHORT).show();
									operateLimitFlag = false;
									map.clear();
									return;
								}else{
									map.put(i + 1 + "", (int)difficulties.get(i).getRating()+ "");
								}
							}
						}
						if(map.isEmpty()){
							Toast.makeText(context, "请选择任务适合的年龄段与相应的难度系数", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
							return;
						}else{
							LogUtil.i(TAG, map + "");
						}
						// Validates every link and copies its typed text into the item, stopping
						// at the first problem.
						boolean isSuccess = checkTaskLinkItem();
						
						if (!isSuccess) {
							operateLimitFlag = false;
							return;
						}
						// Joins the sorted map into two matching lists: {"2"="3", "4"="2"} gives
						// stage "2,4" and nandu "3,2". The map is not empty at this point, so
						// cutting the last character only drops the trailing comma.
						StringBuilder stageSb = new StringBuilder();
						StringBuilder nanduSb = new StringBuilder();
						for (String key : map.keySet()) {    
							stageSb.append(key).append(",");
							nanduSb.append(map.get(key) + ",");
						}
						stage = stageSb.toString();
						nandu = nanduSb.toString();
						stage = stage.substring(0, stage.length() - 1);
						nandu = nandu.substring(0, nandu.length() - 1);
						
						LogUtil.i(TAG, stage + "-->" + nandu);
						progressDialog.setText("正在上传中，请稍等...");
						// Sends the task. Its reply returns as
						// REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE and, on success, starts the link
						// uploads.
						loadData(REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Marks a server-provided main picture as removed. Only indexes below taskPictureCount hold a
	 * Picture, and an id is appended only once because the icon is cleared when it is recorded.
	 * For a server picture with id 12 at index 0, taskIconId grows by "12,".
	 */
	protected void deleteTaskPictureId(int index) {
		if(index < taskPictureCount){
			if(!StringUtils.isEmpty(taskPictures[index].getIcon())){
				taskPictures[index].setIcon("");
				taskIconId += taskPictures[index].getId() + ",";
			}
		}
	}
	
	/**
	 * Records the id of a removed link picture that came from the server: one below the item's
	 * server picture count whose icon is still an http URL. For id 17 at index 1 with two server
	 * pictures, an empty pictureId becomes "17,", and checkTaskLinkItem later trims the comma.
	 * parseInt throws if the stored count is not a decimal integer string.
	 */
	protected void addTaskLinkPictureId(TaskLinkItem currentTaskLinkItem, int index) {
		//设置任务环节的图片id
		String pictureId = currentTaskLinkItem.getPictureId();
		if(pictureId == null){
			pictureId = "";
		}
		LogUtil.i(TAG, "currentTaskLinkItem.getId() = " + currentTaskLinkItem.getId());
		LogUtil.i(TAG, "currentTaskLinkItem.getPictureFromServerCount() = " + currentTaskLinkItem.getPictureFromServerCount());
		int picFromServerCount = Integer.parseInt(currentTaskLinkItem.getPictureFromServerCount());
		if(index < picFromServerCount){
			String icon = currentTaskLinkItem.taskLinkPictures[index].getIcon();
			if(!StringUtils.isEmpty(icon) && icon.startsWith("http")){
				currentTaskLinkItem.taskLinkPictures[index].setIcon("");
				pictureId += currentTaskLinkItem.taskLinkPictures[index].getId() + ",";
				currentTaskLinkItem.setPictureId(pictureId);
				LogUtil.i(TAG, "环节pictureId = " + pictureId);
			}
		}
	}

	/**
	 * Starts one of two requests chosen by flag. Both show the progress dialog first and deliver
	 * their reply to the handler under the same flag. The task save builds its parameters and
	 * calls imageUpload.upload on a new thread, while the task load uses the xUtils send with a
	 * callback.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		String url;
		switch (flag) {
		case REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE:
			handler.sendEmptyMessage(101);
			Thread uploadTask = new Thread() {
				@Override
				public void run() {
					String timestamp = StringUtils.createTimestamp();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("taskid", taskid);
					params.put("appkey", "YOUR_APP_KEY");
					params.put("timestamp", timestamp);
					params.put("sign", StringUtils.createSign(timestamp));
					//添加ucode
					if(StringUtils.isEmpty(biz.getUcode())){
						params.put("ucode", "0");
					}else{
						params.put("ucode", biz.getUcode());
					}
					
					params.put("guestid", biz.getTeacherId());
					LogUtil.i(TAG, "userid = " + biz.getUserid());
					params.put("days", days);
					params.put("content", taskTheme);
					params.put("stage", stage);
					// Only the first difficulty in nandu is sent, while stage carries every
					// checked age.
					params.put("nandu", nandu.split(",")[0]);
					params.put("categorypcode", categorypcode);
					params.put("categoryccode", categoryccode);
					params.put("categorynames", categorynames);
					params.put("title", taskTitle);
					LogUtil.i(TAG, "categorynames =" + categorynames + "*****");
					LogUtil.i(TAG, "image = " + image);
					params.put("image", image);
					imageUpload.upload(params, "http://api.example/clubs/updateClubstask.do", REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE);
					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstask.do"));
				}
			};
			uploadTask.start();
			break;
		
		case REQUEST_TASK_AND_TASK_LINK:
			handler.sendEmptyMessage(101);
			// The load sends the user code, the task id and the isshow value from the launch
			// bundle as query parameters.
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("taskid", taskid);
			params.addQueryStringParameter("isshow", isShow);
			LogUtil.i(TAG, "isShow = " + isShow);
			LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/findClubstasklinkList.do"));
			url = "http://api.example/clubs/findClubstaskInfo.do";
			http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_TASK_AND_TASK_LINK));
			break;
		}
	}

	/**
	 * Walks the links in order, reading each one's text from the child view at the same index of
	 * ll_task_link. A link needs text, a chosen content type (teacherUptyle) and a student upload
	 * style (upstyle). The first failure shows a toast, resets the submit flag and returns false.
	 * Passing links get their text, trimmed picture ids and, for picture links, local image paths
	 * written into the item.
	 */
	protected boolean checkTaskLinkItem() {
		boolean isSuccess = true;
		for(int i = 0; i < taskLinkItems.size(); i++){
			TaskLinkItem taskLinkItem = taskLinkItems.get(i);
			EditText et_content = (EditText) ll_task_link.getChildAt(i).findViewById(R.id.et_content);
			String mContent = et_content.getText().toString();
			
			if(StringUtils.isEmpty(mContent)){
				Toast.makeText(context, "请在任务环节" + (i + 1) + "中填写任务环节要求或者文章", Toast.LENGTH_SHORT).show();
				operateLimitFlag = false;
				isSuccess = false;
				break;
			}else{
				if(StringUtils.isEmpty(taskLinkItem.getTeacherUptyle())){
					Toast.makeText(context, "请在任务环节" + (i + 1) + "中上传您的内容", Toast.LENGTH_SHORT).show();
					operateLimitFlag = false;
					isSuccess = false;
					break;
				}else{
					// For sign-in links (teacherUptyle "5") the text is stored as the place
					// address; for every other type it is stored as the link content.
					if("5".equals(taskLinkItem.getTeacherUptyle())){
						if(StringUtils.isEmpty(mContent)){
							Toast.makeText(context, "请在任务环节" + (i + 1) + "输入详细的签到地址", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
							return false;
						}else{
							taskLinkItem.setAddress(mContent);
						}
					}else{
						taskLinkItem.setContent(mContent);
					}
				}
			}
			String pictureId = taskLinkItem.getPictureId();
			if (!StringUtils.isEmpty(pictureId) && pictureId.endsWith(",")) {
				pictureId = pictureId.substring(0, pictureId.length() -1);
			}
			taskLinkItem.setPictureId(pictureId);
			// For picture links, only locally chosen images are listed for upload, because icons
			// starting with http are already on the server. Local paths a and b give "a,b", and
			// when there are none the path is set to null.
			if("3".equals(taskLinkItem.getTeacherUptyle())){
				Picture[] pictures = taskLinkItem.taskLinkPictures;
				StringBuilder sb = new StringBuilder();
				for(int j = 0; j < pictures.length; j++){
					String icon = pictures[j].getIcon();
					if(!StringUtils.isEmpty(icon) && !icon.startsWith("http")){
						sb.append(icon + ",");
					}
				}
				String imagePath = null;
				if(!StringUtils.isEmpty(sb.toString())){
					imagePath = sb.substring(0, sb.length() - 1);
				}
				taskLinkItem.setTaskLinkImagePath(imagePath);
			}
			LogUtil.i(TAG, "当前的taksklinkId是：" + taskLinkItem.getId());
			if(StringUtils.isEmpty(taskLinkItem.getUpstyle())){
				Toast.makeText(context, "请在任务环节" + (i + 1) + "选择要求学员完成任务环节的上传任务方式", Toast.LENGTH_SHORT).show();
				operateLimitFlag = false;
				isSuccess = false;
				break;
			}
		}
		return isSuccess;
	}

	/**
	 * Shows a popup list of 1 to 30 days just above the days button. Its height is seven rows, so
	 * with 60 px rows the popup is 420 px tall. If the button's top is at y = 1500, the popup is
	 * placed from y = 1080.
	 */
	protected void showDaysList() {
		final List<Integer> list = new ArrayList<Integer>();
		for(int i = 0; i < 30; i++){
			list.add(i + 1);
		}
		ListView listView = new ListView(context);
		BaseAdapter adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//每一项就是一个TextView
				TextView textView = new TextView(context);
				textView.setText(list.get(position) + "天");
				//设置文本的颜色
				textView.setTextColor(Color.BLACK);
				textView.setPadding(DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2));
				textView.setBackgroundResource(R.drawable.club_detail_bg_shape);
				//调用系统方法去测量一下view，文本的大小 宽度，高度
				textView.measure(0, 0);
				
				return textView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
		};
		listView.setAdapter(adapter);
		// A row is built and measured with unspecified sizes to get the height of one row before
		// the list is laid out.
		TextView item = (TextView) adapter.getView(0, null, listView);
		item.measure(0, 0);// int widthMeasureSpec, int heightMeasureSpec
		int itemHeight = item.getMeasuredHeight();
		
		int allHeight = itemHeight * 7;
		//宽度希望和按钮的宽度一样
		int measuredWidth = btn_days.getMeasuredWidth();// 测量后的宽度
		final PopupWindow popupWindow = new PopupWindow(listView, measuredWidth, allHeight);
		//为了listView的条目可以点击，应该给他加背景
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		//点击空意思的地方消失
		popupWindow.setOutsideTouchable(true);
		
		//在指定位置显示，相对于按钮的位置
		int [] location = new int[2];
		btn_days.getLocationOnScreen(location);
		//parent -- a parent view to get the AnchorView's token from
		//gravity -- the gravity which controls the placement of the popup window
		//x -- the popup's x location offset
		//y -- the popup's y location offset
		//一旦调用了showAtLoacation方法，pupupWindow宽和高已经有了
		//x,y的位置：相对于anchorView所在的窗口位置，Y轴需要寻址PopupWindow的高
		popupWindow.showAtLocation(btn_days,  Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a row sets both the button label and the days value sent on submit.
				btn_days.setText(list.get(position) + "天");
				days = list.get(position);
			
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Splits the comma-separated codes and names from the launch bundle into the three parallel
	 * lists, stopping at the first empty code, and selects the first category. cnames needs at
	 * least as many entries as the codes used. With ccode "a,b" and cnames "X,Y", each list holds
	 * two entries and X is preselected. An empty first code leaves the lists empty, and get(0)
	 * throws.
	 */
	private void initCategory(){
		String[] cCodes = teacherCcode.split(",");
		String[] cNames = teacherCnames.split(",");
			
			/**
			 * 过滤cCodes数组中的空string对后面会有影响
			 */
			for(int i = 0; i < cCodes.length; i++){
				if(!StringUtils.isEmpty(cCodes[i])){
					cCodeList.add(cCodes[i]);
					cNameList.add(cNames[i]);
					oneCategories.add(commonBiz.getPcode(cCodes[i]));
				}else{
					break;
				}
			}
			categoryccode = cCodeList.get(0);
			categorynames = cNameList.get(0);
			categorypcode = oneCategories.get(0);
			btn_category.setText(categorynames);
		}
		
		/**
		 * Uses the same popup pattern as showDaysList, but it is tall enough for every category
		 * and placed just below the button. The chosen position updates the three category fields
		 * together, so the code, parent code and name sent on submit and to the paper page stay
		 * consistent.
		 */
		private void showCategoryListView() {
			ListView listView = new ListView(context);
			BaseAdapter adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					//每一项就是一个TextView
					TextView textView = new TextView(context);
					textView.setText(cNameList.get(position));
					textView.setTextColor(Color.BLACK);
					textView.setPadding(DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2));
					textView.setBackgroundResource(R.drawable.club_detail_bg_shape);
					textView.measure(0, 0);
					
					return textView;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return cCodeList.get(position);
				}
				
				@Override
				public int getCount() {
					return cCodeList.size();
				}
			};
			listView.setAdapter(adapter);
			TextView item = (TextView) adapter.getView(0, null, listView);
			item.measure(0, 0);// int widthMeasureSpec, int heightMeasureSpec
			int itemHeight = item.getMeasuredHeight();
			
			int allHeight = itemHeight * cNameList.size();
			//宽度希望和按钮的宽度一样
			int measuredWidth = btn_category.getMeasuredWidth();// 测量后的宽度
			final PopupWindow popupWindow = new PopupWindow(listView, measuredWidth, allHeight);
			//为了listView的条目可以点击，应该给他加背景
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			//点击空意思的地方消失
			popupWindow.setOutsideTouchable(true);
			
			//在指定位置显示，相对于按钮的位置
			int [] location = new int[2];
			btn_category.getLocationOnScreen(location);
			//parent -- a parent view to get the AnchorView's token from
			//gravity -- the gravity which controls the placement of the popup window
			//x -- the popup's x location offset
			//y -- the popup's y location offset
			//显示在按钮的下方
			popupWindow.showAtLocation(btn_category,  Gravity.NO_GRAVITY, location[0], location[1] + btn_category.getHeight());
			
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					btn_category.setText(cNameList.get(position));
					categoryccode = cCodeList.get(position);
					categorypcode = oneCategories.get(position);
					categorynames = cNameList.get(position);
					
					popupWindow.dismiss();
				}
			});
		}
		
		/**
		 * Inflates one link view, appends it to ll_task_link and wires its controls. Every
		 * listener finds its item by parsing the view's label rather than capturing an index, so
		 * the label number, the view's position and the item's list position must agree. New links
		 * get a fresh TaskLinkItem; server links reuse the item at index, and their views are
		 * restored from teacherUptyle.
		 */
		private void addTaskLink(boolean isFromServer, final int index) {
			count++;
			View taskLinkItemView = View.inflate(context, R.layout.view_add_task_link, null);
			final TextView tv_task_index = (TextView) taskLinkItemView.findViewById(R.id.tv_task_index);
			ImageView iv_upload_pic= (ImageView) taskLinkItemView.findViewById(R.id.iv_upload_pic);
			ImageView iv_upload_audio= (ImageView) taskLinkItemView.findViewById(R.id.iv_upload_audio);
			ImageView iv_upload_video = (ImageView) taskLinkItemView.findViewById(R.id.iv_upload_video);
			TextView tv_put_out_paper = (TextView) taskLinkItemView.findViewById(R.id.tv_put_out_paper);
			
			LinearLayout ll_sign_in = (LinearLayout) taskLinkItemView.findViewById(R.id.ll_sign_in);
			TextView tv_word = (TextView) taskLinkItemView.findViewById(R.id.tv_word);
			
			final LinearLayout ll_five_method = (LinearLayout) taskLinkItemView.findViewById(R.id.ll_five_method);
			final LinearLayout ll_pic = (LinearLayout) taskLinkItemView.findViewById(R.id.ll_pic);
			
			final RelativeLayout rl_icon1 = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_icon1);
			final ImageView iv_publish_icon1 = (ImageView) taskLinkItemView.findViewById(R.id.iv_publish_icon1);
			final Button btn_public_icon_del1 = (Button) taskLinkItemView.findViewById(R.id.btn_public_icon_del1);
			
			final RelativeLayout rl_icon2 = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_icon2);
			final ImageView iv_publish_icon2 = (ImageView) taskLinkItemView.findViewById(R.id.iv_publish_icon2);
			final Button btn_public_icon_del2 = (Button) taskLinkItemView.findViewById(R.id.btn_public_icon_del2);
			
			final RelativeLayout rl_icon3 = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_icon3);
			final ImageView iv_publish_icon3 = (ImageView) taskLinkItemView.findViewById(R.id.iv_publish_icon3);
			final Button btn_public_icon_del3 = (Button) taskLinkItemView.findViewById(R.id.btn_public_icon_del3);
			
			final ImageView iv_recording_button = (ImageView) taskLinkItemView.findViewById(R.id.iv_recording_button);
			final RelativeLayout rl_audio = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_audio);
			final ImageView iv_audio = (ImageView) taskLinkItemView.findViewById(R.id.iv_audio);
			final Button btn_delete_audio = (Button) taskLinkItemView.findViewById(R.id.btn_delete_audio);
			final RelativeLayout rl_video = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_video);
			final ImageView iv_video = (ImageView) taskLinkItemView.findViewById(R.id.iv_video);
			ImageView iv_delete_video = (ImageView) taskLinkItemView.findViewById(R.id.iv_delete_video);
			final TextView tv_paper_title = (TextView) taskLinkItemView.findViewById(R.id.tv_paper_title);
			final Button btn_delete_paper = (Button) taskLinkItemView.findViewById(R.id.btn_delete_paper);
			final RelativeLayout rl_sign_in = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_sign_in);
			final Button btn_delete_sign_in = (Button) taskLinkItemView.findViewById(R.id.btn_delete_sign_in);
			final RelativeLayout rl_word = (RelativeLayout) taskLinkItemView.findViewById(R.id.rl_word);
			final Button btn_delete_word = (Button) taskLinkItemView.findViewById(R.id.btn_delete_word);
			
			final EditText et_content = (EditText) taskLinkItemView.findViewById(R.id.et_content);
			final RadioGroup rg_task_upload_method = (RadioGroup) taskLinkItemView.findViewById(R.id.rg_task_upload_method);
			final RadioButton rb_pic = (RadioButton) taskLinkItemView.findViewById(R.id.rb_pic);
			final RadioButton rb_video = (RadioButton) taskLinkItemView.findViewById(R.id.rb_video);
			final RadioButton rb_audio = (RadioButton) taskLinkItemView.findViewById(R.id.rb_audio);
			final RadioButton rb_article = (RadioButton) taskLinkItemView.findViewById(R.id.rb_article);
			final RadioButton rb_sign_in = (RadioButton) taskLinkItemView.findViewById(R.id.rb_sign_in);
			
			// The label carries the 1-based link number that getTaskLinkItemIndex reads back: the
			// third link added is labelled 3 and maps to index 2.
			tv_task_index.setText("任务环节" + count);
			//修改图片的大小
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Each link shows three picture tiles of equal weight, each one third of the screen
			// width tall.
			int width = metric.widthPixels / 3;
			
			// Replaces the shared options field, so after any link is added, later image loads in
			// the main picture row also use the default_image placeholders.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, width);
			params.weight = 1;
			int margin = DensityUtil.dip2px(context, 5);
			params.setMargins(margin, margin, margin, margin);
			rl_icon1.setLayoutParams(params);
			rl_icon2.setLayoutParams(params);
			rl_icon3.setLayoutParams(params);
			
			// Each link view has its own AudioPlayer, captured by that view's record, play,
			// completion and delete listeners.
			final AudioPlayer audioPlayer = new AudioPlayer();
			
			iv_upload_pic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Choosing a content type resets the text box hint to the link-requirement
					// prompt, replacing the address prompt that sign-in sets.
					et_content.setHint("环节要求");
					imageFlag = 1;
					currentImageIndex = 1;
					//设置图片
					hiddenKeyBoard();
					showPicActionSheet();
					// currentItemIndex is set after the sheet is shown, which still works because
					// the picker result only arrives later in onActivityResult.
					currentItemIndex = getTaskLinkItemIndex(tv_task_index);
				}
			});
			iv_publish_icon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageFlag = 1;
					currentImageIndex = 1;
					//设置图片
					hiddenKeyBoard();
					showPicActionSheet();
					currentItemIndex = getTaskLinkItemIndex(tv_task_index);
				}
			});

			iv_publish_icon2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 1;
					currentImageIndex = 2;
					hiddenKeyBoard();
					showPicActionSheet();
					currentItemIndex = getTaskLinkItemIndex(tv_task_index);
				}
			});
			iv_publish_icon3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 1;
					currentImageIndex = 3;
					hiddenKeyBoard();
					showPicActionSheet();
					currentItemIndex = getTaskLinkItemIndex(tv_task_index);
				}
			});
			
			// Records the picture's server id if needed, clears its icon and restores the add
			// placeholder. When no icons remain, the picture area is hidden, the type chooser
			// returns, and the item's picture array and content type are reset. Tiles 2 and 3
			// below repeat this with their own index.
			btn_public_icon_del1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_publish_icon1.setClickable(true);
					addTaskLinkPictureId(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)), 0);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).taskLinkPictures[0].setIcon("");
					iv_publish_icon1.setImageResource(R.drawable.icon_addpublishcomment);
					btn_public_icon_del1.setVisibility(View.INVISIBLE);
					if(isPicNumZero(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).taskLinkPictures)){
						ll_five_method.setVisibility(View.VISIBLE);
						ll_pic.setVisibility(View.GONE);
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).clearPictureArray();
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
					}
				}
			});
			btn_public_icon_del2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_publish_icon2.setClickable(true);
					addTaskLinkPictureId(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)), 1);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).taskLinkPictures[1].setIcon("");
					btn_public_icon_del2.setVisibility(View.INVISIBLE);
					iv_publish_icon2.setImageResource(R.drawable.icon_addpublishcomment);
					if(isPicNumZero(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).taskLinkPictures)){
						ll_five_method.setVisibility(View.VISIBLE);
						ll_pic.setVisibility(View.GONE);
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).clearPictureArray();
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
					}
				}
			});
			btn_public_icon_del3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_publish_icon3.setClickable(true);
					addTaskLinkPictureId(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)), 2);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).taskLinkPictures[2].setIcon("");
					btn_public_icon_del3.setVisibility(View.INVISIBLE);
					iv_publish_icon3.setImageResource(R.drawable.icon_addpublishcomment);
					if(isPicNumZero(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).taskLinkPictures)){
						ll_five_method.setVisibility(View.VISIBLE);
						ll_pic.setVisibility(View.GONE);
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).clearPictureArray();
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
					}
 				}
			});
			
			iv_upload_audio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					et_content.setHint("环节要求");
					// Recording starts only if no link is recording; the type chooser is hidden
					// and the stop button is shown while it runs.
					if(!isRecording){
						ll_five_method.setVisibility(View.GONE);
						iv_recording_button.setVisibility(View.VISIBLE);
						
						isRecording = true;
						try {
							Toast.makeText(context, "开始录制语音", Toast.LENGTH_SHORT).show();
							audioPlayer.record();
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
					}
				}
			});
			iv_recording_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores the recorder's result as the item's voice and marks the link as audio
					// (teacherUptyle "2").
					if(isRecording){
						isRecording = false;
						Toast.makeText(context, "结束录制语音", Toast.LENGTH_SHORT).show();
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setVoice(audioPlayer.stopRecord());
						iv_recording_button.setVisibility(View.GONE);
						rl_audio.setVisibility(View.VISIBLE);
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle("2");
					}
				}
			});
			// Tapping toggles playback. When the player is idle, it starts the playing animation
			// and plays the item's voice; otherwise it stops the animation and the player.
			iv_audio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(audioPlayer != null){
						try {
							if(!audioPlayer.isPlaying()){
								addAudioAnimation(iv_audio, taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getAnimationDrawable(), taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)));
								audioPlayer.play(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getVoice());
							}else{
								removeAudioAnimation(iv_audio, taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getAnimationDrawable(), audioPlayer);
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
					}
				}
			});
			
			// When playback ends by itself, the tile returns to the static audio icon.
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner(){

				@Override
				public void onCompletion() {
					removeAudioAnimation(iv_audio, taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getAnimationDrawable(), audioPlayer);
				}
				
			});
			// Stops playback and any running animation, then clears the voice and the content type
			// so that another type can be chosen.
			btn_delete_audio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					audioPlayer.stop();
					if(taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getAnimationDrawable() != null){
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getAnimationDrawable().stop();
					}
					ll_five_method.setVisibility(View.VISIBLE);
					rl_audio.setVisibility(View.GONE);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setVoice(null);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
				}
			});
			
			// Opens the video sheet for this link; the chosen file comes back as
			// FLAG_REQ_CHOOSE_VIDEO.
			iv_upload_video.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					et_content.setHint("环节要求");
					hiddenKeyBoard();
					showVideoActionSheet();
					currentItemIndex = getTaskLinkItemIndex(tv_task_index);
				}
			});
			
			// Plays the item's video, which may be a local path or a server URL, in
			// VideoPlayActivity under the key playurl.
			rl_video.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("playurl", taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).getVideo());
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
			
			iv_delete_video.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_five_method.setVisibility(View.VISIBLE);
					rl_video.setVisibility(View.GONE);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setVideo(null);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
				}
			});
			
			// Passes the current category to the paper page. Its result comes back as
			// FLAG_REQUEST_QUESTION_PAPER for the link at currentItemIndex.
			tv_put_out_paper.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					et_content.setHint("环节要求");
					currentItemIndex = getTaskLinkItemIndex(tv_task_index);
					Bundle bundle = new Bundle();
					bundle.putString("categorypcode", categorypcode);
					bundle.putString("categoryccode", categoryccode);
					bundle.putString("categorynames", categorynames);
					enterPageForResult(PublishQuestionActivity2.class, bundle, FLAG_REQUEST_QUESTION_PAPER);
				}
			});
			
			// Removing the paper clears its id and the content type, and the type chooser returns.
			btn_delete_paper.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_five_method.setVisibility(View.VISIBLE);
					tv_paper_title.setVisibility(View.GONE);
					btn_delete_paper.setVisibility(View.GONE);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setPaperId(null);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
				}
			});
			
			// Sign-in links lock the student upload style. Every radio child except the last is
			// disabled and rb_sign_in is checked, which also sets upstyle to "5" through the group
			// listener.
			ll_sign_in.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_five_method.setVisibility(View.GONE);
					rl_sign_in.setVisibility(View.VISIBLE);
					et_content.setHint("请输入本次任务需要绑定位置的具体地点");
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle("5");
					for(int i = 0; i < rg_task_upload_method.getChildCount() - 1; i++){
						rg_task_upload_method.getChildAt(i).setEnabled(false);
					}
					rb_sign_in.setChecked(true);
				}
			});
			
			// Undoing sign-in clears the address text, restores the requirement hint, re-enables
			// the radio children and clears the checked radio.
			btn_delete_sign_in.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_five_method.setVisibility(View.VISIBLE);
					rl_sign_in.setVisibility(View.GONE);
					et_content.setText("");
					et_content.setHint("环节要求");
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
					for(int i = 0; i < rg_task_upload_method.getChildCount() - 1; i++){
						rg_task_upload_method.getChildAt(i).setEnabled(true);
					}
					rg_task_upload_method.clearCheck();
				}
			});
 			
			// A text-only link (teacherUptyle "6") needs no picker; the typed content is its body.
			tv_word.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_five_method.setVisibility(View.GONE);
					rl_word.setVisibility(View.VISIBLE);
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle("6");
				}
			});
			
			btn_delete_word.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_five_method.setVisibility(View.VISIBLE);
					rl_word.setVisibility(View.GONE);
					et_content.setText("");
					et_content.setHint("环节要求");
					taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setTeacherUptyle(null);
				}
			});
			// Maps the checked radio to the student upload style: picture "3", video "1", audio
			// "2", article "4", sign-in "5". Checking a radio while restoring a server link also
			// fires this, writing back the same value.
			rg_task_upload_method.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == rb_pic.getId()){
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setUpstyle("3");
					}if(checkedId == rb_video.getId()){
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setUpstyle("1");
					}
					if(checkedId == rb_audio.getId()){
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setUpstyle("2");
					}
					if(checkedId == rb_article.getId()){
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setUpstyle("4");
					}
					if(checkedId == rb_sign_in.getId()){
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setUpstyle("5");
					}
				}
			});
			// The new item is appended before its index is looked up, so the lookup from the label
			// lands on it only while count equals the list size. It starts with ismessage "0" and
			// an empty picture id string.
			if(!isFromServer){
				currentTaskLinkItem = new TaskLinkItem();
				taskLinkItems.add(currentTaskLinkItem);
				taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).setIsmessage("0");
				String pictureId = taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getPictureId();
				if(pictureId == null){
					pictureId = "";
				}
				taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).setPictureId(pictureId);
			}else{
				//请求来的任务环节，赋值到每一个任务环节模块
				currentTaskLinkItem = taskLinkItems.get(index);
				String pictureId = taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getPictureId();
				if(pictureId == null){
					pictureId = "";
				}
				taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).setPictureId(pictureId);
				taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getIsmessage();
				// Restores the checked upload style; parseInt throws on an empty or non-numeric
				// upstyle from the server.
				switch (Integer.parseInt(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getUpstyle())) {
				case 1:
					rb_video.setChecked(true);
					break;
				case 2:
					rb_audio.setChecked(true);
					break;
				case 3:
					rb_pic.setChecked(true);
					break;
				case 4:
					rb_article.setChecked(true);
					break;
				case 5:
					rb_sign_in.setChecked(true);
					break;
				default:
					break;
				}
				String teacherUptyle = taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getTeacherUptyle();
				LogUtil.i(TAG, taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getTeacherUptyle() + "**********8");
						
				// Restores the content view for the link type. Every listed type hides the chooser
				// and fills the text box, with sign-in showing the address instead of the content.
				switch (Integer.parseInt(teacherUptyle)) {
				case 1:
					ll_five_method.setVisibility(View.GONE);
					rl_video.setVisibility(View.VISIBLE);
					imageLoader.displayImage(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getVideoicon(), iv_video);
					et_content.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getContent());
					break;
				case 2:
					ll_five_method.setVisibility(View.GONE);
					rl_audio.setVisibility(View.VISIBLE);
					
					et_content.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getContent());
					break;
				// Server pictures fill the tiles in order. Each filled tile becomes unclickable,
				// shows its delete button and reveals the next tile, up to three tiles.
				case 3:
					ll_five_method.setVisibility(View.GONE);
					ll_pic.setVisibility(View.VISIBLE);
					Picture[] pictures = taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).taskLinkPictures;
					for(int i = 0; i < pictures.length; i++){
						String linkIconUrl = pictures[i].getIcon();
						switch (i) {
						case 0:
							if(!StringUtils.isEmpty(linkIconUrl)){
								iv_publish_icon1.setClickable(false);
								LogUtil.i(TAG, "iv_publish_icon1 = " + iv_publish_icon1.isClickable());
								iv_publish_icon1.setVisibility(View.VISIBLE);
								imageLoader.displayImage(linkIconUrl, iv_publish_icon1);
								btn_public_icon_del1.setVisibility(View.VISIBLE);
								iv_publish_icon2.setVisibility(View.VISIBLE);
							}
							break;
						case 1:
							if(!StringUtils.isEmpty(linkIconUrl)){
								iv_publish_icon2.setClickable(false);
								iv_publish_icon2.setVisibility(View.VISIBLE);
								imageLoader.displayImage(linkIconUrl, iv_publish_icon2);
								btn_public_icon_del2.setVisibility(View.VISIBLE);
								iv_publish_icon3.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							if(!StringUtils.isEmpty(linkIconUrl)){
								iv_publish_icon3.setClickable(false);
								iv_publish_icon3.setVisibility(View.VISIBLE);
								imageLoader.displayImage(linkIconUrl, iv_publish_icon3);
								btn_public_icon_del3.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					}
					et_content.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getContent());
					break;
				case 4:
					ll_five_method.setVisibility(View.GONE);
					tv_paper_title.setVisibility(View.VISIBLE);
					btn_delete_paper.setVisibility(View.VISIBLE);
					tv_paper_title.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getPaperName());
					et_content.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getContent());
					break;
				case 5:
					ll_five_method.setVisibility(View.GONE);
					rl_sign_in.setVisibility(View.VISIBLE);
					et_content.setHint("请输入本次任务需要绑定位置的具体地点");
					et_content.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getAddress());
					for(int i = 0; i < rg_task_upload_method.getChildCount() - 1; i++){
						rg_task_upload_method.getChildAt(i).setEnabled(false);
					}
					rb_sign_in.setChecked(true);
					break;
				case 6:
					ll_five_method.setVisibility(View.GONE);
					rl_word.setVisibility(View.VISIBLE);
					et_content.setText(taskLinkItems.get(this.getTaskLinkItemIndex(tv_task_index)).getContent());
					break;
				default:
					break;
				}
				
			}
			ll_task_link.addView(taskLinkItemView);
		}

	/**
	 * Swaps in the animation resource, takes the resulting AnimationDrawable from the image view
	 * and stores it on the item, so later stop calls reach the running instance.
	 */
	protected void addAudioAnimation(ImageView iv_audio,
			AnimationDrawable animationDrawable, TaskLinkItem taskLinkItem) {
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		AnimationDrawable animationDrawable1 = (AnimationDrawable) iv_audio.getDrawable();
		taskLinkItem.setAnimationDrawable(animationDrawable1);
		animationDrawable1.start();
	}

	/**
	 * Stops the given animation, restores the static icon and stops the player; callers pass the
	 * drawable that addAudioAnimation saved on the item.
	 */
	protected void removeAudioAnimation(ImageView iv_audio,
			AnimationDrawable animationDrawable, AudioPlayer audioPlayer) {
		animationDrawable.stop();
		iv_audio.setImageResource(R.drawable.icon_audio);
		audioPlayer.stop();
	}

		/**
		 * Returns true when every picture in the array has an empty icon: icons ["", "", ""] give
		 * true, and any one non-empty icon gives false.
		 */
		private boolean isPicNumZero(Picture[] pictures) {
			int num = 0;
			for(int i = 0; i < pictures.length; i++){
				if(!StringUtils.isEmpty(pictures[i].getIcon())){
					num++;
				}
			}
			return num == 0 ? true : false;
		}
		
		/**
		 * Strips every non-digit from the label and converts the rest to a zero-based index, so
		 * the label for link 3 becomes "3" and then 2. Any other digit in the label text would
		 * change the result.
		 */
		private int getTaskLinkItemIndex(TextView tv_task_index) {
			String text = tv_task_index.getText().toString();
			Pattern pattern = Pattern.compile("[^0-9]"); 
			String index = pattern.matcher(text).replaceAll("");
			return Integer.parseInt(index) - 1;
		}

		/**
		 * Handles picker results by request code. Camera and gallery images both go to the crop
		 * screen. A cropped image goes to the main row or to a link, depending on imageFlag.
		 * Videos and papers go to the link at currentItemIndex. Results other than RESULT_OK are
		 * ignored.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				// The camera wrote its image to cameraPath, so that path, not the intent, is
				// passed to the crop screen with a free aspect ratio.
				if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
					Intent intent = new Intent(this, CropImageActivity.class);
					// 不使用原比例
					intent.putExtra("maintainAspectRatio", false);
					intent.putExtra("path", cameraPath);
					startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
				} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
					String sdpath = "";
					if (data != null) {
						delFlag = false;
						Uri uri = data.getData();
						// Content URIs are resolved to a file path through the MediaStore DATA
						// column, and URIs without an authority are used as plain paths. A cursor
						// with no row or no DATA column leaves sdpath empty, and the crop screen
						// still starts.
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							// 查询选择图片
							Cursor cursor = context.getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							// 返回 没找到选择图片
							if (null == cursor) {
								Tools.showInfo(context, R.string.no_find_image);
								return;
							}
							// 光标移动至开头 获取图片路径
							if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
								sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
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
					
				} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK && imageFlag == 0) {
					// The crop screen returns the cropped file path; if it is absent, path keeps
					// its previous value.
					if (null != data.getStringExtra("path")) {
						path = data.getStringExtra("path");
					}
					// Fills the tapped slot, stores its path, locks the tile and reveals the next
					// one; slot 4 also shows the second row. Any other index, including 1, fills
					// slot 1 and shows the first row in place of the text button.
					if (currentImageIndex == 2) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon2, options);
						btnPublishIconDel2.setVisibility(View.VISIBLE);
						ivPublishIcon2.setClickable(false);
						this.imagepath[1] = path;
						ivPublishIcon3.setVisibility(View.VISIBLE);
					} else if (currentImageIndex == 3) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon3, options);
						btnPublishIconDel3.setVisibility(View.VISIBLE);
						ivPublishIcon3.setClickable(false);
						this.imagepath[2] = path;
						ivPublishIcon4.setVisibility(View.VISIBLE);
					} else if (currentImageIndex == 4) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon4, options);
						btnPublishIconDel4.setVisibility(View.VISIBLE);
						ivPublishIcon4.setClickable(false);
						this.imagepath[3] = path;
						llMore.setVisibility(View.VISIBLE);
						ivPublishIcon5.setVisibility(View.VISIBLE);
					} else if (currentImageIndex == 5) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon5, options);
						btnPublishIconDel5.setVisibility(View.VISIBLE);
						ivPublishIcon5.setClickable(false);
						this.imagepath[4] = path;
						ivPublishIcon6.setVisibility(View.VISIBLE);
					} else if (currentImageIndex == 6) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon6, options);
						btnPublishIconDel6.setVisibility(View.VISIBLE);
						ivPublishIcon6.setClickable(false);
						this.imagepath[5] = path;
						ivPublishIcon7.setVisibility(View.VISIBLE);
					} else if (currentImageIndex == 7) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon7, options);
						btnPublishIconDel7.setVisibility(View.VISIBLE);
						ivPublishIcon7.setClickable(false);
						this.imagepath[6] = path;
						ivPublishIcon8.setVisibility(View.VISIBLE);
					} else if (currentImageIndex == 8) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon8, options);
						btnPublishIconDel8.setVisibility(View.VISIBLE);
						ivPublishIcon8.setClickable(false);
						this.imagepath[7] = path;
					} else {
						ll_txt_btn.setVisibility(View.GONE);
						ll_row_one.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file:///" + path, ivPublishIcon1, options);
						btnPublishIconDel1.setVisibility(View.VISIBLE);
						ivPublishIcon1.setClickable(false);
						this.imagepath[0] = path;
						ivPublishIcon2.setVisibility(View.VISIBLE);
					}
				}else if(requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK && imageFlag == 1){
					if (null != data.getStringExtra("path")) {
						path = data.getStringExtra("path");
					}
					// The link view is found by its position in ll_task_link, matching
					// taskLinkItems.get(currentItemIndex).
					View view = ll_task_link.getChildAt(currentItemIndex);
					LinearLayout ll_five_method = (LinearLayout) view.findViewById(R.id.ll_five_method);
					LinearLayout ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
					final ImageView iv_publish_icon1 = (ImageView) view.findViewById(R.id.iv_publish_icon1);
					final Button btn_public_icon_del1 = (Button) view.findViewById(R.id.btn_public_icon_del1);
					final ImageView iv_publish_icon2 = (ImageView) view.findViewById(R.id.iv_publish_icon2);
					final Button btn_public_icon_del2 = (Button) view.findViewById(R.id.btn_public_icon_del2);
					final ImageView iv_publish_icon3 = (ImageView) view.findViewById(R.id.iv_publish_icon3);
					final Button btn_public_icon_del3 = (Button) view.findViewById(R.id.btn_public_icon_del3);
					if (currentImageIndex == 2) {
						imageLoader.displayImage("file:///" + path, iv_publish_icon2, options);
						btn_public_icon_del2.setVisibility(View.VISIBLE);
						iv_publish_icon2.setClickable(false);
						iv_publish_icon3.setVisibility(View.VISIBLE);
						taskLinkItems.get(currentItemIndex).taskLinkPictures[1].setIcon(path);
						taskLinkItems.get(currentItemIndex).setTeacherUptyle("3");
					} else if (currentImageIndex == 3) {
						imageLoader.displayImage("file:///" + path, iv_publish_icon3, options);
						iv_publish_icon3.setClickable(false);
						btn_public_icon_del3.setVisibility(View.VISIBLE);
						taskLinkItems.get(currentItemIndex).taskLinkPictures[2].setIcon(path);
						taskLinkItems.get(currentItemIndex).setTeacherUptyle("3");
					} else {
						imageLoader.displayImage("file:///" + path, iv_publish_icon1, options);
						ll_five_method.setVisibility(View.GONE);
						ll_pic.setVisibility(View.VISIBLE);
						btn_public_icon_del1.setVisibility(View.VISIBLE);
						iv_publish_icon1.setClickable(false);
						if(taskLinkItems.get(currentItemIndex).taskLinkPictures[0] == null){
							taskLinkItems.get(currentItemIndex).setPictureArray();
						}
						taskLinkItems.get(currentItemIndex).taskLinkPictures[0].setIcon(path);
						taskLinkItems.get(currentItemIndex).setTeacherUptyle("3");
						iv_publish_icon2.setVisibility(View.VISIBLE);
					}
					
				}else if(requestCode == FLAG_REQ_CHOOSE_VIDEO && resultCode == RESULT_OK){
					Uri uri = data.getData();
					if(uri != null){
						
						String videoPath = StringUtils.getRealPath(uri, context);
						Bitmap videoThumbnail = BitmapUtils.getVideoThumbnail(videoPath);
						
						// A video is kept only when Tools.isLessSpecifiedTime accepts it with the
						// limit 300; otherwise the rule message is shown and the link is
						// unchanged. For a kept video, the thumbnail is written as a
						// timestamp-named JPEG, and its path is stored as the item's video icon.
						if(Tools.isLessSpecifiedTime(videoPath, 300)){
							taskLinkItems.get(currentItemIndex).setVideo(videoPath);
							taskLinkItems.get(currentItemIndex).setTeacherUptyle("1");
							String thumbnailPath = Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY + StringUtils.createTimestamp() + ".jpg";
							File thumbnailFile = new File(thumbnailPath);
							try {
								FileOutputStream fos = new FileOutputStream(thumbnailFile);
								BitmapUtils.compressImageToLittleSize(videoThumbnail, fos);
							} catch (FileNotFoundException e) {
								ExceptionUtil.handle(e);
							}
							taskLinkItems.get(currentItemIndex).setVideoicon(thumbnailPath);
							
							View view = ll_task_link.getChildAt(currentItemIndex);
							RelativeLayout rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
							ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
							LinearLayout ll_five_method = (LinearLayout) view.findViewById(R.id.ll_five_method);
							ll_five_method.setVisibility(View.GONE);
							rl_video.setVisibility(View.VISIBLE);
							iv_video.setImageBitmap(videoThumbnail);
							// Fetches the upload token now so that it is ready by the time the
							// link is submitted.
							getVideoSign();
							
						}else{
							Tools.showInfo(context, R.string.task_video_rule);
						}
					}
				}else if(requestCode == FLAG_REQUEST_QUESTION_PAPER && resultCode == RESULT_OK && null != data){
					// The paper page returns its choice in a bundle named mypaper, holding paperid
					// and papername.
					Bundle bundle = data.getBundleExtra("mypaper");
					String paperId = (String) bundle.get("paperid");
					String paperName = (String) bundle.get("papername");
					TaskLinkItem taskLinkItem = taskLinkItems.get(currentItemIndex);
					taskLinkItem.setPaperId(paperId);
					taskLinkItems.get(currentItemIndex).setTeacherUptyle("4");
					View view = ll_task_link.getChildAt(currentItemIndex);
					LinearLayout ll_five_method = (LinearLayout) view.findViewById(R.id.ll_five_method);
					ll_five_method.setVisibility(View.GONE);
					final TextView tv_papper_title = (TextView) view.findViewById(R.id.tv_paper_title);
					final Button btn_delete_papper = (Button) view.findViewById(R.id.btn_delete_paper);
					tv_papper_title.setVisibility(View.VISIBLE);
					btn_delete_papper.setVisibility(View.VISIBLE);
					
					tv_papper_title.setText(paperName);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

		/**
		 * Offers gallery or camera. The camera intent gets a file URI through EXTRA_OUTPUT, so the
		 * full image is written to cameraPath. Both results return to onActivityResult.
		 */
		private void showPicActionSheet() {
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("相册", "拍照")
					.setCancelableOnTouchOutside(true).setListener(new ActionSheetListener() {

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,int index) {
							switch (index) {
							// 相册
							case 0:
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
								break;
							// 拍照
							case 1:
								cameraPath = FileManager.getImagePath(context);
								Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 横向
								intent1.putExtra("orientation", 0);
								Uri u = Uri.fromFile(new File(cameraPath));
								intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent1, FLAG_REQ_CAMERA);
								break;
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						}
					}).show();
		}
		
		/**
		 * Offers one button that opens a video picker through a chooser: ACTION_GET_CONTENT before
		 * KitKat and ACTION_OPEN_DOCUMENT from KitKat on. When no app can handle the intent, a
		 * toast asks the user to install a file manager.
		 */
		private void showVideoActionSheet() {
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("选择视频(" + getResources().getString(R.string.task_video_rule) + ")")
					.setCancelableOnTouchOutside(true).setListener(new ActionSheetListener() {

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,int index) {
							Toast.makeText(context, "正在搜索视频文件", Toast.LENGTH_SHORT).show();
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("video/*");
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								try {
									startActivityForResult(Intent.createChooser(intent, "请选择一个视频文件"), FLAG_REQ_CHOOSE_VIDEO);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
								}
							}else{
								Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
								intent1.setType("video/*");
								intent1.addCategory(Intent.CATEGORY_OPENABLE);
								try {
									startActivityForResult(Intent.createChooser(intent1, "请选择一个视频文件"), FLAG_REQ_CHOOSE_VIDEO);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						}
					}).show();
		}
		
		/**
		 * The back key goes through the same discard confirmation as the title-bar back button.
		 */
		@Override
		public void onBackPressed() {
			createDialog();
		}

		/**
		 * Confirms leaving without saving. Only the positive button finishes the activity, and
		 * setCancelable(false) stops the back key from dismissing the dialog.
		 */
		private void createDialog() {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("该页面信息将不保存，确认离开吗？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int id) {
									dialog.cancel();
									finish();
								}
							})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int id) {
									dialog.cancel();
								}
							}).create().show();
		}
		
		/**
		 * Handles the task save reply. Code "1" starts the link chain; a missing reply or any
		 * other code hides the dialog, re-enables submit and shows the network message.
		 */
		protected void addClubsTaskResultHandle() {
			if (addClubsTaskResult == null || "".equals(addClubsTaskResult)) {
				handler.sendEmptyMessage(102);
				operateLimitFlag = false;
				Tools.showInfo(this, R.string.network_not_work);
			} else {
				if("1".equals(addClubsTaskResult.get("code"))){
					uploadNextTaskLinkOrFinish();
				}else{
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					Tools.showInfo(this, R.string.network_not_work);
				}
			}
		 }
		
		/**
		 * Finishes once every link has been sent, or else sends the next one. It runs after the
		 * task save and after each successful link reply, so the links go out one at a time in
		 * list order. With no links, the activity finishes straight after the task save.
		 */
		private void uploadNextTaskLinkOrFinish() {
			//如果上传完毕，跳转
			if(currentUploadTaskLinkIndex >= taskLinkItems.size()){
				handler.sendEmptyMessage(102);
				operateLimitFlag = false;
				Tools.showInfo(this, "上传成功");
				finish();
				return;
			}
			
			//如果任务环节都还没有传完，就继续重复上传
			uploadTaskLink();
		}
		
		/**
		 * Sends the link at currentUploadTaskLinkIndex on a new thread, with the common signed
		 * parameters plus the link's fields. The endpoint and the extra fields depend on
		 * teacherUptyle, and an item with no id uses the add endpoint instead of update. Each
		 * branch advances the index before its request, and the reply returns as
		 * REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE.
		 */
		private void uploadTaskLink() {
			Thread uploadTaskLink = new Thread() {
				@Override
				public void run() {
					TaskLinkItem taskLinkItem = taskLinkItems.get(currentUploadTaskLinkIndex);
					
					String timestamp = StringUtils.createTimestamp();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("appkey", "YOUR_APP_KEY");
					params.put("timestamp", timestamp);
					params.put("sign", StringUtils.createSign(timestamp));
					//添加ucode
					if(StringUtils.isEmpty(biz.getUcode())){
						params.put("ucode", "0");
					}else{
						params.put("ucode", biz.getUcode() + "");
					}
					LogUtil.i(TAG, "ucode");
					params.put("taskid", taskid);
					params.put("upstyle", taskLinkItem.getUpstyle());
					params.put("ismessage", taskLinkItem.getIsmessage());
					params.put("descript", taskLinkItem.getContent());
					params.put("guestid", biz.getTeacherId());
					params.put("linkid", taskLinkItem.getId());
					params.put("linkiconid", taskLinkItem.getPictureId());
					// Picture links pass opttype "1" and, when there are local images, their
					// comma-separated list as image.
					if("3".equals(taskLinkItem.getTeacherUptyle())){
						params.put("opttype", "1");
						if(!StringUtils.isEmpty(taskLinkItem.getTaskLinkImagePath())){
							params.put("image", taskLinkItem.getTaskLinkImagePath());
						}
						
						currentUploadTaskLinkIndex++;
						LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklink.do"));
						imageUpload.upload(params, StringUtils.isEmpty(taskLinkItem.getId()) ? "http://api.example/clubs/addClubstasklink.do" : "http://api.example/clubs/updateClubstasklink.do", 
								REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE); 
					}else if("2".equals(taskLinkItem.getTeacherUptyle())){
						//既有可能是服务器上的声音路径
						if(!StringUtils.isEmpty(taskLinkItem.getVoice()) && !taskLinkItem.getVoice().startsWith("http")){
							params.put("image", taskLinkItem.getVoice());
						}else if(!StringUtils.isEmpty(taskLinkItem.getVoice()) && taskLinkItem.getVoice().startsWith("http")){
							String voice = taskLinkItem.getVoice();
							int startVoice = voice.indexOf(".cn/") + 4;
							voice = voice.substring(startVoice, voice.length());
							params.put("voice", voice);
						}
						currentUploadTaskLinkIndex++;
						LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklinkvoice.do"));
						imageUpload.upload(params, StringUtils.isEmpty(taskLinkItem.getId()) ? "http://api.example/clubs/addClubstasklinkvoice.do" : "http://api.example/clubs/updateClubstasklinkvoice.do",
								REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
					}else if("1".equals(taskLinkItem.getTeacherUptyle())){
						currentUploadTaskLinkIndex++;
						// A local video is first uploaded with videoSign, and the completion
						// callback then adds the returned key as videourl and sends the link. A
						// null response posts an empty reply message, which
						// addClubsTaskLinkResultHandle treats as a failure.
						if(!taskLinkItem.getVideo().startsWith("http")){
							params.put("videourl", currentServerVideoFilePath);
							LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklinkvideo.do"));
							LogUtil.i(TAG, currentServerVideoFilePath);
							params.put("image", taskLinkItem.getVideoicon());
							currentVideoParams = params;
							uploadVideoToOwnServer = imageUpload;
							//视频先传到七牛，完成后带上它的key提交这个环节；失败时走环节提交失败的处理
							QiNiuUpload.upload(null, taskLinkItem.getVideo(), videoSign, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									if (response == null) {
										handler.sendEmptyMessage(REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
										return;
									}
									currentServerVideoFilePath = response.optString("key");
									currentVideoParams.put("videourl", currentServerVideoFilePath);
									uploadVideoToOwnServer.upload(currentVideoParams, StringUtils.isEmpty(taskLinkItem.getId()) ? "http://api.example/clubs/addClubstasklinkvideo.do" : "http://api.example/clubs/updateClubstasklinkvideo.do",
											REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
								}
							}, null);
						}else{
							// For a video already on the server, videourl keeps everything after
							// the first "com", and the icon keeps what follows the first ".cn/".
							// This branch always uses the update endpoint.
							String video = taskLinkItem.getVideo();
							//去掉服务器地址，只保留相对路径
							LogUtil.i(TAG, "video = " + video);
							int start = video.indexOf("com") + 3;
							video = video.substring(start, video.length());
							LogUtil.i(TAG, "video = " + video);
							params.put("videourl", video);
							String videoicon = taskLinkItem.getVideoicon();
							int startVideoIcon = videoicon.indexOf(".cn/") + 4;
							videoicon = videoicon.substring(startVideoIcon, videoicon.length());
							LogUtil.i(TAG, videoicon);
							params.put("vicon", videoicon);
							LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklinkvideo.do"));
							imageUpload.upload(params, "http://api.example/clubs/updateClubstasklinkvideo.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
						}
					}else if("5".equals(taskLinkItem.getTeacherUptyle())){
						params.put("opttype", "2");
						params.put("address", taskLinkItem.getAddress());
						currentUploadTaskLinkIndex++;
						LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklink.do"));
						imageUpload.upload(params, StringUtils.isEmpty(taskLinkItem.getId()) ? "http://api.example/clubs/addClubstasklink.do" : "http://api.example/clubs/updateClubstasklink.do", 
								REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE); 
					}else if("6".equals(taskLinkItem.getTeacherUptyle())){
						currentUploadTaskLinkIndex++;
						LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklink.do"));
						imageUpload.upload(params, StringUtils.isEmpty(taskLinkItem.getId()) ? "http://api.example/clubs/addClubstasklink.do" : "http://api.example/clubs/updateClubstasklink.do", 
								REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE); 
					}else if("4".equals(taskLinkItem.getTeacherUptyle())){
						params.put("objtype", "1");
						params.put("opttype", "1");
						params.put("objid", taskLinkItem.getPaperId());
						currentUploadTaskLinkIndex++;
						LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubstasklink.do"));
						imageUpload.upload(params, StringUtils.isEmpty(taskLinkItem.getId()) ? "http://api.example/clubs/addClubstasklink.do" : "http://api.example/clubs/updateClubstasklink.do", 
								REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE); 
					}
				}
			};
			uploadTaskLink.start();
		}

		/**
		 * Requests the video upload token; the reply is handled by videoSignResultHandle.
		 */
		private void getVideoSign() {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/common/getAppVideoSign.do", new MyHttpRequestCallBack(handler,REQUEST_VIDEO_SIGN_RESULT_HANDLE));
		
		}
		
		/**
		 * A successful reply moves on to the next link. A failure steps the index back to the link
		 * just tried, hides the dialog and re-enables submit, so a resubmit resends the task and
		 * restarts from that link.
		 */
		private void addClubsTaskLinkResultHandle() {
			if (addClubsTaskLinkResult != null && !"".equals(addClubsTaskLinkResult)) {
				if("1".equals(addClubsTaskLinkResult.get("code"))){
					LogUtil.i(TAG, "code = = = = " + addClubsTaskLinkResult.get("code"));
					LogUtil.i(TAG, "currentUploadTaskLinkIndex = " + currentUploadTaskLinkIndex + "-->taskLinkItems.size()" + taskLinkItems.size());
					uploadNextTaskLinkOrFinish();
				}else{
					currentUploadTaskLinkIndex--;
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					Tools.showInfo(this, R.string.network_not_work); 
				}
			}else{
				currentUploadTaskLinkIndex--;
				handler.sendEmptyMessage(102);
				operateLimitFlag = false;
				Tools.showInfo(this, R.string.network_not_work);
			}
		}

		/**
		 * Stores the token from data.Rows[0].vediosign when code is "1". Other codes show the
		 * network message, and a missing reply is ignored, leaving videoSign as it was.
		 */
		protected void videoSignResultHandle() {
			if (videoSignResult != null && !"".equals(videoSignResult)) {
				if ("1".equals(videoSignResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) videoSignResult.get("data");
					if(data != null && !"".equals(data)) {
						@SuppressWarnings("unchecked")
						ArrayList<Map<String, Object>> row = (ArrayList<Map<String, Object>>) data.get("Rows");
						if (row != null && !"".equals(row)) {
							videoSign = (String) row.get(0).get("vediosign");
							LogUtil.i(TAG, videoSign);
						}
					}
				}else{
					Tools.showInfo(this, R.string.network_not_work);
				}
			}
		}
		
		/**
		 * Parses the task load reply. data.Rows[0] holds the task pictures (taskiconlst), the task
		 * properties (tasklst[0].properties) and the links (tasklinklst). It fills the task
		 * fields, taskPictures and one fresh TaskLinkItem per link, then fills the form. Any
		 * missing key or bad number throws and is caught below, and nothing is shown.
		 */
		private void taskResultHandle() {
			try {
				handler.sendEmptyMessage(102);
				if (taskResult != null && !"".equals(taskResult) && "1".equals(taskResult.get("code"))) {
					if(taskLinkItems.size() > 0){
						taskLinkItems.clear();
					}
					Map<String, Object> data = (Map<String, Object>) taskResult.get("data");
					List list = (List) data.get("Rows");
					Map<String, Object> task = (Map<String, Object>) list.get(0);
					//返回任务的图片、任务的属性信息
					List taskiconlst = (List) task.get("taskiconlst");
					List<Map<String, Object>> taskList = (List<Map<String, Object>>) task.get("tasklst");
					
					Map<String, Object> task1 = taskList.get(0);
					Map<String, Object> properties = (Map<String, Object>) task1.get("properties");
					categoryccode = (String) properties.get("categoryccode");
					categorynames = (String) properties.get("categorynames");
					categorypcode = (String) properties.get("categorypcode");
					taskTheme = (String) properties.get("content");
					// days arrives as a string and is parsed here; it is capped at 30 later, when
					// it is shown.
					days = Integer.parseInt((String) properties.get("days"));
					stage = (String) properties.get("stage");
					taskTitle = (String) properties.get("title");
					nandu = (String) properties.get("nandu");
					// taskPictures holds at most eight server pictures, and their count bounds
					// which slots deleteTaskPictureId may record.
					if(taskiconlst != null && taskiconlst.size() > 0){
						taskPictureCount = taskiconlst.size();
						for(int i = 0; i < taskiconlst.size(); i++){
							Map<String, Object> itemData = (Map<String, Object>) taskiconlst.get(i);
								Map<String, Object> item = (Map<String, Object>) itemData.get("properties");
								Picture picture = new Picture();
								picture.setIcon(StringUtils.toString(item.get("icon")));
								picture.setId(StringUtils.toString(item.get("id")));
								taskPictures[i] = picture;
						}
					}
					taskLinkList = (List<Map<String, Object>>) task.get("tasklinklst");
					if(taskLinkList != null && taskLinkList.size() > 0){
						for(int i = 0; i < taskLinkList.size(); i++){
							Map<String, Object> itemData = taskLinkList.get(i);
							LogUtil.i(TAG, itemData.isEmpty()+ "-->" + itemData.keySet());
							Map<String, Object> item = (Map<String, Object>) itemData.get("properties");
							TaskLinkItem taskLinkItem = new TaskLinkItem();
							taskLinkItem.setNumber(i);
							taskLinkItem.setId(StringUtils.toString(item.get("id")));
							taskLinkItem.setTaskid(StringUtils.toString(item.get("taskid")));
							LogUtil.i(TAG, StringUtils.toString(item.get("taskid")));
							taskLinkItem.setTitle(StringUtils.toString(item.get("name")));
							taskLinkItem.setContent(StringUtils.toString(item.get("descript")));
							taskLinkItem.setAddress(StringUtils.toString(item.get("address")));
							taskLinkItem.setVideo(StringUtils.toString(item.get("video")));
							taskLinkItem.setVideoicon(StringUtils.toString(item.get("videoicon")));
							taskLinkItem.setVoice(StringUtils.toString(item.get("voice")));
							taskLinkItem.setTeacherUptyle(StringUtils.toString(item.get("linktype")));
							taskLinkItem.setPaperName(StringUtils.toString(item.get("examname")));
							taskLinkItem.setPaperId(StringUtils.toString(item.get("objid")));
							taskLinkItem.setStatus(StringUtils.toString(item.get("status")));
							taskLinkItem.setIsmessage(StringUtils.toString(item.get("ismessage")));
							taskLinkItem.setUpstyle(StringUtils.toString(item.get("upstyle")));
							taskLinkItem.setObjtype(StringUtils.toString(item.get("objtype")));
							// setPictureArray runs before filling, so taskLinkPictures has objects
							// to write into. Server pictures take positions 0 onward, and their
							// count is stored as a string for addTaskLinkPictureId.
							List linkiconslist = (List) item.get("linkiconslist");
							//到这里是每一个任务环节
							//taskLinkPictures不为null，用于添加
							taskLinkItem.setPictureArray();
							if(linkiconslist != null && linkiconslist.size() > 0){
							   for(int j = 0; j < linkiconslist.size(); j++){
								   Map<String, Object> itemicon = (Map<String, Object>) linkiconslist.get(j);
								   Map<String, Object> item3 = (Map<String, Object>) itemicon.get("properties");
								   Picture picture = taskLinkItem.taskLinkPictures[j];
								   picture.setId(StringUtils.toString(item3.get("id")));
								   LogUtil.i(TAG, "请求的环节图片的id = " + StringUtils.toString(item3.get("id")));
								   picture.setIcon(StringUtils.toString(item3.get("icon")));
							   }
							   taskLinkItem.setPictureFromServerCount(linkiconslist.size() + "");
							   LogUtil.i(TAG, "linkiconslist.size() = " + linkiconslist.size() + "taskLinkItem.getPictureFromServerCount() = " + taskLinkItem.getPictureFromServerCount());
							   LogUtil.i(TAG, "有图片的环节id=" + taskLinkItem.getId());
							}
							taskLinkItems.add(taskLinkItem);
						}
						// The form is filled in only when the task has at least one link; for a
						// task without links, the fields are parsed but not shown.
						showTaskAndTaskLinkList();
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

		/**
		 * Copies the parsed task into the form. Stage "0" selects the last age box, and any other
		 * value v selects box v - 1. Every selected age gets the first difficulty, so stage "2,0"
		 * with nandu "3" checks boxes 2 and 5 and rates both 3. Both main picture rows are hidden.
		 */
		private void showTaskAndTaskLinkList() {
			btn_category.setText(categorynames);
			et_task_theme.setText(taskTheme);
			et_task_title.setText(taskTitle);
			//最多显示30天
			if(days > 30){
				days = 30;
			}
			btn_days.setText(days + "天");
			String[] age = stage.split(",");
			String[] difficulty = nandu.split(",");
			for(int i = 0; i < age.length; i++){
				if(Integer.parseInt(age[i]) == 0){
					this.ages.get(ages.size() - 1).setChecked(true);
					this.difficulties.get(ages.size() - 1).setRating(Float.parseFloat(difficulty[0]));
				}else{
					this.ages.get(Integer.parseInt(age[i]) - 1).setChecked(true);
					this.difficulties.get(Integer.parseInt(age[i]) - 1).setRating(Float.parseFloat(difficulty[0]));
				}
			}
			ll_txt_btn.setVisibility(View.GONE);
			ll_row_one.setVisibility(View.GONE);
			showTaskLink();
		}

		/**
		 * Adds the server links in list order, so the labels 1 to n match item indexes 0 to n - 1.
		 */
		private void showTaskLink() {
			int taskLinkCount = taskLinkItems.size();
			LogUtil.i(TAG, "taskLinkCount = " + taskLinkCount);
			for(int i = 0; i < taskLinkCount; i++){
				addTaskLink(true, i);
			}
		}

		/**
		 * Drops pending handler messages so that no queued reply or dialog message runs after the
		 * activity is gone.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			handler.removeCallbacksAndMessages(null);
		}
}
