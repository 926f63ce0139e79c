/*
 * Runs a live run-tracking screen on a Baidu map. The Baidu location client feeds GPS fixes into a
 * shared point list, and a background thread draws each new segment as a green line, while a step
 * sensor raises a static step count. A main-thread handler ticks once a second while running and
 * shows time, speed and distance; speed and distance come from steps at 0.65 m each, not from GPS.
 * Pause, resume and finish controls, both in the layout and in a popup, gate that tick and step
 * counting through needRequestLocation. Finishing a long enough run snapshots the map, uploads it
 * to Qiniu and posts the run to the server, with each asynchronous result routed back to the
 * handler by its message code.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.RunningEntitiy;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StepCountModeDispatcher;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.DialogLoad;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets clicks from the layout's save and control buttons through onClick, and step events from the
 * sensor registered in addCountStepListener through onSensorChanged.
 */
public class RuningActivity extends BaseBackActivity implements OnClickListener,SensorEventListener{


	@ViewInject(R.id.wt_bmapView)
	private MapView mMapView ;
	/**
	 * Taken from mMapView in setData and used for markers, lines, camera moves and the snapshot,
	 * from both the main thread and the draw thread.
	 */
	private BaiduMap mBaiduMap;
	private LocationClient locationClient;
	/**
	 * True while the run is going: the one-second tick only reschedules itself, and steps only
	 * count, while it is set. setData sets it, pause and finish clear it, and resume sets it
	 * again.
	 */
	private boolean needRequestLocation = false;
	private Context mContext;
	@ViewInject(R.id.tv_run_save)
	private TextView tv_run_save;
	@ViewInject(R.id.et_say)
	EditText et_say;
	@ViewInject(R.id.tv_run_time)
	private TextView tv_run_time;
	@ViewInject(R.id.tv_run_spend)
	private TextView tv_run_spend;
	@ViewInject(R.id.tv_run_distance)
	private TextView tv_run_distance;
	/**
	 * Holds every fix from the location listener, starting with the first.
	 */
	private List<LatLng>points;
	/**
	 * Two-point buffer that the draw thread refills for each segment; only that thread touches it.
	 */
	private List<LatLng>twoPoints;
	/**
	 * start and end hold the segment being drawn; calculateDistance reads them right after the
	 * draw thread sets them.
	 */
	private LatLng start ;
	private LatLng end;
	/**
	 * Index in points of the segment start; the draw thread reads points.get(position + 1) as the
	 * segment end, then advances it by one.
	 */
	private int position;
	private String upstyle;
	public Marker markerstop;
	private MyLocationListenner mListener;
	/**
	 * End of the last drawn segment, first set to the first fix; stop markers are placed here.
	 */
	private LatLng lastPoint;
	/**
	 * First fix of the run; SubmitData copies its coordinates into longitude and latitude.
	 */
	private LatLng frastPoint;
	/**
	 * Running time in milliseconds, raised by exactly 1000 per tick, so paused time is left out;
	 * it is the divisor for every speed figure.
	 */
	private long timeCount;
	/**
	 * Latch set the first time one segment exceeds 0.002, in the unit Tools.getTwoPointDistance
	 * returns; until then runDiastance does not grow.
	 */
	private boolean isstartrung=false;
	/**
	 * GPS distance summed by calculateDistance; it feeds calculateSpeed and calculateCa, not the
	 * shown distance.
	 */
	private double runDiastance;
	@ViewInject(R.id.btn_right)
	Button btn_right;
	PopupWindow mPopWindow;
	/**
	 * Handler code of the one-second tick. The FLAG_REQ_* codes below are activity request codes;
	 * 5, 6 and 7 are handler codes for network results, alongside 101 and 102, which show and hide
	 * progressDialog.
	 */
	public static final int REQUESTLOCATING = 0;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	private static final int FLAG_REQUEST_SUBMIT_RUNING = 5;
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 6;
	private static final int REQUEST_RUNGING_RESULT_HANDLER = 7;
	/**
	 * Response maps delivered in msg.obj for the upload token, the run submit and the club task
	 * post.
	 */
	private Map<String, Object> imgTokenResult;
	private Map<String, Object> runingResult;
	private Map<String, Object> addRunResult;
	private String taskid;
	private String runingid;
	private String starttime;
	private String icon;
	@ViewInject(R.id.tv_title)
	TextView tvTitle;
	private String cameraPath;
	private String imgSign;
	private double runSpeed;

	private double runCalorie;
	private String run_milease;
	private String run_time;
	private String run_speed;
	@ViewInject(R.id.button_zanting)
	Button button_zt;
	@ViewInject(R.id.button_jixu)
	Button button_jx;
	@ViewInject(R.id.button_over)
	Button button_over;
	@ViewInject(R.id.button_detail)
	Button button_detail;
	@ViewInject(R.id.rl_club_title)
	RelativeLayout rl_title;
	in_running_activity inRunningActivity_pop;
	private Uri uri;
	/**
	 * Holds "hash,key" built from the Qiniu upload response; it is sent as the run's icon.
	 */
	private String baiduMapHash;
	private String longitude;
	private String latitude;
	private String tournamentid;
	private String clubid;
	LinearLayout lin_ranking;
	private SensorManager sensorManager;
	private DialogLoad progressDialog;
	private String CutImageUrl;
	private String linkid;
	/**
	 * Set when the run is finished; with runtype "1" it makes the back button and the submit
	 * result close RanEntranceGameActivity.
	 */
	private boolean isComplete = false;
	/**
	 * Set once the run submit ends, whether it failed or succeeded; until then the save button
	 * only shows the progress dialog.
	 */
	private boolean isCompleteDateSubmit = false;
	private String runtype;
	private File file;
	private String guankaid;
	/**
	 * These are static, so the step count and the shown speed, distance and time outlive this
	 * activity instance. The back, finish and share paths reset CURRENT_SETP, speed and distance to
	 * their starting values.
	 */
	public  static int CURRENT_SETP = 0;
	/**
	 * Records the last control used: "zt" on pause, "jx" on resume, "over" on finish.
	 */
	public static String type = "";
	public static String speed = "0.00";
	public static String distance = "0.00";
	public static String runTime;
	/**
	 * Records which step sensor was registered: -1 none, 0 the cumulative counter, 1 the per-step
	 * detector.
	 */
	private static int stepSensor = -1;
    /**
     * Counter-mode baseline. hasRecord marks that the first counter value is stored in
     * hasStepCount, and prviousStepCount holds the steps since that baseline as of the previous
     * event.
     */
    private boolean hasRecord = false;
    private int hasStepCount = 0;
    private int prviousStepCount = 0;//之前的步数
	private static final String TAG = "RuningActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_runing);
			init();
			lin_ranking = (LinearLayout) findViewById(R.id.lin_ranking);
			btn_left = (ImageView) findViewById(R.id.btn_left);
			addListeners();
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Looked up by id in onCreate, not injected like the other views.
	 */
	ImageView btn_left;
	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {

			if (bundle.containsKey("tournamentid")) {// 赛事ID
				 tournamentid = bundle.getString("tournamentid");
			}
			if (bundle.containsKey("guanka_id")) {// 关卡ID
				guankaid = bundle.getString("guanka_id");// 关卡ID
			}
			if (bundle.containsKey("clubsid")) {// 俱乐部ID
				 clubid = bundle.getString("clubsid");
			}
			if (bundle.containsKey("runtype")) {// 跑步赛事标识
				runtype = bundle.getString("runtype");
			}
			if (bundle.containsKey("linkid")) {// 俱乐部关卡Id
				linkid = bundle.getString("linkid");
			}
			if (bundle.containsKey("taskid")) {// 俱乐部任务ID
				taskid = bundle.getString("taskid");
			}
			if (bundle.containsKey("upstyle")) {
				upstyle = bundle.getString("upstyle");
			}
		}
		//Sensor manager
		if (!StepCountModeDispatcher.isSupportStepCountSensor(this)) {
            Tools.showInfo(context, "不支持计步");
        }
		progressDialog =new DialogLoad(this,"正在提交数据到服务器....");
		tvTitle.setText("跑步轨迹");

		tv_run_save.setOnClickListener(this);
		button_zt.setOnClickListener(this);
		button_jx.setOnClickListener(this);
		button_over.setOnClickListener(this);
		button_detail.setOnClickListener(this);
		mContext = this;

		// Synchronized because the location callback appends while the draw thread reads the size
		// and elements.
		points = Collections.synchronizedList(new LinkedList<LatLng>());
		twoPoints = new LinkedList<LatLng>();
		//Init mapview
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setTrafficEnabled(true);
		mBaiduMap.setBaiduHeatMapEnabled(false);
		//Init locationListener
		mListener = new MyLocationListenner();
		locationClient = new LocationClient(mContext);
		locationClient.registerLocationListener(mListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);
		locationClientOption.setCoorType("bd09ll");
		// Asks for a fix every 500 ms. The tick also calls requestLocation each second, and each
		// delivered fix is appended to points.
		locationClientOption.setScanSpan(500);
		locationClient.setLocOption(locationClientOption);
		locationClient.start();
		//Init location
		startPedometer();
		starttime =StringUtils.getDateTime();
		// Must be set before sendRequestLocation; otherwise the first tick does nothing and never
		// reschedules, and the timer would not start.
		needRequestLocation = true;
		sendRequestLocation();
		lin_ranking.setVisibility(View.VISIBLE);
		addMark(lastPoint, R.drawable.start_runing);
		}

	 /**
	  * Runs sensor lookup and registration on a new thread; the listener itself is this activity.
	  */
	 private void startPedometer() {
		 new Thread(new Runnable() {
			 @Override
			 public void run() {
				 startStepDetector();
			 }
		 }).start();
	 }

	/**
	 * Step sensors need API level 19, so on older devices no listener is registered and stepSensor
	 * stays -1.
	 */
	private void startStepDetector() {
		if (sensorManager != null) {
			sensorManager = null;
		}

		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		if (Build.VERSION.SDK_INT >= 19) {
			addCountStepListener();
		}
	}
	/**
	 * Prefers the cumulative counter over the detector and registers at most one of them.
	 */
	private void addCountStepListener() {
		Sensor countSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		Sensor detectorSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		if (countSensor != null) {
			stepSensor = 0;
			Log.v("xf", "countSensor");
			sensorManager.registerListener(this, countSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} else if (detectorSensor != null) {
			stepSensor = 1;
			Log.v("xf", "detectorSensor");
			sensorManager.registerListener(this, detectorSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			Log.v("xf", "Count sensor not available!");
		}
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		if (needRequestLocation) {
			if (stepSensor == 0) {
				int tempStep = (int) event.values[0];
				if (!hasRecord) {
					hasRecord = true;
					hasStepCount = tempStep;
				} else {
					int thisStepCount = tempStep - hasStepCount;
					CURRENT_SETP +=  (thisStepCount - prviousStepCount);
					prviousStepCount = thisStepCount;
				}
			} else if (stepSensor == 1) {
				if (event.values[0] == 1.0) {
					CURRENT_SETP++;
				}
			}
		}
		LogUtil.i(TAG, "current_setp------" +  CURRENT_SETP);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

@Override
protected void addListeners() {

	// Resets the static step count, speed and distance, replaces the stop marker if a pause left
	// one, and finishes. A finished runtype "1" run also closes RanEntranceGameActivity through
	// onCloseActivity.
	btn_left.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			speed="0.00";
			distance="0.00";
			CURRENT_SETP=0;
			if (markerstop!=null) {
				markerstop.remove();
				markerstop = addMark(lastPoint, R.drawable.stop_runing);
			}
			finish();
			if ("1".equals(runtype) && isComplete) {
				onCloseActivity(RanEntranceGameActivity.class);
			}
		}
	});

	btn_right.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			submitShare();
		}
	});
	// runtype "1" opens the club ranking for the tournament and "2" the user ranking for the club;
	// any other value does nothing.
	lin_ranking.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("1".equals(runtype)) {
				Bundle bundle = new Bundle();
				bundle.putString("runtype", runtype);
				bundle.putString("tournamentid", tournamentid);
				enterPage(RanRankClubActivity.class, bundle);
			}else if ("2".equals(runtype)) {
				Bundle bundle = new Bundle();
				bundle.putString("runtype", runtype);
				bundle.putString("clubsid", clubid);
				enterPage(RanRankUserActivity.class, bundle);
			}
		}
	});
}

	/**
	 * 用获取到的上传token把截图上传到七牛
	 */
	private void audioSignResultHandle() {
		// Expects a "data" map holding "upload_token", and uploads the snapshot file at uri under
		// a name like android_<current millis>.png. The result goes to MyUpCompletionHandler, and
		// progress and cancellation come from CreatTockenUrl's nested classes. Without a data map
		// nothing is uploaded.
		if (imgTokenResult != null && !"".equals(imgTokenResult)) {

			Map<String, Object> data= (Map<String, Object>) imgTokenResult.get("data");
			if (data!=null&&!"".equals(data)) {
				imgSign=(String) data.get("upload_token");
				String fileName = "android_" + System.currentTimeMillis()
						+ ".png";
				QiNiuUpload.upload(fileName, uri.getPath(), imgSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, new CreatTockenUrl.MyprogressHandler(), new CreatTockenUrl.MyUpCancellationSignal()));

			}
		}
	}


	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("RuningActivity",location.getLatitude()+"::"+location.getLongitude());

			if (location == null || mMapView == null)
				return;
			if (isFirstLoc) {
				isFirstLoc =false;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				lastPoint = ll;
				frastPoint=ll;
				points.add(lastPoint);
				startDrawLineThread(location.getRadius());
			}else{
				if (!points.isEmpty()) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					points.add(ll);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * A null response counts as a failure: the submission is marked as ended, the dialog is hidden
	 * and an error is shown. Otherwise the response "hash" and the key are joined into
	 * baiduMapHash, and SubmitData posts the run.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			try {
				if (res == null) {
					isCompleteDateSubmit = true;
					handler.sendEmptyMessage(102);
					Tools.showInfo(context, "提交服务器数据失败");
					return;
				}

				try {
					baiduMapHash = res.get("hash")+","+key;
					SubmitData();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	}
	/**
	 * Fills the submit fields: speed and distance from steps, time in whole seconds (timeCount
	 * 125000 gives "125"), the icon from the upload, and the first fix's coordinates. Then it
	 * posts through loadData.
	 */
	private void SubmitData() {
		run_speed=calculateSpeedtwo();
		run_milease=calclateTotalDistances();
		long timestr= timeCount/1000;
		run_time = String.valueOf(timestr);
		icon = baiduMapHash;
		longitude =String.valueOf(frastPoint.longitude);
		latitude =String.valueOf(frastPoint.latitude);
		loadData(FLAG_REQUEST_SUBMIT_RUNING);
	}


	/**
	 * Only FLAG_REQUEST_SUBMIT_RUNING sends anything. The callback is built with handler and the
	 * same flag, and the handler's case for that flag reads the response map from msg.obj.
	 */
	private void loadData(final int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5000L);
			switch (flag) {
				case FLAG_REQUEST_SUBMIT_RUNING:// 上传跑步轨迹
				{
					RequestParams params = RequestUtils.getRequestParams();
					params.addBodyParameter("ucode", biz.getUcode());
					params.addBodyParameter("run_speed",run_speed);
					params.addBodyParameter("run_time",run_time);
					params.addBodyParameter("run_mileage",run_milease);
					params.addBodyParameter("icon",icon);
					params.addBodyParameter("starttime",starttime);
					params.addBodyParameter("fromapp","1");
					// tournamentid, guanka_id and clubsid are sent only when non-empty.
					if (StringUtils.isNotEmpty(tournamentid)) {
						params.addBodyParameter("tournamentid",tournamentid);
					}
					if (StringUtils.isNotEmpty(guankaid)) {
						params.addBodyParameter("guanka_id",guankaid);
					}

					if (StringUtils.isNotEmpty(clubid)) {
						params.addBodyParameter("clubsid",clubid);
					}
					LogUtil.i("RuningActivity", "paramsall:----" + Tools.getRequstUrl(params, RequestConstant.FLAG_ADD_RUNING_TRACK));
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.FLAG_ADD_RUNING_TRACK, params, new MyHttpRequestCallBack(handler, flag));
				}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the progress dialog, then builds the club task parameters on a worker thread, signed
	 * with a timestamp and StringUtils.createSign of it and carrying the run's mileage. It posts
	 * them through UploadImage, and the result returns as REQUEST_RUNGING_RESULT_HANDLER.
	 */
	private void loadClub() {
		handler.sendEmptyMessage(101);// 显示进度框
		Thread uploadSignIn = new Thread() {
			@Override
			public void run() {
				String timestamp = StringUtils.createTimestamp();// 时间戳
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", "YOUR_APPKEY");
				params.put("timestamp", timestamp);
				params.put("sign", StringUtils.createSign(timestamp));// 服务器签名
				params.put("ucode", biz.getUcode());
				params.put("taskid", taskid);
				params.put("linkid", linkid);
				params.put("islastlink", "0");
				params.put("guanka_id", guankaid);
				params.put("tournament_id", tournamentid);
				params.put("mileage", run_milease);
				params.put("fromapp", "1");
				params.put("upstyle", upstyle);
				LogUtil.i("RuningActivity", "params:----" + Tools.getRequstUrl(params, "http://api.example/clubs/addClubstasklinkchall.do"));
				new UploadImage(handler).upload(params, "http://api.example/clubs/addClubstasklinkchall.do", REQUEST_RUNGING_RESULT_HANDLER);
			}
		};
		uploadSignIn.start();
	}

	/**
	 * A "code" of "1" shows a success toast, any other code shows nothing, and a missing result
	 * shows the network error text.
	 */
	private void addRunResultHandle() {
		handler.sendEmptyMessage(102);// 隐藏进度框
		if (addRunResult != null && !"".equals(addRunResult)) {
			if ("1".equals(addRunResult.get("code"))) {
				Toast.makeText(this, "上传跑步轨迹成功", Toast.LENGTH_SHORT).show();
			}
		} else {
			Tools.showInfo(this, R.string.network_not_work);
		}
	}

	/**
	 * Created with the activity on the main thread, so every case runs there and may touch views.
	 * Routing happens in dispatchMessage before the default handling, and exceptions go to
	 * ExceptionUtil instead of escaping.
	 */
	private Handler handler =new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void dispatchMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUESTLOCATING:
						LogUtil.i("RuningActivity", "请求定位");
						// While running, asks for a fix, queues the next tick 1000 ms out and
						// refreshes the readouts. When paused it neither updates nor reschedules,
						// which is how pausing stops the clock. Example: 300 steps after 120 s
						// give 300 × 0.65 × 3600 / 120000 = 5.85 km/h.
						if (needRequestLocation) {
							locationClient.requestLocation();
							Message m = new Message();
							m.what = REQUESTLOCATING;
							handler.sendMessageDelayed(m, 1000);

							// Time grows by a fixed 1000 ms per tick rather than by measured time,
							// and before the speed division, so timeCount is at least 1000 there.
							timeCount = timeCount + 1000;
							runTime = Tools.longMillisToTime(timeCount);
							tv_run_time.setText(runTime);
							speed = calculateSpeedtwo();
							tv_run_spend.setText(calculateSpeedtwo() + "km/h");
							distance = calclateTotalDistances();
							tv_run_distance.setText(distance +"km");
						}
						break;
					case REQUEST_IMAGE_SIGN_RESULT_HANDLE://上传七牛token
						imgTokenResult= (Map<String, Object>) msg.obj;
						if (imgTokenResult !=null) {
							LogUtil.i("RuningActivity", "imgTokenResult" + imgTokenResult.toString());
						}
						audioSignResultHandle();
						break;
					case FLAG_REQUEST_SUBMIT_RUNING://提交跑步轨迹
					{
						runingResult = (Map<String, Object>) msg.obj;
						if (null != runingResult) {
							LogUtil.i("RuningActivity", "runingResult" + runingResult.toString());
						}
						// A code other than "200" ends the submission as failed. On success with a
						// data map, the submission ends, run_id is kept and a broadcast goes out.
						// runtype "1" uses the big game action and also posts the club task
						// through loadClub, closing RanEntranceGameActivity if finished; "2" uses
						// the club action.
						if (null != runingResult && !"".equals(runingResult)) {
							if(!StringUtils.toString(runingResult.get("code")).equals("200")){
								//运行结束
								isCompleteDateSubmit = true;
								handler.sendEmptyMessage(102);
								Tools.showInfo(context, "提交服务器数据失败");
							}else{
								Map<String, Object> data = (Map<String, Object>) runingResult.get("data");
								if (null!=data&&!"".equals(data)) {
									//运行结束
									isCompleteDateSubmit = true;
									handler.sendEmptyMessage(102);

									runingid = StringUtils.toStringInt(data.get("run_id"));
									LogUtil.i("RuningActivity", "runingid" + runingid);

									Intent i= new Intent();
									//大咖赛，俱乐部，
									if (runtype.equals("1")) {
										i.setAction("cn.melnotec.traindd.stant.biggame");
										loadClub();
										if (runtype.equals("1")&&isComplete) {
											onCloseActivity(RanEntranceGameActivity.class);
										}
									}else if(runtype.equals("2")){
										i.setAction("cn.melnotec.traindd.stant.club");
									}
									sendBroadcast(i);
								}
							}
						}
					}
					break;
					case REQUEST_RUNGING_RESULT_HANDLER:
						addRunResult= (Map<String, Object>) msg.obj;
						if (addRunResult !=null) {
							LogUtil.i("RuningActivity", "addrunResult" + addRunResult.toString());
						}
						addRunResultHandle();
						break;
					// Show and hide are each guarded, so repeated messages are harmless.
					case 101:// 显示进度框
						if(!progressDialog.isShowing()){
							progressDialog.show();
						}
						break;
					case 102:// 隐藏进度框
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						break;
				}
				super.dispatchMessage(msg);
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * Cleared by the first fix, so later fixes are only appended.
	 */
	private boolean isFirstLoc =true;
	/**
	 * Loop flag of the draw thread; volatile so the thread sees onDestroy clearing it.
	 */
	private volatile boolean drawing = true;
	/**
	 * Drops any queued tick before posting one, so only one tick chain runs. Without this, a
	 * resume while a tick is still queued would add 2000 ms per second.
	 */
	private void sendRequestLocation() {
		handler.removeMessages(REQUESTLOCATING);
		Message msg = new Message();
		msg.what = REQUESTLOCATING;
		handler.sendMessage(msg);
	}

	@Override
	public  void onClick(View v) {
		try {
			int id = v.getId();
			switch (id) {
				// The share screen opens only after the run submit has ended; before that the
				// click only shows the progress dialog.
				case R.id.tv_run_save:
					et_say.getText().toString();
					if (isCompleteDateSubmit) {
						submitShare();
					}else {
						handler.sendEmptyMessage(101);
					}
					break;
				case R.id.button_detail:
					// Opens the popup version of the controls; its clicks go to clickListener, and
					// the back key dismisses it.
					inRunningActivity_pop = new in_running_activity(RuningActivity.this, clickListener);
					inRunningActivity_pop.showAtLocation((View) findViewById(R.id.Run_ac), Gravity.BOTTOM, 0, 0);

					inRunningActivity_pop.layout_pop.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_BACK)) {

								inRunningActivity_pop.dismiss();
							}
							return false;
						}
					});

					break;
				case R.id.button_zanting:
					// Pause stops the tick chain and step counting, and drops a stop marker at
					// lastPoint.
					button_zt.setVisibility(View.GONE);
					button_jx.setVisibility(View.VISIBLE);
					button_over.setVisibility(View.VISIBLE);
					needRequestLocation = false;
					markerstop = addMark(lastPoint, R.drawable.stop_runing);
					type = "zt";
					break;
				case R.id.button_jixu:
						// Resume expects an earlier pause, since markerstop is only set there; the
						// resume button is shown only after a pause.
						markerstop.remove();
					needRequestLocation = true;
					sendRequestLocation();
					button_zt.setVisibility(View.VISIBLE);
					button_jx.setVisibility(View.GONE);
					button_over.setVisibility(View.GONE);
					type = "jx";
					break;
				case R.id.button_over:
					// Finish replaces the stop marker if a pause left one, stops ticking and hides
					// every control, including the comment box. It then asks for confirmation in
					// showPopupWindow, which shows the box and the save button again when the
					// distance is long enough.
					if (markerstop!=null) {
						markerstop.remove();
						markerstop = addMark(lastPoint, R.drawable.stop_runing);
					}
					needRequestLocation = false;
					isComplete = true;
					et_say.setVisibility(View.GONE);
					tv_run_save.setVisibility(View.GONE);
					button_zt.setVisibility(View.GONE);
					button_jx.setVisibility(View.GONE);
					button_over.setVisibility(View.GONE);
					button_detail.setVisibility(View.GONE);
					type = "over";
					showPopupWindow();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
		drawing = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		locationClient.unRegisterLocationListener(mListener); //注销掉监听
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		handler.removeCallbacksAndMessages(null);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}


	/**
	 * Starts the save chain. The snapshot is compressed to a file and its uri is kept, then a
	 * token is requested, which arrives as REQUEST_IMAGE_SIGN_RESULT_HANDLE. audioSignResultHandle
	 * uploads, MyUpCompletionHandler calls SubmitData, and the submit result lands in the
	 * handler's FLAG_REQUEST_SUBMIT_RUNING case.
	 */
	public void printScreen() {
		BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
					 //创建路径
					 file =FileManager.compressImage(snapshot,context);
					 uri =Uri.fromFile(file);
					 CreatTockenUrl.getImageSign(handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE);
			}
		};
		//截屏
		mBaiduMap.snapshot(callback);

	}

	/**
	 * Polls points while drawing is set and, only once the list holds more than two points, draws
	 * one segment from lastPoint to points[position + 1] each time the list has grown. pointSize
	 * jumps to the full size, so points arriving together still yield one segment: with 3 points
	 * and position 0 it draws from the first fix to points[1], and with 4 points from points[1] to
	 * points[2]. Each segment moves the dot to its end, pans to its start and updates the GPS
	 * figures.
	 */
	private void startDrawLineThread(final float radiaus) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int pointSize = 0;
				Log.e("RuningActivity", "线程开启");
				while (drawing) {
					if (points.size() > pointSize) {
						twoPoints.clear();
						if (points.size() > 2) {
							start = lastPoint;
							// When position is the last index, the segment has no length: end
							// equals start.
							if (points.size()-1==position) {
								end =start;
							}else {
								end =points.get(position+1);
							}
							twoPoints.add(start);
							twoPoints.add(end);

							MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(twoPoints.get(0));
							MyLocationData locData = new MyLocationData.Builder()
									.accuracy(radiaus)
									.direction(100)
									.latitude(twoPoints.get(1).latitude)
									.longitude(twoPoints.get(1).longitude).build();
							mBaiduMap.setMyLocationData(locData);
							//绘制新的路线
							OverlayOptions of = new PolylineOptions()
									.color(Color.GREEN)
									.width(10)
									.points(twoPoints);
							mBaiduMap.addOverlay(of);
							mBaiduMap.animateMapStatus(u);
							Log.e("RuningActivity", twoPoints.get(0).latitude + "::" + twoPoints.get(0).longitude);
							Log.e("RuningActivity", twoPoints.get(1).latitude + "::" + twoPoints.get(1).longitude);
							//Upadted Data
							calculateSpeed();
							calculateDistance();
							calculateCa();
							position++;
							pointSize =points.size();
							lastPoint = end;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 添加标注物
	 * @param Position
	 * @param resourse
	 * @return
	 */
	public Marker addMark(LatLng Position, int resourse) {
		// The overlay is cast to Marker so callers can remove it later.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resourse);
		OverlayOptions optionsMarker = new MarkerOptions().position(Position).icon(bitmap);
		Marker marker = (Marker) mBaiduMap.addOverlay(optionsMarker);
		return marker;
	}

	/**
	 * Computes runDiastance per hour, with timeCount in milliseconds: 0.5 over 300000 ms gives
	 * 6.00. The draw thread drops the returned string, and only runSpeed keeps the value.
	 */
	public String calculateSpeed(){
		runSpeed = (runDiastance*1000*60*60)/timeCount;
		DecimalFormat df = new DecimalFormat( "######0.00");
		String ds2 = df.format(runSpeed);
		LogUtil.i("RuningActivity","runSpeed"+runSpeed);
		return ds2;
	}
	/**
	 * Speed in km/h at 0.65 m per step: steps × 0.65 m over timeCount/3600000 h, divided by 1000,
	 * reduces to steps × 0.65 × 3600 / timeCount. The local speed hides the static field.
	 */
	public String calculateSpeedtwo(){
		//速度	千米/小时
		double speed = CURRENT_SETP*0.65*60*60/timeCount;
		DecimalFormat df = new DecimalFormat( "######0.00");
		String speed1 = df.format(speed);
		LogUtil.i("RuningActivity","speed--------------->"+speed);

		return speed1;
	}
	//返回值是	千米
	public String calclateTotalDistances(){
		// 1000 steps give 0.65 km, formatted as "0.65".
		double totol = CURRENT_SETP*0.65/1000;
		DecimalFormat df = new DecimalFormat( "######0.00");
        String  distance = df.format(totol);

		LogUtil.i("RuningActivity","totol--------------->"+totol);

		return distance;
	}

	/**
	 * Adds every segment once the latch is set, including the one that sets it: segments of 0.001,
	 * 0.003 and 0.001 add 0, 0.003 and 0.001, for a total of 0.004.
	 */
	private void calculateDistance() {
		Double item = Tools.getTwoPointDistance(start.latitude,start.longitude,end.latitude, end.longitude);
		if (item>0.002) {
			isstartrung =true;

		}
		if (isstartrung) {
			LogUtil.i("RuningActivity","item"+item);

			runDiastance+=Tools.getTwoPointDistance(start.latitude,start.longitude,end.latitude, end.longitude);
		}
	}

	/**
	 * Derives the calorie figure from GPS distance and timeCount as written: runDiastance 1 and
	 * timeCount 360000 give runSpeedAvg 10, K = 30 / ((400 / 10) / 60) = 45, and runCalorie = 100
	 * × 60 × 45 = 270000.
	 */
	private void calculateCa() {

		double runSpeedAvg = (runDiastance * 1000) / (timeCount / 3600.00);
		double K = 30 / ((400 / runSpeedAvg) / 60);
		runCalorie = (timeCount / 3600.00) * 60 * K;
	}

	/**
	 * Packs into a RunningEntitiy the shown readouts (including their units), the comment or a
	 * default text, the cropped picture and the snapshot path. It then opens ShareRuningActivity
	 * and finishes.
	 */
	private void submitShare() {
		RunningEntitiy runningEntitiy = new RunningEntitiy();
		// These locals named distance and speed hide the static fields of the same names for the
		// rest of this method.
		String distance = tv_run_distance.getText().toString();
		String time = tv_run_time.getText().toString();
		String speed = tv_run_spend.getText().toString();
		String say;
		if (StringUtils.isNotEmpty(et_say.getText().toString())) {
			say = et_say.getText().toString();
		}else{
			say = "能运动，go健康，我也说点什么吧！";
		}
		runningEntitiy.setSpeed(speed);
		runningEntitiy.setTime(time);
		runningEntitiy.setDistance(distance);
		runningEntitiy.setDescrible(say);
		if (StringUtils.isNotEmpty(CutImageUrl)) {
			runningEntitiy.setLocalUrl("file:///"+CutImageUrl);
		}
		if (uri != null) {
			LogUtil.i("RuningActivity","uripath"+uri.getPath());

			runningEntitiy.setBaiduMapUrl(uri.getPath());
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("runningEntity", runningEntitiy);
		enterPage(ShareRuningActivity.class, bundle);
		speed="0.00";
		distance="0.00";
		CURRENT_SETP=0;
		finish();
	}
	/**
	 * Sets the window's alpha; mContext is this activity, set in setData.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {// 跳转到剧照编辑页面
				LogUtil.i("RuningActivity","camerapath--------"+cameraPath);
				Intent intent = new Intent(RuningActivity.this,
						CropImageActivity.class);
				if (StringUtils.isNotEmpty(cameraPath)) {
					LogUtil.i("RuningActivity","camerapath--------"+cameraPath);

					intent.putExtra("path", cameraPath);
					intent.putExtra("maintainAspectRatio", false);
					intent.putExtra("type", 3);
					startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
				} else {
					Tools.showInfo(context, "获取图片路劲失败！");
				}
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == Activity.RESULT_OK) {// 跳转到剧照编辑页面
				// 得到图片的全路径
				String sdpath = "";
				if (data != null) {
					// This local uri hides the field holding the snapshot. A URI with an authority
					// is resolved through the MediaStore DATA column, and one without is used as a
					// plain path. If the cursor yields no row, the crop screen still opens, with
					// an empty path.
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri,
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
						sdpath = uri.getPath();
					}
				}
				Intent intent = new Intent(RuningActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", sdpath);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("type", 3);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK&&data.getStringExtra("path")!=null) {
				CutImageUrl =data.getStringExtra("path");
				submitShare();

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Handles the popup controls; pause, resume and finish mirror onClick and keep the popup's
	 * buttons and the layout's buttons in step.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.in_running_activity_map) {
				if(inRunningActivity_pop != null){
					inRunningActivity_pop.dismiss();
				}
			}
			if (v.getId() == R.id.in_running_activity_zt) {
				type = "zt";
				inRunningActivity_pop.button_zt.setVisibility(View.GONE);
				inRunningActivity_pop.button_jx.setVisibility(View.VISIBLE);
				inRunningActivity_pop.button_over.setVisibility(View.VISIBLE);
				button_zt.setVisibility(View.GONE);
				button_jx.setVisibility(View.VISIBLE);
				button_over.setVisibility(View.VISIBLE);
				needRequestLocation = false;
				markerstop = addMark(lastPoint, R.drawable.stop_runing);
			}
			if (v.getId() == R.id.in_running_activity_jx) {
				type = "jx";
				inRunningActivity_pop.button_zt.setVisibility(View.VISIBLE);
				inRunningActivity_pop.button_jx.setVisibility(View.GONE);
				inRunningActivity_pop.button_over.setVisibility(View.GONE);
				// Expects an earlier pause, as markerstop is set there.
				markerstop.remove();
				needRequestLocation = true;
				sendRequestLocation();
				button_zt.setVisibility(View.VISIBLE);
				button_jx.setVisibility(View.GONE);
				button_over.setVisibility(View.GONE);
			}
			if (v.getId() == R.id.in_running_activity_over) {
				// Unlike the layout's finish, this leaves the comment box and the save button as
				// they were before showPopupWindow.
				type = "over";
				inRunningActivity_pop.dismiss();
				if (markerstop!=null) {
					markerstop.remove();
					markerstop = addMark(lastPoint, R.drawable.stop_runing);
				}
				needRequestLocation = false;
				isComplete = true;
				button_zt.setVisibility(View.GONE);
				button_jx.setVisibility(View.GONE);
				button_over.setVisibility(View.GONE);
				button_detail.setVisibility(View.GONE);
				showPopupWindow();
			}
		}
	};

	/**
	 * Dims the window to 0.7 until the sheet closes. The length check parses the two-decimal step
	 * distance, so 31 steps (0.02015 km) read "0.02" and fail, while 47 steps (0.03055 km) read
	 * "0.03" and pass. A passing run shows the comment box and save button, and confirming starts
	 * printScreen. Otherwise confirming, like tv_3, resets the counters and finishes without
	 * saving.
	 */
	private void showPopupWindow() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.shijian_reward_detail_pop, null);

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);

		mPopWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setAnimationStyle(R.style.contextMenuAnim);
		mPopWindow.setContentView(contentView);

		// 设置允许在外点击消失
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setSplitTouchEnabled(true);
		//设置背景
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Same LayoutParams object as lp, reused to restore full opacity on dismiss.
		WindowManager.LayoutParams finalLp = lp;
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				finalLp.alpha = 1.0f;
				getWindow().setAttributes(finalLp);
			}
		});
		ImageView imageView1= (ImageView) contentView.findViewById(R.id.img_1);
		ImageView imageView2= (ImageView) contentView.findViewById(R.id.img_2);
		imageView1.setVisibility(View.GONE);
		imageView2.setVisibility(View.GONE);
		TextView tv_1= (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2= (TextView) contentView.findViewById(R.id.tv_2);
		TextView tv_3= (TextView) contentView.findViewById(R.id.tv_3);

		LinearLayout ll_1= (LinearLayout) contentView.findViewById(R.id.ll_1);
		LinearLayout ll_2= (LinearLayout) contentView.findViewById(R.id.ll_2);
		ll_1.setVisibility(View.VISIBLE);
		ll_2.setVisibility(View.VISIBLE);
		ll_1.setBackgroundColor(Color.WHITE);
		ll_2.setBackgroundColor(Color.WHITE);
		tv_1.setTextSize(13);
		tv_1.setTextColor(0xff909090);
		Log.e("跑步距离",""+StringUtils.toFloat(calclateTotalDistances()));
		if (StringUtils.toFloat(calclateTotalDistances())>0.02) {
			tv_1.setText("要完成运动了吗");
			et_say.setVisibility(View.VISIBLE);
			tv_run_save.setVisibility(View.VISIBLE);
			tv_2.setTextSize(18);
			tv_2.setTextColor(0xfff85f36);
			tv_2.setText("结束并保存运动");
		}else {
			tv_1.setText("本次运动距离太短,无法保存。\n是否要结束本次运动？");
			tv_2.setTextSize(18);
			tv_2.setTextColor(0xfff85f36);
			tv_2.setText("结束运动");
		}

		// An empty listener, so taps on the message row do nothing.
		ll_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		ll_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
			if (StringUtils.toFloat(calclateTotalDistances())>0.02) {
				printScreen();
			} else {
				speed="0.00";
				distance="0.00";
				CURRENT_SETP=0;
				finish();
			}
			}
		});
		tv_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
				speed="0.00";
				distance="0.00";
				CURRENT_SETP=0;
				finish();
			}
		});
		mPopWindow.showAtLocation((View) findViewById(R.id.Run_ac), Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onBackPressed() {
		speed="0.00";
		distance="0.00";
		CURRENT_SETP=0;
		if (markerstop!=null) {
			markerstop.remove();
			markerstop = addMark(lastPoint, R.drawable.stop_runing);
		}
		super.onBackPressed();
	}

}
