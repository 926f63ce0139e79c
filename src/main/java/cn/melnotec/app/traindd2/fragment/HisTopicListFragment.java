/*
 * Lists one user's items as Question rows, twenty per page, in a pull-to-refresh list loaded by
 * the "userid" argument. setData builds the adapter over a shared list and sends the first
 * request; the reply returns to the handler as message 11. guestResultHandle maps each row to a
 * Question, replacing the list on page 1 and appending on later pages. pageNo, isMore and isUpdate
 * carry paging state between the pull callbacks and the reply handler. addListParams and
 * putDetailValues are empty hooks that a subclass can override to add request parameters or
 * detail-page extras.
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
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.adapter.AnwserGrowListViewAdapter;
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

public class HisTopicListFragment extends BaseFragment {

	private static final String TAG = "HisTopicListFragment";

	/**
	 * Last reply map, written by the handler right before guestResultHandle reads it.
	 */
	private Map<String, Object> guestResult;

	public static final int REQUEST_GUEST_RESULT_HANDLE = 11;
	private String userid;
	// 当前页
	private int pageNo = 1;
	// 判断是更新还是加载更多
	private boolean isMore = false;
	private boolean isUpdate = false;
	private AnwserGrowListViewAdapter adapter;
	private ListView lvGuest;
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.lv_guest_list)
	private PullToRefreshListView pullList;
	private List<Question> questionList;
	/**
	 * Total from the last successful reply; isMore compares the held row count against it.
	 */
	private int total;

	/**
	 * Only two codes are handled: 11 carries the list reply, and 104 ends the refresh state.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_GUEST_RESULT_HANDLE:
					guestResult = (Map<String, Object>) msg.obj;
					if (guestResult != null) {
						LogUtil.i(TAG, guestResult.toString());
					}
					guestResultHandle();
					break;

				case 104:
                    //刷新完成
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.activity_answer_more,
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
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				if (bundle.containsKey("userid")) {
					userid = bundle.getString("userid");
				}
			}
			//设置数据
			lvGuest = pullList.getRefreshableView();
			// Unlike the grid fragment, the empty-state views are bound to the pull-to-refresh
			// list itself.
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			questionList = new ArrayList<Question>();
			adapter = new AnwserGrowListViewAdapter(context,questionList);
			lvGuest.setAdapter(adapter);
			// Page 1 for the first request, so its reply replaces the list.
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
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Bundle bundle = new Bundle();
					// The click position indexes questionList directly, and the item's id is
					// passed as "raidersid" before the subclass hook adds its extras.
					Question question = questionList.get(i);
					bundle.putString("raidersid", question.getId());
					putDetailValues(bundle);
					enterPage(TopicDetailActivity.class, bundle);
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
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
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// Same paging rules as the grid fragment: a pending updateData reloads
						// page 1, otherwise isMore decides whether pageNo advances.
						if (isUpdate) {
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else if (isMore) {
							pageNo++;
							loadData();
						} else {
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
	/**
	 * 加载该用户的头条列表
	 */
	private void loadData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		
		// Filters by the user id from the arguments; the subclass hook adds its parameters before
		// the paging ones.
		params.addQueryStringParameter("ucode", userid);
		params.addQueryStringParameter("data_type", "0");
		addListParams(params);
		params.addQueryStringParameter("pageNo", pageNo + "");
		params.addQueryStringParameter("pageRows", 20 + "");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.example/raiders/findSearchRaidersList.do", params, new MyHttpRequestCallBack(
				handler, REQUEST_GUEST_RESULT_HANDLE));
	}
	/**
	 * 子类在列表请求上加自己的条件；这里没有
	 */
	protected void addListParams(RequestParams params) {
	}

	/**
	 * 子类给详情页多带的参数；这里没有
	 */
	protected void putDetailValues(Bundle bundle) {
	}

	/**
	 * 列表返回数据处理
	 */
	@SuppressWarnings("unchecked")
	private void guestResultHandle() {
		try {
			// Ends the refresh state before parsing, so it ends even when parsing throws.
			handler.sendEmptyMessage(104);
			if (guestResult != null && !"".equals(guestResult)) {
				if ("1".equals(guestResult.get("code"))) {
					@SuppressWarnings("rawtypes")
					Map data = (Map) guestResult.get("data");
					if (pageNo == 1 && questionList != null
							&& questionList.size() > 0) {
						questionList.clear();
					}
					// 总条数
					total = StringUtils.toInt(data.get("Total"));
					// For example, Total 30 with 20 rows held sets isMore true below; the next
					// page brings 30 and sets it false.
					LogUtil.i(TAG, total + "<--->");
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("当前暂无头条",
								R.drawable.no_data);
					}
					@SuppressWarnings("rawtypes")
					List rows = (List) data.get("Rows");
					// Only id, title, content and the reviews, zans and browses counts are kept;
					// answerNum takes the "reviews" value.
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> tmpMap = (Map<String, Object>) rows
								.get(i);
						Question question = new Question();
						question.setId(StringUtils.toString(tmpMap.get("id")));
						question.setTitle(StringUtils.toString(tmpMap.get("title")));
						question.setContent(StringUtils.toString(tmpMap.get("content")));
						question.setAnswerNum(StringUtils.toString(tmpMap.get("reviews")));
						question.setZanNum(StringUtils.toString(tmpMap.get("zans")));
						question.setBrowseNum(StringUtils.toString(tmpMap.get("browses")));
						questionList.add(question);
					}
					LogUtil.i(TAG, "当前页数据条数：" + questionList.size());
					// 每页20条
					isMore = questionList.size() >= total ? false : true;
					// 更新数据
					adapter.updateData(questionList);
				} else {
					// A failed code steps the page back and shows a toast, and the empty view is
					// left as it was.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 刷新列表
	 */
	public void updata() {
		// Sends no request itself; it marks the next pull-up as a page-1 reload and puts the list
		// into its refreshing state.
		isUpdate = true;
		pullList.setRefreshing(false);
	}
}
