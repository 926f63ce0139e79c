/*
 * Shows a paged grid of club honours fetched from the server, with pull-down to reload from page 1
 * and pull-up to fetch the next page. loadData sends a GET with pageNo, 20 rows and optional
 * ucode, plus citycode when searchFlag is 1, and passes handler with code 11 to the callback. The
 * handler's case for that code stores msg.obj in result and calls honorRollHandlerResult, which
 * parses entries into honorsList, replacing on page 1 and appending otherwise, sets isMore from
 * the server Total and rolls pageNo back on failure. updateData and updateByctrl let other code
 * trigger a reload, and updateByctrl also switches the area filter.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.HonoRollGridViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ClubHonorRollFragment extends BaseFragment {

	private static final String TAG = "ClubHonorRollFragment";
	/**
	 * Page to request, counted from 1; raised before a load-more request and lowered again if that
	 * page fails.
	 */
	protected int pageNo;
	/**
	 * True while fewer items are held than the server's Total; pull-up only pages while it is set.
	 */
	private boolean isMore = false;
	/**
	 * Set by updateData so the next pull-up reloads page 1 instead of paging; any pull-down clears
	 * it.
	 */
	private boolean isUpdate = false;
	private int total;
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 11;	//加载状态查询
	/**
	 * Last response delivered to the handler; null is treated as a network failure.
	 */
	private Map<String, Object> result;
	private List<Honors> honorsList;
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	@ViewInject(R.id.scrollview_coupon)
	private PullToRefreshScrollView pullList;

	private ScrollView scrollView;
	@ViewInject(R.id.gv_gridview)
	private NoScrollGridView couponGridView;

	private HonoRollGridViewAdapter rollListViewAdapter;
	private ListViewEmptyUtils	 listViewEmptyUtils;
	private DialogLoad	progressDialog;
	
	/**
	 * 1 地区
	 * 0 全国
	 */
	private int searchFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_club_honor_roll, container,false);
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

			scrollView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, couponGridView);
			
			pullList.setFocusable(true);
			progressDialog = new DialogLoad(context);
			
			honorsList = new ArrayList<Honors>();
			rollListViewAdapter = new HonoRollGridViewAdapter(context, honorsList);
			
			couponGridView.setAdapter(rollListViewAdapter);
			
			pullList.setRefreshing(false);
			
			// Starting at page 1 makes the first response replace the list rather than append to
			// it.
			pageNo = 1;
			
			loadData(searchFlag);
			
			// The loading view is shown after the request is sent; honorRollHandlerResult hides it
			// when a response is handled.
			flLoading.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {


			couponGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Honors honors = honorsList.get(position);
				}
			});
			
			
	        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
		                LogUtil.i(TAG, "上拉刷新");
		                // A pull-down always restarts at page 1 and drops any pending update
		                // request.
		                isUpdate = false;
		                pageNo = 1;
		            	loadData(searchFlag);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
		                LogUtil.i(TAG, "下拉更多");
		                // A pending update reload takes priority over paging, and paging happens
		                // only while isMore says items remain.
		                if(isUpdate){
		                	pageNo = 1;
		                	loadData(searchFlag);
		                	isUpdate = false;
		                }else if(isMore){
							pageNo++;
							loadData(searchFlag);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so message 104 is posted directly to end
							// the pull animation that a response would otherwise end.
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

	@SuppressWarnings("static-access")
	private void loadData(int searchFlag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// The ucode is sent only when it is non-empty, so logged-out requests omit it.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		// searchFlag 0 adds no area filter and 1 adds the user's citycode; any other value sends
		// neither and logs nothing.
		if(searchFlag == 0){
			LogUtil.i(TAG, "团荣誉榜loadData按全国请求数据");
		}else if(1 == searchFlag){
			params.addQueryStringParameter("citycode", biz.getCitycode());
			LogUtil.i(TAG, "团荣誉榜loadData按地区请求数据");
		}
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_HONOR_ROLL_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
	}

	private void honorRollHandlerResult(){
		try {
			 // The pull animation and the load dialog are both asked to close first, whatever the
			 // outcome.
			 handler.sendEmptyMessage(104);
			 handler.sendEmptyMessage(102);
			 flLoading.setVisibility(View.GONE);
			 if(null != result && !"".equals(result)){
				// Only code "200" counts as success; any other code shows the no-data image.
				if("200".equals(result.get("code"))){
					if(pageNo == 1){
						if(null != honorsList){
							honorsList.clear();
						}
					}
					@SuppressWarnings("unchecked")
					Map<String,Object> data = (Map<String, Object>) result.get("data");
					// Total is the server's count of all honours and drives isMore below.
					total = StringUtils.toInt(data.get("Total"));
					
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("团荣誉榜单没有数据哦！嘿嘿！", R.drawable.no_data);
						
					}
					
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> list = (List<Map<String,Object>>)  data.get("clubsHonoraryList");
					Map<String,Object> item;
					Honors honors;
					for(int i=0;i<list.size();i++){
						item = list.get(i);
						honors = new Honors();
						// Numeric fields go through StringUtils.toInt and are stored back as
						// decimal text.
						honors.setHonoryid(""+StringUtils.toInt(item.get("id")));
						
						String logo =   StringUtils.toString(item.get("icon"));
						// Relative icon paths get RequestConstant.iconurl prefixed, while empty
						// values and values starting with http are kept as they are.
						if(StringUtils.isNotEmpty(logo) && !logo.startsWith("http")){
							logo =   RequestConstant.iconurl + logo;
						}
						
						honors.setIcon(logo);
						honors.setSicon(StringUtils.toString(item.get("sicon")));
						honors.setHonzan(""+StringUtils.toInt(item.get("honzan")));
						honors.setNickName(StringUtils.toString(item.get("clubname")));
						honors.setHonorname(StringUtils.toString(item.get("honorary_name")));
						honors.setDescString(StringUtils.toString(item.get("descript")));
						honors.setBottom_icon(StringUtils.toString(item.get("bottom_icon")));
						honors.setCreatetime(StringUtils.toString(item.get("createtime")));
						honors.setEasemob_chat_room_id(StringUtils.toString(item.get("easemob_chat_room_id")));
						honors.setClubname(StringUtils.toString(item.get("clubname")));
						
						honors.setClubid(""+StringUtils.toInt(item.get("clubsid")));
						honors.setHonor_get_time(StringUtils.toString(item.get("honor_get_time")));

						honorsList.add(honors);
					}
					
					LogUtil.i(TAG, "当前页数据条数："+honorsList.size());

					// Example: with Total 45, page 1 leaves 20 items and page 2 leaves 40, both
					// with isMore true; page 3 brings 45, which sets isMore false.
					isMore = honorsList.size() >= total ? false : true;
					rollListViewAdapter.updateData(honorsList);
					
					Tools.setGridViewHeight(context, couponGridView, 0);
				}else{
					// A failed page after the first undoes the pull-up's increment, so the next
					// pull-up asks for the same page again.
					if(pageNo > 1){
						pageNo--;
					}
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
			}else{
				// A missing response is handled like a failed page but shows the no-network image.
				if(pageNo > 1){
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
			 
			 
			 
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	 }
	
	/**
	 * 更新数据
	 */
	public void updateData(){
		// Marks a pending update, so the next onPullUpToRefresh restarts at page 1, then puts the
		// pull view into its refreshing state.
		isUpdate = true;
		pullList.setRefreshing(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued messages so no response or dialog message reaches this fragment's views
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	

	/**
	 * Bound to the looper of the thread that constructs the fragment. Code 11 carries a response,
	 * 101 shows and 102 hides the load dialog, and 104 ends the pull refresh; other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG,result.toString());
					}
					honorRollHandlerResult();
					break;
				case 101:
					// The isShowing checks make repeated show or hide messages have no further
					// effect.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:
					
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 根据按钮控制更新
	 * @param ctrl
	 */
	public void updateByctrl(int ctrl) {
		// Shows the load dialog, which the response handling later hides, stores ctrl as the
		// search flag that later pulls also use, and reloads from page 1.
		handler.sendEmptyMessage(101);
		searchFlag = ctrl;
		
		pageNo = 1;
		loadData(searchFlag);
	}
}
