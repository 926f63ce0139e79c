/*
 * Runs the screen for registering a base account: it lists second-level categories, lets the user
 * pick a logo image and reads the base name and contact fields. setData fills otherChannelList
 * from locally stored categories, or starts DownloadService when none are stored. It backs the two
 * grids with otherChannelList and userChannelList, and taps move items between those lists.
 * onActivityResult stores the chosen image path in imagepath, which the register button reads.
 * loadData uploads the fields on a worker thread and reports back through the Handler with message
 * codes 101 (show dialog), 102 (dismiss) and 1 (result).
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceBaseCategroyAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.LineEditText;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册基地账户
 */
public class ActivityRegestBaseInfor extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button bt;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle;
	@ViewInject(R.id.iv_base_logo)
	ImageView addImageLogo;
	@ViewInject(R.id.Nsgv_allcategray)
	private NoScrollGridView allcategray;
	@ViewInject(R.id.btn_publish_base)
	Button btn_publishBase;
	@ViewInject(R.id.btn_regest_base)
	Button btn_regestBaseOver;
	@ViewInject(R.id.Nsgv_addcategray)
	private NoScrollGridView addctategray;
	@ViewInject(R.id.registbase_name)
	LineEditText registBaseName;
	@ViewInject(R.id.tv2)
	LineEditText tvName;
	@ViewInject(R.id.tv3)
	LineEditText tvPhone;

	/**
	 * Adapter for the grid of unchosen categories; setData builds it over otherChannelList.
	 */
	private ChoiceBaseCategroyAdapter cbca;
	/**
	 * Adapter for the grid of chosen categories; setData builds it over list2, and the taps later
	 * swap in userChannelList.
	 */
	private ChoiceBaseCategroyAdapter cbca2;
	
	private String cameraPath;
	private static final String TAG = " ActivityRegestBaseInfor";
	/**
	 * Used as Message.what for the upload result, not as an activity request code, so sharing the
	 * value 1 with FLAG_REQ_CHOOSE_IMAGE does not clash.
	 */
	private static final int REQUEST_REGEST_BASE_RESULT_HANDLER = 1;
	private boolean operateLimitFlag = false; // 重复操作限制标记

	private static final int FLAG_REQ_CHOOSE_IMAGE = 1; // 选择图库图片标记
	private static final int FLAG_REQ_CAMERA = 2; // 通过相机拍照标记
	private static final int FLAG_REQ_CUT_IMAGE = 3; // 裁剪图片标记
	/**
	 * Local file path of the chosen logo, set in onActivityResult from the camera file or the
	 * gallery query.
	 */
	private String imagepath = null;
	/**
	 * Runs during construction, so the no-argument Handler binds to the Looper of the thread that
	 * builds the activity; initHandler also assigns the field itself before returning it.
	 */
	private Handler handler = initHandler();
	private CommonBiz commonTools;
	private DialogLoad progressDialog;
	private List<CommonSelect> oneCategory;
	private ArrayList<ChannelItem> list;
	private ArrayList<ChannelItem> list2;
	private DisplayImageOptions options;
	private String image = "";
	private String basename = null;
	private String contactName = null;
	private String contactPhone = null;
	private String regestname;
	private String regestContactName;
	private String regestContactPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registbase_infor);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			// Must run before cbca is built below, because it fills otherChannelList, which that
			// adapter shows.
			initDate();
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)
					.showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			tvtitle.setText("注册体验基地账户");
			progressDialog = new DialogLoad(context);
			list = new ArrayList<ChannelItem>();
			list2 = new ArrayList<ChannelItem>();
			// If categories were not stored locally, otherChannelList is still empty here, so this
			// grid starts empty.
			cbca = new ChoiceBaseCategroyAdapter(context, otherChannelList);
			cbca2 = new ChoiceBaseCategroyAdapter(context, list2);
			addctategray.setAdapter(cbca2);
			allcategray.setAdapter(cbca);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initDate() {
		commonTools = new CommonBiz(context);
		oneCategory = commonTools.getOneCategory();
		if (oneCategory != null && oneCategory.size() > 0) {
			setCategoryData(oneCategory);
		} else {
			// No local categories: asks DownloadService to fetch them, passing a "category" flag
			// and the current category version in a bundle under "initValues".
			Intent intent = new Intent(context, DownloadService.class);
			Bundle initValues = new Bundle();
			initValues.putBoolean("category", true);
			initValues.putInt("categoryVersion", biz.getCategoryVersion());
			intent.putExtra("initValues", initValues);
			startService(intent);
		}
	}
	/**
	 * Categories the user has tapped; shown in addctategray through cbca2.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Categories not yet chosen; shown in allcategray through cbca.
	 */
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();

	private void setCategoryData(List<CommonSelect> groupData) {
		for (int i = 0; i < groupData.size(); i++) {
			ChannelItem contact = null;
			// Each first-level key expands into its second-level entries, and every second-level
			// entry becomes one ChannelItem.
			List<CommonSelect> secondIkCategoty = commonTools.getSecondCategory(groupData.get(i).getKey());
			for (int j = 0; j < secondIkCategoty.size(); j++) {
				contact = new ChannelItem();
				// Id and order come from i + j, so they can repeat across groups: group 0 item 1
				// and group 1 item 0 both get 1.
				contact.setId(i + j);
				contact.setOrderId(i + j);
				contact.setSelected(0);
				contact.setOneCode(groupData.get(i).getKey());
				contact.setChildCode(secondIkCategoty.get(j).getKey());
				contact.setName(secondIkCategoty.get(j).getValue());
				contact.setSort(secondIkCategoty.get(j).getSort());
				otherChannelList.add(contact);
			}
		}
		// Deletes the stored sort data before adding, so the stored copy matches the list just
		// built instead of growing on each visit.
		commonTools.deleteOtherTopicSortDate();
		commonTools.addOtherTopicSortDate(otherChannelList);
	
	}

	@Override
	protected void addListeners() {

		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	
		addImageLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard first so it does not cover the action sheet.
				hiddenKeyBoard();
				showActionSheet();
			}
		});
	

		allcategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes otherChannelList because cbca was refreshed with that list
				// on every move.
				ChannelItem con = otherChannelList.get(position);

				userChannelList.add(con);
			
				// Removes by object, dropping the first element equal to con.
				otherChannelList.remove(con);
				// Both adapters are refreshed so each grid shows its list after the move.
				cbca.updateData(otherChannelList);
				cbca2.updateData(userChannelList);
		
			
			}
		});

		addctategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reverse move: the tapped chosen item goes back to the unchosen pool and appears
				// at its end.
				ChannelItem con = userChannelList.get(position);
			
				otherChannelList.add(con);
				userChannelList.remove(con);
				cbca2.updateData(userChannelList);
				cbca.updateData(otherChannelList);
				
				
			}
		});

	
		btn_publishBase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				
			}
		});
		btn_regestBaseOver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.showInfo(context, "请补充完全部信息后，再提交");
				// A chosen image path is copied into image; with no image chosen, image keeps its
				// earlier value, which starts as "".
				if (!StringUtils.isEmpty(imagepath)){
					image=imagepath;
					basename=registBaseName.getText().toString();
					contactName=tvName.getText().toString();
					contactPhone=tvPhone.getText().toString();
					Tools.showInfo(context, "baseName:"+basename+"contactName" +
							contactName+"contactPhone:"+contactPhone+"image"+image);
				}else {
					basename=registBaseName.getText().toString();
					contactName=tvName.getText().toString();
					contactPhone=tvPhone.getText().toString();
					Tools.showInfo(context, "baseName:"+basename+"contactName" +
							contactName+"contactPhone:"+contactPhone);
				}
				// The hint shows again only when all three fields are empty.
				if (StringUtils.isEmpty(basename)&&StringUtils.isEmpty(contactName)&&StringUtils.isEmpty(contactPhone)){
					Tools.showInfo(context, "请补充完全部信息后，再提交");
				}
				
			}
		});
	}

	private void loadData() {
		// Message 101 shows the progress dialog on the handler thread before the worker thread
		// starts.
		handler.sendEmptyMessage(101);
		Thread uploadPic = new Thread() {
			@Override
			public void run() {
				// The signature is computed from this same timestamp, so both go out in one
				// request.
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("timestamp", timestamp);
				params.put("sign", StringUtils.createSign(timestamp));
				params.put("ucode", biz.getUcode());
				params.put("taskid","2");
				params.put("linkid", "1");
				params.put("basename", basename);
				params.put("contactName", contactName);
				params.put("contactPhone", contactPhone);
				params.put("image", image);
				// UploadImage posts its result to handler with what =
				// REQUEST_REGEST_BASE_RESULT_HANDLER, which leads to uploadPicResultHandle.
				new UploadImage(handler).upload(params, "http://api.example/clubs/addClubstasklinkchallicon.do", REQUEST_REGEST_BASE_RESULT_HANDLER);
			}
		};
		uploadPic.start();
	}

	private Map<String, Object> uploadPicResult;

	@SuppressWarnings("unchecked")
	private void uploadPicResultHandle() {
		// Clears the repeat-action flag and dismisses the dialog (message 102) before the result
		// is checked.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		// A null result shows the network-unavailable message and stops here.
		if (uploadPicResult == null || "".equals(uploadPicResult)) {
			Tools.showInfo(this, R.string.network_not_work);
			return;
		}
		// Only code "1" counts as success: it returns result code 4097 to the caller and closes
		// the screen; any other code leaves the screen open with no message.
		if ("1".equals(uploadPicResult.get("code"))) {
			Tools.showInfo(this, "上传成功");
			setResult(4097);
			finish();
		}
	}

	private Handler initHandler() {
		handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					// The dialog is dismissed only when it is showing, and message 101 shows it
					// only when it is hidden, so repeated messages do not stack or fail.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case REQUEST_REGEST_BASE_RESULT_HANDLER:
					// The result map comes back as the Message object; it may be null, and
					// uploadPicResultHandle handles that case.
					uploadPicResult = (Map<String, Object>) msg.obj;
					if (uploadPicResult != null) {
						LogUtil.i(TAG, uploadPicResult.toString());
					}
					uploadPicResultHandle();
					break;
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
				// The camera wrote its image to cameraPath, which showActionSheet passed as
				// EXTRA_OUTPUT, so that file path is used directly.
				imagepath = cameraPath;
				imageLoader.displayImage("file:///" + cameraPath,addImageLogo,options);
				
			}

			else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
				String sdpath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is a content URI, so the file path is read from the
					// MediaStore DATA column; otherwise the URI path is used as the file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// The path is read only when the cursor has a row and the DATA column
						// exists; otherwise sdpath stays empty and the not-found message is shown.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
						if (TextUtils.isEmpty(sdpath)) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
					} else {
						sdpath = uri.getPath();
					}
				}
				// If the result came with no data, sdpath is still "" and imagepath becomes "".
				imagepath = sdpath;
				imageLoader.displayImage("file:///" + sdpath,addImageLogo,options);
				
			
			} else if ((requestCode == FLAG_REQ_CUT_IMAGE) && (resultCode == Activity.RESULT_OK)) {
				if (data.getStringExtra("path") != null) {
				}
			}
		} catch (Exception e) {
			// Any exception while reading the result goes to ExceptionUtil.handle instead of
			// crashing the activity.
			ExceptionUtil.handle(e);
		}
	}

	private void showActionSheet() {
		// The theme is set before the sheet is built so the sheet uses this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						// Index 0 is the first other button, "相册" (album), which opens an image
						// picker.
						case 0:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// The target path is stored in a field before launch because
							// onActivityResult needs it once the camera returns.
							cameraPath = FileManager.getImagePath(context);
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							openCameraIntent.putExtra("orientation", 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(openCameraIntent, FLAG_REQ_CAMERA);
							break;
						default:
							break;
						}
					}

					// Dismissing or cancelling the sheet needs no action.
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				}).show();
	}



}
