/*
 * Shows a paged two-column grid of completion entries for the task ids passed in through the
 * intent. onCreate runs init, setData and addListeners in that order. setData reads the extras,
 * builds the grid and adapter, and requests page 1 through loadData. MyHttpRequestCallBack sends
 * the reply to handler, which stores the map in tasakListResult. taskListResultHandle then turns
 * its rows into TaskEntity objects, replacing the list on page 1 and appending on later pages, and
 * sets isMore. The refresh and load-more listeners change pageNo before each reload, so pageNo,
 * isMore, isUpdate and dataUserCompleted are shared by every step.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskUserCompleteListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SparseItemRemoveAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 界面名称：任务已完成完成者列表
 * 
 */
public class TaskUserCompletedListActivity extends BaseBackActivity {

	private static final String TAG = "TaskUserCompletedListActivity";

	/**
	 * Message what code that handler matches; it is handed to MyHttpRequestCallBack so the list
	 * response comes back under it.
	 */
	private static final int FLAG_REQUEST_ALLINFO_LIST = 10;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_task_user_completed_list)
	private SuperRecyclerView recyclerView;
	/**
	 * One-based page sent as pageNo. taskListResultHandle reads it when the reply arrives to
	 * choose between clear and append, so it must still hold the page that was requested.
	 */
	private int pageNo = 1;
	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	private List<TaskEntity> dataUserCompleted;
	private TaskUserCompleteListAdapter userCompleteListAdapter;
	private String titleTop,ids;
	/**
	 * isMore is true while fewer rows are loaded than total. isUpdate, when true, makes the next
	 * load-more restart at page 1, and it is cleared afterwards.
	 */
	private boolean isMore = false, isUpdate = false;
	private Map<String, Object> tasakListResult;
	/**
	 * Row count reported by the server as "Total", compared with the loaded list size to set
	 * isMore.
	 */
	public int total;
	private SparseItemRemoveAnimator sparseItemRemoveAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_task_user_completed_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// content becomes the title and ids becomes the taskchallids query value; a missing
			// key leaves the field null.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("content")) {
					titleTop = bundle.getString("content");
				}
				if (bundle.containsKey("ids")) {
					ids = bundle.getString("ids");
				}
			}
			// The adapter is given this same list, so it must exist before the adapter is built;
			// later responses change it in place and then call updateData.
			dataUserCompleted = new ArrayList<>();
			tvTitle.setText(titleTop);
			staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(staggeredGridLayoutManager);
			// 创建适配器
			userCompleteListAdapter = new TaskUserCompleteListAdapter(context, dataUserCompleted, imageLoader);
			recyclerView.setAdapter(userCompleteListAdapter);
			// A null item animator turns off change animations on the inner RecyclerView.
			recyclerView.getRecyclerView().setItemAnimator(null);
			sparseItemRemoveAnimator = new SparseItemRemoveAnimator();
			sparseItemRemoveAnimator.setRemoveDuration(0);
			sparseItemRemoveAnimator.setSkipNext(false);
			// 加载任务列表
			loadData();
			setSwipeBackEnable(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 刷新
			recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Going back to page 1 makes taskListResultHandle clear the list, so a refresh
					// replaces the rows instead of adding duplicates.
					pageNo = 1;
					isUpdate = false;
					loadData();
				}
			});
			// 加载更多
			recyclerView.setupMoreListener(new OnMoreListener() {
				@Override
				public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
					try {
						// Three cases: a pending update reloads from page 1, more rows request the
						// next page, otherwise the first item is only redrawn.
						if (isUpdate) {
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else if (isMore) {
							// Example: with 20 of 35 rows loaded after page 2, pageNo becomes 3.
							pageNo = (pageNo + 1);
							loadData();
						} else {
							userCompleteListAdapter.notifyItemChanged(0);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			}, 1);
			// 列表条目点击事件
			userCompleteListAdapter.setOnItemClickListener(new TaskUserCompleteListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(View view, int position) {
					try {
						Bundle bundle = new Bundle();
						// Each value is read from the entity at the tapped position; the int id is
						// turned into a string by concatenation.
						bundle.putString("taskid", "" + dataUserCompleted.get(position).getId());
						bundle.putString("ucode", dataUserCompleted.get(position).getUcode());
						bundle.putString("clubsname", dataUserCompleted.get(position).getClubsname());
						bundle.putString("clubsid", dataUserCompleted.get(position).getClubid());
						bundle.putString("tournament_id", dataUserCompleted.get(position).getTournamentid());
						bundle.putString("nickname", dataUserCompleted.get(position).getName());
						bundle.putInt("frompage", 2);
						enterPage(TaskLinkActivity.class, bundle);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			// Cached GET responses from this HttpUtils instance expire after 5 seconds.
			http.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("taskchallids", ids);
			params.addQueryStringParameter("pubtype", "0");
			params.addQueryStringParameter("order", "4");
			// Each page holds up to 10 rows; pubtype and order are fixed values.
			params.addQueryStringParameter("pageRows", "10");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findSearchRaidersList.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_ALLINFO_LIST));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FLAG_REQUEST_ALLINFO_LIST:
				// The cast assumes the callback put a Map in obj; a null result is skipped in the
				// log but still handed on.
				tasakListResult = (Map<String, Object>) msg.obj;
				if (tasakListResult != null) {
					LogUtil.i(TAG, tasakListResult.toString());
				}
				taskListResultHandle();
				break;
			}
		}
	};

	private void taskListResultHandle() {
		try {
			// Only a reply whose code is the string "1" changes the list; any other reply leaves
			// the rows and isMore as they were.
			if (tasakListResult != null && !"".equals(tasakListResult)
					&& "1".equals(tasakListResult.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) tasakListResult.get("data");
				total = StringUtils.toInt(map.get("Total"));
				LogUtil.i(TAG, "总数目-----------------------" + total);
				// With a total of 0, the list is neither cleared nor filled and isMore keeps its
				// last value.
				if (total == 0) {
					userCompleteListAdapter.notifyItemChanged(0);
				} else {
					List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("Rows");
					if (pageNo == 1) {
						if (dataUserCompleted != null && dataUserCompleted.size() > 0) {
							dataUserCompleted.clear();
						}
					}
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> dataMap = rows.get(i);
						TaskEntity taskEntity = new TaskEntity();
						taskEntity.setIcon(StringUtils.toString(dataMap.get("uicon")));
						taskEntity.setUcode(StringUtils.toString(dataMap.get("createucode")));
						taskEntity.setClubid(StringUtils.toString(dataMap.get("clubsid")));
						taskEntity.setTournamentid(StringUtils.toString(dataMap.get("tournament_id")));
						taskEntity.setClubsname(StringUtils.toString(dataMap.get("clubsname")));
						// taskid goes through Integer.parseInt. A non-numeric value throws, the
						// catch below ends this response, and isMore and updateData are skipped,
						// while rows added before it stay in the list.
						taskEntity.setId(Integer.parseInt(StringUtils.toString(dataMap.get("taskid"))));
						taskEntity.setUserIcon(StringUtils.toString(dataMap.get("uicon")));
						taskEntity.setUsersName(StringUtils.toString(dataMap.get("nickname")));
						taskEntity.setContent(StringUtils.toString(dataMap.get("title")));
						taskEntity.setFinal_number(StringUtils.toString(dataMap.get("browses")));
						taskEntity.setIsapply(StringUtils.toString(dataMap.get("returntype")));
						dataUserCompleted.add(taskEntity);
					}

					// 已加载数量达到总数时，不再加载更多
					if (dataUserCompleted.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					userCompleteListAdapter.updateData(dataUserCompleted);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so no response is handled after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
