/*
 * Shows a paged list of quiz questions filtered by club, category or question author. setData
 * reads the filters from the arguments and loads page 1. Pull-down resets to page 1 through
 * updateData, and pull-up asks for the next page while fewer rows are held than the server's
 * Total. The handler turns each response row into an IkQuestion and clears the list only when the
 * answer is for page 1. It then refreshes QuestionAdapter, which reads the same questions list.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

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
 * 涨知识题库的题目列表（iktest/findTestQuestionsList.do），分页。
 * 团题库（clubId）、分类题库（ccode）、我出的题（frompage 3，ucode）。出题后调用 updateData() 从第一页刷新。
 */
public class QuestionLibraryListFragment extends BaseFragment {
	private static final int REQUEST_QUESTION_LIST_HANDLE = 1;
	/**
	 * This is the page size sent as pageRows. With a Total of 45, pages 1 and 2 give 40 rows, page
	 * 3 brings 5 more, and after that pull-up stops loading.
	 */
	private static final int PAGE_ROWS = 20;

	@ViewInject(R.id.lv_question_library)
	private PullToRefreshListView lv_question_library;

	private String clubId;
	private String ccode;
	private String ucode;
	private int frompage;
	private int pageNo = 1;
	/**
	 * Holds the server's Total from the last successful response; it is compared with
	 * questions.size() to decide whether a further page exists.
	 */
	private int total;
	private List<IkQuestion> questions = new ArrayList<IkQuestion>();
	private QuestionAdapter adapter;
	private ListViewEmptyUtils emptyUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_question_library_list, container, false);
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
		Bundle bundle = getArguments();
		if (bundle != null) {
			clubId = bundle.getString("clubId");
			ccode = bundle.getString("ccode");
			ucode = bundle.getString("ucode");
			// Bundle.getInt gives 0 when "frompage" is absent, so only an explicit 3 switches on
			// the author filter.
			frompage = bundle.getInt("frompage");
		}
		adapter = new QuestionAdapter();
		// BOTH enables the pull-down gesture (reload) and the pull-up gesture (next page).
		lv_question_library.setMode(PullToRefreshBase.Mode.BOTH);
		lv_question_library.setAdapter(adapter);
		emptyUtils = new ListViewEmptyUtils(context, lv_question_library);
		loadData();
	}

	@Override
	protected void addListeners() {
		lv_question_library.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (questions.size() < total) {
					pageNo++;
					loadData();
				} else {
					// When every row is already held, no request is sent and the pull-up indicator
					// is closed after a 100 ms delay.
					lv_question_library.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_question_library.onRefreshComplete();
						}
					}, 100);
				}
			}
		});
	}

	/** 从第一页重新加载 */
	public void updateData() {
		// Old rows stay on screen until the page-1 answer arrives, because the handler clears the
		// list only then.
		pageNo = 1;
		loadData();
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Author filter: the ucode argument if one was given, otherwise the signed-in user's code.
		if (frompage == 3) {
			// 我出的题
			params.addQueryStringParameter("ucode", StringUtils.isNotEmpty(ucode) ? ucode : biz.getUcode());
		}
		// Club and category filters are sent only when set. With neither, the query carries just
		// the paging values, plus the author for frompage 3.
		if (StringUtils.isNotEmpty(clubId)) {
			params.addQueryStringParameter("clubsid", clubId);
		}
		if (StringUtils.isNotEmpty(ccode)) {
			params.addQueryStringParameter("caccode", ccode);
		}
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(PAGE_ROWS));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST, params,
				new MyHttpRequestCallBack(handler, REQUEST_QUESTION_LIST_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_QUESTION_LIST_HANDLE) {
					// The refresh indicator is closed for every answer to this request, whether it
					// succeeded or not.
					lv_question_library.onRefreshComplete();
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						total = StringUtils.toInt(data.get("Total"));
						// Page 1 replaces the list and later pages append, so the numbering in
						// getView continues across pages.
						if (pageNo == 1) {
							questions.clear();
						}
						for (Map<String, Object> row : (List<Map<String, Object>>) data.get("Rows")) {
							IkQuestion question = new IkQuestion();
							question.setId(StringUtils.toString(row.get("id")));
							question.setTitle(StringUtils.toString(row.get("title")));
							question.setUserNickname(StringUtils.toString(row.get("nickname")));
							question.setStartTime(StringUtils.toString(row.get("createtime")));
							questions.add(question);
						}
						adapter.notifyDataSetChanged();
					}
					// The empty text is set whenever no question is held after an answer,
					// including after a failed first request.
					if (questions.isEmpty()) {
						emptyUtils.setEmptyText("还没有题目");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	private class QuestionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public IkQuestion getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a given convertView is reused and only its two texts are
			// rewritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_question_library, parent, false);
			}
			// The title is prefixed with its 1-based position, so position 0 shows "1、" before the
			// title.
			IkQuestion question = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_question_title)).setText((position + 1) + "、" + question.getTitle());
			((TextView) convertView.findViewById(R.id.tv_question_info)).setText(
					"出题人：" + StringUtils.toString(question.getUserNickname()) + "  " + StringUtils.toString(question.getStartTime()));
			return convertView;
		}
	}
}
