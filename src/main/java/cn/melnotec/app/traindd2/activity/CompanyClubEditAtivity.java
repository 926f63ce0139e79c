/*
 * Lets the user edit an existing club's name, description and logo, then saves the changes to the
 * server in one or two POST requests. setData loads the Club passed in the launching intent and
 * fills the screen. The edit button checks the input and sends the text update through loadData.
 * The handler receives each response and, once the text update succeeds with a new logo picked,
 * starts the logo upload. The logo comes from the gallery or the camera, always passes through
 * CropImageActivity, and the cropped file path is kept in imagepath until the upload.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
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
 * 编辑能力团
 * 
 * @ClassName: CompanyClubEditAtivity
 * 
 */
public class CompanyClubEditAtivity extends BaseBackActivity {
	public static final String TAG = "CompanyClubEditAtivity";
	/**
	 * What codes for the text update; it is both the loadData selector and the handler message
	 * code that MyHttpRequestCallBack answers with.
	 */
	public static final int REQUEST_EDITER_CLUB_RESULT_HANDLE = 11;//编辑
	/**
	 * What codes for the logo upload, used the same way as the text-update code.
	 */
	public static final int REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE = 12;//修改头像
	/** 操作限制 **/
	private boolean operateLimitFlag = false;
	/**
	 * Holds the trimmed name typed by the user at submit time, URL-encoded when it contains emoji.
	 */
	private String clubName;
	private String clubDescription;
	/**
	 * Path of the cropped logo file; null means no new logo was chosen, so only the text update is
	 * sent.
	 */
	private String imagepath = null;
	private DisplayImageOptions options;
	private DialogLoad progressDialog;
	private Club info;
	@ViewInject(R.id.et_able_club_name)
	private EditText et_able_club_name;
	@ViewInject(R.id.et_able_club_content)
	private EditText et_able_club_content;
	@ViewInject(R.id.iv_creat_club_logo)
	private ImageView iv_creat_club_logo;
	@ViewInject(R.id.tv_creat_able_club)
	private TextView tv_creat_able_club;
	@ViewInject(R.id.btn_creat_able_delate)
	private Button btn_creat_able_delate;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	/**
	 * Response map of the text update, read by editorClubResultHandle; a "code" of "1" means
	 * success.
	 */
	private Map<String, Object> editorClubResult;// 编辑能力团
	private Map<String, Object> editorClubIconResult;// 修改能力团头像
	/**
	 * Logo URL already on the server; set to null when the user deletes the logo, so a save then
	 * needs a new imagepath.
	 */
	private String clubicon2;// 头像
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	private String cameraPath;
	/**
	 * Starts true and is set false after any gallery pick; while false, the delete button keeps
	 * the file at imagepath on disk.
	 */
	private boolean delFlag = true;//是否要删除头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_company_club_edit);
			// init must run before setData, because setData writes to the injected views.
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
			// The caller must put the Club under "info" inside a "initValues" bundle; otherwise
			// info stays null and the first info call below throws, which ExceptionUtil.handle
			// catches.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("info")) {
				info = (Club) bundle.getSerializable("info");
			}
			tvTitle.setText("修改能力团");
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_addpublish) // 加载期间显示的图片
					.showImageForEmptyUri(R.drawable.icon_addpublish) // 地址为空时显示的图片
					.showImageOnFail(R.drawable.icon_addpublish) // 加载失败时显示的图片
					.bitmapConfig(Bitmap.Config.RGB_565).
					cacheInMemory(false).
					cacheOnDisk(true).
					considerExifParams(true).
					imageScaleType(ImageScaleType.IN_SAMPLE_INT).
					displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, DensityUtil.dip2px(context, 60)))).// 设置成圆角图片
					build();
			progressDialog = new DialogLoad(this);
			btnRight.setBackgroundResource(0);
			btnRight.setText("修改");
			btnRight.setVisibility(View.VISIBLE);
			// Caps the name at 12 and the description at 150, as the limits passed to
			// EditChangedListener.
			et_able_club_name.addTextChangedListener(new EditChangedListener(
					context, et_able_club_name, 12));
			et_able_club_content.addTextChangedListener(new EditChangedListener(
					context, et_able_club_content, 150));
			imageLoader.displayImage(info.getClubIcon(), iv_creat_club_logo, options);
			clubName = info.getCitynames();
			clubDescription = info.getDescript();
			clubicon2 = info.getClubIcon();
			// The existing logo counts as set, so the delete button shows and the "add logo" hint
			// is hidden.
			btn_creat_able_delate.setVisibility(View.VISIBLE);
			tv_creat_able_club.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			iv_creat_club_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			
			// Clears both the server logo and any cropped file, which makes the submit check
			// reject the save until a new logo is picked.
			btn_creat_able_delate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iv_creat_club_logo.setImageResource(R.drawable.club_addlogo_icon);
					tv_creat_able_club.setVisibility(View.VISIBLE);
					btn_creat_able_delate.setVisibility(View.GONE);
					clubicon2 = null;
					if (imagepath != null) {
						File file = new File(imagepath);
						if(file.exists() && file.isFile() && delFlag){
							file.delete();
						}
						imagepath = null;
					}
				}
			});

			// 修改
			btnRight.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Rapid repeat taps are dropped first; operateLimitFlag then blocks a second
					// submit while a request is still pending.
					if (isSoFastClick()) {
						return;
					}
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						clubName = et_able_club_name.getText().toString().trim();
						clubDescription = et_able_club_content.getText().toString().trim();
						// A logo must exist either on the server (clubicon2) or locally
						// (imagepath). Each failed check resets the flag so the user can try
						// again.
						if (StringUtils.isEmpty(clubicon2) && StringUtils.isEmpty(imagepath)) {
							Tools.showInfo(context, R.string.club_nologo);
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(clubName)) {
							Toast.makeText(getApplicationContext(), "请输入能力团名称",
									Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(clubDescription)) {
							Toast.makeText(getApplicationContext(), "请输入能力团简介",
									Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
						} else {
							// Only text with emoji is URL-encoded; plain text is sent as typed.
							if(containsEmoji(clubName)){
								clubName = URLEncoder.encode(clubName);
							}
							if(containsEmoji(clubDescription)){
								clubDescription =URLEncoder.encode(clubDescription);
							}
							loadData(REQUEST_EDITER_CLUB_RESULT_HANDLE);
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * Builds and sends one POST, chosen by what. The response comes back on handler under the same
	 * what code, so each case must pair with a case in handleMessage.
	 */
	public void loadData(final int what) {
		HttpUtils http = new HttpUtils();
		// Sets the client's cache expiry to 3 * 1000 ms, i.e. 3 seconds.
		http.configCurrentHttpCacheExpiry(3 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (what) {
		case REQUEST_EDITER_CLUB_RESULT_HANDLE:
			// Shows the loading dialog through the handler (101) before sending the request.
			handler.sendEmptyMessage(101);

			params.addBodyParameter("clubsid", info.getClubId());
			// The name is sent only when it differs from the stored club name. For example, an
			// unchanged "Runners" sends just clubsid, descript and ucode.
			if(!clubName.equals(info.getClubName())){
			params.addBodyParameter("name", clubName);}
			params.addBodyParameter("descript", clubDescription);
			params.addBodyParameter("ucode", biz.getUcode());

			http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/updateClubsInfo.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_EDITER_CLUB_RESULT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubsInfo.do"));
			break;
		case REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE:// 修改头像
			params.addBodyParameter("clubsid", info.getClubId());
			// The server reads the file under the key "iamge", so the key must stay spelled as it
			// is.
			params.addBodyParameter("iamge", new File(imagepath));

			http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/updateClubsIcon.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/updateClubsIcon.do"));
			break;
		}
	}

	/**
	 * @Title: handler
	 * @Description:消息处理
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, so result handling and dialog changes happen on the UI thread.
		// Codes 101 and 102 show and dismiss the loading dialog.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_EDITER_CLUB_RESULT_HANDLE:// 能力团编辑
					editorClubResult = (Map<String, Object>) msg.obj;
					if (editorClubResult != null) {
						LogUtil.i(TAG, "编辑能力团：" + editorClubResult.toString());
					}
					editorClubResultHandle();
					break;
				case REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE:// 修改能力团头像
					editorClubIconResult = (Map<String, Object>) msg.obj;
					if (editorClubIconResult != null) {
						LogUtil.i(TAG, "头像上传：" + editorClubIconResult.toString());
					}
					editorClubIconResultHandle();
					break;
				case 101:// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭加载框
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

	// 编辑能力团 回调
	private void editorClubResultHandle() {
		try {
			// Clears the submit lock and closes the dialog whatever the outcome, so a failure
			// leaves the screen ready for another try.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (editorClubResult == null || "".equals(editorClubResult)) {
				Tools.showInfo(this, R.string.network_not_work);
			} else {
				if ("1".equals(editorClubResult.get("code"))) {
					// With a new logo chosen, success is reported only after the upload also
					// succeeds. The return skips the broadcast and finish here.
					if(imagepath != null){
						loadData(REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE);
						return;
					}
					Intent intent = new Intent();
					// The "club.change" broadcast tells listeners that the club data changed.
					intent.setAction("cn.melnotec.traindd.club.change");
					sendBroadcast(intent);
					Tools.showInfo(this, "修改成功");
					finish();
				} else {
					Tools.showInfo(this, R.string.club_editer_fail);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 修改头像 回调
	private void editorClubIconResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (editorClubIconResult == null || "".equals(editorClubIconResult)) {
				Tools.showInfo(this, R.string.network_not_work);
			} else {
				// On success the same change broadcast is sent as after a text-only update, and
				// then the screen closes.
				if ("1".equals(editorClubIconResult.get("code"))) {
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.club.change");
					sendBroadcast(intent);
					finish();
					Tools.showInfo(this, "修改成功");
				} else {
					String data = String.valueOf(editorClubIconResult.get("data"));
					// A "data" value of "107" shows a plain failure text; any other failure shows
					// the generic edit-failed message.
					if ("107".equals(data)) {
						Tools.showInfo(this, "修改失败");
					} else {// 能力团编辑失败
						Tools.showInfo(this, R.string.club_editer_fail);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void showActionSheet() {
		// Switches to the ActionSheet theme before the sheet is built, so the sheet uses that
		// style.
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
						switch (index) {
						// Index 0 is the first titled button, "相册", which opens a picker for any
						// image type.
						case 0:
							Intent innerIntent = new Intent();
							innerIntent.setAction(Intent.ACTION_PICK);
							innerIntent.setType("image/*");
							startActivityForResult(innerIntent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// The camera writes its full-size photo to cameraPath through
							// EXTRA_OUTPUT. onActivityResult then reads the photo back from this
							// field, because the result intent gives no path.
							cameraPath = FileManager
									.getImagePath(context);
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra("orientation", 0);
							Uri imageUri = Uri
									.fromFile(new File(cameraPath));
							// 指定照片保存路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, FLAG_REQ_CAMERA);
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Camera and gallery results both lead to CropImageActivity under FLAG_REQ_CUT_IMAGE.
			// Only the crop result sets imagepath, so a cancelled crop keeps the previous logo.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
				Intent intent = new Intent(this,
						CropImageActivity.class);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			}else if(requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK){
				delFlag = false;
				String sdpath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A content URI, which has an authority, is turned into a file path through
					// the MediaStore DATA column. A URI without an authority is taken as a file
					// path directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);

						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// If the DATA column is missing, sdpath stays empty and the crop screen
						// still opens with an empty path.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}
				Intent intent2 = new Intent(this,
						CropImageActivity.class);
				intent2.putExtra("path", sdpath);
				startActivityForResult(intent2, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
				if (data.getStringExtra("path") != null) {
					imagepath = data.getStringExtra("path");
					imageLoader.displayImage("file:///" + imagepath,
							iv_creat_club_logo, options);
					btn_creat_able_delate.setVisibility(View.VISIBLE);
					tv_creat_able_club.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
