/*
 * Runs a form screen for inviting a mentor: the user picks an avatar from the gallery or camera,
 * crops it, fills in name, occupation, phone and description, and submits. Image picking chains
 * through onActivityResult: gallery or camera result, then the crop screen, whose returned path
 * becomes imagepath and is shown in the avatar view. Submission checks the fields in order, asks
 * for confirmation, then sends a POST whose reply comes back to the Handler as message
 * REQUEST_APPLY_HANDLE. The Handler also shows or hides the progress dialog on messages 101 and
 * 102, and operateLimitFlag blocks a second submit while one is in flight.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 导师联盟邀约
 * 
 */
public class InviteTeacherToUnionActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	/**
	 * Request codes for onActivityResult; the camera and gallery results both lead on to
	 * FLAG_REQ_CUT_IMAGE.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;// 选择图片
	private static final int FLAG_REQ_CAMERA = 2;// 拍照
	private static final int FLAG_REQ_CUT_IMAGE = 3;// 图片截图
	@ViewInject(R.id.scroo_all)
	private ScrollView scrool_view;// 滚动视图
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon; // 导师头像
	@ViewInject(R.id.btn_creat_able_delate)
	private Button btn_user_icon_delate; // 导师头像删除
	@ViewInject(R.id.et_user_name)
	private EditText et_user_name;
	@ViewInject(R.id.et_professional)
	private EditText et_professional;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_description)
	private EditText et_description;
	/**
	 * Snapshot of the form text taken when the right button is tapped; after validation, name,
	 * occupation and description may be replaced by their URL-encoded form.
	 */
	private String etName;
	private String etProfessional;
	private String etPhone;
	private String etPassword;
	private String etDescription;

	/**
	 * Kept as a field because the camera writes to this path and onActivityResult reads it back
	 * later to start cropping.
	 */
	private String cameraPath;
	/**
	 * Serves both as the loadData request type and as the Handler message code for the reply.
	 */
	private static final int REQUEST_APPLY_HANDLE = 4;
	private Map<String, Object> applyResult;
	private static final String TAG = "InviteTeacherToUnionActivity";
	private DialogLoad progressDialog;
	/**
	 * Set to true when a submit is sent, and back to false on validation failure, cancel or any
	 * reply.
	 */
	private boolean operateLimitFlag = false;
	// 相关变量
	private String imagepath = null;
	/**
	 * The delete button removes the avatar file only while this is true; a gallery pick sets it to
	 * false.
	 */
	private boolean delFlag = true;

	/**
	 * Rounded avatar display that is disk-cached but not memory-cached, with the default icon for
	 * loading, empty and failed images.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_invite_teacher_to_union);
			// Views are bound before setData and addListeners use them.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("")) {// 先取key，避免空指针
			}
			tv_title.setText("导师邀请");
			progressDialog = new DialogLoad(context);

			operateLimitFlag = false;
			et_phone.addTextChangedListener(new EditChangedListener(context,
					et_phone, 11));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default) //
					.bitmapConfig(Bitmap.Config.RGB_565) //
					.cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, DensityUtil.dip2px(context, 60)))).build();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			iv_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
				}
			});

			btn_user_icon_delate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_user_icon.setImageResource(R.drawable.usericon_default);
					// Hides the delete button and clears imagepath, so submit then asks for an
					// avatar again.
					btn_user_icon_delate.setVisibility(View.GONE);
					// 删除相应的文件
					if (imagepath != null) {
						File file = new File(imagepath);
						if (file.exists() && file.isFile()) {
							if (delFlag) {// 只能删除照片不能删除头像
								file.delete();
							}
						}
						imagepath = null;
					}
				}
			});

			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The form is read only when isSoFastClick returns false.
					if (!isSoFastClick()) {
						etName = et_user_name.getText().toString();
						etProfessional = et_professional.getText().toString();
						etPhone = et_phone.getText().toString();
						etPassword = et_password.getText().toString();
						etDescription = et_description.getText().toString();
						// Checks stop at the first failure, in order: avatar, name, occupation,
						// empty phone, phone format, description; each failure shows a message and
						// clears operateLimitFlag.
						if (StringUtils.isEmpty(imagepath)) {
							Tools.showInfo(context, "请添加导师头像");
							operateLimitFlag = false;
						} else if (com.ta.utdid2.android.utils.StringUtils
								.isEmpty(etName)) {
							Tools.showInfo(context, "请填写导师姓名");
							operateLimitFlag = false;
						} else if (com.ta.utdid2.android.utils.StringUtils
								.isEmpty(etProfessional)) {
							Tools.showInfo(context, "请填写导师职业");
							operateLimitFlag = false;
						} else if (com.ta.utdid2.android.utils.StringUtils
								.isEmpty(etPhone)) {
							Tools.showInfo(context, "请填写联系电话");
							operateLimitFlag = false;
						} else if (!StringUtils.isMobile(etPhone)) {
							Tools.showInfo(context, "您输入手机号格式不正确");
							operateLimitFlag = false;
						} else if (com.ta.utdid2.android.utils.StringUtils
								.isEmpty(etDescription)) {
							Tools.showInfo(context, "请填写导师简介");
							operateLimitFlag = false;
						} else {
							// Fields that contain emoji are URL-encoded with the one-argument
							// URLEncoder.encode, which uses the platform default charset.
							if(containsEmoji(etName)){
								etName=URLEncoder.encode(etName);
							}
							if(containsEmoji(etProfessional)){
								etProfessional=URLEncoder.encode(etProfessional);
							}
							if(containsEmoji(etDescription)){
								etDescription=URLEncoder.encode(etDescription);
							}
							createSubmitDialog();
						}

					}
				}
			});
			et_description.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (view.getId() == R.id.et_description) {
						// When the description box has text to scroll, the parent ScrollView is
						// told not to intercept the gesture so the inner text scrolls; on
						// ACTION_UP interception is allowed again. Returning false lets the
						// EditText still handle the event.
						if (canVerticalScroll((EditText) view)) {
							view.getParent().requestDisallowInterceptTouchEvent(
									true);
							if (event.getAction() == MotionEvent.ACTION_UP) {
								view.getParent().requestDisallowInterceptTouchEvent(
										false);
							}
						}

					}
					return false;
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 执行加载数据
	 * 
	 * @param methodType
	 */
	private void loadData(int methodType) {
		try {
			HttpUtils http = new HttpUtils();
			// Cache expiry is given in milliseconds, so 1 * 1000 is one second.
			http.configCurrentHttpCacheExpiry(1

					* 1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (methodType) {
			case REQUEST_APPLY_HANDLE:
				// Message 101 shows the progress dialog before the request starts;
				// applyResultHandle hides it with 102.
				handler.sendEmptyMessage(101);
				String url;
				url = "";
				// MyHttpRequestCallBack delivers the reply to handler under REQUEST_APPLY_HANDLE.
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new MyHttpRequestCallBack(handler, REQUEST_APPLY_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, url));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void applyResultHandle() {
		try {
			// Clears the submit lock first so the user can submit again after any reply.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (applyResult == null || "".equals(applyResult)) {
				Tools.showInfo(context, "网络不给力哦！");
			} else {
				// The code is compared as the String "200", so an Integer 200 in the map would
				// count as failure.
				if ("200".equals(applyResult.get("code"))) {

					Tools.showInfo(context, "提交成功！");
					finish();
				} else {
						Tools.showInfo(context, "提交失败！");
					}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showActionSheet() {
		// The theme is set before building so the sheet takes the ActionSheetStyleIOS7 style.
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
						// Index 0 is the first other button ("相册", gallery) and index 1 is "拍照"
						// (camera).
						switch (index) {
						case 0:
							// 从相册中取头像
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// 拍照
							cameraPath = FileManager.getImagePath(context);
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							cameraIntent.putExtra("orientation", 0);
							// EXTRA_OUTPUT makes the camera write the full image to cameraPath,
							// which the crop step then reads.
							Uri imageUri = Uri.fromFile(new File(cameraPath));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(cameraIntent,
									FLAG_REQ_CAMERA);
							break;
						}
					}
				}).show();

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Camera success goes straight to cropping the file at cameraPath.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
				// ***** 拍照后截取图片部分 *****
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				// **** 图片采集后处理 ****
				delFlag = false;
				Uri uri;
				String sdpath = "";
				if (data != null) {
					uri = data.getData();
					// A Uri with an authority is a content Uri, so its file path is looked up in
					// the DATA column; one without an authority is used as a plain file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = context.getContentResolver().query(uri,
								new String[]{MediaStore.Images.Media.DATA},
								null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							// A null cursor ends handling here and no crop screen starts.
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
				// ***** 相册选择图片截取图片部分 *****
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				if (data.getStringExtra("path") != null) {
					imagepath = data.getStringExtra("path");
					imageLoader.displayImage("file:///" + imagepath,iv_user_icon,options);
					btn_user_icon_delate.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued messages so none reach the handler after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_APPLY_HANDLE:
					// msg.obj is cast to the result map; null is passed on to applyResultHandle,
					// which reports a network problem.
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult != null)
						LogUtil.i(TAG, "提交结果：" + applyResult.toString());
					applyResultHandle();
					break;
				case 101:// 显示加载框
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:// 关闭加载框
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 创建提交dialog
	 */
	private void createSubmitDialog() {
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown first, and its window content is then replaced with the custom
		// layout, so the buttons are looked up on the window.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_invite_teacher_to_union_sure_show);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);

		// 为确认按钮添加事件,提交邀请
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
					// The button that sets operateLimitFlag sends the request; further taps find
					// the flag already true and do nothing.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_APPLY_HANDLE);
					}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel clears the lock so the form can be submitted again.
				operateLimitFlag = false;
				dlg.dismiss();
			}
		});
	}
	/**
	 * EditText竖直方向是否可以滚动
	 *
	 * @param editText
	 *            需要判断的EditText
	 * @return true：可以滚动 false：不可以滚动
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// scrollRange is the laid-out text height and scrollExtent the visible height inside the
		// padding. If they are equal, nothing can scroll.
		if (scrollDifference == 0) {
			return false;
		}

		// True when the text is scrolled down or can scroll further. Example: text 500 px, view
		// 300 px, difference 200; at scrollY 0 the test 0 < 199 is true. With shorter text, say
		// difference -50, scrollY 0 fails both tests and gives false.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}
}
