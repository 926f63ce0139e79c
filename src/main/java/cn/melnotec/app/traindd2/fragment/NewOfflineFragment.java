/*
 * Shows a paged, pull-to-refresh list of the offline activities that one user has signed up for.
 * setData reads the user's ucode from the arguments, builds the adapter and requests page 1. The
 * HTTP callback posts the response to handler as message 11, which stores it in result and calls
 * goodResultHandle to turn each row into a Course in signUpLists. Message 104 stops the refresh
 * spinner. pageNo, isMore and signUpLists are shared by the pull listeners and the parser: page 1
 * replaces the list, later pages append to it, and isMore decides whether a pull-up asks for
 * another page.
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
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.entiy.Enroll;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;
import cn.melnotec.app.traindd2.adapter.MyAndHeSignUpListViewAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 线下活动报名列表
 */
public class NewOfflineFragment extends BaseFragment {
	private static final String TAG = "NewOfflineFragment";
	/**
	 * Message code that MyHttpRequestCallBack uses to deliver the list response to handler.
	 */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 11;// 报名活动
	private MyAndHeSignUpListViewAdapter signUpAdapter;
	/**
	 * Backing list that the adapter displays, so the positions passed to the adapter callbacks
	 * index straight into it.
	 */
	private List<Course> signUpLists;
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	@ViewInject(R.id.lv_commend_list)
	private PullToRefreshListView pullList;
	private ListView signUplistView;
	/**
	 * Last response, written by handler just before goodResultHandle reads it.
	 */
	private Map<String, Object> result;
	/**
	 * 1-based page number. A pull-up increments it before loading, and a failed response
	 * decrements it again.
	 */
	protected int pageNo;
	/**
	 * 被查看报名列表的用户
	 */
	private String ucode;
	/**
	 * True while fewer items are loaded than the server's Total, so the next pull-up fetches
	 * another page.
	 */
	private boolean isMore = false;
	private ListViewEmptyUtils listViewEmptyUtils;
	
	/**
	 * Handles both the HTTP result and the refresh-complete signal, so parsing and list UI updates
	 * run on the handler's thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					// 报名活动返回值处理
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					goodResultHandle();
					break;
				// 104 ends the pull-to-refresh animation. It is sent after every response and when
				// a pull-up finds no more pages.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// setData must run before addListeners, because addListeners attaches its listener to
			// signUpAdapter, which setData creates.
			thisView = inflater.inflate(R.layout.fragment_commend_list, container, false);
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
			signUplistView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
			}
			signUpLists = new ArrayList<>();
			// The adapter's last flag is true when the listed user is the logged-in user.
			// goodResultHandle repeats this comparison to choose the empty-list text.
			if (ucode.equals(biz.getUcode())) {
				signUpAdapter = new MyAndHeSignUpListViewAdapter(context, signUpLists, signUplistView, true);
			} else {
				signUpAdapter = new MyAndHeSignUpListViewAdapter(context, signUpLists, signUplistView, false);
			}

			signUplistView.setAdapter(signUpAdapter);
			pageNo = 1;
			// The request is asynchronous. The loading overlay shown next stays until
			// goodResultHandle hides it.
			loadData();
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			signUpAdapter.setOnExpandClickListener(new MyAndHeSignUpListViewAdapter.OnExpandClickListener() {
				// 扫码
				@Override
				public void OnScanClick(int position) {
					Course course = signUpLists.get(position);
					
					Bundle initValues = new Bundle();
					initValues.putString("title", course.getTitle());
					initValues.putString("address", course.getAddress());
					initValues.putString("time", course.getActdate());
					// The cast depends on the stored enroll list being Serializable;
					// goodResultHandle sets an ArrayList.
					initValues.putSerializable("enroll", (Serializable) course.getEnrolls());

				}

				// 去缴费
				@Override
				public void OnPayClick(int position) {
					// signedApplyUrl must already contain a query string, because the sign-up id
					// is joined to it with "&".
					String url = RequestConstant.signedApplyUrl + "&id=" + signUpLists.get(position).getSignid();
					enterBrowserPage(url);
				}

				// 详情
				@Override
				public void OnDetailClick(int position) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("courseid", signUpLists.get(position).getId());
					enterPage(ActivityDetailActivity.class, bundle);
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Resetting to page 1 makes goodResultHandle clear the list before adding
						// rows, so a refresh replaces the data instead of duplicating it.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					try {
						LogUtil.i(TAG, "下拉更多");
						// With no more pages, no request is made, so 104 is sent directly to stop
						// the spinner.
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
	 * 加载数据
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Cached GET responses expire after one second, so a quick second pull still reaches the
		// server.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// 20 rows per page. isMore compares the accumulated count with the server's Total.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/acts/findMemberSignupActList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));

	}

	// 解析报名列表
	@SuppressWarnings("unchecked")
	private void goodResultHandle() {
		try {
			// The overlay and the spinner are cleared first, whatever the outcome, so a failed or
			// non-"1" response never leaves them showing.
			flLoading.setVisibility(View.GONE);
			handler.sendEmptyMessage(104);
			if (result != null && !"".equals(result)) {

				// Only code "1" changes the list. Any other code leaves the list and pageNo as
				// they are.
				if ("1".equals(result.get("code"))) {
					if (pageNo == 1) {
						if (signUpLists != null) {
							signUpLists.clear();
						}
					}
					Map<String, Object> data = (Map<String, Object>) result.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					// A Total of 0 shows an empty-state text that differs for one's own list and
					// another user's list.
					if (total == 0) {
						if (ucode.equals(biz.getUcode())) {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_signup_no, R.drawable.no_data);
						} else {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.his_signup_no, R.drawable.no_data);
						}
					}
					@SuppressWarnings("rawtypes")
					List list = (List) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> activity = (Map<String, Object>) list.get(i);
						Course course = new Course();
						course.setId(StringUtils.toString(activity.get("id")));
						course.setIcon(StringUtils.toString(activity.get("icon")));
						course.setSicon(StringUtils.toString(activity.get("sicon")));
						course.setTitle(StringUtils.toString(activity.get("name")));

						String startdate = StringUtils.toString(activity.get("startdate"));
						if (StringUtils.isEmpty(startdate)) {
							// A missing start date is replaced by a fixed placeholder label, and
							// so is a missing activity date below.
							startdate = "提前告知";

						}
						course.setStartTime(startdate);
						String actdate = StringUtils.toString(activity.get("actdate"));
						if (StringUtils.isEmpty(actdate)) {
							actdate = "提前告知";
						}
						course.setActdate(actdate);
						// 地址为空时显示城市名
						String address = StringUtils.toString(activity.get("address"));
						if (StringUtils.isEmpty(address)) {
							address = StringUtils.toString(activity.get("citynames"));
						}
						course.setAddress(address);
						course.setPrice(StringUtils.toString(activity.get("price")));
						course.setDistance(StringUtils.toString(activity.get("scope")));
						course.setIssignup(StringUtils.toString(activity.get("issignup")));
						course.setStatus(StringUtils.toString(activity.get("status")));
						course.setIspay(StringUtils.toString(activity.get("ispay")));
						course.setIsVip(StringUtils.toString(activity.get("isprivilege")));
						course.setType(StringUtils.toString(activity.get("type")));
						course.setIsTop(StringUtils.toString(activity.get("istop")));
						course.setIsjf(StringUtils.toString(activity.get("isjf")));
						course.setOrdercode(StringUtils.toString(activity.get("ordercode")));
						// The server field "sigid" becomes the sign-up id that OnPayClick appends
						// to the payment URL.
						course.setSignid(StringUtils.toString(activity.get("sigid")));

						// Each complist entry holds a nested properties map. Its name becomes the
						// nickname and its id becomes the enroll number.
						List enrolls = (List<Object>) activity.get("complist");
						List<Enroll> enroll = new ArrayList<>();
						for (int j = 0; j < enrolls.size(); j++) {
							Map<String, Object> enro = (Map<String, Object>) enrolls.get(j);
							Map<String, Object> properties = (Map<String, Object>) enro.get("properties");
							Enroll enr = new Enroll();
							enr.setNickName(StringUtils.toString(properties.get("name")));
							enr.setEnrollNum(StringUtils.toString(properties.get("id")));
							enroll.add(enr);
						}
						course.setEnrolls(enroll);
						signUpLists.add(course);
					}
					LogUtil.i(TAG, "当前页数据条数：" + signUpLists.size() + "  total:" + total);

					// For example, with Total 45: after page 1 the list has 20 items, so isMore is
					// true; after page 3 it has 45, so isMore is false.
					isMore = signUpLists.size() < total;
					signUpAdapter.updateData(signUpLists);
				}

			} else {
				// With no response, the pull-up's increment is undone, so the next pull-up asks
				// for the same page again.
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
