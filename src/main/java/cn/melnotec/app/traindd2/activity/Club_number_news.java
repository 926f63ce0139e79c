/*
 * Shows the comment messages for one club in a pull-to-refresh list. onCreate runs init, initView,
 * setData and addListeners in that order. setData reads club_id from the intent's "initValues"
 * bundle, sends one request keyed by that id, then requests the message list. The list reply comes
 * back to handler with code 800, is stored in newsResul, and newsResult_get turns it into entities
 * in list, the same list the adapter shows. Pulling the list either way only posts code 100, which
 * ends the refresh indicator.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club_number_news_entiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Club_number_news_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社团号评论信息
 */
public class Club_number_news extends BaseBackActivity {
		 ImageView imageView_back;
		 PullToRefreshListView listView;
		 Club_number_news_adapter adapter;
		 Map<String, Object> newsResul;
		 private ListViewEmptyUtils listViewEmptyUtils;

		 /**
		  * Runs on the thread that created the activity. A message with what 100 ends the pull
		  * refresh, and what 800 carries the message-list reply as a Map in obj. No branch reads
		  * what 1000, so the reply to removePLNum is dropped.
		  */
		 Handler handler = new Handler() {
	     	@Override
	     	public void handleMessage(Message msg) {
	     		super.handleMessage(msg);
	     		if (msg.what == 100) {
					listView.onRefreshComplete();
				}
	     		if (msg.what == 800) {
	     		newsResul = (Map<String, Object>)msg.obj;
	     		if(newsResul!=null){
	     			LogUtil.i(TAG, "社团号消息评论"+newsResul.toString());
				
				}
	     		
	     		
	     		// Called even when the reply is null, so newsResult_get can show the
	     		// network-failure toast.
	     		newsResult_get();

	     		}
	     	}
	     };
		String TAG = "Club_number_news";
		/**
		 * Empty until setData reads it from the intent; if the bundle lacks club_id, both requests
		 * send an empty clubid.
		 */
		String club_id = "";
		/**
		 * Shared with the adapter: newsResult_get refills this same instance and then notifies the
		 * adapter, so the list must not be replaced by a new one.
		 */
		List<Club_number_news_entiy> list = new ArrayList<Club_number_news_entiy>();
		
	     @Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_club_number_news);
				init();
				initView();
				setData();
				addListeners();
				
			}
	     /**
	      * Must run before setData and addListeners, which use listView and imageView_back.
	      */
	     private void initView() {
	    	 imageView_back = (ImageView) findViewById(R.id.Club_number_news_back);
	    	 listView= (PullToRefreshListView) findViewById(R.id.Club_number_news_pull_refresh_list);
	    	 listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
		}
	     protected void setData() {
	         Bundle bundle = getIntent().getBundleExtra("initValues");
	         if (bundle != null) {
	                if (bundle.containsKey("club_id")) {
	                    club_id = bundle.getString("club_id");
	                }
	         }
	         // Both requests send the same club_id, so it must be read first. The two calls are
	         // sent one after the other and their replies may arrive in either order.
	         removePLNum();
	         // The adapter is attached before getnews so the reply has an adapter to notify.
	         adapter = new Club_number_news_adapter(getApplication(), list);
	         listView.setAdapter(adapter);
	 		getnews();

			}
	     protected void addListeners() {
	    	 imageView_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

	    		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Neither pull direction reloads data; the message only stops the refresh
						// indicator.
						handler.sendEmptyMessage(100);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						handler.sendEmptyMessage(100);
						
					}
	    			
	    		});
			}
		public void getnews(){
	    	HttpUtils http = new HttpUtils();
	  
	    	// Sets a cache expiry of 1000 ms, so a repeated GET within one second may be answered
	    	// from the xUtils cache.
	    	http.configCurrentHttpCacheExpiry(1000*1);
	    	RequestParams params1 = RequestUtils.getRequestParams();
	    	params1.addQueryStringParameter("clubid", club_id);
	    	http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBNUM_XIAOXI_URL,
	    			params1, new MyHttpRequestCallBack(handler,800));
	    }
		/**
		 * A null reply shows the network-failure toast, and a code other than "200" shows the
		 * load-failure toast. Only code "200" clears and refills the list. The code must be the
		 * String "200"; an Integer 200 would not match.
		 */
		public void newsResult_get(){
			if(newsResul!=null&&!"".equals(newsResul)){
    			if("200".equals(newsResul.get("code"))){
    				list.clear();
    				
    				// data is cast to a list of maps, and each map becomes one entity. The three
    				// id fields go through StringUtils.toInt and are joined with "" so they are
    				// stored as decimal strings. The other fields go through StringUtils.toString.
    				List<?> lists = (List<?>) newsResul.get("data");
    				for (int i=0;i<lists.size();i++) {
						Map<String, Object> map = (Map<String, Object>) lists.get(i);
						Club_number_news_entiy e = new Club_number_news_entiy();
						e.setTHEME_ID("" + StringUtils.toInt(map.get("THEME_ID")));				
						e.setCREATE_USERID("" + StringUtils.toInt(map.get("CREATE_USERID")));
						e.setCOMMENT_USERID("" + StringUtils.toInt(map.get("COMMENT_USERID")));				
						e.setVIDEOICON(StringUtils.toString(map.get("VIDEOICON")));
						e.setVOICE(StringUtils.toString(map.get("VOICE")));				
						e.setUSERICON(StringUtils.toString(map.get("USERICON")));
						e.setCREATETIME(StringUtils.toString(map.get("CREATETIME")));				
						e.setVIDEO(StringUtils.toString(map.get("VIDEO")));
						e.setUSERSICON(StringUtils.toString(map.get("USERSICON")));				
						e.setNICKNAME(StringUtils.toString(map.get("NICKNAME")));
						e.setCONTENT(StringUtils.toString(map.get("CONTENT")));				
						e.setTHEME_ICON(StringUtils.toString(map.get("THEME_ICON")));
						e.setTHEME_SICON(StringUtils.toString(map.get("THEME_SICON")));                
						e.setTITLE(StringUtils.toString(map.get("TITLE")));
						list.add(e);
						
					}
    				// An empty data array still reaches notifyDataSetChanged, after the
    				// empty-state text and image are set.
    				if (list.size() == 0) {
						
						listViewEmptyUtils.setEmptyTextAndImage("还没有人评论哦！",R.drawable.no_data);
					}
    			adapter.notifyDataSetChanged();
    			
    			}else{
    				Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
    			}
    		}else{
    			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
    		}
			
		}
		/**
		 * Sends clubid to the PLNUM remove endpoint with callback code 1000; this activity never
		 * reads the reply.
		 */
		public void removePLNum(){
			
			 HttpUtils http = new HttpUtils();
		  
		    	http.configCurrentHttpCacheExpiry(1000*1);
		    	RequestParams params1 = RequestUtils.getRequestParams();
		    	params1.addQueryStringParameter("clubid", club_id);
		    	http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBNUM_PLNUM_REMOVE_URL,
		    			params1, new MyHttpRequestCallBack(handler,1000));
			
			
		}
}
