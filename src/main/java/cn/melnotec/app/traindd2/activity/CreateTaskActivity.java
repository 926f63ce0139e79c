/*
 * Collects a new task from a form and posts it in two phases. The form holds a title,
 * requirements, a duration, a category, up to eight cover images, per-age difficulty ratings and
 * one or more task links, each carrying pictures, a recorded voice, a chosen video, a question
 * paper, a sign-in address or text. On submit the click handler validates the form, builds the
 * image list and the stage and nandu strings, and calls loadData, which posts the task on a worker
 * thread. The reply reaches handler, which extracts taskid and calls uploadTaskLink; that method
 * posts one link per call, and addClubsTaskLinkResultHandle chains the next call until every link
 * is sent. Picker and camera results come back through onActivityResult, which uses imageFlag,
 * currentImageIndex and currentItemIndex, all set before the picker opened, to choose the slot
 * that receives the file. operateLimitFlag blocks repeated submits until a validation failure, a
 * failed reply or the final reply clears it.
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
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadAudio;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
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
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 发布任务
 */
public class CreateTaskActivity extends BaseBackActivity {

	private static final String TAG = "CreateTaskActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.et_task_title)
	private EditText et_task_title;
	@ViewInject(R.id.et_task_theme)
	private EditText et_task_theme;

	@ViewInject(R.id.btn_days)
	private Button btn_days;

	/**
	 * The eight cover-image slots. The digit in each field name is the slot number used by
	 * currentImageIndex and imagepath (slot n is stored at imagepath[n-1]), and it is not the
	 * digit in the view id.
	 */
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

	/**
	 * Delete buttons for the eight cover slots, numbered like the image fields. Each one is made
	 * visible only when a cropped image lands in its slot, and it hides itself again when clicked.
	 */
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

	/**
	 * Containers of the cover slots; setData gives rl1 through rl7 the same square layout params.
	 */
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
	 * Bundle passed under the intent extra "initValues"; its ccode and cnames entries feed
	 * initCategory.
	 */
	private Bundle initValues;

	/**
	 * Comma-separated category codes of the teacher, split by initCategory in step with
	 * teacherCnames.
	 */
	private String teacherCcode;

	// 裁切后的图片路径。
	private String path;

	/** 当前图片位置 */
	private int currentImageIndex = 1;

	/**
	 * Local file paths of the cover images, one per slot. Null or an empty string means the slot
	 * is free, and submit joins only the non-empty entries.
	 */
	private String[] imagepath = new String[8];
	/**
	 * Comma-joined cover image paths, rebuilt on every submit and sent as the task's image
	 * parameter.
	 */
	private String image = "";

	/**
	 * Starts true and is set to false when a gallery result arrives. From then on the cover delete
	 * buttons only clear the slot and leave the picked file on disk, because that file belongs to
	 * the gallery rather than to this page.
	 */
	private boolean delFlag = true;

	/**
	 * A drawable-scheme URI for the add-image placeholder, so imageLoader can show the placeholder
	 * through the same call it uses for file URIs when a slot is cleared.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.icon_addpublishcomment));
	// 请求拍照相关

	private String cameraPath;

	/** 图片选择. */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;

	/** 相机拍摄 */
	private static final int FLAG_REQ_CAMERA = 2;

	/** 裁切 */
	private static final int FLAG_REQ_CUT_IMAGE = 3;

	/**
	 * Shared display options. setData builds them with the add-image placeholder and then calls
	 * addTaskLink, which rebuilds them with default_image, so later displays, cover slots
	 * included, use whatever addTaskLink set last.
	 */
	private DisplayImageOptions options;

	/** 请求视频选择标识 */
	protected static final int FLAG_REQ_CHOOSE_VIDEO = 4;

	/**
	 * Chosen duration in days, 1 to 30 from showDaysList, defaulting to 1.
	 */
	private int days = 1;
	/**
	 * Name, code and parent code of the chosen category. initCategory sets them to the first entry
	 * and showCategoryListView changes all three together.
	 */
	private String categorycname;

	private String categoryccode;

	private String categorypcode;

	/**
	 * Zero-based index of the task link whose picker or paper page is open. It is set on the click
	 * and read by onActivityResult to find the link's item and view.
	 */
	private int currentItemIndex;

	/**
	 * One flag for the whole activity, so while any link is recording, the record buttons of all
	 * other links do nothing.
	 */
	private boolean isRecording = false; // 是否正在录制声音

	/**
	 * Upload progress dialog, shown by handler message 101 and dismissed by message 102, so worker
	 * threads never touch it directly.
	 */
	private DialogLoad progressDialog;

	/**
	 * Number of links added so far. It numbers the link labels, from which getTaskLinkItemIndex
	 * recovers each link's position.
	 */
	private int count = 0;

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
	/**
	 * Difficulty bars in the same order as ages; index i in both lists is age group i+1.
	 */
	private List<RatingBar> difficulties;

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
	/**
	 * Age-group checkboxes; only checked groups go into map on submit.
	 */
	private List<CheckBox> ages;
	private String taskTitle;
	private String taskTheme;
	/**
	 * Where the next cropped image goes: 0 for a cover slot, 1 for a picture slot of the link at
	 * currentItemIndex.
	 */
	private int imageFlag = 0;
	/**
	 * Comma-joined age-group numbers and difficulties built from map on submit, for example "2,4"
	 * and "3,5".
	 */
	private String stage;
	private String nandu;
	private String categorynames;

	/**
	 * Layout rows of the cover area. The first image hides ll_txt_btn and shows ll_row_one, and
	 * the fourth image shows llMore with slots five to eight.
	 */
	@ViewInject(R.id.ll_row_one)
	private LinearLayout ll_row_one;
	@ViewInject(R.id.ll_more_icon)
	private LinearLayout llMore;
	@ViewInject(R.id.ll_txt_btn)
	private LinearLayout ll_txt_btn;

	@ViewInject(R.id.btn_category)
	private Button btn_category;

	/**
	 * Cover upload button. It opens the same picker as slot one and fills slot one.
	 */
	@ViewInject(R.id.iv_upload_pic)
	private ImageView iv_upload_pic;
	private String teacherCnames;

	@ViewInject(R.id.btn_add_task_link)
	private Button btn_add_task_link;

	@ViewInject(R.id.ll_task_link)
	private LinearLayout ll_task_link;
	/**
	 * One item per task link, in the same order as the children of ll_task_link, so list index i
	 * always pairs with child view i.
	 */
	private List<TaskLinkItem> taskLinkItems;

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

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
	/**
	 * Age-group number ("1" to "5") mapped to its difficulty. The TreeMap iterates keys in sorted
	 * order, so stage lists age groups in ascending order whatever the checking order.
	 */
	private Map<String,String> map = new TreeMap<>();
	/**
	 * True while a submit is being validated or uploaded. Every exit path that should allow
	 * another try sets it back to false.
	 */
	private boolean operateLimitFlag = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout is set first because init, setData and addListeners all read views from it.
		setContentView(R.layout.activity_create_task);
		context = getApplicationContext();
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			commonBiz = new CommonBiz(context);
			setSwipeBackEnable(false);
			tvTitle.setText("发布任务");
			// The caller passes the teacher's category codes and names as comma-separated strings.
			initValues = getIntent().getBundleExtra("initValues");
			if (initValues.containsKey("ccode")) {
				teacherCcode = initValues.getString("ccode");
			}
			if (initValues.containsKey("cnames")) {
				teacherCnames = initValues.getString("cnames");
			}

			LogUtil.i(TAG, "teacherCcode = " + teacherCcode + ",teacherCnames = " + teacherCnames);

			// initCategory splits both teacherCcode and teacherCnames, so both keys must be
			// present. Code i pairs with name i.
			initCategory();
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("正在上传中，请稍等...");
			// 初始化数据
			DisplayMetrics metric = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Each cover slot is a square, a quarter of the screen width after 40dp of margins.
			// For example, a 1080px wide screen where dip2px turns 40dp into 120px gives (1080 -
			// 120) / 4 = 240px.
			int width = (metric.widthPixels - DensityUtil.dip2px(context, 40)) / 4;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_addpublishcomment) //
					.showImageForEmptyUri(R.drawable.icon_addpublishcomment) //
					.showImageOnFail(R.drawable.icon_addpublishcomment) //
					.cacheInMemory(true) //
					.cacheOnDisk(true) //
					.considerExifParams(true) //
					.build();// 构建完成

			// All seven containers share one params object, so a change to it affects every slot
			// that uses it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width);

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
			// The list must exist before addTaskLink, which appends to it. Calling addTaskLink
			// here means the form starts with one link.
			taskLinkItems = new ArrayList<TaskLinkItem>();
			addTaskLink();
			// The two lists are filled in matching order so that the submit loop can pair checkbox
			// i with rating bar i.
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
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// Back arrow asks for confirmation, like the system back key, because leaving discards
			// the form.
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

			iv_upload_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// imageFlag 0 and index 1 route the next cropped image to the first cover
					// slot.
					imageFlag = 0;
					currentImageIndex = 1;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});

			// 图片点击设置监听器。
			ivPublishIcon1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every cover slot click does the same: it records the target slot, hides the
					// keyboard and opens the gallery/camera sheet. The slot number is read when
					// the crop result returns.
					imageFlag = 0;
					currentImageIndex = 1;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});

			ivPublishIcon2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 2;
					hiddenKeyBoard();
					showPicActionSheet();
				}
			});

			ivPublishIcon3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageFlag = 0;
					currentImageIndex = 3;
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

			// 删除按钮设置监听器。
			btnPublishIconDel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The path is read before the entry is cleared so the file can still be found
					// for deletion.
					String slotPath = imagepath[0];
					imagepath[0] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon1, options);
					btnPublishIconDel1.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						// The slot's file is removed only while delFlag is true. The slot entry
						// in imagepath is cleared either way.
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String slotPath = imagepath[1];
					imagepath[1] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon2, options);
					btnPublishIconDel2.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String slotPath = imagepath[2];
					imagepath[2] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon3, options);
					btnPublishIconDel3.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String slotPath = imagepath[3];
					imagepath[3] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon4, options);
					btnPublishIconDel4.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String slotPath = imagepath[4];
					imagepath[4] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon5, options);
					btnPublishIconDel5.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String slotPath = imagepath[5];
					imagepath[5] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon6, options);
					btnPublishIconDel6.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String slotPath = imagepath[6];
					imagepath[6] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon7, options);
					btnPublishIconDel7.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btnPublishIconDel8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String slotPath = imagepath[7];
					imagepath[7] = "";
					imageLoader.displayImage(defaultDrawableUrl,
							ivPublishIcon8, options);
					btnPublishIconDel8.setVisibility(View.GONE);

					if (slotPath != null) { // 显示删除按钮，就肯定有这个属性。
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag)
							file.delete();
					}
				}
			});

			btn_add_task_link.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addTaskLink();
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
					// Guard against double taps. The flag is set before validating, and every
					// branch that stops early clears it again.
					if(!operateLimitFlag){
						operateLimitFlag = true;
						// 填写任务标题和要求
						taskTitle = et_task_title.getText().toString();
						// An empty title and a title shorter than four characters both show the
						// same prompt.
						if (StringUtils.isEmpty(taskTitle)) {
							Toast.makeText(context, "请输入任务标题", Toast.LENGTH_SHORT)
									.show();
							operateLimitFlag = false;
						} else if(taskTitle.length() < 4){
							Toast.makeText(context, "请输入任务标题", Toast.LENGTH_SHORT)
									.show();
							operateLimitFlag = false;
						} else {
							taskTheme = et_task_theme.getText().toString();
							if (StringUtils.isEmpty(taskTheme)) {
								Toast.makeText(context, "请输入任务要求", Toast.LENGTH_SHORT)
										.show();
								operateLimitFlag = false;
							} else {
								// Only filled slots are joined. For example, slots 1 and 3 holding
								// a.jpg and c.jpg give "a.jpg,c.jpg," and the trailing comma is
								// removed below.
								image = "";
								if (!StringUtils.isEmpty(imagepath[0])) {
									image += imagepath[0] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[1])) {
									image += imagepath[1] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[2])) {
									image += imagepath[2] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[3])) {
									image += imagepath[3] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[4])) {
									image += imagepath[4] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[5])) {
									image += imagepath[5] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[6])) {
									image += imagepath[6] + ",";
								}
								if (!StringUtils.isEmpty(imagepath[7])) {
									image += imagepath[7] + ",";
								}
								if (!StringUtils.isEmpty(image)) {
									image = image.substring(0, image.length() - 1);
								}

								// map is rebuilt from scratch each submit, so unchecking an age
								// since the last try removes it.
								map.clear();
								for (int i = 0; i < ages.size(); i++) {
									if (ages.get(i).isChecked()) {
										// A checked age with a zero rating aborts the whole
										// submit. The rating is cast to int, so a bar showing 2.5
										// counts as 2.
										if ((int) difficulties.get(i).getRating() == 0) {
											Toast.makeText(context,
													"请选择" + ages.get(i).getText().toString() + "年龄段的难度系数",
													Toast.LENGTH_SHORT).show();
											operateLimitFlag = false;
											map.clear();
											return;
										}
										// Key is the one-based age-group number, for example the
										// third checkbox gives "3".
										map.put("" +(i+1),(int)difficulties.get(i).getRating() +"");
									}
								}

								if (map.isEmpty()) {
									Toast.makeText(context,
											"请选择任务适合的年龄段与相应的难度系数",
											Toast.LENGTH_SHORT).show();
									operateLimitFlag = false;
								} else {
									LogUtil.i("CreateTaskActivity",""+ String.valueOf(map));
									// checkTaskLinkItem also copies each link's text into its item
									// and builds its picture path, so it must run before the
									// upload reads those fields.
									boolean isSuccess = checkTaskLinkItem();
									if(!isSuccess){
										operateLimitFlag = false;
									} else {
										// Builds parallel lists from map, for example ages 2 and 4
										// rated 3 and 5 give stage "2,4" and nandu "3,5". map is
										// non-empty here, so removing the last comma is in range.
										StringBuilder stageSb = new StringBuilder();
										StringBuilder nanduSb = new StringBuilder();
										Set<String> keySet = map.keySet();
										for (String key : keySet) {
											stageSb.append(key).append(",");
											nanduSb.append(map.get(key) + ",");
										}
										stage = stageSb.toString();
										nandu = nanduSb.toString();
										stage = stage.substring(0,stage.length() -1);
										nandu = nandu.substring(0,nandu.length() -1);
										LogUtil.i("CreateTaskActivity",stage +"-->" + nandu);
										loadData();
									}
								}
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		// Message 101 is handled on the main thread and shows the progress dialog before the
		// worker starts.
		handler.sendEmptyMessage(101);
		Thread uploadTask = new Thread(){

			@Override
			public void run() {
				// Each request carries a fresh timestamp and a sign derived from it by
				// StringUtils.createSign.
				String timestamp = StringUtils.createTimestamp();
				Map<String,Object> params = new HashMap<>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("timestamp", timestamp);
				params.put("sign",StringUtils.createSign(timestamp));
				// An empty ucode is sent as "0".
				if(StringUtils.isEmpty(biz.getUcode())){
					params.put("ucode","0");
				} else {
					params.put("ucode",biz.getUcode());
				}
				params.put("guestid", biz.getTeacherId());
				params.put("title", taskTitle);
				params.put("clubsid","0");
				LogUtil.i(TAG,"userid = " + biz.getUserid());
				params.put("days", days);
				params.put("content",taskTheme);
				params.put("stage", stage);
				// Only the first difficulty is sent; for nandu "3,5" this parameter is "3".
				params.put("nandu", nandu.split(",")[0]);
				params.put("categorypcode", categorypcode);
				params.put("categoryccode", categoryccode);
				params.put("categorynames", categorynames);
				LogUtil.i(TAG,"image = " + image);
				params.put("image", image);
				// UploadImage was built with handler and is given
				// REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE, so the reply arrives there and continues
				// in addClubsTaskResultHandle.
				imageUpload.upload(params, "http://api.tasks.example/clubs/addClubsTask.do", REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE);
				LogUtil.i(TAG,
						Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubsTask.do"));
			}

		};

		uploadTask.start();
	}

	/**
	 * 检查所有的任务环节的输入不能为空
	 */
	protected boolean checkTaskLinkItem() {

		// Checks links in list order and pairs item i with child view i. The first failing link
		// shows a toast and stops the loop. Links that pass have their content or address and
		// picture path written into the item, which uploadTaskLink reads later.
		boolean isSuccess = true;
		for(int i = 0; i< taskLinkItems.size(); i++){
			TaskLinkItem taskLinkItem = taskLinkItems.get(i);
			View childAt = ll_task_link.getChildAt(i);
			EditText et_content = (EditText) childAt.findViewById(R.id.et_content);

			// 判断任务环节的输入内容或者需要签到的地址没有填写;
			String mContent = et_content.getText().toString();
			// The link's text box must not be empty, whatever content type the link has.
			if(StringUtils.isEmpty(mContent)){
				Toast.makeText(context, "请在任务环节" + (i+1)+"中填写任务环节要求或者需要签到的地址", Toast.LENGTH_SHORT).show();
				operateLimitFlag = false;
				isSuccess = false;
				break;
			}

			// 判断任务环节的内容没有上传
			if(StringUtils.isEmpty(taskLinkItem.getTeacherUptyle())){
				Toast.makeText(context, "请在任务环节" + (i+1)+"中上传您的内容", Toast.LENGTH_SHORT).show();
				operateLimitFlag = false;
				isSuccess = false;
				break;
			} else if("5".equals(taskLinkItem.getTeacherUptyle())){
				if(StringUtils.isEmpty(mContent)){
					Toast.makeText(context, "请在任务环节" + (i+1) + "输入详细的签到地址", Toast.LENGTH_SHORT).show();
					operateLimitFlag = false;
					return false;
				} else {
					taskLinkItem.setAddress(mContent);
				}
			} else {
				taskLinkItem.setContent(mContent);
			}

			// 图片类型的环节拼接图片路径
			if("3".equals(taskLinkItem.getTeacherUptyle())){
				Picture[] pictures = taskLinkItem.taskLinkPictures;
				StringBuilder sb = new StringBuilder();
				for(int j = 0; j< pictures.length;j++){
					String icon = pictures[j].getIcon();
					if(!StringUtils.isEmpty(icon)){
						sb.append(icon).append(",");
					}
				}
				// Removing the last comma needs at least one picture. That holds here because
				// deleting a link's last picture resets teacherUptyle to null, and that sends
				// validation back to the empty-type branch.
				String imagePath = sb.toString().substring(0,sb.toString().length() -1);
				LogUtil.i(TAG,"当前的tasklinkitem的图片路径：" + imagePath);
				taskLinkItem.setTaskLinkImagePath(imagePath);
			}

			// upstyle is how students must answer, chosen in the radio group; the link needs one.
			if(StringUtils.isEmpty(taskLinkItem.getUpstyle())){
				Toast.makeText(context, "请在任务环节" + (i+1)+"选择要求学员完成任务环节的上传任务方式", Toast.LENGTH_SHORT).show();
				operateLimitFlag = false;
				isSuccess = false;
				break;
			}

		}

		return isSuccess;
	}

	protected void showDaysList() {
		// Days offered are 1 to 30.
		final List<Integer> list = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			list.add(i + 1);
		}

		ListView listView = new ListView(context);
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is built on every call; measure(0, 0) measures it unconstrained
				// so its natural height can be read.
				TextView textView = new TextView(context);
				textView.setText(list.get(position) + "天");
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
				return list.get(position);
			}

			@Override
			public int getCount() {

				return list.size();
			}
		};

		listView.setAdapter(adapter);
		// The first row is measured to size the popup, which is seven rows tall. For example, 40px
		// rows give 280px, and the remaining days scroll.
		TextView item1 = (TextView) adapter.getView(0, null, listView);
		item1.measure(0, 0);
		int itemHeight = item1.getMeasuredHeight();
		int allHeight = itemHeight * 7;
		// The popup matches the button width, so the button must already be laid out.
		int measuredWidth = btn_days.getMeasuredWidth();
		final PopupWindow popupWindow = new PopupWindow(listView,
				measuredWidth, allHeight);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		btn_days.getLocationOnScreen(location);
		// Shows the popup above the button: y is the button's top on screen minus the popup
		// height.
		popupWindow.showAtLocation(btn_days, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow
				.getHeight());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row label and the stored value come from the same list entry, so the button
				// text and days stay in step.
				btn_days.setText(list.get(position) + "天");
				days = list.get(position);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 初始化类别
	 */
	private void initCategory() {
		// Codes and names are split in parallel. The loop stops at the first empty code, for
		// example "a,,b" keeps only "a". A name is needed at every index where a code is kept.
		String[] cCodes = teacherCcode.split(",");
		String[] cNames = teacherCnames.split(",");
		for (int i = 0; i < cCodes.length; i++) {
			if(StringUtils.isNotEmpty(cCodes[i])){
				cCodeList.add(cCodes[i]);
				cNameList.add(cNames[i]);
				// The parent code of each kept category is looked up now, so a selection later
				// needs no lookup.
				oneCategories.add(commonBiz.getPcode(cCodes[i]));
			} else {
				break;
			}
		}

		// The first kept category is the default. With no non-empty code, get(0) throws, and
		// setData's catch handles the exception.
		categoryccode = cCodeList.get(0);
		categorynames = cNameList.get(0);
		categorypcode = oneCategories.get(0);

		btn_category.setText(categorynames);
	}

	private void showCategoryListView() {
		ListView listView = new ListView(context);

		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = new TextView(context);
				textView.setText(cNameList.get(position));
				textView.setTextColor(Color.BLACK);
				textView.setPadding(
						DensityUtil.dip2px(context, 15),
						DensityUtil.dip2px(context, 2), 0,
						DensityUtil.dip2px(context, 2));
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
		TextView item1 = (TextView) adapter.getView(0, null, listView);
		item1.measure(0, 0);
		int itemHeight = item1.getMeasuredHeight();
		// Unlike the days list, the popup is tall enough for every category and opens below the
		// button (top plus button height).
		int allHeight = itemHeight * cNameList.size();
		int measuredWidth = btn_category.getMeasuredWidth();
		final PopupWindow popupWindow = new PopupWindow(listView,
				measuredWidth, allHeight);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		btn_category.getLocationOnScreen(location);
		popupWindow.showAtLocation(btn_category, Gravity.NO_GRAVITY,
				location[0], location[1] + btn_category.getHeight());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All three category fields come from the same position of the parallel lists, so
				// code, parent code and name always describe one category.
				btn_category.setText(cNameList.get(position));
				categoryccode = cCodeList.get(position);
				categorypcode = oneCategories.get(position);
				categorynames = cNameList.get(position);
				popupWindow.dismiss();
			}

		});
	}

	private void addTaskLink() {

		// Each link starts with an empty picture array of three slots, an empty picture list and
		// ismessage "0".
		TaskLinkItem taskLinkItem = new TaskLinkItem();
		taskLinkItem.setPictureArray();
		List<Picture> pictures = new ArrayList<>();
		taskLinkItem.setPictures(pictures);
		taskLinkItem.setIsmessage("0");
		count++;


		// Every link gets its own inflated view. The listeners below close over these local views
		// and this taskLinkItem, so each link's controls act only on their own item.
		View taskLinkItemView = View.inflate(context,
				R.layout.view_add_task_link, null);

		TextView tv_task_index = (TextView) taskLinkItemView
				.findViewById(R.id.tv_task_index);

		ImageView iv_upload_pic = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_upload_pic);
		ImageView iv_upload_audio = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_upload_audio);
		ImageView iv_upload_video = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_upload_video);

		TextView tv_put_out_paper = (TextView) taskLinkItemView
				.findViewById(R.id.tv_put_out_paper);
		LinearLayout ll_sign_in = (LinearLayout) taskLinkItemView
				.findViewById(R.id.ll_sign_in);
		TextView tv_word = (TextView) taskLinkItemView
				.findViewById(R.id.tv_word);

		LinearLayout ll_five_method = (LinearLayout) taskLinkItemView
				.findViewById(R.id.ll_five_method);

		LinearLayout ll_pic = (LinearLayout) taskLinkItemView
				.findViewById(R.id.ll_pic);
		RelativeLayout rl_icon1 = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_icon1);
		ImageView iv_publish_icon1 = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_publish_icon1);
		Button btn_public_icon_del1 = (Button) taskLinkItemView
				.findViewById(R.id.btn_public_icon_del1);

		RelativeLayout rl_icon2 = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_icon2);
		ImageView iv_publish_icon2 = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_publish_icon2);
		Button btn_public_icon_del2 = (Button) taskLinkItemView
				.findViewById(R.id.btn_public_icon_del2);

		RelativeLayout rl_icon3 = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_icon3);
		ImageView iv_publish_icon3 = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_publish_icon3);
		Button btn_public_icon_del3 = (Button) taskLinkItemView
				.findViewById(R.id.btn_public_icon_del3);

		final ImageView iv_recording_button = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_recording_button);
		final RelativeLayout rl_audio = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_audio);
		final ImageView iv_audio = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_audio);
		Button btn_delete_audio = (Button) taskLinkItemView
				.findViewById(R.id.btn_delete_audio);
		final RelativeLayout rl_video = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_video);
		final ImageView iv_video = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_video);
		ImageView iv_delete_video = (ImageView) taskLinkItemView
				.findViewById(R.id.iv_delete_video);
		TextView tv_paper_title = (TextView) taskLinkItemView
				.findViewById(R.id.tv_paper_title);
		Button btn_delete_paper = (Button) taskLinkItemView
				.findViewById(R.id.btn_delete_paper);

		final RelativeLayout rl_sign_in = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_sign_in);
		Button btn_delete_sign_in = (Button) taskLinkItemView
				.findViewById(R.id.btn_delete_sign_in);
		final RelativeLayout rl_word = (RelativeLayout) taskLinkItemView
				.findViewById(R.id.rl_word);
		Button btn_delete_word = (Button) taskLinkItemView
				.findViewById(R.id.btn_delete_word);

		final EditText et_content = (EditText) taskLinkItemView
				.findViewById(R.id.et_content);

		RadioGroup rg_task_upload_method = (RadioGroup) taskLinkItemView
				.findViewById(R.id.rg_task_upload_method);
		RadioButton rb_pic = (RadioButton) taskLinkItemView
				.findViewById(R.id.rb_pic);
		RadioButton rb_video = (RadioButton) taskLinkItemView
				.findViewById(R.id.rb_video);
		RadioButton rb_audio = (RadioButton) taskLinkItemView
				.findViewById(R.id.rb_audio);
		RadioButton rb_article = (RadioButton) taskLinkItemView
				.findViewById(R.id.rb_article);
		RadioButton rb_sign_in = (RadioButton) taskLinkItemView
				.findViewById(R.id.rb_sign_in);

		// The label text carries the link number that getTaskLinkItemIndex parses back.
		tv_task_index.setText("任务环节" + count);

		// 初始化数据
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Picture slots are a third of the screen width tall. Zero width with weight 1 splits the
		// row equally among the three.
		int width = metric.widthPixels / 3;

		// Rebuilds the shared options with default_image placeholders; this replaces the options
		// built in setData.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();// 构建完成

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				width);

		params.weight = 1;
		int margin = DensityUtil.dip2px(context, 5);
		params.setMargins(margin, margin, margin, margin);
		rl_icon1.setLayoutParams(params);
		rl_icon2.setLayoutParams(params);
		rl_icon3.setLayoutParams(params);

		// One AudioPlayer per link, so each link records and plays its own voice.
		final AudioPlayer audioPlayer = new AudioPlayer();

		iv_upload_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_content.setHint("环节要求");
				// imageFlag 1 sends the cropped image to this link's picture row. currentItemIndex
				// is set after the sheet opens but before any result, because results come back
				// asynchronously.
				imageFlag = 1;
				currentImageIndex = 1;
				hiddenKeyBoard();
				showPicActionSheet();
				currentItemIndex = getTaskLinkItemIndex(tv_task_index);
			}
		});

		iv_publish_icon1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageFlag = 1;
				currentImageIndex = 1;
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

		btn_public_icon_del1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears only this picture; INVISIBLE keeps the slot's place in the row.
				taskLinkItem.taskLinkPictures[0].setIcon(null);
				iv_publish_icon1.setImageResource(R.drawable.icon_addpublishcomment);
				btn_public_icon_del1.setVisibility(View.INVISIBLE);
				// After the last picture is removed, the link goes back to the content-type picker
				// and its type is cleared, so validation asks for content again.
				if (isPicNumZero(taskLinkItem.taskLinkPictures)) {
					ll_five_method.setVisibility(View.VISIBLE);
					ll_pic.setVisibility(View.GONE);
					taskLinkItem.clearPictureArray();
					taskLinkItem.setTeacherUptyle(null);
				}
			}
		});

		btn_public_icon_del2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				taskLinkItem.taskLinkPictures[1].setIcon(null);
				btn_public_icon_del2.setVisibility(View.INVISIBLE);
				iv_publish_icon2.setImageResource(R.drawable.icon_addpublishcomment);
				if (isPicNumZero(taskLinkItem.taskLinkPictures)) {
					ll_five_method.setVisibility(View.VISIBLE);
					ll_pic.setVisibility(View.GONE);
					taskLinkItem.clearPictureArray();
					taskLinkItem.setTeacherUptyle(null);
				}
			}
		});

		btn_public_icon_del3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				taskLinkItem.taskLinkPictures[2].setIcon(null);
				btn_public_icon_del3.setVisibility(View.INVISIBLE);
				iv_publish_icon3.setImageResource(R.drawable.icon_addpublishcomment);
				if (isPicNumZero(taskLinkItem.taskLinkPictures)) {
					ll_five_method.setVisibility(View.VISIBLE);
					ll_pic.setVisibility(View.GONE);
					taskLinkItem.clearPictureArray();
					taskLinkItem.setTeacherUptyle(null);
				}
			}
		});

		iv_upload_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				et_content.setHint("环节要求");
				// Recording starts only when no link is recording; the method picker is hidden and
				// the stop button is shown.
				if (!isRecording) {
					ll_five_method.setVisibility(View.GONE);
					iv_recording_button.setVisibility(View.VISIBLE);
					isRecording = true;
					try {
						Toast.makeText(CreateTaskActivity.this.context, "开始录制语音", Toast.LENGTH_SHORT).show();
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
				// Stopping stores whatever stopRecord returns as the link's voice and marks the
				// link as voice, type "2".
				if (isRecording) {
					isRecording = false;
					Toast.makeText(CreateTaskActivity.this.context, "结束录制语音", Toast.LENGTH_SHORT).show();
					taskLinkItem.setVoice(audioPlayer.stopRecord());
					iv_recording_button.setVisibility(View.GONE);
					rl_audio.setVisibility(View.VISIBLE);
					taskLinkItem.setTeacherUptyle("2");
				}
			}
		});

		iv_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles playback. A start installs the animated icon and stores its drawable on
				// the item, so a later stop or completion can halt that same running animation.
				if (audioPlayer != null) {
					try {
						if (!audioPlayer.isPlaying()) {
							addAudioAnimation(
									iv_audio,
									taskLinkItems
											.get(getTaskLinkItemIndex(tv_task_index))
											.getAnimationDrawable(),
									taskLinkItems
											.get(getTaskLinkItemIndex(tv_task_index)));
							audioPlayer
									.play(taskLinkItems
											.get(getTaskLinkItemIndex(tv_task_index))
											.getVoice());
						} else {
							removeAudioAnimation(
									iv_audio,
									taskLinkItems
											.get(getTaskLinkItemIndex(tv_task_index))
											.getAnimationDrawable(),
									audioPlayer);
						}

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			}

		});

		// When playback ends on its own, the icon and animation are reset.
		audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {

			@Override
			public void onCompletion() {
				removeAudioAnimation(
						iv_audio,
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index))
								.getAnimationDrawable(), audioPlayer);
			}
		});

		btn_delete_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stops any playback and the animation before clearing the voice, then returns the
				// link to the content-type picker.
				audioPlayer.stop();
				taskLinkItems.get(getTaskLinkItemIndex(tv_task_index))
						.getAnimationDrawable().stop();

				ll_five_method.setVisibility(View.VISIBLE);
				rl_audio.setVisibility(View.GONE);

				taskLinkItems.get(getTaskLinkItemIndex(tv_task_index)).setVoice(
						null);

				taskLinkItem.setTeacherUptyle(null);
			}
		});

		iv_upload_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sets currentItemIndex so the video result knows which link chose the video.
				et_content.setHint("环节要求");

				hiddenKeyBoard();
				showVideoActionSheet();
				currentItemIndex = getTaskLinkItemIndex(tv_task_index);
			}
		});

		rl_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays the link's stored video path in VideoPlayActivity.
				Bundle bundle = new Bundle();
				bundle.putString(
						"playurl",
						taskLinkItems.get(getTaskLinkItemIndex(tv_task_index))
								.getVideo());
				enterPage(VideoPlayActivity.class, bundle);
			}
		});

		iv_delete_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the video clears both the path and the type so validation asks for
				// content again.
				ll_five_method.setVisibility(View.VISIBLE);
				rl_video.setVisibility(View.GONE);
				taskLinkItems.get(getTaskLinkItemIndex(tv_task_index))
						.setVideo(null);
				taskLinkItem.setTeacherUptyle(null);
			}
		});

		tv_put_out_paper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current category goes to the paper page. Its result comes back with
				// FLAG_REQUEST_QUESTION_PAPER and is stored on the link at currentItemIndex.
				et_content.setHint("环节要求");
				currentItemIndex = getTaskLinkItemIndex(tv_task_index);
				Bundle bundle = new Bundle();
				bundle.putString("categorypcode",
						categorypcode);
				bundle.putString("categoryccode",
						categoryccode);
				bundle.putString("categorynames",
						categorynames);
				enterPageForResult(PublishQuestionActivity2.class, bundle,
						FLAG_REQUEST_QUESTION_PAPER);
			}
		});

		btn_delete_paper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the paper id and the type and shows the content-type picker again.
				ll_five_method.setVisibility(View.VISIBLE);
				tv_paper_title.setVisibility(View.GONE);
				btn_delete_paper.setVisibility(View.GONE);

				taskLinkItem.setPaperId(null);
				taskLinkItem.setTeacherUptyle(null);
			}
		});

		ll_sign_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A sign-in link uses the text box as its address, so the hint changes to ask for
				// a place.
				ll_five_method.setVisibility(View.GONE);
				rl_sign_in.setVisibility(View.VISIBLE);

				et_content.setHint("请输入本次任务需要绑定位置的具体地点");
				taskLinkItem.setTeacherUptyle("5");
				// Disables every radio child except the last. Checking rb_sign_in then fires the
				// change listener, which sets upstyle to "5".
				for (int i = 0; i < rg_task_upload_method.getChildCount() - 1; i++) {
					rg_task_upload_method.getChildAt(i).setEnabled(false);
				}

				rb_sign_in.setChecked(true);
			}
		});

		btn_delete_sign_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_five_method.setVisibility(View.VISIBLE);
				rl_sign_in.setVisibility(View.GONE);
				et_content.setText("");
				et_content.setHint("环节要求");
				taskLinkItem.setTeacherUptyle(null);
				// Re-enables the same radio children. clearCheck fires the listener with -1, which
				// matches no id, so upstyle keeps its last value until another method is chosen.
				for (int i = 0; i < rg_task_upload_method.getChildCount() - 1; i++) {
					rg_task_upload_method.getChildAt(i).setEnabled(true);
				}
				rg_task_upload_method.clearCheck();

			}
		});

		tv_word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A text link needs no file; its content is the text box, and its type is "6".
				ll_five_method.setVisibility(View.GONE);
				rl_word.setVisibility(View.VISIBLE);
				taskLinkItem.setTeacherUptyle("6");
			}
		});

		btn_delete_word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ll_five_method.setVisibility(View.VISIBLE);
				rl_word.setVisibility(View.GONE);
				et_content.setText("");
				et_content.setHint("环节要求");
				taskLinkItem.setTeacherUptyle(null);

			}
		});

		rg_task_upload_method
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// The ids are tested independently; only the checked one matches, and -1
						// from clearCheck matches none.
						if (checkedId == rb_pic.getId()) {
							// upstyle 图片(3)/视频(1)语音(2)/文章(4)/签到(5)

							taskLinkItem.setUpstyle("3");

						}
						if (checkedId == rb_video.getId()) {

							taskLinkItem.setUpstyle("1");
						}
						if (checkedId == rb_audio.getId()) {
							taskLinkItem.setUpstyle("2");
						}
						if (checkedId == rb_article.getId()) {
							taskLinkItem.setUpstyle("4");

						}
						if (checkedId == rb_sign_in.getId()) {
							taskLinkItem.setUpstyle("5");
						}
					}
				});

		// The view is added before the item so child index and list index stay equal for every
		// link.
		ll_task_link.addView(taskLinkItemView);
		taskLinkItems.add(taskLinkItem);
	}

	protected void addAudioAnimation(ImageView iv_audio,
			AnimationDrawable animationDrawable, TaskLinkItem taskLinkItem) {
		// The animated drawable is set from resources and read back, and the running instance is
		// stored on the item so later stop calls reach it.
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		AnimationDrawable playingDrawable = (AnimationDrawable) iv_audio
				.getDrawable();
		taskLinkItem.setAnimationDrawable(playingDrawable);
		playingDrawable.start();
	}

	protected void removeAudioAnimation(ImageView iv_audio,
			AnimationDrawable animationDrawable, AudioPlayer audioPlayer) {

		// Stops the given animation, restores the still icon and stops the player, in that order.
		animationDrawable.stop();
		iv_audio.setImageResource(R.drawable.icon_audio);
		audioPlayer.stop();
	}

	private boolean isPicNumZero(Picture[] taskLinkPictures) {

		// Counts the slots that hold a non-empty icon path; the result is true only when no slot
		// holds one.
		int num = 0;
		for (int i = 0; i < taskLinkPictures.length; i++) {
			if (!StringUtils.isEmpty(taskLinkPictures[i].getIcon())) {
				num++;
			}
		}

		return num == 0;
	}

	private int getTaskLinkItemIndex(TextView tv_task_index) {
		String text = tv_task_index.getText().toString();
		// Removes every non-digit and parses the rest, for example "任务环节3" gives "3" and index 2.
		// Links are only ever appended, so label number n is list position n-1.
		Pattern pattern = Pattern.compile("[^0-9]");
		String index = pattern.matcher(text).replaceAll("");
		return Integer.parseInt(index) - 1;

	}

	/**
	 * Parent codes parallel to cCodeList and cNameList, filled by initCategory.
	 */
	private List<String> oneCategories = new ArrayList<String>();

	private List<String> cCodeList = new ArrayList<String>();
	private List<String> cNameList = new ArrayList<String>();
	private CommonBiz commonBiz;
	/**
	 * Storage key returned by the video upload and sent as videourl.
	 */
	private String currentServerVideoFilePath;
	private String currentVideoPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The camera wrote the photo to cameraPath, set when the camera was launched, and that
			// file goes to the crop page.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) { // 相机拍摄
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == RESULT_OK) { // 图库选择
				String sdpath = "";
				if (data != null) {
					// A gallery pick marks delFlag false so the cover delete buttons keep picked
					// files on disk.
					delFlag = false;
					Uri uri = data.getData();
					// A URI with an authority is resolved through the media provider's DATA
					// column; one without an authority is treated as a file URI, and its path is
					// used directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// Without a cursor the pick is abandoned with a message and no crop is
						// started.
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// If the row or the DATA column is missing, sdpath stays empty and the
						// crop page still receives it.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}

				// 裁切
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == RESULT_OK && imageFlag == 0) {

				// With no path extra the previous value of path is kept.
				if (data.getStringExtra("path") != null)
					path = data.getStringExtra("path");

				// The slot from currentImageIndex receives the image, and the next slot is
				// revealed so images are added one at a time. The fourth image also reveals llMore
				// for slots five to eight.
				if (currentImageIndex == 2) { // 第二张。
					imageLoader.displayImage("file:///" + path, ivPublishIcon2, options);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					imagepath[1] = path;
					ivPublishIcon3.setVisibility(View.VISIBLE);
				} else if (currentImageIndex == 3) { // 第三张。
					imageLoader.displayImage("file:///" + path, ivPublishIcon3, options);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					imagepath[2] = path;
					ivPublishIcon4.setVisibility(View.VISIBLE);
				} else if (currentImageIndex == 4) { // 第四张。
					imageLoader.displayImage("file:///" + path, ivPublishIcon4, options);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					imagepath[3] = path;
					llMore.setVisibility(View.VISIBLE);
					ivPublishIcon5.setVisibility(View.VISIBLE);
				} else if (currentImageIndex == 5) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon5, options);
					btnPublishIconDel5.setVisibility(View.VISIBLE);
					imagepath[4] = path;
					ivPublishIcon6.setVisibility(View.VISIBLE);
				} else if (currentImageIndex == 6) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon6, options);
					btnPublishIconDel6.setVisibility(View.VISIBLE);
					imagepath[5] = path;
					ivPublishIcon7.setVisibility(View.VISIBLE);
				} else if (currentImageIndex == 7) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon7, options);
					btnPublishIconDel7.setVisibility(View.VISIBLE);
					imagepath[6] = path;
					ivPublishIcon8.setVisibility(View.VISIBLE);
				} else if (currentImageIndex == 8) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon8, options);
					btnPublishIconDel8.setVisibility(View.VISIBLE);
					imagepath[7] = path;
				} else { // 第一张或者其他就放在第一张的位置。
					ll_txt_btn.setVisibility(View.GONE);
					ll_row_one.setVisibility(View.VISIBLE);
					imageLoader.displayImage("file:///" + path, ivPublishIcon1, options);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					imagepath[0] = path;
					ivPublishIcon2.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == RESULT_OK && imageFlag == 1) {
				if (data.getStringExtra("path") != null)
					path = data.getStringExtra("path");

				// Finds the picture controls inside the view of the link at currentItemIndex.
				View childAt = ll_task_link.getChildAt(currentItemIndex);
				LinearLayout ll_five_method = (LinearLayout) childAt
						.findViewById(R.id.ll_five_method);
				LinearLayout ll_pic = (LinearLayout) childAt
						.findViewById(R.id.ll_pic);
				ImageView iv_publish_icon1 = (ImageView) childAt
						.findViewById(R.id.iv_publish_icon1);
				Button btn_public_icon_del1 = (Button) childAt
						.findViewById(R.id.btn_public_icon_del1);
				ImageView iv_publish_icon2 = (ImageView) childAt
						.findViewById(R.id.iv_publish_icon2);
				Button btn_public_icon_del2 = (Button) childAt
						.findViewById(R.id.btn_public_icon_del2);
				ImageView iv_publish_icon3 = (ImageView) childAt
						.findViewById(R.id.iv_publish_icon3);
				Button btn_public_icon_del3 = (Button) childAt
						.findViewById(R.id.btn_public_icon_del3);

				// Slot 2 also reveals slot 3. Every picture marks the link type "3", and its path
				// goes into the item's picture array at the slot's index.
				if (currentImageIndex == 2) { // 第二张。
					imageLoader.displayImage("file:///" + path, iv_publish_icon2, options);
					btn_public_icon_del2.setVisibility(View.VISIBLE);
					iv_publish_icon3.setVisibility(View.VISIBLE);
					taskLinkItems.get(currentItemIndex).taskLinkPictures[1].setIcon(path);
					taskLinkItems.get(currentItemIndex).setTeacherUptyle("3");
				} else if (currentImageIndex == 3) { // 第三张。
					imageLoader.displayImage("file:///" + path, iv_publish_icon3, options);
					btn_public_icon_del3.setVisibility(View.VISIBLE);
					taskLinkItems.get(currentItemIndex).taskLinkPictures[2].setIcon(path);
					taskLinkItems.get(currentItemIndex).setTeacherUptyle("3");
				} else { // 第一张或者其他就放在第一张的位置。
					imageLoader.displayImage("file:///" + path, iv_publish_icon1, options);
					ll_five_method.setVisibility(View.GONE);
					ll_pic.setVisibility(View.VISIBLE);
					btn_public_icon_del1.setVisibility(View.VISIBLE);
					taskLinkItems.get(currentItemIndex).taskLinkPictures[0].setIcon(path);
					taskLinkItems.get(currentItemIndex).setTeacherUptyle("3");
					iv_publish_icon2.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == FLAG_REQ_CHOOSE_VIDEO
					&& resultCode == RESULT_OK) {

				Uri uri = data.getData();
				if (uri != null) {
					// 取得视频的地址
					String videoPath = StringUtils
							.getRealPath(uri, context);

					Bitmap videoThumbnail = BitmapUtils.getVideoThumbnail(videoPath);

					// Tools.isLessSpecifiedTime, given 300, decides whether the video is accepted;
					// otherwise the rule in task_video_rule is shown and nothing is stored.
					boolean isLessSpecifiedTime = Tools
							.isLessSpecifiedTime(videoPath, 300);
					if (isLessSpecifiedTime) {
						taskLinkItems.get(currentItemIndex).setVideo(videoPath);
						taskLinkItems.get(currentItemIndex)
								.setTeacherUptyle("1");
						// The thumbnail is saved as a timestamp-named jpg under
						// Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY. Its path is stored as the
						// link's videoicon, which uploadTaskLink sends as the link image.
						String videoiconPath = Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY
								+ StringUtils.createTimestamp()
								+ ".jpg";
						File videoiconPathFile = new File(videoiconPath);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(videoiconPathFile);
							BitmapUtils.compressImageToLittleSize(videoThumbnail, fos);
						} catch (FileNotFoundException e) {
							ExceptionUtil.handle(e);
						}
						taskLinkItems.get(currentItemIndex)
								.setVideoicon(videoiconPath);

						View childAt = ll_task_link.getChildAt(currentItemIndex);
						RelativeLayout rl_video = (RelativeLayout) childAt
								.findViewById(R.id.rl_video);
						ImageView iv_video = (ImageView) childAt
								.findViewById(R.id.iv_video);
						
						LinearLayout ll_five_method = (LinearLayout)childAt.findViewById(R.id.ll_five_method);
						ll_five_method.setVisibility(View.GONE);
						
						rl_video.setVisibility(View.VISIBLE);
						iv_video.setImageBitmap(videoThumbnail);
						
						// Requests the video sign now; videoSignResultHandle stores it in
						// videoSign, which the later video upload passes along.
						getVideoSign();
					} else {
						Tools.showInfo(context, R.string.task_video_rule);
					}
				}
			} else if (requestCode == FLAG_REQUEST_QUESTION_PAPER
					&& resultCode == RESULT_OK && data != null) {
				// The paper page returns a "mypaper" bundle with paperid and papername; the id is
				// stored and the link is marked type "4".
				Bundle bundle= data.getBundleExtra("mypaper");  
				
				String paperId = (String) bundle.get("paperid");
				String paperName = (String) bundle.get("papername");
				TaskLinkItem taskLinkItem = taskLinkItems.get(currentItemIndex);
                taskLinkItem.setPaperId(paperId);
                taskLinkItems.get(currentItemIndex).setTeacherUptyle("4");
                
                // Shows the paper name with its delete button in place of the link's content-type
                // picker.
                View childAt = ll_task_link.getChildAt(currentItemIndex);
                
				LinearLayout ll_five_method = (LinearLayout)childAt.findViewById(R.id.ll_five_method);
				ll_five_method.setVisibility(View.GONE);

                TextView tv_papper_title = (TextView) childAt.findViewById(R.id.tv_paper_title);
				Button btn_delete_papper = (Button) childAt.findViewById(R.id.btn_delete_paper);
				tv_papper_title.setVisibility(View.VISIBLE);
				btn_delete_papper.setVisibility(View.VISIBLE);
				tv_papper_title.setText(paperName);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showPicActionSheet() {
		// 自定义主题
		setTheme(R.style.ActionSheetStyleIOS7);
		// "相册" is position 0 and "拍照" is position 1 in the listener below.
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
												   int position) {
						switch (position) {
							case 0:
								Intent intent = new Intent();
								// Gallery pick; the result arrives with FLAG_REQ_CHOOSE_IMAGE.
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
								break;

							case 1:
								// The camera writes to cameraPath through EXTRA_OUTPUT. The path
								// is kept in a field because it is needed again when the result
								// arrives.
								cameraPath = FileManager.getImagePath(context);
								Intent cameraintent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								cameraintent.putExtra("orientation", 0);
								Uri photoUri = Uri.fromFile(new File(cameraPath));
								cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
								startActivityForResult(cameraintent, FLAG_REQ_CAMERA);
								break;

							default:
								break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

					}
				}).show();
	}

	private void showVideoActionSheet() {
		// 自定义主题
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(
						"选择视频("
								+ getResources().getString(R.string.task_video_rule)
								+ ")")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
												   int position) {
						Toast.makeText(context, "正在搜索视频文件", Toast.LENGTH_SHORT)
								.show();
						Intent intent = null;
						// Before API 19 the picker uses ACTION_GET_CONTENT; from 19 on it uses
						// ACTION_OPEN_DOCUMENT. Either way the result is resolved by
						// StringUtils.getRealPath.
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
						} else {
							intent = new Intent(
									Intent.ACTION_OPEN_DOCUMENT);
						}

						intent.setType("video/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);

						try {
							// Wraps the request in a chooser; if no app can handle it, a toast
							// asks for a file manager.
							startActivityForResult(Intent.createChooser(
									intent, "请选择一个视频文件"),
									FLAG_REQ_CHOOSE_VIDEO);
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT)
									.show();

						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the back arrow instead of closing directly.
		createDialog();
	}

	private void createDialog() {
		// The dialog cannot be dismissed by touching outside; only "确定" finishes the activity.
		new AlertDialog.Builder(CreateTaskActivity.this).setTitle("提示")
				.setMessage("该页面信息将不保存，确认离开吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						CreateTaskActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();
	}

	// ===============================消息处理================================
	private Map<String, Object> addClubsTaskResult; // 添加社团任务
	/**
	 * Message codes for handler. 6 is the task reply, 7 a link reply, 8 the video sign, 101 shows
	 * the progress dialog and 102 hides it.
	 */
	protected static final int REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE = 6;
	protected static final int REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE = 7;
	private Map<String, Object> addClubsTaskLinkResult; // 添加任务环节
	/**
	 * Built as a field on the main thread, so every reply and dialog change posted from upload
	 * threads runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_ADD_CLUBS_TASK_RESULT_HANDLE:
						// Each reply is kept in a field before its handler method reads it; a null
						// obj goes to that method's failure branch.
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

					case 101: // 显示进度框
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;

					case 102: // 关闭进度框
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * These fields are declared after handler, and field initializers run in source order, so the
	 * uploaders receive a handler that already exists.
	 */
	private UploadImage imageUpload = new UploadImage(handler);
	private UploadAudio audioUpload = new UploadAudio(handler);

	private Map<String, Object> videoSignResult;
	private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 8;
	protected static final int FLAG_REQUEST_QUESTION_PAPER = 5; // 请求选择试卷

	protected void addClubsTaskResultHandle() {
		// Only code "1" counts as success. Any other code or a missing reply closes the dialog,
		// allows a new submit and shows the network message.
		if (addClubsTaskResult != null && !"".equals(addClubsTaskResult)) {
			if ("1".equals(addClubsTaskResult.get("code"))) {
				// 取值
				Map<String, Object> data = (Map<String, Object>) addClubsTaskResult.get("data");
				if (data != null && !"".equals(data)) {
					ArrayList<Map<String, Object>> row = (ArrayList<Map<String, Object>>) data.get("Rows");
					if (row != null && !"".equals(row)) {
						// Takes taskid from the first row of data.Rows.
						taskid = row.get(0).get("taskid") + "";
						// Removes everything from the last dot, for example "123.0" becomes "123".
						// A value without a dot makes substring throw, and handler's catch takes
						// that exception.
						taskid = taskid.substring(0, taskid.lastIndexOf("."));
						LogUtil.i(TAG, taskid);
						// Starts the link upload at currentUploadTaskLinkIndex, which is 0 on a
						// first submit and after any failure.
						uploadTaskLink();
					}
				}
			} else {
				handler.sendEmptyMessage(102);
				operateLimitFlag = false;
				Tools.showInfo(this, R.string.network_not_work);
			}
		} else {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			Tools.showInfo(this, R.string.network_not_work);
		}
	}

	private String taskid;
	/**
	 * Position of the next link to post. It is incremented before each request is sent, so after
	 * the last link's reply it equals the number of links.
	 */
	private int currentUploadTaskLinkIndex = 0;
	private Thread uploadTaskLink = null;

	private void uploadTaskLink() {

		Thread uploadTaskLink = new Thread() {

			@Override
			public void run() {
				// Posts exactly one link per call. The reply handler calls again until the index
				// passes the last link.
				TaskLinkItem taskLinkItem = taskLinkItems.get(currentUploadTaskLinkIndex);
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> params = new HashMap<>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("timestamp", timestamp);
				params.put("sign",StringUtils.createSign(timestamp));
				if(StringUtils.isEmpty(biz.getUcode())){
					params.put("ucode","0");
				} else {
					params.put("ucode",biz.getUcode());
				}
				
				LogUtil.i(TAG, "ucode");
				
				params.put("taskid", taskid);
				// Parameters shared by every link type: taskid, the student answer style,
				// ismessage, the link text as descript and the teacher id.
				params.put("upstyle", taskLinkItem.getUpstyle());
				params.put("ismessage", taskLinkItem.getIsmessage());
				params.put("descript", taskLinkItem.getContent());
				params.put("guestid", biz.getTeacherId());

				// 按环节内容类型上传：图片(3)/语音(2)/视频(1)/签到(5)/文字(6)/试卷(4)
				if ("3".equals(taskLinkItem
						.getTeacherUptyle())) {
					// opttype 1:添加图片
					params.put("opttype","1");
					// Picture links send the comma-joined path built by checkTaskLinkItem with
					// opttype "1".
					params.put("image", taskLinkItem.getTaskLinkImagePath());
					currentUploadTaskLinkIndex++;

					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubstasklink.do"));
					imageUpload.upload(params, "http://api.tasks.example/clubs/addClubstasklink.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
				} else if ("2".equals(taskLinkItem
						.getTeacherUptyle())) { // 音频文件的上传方式与图片不同
					// Voice links go through audioUpload to a separate endpoint.
					params.put("voice", taskLinkItem.getVoice());
					currentUploadTaskLinkIndex++;

					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubstasklinkvoice.do"));
					audioUpload.upload(params, "http://api.tasks.example/clubs/addClubstasklinkvoice.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
				} else if ("1".equals(taskLinkItem
						.getTeacherUptyle())) {
					currentUploadTaskLinkIndex++;

					// The params and the uploader are stored in fields so the completion callback
					// can post them once the video file's key is known; videourl is replaced
					// there.
					params.put("videourl", currentServerVideoFilePath);
					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubstasklinkvideo.do"));
					LogUtil.i(TAG, currentServerVideoFilePath);
					params.put("image", taskLinkItem.getVideoicon());
					currentVideoParams = params;
					uploadVideoToOwnServer = imageUpload;
					// 视频先传到七牛，完成后带上它的key提交这个环节；失败时走环节提交失败的处理
					QiNiuUpload.upload(null, taskLinkItem.getVideo(), videoSign, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							// A null response posts message 7 with no obj, which
							// addClubsTaskLinkResultHandle treats as a failed link.
							if (response == null) {
								handler.sendEmptyMessage(REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
								return;
							}
							currentServerVideoFilePath = response.optString("key");
							currentVideoParams.put("videourl", currentServerVideoFilePath);
							uploadVideoToOwnServer.upload(currentVideoParams, "http://api.tasks.example/clubs/addClubstasklinkvideo.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
						}
					}, null);
				} else if ("5".equals(taskLinkItem
						.getTeacherUptyle())) {

					// Sign-in links send the address with opttype "2".
					params.put("opttype","2");
					params.put("address", taskLinkItem.getAddress());
					currentUploadTaskLinkIndex++;

					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubstasklink.do"));
					imageUpload.upload(params, "http://api.tasks.example/clubs/addClubstasklink.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
				} else if ("6".equals(taskLinkItem
						.getTeacherUptyle())) {
					// Text links send only the shared parameters; their text travels as descript.
					currentUploadTaskLinkIndex++;

					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubstasklink.do"));
					imageUpload.upload(params, "http://api.tasks.example/clubs/addClubstasklink.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
				} else if ("4".equals(taskLinkItem.getTeacherUptyle())) {
					// Paper links send the paper id as objid with objtype "1" and opttype "1".
					params.put("objtype", "1");
					params.put("opttype", "1");
					params.put("objid", taskLinkItem.getPaperId());
					
					currentUploadTaskLinkIndex++;

					LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.tasks.example/clubs/addClubstasklink.do"));
					imageUpload.upload(params, "http://api.tasks.example/clubs/addClubstasklink.do", REQUEST_ADD_CLUBS_TASK_LINK_RESULT_HANDLE);
				}
			}
		};

		uploadTaskLink.start();
	}

	private Map<String, Object> currentVideoParams = null;

	private void getVideoSign() {
		// GET request whose reply is posted to handler as REQUEST_VIDEO_SIGN_RESULT_HANDLE.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.tasks.example/common/getAppVideoSign.do", new MyHttpRequestCallBack(handler,
				REQUEST_VIDEO_SIGN_RESULT_HANDLE));

	}

	private void addClubsTaskLinkResultHandle() {
		if (addClubsTaskLinkResult != null && !"".equals(addClubsTaskLinkResult)) {
			if ("1".equals(addClubsTaskLinkResult.get("code"))) {
				LogUtil.i(TAG, "code = = = = " + addClubsTaskLinkResult.get("code"));
				LogUtil.i(TAG, "currentUploadTaskLinkIndex = " + currentUploadTaskLinkIndex + "-->taskLinkItems.size()" + taskLinkItems.size());
				// Once the index has passed the last link, every link was accepted, so the
				// progress dialog is closed and the page finishes. A reply whose code is not "1"
				// ends the chain, closes the dialog and allows a new submit.
				if (currentUploadTaskLinkIndex >= taskLinkItems.size()) {
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					Tools.showInfo(this, "上传成功");
					CreateTaskActivity.this.finish();
				} else {
					uploadTaskLink();
				}
			} else {
				handler.sendEmptyMessage(102);
				operateLimitFlag = false;
				// The index goes back to 0 so the next submit starts from the first link.
				currentUploadTaskLinkIndex = 0;
				Tools.showInfo(this, R.string.network_not_work);
			}
		} else {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			currentUploadTaskLinkIndex = 0;
			Tools.showInfo(this, R.string.network_not_work);
		}
	}

	private String videoSign;

	protected void videoSignResultHandle() {
		if (videoSignResult != null && !"".equals(videoSignResult)) {
			// With code "1" the sign is read from the first row's "vediosign"; a missing reply
			// shows nothing.
			if ("1".equals(videoSignResult.get("code"))) {

				// 获取签名
				Map<String, Object> data = (Map<String, Object>) videoSignResult.get("data");
				if (data != null && !"".equals(data)) {
					ArrayList<Map<String, Object>> row = (ArrayList<Map<String, Object>>) data.get("Rows");
					if (row != null && !"".equals(row)) {
						videoSign = (String) row.get(0).get("vediosign");
						LogUtil.i(TAG, videoSign);
					}
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		}
	}

	/**
	 * Uploader used by the video completion callback to post the link after the file upload.
	 */
	private UploadImage uploadVideoToOwnServer = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so no reply or dialog change is handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
