/*
 * Shows a paged, pull-to-refresh list of members fetched over HTTP, 20 rows per page. setData
 * binds the adapter to the shared membersList and requests page 1. Pulling down resets pageNo to
 * 1, and pulling up advances it only while isMore is true. Each response comes back through
 * MyHttpRequestCallBack as a message on handler, which stores it in membersResult and calls
 * membersResultHandle. That method appends the rows, recomputes isMore, or steps pageNo back on
 * failure. Message 104 ends the refresh animation.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.HighRewardStudentsMoreListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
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

/**  
 * ClassName:HighRewardStudentsMoreListActivity
 * Function: 高赏学生更多列表Activity
 */
public class HighRewardStudentsMoreListActivity extends BaseBackActivity{
	private static final String TAG = "HighRewardStudentsMoreListActivity";
	@ViewInject(R.id.lv_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lv_list;					//学生列表控件
	private List<MenberInfo> membersList;
	private Map<String, Object> membersResult;
	/**
	 * Serves both as loadData's flag and as the message what under which the callback delivers the
	 * parsed response to handler.
	 */
	private static final int REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE = 1;	   	//请求学生更多列表结果处理
	private HighRewardStudentsMoreListAdapter moreListAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/**
	 * Incremented before a pull-up request and decremented by membersResultHandle when that
	 * request fails, so it points back at the last page that loaded.
	 */
	private int pageNo = 1;								//分页页数(从1开始)
	/**
	 * Recomputed after each successful page, for example Total 45 with 40 rows held gives true, so
	 * the next pull-up fetches page 3.
	 */
	private boolean isMore = false;							//是否有更多分页数据
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;							//标题控件
	/**
	 * 功能：初始化Handler
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// 101 and 102 show and hide the loading dialog, and the isShowing checks make
					// repeated messages harmless.
					case 101:
						if(!progressDialog.isShowing()){
							progressDialog.show();
						}break;
					case 102:
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}break;
					case REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE:
						// A null response still reaches membersResultHandle, which treats it as a
						// network failure.
						membersResult = (Map<String, Object>) msg.obj;
						if(null != membersResult){
							LogUtil.i(TAG, "membersResult:"+membersResult.toString());
						}
						membersResultHandle();
						break;
					// 104 stops the pull-to-refresh spinner, both after every response and when a
					// pull-up finds no more pages.
					case 104:
						pullToRefreshListView.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_high_reward_students_more_list);
			init();
			//加载数据
			setData();
			//事件监听器
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		try {
			this.setSwipeBackEnable(false);
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if(null != bundle && bundle.containsKey("")){}
			//设置activity的基本内容
				//设置当前页面标题
				tv_title.setText(R.string.HighRewardStudentsMoreListActivity);
			
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			//初始化进度条
			progressDialog = new DialogLoad(context);
			//列表控件
			lv_list = pullToRefreshListView.getRefreshableView();
			//列表适配器
			membersList = new ArrayList<MenberInfo>();
			// The adapter is given the same membersList that membersResultHandle fills, so later
			// updates reuse this list.
			moreListAdapter = new HighRewardStudentsMoreListAdapter(context, membersList);
			lv_list.setAdapter(moreListAdapter);
			//加载数据
			pageNo = 1;
			loadData(REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE);
			// Shows the refreshing state while page 1 loads, and message 104 stops it when the
			// response is handled.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 功能：监听事件
	 */
	@Override
	protected void addListeners() {
		try {
			//左上角按钮单击事件
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HighRewardStudentsMoreListActivity.this.finish();
				}
			});
			
			//适配器监听事件，点击列表项暂不处理
			moreListAdapter.setOnItemClickListener(new HighRewardStudentsMoreListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(MenberInfo club, int position) {
				}
			});
			
			//设置刷新事件监听器
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				
				//刷新数据
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Restarting at page 1 makes membersResultHandle clear the old rows once
						// the new page arrives successfully.
						pageNo=1;
						loadData(REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				
				//加载数据
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if(isMore){
							pageNo++;
							loadData(REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE);
						}else{
							// No request is sent on this path, so message 104 is needed to close
							// the spinner the pull started.
							Tools.showInfo(context, R.string.no_more);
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
	
	private void loadData(int flag){
		//请求配置
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE:
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				// The page size here and the server's Total together decide isMore in
				// membersResultHandle.
				params.addQueryStringParameter("pageRows", String.valueOf(20));
				http.send(HttpRequest.HttpMethod.GET, "", params, new MyHttpRequestCallBack(handler, REQUEST_STUDENTS_MORE_LIST_RESULT_HANDLE));
				break;
				default:
					break;
		}
	}
	
	/**
	 *　　* @description:学生列表数据处理
	 */
	@SuppressWarnings("unchecked")
	private void membersResultHandle(){
		try {
			// Sent first so the spinner stops whatever branch follows, including a thrown
			// exception.
			handler.sendEmptyMessage(104);
			//存在数据
			if(null !=membersResult && !"".equals(membersResult)){
				// Success is accepted only when code equals the string "1".
				if("1".equals(membersResult.get("code"))){
					Map<String, Object> data = (Map<String, Object>) membersResult.get("data");
					// The list is cleared only after a successful page 1, so a failed refresh
					// leaves the current rows on screen.
					if (pageNo == 1&&membersList!=null&&membersList.size()>0) {
						membersList.clear();
					}
					int count = StringUtils.toInt(data.get("Total"));
					// A Total of 0 only switches the empty view to its no-data text and image, and
					// the rows are still parsed.
					if(count==0){
						listViewEmptyUtils.setEmptyTextAndImage("咋没有人儿捏？", R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						MenberInfo info = new MenberInfo();
						info.setIcon(StringUtils.toString(item.get("icon")));
						info.setName(StringUtils.toString(item.get("name")));
						info.setDays(StringUtils.toString(item.get("days")));
						membersList.add(info);
					}
					// isMore is true while fewer rows are held than Total, for example 20 of 20
					// gives false and no more pages are requested.
					isMore = membersList.size() < count ? true : false;
					moreListAdapter.updateData(membersList);
				}else {
					// Stepping back after a failed later page makes the next pull-up retry the
					// same page number.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			}
			else{
				if (pageNo > 1) {
					pageNo--;
				}
				// A null response is shown as the no-network empty image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}



	 /**
	  * activity销毁时回调
	  */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移出handler对象
		handler.removeCallbacksAndMessages(null);
	}

}
