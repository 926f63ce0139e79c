/*
 * Shows another user's activity works in a pull-to-refresh list that loads them 20 at a time.
 * setData reads the user's ucode from the arguments, binds an adapter to zuoPinListAll and
 * requests page 1. A pull down resets pageNo to 1, and a pull up moves to the next page only while
 * isMore holds. loadData sends a GET request whose result comes back to handler. Under code 1 the
 * handler calls topicResultHandle, which groups the works by key, then getSortList orders the
 * groups by key and splits each by ACTIVITY_ID before the adapter is refreshed; code 104 ends the
 * refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.ZuoPinItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PersonChallengeActiveWorksAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述 ：朋友的活动赛页面
 */
public class PersonChallengeActivieWorksFragment extends BaseFragment {
	/**
	 * Log tag for every LogUtil call in this class.
	 */
	public static final String TAG = "PersonChallengeActivieWorksFragment";
	private ListView lvhistory;
	/**
	 * The page being requested, 1-based; it is rolled back on a failed response so the same page
	 * can be asked for again.
	 */
	private int pageNo = 1;
	/**
	 * Set after each successful response from zuoPinMum compared with the server's total; it gates
	 * pull-up loading.
	 */
	private boolean isMore = false;// 是否还有下一页
	private List<ZuoPinItem> zuoPinListAll;// 活动赛作品的ListALL集合
	private PersonChallengeActiveWorksAdapter activeWorksAdapter;// 适配器
	private Map<String, Object> myActiveZupPinResult;// 请求的网络数据--无参数
	private static final int REQUEST_ACTION_ZUO_PIN_LIST_HANDLE = 1;// 获取活动作品列表的接口
	// 控件集合
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.list_active_works)
	private PullToRefreshListView pr;
	/**
	 * Running count of works across all pages loaded so far, not of key groups; it is reset only
	 * when page 1 replaces the list.
	 */
	private int zuoPinMum = 0;// 拥有的作品数

	/**
	 * Sent as the ucode query parameter; it stays null if the arguments lack "hisUcode".
	 */
	private String hisUcode;// TA的ucode

	/**
	 * Runs init, setData and addListeners in that order. Any exception is handled, so the view is
	 * still returned, though it is null if inflation itself threw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			this.thisView = inflater.inflate(
					R.layout.fragment_person_challenge_activie_works, container,
					false);

			init();
			// 设置数据
			setData();
			// 添加事件监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return this.thisView;
	}

	@Override
	protected void setData() {
		try {
			// 获取传递
			Bundle bundle = getArguments();
			// Without this argument the request still goes out, with a null ucode.
			if (bundle != null && bundle.containsKey("hisUcode")) {
				hisUcode = bundle.getString("hisUcode");
				LogUtil.i(TAG, "hisUcode----------------------2:" + hisUcode);
			}
			// Wraps the pull-to-refresh view so the empty-state text and image can be set later
			// from topicResultHandle.
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					this.pr);
			lvhistory = pr.getRefreshableView();
			zuoPinListAll = new ArrayList<ZuoPinItem>();
			activeWorksAdapter = new PersonChallengeActiveWorksAdapter(context,
					zuoPinListAll);

			// The adapter gets the same list instance that topicResultHandle fills.
			lvhistory.setAdapter(activeWorksAdapter);
			this.pageNo = 1;
			loadData(REQUEST_ACTION_ZUO_PIN_LIST_HANDLE);
			// Calls setRefreshing(false) right after the first request is sent.
			this.pr.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			pr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下拉
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(REQUEST_ACTION_ZUO_PIN_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				// 上拉
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// When no page is left, the pull-up is ended through message 104, so the
						// indicator does not stay visible.
						if (isMore) {
							pageNo++;
							loadData(REQUEST_ACTION_ZUO_PIN_LIST_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// 结束刷新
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
	 * 请求网络数据
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 2000 ms, so a quick second pull can still hit the network.
		http.configCurrentHttpCacheExpiry(1000 * 2);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		// 获取活动赛作品的列表
		case REQUEST_ACTION_ZUO_PIN_LIST_HANDLE:
			params.addQueryStringParameter("ucode", hisUcode);
			params.addQueryStringParameter("type", "1");// 1是作品2是关联3为竞赛
			// Sent with showCount of 20, so page 3 asks for works 41 to 60.
			params.addQueryStringParameter("currentPage", StringUtils.toString(pageNo));
			params.addQueryStringParameter("showCount", "20");
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_ACTION_ZUO_PIN_URL,
					params,
					new MyHttpRequestCallBack<String>(handler,
							REQUEST_ACTION_ZUO_PIN_LIST_HANDLE));
			break;
		}
	}

	// 处理网络请求返回的数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The callback is built with this handler and code 1; under that code obj is treated
			// as the response map, and it may be null.
			switch (msg.what) {
			// 无参数请求网络返回的数据
			case REQUEST_ACTION_ZUO_PIN_LIST_HANDLE:
				myActiveZupPinResult = (Map<String, Object>) msg.obj;
				if (myActiveZupPinResult != null) {
					LogUtil.i(TAG, "myActiveZupPinResult"
							+ myActiveZupPinResult.toString());
				}
				topicResultHandle();
				break;
			// 结束刷新
			case 104:
				// 104 is a local code with no constant; it is sent both from the pull-up branch
				// and at the start of every response.
				pr.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * 处理接口返回来的参数
	 */
	private void topicResultHandle() {
		try {
			// Ends the refresh before parsing, so the indicator stops whatever the outcome.
			handler.sendEmptyMessage(104);
			// 判断网络请求返回的数据
			if (myActiveZupPinResult != null
					&& !"".equals(myActiveZupPinResult)) {
				if("200".equals(myActiveZupPinResult.get("code"))){
					// Page 1 replaces the list and the count, while later pages append to them.
					if (pageNo == 1 && zuoPinListAll.size() != 0) {
						zuoPinListAll.clear();
						zuoPinMum = 0;
					}
					Map<String, Object> data = (Map<String, Object>) myActiveZupPinResult.get("data");
					int total = StringUtils.toInt(data.get("total"));
					// The empty-state text is set when total is 0, but parsing still continues.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("您还没有活动作品哦！快去发布吧！", R.drawable.no_data);
					}
					//不为空
					Map<String, Object> productList = (Map<String, Object>) data.get("productList");
					// The JSONObject is used only to walk the keys. The lists are read from the
					// productList map, and key order does not matter because getSortList reorders
					// the groups.
					JSONObject jsonObject = new JSONObject(productList);
					Iterator dataKeys = jsonObject.keys();
					while (dataKeys.hasNext()) {
						String dataKey = (String) dataKeys.next();
						List list = (List<Object>) productList.get(dataKey);
						// Works per key are added up; with total 45, three pages give 20, 40 and
						// 45, so isMore is true, true, then false.
						zuoPinMum += list.size();
						ZuoPinItem zuoPinItem = new ZuoPinItem();
						List<Topic> topicList = new ArrayList<Topic>();
						// 从其中取出数据，比赛信息
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = (Map<String, Object>) list.get(i);
							Topic zuoPin = new Topic();

							List<String> desc_icon_list;
							List desc_iconList = (List) item.get("desc_icon");
							if (desc_iconList != null && desc_iconList.size() > 0) {
								desc_icon_list = new ArrayList<String>();
								for (int j = 0; j < desc_iconList.size(); j++) {
									String desc_icon = desc_iconList.get(j).toString();
									desc_icon_list.add(desc_icon);
								}
								zuoPin.setDesc_icon_lsit(desc_icon_list);
							}
							List<String> desc_sicon_list;
							List desc_siconList = (List) item.get("desc_sicon");

							if (desc_siconList != null && desc_siconList.size() > 0) {
								desc_sicon_list = new ArrayList<String>();
								for (int j = 0; j < desc_siconList.size(); j++) {
									String desc_icon = desc_siconList.get(j).toString();
									desc_sicon_list.add(desc_icon);
								}
								zuoPin.setDesc_icon_lsit(desc_sicon_list);
							}
							// 昵称
							zuoPin.setNickName(StringUtils.toString(item.get("nickname")));
							zuoPin.setUPLODER_ID(StringUtils.toString(item.get("UPLODER_ID")));
							// Numeric fields go through toInt and back to a string, so a missing
							// value likely shows as "0".
							zuoPin.setACTIVITY_ID("" + StringUtils.toInt(item.get("ACTIVITY_ID")));
							zuoPin.setSicon(StringUtils.toString(item.get("SICON")));
							zuoPin.setIcon(StringUtils.toString(item.get("ICON")));
							zuoPin.setVideoIcon(StringUtils.toString(item.get("VIDEOICON")));
							zuoPin.setVideo(StringUtils.toString(item.get("VIDEO")));
							zuoPin.setCreatetime(StringUtils.toString(item.get("createtime")));
							// 作品id
							zuoPin.setId("" + StringUtils.toInt(item.get("id")));
							zuoPin.setTitle(StringUtils.toString(item.get("title")));
							// 作品用户用户的头像
							zuoPin.setUicon(StringUtils.toString(item.get("user_icon")));
							zuoPin.setUsicon(StringUtils.toString(item.get("user_sicon")));
							zuoPin.setZannum("" + StringUtils.toInt(item.get("ZANNUM")));
							// 描述
							zuoPin.setContent(StringUtils.toString(item.get("CONTENT")));
							// 浏览数
							zuoPin.setBrowseNum("" + StringUtils.toInt(item.get("BROWSENUM")));
							zuoPin.setTYPE("" + StringUtils.toInt(item.get("TYPE")));// 作品类型1：视频2:为照片3公告
							// 设置大类的key值
							zuoPin.setKey(dataKey);
							topicList.add(zuoPin);
						}
						zuoPinItem.setKey(dataKey);
						zuoPinItem.setTopicList(topicList);
						zuoPinListAll.add(zuoPinItem);
					}
					LogUtil.i(TAG, "一共拥有的作品数：" + zuoPinMum);
					// 控制上拉加载更多--是否显示
					isMore = zuoPinMum < total;
					// 排序后更新适配器数据
					activeWorksAdapter.updateData(getSortList(zuoPinListAll));
				} else {
					// On a non-200 code the page counter is stepped back, so a failed pull-up from
					// page 2 to 3 leaves pageNo at 2.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
			} else {
				// "网络有点问题，请检查网络"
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
	 * 对数据进行排序
	 */
	private List<ZuoPinItem> getSortList(List<ZuoPinItem> zuoPinListAll) {
		// Returns a new list of the same item objects in descending key order, with each item's
		// grouped topics set along the way.
		List<ZuoPinItem> zuoPinListAllSort = new ArrayList<ZuoPinItem>();
		if (zuoPinListAll != null && zuoPinListAll.size() > 0) {
			String[] timeArray = new String[zuoPinListAll.size()];
			for (int i = 0; i < zuoPinListAll.size(); i++) {
				timeArray[i] = zuoPinListAll.get(i).getKey();
			}
			String nowString;
			for (int i = 0; i < timeArray.length - 1; i++) {
				for (int j = 0; j < timeArray.length - 1 - i; j++) {
					// Keys are compared as integers once "-" is removed, so "1-20" counts as 120
					// and is placed before "1-9", which counts as 19.
					int a = StringUtils.toInt(timeArray[j].replace("-", ""));
					int b = StringUtils.toInt(timeArray[j + 1].replace("-", ""));
					// Bubble sort in descending order; equal keys keep their order.
					if (a < b) {
						nowString = timeArray[j];
						timeArray[j] = timeArray[j + 1];
						timeArray[j + 1] = nowString;
					}
				}
			}

			// Rebuilds the item list in sorted key order. Every item whose key equals timeArray[i]
			// is added at that point, once.
			for (int i = 0; i < timeArray.length; i++) {
				for (int j = 0; j < zuoPinListAll.size(); j++) {
					if (timeArray[i].equals(zuoPinListAll.get(j).getKey())
							&& !zuoPinListAllSort.contains(zuoPinListAll.get(j))) {
						zuoPinListAllSort.add(zuoPinListAll.get(j));
					}
				}
			}
			for (int i = 0; i < zuoPinListAllSort.size(); i++) {
				List<Topic> zuoPinList = new ArrayList<Topic>(zuoPinListAllSort.get(i).getTopicList());
				List<List<Topic>> zuoPinAll = new ArrayList<List<Topic>>();
				// Groups the works of one key by ACTIVITY_ID. Each later match is moved into the
				// current group and removed from a copy of this item's topic list, so the item's
				// own list stays whole and no work lands in two groups.
				for (int j = 0; j < zuoPinList.size(); j++) {
					// ALL里面的List的一个固定模块--内部装一样挑战ID
					List<Topic> zuoList = new ArrayList<Topic>();
					zuoList.add(zuoPinList.get(j));
					for (int z = j + 1; z < zuoPinList.size(); z++) {
						// IDs [5, 7, 5] give the groups [[5, 5], [7]]; after the removal, z--
						// rechecks the element that slid into index z.
						if (zuoPinList.get(j).getACTIVITY_ID().equals(zuoPinList.get(z).getACTIVITY_ID())) {
							zuoList.add(zuoPinList.get(z));
							zuoPinList.remove(z);
							z--;
						}
					}
					zuoPinAll.add(zuoList);
				}
				zuoPinListAllSort.get(i).setTopicListList(zuoPinAll);
			}

		} else {
			// When the list is null or empty, that same list is returned and no grouping is done.
			zuoPinListAllSort = zuoPinListAll;
		}

		return zuoPinListAllSort;
	}
}
