/*
 * Composes a text post with up to eight cropped pictures under a theme and uploads it in the
 * background. setData reads the theme id and any saved draft and sizes the eight square picture
 * cells. Tapping a cell records its slot in imageType and opens a gallery/camera sheet; the chosen
 * picture goes through CropImageActivity, and onActivityResult stores the cropped path in
 * imagepath and reveals the next cell. The send button checks the text, joins the stored paths
 * into image and calls loadData, whose worker thread reports back through handler to
 * publishResultHandle. Leaving with text in the box asks whether to keep it as a draft.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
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

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/***
 * 发能聊
 */
public class CanchatPublishActivity extends BaseBackActivity {
	/**
	 * Tag for the request and response log lines.
	 */
	protected static final String TAG = "CanchatPublishActivity";

	// 发表能聊
	protected static final int REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE = 4;// 发布最热话题传输处理

	// 选择图片
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	// 拍摄图片
	private static final int FLAG_REQ_CAMERA = 2;
	// 裁剪图片
	private static final int FLAG_REQ_CUT_IMAGE = 3;


	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@ViewInject(R.id.et_publish_content)
	private EditText etContent;// 发表内容

	/**
	 * Add button shown before any picture exists; choosing it fills slot 1, after which it is
	 * hidden until picture 1 is deleted.
	 */
	@ViewInject(R.id.iv_add_image)
	private ImageView addimage;

	/**
	 * Cell 1 has no click listener of its own and is filled only through addimage.
	 */
	@ViewInject(R.id.iv_publish_icon)
	private ImageView ivPublishIcon1;// 发表图片1

	@ViewInject(R.id.btn_public_icon_del)
	private Button btnPublishIconDel1;// 发表图片删除

	@ViewInject(R.id.iv_publish_icon1)
	private ImageView ivPublishIcon2;// 发表图片2

	@ViewInject(R.id.btn_public_icon_del1)
	private Button btnPublishIconDel2;// 发表图片删除1

	@ViewInject(R.id.iv_publish_icon2)
	private ImageView ivPublishIcon3;// 发表图片3

	@ViewInject(R.id.btn_public_icon_del2)
	private Button btnPublishIconDel3;// 发表图片删除2

	@ViewInject(R.id.iv_publish_icon3)
	private ImageView ivPublishIcon4;// 发表图片4

	@ViewInject(R.id.btn_public_icon_del3)
	private Button btnPublishIconDel4;// 发表图片删除3

	@ViewInject(R.id.iv_publish_icon4)
	private ImageView ivPublishIcon5;// 发表图片5

	@ViewInject(R.id.btn_public_icon_del4)
	private Button btnPublishIconDel5;// 发表图片删除4

	@ViewInject(R.id.iv_publish_icon5)
	private ImageView ivPublishIcon6;// 发表图片6

	@ViewInject(R.id.btn_public_icon_del5)
	private Button btnPublishIconDel6;// 发表图片删除5

	@ViewInject(R.id.iv_publish_icon6)
	private ImageView ivPublishIcon7;// 发表图片7

	@ViewInject(R.id.btn_public_icon_del6)
	private Button btnPublishIconDel7;// 发表图片删除6

	@ViewInject(R.id.iv_publish_icon7)
	private ImageView ivPublishIcon8;// 发表图片8

	@ViewInject(R.id.btn_public_icon_del7)
	private Button btnPublishIconDel8;// 发表图片删除7

	/**
	 * All eight cells get the same square LayoutParams instance in setData.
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
	 * Shown once picture 1 is set and hidden again when picture 1 is deleted.
	 */
	@ViewInject(R.id.ll_row_one)
	LinearLayout ll_row_one;

	/**
	 * Shown once picture 4 is set and hidden again when picture 4 is deleted.
	 */
	@ViewInject(R.id.ll_row_two)
	LinearLayout ll_row_two;


	/**
	 * Response map written by handler from msg.obj and read by publishResultHandle; a "code" of
	 * "1" counts as success.
	 */
	private Map<String, Object> publisResult;

	private DialogLoad progressDialog;// 加载数据信息

	private String publishName;// 发表点击按钮名称

	private String publishContent;// 发表内容

	/**
	 * Universal Image Loader drawable-scheme URI that wraps the add-picture icon's resource id.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.icon_addpublishcomment));// 默认图片
	private String themeid; //主题ID


	/**
	 * Guards against double sending: set on the send tap, cleared when validation fails or when
	 * publishResultHandle runs.
	 */
	private boolean operateLimitFlag = false;// 操纵权限，初始默认为可以操作

	private DisplayImageOptions options;

	/**
	 * Slot (1 to 8) that the next cropped picture fills; onActivityResult treats any value other
	 * than 2 to 8 as slot 1.
	 */
	private int imageType = 1;//1图片1，2图片2，3图片3
	/**
	 * Index is imageType minus 1; deletes store "" in an entry, and entries that
	 * StringUtils.isEmpty reports as empty are skipped when image is built.
	 */
	private String[] imagepath = new String[8]; //图片路径
	/**
	 * Starts true; the gallery branch sets it false and nothing in this class sets it back, so
	 * after one gallery pick the delete handlers keep files on disk.
	 */
	private boolean delFlag=true;  //是否可以删除图片
	/**
	 * Most recent cropped file; each delete handler removes the file at this path, whichever slot
	 * it clears.
	 */
	private String path;//图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, setData and addListeners touch the views; any
		// exception goes to ExceptionUtil instead of ending the activity.
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_can_chat_publish);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// 取得主题ID
		Bundle mapValues = getIntent().getBundleExtra("initValues");
		if (mapValues != null && mapValues.containsKey("themid")) {
			themeid = mapValues.getString("themid");
		}
		// The dialog must exist before loadData runs, because handler shows and dismisses it on
		// codes 101 and 102.
		progressDialog = new DialogLoad(context);
		progressDialog.setMessage("正在上传中，请稍等...");
		btnRight.setVisibility(View.VISIBLE);
		// Clearing the background leaves the right button as plain "send" text.
		btnRight.setBackgroundResource(0);

		btnRight.setText("发送");
		tvTitle.setText("发能聊");

		// Restores the draft saved by createAlertDialog and puts the cursor at its end.
		if(StringUtils.isNotEmpty(biz.getCanChatLog())){
			etContent.setText(biz.getCanChatLog());
			etContent.setSelection(biz.getCanChatLog().length());
		}

		// 监听EditText，到达限定字数给出提示
		etContent.addTextChangedListener(new EditChangedListener(context,
				etContent, 800));
		//计算图片的大小
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width minus 30dp, split into four square cells; for example, 1080 px with 90 px
		// for 30dp gives (1080 - 90) / 4 = 247 px, since integer division drops the remainder.
		int width = (metric.widthPixels - DensityUtil.dip2px(context, 30))/4;
		// Every placeholder is the add-picture icon; considerExifParams makes loaded photos follow
		// their EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_addpublishcomment)
				.showImageForEmptyUri(R.drawable.icon_addpublishcomment)
				.showImageOnFail(R.drawable.icon_addpublishcomment)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		//创建布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		// One params object sets the same size and margins on all eight cells.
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
	}

	/***
	 * 加载数据
	 */
	private void loadData() {
		// Shows the progress dialog before the network work starts on a separate thread, so the UI
		// thread never blocks on the upload.
		handler.sendEmptyMessage(101);
		new Thread() {
			@Override
			public void run() {
				// UploadImage gets handler, so its reply arrives as a message with
				// REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE and is handled on the main thread.
				UploadImage uploadImage = new UploadImage(handler);
				// The sign is derived from the same timestamp that is sent, so both must come from
				// this one value.
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appkey", "YOUR_APP_KEY");
				map.put("timestamp", timestamp);
				// sign
				map.put("sign", StringUtils.createSign(timestamp));

				map.put("fromapp", "1");
				map.put("data_type", "0");
				map.put("ucode", biz.getUcode());

				// The send button already rejects empty text, so content is normally present.
				if (!StringUtils.isEmpty(publishContent)) {
					map.put("content", publishContent);
				}


				// The image field holds the comma-joined paths built by the send button and is
				// read here, on the worker thread.
				map.put("theme_id",themeid);
				map.put("image",image);
				map.put("address",biz.getCityname());
				uploadImage.upload(map, RequestConstant.REQUEST_ADD_TOPIC_URL,
						REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE);
				// Logs the full request URL built from the same map.
				LogUtil.i(TAG, Tools.getRequstUrl(map,RequestConstant.REQUEST_ADD_TOPIC_URL));
			}
		}.start();

	}
	@Override
	protected void addListeners() {
		addimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike cells 2 to 8, this path does not call hiddenKeyBoard.
				imageType = 1;
				showPictureActionSheet();
			}
		});
		//图片2
		ivPublishIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cells 2 to 8 each record their own slot number before opening the sheet, so
				// onActivityResult knows where the picture goes.
				imageType = 2;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});

		ivPublishIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageType = 3;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});
		ivPublishIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageType = 4;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});

		ivPublishIcon5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageType = 5;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});

		ivPublishIcon6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageType = 6;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});

		ivPublishIcon7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageType = 7;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});

		ivPublishIcon8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageType = 8;
				hiddenKeyBoard();
				showPictureActionSheet();
			}
		});
		//删除图片1
		btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only slot 0 is cleared here; later imagepath entries stay as they are and are
				// still joined into image on send.
				imagepath[0] = "";
				ivPublishIcon1.setImageResource(R.drawable.icon_addpublishcomment);
				// Collapses back to the add button: cell 2 and row one are hidden and addimage is
				// shown again.
				ivPublishIcon2.setVisibility(View.GONE);
				addimage.setVisibility(View.VISIBLE);
				ll_row_one.setVisibility(View.GONE);
				// Deletes the file at path (the latest crop) only while delFlag is true.
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		//删除图片2
		btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the newest picture shows a delete button, so removing picture 2 hides cell
				// 3 and gives picture 1 its delete button back.
				imagepath[1] = "";
				ivPublishIcon2.setImageResource(R.drawable.icon_addpublishcomment);
				ivPublishIcon3.setVisibility(View.GONE);
				btnPublishIconDel2.setVisibility(View.GONE);
				btnPublishIconDel1.setVisibility(View.VISIBLE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagepath[2] = "";
				btnPublishIconDel2.setVisibility(View.VISIBLE);
				ivPublishIcon3.setImageResource(R.drawable.icon_addpublishcomment);
				btnPublishIconDel3.setVisibility(View.GONE);
				ivPublishIcon4.setVisibility(View.GONE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern for slot 4, which also hides row two because setting picture 4 is
				// what revealed it.
				imagepath[3] = "";
				btnPublishIconDel3.setVisibility(View.VISIBLE);
				ivPublishIcon4.setImageResource(R.drawable.icon_addpublishcomment);
				btnPublishIconDel4.setVisibility(View.GONE);
				ivPublishIcon5.setVisibility(View.GONE);
				ll_row_two.setVisibility(View.GONE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnPublishIconDel5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagepath[4] = "";
				btnPublishIconDel4.setVisibility(View.VISIBLE);
				ivPublishIcon5.setImageResource(R.drawable.icon_addpublishcomment);
				btnPublishIconDel5.setVisibility(View.GONE);
				ivPublishIcon6.setVisibility(View.GONE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnPublishIconDel6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagepath[5] = "";
				btnPublishIconDel5.setVisibility(View.VISIBLE);
				ivPublishIcon6.setImageResource(R.drawable.icon_addpublishcomment);
				btnPublishIconDel6.setVisibility(View.GONE);
				ivPublishIcon7.setVisibility(View.GONE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnPublishIconDel7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagepath[6] = "";
				btnPublishIconDel6.setVisibility(View.VISIBLE);
				ivPublishIcon7.setImageResource(R.drawable.icon_addpublishcomment);
				btnPublishIconDel7.setVisibility(View.GONE);
				ivPublishIcon8.setVisibility(View.GONE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnPublishIconDel8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slot 8 is the last cell, so there is no next cell to hide.
				imagepath[7] = "";
				btnPublishIconDel7.setVisibility(View.VISIBLE);
				ivPublishIcon8.setImageResource(R.drawable.icon_addpublishcomment);
				btnPublishIconDel8.setVisibility(View.GONE);
				if(path!=null)
				{
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						if(delFlag) file.delete();
					}
				}
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same rule as onBackPressed: only ask about a draft when there is text to lose.
				if (StringUtils.isNotEmpty(etContent.getText().toString())) {
					createAlertDialog();
				} else {
					finish();
				}
			}
		});

		// 发表点击事件
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores taps while a send is in progress; the flag is cleared in
				// publishResultHandle once the reply arrives.
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					publishContent = etContent.getText().toString();// 发表内容
					// 判断发表条件

					if (StringUtils.isEmpty(publishContent)) {
						// Resetting the flag on each validation failure lets the user fix the text
						// and tap again.
						Tools.showInfo(context, "内容不能为空");
						operateLimitFlag = false;
					} else if (publishContent.length() < 10) {
						Tools.showInfo(context, "内容长度为10-800");
						operateLimitFlag = false;
					} else {

						// Joins the non-empty slots in order with a trailing comma; for example,
						// {"/a.jpg", "", "/b.jpg", null, ...} gives "/a.jpg,/b.jpg,". This relies
						// on image being "", which publishResultHandle restores after every reply.
						if (!StringUtils.isEmpty(imagepath[0])) {
							image = image+imagepath[0]+",";
						}
						if (!StringUtils.isEmpty(imagepath[1])) {
							image =  image+imagepath[1]+",";
						}
						if (!StringUtils.isEmpty(imagepath[2])) {
							image =  image+imagepath[2]+",";
						}
						if (!StringUtils.isEmpty(imagepath[3])) {
							image =  image+imagepath[3]+",";
						}
						if (!StringUtils.isEmpty(imagepath[4])) {
							image =  image+imagepath[4]+",";
						}
						if (!StringUtils.isEmpty(imagepath[5])) {
							image =  image+imagepath[5]+",";
						}
						if (!StringUtils.isEmpty(imagepath[6])) {
							image =  image+imagepath[6]+",";
						}
						if (!StringUtils.isEmpty(imagepath[7])) {
							image =  image+imagepath[7]+",";
						}
						if(!StringUtils.isEmpty(image)){
							// Removes the trailing comma ("/a.jpg,/b.jpg," becomes
							// "/a.jpg,/b.jpg"); with no pictures, image stays "".
							image = image.substring(0,image.length()-1);
						}
						//发表
						loadData();
					}
				}
			}
		});
	}

	/***
	 * 处理发表信息返回数据
	 */
	private void publishResultHandle() {
		try {
			// Dismisses the dialog, allows a new send and empties image so the next send builds
			// its path list from scratch.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;// 不限制操作
			image = "";
			// 判断是否解析正常
			if (publisResult != null && !"".equals(publisResult)) {
				// 如果发布信息成功
				if ("1".equals(publisResult.get("code"))) {
					// On success, broadcasts the "cn.melnotec.traindd.canchat.create" action so
					// receivers of it can react, then closes the screen.
					Tools.showInfo(this, "提交成功");
					//发送广播
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.canchat.create");
					sendBroadcast(intent);
					finish();//关闭页面
				} else {
					String dataStr = String.valueOf(publisResult.get("data"));
					if ("201".equals(dataStr)) {
					} else if ("202".equals(dataStr)) {
					} else if ("107".equals(dataStr)) {
					}
				}
			} else {
				// A null response is reported as a network failure.
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created as a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper and every case runs on the UI thread, even when posted from the upload thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 101:// 数据正在加载
						if (!progressDialog.isShowing())
							progressDialog.show();
						break;
					case 102:// 数据加载完毕
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						break;
					case REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE:// 发表结果返回
						// Unchecked cast of the upload result; a null result still reaches
						// publishResultHandle, which reports it as a network failure.
						publisResult = (Map<String, Object>) msg.obj;
						if (publisResult != null) {
							LogUtil.i(TAG, publisResult.toString());
						}

						publishResultHandle();// 进行发表处理
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * Output file for the camera; it must survive until onActivityResult, because with
	 * EXTRA_OUTPUT the camera writes the photo there instead of returning it.
	 */
	private String cameraPath;
	/**
	 * Comma-joined picture paths for the upload; must be "" before the send button builds it.
	 */
	private String image = "";

	private void showPictureActionSheet() {
		// The theme is applied before the builder runs so the sheet is created with that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						// Index 0 is the gallery and 1 the camera, in the order given to
						// setOtherButtonTitles.
						switch (index) {
							case 0:
								// 选择图片
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
								break;
							case 1:

								// 拍摄图片
								cameraPath = FileManager.getImagePath(context);
								intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra("orientation", 0);
								Uri imageUri = Uri
										.fromFile(new File(cameraPath));
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);// 预先指定解析的Uri路径
								startActivityForResult(intent, FLAG_REQ_CAMERA);
								break;
						}
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A finished camera shot goes straight to cropping from cameraPath.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
				// 裁剪图片
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);// 原图路径
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE&& resultCode == Activity.RESULT_OK) {
				String sdpath = "";
				// 裁剪图片
				if (data != null) {
					// From the first gallery pick on, the delete handlers stop removing files at
					// path.
					delFlag = false;
					Uri uri = data.getData();
					// A URI with an authority is looked up in the content resolver for its file
					// path; otherwise the URI's own path is used as the file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = context.getContentResolver().query(
								uri, new String[]{MediaStore.Images.Media.DATA},
								null, null, null);
						// 返回 没找到选择图片
						if (cursor == null) {
							// Without a cursor, the user gets a message and cropping is not
							// started.
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// 光标移动至开头，获取图片路径
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}

				// Runs even when data was null, passing an empty path to the crop screen.
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdpath);// 原图路径
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

			} else if (requestCode == FLAG_REQ_CUT_IMAGE&& resultCode == Activity.RESULT_OK) {
				// 取得裁剪后的图片路径
				if (data.getStringExtra("path") != null) {
					path = data.getStringExtra("path");
				}
				//显示图片
				if(imageType==2){ //上传图片2
					imagepath[1] = path;
					btnPublishIconDel1.setVisibility(View.INVISIBLE); //隐藏图片1删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon2, options);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					ivPublishIcon3.setVisibility(View.VISIBLE);
					ivPublishIcon3.setImageResource(R.drawable.icon_addpublishcomment);
				}else if (imageType==3){
					imagepath[2] = path;
					btnPublishIconDel2.setVisibility(View.INVISIBLE); //隐藏图片2删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon3, options);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					ivPublishIcon4.setVisibility(View.VISIBLE);
					ivPublishIcon4.setImageResource(R.drawable.icon_addpublishcomment);
				}else if (imageType==4){
					imagepath[3] = path;
					btnPublishIconDel3.setVisibility(View.INVISIBLE); //隐藏图片3删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon4, options);
					// Picture 4 is the one that reveals row two; deleting it hides the row again.
					ll_row_two.setVisibility(View.VISIBLE);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					ivPublishIcon5.setVisibility(View.VISIBLE);
					ivPublishIcon5.setImageResource(R.drawable.icon_addpublishcomment);
				}else if (imageType==5){
					imagepath[4] = path;
					btnPublishIconDel4.setVisibility(View.INVISIBLE); //隐藏图片4删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon5, options);
					btnPublishIconDel5.setVisibility(View.VISIBLE);
					ivPublishIcon6.setVisibility(View.VISIBLE);
					ivPublishIcon6.setImageResource(R.drawable.icon_addpublishcomment);
				}else if (imageType==6){
					imagepath[5] = path;
					btnPublishIconDel5.setVisibility(View.INVISIBLE); //隐藏图片5删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon6, options);
					btnPublishIconDel6.setVisibility(View.VISIBLE);
					ivPublishIcon7.setVisibility(View.VISIBLE);
					ivPublishIcon7.setImageResource(R.drawable.icon_addpublishcomment);
				}else if (imageType==7){
					imagepath[6] = path;
					btnPublishIconDel6.setVisibility(View.INVISIBLE); //隐藏图片6删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon7, options);
					btnPublishIconDel7.setVisibility(View.VISIBLE);
					ivPublishIcon8.setVisibility(View.VISIBLE);
					ivPublishIcon8.setImageResource(R.drawable.icon_addpublishcomment);
				}else if (imageType==8){
					imagepath[7] = path;
					btnPublishIconDel7.setVisibility(View.INVISIBLE); //隐藏图片7删除按钮
					imageLoader.displayImage("file:///" + path,ivPublishIcon8, options);
					btnPublishIconDel8.setVisibility(View.VISIBLE);
				}else { //上传图片1
					ll_row_one.setVisibility(View.VISIBLE);
					addimage.setVisibility(View.GONE);
					imageLoader.displayImage("file:///" + path, ivPublishIcon1,options);
					btnPublishIconDel1.setVisibility(View.VISIBLE); //显示删除按钮
					ivPublishIcon1.setVisibility(View.VISIBLE);//显示图片
					imagepath[0] = path;
					ivPublishIcon2.setImageResource(R.drawable.icon_addpublishcomment); //显示新默认图片
					ivPublishIcon2.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the left button: empty text closes the screen without asking.
		if (StringUtils.isNotEmpty(etContent.getText().toString())) {
			createAlertDialog();
		} else {
			finish();
		}
	}

	private void createAlertDialog() {
		// 创建退出对话框
		final AlertDialog dlg = new android.app.AlertDialog.Builder(context).create();
		dlg.show();
		// 设置对话框
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);

		TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
		tv_exit_title.setVisibility(View.GONE);
		TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
		tv_exit_message.setText("是否保存草稿？");
		final Button btn_exit_confirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btn_exit_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Keeping the text stores it through biz, where setData reads it back the next
				// time this screen opens.
				biz.setCanChatLog(etContent.getText().toString());
				finish();
			}
		});

		final Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				// Declining clears any stored draft before closing.
				biz.setCanChatLog("");
				finish();
			}
		});

	}
}
