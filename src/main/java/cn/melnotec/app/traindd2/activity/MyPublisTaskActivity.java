/*
 * Shows the user's own published tasks as a paged pull-to-refresh list. setData reads the launch
 * bundle, binds the adapter to the shared tasks list and requests page 1. loadData sends GET
 * requests whose callbacks post replies to the handler under the request flag. The handler stores
 * list replies in taskResult and calls resolverPublishData, which clears the list on page 1,
 * appends parsed rows and sets isMore from the server total. Pull gestures and onResume set pageNo
 * before each request, and the adapter's open callback sends an open request whose reply reloads
 * page 1.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.MyPublishTaskInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskListAdapter;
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
 * @desc 我发布的任务  
 *    
 */
public class MyPublisTaskActivity extends BaseBackActivity{
	private static final int REQUEST_MY_PUBLISH_TASK = 10;
	private static final int REQUEST_OPEN_TASK = 11;
	@ViewInject(R.id.btn_left)
	private Button btleft;
	@ViewInject(R.id.btn_right)
	private Button btright;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle;
	@ViewInject(R.id.list_task_fragment)
	private PullToRefreshListView pullRfsh;
	private DialogLoad progressDialog;
	private TaskListAdapter listadapter;
	private ArrayList<MyPublishTaskInfo> tasks;
	private ListView list;
	private Map<String,Object > taskResult;
	private Map<String,Object > item;
	private ListViewEmptyUtils listViewEmptyUtils;
	protected static final String TAG = "MyPublisTaskActivity";
	private int pageNo;
	private boolean isMore;
	private int total;
	private String ccode;
	private String cnames;
	private String icon;
	private String guestid; // 用户id
	
	/**
	 * Routes messages on the main thread: 101 and 102 show and hide the loading dialog, the two
	 * request codes carry HTTP replies, and 104 stops the refresh animation. The isShowing checks
	 * make repeated show or hide messages harmless.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 101:

				if (!progressDialog.isShowing())
					progressDialog.show();

				break;
			case 102:
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				break;
			case REQUEST_MY_PUBLISH_TASK:
				// Kept in a field because resolverPublishData reads the reply from here rather
				// than taking it as an argument.
				taskResult = (Map<String,Object>) msg.obj;
				if(taskResult != null)
					LogUtil.i(TAG, "taskResult" + taskResult.toString());
				// Called even when the reply is null; that case runs resolverPublishData's else
				// branch, which rolls back pageNo and shows the empty view.
				resolverPublishData();
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			case REQUEST_OPEN_TASK:
				// The open reply is not parsed. Any reply just reloads the list from the first
				// page.
				pageNo = 1;
				loadData(REQUEST_MY_PUBLISH_TASK, null);
				break;
			case 104:
				// Sent both after every parsed list reply and by pull-up when no further page
				// exists, so the indicator stops either way.
				pullRfsh.onRefreshComplete();// 停止刷新
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish_task);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			// Each value is copied only when its key is present, so missing keys leave the field
			// null.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle != null){
				if(bundle.containsKey("teacherid")){
					guestid = bundle.getString("teacherid"); //用户id
				}
				if(bundle.containsKey("cnames")){
					cnames = bundle.getString("cnames"); //创建者
				}
				if(bundle.containsKey("ccode")){
					ccode = bundle.getString("ccode"); //圈子id
				}
				if(bundle.containsKey("icon")){
					icon = bundle.getString("icon"); //用户头像
				}
			}
			tvtitle.setText("我发布的任务");
			// Resource 0 removes the button's background, leaving only its text.
			btright.setBackgroundResource(0);
			btright.setVisibility(View.VISIBLE);
			btright.setText("发布");
			// 获得ListView
			list = pullRfsh.getRefreshableView();
			progressDialog = new DialogLoad(context);
			tasks = new ArrayList<MyPublishTaskInfo>();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullRfsh);
			// The adapter and the item-click listener share this same list, which
			// resolverPublishData changes, so click positions match the shown rows.
			listadapter = new TaskListAdapter(context,tasks);
			list.setAdapter(listadapter);
			this.pageNo = 1;
			loadData(REQUEST_MY_PUBLISH_TASK, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * flag picks the request. taskId is used only by the open request. Each call builds a fresh
	 * HttpUtils with a two-second GET cache.
	 */
	private void loadData(int flag, String taskId) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = null;
			switch (flag) {
			case REQUEST_MY_PUBLISH_TASK:
				http.configCurrentHttpCacheExpiry(1000 * 2);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("guestid", guestid); // 用户id
				// pageNo counts from 1 and each page holds 20 rows.
				params.addQueryStringParameter("pageNo", ""+pageNo);
				params.addQueryStringParameter("pageRows", "20"); // 每页的记录数
				LogUtil.i(TAG, "guestid" + guestid);
				// The callback gets the handler and the flag, and the handler switches on that
				// flag to route the reply.
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsguesttaskList.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_PUBLISH_TASK));
				break;
			
			case REQUEST_OPEN_TASK:
				http.configCurrentHttpCacheExpiry(1000 * 2);
				LogUtil.i("TaskListAdapter", "taskId = " + taskId);
				http.configCurrentHttpCacheExpiry(1000 * 2);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("taskid", taskId);
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/openClubstask.do", params, new MyHttpRequestCallBack(handler, REQUEST_OPEN_TASK));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * Parses the stored reply into tasks and keeps pageNo consistent with what was really loaded.
	 */
	public void resolverPublishData() {
		try {
			// 去除刷新标志啊
			handler.sendEmptyMessage(104);
			if (taskResult != null && !"".equals(taskResult)) {
					//请求成功
					if ("1".equals(taskResult.get("code"))) {
						// Page 1 replaces the list; later pages append to it.
						if (pageNo == 1 && tasks != null && tasks.size() > 0) {
							tasks.clear();
						}
						Map<String,Object > data = (Map<String, Object>) taskResult.get("data");
						if (data != null && !"".equals(data)) {
							// Total counts records across all pages, not just this reply.
							total = StringUtils.toInt(data.get("Total"));// 总记录数
							if (total == 0) {
								Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
							}else {//有数据
								List<Map<String,Object>> rows = (List<Map<String, Object>>) data.get("Rows");
								if (rows != null && rows.size() > 0) {
									for (int i = 0; i < rows.size(); i++) {
										MyPublishTaskInfo taskinfo = new MyPublishTaskInfo();
										item =  rows.get(i);
										// The first tilst entry supplies the publisher fields;
										// without it those fields stay unset.
										List<Map<String, Object>> tilst = (List<Map<String, Object>>) item.get("tilst");
										//发布者信息
										if(tilst != null && tilst.size() > 0){
											Map<String, Object> tilst0 = tilst.get(0);
											Map<String, Object> properties = (Map<String, Object>) tilst0.get("properties");
											String createtime = StringUtils.toString(properties.get("createtime"));//创建时间
											taskinfo.setCreatetime(createtime);
											String icon = StringUtils.toString(properties.get("icon"));//图标
											taskinfo.setIcon(icon);
											String objtype = StringUtils.toString(properties.get("objtype"));//对象类型
											taskinfo.setObjtype(objtype);
											String objid = StringUtils.toString(properties.get("objid"));//源对象id
											taskinfo.setObjid(objid);
											String name = StringUtils.toString(properties.get("name"));//姓名/圈名
											taskinfo.setName(name);
											String clubsid = StringUtils.toString(properties.get("clubsid"));//圈子id
											taskinfo.setClubsid(clubsid);
											String userid = StringUtils.toString(properties.get("userid"));//用户id
											taskinfo.setUserid(userid);
											String sicon = StringUtils.toString(properties.get("sicon"));//小图标
											taskinfo.setSicon(sicon);
											LogUtil.i(TAG, "properties" + taskinfo.toString());
										}
										
										String  id = StringUtils.toString(item.get("id"));
										taskinfo.setId(id);
										String audit = StringUtils.toString(item.get("audit"));
										taskinfo.setAudit(audit);
										String isshow = StringUtils.toString(item.get("isshow"));
										taskinfo.setIsshow(isshow);
										String taskcontent = StringUtils.toString(item.get("taskcontent"));
										taskinfo.setTaskcontent(taskcontent);
										tasks.add(taskinfo);
									}
									//是否有下一页
									isMore = tasks.size() < total;
								   listadapter.updateData(tasks);
								}
							}
						}
					} else {//请求错误
						// Undoes the increment that pull-up made before requesting, so the next
						// pull asks for the same page again; pageNo never drops below 1.
						if (pageNo > 1) {
							pageNo--;
						}
						// String.valueOf lets data of any type be compared; "101" marks an empty
						// user id.
						String obj = String.valueOf(taskResult.get("data"));
						if("101".equals(obj)){//用户id为空
							Tools.showInfo(context, "用户id空");
						}
					}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply shows the no-task text and image in place of the list.
				listViewEmptyUtils.setEmptyTextAndImage(R.string.credit_list_no_task, R.drawable.no_data);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		this.btleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Opens the create-task page with the circle code and name from the launch bundle.
		this.btright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("ccode", ccode);
				bundle.putString("cnames", cnames);
				LogUtil.i(TAG, "cnames = " + cnames);
				// 进入发布任务页
				enterPage(CreateTaskActivity.class, bundle);
			}
		});
		
		// 刷新与加载更多的监听
		pullRfsh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				try {
					LogUtil.i(TAG, "下拉刷新");
					// 如果不是加载更多的时候使用，则记录一定要设置为一，否则会出错（可能数组越界）
					pageNo = 1;
					// 获取网络数据
					loadData(REQUEST_MY_PUBLISH_TASK, null);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				try {
					LogUtil.i(TAG, "加载更多");
					// isMore comes from the last parsed page; without more pages, message 104 just
					// ends the pull animation.
					if (isMore) {
						// Incremented before the request; resolverPublishData decrements it again
						// if the reply fails.
						pageNo++;
						// 获取网络数据
						loadData(REQUEST_MY_PUBLISH_TASK, null);
					} else {
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		});
		//点击条目进入任务详情页面
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//进入任务详情页面
				String taskId = tasks.get(position).getId();
				String isShow = tasks.get(position).getIsshow();
				Bundle bundle = new Bundle();
				bundle.putString("taskid", taskId);
				bundle.putString("isshow", isShow);
				bundle.putString("ccode", ccode);
				bundle.putString("cnames", cnames);
				bundle.putString("icon", icon);
					// 进入任务详情发布页
					enterPage(TaskShowActivity.class, bundle);
						
			}
		});
		// 创建自定义的监听函数
		listadapter.openTaskListener(new TaskListAdapter.OpenTaskListener() {
			@Override
			public void openTask(MyPublishTaskInfo taskinfo) {
				//如果是已审核状态 并且未开放   1已开放，0未开放 
				if("2".equals(taskinfo.getAudit()) && "0".equals(taskinfo.getIsshow())){
					loadData(REQUEST_OPEN_TASK, taskinfo.getId());
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 whenever the screen returns to the front. It also runs right after
		// onCreate, following setData's own page-1 request.
		pageNo = 1;
		loadData(REQUEST_MY_PUBLISH_TASK, null);
	}
}
