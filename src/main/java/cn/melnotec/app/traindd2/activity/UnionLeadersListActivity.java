/*
 * Shows a paged, pull-to-refresh list of the tutors of one alliance. setData reads the UnionEntity
 * from the launch bundle, wraps the shared leaders list in an adapter and requests page 1.
 * loadData sends a GET whose callback posts the result map to the handler. The handler stores the
 * map in leadersResult and calls leadersResultHandle, which rebuilds or extends leaders, updates
 * isMore and refreshes the adapter. Pulling down reloads page 1, pulling up asks for the next page
 * only while isMore holds, and tapping a row opens HisCenterActivity with the tutor's ucode.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.UnionLeadersListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
 * 导师列表Activity
 */
public class UnionLeadersListActivity extends BaseBackActivity {
	private static final String TAG = "UnionLeadersListActivity";
	/**
	 * This is used both as the message code the handler switches on and as the request kind that
	 * loadData switches on.
	 */
	private static final int FLAG_UNION_LEADERS_LIST_HANDLE = 1;// 加载导师列表数据
	@ViewInject(R.id.lv_leader_list)
	private PullToRefreshListView pullList;// 导师列表
	private ListView lvList;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回
	private UnionLeadersListAdapter adapter;// 导师列表适配器
	private UnionEntity unionDetail;// 加盟对象
	/**
	 * This is the one list the adapter was built with. It is cleared on page 1 and appended to on
	 * later pages, never replaced.
	 */
	private List<Teacher> leaders;
	private Map<String, Object> leadersResult;// 加载导师列表返回结果
	/**
	 * pageNo is one-based. It is moved forward before a request and moved back when the request
	 * fails.
	 */
	private int pageNo = 1;// 第一页
	private boolean isMore = false;// 返回数据是否还有下一页
	private boolean operateLimitFlag = false;// 当正在刷新或者加载更多时限制操作
	private DialogLoad progressDialog;// 进度条
	private ListViewEmptyUtils listViewEmptyUtils;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_UNION_LEADERS_LIST_HANDLE:
					// The map must be stored before leadersResultHandle runs, because that method
					// reads the field rather than the message.
					leadersResult = (Map<String, Object>) msg.obj;
					if (null != leadersResult) {
						LogUtil.i(TAG, "盟主列表：" + leadersResult.toString());
					}
					leadersResultHandle();
					break;
				// Codes 101, 102 and 104 are posted by this class or its callback to drive the
				// progress dialog and end the pull-to-refresh state on the UI thread.
				case 101:// 显示进度条
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:// 隐藏进度条
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				case 104:// 刷新完成
					pullList.onRefreshComplete();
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
			setContentView(R.layout.activity_union_leaders_list);
			// setData has to run before addListeners, because the adapter it creates is used there
			// to register the item listener.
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("unionDetail")) {
					unionDetail = (UnionEntity) bundle
							.getSerializable("unionDetail");// 获取加盟对象
				}
			}
			tv_title.setText("联盟管理");
			// The dialog is created here before any request, so handler messages 101 and 102
			// always find it.
			progressDialog = new DialogLoad(context);
			operateLimitFlag = false;
			// 默认空数据
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// 初始化
			lvList = pullList.getRefreshableView();
			// 预置导师数据
			leaders = new ArrayList<Teacher>();
			adapter = new UnionLeadersListAdapter(context, leaders);
			lvList.setAdapter(adapter);
			pageNo = 1;
			// 加载导师列表数据
			loadData(FLAG_UNION_LEADERS_LIST_HANDLE);
			// This shows the refreshing header while page 1 loads; message 104 from the result
			// handler hides it again.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			/**
			 * 返回
			 */
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			/**
			 * 详情
			 */
			adapter.setOnItemClickListener(new UnionLeadersListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Teacher per, int position) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", per.getUcode());
						enterPage(HisCenterActivity.class, bundle);
					}
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;// 重新设置第一页
						// 加载导师列表数据
						loadData(FLAG_UNION_LEADERS_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore is false until the first response arrives, so pulling up before
						// then only shows the no-more notice and ends the refresh.
						if (isMore) {// 是否还有更多数据
							pageNo++;// 进入下一页
							// 加载导师列表数据
							loadData(FLAG_UNION_LEADERS_LIST_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// The refresh state is ended by a message because no request is made
							// on this path.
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
	 * 功能：加载数据
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);// 设置缓存的时间
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case FLAG_UNION_LEADERS_LIST_HANDLE:// 加载导师列表数据
				// unionDetail must have come from the launch bundle. If it is null this throws,
				// the catch swallows it, and no request is sent.
				params.addQueryStringParameter("alliance_id",
						unionDetail.getId());
				params.addQueryStringParameter("currentPage",
						String.valueOf(pageNo));
				// Pages are 20 items each, so currentPage 3 asks for items 41 to 60.
				params.addQueryStringParameter("showCount", String.valueOf(20));
				// 请求接口
				http.send(
						HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_UNION_LEADERS_LIST_URL,
						params,
						new MyHttpRequestCallBack(handler,
								FLAG_UNION_LEADERS_LIST_HANDLE));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载导师列表数据
	 */
	@SuppressWarnings("unchecked")
	private void leadersResultHandle() {

		try {
			operateLimitFlag = false;
			// Ending the refresh comes first so it happens on every response, success or not.
			handler.sendEmptyMessage(104);
			if (null != progressDialog && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != leadersResult && !"".equals(leadersResult)) {// 成功
				if ("200".equals(leadersResult
						.get("code"))) {
					Map<String, Object> resultData = (Map<String, Object>) leadersResult
							.get("data");
					// Page 1 replaces the list, whether from the first load or a pull-down; any
					// later page appends to it.
					if (pageNo == 1) {
						if (null != leaders && leaders.size() > 0) {
							leaders.clear();
						}
					}
					/**
					 * 获取返回的数据
					 */
					int total = StringUtils.toInt(resultData.get("Total"));
					// A zero Total only sets the empty-view text and image. The loop below still
					// runs over tutorList.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(
								R.string.my_club_no, R.drawable.no_data);
					}
					Map<String, Object> onemap;
					Teacher item;
					List<Map<String, Object>> data = (List<Map<String, Object>>) resultData
							.get("tutorList");
					for (int i = 0; i < data.size(); i++) {
						onemap = data.get(i);
						item = new Teacher();
						// The value passes through StringUtils.toInt, so the stored identity is
						// the integer's text form.
						item.setIdentitys("" + StringUtils.toInt(onemap.get("identitys")));
						item.setTeacherIcon(StringUtils.toString(onemap
								.get("icon")));
						item.setNickname(StringUtils.toString(onemap
								.get("nickname")));
						item.setProfession(StringUtils.toString(onemap
								.get("profession")));
						item.setPictures(StringUtils.toString(onemap
								.get("pictures")));
						item.setSignature(StringUtils.toString(onemap
								.get("signature")));
						item.setUcode(StringUtils.toString(onemap
								.get("ucode")));
						item.setMobile(StringUtils.toString(onemap
								.get("mobile")));
						leaders.add(item);
					}
					LogUtil.i(TAG, "当前页数据条数：" + leaders.size());
					// isMore compares the items held so far with the server's Total. With Total
					// 45, page 1 leaves 20 < 45 so it is true, and page 3 reaches 45 so it becomes
					// false.
					isMore = (leaders.size() >= total) ? false : true;
					adapter.updateData(leaders);
				} else {
					// A failed next-page request undoes the pull-up increment. For example, a
					// failed page 3 puts pageNo back to 2, so the next pull-up asks for page 3
					// again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载导师列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null result is treated as a network failure and shows the no-network image.
				// Any list already loaded stays in place.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so a late response cannot touch the dialog or list after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

}
