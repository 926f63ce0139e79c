/*
 * Shows a paged, pull-to-refresh list of sponsorship entries fetched by GET, and opens a detail
 * page when a row is tapped. onCreateView runs init, setData and addListeners in that order;
 * setData builds the list and adapter and requests the first page. loadData sends pageNo with 20
 * rows per page, and the callback posts the reply to the handler as FLAG_1. The handler stores it
 * in result and calls resultHandler, which appends rows, sets isMore and refreshes the adapter.
 * Message 104 only ends the refresh animation.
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
import cn.melnotec.app.entiy.Cooperation;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.adapter.CooperationListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合作加盟列表
 */
public class ZanzhuListFragment2 extends BaseFragment {
	private final static String TAG = "ZanzhuListFragment";
	/**
	 * Message code for the list reply; it must differ from 104, which the handler treats as "stop
	 * refreshing".
	 */
	private static final int FLAG_1 = 1;

	/** 数据 */
	private Map<String, Object> result;
	private CooperationListAdapter adapter;
	private List<Cooperation> cooperations;

	/**
	 * Assigned in setData from pullList, and addListeners uses it, so setData has to run first.
	 */
	private ListView nl_list;
	// 列表
	@ViewInject(R.id.nl_list)
	private PullToRefreshListView pullList;

	// 分页
	private int pageNo = 1;
	// 判断当前的页面是否大于等于总页面数
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Without setData before addListeners, nl_list would still be null here and setting
			// the click listener would throw.
			thisView = inflater.inflate(R.layout.all_list_fragment, container, false);
			init();
			setData();// 数据的设置
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

		return thisView;
	}

	@Override
	protected void setData() {
		try {
			// 初始化数据
			cooperations = new ArrayList<Cooperation>();

			// 设置adpter
			nl_list = pullList.getRefreshableView();
			// The adapter holds the same cooperations list that resultHandler clears and fills.
			adapter = new CooperationListAdapter(context, cooperations, 2);
			nl_list.setAdapter(adapter);

			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Going back to page 1 makes resultHandler clear the old rows before
						// adding the new ones.
						ZanzhuListFragment2.this.pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore stays false until a reply arrives, so pulling up before the first
						// page loads only shows the "no more" hint.
						if (isMore) {
							ZanzhuListFragment2.this.pageNo = ZanzhuListFragment2.this.pageNo + 1;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent on this path, so the handler is told directly to
							// end the pull-up animation.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			// 跳转
			nl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Bundle bundle = new Bundle();
					bundle.putString("activitieid", cooperations.get(i).getActivitieid());
					LogUtil.i(TAG, "activitieid======" + cooperations.get(i).getActivitieid());
					// Passes the tapped row's activitieid to the detail page with request code
					// 4097.
					enterPageForResult(ActionDetail3.class, bundle, 4097);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			// 设置是否审核
			params.addQueryStringParameter("operational_audit", "1");// 是否被活动组织随着1是，0否同意
			// 设置页面
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			params.addQueryStringParameter("showCount", String.valueOf(20));
			// 发起请求
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ZAH_ZHU_HE_ZUO_NEW_URL, params,
					new MyHttpRequestCallBack(handler, FLAG_1));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 结果处理
	 */
	private void resultHandler() {
		try {
			// Sent before any parsing, so the refresh animation stops even when the code is not
			// "200" or parsing throws.
			handler.sendEmptyMessage(104);
			if (result != null && !"".equals(result)) {
				if ("200".equals(result.get("code"))) {
					Map<String, Object> thisData = (Map<String, Object>) result.get("data");
					List list = (List) thisData.get("sponsorList");
					// Compared with the row count after the loop to set isMore. For example, with
					// 40 rows loaded and Total 45, isMore is true; at 45 rows it becomes false.
					int total = StringUtils.toInt(thisData.get("Total"));
					// 第一页时清空旧数据
					if (pageNo == 1) {
						// Only page 1 clears the list, so each later page is appended.
						cooperations.clear();
					}
					// 解析json数据
					if (null != list && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> data = (Map<String, Object>) list.get(i);
							Cooperation cooperation = new Cooperation();
							cooperation.setAmount("" + StringUtils.toInt(data.get("amount")));
							cooperation.setClubs_name(StringUtils.toString(data.get("clubs_name")));
							if (StringUtils.isNotEmpty(StringUtils.toString(data.get("createtime")))) {
								// toPlainString writes a numeric time without an exponent, so
								// "1.5E12" becomes "1500000000000". A value that is not numeric
								// throws here. The catch then ends this pass, keeping the rows
								// added so far but skipping the isMore and adapter updates.
								BigDecimal bigDecimal = new BigDecimal(StringUtils.toString(data.get("createtime")));
								String createtime = bigDecimal.toPlainString();
								cooperation.setCreatetime(createtime);
							} else {
								cooperation.setCreatetime("");
							}

							if (StringUtils.isNotEmpty(StringUtils.toString(data.get("operational_updatetime")))) {
								BigDecimal bigDecimal = new BigDecimal(
										StringUtils.toString(data.get("operational_updatetime")));
								String operational_updatetime = bigDecimal.toPlainString();
								cooperation.setOperational_updatetime(operational_updatetime);
							} else {
								cooperation.setOperational_updatetime("");
							}
							cooperation.setTitle(StringUtils.toString(data.get("title")));
							cooperation.setActivitieid("" + StringUtils.toInt(data.get("activitieid")));
							cooperations.add(cooperation);
						}
					}
					// 设置分页中的标识
					isMore = cooperations.size() < total;
					// 修改数据
					adapter.updateData(cooperations);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The handler is built with the fragment and handles messages on the looper of the thread that
	 * created it.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_1:
					// msg.obj is cast to a Map; a null is passed through, and resultHandler checks
					// for it.
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, "正在申请" + result.toString());
					}
					// 处理请求结果
					resultHandler();
					break;
				case 104:
					// 结束刷新
					pullList.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
