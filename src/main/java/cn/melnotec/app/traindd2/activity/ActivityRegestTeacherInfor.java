/*
 * Runs a form for applying as a tutor: the user enters a name, an introduction and a mobile
 * number, picks a picture through the gallery or camera followed by a crop screen, moves up to
 * five ability labels from an all-labels grid into a chosen grid, and must tick the agreement box.
 * On submit the fields are checked in a fixed order, then a background thread hands them with the
 * picture path to UploadImage. Results come back to the UI thread through the shared Handler,
 * keyed by message code. The operateLimitFlag field blocks a second submit until validation fails
 * or a result arrives. onCreate runs init, setData and addListeners before registering the label
 * broadcast receiver.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceCanAbleAdapter;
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
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.LineEditText;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public class ActivityRegestTeacherInfor extends BaseBackActivity {
	private final static String TAG = "ActivityRegestTeacherInfor";
	public static final int REQUEST_ADD_GUEST_RESULT_HANDLE = 10;// 回复给发起者处理添加嘉宾结果
	private static final int REQUEST_REGEST_BASE_RESULT_HANDLER = 1;
	private static final int REQUEST_REGISTER_URL = 16;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to chain the gallery or
	 * camera into the crop screen, whose result sets imagepath.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	@ViewInject(R.id.iv_base_logo)
	private ImageView addImageLogo;// 加号按钮
	@ViewInject(R.id.btn_left)
	private Button bt;
	@ViewInject(R.id.Nsgv_addcategray)
	private NoScrollGridView addctategray;// 已有品类
	@ViewInject(R.id.Nsgv_allcategray)
	private NoScrollGridView allcategray;// 要选择品类
	/**
	 * cbca backs the all-labels grid and holds nouserChoice, while cbca2 backs the chosen grid and
	 * holds userChoice; the last constructor argument (1 or 2) tells them apart.
	 */
	private ChoiceCanAbleAdapter cbca2;// 品类选择
	private ChoiceCanAbleAdapter cbca;// 品类选择
	private Map<String, Object> addTeacherResult; // 申请导师结果
	private Map<String, Object> uploadPicResult; // 图片上传结果
	private Map<String, Object> registerResult; // 注册结果
	private List<CommonSelect> oneCategory;
	@ViewInject(R.id.et_teacher_name)
	private EditText etTeachername;// 导师名称
	@ViewInject(R.id.et_regest_teacher_info)
	private EditText etTeacherInfor;// 导师简介
	@ViewInject(R.id.tv2)
	private LineEditText tvphone;// 联系电话
	@ViewInject(R.id.check_box_regest)
	CheckBox cbregest;
	@ViewInject(R.id.regest_protocol)
	TextView tvProtocol;
	@ViewInject(R.id.tv_base_addteacher)
	private TextView tvaddTeacher;
	@ViewInject(R.id.btn_regest_base)
	Button btn_regestBaseOver;
	private String teachername; // 导师名称
	private String teacherinfor; // 导师简介
	private String contactPhone;// 联系电话
	private String regestname;
	private String regestContactName;
	private String regestContactPhone;
	/**
	 * File the camera app writes to; kept in a field because the camera branch of onActivityResult
	 * passes this path to the crop screen instead of reading the result Intent.
	 */
	private String cameraPath;
	private ArrayList<ChannelItem> list;
	private ArrayList<ChannelItem> list2;
	private String imageUrl;
	
	
	private DialogLoad progressDialog;
	private CommonBiz commonTools;
	@ViewInject(R.id.btn_base_del)
	private Button btnDe;
	/**
	 * Set to true when a submit starts validating and set back to false when a check fails or a
	 * result handler runs; while true, taps on the submit button do nothing.
	 */
	private boolean operateLimitFlag = false;
	private String imagepath = null;// 图片路径
	/**
	 * Copied from imagepath on submit and reset to empty when the apply result is handled.
	 */
	private String image = "";// 准备上传图片
    @ViewInject(R.id.tv_title)
    private MarqueeView tvtitle;
	private DisplayImageOptions options;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/**
	 * Comma-terminated label names and ids built by setcategory and sent as categorycnames and
	 * categoryccode.
	 */
	private String teachercNames;
	private String teachercCode;
	/**
	 * These two lists split the labels between the chosen grid and the selectable grid; the grid
	 * click handlers move one item at a time between them.
	 */
	private ArrayList<CanAble> userChoice = new ArrayList<>();
	private ArrayList<CanAble> nouserChoice = new ArrayList<>();
    private Club info;// 机构信息
  	/**
  	 * Read from the launching Intent's bundle; when it is 3, a guest confirmation message is shown
  	 * on success.
  	 */
  	private int guestState;// 嘉宾申请通道

	/** 消息处理对象 */
	private Handler handler = new Handler() {
		// The Handler is created with the activity on the UI thread, so the background upload
		// thread reports here: what 10 carries the apply result Map in obj, 1 carries the picture
		// upload result, and 101 and 102 show and hide the progress dialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_ADD_GUEST_RESULT_HANDLE: // 回复给发起者处理申请导师结果
				addTeacherResult = (Map<String, Object>) msg.obj;
				if (addTeacherResult != null) {
					LogUtil.i(TAG, addTeacherResult.toString());
				}
				addTeacherResultHandle();
				break;
			case 1:// 图片上传结果处理
				uploadPicResult = (Map<String, Object>) msg.obj;
				if (uploadPicResult != null) {
					LogUtil.i(TAG, uploadPicResult.toString());
				}
				uploadPicResultHandle();
				break;

			case 101: // 显示进度
				// Guarded so a repeated show or dismiss request does not act on the dialog twice.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102: // 关闭进度
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	private boolean isagree = false;// 是否答应用户协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_teacher_infor);
		init();
		setData();
		addListeners();
		// Registered only after init and setData, so commonTools and cbca already exist when the
		// receiver can fire; onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter("cn.melnotec.traindd.canable"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 能力标签下载完成后重新显示可选的领域
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the selectable list with all labels stored by CommonBiz and redraws the
			// all-labels grid.
			nouserChoice = (ArrayList<CanAble>) commonTools.getAllCanAble();
			cbca.updateData(nouserChoice);
		}
	};

	@Override
	protected void setData() {
		try {
			// EditChangedListener is given a limit of 6 here and 60 for the introduction watcher
			// below.
			etTeachername.addTextChangedListener(new EditChangedListener(
					context, etTeachername, 6));
			etTeacherInfor.addTextChangedListener(new EditChangedListener(
					context, etTeachername, 60));
			// initDate creates both adapters and commonTools, which the receiver and the grid
			// click listeners rely on.
			initDate();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_addpublish)
					.showImageForEmptyUri(R.drawable.icon_addpublish)
					.showImageOnFail(R.drawable.icon_addpublish)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
							context, DensityUtil.dip2px(context, 80)))).build();
			tvtitle.setText("申请成为导师");
			// Created here and shown or hidden only through handler messages 101 and 102.
			progressDialog = new DialogLoad(context);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
    
	private void initDate() {
		// Optional launch data: a serialized Club under club and an int under state. When the
		// bundle or a key is missing, info stays null and guestState stays 0.
		Bundle bundle = getIntent().getBundleExtra("initValues");// 获取传递过来的初始值
		if (bundle != null) {
			if (bundle.containsKey("club")) {
				info = (Club) bundle.getSerializable("club");
			}
			if (bundle.containsKey("state")) {
				guestState = bundle.getInt("state");
			}
		}
		// Prefills the name and phone fields from biz.
		etTeachername.setText(biz.getNickName());
		tvphone.setText(biz.getMobile());
		// Adapters are bound to the grids before the label list is read, then refreshed with
		// updateData once it is loaded.
		cbca = new ChoiceCanAbleAdapter(context, nouserChoice, 1);//要结果type区分
		cbca2 = new ChoiceCanAbleAdapter(context, userChoice, 2);
		addctategray.setAdapter(cbca2);
		allcategray.setAdapter(cbca);
		commonTools = new CommonBiz(context);
		nouserChoice =(ArrayList<CanAble>) commonTools.getAllCanAble();
		cbca.updateData(nouserChoice);
		// Passes the loaded list to DownloadService; the receiver above redraws the grid when the
		// label broadcast arrives.
		DownloadService.loadCanAbleIfEmpty(context, nouserChoice);
	}

	/**
	 * 申请导师结果处理
	 */
	private void addTeacherResultHandle() {
		try {
			// Hides progress and releases the submit lock before the result is examined.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			image = "";
			if (null != addTeacherResult && !"".equals(addTeacherResult)) {
				// Code 1 means success: result 4097 goes to the caller and the screen closes.
				// Otherwise data equal to the text false means the name is taken, and any other
				// data gives a generic failure message.
				if ("1".equals(addTeacherResult.get("code"))) {
					setResult(4097);
					if(guestState==3)Tools.showInfo(this, R.string.guest_addmy_ok);//嘉宾
					finish();
				} else {
					String errorCode = String.valueOf(addTeacherResult.get("data"));
					if ("false".equals(errorCode)) {
						Tools.showInfo(this, "申请导师名称已经存在,请更换一个名称");
					} else {
						Tools.showInfo(this, "申请导师失败");
					}
				}
			} else {
				// A null result map is reported as a network failure.
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 注册结果处理
	 */
	private void registerResultHandler() {
		try {
			// Code 1 and the error codes 201, 202 and 107 are matched but take no action; only a
			// null map shows the network message.
			if (null != registerResult && !"".equals(registerResult)) {
				if ("1".equals(registerResult.get("code"))) {
				} else {

					String errorCode = String.valueOf(registerResult
							.get("data"));
					if ("201".equals(errorCode)) {
					} else if ("202".equals(errorCode)) {
					} else if ("107".equals(errorCode)) {
					}

				}

			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void loadDataReceiver() {

		// Sends a POST with the contact phone as mobile, type 2, fromapp 1 and empty password and
		// validatecode, with a 1000 ms cache expiry; the response goes to the handler tagged
		// REQUEST_REGISTER_URL.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("mobile", contactPhone);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("password", "");
		params.addBodyParameter("validatecode", "");
		params.addBodyParameter("fromapp", "1");
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/memberRegister.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_REGISTER_URL));

	}

	/**
	 * 拼接已选领域的名称和编号，未选择时返回 false
	 */
	private boolean setcategory() {
		String names = "";
		String codes = "";
		// An empty selection shows a prompt and releases the submit lock here, so the caller only
		// needs to return.
		if (null != userChoice) {
			
			if(userChoice.size()<1){
				Tools.showInfo(context,"至少选择一个你擅长的领域");
				operateLimitFlag = false;
				return false;
			}
			
			// Each label adds its name and id followed by a comma: labels A (id 3) and B (id 7)
			// give names "A,B," and codes "3,7,", keeping the trailing comma.
			for (int i = 0; i < userChoice.size(); i++) {

				CanAble item = userChoice.get(i);
				LogUtil.i(TAG, item.toString());
				names += item.getLabel_name() + ",";
				codes += item.getId() + ",";
			}
		}
		teachercNames = names;
		teachercCode = codes;
		return true;
	}

	/**
	 * 为组件添加监听事件
	 */
	@Override
	protected void addListeners() {
		
		btnDe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Restores the placeholder picture and the add hint and hides this delete button.
                addImageLogo.setImageResource(R.drawable.icon_addpublishcomment);
                tvaddTeacher.setVisibility(View.VISIBLE);
                btnDe.setVisibility(View.GONE);
			}
		});

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addImageLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard, then opens the gallery or camera choice sheet.
				hiddenKeyBoard();
				showActionSheet();
			}
		});

		tvProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterBrowserPage(RequestConstant.applay_teacher_rule);
			}
		});

		cbregest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isagree mirrors the box; submit checks it last, after the picture and labels.
				isagree = isChecked;
			}
		});

		allcategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes nouserChoice because cbca shows that list. Once five labels are
				// chosen, a sixth tap only shows the notice.
				CanAble con = nouserChoice.get(position);
				if (userChoice.size() >= 5) {// 最多选择5个领域
					Tools.showInfo(context,R.string.guest_attention_notice);
				} else {
					// The tapped label moves from the selectable list to the chosen one, and both
					// grids redraw.
					userChoice.add(con);       //放到已选择对应参数列表区块
					nouserChoice.remove(con);  //从选择品类列表移除
					cbca.updateData(nouserChoice);
					cbca2.updateData(userChoice);
				}
			
				
			}
		});
		addctategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reverse move: the tapped chosen label goes back to the end of the selectable
				// list, with no limit on this side.
				CanAble con = userChoice.get(position); 
				nouserChoice.add(con);		 //放到未选择对应选项
				userChoice.remove(con);      //从已选择地方移除
				cbca2.updateData(userChoice);
				cbca.updateData(nouserChoice);
				
			}
		});
		btn_regestBaseOver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while a submit is pending.
				if (!operateLimitFlag) {

					teachername = etTeachername.getText().toString().trim();
					teacherinfor = StringUtils.trimEnter(etTeacherInfor.getText()
							.toString().trim());
					contactPhone = tvphone.getText().toString().trim();
					
					// Locked before validation; every failing check below sets it back to false so
					// the user can retry.
					operateLimitFlag = true;
					// Checks run in this order: name, introduction, phone present, phone format,
					// picture, labels, agreement. The first failure shows its message and stops.
					if (StringUtils.isEmpty(teachername)) {
						Tools.showInfo(context, R.string.guest_no_name);
						operateLimitFlag = false;
					} else if (StringUtils.isEmpty(teacherinfor)) {
						Tools.showInfo(context, R.string.guest_no_descripting);
						operateLimitFlag = false;
					} else if (StringUtils.isEmpty(contactPhone)) {
						Tools.showInfo(context, R.string.guest_phone_no);
						operateLimitFlag = false;
					} else {
						boolean isphone = StringUtils.isMobile(contactPhone);
						if (!isphone) {
							Tools.showInfo(context, R.string.guest_phone_no_err);
							operateLimitFlag = false;
						} else {
							
							if (StringUtils.isEmpty(imagepath)) {
								Tools.showInfo(context, "请选择一张，默认导师图片");
								operateLimitFlag = false;
								
							}else{
								image = imagepath;
								// setcategory fills teachercNames and teachercCode for loadData.
								// When nothing is chosen it has already shown a prompt and
								// released the lock.
								if (!setcategory()) {
									return;
								}
								LogUtil.i(TAG,teachername+"::"+teacherinfor+"::"+contactPhone+"::"+image);
								if (!isagree) {
									Tools.showInfo(context, R.string.guest_no_protocol);
									operateLimitFlag = false;
								} else {
									// The lock stays true until the handler delivers the result.
									loadData(REQUEST_ADD_GUEST_RESULT_HANDLE);
								}
								
							}
							
						}

					}
				}

			}
		});

	}

	/**
	 * 加载数据
	 */
	private void loadData(final int flag) {

		// Shows progress through message 101, then builds and sends the request on a separate
		// thread.
		image = imagepath;
		handler.sendEmptyMessage(101); // 显示进度
		Thread uploadImage = new Thread() {
			@Override
			public void run() {
				super.run();
				// The sign is derived from the same timestamp that is sent, so both must come from
				// this one call.
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("appkey", "YOUR_APP_KEY");
				param.put("timestamp", timestamp);
				param.put("sign", StringUtils.createSign(timestamp));
				param.put("ucode", biz.getUcode());
				param.put("name", teachername);
				param.put("descript", teacherinfor);
				param.put("mobile", contactPhone);
				param.put("categorycnames", teachercNames);
				param.put("categoryccode", teachercCode);
				// type is fixed at 1, and image is the cropped picture's local path.
				param.put("type", 1);
				param.put("image", image);
				UploadImage imageUpload = new UploadImage(handler);
				// UploadImage is given the handler and code 10, which is the handler case that
				// stores the result map and calls addTeacherResultHandle.
				imageUpload.upload(param, RequestConstant.REQUEST_ADD_GUEST_URL,
						REQUEST_ADD_GUEST_RESULT_HANDLE);
			}
		};
		uploadImage.start();
	}

	private void reorderCatorary(List<ChannelItem> channelItemList) {
		for (int i = 0; i < channelItemList.size(); i++) {
			if (channelItemList.get(i).getName().length() > 5) {
				ChannelItem temp = channelItemList.get(i);
				channelItemList.remove(i);
				channelItemList.add(0, temp);
			}
		}
	}

	/**
	 * 图片上传结果
	 */
	private void uploadPicResultHandle() {
		// Releases the lock and hides progress before reading the result; a code other than 1
		// shows no message.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		if (null != uploadPicResult && !"".equals(uploadPicResult)) {
			if ("1".equals(uploadPicResult.get("code"))) {
				Tools.showInfo(this, "上传成功");
				setResult(4097);
				finish();
			}
		} else {
			Tools.showInfo(this, R.string.network_not_work);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Camera result: the photo is already at cameraPath, so it goes straight to the crop
			// screen.
			if (requestCode == FLAG_REQ_CAMERA
					&& resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				String sdpath = "";
				if (data != null) {
					Uri _uri = data.getData();
					// A Uri with an authority is resolved to a file path through the MediaStore
					// DATA column; otherwise the Uri's own path is used.
					if (!TextUtils.isEmpty(_uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(_uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = _uri.getPath();
					}
				}

				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				// Crop result: the returned path becomes imagepath, which submit requires, and the
				// picture is shown with the rounded options while the delete button replaces the
				// add hint.
				if (data.getStringExtra("path") != null) {
					imagepath = data.getStringExtra("path");
					imageLoader.displayImage("file:///" + imagepath, addImageLogo,
							options);
					btnDe.setVisibility(View.VISIBLE);
					tvaddTeacher.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showActionSheet() {
		// The ActionSheet theme is applied before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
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
						// Index 0 is the first other button (gallery) and 1 the second (camera).
						switch (index) {
						case 0: {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
						}
							break;
						case 1: {
							// A new file path is created and handed to the camera through
							// EXTRA_OUTPUT; the same path is read back when FLAG_REQ_CAMERA
							// returns.
							cameraPath = FileManager.getImagePath(context);
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra("orientation", 0);
							Uri uri = Uri.fromFile(new File(cameraPath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, FLAG_REQ_CAMERA);
						}
							break;
						default:
							break;
						}
					}
				}).show();
	}


}
