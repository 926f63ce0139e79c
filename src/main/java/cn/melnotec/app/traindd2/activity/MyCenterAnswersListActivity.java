/*
 * Lists a user's answers page by page in a pull-to-refresh list. setData takes ucode from the
 * "initValues" bundle, falling back to the signed-in user, binds the adapter to dataList and
 * requests page 1. loadData sends a GET with ucode, type 3, currentPage and a page size of 20, and
 * MyHttpRequestCallBack posts the reply to handler. dengResultHandle stops the refresh, appends
 * the returned items to dataList and sets isMore, which decides whether a pull-up loads more.
 * pageNo is shared: pull-down resets it to 1, pull-up increments it, and a failed load steps it
 * back.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyCenterAnswersListAdapter;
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
 * 展现回答列表
 */
public class MyCenterAnswersListActivity extends BaseBackActivity {

	//LOG TAG
	private static final String TAG = "MyCenterAnswersListActivity";
	/**
	 * Message code for list replies; handler also reacts to 101 and 102 (progress dialog) and 104
	 * (stop refreshing).
	 */
	private static final int FLAG_REQUEST_LIST_HANDLE=1;
	private ListView lv_listview;
	private ListViewEmptyUtils listViewEmptyUtils;
	private MyCenterAnswersListAdapter listAdapter;
	private DialogLoad progressDialog;
	/**
	 * The adapter holds this same list, which is cleared only when page 1 arrives.
	 */
	private List<DriverAnswer_entity> dataList;
	private Map<String, Object> listResult;
	/**
	 * The 1-based page number, sent as currentPage.
	 */
	private int pageNo = 1;
	/**
	 * Starts false and is recomputed after each successful reply, so pull-up asks for more pages
	 * only after a page has loaded.
	 */
	private boolean isMore = false;
	private String ucode;

	@ViewInject(R.id.btn_left)private Button btn_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.lv_listview) private PullToRefreshListView pullList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_center_answers_list);
			init();// 初始化id
			setData();// 初始化数据
			addListeners();// 初始化事件
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Uses the bundle's "ucode" when present; otherwise it falls back to biz.getUcode().
			ucode = bundle != null && bundle.containsKey("ucode") ? bundle.getString("ucode") : biz.getUcode();
			tv_title.setText("我的回答");
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);
			lv_listview = pullList.getRefreshableView();
			dataList = new ArrayList<DriverAnswer_entity>();
			listAdapter = new MyCenterAnswersListAdapter(context, dataList);
			lv_listview.setAdapter(listAdapter);
			pageNo = 1;//初始化数据前首先将页数置1
			loadData(FLAG_REQUEST_LIST_HANDLE);
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 绑定事件
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			listAdapter.setOnItemClickListener(new MyCenterAnswersListAdapter.OnItemClickListener() {
				
				@Override
				public void ItemClickListener(DriverAnswer_entity driverAnswer_entity,int position) {
					  Bundle b=new Bundle();
					  b.putSerializable("data",driverAnswer_entity);
					  // Opens problem_detail with the tapped item under "data", using request code
					  // 15.
					  enterPageForResult(problem_detail.class,b, 15);
				}
			});
			// 上拉加载更多  下拉刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Resetting to 1 makes dengResultHandle clear the old items before adding,
						// so refreshed items are not duplicated.
						pageNo = 1;
						loadData(FLAG_REQUEST_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData(FLAG_REQUEST_LIST_HANDLE);
						} else {
							// toast提示没有更多数据
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so code 104 is posted to stop the pull-up
							// indicator directly.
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
	 * 获取数据
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("type", "3");
		params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
		// Page size 20; the isMore calculation compares the accumulated count with the server's
		// total.
		params.addQueryStringParameter("showCount", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.Request_ASK_LIST, params,new MyHttpRequestCallBack(handler,FLAG_REQUEST_LIST_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				    case FLAG_REQUEST_LIST_HANDLE:
					listResult = (Map<String, Object>) msg.obj;
					if (listResult != null) {
						LogUtil.i(TAG, "listResult："+ listResult.toString());
					}
					dengResultHandle();
					break;
				case 101:
					// 101 shows the progress dialog only if it is hidden, and 102 hides it only if
					// it is showing.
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
					pullList.onRefreshComplete();// 停止刷新数据
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	private void dengResultHandle() {
		try {
			// The refresh indicator stops first, whatever the outcome of the reply.
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (listResult != null && !"".equals(listResult)) {
				if ("200".equals(listResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listResult.get("data");
					// Page 1 replaces the list; later pages append to it.
					if (pageNo == 1 && dataList != null && dataList.size() > 0) {
						dataList.clear();
					}
					int total = StringUtils.toInt(data.get("total"));
					// A total of 0 sets the empty-view text; the loop below still runs over the
					// returned list.
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦", R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						DriverAnswer_entity answerItem = new DriverAnswer_entity();
						answerItem.setTitle(StringUtils.toString(map.get("title")));
						answerItem.setContent(StringUtils.toString(map.get("content")));
						answerItem.setCreatetime(StringUtils.toString(map.get("createtime")));
						answerItem.setAnswerNum(StringUtils.toInt(map.get("answerNum")) + "");
						answerItem.setAttentionNum(StringUtils.toInt(map.get("attentionNum")) + "");
						answerItem.setQuestionid(StringUtils.toInt(map.get("questionid")) + "");
						dataList.add(answerItem);
					}
					LogUtil.i(TAG, "当前页数据条数："+ dataList.size());
					// Example: total 45 gives 20 items after page 1 and 40 after page 2, so isMore
					// is true; page 3 adds 5 to reach 45, so isMore becomes false.
					if(dataList.size() >= total){
						isMore = false;
					}else{
						isMore = true;
					}
					listAdapter.updateData(dataList);
				} else {
					// On a failed page, pageNo is stepped back so the next pull-up asks for the
					// same page again. Example: page 3 fails, pageNo goes back to 2, and the next
					// pull-up requests page 3.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage("加载失败",R.drawable.no_data);
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply is treated as a network failure and shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued messages so the handler does not touch views or the dialog after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
