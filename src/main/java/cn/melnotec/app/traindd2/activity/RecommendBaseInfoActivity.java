/*
 * Shows a title and a logo image that the user can replace with a picture from the gallery or the
 * camera. Tapping the logo hides the keyboard and opens an action sheet. The choice starts a
 * gallery pick or a camera capture with startActivityForResult, and onActivityResult then resolves
 * a file path and displays it in the logo view using the options built in setData. cameraPath is
 * set before the camera starts and is saved and restored across recreation, because the camera
 * branch reads the path from that field rather than from the result intent.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 我要推荐基地信息页面
 */
public class RecommendBaseInfoActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button bt;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle;
	@ViewInject(R.id.iv_base_logo)
	private ImageView ivBaseLogo;
	private DisplayImageOptions options;
	private final static int FLAG_REQ_CHOOSE_IMAGE = 1;// 图库
	private final static int FLAG_REQ_CAMERA = 2;// 相机
	private final static int FLAG_REQ_CUT_IMAGE = 3;// 裁剪页面
	/**
	 * Absolute file path the camera writes to. It is set just before the capture intent starts and
	 * read when its result returns.
	 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores cameraPath if the activity was recreated while the camera app was in front, so
		// the result branch still finds the photo.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		setContentView(R.layout.activity_recomment_base_info);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected void setData() {
		tvtitle.setText("推荐基地信息");
		// course_default is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	protected void addListeners() {
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivBaseLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendBaseInfoActivity.this.hiddenKeyBoard();
				showActionSheet();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) { // 相机
				imageLoader.displayImage("file:///" + cameraPath, ivBaseLogo,
						options);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == RESULT_OK) { // 相册
				String sdpath = "";
				if (data != null) { // 返回数据
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) { // 得到uri，后面就是将uri转化成file对象或者相应地址
						Cursor cursor = context.getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// The column index is checked so that a provider without the DATA column
						// leaves sdpath empty and shows the not-found message instead of throwing
						// on index -1.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						// The cursor is closed before the empty check, so it is released on both
						// outcomes.
						cursor.close();
						if (TextUtils.isEmpty(sdpath)) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
					} else { // 文件路径
						sdpath = uri.getPath();
					}
				}
				imageLoader.displayImage("file:///" + sdpath, ivBaseLogo,
						options);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == RESULT_OK) { // 裁剪页面
				if (data.getStringExtra("path") != null) {// 如果剪切的文件生成成功
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showActionSheet() {
		// The theme is set before the sheet is built so the sheet is created under
		// ActionSheetStyleIOS7.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						Intent i;
						Uri u;
						// Indexes follow the setOtherButtonTitles order: 0 is the gallery and 1 is
						// the camera.
						switch (index) {
						case 0: // 相册
							i = new Intent();
							i.setAction(Intent.ACTION_PICK);
							i.setType("image/*");
							startActivityForResult(i, FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1: // 拍照
							// A fresh path from FileManager is taken for each capture and passed
							// as EXTRA_OUTPUT, so the camera writes the full image there and
							// onActivityResult can load it from cameraPath.
							cameraPath = FileManager.getImagePath(context);
							i = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							i.putExtra("orientation", 0);
							u = Uri.fromFile(new File(cameraPath));
							i.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(i, FLAG_REQ_CAMERA);
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
				}).show();
	}

}
