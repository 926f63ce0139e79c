/*
 * Shows a paged, pull-to-refresh list of courses for the Club passed in the intent's "initValues"
 * bundle. setData reads the club, sets whether the publish icon is visible, binds an empty list to
 * the adapter and fetches page 1. The pull listeners then reset or advance pageNo and fetch again.
 * loadData sends a GET whose response comes back through the handler as a map.
 * courseListResultHandle turns its rows into Course objects, fills the shared courselists and
 * recomputes isMore from the server's Total.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CourseAndActivityListViewAdapter;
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
 * 社听列表
 */
public class ClubCourseListActivity extends BaseBackActivity {

	private static final String TAG = "ClubCourseListActivity";
	/**
	 * Backing list shared with the adapter; it is cleared for page 1 and appended to for later
	 * pages.
	 */
	private List<Course> courselists;
	private CourseAndActivityListViewAdapter courselistAdapter;
	private DisplayMetrics metric;
	/**
	 * The 1-based page to request next; it is stepped back by one when a later page fails, so that
	 * page is asked for again.
	 */
	private int pageNo = 1;
	private int total;
	/**
	 * True while fewer rows are loaded than the server's Total; pull-up only sends a request while
	 * it is true.
	 */
	private boolean isMore = false;
	private Map<String, Object> courseListResult;
	private ListView lvCourseList;
	/**
	 * Club from the intent; its ucode is the query key, so setData sends no request while it is
	 * null.
	 */
	private Club info;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.iv_publish)
	private ImageView ivPublish; // 发布
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_club_course_list)
	private PullToRefreshListView pullList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private String identitys;
	/**
	 * 请求社听列表url
	 */
	public static final int REQUEST_CLUB_COURSE_LIST_URL = 0X17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_course_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {
		try {
			metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			tvTitle.setText(R.string.club_course_list_title);
			lvCourseList = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubInfo")) {
					info = (Club) bundle.getSerializable("clubInfo");
				}
				// Without a club, no adapter is set and no first request is sent.
				if (info != null) {
					identitys = StringUtils.toString(info.getIdentitys());
					// The publish icon is shown only when the club's identitys value is exactly
					// "1".
					if ("1".equals(identitys)) {
						ivPublish.setVisibility(View.VISIBLE);
					}else {
						ivPublish.setVisibility(View.GONE);
					}
					courselists = new ArrayList<Course>();
					courselistAdapter = new CourseAndActivityListViewAdapter(context, courselists, false);
					lvCourseList.setAdapter(courselistAdapter);
					// Shows the refreshing indicator without scrolling while the first page loads.
					pullList.setRefreshing(false);
					pageNo = 1;
					loadData();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClubCourseListActivity.this.finish();
				}
			});
			lvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// Only the course id is passed to ActivityDetailActivity, under the key
					// "courseid".
					bundle.putSerializable("courseid", courselistAdapter.getItem(position).getId());
					enterPage(ActivityDetailActivity.class, bundle);
				}
			});
			// 下拉刷新，上拉加载更多
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Restarting at page 1 makes the result handler clear the list before
						// adding rows.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// When no more rows exist, no request is sent, so message 104 is needed to
						// close the pull indicator.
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
			ivPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty ucode from biz sends the user to log in first; after login, only
					// user type "2" may open the publish page, and others get a toast.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						if("2".equals(biz.getUserType())){
							enterBrowserPage(RequestConstant.publishBusinessActivityUrl);
						}else{
							Tools.showInfo(context, "请到个人中心注册商家");
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		// 实例化http协议发送类对象
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry for this HttpUtils instance to 5000 ms (1000 * 5).
		http.configCurrentHttpCacheExpiry(1000 * 5);
		// 需要传递的参数
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", info.getUcode());
		params.addQueryStringParameter("pageNo", pageNo + "");
		// Pages are 20 rows each, and pageNo picks which page.
		params.addQueryStringParameter("pageRows", "20");
		// 发送请求
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/acts/findMerchantPubActOrCourseList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_CLUB_COURSE_LIST_URL));
	}

	/**
	 * Created on the main thread, so result handling runs on the UI thread; the response map
	 * arrives in msg.obj under REQUEST_CLUB_COURSE_LIST_URL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CLUB_COURSE_LIST_URL:
					courseListResult = (Map<String, Object>) msg.obj;
					if (null != courseListResult) {
						LogUtil.i(TAG, courseListResult.toString());
					}
					courseListResultHandle();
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

		}
	};

	protected void courseListResultHandle() {
		try {
			// The indicator is closed first, so it ends on success and failure alike.
			pullList.onRefreshComplete();
			if (courseListResult != null && !"".equals(courseListResult)) {
				if ("1".equals(courseListResult.get("code"))) {
					Map<String, Object> datas = (Map<String, Object>) courseListResult.get("data");
					// Page 1 replaces the list, and later pages append to it.
					if (pageNo == 1) {
						if (courselists != null && courselists.size() > 0) {
							courselists.clear();
						}
					}
					total = StringUtils.toInt(datas.get("Total"));
					// A Total of 0 sets the empty-view image, but the rows are still parsed.
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) datas.get("Rows");
					for (int i = 0; i < Rows.size(); i++) {
						Map<String, Object> rowsMap = Rows.get(i);
						Course course = new Course();
						course.setId(StringUtils.toString(rowsMap.get("id"))); // 课程活动id
						course.setIcon(StringUtils.toString(rowsMap.get("icon")));// 课程活动头像
						course.setSicon(StringUtils.toString(rowsMap.get("sicon")));
						course.setTitle(StringUtils.toString(rowsMap.get("name"))); // 课程活动标题
						String startdate = StringUtils.toString(rowsMap.get("startdate"));
						// An empty start date or activity date gets the same fixed placeholder
						// text instead of a blank.
						if(StringUtils.isEmpty(startdate)){
							startdate = "提前告知";
						}
						course.setStartTime(startdate); // 开始时间
						String actdate = StringUtils.toString(rowsMap.get("actdate"));
						if(StringUtils.isEmpty(actdate)){
							actdate = "提前告知";
						}
						course.setActdate(actdate);
						String address = StringUtils.toString(rowsMap.get("address"));
						// An empty address falls back to the citynames field.
						if(StringUtils.isEmpty(address)){
							address = StringUtils.toString(rowsMap.get("citynames"));
						}
						course.setAddress(address);
						course.setPrice(StringUtils.toString(rowsMap.get("price"))); // 价格
						course.setDistance(StringUtils.toString(rowsMap.get("scope")));
						course.setIssignup(StringUtils.toString(rowsMap.get("issignup"))); // 课程活动是否可报名
						course.setStatus(StringUtils.toString(rowsMap.get("status"))); // 状态
						course.setType(StringUtils.toString(rowsMap.get("type"))); // 课程类型
						course.setIsTop(StringUtils.toString(rowsMap.get("istop"))); 
						course.setIspay(StringUtils.toString(rowsMap.get("ispay"))); // 收费标志位
						course.setIsVip(StringUtils.toString(rowsMap.get("isprivilege")));
						courselists.add(course);
					}
					LogUtil.i(TAG, "当前页数据条数：" + courselists.size());
					// Example: with Total 45, the loaded row counts are 20, 40 and then 45, so
					// isMore is true after pages 1 and 2 and false after page 3.
					isMore = courselists.size() >= total ? false : true;
					courselistAdapter.updateData(courselists);
				} else if (pageNo > 1) {
					pageNo--;
				}
			} else {
				// A null result takes the same rollback and shows the no-network empty image.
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
