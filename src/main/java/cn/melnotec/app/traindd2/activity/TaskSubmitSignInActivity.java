/*
 * Lets a user sign in at the location set for a task step, rating how helpful it was and adding an
 * answer and a recommendation. When the screen opens and every five minutes after, it takes one
 * location fix, geocodes the step's address and stores the straight-line distance between them.
 * The sign-in button checks that distance and then sends two uploads: a sign-in record on a
 * background thread and a practice-work record over HTTP. Replies, the timer's re-locate requests
 * and the progress dialog all go through one main-thread handler, which closes the screen or shows
 * a task-over dialog when the sign-in succeeds.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 任务 --》活动
 *
 */
public class TaskSubmitSignInActivity extends BaseBackActivity implements
		View.OnTouchListener {

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.btn_sign_in)
	private Button btn_sign_in;

	@ViewInject(R.id.rb_helpful_specially)
	private RadioButton rb_helpful_specially;

	@ViewInject(R.id.rb_very_helpful)
	private RadioButton rb_very_helpful;

	@ViewInject(R.id.rb_helpful)
	private RadioButton rb_helpful;

	@ViewInject(R.id.rb_so_so)
	private RadioButton rb_so_so;

	@ViewInject(R.id.rb_helpless)
	private RadioButton rb_helpless;

	@ViewInject(R.id.et_task_submit_answer_content)
	private EditText et_task_submit_answer_content;

	@ViewInject(R.id.et_task_submit_recommend)
	private EditText et_task_submit_recommend;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;

	@ViewInject(R.id.tv_sign_address)
	private TextView tv_sign_address;

	/**
	 * The five rating buttons in display order; a button's index here is the rating sent as
	 * "nandu".
	 */
	private List<RadioButton> mBtnList;
	/**
	 * Index of the checked rating button, from 0 (the first button) to 4 (the last); it stays 0
	 * until the user picks one.
	 */
	private int mCurrentLevel;

	/**
	 * Reply map from the sign-in upload, set by the handler just before signInResultHandle reads
	 * it.
	 */
	private Map<String, Object> signInResult;

	private static final String TAG = "TaskSubmitSignInActivity";

	private static final int REQUEST_SIGN_IN_RESULT_HANDLER = 13;

	private DialogLoad progressDialog; // 自定义进度条

	private LocationClient mLocationClient;// 定位客户端

	private String currentLng;// 经度

	private String currentLat;// 纬度

	private String currentAddress;// 地址

	private BigGameInfo gameInfo;

	private String pCode;

	private String cCode;

	private String linkId;

	private String mAnswerContent;

	private String mRecommend;

	private String memberChildId;

	private String guanka_id;

	private String clubsid;

	private String upstyle;

	/**
	 * Only the value "1" makes a successful sign-in end with the task-over dialog instead of
	 * finishing straight away.
	 */
	private String islastlink;// 是否是最后一个tasklink，1是最后一个

	private TaskLinkItem taskLinkItem;

	private Bundle bundle;

	private String signAddress;

	private String categorypcode;

	private String categoryccode;

	private String couponsid;

	private String frompage;// 是从哪个位置跳转过来的

	/**
	 * Metres between the current fix and the geocoded sign-in address; meaningful only once
	 * hasCalculate is true.
	 */
	private double distance;
	/**
	 * Set when the sign-in button starts its work, so further taps do nothing until it is cleared
	 * by an early rejection or by the sign-in reply.
	 */
	private boolean operateLimitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_submit_sign_in);
		context = getApplicationContext();
		// setData must run before addListeners, because the rating listener walks mBtnList, which
		// setData builds.
		init();
		setData();
		addListeners();

		// The listener must be registered before initLocation and the timer start, because the
		// timer's first tick fires immediately and starts the client.
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		initLocation();
		// Delay 0 and period 300000 ms: the first fix is requested at once, then once every five
		// minutes until onDestroy cancels the timer.
		timer.schedule(task, 0, 5 * 60 * 1000);
	}

	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			// All launch values come from the "initValues" bundle; any key that is absent leaves
			// its field null.
			bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("islastlink")) {
					islastlink = bundle.getString("islastlink");
				}
				if (bundle.containsKey("tasklinkitem")) {
					taskLinkItem = (TaskLinkItem) bundle
							.getSerializable("tasklinkitem");
				}
				if (bundle.containsKey("memberchildid")) {
					memberChildId = bundle.getString("memberchildid");
				}
				if (bundle.containsKey("ccode")) {
					cCode = bundle.getString("ccode");
				}
				if (bundle.containsKey("pcode")) {
					pCode = bundle.getString("pcode");
				}
				if (bundle.containsKey("linkid")) {
					linkId = bundle.getString("linkid");
				}

				if (bundle.containsKey("gameinfo")) {
					gameInfo = (BigGameInfo) bundle
							.getSerializable("gameinfo");
				}

				if (bundle.containsKey("guanka_id")) {
					guanka_id = bundle.getString("guanka_id");
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
				if (bundle.containsKey("upstyle")) {
					upstyle = bundle.getString("upstyle");
				}

				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// Only when frompage is "5" are the coupon, club and category codes read;
					// otherwise couponsid and both category codes stay null and loadData1 sends
					// them as null.
					if ("5".equals(frompage)) {
						couponsid = bundle.getString("couponsid");
						clubsid = bundle.getString("clubsid");
						categorypcode = bundle.getString("categorypcode");
						categoryccode = bundle.getString("categoryccode");
					}
				}
			}
			tvTitle.setText("上传任务环节");
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("正在上传中，请稍等...");

			// The step's address is what calculateDistance geocodes; when it is empty the label
			// keeps its layout text.
			signAddress = taskLinkItem.getAddress();
			if (!StringUtils.isEmpty(signAddress)) {
				tv_sign_address.setText(signAddress);
			}

			mBtnList = new ArrayList<>();
			mBtnList.add(rb_helpful_specially);
			mBtnList.add(rb_very_helpful);
			mBtnList.add(rb_helpful);
			mBtnList.add(rb_so_so);
			mBtnList.add(rb_helpless);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The left button and the back key both go through the same leave-confirmation
					// dialog.
					createDialog();
				}
			});
			rb_helpful_specially
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_very_helpful
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpful
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_so_so.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			rb_helpless
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

			// Both text boxes share onTouch, so they can scroll their own text inside the
			// scrolling page.
			et_task_submit_answer_content.setOnTouchListener(this);
			et_task_submit_recommend.setOnTouchListener(this);

			btn_sign_in.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!operateLimitFlag){
						operateLimitFlag = true;
						// hasCalculate stays false until a geocode succeeds, so the user is told
						// to wait and the guard flag is released straight away.
						if (!hasCalculate) {
							Toast.makeText(context, "正在获取当前位置与目的地之间的距离...",
									Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
						}else if (distance>1000) {
							//提示用户去约定的地点进行签到，大于1000米就算违规了
							Toast.makeText(context, "请到指定地点进行 签到！", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
						} else {

							// The text is copied into fields here because loadData's background
							// thread reads mAnswerContent and mRecommend rather than the views.
							mAnswerContent = et_task_submit_answer_content
									.getText().toString();
							mRecommend = et_task_submit_recommend
									.getText().toString();

						// Both uploads start together; only the sign-in reply (message 13) clears
						// operateLimitFlag, while the practice-work reply is just logged.
						loadData();
						loadData1();
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	//上传实践任务各个环节的作品
	private void loadData1() {
		// Sends the practice-work record as a POST with type "5" and objtype "11", using the
		// current address as its content; the reply comes back to the handler as FLAG_SAVE_PRO.
		HttpUtils http3 = new HttpUtils();
		RequestParams params3 = RequestUtils.getRequestParams();
		params3.addBodyParameter("ucode", biz.getUcode());
		params3.addBodyParameter("clubsid", clubsid);
		params3.addBodyParameter("coupons_id", couponsid);

		params3.addBodyParameter("fromapp", "1");
		params3.addBodyParameter("tournament_id", gameInfo.getTid());
		params3.addBodyParameter("guanka_id", guanka_id);
		params3.addBodyParameter("taskid", taskLinkItem.getTaskid());

		params3.addBodyParameter("content",currentAddress);
		params3.addBodyParameter("type", "5");
		params3.addBodyParameter("objtype","11");

		params3.addBodyParameter("categoryccode", categoryccode);
		params3.addBodyParameter("categorypcode", categorypcode);

		LogUtil.i(TAG, "paramsall:----"
				+ Tools.getRequstUrl(params3,
				RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		LogUtil.i("http_savePro",
				Tools.getRequstUrl(params3,
						RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		http3.send(
				HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
				params3, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
	}

	private void loadData() {
		// Message 101 shows the progress dialog before the thread starts; signInResultHandle sends
		// 102 to dismiss it.
		handler.sendEmptyMessage(101);
		Thread uploadSignIn = new Thread() {

			public void run() {
				String timestamp = StringUtils.createTimestamp();
				// The map holds an app key, a timestamp and a signature built from that timestamp,
				// plus the task, link, position, texts and rating.
				Map<String, Object> params = new HashMap<String, Object>();

				params.put("appkey", "YOUR_APP_KEY");
				params.put("timestamp", timestamp);
				params.put("sign", StringUtils.createSign(timestamp));

				params.put("ucode", biz.getUcode());

				params.put("taskid", taskLinkItem.getTaskid());
				params.put("linkid", taskLinkItem.getId());
				params.put("linkname", taskLinkItem.getTitle());
				params.put("islastlink", islastlink);// 1代表是最后一个环节

				params.put("lng", currentLng);
				params.put("lat", currentLat);
				params.put("address", currentAddress);
				params.put("descript", mAnswerContent);
				params.put("content", mRecommend);
				// The index in mBtnList, so the first button sends 0 and the last sends 4.
				params.put("nandu", mCurrentLevel);// 推荐指数
				params.put("clubsid", clubsid);

				params.put("memberchildid", memberChildId);
				params.put("categorypcode", pCode);// 大类id
				params.put("categoryccode", cCode);// 小类id
				params.put("tournament_id", gameInfo.getTid());
				params.put("fromapp","1");
				params.put("guanka_id",guanka_id);
				params.put("upstyle",upstyle);

				// 从handler中获取ui（activity）上下文参数
				UploadImage uploadThread = new UploadImage(handler);
				// UploadImage is given the handler and the message code 13, and
				// REQUEST_SIGN_IN_RESULT_HANDLER routes its reply back to signInResultHandle on
				// the main thread.
				uploadThread
						.upload(params,
								"http://api.example/clubs/addClubstasklinkchall.do",
								REQUEST_SIGN_IN_RESULT_HANDLER);
			}
		};
		uploadSignIn.start();
	}

	private void signInResultHandle() {

		// The tap guard and the progress dialog are released first, whatever the reply turns out
		// to be.
		operateLimitFlag = false;
		handler.sendEmptyMessage(102);
		if (signInResult == null || "".equals(signInResult)) {
			Tools.showInfo(this, R.string.network_not_work);
		} else if ("1".equals(signInResult.get("code"))) {
			Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
			// The result code 4097 is handed back to the activity that opened this screen before
			// it closes.
			setResult(4097);
			if ("1".equals(islastlink)) {
				createGameOverDialog();
			} else {
				finish();
			}
		}
	}

	/**
	 * 游戏结束 Dialog
	 */
	private void createGameOverDialog() {

		// The dialog is shown before its window is filled, so the content view and the views
		// looked up below come from the shown window.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		LinearLayout ll_dialog = (LinearLayout) window
				.findViewById(R.id.ll_dialog);
		ImageView iv_divide = (ImageView) window.findViewById(R.id.iv_divide);
		// The shared exit layout is trimmed down to a message and a single confirm button by
		// hiding the divider, the title and the cancel button.
		iv_divide.setVisibility(View.GONE);
		TextView tv_exit_title = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tv_exit_title.setVisibility(View.GONE);
		TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvMessage.setLayoutParams(params);
		tvMessage.setText(R.string.task_over);
		tvMessage.setTextColor(Color.BLACK);
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 30));
		params.gravity = Gravity.CENTER;
		ll_dialog.setLayoutParams(params);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setLines(1);

		btnConfirm.setTextColor(Color.BLACK);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		Button btnCancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		btnCancel.setVisibility(View.GONE);

		// 发送任务完成广播
		Intent intent = new Intent();
		intent.setAction("cn.melnotec.traindd2.task.complete");
		sendBroadcast(intent);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.et_task_submit_answer_content:
			case R.id.et_task_submit_recommend:
				// Stops the parent from taking over the gesture while a finger is in the text box;
				// ACTION_UP hands it back.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				break;
		}

		// Returning false lets the text box still handle the touch for focus, the cursor and
		// scrolling.
		return false;
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("该页面信息将不保存，确认离开吗？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// Confirming closes the screen and drops whatever was typed;
							// cancelling only closes the dialog.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		createDialog();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before pending LOCATION_UPDATE messages are removed, so no new
		// one can be posted after the removal.
		timer.cancel();
		handler.removeMessages(LOCATION_UPDATE);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 定时重新定位
	 */
	protected static final int LOCATION_UPDATE = 12;

	/**
	 * 实现实位回调监听
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or one with an error type is treated as a location failure and offers the
			// system location settings.
			if (location == null || !isLocationValid(location)) {
				// The client is stopped either way, so the next attempt waits for the next timer
				// tick.
				createLocationDialog();
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
			} else {

				// The address label, the coordinates sent with the sign-in and the geocode lookup
				// all come from this single fix.
				currentAddress = location.getAddrStr();
				LogUtil.i(TAG, "地址：" + currentAddress);
				tvLocation.setText(currentAddress);

				currentLng = String.valueOf(location.getLongitude());
				LogUtil.i(TAG, "经度：" + currentLng);

				currentLat = String.valueOf(location.getLatitude());
				LogUtil.i(TAG, "纬度：" + currentLat);
				LatLng currentLocation = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Stopping right after the first good fix means one fix per timer tick, even
				// though initLocation asks for a fix every second while the client runs.
				calculateDistance(signAddress,currentLocation);
				if (mLocationClient != null) {
					mLocationClient.stop();
				}

			}
		}
	}

	/**
	 * Only GPS, network, offline and cached fixes count; every other location type is treated as a
	 * failure.
	 */
	private boolean isLocationValid(BDLocation location) {
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation
				|| type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeOffLineLocation
				|| type == BDLocation.TypeCacheLocation;
	}

	private void createLocationDialog() {
		// The dialog cannot be dismissed by back or an outside tap: "OK" only closes it, while the
		// settings button opens the system location settings and then closes it.
		View view = View.inflate(context, R.layout.view_location_fail, null);
		Button btn_setting = (Button) view.findViewById(R.id.btn_setting);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width wraps the content and height is fixed at 200 dp, converted to pixels for the
		// device.
		layoutParams.height = DensityUtil.dip2px(context, 200);
		dialog.getWindow().setAttributes(layoutParams);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备

		// Results come back as bd09ll coordinates, the same system the geocoder result is compared
		// against in DistanceUtil.
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系

		int span = 1000;
		// 1000 ms is the smallest scan span the comment above accepts, and the listener stops the
		// client after one good fix anyway.
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要

		option.setOpenGps(true);// 可选，默认false,设置是否使用gps

		mLocationClient.setLocOption(option);
	}

	/**
	 * Set to true only by a successful geocode result; the sign-in button refuses to upload while
	 * it is false.
	 */
	boolean hasCalculate = false;

	/**
	 * 计算竞赛现场与参赛地点距离
	 * @param castraddress
	 * @param llp
	 */
	public void calculateDistance(String castraddress, final LatLng llp) {


		// With a null address nothing is geocoded, so hasCalculate stays false and sign-in keeps
		// showing the waiting message.
		if (castraddress != null) {
			GeoCoder mSearch = GeoCoder.newInstance();
			GeoCodeOption geoCodeOption = new GeoCodeOption();
			// An empty city is passed, so the lookup relies on the address text alone.
			geoCodeOption.address(castraddress).city("");
			mSearch.geocode(geoCodeOption);

			LogUtil.i(TAG, "destinationAddress = " + castraddress.toString());
			LogUtil.i(TAG, "llp = " + llp.toString());

			// The listener holds this fix, so the distance is measured from the position that
			// existed when the lookup began.
			MyOnGetGeoCoderResultListener l = new MyOnGetGeoCoderResultListener(llp);

			mSearch.setOnGetGeoCodeResultListener(l);
		}
	}

	private LatLng desLatLng;


	class MyOnGetGeoCoderResultListener implements
			OnGetGeoCoderResultListener {

		private LatLng currentLocation;

		public MyOnGetGeoCoderResultListener(LatLng currentLocation) {
			this.currentLocation = currentLocation;
			LogUtil.i(TAG, "currentLocation = " + currentLocation.toString());
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// A failed lookup returns quietly and keeps any earlier distance and hasCalculate
			// value.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getLocation() == null) {
				return;
			}
			desLatLng = result.getLocation();
			// DistanceUtil gives the straight-line distance in metres, which is the value the
			// button compares with 1000.
			distance = DistanceUtil.getDistance(desLatLng,currentLocation);
			String address = result.getAddress();
			LogUtil.i(TAG, "distance = " + distance + ",address = " + address);
			hasCalculate = true;
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

		}
	}

	protected static final int FLAG_SAVE_PRO = 11;

	// 每5分钟进行一次定位
	Timer timer = new Timer();
	/**
	 * Runs on the timer's own thread, so it only posts LOCATION_UPDATE, and the handler starts the
	 * client on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = LOCATION_UPDATE;

			handler.sendMessage(message);

		}
	};
	// 定义Handler对象，用于处理Message
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case LOCATION_UPDATE:
					mLocationClient.start();
					break;
				case REQUEST_SIGN_IN_RESULT_HANDLER:
					// The upload posts a map or null; null is reported as a network failure by
					// signInResultHandle.
					signInResult = (Map<String, Object>) msg.obj;
					if (signInResult != null) {
						LogUtil.i(TAG,
								signInResult.toString());
					}
					signInResultHandle();
					break;

				case FLAG_SAVE_PRO:
					Map<String, Object> stringStringMap = (Map<String, Object>) msg.obj;
					if (stringStringMap != null) {
						LogUtil.i(TAG,
								"上传企业实践奖： " + stringStringMap.toString());
					}
					break;



					// 101 and 102 show and hide the progress dialog, and each is checked first so
					// a show or hide is never repeated.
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

		}
	};

	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Buttons are unchecked in code here, so this listener can call itself again for each
			// button whose state changes.
			for (RadioButton button : mBtnList) {
				button.setChecked(false);
			}
			// The tapped button is restored to its own new state after the others are cleared,
			// keeping only one checked.
			buttonView.setChecked(isChecked);

			// The rating is the index of the checked button, so checking the third button sets
			// mCurrentLevel to 2; if none is checked, the old value stays.
			for (int i = 0; i < mBtnList.size(); i++) {
				if (mBtnList.get(i).isChecked()) {
					mCurrentLevel = i;
					LogUtil.i(TAG, "currentLevel" + mCurrentLevel);
				}
			}

		}
	}
}
