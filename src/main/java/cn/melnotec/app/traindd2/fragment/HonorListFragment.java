/*
 * Shows a club's honors in a pull-to-refresh list. onCreateView inflates the layout, then setData
 * reads the Club passed in the arguments under "clubInfo", binds an empty list to the adapter and
 * sends a GET request. The xUtils callback posts the parsed map back to handler as message 1, and
 * hoResultHandle rebuilds the list from data.Rows. Either pull direction sends the same request
 * again, and tapping a row opens TaskHonorActivity.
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
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskHonorActivity;
import cn.melnotec.app.traindd2.adapter.honorListViewAdapter;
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

public class HonorListFragment extends BaseFragment{
	
 	private Bundle bundle;
	private String clubId;
	private Club info;
	private static final String TAG="HonorListFragment";
	/**
	 * Last response posted by the request callback; hoResultHandle reads this field rather than a
	 * parameter.
	 */
	private Map<String,Object> honorlists;  //请求结果
	@ViewInject(R.id.list_honor_fragment)
	private PullToRefreshListView pullList;
	private ListViewEmptyUtils listViewEmptyUtils;
	ListView honorlist;
	private List<Honors> lists;
	private honorListViewAdapter adapter;
	private boolean isUpdate = false;
	private static final int REQUEST_CLUD_REWRAD=1;
	private ListView answerlistView; 
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
	       thisView=inflater.inflate(R.layout.my_honor_fragment, container, false);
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
			bundle=getArguments();
			if(bundle!=null){
				// info stays null when no arguments were supplied, and loadNetData later reads its
				// club id.
				info=(Club) bundle.getSerializable("clubInfo");
			}
			LogUtil.i(TAG,info.toString());
			honorlist=pullList.getRefreshableView();
			listViewEmptyUtils=new ListViewEmptyUtils(context, pullList);
			// The adapter is built around this list instance, so later updates change it in place
			// instead of replacing it.
			lists=new ArrayList<Honors>();
			adapter=new honorListViewAdapter(context,lists);
			honorlist.setAdapter(adapter);
			loadNetData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	protected void loadNetData() {
		HttpUtils http=new HttpUtils();
		// xUtils may serve a cached response for the same URL for only 1000 ms, so refreshes
		// normally reach the server.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams param=RequestUtils.getRequestParams();
		param.addQueryStringParameter("clubsid", info.getClubId());
		String url="http://api.example/clubs/findClubshonoraryList.do";
		// The callback delivers its result to handler with what = 1, which routes it to
		// hoResultHandle.
		http.send(HttpRequest.HttpMethod.GET, url,param, new MyHttpRequestCallBack(handler,1));
		
	}
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				honorlists=(Map<String,Object>) msg.obj;
				if(honorlists!=null){
					LogUtil.i("honorlists", "honorlists"+honorlists.toString());
				}
				hoResultHandle();
				break;
			case 104://刷新完成
				pullList.onRefreshComplete();
				break;
				
			default:
				break;
			}
		};
	};
	private void hoResultHandle() {
		try {
			if(honorlists!=null&&!"".equals(honorlists)){
				// Only code "1" counts as success; any other code shows a failure toast and leaves
				// the current list as it was.
				if("1".equals(honorlists.get("code"))){
					Map<String,Object> map=(Map<String, Object>) honorlists.get("data");
					LogUtil.i("item", "itemdata"+map.toString());
				
					List<Map<String,Object>> item=(List<Map<String, Object>>) map.get("Rows");
					// An empty Rows array keeps the previous items and shows a no-data toast
					// instead of clearing the list.
					if(item.size()>0){
						if(lists!=null){
							// Cleared in place because the adapter holds this same list instance.
							lists.removeAll(lists);
						}
					
						for (int i = 0; i <item.size(); i++) {
							Map<String,Object> m=item.get(i);
							Honors honor=new Honors();
							honor.setHonorname(StringUtils.toString(m.get("name")));
							honor.setImgurl(StringUtils.toString(m.get("icon")));
							honor.setRewardImg(StringUtils.toString(m.get("awardicon")));
							honor.setDescString(StringUtils.toString(m.get("descript")));
							honor.setSicon(StringUtils.toString(m.get("sicon")));
							honor.setHonoryid(StringUtils.toString(m.get("id")));
							lists.add(honor);
						LogUtil.i("item", "item"+honor.getHonorname()+"*******"+honor.getImgurl()) ;
						}
					   adapter.updateData(lists);
					}else{
						Tools.showInfo(context, "没有数据");
					}
				}else{
					Tools.showInfo(context, "加载数据失败");
				}
			}else{
				// A null response from the callback is treated as a network failure and shows the
				// no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void addListeners() {
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					LogUtil.i(TAG, "下拉更多");
					loadNetData();
					// Posted right after sending, so the pull indicator closes without waiting for
					// the reply that case 1 handles.
					handler.sendEmptyMessage(104);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					LogUtil.i(TAG, "上拉更多");
					loadNetData();
					handler.sendEmptyMessage(104);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
        	
		});
        honorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogUtil.i(TAG,lists.size()+"///"+position);
				LogUtil.i(TAG, lists.get(position).getHonorname());
               // The tapped honor is only logged; the activity is opened without passing it.
               enterPage(TaskHonorActivity.class, null);
				
			}
        	
		});
 	}

}
