/*
 * Shows a paged list of clubs whose homework still needs correcting, loaded from the server and
 * shown in a pull-to-refresh list. setData builds the adapter over a shared list and requests page
 * one; the HTTP callback posts the response to the handler, which calls guestResultHandle to parse
 * it, fill the list and update the paging state. Pull-down reloads page one and pull-up appends
 * the next page. A broadcast registered in onResume clears the list and reloads it, and onDestroy
 * unregisters it.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.NotCorrectHomeworkInClubActivity;
import cn.melnotec.app.traindd2.adapter.NoCorrectHomeworkListViewAdapter;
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
 * 未批改作业
 */
public class NoCorrectingHomeworkFragment extends BaseFragment {

	private static final String TAG = "NoCorrectingHomeworkFragment";
	/**
	 * The HTTP callback is built with this value, so each server response reaches the handler
	 * under this what code.
	 */
	public static final int REQUEST_GUEST_RESULT_HANDLE = 11;// 信息列表返回值处理
	/**
	 * The page to request, starting at 1. Refreshes reset it, pull-up increments it, and
	 * guestResultHandle steps it back when a later page fails.
	 */
	private int pageNo = 1;
	@ViewInject(R.id.lv_guest_list)
	private PullToRefreshListView pullList;
	private Map<String, Object> guestResult;
	private NoCorrectHomeworkListViewAdapter correctHomeworkAdapter;
	private ListView lvGuest;
	/**
	 * Set in guestResultHandle by comparing the loaded row count with the server total; pull-up
	 * only requests another page while it is true.
	 */
	private boolean isMore = false;
	private List<Club> homeWorkEntities;
	private String userid;
	protected boolean isUpdate = false;
	private InnerReceiver receiver;
	private int total;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Receives parsed responses as a map in msg.obj; message 104 only ends the pull-to-refresh
	 * indicator.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_GUEST_RESULT_HANDLE:
					// 列表返回值处理
					guestResult = (Map<String, Object>) msg.obj;
					LogUtil.i(TAG, String.valueOf(guestResult));
					guestResultHandle();
					break;
				case 104:
					pullList.onRefreshComplete();
					break;

				default:
					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.activity_answer_more, container, false);
			// init runs before setData, which reads pullList. addListeners runs last because
			// setData assigns lvGuest, which it needs.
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
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("userid")) {
					userid = bundle.getString("userid");
					LogUtil.i(TAG, userid + "----------");
				}
			}
			lvGuest = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			homeWorkEntities = new ArrayList<>();
			correctHomeworkAdapter = new NoCorrectHomeworkListViewAdapter(context, homeWorkEntities);
			lvGuest.setAdapter(correctHomeworkAdapter);
			pageNo = 1;
			loadData();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// The row position indexes homeWorkEntities directly, and that club's id is
					// passed to the next screen as "tournament_id".
					bundle.putString("tournament_id", homeWorkEntities.get(position).getClubId());
					enterPage(NotCorrectHomeworkInClubActivity.class, bundle);
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						isUpdate = false;
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					try {
						LogUtil.i(TAG, "下拉更多");
						// When isUpdate is set, pull-up reloads from page one instead of appending
						// a page.
						if (isUpdate) {
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else {
							if (isMore) {
								pageNo++;
								loadData();
							} else {
								Tools.showInfo(context, R.string.no_more);
								// No request is sent here, so message 104 is posted directly to
								// close the pull indicator.
								handler.sendEmptyMessage(104);
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}
			});
		} catch (Exception e) {
			try {
				ExceptionUtil.handle(e);
			} catch (Exception e1) {
				ExceptionUtil.handle(e1);
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Cache expiry of one second, so repeated pulls fetch fresh data. Each request asks for 20
		// rows of the current pageNo.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		params.addQueryStringParameter("guestid", biz.getTeacherId());
		params.addQueryStringParameter("ucode", biz.getUcode());
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/tournament/findTournamentWeidfTaskList.do", params, new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));

	}

	@SuppressWarnings("unchecked")
	private void guestResultHandle() {
		try {
			// Sent first, so the indicator closes whether the response succeeds, fails or throws.
			handler.sendEmptyMessage(104);
			if (guestResult != null && !"".equals(guestResult)) {

				// The server marks success with the string "1" under "code"; the rows are under
				// data.Rows and the overall count is under data.Total.
				if ("1".equals(guestResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) guestResult.get("data");
					// Page one replaces the list and later pages append to it.
					if (pageNo == 1) {
						if (homeWorkEntities != null && homeWorkEntities.size() > 0) {
							homeWorkEntities.clear();
						}
					}
					total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, total + "<--->");
					if (total == 0) {
						// Shows the no-homework text and image when the server reports no rows at
						// all.
						listViewEmptyUtils.setEmptyTextAndImage("暂时还没有可批改的作业", R.drawable.no_data);
					}
					@SuppressWarnings("rawtypes")
					List list = (List) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> activity = (Map<String, Object>) list.get(i);
						Club club = new Club();
						club.setClubName(StringUtils.toString(activity.get("tournament_name")));
						club.setDescript(StringUtils.toString(activity.get("tournament_desc")));
						club.setClubIcon(StringUtils.toString(activity.get("icon")));
						club.setClubId(StringUtils.toString(activity.get("tournament_id")));
						homeWorkEntities.add(club);
					}
					LogUtil.i(TAG, "当前页数据条数：" + homeWorkEntities.size());
					// Example: with Total 45, page one leaves 20 rows, so isMore is true; after
					// page three there are 45 rows, so isMore is false.
					isMore = homeWorkEntities.size() >= total ? false : true;
					// The adapter is refreshed with the same shared list it was built with.
					correctHomeworkAdapter.updateData(homeWorkEntities);

				} else {
					// Rolls back the page count so the next pull-up retries the same page.
					// Example: a failed request for page 3 leaves pageNo at 2, and the next
					// pull-up asks for 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null result shows the network image instead of the list.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 只注册一次，避免每次回到页面都多注册一个接收者
		if (receiver == null) {
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.biggameclubs.correctinghomework");
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no response is handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// Cleared so that onResume on a later lifecycle registers a new receiver.
			receiver = null;
		}
	}

	/**
	 * 批改作业后刷新列表的广播
	 *
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Empties the visible list right away, then reloads it from page one.
			homeWorkEntities.clear();
			correctHomeworkAdapter.updateData(homeWorkEntities);
			pageNo = 1;
			loadData();
		}
	}

}
