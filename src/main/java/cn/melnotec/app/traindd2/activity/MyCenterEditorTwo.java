/*
 * Activity for editing the signed-in member's profile: nickname, signature, sex, age stage,
 * birthday, city and avatar, with entries to the blacklist, password change, phone binding and
 * logout. Each network call goes through requestInformation, whose xUtils callback reports back to
 * `handler` under the same code. The handler shows or hides the loading dialog on codes 101 and
 * 102 and routes responses to myMessageResultHandle or resultHandle. The first server row is kept
 * in `item` and serves as the baseline for detecting edits through `isChangeInfor`, which decides
 * whether saving posts an update or simply closes the screen. The city choice arrives by broadcast
 * to InnerReceiver, and a new avatar passes from the action sheet through the gallery or camera,
 * then the cropper, then the upload.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.traindd2.MyApplication;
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
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.DialogLoad;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改个人信息
 */
public class MyCenterEditorTwo extends BaseBackActivity {

	protected static final String TAG = "MyCenterEditor";

	/**
	 * Request code for the phone-binding screen opened from rl_bind_phone, matched again in
	 * onActivityResult.
	 */
	protected static final int REQUEST_REPLACE_BANGDING_MOBILE = 2;

	@ViewInject(R.id.tv_center_age)
	private TextView tv_center_age;

	@ViewInject(R.id.tv_center_agestage)
	TextView tv_center_agestage;

	@ViewInject(R.id.rl_center_agestage)
	RelativeLayout rl_center_agestage;

	@ViewInject(R.id.rl_center_myage)
	private RelativeLayout rl_center_myage;

	@ViewInject(R.id.rl_center_editor_black)
	private RelativeLayout rl_black;

	@ViewInject(R.id.rl_center_change_password)
	private RelativeLayout rl_change_password;

	@ViewInject(R.id.rl_choice_city)
	private RelativeLayout rl_choice_city;

	@ViewInject(R.id.cb_center_editor_man)
	CheckBox cb_center_editor_man;

	@ViewInject(R.id.cb_center_editor_women)
	CheckBox cb_center_editor_women;

	@ViewInject(R.id.et_center_editor_nickname)
	private EditText et_nickname;// 昵称

	/**
	 * Not loaded from the server; it is read from tv_center_age's text just before the update
	 * request is built.
	 */
	private String myBirthday;// 我的生日

	@ViewInject(R.id.et_center_editor_signature)
	private EditText et_signatrue;// 签名

	@ViewInject(R.id.tv_choice_city)
	private TextView tv_choice_city;// 城市

	@ViewInject(R.id.tv_logout)
	private TextView tv_logout;// 退出登录

	@ViewInject(R.id.btn_right)
	private Button btn_right;// 完成

	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回

	@ViewInject(R.id.iv_center_editor_icon)
	private ImageView iv_center_editor_icon;// 用户icon

	@ViewInject(R.id.rl_bind_phone)
	private RelativeLayout rl_bind_phone;// 绑定手机号码

	/**
	 * These four are filled by InnerReceiver when a county is picked; cityCode is also set from
	 * the server row in showView.
	 */
	public String areasCode;// 地区号

	public String areas;// 地区

	public String cityName;// 市

	public String cityNames;// 全称

	public String cityCode;// 市编号

	private DatePopupWindow dateWindow;// 日期

	/**
	 * 1 and 2 are the valid values; saveChange refuses to save while this is 0, and showView
	 * overwrites the initial 1 with the server value.
	 */
	private int mySex = 1;// 性别 1-男 2-女

	/**
	 * Holds a stage code as text; saveChange derives it from the label shown in
	 * tv_center_agestage, not from this field's loaded value.
	 */
	private String stage = "0";// 年龄段 1-幼儿 2-小学 3-初中 4-高中 5-大学以上

	/**
	 * May be preset from the "iconurl" intent extra; showView falls back to the server's icon only
	 * when this is empty.
	 */
	private String icon;

	private String nickname;

	private String signature;

	/**
	 * Path of the cropped avatar file; set in onActivityResult before the upload and deleted after
	 * a successful upload.
	 */
	private String path;

	/**
	 * File the camera writes its capture to via EXTRA_OUTPUT; it is then handed to
	 * CropImageActivity.
	 */
	private String cameraPath;

	/**
	 * First row of the detail response and the baseline for change detection; it stays null until
	 * a load succeeds, and saveChange treats a null item as changed.
	 */
	private Map<String, Object> item;

	private DialogLoad progressDialog;

	/**
	 * Age-stage labels in popup order, from university down to preschool, which is the reverse of
	 * stage codes 5 to 1.
	 */
	private List<String> list;

	private Map<String, Object> myMessageResult;

	private Map<String, Object> changegrowthinfo;

	private Map<String, Object> changeImage;

	private String ucode;

	/**
	 * Codes 1, 3 and 7 are used as handler message codes; 4, 5 and 6 are activity request codes.
	 * All must stay distinct from each other and from 101/102, which the handler uses for the
	 * dialog.
	 */
	public final static int REQUEST_MY_RESULT_HANDLE = 1; // 个人信息返回处理

	private final static int FLAG_REQ_CHANGE_INFO = 3;

	private final static int FLAG_REQ_CHOOSE_IMAGE = 4;

	private final static int FLAG_REQ_CAMERA = 5;

	private final static int FLAG_REQ_CUT_IMAGE = 6;

	private final static int FLAG_REQ_CHANGE_IMAGE = 7;

	private InnerReceiver receiver;

	private DisplayImageOptions options;

	/**
	 * Default avatar wrapped as a drawable-scheme URI so Universal Image Loader can display it
	 * like any other URI.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));

	/**
	 * Taken from the server's "mobile" field and sent as binding_mobile only when non-empty.
	 */
	private String bindingMobile;

	private boolean can_change_sex = false;

	/**
	 * Entry mode from the "fromlogin" extra; "2" triggers a login broadcast after a successful
	 * save, and "3" sets the first-grow-list flag.
	 */
	private String fromlogin = "0";

	/**
	 * Set when an edited field differs from `item` or when the server row lacks sex, stage or
	 * city; it decides whether saving sends a request and whether back asks for confirmation.
	 */
	boolean isChangeInfor = false;

	/**
	 * Set after a successful avatar upload so sendBroadMethod knows to space its broadcast from
	 * the upload time.
	 */
	boolean ischangeimage = false;

	/**
	 * Created during field initialisation, so it is bound to the main thread's looper, and every
	 * case below runs on the UI thread. The response cases cast msg.obj to a Map, which may be
	 * null.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 101 and 102 are sent by requestInformation and the result handlers; progressDialog
			// is created in setData, which must run before any request is made.
			case 101:// 开始请求
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:// 请求结束
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			// The dialog is dismissed here as well, because myMessageResultHandle sends 102 as a
			// queued message rather than dismissing directly.
			case REQUEST_MY_RESULT_HANDLE:
				myMessageResult = (Map<String, Object>) msg.obj;
				if (myMessageResult != null) {
					LogUtil.i(TAG, "myResult" + myMessageResult.toString());
				}
				myMessageResultHandle();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				break;
			case FLAG_REQ_CHANGE_INFO:// 保存信息
				changegrowthinfo = (Map<String, Object>) msg.obj;
				if (changegrowthinfo != null) {
				}
				resultHandle(FLAG_REQ_CHANGE_INFO, changegrowthinfo);
				break;
			case FLAG_REQ_CHANGE_IMAGE:// 更换头像
				changeImage = (Map<String, Object>) msg.obj;
				if (changeImage != null) {
					LogUtil.i(TAG, changeImage.toString());
				}
				resultHandle(FLAG_REQ_CHANGE_IMAGE, changeImage);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Time in milliseconds of the last successful avatar upload, which sendBroadMethod measures
	 * against.
	 */
	long submitImageTIme = 0;

	/**
	 * init must run before setData and addListeners, because those use the views. setData starts
	 * the first network load, and any exception is passed to ExceptionUtil, leaving the screen
	 * partly set up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_center_editor_two);
		try {
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {

		// Avatar options: placeholder for loading, empty URI and failure, no memory cache but disk
		// cache, corners rounded with radius 20, and EXIF orientation respected.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)//
				.showImageForEmptyUri(R.drawable.course_default)//
				.showImageOnFail(R.drawable.course_default)//
				.cacheInMemory(false)//
				.displayer(new RoundedBitmapDisplayer(20))//
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
				.cacheOnDisk(true)//
				.considerExifParams(true)//
				.build();

		// initValues and bundle read the same extra, so the containsKey checks on one and the
		// reads from the other agree.
		Bundle initValues = null;
		try {
			initValues = getIntent().getBundleExtra("initValues");
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("fromlogin")) {
				fromlogin = StringUtils.toString(initValues.getString("fromlogin"));
				// When opened with fromlogin "3", the grow-list flag is set and the login action
				// is broadcast at once, before any save.
				if (fromlogin.equals("3")) {
					biz.setFirstGrowList(true);
					Intent intent2 = new Intent();
					intent2.setAction("cn.melnotec.traindd.login_broadcase");
					sendBroadcast(intent2);
				}
			}
			if (bundle != null && bundle.containsKey("iconurl")) {
				icon = StringUtils.toString(initValues.getString("iconurl"));
			}
			if (bundle != null && bundle.containsKey("nickname")) {
				nickname = StringUtils.toString(initValues.getString("nickname"));
			}

			// Each text field gets an EditChangedListener with its own number: 6 for the nickname
			// and 60 for the signature.
			et_nickname.addTextChangedListener(new EditChangedListener(context, et_nickname, 6));
			et_signatrue.addTextChangedListener(new EditChangedListener(context, et_signatrue, 60));

			progressDialog = new DialogLoad(context);
			list = new ArrayList<String>();
			ucode = biz.getUcode();
			// These labels must match the text that showView sets and that saveChange parses, or
			// the stage code will not round-trip.
			list.add("大学+");
			list.add("高中");
			list.add("初中");
			list.add("小学");
			list.add("幼儿");
			// The detail request is made last, after progressDialog exists, because the handler's
			// 101 case uses it.
			requestInformation(REQUEST_MY_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void onResume() {
		super.onResume();
		// 只注册一次，在 onDestroy 中注销
		if (receiver == null) {
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.select.county");
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Handles the county-selection broadcast by copying the value, key, cityName and cityCode
	 * extras. It shows cityName, a space, then the county; for example, cityName A and value B
	 * give "A B", and a missing cityName gives "null B" through string concatenation.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.select.county".equals(action)) {
				areas = intent.getStringExtra("value");
				areasCode = intent.getStringExtra("key");
				cityName = intent.getStringExtra("cityName");
				cityCode = intent.getStringExtra("cityCode");
				cityNames = cityName + " " + areas;
				tv_choice_city.setText(cityNames);
			}
		}
	}

	/**
	 * Builds a new HttpUtils for each call with a 1000 ms cache expiry, sends 101 to show the
	 * dialog, and then fires the request. The callback posts the response to `handler` under the
	 * same code. Codes other than the three cases send nothing.
	 */
	public void requestInformation(int request) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = null;
		switch (request) {
		case REQUEST_MY_RESULT_HANDLE:
			handler.sendEmptyMessage(101);
			params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			String MyInfourl = "http://api.sample-host.example/members/findMemberDetail.do";
			http.send(HttpRequest.HttpMethod.GET, MyInfourl, params, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		case FLAG_REQ_CHANGE_INFO:
			handler.sendEmptyMessage(101);
			params = RequestUtils.getRequestParams();
			// City names come from the TextView as the user sees them, while citycode comes from
			// InnerReceiver or the server row, so the two are kept in step only by those two
			// writers.
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("nickname", nickname);
			params.addBodyParameter("citynames", tv_choice_city.getText().toString());
			params.addBodyParameter("citycode", cityCode);
			params.addBodyParameter("signature", signature);
			// The birthday is whatever DatePopupWindow last wrote into tv_center_age.
			myBirthday = tv_center_age.getText().toString();
			LogUtil.i(TAG, "mybirthday" + myBirthday);
			params.addBodyParameter("birthday", myBirthday);
			params.addBodyParameter("stage", stage);
			params.addBodyParameter("sex", mySex + "");
			if (StringUtils.isNotEmpty(bindingMobile)) {
				params.addBodyParameter("binding_mobile", bindingMobile);
			}
			String way = biz.getLoginWay();
			params.addBodyParameter("type", way);
			String url_Info = "https://api.sample-host.example/members/updateMemberInfo.do";
			http.send(HttpRequest.HttpMethod.POST, url_Info, params, new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
			break;
		case FLAG_REQ_CHANGE_IMAGE:
			handler.sendEmptyMessage(101);
			params = RequestUtils.getRequestParams();
			// Uses the ucode cached in setData and uploads `path` as a multipart file part, so
			// `path` must already point at the cropped image.
			params.addBodyParameter("ucode", ucode);
			params.addBodyParameter("file", new File(path));
			String url_Image = "http://api.sample-host.example/members/updateMemberIcon.do";
			http.send(HttpRequest.HttpMethod.POST, url_Image, params, new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_IMAGE));
			break;
		}
	}

	/**
	 * On code "1", the first element of data.Rows becomes `item` and is shown. Any other code with
	 * data "200" shows the user-stopped message and clears the stored ucode and user id. Other
	 * failures show a load-failed message, and a null response shows the network message.
	 */
	protected void myMessageResultHandle() {
		try {
			if (null != myMessageResult && !"".equals(myMessageResult)) {
				handler.sendEmptyMessage(102);
				if ("1".equals(myMessageResult.get("code"))) {
					Map<String, Object> body = (Map<String, Object>) myMessageResult.get("data");
					// An empty or missing Rows list leaves `item` null and the form blank.
					List<Map<String, Object>> list = (List<Map<String, Object>>) body.get("Rows");
					if (list != null && list.size() > 0) {
						item = list.get(0);
						showView(item);
					}
				} else {
					String error = String.valueOf(myMessageResult.get("data"));
					if ("200".equals(error)) {
						Tools.showInfo(context, R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					} else {
						Tools.showInfo(context, R.string.my_load_failed);
					}
				}
			} else {
				handler.sendEmptyMessage(102);
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills the form from the server row and sets the stored first-choice flags that decide which
	 * controls stay editable.
	 */
	private void showView(Map<String, Object> item) {
		biz.getUserType();
		mySex = StringUtils.toInt(item.get("sex"));

		// Sex 1 or 2 checks the matching box and locks later sex changes through the flag. Any
		// other value, such as 0, marks the profile as needing a save.
		if (mySex == 1) {
			cb_center_editor_man.setChecked(true);
			cb_center_editor_women.setChecked(false);
			biz.setFirstChoiceSex(false);

		} else if (mySex == 2) {
			cb_center_editor_man.setChecked(false);
			cb_center_editor_women.setChecked(true);
			biz.setFirstChoiceSex(false);

		} else {
			isChangeInfor = true;
			biz.setFirstChoiceSex(true);
		}

		// Each stage code maps to a label from `list`. Code 0 shows a label that saveChange does
		// not recognise, so saving with it asks the user to pick an age stage.
		stage = StringUtils.toString(item.get("stage"));

		if (StringUtils.isNotEmpty(stage)) {
			int flag = StringUtils.toInt(stage);
			switch (flag) {
			case 0:
				isChangeInfor = true;
				tv_center_agestage.setText("全部年龄段");
				biz.setFirstChoiceAge(true);
				break;
			case 1:
				tv_center_agestage.setText("幼儿");
				biz.setFirstChoiceAge(true);
				break;
			case 2:
				tv_center_agestage.setText("小学");
				biz.setFirstChoiceAge(true);
				break;
			case 3:
				tv_center_agestage.setText("初中");
				break;
			case 4:
				tv_center_agestage.setText("高中");
				biz.setFirstChoiceAge(true);
				break;
			case 5:
				tv_center_agestage.setText("大学+");
				biz.setFirstChoiceAge(true);
				break;
			default:
				break;
			}
		}

		// 头像
		if (StringUtils.isEmpty(icon)) {
			icon = StringUtils.toString(item.get("icon"));
		}
		if (StringUtils.isNotEmpty(icon)) {
			imageLoader.displayImage(icon, iv_center_editor_icon, options);
		} else {
			imageLoader.displayImage(defaultDrawableUrl, iv_center_editor_icon, options);
		}
		// 昵称
		nickname = StringUtils.toString(item.get("nickname"));
		// An empty nickname leaves the field blank with a hint; otherwise the text is set and the
		// cursor is moved to its end.
		if (StringUtils.isEmpty(nickname)) {
			et_nickname.setHint("昵称：");
		} else {
			et_nickname.setText(nickname);
			et_nickname.setSelection(nickname.length());
		}
		// 城市
		if (StringUtils.isNotEmpty(StringUtils.toString(item.get("citynames")))) {
			tv_choice_city.setText(StringUtils.toString(item.get("citynames")));
			cityCode = StringUtils.toString(item.get("citycode"));
			biz.setFirstChoiceCity(true);
		} else {
			isChangeInfor = true;
			biz.setFirstChoiceCity(true);
		}
		signature = StringUtils.toString(item.get("signature"));
		if (StringUtils.isEmpty(signature)) {
			et_signatrue.setHint("个性签名正在酝酿中...");
		} else {
			et_signatrue.setText(signature);
		}
		// 性别、年龄段和城市可以修改判断
		if (!biz.getFirstChoiceSex()) {
			cb_center_editor_man.setClickable(false);
			cb_center_editor_women.setClickable(false);
		}
		if (!biz.getFirstChoiceAge()) {
			rl_center_agestage.setClickable(false);
		}
		if (!biz.getFirstChoiceCity()) {
			rl_choice_city.setClickable(false);
		}
		// Read last so the phone-binding screen and the update request both see the server's
		// current number.
		bindingMobile = StringUtils.toString(item.get("mobile"));
	}

	/**
	 * Shared handler for the save and upload responses; the parameter holds whichever response
	 * arrived. Code "1" runs the case for `flag`, any other code shows a toast, and null shows the
	 * network message; each path sends 102 to hide the dialog.
	 */
	private void resultHandle(int flag, Map<String, Object> changeImage) {
		try {
			if (null != changeImage && !"".equals(changeImage)) {
				if ("1".equals(changeImage.get("code"))) {
					switch (flag) {
					// After a successful save, the stored nickname, stage and sex are updated from
					// this screen's fields before leaving.
					case FLAG_REQ_CHANGE_INFO:
						handler.sendEmptyMessage(102);
						if (biz.getFirstChoiceSex()) {
							biz.setFirstChoiceSex(false);
						}
						if (biz.getFirstChoiceAge()) {
							biz.setFirstChoiceAge(true);
						}
						if (biz.getFirstChoiceCity()) {
							biz.setFirstChoiceCity(true);
						}
						biz.setNickName(nickname);
						biz.setStage(stage);
						biz.setMySex(mySex + "");
						// For login way "2" with a valid mobile number, that number also becomes
						// the stored mobile and user name, and the stage is stored as the checked
						// age.
						if ("2".equals(biz.getLoginWay()) && StringUtils.isMobile(bindingMobile)) {
							biz.setMobile(bindingMobile);
							biz.setUserName(bindingMobile);
							biz.setCheckAge(stage);
						}
						Tools.showInfo(this, R.string.update_success);
						// finish only schedules the close, so the change_info broadcast and the
						// fromlogin-specific broadcast below still run.
						finish();
						sendBroadMethod();
						if (fromlogin.equals("2")) {
							Intent intent1 = new Intent();
							intent1.setAction("cn.melnotec.traindd.login");
							context.sendBroadcast(intent1);
						} else if(fromlogin.equals("3")){
							biz.setFirstGrowList(true);
							finish();
						}
						break;
					// On upload success, the local cropped file is shown as the avatar, then
					// deleted, and the time is recorded for sendBroadMethod.
					case FLAG_REQ_CHANGE_IMAGE:
						handler.sendEmptyMessage(102);
						ischangeimage = true;
						Tools.showInfo(this, R.string.update_success);
						File file = new File(path);
						imageLoader.displayImage("file:///" + path, iv_center_editor_icon, options);
						if (file.exists() && file.isFile()) {
							file.delete();
						}
						submitImageTIme = System.currentTimeMillis();
						break;
					}
				} else {
					handler.sendEmptyMessage(102);
					Tools.showInfo(context, "dslfk");
				}
			} else {
				handler.sendEmptyMessage(102);
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 发送广播 */
	private void sendBroadMethod() {
		// Broadcasts change_info. After an avatar upload, the result of showTimMargin is treated
		// as seconds and, if under 4, a background thread sleeps the remainder; for example, a
		// margin of 1 sleeps (4 - 1) * 1000 = 3000 ms, so the broadcast lands about 4 s after the
		// upload.
		if (ischangeimage) {
			final long margintime = StringUtils.showTimMargin(submitImageTIme);
			if (margintime < 4) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep((4 - margintime) * 1000);
							Intent intent = new Intent();
							intent.setAction("cn.melnotec.traindd.change_info");
							context.sendBroadcast(intent);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.change_info");
				context.sendBroadcast(intent);
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("cn.melnotec.traindd.change_info");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 保存信息
	 */
	public void saveChange() {
		// Validates in order: nickname, signature, sex, city, then age label. Each failure shows a
		// toast and stops. Fields that differ from `item` set isChangeInfor, and only then is the
		// update posted; otherwise the screen closes and change_info is broadcast.
		if (StringUtils.isEmpty(et_nickname.getText().toString())) {
			Tools.showInfo(context, "昵称不允许为空");
		} else {
			nickname = et_nickname.getText().toString();
			if (item == null || !nickname.equals(StringUtils.toString(item.get("nickname")))) {
				isChangeInfor = true;
			}
			String et_signature = et_signatrue.getText().toString();
			LogUtil.i("hehe", et_signature + "et_signature");
			if (StringUtils.isEmpty(et_signatrue.getText().toString())) {
				signature = "";
				Tools.showInfo(context, "个性签名不能为空");
			} else {
				signature = et_signatrue.getText().toString();
				if (item == null || !signature.equals(StringUtils.toString(item.get("signature")))) {
					isChangeInfor = true;
				}
				if (mySex == 0) {
					Tools.showInfo(context, "请选择你的性别");
				} else if (StringUtils.isEmpty(tv_choice_city.getText().toString())) {
					Tools.showInfo(context, "请设置城市信息");
				} else {
					if (item == null || !signature.equals(StringUtils.toString(item.get("citynames")))) {
						isChangeInfor = true;
					}
					// The stage is derived from the visible label; for example, "初中" gives "3".
					// Any unknown label resets stage to "0" and stops the save.
					String str = tv_center_agestage.getText().toString();
					if (str.equals("幼儿")) {
						stage = "1";
					} else if (str.equals("小学")) {
						stage = "2";
					} else if (str.equals("初中")) {
						stage = "3";
					} else if (str.equals("高中")) {
						stage = "4";
					} else if (str.equals("大学+")) {
						stage = "5";
					} else {
						stage = "0";
						Tools.showInfo(context, "请选择你的年纪");
						return;
					}
					if (item == null || !stage.equals(StringUtils.toString(item.get("citynames")))) {
						isChangeInfor = true;
					}
					if (isChangeInfor) {
						requestInformation(FLAG_REQ_CHANGE_INFO);
					} else {
						finish();
						sendBroadMethod();
					}
				}
			}
		}
	}

	/**
	 * Shows the five age labels in a popup just below tv_center_agestage. The width is the label's
	 * measured width minus 20 px, and the height is one measured row times 5, so every entry fits;
	 * a row measuring 50 px gives a 250 px popup.
	 */
	protected void showAgeList() {
		ListView listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		Drawable image = getResources().getDrawable(R.drawable.divide_line);
		listView.setDivider(image);
		listView.setDividerHeight(DensityUtil.dip2px(context, 1));
		listView.setBackgroundColor(Color.WHITE);
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = new TextView(context);
				textView.setText(list.get(position));
				// Each row is fixed at 25 dp with 2 dp vertical padding, and the first row's
				// measurement below sizes the whole popup.
				textView.setHeight(DensityUtil.dip2px(context, 25));
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);

				textView.setPadding(0, DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2));
				textView.measure(0, 0);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		int width = tv_center_agestage.getMeasuredWidth() - 20;
		listView.setAdapter(adapter);
		TextView item = (TextView) adapter.getView(0, null, listView);
		item.measure(0, 0);
		int itemHeight = item.getMeasuredHeight();
		int allHeight = itemHeight * 5;
		final PopupWindow popupWindow = new PopupWindow(listView, width, allHeight);
		popupWindow.setFocusable(true);
		// A background drawable combined with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		tv_center_agestage.getLocationOnScreen(location);
		popupWindow.showAtLocation(tv_center_agestage, Gravity.NO_GRAVITY, location[0] + 10, location[1] + 20);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an entry only changes the label; saveChange turns that label into a
				// stage code later.
				tv_center_agestage.setText(list.get(position));
				popupWindow.dismiss();
			}
		});
	}

	protected void addListeners() {
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveChange();
			}
		});
		// Compares only the nickname and signature with `item`, plus any earlier flag. If anything
		// changed, a confirmation dialog appears; otherwise the screen closes, broadcasting only
		// when the avatar changed.
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				nickname = et_nickname.getText().toString();
				if (StringUtils.isNotEmpty(nickname) && !nickname.equals(StringUtils.toString(item.get("nickname")))) {
					isChangeInfor = true;
				}
				signature = et_signatrue.getText().toString();
				if (StringUtils.isNotEmpty(signature) && !signature.equals(StringUtils.toString(item.get("signature")))) {
					isChangeInfor = true;
				}
				if (isChangeInfor) {
					createAlertDialog();
				} else {
					finish();
					if (ischangeimage) {
						sendBroadMethod();
					}
				}
			}
		});
		// The two boxes act as a radio pair. Checking one locks it, unlocks the other and unchecks
		// it. That re-enters the other box's listener, whose else branch re-checks this
		// already-checked box, so the recursion stops there.
		cb_center_editor_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_center_editor_man.setClickable(false);
					cb_center_editor_women.setClickable(true);
					cb_center_editor_women.setChecked(false);
					mySex = 1;
				} else {
					cb_center_editor_women.setChecked(true);
				}
			}
		});
		cb_center_editor_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_center_editor_women.setClickable(false);

					cb_center_editor_man.setClickable(true);
					cb_center_editor_man.setChecked(false);
					mySex = 2;
				} else {
					cb_center_editor_man.setChecked(true);
				}
			}
		});
		// The birthday picker is offered only while the first-choice-age flag is set, with a
		// preset date and a year range of 1964 to 2016.
		rl_center_myage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (biz.getFirstChoiceAge()) {
					dateWindow = new DatePopupWindow(MyCenterEditorTwo.this, tv_center_age, "1990-5-19", 1964, 2016);
					dateWindow.showAtLocation((View) MyCenterEditorTwo.this.findViewById(R.id.ll_center_editor), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Tools.showInfo(context, "你已经选择年龄段，无法修改");
				}
			}
		});
		rl_black.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterPage(BlackListActivity.class);
			}
		});
		rl_change_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterPage(UpdatePasswordActivity.class);
			}
		});
		// Sends the current number and the server row to the binding screen; `item` is cast to
		// Serializable for the bundle.
		rl_bind_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putString("bindingMobile", bindingMobile);
				initValues.putSerializable("info", (Serializable) item);
				enterPageForResult(MobileBindThirdActivity.class, initValues, REQUEST_REPLACE_BANGDING_MOBILE);
			}
		});
		iv_center_editor_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showActionSheet();
			}
		});
		rl_center_agestage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAgeList();
			}
		});
		// The picked city does not come back through onActivityResult; it arrives as the broadcast
		// handled by InnerReceiver.
		rl_choice_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hiddenKeyBoard();
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 1);
				enterPage(SelectCityActivity.class, bundle);
			}
		});
		tv_logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The grow flag is reset as soon as the logout dialog opens, even if the user then
				// cancels.
				biz.setGrowFlag("0");
				final AlertDialog dlg = new AlertDialog.Builder(context).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.exitdialog);
				TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
				TextView tvContent = (TextView) window.findViewById(R.id.tv_exit_message);
				tvTitle.setText(R.string.dialog_loginout_title);
				tvContent.setText(R.string.dialog_loginout_message);
				Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Confirming clears the stored account fields, resets the first-choice
						// flags to true, zeroes the unread count, closes MyCenterOther when opened
						// with fromlogin "0", broadcasts logout and signs out of chat.
						dlg.dismiss();
						biz.setUserid("");
						biz.setPassword("");
						biz.setUcode("");
						biz.setIsmerchant("");
						biz.setMobile("");
						biz.setUserIcon("");
						biz.setTopicGuest("");
						biz.setMyBirthday("");
						biz.setNickName("");
						biz.setMySex("");
						biz.setGrowFlag("");
						biz.setChildBirthday("");
						biz.setChildSex("");
						biz.setUserHttpIcon("");
						biz.setUserIcon("");
						biz.setTeacher("");
						biz.setUserType("");
						biz.setTeacherId("");
						biz.setChildBirthday1("");
						biz.setChildBirthday2("");
						biz.setChildBirthday3("");
						biz.setParentBirthday("");
						biz.setCheckAge("");
						biz.setFirstChildId(0);
						biz.setSecondChildId(0);
						biz.setThreeChildId(0);
						biz.setFirstChoiceGrowth(true);
						biz.setFirstChoiceAge(true);
						biz.setFirstChoiceSex(true);
						biz.setUserHttpIcon("");
						biz.setCanChatLog("");
						biz.setHotTipicLog("");
						biz.setFirstChoiceCity(true);
						biz.setFirstClub(true);
						biz.setHuanXinName(null);
						biz.setHuanXinPwd(null);
						biz.setFirstGrowList(false);
						MyApplication.getInstance().setUnreadMessage(0);
						if (fromlogin.equals("0")) {
							onCloseActivity(MyCenterOther.class);
						}
						finish();
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.logout");
						context.sendBroadcast(intent);
						huanXinLogout();
					}
				});// 执行退出操作
				Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
				btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});// 取消操作
			}
		});
	}

	/**
	 * Signs out through HuanXinHelper with false as the first argument; on success the chat name
	 * and password are cleared again, and errors and progress are ignored.
	 */
	private void huanXinLogout() {
		HuanXinHelper.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				biz.setHuanXinName(null);
				biz.setHuanXinPwd(null);
			}

			@Override
			public void onProgress(int i, String s1) {

			}

			@Override
			public void onError(int i, String s1) {

			}
		});
	}

	private void showActionSheet() {

		// The theme is set before the sheet is built. Index 0 picks from the gallery; index 1
		// captures with the camera into cameraPath.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, this.getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							MyCenterEditorTwo.this.startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							cameraPath = FileManager.getImagePath(context);
							Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent1.putExtra("orientation", 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
							MyCenterEditorTwo.this.startActivityForResult(intent1, FLAG_REQ_CAMERA);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Drives the avatar chain: a camera or gallery result opens the cropper, and a crop result
	 * uploads the file. Results that are not RESULT_OK are ignored at every step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REPLACE_BANGDING_MOBILE && resultCode == RESULT_OK) {
			if (StringUtils.isNotEmpty(bindingMobile)) {
			}
		} else if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", cameraPath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; a URI without one is used by its path directly. If no row or column is
				// found, sdpath stays empty and is still passed to the cropper.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor == null) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				} else {
					sdpath = uri.getPath();
				}
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", sdpath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {

			// The cropper returns the file in the "path" extra; it is shown at once and then
			// uploaded under FLAG_REQ_CHANGE_IMAGE.
			if (null != data.getStringExtra("path")) {
				path = data.getStringExtra("path");
				imageLoader.displayImage("file:///" + path, iv_center_editor_icon, options);
				requestInformation(FLAG_REQ_CHANGE_IMAGE);
			}
		}
	}

	/**
	 * Confirming leaves without saving and without any broadcast; cancelling keeps the user on the
	 * form.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_exit_message);
		tvTitle.setText("你还未提交修改信息?");
		tvContent.setText("确定要退出吗？");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});// 执行退出操作
		Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});// 取消操作
	}

	/**
	 * Uses the same change check as the back button. isChangeInfor is then reset to false, so a
	 * second back press after cancelling detects only nickname or signature edits.
	 */
	@Override
	public void onBackPressed() {
		try {
			nickname = et_nickname.getText().toString();
			if (StringUtils.isNotEmpty(nickname) && !nickname.equals(StringUtils.toString(item.get("nickname")))) {
				isChangeInfor = true;
			}
			signature = et_signatrue.getText().toString();
			if (StringUtils.isNotEmpty(signature) && !signature.equals(StringUtils.toString(item.get("signature")))) {
				isChangeInfor = true;
			}
			if (isChangeInfor) {
				createAlertDialog();
			} else {
				finish();
				if (ischangeimage) {
					sendBroadMethod();
				}
			}
			isChangeInfor = false;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Removing pending handler messages keeps dialog and response handling from running after the
	 * activity is destroyed; the receiver registered in onResume is unregistered here.
	 */
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
	}

}
