/*
 * Lists the lecture-hall items a merchant has published, paging them from the same remote list
 * endpoint the course list uses, with a different type. onCreate inflates the shared list layout,
 * setData binds the adapter to an empty list and requests page 1, and addListeners wires back,
 * publish, per-row live, hot and detail clicks and the pull gestures. Each response reaches the
 * handler, is kept in hallResult and is turned into Course rows by activityResultHandle. pageNo,
 * total and isMore carry paging state between pulls: pull-down restarts at page 1, pull-up
 * advances only while more rows remain, and a failed load moves pageNo back.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BusinessLectureHallListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的发布中的大讲堂列表页面
 */
public class BusinessLectureHallListActivity extends BaseBackActivity {

    private static final String TAG = "BusinessLectureHallListActivity";

    /**
     * Message code handed to the request callback; the handler routes it to activityResultHandle,
     * apart from message 104, which only ends the refresh.
     */
    public final static int REQUEST_ACTIVITY_RESULT_HANDLE = 11; // 活动课程

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.lv_common_list)
    private PullToRefreshListView pullList;

    @ViewInject(R.id.btn_right)
    private Button btnRight;

    private ListView lvActivity;

    private List<Course> activitys; // 我的活动课程

    private BusinessLectureHallListViewAdapter hallAdapter; // 我的活动课程适配器

    /**
     * Server-reported row count over all pages, taken from data.Total; isMore compares the list
     * size with it.
     */
    private int total; // 数据总条数

    /**
     * Page for the next request; raised before a pull-up request and lowered again if that request
     * fails.
     */
    private int pageNo = 1; // 当前页数

    private boolean isMore = false; // 是否还有数据

    /**
     * Response map from the most recent handler message; may be null, which is handled as no
     * network.
     */
    private Map<String, Object> hallResult;

    private ListViewEmptyUtils listViewEmptyUtils; // listview空提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The injected views must exist before setData, and the adapter setData builds must exist
	// before addListeners.
	try {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_common_list);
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
	    tvTitle.setText(R.string.mybusiness_hall);
	    btnRight.setVisibility(View.VISIBLE);
	    btnRight.setBackgroundResource(0);
	    btnRight.setText(R.string.btn_publish);
	    lvActivity = pullList.getRefreshableView();
	    listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
	    activitys = new ArrayList<Course>();
	    // The adapter shares the activitys list, which the result handler clears and refills
	    // before updateData.
	    hallAdapter = new BusinessLectureHallListViewAdapter(
		    context, activitys, lvActivity);
	    lvActivity.setAdapter(hallAdapter);
	    pullList.setRefreshing(false);
	    // A fresh load starts at page 1 so its rows replace any shown before.
	    pageNo=1;
	    loadData();
	} catch (Exception e) {
	    ExceptionUtil.handle(e);
	}
    }

    @Override
    protected void addListeners() {
	try {
	    btnLeft.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    finish();
		}
	    });
	    // Each callback gets a row position and looks up the item's id through the adapter.
	    hallAdapter
	    .setOnLectrueHallClickListener(new BusinessLectureHallListViewAdapter.OnLectureHallClickListener() {

		@Override
		public void OnLectureHallLiveClick(int position) {
		    // The id is appended as an extra query parameter, so the base URL is expected to
		    // already contain a query string.
		    String url = RequestConstant.publishBusinessLiveUrl
			    + "&courseid="
			    + hallAdapter.getItem(position)
				    .getId();
		    enterBrowserPage(url);
		}

		@Override
		public void OnLectureHallHotClick(int position) {
		  String url = RequestConstant.publishBusinessHotUrl
			    + "&courseid="
			    + hallAdapter.getItem(position)
				    .getId();
		    enterBrowserPage(url);
		}
		@Override
		public void OnLectureHallDetailClick(int position) {
		    Bundle bundle = new Bundle();
		    // The detail page receives the id under the key courseid, the same key the course list
		    // uses.
		    bundle.putSerializable("courseid",
			    hallAdapter.getItem(position)
				    .getId());
		    enterPage(ActivityDetailActivity.class,bundle);
		}
	    });
	    btnRight.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    enterBrowserPage(RequestConstant.publishBusinessHallUrl);
		}
	    });
	    pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		    try {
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
			// Without more rows no request is made; message 104 just stops the pull indicator.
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

    /**
     * Created with the activity, so messages run on the thread that constructs it; the request
     * callback and the pull listener both post here.
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    try {
		switch (msg.what) {
		case REQUEST_ACTIVITY_RESULT_HANDLE:
		    // The decoded response arrives as an untyped map in msg.obj.
		    hallResult = (Map<String, Object>) msg.obj;
		    if (hallResult != null) {
			LogUtil.i(TAG, hallResult.toString());
		    }
		    activityResultHandle();
		    break;
		case 104:
		    // loading finished
		    pullList.onRefreshComplete();
		    break;
		}
	    } catch (Exception e) {
		ExceptionUtil.handle(e);
	    }
	}
    };

    private void loadData() {
	HttpUtils http = new HttpUtils();
	// loading started
	handler.sendEmptyMessage(101);
	// Cached GET responses last only 1000 ms, so a new pull is not served stale data.
	http.configCurrentHttpCacheExpiry(1000L);
	RequestParams params = RequestUtils.getRequestParams();
	params.addQueryStringParameter("ucode", biz.getUcode());
	// type 2 asks the shared endpoint for lecture-hall items instead of courses; the page number
	// is sent as text.
	params.addQueryStringParameter("type", "2");
	params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
	http.send(HttpRequest.HttpMethod.GET, "http://api.example/acts/findMerchantPubActOrCourseList.do", params,
		new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
    }

    private void activityResultHandle() {
	try {
	    // Ending the refresh before any checks means the indicator stops on success and on every
	    // failure path.
	    pullList.onRefreshComplete();
	    if (hallResult != null && !("").equals(hallResult)) {
		// Only code "1" is success; other codes leave the current rows in place.
		if ("1".equals(hallResult.get("code"))) {
		    Map<String, Object> data = (Map<String, Object>) hallResult
			    .get("data");
		    // Page 1 replaces the list, later pages are appended.
		    if (pageNo == 1) {
			if (activitys != null && activitys.size() > 0) {
			    activitys.clear();
			}
		    }
		    total = StringUtils.toInt(data.get("Total"));
		    LogUtil.i(TAG, total + "<--->");
		    // With no rows the empty view shows the no-lecture-hall text and the no-data image.
		    if(total == 0){
			listViewEmptyUtils.setEmptyTextAndImage(R.string.mybusiness_hall_no, R.drawable.no_data);
		    }
		    List<Map<String, Object>> activityList = (List<Map<String, Object>>) data
			    .get("Rows");
		    for (int i = 0; i < activityList.size(); i++) {
			Map<String, Object> activity = activityList.get(i);
			Course ac = new Course();
			ac.setId(StringUtils.toString(activity.get("id")));
			// Both the icon and the small icon are kept from each row.
			ac.setIcon(StringUtils.toString(activity.get("icon")));
			ac.setSicon(StringUtils.toString(activity.get("sicon")));
			ac.setTitle(StringUtils.toString(activity.get("name")));
			ac.setDistance(StringUtils.toString(activity.get("code")));
			ac.setPrice(StringUtils.toString(activity.get("price")));
			ac.setDistance(StringUtils.toString(activity.get("scope")));
			String startTime = StringUtils.toString(activity
				.get("startdate"));
			// Missing start or activity dates are replaced by a fixed placeholder text.
			if (StringUtils.isEmpty(startTime)) {
			    startTime = "提前告知";
			}
			ac.setStartTime(startTime);
			String actdate = StringUtils.toString(activity
				.get("actdate"));
			if (StringUtils.isEmpty(actdate)) {
			    actdate = "提前告知";
			}
			ac.setActdate(actdate);
			String address = StringUtils.toString(activity
				.get("address"));
			// When the address is empty the city names stand in for it.
			if (StringUtils.isEmpty(address)) {
			    address = StringUtils.toString(activity
				    .get("citynames"));
			}
			ac.setAddress(address);
			ac.setIssignup(StringUtils.toString(activity
				.get("issignup")));
			ac.setType(StringUtils.toString(activity.get("type")));
			ac.setIspay(StringUtils.toString(activity.get("ispay")));
			ac.setIsVip(StringUtils.toString(activity
				.get("isprivilege")));
			activitys.add(ac);
		    }
		    LogUtil.i(TAG, "当前页数据条数：" + activitys.size());
		    // Example: Total 12 with ten rows per page gives 10 < 12 after page 1, so isMore is
		    // true; page 2 brings the list to 12 and isMore becomes false.
		    isMore = activitys.size() >= total ? false : true;
		    hallAdapter.updateData(activitys);
		} else {
		    // Rolls back the pull-up increment so the next pull-up retries the same page; page 1
		    // is left as is.
		    if (pageNo > 1) {
			pageNo--;
		    }
		    Tools.showInfo(context, "加载大讲堂列表失败");
		}
	    }else{
		if (pageNo > 1) {
		    pageNo--;
		}
		// A null response puts the no-network image in the empty view.
		listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
	    }
	} catch (Exception e) {
	    ExceptionUtil.handle(e);
	}
    }

}
