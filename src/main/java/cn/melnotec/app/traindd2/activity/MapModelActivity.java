/*
 * Geocodes a list of addresses one at a time with the Baidu GeoCoder and puts a numbered marker on
 * the map for each address found. setData fills baseAddresses, loads the first entry into the
 * current* fields with currentIndex 1, and issues the first search. Each onGetGeoCodeResult tags
 * its marker with those current* fields, then posts a message. The handler advances currentIndex,
 * loads the next entry and searches again. currentIndex is 1-based and shared by the callback, the
 * handler and the marker labels. initMap must run before search and addListeners, because it
 * creates map, geoCoder and gcOption. Tapping a marker shows an info window and copies the
 * marker's name and distance into the bottom bar.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 基地地图：依次对地址进行地理编码并添加标记
 */
public class MapModelActivity extends BaseBackActivity implements
		OnGetGeoCoderResultListener {

	@ViewInject(R.id.tv_title)
	TextView tvTitle;
	@ViewInject(R.id.mapview)
	private MapView mapview;
	@ViewInject(R.id.tv_bottom_base_name)
	private TextView tv_bottom_base_name;
	@ViewInject(R.id.tv_bottom_distance)
	private TextView tv_bottom_distance;
	@ViewInject(R.id.btn_left)
	private Button btn_back;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;

	private Bundle bundle;

	/**
	 * Holds markers in the order their geocodes succeeded, so a failed address leaves no entry
	 * here. The click listener compares against this list.
	 */
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private int currentIndex;
	private String currentAddress;
	private String currentBaseName;
	private float currentDistance;
	private TextView tv_number;
	private View view_marker;

	private GeoCodeOption gcOption;
	private BaiduMap map;
	private GeoCoder geoCoder;

	List<BaseAddress> baseAddresses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_model);
		// This application context is used both to inflate the marker and info-window views and to
		// show the failure Toast.
		context = getApplicationContext();

		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			tvTitle.setText("基地名称");
			this.setSwipeBackEnable(false);
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("addresses")) {

			}

			baseAddresses = new ArrayList<BaseAddress>();
			
			initMap();

			baseAddresses
					.add(new BaseAddress("北京市西城区宣武门西大2号", "什么什么蛋厂", 5.6f));
			baseAddresses
					.add(new BaseAddress("北京市朝阳区定福庄西街25号楼", "什么什么养牛场", 1.2f));
			baseAddresses
					.add(new BaseAddress("北京市西城区真武庙二条5号", "什么什么IS基地", 5.6f));
			baseAddresses
					.add(new BaseAddress("北京市昌平区北七家镇政府街东", "什么什么聚集区", 5.6f));
			baseAddresses
					.add(new BaseAddress(
							"北京市朝阳区慧忠北里309-6号第５大道精品休闲购物广场B2层",
							"什么什么游泳馆", 5.6f));

			currentAddress = baseAddresses.get(0).getAddress();
			currentBaseName = baseAddresses.get(0).getBaseName();
			currentDistance = baseAddresses.get(0).getDistance();
			// The index is set to 1 although entry 0 is loaded, because the handler later reads
			// get(currentIndex - 1). For example, after the first result it becomes 2 and loads
			// entry 1.
			currentIndex = 1;
			search(currentAddress);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void initMap(){
		map = mapview.getMap();
		geoCoder = GeoCoder.newInstance();
		gcOption = new GeoCodeOption();
	}

	private void search(String currentAddress) {
		// One option object is reused for every request, with only the address replaced each time.
		gcOption.city("").address(currentAddress);
		geoCoder.geocode(gcOption);
	}

	@Override
	protected void addListeners() {
		try {
			// Results for every request, including the one setData already issued, are delivered
			// to onGetGeoCodeResult.
			geoCoder.setOnGetGeoCodeResultListener(this);

			btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					View view_map_model_info = View.inflate(context,
							R.layout.view_map_model_info, null);
					TextView tv_base_name = (TextView) view_map_model_info
							.findViewById(R.id.tv_base_name);
					TextView tv_base_distance = (TextView) view_map_model_info
							.findViewById(R.id.tv_base_distance);
					TextView tv_base_detail = (TextView) view_map_model_info
							.findViewById(R.id.tv_base_detail);

					Bundle bundle;
					for (int i = 0; i < mMarkers.size(); i++) {
						// Markers are matched by reference against the ones this activity added.
						// The extra bundle read next is the one written in onGetGeoCodeResult.
						if (marker == mMarkers.get(i)) {
							bundle = marker.getExtraInfo();

							String index = bundle.getString("index");
							String baseName = bundle.getString("baseName");
							String distance = bundle.getString("distance");

							tv_base_name.setText(index + "." + baseName);
							tv_base_distance.setText(distance + "km");
							
							tv_bottom_base_name.setText(index + "." + baseName);
							tv_bottom_distance.setText(distance);
							
							ll_bottom.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									System.out.println("底部被点击了");
								}
							});
							
							tv_base_detail.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									System.out.println("详情被点击了");
								}
							});

							// Any open window is hidden before a new one is shown, so at most one
							// info window is visible.
							map.hideInfoWindow();

							LatLng ll = marker.getPosition();
							InfoWindow mInfoWindow = new InfoWindow(view_map_model_info,
									ll, -100);
							map.showInfoWindow(mInfoWindow);
						}
					}
					// Returning true marks the marker click as handled.
					return true;
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			LatLng location = result.getLocation();
			
			// One marker view is inflated once and reused. Its number is overwritten before each
			// fromView call, so every marker bitmap carries its own index.
			if (view_marker == null) {
				view_marker = View.inflate(context, R.layout.view_marker, null);
				tv_number = (TextView) view_marker.findViewById(R.id.tv_number);
			}
			
			tv_number.setText("" + currentIndex);
			
			MarkerOptions mo = new MarkerOptions()
					.position(location)
					.icon(BitmapDescriptorFactory
							.fromView(view_marker));
			Marker marker = (Marker)map.addOverlay(mo);
			
			Bundle bundle = new Bundle();
			bundle.putString("index", "" + currentIndex);
			bundle.putString("address", currentAddress);
			bundle.putString("baseName", currentBaseName);
			// Values are stored as strings because the click listener reads them with getString.
			// For example, 5.6f becomes "5.6", which is shown as "5.6km" in the info window.
			bundle.putString("distance", "" + currentDistance);
			
			marker.setExtraInfo(bundle);
			
			mMarkers.add(marker);
			
			MapStatusUpdateFactory.zoomTo(12.0f);
			
			// The camera centres only when the first address succeeds. If it fails, no later
			// result moves the camera.
			if (currentIndex == 1) {
				map.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
			}
			
			// 继续搜索下一个地址
			handler.sendEmptyMessage(FLAG_SEARCH_SUCCESS);
		} else {
			// A failed lookup adds no marker, but it still posts the message, so the remaining
			// addresses are still searched.
			Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			// 继续搜索下一个地址
			handler.sendEmptyMessage(FLAG_SEARCH_SUCCESS);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	protected void onPause() {
		mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// geoCoder is released here because it was created outside the view, in initMap.
		mapview.onDestroy();
		geoCoder.destroy();
		super.onDestroy();
	}

	private static final int FLAG_SEARCH_SUCCESS = 0;
	/**
	 * After each geocode result, this queues the next request through the main-thread message
	 * loop instead of issuing it inside the result callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_SEARCH_SUCCESS:
				// The chain ends after the last entry. A failed geocode also moves on to the
				// next address.
				if (currentIndex != baseAddresses.size()) {
					currentIndex++;
					// With five entries the chain searches entries 0 to 4. When currentIndex
					// reaches 5 it equals size(), and no further request is sent.
					BaseAddress baseAddress = baseAddresses.get(currentIndex - 1);
					currentAddress = baseAddress.getAddress();
					currentBaseName = baseAddress.getBaseName();
					currentDistance = baseAddress.getDistance();
					search(currentAddress);
				}
				break;
			}
		}
	};
	
	/**
	 * Holds one address to geocode, the name shown beside its marker, and the distance, which the
	 * info window shows with "km" appended.
	 */
	class BaseAddress{
		
		private String address;
		private String baseName;
		private float distance;
		
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getBaseName() {
			return baseName;
		}
		public void setBaseName(String baseName) {
			this.baseName = baseName;
		}
		public float getDistance() {
			return distance;
		}
		public void setDistance(float distance) {
			this.distance = distance;
		}
		
		public BaseAddress(String address, String baseName, float distance) {
			super();
			this.address = address;
			this.baseName = baseName;
			this.distance = distance;
		}
		
	}

}
