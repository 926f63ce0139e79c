/*
 * Collects the second step of publishing an activity (title, start and end times, address, a tag
 * list, a club, a theme image and text-plus-image content items) and submits it only after every
 * image is uploaded. Pressing the right button runs commit, which validates the form and then
 * uploads images one at a time. Each upload first fetches a token through getImageSign; the
 * response reaches the Handler, which calls audioSignResultHandle, and the upload's completion
 * handler either asks for the next token or calls loaddate. The theme image goes first, then each
 * content item's images in list order. index, total, themImg and qnpath are shared across these
 * callbacks, and operateLimitFlag blocks a second submit until a failure or the submit response
 * clears it.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import cn.melnotec.app.view.TimePopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动第二步
 */
public class PublishActionActivityTwo extends BaseBackActivity {

	private static final String TAG = "PublishActionActivity";
	private DialogLoad progressDialog;
 	/**
 	 * what value the Handler uses to route the submit response from loaddate to the matching case.
 	 */
 	private static final int FLAG_REQUEST_SUBMIT_ACTION = 2;
 	private static final int FLAG_REQUEST_MEMBER_INFO = 9;

	public static final int REQUEST_ATTENTION = 1;
	public static final int REQUEST_CLUB = 11;

	private LayoutInflater inflater = null;

	/**
	 * Request codes for the gallery pick, the camera capture and the crop step; both pick paths
	 * end in the crop request, whose result sets path.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 4;
	private static final int FLAG_REQ_CAMERA = 5;
	private static final int FLAG_REQ_CUT_IMAGE = 6;

	private static final int FLAG_REQ_ADD_CONTENT = 7;

	/**
	 * what value the Handler uses to route the upload-token response from getImageSign to
	 * audioSignResultHandle.
	 */
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 8;

	/**
	 * File the camera is told to write to; onActivityResult hands it to the crop screen once the
	 * capture returns RESULT_OK.
	 */
	private String cameraPath;
	private Map<String, Object> actionResult;
	/**
	 * Local file of the cropped theme image; commit refuses to submit while it is empty, and
	 * gettotalimg puts it first in the upload queue.
	 */
	private String path;
	/**
	 * Club sent as clubs_id; set from the launching intent's initValues bundle or from the
	 * club-created broadcast.
	 */
	private String clubId;
	private String clubname;

	@ViewInject(R.id.et_publish_title)
	EditText et_title;

	@ViewInject(R.id.tv_action_stop)
	TextView tv_stop;

	@ViewInject(R.id.tv_action_start)
	TextView tv_start;

	@ViewInject(R.id.tv_action_tag)
	TextView tv_tag;

	@ViewInject(R.id.et_publish_address)
	EditText et_address;

	@ViewInject(R.id.tv_choice_club)
	TextView tv_choice_clubs;

	@ViewInject(R.id.lin_choice_club)
	LinearLayout lin_choice_club;

	@ViewInject(R.id.lin_action_tag)
	LinearLayout lin_tag;

	@ViewInject(R.id.lin_start_date)
	LinearLayout lin_start;

	@ViewInject(R.id.lin_stop_date)
	LinearLayout lin_stop;

	private String action_start;
	private String action_stop;
	private String action_title;
	private String action_lable;
	private String action_address;

	private TimePopupWindow dateWindow;

	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;

	@ViewInject(R.id.btn_left)
	private Button btnlf;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@ViewInject(R.id.lin_all_content)
	LinearLayout lin_all_content;

	@ViewInject(R.id.tv_add_content)
	TextView tv_add_content;
	@ViewInject(R.id.iv_add_img)
	ImageView iv_add_img;
	@ViewInject(R.id.iv_action_img)
	ImageView iv_action_img;

	/**
	 * Agreement checkbox state, toggled by btnAgreement; commit stops before uploading while it is
	 * false.
	 */
	private boolean isAgree = true;

	// 活动内容
	private List<ActionItemEntity> allcontents;

	ArrayList<CanAble> Choices;
 	private String categorycnames;
 	private String categoryccode;

	/**
	 * Set by the first upload (index 0) to the "hash,key" text of the theme image, and sent as
	 * icon.
	 */
	private String themImg = null;
	private String imgSign = null;
	private Map<String, Object> imgTokenResult;

	DisplayImageOptions options;
	@ViewInject(R.id.btn_register_agreement)
	private ImageView btnAgreement;
	@ViewInject(R.id.tv_register_agreement)
	private TextView tv_agreement;

	JSONArray jsonArray;
	
	/**
	 * Upload queue rebuilt by gettotalimg: the theme image, then every content image in item
	 * order; audioSignResultHandle uploads the entry at index.
	 */
	List<String> totalNoSignImg;// 未签名的路径
	 /**
	  * Uploaded content images as "hash,key" texts, in queue order minus the theme image;
	  * handlejsonImageArray slices it back into one array per content item.
	  */
	 List<String> qnpath;
	 /**
	  * Number of images to upload, the theme image included; the completion handler calls loaddate
	  * after uploading the image at index total - 1.
	  */
	 int total;

	// 正在提交中
	private boolean operateLimitFlag = false;
	 
	 
	/**
	 * Runs on the thread that created the activity, so HTTP callbacks can safely touch the dialog
	 * and views; 101 shows and 102 hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
 					case FLAG_REQUEST_SUBMIT_ACTION:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						actionResult = (Map<String, Object>) msg.obj;
						// Any submit response, null included, releases the re-entry guard, so the
						// user can press submit again if the server did not accept the action.
						operateLimitFlag = false;
						if (actionResult != null ) {
							LogUtil.i(TAG, " actionResultt"
									+ actionResult.toString());
							if (actionResult!=null&& !"".equals(actionResult)) {
								// Uploaded paths belong to this submission only, so they are
								// dropped once a response arrives.
								qnpath.clear();
								// Only code "200" counts as success; the new ACTIVITY_ID from data
								// opens ActionDetail3 and this screen closes.
								if ("200".equals(actionResult.get("code"))) {
									Tools.showInfo(context, "提交成功");
									
									Map<String, Object> date=(Map<String, Object>) actionResult.get("data");
									
									if (date!=null&&!"".equals(date)) {
										String activitieid=StringUtils.toString(date.get("ACTIVITY_ID"));
										
										Bundle bundle=new Bundle();
										bundle.putString("activitieid", activitieid);
										enterPage(ActionDetail3.class, bundle);
										finish();
									}
									
								}
								
							}else{
								 Tools.showInfo(context, "请求网路失败");
							}
						}
						break;

					case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
						imgTokenResult = (Map<String, Object>) msg.obj;
						if (imgTokenResult != null) {
							LogUtil.i(TAG, "imgTokenResult received");
						}
						// Called even when the token result is null; audioSignResultHandle then
						// clears the guard and hides the dialog.
						audioSignResultHandle();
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
					default:
						break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 接收广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Keeps clubId and the shown club name in step with a club chosen or created elsewhere,
		// which SelectClubForActiveActivity does not return through onActivityResult.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.club.create".equals(action)) {
				LogUtil.i(TAG, "receiver收到");
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					LogUtil.i(TAG, bundle.toString());
				}
				if (bundle != null && bundle.containsKey("clubid")) {
					 clubId=bundle.getString("clubid");
					 clubname=bundle.getString("clubname");
 					 tv_choice_clubs.setText(clubname);
				}

 			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_publish_action_two);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
 		// A clubId passed in by the launching screen preselects the club.
 		Bundle bundle=getIntent().getBundleExtra("initValues");
		if (bundle!=null&&bundle.containsKey("clubId")) {
			clubId=bundle.getString("clubId");
		}
		// 注册监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.club.create");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(receiver, filter);

 		et_title.addTextChangedListener(new EditChangedListener(context, et_title, 15));
 		progressDialog = new DialogLoad(PublishActionActivityTwo.this, "正在上传图片...");
 		// 设置标题
		mqv.setText("发布活动");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The lists are created here, before any listener can fire, because commit,
		// onActivityResult and the upload callbacks use them without null checks.
		allcontents=new ArrayList<>();
		totalNoSignImg=new ArrayList<>();
		qnpath=new ArrayList<>();
		listjson=new ArrayList<>();
		
	}

    /**  提交活动数据
     * 
     */
	@SuppressWarnings("deprecation")
	protected void loaddate() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubs_id",clubId);
			params.addBodyParameter("title", action_title);
 			params.addBodyParameter("starttime", action_start);
			params.addBodyParameter("endtime", action_stop);
			params.addBodyParameter("icon", themImg);
			params.addBodyParameter("ability_label", action_lable);
			params.addBodyParameter("address", action_address);
			LogUtil.i(TAG, "handleJsonDes"+handleJsonDesArray());
			params.addBodyParameter("desc_writing", handleJsonDesArray());
			params.addBodyParameter("desc_icon", handlejsonImageArray());
			LogUtil.i(TAG,"paramsall:----"+Tools.getRequstUrl(params, RequestConstant.FLAG_ADD_ACTION_ALL));
			// The response goes to the Handler as FLAG_REQUEST_SUBMIT_ACTION.
			http.send(HttpRequest.HttpMethod.POST,RequestConstant.FLAG_ADD_ACTION_ALL,params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SUBMIT_ACTION));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {

		// 发布活动
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commit();

			}
		});
		// 返回上一级
		btnlf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// 弹出时间控件
		lin_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 				// 获取结束时间加上":00"
 				String strtime = tv_stop.getText().toString();
				// The start picker is given the current end time with ":00" appended (null when
				// none is set) and mode 1; the end picker mirrors this with the start time and
				// mode 2.
				if (StringUtils.isNotEmpty(strtime)) {
					strtime = strtime + ":00";
				} else {
					strtime = null;
				}
  				dateWindow = new TimePopupWindow(
						PublishActionActivityTwo.this, tv_start, strtime, 1);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_publish_res), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});

		// 弹出时间控件
		lin_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 				// 获取开始时间加上":00"
  				String strtime = tv_start.getText().toString();
				if (StringUtils.isNotEmpty(strtime)) {
					strtime = strtime + ":00";
				} else {
					strtime = null;
				}
   				dateWindow = new TimePopupWindow(
						PublishActionActivityTwo.this, tv_stop, strtime, 2);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_publish_res), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// 弹选择标签
		lin_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 1);
				// The chosen tags come back in onActivityResult with result code 3.
				enterPageForResult(ChoiceCanAbleActivity.class, bundle,
						REQUEST_ATTENTION);

			}
		});
		// 选择俱乐部
		lin_choice_club.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 				Bundle bundle = new Bundle();
				bundle.putString("clubid", clubId);
				// Started without a result; the choice arrives through the club-created broadcast.
				enterPage(SelectClubForActiveActivity.class, bundle);

			}
		});

		iv_add_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showActionSheet();
			}
		});

		tv_add_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new content item comes back in onActivityResult with result code 11.
				enterPageForResult(PublishActionContentActivity.class, FLAG_REQ_ADD_CONTENT);
 			}
		});

		btnAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAgree) {
					btnAgreement
							.setImageResource(R.drawable.register_checkbox_false);
				} else {
					btnAgreement
							.setImageResource(R.drawable.register_checkbox_true);
				}
				isAgree = !isAgree;

			}
		});

		tv_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterBrowserPage(RequestConstant.agreementUrl);

			}
		});

	}

	/**
	 * 更新活动内容
	 */
	public void updateAddContentView() {
		// Rebuilds every row from allcontents, so any change to the list only needs this one call
		// to show.
		lin_all_content.removeAllViews();
		for (int i = 0; i < allcontents.size(); i++) {
			final ActionItemEntity itemEntity = allcontents.get(i);
			View viewitem = inflater.inflate(R.layout.action_content_item, null);
			lin_all_content.addView(viewitem);
			final   HorizontalScrollView   scrollview_state=(HorizontalScrollView) viewitem.findViewById(R.id.scrollview_state);
			LinearLayout taskIcons_stateLL = (LinearLayout)viewitem
					 					.findViewById(R.id.taskIcons_stateLL);
			Button tv_delete = (Button) viewitem.findViewById(R.id.tv_item_delete);

			TextView tv_des = (TextView) viewitem.findViewById(R.id.tv_content_item);

			tv_des.setText(itemEntity.getContent());

			final List<String> list = itemEntity.getImglist();

			for (int j = 0; j < list.size(); j++) {
				View view = View.inflate(context,
						R.layout.task_icon_item2, null);
				// Each thumbnail is a square a third of the window wide; its delete button is
				// hidden because a whole item is removed through its row's delete button.
				int width = DensityUtil.getWindowsWidth(PublishActionActivityTwo.this) / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
				Button btn_del = (Button) view.findViewById(R.id.btn_del);
				btn_del.setVisibility(View.GONE);

				imageView.setLayoutParams(params);

				imageLoader.displayImage("file:///" + list.get(j), imageView, options);
				taskIcons_stateLL.addView(view);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
 					}
				});

			}
			// Posted so the scroll runs after layout, when the row width is known, leaving the
			// last thumbnail in view.
			scrollview_state.post(new  Runnable() {
                @Override
                public void run() {
                	scrollview_state.fullScroll(View.FOCUS_RIGHT);
                }
			});
			
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the entity captured for this row, then redraws all rows.
					allcontents.remove(itemEntity);
					updateAddContentView();

				}
			});

		}

	}

	/**
	 * 签名处理
	 */
	private void audioSignResultHandle() {

		// Needs a token in data.upload_token; without one, the chain stops, clearing the guard and
		// hiding the dialog.
		if (imgTokenResult != null && !"".equals(imgTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) imgTokenResult.get("data");
			if (data != null && !"".equals(data)) {
 				imgSign = (String) data.get("upload_token");
  				
				// The current time in milliseconds makes each upload's key distinct, e.g.
				// android_1700000000000.png.
				String fileName = "android_" + System.currentTimeMillis()+ ".png";

 				// Uploads the queue entry at index; MyUpCompletionHandler decides whether to fetch
 				// another token or submit.
 				QiNiuUpload.upload(fileName, totalNoSignImg.get(index), imgSign,
						new MyUpCompletionHandler(), new UploadOptions(null,
								null, false, new MyprogressHandler(),
								new MyUpCancellationSignal()));

			} else {
				operateLimitFlag = false;
				handler.sendEmptyMessage(102);
			}
		} else {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
		}

	}
	List<String> listjson;
	String limitpath=null;
	/**
	 * 获取总共有图片的数量
	 */
	public int gettotalimg(){
		   // Rebuilds the queue from scratch: the theme path, then each item's images. Items with
		   // 2 and 1 images give a queue of 4 and return 4.
		   totalNoSignImg.clear();
		   totalNoSignImg.add(path);
		   allimgs=0;
		   for (int i = 0; i < allcontents.size(); i++) {
			final ActionItemEntity itemEntity = allcontents.get(i);
  
			final List<String> imgs = itemEntity.getImglist();
			totalNoSignImg.addAll(imgs);
			allimgs+=imgs.size();
		}
		   return allimgs+1;
	}

	/**
	 * 处理描述信息数组
	 */
	public String handleJsonDesArray(){
		   // One string per content item, in list order, sent as desc_writing.
		   JSONArray  descArray=new JSONArray();
		   for (int i = 0; i < allcontents.size(); i++) {
				final ActionItemEntity itemEntity = allcontents.get(i);
				String   descr=itemEntity.getContent();
				descArray.put(descr);
  			}
		   return descArray.toString();
	}
	
	int submitsize=0;
	
	/**
	 * 处理各条内容的图片路径数组
	 */
	public String handlejsonImageArray(){
		   // Walks items in the same order the images were queued, taking each item's run of
		   // qnpath. With item sizes 2 and 1, the slices are [0,2) and [2,3), giving
		   // [["h,k","h,k"],["h,k"]].
		   JSONArray  imageArray=new JSONArray();
		   submitsize=0;
 		   LogUtil.i(TAG,"qnpath"+qnpath.size());
		   for (int i = 0; i < allcontents.size(); i++) {
			final ActionItemEntity itemEntity = allcontents.get(i);
 			final List<String> imgs = itemEntity.getImglist();
 			submitsize+=imgs.size();
  			// The slice needs qnpath to hold at least as many entries as all items' images
  			// together.
  			List<String> temstr=  qnpath.subList(submitsize-imgs.size(), submitsize);
  			JSONArray  jsonArray=new JSONArray();
  			for (int k = 0; k < temstr.size(); k++) {
  				 jsonArray.put(temstr.get(k));
			}
  			imageArray.put(jsonArray);
 		}
		   return imageArray.toString();
	
	}
	
	// 提交
	public boolean commit() {

 
		// Checks run in a fixed order and stop at the first failure with its own message: theme
		// image, title, times, address, content, tag.
		if (StringUtils.isEmpty(path)) {
			Tools.showInfo(PublishActionActivityTwo.this, "请你选择一张主题图");
			return false;
		}
		action_title = et_title.getText().toString();
		action_start = tv_start.getText().toString();
		action_stop = tv_stop.getText().toString();
		action_address= et_address.getText().toString();
 		action_lable = tv_tag.getText().toString();

		if (StringUtils.isEmpty(action_title)) {
			Tools.showInfo(PublishActionActivityTwo.this, "请输入标题");
			return false;
		}

 		if (StringUtils.isEmpty(action_start)) {
			Tools.showInfo(PublishActionActivityTwo.this, "请选择活动开始时间");
			return false;
		}
		if (StringUtils.isEmpty(action_stop)) {
			Tools.showInfo(PublishActionActivityTwo.this, "请选择活动结束时间");
			return false;
		}
		if (StringUtils.isEmpty(action_address)) {
			Tools.showInfo(PublishActionActivityTwo.this, "请填写活动地址");
			return false;
		}
		
		if (allcontents.size()<1) {
			Tools.showInfo(PublishActionActivityTwo.this, "请添加你的活动内容");
			return false;
		}
		
		if (StringUtils.isEmpty(action_lable)) {
			Tools.showInfo(PublishActionActivityTwo.this, "请选择活动标签");
			return false;
		}
		totalNoSignImg.add(path);
		// 正在处理中
		if (operateLimitFlag) {
			Tools.showInfo(PublishActionActivityTwo.this, "正在提交.....");
			return true;
		}
		if (!isAgree) {
			Tools.showInfo(PublishActionActivityTwo.this, "请勾选能goapp服务协议");
			return true;
		}
		handler.sendEmptyMessage(101);
		operateLimitFlag = true;
		total = gettotalimg();
		LogUtil.i(TAG, "totle:" + total);
		// index and qnpath are reset so the chain starts with the theme image.
		index = 0;
		qnpath.clear();
		getImageSign();
		
		return true;
	}

	private void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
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
								// The camera writes to cameraPath through EXTRA_OUTPUT, so the
								// capture result needs no data intent.
								cameraPath = FileManager.getImagePath(context);

								Intent cameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								cameraIntent.putExtra("orientation", 0);
								Uri uri = Uri.fromFile(new File(cameraPath));
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										uri);
								startActivityForResult(cameraIntent,
										FLAG_REQ_CAMERA);
								break;
						}

					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
 					}
				}).show();

	}

	/**
	 * 获取图片token签名
	 */
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://api.publisher.example/token/qn_image_upload.do";
 		// The token response goes to the Handler as REQUEST_IMAGE_SIGN_RESULT_HANDLE.
 		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,REQUEST_IMAGE_SIGN_RESULT_HANDLE));

	}

	
 	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
			Intent cropIntent = new Intent(PublishActionActivityTwo.this,
					CropImageActivity.class);
			cropIntent.putExtra("path", cameraPath);
			cropIntent.putExtra("type", 2);
			startActivityForResult(cropIntent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
				&& resultCode == RESULT_OK) {
			String sdpath = "";
			if (intent != null) {
				Uri uri = intent.getData();
				// A content URI is resolved to a file path through the MediaStore DATA column; a
				// URI without authority is used as a plain path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					// If the row or the column is missing, sdpath stays empty and the crop screen
					// is still opened with it.
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						sdpath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				} else {
					sdpath = uri.getPath();
				}
			}

			Intent cropIntent = new Intent(PublishActionActivityTwo.this,
					CropImageActivity.class);
			cropIntent.putExtra("path", sdpath);
			cropIntent.putExtra("type", 2);

			startActivityForResult(cropIntent, FLAG_REQ_CUT_IMAGE);

		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
			String upload_head_pic = intent.getStringExtra("path");
			if (upload_head_pic != null) {
				path= intent.getStringExtra("path");
 				if (StringUtils.isNotEmpty(path)) {
					iv_action_img.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							"file:///" + path,
							iv_action_img, options);
 				}
 				
 			}

			
			
		} else if (requestCode == REQUEST_ATTENTION && resultCode == 3) {

              // Tag names and ids are joined with commas and the trailing comma is cut: tags a and
              // b give "a,b". The tag field text, the joined names, is what commit reads as the
              // label.
              Choices=(ArrayList<CanAble>) intent.getSerializableExtra("list");
 			  String labels="";
			  String codes="";
			  if (Choices!=null) {
				for (int i = 0; i < Choices.size(); i++) {
					CanAble item = Choices.get(i);
 					labels+=item.getLabel_name()+",";
 					codes+=item.getId()+",";
				}
				categorycnames=labels.substring(0, labels.length()-1);
				categoryccode=codes.substring(0, codes.length()-1);
				choiceAble=categorycnames;
 				tv_tag.setText(choiceAble);
			 	
			}
  			
		} else if (requestCode == FLAG_REQ_ADD_CONTENT && resultCode ==11) {
            Bundle  bundle=intent.getExtras();
            if (bundle!=null&&bundle.containsKey("content_item")) {
            	 // The new item is appended to the end, so it shows last and its images are
            	 // uploaded after those of earlier items.
            	 ActionItemEntity  entity=(ActionItemEntity) bundle.get("content_item");
            	 if (entity!=null) {
 					 allcontents.add(entity);
					 updateAddContentView();
				}
 			}
		}
	}

	private String choiceAble;
 	/**
 	 * Position in totalNoSignImg of the image being uploaded; 0 is the theme image.
 	 */
 	int index=0;

	int allimgs=0;

	boolean isallLoad=false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Drops queued messages so no pending response touches the dialog or views after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

 
	private class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				// A null response means the upload failed; the chain stops and the user can submit
				// again.
				if (response == null) {
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					Tools.showInfo(context, "上传失败");
					return;
				}
  				try {
    				
   					String imgqnpath = response.get("hash")+","+key;
  					int gettotalimf=0;
  					// 第一张为主题图，其余为内容图片
  					if (index>0) {
 						qnpath.add(imgqnpath);
 						gettotalimf=index+1;
					}else{
						themImg=imgqnpath;
 						gettotalimf=index+1;
					}
					LogUtil.i(TAG, "index:"+index);
					
					progressDialog.setText("已上传"+gettotalimf + "图片(" + total
							+ ")");
					LogUtil.i(TAG, "gettotalimf:"+gettotalimf);
 					// With total 4, uploads at index 0, 1 and 2 fetch another token, and the
 					// upload at index 3 calls loaddate.
 					if (index<(total-1)) {
  						getImageSign();
					}else {
   						loaddate();
  						 index=0;
 					}
     					// index is advanced right after the next token request is sent; the upload
     					// for that token reads index only when the token response is handled.
     					index++;
   				} catch (JSONException e) {
					e.printStackTrace();
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}
	}

	private class MyprogressHandler implements  UpProgressHandler{

		@Override
		public void progress(String key, double percent) {
			 LogUtil.i("progress", "progress:"+percent);
		}
	}
	
	private class MyUpCancellationSignal implements  UpCancellationSignal{

		@Override
		public boolean isCancelled() {
			// Uploads are never cancelled from this screen.
			return false;
		}

	}
	
}
