/*
 * Shows the merchant's own published courses in a pull-to-refresh list, loaded page by page from a
 * remote list endpoint. onCreate builds the view, setData attaches the adapter to an empty course
 * list and asks for page 1, and addListeners wires the buttons, row clicks and pull gestures.
 * loadData sends a GET whose callback is given the handler, which stores the response map in
 * courseResult and calls courseResultHandle to replace or extend the rows. pageNo, total and
 * isMore are shared across these steps: pulling down resets to page 1, pulling up moves on only
 * while isMore holds, and a failed load steps pageNo back.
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
import cn.melnotec.app.traindd2.adapter.BusinessCourseListViewAdapter;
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

public class BusinessCourseListActivity extends BaseBackActivity {
    
    /**
     * Message code passed to the request callback, so the handler can tell a course result apart
     * from the refresh-complete message 104.
     */
    public final static int REQUEST_COURSE_RESULT_HANDLE = 11; // 课程

    private static final String TAG = "BusinessCourseListActivity";

    @ViewInject(R.id.lv_common_list)
    private PullToRefreshListView pullList;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.btn_right)
    private Button btnRight;

    private ListView lvCourse;

    private List<Course> courses; // 我的活动课程

    private BusinessCourseListViewAdapter courseAdapter; // 我的活动课程适配器

    /**
     * Row count across all pages, read from data.Total and compared with the list size to decide
     * isMore.
     */
    private int total; // 数据总条数

    /**
     * Page asked for by the next loadData; pull-up raises it before the request, so a failed
     * request has to lower it again.
     */
    private int pageNo = 1; // 当前页数

    private boolean isMore = false; // 是否还有数据

    /**
     * Last response map taken from a handler message; null is treated as a network failure in
     * courseResultHandle.
     */
    private Map<String, Object> courseResult;

    private  ListViewEmptyUtils listViewEmptyUtils; // listview空提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// setData needs the injected views, and addListeners needs the adapter that setData creates,
	// so these three calls must run in this order.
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
	    tvTitle.setText(R.string.mybusiness_course);
	    btnRight.setVisibility(View.VISIBLE);
	    btnRight.setBackgroundResource(0);
	    btnRight.setText(R.string.btn_publish);
	    // The inner ListView of the pull-to-refresh wrapper is the one that takes the adapter.
	    lvCourse = pullList.getRefreshableView();
	    listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
	    courses = new ArrayList<Course>();
	    // The adapter gets the same list object that courseResultHandle later clears and fills
	    // before calling updateData.
	    courseAdapter = new BusinessCourseListViewAdapter(context, courses,
		    lvCourse, false);
	    lvCourse.setAdapter(courseAdapter);
	    pullList.setRefreshing(false);
	    // Starting at page 1 makes the first response replace the rows rather than add to them.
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
	    btnRight.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    enterBrowserPage(RequestConstant.publishBusinessCourseUrl);
		}
	    });
	    // Row clicks arrive as list positions, which the adapter turns into the course id.
	    courseAdapter
		    .setOnActivityClickListener(new BusinessCourseListViewAdapter.OnCourseClickListener() {

			@Override
			public void OnCourseLessonPlanClick(int position) {
			    // The id is added as one more query parameter, so the base URL must already carry
			    // a query string, hence the leading &.
			    String url = RequestConstant.publishBusinessCourseLessonplanUrl
				    + "&courseid="
				    + courseAdapter.getItem(position)
					    .getId();
			    enterBrowserPage(url);
			}

			@Override
			public void OnCourseDetailClick(int position) {
			    Bundle bundle = new Bundle();
			    // The detail page reads the id under the key courseid.
			    bundle.putSerializable("courseid",
				    courseAdapter.getItem(position)
					    .getId());
			    enterPage(ActivityDetailActivity.class,
				    bundle);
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
			// When isMore is false every row counted by total is already shown, so no request goes
			// out and message 104 only stops the pull indicator.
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
     * Built during construction, so it handles messages on the thread that creates the activity;
     * both the pull listener and the request callback post to it.
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    try {
		switch (msg.what) {
		case REQUEST_COURSE_RESULT_HANDLE:
		    // The callback delivers the decoded response as an untyped map.
		    courseResult = (Map<String, Object>) msg.obj;
		    if (courseResult != null) {
			LogUtil.i(TAG, courseResult.toString());
		    }
		    courseResultHandle();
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
	// Cached GET responses expire after 1000 ms, so a repeated pull fetches fresh data.
	http.configCurrentHttpCacheExpiry(1000L);
	RequestParams params = RequestUtils.getRequestParams();
	params.addQueryStringParameter("ucode", biz.getUcode());
	// type 0 asks this shared endpoint for courses; no page size is sent, so the server decides
	// how many rows a page holds.
	params.addQueryStringParameter("type", "0");
	params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
	http.send(HttpRequest.HttpMethod.GET, "http://api.example/acts/findMerchantPubActOrCourseList.do", params,
		new MyHttpRequestCallBack(handler, REQUEST_COURSE_RESULT_HANDLE));
    }

    private void courseResultHandle() {
	try {
	    // The indicator is stopped first so it ends on every path below, failures included.
	    pullList.onRefreshComplete();
	    if (courseResult != null && !("").equals(courseResult)) {
		// Only code "1" counts as success; any other code keeps the rows already shown.
		if ("1".equals(courseResult.get("code"))) {
		    Map<String, Object> data = (Map<String, Object>) courseResult
			    .get("data");
		    // Page 1 replaces the list; later pages append to it.
		    if (pageNo == 1) {
			if (courses != null && courses.size() > 0) {
			    courses.clear();
			}
		    }
		    total = StringUtils.toInt(data.get("Total"));
		    LogUtil.i(TAG, total + "<--->");
		    // With zero rows the empty view shows the no-courses text and image.
		    if(total == 0){
			listViewEmptyUtils.setEmptyTextAndImage(R.string.mybusiness_course_no, R.drawable.no_data);
		    }
		    List<Map<String, Object>> activityList = (List<Map<String, Object>>) data
			    .get("Rows");
		    for (int i = 0; i < activityList.size(); i++) {
			Map<String, Object> activity = activityList.get(i);
			Course ac = new Course();
			ac.setId(StringUtils.toString(activity.get("id")));
			ac.setSicon(StringUtils.toString(activity.get("sicon")));
			ac.setTitle(StringUtils.toString(activity.get("name")));
			String startTime = StringUtils.toString(activity
				.get("startdate"));
			// A missing date is shown as a fixed placeholder text instead of a blank.
			if (StringUtils.isEmpty(startTime)) {
			    startTime = "提前告知";
			}
			ac.setStartTime(startTime);
			String actdate = StringUtils.toString(activity.get("actdate"));
			if (StringUtils.isEmpty(actdate)) {
			    actdate = "提前告知";
			}
			ac.setActdate(actdate);
			String address = StringUtils.toString(activity
				.get("address"));
			// Without an address the city names are shown instead.
			if (StringUtils.isEmpty(address)) {
			    address = StringUtils.toString(activity
				    .get("citynames"));
			}
			ac.setAddress(address);
			ac.setIssignup(StringUtils.toString(activity
				.get("issignup")));
			ac.setType(StringUtils.toString(activity.get("type")));
			ac.setPrice(StringUtils
				.toString(activity.get("price")));
			ac.setIspay(StringUtils.toString(activity.get("ispay")));
			ac.setIsVip(StringUtils.toString(activity
				.get("isprivilege")));
			courses.add(ac);
		    }
		    LogUtil.i(TAG, "当前页数据条数：" + courses.size());
		    // Example: with Total 25 and ten rows per page, after page 2 the list holds 20 < 25 so
		    // isMore stays true; after page 3 it holds 25 and isMore turns false.
		    isMore = courses.size() >= total ? false : true;
		    courseAdapter.updateData(courses);
		} else {
		    // Undoes the pull-up increment so the next pull-up asks for the same page again; page
		    // 1 is never lowered.
		    if (pageNo > 1) {
			pageNo--;
		    }
		    Tools.showInfo(context, "加载课程列表失败");
		}
	    }else{
		if (pageNo > 1) {
		    pageNo--;
		}
		// A null response shows the no-network image in the empty view.
		listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
	    }
	} catch (Exception e) {
	    ExceptionUtil.handle(e);
	}
    }

}
