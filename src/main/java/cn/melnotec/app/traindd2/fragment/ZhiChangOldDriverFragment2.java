/*
 * Shows a paged, pull-to-refresh list of users fetched by POST, lets the signed-in user follow or
 * unfollow each entry, and watches a list of reward tasks so it can announce one that has just
 * been completed. Every request goes through loadData, whose callback posts a Message carrying the
 * same flag back to the handler, which stores the response map in a field and runs the matching
 * result method on the handler's thread. pageNo, isMore and the filter fields are shared by first
 * load, pull-down, pull-up, shaiXuan and onActivityResult, and a failed page load rolls pageNo
 * back. A follow click records the clicked entry before its request, and the handler reads that
 * record back when the response arrives.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.GaoShou_His_Center;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.adapter.ZhiChangOldDriverFragment_adapter;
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
 * @description 老司机
 * 
 */
public class ZhiChangOldDriverFragment2 extends BaseFragment {

	/**
	 * Log tag used for each response map and for the list request URL.
	 */
	private static final String TAG = "ZhiChangOldDriverFragment2";

	/**
	 * Built once in setData over the members list; later loads refill that same list and then call
	 * updateData.
	 */
	private ZhiChangOldDriverFragment_adapter adapter;// 高手列表adapter

	// List
	private List<User> members = null;

	/**
	 * Shows the empty state on pullList: a text and image when the server reports Total 0, and a
	 * no-network image when the list response is null.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;// 列表为空处理

	/**
	 * Its inner ListView, taken by getRefreshableView in setData, is what receives the adapter.
	 */
	@ViewInject(R.id.lv_old_driver_list)
	private PullToRefreshListView pullList;

	private ListView lv_listview;// listview

	/**
	 * One-based page being requested. It is reset to 1 for first load, pull-down, filtering and
	 * return from the detail page, raised only on pull-up when isMore is set, and lowered again
	 * when that page fails so the next pull-up asks for it again.
	 */
	private int pageNo = 1;
	/**
	 * Set after each successful page by comparing the list size with the server Total. Example:
	 * with Total 45, pages 1 and 2 give 40 rows, so it stays true; page 3 adds 5, and 45 >= 45
	 * makes it false.
	 */
	private boolean isMore = false;

	// 筛选条件
	private String profession;// 行业
	/**
	 * Filter values are set only by shaiXuan and sent only when non-empty.
	 */
	private String worktime;// 工作年限
	/**
	 * Sent to the server under the key "mostOnes".
	 */
	private String othertype;// 特性

	/**
	 * Created in setData. Handler cases 101 and 102 use it without a null check, so those messages
	 * must come after setData.
	 */
	private DialogLoad progressDialog;// 加载框

	/**
	 * The button, position, user id and state of the pending follow click, captured before the
	 * request and read back by the handler on response.
	 */
	private Button buttonClick;// 关注
	private String useridAttention;
	/**
	 * The entry's state at click time, also sent as opttype; on success "0" turns into followed
	 * and "1" into not followed.
	 */
	private String isAttention;// 是否关注
	private int positionClick;// 位置

	// 网络请求结果
	private Map<String, Object> membersResult;// 获取列表
	/**
	 * Response of the follow request, kept only while the handler handles it.
	 */
	private Map<String, Object> attentionResult;

	// 频繁操作，请求限制
	private boolean oprateLimitFlag = false;

	/**
	 * Message codes that are also given to MyHttpRequestCallBack so each response returns under
	 * its own code; they must differ from 101, 102, 104 and each other.
	 */
	private static final int FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE = 1;
	private static final int FLAG_REQUEST_ATTENTION_LIST_HANDLE = 2;

	/**
	 * Code for task-list requests and responses; it shares the handler with the list and follow
	 * codes.
	 */
	private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;

	// 学币任务
	@ViewInject(R.id.iv_xb_task)
	private ImageView iv_xb_task;
	private Map<String, Object> xbTaskResult;// 学币任务结果
	/**
	 * Unfinished tasks from the previous fetch, the baseline compared against each new fetch.
	 */
	private List<TaskEntity> no_complete;// 各种未完成
	/**
	 * Unfinished tasks of the current fetch, filled from the second fetch on, which then replace
	 * no_complete.
	 */
	private List<TaskEntity> no_complete2;
	/**
	 * Finished tasks of the current fetch, rebuilt on every successful fetch.
	 */
	private List<TaskEntity> have_complete;// 完成
	private List<TaskEntity> xbTaskList = null;// 全部任务
	/**
	 * Index in no_complete of the first task that ifHaveNewTask found now finished.
	 */
	private int hPosition;// ha ha位置

	/**
	 * Handles every response and UI message. The callback returns false, and exceptions from any
	 * case are passed to ExceptionUtil.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE:// 高手列表
					membersResult = (Map<String, Object>) msg.obj;
					if (membersResult != null) {
						LogUtil.i(TAG, "高手列表：" + membersResult.toString());
					}
					membersResultHandle();
					break;
				case FLAG_REQUEST_ATTENTION_LIST_HANDLE:// 关注
					attentionResult = (Map<String, Object>) msg.obj;
					if (attentionResult != null) {
						LogUtil.i(TAG, "关注：" + attentionResult.toString());
					}
					// The guard is released first, so further follow clicks are accepted even when
					// the response below fails.
					try {
						oprateLimitFlag = false;
						if (progressDialog != null && progressDialog.isShowing()) {
							handler.sendEmptyMessage(102);
						}
						// Success is code "1" for this endpoint, while the task endpoint uses
						// "200".
						if (attentionResult != null && !"".equals(attentionResult)) {
							if ("1".equals(attentionResult.get("code"))) {
								// 0：关注  1：取消关注
								if ("0".equals(isAttention)) {
									// The model entry is updated along with the button, so a
									// rebind of that row shows the new state.
									members.get(positionClick).setAttentStart("1");
									buttonClick.setText("已关注");
									buttonClick.setBackgroundDrawable(context.getResources().getDrawable(
											R.drawable.btn_gao_shou_list_attention_shape2));
									// Following can finish a reward task, so the task list is
									// refetched for signed-in users whose type is not "2".
									if (StringUtils.isNotEmpty(biz.getUcode())) {
										if (!"2".equals(biz.getUserType())) {
											loadData(REQUEST_XUE_BI_TASK_HANDLE);
										}
									}
								} else if ("1".equals(isAttention)) {
									members.get(positionClick).setAttentStart("0");
									buttonClick.setText("关注");
									buttonClick.setBackgroundDrawable(context.getResources().getDrawable(
											R.drawable.btn_gao_shou_list_attention_shape1));
								}
							} else {
								Tools.showInfo(context, "操作失败，请稍后重试");
							}
						} else {
							Tools.showInfo(context, "网络不给力啊");
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
					break;
				// Ends the pull indicator; it is sent after every list response and when pull-up
				// has nothing more to load.
				case 104:// 刷新完成
					pullList.onRefreshComplete();
					break;
				case 101:// 加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case REQUEST_XUE_BI_TASK_HANDLE:// 获取学币任务
					xbTaskResult = (Map<String, Object>) msg.obj;
					if (xbTaskResult != null) {
						LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
					}
					xbTaskResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler fall back to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});

	/**
	 * The order matters: inflation sets thisView, init runs before setData builds the adapter and
	 * lists, and addListeners attaches to that adapter afterwards.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_zhi_chang_old_driver2, null);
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
			getArguments();
			// The task lists exist before any task request, so xbTaskResultHandle can always call
			// size() on them.
			xbTaskList = new ArrayList<TaskEntity>();
			no_complete = new ArrayList<TaskEntity>();
			no_complete2 = new ArrayList<TaskEntity>();
			have_complete = new ArrayList<TaskEntity>();
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			members = new ArrayList<User>();
			lv_listview = pullList.getRefreshableView();
			adapter = new ZhiChangOldDriverFragment_adapter(context, members, "1");
			lv_listview.setAdapter(adapter);

			pageNo = 1;
			loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);// 高手列表
			// Puts the list into its refreshing state; membersResultHandle ends it through message
			// 104.
			pullList.setRefreshing(false);
			// The same login and user-type check guards every task fetch here, after following and
			// on return from the detail page.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				if (!"2".equals(biz.getUserType())) {
					loadData(REQUEST_XUE_BI_TASK_HANDLE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			// 关注、进入用户详情
			adapter.setOnItemClickListener(new ZhiChangOldDriverFragment_adapter.OnItemClickListener() {

				@Override
				public void ItemImgClickListener(User members, int position) {
					// Opening the detail page needs a signed-in user; request code 4098 is matched
					// in onActivityResult.
					if (!isSoFastClick()) {
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("ucode", members.getUcode());
							enterPageForResult(GaoShou_His_Center.class, bundle, 4098);
						}
					}
				}

				@Override
				public void ItemBtnClickListener(User members, int position, Button button) {
					// The guard stays set until a response reaches the handler, so repeated taps
					// while one follow request is in flight are dropped.
					if (!oprateLimitFlag) {
						oprateLimitFlag = true;
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
							// No request is sent when the user is not signed in, so the guard is
							// released here.
							oprateLimitFlag = false;
						} else {
							positionClick = position;
							buttonClick = button;
							useridAttention = members.getUserid();
							isAttention = members.getAttentStart();
							loadData(FLAG_REQUEST_ATTENTION_LIST_HANDLE);
						}
					}
				}
			});

			// 下拉刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);// 高手列表
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);// 高手列表
						} else {
							Tools.showInfo(context, R.string.no_more);
							// Even with no page to load, the pull-up indicator must be stopped.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

			});

			// 学币任务
			iv_xb_task.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						xbTaskDialog(xbTaskList);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {
		RequestParams params;
		// A new HttpUtils is made per call, with a 500 ms cache expiry for this request.
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(500);// 0.5s
		switch (flag) {
		case FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE: // 高手列表
			params = RequestUtils.getRequestParams();
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addBodyParameter("ucode", biz.getUcode());
			}
			if (StringUtils.isNotEmpty(profession)) {
				params.addBodyParameter("profession", profession);
			}
			if (StringUtils.isNotEmpty(worktime)) {
				params.addBodyParameter("worktime", worktime);
			}
			if (StringUtils.isNotEmpty(othertype)) {
				params.addBodyParameter("mostOnes", othertype);
			}
			// The page size is fixed at 20; isMore compares against the server Total rather than
			// this size.
			params.addBodyParameter("usertype", "4");
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageRows", String.valueOf(20));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SEARCHE_USER, params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SEARCHE_USER));
			break;
		case FLAG_REQUEST_ATTENTION_LIST_HANDLE: // 关注
			// Only the follow request shows the loading dialog here; the handler dismisses it on
			// response.
			handler.sendEmptyMessage(101);
			params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("objid", useridAttention);
			params.addQueryStringParameter("objtype", "1");// 对象类型
			params.addQueryStringParameter("fromapp", "1");// 来源
			// The entry's current state is sent as the operation type.
			params.addQueryStringParameter("opttype", isAttention);// 操作类型
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/addAttention.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_ATTENTION_LIST_HANDLE));
			break;
		case REQUEST_XUE_BI_TASK_HANDLE: // 学币任务列表
			params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			// Query parameter "model" is passed to the task endpoint together with the user's
			// ucode.
			params.addQueryStringParameter("model", "16");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params, new MyHttpRequestCallBack(
					handler, REQUEST_XUE_BI_TASK_HANDLE));
			break;
		}
	}

	/**
	 * 处理网络返回结果
	 */
	private void membersResultHandle() {
		try {
			// Any list response also releases the follow guard and closes the pull indicator and
			// dialog.
			oprateLimitFlag = false;
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (membersResult != null && !"".equals(membersResult)) {
				if ("1".equals(membersResult.get("code"))) {
					Map<String, Object> item;
					Map<String, Object> dataMap = (Map<String, Object>) membersResult.get("data");
					// Page 1 replaces the list, while later pages are appended to it.
					if (pageNo == 1 && members != null && members.size() > 0) {
						members.clear();
					}
					int total = StringUtils.toInt(dataMap.get("Total"));
					// The empty text is set only on Total 0; the rows loop still runs on whatever
					// Rows holds.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("无敌是种寂寞", R.drawable.no_data);
					}
					List<Object> rows = (List<Object>) dataMap.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						item = (Map<String, Object>) rows.get(i);
						User user = new User();
						user.setUserIcon(StringUtils.toString(item.get("icon")));// 头像
						user.setUserSex(StringUtils.toString(item.get("sex")));// 性别
						user.setSchool(StringUtils.toString(item.get("school_name")));// 学校
						user.setStatus(StringUtils.toString(item.get("status")));// 状态
						user.setNickname(StringUtils.toString(item.get("nickname")));// 昵称
						user.setProfession(StringUtils.toString(item.get("profession")));// 行业
						user.setUserid(StringUtils.toString(item.get("userid")));// 用户id
						user.setCategorynames(StringUtils.toString(item.get("categorynames")));// 职业
						user.setSicon(StringUtils.toString(item.get("sicon")));
						user.setIsmerchant(StringUtils.toString(item.get("ismerchant")));
						user.setSchool_id(StringUtils.toString(item.get("school_id")));
						user.setCitycode(StringUtils.toString(item.get("citycode")));// 城市编码
						user.setId(StringUtils.toString(item.get("id")));// id
						user.setRegip(StringUtils.toString(item.get("regip")));// ip
						user.setCompany_name(StringUtils.toString(item.get("company_name")));// 公司名称
						user.setWorship_num(StringUtils.toString(item.get("worship_num")));
						user.setCategorypcode(StringUtils.toString(item.get("categorypcode")));// 所属行业
						user.setLight_num(StringUtils.toString(item.get("light_num")));// 灯
						user.setWorktime(StringUtils.toString(item.get("worktime")));// 工作年限
						user.setUserkey(StringUtils.toString(item.get("userkey")));
						user.setSignature(StringUtils.toString(item.get("signature")));// 签名
						user.setUcode(StringUtils.toString(item.get("ucode")));
						user.setMobile(StringUtils.toString(item.get("mobile")));// 电话
						// Passed through toInt and back to a string, so the stored value is a
						// digit string the handler compares with "0" and "1".
						user.setAttentStart("" + StringUtils.toInt(item.get("attentstart")));
						members.add(user);
					}
					LogUtil.i(TAG, "当前页数据条数：" + members.size());
					if (members.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					// The adapter gets the same list object it was built with, after the rows have
					// been added.
					adapter.updateData(members);
				} else {
					Tools.showInfo(context, "加载列表失败");
					// A failed later page gives back its page number; page 1 never goes below 1.
					if (pageNo > 1) {
						pageNo--;
					}
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);// 没有网络
				if (pageNo > 1) {
					pageNo--;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still queued on the handler so they are not handled after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 4098) && (resultCode == 4097)) {
			pageNo = 1;
			loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				if (!"2".equals(biz.getUserType())) {
					loadData(REQUEST_XUE_BI_TASK_HANDLE);
				}
			}
		}
	}

	/**
	 * 处理网络返回结果:学币任务
	 */
	private void xbTaskResultHandle() {
		try {
			// Stays true only when xbTaskList is empty on entry, that is on the first fetch or
			// after a fetch with no tasks; then no_complete is only seeded.
			Boolean isFirst = true;
			Map<String, Object> dataMap;
			List<Object> taskList;
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (xbTaskResult != null && !"".equals(xbTaskResult)) {
				// Without code "200" nothing changes, and the task lists and icon keep their
				// earlier state.
				if ("200".equals(xbTaskResult.get("code"))) {
					if (xbTaskList.size() > 0) {
						xbTaskList.clear();
						no_complete2.clear();
						isFirst = false;
					}
					// Replaced with a new list on each fetch, so only tasks finished in this fetch
					// are compared.
					have_complete = new ArrayList<TaskEntity>();
					dataMap = (Map<String, Object>) xbTaskResult.get("data");
					taskList = (List<Object>) dataMap.get("taskList");
					for (int i = 0; i < taskList.size(); i++) {
						Map<String, Object> itemMap = (Map<String, Object>) taskList.get(i);
						TaskEntity taskEntity = new TaskEntity();
						taskEntity.setIsDone("" + StringUtils.toInt(itemMap.get("isDone")));
						taskEntity.setTASK_DESC(StringUtils.toString(itemMap.get("TASK_DESC")));
						taskEntity.setMODEL_ID("" + StringUtils.toInt(itemMap.get("MODEL_ID")));
						taskEntity.setDoneNum("" + StringUtils.toInt(itemMap.get("doneNum")));
						taskEntity.setTASK_TYPE("" + StringUtils.toInt(itemMap.get("TASK_TYPE")));
						taskEntity.setTASK_NAME(StringUtils.toString(itemMap.get("TASK_NAME")));
						taskEntity.setID("" + StringUtils.toInt(itemMap.get("ID")));
						taskEntity.setTASK_REWARD("" + StringUtils.toInt(itemMap.get("TASK_REWARD")));
						taskEntity.setISOPEN("" + StringUtils.toInt(itemMap.get("ISOPEN")));
						taskEntity.setTASK_NUM("" + StringUtils.toInt(itemMap.get("TASK_NUM")));
						xbTaskList.add(taskEntity);
						// On the first fetch only unfinished tasks are kept; later fetches split
						// the tasks into finished and unfinished.
						if (isFirst) {
							if (!taskEntity.getIsDone().equals("1")) {
								no_complete.add(taskEntity);
							}
						} else {
							if (taskEntity.getIsDone().equals("1")) {
								have_complete.add(taskEntity);
							} else {
								no_complete2.add(taskEntity);
							}
						}
					}
					// The task icon is shown only when the fetch returned at least one task.
					if (xbTaskList != null && xbTaskList.size() > 0) {
						iv_xb_task.setVisibility(View.VISIBLE);
					} else {
						iv_xb_task.setVisibility(View.GONE);
					}
					// Example: the baseline no_complete holds IDs 5 and 7, and task 7 now has
					// isDone "1". Then have_complete is [7] and no_complete2 is [5], the dialog is
					// shown for task 7, and the baseline becomes [5].
					if (!isFirst) {
						if (ifHaveNewTask()) {
							xbTaskDoneDialog(no_complete.get(hPosition));
						}
						if (no_complete2.size() > 0) {
							no_complete.clear();
							for (int j = 0; j < no_complete2.size(); j++) {
								no_complete.add(no_complete2.get(j));
							}
						} else {
							no_complete.clear();
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***
	 * 通过id判断是否有新的任务完成
	 */
	public Boolean ifHaveNewTask() {
		// Returns on the first match in no_complete order, so only one completion dialog is shown
		// per fetch even if several tasks finished.
		if (no_complete.size() > 0) {
			for (int i = 0; i < no_complete.size(); i++) {
				if (have_complete.size() > 0) {
					for (int j = 0; j < have_complete.size(); j++) {
						if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
							hPosition = i;
							return true;
						}
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/***
	 * 学币任务Dialog
	 */
	private void xbTaskDialog(List<TaskEntity> xbTaskList) {
		// The layout is set on the window after show(), because showing the AlertDialog installs
		// its own content first.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		// The adapter shows the task list as it stands when the icon is clicked.
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/***
	 * 学币任务完成Dialog
	 */
	private void xbTaskDoneDialog(TaskEntity taskEntity) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		// The message is built as HTML with fixed colors, inserting the task description and
		// reward.
		tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font><font color='#F98300'>"
				+ taskEntity.getTASK_DESC() + "</font><font color='#333333'>，获得" + taskEntity.getTASK_REWARD()
				+ "个学分</font>"));
		// 关闭dialog
		iv_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 执行筛选
	 */
	public void shaiXuan(String profession, String worktime, String othertype) {
		// Filters are stored so later pull-down and pull-up loads keep sending them; the list
		// restarts at page 1 behind a loading dialog that the list response dismisses.
		this.profession = profession;
		this.worktime = worktime;
		this.othertype = othertype;
		pageNo = 1;
		handler.sendEmptyMessage(101);
		loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);// 高手列表
	}

	/**
	 * 执行学币
	 */
	public void xbTask() {
		// Unlike the other task fetches, this one does not check sign-in or user type first.
		loadData(REQUEST_XUE_BI_TASK_HANDLE);
	}

}
