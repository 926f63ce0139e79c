/*
 * Shows the logged-in user's published questions as a paged pull-to-refresh list, 20 per request.
 * setData builds the adapter over dataList, loads page 1 and puts the list into its refreshing
 * state. Responses return through MyHttpRequestCallBack to handler under FLAG_REQUEST_LIST_HANDLE.
 * The handler then calls listResultHandle, which ends the refresh, dismisses the progress dialog,
 * and rebuilds or extends dataList. The handler also takes 104 to finish the pull animation, and
 * 101 and 102 to show or dismiss the progress dialog. Tapping a row opens the question detail for
 * a result. onDestroy drops any messages still queued.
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
import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.problem_detail;
import cn.melnotec.app.traindd2.adapter.MyCenterQuestionsListAdapter;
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

public class MyCenterQuestionsListMyPublishFragment extends BaseFragment {

	private static final String TAG = "MyCenterQuestionsListMyPublishFragment";
	/**
	 * Serves as both the loadData tag and the message code the HTTP callback posts with.
	 */
	private static final int FLAG_REQUEST_LIST_HANDLE = 0x01;// 列表请求结果处理标志位
	private Map<String, Object> listResult;// 列表请求数据结果集
	private List<DriverAnswer_entity> dataList;
	private boolean oprateLimitFlag = false;// 操作速控防误操作标志位
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * 1-based page of the latest request; reset to 1 on setData and pull-down, stepped back by one
	 * when a later page fails.
	 */
	private int pageNo = 1;
	@ViewInject(R.id.lv_listView)
	private PullToRefreshListView pullList;// 列表视图布局
	private ListView lv_listView;
	private MyCenterQuestionsListAdapter listAdapter;
	/**
	 * Becomes true when the loaded count is still below the server's total; it gates pull-up
	 * paging.
	 */
	private boolean isMore = false;
	private DialogLoad progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(
					R.layout.fragment_my_center_questions_list_my_publish,
					container, false);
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
			this.getArguments();
			// Shown and hidden through handler messages 101 and 102, and listResultHandle always
			// posts 102.
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			lv_listView = pullList.getRefreshableView();
			dataList = new ArrayList<DriverAnswer_entity>();
			listAdapter = new MyCenterQuestionsListAdapter(context, dataList);
			lv_listView.setAdapter(listAdapter);
			pageNo = 1;
			loadData(FLAG_REQUEST_LIST_HANDLE);
			// Puts the list into its refreshing state while the first page loads; message 104 from
			// listResultHandle ends it.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			listAdapter.setOnItemClickListener(new MyCenterQuestionsListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(DriverAnswer_entity item,
											  int position) {
					Bundle bundle = new Bundle();
					// The whole entity is passed serialized under "data", and the detail screen
					// starts for a result with request code 15.
					bundle.putSerializable("data", item);
					enterPageForResult(problem_detail.class, bundle, 15);
				}
			});
			pullList
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Page 1 makes listResultHandle clear dataList first, so the fresh
								// page replaces the old rows.
								pageNo = 1;
								loadData(FLAG_REQUEST_LIST_HANDLE);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								if (isMore) {
									pageNo++;
									loadData(FLAG_REQUEST_LIST_HANDLE);
								} else {
									Tools.showInfo(context, R.string.no_more);
									// No request is made, so the refresh indicator is stopped
									// directly.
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
	 * The callback returns false, so Handler's own handleMessage also runs after it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_LIST_HANDLE:
						listResult = (Map<String, Object>) msg.obj;
						if (listResult != null) {
							LogUtil.i(TAG, "listResult:"+listResult.toString());
						}
						listResultHandle();
						break;
					case 104:
						pullList.onRefreshComplete();
						break;
					case 101:
						// The isShowing checks let repeated 101 or 102 messages arrive without
						// showing the dialog twice or dismissing a hidden one.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * 加载列表数据
	 */
	private void loadData(int tag) {
		HttpUtils http = new HttpUtils();
		// A new HttpUtils per call, with a 500 ms cache expiry on its GET response.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		// Only FLAG_REQUEST_LIST_HANDLE sends a request; any other tag builds parameters and sends
		// nothing.
		switch (tag) {
			case FLAG_REQUEST_LIST_HANDLE:
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("type", "1");
				// This endpoint pages with currentPage and showCount rather than pageNo and
				// pageRows.
				params.addQueryStringParameter("currentPage", String.valueOf(pageNo));// 当前页
				params.addQueryStringParameter("showCount", String.valueOf(20));// 每页显示的条目数目
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.Request_ASK_LIST, params,
						new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_LIST_HANDLE));
				break;
		}
	}

	/**
	 * 列表请求结果处理
	 */
	private void listResultHandle() {
		try {
			oprateLimitFlag = false;
			// Refresh completion and dialog dismissal are posted before the result is inspected,
			// so both happen on success, error and network failure alike.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if (listResult != null && !"".equals(listResult)) {
				// Success is the string "200"; other codes fall to the error branch below.
				if ("200".equals(listResult
						.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listResult
							.get("data");
					// Clearing only happens on page 1, so pull-up pages append to the existing
					// rows.
					if (pageNo == 1 && dataList != null && dataList.size() > 0) {
						dataList.clear();
					}
					int total = StringUtils.toInt(data.get("total"));
					if (total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("list");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list
								.get(i);
						DriverAnswer_entity entity = new DriverAnswer_entity();
						entity.setTitle(StringUtils.toString(item.get("title")));
						entity.setContent(StringUtils
								.toString(item.get("content")));
						entity.setCreatetime(StringUtils.toString(item
								.get("createtime")));
						entity.setAnswerNum("" + StringUtils.toInt(item.get("answerNum")));
						entity.setAttentionNum("" + StringUtils.toInt(item.get("attentionNum")));
						entity.setQuestionid("" + StringUtils.toInt(item.get("questionid")));
						dataList.add(entity);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataList.size());
					// With total 30: page 1 gives 20 rows, so isMore is true; page 2 gives 30, so
					// it becomes false.
					isMore = dataList.size() >= total ? false : true;
					listAdapter.updateData(dataList);
				} else {
					// On a server error code, the page number is rolled back so the next pull-up
					// retries the same page, and the earlier rows stay shown.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage("加载列表失败！", R.drawable.no_data);
				}
			} else {
				// A null result means no response arrived; the same rollback applies and the
				// no-network image is shown.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the queue stops pending 104, 101 or 102 messages from touching the list or
		// dialog after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
