/*
 * Shows a paged, pull-to-refresh list of collected activities for the user whose code comes in the
 * fragment arguments. onCreateView calls init, setData and addListeners in that order. setData
 * binds the adapter to collectionLists and requests the first page, and the pull listeners request
 * later pages by changing pageNo before calling loadData. Each response reaches the handler as a
 * map, and collectionResultHandle turns it into Course rows, replacing or appending by pageNo,
 * then compares the row count with the server total to set isMore.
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
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;
import cn.melnotec.app.traindd2.adapter.CourseAndActivityListViewAdapter;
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

/**
 * 我收藏的活动
 *
 */
public class CollectionMixListFragment extends BaseFragment {
	
	private final static String TAG = "CollectionMixListFragment";
	/** 请求request */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE=11;
	
	@ViewInject(R.id.lv_mix_collection_list) private PullToRefreshListView pullList;
	@ViewInject(R.id.tv_title) private TextView tvTitle;
	private ListView collectionlistView;
	private List<Course> collectionLists;
	private CourseAndActivityListViewAdapter collectionAdapter;
	/**
	 * Page index sent to the server, starting at 1; it is raised before a next-page request and
	 * lowered again if that response is null.
	 */
	protected int pageNo;
	/**
	 * Set only after a successful response, by comparing the loaded row count with the server
	 * Total; until then a pull-up sends no request and only ends the pull.
	 */
	private boolean isMore = false;
	/**
	 * Last response map, written by the handler just before collectionResultHandle reads it.
	 */
	private Map<String, Object> result;
	//查看用户id
	private String ucode;
	private ListViewEmptyUtils listViewEmptyUtils;

//******************************************************初始化Logic
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_mix_collection_list, container, false);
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

			collectionlistView = pullList.getRefreshableView();

			listViewEmptyUtils = new ListViewEmptyUtils(context,pullList);
			//查看用户id
			Bundle bundle = getArguments();
			if(bundle!=null){
				if (bundle.containsKey("ucode")) ucode = bundle.getString("ucode");
			}
			// The adapter holds this same list instance; rows are added to it and then pushed with
			// updateData.
			collectionLists = new ArrayList<Course>();
			collectionAdapter = new CourseAndActivityListViewAdapter(context, collectionLists, false);
			collectionlistView.setAdapter(collectionAdapter);
			
			pullList.setRefreshing(false);
			// Starting at page 1 makes collectionResultHandle clear the list before adding rows.
			pageNo=1;
			loadData();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }
	
	/**************Override Event**************/
	@Override
    protected void addListeners() {
		try {
			
			collectionlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					//activity_id
					bundle.putSerializable("courseid", collectionLists.get(position).getId());
					enterPage(ActivityDetailActivity.class, bundle);
				}
			});
			
			
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						LogUtil.i(TAG, "上拉刷新");
						// Pull-down restarts at page 1, so the handler replaces the list instead
						// of appending.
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
						// Without more rows no request is made, so message 104 must be posted here
						// or the pull indicator would stay shown.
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
		// Each call builds its own HttpUtils, so this 1000 ms cache expiry is set per request.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Pages hold 20 rows, which is the step the isMore check works against.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberCollectionList.do", params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
		
	}
	
	//返回结果处理
	private void collectionResultHandle() {
		try {
			// Posted first so the refresh indicator stops on every path, including a null response
			// and a non-success code.
			handler.sendEmptyMessage(104);
			if (result == null || "".equals(result)) {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				// Undoes the increment from a pull-up: if page 3 fails, pageNo goes back to 2, so
				// the next pull-up asks for page 3 again.
				if (pageNo > 1) pageNo = pageNo - 1;
				return;
			}
			// Only a code of "1" changes the list; any other code leaves the list and isMore as
			// they were.
			if ("1".equals(result.get("code"))) {
				if (pageNo == 1 && collectionLists != null)
					collectionLists.clear();
				Map<String,Object> mapData = (Map<String, Object>) result.get("data");
				int total = StringUtils.toInt(mapData.get("Total"));
				// The empty-state text is chosen by comparing the viewed ucode with the current
				// user's, but the row loop below still runs over whatever Rows holds.
				if (total == 0) {
					if(biz.getUcode().equals(ucode)){
						listViewEmptyUtils.setEmptyTextAndImage(R.string.my_collect_no, R.drawable.no_data);
					}else{
						listViewEmptyUtils.setEmptyTextAndImage(R.string.his_collect_no, R.drawable.no_data);
					}
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) mapData.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String,Object> mapItem = list.get(i);
					Course courseActive = new Course();
					courseActive.setId(StringUtils.toString(mapItem.get("id")));
					courseActive.setIcon(StringUtils.toString(mapItem.get("icon")));
					courseActive.setSicon(StringUtils.toString(mapItem.get("sicon")));
					courseActive.setTitle(StringUtils.toString(mapItem.get("name")));
					//开始时间
					String startTime = StringUtils.toString(mapItem.get("startdate"));
					// Empty start and activity dates are replaced by a fixed placeholder text
					// before being stored.
					if(StringUtils.isEmpty(startTime)){
						startTime = "提前告知";
					}
					courseActive.setStartTime(startTime);
					//活动时间
					String actdate = StringUtils.toString(mapItem.get("actdate"));
					if(StringUtils.isEmpty(actdate)){
						actdate = "提前告知";
					}
					courseActive.setActdate(actdate);
					//地点，没有则用城市名
					String address = StringUtils.toString(mapItem.get("address"));
					// The address falls back to the city names field when empty.
					if(StringUtils.isEmpty(address)){
						address = StringUtils.toString(mapItem.get("citynames"));
					}
					courseActive.setAddress(address);
					//价格
					courseActive.setPrice(StringUtils.toString(mapItem.get("price")));
					courseActive.setDistance(StringUtils.toString(mapItem.get("scope")));
					//报名是否已结束
					courseActive.setIssignup(StringUtils.toString(mapItem.get("issignup")));
					//课程状态
					courseActive.setStatus(StringUtils.toString(mapItem.get("status")));
					//课程类别
					courseActive.setType(StringUtils.toString(mapItem.get("type")));
					//课程置顶
					courseActive.setIsTop(StringUtils.toString(mapItem.get("istop")));
					//是否付费
					courseActive.setIspay(StringUtils.toString(mapItem.get("ispay")));
					//是否VIP
					courseActive.setIsVip(StringUtils.toString(mapItem.get("isprivilege")));
					
					collectionLists.add(courseActive);
				}
				
				LogUtil.i(TAG, "当前页数据条数："+collectionLists.size());
				// Example with Total 45: page 1 gives 20 rows, so isMore is true; page 2 gives 40,
				// still true; page 3 gives 45, so isMore becomes false and the next pull-up shows
				// the no-more message.
				if(collectionLists.size()>=total){
					isMore=false;
				}else{
					isMore=true;
				}
				collectionAdapter.updateData(collectionLists);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
}
