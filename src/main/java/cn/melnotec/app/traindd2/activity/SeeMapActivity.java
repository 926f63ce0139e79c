/*
 * Shows one place on a Baidu map, with the title set to the passed address. setData reads address,
 * courseLat and courseLng from the intent's "initValues" bundle. When both coordinates are present
 * it places a marker there and centres the map. Otherwise it asks GeoCoder to geocode the address
 * within the city from biz, and onGetGeoCodeResult places the marker when the answer arrives. The
 * lifecycle methods pass resume, pause and destroy on to the MapView, and destroy also releases
 * the geocoder and the marker icon.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 查看地图页
 */
public class SeeMapActivity extends BaseBackActivity implements OnGetGeoCoderResultListener {
    private static final String TAG = "SeeMapActivity";
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.see_bmapView)
    private MapView mMapView;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    private BaiduMap mBaiduMap;
    private Marker mMarker;

    GeoCoder mSearch = null;

    /**
     * A single descriptor used for the coordinate marker and recycled in onDestroy; the geocode
     * path builds a descriptor of its own.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_normal);

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        //取消地址编码的监听
        if (mSearch != null) {
            mSearch.destroy();
        }
        markerIcon.recycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_see_map);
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
            mBaiduMap = mMapView.getMap();
            //设置缩放比例,更新地图状态
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
            mBaiduMap.setMapStatus(msu);
            //创建地理编码检索实例
            mSearch = GeoCoder.newInstance();
            //设置地址编码检索监听者
            mSearch.setOnGetGeoCodeResultListener(this);

            String address = null;
            String courseLat = null, courseLng = null;
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("address")) {
                    // The values are cast to String, so a value stored under another type throws
                    // here and is caught below, leaving the map with no marker.
                    address = (String) bundle.get("address");
                }
                if (bundle.containsKey("courseLat")) {
                    courseLat = (String) bundle.get("courseLat");
                }
                if (bundle.containsKey("courseLng")) {
                    courseLng = (String) bundle.get("courseLng");
                }
            }
            tvTitle.setText(address);
            //定义Maker坐标点
            if (courseLat != null && courseLng != null) {
                // Double.parseDouble throws on text that is not a number. The catch then ends
                // setData, so no marker is placed and the geocode fallback does not run either.
                LatLng llA = new LatLng(Double.parseDouble(courseLat), Double.parseDouble(courseLng));
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerIcon).zIndex(9);
                mMarker = (Marker) mBaiduMap.addOverlay(ooA);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
                mBaiduMap.setMapStatus(u);
            } else {
                //发起地址编码请求
                mSearch.geocode(new GeoCodeOption().city(biz.getCityname()).address(address));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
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
        // A null result or any error code only shows a toast and leaves the map unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // All overlays are cleared first, so only the geocoded marker remains on the map.
        mBaiduMap.clear();
        if (result.getLocation() != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_normal)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        } else {
            Toast.makeText(context, "抱歉 ，地址不存在", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }
}
