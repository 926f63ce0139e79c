/*
 * Lets the user fill in an honor record and submit it: award time, one of five levels, one ability
 * label, name, description and one to three photos. Submitting validates the form and then uploads
 * the photos one at a time. For each photo an upload token is fetched over HTTP and arrives on the
 * handler, the photo goes to Qiniu storage, and the completion callback either requests the next
 * token or, after the last photo, posts the form with the collected "hash,key" strings. The shared
 * state is listimg (photo paths, ending in the placeholder "1" while editing), index (the photo
 * being uploaded) and qnpath (upload results). Handler messages 101 and 102 show and hide the
 * progress dialog.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.DownloadService;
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
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.TimePopupWindow2;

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
 * 上传荣誉
 */
public class UpLoadHonorActivity extends BaseBackActivity {

	private static final String TAG = "UpLoadHonorActivity";

	@ViewInject(R.id.UpLoadHonorActivity_Time)
	TextView text_time;

	@ViewInject(R.id.UpLoadHonorActivity_btn1)
	Button button1;

	@ViewInject(R.id.UpLoadHonorActivity_btn2)
	Button button2;

	@ViewInject(R.id.UpLoadHonorActivity_btn3)
	Button button3;

	@ViewInject(R.id.UpLoadHonorActivity_btn4)
	Button button4;

	@ViewInject(R.id.UpLoadHonorActivity_btn5)
	Button button5;

	@ViewInject(R.id.UpLoadHonorActivity_layoutTime)
	LinearLayout layout_time;

	@ViewInject(R.id.UpLoadHonorActivity_NoScrollGridView)
	NoScrollGridView noScrollGridView;

	private Bundle bundle;

	/**
	 * Read from the "initValues" bundle in setData and posted as ucode; it stays null when the
	 * bundle or key is absent.
	 */
	private String hisUcode;

	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.et_content_honor)
	private EditText et_content;

	@ViewInject(R.id.et_honor_name)
	private EditText et_content_name;

	/**
	 * Parsed reply of the final form post, set by handler case 2 and checked there for code "200".
	 */
	private Map<String, Object> upLoadImageResult;

	private TimePopupWindow2 dateWindow;
	@ViewInject(R.id.scrollview_state)
	private HorizontalScrollView scrollview_state;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
										 // 调用方法
										 // imageLoader.displayImage(String uri, ImageView
										 // imageView,DisplayImageOptions options);
										 // 用来显示图片，并将缓存到内存和硬盘中
	private List<String> listimg;

	/**
	 * One "hash,key" string per uploaded photo, in upload order; cleared at the start of every
	 * submit.
	 */
	private List<String> qnpath;

	private DialogLoad progressDialog;

	/**
	 * Parsed reply of the token request, set by handler case 1 and read by audioSignResultHandle.
	 */
	private Map<String, Object> imgTokenResult;

	/**
	 * These values serve both as handler message codes and as loadData tags; 101 and 102 are the
	 * raw codes for showing and hiding the dialog.
	 */
	private final static int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 1;
	private final static int REQUEST_UPLOAD_IMAGE_RESULT_HANDLE = 2;

	/**
	 * Output file handed to the camera as EXTRA_OUTPUT and read back when the camera result
	 * arrives.
	 */
	private String cameraPath;
	private String path;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final static int FLAG_REQ_CHOOSE_IMAGE = 4;
	private final static int FLAG_REQ_CAMERA = 5;
	private final static int FLAG_REQ_CUT_IMAGE = 6;

	/**
	 * Parallel to allCanAble by index, holding "yes" or "no" per label; a label click leaves
	 * exactly one "yes".
	 */
	private List<String> ischeck = new ArrayList<String>();

	private List<CanAble> allCanAble;
	private CommonBiz commonTools;
	private biaoqianadapter biaoqianadapter;
	/**
	 * Selected level 0 to 4, set by button1 to button5; -1 until one is tapped, which blocks
	 * submit.
	 */
	private int btn = -1;
	/**
	 * Index into allCanAble of the chosen label, found at submit time and used by loadData.
	 */
	int which = -1;

	@ViewInject(R.id.taskIcons_stateLL)
	private LinearLayout taskIcons_stateLL;



	@Override
	protected void onDestroy() {
		// Clearing queued handler messages keeps dialog and result messages from running after the
		// activity is gone; the receiver registered in onCreate is released here.
		super.onDestroy();
		// 避免handler导致的内存泄露
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
	}

	/**
	 * 能力标签下载完成后重新显示标签
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs when the ability-label download finishes. ischeck is rebuilt so its size
			// matches the new allCanAble, otherwise getView could index past its end; any earlier
			// label choice is reset to "no".
			allCanAble = commonTools.getAllCanAble();
			ischeck.clear();
			for (int i = 0; i < allCanAble.size(); i++) {
				ischeck.add("no");
			}
			biaoqianadapter.notifyDataSetChanged();
		}
	};

	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			try {
				switch (msg.what) {
					case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
						// The request callback delivers the parsed reply as msg.obj, cast here to
						// a map; it may be null.
						imgTokenResult = (Map<String, Object>) msg.obj;
						if (imgTokenResult != null) {
							LogUtil.i(TAG, "图片签名：" + imgTokenResult.get("code"));
						}

						// Null or malformed token replies are handled inside, ending in
						// stopUpload.
						audioSignResultHandle();

						break;
					case REQUEST_UPLOAD_IMAGE_RESULT_HANDLE:
						upLoadImageResult = (Map<String, Object>) msg.obj;
						if (upLoadImageResult != null) {
							LogUtil.i(TAG, "荣誉上传：" + upLoadImageResult.toString());
						}

						// In every outcome the dialog is hidden and the placeholder removed at
						// submit is put back, so the form stays editable after a failure.
						handler.sendEmptyMessage(102);
						restoreAddTile();

						if (upLoadImageResult != null && !"".equals(upLoadImageResult)) {
							// Only code "200" counts as success; the activity then returns result
							// 4098 to its caller and closes.
							if ("200".equals(upLoadImageResult.get("code"))) {
								final Map<String, Object> map = (Map<String, Object>) upLoadImageResult.get("data");
								Tools.showInfo(context, "上传成功");
								setResult(4098);
								finish();
							} else {
								Tools.showInfo(context, "上传失败！");
							}
						} else {
							Tools.showInfo(context, "网络不给力啊！");
						}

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

					default:
						break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	/**
	 * Position in listimg of the photo currently being uploaded; reset to 0 at submit and after
	 * the last photo.
	 */
	private int index = 0; // 当前图片的下标
	private boolean operateLimitFlag = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_load_honor);
		try {
			// init binds the views before setData uses them; the receiver is registered last,
			// after the adapter and label list exist.
			init();
			setData();
			addListeners();
			registerReceiver(receiver, new IntentFilter("cn.melnotec.traindd.canable"));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("hisUcode")) {
				hisUcode = bundle.getString("hisUcode");
				LogUtil.i(TAG, "hisUcode----------------------0:" + hisUcode);
			}
		}

		biaoqianadapter = new biaoqianadapter();
		commonTools = new CommonBiz(context);
		// Labels come from local storage; when the list is empty DownloadService is asked to fetch
		// them, and the receiver refreshes the grid once that finishes.
		allCanAble = commonTools.getAllCanAble();// 本地能力标签属性的数量
		DownloadService.loadCanAbleIfEmpty(context, allCanAble);

		// Every label starts unselected.
		for (int i = 0; i < allCanAble.size(); i++) {
			ischeck.add("no");
		}

		progressDialog = new DialogLoad(context);

		qnpath = new ArrayList<String>();
		noScrollGridView.setAdapter(biaoqianadapter);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成

		et_content.addTextChangedListener(new EditChangedListener(context, et_content, 500));
		listimg = new ArrayList<String>();
		// "1" is the add-photo placeholder, so the list starts with one add tile and no photos.
		listimg.add("1");
		LogUtil.i(TAG, "初始化图片显示区域，刚进入界面应该显示添加图片" + listimg.size());
		updateImage();

	}

	@Override
	protected void addListeners() {

		btnlf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String etcontent = et_content.getText().toString();
				String etname = et_content_name.getText().toString();

				String time = text_time.getText().toString();
				// Checks run in order: time, level, label, name, emoji in name, description, emoji
				// in description, then photos; the first failure shows a message and stops.
				if (StringUtils.isEmpty(time)) {
					Tools.showInfo(context, "请添加获奖时间");
				} else {
					if (btn != -1) {
						// Picks the first "yes"; since a label click clears the others, this is
						// the selected label.
						for (int i = 0; i < ischeck.size(); i++) {
							if (ischeck.get(i).equals("yes")) {
								which = i;
								break;
							}
						}

						if (which == -1) {
							Tools.showInfo(context, "请添加能力标签");
							return;
						} else {
							if (StringUtils.isEmpty(etname)) {
								Tools.showInfo(context, "请添加荣誉名称");
								return;
							}

							if (BaseBackActivity.containsEmoji(etname)) {
								Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
								return;
							}

							if (StringUtils.isEmpty(etcontent)) {
								Tools.showInfo(context, "请添加荣誉介绍");
								return;
							}

							if (BaseBackActivity.containsEmoji(etcontent)) {
								Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
								return;
							}

							// 去掉末尾的"添加图片"占位项
							listimg.remove(listimg.size() - 1);
							// With only the placeholder present, removing it empties the list, so
							// it is restored: ["1"] becomes [] and then ["1"] again.
							if (listimg.size() == 0) {
								listimg.add("1");
								Tools.showInfo(context, "请至少添加一张荣誉图片");
								return;
							}

							// The dialog is shown and upload state reset, so a retry does not
							// reuse results from an earlier attempt.
							handler.sendEmptyMessage(101);
							qnpath.clear();
							index = 0;

							getImageSign();

						}

					} else {
						Tools.showInfo(context, "请添加荣誉等级");
					}

				}

			}
		});

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each level button stores its level in btn and highlights only itself.
				btn = 0;
				button1.setBackgroundResource(R.drawable.honor_dj2);
				button2.setBackgroundResource(R.drawable.honor_dj);
				button3.setBackgroundResource(R.drawable.honor_dj);
				button4.setBackgroundResource(R.drawable.honor_dj);
				button5.setBackgroundResource(R.drawable.honor_dj);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn = 1;
				button1.setBackgroundResource(R.drawable.honor_dj);
				button2.setBackgroundResource(R.drawable.honor_dj2);
				button3.setBackgroundResource(R.drawable.honor_dj);
				button4.setBackgroundResource(R.drawable.honor_dj);
				button5.setBackgroundResource(R.drawable.honor_dj);

			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn = 2;
				button1.setBackgroundResource(R.drawable.honor_dj);
				button2.setBackgroundResource(R.drawable.honor_dj);
				button3.setBackgroundResource(R.drawable.honor_dj2);
				button4.setBackgroundResource(R.drawable.honor_dj);
				button5.setBackgroundResource(R.drawable.honor_dj);

			}
		});

		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn = 3;
				button1.setBackgroundResource(R.drawable.honor_dj);
				button2.setBackgroundResource(R.drawable.honor_dj);
				button3.setBackgroundResource(R.drawable.honor_dj);
				button4.setBackgroundResource(R.drawable.honor_dj2);
				button5.setBackgroundResource(R.drawable.honor_dj);

			}
		});

		button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn = 4;
				button1.setBackgroundResource(R.drawable.honor_dj);
				button2.setBackgroundResource(R.drawable.honor_dj);
				button3.setBackgroundResource(R.drawable.honor_dj);
				button4.setBackgroundResource(R.drawable.honor_dj);
				button5.setBackgroundResource(R.drawable.honor_dj2);

			}
		});

		layout_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 时间选择器
				dateWindow = new TimePopupWindow2(UpLoadHonorActivity.this, text_time, "null", 1);
				// 显示时间选择器
				dateWindow.showAtLocation((View) findViewById(R.id.UpLoadHonorActivity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * Description : 获取数据
	 */
	protected void loadData(int loadTag) {
		try {
			HttpUtils http = new HttpUtils();
			// HTTP responses are cached for at most 1000 ms.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (loadTag) {
				case REQUEST_UPLOAD_IMAGE_RESULT_HANDLE:
					handler.sendEmptyMessage(101);

					params.addBodyParameter("ucode", hisUcode);
					params.addBodyParameter("name", et_content_name.getText().toString());
					params.addBodyParameter("descript", et_content.getText().toString());
					// All photo results are sent in one field as a JSON array string.
					params.addBodyParameter("icons", getImageArray(qnpath));
					params.addBodyParameter("opttype", "2");

					// which was set during the submit validation just before the uploads began.
					params.addBodyParameter("ability_id", allCanAble.get(which).getId());
					params.addBodyParameter("ability_label", allCanAble.get(which).getLabel_name());
					// btn becomes its decimal text, "0" to "4".
					params.addBodyParameter("level", btn + "");
					params.addBodyParameter("fromapp", "1");
					params.addBodyParameter("honor_get_time", text_time.getText().toString());
					LogUtil.i(TAG, "http" + Tools.getRequstUrl(params, RequestConstant.REQUEST_MY_HONOUR_OFFLINE_ADD_URL));
					// The reply returns to the handler as REQUEST_UPLOAD_IMAGE_RESULT_HANDLE.
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_MY_HONOUR_OFFLINE_ADD_URL, params, new MyHttpRequestCallBack(handler, REQUEST_UPLOAD_IMAGE_RESULT_HANDLE));
					break;
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds a JSON array string, e.g. ["h1,android_1.png","h2,android_2.png"] for two uploaded
	 * photos.
	 */
	private String getImageArray(List<String> qnpath) {
		JSONArray imgArray = new JSONArray();
		for (int i = 0; i < qnpath.size(); i++) {
			imgArray.put(qnpath.get(i));
		}

		LogUtil.i(TAG, "图片数据：" + imgArray.toString());
		return imgArray.toString();
	}

	/**
	 * Common failure path: hides the dialog, reports failure and restores the add tile.
	 */
	private void stopUpload() {
		handler.sendEmptyMessage(102);
		Tools.showInfo(context, "上传失败！");
		restoreAddTile();
	}

	/**
	 * Appends the placeholder only when it is missing, so repeated calls never add a second one:
	 * ["a.jpg"] becomes ["a.jpg","1"], while ["a.jpg","1"] stays as it is.
	 */
	private void restoreAddTile() {
		if (listimg.isEmpty() || !"1".equals(listimg.get(listimg.size() - 1))) {
			listimg.add("1");
		}
	}

	/**
	 * Requests a fresh upload token for one photo; the reply arrives on the handler as
	 * REQUEST_IMAGE_SIGN_RESULT_HANDLE.
	 */
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://apitest.example/token/qn_image_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}

	/**
	 * Description : 签名返回结果处理
	 */
	private void audioSignResultHandle() {
		// A null reply also clears operateLimitFlag before failing.
		if (imgTokenResult != null && !"".equals(imgTokenResult)) {
			// 成功后处理
			Map<String, Object> data;
			data = (Map<String, Object>) imgTokenResult.get("data");
			if (data != null && !"".equals(data)) {
				// The server's upload_token authorizes the storage upload; the millisecond
				// timestamp gives each file its own name.
				String imgSign = (String) data.get("upload_token");
				String fileName = "android_" + System.currentTimeMillis() + ".png";

				LogUtil.i(TAG, "上传图片到七牛-------------开始");
				// Uploads the photo at the current index; MyUpCompletionHandler decides what
				// happens next.
				QiNiuUpload.upload(fileName, listimg.get(index), imgSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, null, null));

			} else {
				stopUpload();
			}
		} else {
			operateLimitFlag = false;
			stopUpload();
		}
	}

	public void updateImage() {
		// Rebuilds every tile from listimg, so it must be called after each change to the list.
		taskIcons_stateLL.removeAllViews();
		for (int i = 0; i < listimg.size(); i++) {
			final String img = listimg.get(i);
			View view = View.inflate(context, R.layout.task_icon_item2, null);
			// Tiles are square, each a third of the window width.
			int width = DensityUtil.getWindowsWidth(this) / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
			Button btn_del = (Button) view.findViewById(R.id.btn_del);

			btn_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// remove(Object) drops the first entry equal to this path.
					listimg.remove(img);
					updateImage();
				}
			});

			imageView.setLayoutParams(params);
			if (img.equals("1")) {
				imageView.setImageResource(R.drawable.icon_upload_picture);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A size above 3 means three photos plus the placeholder, e.g.
						// ["a","b","c","1"] has size 4 and is refused.
						if (listimg.size() > 3) {
							Tools.showInfo(context, "你最多上传3张图片");
						} else {
							showActionSheet();
						}

					}
				});
			} else {
				imageLoader.displayImage("file:///" + img, imageView, options);
			}

			// The last tile is the placeholder while editing, so its delete button is hidden.
			if (i == listimg.size() - 1) {
				btn_del.setVisibility(View.GONE);
			}

			taskIcons_stateLL.addView(view);
		}
		// Posting delays the scroll until after layout, so the newest tile, the add tile, comes
		// into view.
		scrollview_state.post(new Runnable() {

			@Override
			public void run() {
				scrollview_state.fullScroll(View.FOCUS_RIGHT);

			}
		});
	}

	private void showActionSheet() {
		// The sheet style theme is applied before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet
				.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				switch (index) {
					case 0 :// 相册
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
						break;
					case 1 :// 拍照
						// The output path is chosen before launch and kept in a field, because the
						// result only reports success.
						cameraPath = FileManager.getImagePath(context);
						// 指定调用相机拍照后照片的储存路径

						Intent camerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						camerIntent.putExtra("orientation", 0);

						Uri u = Uri.fromFile(new File(cameraPath));
						camerIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(camerIntent, FLAG_REQ_CAMERA);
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
		if (requestCode == FLAG_REQ_CAMERA) { // 拍照
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", cameraPath);
				path = cameraPath;

				// The placeholder is replaced by the new path and appended again: ["a","1"]
				// becomes ["a","b","1"].
				if (StringUtils.isNotEmpty(path)) {
					int removetag = listimg.size() - 1;
					listimg.remove(removetag);
					listimg.add(path);
					listimg.add("1");
					updateImage();
				}

			}
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE) { // 选择照片
			if (resultCode == RESULT_OK) {
				String sdpath = "";
				if (data != null) {

					Uri uri = data.getData();
					// A URI with an authority is resolved through the media DATA column; one
					// without an authority is used as a plain file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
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
				path = sdpath;

				if (StringUtils.isNotEmpty(path)) {
					int removetag = listimg.size() - 1;
					listimg.remove(removetag);
					listimg.add(path);
					listimg.add("1");
					updateImage();
				}

				Intent it = new Intent(this, CropImageActivity.class);
				it.putExtra("path", sdpath);
			}
		} else if (requestCode == FLAG_REQ_CUT_IMAGE) {// 截取照片
			if (resultCode == RESULT_OK) {
				// A cropped image comes back as a "path" extra and is added the same way as the
				// other sources.
				if (null != data.getStringExtra("path")) {
					path = data.getStringExtra("path");

					if (StringUtils.isNotEmpty(path)) {
						int removetag = listimg.size() - 1;
						listimg.remove(removetag);
						listimg.add(path);
						listimg.add("1");
						updateImage();
					}

				}
			}
		}
	}

	class Viewholder {
		TextView button;
	}

	/**
	 * Draws one toggle per ability label; item and id lookups are unused, since selection state
	 * lives in ischeck by position.
	 */
	class biaoqianadapter extends BaseAdapter {

		@Override
		public int getCount() {

			return allCanAble.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup viewGroup) {
			final Viewholder viewholder;
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(R.layout.textview_item, viewGroup, false);
				viewholder.button = (TextView) convertView.findViewById(R.id.textview_item_btn);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}

			// The background reflects the label's entry in ischeck, so recycled views are
			// repainted correctly.
			if (ischeck.get(i).equals("no")) {
				viewholder.button.setBackgroundResource(R.drawable.honor_dj);
			} else if (ischeck.get(i).equals("yes")) {
				viewholder.button.setBackgroundResource(R.drawable.honor_dj2);
			}

			viewholder.button.setText(allCanAble.get(i).getLabel_name());
			viewholder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Tapping an unselected label selects it and clears all others; tapping the
					// selected one leaves it selected.
					if (ischeck.get(i).equals("no")) {
						viewholder.button.setBackgroundResource(R.drawable.honor_dj2);

						for (int w = 0; w < ischeck.size(); w++) {
							if (w == i) {
								ischeck.set(w, "yes");
							} else {
								ischeck.set(w, "no");
							}
						}

					}

					// Redraws the whole grid so the previously selected label loses its highlight.
					biaoqianadapter.notifyDataSetChanged();

				}
			});
			return convertView;
		}

	}

	/**
	 * Description : 上传图片到七牛回调处理
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		/**
		 * Description : 上传完成后回调处理
		 *
		 * @param key:    上传后文件名
		 * @param info:   ，上传响应信息
		 * @param response ,服务端返回的json数据
		 */
		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				// A null response sends the result message with no payload, so the handler reports
				// a network problem and restores the add tile.
				if (response == null) {
					handler.sendEmptyMessage(REQUEST_UPLOAD_IMAGE_RESULT_HANDLE);
					return;
				}

				// A reply without "hash" counts as a failed upload.
				if (!response.has("hash")) {
					stopUpload();
					return;
				}
				try {
					// Stores the storage hash and file key together, e.g. "h1,android_1.png".
					String hash = response.get("hash") + "," + key;
					qnpath.add(hash);
					LogUtil.i(TAG, "当前图片位置下标：" + index);
					progressDialog.setText("已上传" + (index + 1) + "图片");
					// With two photos, listimg is ["a","b"] after the placeholder is removed:
					// index 0 is below 1, so the next token is requested; index 1 is not, so the
					// form is posted.
					if (index < (listimg.size() - 1)) {
						// The next token request goes out before index advances; the next upload
						// reads index only when that token reply is handled.
						getImageSign();
						index++;
					} else {

						LogUtil.i(TAG, "上传荣誉---------------------------------");
						index = 0;
						// The dialog is hidden here, and loadData shows it again while the form
						// post runs.
						handler.sendEmptyMessage(102);
						loadData(REQUEST_UPLOAD_IMAGE_RESULT_HANDLE);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}
}
