/*
 * Shows a paged, pull-to-refresh list that matches a keyword passed in "initValues", titled with
 * that keyword when present. setData builds an empty list and adapter and requests page 1;
 * loadData posts pageNo, a page size of 10 and the keyword, and handler routes the response to
 * bigGameListResultHandle. That method turns "Rows" into BigGameInfo items, replacing the list on
 * page 1 and appending otherwise, and sets isMore by comparing the item count with "Total".
 * Pull-down restarts at page 1; pull-up requests pageNo + 1 only while isMore holds.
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
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BiggamelistFragmentAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能力大赛搜索页
 */
@SuppressLint("NewApi")
public class SearchBigGameListActivity extends BaseBackActivity {
	private static final String TAG = "SearchBigGameListActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.lv_search_big_game_list)
	private PullToRefreshListView pullList;

	/**
	 * 1-based page number for the next request; the pull listeners move it, and
	 * bigGameListResultHandle steps it back when a later page fails.
	 */
	private int pageNo = 1;
	private String keyword;

	private List<BigGameInfo> biggameinfos;
	@SuppressWarnings("rawtypes")
	private Map bigGameListResult;

	private BiggamelistFragmentAdapter biggamelistadapter;

	/**
	 * Item count reported in data.Total by the latest successful response.
	 */
	public int total;
	private ListView lvbiggame;
	/** 缺省值处理 */
	private ListViewEmptyUtils listViewEmptyUtils;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_biggame_list);
			
			init();
			setData();

			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void setData() {
		tvTitle.setText(R.string.search_biggame_list_title);
		// Without a "keyword" extra, the title keeps the default string and the request is sent
		// with no keyword filter.
		keyword = null;
		Bundle initValues = getIntent().getBundleExtra("initValues");
		if (initValues != null) {
			if (initValues.containsKey("keyword")) {
				keyword = initValues.getString("keyword");
			}
		}
		if (!StringUtils.isEmpty(keyword)) {
			tvTitle.setText(keyword);
		}
		lvbiggame = pullList.getRefreshableView();
		// 列表为空显示的view初始化
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

		// The adapter is built over this same list, which the result handler clears and fills
		// before calling updateData.
		biggameinfos = new ArrayList<BigGameInfo>();
		biggamelistadapter = new BiggamelistFragmentAdapter(context,
				biggameinfos);
		lvbiggame.setAdapter(biggamelistadapter);

		updateRecomment();
		loadData(FLAG_REQUEST_ALLINFO_LIST);
	}

	/**
	 * 推荐图片处理
	 */
	private void updateRecomment() {

		// 图片处理
		@SuppressWarnings("unused")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	/**
	 * 请求服务端
	 * 
	 * @param flag
	 *            请求标识
	 */
	private void loadData(final int flag) {

		try {
			HttpUtils http = new HttpUtils();
			// Sets the cache expiry of this HttpUtils instance to 1000 * 5 = 5000 ms.
			http.configCurrentHttpCacheExpiry(1000 * 5);
			switch (flag) {
			case FLAG_REQUEST_ALLINFO_LIST:
				RequestParams params = RequestUtils.getRequestParams();
				params.addBodyParameter("pageNo", String.valueOf(pageNo));
				// Fixed page size; with Total 25, pages 1 to 3 load and the third brings the list
				// to 25 items.
				params.addBodyParameter("pageRows", "10");
				if (!StringUtils.isEmpty(keyword)) {
					params.addBodyParameter("keyword", keyword);
				}
				http.send(HttpRequest.HttpMethod.POST, "http://live-server.example/tournament/findTournamentTitleList.do",
						params, new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_ALLINFO_LIST));
				LogUtil.i(TAG, Tools.getRequstUrl(params,
						"http://live-server.example/tournament/findTournamentTitleList.do"));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 请求标记 能力大赛搜索列表 */
	private static final int FLAG_REQUEST_ALLINFO_LIST = 4;

	/**
	 * Created on the thread that builds the activity, so list and view updates run there; case 104
	 * only closes the pull-to-refresh indicator.
	 */
	public Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 104:// 请求结束
				pullList.onRefreshComplete();
				break;
			case FLAG_REQUEST_ALLINFO_LIST:// 能力大赛搜索列表
				// The response is read as a Map with "code" and "data"; a null obj is still handed
				// on so the page rollback runs.
				bigGameListResult = (Map) msg.obj;
				if (bigGameListResult != null) {
					LogUtil.i(TAG, bigGameListResult.toString());
				}
				bigGameListResultHandle();
				break;
			}
		};
	};

	/**
	 * 处理大赛搜索列表
	 */
	@SuppressWarnings({ "unchecked" })
	private void bigGameListResultHandle() {
		try {
			// Posted for every response, success or not, so the pull indicator always closes.
			handler.sendEmptyMessage(104);
			// A failed page is requested again on the next pull-up.
			if ((bigGameListResult == null || !"1".equals(bigGameListResult.get("code"))) && pageNo > 1) {
				// For example, a failed page 3 sets pageNo back to 2; page 1 is never stepped
				// below 1.
				pageNo = pageNo - 1;
			}
			if (bigGameListResult != null && !"".equals(bigGameListResult)) {
				if ("1".equals(bigGameListResult.get("code"))) {
					Map resultMap = (Map) bigGameListResult
							.get("data");				
					// Total drives both the empty-state text and isMore.
					total = StringUtils.toInt(resultMap.get("Total"));
					LogUtil.i(TAG, "能力大赛搜索数据Total------------------------------------"+total);
					if(total==0){
						listViewEmptyUtils.setEmptyTextAndImage("没找到对应的赛事哦！", R.drawable.no_data);
					}
					List<Map> bigGameList = (List<Map>) resultMap.get("Rows");
					// A first page replaces what is shown, so a pull-down refresh does not stack
					// the same rows twice.
					if (pageNo == 1) {
						if (biggameinfos != null && biggameinfos.size() > 0) {
							biggameinfos.clear();
						}
					}

					for (int i = 0; i < bigGameList.size(); i++) {

						Map result = bigGameList.get(i);

						BigGameInfo bg = new BigGameInfo();
						bg.setTid(StringUtils.toString(result.get("tid")));
						bg.setTeam_money(StringUtils.toString(result
								.get("tournament_money")));
						bg.setScore(StringUtils.toString(result.get("score")));
						bg.setStart_time(StringUtils.toString(result
								.get("start_time")));
						bg.setTitleurl(StringUtils.toString(result
								.get("titleurl")));
						bg.setEnd_time(StringUtils.toString(result
								.get("end_time")));
						bg.setIcon(StringUtils.toString(result.get("icon")));
						bg.setSicon((StringUtils.toString(result.get("sicon"))));
						bg.setVideo(StringUtils.toString(result.get("video")));
						// isapply passes through toInt first, so the stored string is always in
						// integer form.
						bg.setIsapply(StringUtils.toInt(result.get("isapply"))
								+ "");// 1 说明是 参加过
					
						biggameinfos.add(bg);
					}

					// With Total 25, the list holds 20 after page 2 and isMore is true; page 3
					// brings it to 25 and isMore becomes false.
					if (biggameinfos.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					biggamelistadapter.updateData(biggameinfos);
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 事件监听
	 */
	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				loadData(FLAG_REQUEST_ALLINFO_LIST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When nothing is left to load, no request runs, so 104 is sent directly to close
				// the indicator.
				if (isMore) {
					pageNo = pageNo + 1;
					loadData(FLAG_REQUEST_ALLINFO_LIST);
				} else {
					Tools.showInfo(context, R.string.no_more);
					handler.sendEmptyMessage(104);
				}
			}
		});
	}

	// 是否可以加载更多
	private boolean isMore = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages already queued, such as a response delivered just before destruction, so
		// they are not handled after onDestroy.
		handler.removeCallbacksAndMessages(null);
	}

}
