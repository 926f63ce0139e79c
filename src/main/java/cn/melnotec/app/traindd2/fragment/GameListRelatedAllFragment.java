/*
 * Shows a paged, pull-to-refresh grid of task videos fetched from a search endpoint, and opens a
 * task detail screen when an item is tapped. onCreateView inflates the layout and then runs init,
 * setData and addListeners in turn; setData builds the list and adapter and requests page one.
 * Each HTTP reply reaches the shared handler under code 11, which parses it into TaskVideo objects
 * and replaces or extends the list. The same handler uses codes 101, 102 and 104 to show the
 * loading dialog, dismiss it and end the pull animation. pageNo, isMore, isUpdate and searchFlag
 * carry paging state between the pull callbacks and the reply parser.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.GameListRelatedAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameListRelatedAllFragment extends BaseFragment {

	@ViewInject(R.id.gv_gridview)
	private NoScrollGridView gridView;
	@ViewInject(R.id.scrollview_pull)
	private PullToRefreshScrollView pullList;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	private static final String TAG = "GameListRelatedAllFragment";
	/**
	 * Message code handed to MyHttpRequestCallBack, so the HTTP reply is delivered to the handler
	 * case that parses the list.
	 */
	public static final int REQUEST_GAME_ZUOPIN_LIST_HANDLE = 11;
	/**
	 * Last reply received; the handler stores it here before zuopinListResultResult reads it.
	 */
	private Map<String, Object> result;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Set by updateData; makes the next pull-up reload page one instead of fetching the following
	 * page.
	 */
	private boolean isUpdate = false;
	private GameListRelatedAdapter rollListViewAdapter;
	private List<TaskVideo> taskVideoList;
	private DialogLoad progressDialog;
	/**
	 * Page currently requested, starting at 1; stepped back by one when a later page fails, so the
	 * next pull-up asks for it again.
	 */
	protected int pageNo;
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	/**
	 * True while the list holds fewer items than the server's Total; gates pull-up paging.
	 */
	private boolean isMore = false;
	/**
	 * Sent as the "order" query parameter; starts at 5 and is replaced by updateByctrl.
	 */
	private int searchFlag = 5;
	private ScrollView scrollView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_game_list_related_this,
					container, false);
			// addListeners must run after setData, because it registers on the adapter that
			// setData creates.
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
			scrollView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, gridView);
			pullList.setFocusable(true);
			progressDialog = new DialogLoad(context);
			// This single list instance is shared with the adapter and is cleared and refilled in
			// place by the parser.
			taskVideoList = new ArrayList<>();
			rollListViewAdapter = new GameListRelatedAdapter(context,
					taskVideoList);
			gridView.setAdapter(rollListViewAdapter);
			pullList.setRefreshing(false);
			pageNo = 1;
			// The full-screen loading view shown next stays visible until the reply is parsed.
			loadData(searchFlag);
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			rollListViewAdapter
					.setOnItemClickListener(new GameListRelatedAdapter.OnItemClickListener() {
						@Override
						public void ItemClickListener(
								final TaskVideo taskVideo, int position) {
							// Keys read by TaskLinkActivity; "tournament_id" carries the video's
							// tid.
							Bundle b = new Bundle();
							b.putString("taskid", taskVideo.getTaskId());
							b.putString("clubsid", taskVideo.getClubsid());
							b.putString("ucode", taskVideo.getUcode());
							b.putString("nickname",taskVideo.getNickName());
							b.putString("clubsname", taskVideo.getClubsname());
							b.putString("tournament_id", taskVideo.getTid());
							enterPage(TaskLinkActivity.class, b);
						}
					});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				// 下拉刷新
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						// Pull-down always restarts at page one and clears any pending updateData
						// reload, since it performs that reload itself.
						isUpdate = false;
						pageNo = 1;
						loadData(searchFlag);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						// A requested reload takes priority over paging; otherwise the next page
						// is fetched only while isMore says items remain.
						if (isUpdate) {
							pageNo = 1;
							loadData(searchFlag);
							isUpdate = false;
						} else {
							if (isMore) {
								pageNo = pageNo + 1;
								loadData(searchFlag);
							} else {
								Tools.showInfo(context, R.string.no_more);
								// Even with nothing to load the refresh animation must be ended,
								// or the pull view stays in its refreshing state.
								handler.sendEmptyMessage(104);
							}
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

	private void loadData(int searchFlag) {
		HttpUtils http = new HttpUtils();
		// Cached GET replies expire after 1000 ms, so a repeat request within a second can be
		// answered from xUtils' cache.
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pubtype", "0");
		params.addQueryStringParameter("order", searchFlag + "");
		params.addQueryStringParameter("taskchall", "1");
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Twenty rows per page: with Total 45, pages 1 to 3 return 20, 20 and 5 items.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findSearchRaidersList.do",
		 params, new MyHttpRequestCallBack(handler,
		 REQUEST_GAME_ZUOPIN_LIST_HANDLE));
	}

	/**
	 *
	 * @category 请求作品列表返回处理
	 */
	private void zuopinListResultResult() {
		try {
			// The pull animation and dialog are closed first, so they end whether the reply
			// succeeds, fails or throws.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			flLoading.setVisibility(View.GONE);
			if (result != null && !"".equals(result)) {
				// Code "1" marks success; any other code shows the no-data image and steps pageNo
				// back.
				if ("1".equals(result
						.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) result
							.get("data");
					// 如果第一页清空列表重新加载
					if (pageNo == 1 && taskVideoList != null && taskVideoList.size() > 0) {
						taskVideoList.clear();
					}
					// Total counts every matching item on the server, not just this page.
					int Total = StringUtils.toInt(data.get("Total"));
					if (Total==0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没有作品哦",R.drawable.no_data);
					}
					// Each row becomes one TaskVideo; note that "createucode" is stored as the
					// ucode used when an item is tapped.
					List<Map<String, Object>> job = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < job.size(); i++) {
						Map<String, Object> map = job.get(i);
						TaskVideo mw = new TaskVideo();
						mw.setIstop(StringUtils.toString(map.get("istop")));
						mw.setObjcode(StringUtils.toString(map.get("objcode")));
						mw.setVoice(StringUtils.toString(map.get("voice")));
						mw.setSortnum(StringUtils.toString(map.get("sortnum")));
						mw.setTaskId(StringUtils.toString(map.get("taskid")));
						mw.setClubsid(StringUtils.toString(map.get("clubsid")));
						mw.setClubsname(StringUtils.toString(map.get("clubsname")));
						mw.setId(StringUtils.toString(map.get("id")));
						mw.setTitle(StringUtils.toString(map.get("title")));
						mw.setVideoSicon(StringUtils.toString(map.get("videosicon")));
						mw.setTid(StringUtils.toString(map.get("tournament_id")));
						mw.setLinkId(StringUtils.toString(map.get("linkid")));
						mw.setIsdel(StringUtils.toString(map.get("isdel")));
						mw.setBrowseNum(StringUtils.toString(map.get("browses")));
						mw.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
						mw.setUsicon(StringUtils.toString(map.get("usicon")));
						mw.setVideoIcon(StringUtils.toString(map.get("videoicon")));
						mw.setVideo(StringUtils.toString(map.get("video")));
						mw.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
						mw.setIcon(StringUtils.toString(map.get("icon")));
						mw.setReviews(StringUtils.toString(map.get("reviews")));
						mw.setNickName(StringUtils.toString(map.get("nickname")));
						mw.setSicon(StringUtils.toString(map.get("sicon")));
						mw.setCategorynames(StringUtils.toString(map.get("categorynames")));
						mw.setReturntype(StringUtils.toString(map.get("returntype")));
						mw.setContent(StringUtils.toString(map.get("content")));
						mw.setZans(StringUtils.toString(map.get("zans")));
						mw.setCreateid(StringUtils.toString(map.get("createid")));
						mw.setUcode(StringUtils.toString(map.get("createucode")));
						mw.setChallendtime(StringUtils.toString(map.get("challendtime")));
						mw.setUicon(StringUtils.toString(map.get("uicon")));
						taskVideoList.add(mw);
					}
					LogUtil.i(TAG, "当前页数据条数："+taskVideoList.size());
					// Example: after page 2 the list holds 40; with Total 45 isMore stays true,
					// with Total 40 it turns false.
					isMore = taskVideoList.size() >= Total ? false : true;
					rollListViewAdapter.updateData(taskVideoList);
				}else{
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					if (pageNo > 1) {
						pageNo--;
					}
				}
			} else {
				// A null reply shows the no-network image and likewise steps back the page.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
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
		// Drops queued messages so a late reply cannot touch views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Puts the pull view into its refreshing state; isUpdate makes the next pull-up restart from
	 * page one.
	 */
	public void updateData() {
		isUpdate = true;
		pullList.setRefreshing(false);
	}
    /**
     * Switches the sort order and reloads page one with the loading dialog shown; the parser
     * closes it by sending 102.
     */
    public void updateByctrl(int flag) {
		searchFlag = flag;
		handler.sendEmptyMessage(101);
		pageNo = 1;
		loadData(searchFlag);
    }
	/**
	 * Created without a looper, so it runs on the thread that constructs the fragment; the parsing
	 * and view updates happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_GAME_ZUOPIN_LIST_HANDLE:
					// A null obj is passed on unchanged and treated by the parser as a network
					// failure.
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, "result------:" + result.toString());
					}
					zuopinListResultResult();
					break;
				case 101:
					// 显示加载框
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:
					// 关闭加载框
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				case 104:
					// 结束刷新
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
}
