/*
 * Lets the user write a text post with up to six images and send it to a review endpoint for the
 * object id passed in the launching intent. Tapping an image slot stores its 1-based number in
 * imageType and opens an action sheet. The album or camera result is sent to CropImageActivity,
 * and the cropped path is stored in imagepath[imageType-1], which also reveals the next slot.
 * Publishing checks the text, joins the non-empty paths into the comma-separated image field and
 * calls loadData. The network reply comes back through handler, which calls publishResultHandle;
 * messages 101 and 102 show and hide the progress dialog.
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
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Map;

/**
 * Description: 课程详情界面中的：说说我最要说 
 */
public class IAlsoWantSayActivity extends BaseBackActivity implements OnClickListener{
	private static final String TAG = "IAlsoWantSayActivity";
	/**用户输入的正文*/
	private String dataIalsoSay;
	/**发布动态操作限制变量*/
	private boolean operateLimitFlag = false;
	/**课程ID*/
	private String objid ;
	/**返回信息*/
	private Map<String,Object> publisResult;
	/** 标题 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**左边按钮*/
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/**右边按钮*/
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	/**图片*/
	@ViewInject(R.id.iv_publish_icon)
	private ImageView iv_publish_icon;
	/**
	 * Slot views two to six. onActivityResult makes each one visible only after the slot before it
	 * gets a cropped image, so slots fill in order.
	 */
	@ViewInject(R.id.iv_publish_icon1)
	private ImageView iv_publish_icon1;
	@ViewInject(R.id.iv_publish_icon2)
	private ImageView iv_publish_icon2;
	@ViewInject(R.id.iv_publish_icon3)
	private ImageView iv_publish_icon3;
	@ViewInject(R.id.iv_publish_icon4)
	private ImageView iv_publish_icon4;
	@ViewInject(R.id.iv_publish_icon5)
	private ImageView iv_publish_icon5;
	/**图片删除按钮*/
	@ViewInject(R.id.btn_public_icon_del)
	private Button btn_public_icon_del;
	/**
	 * Delete button k clears imagepath[k] and resets iv_publish_icon k, using the same 0-based
	 * index as the image slots.
	 */
	@ViewInject(R.id.btn_public_icon_del1)
	private Button btn_public_icon_del1;
	@ViewInject(R.id.btn_public_icon_del2)
	private Button btn_public_icon_del2;
	@ViewInject(R.id.btn_public_icon_del3)
	private Button btn_public_icon_del3;
	@ViewInject(R.id.btn_public_icon_del4)
	private Button btn_public_icon_del4;
	@ViewInject(R.id.btn_public_icon_del5)
	private Button btn_public_icon_del5;
	/**图片的操作显示项*/
	@ViewInject(R.id.rl_icon1)
	private RelativeLayout rl_icon1;
	/**
	 * setData gives all six slot containers the same square size.
	 */
	@ViewInject(R.id.rl_icon2)
	private RelativeLayout rl_icon2;
	@ViewInject(R.id.rl_icon3)
	private RelativeLayout rl_icon3;
	@ViewInject(R.id.rl_icon4)
	private RelativeLayout rl_icon4;
	@ViewInject(R.id.rl_icon5)
	private RelativeLayout rl_icon5;
	@ViewInject(R.id.rl_icon6)
	private RelativeLayout rl_icon6;
	/** 内容 */
	@ViewInject(R.id.et_i_also_want_say)
	private EditText etIalsoSay;
	
	/** 进度条*/
	private DialogLoad progressDialog;
	
	/** 图片显示配置 */
	private DisplayImageOptions options;
	
	/** 返回图片路径 */
	private String path;
	/** 来源页面*/
	private String frompage;
	/**图片类型*/
	private int imageType = 1;
	/**所有的图片路径存储*/
	private String[] imagepath = new String[6];
	/**
	 * Wraps the placeholder drawable's resource id in the image loader's drawable scheme, so
	 * displayImage can put a cleared slot back to the add icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_addpublish));
	/**
	 * Request codes that onActivityResult uses to tell an album pick, a camera shot and a finished
	 * crop apart.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	/** 拍照返回图片路径 */
	private String cameraPath;
	/** 删除图片时是否同时删除文件 */
	private boolean delFlag = true;
	/**发布图片地址*/
	private String image = "";
	
	/**
	 * The what value for the network reply. It must differ from 101 and 102, which the handler
	 * uses for the progress dialog.
	 */
	private static final int REQUEST_FABU_RESULT_HANDLE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData runs before addListeners. Any exception goes to ExceptionUtil.handle, so a
		// failure part way through skips the steps after it.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ialso_wantsay);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	protected void setData() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			// Fits three square cells per row after taking 30dp off the screen width. If 30dp is
			// 90px on a 1080px screen, each cell is (1080 - 90) / 3 = 330px.
			int width = (metric.widthPixels - DensityUtil.dip2px(context, 30)) / 3;// 屏幕宽度（像素）
			// Loading, empty-URI and failed loads all show the add icon, so a slot never appears
			// blank. considerExifParams lets the loader apply the photo's EXIF orientation.
			options = new DisplayImageOptions.Builder().
					showImageOnLoading(R.drawable.icon_addpublish).
					showImageForEmptyUri(R.drawable.icon_addpublish).
					showImageOnFail(R.drawable.icon_addpublish).
					cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
					build();
			// One params object is shared by all six containers: width by width, with small top
			// and side margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.topMargin = DensityUtil.dip2px(context, 5);
			params.bottomMargin = 0;
			params.leftMargin = DensityUtil.dip2px(context, 2);
			params.rightMargin = DensityUtil.dip2px(context, 2);
			rl_icon1.setLayoutParams(params);
			rl_icon2.setLayoutParams(params);
			rl_icon3.setLayoutParams(params);
			rl_icon4.setLayoutParams(params);
			rl_icon5.setLayoutParams(params);
			rl_icon6.setLayoutParams(params);
			
			this.setSwipeBackEnable(false);
			tv_title.setText(R.string.IAlsoWantSayActivity);
			/** 来自某一模块课程列表请求加载数据的网络参数 */
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Reads "id" and "frompage" from the "initValues" bundle. If the bundle or either key
			// is missing, that field stays null.
			if (bundle != null) {
				if (bundle.containsKey("id")) {
					this.objid = bundle.getString("id");
				}
				if (bundle.containsKey("frompage")) {
					this.frompage = bundle.getString("frompage");
				}
			}
			progressDialog = new DialogLoad(context);
			btn_left.setOnClickListener(this);
			// Turns the right header button into the publish button, which is handled in onClick.
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundColor(getResources().getColor(R.color.color_header_bg));
			btn_right.setText("发布");
			btn_right.setOnClickListener(this);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	protected void addListeners() {
		try {
			//添加图片
			iv_publish_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// imageType is the 1-based slot number that onActivityResult reads later, so
					// slot 1 maps to imagepath[0]. Slots two to six below use 2 to 6.
					imageType = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			//添加图片
			iv_publish_icon1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 2;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			//添加图片
			iv_publish_icon2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 3;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			//添加图片
			iv_publish_icon3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 4;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			//添加图片
			iv_publish_icon4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 5;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			//添加图片
			iv_publish_icon5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 6;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			//删除图片
			btn_public_icon_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets the entry to "" rather than null, so the join in onClick skips it.
					// delFlag starts true, but onActivityResult sets it false on any album pick,
					// and after that no stored file is deleted.
					String delPath = imagepath[0];
					imagepath[0] = "";
					imageLoader.displayImage(defaultDrawableUrl, iv_publish_icon, options);
					btn_public_icon_del.setVisibility(View.GONE);
					if(delPath != null) {
						File file = new File(delPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			//删除图片
			btn_public_icon_del1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same steps as slot one, for imagepath[1].
					String delPath = imagepath[1];
					imagepath[1] = "";
					imageLoader.displayImage(defaultDrawableUrl, iv_publish_icon1, options);
					btn_public_icon_del1.setVisibility(View.GONE);
					if(delPath != null) {
						File file = new File(delPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			//删除图片
			btn_public_icon_del2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String delPath = imagepath[2];
					imagepath[2] = "";
					imageLoader.displayImage(defaultDrawableUrl, iv_publish_icon2, options);
					btn_public_icon_del2.setVisibility(View.GONE);
					if(delPath != null) {
						File file = new File(delPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			//删除图片
			btn_public_icon_del3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String delPath = imagepath[3];
					imagepath[3] = "";
					imageLoader.displayImage(defaultDrawableUrl, iv_publish_icon3, options);
					btn_public_icon_del3.setVisibility(View.GONE);
					if(delPath != null) {
						File file = new File(delPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			//删除图片
			btn_public_icon_del4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String delPath = imagepath[4];
					imagepath[4] = "";
					imageLoader.displayImage(defaultDrawableUrl, iv_publish_icon4, options);
					btn_public_icon_del4.setVisibility(View.GONE);
					if(delPath != null) {
						File file = new File(delPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
			//删除图片
			btn_public_icon_del5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String delPath = imagepath[5];
					imagepath[5] = "";
					imageLoader.displayImage(defaultDrawableUrl, iv_publish_icon5, options);
					btn_public_icon_del5.setVisibility(View.GONE);
					if(delPath != null) {
						File file = new File(delPath);
						if (file.exists() && file.isFile()) {
							if (delFlag)
								file.delete();
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 点击返回按钮
			finish();
			break;
		case R.id.btn_right:// 点击发布
			// operateLimitFlag blocks a second publish while one is in flight. It is set before
			// validation, cleared on each early return, and otherwise stays set until
			// publishResultHandle resets it.
			dataIalsoSay=etIalsoSay.getText().toString();
			if (operateLimitFlag == false) {
				operateLimitFlag = true;
				if (StringUtils.isEmpty(dataIalsoSay)) {
					Tools.showInfo(context, "说两句吧!!");
					operateLimitFlag = false;
					return;
				}
				if (containsEmoji(dataIalsoSay)) {
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
					operateLimitFlag = false;
					return;
				}
				// Appends each non-empty slot in index order. For example, {"/a.jpg", "", null,
				// "/b.jpg", ...} gives "/a.jpg,/b.jpg,", and the trailing comma is cut below.
				if(!StringUtils.isEmpty(imagepath[0])){
					image=image+imagepath[0]+",";
				}
				if(!StringUtils.isEmpty(imagepath[1])){
					image=image+imagepath[1]+",";
				}
				if(!StringUtils.isEmpty(imagepath[2])){
					image=image+imagepath[2]+",";
				}
				if(!StringUtils.isEmpty(imagepath[3])){
					image=image+imagepath[3]+",";
				}
				if(!StringUtils.isEmpty(imagepath[4])){
					image=image+imagepath[4]+",";
				}
				if(!StringUtils.isEmpty(imagepath[5])){
					image=image+imagepath[5]+",";
				}
				// Only strips a comma when at least one path was added. With no images, image
				// stays "" and loadData sends no image parts.
				if(!StringUtils.isEmpty(image)){
					image = image.substring(0, image.length()-1);
				}
				loadData();
			}
			break;
		default:
			break;
		}
	};
	
	/**
	  * 发动态加载数据
	  */
	 private void loadData(){
		   // Shows the progress dialog through the handler. publishResultHandle hides it with
		   // message 102.
		   handler.sendEmptyMessage(101);
		   HttpUtils http = new HttpUtils();
		   // 请求参数的封装
   		   RequestParams params = RequestUtils.getRequestParams();
		   LogUtil.i(TAG, "objid-----------" + objid);
   		   params.addBodyParameter("ucode", biz.getUcode());
   		   // frompage "1" sends objtype 9 and "20" sends objtype 20. Any other value, null
   		   // included, sends 7. For "20" the last two characters of objid are dropped, so
   		   // "12345ab" becomes "12345"; an objid shorter than two characters makes substring
   		   // throw.
   		   if("1".equals(frompage)){
   			   params.addBodyParameter("objtype", "9");
   			   params.addBodyParameter("objid", objid);
   		   }else if("20".equals(frompage)){
   			   params.addBodyParameter("objtype", "20");
   			   params.addBodyParameter("objid", objid.substring(0,objid.length()-2));
   		   }else{
   			   params.addBodyParameter("objtype", "7");
   			   params.addBodyParameter("objid", objid);
   		   }
   		   params.addBodyParameter("fromapp", "1");
   		   params.addBodyParameter("content", dataIalsoSay);
   		   if(!StringUtils.isEmpty(image)){
   			   // Each path becomes its own "image" file part, in slot order.
   			   for (String imageFile : image.split(",")) {
   				   params.addBodyParameter("image", new File(imageFile));
   			   }
   		   }
   		   // The request runs asynchronously. The handler expects the reply as a message with what
   		   // REQUEST_FABU_RESULT_HANDLE and a Map in obj.
   		   http.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do", params, new MyHttpRequestCallBack(handler, REQUEST_FABU_RESULT_HANDLE));
   		   LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.example/raiders/addRaidersReview.do"));
	 } 
	 
	 /**
		 * 发布动态返回结果处理
		 */
		private void publishResultHandle() {
			try {
				// Hides the dialog and clears the guard first, so every reply, success or not,
				// lets the user publish again.
				handler.sendEmptyMessage(102);
				operateLimitFlag = false;
				// A retry rebuilds the joined list from imagepath, so it must not keep this one.
				image = "";
				// A null result is reported as a network problem. Only the string code "1" counts
				// as success; it returns result code 4097 to the caller and closes the screen,
				// while any other code keeps the screen open for a retry.
				if (publisResult != null && !"".equals(publisResult)) {
					if ("1".equals(publisResult.get("code"))) {
						Tools.showInfo(IAlsoWantSayActivity.this, "提交成功");
						setResult(4097);
						finish();
					}else{
						Tools.showInfo(IAlsoWantSayActivity.this, "发布评论失败，请稍后重试");
					}
				} else {
					Tools.showInfo(IAlsoWantSayActivity.this, R.string.network_not_work);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				// cameraPath was set in showActionSheet before the camera was launched, and that
				// path is what goes to the crop screen.
				if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) { // 拍照成功
					Intent intent = new Intent(this,CropImageActivity.class);
					intent.putExtra("maintainAspectRatio", false);
					intent.putExtra("path", cameraPath);
					startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
				} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) { // 选图成功
					String sdpath = "";
					// 获取图片路径
					if (data != null) {
						// A content URI, which has an authority, is resolved to a file path
						// through the MediaStore DATA column; a URI without an authority is used
						// as a path directly. If data is null, sdpath stays "" and the crop screen
						// is still started with it.
						delFlag = false;
						Uri uri = data.getData();
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							//查询选择图片
							Cursor cursor = context.getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null,null,null);
							//返回 没找到选择图片
							if (null == cursor) {
								Tools.showInfo(context, R.string.no_find_image);
								return;
							}
							//光标移动至开头 获取图片路径
							if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
								// Only reads the path when the cursor has a first row and the DATA
								// column exists; otherwise sdpath stays "".
								sdpath = cursor.getString(cursor	.getColumnIndex(MediaStore.Images.Media.DATA));
							}
							cursor.close();
						} else {
							sdpath = uri.getPath();
						}
					}
					
					Intent intent = new Intent(this,CropImageActivity.class);
					intent.putExtra("maintainAspectRatio", false);
					intent.putExtra("path", sdpath);
					startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

				} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) { // 裁剪图片成功
					// 得到裁剪后的图片地址
					if (null != data.getStringExtra("path")) {
						// If the crop screen returns no path, the previous crop's path is reused.
						path = data.getStringExtra("path");
					}
					//设置第二个图片显示
					if (imageType == 2) {
						// 新的图片地址设置到ImageView中
						imageLoader.displayImage("file:///" + path, iv_publish_icon1, options);
						// Each imageType k shows the image in slot view k, stores it in
						// imagepath[k-1] and reveals slot k+1; slot six has no next slot. Any
						// other value, including the initial 1, falls through to the final branch
						// for slot one.
						btn_public_icon_del1.setVisibility(View.VISIBLE);
						imagepath[1] = path;
						iv_publish_icon2.setVisibility(View.VISIBLE);
					//设置第三个图片显示
					} else if (imageType == 3) {
						// 新的图片地址设置到ImageView中
						imageLoader.displayImage("file:///" + path, iv_publish_icon2, options);
						btn_public_icon_del2.setVisibility(View.VISIBLE);
						imagepath[2] = path;
						iv_publish_icon3.setVisibility(View.VISIBLE);
					//设置第四个图片显示
					} else if (imageType == 4) {
						// 新的图片地址设置到ImageView中
						imageLoader.displayImage("file:///" + path, iv_publish_icon3, options);
						btn_public_icon_del3.setVisibility(View.VISIBLE);
						imagepath[3] = path;
						iv_publish_icon4.setVisibility(View.VISIBLE);
					//设置第五个图片显示
					} else if (imageType == 5) {
						// 新的图片地址设置到ImageView中
						imageLoader.displayImage("file:///" + path, iv_publish_icon4, options);
						btn_public_icon_del4.setVisibility(View.VISIBLE);
						imagepath[4] = path;
						iv_publish_icon5.setVisibility(View.VISIBLE);
					//设置第六个图片显示
					} else if (imageType == 6) {
						// 新的图片地址设置到ImageView中
						imageLoader.displayImage("file:///" + path, iv_publish_icon5, options);
						btn_public_icon_del5.setVisibility(View.VISIBLE);
						imagepath[5] = path;
					//设置第一个图片显示
					} else {
						// 新的图片地址设置到ImageView中
						imageLoader.displayImage("file:///" + path, iv_publish_icon, options);
						btn_public_icon_del.setVisibility(View.VISIBLE);
						imagepath[0] = path;
						iv_publish_icon1.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
		
		/**
		 * 选择器选择显示
		 */
		private void showActionSheet() {
			// Sets the activity theme before the sheet is built.
			this.setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("相册", "拍照")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {
						@Override
						public void onDismiss(ActionSheet actionSheet,boolean isCancel) {
						}

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,int index) {
							// Button index 0 is the album and 1 is the camera, matching the order
							// of the titles above.
							switch (index) {
							//相册
							case 0:
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent,FLAG_REQ_CHOOSE_IMAGE);
								break;
							//拍照
							case 1:
								// The camera is told to write to this file through EXTRA_OUTPUT.
								// The path is kept in a field because onActivityResult reads
								// cameraPath, not the returned intent.
								cameraPath = FileManager.getImagePath(context);
								Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent2.putExtra("orientation", 0);
								@SuppressWarnings("deprecation")
								Uri uri = Uri.fromFile(new File(cameraPath));
								intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent2, FLAG_REQ_CAMERA);
								break;
							}
						}
					}).show();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops messages still queued on the handler, so none is handled after the screen is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		
		/** handler */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case REQUEST_FABU_RESULT_HANDLE:
						// Unchecked cast of msg.obj to Map. A null obj reaches publishResultHandle
						// and is shown as a network failure.
						publisResult = (Map<String, Object>) msg.obj;
						if (publisResult != null) {
							LogUtil.i(TAG, publisResult.toString());
						}
						publishResultHandle();
						break;
					case 101:
						// The isShowing checks make repeated 101 or 102 messages harmless.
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
}
