/*
 * Shows the signed-in user's followed events as a paged pull-to-refresh list, and lets a row
 * action drop a follow. onResume and pull-down reset pageNo to 1 and post a findAttentionList
 * request with opttype 1. The reply reaches the handler as message 1, which rebuilds or extends
 * biggameinfos and sets isMore for pull-up paging. A row action posts message 123 with the row
 * index in arg1, which sends addAttention for that event. Its reply (message 8) shows a notice and
 * reloads page 1, and every page parse first posts message 104 so the refresh spinner stops.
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
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CanGameRankFragmentAdapter;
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

public class CanGameFragment extends BaseFragment{
	protected static final String TAG = "CanGameFragment";
	/**
	 * Used as the request kind in requestDataHandle, given to MyHttpRequestCallBack, and matched
	 * as msg.what when the page reply reaches the handler.
	 */
	protected static final int REQUEST_CANGAME_RESULT_HANDLE = 1;

	private Map<String, Object> canGameResult;
	private Map<String,Object> collectGameResult;
	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView lvCanGame;
	private List<BigGameInfo> biggameinfos;
	CanGameRankFragmentAdapter CgrfAdapter;
	/**
	 * 1-based page sent as pageNo. It is reset to 1 on resume, pull-down and after a follow
	 * change, and raised by pull-up; when a later page fails it steps back, so a retry asks for
	 * the same page.
	 */
	private int pageNo = 1;
	/**
	 * Full count from the last reply's data.Total, compared with the loaded size to set isMore.
	 */
	public int total;
	/**
	 * True while fewer rows are loaded than total; pull-up only requests another page when it is
	 * set.
	 */
	private boolean isMore=false;

	/**
	 * msg.what for the addAttention reply, set on its callback in requestAddAndCancleAttention.
	 */
	private static final int REQUEST_COLLECTE_BIG_GAME_HANDLER = 8;
	
	@ViewInject(R.id.lv_cangame_list)
	private PullToRefreshListView pullList;
	/**
	 * Every list and view change driven by network replies happens in this handler; any exception
	 * while parsing goes to ExceptionUtil instead of escaping.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
                // 请求回调
				case REQUEST_CANGAME_RESULT_HANDLE:
					canGameResult = (Map<String, Object>) msg.obj;
					if (canGameResult != null) {
						LogUtil.i(TAG, canGameResult.toString());
					}
					canGameResultHanlde();
					break;
					
				// Ends the pull-to-refresh animation; it is posted at the start of every page
				// parse and when pull-up has nothing more to load.
				case 104:
					pullList.onRefreshComplete();
					break;
					
                case 123:				
					int position = msg.arg1;
					// arg1 indexes biggameinfos, the same list last handed to the adapter through
					// updateData.
					BigGameInfo bg = biggameinfos.get(position);
					requestAddAndCancleAttention(bg);
					break;	
				case REQUEST_COLLECTE_BIG_GAME_HANDLER:
					collectGameResult = (Map<String,Object>) msg.obj;
					if(collectGameResult != null){
						LogUtil.i(TAG, "collectGameResult"+collectGameResult.toString());
					}
					handleCollectGameResult();
					break;	
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			
			// setData must run before addListeners, and both work on pullList inside the inflated
			// thisView.
			thisView = inflater.inflate(R.layout.fragment_cangame, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	protected void setData() {
		getArguments();
		lvCanGame = pullList.getRefreshableView();
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		biggameinfos = new ArrayList<BigGameInfo>();
		// The adapter starts with no data and is fed by updateData after each parsed page; it
		// holds the handler so a row action can post message 123.
		CgrfAdapter =  new CanGameRankFragmentAdapter(context,null,handler);
		lvCanGame.setAdapter(CgrfAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads from the first page, so the list is replaced, not
		// appended.
		pageNo = 1;
		requestDataHandle(REQUEST_CANGAME_RESULT_HANDLE);
	}
	
	/**
	 * 请求网络处理
	 * @param request
	 */
	public void requestDataHandle(int request) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);	
		switch (request) {
		case REQUEST_CANGAME_RESULT_HANDLE:
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addBodyParameter("pageNo", String.valueOf(pageNo));
			// Pages are 20 rows; opttype 1 selects events on the same endpoint that CanSayFragment
			// queries with opttype 0.
			params1.addBodyParameter("pageRows", String.valueOf(20));
			params1.addBodyParameter("ucode", biz.getUcode());
			params1.addBodyParameter("opttype", "1");
			//POST
			http.send(HttpRequest.HttpMethod.POST, "http://api.app.example/members/findAttentionList.do", params1,new MyHttpRequestCallBack(handler, request));
			LogUtil.i(TAG, Tools.getRequstUrl(params1, "http://api.app.example/members/findAttentionList.do"));
			break;
		}
	}	
	
	
	public void canGameResultHanlde(){
		// Posted first so the spinner stops on success, server error and a missing reply alike.
		handler.sendEmptyMessage(104);
		if (canGameResult != null&& !"".equals(canGameResult)) {
			if ("1".equals(canGameResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) canGameResult
						.get("data");			
				// Page 1 replaces the list; later pages append to it.
				if (pageNo == 1) {
					if (biggameinfos != null && biggameinfos.size() > 0) {
						biggameinfos.clear();
					}
				}
				total = StringUtils.toInt(data.get("Total"));
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("您还没有关注任何赛事哦！", R.drawable.no_data);
				}
				List lists = (List) data.get("Rows");	
				for (int index = 0; index < lists.size(); index++) {
					Map<String, Object> item = (Map<String, Object>) lists.get(index);
					BigGameInfo bg  = new BigGameInfo();
					// tournament_money passes through toInt and back to a string, so the stored
					// amount is in integer form.
					bg.setTeam_money(StringUtils.toString(StringUtils.toInt(item.get("tournament_money"))));
					bg.setSicon(StringUtils.toString(item.get("sicon")));
					bg.setTid(StringUtils.toString(item.get("tid")));
					bg.setStart_time(StringUtils.toString(item.get("start_time")));        				
					biggameinfos.add(bg);
				}
			    // Example: with total 45 and 20-row pages, isMore is true after page 1 (20) and
			    // page 2 (40), and false after page 3 (45).
			    isMore =  biggameinfos.size() >= total ?false :true;  
				CgrfAdapter.updateData(biggameinfos);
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
			Tools.showInfo(context, R.string.network_not_work);
		}
	}	
	
	/**
	 * Sends a GET with objtype 3, the event's tid as objid and opttype 1; the reply returns as
	 * message 8.
	 */
	private void requestAddAndCancleAttention(BigGameInfo bg){
		String ucode = biz.getUcode();
		HttpUtils http  = new HttpUtils();
		http.configDefaultHttpCacheExpiry(5000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("objtype", "3");
		params.addQueryStringParameter("fromapp", "1");  
		params.addQueryStringParameter("objid", bg.getTid());
		params.addQueryStringParameter("opttype", "1");

		http.send(HttpRequest.HttpMethod.GET,
				"http://api.app.example/members/addAttention.do",
				params,
				new MyHttpRequestCallBack(handler,
						REQUEST_COLLECTE_BIG_GAME_HANDLER));
		LogUtil.i(
				TAG,
				Tools.getRequstUrl(params,
						"http://api.app.example/members/addAttention.do")); 
	}
	
	private void handleCollectGameResult(){	
		try {					
			// A code other than "1" shows nothing and leaves the list as it is.
			if(collectGameResult != null && !"".equals(collectGameResult)){
				if("1".equals(collectGameResult.get("code"))){
					// Success is reported as an unfollow, and the list reloads from page 1 so the
					// dropped event goes away.
					Tools.showInfo(context, "取消关注！");
					pageNo = 1;
					requestDataHandle(REQUEST_CANGAME_RESULT_HANDLE);
				}		
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	@Override
	protected void addListeners() {		
		// OnRefreshListener2 gives separate callbacks: pull-down resets and reloads, and pull-up
		// fetches the next page.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {				
				try {
					LogUtil.i(TAG, "上拉刷新");
					pageNo = 1;//刷新重置页数
					requestDataHandle(REQUEST_CANGAME_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					LogUtil.i(TAG, "下拉更多");
					// With nothing more to load no request is sent, so message 104 is posted to
					// close the spinner.
					if(isMore){
						pageNo++;
						requestDataHandle(REQUEST_CANGAME_RESULT_HANDLE);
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
	

}
