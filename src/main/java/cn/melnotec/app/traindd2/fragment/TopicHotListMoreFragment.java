/*
 * Pages through a hot-topic list fetched by GET, 20 rows per page, and opens TopicDetailActivity
 * for a tapped row. setData builds the adapter over topicList and loads page 1. The pull listeners
 * then change pageNo and call loadData. The response comes back through the handler into
 * topicResultHandle, which clears the list for page 1 or appends for later pages, and then
 * recomputes isMore. When a later page fails, pageNo is stepped back, so the next pull asks for
 * that page again.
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
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.adapter.TopicListAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热门话题
 */
public class TopicHotListMoreFragment extends BaseFragment {

	private final static String TAG = "TopicHotListMoreFragment";

	/** 总的条数 **/
	private int total;

	/**
	 * True while fewer topics are loaded than the server's total; pull-up paging only moves on
	 * when it is set.
	 */
	private boolean isMore = false;
	/**
	 * When set, the next pull-up reloads page 1 instead of fetching the next page; pull-down
	 * clears it.
	 */
	private boolean isUpdate = false;

	/**
	 * 当前页的页码
	 */
	protected int pageNo;

	@ViewInject(R.id.lv_topic_list)
	private PullToRefreshListView pullList;

	/** 热门话题列表的适配器 **/
	private TopicListAdapter topicListAdapter;

	private ListView listView;

	private List<Topic> topicList;

	private Map<String, Object> topicResult;

	/** 热门话题第一次进来的请求接口 **/
	public static final int REQUEST_EXPERIENCE_RESULT_HANDLE = 0x000b;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// 热门话题列表数据回调
					case REQUEST_EXPERIENCE_RESULT_HANDLE:
						topicResult = (Map<String, Object>) msg.obj;
						if (topicResult != null) {
							LogUtil.i(TAG, topicResult.toString());
						}
						// Called for a null map too, so the refresh indicator is still cleared.
						topicResultHandle();
						break;
					// 结束刷新
					case 104:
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
			thisView = inflater.inflate(R.layout.fragment_topic_list, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	protected void setData() {
		try {
			listView = pullList.getRefreshableView();
			topicList = new ArrayList<Topic>();
			topicListAdapter = new TopicListAdapter(context, topicList);
			listView.setAdapter(topicListAdapter);
			// Paging starts at 1, and loadData sends whatever pageNo holds at the time of the
			// call.
			pageNo = 1;
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	protected void addListeners() {
		try {
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 上拉刷新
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
					// 下拉更多
					try {
						LogUtil.i(TAG, "下拉更多");
						if (isUpdate) {
							// With isUpdate set, the list reloads from page 1 and the flag is
							// cleared.
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else {
							if (isMore) {
								// pageNo is raised before the request, and topicResultHandle steps
								// it back if that page fails.
								pageNo++;
								loadData();
							} else {
								Tools.showInfo(context, R.string.no_more);
								// No request is made on this path, so message 104 is needed to end
								// the pull animation, which would otherwise stay open.
								handler.sendEmptyMessage(104);
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					// position indexes topicList directly; the row's id and position go to the
					// detail screen with request code 4097.
					bundle.putString("raidersid", topicList.get(position).getId());
					bundle.putInt("position", position);
					enterPageForResult(TopicDetailActivity.class,
							bundle, 4097);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载热门话题更多列表的数据
	 */
	private void loadData() {
		try {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("pubtype", "1");
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// pageNo and PageRows are sent as query parameters, and PageRows is fixed at 20.
			params.addQueryStringParameter("PageRows", String.valueOf(20));
			//城际圈热门话题列表
			httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.example/raiders/findSearchRaidersList.do", params,
							new MyHttpRequestCallBack(handler,REQUEST_EXPERIENCE_RESULT_HANDLE));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 热门话题第一次进来的请求接口回调
	 */
	private void topicResultHandle() {
		try {
			// Ends the pull animation first, whatever the outcome below.
			pullList.onRefreshComplete();
			if (topicResult == null || "".equals(topicResult)) {
				// On a missing response, a page above 1 is rolled back so the next pull-up
				// requests it again; page 1 stays as it is.
				if (pageNo > 1) {
					pageNo--;
				}
				return;
			}
			// Success is a String equal to "1"; any other value falls through to the rollback
			// branch.
			if ("1".equals(topicResult.get("code"))) {
				// Page 1 replaces the list contents, and later pages append to them.
				if (pageNo == 1 && topicList != null) {
					topicList.clear();
				}
				Map<String, Object> map = (Map<String, Object>) topicResult
						.get("data");
				total = StringUtils.toInt(map.get("Total"));
				if (total == 0) {
				}
				// 遍历列表
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> bannerMap = list.get(i);
					Topic bean = new Topic();
					bean.setId(StringUtils.toString(bannerMap.get("id")));
					bean.setContent(StringUtils.toString(bannerMap.get("content")));
					bean.setTitle(StringUtils.toString(bannerMap.get("title")));
					bean.setNickName(StringUtils.toString(bannerMap.get("nickname")));
					bean.setAgreeNum(StringUtils.toString(bannerMap.get("zans")));
					bean.setCommentNum(StringUtils.toString(bannerMap.get("reviews")));
					// icon and sicon are comma lists paired by index, so a picture gets a sicon
					// only when sicons has an entry at that index.
					List<String> icons = StringUtils.splitByComma(StringUtils.toString(bannerMap.get("icon")));
					List<String> sicons = StringUtils.splitByComma(StringUtils.toString(bannerMap.get("sicon")));
					if (icons != null) {
						List<Picture> lists = new ArrayList<Picture>();
						for (int j = 0; j < icons.size(); j++) {
							Picture picture = new Picture();
							picture.setIcon(icons.get(j));
							if (sicons != null && sicons.size() > j) {
								picture.setSicon(sicons.get(j));
							}
							lists.add(picture);
						}
						bean.setLists(lists);
					}
					topicList.add(bean);
				}
				LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
				// Example: with Total 45, isMore is true after pages 1 and 2 (20 and 40 items) and
				// false after page 3 (45 items).
				isMore = topicList.size() < total;
			} else if (pageNo > 1) {
				pageNo--;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
