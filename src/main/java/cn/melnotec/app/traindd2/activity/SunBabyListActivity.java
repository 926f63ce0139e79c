/*
 * Shows a paged, pull-to-refresh list of topics filtered by the sex and child stage passed in by
 * the launching intent, and links each row to its detail page, to search and to publishing.
 * onCreate runs init, setData and addListeners in that order. setData reads the extras, attaches
 * the adapter to the shared topicList and fires the first loadData. Each request's callback posts
 * REQUEST_GUEST_RESULT_HANDLE to the handler, which stores the map in guestResult and calls
 * guestResultHandle to append Topic rows. pageNo, isMore and isUpdate are shared: the refresh
 * listener moves pageNo forward or resets it, and the result handler clears the list on page 1,
 * recomputes isMore and rolls pageNo back on failure.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SunBabyListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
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

public class SunBabyListActivity extends BaseBackActivity 
{
	protected static final String TAG = "SunBabyListActivity";

	/**guestResult*/
	private Map<String, Object> guestResult;

	/**空列表提示*/
	private ListViewEmptyUtils listViewEmptyUtils;

	/**ListView*/
	private ListView lvGuest;

	/**
	 * Filled only from the optional "initValues" extras and left null when a key is absent; sex
	 * and child_stage_id filter every request, while birthday and sex are forwarded to the publish
	 * page.
	 */
	private String sex;

	private String name;

	private String child_stage_id;

	private String birthday;

	/**pullList*/
	@ViewInject(R.id.lv_guest_list)
	private PullToRefreshListView pullList;

	/**title*/
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	/**btnleft*/
	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	/** 话题适配器*/
	private SunBabyListViewAdapter sunBabyListViewAdapter;

	/**符合条件的总的记录条数*/
	private int total;

	/** 页码*/
	private int pageNo = 1;

	/** 话题列表*/
	private List<Topic> topicList;

	/** 上拉刷新使用*/
	private boolean isMore = false;

	/**
	 * Set by onActivityResult; while true, the next pull-up reloads page 1 instead of appending,
	 * and a pull-down clears it.
	 */
	protected boolean isUpdate = false;

	@ViewInject(R.id.ll_buttom)
	private LinearLayout ll_buttom;

	/**搜索*/
	@ViewInject(R.id.ll_search_comment)
	private LinearLayout llSearch;

	/**发布*/
	@ViewInject(R.id.ll_publish_comment)
	private LinearLayout llPublish;		

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_baby);	
		// setData must run before addListeners, because the item-click listener is attached to
		// lvGuest and only setData assigns it.
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() 
	{   		
		try 
		{
			// Each key is checked on its own, so a bundle may carry any subset of the four values.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle != null)
			{
				if(bundle.containsKey("sex"))
				 {
					this.sex=bundle.getString("sex");
				 }
				if(bundle.containsKey("name"))
				 {
					this.name=bundle.getString("name");
				 }
				if(bundle.containsKey("child_stage_id"))
				 {
					this.child_stage_id=bundle.getString("child_stage_id");
				 }
				if(bundle.containsKey("birthday"))
				 {
					this.birthday=bundle.getString("birthday");
				 }
			}        	      

			tvTitle.setText("同龄圈");
			lvGuest = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);		
			topicList = new ArrayList<Topic>();	
			// The adapter is given the same topicList instance that guestResultHandle later clears
			// and fills.
			sunBabyListViewAdapter = new SunBabyListViewAdapter(context, topicList);
			lvGuest.setAdapter(sunBabyListViewAdapter);
			// Page 1 makes guestResultHandle clear topicList before it appends the first rows.
			pageNo = 1;
			loadData();// 执行加载话题数据
		} 
		catch (Exception e) 
		{
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() 
	{   		
		try 
		{           
			btnLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					finish();
				}
			});						
			lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) 
				{   		              				            	
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", 3);
					bundle.putString("raidersid", sunBabyListViewAdapter.getItem(position).getId());
					// Opens the tapped topic by its id under request code 4099.
					enterPageForResult(TopicDetailActivity.class, bundle, 4099);
				}
			});			
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try 
					{
						LogUtil.i(TAG, "上拉刷新");
						// A pull-down always restarts at page 1 and drops any pending isUpdate
						// reload.
						isUpdate = false;
						pageNo = 1;
						loadData();// 执行加载数据
					} 
					catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try 
					{
						LogUtil.i(TAG, "下拉更多");
						// A reply from a launched page can change the list, so page 1 is reloaded
						// once and the flag is cleared.
						if(isUpdate){
							pageNo = 1;
							loadData();
							isUpdate = false;
						}else{
							if (isMore) {
								pageNo++;
								loadData();
							} else {
								Tools.showInfo(context, R.string.no_more);
								handler.sendEmptyMessage(104);//关闭刷新
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});	
			llSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putInt("type", 8);
					enterPage(SearchActivity.class,bundle);
					
				}
			});
			llPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putInt("frompage", 3);
					bundle.putString("birthday", birthday);
					bundle.putString("sex", sex);
					enterPageForResult(PublishQaAndExperienceActivity2.class, bundle,4097);
					
				}
			});
			
		}
		catch (Exception e) 
		{
			ExceptionUtil.handle(e);
		}
	}

	public static final int REQUEST_GUEST_RESULT_HANDLE = 11;

	/**刷新类*/
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			try {
				// REQUEST_GUEST_RESULT_HANDLE carries the result map in msg.obj; 104 only ends the
				// pull-to-refresh animation.
				switch (msg.what) 
				{              	
				case REQUEST_GUEST_RESULT_HANDLE:
					guestResult = (Map<String, Object>) msg.obj;
					if(guestResult != null)
					{
						LogUtil.i(TAG, guestResult.toString());
					}
					guestResultHandle();
					break;				
				case 104:
					pullList.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	/**加载数据*/
	private void loadData(){
		HttpUtils http = new HttpUtils();	
		// The xUtils cache expiry is in milliseconds, so a cached response is reused for at most
		// one second.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Requests 20 rows of the current page, newest first by t1.createtime.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		params.addQueryStringParameter("sex", sex);		
		params.addQueryStringParameter("data_type", "2");
		params.addQueryStringParameter("child_stage_id", child_stage_id);
		params.addQueryStringParameter("sortOrder", "DESC");
		params.addQueryStringParameter("sortName","t1.createtime");

		http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/grow/findGrowChildStageSubjectList.do",
				params, new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
	}

	/**
	 * 圈子列表数据处理
	 */
	@SuppressWarnings("unchecked")
	private void guestResultHandle(){
		try {
			// The spinner is stopped first, so it stops on success, server failure and null
			// results alike.
			handler.sendEmptyMessage(104);
			if(guestResult != null && !"".equals(guestResult)){
				if("1".equals(guestResult.get("code"))){
					Map<String, Object> data_ = (Map<String, Object>) guestResult.get("data");
					// Page 1 replaces the list; later pages append to it.
					if(pageNo == 1 && topicList != null && topicList.size() > 0){
						topicList.clear();
					}
					total = StringUtils.toInt(data_.get("Total"));
					LogUtil.i(TAG, total + "<--->");
					// A total of 0 switches the empty view to the no-data image; the loop below
					// then adds nothing.
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage(
								"",
								R.drawable.no_data);
					}
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data_.get("Rows");
					List<String> icon = null;// picture
					List<String> sicon = null;// picture
					for(int i = 0; i < lists.size(); i++){
						Map<String, Object> item = lists.get(i);
						Topic topic = new Topic();
						topic.setId(StringUtils.toString(item.get("id")));
						topic.setCommentNum(StringUtils.toString(item.get("reviews")));//留言数
						topic.setBrowseNum(StringUtils.toString(item.get("browses")));//浏览数
						topic.setAgreeNum(StringUtils.toString(item.get("zans"))); //赞		                    
						// icon and sicon are comma lists paired by index: with three icons and two
						// sicons, the third Picture gets no sicon.
						icon = StringUtils.splitByComma(StringUtils.toString(item.get("icon")));
						sicon = StringUtils.splitByComma(StringUtils.toString(item.get("sicon")));
						if(icon != null){
							List<Picture> listsPicture = new ArrayList<Picture>();
							for (int j = 0;j<icon.size();j++) {
								Picture picture = new Picture();
								picture.setIcon(icon.get(j));
								if(sicon != null && sicon.size()>j){
									picture.setSicon(sicon.get(j));
								}
								listsPicture.add(picture);
							}
							topic.setLists(listsPicture);


						}
						topicList.add(topic);
					}
					LogUtil.i(TAG, "当前页数据条数：" + topicList.size());	            	
					// isMore compares the accumulated count with the server total: with a total of
					// 45 at 20 rows a page, page 2 leaves 40 < 45 so more pages can load, and page
					// 3 reaches 45 and stops.
					isMore = topicList.size() < total ? true : false;//小于total加载更多
					sunBabyListViewAdapter.updateData(topicList);
				}else{
					// Undoing the increment makes the next pull-up request the same page again.
					if(pageNo > 1){
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			}else{
				if(pageNo > 1){
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}	
	}		    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This checks the result code, not the request code; a 4099 marks the list for a page-1
		// reload and starts the refresh view.
		if(resultCode == 4099){//评论
			isUpdate = true;
			pullList.setRefreshing(false);
		}
	}   	
}
