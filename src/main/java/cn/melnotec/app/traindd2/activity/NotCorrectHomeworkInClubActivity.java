/*
 * Pages through a mentor's unreviewed homework for one tournament, 20 rows at a time, and opens
 * TaskLinkActivity for the chosen item. pageNo and total are shared between the pull-to-refresh
 * listener, loadData and the handler. A pull down or a resume resets pageNo to 1, and a pull up
 * advances it only while fewer rows are loaded than the server's Total. The handler clears the
 * list on page 1 and appends rows on later pages, so the order of these steps keeps the list free
 * of duplicates.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.HomeWorkEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CorrectHomeworkAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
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
 * 导师“待批改”里一场比赛（tournament_id）中还没批改的作业，分页；点一份去 TaskLinkActivity 批改。
 * 作业行与“已批改”（NewCorrectingHomeworkFragment）同一接口、同一适配器，只多了比赛与“未打分”条件。
 */
public class NotCorrectHomeworkInClubActivity extends BaseBackActivity {
	private static final int REQUEST_HOMEWORK_LIST_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_homework_list)
	private PullToRefreshListView lv_homework_list;

	private String tournament_id;
	/**
	 * pageNo is the page the next request asks for. total is the server's row count across all
	 * pages and decides whether more pages exist.
	 */
	private int pageNo = 1;
	private int total;
	private List<HomeWorkEntity> homeWorkEntities = new ArrayList<HomeWorkEntity>();
	private CorrectHomeworkAdapter adapter;
	private ListViewEmptyUtils emptyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_not_correct_homework_in_club);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Throws if initValues is missing. onCreate catches the exception, so the list is never
		// set up.
		tournament_id = getIntent().getBundleExtra("initValues").getString("tournament_id");
		tv_title.setText("待批改作业");
		// BOTH enables pull down to reload and pull up to load the next page.
		lv_homework_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CorrectHomeworkAdapter(context, homeWorkEntities);
		lv_homework_list.setAdapter(adapter);
		emptyUtils = new ListViewEmptyUtils(context, lv_homework_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 批改完回来时刷新
		pageNo = 1;
		loadData();
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_homework_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header rows the pull-to-refresh list adds, so the position maps
				// onto homeWorkEntities. Taps outside the data rows are ignored.
				int index = position - ((ListView) parent).getHeaderViewsCount();
				if (index >= 0 && index < homeWorkEntities.size()) {
					HomeWorkEntity homework = homeWorkEntities.get(index);
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", homework.getClubsId());
					bundle.putString("ucode", homework.getUcode());
					bundle.putString("taskid", homework.getTaskid());
					enterPage(TaskLinkActivity.class, bundle);
				}
			}
		});
		lv_homework_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// More pages exist only while fewer rows are loaded than Total. For example, with
				// 40 loaded and a Total of 45, page 3 is requested.
				if (homeWorkEntities.size() < total) {
					pageNo++;
					loadData();
				} else {
					// With nothing left to load, the refresh indicator is closed after a short
					// delay instead of at once, so the list can finish entering its refreshing
					// state first.
					lv_homework_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_homework_list.onRefreshComplete();
						}
					}, 100);
				}
			}
		});
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// A 1-second cache keeps a pull that repeats quickly from always reaching the server,
		// while still showing fresh data soon after grading.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// The page size here must match the Total comparison used when paging.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		params.addQueryStringParameter("guestid", biz.getTeacherId());
		params.addQueryStringParameter("tournament_id", tournament_id);
		// 只要还没打分的
		params.addQueryStringParameter("isreview", "0");
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsreviewscoreList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_HOMEWORK_LIST_HANDLE));
	}

	/**
	 * Declared after loadData but set when the instance is created, so it exists before onCreate
	 * calls anything that uses it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_HOMEWORK_LIST_HANDLE) {
					// Runs for every reply, including failures, so the pull indicator never stays
					// spinning.
					lv_homework_list.onRefreshComplete();
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						// Total is read on every successful page, so the has-more check tracks the
						// server's current count.
						total = StringUtils.toInt(data.get("Total"));
						// Page 1 replaces the list. Later pages append to it.
						if (pageNo == 1) {
							homeWorkEntities.clear();
						}
						for (Map<String, Object> map : (List<Map<String, Object>>) data.get("Rows")) {
							HomeWorkEntity bean = new HomeWorkEntity();
							bean.setCommittime(StringUtils.toString(map.get("createtime")));
							bean.setUsericon(StringUtils.toString(map.get("uicon")));
							bean.setUsername(StringUtils.toString(map.get("nickname")));
							bean.setTaskid(StringUtils.toString(map.get("objid")));
							bean.setUcode(StringUtils.toString(map.get("ucode")));
							bean.setClubsId(StringUtils.toString(map.get("clubsid")));
							bean.setUserid(StringUtils.toString(map.get("userid")));
							bean.setScore(StringUtils.toString(map.get("score")));
							bean.setTasktitle(StringUtils.toString(map.get("taskcontent")));
							bean.setTeachercontent(StringUtils.toString(map.get("content")));
							homeWorkEntities.add(bean);
						}
						adapter.notifyDataSetChanged();
					}
					// The empty text is set only when nothing is loaded. A failed request on an
					// empty list also shows it.
					if (homeWorkEntities.isEmpty()) {
						emptyUtils.setEmptyText("没有待批改的作业");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// here.
			return false;
		}
	});
}
