/*
 * Lets the user write a text reply, attach up to four cropped images and send it in the background
 * through UploadImage. Tapping an image slot records its number in imageType and opens an action
 * sheet; the gallery or camera result goes to CropImageActivity, and the cropped file's path fills
 * that slot in imagepath and reveals the next slot. Commit checks the text, joins the filled paths
 * into image and starts loadData's worker thread. The handler shows the dialog on 101, hides it on
 * 102 and passes the upload reply to publishResultHandle. operateLimitFlag blocks a second submit
 * until that reply, or a failed check, clears it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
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

/**
 * 发布评论内容
 */
public class PublishCommentActivity1 extends BaseBackActivity {

	private static final String TAG = "PublishCommentActivity1";

	@ViewInject(R.id.btn_left)
	// 返回
	private Button btnLeft;

	@ViewInject(R.id.tv_title)
	// 标题
	private MarqueeView tvTitle;

	// 评论内容
	@ViewInject(R.id.et_publish_content)
	private EditText etContent;

	@ViewInject(R.id.btn_commit)
	// 提交
	private Button btnCommit;

	@ViewInject(R.id.iv_publish_icon)
	// 发表图片1
	private ImageView ivPublishIcon1;

	@ViewInject(R.id.btn_public_icon_del)
	// 图片1－删除
	private Button btnPublishIconDel1;

	@ViewInject(R.id.iv_publish_icon1)
	// 发表图片2
	private ImageView ivPublishIcon2;

	@ViewInject(R.id.btn_public_icon_del1)
	// 图片2－删除
	private Button btnPublishIconDel2;

	@ViewInject(R.id.iv_publish_icon2)
	// 发表图片3
	private ImageView ivPublishIcon3;

	@ViewInject(R.id.btn_public_icon_del2)
	// 图片3－删除
	private Button btnPublishIconDel3;

	@ViewInject(R.id.iv_publish_icon3)
	// 发表图片4
	private ImageView ivPublishIcon4;

	@ViewInject(R.id.btn_public_icon_del3)
	// 图片4－删除
	private Button btnPublishIconDel4;

	@ViewInject(R.id.ll_score)
	// 判分
	private LinearLayout ll_score;

	@ViewInject(R.id.et_score)
	// 分数
	private EditText et_score;

	@ViewInject(R.id.rl_icon1)
	private RelativeLayout rl1;
	@ViewInject(R.id.rl_icon2)
	private RelativeLayout rl2;
	@ViewInject(R.id.rl_icon3)
	private RelativeLayout rl3;
	@ViewInject(R.id.rl_icon4)
	private RelativeLayout rl4;

	private String score;

	/**
	 * Set when a commit starts and cleared only by a failed text check or by publishResultHandle,
	 * so taps in between are ignored.
	 */
	private boolean operateLimitFlag = false;

	/**
	 * Sent as objid only when frompage is 1.
	 */
	private String raidersid;

	/**
	 * Last path returned by the crop screen; if a crop result carries no path, the previous value
	 * stays and is placed in the slot.
	 */
	private String path;

	/**
	 * One entry per image slot, index imageType - 1; null or an empty string means the slot is
	 * vacant.
	 */
	private String[] imagepath = new String[4];

	/**
	 * Comma-joined slot paths built at commit time, e.g. slots 1 and 3 filled gives "a.jpg,c.jpg";
	 * cleared again in publishResultHandle.
	 */
	private String image = "";

	private DisplayImageOptions options;

	private String publishContent;

	/**
	 * Message code under which the upload reply reaches the handler; passed to UploadImage with
	 * the handler.
	 */
	public static final int REQUEST_PUBLISH_COMMENT_RESULT_HANDLE = 10;

	private Map<String, Object> publisResult;

	/**
	 * Request codes for onActivityResult: gallery pick, camera capture, then crop, which both of
	 * the first two lead to.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;

	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;

	/**
	 * Result code given to the caller only after a successful publish.
	 */
	public static int PUBLISHRESULTTCODE = 110;

	// 当前选择的图片位置，1-4
	private int imageType = 1;
	// 照相机保存路径
	private String cameraPath;

	/**
	 * The delete buttons remove a slot's file from disk only while this is true; a gallery pick
	 * sets it false and nothing here sets it back.
	 */
	private boolean delFlag = true;

	private String guestid;

	private String customid;

	private String challucode;

	private String clubsid;

	private DialogLoad progressDialog;

	private String id;

	/**
	 * Value 1 makes loadData send raidersid as objid.
	 */
	private int frompage;

	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_addpublish));

	/**
	 * Runs init, setData and addListeners in that order; any exception from them goes to
	 * ExceptionUtil.handle instead of propagating.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_comment1);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置数据
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void setData() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Four equal squares share the screen width less 30dp; e.g. 1080px wide at 3x density
		// gives (1080 - 90) / 4 = 247px each.
		int width = (metric.widthPixels - DensityUtil.dip2px(context, 30)) / 4;
		// The add icon is shown while loading, for an empty URI and on failure, so a vacant or
		// broken slot looks like the add button.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_addpublish).showImageForEmptyUri(R.drawable.icon_addpublish)
				.showImageOnFail(R.drawable.icon_addpublish).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, DensityUtil.dip2px(context, width)))).build();

		// One LayoutParams instance is shared by all four slot containers, so they stay the same
		// size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.topMargin = DensityUtil.dip2px(context, 5);
		params.bottomMargin = 0;
		params.leftMargin = DensityUtil.dip2px(context, 2);
		params.rightMargin = DensityUtil.dip2px(context, 2);

		rl1.setLayoutParams(params);
		rl2.setLayoutParams(params);
		rl3.setLayoutParams(params);
		rl4.setLayoutParams(params);

		progressDialog = new DialogLoad(context);

		// Every key is optional; a missing key leaves its field null, or 0 for frompage.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("raidersid")) {
				this.raidersid = bundle.getString("raidersid");
			}
			if (bundle.containsKey("guestid")) {
				this.guestid = bundle.getString("guestid");
			}
			if (bundle.containsKey("customid")) {
				this.customid = bundle.getString("customid");
			}

			if (bundle.containsKey("challucode")) {
				this.challucode = bundle.getString("challucode");
			}
			if (bundle.containsKey("clubsid")) {
				this.clubsid = bundle.getString("clubsid");
			}
			if (bundle.containsKey("frompage")) {
				this.frompage = bundle.getInt("frompage");
			}
		}
		tvTitle.setText("回复");
	}

	/**
	 * 添加监听
	 */
	@Override
	protected void addListeners() {
		// Back closes the screen without setting a result.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score = et_score.getText().toString();
				// Trailing spaces and line breaks are removed before the checks, so text of only
				// whitespace counts as empty.
				publishContent = StringUtils.trimEnter(etContent.getText().toString().trim());
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					// Each failed check clears the flag at once, so the user can edit and submit
					// again.
					if (StringUtils.isEmpty(publishContent)) {
						Tools.showInfo(context, "说两句吧!!");
						operateLimitFlag = false;
					} else if (containsEmoji(publishContent)) {
						Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
						operateLimitFlag = false;
					} else {
						// Slots are read in order 1 to 4 and vacant ones skipped, so the joined
						// list has no gaps.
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
						// Drops the trailing comma; "a.jpg," becomes "a.jpg". With no images,
						// image stays empty and is not sent.
						if (!StringUtils.isEmpty(image)) {
							image = image.substring(0, image.length() - 1);
						}
						// The flag stays set here and is cleared only when publishResultHandle
						// runs.
						loadData();
					}
				}
			}
		});

		ivPublishIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// imageType tells onActivityResult which slot the cropped image fills; each of the
				// four listeners sets it before opening the sheet.
				imageType = 1;
				hiddenKeyBoard();
				showActionSheet();

			}
		});

		ivPublishIcon2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageType = 2;
				hiddenKeyBoard();
				showActionSheet();
			}
		});

		ivPublishIcon3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageType = 3;
				hiddenKeyBoard();
				showActionSheet();
			}
		});

		ivPublishIcon4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageType = 4;
				hiddenKeyBoard();
				showActionSheet();
			}
		});

		btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is kept before the slot is cleared so the file can be deleted after the
				// view resets; other slots are left as they are.
				String slotPath = imagepath[0];
				imagepath[0] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon1, options);
				btnPublishIconDel1.setVisibility(View.GONE);

				if (slotPath != null) {
					File file = new File(slotPath);
					if (file.exists() && file.isFile() && delFlag) {
						file.delete();
					}
				}
			}
		});
		btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String slotPath = imagepath[1];
				imagepath[1] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon2, options);
				btnPublishIconDel2.setVisibility(View.GONE);
				if (slotPath != null) {
					File file = new File(slotPath);
					if (file.exists() && file.isFile() && delFlag) {
						file.delete();
					}
				}
			}
		});
		btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String slotPath = imagepath[2];
				imagepath[2] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon3, options);
				btnPublishIconDel3.setVisibility(View.GONE);
				if (slotPath != null) {
					File file = new File(slotPath);
					if (file.exists() && file.isFile() && delFlag) {
						file.delete();
					}
				}
			}
		});
		btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String slotPath = imagepath[3];
				imagepath[3] = "";
				imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon4, options);
				btnPublishIconDel4.setVisibility(View.GONE);
				if (slotPath != null) {
					File file = new File(slotPath);
					if (file.exists() && file.isFile() && delFlag) {
						file.delete();
					}
				}
			}
		});

	}

	/**
	 * Sends 101 first so the dialog shows on the main thread, then builds the request on a new
	 * thread so the upload does not block the UI.
	 */
	private void loadData() {
		handler.sendEmptyMessage(101);
		Thread uploadImage = new Thread() {
			public void run() {
				String timestamp = StringUtils.createTimestamp();
				// The sign is derived from the same timestamp sent alongside it.
				String sign = StringUtils.createSign(timestamp);
				Map<String, Object> param = new HashMap<String, Object>();
				String andriod = "YOUR_APP_KEY";
				// 系统参数
				param.put("appkey", andriod);
				param.put("timestamp", timestamp);
				param.put("sign", sign);
				// 具体接口参数
				if (!StringUtils.isEmpty(biz.getUcode())) {
					param.put("ucode", biz.getUcode());
				}
				if (!StringUtils.isEmpty(publishContent)) {
					param.put("content", publishContent);
				}
				if (!StringUtils.isEmpty(image)) {
					param.put("image", image);
				}

				if (1 == frompage) {
					param.put("objid", raidersid);
				}
				param.put("objtype", "8");
				param.put("fromapp", "8");

				// The reply comes back through the handler under
				// REQUEST_PUBLISH_COMMENT_RESULT_HANDLE, where handleMessage routes it.
				UploadImage uploadI = new UploadImage(handler);
				uploadI.upload(param, "https://reviews-api.example/raiders/addRaidersReview.do", REQUEST_PUBLISH_COMMENT_RESULT_HANDLE);

				LogUtil.i(TAG, Tools.getRequstUrl(param, "https://reviews-api.example/raiders/addRaidersReview.do"));
			}
		};
		uploadImage.start();
	}

	/**
	 * Results move through camera or gallery, then crop, then slot display; results other than
	 * RESULT_OK match no branch and are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The camera wrote its image to cameraPath, set in showActionSheet, so that file goes
			// to the crop screen.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 相机拍照
				Intent intent1 = new Intent(this, CropImageActivity.class);
				intent1.putExtra("maintainAspectRatio", false);
				intent1.putExtra("path", cameraPath);
				startActivityForResult(intent1, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {// 从相册中选择照片
				String sdpath = "";
				if (data != null) {
					delFlag = false;
					Uri uri = data.getData();
					// A content URI with an authority is looked up in MediaStore for its file
					// path; otherwise the URI's own path is used.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
						// With no cursor the flow stops here and the crop screen is not opened.
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(Media.DATA) != -1) {
							sdpath = cursor.getString(cursor.getColumnIndex(Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}
				// If data was null, sdpath stays empty and that is what the crop screen receives.
				Intent intent1 = new Intent(this, CropImageActivity.class);
				intent1.putExtra("maintainAspectRatio", false);
				intent1.putExtra("path", sdpath);
				startActivityForResult(intent1, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {// 裁剪之后获取到的图片
				if (data.getStringExtra("path") != null) {
					path = data.getStringExtra("path");
				}
				// Fills the chosen slot, shows its delete button and makes the next image view
				// visible; imageType 1, or any value other than 2 to 4, goes to slot 1.
				if (imageType == 2) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon2, options);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					imagepath[1] = path;
					ivPublishIcon3.setVisibility(View.VISIBLE);
				} else if (imageType == 3) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon3, options);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					imagepath[2] = path;
					ivPublishIcon4.setVisibility(View.VISIBLE);
				} else if (imageType == 4) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon4, options);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					imagepath[3] = path;
				} else {
					imageLoader.displayImage("file:///" + path, ivPublishIcon1, options);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					imagepath[0] = path;
					ivPublishIcon2.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread and all view and dialog work from the
	 * upload thread runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_PUBLISH_COMMENT_RESULT_HANDLE:
					// The reply is expected to be a Map; a null reply goes on to
					// publishResultHandle, which reports a network problem.
					publisResult = (Map<String, Object>) msg.obj;
					if (publisResult != null) {
						LogUtil.i(TAG, publisResult.toString());
					}
					publishResultHandle();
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
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 发布结果处理
	 */
	private void publishResultHandle() {
		// Hides the dialog, clears the submit lock and the joined image string so a retry rebuilds
		// it from the slots, then reports the outcome.
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			image = "";
			if (publisResult == null || "".equals(publisResult)) {
				Tools.showInfo(this, R.string.network_not_work);
			} else if ("1".equals(publisResult.get("code"))) {
				Tools.showInfo(this, "提交成功");
				setResult(PUBLISHRESULTTCODE);
				finish();
			} else {
				Tools.showInfo(this, "发布评论失败，请稍后重试");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 选择图片的方式
	 */
	private void showActionSheet() {
		// The theme is set before the sheet is built so the sheet takes that style; button index 0
		// is the gallery and 1 the camera.
		setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet.createBuilder(PublishCommentActivity1.this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// A new file path is made for each capture and given to the camera as
							// EXTRA_OUTPUT; onActivityResult reads cameraPath back to find the
							// photo.
							cameraPath = FileManager.getImagePath(context);
							Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
}
