/*
 * Shows a paged list of sign-up entries for the member whose code arrives in the "ucode" argument,
 * 20 rows per GET request. onCreateView runs init, setData and addListeners in that order: setData
 * builds the adapter over signUpLists and requests page 1. MyHttpRequestCallBack posts each
 * response to handler under REQUEST_ACTIVITY_RESULT_HANDLE. The handler stores it in result and
 * calls goodResultHandle, which replaces or extends signUpLists and recomputes isMore. Pulling
 * down restarts at page 1, and pulling up advances pageNo only while isMore holds. Message 104
 * ends the pull-to-refresh animation.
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
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.OffLineExperienceDetailActivity;
import cn.melnotec.app.traindd2.adapter.NewExperienceTeamAdapter;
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

/****我的和ta报名*******/
public class MyAndHeExperienceBattalionFragment extends BaseFragment {

	private static final String TAG = "MyAndHeExperienceBattalionFragment";
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	@ViewInject(R.id.lv_commend_list)
	private PullToRefreshListView pullList;
	private ListView signUplistView;
	/**
	 * Message code the HTTP callback posts with; handler routes it to goodResultHandle.
	 */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 10;
	private List<Vip> signUpLists;
	/**
	 * Set after each successful page to whether fewer rows are loaded than the server's Total;
	 * pull-up only requests another page while it is true.
	 */
	private boolean isMore = false;
	private Map<String, Object> result;
	/**
	 * 1-based page of the latest request; reset to 1 in setData and on pull-down, stepped back by
	 * one when a later page gets no response.
	 */
	protected int pageNo;
	private NewExperienceTeamAdapter signUpAdapter;
	/**
	 * Sent as the query parameter and compared with the logged-in user's code to pick the
	 * empty-list text.
	 */
	private String ucode;
	private ListViewEmptyUtils listViewEmptyUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_commend_list,
					container, false);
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
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullList);
			Bundle bundle = this.getArguments();
			// Without the "ucode" argument this field stays null.
			if (bundle != null && bundle.containsKey("ucode")) {
				ucode = bundle.getString("ucode");
			}
			signUpLists = new ArrayList<Vip>();
			signUpAdapter = new NewExperienceTeamAdapter(context, signUpLists,true);
			signUplistView.setAdapter(signUpAdapter);
			pageNo = 1;
			loadData();
			// The loading overlay is hidden again at the start of goodResultHandle.
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			signUplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					// The clicked entry's id is passed to the detail screen as "courseid".
					bundle.putString("courseid", signUpLists.get(position)
							.getId());
					enterPage(OffLineExperienceDetailActivity.class, bundle);
				}
			});
			pullList
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								LogUtil.i(TAG, "上拉刷新");
								// Page 1 makes goodResultHandle clear the list before adding, so
								// the refresh replaces rather than appends.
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
								LogUtil.i(TAG, "下拉更多");
								if (isMore) {
									pageNo++;
									loadData();
								} else {
									Tools.showInfo(context, R.string.no_more);
									// No request is sent here, so 104 is posted directly to stop
									// the refresh indicator.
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
	 * Fed by MyHttpRequestCallBack and by this fragment's own sendEmptyMessage calls.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					goodResultHandle();
					break;
				case 104:
					pullList.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	private void goodResultHandle() {
		try {
			flLoading.setVisibility(View.GONE);
			// Sent for every response, success or not, so the pull indicator always stops.
			handler.sendEmptyMessage(104);
			if (result != null && !"".equals(result)) {
				// Only code "1" counts as success; any other code leaves the list and pageNo
				// untouched.
				if ("1".equals(result.get("code"))) {// code :1成功
					// Page 1 replaces the list; later pages append to it.
					if (pageNo == 1 && signUpLists != null) {
						signUpLists.clear();
					}
					Map<String, Object> data = (Map<String, Object>) result
							.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0){
						// Equal codes mean the list is the current user's own sign-ups, which
						// selects a different empty message.
						if(ucode.equals(biz.getUcode())){//我报名的
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_signup_no, R.drawable.no_data);
						}else{//ta报名的
							listViewEmptyUtils.setEmptyTextAndImage(R.string.his_signup_no, R.drawable.no_data);
						}
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list
								.get(i);
						Vip entity = new Vip();
						entity.setId(StringUtils.toString(item.get("id")));
						entity.setIcon(StringUtils.toString(item.get("icon")));
						entity.setSicon(StringUtils.toString(item.get("sicon")));
						entity.setName(StringUtils.toString(item.get("name")));
						entity.setDescribe(StringUtils.toString(item
								.get("descript")));
						signUpLists.add(entity);
					}
					LogUtil.i(TAG, "当前页数据条数：" + signUpLists.size() + "  total:"
							+ total);
					// With Total 45: after page 1 the size is 20, so isMore is true; after page 3
					// the size is 45, so it becomes false.
					isMore = signUpLists.size() >= total ? false : true;
					signUpAdapter.updateData(signUpLists);
				}
			} else {
				// A null result is treated as no network: pageNo 3 drops back to 2, so the next
				// pull-up asks for page 3 again.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Each call builds a new HttpUtils with a 1000 ms cache expiry for its GET response.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		params.addQueryStringParameter("istc", "1");
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/acts/findMemberSignupActList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
	}

}
