/*
 * Shows a paged, pull-to-refresh list of hotspot entries for one course and lets the user share a
 * page about that course. The course id and share texts arrive in the "initValues" intent bundle,
 * and setData starts the first load of page 1. loadData sends a GET request whose callback is
 * built with the shared handler and code 23, and the handler passes the map it receives to
 * hotListResultHandle. That method fills or extends hotspotlist and decides whether more pages
 * remain. Pull-down resets pageNo to 1, pull-up advances it only while isMore is set, and a failed
 * load steps pageNo back.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Hotspot;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.HotListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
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
 * 精彩看点
 */
public class HotListActivity extends BaseBackActivity {
	private static final String TAG = "HotListActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_hot_list)
	private PullToRefreshListView pullList;

	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView lvhotList;
	private Map<String, Object> hotListResult;
	private List<Hotspot> hotspotlist;
	/**
	 * Page currently requested, starting at 1. It is advanced before a pull-up load and stepped
	 * back when that load fails.
	 */
	private int pageNo = 1;
	private int total;
	private HotListViewAdapter hotlistAdapter;

	/**
	 * Stays false until a response shows fewer rows loaded than the reported total, so a pull-up
	 * before the first successful load only shows the no-more message.
	 */
	private boolean isMore = false;

	// 传参接收
	private String courseid;
	private String title;
	private String shareText;
	private String icon;

	/** 请求热点列表返回码 */
	public static final int REQUEST_HOTSPOTLIST_URL = 23;

	/**
	 * The layout is set first, then setData, which already starts the first request, and then the
	 * click and refresh listeners are attached.
	 */
	protected void onCreate(Bundle arg0) {
		try {
			super.onCreate(arg0);
			setContentView(R.layout.detail_all_hot);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Handles three message codes. 103 carries a share outcome in arg1 (1 success, 2 error, 3
	 * cancelled), 23 carries the list response map in obj, and 104 only ends the pull-to-refresh
	 * indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 103:
					Platform platform = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1: {
						// 成功
						Tools.showInfo(context, "分享成功");
					}
						break;
					case 2: {
						// 失败
						Tools.showInfo(context, "分享出错");
					}
						break;
					case 3: {
						// 取消
						Tools.showInfo(context, "分享取消");
					}
						break;
					}
					break;
				case REQUEST_HOTSPOTLIST_URL:
					hotListResult = (Map<String, Object>) msg.obj;
					if(hotListResult != null){
						LogUtil.i(TAG, hotListResult.toString());
					}
					hotListResultHandle();
					break;
				case 104:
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

	protected void setData() {
		try {
			tvTitle.setText(R.string.all_hot_title);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			
			lvhotList = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

			
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Without a courseid nothing is requested and only an error toast appears; title,
			// shareText and icon are optional and are only passed to the share dialog.
			if(bundle != null && bundle.containsKey("courseid")){
				courseid = bundle.getString("courseid");
				if(bundle.containsKey("title")){
					title = bundle.getString("title");
				}
				if(bundle.containsKey("shareText")){
					shareText = bundle.getString("shareText");
				}
				if(bundle.containsKey("icon")){
					icon = bundle.getString("icon");
				}
				hotspotlist = new ArrayList<Hotspot>();
				hotlistAdapter = new HotListViewAdapter(context, hotspotlist);
				lvhotList.setAdapter(hotlistAdapter);
				// Shows the refreshing state for the first load; hotListResultHandle clears it
				// through onRefreshComplete once the answer is handled.
				pullList.setRefreshing(false);
				pageNo = 1;
				loadData();
			}else{
				Tools.showInfo(context, "出错了");
			}
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	};

	protected void addListeners() {
		try {
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String shareurl = RequestConstant.hotUrl + "&courseid=" + courseid + "&fromapp=1";
					ShareUtils.showShare(false,null,getApplicationContext(), handler, title, shareText, 
							icon,shareurl,false);
				}
			});
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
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
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent on this branch, so nothing else would end the
							// pull-up indicator; code 104 closes it.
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
		// Responses are cached for 5000 milliseconds, so repeating the same page request within
		// that time may be answered from the cache.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("courseid", courseid);
		params.addQueryStringParameter("pageNo", pageNo + "");
		// The page size is 20, but isMore compares the accumulated row count with Total rather
		// than with this size.
		params.addQueryStringParameter("pageRows", "20");
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/acts/findActHotspotList.do", params, new MyHttpRequestCallBack(
				handler, REQUEST_HOTSPOTLIST_URL));
	}

	protected void hotListResultHandle() {
		try {
			pullList.onRefreshComplete();
			if (hotListResult != null && !"".equals(hotListResult)) {
				Object retcode = hotListResult.get("code");
				if ("1".equals(retcode)) {
					Map<String, Object> data = (Map<String, Object>) hotListResult
							.get("data");
					// Page 1 replaces the list instead of appending to it, so a pull-down refresh
					// does not duplicate rows.
					if (pageNo == 1) {
						if (hotspotlist != null && hotspotlist.size() > 0) {
							hotspotlist.clear();
						}
					}

					// Total is the server's count over all pages; 0 switches the empty view to the
					// no-data image.
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data
							.get("Rows");

					// Each row becomes a Hotspot holding its sicon, content, createtime and icon
					// values as strings, appended after any rows from earlier pages.
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						Hotspot hotspot = new Hotspot();
						hotspot.setSicon(StringUtils.toString(map.get("sicon")));
						hotspot.setContent(StringUtils.toString(map.get("content")));
						hotspot.setCreatetime(StringUtils.toString(map.get("createtime")));
						hotspot.setIcon(StringUtils.toString(map.get("icon")));
						
						hotspotlist.add(hotspot);
					}
					LogUtil.i(TAG, "当前页数据条数：" + hotspotlist.size());
					// Example: with Total 45, 20 rows are loaded after page 1 and 40 after page 2
					// (40 < 45, so more remain); after page 3 all 45 are loaded and isMore turns
					// false.
					isMore = hotspotlist.size() >= total ? false : true;

					hotlistAdapter.updateData(hotspotlist);
				} else if (pageNo > 1) {
					pageNo--;
				}
			} else {
				// A null response is treated as a network failure: the same page rollback applies,
				// and the empty view shows the no-network image.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
