/*
 * Shows a paged, pull-to-refresh list of the activities the user has signed up for, and opens an
 * activity's detail screen when a row is tapped. onCreateView inflates the layout, then setData
 * builds the adapter over the shared dataMyActive list and requests page 1. loadData sends a GET
 * with opttype 2 and 20 rows per page, and gives the callback the handler and message code 1;
 * handleMessage passes the response map to MyActiveResultHandle, which turns each row into an
 * Active, appends it and refreshes the adapter. Pull-down and returning from the detail screen
 * reload page 1, and pull-up asks for the next page only while isMore holds. Message 104 ends the
 * refresh indicator.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.adapter.ActiveListAdapter;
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

/**
 * 我的活动 - 报名活动
 * 
 * @For ActiveMyJoinFragment
 */
public class ActiveMyJoinFragment extends BaseFragment {
	private static final String TAG = "ActiveMyJoinFragment";

	/**
	 * Message code handed to MyHttpRequestCallBack; handleMessage treats a message with this what
	 * as the server response map.
	 */
	private static final int REQUEST_MY_ACTIVE_RESULT_HANDLEA = 1;// 获取我的动态列表回调

	@ViewInject(R.id.lv_my_active_join)
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * 1-based page number sent as the currentPage query value. Create, pull-down and return from
	 * detail set it to 1, and pull-up adds 1; the value 1 also tells MyActiveResultHandle to drop
	 * the rows already shown.
	 */
	private int currentPage;

	/**
	 * Server-reported "Total" from the last successful response; compared with the list size to
	 * set isMore and, when 0, to show the empty state.
	 */
	private int total;

	private ActiveListAdapter activeListAdapter;
	// 活动列表
	private ListView lvMyActive;
	// 活动集合
	private List<Active> dataMyActive;
	// 标识是否执行更多数据绑定
	private boolean isMore = false;
	
	/**
	 * Built in setData over the pull-to-refresh view; used only to show the empty text and image
	 * when Total is 0.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;

	@SuppressWarnings("unchecked")
	private Map<String, Object> myActiveResult;

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so the list and
	 * adapter are updated on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 获取我的报名活动数回调
				// 已与服务器网络链接
				case REQUEST_MY_ACTIVE_RESULT_HANDLEA:
					// Unchecked cast of the callback payload; a payload that is not a Map throws
					// ClassCastException, which the catch below hands to ExceptionUtil.
					myActiveResult = (Map<String, Object>) msg.obj;
					if (myActiveResult != null) {
						LogUtil.i(TAG, myActiveResult.toString());
					}
					MyActiveResultHandle();
					break;
				// 停止刷新事件
				case 104:
					// Both MyActiveResultHandle and a pull-up with nothing more to load send 104,
					// so the spinner stops on either path.
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				// 异常统计
				ExceptionUtil.handle(e);
			}
		};
	};

	/**
	 * 
	 * @Title: MyActiveResultHandle
	 * @Description: 我的动态数据处理
	 * @return void
	 * @throws
	 */
	@SuppressWarnings("unchecked")
	private void MyActiveResultHandle() {
		// Sending 104 before any check means the spinner stops even when the response is null, its
		// code is not "200" or parsing throws.
		try {
			//进行处理
			handler
					.sendEmptyMessage(104);
			if (myActiveResult != null && !"".equals(myActiveResult)) {
				Object code = myActiveResult.get("code");
				// String.equals, so the code must arrive as the string "200"; any other value
				// leaves the list and isMore unchanged.
				if ("200".equals(code)) {
					Map<String, Object> headData = (Map<String, Object>) myActiveResult
							.get("data");
					// 当加载的页数为第一页时，清除原集合数据
					if (currentPage == 1) {
						// On page 1 old rows are removed so a refresh replaces the list instead of
						// appending to it; clearing myActiveResult here does not affect headData,
						// which was already read from it.
						if (dataMyActive != null && dataMyActive.size() > 0) {
							myActiveResult.clear();
							dataMyActive.clear();
						}
					}
					total  = StringUtils.toInt(headData.get("Total"));
					LogUtil.i(TAG, total + "<--->Total");
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("还没参与过活动哦！快去参与吧！", R.drawable.no_data);
					}
					// Each entry of "alist" becomes one Active, appended in the order the server
					// sent them.
					List<Map<String, Object>> listMyActive = (List<Map<String, Object>>) headData
							.get("alist");
					for (int i = 0; i < listMyActive.size(); i++) {
						Map<String, Object> mapActive = listMyActive
								.get(i);
						Active active = new Active();
						// id is read through toInt and stored as the decimal string of that int.
						active.setId(StringUtils.toInt(mapActive.get("id")) + "");
						active.setName(StringUtils.toString(mapActive
								.get("title")));
						active.setIcon(StringUtils.toString(mapActive
								.get("icon")));
						active.setSicon(StringUtils.toString(mapActive
								.get("sicon")));
						active.setStart_time(StringUtils.toString(mapActive
								.get("starttime")));
						active.setEnd_time(StringUtils.toString(mapActive
								.get("endtime")));
						active.setStatus(StringUtils.toInt(mapActive
								.get("activty_status")));
						active.setUpdatetime(StringUtils.toString(mapActive
								.get("updatetime")));
						active.setApplynum(StringUtils.toInt(mapActive
								.get("applynum")));
						active.setIs_excellent(StringUtils.toInt(mapActive
								.get("is_excellent")));
						dataMyActive.add(active);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataMyActive.size());
					// 当获取到的集合数据大于等于成员总数则不再加载更多
					isMore = dataMyActive.size() >= total ? false : true;
					// Example: with Total 45 and 20 rows per page, after page 2 the list holds 40
					// < 45, so isMore is true and pull-up asks for page 3; after it the list holds
					// 45 and isMore turns false.
					activeListAdapter.updateData(dataMyActive);
				}
			}
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// addListeners uses the adapter that setData creates, so setData must run first.
			thisView = inflater.inflate(R.layout.fragment_active_my_join,
					container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			lvMyActive = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);
			// This one list instance is shared by the adapter and MyActiveResultHandle, which
			// fills and clears it in place.
			dataMyActive = new ArrayList<Active>();
			activeListAdapter = new ActiveListAdapter(dataMyActive, context);
			lvMyActive.setAdapter(activeListAdapter);
			// currentPage is set before the first request, so it asks for page 1 and the first
			// result is treated as page one.
			currentPage = 1;
			loadData();
			// Shows the refreshing indicator while the first page loads; the 104 sent when the
			// response is handled ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: loadData
	 * @Description: 加载数据
	 * @return void
	 * @throws
	 */
	private void loadData() {
		// The request is asynchronous; its result comes back later as message 1 on the handler,
		// not as a return value.
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		// 用户凭证
		params.addQueryStringParameter("ucode", biz.getUcode());
		// 查询：1为查询我发布的，2为查询我报名的
		params.addQueryStringParameter("opttype", "2");
		// 当前页
		params.addQueryStringParameter("currentPage",
				String.valueOf(currentPage));
		// 显示条数
		params.addQueryStringParameter("showCount", String.valueOf(20));

		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL,
				params, new MyHttpRequestCallBack(handler,
						REQUEST_MY_ACTIVE_RESULT_HANDLEA));
	}

	@Override
	protected void addListeners() {
		try {
			// Passes the tapped row's id under "activitieid" and starts the detail screen with
			// request code 4097, which onActivityResult checks for.
			activeListAdapter.setOnItemClickListener(new ActiveListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Active mActive, int position) {
					Bundle bundle = new Bundle();
					bundle.putString("activitieid", mActive.getId());
					LogUtil.i(TAG, "activitieid======" + mActive.getId());
					enterPageForResult(ActionDetail3.class, bundle,
							4097);
				}
			});
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						// 下拉刷新
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Back to page 1 so the response replaces the list rather than
								// appending to it.
								currentPage = 1;
								loadData();
							} catch (Exception e) {
								// 异常统计
								ExceptionUtil.handle(e);
							}
						}

						// 上拉加载更多
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// isMore is false until a response sets it, so a pull-up before
								// the first page arrives also shows the no-more message; the page
								// number is advanced before its response arrives.
								if (isMore) {
									currentPage += 1;
									loadData();
								} else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							} catch (Exception e) {
								// 异常统计
								ExceptionUtil.handle(e);
							}
						}
					});
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so any result code from the detail screen reloads page
		// 1.
		if (requestCode == 4097) {
			currentPage = 1;
			loadData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes messages already queued on the handler, such as a pending response or 104, so
		// none are handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
