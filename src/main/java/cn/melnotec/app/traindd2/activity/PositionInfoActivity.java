/*
 * Shows one address on a Baidu map. setData reads "address" and "basename" from the "initValues"
 * bundle, gets the map controller from mapview and starts a geocode of the address. addListeners
 * then registers this activity as the geocoder's listener. onGetGeoCodeResult either shows a
 * not-found toast, or clears the map, places a marker, zooms to 12, centres on the point and opens
 * an info window with the base name and address. The lifecycle overrides forward pause, resume and
 * destroy to the MapView, and onDestroy also destroys the geocoder.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Title: PositionInfoActivity.java
 * @Description: 百度地图的位置信息页面
 */
public class PositionInfoActivity extends BaseBackActivity implements OnGetGeoCoderResultListener {
	// 页面控件
	/** 地图 */
	@ViewInject(R.id.mapview)
	private MapView mapview;

	/** 返回按钮 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;

	/** 标题栏 */
	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	// 其他变量
	/** 百度地图控制器 */
	private BaiduMap map;
	/** 百度地图编码搜索 */
	private GeoCoder geoCoder;
	/**详细地址*/
	private  String address;
	/**基地名字*/
	private  String baseName;
	
	/**
	 * The bundle is kept as a field, but only address and baseName are read from it.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_info);
		// Replaces context with the application context. That context is used later for the toast
		// and for inflating the info window view.
		context = getApplicationContext();
		init();
		setData();
		addListeners();
	}

	/**
	 * @Title: setData
	 * @Description: 加载数据
	 */
	@Override
	protected void setData() {
		try {
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("address")) {
					address = bundle.getString("address");
				}
				if (bundle.containsKey("basename")) {
					baseName = bundle.getString("basename");
				}
			}
			// 设置标题栏
			tvTitle.setText("位置信息");
			// 获取地图控制器
			map =mapview.getMap(); 
			// 编码搜索服务
			geoCoder = GeoCoder.newInstance();
			// 地址编码
			geoCoder.geocode(new GeoCodeOption().city("").address(address));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @Title: addListeners
	 * @Description: 事件监听设置
	 */
	@Override
	protected void addListeners() {
		try {

			geoCoder.setOnGetGeoCodeResultListener(this);

			btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null result or any error code, only a toast is shown and the map is left as it was.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		} else {
			// Clearing first means a later result replaces the earlier marker and overlays instead
			// of adding to them.
			map.clear();
			// 清除路线图或其他
			LatLng ll = result.getLocation();// 获取编码结果坐标
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
			// The marker is placed at the geocoded point, using the icon_mark drawable.
			MarkerOptions mo = new MarkerOptions().position(ll).icon(bitmap);
			// 添加mark地图
			map.addOverlay(mo);
			// 设置地图缩放比
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
			//移动到指定位置
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			// Zoom and centre are applied as two separate status updates before the info window
			// view is built from view_info_window.
			View viewinfo =View.inflate(context, R.layout.view_info_window, null);
			TextView tv_base_name=(TextView) viewinfo.findViewById(R.id.tv_base_name);
			TextView tv_base_address=(TextView) viewinfo.findViewById(R.id.tv_base_address);	
			tv_base_name.setText(baseName);
			tv_base_address.setText(address);
			// The window is anchored at ll with a vertical offset of -100 and shows the name and
			// address passed in.
			InfoWindow infoWindow =new InfoWindow(viewinfo, ll, -100);//生成一个InfoWindow 每次只显示一个
			map.showInfoWindow(infoWindow);
		}

	}

	/**
	 * Left empty, because only forward geocoding is requested.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	protected void onPause() {
		//实例化 MapView 时，系统会向服务端发起请求获取地图数据。此请求是异步的，地图数据的加载会占用一定的系统资源，可以通过 MapView 类的相关方法对 MapView 的生命周期进行控制
		//onPause()、onResume ()、onDestroy()分别表示MapView的暂停，恢复和销毁。
		//使用场景： 当开发者调用 MapView  的 onResume()时，地图会继续加载地图数据并展示，当调用用 onPause()时，地图会停止加载数据。
		//当不再使用 MapView 时，一定要调用 onDestroy()，否则可能导致App内存泄漏。
		mapview.onPause();
		// The MapView is paused before the superclass onPause, and in onResume it is resumed
		// before the superclass call.
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 当不再使用 MapView 时，一定要调用 onDestroy()，否则可能导致App内存泄漏。
		mapview.onDestroy();
		// The geocoder is released together with the MapView when the page is destroyed.
		geoCoder.destroy();
		super.onDestroy();
	}

}
