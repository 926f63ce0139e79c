/*
 * Shows a paged, pull-to-refresh list of job entries fetched from the server and opens a detail
 * screen when an entry is tapped. onCreateView runs setData, which builds the adapter over the
 * shared coupons list and requests page 1; loaddata posts the request with a callback bound to the
 * handler. The handler receives the response under REQUEST_SXXZ_PIN_DATA_HANDLE, and
 * rewardResultHandle turns it into Coupon objects and refreshes the adapter. Handler codes 101,
 * 102 and 104 show the loading dialog, dismiss it and end the pull-to-refresh state, while pageNo
 * and isMore carry paging state between pulls.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.PindezhunPinLeiListActivity;
import cn.melnotec.app.traindd2.adapter.ShiXiXiaoZhaoPinListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实习求职
 */
public class TheJobsListFragment extends BaseFragment {

	/**
	 * Injected by xUtils from the inflated layout; it must be bound before setData runs, since
	 * setData reads its inner ListView and passes it to ListViewEmptyUtils.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	
	/**
	 * The inner ListView of pullToRefreshListView, which holds adapterTwo.
	 */
	private ListView listView;
	
	/**
	 * 1-based page requested next. Pull-down resets it to 1, pull-up raises it by one, and a
	 * failed response lowers it again so that the same page is retried.
	 */
	private int pageNo = 1;
	
	private static final String TAG = "TheJobsListFragment";
	private static final int REQUEST_SXXZ_PIN_DATA_HANDLE = 1;
	/**
	 * Wraps the same coupons list that rewardResultHandle fills, so the parsed entries reach the
	 * screen through updateData.
	 */
	private ShiXiXiaoZhaoPinListAdapter adapterTwo;
	/**
	 * Holds the entries of every page loaded since the last page-1 response.
	 */
	private List<Coupon> coupons;
	
	/**
	 * Set from the server total after each successful response; pull-up only requests another page
	 * while this is true.
	 */
	private boolean isMore = false;
	/**
	 * The last parsed response, written by the handler and then read by rewardResultHandle on the
	 * same thread.
	 */
	private Map<String,Object> sxxzPinResult;
	private String userid = "";
	private String pcode = "";
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// thisView comes from BaseFragment. Call order matters: setData creates adapterTwo,
			// which addListeners then uses; reversing them would throw inside addListeners and
			// leave no listeners attached.
			thisView = inflater.inflate(R.layout.fragment_the_jobs_list_layout, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
		
		return thisView;
	}

	@Override
	protected void setData() {
		
		try {
			Bundle bundle = getArguments();
			if(bundle!=null){
				if(bundle.containsKey("userid")){
					userid = bundle.getString("userid");
				}
				if(bundle.containsKey("pcode")){
					pcode = (String) bundle.get("pcode");
				}
			}
			if("http://api-test.example/".equals("http://api.example/")){
				pcode = "107300";
			}else{
				pcode = "108300";
			}
			// Dialog, empty-view helper, list and adapter are all created before loaddata, because
			// loaddata sends message 101 to the handler, which shows progressDialog.
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);
			coupons = new ArrayList<Coupon>();
			listView = pullToRefreshListView.getRefreshableView();
			adapterTwo = new ShiXiXiaoZhaoPinListAdapter(context,coupons);
			listView.setAdapter(adapterTwo);
			pageNo=1;
			loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
			// Puts the list into its refreshing state while page 1 loads; message 104 sent from
			// rewardResultHandle ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
		
		
	}

	@Override
	protected void addListeners() {
		try {
			adapterTwo.setOnItemClickListener(new ShiXiXiaoZhaoPinListAdapter.OnItemClickListener() {
				
				@Override
				public void itemClickListener(int position, Coupon coupon) {
					// Taps are ignored when isSoFastClick from the base class reports them as too
					// quick.
					if (!isSoFastClick()) {
						// Entries whose fromapp is "4" and whose appointment data has neither an
						// apply URL nor an email open the appointment link in a browser page;
						// every other entry opens the category list activity with the coupon,
						// pcode and its ccode.
						if("4".equals(coupon.getFromapp())&&coupon.getAppointment_data()!=null&&StringUtils.isEmpty(coupon.getAppointment_data().getApply_url())&&StringUtils.isEmpty(coupon.getAppointment_data().getEmail())){
							Bundle bundle = new Bundle();
							bundle.putString("frompage", "3");
							bundle.putString("shareTitle", coupon.getAppointment_data().getName());
							enterBrowserPage(bundle, coupon.getAppointment_data().getLink());
						}else{
							Bundle bundle = new Bundle();
							bundle.putSerializable("coupon", coupon);
							bundle.putString("pcode", pcode);
							bundle.putString("ccode", coupon.getCategoryccode());
							enterPage(PindezhunPinLeiListActivity.class, bundle);
						}
					}
				}
			});
			pullToRefreshListView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				

				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					/** 下拉刷新操作 */
					try {
						// A pull-down restarts from page 1, so the next successful response clears
						// the list before adding rows.
						pageNo=1;
						loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					/** 上拉加载更多 */
					try {
						// Example: total 45 after page 2 gives isMore true (45 > 40), so pageNo
						// becomes 3; after page 3, 45 > 60 is false and the no-more toast shows.
						if (isMore) {
							pageNo++;
							loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent in this branch, so the refresh indicator has to
							// be stopped here directly.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	/**
	 * 使用xUtils发送http请求向服务器请求列表数据
	 * 
	 * @param flag
	 *            当前请求的标识
	 */
	private void loaddata(int flag) {
		/** 声明并初始化xUtils框架对象 */
		HttpUtils http = new HttpUtils();
		/** 设置缓存时间 */
		http.configCurrentHttpCacheExpiry(5 * 1000);
		/** 声明请求参数对象 */
		RequestParams params = RequestUtils.getRequestParams();
		/** 发送请求 */
		String httpUrl = "";
		switch (flag) {
		case REQUEST_SXXZ_PIN_DATA_HANDLE:
			// Only one request flag exists; the callback receives this same flag, and the handler
			// case for it reads the response map from msg.obj.
			httpUrl=RequestConstant.RQUEST_JIAN_XUE_XIAO_ZHAO_LIST;
			// Shows the loading dialog through the handler before the request goes out.
			handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());
			if(StringUtils.isNotEmpty(userid)){
				params.addBodyParameter("createid", userid);
			}
			if(StringUtils.isNotEmpty(pcode)){
				params.addBodyParameter("categorypcode", pcode);
			}
			// A city code is sent only when the chosen city is not the nationwide option.
			if(!"全国".equals(biz.getCityname())){
				params.addBodyParameter("citycode", biz.getCitycode());
			}
			params.addBodyParameter("attentType", "1");
			params.addBodyParameter("type", "2"); 
			params.addBodyParameter("endType", "1"); 
			params.addBodyParameter("currentPage", String.valueOf(pageNo)); 
			// The page size of 20 must match the 20 used when computing isMore in
			// rewardResultHandle.
			params.addBodyParameter("showCount", String.valueOf(20)); 
			http.send(HttpRequest.HttpMethod.POST, httpUrl, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_SXXZ_PIN_DATA_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, httpUrl));
			break;
		}
	}
	
	
	/**
	 * 加载服务器返回的数据
	 */
	@SuppressWarnings("unchecked")
	private void rewardResultHandle() {
		try {
			// The refresh indicator is stopped and the dialog dismissed before parsing, so the UI
			// is reset on success, failure or exception alike.
			handler.sendEmptyMessage(104);
			if(progressDialog.isShowing()){
				handler.sendEmptyMessage(102);
			}
			if (sxxzPinResult != null && !"".equals(sxxzPinResult)) {
				/** 联网失败处理 */
				if ("200".equals(sxxzPinResult.get("code"))) {
					// The response map is treated as code, data.total and data.ClubCouponList; a
					// missing list throws inside the loop, the exception goes to
					// ExceptionUtil.handle and the adapter is not updated.
					Map<String, Object> data = (Map<String, Object>) sxxzPinResult.get("data");
					
					// Only page 1 clears the list before adding; later pages append.
					if(pageNo==1&&coupons.size()>0&&coupons!=null){
						coupons.clear();
						sxxzPinResult.clear();
					}
					
					int total = StringUtils.toInt(data.get("total"));
					// Example: total 45 with pageNo 2 gives 45 > 40, so more pages remain; with
					// pageNo 3, 45 > 60 is false.
					isMore = total > pageNo * 20;
					// An empty result sets the empty-view text and image instead of leaving the
					// list blank.
					if(total==0){
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！",R.drawable.no_data);
					}
					Coupon coupon = null;
					
					List<Map<String, Object>> couponList = (List<Map<String, Object>>) data
							.get("ClubCouponList");
					for (int index = 0; index < couponList.size(); index++) {
						Map<String, Object> clubCoupon = couponList.get(index);
						coupon = new Coupon();
						int object_type = StringUtils.toInt(clubCoupon.get("object_type"));
						int type = StringUtils.toInt(clubCoupon.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						coupon.setEndtime(StringUtils.toString(clubCoupon.get("endtime")));
						coupon.setIstop(""+StringUtils.toInt(clubCoupon.get("istop")));
						coupon.setModel(StringUtils.toInt(clubCoupon.get("model")));
						// Nested appointment data is copied into a second Coupon only when
						// present; the click handler later reads its link, name, apply URL and
						// email.
						Map<String,Object> appointment_dataMap = (Map<String, Object>) clubCoupon.get("appointment_data");
						if(appointment_dataMap!=null){
							Coupon appointment_data = new Coupon();
							appointment_data.setEndtime(StringUtils.toString(appointment_dataMap.get("endtime")));
							appointment_data.setCouponsid(""+StringUtils.toInt(appointment_dataMap.get("coupons_id")));
							appointment_data.setAbility_name(StringUtils.toString(appointment_dataMap.get("ability_name")));
							appointment_data.setStarttime(StringUtils.toString(appointment_dataMap.get("starttime")));
							appointment_data.setLink(StringUtils.toString(appointment_dataMap.get("link")));
							appointment_data.setApply_url(StringUtils.toString(appointment_dataMap.get("apply_url")));
							appointment_data.setRelease_city(StringUtils.toString(appointment_dataMap.get("release_city")));
							appointment_data.setCode(StringUtils.toString(appointment_dataMap.get("code")));
							appointment_data.setType(StringUtils.toInt(appointment_dataMap.get("type")));
							appointment_data.setComp_name(StringUtils.toString(appointment_dataMap.get("comp_name")));
							appointment_data.setAbility_value(StringUtils.toString(appointment_dataMap.get("ability_value")));
							appointment_data.setWork_address(StringUtils.toString(appointment_dataMap.get("work_address")));
							appointment_data.setQualification(StringUtils.toString(appointment_dataMap.get("qualification")));
							appointment_data.setSalary_unit(StringUtils.toString(appointment_dataMap.get("salary_unit")));
							appointment_data.setJob_name(StringUtils.toString(appointment_dataMap.get("job_name")));
							appointment_data.setSalary_range(""+StringUtils.toInt(appointment_dataMap.get("salary_range")));
							appointment_data.setEmail(StringUtils.toString(appointment_dataMap.get("email")));
							appointment_data.setName(StringUtils.toString(appointment_dataMap.get("name")));
							appointment_data.setList_show_jobtime(StringUtils.toString(appointment_dataMap.get("list_show_jobtime")));
							appointment_data.setCategorypcode(StringUtils.toString(appointment_dataMap.get("categorypcode")));
							appointment_data.setJob_description(StringUtils.toString(appointment_dataMap.get("job_description")));
							appointment_data.setTelephone(StringUtils.toString(appointment_dataMap.get("telephone")));
							appointment_data.setAbility_label(StringUtils.toString(appointment_dataMap.get("ability_label")));
							appointment_data.setSalary_style(StringUtils.toString(appointment_dataMap.get("salary_style")));
							coupon.setAppointment_data(appointment_data);
						}
						coupon.setQueue_num(StringUtils.toInt(clubCoupon.get("queue_num")));
						coupon.setLng(StringUtils.toString(clubCoupon.get("lng")));
						coupon.setDaygrant_time(StringUtils.toString(clubCoupon.get("daygrant_time")));
						coupon.setAmount(StringUtils.toString(clubCoupon.get("amount")));
						coupon.setCitycode(StringUtils.toString(clubCoupon.get("citycode")));
						coupon.setTask_num(""+StringUtils.toInt(clubCoupon.get("task_num")));
						coupon.setName(StringUtils.toString(clubCoupon.get("name")));
						coupon.setCategorypcode(StringUtils.toString(clubCoupon.get("categorypcode")));
						coupon.setEntered_num(""+StringUtils.toInt(clubCoupon.get("entered_num")));
						coupon.setCouponsid(""+StringUtils.toInt(clubCoupon.get("couponsid")));
						coupon.setLat(StringUtils.toString(clubCoupon.get("lat")));
						coupon.setCategoryccode(StringUtils.toString(clubCoupon.get("categoryccode")));
						coupon.setAbility_label(StringUtils.toString(clubCoupon.get("ability_label")));
						coupon.setShare_num(""+StringUtils.toInt(clubCoupon.get("share_num")));
						coupon.setAbility_name(StringUtils.toString(clubCoupon.get("ability_name")));

						String icons = StringUtils.toString(clubCoupon.get("icon"));
						// The icon field is a comma-separated list; for example "a.png,b.png"
						// yields two Picture entries in order.
						String[] iconarr = icons.split(",");
						if(iconarr!=null&&iconarr.length>0){
							List<Picture> iconList = new ArrayList<>();
							for (int i = 0; i < iconarr.length; i++) {
								Picture picture = new Picture();
								picture.setIcon(iconarr[i]);
								iconList.add(picture);
							}
							coupon.setIconList(iconList);
						}
						
						coupon.setStarttime(StringUtils.toString(clubCoupon.get("starttime")));
						coupon.setSicon(StringUtils.toString(clubCoupon.get("sicon")));
						coupon.setDaylimit_num(StringUtils.toInt(clubCoupon.get("daylimit_num")));
						coupon.setProvcode(StringUtils.toString(clubCoupon.get("provcode")));
						coupon.setContent(StringUtils.toString(clubCoupon.get("content")));
						coupon.setCreateid(StringUtils.toString(clubCoupon.get("createid")));
						coupon.setWage_unit(StringUtils.toString(clubCoupon.get("wage_unit")));
						coupon.setLimit_num(StringUtils.toInt(clubCoupon.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(clubCoupon.get("receive_num")));
						coupon.setFromapp(""+StringUtils.toInt(clubCoupon.get("fromapp")));
						coupon.setReading_num(""+StringUtils.toInt(clubCoupon.get("reading_num")));
						coupons.add(coupon);
					}
					// The adapter gets the full accumulated list, not only the rows from this
					// page.
					adapterTwo.updateData(coupons);
				} else {
					// A non-200 code undoes the pull-up increment, for example from 3 back to 2,
					// so the next pull-up asks for the same page again; page 1 is never lowered.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context,"网络请求失败！");
				}
			} else {
				// A null response takes the same rollback as a non-200 code, but shows a different
				// toast.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context,"网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 104 ends the pull-to-refresh animation; it is sent after every response and when
				// pull-up finds no more pages.
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				case REQUEST_SXXZ_PIN_DATA_HANDLE:
					sxxzPinResult = (Map<String, Object>) msg.obj;
					if (sxxzPinResult != null) {
						LogUtil.i(TAG, "实习校招列表："+sxxzPinResult.toString());
					}
					rewardResultHandle();
					break;
				// 101 and 102 check isShowing first, so repeated show or dismiss messages do
				// nothing.
				case 101:
					if(!progressDialog.isShowing())
					progressDialog.show();
					break;
				case 102:
					
					if(progressDialog.isShowing())
					progressDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler also run its own handleMessage after this callback.
			return false;
		}
	});
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every pending message and callback so that a late response cannot reach views or
		// the dialog after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
