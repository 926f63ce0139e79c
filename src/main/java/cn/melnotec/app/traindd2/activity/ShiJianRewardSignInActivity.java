/*
 * Lets the user sign in for a task only when the device is within 3000 metres of a target point
 * passed in the launching intent. setData reads the task ids and the target coordinates, then sets
 * up and starts the Baidu LocationClient. MyLocationListenner receives each fix, measures the
 * distance with getDistance, and sets isInSignIn and the button look from the result. The sign-in
 * button then calls loadData, which posts the form and shows the loading dialog through the shared
 * handler. The handler's REQUEST_SUBMIT_HANDLE case reads the reply, clears operateLimitFlag and
 * dismisses the dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 定位打卡类
 *
 */
public class ShiJianRewardSignInActivity extends BaseBackActivity {
	public static final String TAG = "ShiJianRewardSignInActivity";
	/**
	 * Serves both as the loadData switch key and as the message what under which the handler reads
	 * the submit reply, so it must not equal the dialog messages 101 and 102.
	 */
	public static final int REQUEST_SUBMIT_HANDLE = 1;
	/**
	 * 签到按钮
	 */
	@ViewInject(R.id.btn_sign_in)
	private Button btn_sign_in;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/**
	 * 顶部标题
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.tv_show)
	private TextView tv_show;

	@ViewInject(R.id.tv_lng)
	private TextView tv_lng;
	@ViewInject(R.id.tv_lat)
	private TextView tv_lat;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.rl_sign_in)
	private RelativeLayout rl_sign_in;
	/**
	 * Set when a sign-in click is accepted, and cleared on every rejected click or when the submit
	 * reply arrives, so a second submit can't start while one is pending.
	 */
	private boolean operateLimitFlag = false;
	private Map<String, Object> submitResult;
	private DialogLoad progressDialog;
	private String couponsid;
	private String condition_id;
	private String categoryccode;
	private String categorypcode;
	private String clubsid;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Two-decimal strings written by the listener; both stay null until the first fix, which the
	 * click handler treats as still locating.
	 */
	public String lng;
	public String lat;
	/**
	 * lng1/lat1 hold the current fix parsed back from the rounded strings; lng2/lat2 hold the
	 * target from the intent and stay 0 when the bundle lacks them, placing the target at latitude
	 * 0, longitude 0.
	 */
	private double lng1;
	private double lng2;
	private double lat1;
	private double lat2;
	/**
	 * Rewritten by every non-null fix, and true only when the last computed distance was under
	 * 3000 metres.
	 */
	private boolean isInSignIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shi_jian_reward_sign_in);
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
			// Each key is read only if present, so a missing id stays null and loadData sends it
			// as such.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				if (bundle.containsKey("condition_id")) {
					condition_id = bundle.getString("condition_id");
				}
				if (bundle.containsKey("categoryccode")) {
					categoryccode = bundle.getString("categoryccode");
				}
				if (bundle.containsKey("categorypcode")) {
					categorypcode = bundle.getString("categorypcode");
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
				if (bundle.containsKey("lng")) {
					lng2 = bundle.getDouble("lng");
				}
				if (bundle.containsKey("lat")) {
					lat2 = bundle.getDouble("lat");
				}
			}
			tv_title.setText(R.string.ShiJianRewardSignInActivity);
			progressDialog = new DialogLoad(context);
			// 定位初始化
			mLocationClient = new LocationClient(context);
			// The listener is registered and the options are applied before start(), so the first
			// fix already uses the high-accuracy settings.
			mLocationClient.registerLocationListener(myListener);
			InitLocation();
			tv_address.setText("正在获取地理位置，请稍后");
			tv_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shijian_tishi, 0, 0, 0);
			tv_show.setText("未进入签到范围");
			// The screen opens in the out-of-range look, and only the listener switches it to the
			// active drawables.
			rl_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_rl_shape1));
			btn_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_selector1));
			mLocationClient.start();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			/**
			 * 签到：已定位且在签到范围内才提交
			 */
			btn_sign_in.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is checked before it is set, so a tap during a pending submit is
					// dropped without any message.
					if (isSoFastClick() || operateLimitFlag) {
						return;
					}
					operateLimitFlag = true;
					if (StringUtils.isEmpty(lng) && StringUtils.isEmpty(lat)) {
						Tools.showInfo(context, "定位中,请稍等");
						operateLimitFlag = false;
					} else if (!isInSignIn) {
						Tools.showInfo(context, "未进入签到范围");
						operateLimitFlag = false;
					} else {
						loadData(REQUEST_SUBMIT_HANDLE);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("static-access")
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Cached responses for this HttpUtils instance expire after 5000 ms.
			http.configCurrentHttpCacheExpiry(5000L);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_SUBMIT_HANDLE:
				// Shows the loading dialog through the handler; message 102, sent during reply
				// handling, hides it again.
				handler.sendEmptyMessage(101);
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("type", "5");
				params.addBodyParameter("objtype", "11");
				// clubsid is sent only when it is non-empty and not "0"; otherwise the parameter
				// is left out entirely.
				if (StringUtils.isNotEmpty(clubsid) && !"0".equals(clubsid)) {
					params.addBodyParameter("clubsid", clubsid);
				}
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("coupons_id", couponsid);
				params.addBodyParameter("condition_id", condition_id);
				params.addBodyParameter("is_sign", "1");
				params.addBodyParameter("categorypcode", categorypcode);
				params.addBodyParameter("categoryccode", categoryccode);
				// The callback is given the handler and the flag, and the handler's
				// REQUEST_SUBMIT_HANDLE case reads the reply as a Map in msg.obj.
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
						params, new MyHttpRequestCallBack(handler, flag));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
				break;

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 返回以米为单位的距离
	 * 
	 * @param src
	 * @param dst
	 * @return
	 */
	public double getDistance(LatLng src, LatLng dst) {
		double sradlat = Math.PI / 180 * src.latitude;
		double dradlat = Math.PI / 180 * dst.latitude;
		double sradlon = Math.PI / 180 * src.longitude;
		double dradlon = Math.PI / 180 * dst.longitude;
		// Uses the spherical law of cosines with an earth radius of 6371 km, clamping the cosine
		// to [-1, 1] so rounding for equal points can't make Math.acos return NaN. Example: two
		// points 0.01 degrees of latitude apart on one meridian give 0.000174533 rad, and 6371 ×
		// 0.000174533 ≈ 1.112 km, returned as about 1112 metres.
		double dlo = dradlon - sradlon;
		// 以千米为单位
		double distance = 6371 * Math.acos(Math.max(-1.0, Math.min(1.0, Math.sin(sradlat) * Math.sin(dradlat)
				+ Math.cos(sradlat) * Math.cos(dradlat) * Math.cos(dlo))));
		// 转换为以米为单位
		distance = distance * 1000;
		return distance;
	}

	/**
	 * 百度定位参数设置
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// At a 1000 ms interval the client would keep reporting, so the listener stops it after
		// the first non-null fix.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);

	}

	/**
	 * Created on the thread that builds the activity, so the UI updates in handleMessage run
	 * there; it handles the submit reply and the dialog show and hide messages 101 and 102.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUBMIT_HANDLE:
				submitResult = (Map<String, Object>) msg.obj;
				if (null != submitResult) {
					LogUtil.i(TAG, "提交结果：" + submitResult.toString());
				}
				try {
					// The flag is cleared and the dialog hidden before the result is checked, so a
					// failed or empty reply still lets the user try again.
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					if (submitResult != null && !"".equals(submitResult)) {
						// Only a code equal to "200" counts as success: it records an ability
						// value, switches the button to the done look and text, and broadcasts the
						// task-complete action.
						if ("200".equals(submitResult.get("code"))) {
							Tools.showInfo(context, "签到成功！");
							AnalysisTools.addAbilityValue(biz.getUcode(), "16",
									couponsid, "", biz.getLableName(), "0.1",
									biz.getAbilityLable(), "", "",
									"0",
									"13", "勤工俭学签到");
							rl_sign_in.setBackgroundDrawable(
									getResources().getDrawable(R.drawable.btn_shi_jian_sginin_rl_shape));
							btn_sign_in.setBackgroundDrawable(
									getResources().getDrawable(R.drawable.btn_shi_jian_sginin_selector));
							btn_sign_in.setText("成功");

							// 任务完成后，发送广播
							Intent intent = new Intent();
							intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
							sendBroadcast(intent);

						} else {
							Tools.showInfo(context, "提交失败！");
						}
					} else {
						Tools.showInfo(context, "网络不给力哦！");
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			case 101:
				if (!progressDialog.isShowing())
					progressDialog.show();
				break;
			case 102:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
			return false;
		}
	});

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				// "#.##" rounds to at most two decimals, e.g. 39.91678 becomes "39.92"; a step of
				// 0.01 degree of latitude is about 1.1 km, and the distance below is measured from
				// this rounded position.
				DecimalFormat df = new DecimalFormat("#.##");
				// 获取经纬度
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// 获取地址信息
				String address = location.getAddrStr();
				LogUtil.i(TAG, "address:" + address + " lat:" + latitude + " lng:" + longitude);
				// 保存纬度值
				lat = df.format(latitude);
				// 保存经度值
				lng = df.format(longitude);
				if (StringUtils.isNotEmpty(lng)) {
					tv_lng.setText("经度" + lng);
					lng1 = StringUtils.toDouble(lng);
				} else {
					tv_lng.setText("经度0");
					lng1 = 0;
				}
				if (StringUtils.isNotEmpty(lat)) {
					tv_lat.setText("纬度" + lat);
					lat1 = StringUtils.toDouble(lat);
				} else {
					tv_lat.setText("纬度0");
					lat1 = 0;
				}
				if (StringUtils.isNotEmpty(address)) {
					tv_address.setText(address);
				} else {
					tv_address.setText("获取详细位置信息失败");
				}
				LatLng pt1 = new LatLng(lat1, lng1);
				LatLng pt2 = new LatLng(lat2, lng2);
				// df4 rounds the metres to a whole number before the compare, e.g. 2999.4 becomes
				// 2999 and passes, while 2999.6 becomes 3000 and does not.
				Double juli = getDistance(pt1, pt2);
				DecimalFormat df4 = new DecimalFormat("######0");
				// 当距离小于3000米才进入签到范围
				if (Integer.valueOf(df4.format(juli)) < 3000) {
					isInSignIn = true;
					tv_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shijian_zhishiyes, 0, 0, 0);
					tv_show.setText("已进入签到范围");
					rl_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_rl_shape));
					btn_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_selector));
				} else {
					isInSignIn = false;
					tv_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shijian_tishi, 0, 0, 0);
					tv_show.setText("未进入签到范围");
					rl_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_rl_shape1));
					btn_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_selector1));
				}

				// Stopping after the first valid fix freezes isInSignIn at that result; a null
				// location leaves the client running so that a later fix can still arrive.
				if (mLocationClient.isStarted())
					mLocationClient.stop();

			} else {
				// A null fix shows the failure text and the out-of-range look but leaves
				// isInSignIn and the coordinate strings as they were.
				tv_address.setText("获取详细位置信息失败");
				tv_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shijian_tishi, 0, 0, 0);
				tv_show.setText("未进入签到范围");
				rl_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_rl_shape1));
				btn_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi_jian_sginin_selector1));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
