/*
 * Builds a paged, pull-to-refresh list of courses from a search request filtered by keyword, area,
 * business, category and sort order, taken from the fragment arguments or passed in later through
 * updateData. setData creates the adapter over courseLists and requests page 1. loadData sends a
 * GET whose callback posts REQUEST_MIX_RESULT_HANDLE to handler, which stores the response in
 * courselistResult and calls courselistResultHandle. That method clears the list on page 1,
 * appends the parsed rows and sets isMore by comparing the row count with the server total.
 * Pulling up either reloads page 1 after updateData or asks for the next page while isMore is
 * true.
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
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;
import cn.melnotec.app.traindd2.adapter.CourseAndActivityListViewAdapter;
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
 * @Title: MixListFragment.java 
 * @Description: 搜索直播和点播课程，以及活动列表
 */
public class MixListFragment extends BaseFragment {
	private static final String TAG = "MixListFragment";
	/**
	 * Message what value that MyHttpRequestCallBack is given, so the search response reaches
	 * handler under this case.
	 */
	public static final int REQUEST_MIX_RESULT_HANDLE = 11;
	@ViewInject(R.id.lv_course_and_activitys_list)
	private PullToRefreshListView pullList; // 线上下列表
	@ViewInject(R.id.fl_loading_data)
	private View flLoading;     //加载loading

	private ListViewEmptyUtils listViewEmptyUtils;
	private CourseAndActivityListViewAdapter courseAdapter; // 直播和点播适配器

	/**
	 * Read from data.Total in each response and compared with courseLists.size() to decide whether
	 * more pages exist.
	 */
	private int total;// 总条数

	/**
	 * One-based page index: set to 1 on first load and pull-down, incremented on pull-up, and
	 * stepped back when a later page returns no response.
	 */
	protected int pageNo;// 页码

	private List<Course> courseLists; // 直播和点播信息

	/**
	 * Last raw response, written by handler just before courselistResultHandle reads it; null
	 * means the request returned nothing.
	 */
	private Map<String, Object> courselistResult; // 获取直播和点播信息

	private ListView listView;

	private String keyword;
	private String areacode;
	private String businesscode;
	private String categorypcode;
	private String categoryccode;
	private String actdate;
	/**
	 * -1 means no order was supplied, and loadData then omits the order parameter.
	 */
	private int order = -1;

	private boolean isMore = false;     //是否有更多数据
	/**
	 * Set by updateData so the next pull-up restarts from page 1 with the new filters instead of
	 * paging on; pull-down and that pull-up clear it.
	 */
	private boolean isUpdate =false;      //是否重新加载数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(
					R.layout.fragment_course_and_activity_list, container, false);
			// listView is only assigned inside setData and addListeners attaches the item click
			// listener to it, so setData must run first.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void setData() {
		try {
			listView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullList);
			Bundle bundle = this.getArguments();
			// Arguments are parsed before loadData so the first request already carries the
			// filters.
			parseBundle(bundle);
			// 显示线上直播列表
			courseLists = new ArrayList<Course>();
			courseAdapter = new CourseAndActivityListViewAdapter(context,
					courseLists, false);
			listView.setAdapter(courseAdapter);
			pageNo = 1;
			loadData();
			// 显示加载loading
		    flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 从fragmentManager中重新加载数据
	 * @param bundle
     */
	public void updateData(Bundle bundle){
		// parseBundle only overwrites keys present in the bundle, so a filter left out keeps its
		// earlier value rather than being cleared.
		parseBundle(bundle);
		isUpdate = true;
		// Whichever refresh callback this starts, the load goes back to page 1: pull-down always
		// does, and pull-up does because isUpdate is now true.
		pullList.setRefreshing(false);
	}

	/**
	 * 解析Bundle参数
	 * @param bundle
     */
	private void  parseBundle(Bundle bundle){
		// A null bundle changes nothing; the null is still logged below.
		if (bundle != null) {
			if (bundle.containsKey("order")){
				order = bundle.getInt("order");
			}
			if (bundle.containsKey("keyword")) {
				keyword = (String) bundle.get("keyword");
			}
			if (bundle.containsKey("areacode")) {
				areacode = (String) bundle.get("areacode");
			}
			if (bundle.containsKey("businesscode")) {
				businesscode = (String) bundle.get("businesscode");
			}
			if (bundle.containsKey("categorypcode")) {
				categorypcode = (String) bundle.get("categorypcode");
			}
			if (bundle.containsKey("categoryccode")) {
				categoryccode = (String) bundle.get("categoryccode");
			}
		}
		LogUtil.i(TAG, String.valueOf(bundle));
	}

	/**
	 * 添加监听事件
	 */
	@Override
	protected void addListeners() {
		try {
			// 下拉刷新事件；
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Pull-down already reloads page 1, so any pending isUpdate from
						// updateData is dropped.
						isUpdate = false;
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
                        if (isUpdate){
                            pageNo = 1;
                            loadData();
							isUpdate = false;
                        }else {
                            if (isMore) {
                                // pageNo is advanced before the request; courselistResultHandle
                                // moves it back if the response is null.
                                pageNo++;
                                loadData();
                            } else {
                                Tools.showInfo(context, R.string.no_more);
                                // No request is sent on this path, so message 104 makes handler
                                // call onRefreshComplete to end the refresh state.
                                handler.sendEmptyMessage(104);
                            }
                        }
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			// 课程列表意图
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("courseid", courseLists.get(position).getId());
					enterPage(ActivityDetailActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载服务器数据
	 */
	private void loadData() {
		try {
			final HttpUtils http = new HttpUtils();
			// GET responses are cached for 5000 ms, so repeating the same query within five
			// seconds can be answered from the cache.
			http.configCurrentHttpCacheExpiry(5000); // 缓存有效时间
			// 获取直播和点播课程
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("citycode", biz.getCitycode());
			params.addQueryStringParameter("ucode", "0");
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// Fixed page size of 20 rows; for example, a Total of 45 fills pages 1, 2 and 3 with
			// 20, 20 and 5 rows.
			params.addQueryStringParameter("PageRows", String.valueOf(20));

			//according to the following params retrieve data
			if (!StringUtils.isEmpty(areacode)){
				params.addQueryStringParameter("areacode",areacode);
			}
			if (!StringUtils.isEmpty(categorypcode)){
				params.addQueryStringParameter("categorypcode",categorypcode);
			}
			if (!StringUtils.isEmpty(categoryccode)){
				params.addQueryStringParameter("categoryccode",categoryccode);
			}
			if (!StringUtils.isEmpty(businesscode)){
				params.addQueryStringParameter("businesscode",businesscode);
			}
			if (order != -1){
				params.addQueryStringParameter("order",String.valueOf(order));
			}
			if (!StringUtils.isEmpty(keyword)){
				params.addQueryStringParameter("cname",keyword);
			}
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/courses/findSearchNewCourseList.do", params, new MyHttpRequestCallBack(
					handler, REQUEST_MIX_RESULT_HANDLE));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取直播和点播后台数据
	 */
	@SuppressWarnings("unchecked")
	private void courselistResultHandle() {
		try {
			// Refresh and loading indicators are reset first so the UI settles even when parsing
			// later throws.
			pullList.onRefreshComplete();
			flLoading.setVisibility(View.GONE);
			if (courselistResult != null && !"".equals(courselistResult)) {
				// Any code other than "1" leaves the list, pageNo and isMore unchanged.
				if ("1".equals(courselistResult.get("code"))) {
					// Page 1 replaces the list contents; later pages append to it.
					if (pageNo == 1) {
						if (courseLists != null) {
							courseLists.clear();
						}
					}
					Map<String, Object> coursemaps = (Map<String, Object>) courselistResult.get("data");
					total = StringUtils.toInt(coursemaps.get("Total"));
					// A total of 0 only switches the empty view text and image; the row loop still
					// runs.
					if (total == 0){
						listViewEmptyUtils.setEmptyTextAndImage(R.string.lv_item_no_data,R.drawable.no_data);
					}
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) coursemaps.get("Rows");
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> temp = dataList.get(i);
						Course course = new Course();
						course.setId(StringUtils.toString(temp.get("id")));
						course.setIcon(StringUtils.toString(temp.get("icon")));// 图片地址
						course.setSicon(StringUtils.toString(temp.get("sicon")));// 分享图片地址
						course.setTitle(StringUtils.toString(temp.get("name")));// 课程名称
						String startTime = StringUtils.toString(temp.get("startdate")); // 计划开课时间
						// Missing start or activity dates are shown as the fixed placeholder text
						// instead of a blank.
						if (StringUtils.isEmpty(startTime)) {
							startTime = "提前告知";
						}
						course.setStartTime(startTime);
						String activityTime = StringUtils.toString(temp.get("actdate"));
						if (StringUtils.isEmpty(activityTime)) {
							activityTime = "提前告知";
						}
						course.setActdate(activityTime);
						String courseAddress = StringUtils.toString(temp
								.get("address"));
						// Without an address the city names field is shown instead.
						if (StringUtils.isEmpty(courseAddress)) {
							courseAddress = StringUtils.toString(temp.get("citynames"));
						}
						course.setAddress(courseAddress);// 课程地址
						course.setPrice(StringUtils.toString(temp.get("price")));// 课程价格
						course.setDistance(StringUtils.toString(temp.get("scope")));// 距离
						course.setIssignup(StringUtils.toString(temp.get("issignup")));// 是否报名
						course.setStatus(StringUtils.toString(temp.get("status")));// 是否开课
						course.setType(StringUtils.toString(temp.get("type")));// 课程类型
						course.setIsTop(StringUtils.toString(temp.get("istop")));// 推荐
						course.setIspay(StringUtils.toString(temp.get("ispay")));// 是否支付
						course.setIsVip(StringUtils.toString(temp.get("isprivilege"))); // 是否为会员
						courseLists.add(course);
					}
					LogUtil.i(TAG,"当前页数据条数：" + courseLists.size());
					// Example: Total 45 gives 40 rows after page 2, so isMore is true; after page
					// 3 there are 45 rows and isMore becomes false.
					isMore = courseLists.size() >= total ? false : true;
					courseAdapter.updateData(courseLists);
				}
			}else {
				// On a null response, the pageNo++ from pull-up is undone so the next pull-up
				// retries the same page; page 1 is never lowered.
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
	 * Receives the HTTP callback results and the 104 completion message, so the list and refresh
	 * widget are changed inside handleMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_MIX_RESULT_HANDLE:
						// The response is stored in the field before courselistResultHandle reads
						// it.
						courselistResult = (Map<String, Object>) msg.obj;
						if (courselistResult != null) {
							LogUtil.i(TAG, courselistResult.toString());
						}
						courselistResultHandle();
						break;
					case 104: // 刷新完成
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		};
	};
}
