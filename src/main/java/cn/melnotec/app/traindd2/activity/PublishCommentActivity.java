/*
 * Lets the user enter a score and some text, attach up to four cropped images, and submit them as
 * a comment, a supplement or a task review. The frompage launch value picks the screen title,
 * whether the score row shows, and which endpoint loadData posts to. Each add-image tap records
 * its slot in imageType, then goes through the action sheet, the camera or gallery, and the crop
 * screen. onActivityResult then stores the cropped path in imagepath. A commit validates input,
 * joins the stored paths into image, and uploads on a worker thread. The result returns through
 * handler, and publishResultHandle unlocks the button and finishes on success.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** 操作- 点评页 */
public class PublishCommentActivity extends BaseBackActivity {
	/**
	 * Four image slots each pair an ImageView, a delete button and a RelativeLayout. They are
	 * numbered 1 to 4 in these names but 0 to 3 in imagepath.
	 */
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_commit)
	private Button btnCommit;
	@ViewInject(R.id.et_publish_content)
	private EditText etContent;
	@ViewInject(R.id.iv_publish_icon)
	private ImageView ivPublishIcon1;
	@ViewInject(R.id.iv_publish_icon1)
	private ImageView ivPublishIcon2;
	@ViewInject(R.id.iv_publish_icon2)
	private ImageView ivPublishIcon3;
	@ViewInject(R.id.iv_publish_icon3)
	private ImageView ivPublishIcon4;
	@ViewInject(R.id.btn_public_icon_del)
	private Button btnPublishIconDel1;
	@ViewInject(R.id.btn_public_icon_del1)
	private Button btnPublishIconDel2;
	@ViewInject(R.id.btn_public_icon_del2)
	private Button btnPublishIconDel3;
	@ViewInject(R.id.btn_public_icon_del3)
	private Button btnPublishIconDel4;
	@ViewInject(R.id.rl_icon1)
	private RelativeLayout rl1;
	@ViewInject(R.id.rl_icon2)
	private RelativeLayout rl2;
	@ViewInject(R.id.rl_icon3)
	private RelativeLayout rl3;
	@ViewInject(R.id.rl_icon4)
	private RelativeLayout rl4;
	@ViewInject(R.id.et_score)
	private EditText et_score;
	@ViewInject(R.id.ll_score)
	private LinearLayout ll_score;
	/**
	 * Created in setData; handler messages 101 and 102 show and dismiss it around each upload.
	 */
	private DialogLoad progressDialog;

	private static final String TAG = "PublishCommentActivity";
	/** 乐观锁，防止连点 */
	private boolean operateLimitFlag = false;
	/** 数据参数 */
	private String raidersid, guestid, publishContent;
	/**
	 * Index i holds the cropped file path for slot i+1. It is null until first filled and "" after
	 * the slot's delete button is used.
	 */
	private String[] imagepath = new String[4];
	private String path, cameraPath, customid, challucode, clubsid, id, page,
			tournament_id;
	/**
	 * Comma-joined list of the filled slot paths, rebuilt on each commit and reset to "" in
	 * publishResultHandle so the next commit starts empty.
	 */
	private String image = "";

	private String score;

	/** 来源页面 */
	private int frompage;
	/** 发布评论 */
	public static final int REQUEST_PUBLISH_COMMENT_RESULT_HANDLE = 10;
	/** 表示激活图库还是相机 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1, FLAG_REQ_CAMERA = 2,
			FLAG_REQ_CUT_IMAGE = 3;
	/**
	 * Slot (1 to 4) that the next crop result fills; any value other than 2, 3 or 4 falls to slot
	 * 1 in onActivityResult.
	 */
	private int imageType = 1;
	/** 结果集 */
	private Map<String, Object> publisResult;
	/** 是否删除图片标志 */
	private boolean delFlag = true;
	private DisplayImageOptions options;

	/**
	 * Wraps the placeholder resource id in the drawable scheme so the image loader can redraw an
	 * emptied slot with the same "add" icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.icon_addpublish));

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the activity.
	 * Results posted by UploadImage from the worker thread are therefore handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_PUBLISH_COMMENT_RESULT_HANDLE:// 发布评论
					// The message object is cast to a map; a null result still reaches
					// publishResultHandle, which then reports the network error.
					publisResult = (Map<String, Object>) msg.obj;
					if (publisResult != null) {
						LogUtil.i(TAG, publisResult.toString());
					}
					publishResultHandle();
					break;
				// 101 is sent just before an upload starts and 102 after its result arrives; these
				// are the only other codes handled.
				case 101:// 加载数据之前
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 加载数据之后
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_comment);
			init(); // 初始化
			// setData runs before addListeners, so progressDialog and options exist before any
			// click can use them.
			setData(); // 设置数据、适配器
			addListeners(); // 事件监听
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		/** 根据屏幕的大小来计算每个图片项的大小 */
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		/** 图片、父布局和水平间距 */
		int width = (metric.widthPixels - DensityUtil.dip2px(context, 30)) / 4;
		// The same add-icon placeholder covers loading, empty URI and failure. The corner radius
		// is width passed through dip2px twice.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_addpublish)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_addpublish)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_addpublish)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
								DensityUtil.dip2px(context, width))))
				.build();
		// One params object, width by width with 2dp side and 5dp top margins, is shared by all
		// four slot containers.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);// （leftMargin和rightMargin为左右间距）
		params.topMargin = DensityUtil.dip2px(context, 5);// （topMargin和bottomMargin为上下间距）
		params.bottomMargin = 0;
		params.leftMargin = DensityUtil.dip2px(context, 2);
		params.rightMargin = DensityUtil.dip2px(context, 2);
		rl1.setLayoutParams(params);
		rl2.setLayoutParams(params);
		rl3.setLayoutParams(params);
		rl4.setLayoutParams(params);
		progressDialog = new DialogLoad(context);
		// 读取启动参数
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("raidersid"))
				raidersid = bundle.getString("raidersid");// 评论id
			if (bundle.containsKey("guestid"))
				guestid = bundle.getString("guestid");// 被评论用户id
			if (bundle.containsKey("customid"))
				customid = bundle.getString("customid");// 客户脉络id
			if (bundle.containsKey("tournament_id")) {
				tournament_id = bundle.getString("tournament_id");// 赛事id
				LogUtil.i(TAG, tournament_id + "tournament_id");
			}
			if (bundle.containsKey("challucode"))
				challucode = bundle.getString("challucode");
			if (bundle.containsKey("clubsid"))
				clubsid = bundle.getString("clubsid");
			if (bundle.containsKey("page"))
				page = bundle.getString("page");// 来源页面
			if (bundle.containsKey("id"))
				id = bundle.getString("id");
			if (bundle.containsKey("frompage"))
				frompage = bundle.getInt("frompage");
		}

		// 3 is the supplement form and 6 the task review, the only case that shows the score row;
		// other values keep the plain title.
		if (3 == frompage) {
			tvTitle.setText("补充");
			etContent.setHint("继续补充要交换的内容最多500字");
		} else if (6 == frompage) {
			ll_score.setVisibility(View.VISIBLE);
			tvTitle.setText("评分");
		} else {
			tvTitle.setText("评分");
		}
	}

	/** 添加监听 */
	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 提交点评
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Score and content are read on every tap, before the lock check, and loadData
				// sends these field values.
				score = et_score.getText().toString();
				publishContent = StringUtils.trimEnter(etContent.getText()
						.toString().trim());
				// The lock is set before validation. Each early return clears it, but a passing
				// commit keeps it set until publishResultHandle runs, so taps during an upload are
				// ignored.
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					if (StringUtils.isEmpty(score)) {
						Tools.showInfo(context, "请输入分数!!");
						operateLimitFlag = false;
						return;
					}
					// For example, "abc" and "0" fail, "100" passes, and "101" fails; the field is
					// cleared on failure.
					if (!isScoreInRange(score)) {
						Tools.showInfo(context, "分数在0-100分之间");
						et_score.setText("");
						operateLimitFlag = false;
						return;
					}
					if (StringUtils.isEmpty(publishContent)) {
						Tools.showInfo(context, "说两句吧!!");
						operateLimitFlag = false;
						return;
					}
					if (containsEmoji(publishContent)) {
						Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
						operateLimitFlag = false;
						return;
					}
					// Filled slots are appended in order with a trailing comma, and slots holding
					// null or "" are skipped. With only slots 1 and 3 set to a and c, this gives
					// "a,c," and then "a,c".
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
					/** 多张用逗号隔开，去掉末尾逗号 */
					if (!StringUtils.isEmpty(image)) {
						image = image.substring(0, image.length() - 1);
					}
					// For the "ability" source an analytics event carrying the score and content
					// is sent before the upload starts.
					if ("ability".equals(page)) {
						AnalysisTools.sendMessage(biz.getUcode(), "4", id, "11",
								score, biz.getLat(), biz.getLng(), "对能力秀评分\""
										+ publishContent + "\"", "", "", "", "",
								"", "");
					}
					loadData();
				}
			}
		});
		ivPublishIcon1.setOnClickListener(new View.OnClickListener() {// 添加图片
					@Override
					public void onClick(View v) {
						// The slot index is stored before the sheet opens, so the later crop
						// result is placed into this slot.
						imageType = 1;
						hiddenKeyBoard();
						showActionSheet();
					}
				});
		ivPublishIcon2.setOnClickListener(new View.OnClickListener() {// 添加图片
					@Override
					public void onClick(View v) {
						imageType = 2;
						hiddenKeyBoard();
						showActionSheet();
					}
				});
		ivPublishIcon3.setOnClickListener(new View.OnClickListener() {// 添加图片
					@Override
					public void onClick(View v) {
						imageType = 3;
						hiddenKeyBoard();
						showActionSheet();
					}
				});
		ivPublishIcon4.setOnClickListener(new View.OnClickListener() {// 添加图片
					@Override
					public void onClick(View v) {
						imageType = 4;
						hiddenKeyBoard();
						showActionSheet();
					}
				});
		// 删除图片
		btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is captured before the slot is cleared so its file can still be found.
				// The next slot's visibility is left unchanged.
				String slotPath = imagepath[0];
				imagepath[0] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon1,
						options);
				btnPublishIconDel1.setVisibility(View.GONE);
				// Deletes this slot's crop output, but only while delFlag is
				// still true.
				if (slotPath != null) {
					File f = new File(slotPath);
					if (f.exists() && f.isFile()) {// 如果有存在--删除
						if (delFlag) {
							f.delete();
						}
					}
				}
			}
		});
		// 删除图片
		btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as slot 1, for imagepath[1].
				String slotPath = imagepath[1];
				imagepath[1] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon2,
						options);
				btnPublishIconDel2.setVisibility(View.GONE);
				if (slotPath != null) {
					File f = new File(slotPath);
					if (f.exists() && f.isFile()) {// 如果有存在--删除
						if (delFlag) {
							f.delete();
						}
					}
				}
			}
		});
		// 删除图片
		btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as slot 1, for imagepath[2].
				String slotPath = imagepath[2];
				imagepath[2] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon3,
						options);
				btnPublishIconDel3.setVisibility(View.GONE);
				if (slotPath != null) {
					File f = new File(slotPath);
					if (f.exists() && f.isFile()) {// 如果有存在--删除
						if (delFlag) {
							f.delete();
						}
					}
				}
			}
		});
		// 删除图片
		btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as slot 1, for imagepath[3].
				String slotPath = imagepath[3];
				imagepath[3] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon4,
						options);
				btnPublishIconDel4.setVisibility(View.GONE);
				if (slotPath != null) {
					File f = new File(slotPath);
					if (f.exists() && f.isFile()) {// 如果有存在--删除
						if (delFlag) {
							f.delete();
						}
					}
				}
			}
		});

	}

	/**
	 * Accepts whole numbers from 1 to 100. Non-numeric, decimal or out-of-int-range text throws
	 * NumberFormatException and yields false.
	 */
	private boolean isScoreInRange(String s) {
		try {
			int v = Integer.parseInt(s);
			return v > 0 && v <= 100;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 发表点评--补充、任务评分、点评 */
	private void loadData() {
		// The dialog is requested on the UI thread before the worker starts.
		handler.sendEmptyMessage(101);
		// Network work runs off the UI thread. It reads publishContent, image and score, which the
		// click handler set before this call.
		Thread get = new Thread() {
			@Override
			public void run() {
				// 获取时间戳
				String timestamp = StringUtils.createTimestamp();

				Map<String, Object> param = new HashMap<String, Object>();
				param.put("appkey", "YOUR_APP_KEY");
				// The sign is derived from the same timestamp sent alongside it.
				param.put("timestamp", timestamp);
				param.put("sign", StringUtils.createSign(timestamp));
				if (!StringUtils.isEmpty(biz.getUcode()))
					param.put("ucode", biz.getUcode());
				if (!StringUtils.isEmpty(publishContent))
					param.put("content", publishContent);
				if (!StringUtils.isEmpty(image))
					param.put("image", image);
				// Unlike content and image, score is always put, since the commit only proceeds
				// with a score in range.
				param.put("score", score);
				// A supplement posts customid with the shared fields.
				if (3 == frompage) {// 补充
					param.put("customid", customid);
					new UploadImage(handler).upload(param,
							"http://api.example/customs/addCustomcontent.do",
							REQUEST_PUBLISH_COMMENT_RESULT_HANDLE);

				} else if (6 == frompage) {// 任务评分
					param.put("fromapp", "1");
					param.put("clubsid", clubsid);
					param.put("objid", raidersid);
					param.put("objtype", "6");
					param.put("challucode", challucode);
					param.put("tournament_id", tournament_id);
					new UploadImage(handler).upload(param,
							"http://api.example/clubs/addMembertaskReview.do",
							REQUEST_PUBLISH_COMMENT_RESULT_HANDLE);
					LogUtil.i(
							"http__任务评分点评",
							Tools.getRequstUrl(
									param,
									"http://api.example/clubs/addMembertaskReview.do"));
				} else {// 点评
					// frompage 1, 4 and 5 send raidersid with types "1", "4" and "6". Any other
					// value, including the default 0, sends guestid with type "2".
					if (1 == frompage) {
						param.put("objid", raidersid);
						param.put("objtype", "1");
					} else if (4 == frompage) {
						param.put("objtype", "4");
						param.put("objid", raidersid);
					} else if (5 == frompage) {
						param.put("objtype", "6");
						param.put("objid", raidersid);
					} else {
						param.put("objid", guestid);
						param.put("objtype", "2");
					}
					param.put("fromapp", "1");
					Log.e("param", Tools.getRequstUrl(param, ""));
					new UploadImage(handler).upload(param,
							"https://api.example/raiders/addRaidersReview.do",
							REQUEST_PUBLISH_COMMENT_RESULT_HANDLE);
				}

			}
		};
		get.start();
	}

	/** 发布评论结果处理 */
	private void publishResultHandle() {
		try {
			// Dismissal is posted as message 102, so it runs after the current message finishes.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;// 乐观锁--false
			image = "";// 图片地址
			if (publisResult != null && !"".equals(publisResult)) {
				// Only code "1" counts as success. It sets result 4097, broadcasts the refresh
				// action and closes the screen; any other code leaves the form open for another
				// try.
				if ("1".equals(publisResult.get("code"))) {// 提交成功
					Tools.showInfo(PublishCommentActivity.this, "提交成功");
					setResult(4097);
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.biggameclubs.correctinghomework");
					sendBroadcast(intent);
					finish();
				} else {
					Tools.showInfo(PublishCommentActivity.this, "发布评论失败，请稍后重试");
				}
			} else {
				Tools.showInfo(PublishCommentActivity.this,
						R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	/** 相机或图库回掉函数 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The camera wrote its photo to cameraPath, chosen when the sheet's camera button was
			// tapped, so that file goes straight to cropping.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 相机
				Intent intent = new Intent(PublishCommentActivity.this,
						CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == RESULT_OK) {// 图库
				String sdpath = "";
				if (data != null) {
					// Any gallery pick that returns data turns delFlag off for the rest of this
					// activity. Later slot deletions then leave their files on disk.
					delFlag = false;
					Uri uri = data.getData();
					// A URI with an authority is queried for its file path column; otherwise the
					// URI's own path is used. If the query row or column is missing, sdpath stays
					// "" and is still passed to cropping.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = context.getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							// A null cursor ends here without opening the crop screen.
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// 光标移动至开头 获取图片路径
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}
				Intent intent = new Intent(PublishCommentActivity.this,
						CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == RESULT_OK) {// 裁剪
				// If the crop screen returns no path, the previous crop's path is reused.
				if (null != data.getStringExtra("path"))
					path = data.getStringExtra("path");
				
					// The result fills the slot picked by imageType, shows its delete button and
					// reveals the next slot's add icon. Slot 4 reveals nothing.
					if (imageType == 2) {
						imageLoader.displayImage("file:///" + path, ivPublishIcon2,
								options);
						btnPublishIconDel2.setVisibility(View.VISIBLE);
						imagepath[1] = path;
						ivPublishIcon3.setVisibility(View.VISIBLE);
					}else if(imageType == 3){
						imageLoader.displayImage("file:///" + path, ivPublishIcon3,
								options);
						btnPublishIconDel3.setVisibility(View.VISIBLE);
						imagepath[2] = path;
						ivPublishIcon4.setVisibility(View.VISIBLE);
					}else if(imageType == 4){
						imageLoader.displayImage("file:///" + path, ivPublishIcon4,
								options);
						btnPublishIconDel4.setVisibility(View.VISIBLE);
						imagepath[3] = path;
					}else{
						imageLoader.displayImage("file:///" + path, ivPublishIcon1,
								options);
						btnPublishIconDel1.setVisibility(View.VISIBLE);
						imagepath[0] = path;
						ivPublishIcon2.setVisibility(View.VISIBLE);
					}
			

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// ActionSheet 显示相机 或则图库
	private void showActionSheet() {
		// The sheet theme is applied before the builder creates the sheet.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						// Index 0 is the album button and 1 the camera button, matching the order
						// of setOtherButtonTitles.
						case 0:
							Intent albumIntent = new Intent();
							albumIntent.setAction(Intent.ACTION_PICK);
							albumIntent.setType("image/*");
							startActivityForResult(albumIntent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// A fresh target file is chosen each time and kept in cameraPath,
							// because onActivityResult needs it to hand the photo to cropping.
							cameraPath = FileManager.getImagePath(context);
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							cameraIntent.putExtra("orientation", 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(cameraIntent,
									FLAG_REQ_CAMERA);
							break;
						}
					}
				}).show();
	}
}
