/*
 * Lists the coupons of one club as attendance items. From the tapped item's state it opens the
 * page that fits. The Club in the launching intent gives the club id and the identitys flag.
 * setData builds one adapter over couponsList and sends the first request, and addListeners then
 * attaches the click routing to that adapter. The handler receives the response and calls
 * couponsResultHandle, which refills couponsList in place. Any detail page opened with request
 * code 4097 triggers a reload when it returns. Pull gestures are disabled, so reloads happen only
 * on create and on those returns.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CompanyRewardCheckOnListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyRewardCheckOnListActivity extends BaseBackActivity{
	private static final String TAG = "CompanyRewardCheckOnListActivity";
	private static final int REQUEST_COMPANY_REWARD_CHECK_ON_RESULT_HANDLE = 1;
	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.lv_check_list) private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.tv_title)	private MarqueeView tv_title;
	private ListView listViewCheck;
	private CompanyRewardCheckOnListAdapter rewardCheckOnListAdapter;
	private List<Coupon> couponsList;
	private Club info;
	private ListViewEmptyUtils listViewEmptyUtils;
	private Map<String, Object> couponsResult;
	
	/**
	 * Case 1 receives the response map that the callback built with flag 1 posts. The map is kept
	 * in couponsResult for couponsResultHandle to read.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COMPANY_REWARD_CHECK_ON_RESULT_HANDLE:
					couponsResult = (Map<String, Object>) msg.obj;
					if(couponsResult!=null){
						LogUtil.i(TAG,"考勤列表"+couponsResult.toString());
					}
					couponsResultHandle();				
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.avtivity_company_reward_check_on_list);
			
			// The order matters. setData creates rewardCheckOnListAdapter, and addListeners
			// dereferences it, so swapping the two would throw inside the catch and leave item
			// clicks unwired.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@SuppressWarnings("static-access")
	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("info")){
					info = (Club) bundle.getSerializable("info");
				}
			}
			tv_title.setText("签到");
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//设置隐藏上下拉更新
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listViewCheck = pullToRefreshListView.getRefreshableView();
			couponsList = new ArrayList<Coupon>();
			// info must be present in the "initValues" bundle. Its identitys value is handed to
			// the adapter and also decides the click routing.
			rewardCheckOnListAdapter = new CompanyRewardCheckOnListAdapter(context,couponsList,info.getIdentitys());
			listViewCheck.setAdapter(rewardCheckOnListAdapter);
			loadData(REQUEST_COMPANY_REWARD_CHECK_ON_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}	
	}
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// Routes a tapped coupon three ways. When identitys is "1", it opens the per-person
			// attendance list under the key "coupon", which is the key that activity reads.
			// Otherwise a fetched coupon ("1") opens the sign-in page. A coupon not yet fetched
			// opens a detail page chosen by its category code.
			rewardCheckOnListAdapter.setOnItemClickListener(new CompanyRewardCheckOnListAdapter.OnItemClickListener() {

				@Override
				public void itemBtnClickListener(int position,
						Coupon coupon) {
					// Each tap proceeds only when isSoFastClick returns false.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						if ("1".equals(info.getIdentitys())) {
							bundle.putSerializable("coupon", coupon);
							enterPage(CompanyPersonCheckOnListActivity.class, bundle);
						} else {
							if("1".equals(coupon.getIsFteched())){
								bundle.putSerializable("coupon", coupon);
								enterPage(UserQianDaoActivity.class, bundle);
							}else{
								// test server and release server use different category codes
								if("http://test-api.example/".equals("http://api.example/")){
									// Each code table maps one category code to the professional
									// experience page and another to the PinDeZhun page; every
									// other code goes to the ShiJianReward page.
									if("107600".equals(coupon.getCategorypcode())){
										// The professional experience page receives the id and the
										// category code as plain strings. The other two pages
										// receive the whole Coupon as "couponIntent".
										bundle.putString("couponsid", coupon.getCouponsid());
										bundle.putString("categorypcode", coupon.getCategorypcode());
										// Request code 4097 is what onActivityResult watches to
										// reload the list after the user returns.
										enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
									 }else if("107300".equals(coupon.getCategorypcode())){
										 	bundle.putSerializable("couponIntent", coupon);
											enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4097 );
									 }else{
										 	bundle.putSerializable("couponIntent", coupon);
											enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097 );
									 }
								}else{
									if("108500".equals(coupon.getCategorypcode())){
										bundle.putString("couponsid", coupon.getCouponsid());
										bundle.putString("categorypcode", coupon.getCategorypcode());
										enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
									 }else if("108300".equals(coupon.getCategorypcode())){
										 	bundle.putSerializable("couponIntent", coupon);
											enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4097 );
									 }else{
										 	bundle.putSerializable("couponIntent", coupon);
											enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097 );
									 }
								}
							}
						}
					}					
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	/**
	 * Sends the club list request. As in the other attendance list, GET responses may come from
	 * the cache for up to 1000 ms.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_COMPANY_REWARD_CHECK_ON_RESULT_HANDLE:		//考勤列表
			handler.sendEmptyMessage(101);
			// info supplies both the club id and identitys, so a missing "info" extra makes this
			// throw.
			params.addQueryStringParameter("clubsid", info.getClubId());
			params.addQueryStringParameter("identitys", info.getIdentitys());
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COMPANY_CLUB_CHECK_ON_LIST_URL, params, 
					new MyHttpRequestCallBack(handler, REQUEST_COMPANY_REWARD_CHECK_ON_RESULT_HANDLE));
			
			break;

		default:
			break;
		} 		
	}
	
	protected void couponsResultHandle() {
		try {
			handler.sendEmptyMessage(102);		
			if(couponsResult != null && !"".equals(couponsResult)){
				if("200".equals(couponsResult.get("code"))){
					// The adapter is told about the emptied list before the refill, so it never
					// shows stale rows if the loop below throws partway through.
					if(couponsList != null && couponsList.size() > 0){
						couponsList.clear();
						rewardCheckOnListAdapter.updateData(couponsList);
					}
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> temp_list = (List<Map<String, Object>>) couponsResult.get("data");
					for (int i=0;i< temp_list.size();i++) {
						Map<String,Object> coupons_map = temp_list.get(i);
						Coupon  item = new Coupon();
						// Numeric columns go through StringUtils.toInt and then + "", so the
						// Coupon stores them as the text of that int.
						item.setType(StringUtils.toInt(coupons_map.get("TYPE")));
						item.setIstop(StringUtils.toInt(coupons_map.get("ISTOP"))+"");
						item.setReading_num(StringUtils.toInt(coupons_map.get("READING_NUM"))+"");
						item.setSicon(StringUtils.toString(coupons_map.get("SICON")));
						item.setProvcode(StringUtils.toString(coupons_map.get("PROVCODE")));
						item.setRedpackettype(StringUtils.toInt(coupons_map.get("REDPACKET_TYPE"))+"");
						item.setCreatetime(StringUtils.toString(coupons_map.get("CREATETIME")));
						item.setExchange_num(StringUtils.toInt(coupons_map.get("EXCHANGE_NUM"))+"");
						item.setCategorypcode(StringUtils.toString(coupons_map.get("CATEGORYPCODE")));
						item.setIcon(StringUtils.toString(coupons_map.get("ICON")));
						item.setLink(StringUtils.toString(coupons_map.get("LINK")));
						item.setContent(StringUtils.toString(coupons_map.get("CONTENT")));
						item.setShare_num(StringUtils.toInt(coupons_map.get("SHARE_NUM"))+"");
						item.setIsdel(StringUtils.toInt(coupons_map.get("ISDEL"))+"");
						item.setLimit_num(StringUtils.toInt(coupons_map.get("LIMIT_NUM")));
						item.setIspulic(StringUtils.toInt(coupons_map.get("ISPUBLIC"))+"");
						// The response column COUPONID fills couponsid, which the click routing
						// and the detail pages read.
						item.setCouponsid(StringUtils.toInt(coupons_map.get("COUPONID"))+"");
						item.setEntered_num(StringUtils.toInt(coupons_map.get("ENTERED_NUM"))+"");
						item.setCode(StringUtils.toString(coupons_map.get("CODE")));
						item.setDaygrant_time(StringUtils.toString(coupons_map.get("DAYGRANT_TIME")));
						item.setName(StringUtils.toString(coupons_map.get("NAME")));
						item.setScore(StringUtils.toInt(coupons_map.get("SCORE"))+"");
						item.setMarketing_num(StringUtils.toInt(coupons_map.get("MARKETING_NUM"))+"");
						item.setAverage_score(StringUtils.toInt(coupons_map.get("AVERAGE_SCORE"))+"");
						item.setLng(StringUtils.toString(coupons_map.get("LNG")));
						item.setCategoryname(StringUtils.toString(coupons_map.get("CATEGORYNAME")));
						item.setAge_stages(StringUtils.toString(coupons_map.get("AGE_STAGES")));
						item.setStarttime(StringUtils.toString(coupons_map.get("STARTTIME")));
						item.setAmount(StringUtils.toInt(coupons_map.get("AMOUNT"))+"");
						item.setCitycode(StringUtils.toString(coupons_map.get("CITYCODE")));
						item.setGuanka_num(StringUtils.toInt(coupons_map.get("GUANKA_NUM"))+"");
						item.setLat(StringUtils.toString(coupons_map.get("LAT")));
						item.setReceive_num(StringUtils.toInt(coupons_map.get("RECEIVE_NUM")));
						item.setModel(StringUtils.toInt(coupons_map.get("MODEL")));
						item.setPlatform(StringUtils.toInt(coupons_map.get("PLATFORM"))+"");
						item.setCreateid(StringUtils.toString(coupons_map.get("CREATEID")));
						item.setDaylimit_num(StringUtils.toInt(coupons_map.get("DAYLIMIT_NUM")));
						item.setEndtime(StringUtils.toString(coupons_map.get("ENDTIME")));
						item.setTournament_num(StringUtils.toString(coupons_map.get("TOURNAMENT_NUM")));
						item.setTask_num(StringUtils.toInt(coupons_map.get("TASK_NUM"))+"");
						item.setIsshow(StringUtils.toInt(coupons_map.get("ISSHOW"))+"");
						// Note the lowercase key "isFetched". Its int-as-text value "1" is what
						// sends a tap to the sign-in page.
						item.setIsFteched(StringUtils.toInt(coupons_map.get("isFetched"))+"");
						couponsList.add(item);
					}
					LogUtil.i(TAG,"考勤列表数据条数："+couponsList.size());					
					// The adapter created in setData is reused; updateData is called on every
					// successful load, including an empty one.
					if(couponsList.size()>0){
						rewardCheckOnListAdapter.updateData(couponsList);
					}else{
						rewardCheckOnListAdapter.updateData(couponsList);
						listViewEmptyUtils.setEmptyTextAndImage("暂时还没有数据哦！",R.drawable.no_data);
					}
				}else{
					// A response with any code other than the String "200" leaves the previous
					// rows in place and shows the failure text.
					listViewEmptyUtils.setEmptyTextAndImage("加载数据失败！",R.drawable.no_data);
				}
			}else{
				// A null response map shows only the no-network image, with no text.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a page opened with 4097 reloads the list, whatever its result code, so
		// the fetched state shown stays current.
		if(requestCode == 4097){
			LogUtil.i(TAG,"列表按钮去领取回来更新");
			loadData(REQUEST_COMPANY_REWARD_CHECK_ON_RESULT_HANDLE);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued messages so no response is handled after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
