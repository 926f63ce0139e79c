/*
 * Shows a paged, pull-to-refresh list of question answers for the ucode passed in the fragment
 * arguments. setData creates the empty list and adapter and requests page 1. loadData sends a GET
 * with ucode, pageNo and a page size of 20, and MyHttpRequestCallBack hands the response map to
 * the handler as message 11. collectionResultHandle then stops the refresh spinner, clears the
 * list for page 1, appends the returned rows and recomputes isMore against the server total.
 * Pull-down restarts at page 1, pull-up advances pageNo only while isMore holds, and failed loads
 * past page 1 roll pageNo back.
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
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.QaAnswer;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.QuestionDetailActivity;
import cn.melnotec.app.traindd2.adapter.MyQaAnswerListViewAdapter;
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

public class AnswerListFragment extends BaseFragment {
	private static final String TAG = "AnswerListFragment";
	// 回答问题数据信息
	private List<QaAnswer> answerLists;
	// 回答列表适配器
	private MyQaAnswerListViewAdapter answerAdapter;

	@ViewInject(R.id.lv_answer_list)
	private PullToRefreshListView pullList;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Message code that tags HTTP responses from loadData; message 104 is used separately to end
	 * the pull-to-refresh animation.
	 */
	public final static int REQUEST_ACTIVITY_RESULT_HANDLE = 11;
	/**
	 * 1-based page index sent to the server; it is raised before a pull-up load and lowered again
	 * if that load fails, so after a failure it names the last page that loaded.
	 */
	protected int pageNo;
	// 用户返回数据
	private Map<String, Object> result;
	// 是否有更多
	private boolean isMore = false;
	private ListView answerlistView;
	/**
	 * Stays null when the arguments lack a "ucode" key.
	 */
	private String ucode;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					// The response map is read from msg.obj; a null map still reaches
					// collectionResultHandle, which treats it as a network failure.
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					collectionResultHandle();
					break;
				case 104:
					// Ends the refresh animation; sent both after each response and when pull-up
					// finds no more pages.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_answer_list,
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
			answerlistView = this.pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
			}
			answerLists = new ArrayList<QaAnswer>();
			answerAdapter = new MyQaAnswerListViewAdapter(context, answerLists);
			answerlistView.setAdapter(answerAdapter);
			// Shows the refreshing state without scrolling to the header while page 1 loads; the
			// 104 message sent on the response ends it.
			pullList.setRefreshing(false);
			pageNo = 1;
			loadData();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			answerlistView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Bundle bundle = new Bundle();
							// Opens the question detail screen, passing the tapped answer's id
							// under the key "questionid".
							bundle.putString("questionid",
									answerAdapter.getItem(position).getId());
							enterPage(QuestionDetailActivity.class, bundle);
						}
					});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下拉刷新
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Resetting to page 1 makes collectionResultHandle clear the list, so a
						// refresh replaces the rows rather than appending them.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// With no more pages the refresh view still needs onRefreshComplete, hence
						// the explicit 104 message.
						if (isMore) {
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

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// xUtils caches GET responses for 1000 ms, so an identical request within a second may get
		// the cached reply.
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows",
				String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/questionanswer/findAnswerQuestionList.do",
				params, new MyHttpRequestCallBack(handler,
						REQUEST_ACTIVITY_RESULT_HANDLE));
	}

	private void collectionResultHandle() {
		try {
			// Sent first so the spinner stops whatever the outcome, including the failure branches
			// below.
			handler.sendEmptyMessage(104);
			if (result != null && !"".equals(result)) {
				// A code of "1" marks success; any other code leaves the list unchanged and, past
				// page 1, undoes the pageNo increment so the next pull-up asks for the same page
				// again.
				if ("1".equals(result.get("code"))) {

					if (pageNo == 1 && answerLists != null) {
						answerLists.clear();
					}
					Map<String, Object> data = (Map<String, Object>) result
							.get("data");

					int count = StringUtils.toInt(data.get("Total"));
					if (count == 0) {
						// An empty result picks its message by comparing ucode with
						// biz.getUcode(): one text when they match, another for a different ucode.
						if (biz.getUcode().equals(ucode)) {
							listViewEmptyUtils
									.setEmptyTextAndImage(
											R.string.my_answer_no,
											R.drawable.no_data);
						} else {
							listViewEmptyUtils
									.setEmptyTextAndImage(
											R.string.his_answer_no,
											R.drawable.no_data);
						}
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("Rows");

					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						QaAnswer qaAnswer = new QaAnswer();
						qaAnswer.setId(StringUtils.toString(item.get("id")));
						qaAnswer.setTitle(StringUtils.toString(item.get("title")));
						qaAnswer.setContent(StringUtils.toString(item.get("content")));
						qaAnswer.setStartTime(StringUtils.toString(item.get("createtime")));
						qaAnswer.setIsCaina(StringUtils.toString(item.get("iscaina")));
						qaAnswer.setZanNum(StringUtils.toInt(item.get("zans")));
						qaAnswer.setCreateId(StringUtils.toString(item.get("createid")));

						answerLists.add(qaAnswer);
					}
					LogUtil.i(TAG,"当前页数据条数："+answerLists.size());
					// Compares the accumulated list with the server total: with Total 45, page 1
					// gives 20 < 45 so more pages exist, and page 3 brings the list to 45, which
					// ends paging.
					isMore = answerLists.size() < count;
					answerAdapter.updateData(answerLists);
				} else if (pageNo > 1) {
					pageNo--;
				}
			} else {
				// A null response shows the no-network image and rolls pageNo back just as a
				// failed code does.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if (pageNo > 1) {
					pageNo--;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
