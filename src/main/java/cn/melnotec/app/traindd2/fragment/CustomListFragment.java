/*
 * Loads a paged list of customs over HTTP and shows it in a pull-to-refresh list whose adapter
 * shares the `customs` list. Each request's reply comes back through `handler` as message 1, which
 * goes to `customListHandle`; that method first posts 104 to stop the refresh indicator, then
 * clears or appends rows and updates `isMore`. Pull-down, `updateData()` and a 4097 activity
 * result all reset to page 1, and pull-up asks for the next page only while `isMore` holds.
 * `setData` uses `pullList`, so it runs after `init()`, and `addListeners` runs after it because
 * it needs the adapter.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Custom;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.adapter.CustomListAdapter;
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

/**
 * @Description: 定制列表。
 * 不带参数（CustomActivity）：所有人发布的定制，显示置顶标记；
 * 带 ucode 和 opttype（MyAndHeCustomListActivity，frompage 1）：某人发布的（opttype 1）或交换的（opttype 2）定制。
 * 点头像或昵称进入此人的个人中心。
 */
@SuppressLint("HandlerLeak")
public class CustomListFragment extends BaseFragment {
	private static final String TAG = "CustomListFragment";
	/**
	 * Message code for the list reply. It is separate from 104, which only ends the refresh
	 * indicator.
	 */
	private static final int REQUEST_CUSTOM_LIST_HANDLE = 1;

	@ViewInject(R.id.lv_custom_list)
	private PullToRefreshListView pullList;
	private ListView lvCustom;
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * Empty `ucode` means every user's customs are listed. When it is set, `opttype` is sent with
	 * it to narrow the query.
	 */
	private String ucode;
	private String opttype;
	/**
	 * Stays 0 when there are no arguments. Only the value 1 hides the top markers.
	 */
	private int frompage;
	/**
	 * One-based page number. It is rolled back when a page other than the first fails, so the next
	 * pull-up asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Recomputed after every successful page by comparing the loaded count with the server's
	 * Total.
	 */
	private boolean isMore = false;
	/**
	 * The same list object the adapter holds. Pages accumulate here, and page 1 clears it.
	 */
	private List<Custom> customs;
	private CustomListAdapter customListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_custom_list, container, false);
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
			Bundle bundle = getArguments();
			if (bundle != null) {
				ucode = bundle.getString("ucode");
				opttype = bundle.getString("opttype");
				frompage = bundle.getInt("frompage");
			}
			lvCustom = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			customs = new ArrayList<Custom>();
			// 置顶标记只在全部定制的列表里显示
			customListAdapter = new CustomListAdapter(context, customs, frompage != 1);
			lvCustom.setAdapter(customListAdapter);
			// Shows the refreshing state for the first load. Message 104, sent when the reply is
			// handled, ends it.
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
			customListAdapter.setCustomItemClickListener(new CustomListAdapter.CustomItemClickListener() {
				@Override
				public void userIconClick(int index) {
					toHisCenter(index);
				}

				@Override
				public void nickNameClick(int index) {
					toHisCenter(index);
				}

				@Override
				public void commentClick(int index) {
					// 应用里没有定制详情页，评论和交换只显示数目
				}

				@Override
				public void togetherClick(int index) {
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNo = 1;
					loadData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// With nothing more to load, no request will answer, so 104 is posted directly
					// to close the pull-up indicator.
					if (isMore) {
						pageNo++;
						loadData();
					} else {
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void toHisCenter(int index) {
		// Returns early when `isSoFastClick()` reports a repeated tap.
		if (isSoFastClick()) {
			return;
		}
		Bundle bundle = new Bundle();
		// The adapter's index points into `customs`, so the tapped row's author `ucode` is handed
		// to the profile page.
		bundle.putString("ucode", customs.get(index).getUcode());
		enterPage(HisCenterActivity.class, bundle);
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// A very short cache expiry, in milliseconds for xUtils, so repeated pulls mostly reach
		// the server.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// 20 rows per page. `pageNo` picks the slice.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		if (StringUtils.isNotEmpty(ucode)) {
			params.addQueryStringParameter("ucode", ucode);
			params.addQueryStringParameter("opttype", opttype);
		}
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/customs/findCustomsList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_CUSTOM_LIST_HANDLE));
	}

	@SuppressWarnings("unchecked")
	private void customListHandle(Map<String, Object> result) {
		try {
			// Sent first so the indicator stops on every path, including failure and exceptions.
			handler.sendEmptyMessage(104);
			if (result == null || "".equals(result)) {
				// Example: page 3 fails, `pageNo` goes back to 2, and the next pull-up requests 3
				// again. Page 1 is never decremented.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				return;
			}
			if ("1".equals(result.get("code"))) {
				// Page 1 replaces the list, and later pages append to it.
				if (pageNo == 1) {
					customs.clear();
				}
				Map<String, Object> data = (Map<String, Object>) result.get("data");
				int total = StringUtils.toInt(data.get("Total"));
				// Total of 0 switches the empty view to the no-data text and image.
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data, R.drawable.no_data);
				}
				List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> row = rows.get(i);
					Custom custom = new Custom();
					custom.setId(StringUtils.toString(row.get("id")));
					custom.setUcode(StringUtils.toString(row.get("ucode")));
					custom.setNickName(StringUtils.toString(row.get("nickname")));
					custom.setIcon(StringUtils.getImgUrl(StringUtils.toString(row.get("icon"))));
					custom.setContent(StringUtils.toString(row.get("content")));
					custom.setDate(StringUtils.toString(row.get("createtime")));
					custom.setIsTop(StringUtils.toString(row.get("istop")));
					custom.setAgreeNum(StringUtils.toString(row.get("agreenum")));
					custom.setCommentNum(StringUtils.toString(row.get("commentnum")));
					custom.setTogetherNum(StringUtils.toString(row.get("togethernum")));
					// 图片：逗号分隔的地址
					List<Picture> pictures = new ArrayList<Picture>();
					String images = StringUtils.toString(row.get("image"));
					if (StringUtils.isNotEmpty(images)) {
						// For example, "a.jpg,b.jpg" gives two `Picture`s, each passed through
						// `getImgUrl`. An empty value gives an empty list.
						for (String image : images.split(",")) {
							Picture picture = new Picture();
							picture.setIcon(StringUtils.getImgUrl(image));
							pictures.add(picture);
						}
					}
					custom.setLists(pictures);
					customs.add(custom);
				}
				LogUtil.i(TAG, "当前页数据条数：" + customs.size());
				// Example with Total 45: after page 2 the size is 40, so more remain; after page 3
				// it is 45 and pull-up stops.
				isMore = customs.size() < total;
				customListAdapter.updateData(customs);
			} else {
				// A reply whose code is not "1" is treated like a network failure for paging, but
				// shows the no-data image.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 重新加载第一页（发布了定制回来时）
	 */
	public void updateData() {
		// The page-1 reply clears `customs` before refilling it, so no rows are duplicated.
		pageNo = 1;
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4097 triggers a reload; any other result leaves the list as it is.
		if (resultCode == 4097) {
			updateData();
		}
	}

	/**
	 * `MyHttpRequestCallBack` delivers replies here as what 1 with the map in `obj`. Code 104 is
	 * posted by this class itself.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_CUSTOM_LIST_HANDLE:
					customListHandle((Map<String, Object>) msg.obj);
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
