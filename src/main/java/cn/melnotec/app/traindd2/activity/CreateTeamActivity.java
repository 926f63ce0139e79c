/*
 * Shows a form that either creates a team under a club or edits an existing team, chosen by the
 * "initValues" bundle: a "club" entry gives create mode (frompage 0), and a "team" entry gives
 * edit mode (frompage 1) with the fields filled in and the disband button shown. In create mode
 * the right button starts a background thread that uploads the form and the chosen logo. In edit
 * mode it POSTs the name and description, and a reply then starts the logo upload, whose reply
 * ends the screen with the new name and description as its result. Every network reply returns as
 * a Message to the one handler, keyed by the request constants. The enablecommit flag is cleared
 * before each submit and set again when a reply arrives or validation fails. The logo comes from
 * the gallery or the camera, passes through a crop screen, and the crop's returned path becomes
 * imagepath.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses context, biz and imageLoader, which are inherited because this class does not declare them.
 */
public class CreateTeamActivity extends BaseBackActivity{

	private final static String TAG = "CreateTeamActivity";
	@ViewInject(R.id.btn_left)
	private Button btleft;
	@ViewInject(R.id.btn_right)
	private Button btright;
	@ViewInject(R.id.btn_regest_team)
	private Button btnRegestTeam;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle;
	@ViewInject(R.id.et_create_team_name)
	private EditText etCreatname;
	@ViewInject(R.id.et_create_team_describle)
	private EditText etCreatDescrible;
	@ViewInject(R.id.iv_team_logo)
	private ImageView ivImageLogo;
	@ViewInject(R.id.tv_team_addicon)
	private TextView tvTeamAddicon;
	@ViewInject(R.id.btn_team_del)
	private Button btnTeamDel;

	/**
	 * Codes 1 to 3 are activity request codes for the image chain; 0 and 5 to 7 are handler
	 * message codes for network replies.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	private static final int REQUEST_CREAT_TEAM_RESULT = 0;
	private static final int REQUEST_CHANGE_TEAM_ICON = 4;
	private static final int REQUEST_CHANGE_TEAM_INFOR = 5;
	private static final int REQUEST_CHANGE_TEAM_IMG_INFOR = 6;
	private static final int FLAG_REQUEST_TEAM_DISBANDS = 7;
	/**
	 * Stays 0 (create) unless a non-null "team" is found in the bundle, which sets it to 1 (edit).
	 */
	private  int frompage;
	private  String teamid;
	private  String icon;
	/**
	 * Path of the cropped logo; null means no new logo was chosen, and the delete button sets it
	 * back to null.
	 */
	private String imagepath = null;
	private Club info;
	private ClubTeam team;
	private Map<String, Object> applyTeamResult;
	private Map<String, Object> changeResult;
	private Map<String, Object> changeImage;
	private Map<String, Object> bandsTeam;
	/**
	 * Blocks double submits: each submit method clears it before sending, so a second tap only
	 * shows the "submitting" notice.
	 */
	private boolean enablecommit=true;
	private String etname = null;
	private String etdescrible = null;
	private DialogLoad progressDialog;
	/**
	 * Set just before the camera starts, so that onActivityResult can find the photo the camera
	 * wrote.
	 */
	private String cameraPath ;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup goes to ExceptionUtil instead of ending the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_create_team);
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
		initdata();
		// Used when the cropped logo is shown; the placeholder icon appears while loading, for an
		// empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_addpublish)
		.showImageForEmptyUri(R.drawable.icon_addpublish)
		.showImageOnFail(R.drawable.icon_addpublish).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, DensityUtil.dip2px(context, 80))))
		.build();
		} catch (Exception e) {
		ExceptionUtil.handle(e);
	}
}
	/**
	 * Created in a field initializer, so it runs on the thread that builds the activity; the
	 * upload threads and HTTP callbacks post their replies here by code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case REQUEST_CREAT_TEAM_RESULT:
					applyTeamResult = (Map<String, Object>) msg.obj;
					if (applyTeamResult != null) {
					}
					// The flag is set again before the result is handled, because
					// hanldeChangeResult may call commitChangeImage, which returns at once if the
					// flag is still false.
					enablecommit = true;
					hanldeResult();
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case REQUEST_CHANGE_TEAM_INFOR:
					changeResult = (Map<String, Object>) msg.obj;
					if (changeResult != null) {
						LogUtil.i(TAG, changeResult.toString());
					}
					enablecommit = true;
					hanldeChangeResult();
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case REQUEST_CHANGE_TEAM_IMG_INFOR:
					changeImage = (Map<String, Object>) msg.obj;
					if (changeImage != null) {
						LogUtil.i(TAG, changeImage.toString());
					}
					enablecommit = true;
					hanldeChangeImage();
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case FLAG_REQUEST_TEAM_DISBANDS:
					bandsTeam = (Map<String, Object>) msg.obj;
					if(bandsTeam!= null){
						LogUtil.i(TAG,"bandsTeam" +bandsTeam.toString());
					}
					// Only a "code" of "1" closes both this screen and CreateTeamDetail; any other
					// code shows a failure toast and the screen stays open.
					if(bandsTeam!= null&&!"".equals(bandsTeam)){
						String code = (String) bandsTeam.get("code");
						if("1".equals(code)){
							onCloseActivity(CreateTeamDetail.class);
							CreateTeamActivity.this.finish();
						}else{
							Tools.showInfo(context, "解散队伍失败");
						}

					}

					break;
				// 显示加载框
				case 101:
					if(!progressDialog.isShowing())
					{
					progressDialog.show();
					}
					break;
				// 隐藏加载框
				case 102:
					if(progressDialog.isShowing())
					{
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
	 * A null reply map is reported as a network failure; code "1" shows success and closes the
	 * screen; any other code shows the create-failed message.
	 */
	protected void hanldeResult() {
		if (applyTeamResult == null || "".equals(applyTeamResult)) {
			Tools.showInfo(context, R.string.network_not_work);
		} else {
			if ("1".equals(applyTeamResult.get("code"))) {
				Tools.showInfo(context, R.string.create_team_success);
				this.finish();
			} else {
				Tools.showInfo(context, R.string.create_team_false);
			}
		}
	}
	/**
	 * On success the flow moves on to the image step; if no new logo was picked, commitChangeImage
	 * ends the screen right away with a success toast.
	 */
	protected void hanldeChangeResult() {
		if (changeResult == null || "".equals(changeResult)) {
			Tools.showInfo(context, R.string.network_not_work);
		} else {
			if ("1".equals(changeResult.get("code"))) {
				commitChangeImage();
			} else {
				Tools.showInfo(context, R.string.change_team_false);
				// Same image step as the success branch; the failure toast is shown first and the
				// upload still follows when a new logo was picked.
				if (StringUtils.isNotEmpty(imagepath)) {
					commitChangeImage();
				}
			}
		}
	}

	/**
	 * Final step of the edit flow: only code "1" returns the result to the caller, and a failure
	 * leaves the screen open.
	 */
	protected void hanldeChangeImage() {
		if (changeImage == null || "".equals(changeImage)) {
			Tools.showInfo(context, R.string.network_not_work);
		} else {
			if ("1".equals(changeImage.get("code"))) {
				Tools.showInfo(context, R.string.change_team_success);
				resultFilish();
			} else {
				Tools.showInfo(context, R.string.change_team_image_false);
			}
		}
	}	
	
	
	/**
	 * Limits the name to 12 characters and the description to 60, and reads the launch bundle;
	 * with no bundle the screen stays in create mode with info null.
	 */
	public void initdata() {
		// 限制昵称的长度
		etCreatname.addTextChangedListener(new EditChangedListener(
				context, etCreatname, 12));
		etCreatDescrible.addTextChangedListener(new EditChangedListener(
				context, etCreatDescrible, 60));
		progressDialog = new DialogLoad(context);
		Bundle bundle = this.getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("club")) {
				info = (Club) bundle.getSerializable("club");
				frompage = 0; 
			}
			if (bundle.containsKey("team")) {
				team = (ClubTeam) bundle.getSerializable("team");
				// A non-null team switches the title and button text to edit wording and keeps the
				// team's id and icon for later requests.
				if(team!= null){
					tvtitle.setText("设置队伍信息");
					btright.setText("保存");
					frompage = 1;
					etCreatDescrible.setText(team.getDescript());
					etCreatname.setText(team.getName());
					icon = team.getIcon();
					teamid = team.getId();
					btnRegestTeam.setVisibility(View.VISIBLE);
				}
				LogUtil.i(TAG, "team" + team.toString());
			}
		}
	}

	/**
	 * Create path, which needs info from the "club" extra because the category fields and club id
	 * come from it. The upload runs on a new thread, and its reply arrives as
	 * REQUEST_CREAT_TEAM_RESULT.
	 */
	private void commit() {
		try{
		if(enablecommit){
			enablecommit = false;
			if(checkinformation()){
				Thread imageupload = new Thread() {
					public void run() {
						// Both the timestamp field and the sign are built from this same
						// timestamp.
						String timestamp = StringUtils.createTimestamp();
						handler.sendEmptyMessage(101);
						Map<String, Object> querymap = new HashMap<String, Object>();
						querymap.put("appkey", "APP_KEY_PLACEHOLDER");
						querymap.put("timestamp", timestamp);
						querymap.put("sign", StringUtils.createSign(timestamp));
						querymap.put("clubsid", info.getClubId());
						querymap.put("ucode", biz.getUcode());
						querymap.put("name", etname);
						querymap.put("descript", etdescrible);
						querymap.put("categorypcode", info.getCategorypcode());
						querymap.put("categoryccode", info.getCategoryccode());
						querymap.put("categorynames", info.getCategory());
						// The local file path of the cropped logo; validation has already made
						// sure it is present in create mode.
						querymap.put("image", imagepath);
						UploadImage imageUpload = new UploadImage(handler);
						imageUpload.upload(querymap,RequestConstant.REQUEST_CREAT_TEAM_URL,REQUEST_CREAT_TEAM_RESULT);
						LogUtil.i(TAG, Tools.getRequstUrl(querymap, RequestConstant.REQUEST_CREAT_TEAM_URL));
					}
				};
				imageupload.start();
			}

		}else{
			Tools.showInfo(context, "正在提交....");
		}
		}catch (Exception e) {
		ExceptionUtil.handle(e);
		}
	}
	
	//解散队伍
	public void requestTeamdisbaned(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5000);
		String url = "http://api.example/clubs/delClubsTeam.do";
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("teamid", teamid);
		params.addQueryStringParameter("fromapp", "1");
		http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(this.handler, FLAG_REQUEST_TEAM_DISBANDS));
		LogUtil.i("CreateTeamActivity", Tools.getRequstUrl(params, url));	
	}
	
	/**
	 * Copies the fields into etname and etdescrible, which resultFilish later returns. The checks
	 * run in order and the first failure shows its toast and sets enablecommit again. For example,
	 * a description of "abc" (length 3) fails the minimum, and "abcd" passes. A logo is required
	 * only in create mode.
	 */
	private boolean checkinformation(){
		boolean result = false;
		etname = etCreatname.getText().toString();
		etdescrible = etCreatDescrible.getText().toString();
		if (StringUtils.isEmpty(etname)) {
			Tools.showInfo(context, "队伍名称不能为空");
			enablecommit = true;
		} else if (StringUtils.isEmpty(etdescrible)) {
			Tools.showInfo(context, "队伍简简介不能为空");
			enablecommit = true;
		} else if (etdescrible.length() < 4) {
			Tools.showInfo(context, "队伍简介至少输入4个字符");
			enablecommit = true;
		} else if (frompage == 0 && StringUtils.isEmpty(imagepath)) {
			Tools.showInfo(context, "请选择一张团队头像");
			enablecommit = true;
		}else{
			result = true;
		}
		return result;
	}
	
	//修改团队信息
	private void commitchangeinfor(){
		if(enablecommit){
			enablecommit = false;
			if(checkinformation()){
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(2000);
				RequestParams params = RequestUtils.getRequestParams();
				params.addBodyParameter("name", etname);
				params.addBodyParameter("descript", etdescrible);
				params.addBodyParameter("teamid",team.getId());
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CHANGE_TEAM_INFO_URL, params,new MyHttpRequestCallBack(this.handler, REQUEST_CHANGE_TEAM_INFOR));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_CHANGE_TEAM_INFO_URL));
			}
		}else{
			Tools.showInfo(context, "正在提交....");
		}
	} 
	
	//修改团队照片
	public void commitChangeImage(){
		if(enablecommit){
			enablecommit = false;
			if(imagepath!= null&&StringUtils.isNotEmpty(imagepath)){
				Thread imageupload = new Thread() {
					public void run() {
						String timestamp = StringUtils.createTimestamp();
						handler.sendEmptyMessage(101);
						Map<String, Object> querymap = new HashMap<String, Object>();
						querymap.put("appkey", "APP_KEY_PLACEHOLDER");
						querymap.put("timestamp", timestamp);
						querymap.put("sign", StringUtils.createSign(timestamp));
						querymap.put("teamid", teamid);
						querymap.put("image", imagepath);
						UploadImage imageUpload = new UploadImage(handler);
						imageUpload.upload(querymap,RequestConstant.REQUEST_CHANGE_TEAM_ICON_URL,REQUEST_CHANGE_TEAM_IMG_INFOR);
						LogUtil.i(TAG, Tools.getRequstUrl(querymap, RequestConstant.REQUEST_CREAT_TEAM_URL));
					}
				};
				imageupload.start();
			}else{
				Tools.showInfo(context, R.string.change_team_success);
				resultFilish();
			}
		}else{
			Tools.showInfo(context, "正在提交....");
		}
	}

	@Override
	protected void addListeners() {
		try {
			btleft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CreateTeamActivity.this.finish();
				}
			});
			btnRegestTeam.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					createAlertDialog();
				}
			});
			btright.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// frompage picks the create or edit submit at click time.
					if (frompage == 0) {
						commit();
					} else {
						commitchangeinfor();
					}
				}
			});
			ivImageLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showActionSheet();
				}
			});
			//删除团队图片
			btnTeamDel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing imagepath means create mode will ask for a new logo, and edit mode
					// will send only the text changes.
					ivImageLogo.setImageResource(R.drawable.club_addlogo_icon);
					btnTeamDel.setVisibility(View.GONE);
					tvTeamAddicon.setVisibility(View.VISIBLE);
					imagepath = null;
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Returns result code 1 with the last validated name and description, so the caller can
	 * refresh without fetching again.
	 */
	public void resultFilish(){
		Intent intent = new Intent();
		intent.putExtra("teamname", etname);
		intent.putExtra("teamdes", etdescrible);
		setResult(1, intent);
		CreateTeamActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
		if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(CreateTeamActivity.this, CropImageActivity.class);
			BitmapUtils.setCompressImageFromFile(cameraPath);
			intent.putExtra("path", cameraPath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
			String path = "";
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is looked up through the content resolver's DATA column,
				// and one without is used as a file path. If the column is missing, path stays ""
				// and is still sent to the crop screen.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				} else {
					path = uri.getPath();
				}
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", path);
			BitmapUtils.setCompressImageFromFile(path);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == Activity.RESULT_OK) {
			// Only a crop result that carries a "path" replaces the logo and swaps the add hint
			// for the delete button.
			if (data.getStringExtra("path") != null) {
				imagepath = data.getStringExtra("path");
				imageLoader.displayImage("file:///" + imagepath, ivImageLogo,options);
				btnTeamDel.setVisibility(View.VISIBLE);
				tvTeamAddicon.setVisibility(View.GONE);
			}
		}
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	// 显示底部选择
	private void showActionSheet() {
		// The theme is set before the sheet is built, so the sheet is created with that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("相册", "拍照")
		.setCancelableOnTouchOutside(true)
		.setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet,
					int index) {
				switch (index) {
				case 0:
					Intent imageIntent = new Intent();
					imageIntent.setAction(Intent.ACTION_PICK);
					imageIntent.setType("image/*");
					startActivityForResult(imageIntent,
							FLAG_REQ_CHOOSE_IMAGE);
					break;
					
				case 1:
					cameraPath = FileManager.getImagePath(context);
					Intent cameraintent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra("orientation", 0);
					// The camera writes its full image to this file through EXTRA_OUTPUT, rather
					// than returning it in the result intent.
					Uri imageUri = Uri.fromFile(new File(cameraPath));
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(cameraintent, FLAG_REQ_CAMERA);
					break;
				default:
					break;
				}
			}
		})
		.show();	
	}
	
	/**
	 * 解散提示弹出
	 */
	private void createAlertDialog() {
		// Confirm sends the disband request and closes the dialog; its reply, handled in the
		// handler, decides whether the screen closes.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tvTitle = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tvTitle.setText("解散");
		TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tvMessage.setText("是否解散队伍？");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);// 确定按钮
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestTeamdisbaned();
				dlg.dismiss();
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);// 取消按钮
		btn_exit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
