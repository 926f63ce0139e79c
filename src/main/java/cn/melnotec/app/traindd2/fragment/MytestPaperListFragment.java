/*
 * Shows a paged, pull-to-refresh list of test papers fetched over HTTP, and opens
 * StartAnswerActivity for a tapped paper. setData reads the fragment arguments, binds an adapter
 * to a shared list and requests page 1. loadData sends a GET whose callback posts message 11 to
 * the handler; the handler stores the response and runs testPaperResultHandle, which parses rows
 * into the list and decides whether more pages exist. The frompage argument picks the endpoint: 1
 * queries by capcode/caccode, and any other value queries by ucode. pageNo, isMore and
 * myTestPapers are shared between the pull listeners and the result handler, and message 104 stops
 * the refresh animation.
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
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.StartAnswerActivity;
import cn.melnotec.app.traindd2.adapter.TestPaperListViewAdapter;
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
import java.util.List;
import java.util.Map;

public class MytestPaperListFragment extends BaseFragment{
	
	private static final String TAG = "MytestPaperListFragment";
	
	/**
	 * Message code handed to MyHttpRequestCallBack and matched in the handler's switch, so the two
	 * uses must stay equal.
	 */
	public static final int REQUEST_TESTPAPER_RESULT_HANDLE = 11;
	
	//控件相关
	@ViewInject(R.id.lv_testpaper_list) private PullToRefreshListView pullList;
	/**
	 * Inner ListView of pullList, obtained in setData; it receives the adapter and item clicks,
	 * while pullList handles the pull gestures.
	 */
	private ListView lvTestPaper;
	
	/**
	 * Holds every loaded page in order; the same instance is given to the adapter, cleared when
	 * page 1 arrives and appended to on later pages.
	 */
	private List<CommonSelect> myTestPapers;
	private TestPaperListViewAdapter testPaper;
	private Map<String, Object> testPaperResult;
	
	private ListViewEmptyUtils listViewEmptyUtils;
	//判断是否可加载更多
	protected int pageNo;
	/**
	 * Set after each successful response by comparing the loaded count with the server's Total;
	 * pull-up requests a new page only while it is true.
	 */
	private boolean isMore = false;
	//来源页面：1 按capcode/caccode请求试卷，其他请求我的试卷，默认0
	private int frompage;
	
	//传过来的数据
	private String ucode;
	private String capcode;
	private String caccode;
	private String ispublic;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			// init runs before setData because setData reads pullList and context, and listeners
			// are added last so they see the adapter and list created in setData.
			thisView = inflater.inflate(R.layout.fragment_testpaper_list, container, false);
			init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	@Override
	protected void setData() {
		try {
			lvTestPaper = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			//传过来的数据
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				if (bundle.containsKey("capcode")) {
					capcode = bundle.getString("capcode");
				}
				if (bundle.containsKey("caccode")) {
					caccode = bundle.getString("caccode");
				}
			}
			//初始化ArrayList
			myTestPapers = new ArrayList<CommonSelect>();
			testPaper = new TestPaperListViewAdapter(context, myTestPapers);
			lvTestPaper.setAdapter(testPaper);
			pullList.setRefreshing(false);
			// Start from the first page so the result handler clears the list before adding rows.
			pageNo = 1;
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//-----------------------列表点击跳转---------------------
			lvTestPaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("testid", testPaper.getItem(position).getId());
					bundle.putString("testname", testPaper.getItem(position).getValue());
					bundle.putInt("page", 1);
					enterPage(StartAnswerActivity.class, bundle);
				}
			});
			
			//----------------------上拉下拉方法-------------------
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Resetting to page 1 makes the result handler replace the list instead of
						// appending to it.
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
						// When there is nothing more to load, message 104 is still sent so the
						// pull-up spinner stops.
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
	
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Responses are cached for one second, so a repeat of the same GET within that time may be
		// answered from the cache.
		http.configCurrentHttpCacheExpiry(1000l);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Fixed page size of 20; for example, a Total of 45 needs pages 1 to 3.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		//请求网络
		if (frompage == 1) {
			//请求试卷
			if (!StringUtils.isEmpty(TAG)) {
				params.addQueryStringParameter("capcode", capcode);
			}
			if (!StringUtils.isEmpty(TAG)) {
				params.addQueryStringParameter("caccode", caccode);
			}
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_IK_TEST_PAPER, params,new MyHttpRequestCallBack(handler, MytestPaperListFragment.REQUEST_TESTPAPER_RESULT_HANDLE));
		} else {
			//请求我的试卷
			params.addQueryStringParameter("ucode", ucode);
			if (!StringUtils.isEmpty("ispublic")) {
				params.addQueryStringParameter("ispublic", ispublic);
			}
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_TESTPAPER_LIST, params,new MyHttpRequestCallBack(handler, REQUEST_TESTPAPER_RESULT_HANDLE));
		}
		
	}
	
	//处理网络请求过来的数据
	private void testPaperResultHandle() {
		try {
			// Stop the refresh animation first, so it ends whether the response is good, bad or
			// missing.
			handler.sendEmptyMessage(104);
			if (testPaperResult != null && !"".equals(testPaperResult)) {
				if ("1".equals(testPaperResult.get("code"))) {
					// Page 1 replaces the list; later pages append to it.
					if(pageNo  == 1 && myTestPapers != null) {
						myTestPapers.clear();
					}
					Map<String, Object> data = (Map<String, Object>) testPaperResult.get("data");
					int total  = StringUtils.toInt(data.get("Total"));
					// A Total of 0 changes only the empty view; the frompage 0 case also shows the
					// my-test-paper text.
					if (total == 0) {
						if (frompage == 0) {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_testpaper_no_data,R.drawable.no_data);
						}else{
							listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
						}
					}
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) data.get("Rows");
					
					Map<String, Object> rows = null;
					CommonSelect myTestPaper = null;
					for (int i = 0; i < dataList.size(); i++) {
						rows = dataList.get(i);
						myTestPaper = new CommonSelect();
						myTestPaper.setKey(StringUtils.toString(rows.get("isdel")));
						myTestPaper.setId(StringUtils.toString(rows.get("id")));
						myTestPaper.setValue(StringUtils.toString(rows.get("name")));
						myTestPapers.add(myTestPaper);
					}
					LogUtil.i(TAG, "当前页数据条数：" + myTestPapers.size());
					// Example: with Total 45, the list holds 40 items after page 2, so isMore
					// stays true; after page 3 it holds 45, and isMore becomes false.
					isMore = myTestPapers.size() >= total ? false : true;
					testPaper.updateData(myTestPapers);
				}
			}else{
				// A missing response undoes the pageNo++ from pull-up, so the next pull asks for
				// the same page again; for example, a failed page 3 returns pageNo to 2.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// ----------------网络请求回调一类-----------------
				case MytestPaperListFragment.REQUEST_TESTPAPER_RESULT_HANDLE:
					// msg.obj is the response map delivered by MyHttpRequestCallBack, stored in
					// the field that testPaperResultHandle reads.
					testPaperResult = (Map<String, Object>) msg.obj;
					if (testPaperResult != null) {
						LogUtil.i(TAG, testPaperResult.toString());
					}
					testPaperResultHandle();
					break;

				// ----------------------其他处理一类----------------------
				case 104:
					// Ends the pull-to-refresh spinner after both pull-up and pull-down requests.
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
}
