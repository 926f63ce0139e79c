/*
 * Lets the user pick a city from a pinyin-sorted list with a search box and a letter sidebar, from
 * a hot-city list in the list header, or from the city found by a location fix. setData loads the
 * stored cities through CommonBiz, and if there are none it starts DownloadService so that
 * InnerReceiver can reload them when the city broadcast arrives. The location listener saves the
 * fixed city in gpscity, and matchCity compares it with cityList to fill isOpen, citycode and
 * cityname, which the header tap then uses. Each selection path branches on frompage: 1 opens
 * SelectCountyActivity, 2 broadcasts the chosen name and code, and any other value broadcasts an
 * ok action and stores the city through biz.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectCityAdapter;
import cn.melnotec.app.traindd2.adapter.SelectHotCityAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.PinyinComparator;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ClearEditText;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.SideBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCityActivity extends BaseBackActivity {
	private static final String TAG = "SelectCityActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	/**
	 * Not injected: setData looks this up inside the inflated list header, as it does for
	 * tvGpsCity.
	 */
	private ListView lvHotCity;
	@ViewInject(R.id.lv_select_city)
	private ListView lvCity;
	private TextView tvGpsCity;
	@ViewInject(R.id.et_filter_edit)
	private ClearEditText mClearEditText;
	@ViewInject(R.id.tv_dialog)
	private TextView dialog;
	@ViewInject(R.id.sb_sidebar)
	private SideBar sideBar;
	
	private SelectCityAdapter adapter;
	private SelectHotCityAdapter Hotadapter;
	/**
	 * setData and InnerReceiver replace cityList with the list from getCitys2, so the adapter only
	 * sees that list once it is passed to updateListView.
	 */
	private List<City> cityList,hotCityList;
	private PinyinComparator pinyinComparator;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public String lng,lat;
	private String gpscity;
	/**
	 * 0 while waiting for the first location result, 1 after a result of type 161, 2 after any
	 * other result; the header tap branches on this value.
	 */
	private int  isGps=0;
	/**
	 * Set only by matchCity when the located city matches a stored city and left null otherwise,
	 * which the list taps check with StringUtils.isEmpty.
	 */
	private String citycode,cityname;
	private boolean isOpen=false;
	private InnerReceiver receiver;
	private CommonBiz commonTools;
	/**
	 * Read from the initValues bundle and stays 0 when the key is absent.
	 */
	private int frompage=0;

	/**
	 * Taken from the initValues bundle only so they can be passed on to MainActivity.
	 */
	private int versioncode;
	private String app_version,app_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_city);
			
			// setData must run before addListeners, because addListeners attaches handlers to
			// tvGpsCity and lvHotCity, which setData finds inside the header.
			init();
			setData();
			addListeners();
			// If setData started the download, its completion broadcast is handled by this
			// receiver; onDestroy unregisters it.
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.city");
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.select_city_title);
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				if (bundle.containsKey("versioncode")){
					versioncode=bundle.getInt("versioncode");
					LogUtil.i(TAG, "城市选择页接收的版本号："+versioncode);
				}
				if (bundle.containsKey("app_version")){
					app_version=bundle.getString("app_version");
					LogUtil.i(TAG, "城市选择页接收的版本："+app_version);
				}
				if (bundle.containsKey("app_content")){
					app_content=bundle.getString("app_content");
					LogUtil.i(TAG, "城市选择页接收的版本跟新内容："+app_content);
				}
			}
			// The header is added before setAdapter, as ListView requires on older platform
			// versions, and it moves every city row down by one position.
			View headView = LayoutInflater.from(context).inflate(R.layout.select_city_header,null);
			lvCity.addHeaderView(headView);
			tvGpsCity = (TextView) headView.findViewById(R.id.tv_gps_city);
			tvGpsCity.setText(R.string.gps_city_loading);
			lvHotCity = (ListView) headView.findViewById(R.id.lv_hot_city);
			
			sideBar.setTextView(dialog);
			pinyinComparator = new PinyinComparator();
			hotCityList=new ArrayList<City>();
			Hotadapter =new SelectHotCityAdapter(context,hotCityList);
			lvHotCity.setAdapter(Hotadapter);
			cityList = new ArrayList<City>();
			adapter = new SelectCityAdapter(context,cityList);
			lvCity.setAdapter(adapter);
			
			commonTools=new CommonBiz(context);
			cityList = commonTools.getCitys2();
			if(null!=cityList&&cityList.size()>0){
				Collections.sort(cityList, pinyinComparator);
				matchCity();
				adapter.updateListView(cityList);
				hotCityList=commonTools.getHotCitys();
				// When the page is opened with frompage 1, the first hot city is removed before
				// the list is shown.
				if(frompage==1){
					hotCityList.remove(0);
				}
				Hotadapter.updateListView(hotCityList);
			}else{
				// No cities are stored yet: the download service fetches them, and InnerReceiver
				// fills the lists when "cn.melnotec.traindd.city" arrives.
				Intent intentcity = new Intent(context, DownloadService.class);
				Bundle bundlecity = new Bundle();
				bundlecity.putBoolean("city", true);
				int cityVersion = biz.getCityVersion();
				bundlecity.putInt("cityVersion", cityVersion);
				intentcity.putExtra("initValues", bundlecity);
				startService(intentcity);
			}
			// The location client starts after the lists are loaded, so a fast fix can already be
			// matched against cityList in matchCity.
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(myListener);
			InitLocation();
			mLocationClient.start();
			isGps=0;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Requests high-accuracy fixes in bd09ll coordinates every 1000 ms, with address data so that
	 * getCity is filled in; the listener stops the client after its first result.
	 */
	private void InitLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	    option.setCoorType("bd09ll");
	    option.setScanSpan(1000);
	    option.setIsNeedAddress(true);
	    option.setOpenGps(true);
	    option.setIgnoreKillProcess(false);
	    option.SetIgnoreCacheException(false);
	    mLocationClient.setLocOption(option);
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
			tvGpsCity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isGps==1){
						
						// isOpen is true only if matchCity found a stored city matching the
						// located one.
						if(isOpen){
							biz.setIsNearBy(true);
							biz.getFirstApp();
							biz.getVersionCode();
							Tools.getVersionCode(context);
							if (frompage == 1) {
								City city = new City();
								city.setCode(citycode);
								city.setName(cityname);
								Bundle bundle = new Bundle();
								bundle.putSerializable("city", city);
								enterPage(SelectCountyActivity.class, bundle);
							} else {
								if (frompage == 2) {
									LogUtil.i(TAG, "城市定位成功发广播");
									Intent intent = new Intent();
									intent.putExtra("cityName", cityname);
									intent.putExtra("cityCode", citycode);
									intent.setAction("cn.melnotec.traindd.select.city");
									sendBroadcast(intent);
									// This return skips finish(), so for frompage 2 the page stays
									// open after the broadcast.
									return;
								} else {
									LogUtil.i(TAG, "修改定位城市------------------------");
									Intent intent = new Intent();
									intent.setAction("cn.melnotec.traindd.select.city.ok");
									sendBroadcast(intent);
									biz.setCityCode(citycode);
									biz.setCityname(cityname);
								}

							}
							finish();
						}else{
							Tools.showInfo(context, "暂未开放当前城市，如有合作意向请与工作人员联系！！");
						}
					}else if(isGps==2){
						// After a failed fix, tapping the header starts the client again and shows
						// the loading text until the listener reports.
						mLocationClient.start();
						tvGpsCity.setText(R.string.gps_city_loading);
					}else{
						Tools.showInfo(context, R.string.gps_city_loading);
					}
				}
			});
			lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the header view
					if(position>0){
						// Subtracts one for the header, so tapping the first city row (position 1)
						// selects adapter item 0.
						City city=adapter.getItem(position-1);
                        // The city counts as nearby when its name and the located name contain one
                        // another. With no located city, the flag is set false only if biz holds
                        // no city name, and is otherwise left unchanged.
                        if(!StringUtils.isEmpty(cityname)){
                            if(cityname.contains(city.getName())||city.getName().contains(cityname)){
                                biz.setIsNearBy(true);
                            }else{
                                biz.setIsNearBy(false);
                            }
                        }else{
                            if(StringUtils.isEmpty(biz.getCityname())){
                                biz.setIsNearBy(false);
                            }
                        }
						// Both branches call finish(), but finish() does not return, so the
						// frompage handling below still runs for this tap.
						boolean isFirstAppSelectCity=biz.getFirstAppSelectCity();
						if (isFirstAppSelectCity){
							Bundle bundle = new Bundle();
							bundle.putInt("versioncode", versioncode);
							bundle.putString("app_version", app_version);
							bundle.putString("app_content", app_content);
							enterPage(MainActivity.class, bundle);
							biz.setFirstAppSelectCity(false);
							finish();
						}else {
						finish();
						}
						biz.getFirstApp();
						biz.getVersionCode();
						Tools.getVersionCode(context);

						if (frompage == 1) {
							// The entry named 全国 does not open the county page.
							if (!"全国".equals(city.getName())) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("city", city);
								enterPage(SelectCountyActivity.class,bundle);
							}
						} else if (frompage == 2) {
							LogUtil.i(TAG, "城市定位成功发广播");
							Intent intent = new Intent();
							intent.putExtra("cityName", city.getName());
							intent.putExtra("cityCode", city.getCode());
							intent.setAction("cn.melnotec.traindd.select.city");
							sendBroadcast(intent);
						} else{
							LogUtil.i(TAG, "修改定位城市------------------------");
							Intent intent = new Intent();
							intent.setAction("cn.melnotec.traindd.select.city.ok");
							sendBroadcast(intent);
							biz.setCityCode(city.getCode());
							biz.setCityname(city.getName());
						}
					}
				}
			});
			lvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The hot list has no header, so position is used as it is; unlike the main
					// list, MainActivity is opened here without the version bundle.
					City city=Hotadapter.getItem(position);
					if(!StringUtils.isEmpty(cityname)){
						if(cityname.contains(city.getName())||city.getName().contains(cityname)){
							biz.setIsNearBy(true);
						}else{
							biz.setIsNearBy(false);
						}
					}else{
						if(StringUtils.isEmpty(biz.getCityname())){
							biz.setIsNearBy(false);
						}
					}
					boolean isFirstAppSelectCity=biz.getFirstAppSelectCity();
					if (isFirstAppSelectCity){
						enterPage(MainActivity.class);
						biz.setFirstAppSelectCity(false);
						finish();
					}else {
						finish();
					}
					biz.getFirstApp();
					biz.getVersionCode();
					Tools.getVersionCode(context);

					if (frompage == 1) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("city", city);
						enterPage(SelectCountyActivity.class,bundle);
					} else if (frompage == 2) {
						LogUtil.i(TAG, "城市定位成功发广播");
						Intent intent = new Intent();
						intent.putExtra("cityName", city.getName());
						intent.putExtra("cityCode", city.getCode());
						intent.setAction("cn.melnotec.traindd.select.city");
						sendBroadcast(intent);
					} else{
						LogUtil.i(TAG, "修改定位城市------------------------");
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.select.city.ok");
						sendBroadcast(intent);
						biz.setCityCode(city.getCode());
						biz.setCityname(city.getName());
					}
				}
			});

			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					if(cityList==null||cityList.size()<=0){
						return;
					}
					// Jumps to the first city whose section matches the touched letter. -1 means
					// no city starts with it, and +1 skips the header row.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						lvCity.setSelection(position+1);
					}

				}
			});

			mClearEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The list is filtered again on every edit, using the full current text.
					filterData(mClearEditText.getText().toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client and unregisters the receiver that onCreate registered.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
		unregisterReceiver(receiver);
    }

	/**
	 * Needs both cityList and gpscity, so it is called after cities load and again after a
	 * location fix; whichever comes last does the match. It takes the first city in sorted order
	 * whose name and gpscity contain one another. If getFirstApp is true it also opens
	 * MainActivity: for frompage 2 it broadcasts the city and returns, and otherwise it stores the
	 * city and clears the first-app flag.
	 */
	private void matchCity() {
		if(null!=cityList&&null!=gpscity){
			if(cityList.size()>0){
				for(int i=0;i<cityList.size();i++){
					if(gpscity.contains(cityList.get(i).getName())||cityList.get(i).getName().contains(gpscity)){
						isOpen=true;
						citycode=cityList.get(i).getCode();
						cityname=cityList.get(i).getName();
						tvGpsCity.setText(cityname);
						boolean one=biz.getFirstApp();
						if (one){
						biz.getVersionCode();
						Tools.getVersionCode(context);
							Bundle bundle = new Bundle();
							bundle.putInt("versioncode", versioncode);
							bundle.putString("app_version", app_version);
							bundle.putString("app_content", app_content);
							enterPage(MainActivity.class, bundle);
							if (frompage == 2) {
							Intent intent = new Intent();
							intent.putExtra("cityName", cityname);
							intent.putExtra("cityCode", citycode);
							intent.setAction("cn.melnotec.traindd.select.city");
							sendBroadcast(intent);
								return;
						}else{
							biz.setCityCode(citycode);
							biz.setCityname(cityname);
							biz.setFirstApp(false);
						}
						}
						break;
					}
				}
			}

		}
	}

	/**
	 * An empty filter shows the whole list. Otherwise a city is kept when the text appears in its
	 * name or its spell, using case-sensitive substring matching, and the result is re-sorted.
	 */
	private void filterData(String filterStr) {
		if (cityList == null) {
			return;
		}
		List<City> filterDateList = new ArrayList<City>();
		if (TextUtils.isEmpty(filterStr)) {
			// With an empty filter this aliases cityList, so the sort below reorders cityList
			// itself.
			filterDateList = cityList;
		} else {
			filterDateList.clear();
			for (City sortModel : cityList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1	|| sortModel.getSpell().contains(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}

		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Handles the download service's completion broadcast by reloading both lists from CommonBiz
	 * and running matchCity, in case a location fix came first.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.city".equals(action)) {
				cityList=commonTools.getCitys2();
				Collections.sort(cityList, pinyinComparator);
				
				matchCity();
				
				adapter.updateListView(cityList);
				
				hotCityList=commonTools.getHotCitys();
				Hotadapter.updateListView(hotCityList);
			}
		}
	}
	public class MyLocationListenner implements BDLocationListener {
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        if (location == null)
	            return ;
	        
            // Latitude and longitude are kept as strings so they can be compared with the
            // invalid-value text below and passed to biz.
            lat=String.valueOf(location.getLatitude());
            LogUtil.i(TAG, "纬度："+lat);
            lng=String.valueOf(location.getLongitude());
            LogUtil.i(TAG, "经度："+lng);
	       
	        // 161: network location result
	        if(location.getLocType() == 161){
	        	// The client's options are replaced by a new option that sets only the address
	        	// flag.
	        	LocationClientOption option = new LocationClientOption();
	        	option.setIsNeedAddress(true);
	        	mLocationClient.setLocOption(option);
	        	gpscity=location.getCity();
	        	
	        	LogUtil.i(TAG, "定位的当前城市："+gpscity);
	        	tvGpsCity.setText(gpscity);
	        	tvGpsCity.setEnabled(true);
	        	// Only a result of type 161 enables the header tap that selects the located city.
	        	isGps=1;
	        	
	        	
	        }else {
				tvGpsCity.setText("定位城市失败,请打开权限并检查网络");
				isGps=2;
				
	        }
	        
	        // 4.9E-324 (Double.MIN_VALUE) means no valid coordinates
	        if(!"4.9E-324".equals(lng)&&!"4.9E-324".equals(lat)){
	    		// matchCity runs only with valid coordinates; otherwise the first-app flag is
	    		// cleared, so later matches do not open MainActivity.
	    		matchCity();
	        	biz.setLng(lng);
	        	biz.setLat(lat);
	        }else{
	        	biz.setFirstApp(false);
	        }
	        
	        // Stopping here means each start() yields a single result, even though the scan span
	        // is set to 1000 ms.
	        if (mLocationClient != null) {
	        	mLocationClient.stop();
	        }
          
	    }
		
	    public void onReceivePoi(BDLocation poiLocation) {
	   }
	}
}
