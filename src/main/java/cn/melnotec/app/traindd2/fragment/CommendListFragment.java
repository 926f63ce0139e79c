/*
 * Shows a paged, pull-to-refresh list of Vip entries, taken either from a user's collection or
 * from the recommended list, depending on the "collect" argument. onCreateView calls init, setData
 * and addListeners in order. setData reads the arguments, binds the adapter to commendLists and
 * loads page 1, and the pull listeners change pageNo and call loadData again. Responses come back
 * through the handler as a map, and collectionResultHandle converts its rows into Vip objects,
 * replacing or appending by pageNo, and sets isMore from the server total.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.VipDetailActivity;
import cn.melnotec.app.traindd2.adapter.CommendListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommendListFragment extends BaseFragment {
	
	private final static String TAG = "CommendListFragment";
	
	/** 请求request */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE=11;
	
	
	@ViewInject(R.id.lv_commend_list) private PullToRefreshListView pullList;
	private ListView commendlistView;
	private List<Vip> commendLists;
	private CommendListViewAdapter commendAdapter;
	/**
	 * Page index starting at 1; it is raised before a next-page request and lowered again when
	 * that response is null.
	 */
	protected int pageNo;
	/**
	 * Set only after a successful response; while false, a pull-up sends no request and only ends
	 * the pull.
	 */
	private boolean isMore = false;
	private Map<String, Object> result;
	//用户id传值
	private String ucode;
	//我的收藏传值
	private String collect;
	
	private ListViewEmptyUtils listViewEmptyUtils;

//***************************************************************************初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			
			thisView = inflater.inflate(R.layout.fragment_commend_list, container, false);
			
			this.init();
			this.setData();
			this.addListeners();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	@Override
    protected void setData() {
		try {

			commendlistView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullList);

			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ucode"))
					ucode = bundle.getString("ucode");
				if (bundle.containsKey("collect"))
					collect = bundle.getString("collect");
			}
			
			// The adapter shares this list instance; rows are appended to it and then pushed with
			// updateData.
			commendLists = new ArrayList<Vip>();
			commendAdapter = new CommendListViewAdapter(context, commendLists);
			commendlistView.setAdapter(commendAdapter);
			pullList.setRefreshing(false);
			pageNo = 1;
			loadData();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }
	
	/**************Override Event**************/
	@Override
    protected void addListeners() {
		try {
			
			commendlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// Rows are read through the adapter's getItem at the click position, so the
					// adapter must hold the same order as commendLists.
					bundle.putString("vipId", commendAdapter.getItem(position).getId());
					bundle.putString("clubId", commendAdapter.getItem(position).getClubid());
					// The "form" flag is added when the list was opened with a user code or with
					// any non-empty collect value, not only "collect".
					if(!StringUtils.isEmpty(ucode)||!StringUtils.isEmpty(collect)){
						bundle.putString("form", "1");//从用户详情，收藏的列表跳转过去
					}
					enterPage(VipDetailActivity.class,bundle);
				}
			});
			
			
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						LogUtil.i(TAG, "上拉刷新");
						// Pull-down resets to page 1, so the result handler clears the list
						// instead of appending.
						pageNo=1;
						loadData();
					}catch(Exception e){
						ExceptionUtil.handle(e);
					}
				}
	
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						LogUtil.i(TAG, "下拉更多");
						// With no more rows, message 104 is still posted so the pull indicator
						// closes without a request.
						if(isMore){
							pageNo=pageNo+1;
							loadData();
						}else{
							Tools.showInfo(context,R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					}catch(Exception e){
						ExceptionUtil.handle(e);
					}
				}
	
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }
	
	/**
	 * 队列控制器
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ACTIVITY_RESULT_HANDLE:// 活动
					result = (Map<String, Object>) msg.obj;
					if(result!=null){
						LogUtil.i(TAG, result.toString());
					}
					collectionResultHandle();

					break;
				case 104:// 刷新完成
					pullList.onRefreshComplete();
					break;

				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	private void loadData(){
		
		HttpUtils http = new HttpUtils();
		// A new HttpUtils is built per call, so this cache expiry is set for each request
		// separately.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		
		//收藏列表
		if("collect".equals(collect)){
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_MY_VIP_LIST_URL,params,new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
			return;
		}
		//推荐列表
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_COMMEND_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
		
	}
	
	//返回结果处理
	private void collectionResultHandle() {
		try {
			// Posted first so the refresh indicator stops on every path, whether or not the
			// response is usable.
			handler.sendEmptyMessage(104);
			if (result == null || "".equals(result)) {
				if(pageNo > 1){
					// Rolls back a failed next page: pageNo 4 becomes 3, so the next pull-up asks
					// for page 4 again.
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
					return;
			}
			// Any code other than "1" leaves the list and isMore unchanged.
			if ("1".equals(result.get("code"))) {
				if (pageNo == 1 && commendLists != null)
					commendLists.clear();
				
				Map<String,Object> mapData = (Map<String, Object>) result.get("data");
				int total = StringUtils.toInt(mapData.get("Total"));
				// The collection case picks its empty text by comparing the viewed ucode with the
				// current user's; the recommended list only shows the no-data image.
				if (total == 0) {
					if("collect".equals(collect)){
						if(biz.getUcode().equals(ucode)){
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_collect_no, R.drawable.no_data);
						}else{
							listViewEmptyUtils.setEmptyTextAndImage(R.string.his_collect_no, R.drawable.no_data);
						}
					}else{
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) mapData.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String,Object> mapItem = list.get(i);
					Vip vipActive = new Vip();
					vipActive.setId(StringUtils.toString(mapItem.get("id")));
					vipActive.setName(StringUtils.toString(mapItem.get("name")));
					vipActive.setEndtime(StringUtils.toString(mapItem.get("endtime")));
					vipActive.setPrice(StringUtils.toString(mapItem.get("price")));
					vipActive.setIcon(StringUtils.toString(mapItem.get("icon")));
					vipActive.setSicon(StringUtils.toString(mapItem.get("sicon")));
					vipActive.setClubid(StringUtils.toString(mapItem.get("clubsid")));
					commendLists.add(vipActive);
				}
				LogUtil.i(TAG, "当前页数据条数："+commendLists.size());
				// Example with Total 30 and 20 rows per page: page 1 gives 20 rows, so isMore is
				// true; page 2 brings the count to 30, so isMore becomes false.
				if(commendLists.size()>=total){
					isMore=false;
				}else{
					isMore=true;
				}
				commendAdapter.updateData(commendLists);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
}
