/*
 * Shows the user's followed topics as a paged pull-to-refresh list and opens a topic's detail
 * screen on tap. onResume and pull-down reset pageNo to 1 and post findAttentionList with opttype
 * 0 and 10 rows per page. The reply arrives at the handler as message 1, which rebuilds or appends
 * hotTopics, including each topic's nested attachment list, and sets isMore for pull-up. The
 * adapter and the click listener share the same hotTopics list. Pending handler messages are
 * dropped in onDestroy.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AbilityCommunity_detail;
import cn.melnotec.app.traindd2.adapter.AbilityCommunityListAdapter;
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

public class CanSayFragment extends BaseFragment{
	protected static final String TAG = "CanSayFragment";
	/**
	 * msg.what under which the page reply is handled; also the request kind passed to
	 * requestDataHandle.
	 */
	protected static final int REQUEST_CANSAY_RESULT_HANDLE = 1;
	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView lvCanSay;
	/**
	 * Screen width in pixels, measured once in setData. It goes both to the adapter and, as width,
	 * to the detail activity.
	 */
	private int screenWidth;
	private Map<String, Object> canSayResult;
	/**
	 * One list shared by the adapter, which got it at construction, and the click listener, which
	 * indexes it by row position.
	 */
	private List<HotTopic> hotTopics;
	/**
	 * True while fewer topics are loaded than the server's total; pull-up only requests another
	 * page when it is set.
	 */
	private boolean isMore=false;

	private AbilityCommunityListAdapter abilityCommunityListAdapter ;
	/**
	 * 1-based page sent as pageNo. Pull-down and resume reset it, pull-up raises it, and a failed
	 * later page steps it back.
	 */
	private int pageNo = 1;
	@ViewInject(R.id.lv_cansay_list)
	private PullToRefreshListView pullList;
	/**
	 * All view and list updates from network replies happen here; parse exceptions go to
	 * ExceptionUtil.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
						// 请求回调
					case REQUEST_CANSAY_RESULT_HANDLE:
						canSayResult = (Map<String, Object>) msg.obj;
						if (canSayResult != null) {
							LogUtil.i(TAG, canSayResult.toString());
						}
						canSayResultHanlde();
						break;
					
					// Ends the pull-to-refresh animation after every parse and when pull-up has
					// nothing left.
					case 104:
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			
			thisView = inflater.inflate(R.layout.fragment_cansay, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	/**
	 * Must run before addListeners, which attaches the click listener to lvCanSay, created here.
	 */
	protected void setData() {
		DisplayMetrics metric = new DisplayMetrics();
		// Needs the fragment attached to its activity, since getActivity() supplies the window
		// manager.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		lvCanSay = pullList.getRefreshableView();
		hotTopics = new ArrayList<HotTopic>();
		// The adapter is built over hotTopics itself, so later clear and add calls act on the list
		// it holds.
		abilityCommunityListAdapter = new AbilityCommunityListAdapter(context, hotTopics ,screenWidth);
		lvCanSay.setAdapter(abilityCommunityListAdapter);
	}
	
	
	@Override
	protected void addListeners(){
		lvCanSay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The detail screen gets a Bundle under initValues holding width and theme_id, the
				// tapped topic's id.
				Intent intent = new Intent(getActivity(),
						AbilityCommunity_detail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("width", screenWidth);
				bundle.putString("theme_id", hotTopics.get(position).getId());
				intent.putExtra("initValues", bundle);
				startActivityForResult(intent,
						20);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// A pull-down always restarts at page 1, so the next reply replaces the list.
					pageNo=1;
					requestDataHandle(REQUEST_CANSAY_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					// Without more data no request is sent, and message 104 still closes the
					// spinner.
					if(isMore){
						pageNo++;
						requestDataHandle(REQUEST_CANSAY_RESULT_HANDLE);
					}else{
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		});
	}
	
	/**
	 * 请求网络处理
	 * @param request
	 */
	public void requestDataHandle(int request) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);	
		switch (request) {
		case REQUEST_CANSAY_RESULT_HANDLE:
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addBodyParameter("pageNo", String.valueOf(pageNo));
			// Pages are 10 rows here, against 20 in CanGameFragment; opttype 0 selects the topic
			// list on the shared endpoint.
			params1.addBodyParameter("pageRows", "10");
			params1.addBodyParameter("ucode", biz.getUcode());
			params1.addBodyParameter("opttype", "0");
			//POST
			http.send(HttpRequest.HttpMethod.POST, "http://api.app.example/members/findAttentionList.do", params1,new MyHttpRequestCallBack(handler, request));
			LogUtil.i(TAG, Tools.getRequstUrl(params1, "http://api.app.example/members/findAttentionList.do"));
			break;
		}
	}	
	
	
	public void canSayResultHanlde(){
		// Posted first so the spinner stops whatever the outcome of the parse.
		handler.sendEmptyMessage(104);
		if (canSayResult != null&& !"".equals(canSayResult)) {
			if ("1".equals(canSayResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) canSayResult
							.get("data");			
					// Page 1 replaces the list; later pages append to it.
					if (pageNo == 1) {
						if (hotTopics != null && hotTopics.size() > 0) {
							hotTopics.clear();
						}
					}
					// total is local here and only feeds the empty-view check and isMore.
					int total = StringUtils.toInt(data.get("Total"));
					// With no followed topics, the list shows the publish_hot_topic_info text and
					// the no_data image.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(R.string.publish_hot_topic_info, R.drawable.no_data);
					}
					List lists = (List) data.get("Rows");	
					for (int index = 0; index < lists.size(); index++) {
						Map<String, Object> item = (Map<String, Object>) lists.get(index);
						HotTopic ht  = new HotTopic();
        				ht.setId(StringUtils.toString(item.get("id")));
        				ht.setIstop(StringUtils.toString(item.get("istop")));
        				ht.setNickname(StringUtils.toString(item.get("nickname")));
        				ht.setSicon(StringUtils.toString(item.get("sicon")));
        				ht.setIcon(StringUtils.toString(item.get("icon")));
        				ht.setCreate_userid(StringUtils.toString(item.get("create_userid")));
        				ht.setPost_num(StringUtils.toString(item.get("post_num")));
        				ht.setContent(StringUtils.toString(item.get("content")));
        				ht.setIs_show(StringUtils.toString(item.get("is_show")));
        				ht.setTitle(StringUtils.toString(item.get("title")));
        				ht.setCreate_time(StringUtils.toString(item.get("create_time")));
        				ht.setUicon(StringUtils.toString(item.get("uicon")));
        				ht.setBrowse_num(StringUtils.toString(item.get("browse_num")));
        				ht.setUsicon(StringUtils.toString(item.get("usicon")));
        				ht.setUcode(StringUtils.toString(item.get("ucode")));
        				ht.setIsattened(StringUtils.toString(item.get("isattened")));
        				ht.setCreatetime(StringUtils.toString(item.get("createtime")));
        				ht.setVideoicon(StringUtils.toString(item.get("videoicon")));
        				ht.setVideo(StringUtils.toString(item.get("video")));
        				ht.setVoice(StringUtils.toString(item.get("voice")));
        				ht.setType(StringUtils.toString(item.get("type")));

						// tlist must be present on every row, even if empty, because size() is
						// called on it directly; each entry's properties map becomes one
						// properties2.
						List list_pic = (List) item.get("tlist");
						List<properties2> properties2s = new ArrayList<properties2>();
						if(list_pic.size()>0){
							for (int i = 0; i < list_pic.size(); i++) {
								Map<String, Object> data2 = (Map<String, Object>) ((Map<String, Object>) list_pic.get(i)).get("properties");
								properties2 pr = new properties2();
								pr.setCreatetime(StringUtils.toString(data2.get("createtime")));
								pr.setId(StringUtils.toString(data2.get("id")));
								// icon and sicon are trimmed; all other fields are stored as
								// returned.
								pr.setIcon(StringUtils.toString(data2.get("icon")).trim());
								pr.setObjtype(StringUtils.toString(data2.get("objtype")));
								pr.setObjid(StringUtils.toString(data2.get("objid")));
								pr.setName(StringUtils.toString(data2.get("name")));
								pr.setClubsid(StringUtils.toString(data2.get("clubsid")));
								pr.setUserid(StringUtils.toString(data2.get("userid")));
								pr.setSicon(StringUtils.toString(data2.get("sicon")).trim());
								properties2s.add(pr);
								String url = StringUtils.toString(data2.get("icon")).trim();
							}
						}
						// Topics without attachments get an empty list, never null.
						ht.setProperties2List(properties2s);						
						hotTopics.add(ht);
					}
				    // Example: with total 25 and 10-row pages, page 1 leaves size 10 < 25 so
				    // isMore is true; page 3 brings size to 25 and isMore becomes false.
				    isMore =  hotTopics.size() < total ?true :false;  
					abilityCommunityListAdapter.updateData(hotTopics);
			} else {				
				// This undoes the pull-up increment so the failed page is asked for again; page 1
				// is never lowered.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, R.string.get_hot_topic_false);
			}
		} else {
			if (pageNo > 1) {
				pageNo--;
			}
			// A null reply means no parsed response reached the handler, and it is reported as a
			// network failure.
			Tools.showInfo(context, R.string.network_not_work);
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		pageNo = 1;
		requestDataHandle(REQUEST_CANSAY_RESULT_HANDLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages so a reply that arrives late is not processed after the fragment
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}	

}
