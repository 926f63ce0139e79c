/*
 * Shows one school's competitions as a paged pull-to-refresh list. setData reads the school id
 * from the "initValues" bundle, binds the adapter to the shared biggameinfos list and requests
 * page 1. The pull listeners move pageNo and then call loadData again. Each reply comes back
 * through MyHttpRequestCallBack as a FLAG_REQUEST_LIST_HANDLE message on the main-thread handler,
 * and listResultHandle appends the rows, recomputes isMore from the server's Total and notifies
 * the adapter. Message 104 only ends the refresh animation; it is sent after every reply and
 * whenever a pull-up finds no more pages. setData must run before addListeners, because the
 * item-click listener is attached to lv_listview, which setData obtains.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.myschool_djsAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 本校能力大赛（全部）：学校首页"赛事更多"打开，initValues 里 "id" 是学校 id。
 * 与学校首页同一个接口分页取，每页 20 条；点一行进入大赛详情。
 */
public class myschool_djs_more extends BaseBackActivity {
	private static final String TAG = "myschool_djs_more";
	private static final String BIG_GAME_LIST_URL = "http://api.example/tournament/findTournamentTitleList.do";
	private static final int FLAG_REQUEST_LIST_HANDLE = 1;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.lv_listview) private PullToRefreshListView pullList;

	/**
	 * Inner ListView taken from pullList in setData; it stays null until then.
	 */
	private ListView lv_listview;
	private ListViewEmptyUtils listViewEmptyUtils;
	private myschool_djsAdapter adapter;
	/**
	 * The one backing list shared with the adapter; it is changed in place and never reassigned,
	 * so notifyDataSetChanged is enough to redraw.
	 */
	private List<BigGameInfo> biggameinfos = new ArrayList<BigGameInfo>();
	private String schoolId;
	/**
	 * 1-based page sent as pageNo; listResultHandle steps it back after a failed load so that a
	 * retry fetches the same page.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer rows are held than the server's Total; it decides whether a pull-up
	 * increments pageNo or only shows the no-more message.
	 */
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_myschool_djs_more);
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
			if (bundle != null) {
				schoolId = bundle.getString("id");
			}
			tv_title.setText("本校大赛");
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			lv_listview = pullList.getRefreshableView();
			adapter = new myschool_djsAdapter(this, biggameinfos);
			lv_listview.setAdapter(adapter);
			pageNo = 1;
			loadData();
			// No refresh listener is registered yet at this point, so this only changes the visual
			// state and does not start a second loadData; the state is cleared when message 104
			// arrives.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 列表带下拉头，position 从 1 起
					Object item = parent.getItemAtPosition(position);
					// getItemAtPosition already accounts for the header row, and the instanceof
					// check ignores any position that does not map to a BigGameInfo.
					if (item instanceof BigGameInfo) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bgitem", (BigGameInfo) item);
						enterPage(BigGameDetailActivity1.class, bundle);
					}
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting to page 1 makes listResultHandle clear the old rows before adding
					// the fresh ones.
					pageNo = 1;
					loadData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if (isMore) {
						pageNo++;
						loadData();
					} else {
						Tools.showInfo(context, R.string.no_more);
						// No request is made here, so 104 is sent directly to close the pull-up
						// indicator.
						handler.sendEmptyMessage(104);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// school_id goes in the body while the paging fields go in the query string; schoolId is
		// null if no bundle was passed.
		params.addBodyParameter("school_id", schoolId);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", "20");
		// ucode is added only for a logged-in user.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		LogUtil.i(TAG, Tools.getRequstUrl(params, BIG_GAME_LIST_URL));
		http.send(HttpRequest.HttpMethod.POST, BIG_GAME_LIST_URL, params,
				new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_LIST_HANDLE:
						listResultHandle((Map<String, Object>) msg.obj);
						break;
					case 104:
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	private void listResultHandle(Map<String, Object> result) {
		// The indicator is closed first, so it stops on every outcome, including the early returns
		// below.
		handler.sendEmptyMessage(104);
		if (result == null) {
			// Undoes the pull-up increment so the next pull-up asks for the same page again; for
			// example, a failed page 3 leaves pageNo at 2, and the next pull-up requests 3 again.
			// Page 1 is never decremented.
			if (pageNo > 1) {
				pageNo--;
			}
			listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			return;
		}
		// Only the String "1" counts as success; any other value takes this branch.
		if (!"1".equals(result.get("code"))) {
			if (pageNo > 1) {
				pageNo--;
			}
			listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
			return;
		}
		Map<String, Object> data = (Map<String, Object>) result.get("data");
		// Clearing only on page 1 lets later pages append, and clearing after the reply arrives
		// keeps the old rows visible while a refresh is in flight.
		if (pageNo == 1) {
			biggameinfos.clear();
		}
		int total = StringUtils.toInt(data.get("Total"));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
		if (rows != null) {
			for (Map<String, Object> item : rows) {
				BigGameInfo bg = new BigGameInfo();
				bg.setTid(StringUtils.toString(item.get("tid")));
				bg.setTournament_type(StringUtils.toString(item.get("tournament_type")));
				bg.setTeam_money(StringUtils.toString(item.get("tournament_money")));
				bg.setScore(StringUtils.toString(item.get("score")));
				bg.setStart_time(StringUtils.toString(item.get("start_time")));
				bg.setTitleurl(StringUtils.toString(item.get("titleurl")));
				bg.setEnd_time(StringUtils.toString(item.get("end_time")));
				bg.setIcon(StringUtils.toString(item.get("icon")));
				bg.setSicon(StringUtils.toString(item.get("sicon")));
				bg.setVideo(StringUtils.toString(item.get("video")));
				bg.setIsapply(StringUtils.toString(item.get("isapply")));
				biggameinfos.add(bg);
			}
		}
		// Example: Total 45 with 40 rows held after page 2 gives true; page 3 adds 5 rows, 45 < 45
		// is false, and the next pull-up shows the no-more message.
		isMore = biggameinfos.size() < total;
		// This runs only after a successful reply, so this text replaces the network or failure
		// image set by the branches above.
		if (biggameinfos.size() == 0) {
			listViewEmptyUtils.setEmptyTextAndImage("本校还没有大赛哦", R.drawable.no_data);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the messages already queued on this handler, such as 104 or a list result, so they
		// are not processed after destroy.
		handler.removeCallbacksAndMessages(null);
	}
}
