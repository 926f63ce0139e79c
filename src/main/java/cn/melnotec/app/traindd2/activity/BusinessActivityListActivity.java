/*
 * Lists the current merchant's published activities in a pull-to-refresh list, twenty per page.
 * Buttons on each row open the record, live or hot pages in the in-app browser, or open the detail
 * screen. setData builds the adapter and requests page one; addListeners then hooks the adapter's
 * row callbacks, the publish button and pull-down/pull-up paging. Replies reach the handler, and
 * activityResultHandle fills the shared activitys list while keeping pageNo, total and isMore in
 * step.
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
import cn.melnotec.app.traindd2.adapter.BusinessActivityListViewAdapter;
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
 * 功能：我的商家活动列表
 */
public class BusinessActivityListActivity extends BaseBackActivity {
	private static final String TAG = "BusinessActivityListActivity";

	@ViewInject(R.id.lv_common_list)
	private PullToRefreshListView pullList;
	private ListView lvActivity;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	
	private BusinessActivityListViewAdapter activityAdapter;
	private List<Course> activitys;
	private Map<String, Object> activityResult;
	/**
	 * The what-code the list callback is created with. handleMessage also reacts to 104, which
	 * only stops the refresh indicator.
	 */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 11;//活动列表
	
	private ListViewEmptyUtils listViewEmptyUtils;
	private int pageNo = 1;// 页码
	private int total;
	
	/**
	 * True while fewer items are held than the server's Total; pull-up only requests the next page
	 * when it is set.
	 */
	private boolean isMore = false;// 是否可以加载更多
	
	/**
	 * Created on the activity's thread, so replies are processed there. Exceptions go to
	 * ExceptionUtil.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					activityResult = (Map<String, Object>) msg.obj;
					if(activityResult!=null) LogUtil.i(TAG,activityResult.toString());
					activityResultHandle();//请求数据处理
					break;
				case 104:
					pullList.onRefreshComplete();//停止加载
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_common_list);
			init();// 初始化对象
			// setData must run before addListeners, which registers callbacks on the
			// activityAdapter that setData creates.
			setData();// 设置数据
			addListeners();// 添加监听器
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.mybusiness_activity);
			// The publish button is shown to every user here, and it opens the publish page in the
			// in-app browser.
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.btn_publish);
			
			lvActivity =  pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			activitys = new ArrayList<Course>();
			activityAdapter = new BusinessActivityListViewAdapter(context, activitys, lvActivity, false);
			lvActivity.setAdapter(activityAdapter);
			// Shows the refreshing state without scrolling; activityResultHandle calls
			// onRefreshComplete when the reply arrives.
			pullList.setRefreshing(false);
			pageNo = 1;
			// pageNo is set to 1 before loadData reads it for the first request.
			loadData();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			//返回
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			activityAdapter.setOnActivityClickListener(new BusinessActivityListViewAdapter.OnActivityClickListener() {

				// Record, live and hot each append "&courseid=" plus the row's id to their base
				// URL and open it in the in-app browser. The base is joined as if it already
				// carries a query string.
				@Override
				public void OnActivityRecordClick(int position) {
					//录播
					String courseId = activityAdapter.getItem(position).getId();
					String urlString = RequestConstant.checkBusinessActivityRecordUrl+"&courseid="+courseId;
					enterBrowserPage(urlString);
				}

				@Override
				public void OnActivityLiveClick(int position) {
					//直播
					String courseId = activityAdapter.getItem(position).getId();
					String urlString = RequestConstant.publishBusinessLiveUrl+"&courseid="+courseId;
					enterBrowserPage(urlString);
				}

				@Override
				public void OnActivityHotClick(int position) {
					String courseId = activityAdapter.getItem(position).getId();
					String urlString = RequestConstant.publishBusinessHotUrl+"&courseid="+courseId;
					enterBrowserPage(urlString);
				}

				@Override
				public void OnActivityDetailClick(int position) {
					//详情
					Bundle bundle = new Bundle();
					// The id String is passed as a Serializable under the key "courseid".
					bundle.putSerializable("courseid", activityAdapter.getItem(position).getId());
					enterPage(ActivityDetailActivity.class, bundle);
				}
				
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.publishBusinessActivityUrl);
				}
			});
			//list view 下拉加载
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
						if (isMore) {
							// pageNo is raised before the request. activityResultHandle lowers it
							// again when the page fails, so the same page is retried.
							pageNo += 1;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent in this case, so the indicator the library
							// started for the pull-up has to be ended here.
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
	 * @category 加载商家活动列表
	 */
	private void loadData(){
		HttpUtils http = new HttpUtils();
		//加载开始
		handler.sendEmptyMessage(101);
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is always sent, together with type "1", the page number and a fixed page size of
		// 20.
		params.addQueryStringParameter("ucode",biz.getUcode());
		params.addQueryStringParameter("type","1");
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/acts/findMerchantPubActOrCourseList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
	}
	
	
	/**
	 * @category 加载数据处理
	 */
	private void activityResultHandle(){
		try {
			// Stops the refresh indicator before any outcome is checked, so it ends on success and
			// on failure alike.
			pullList.onRefreshComplete();
			if(activityResult!=null&&!"".equals(activityResult)){
			if("1".equals(activityResult.get("code"))){
				Map<String, Object> data = (Map<String, Object>) activityResult.get("data");
				// Page one replaces the list, while later pages append to it. With Total 30, page
				// one leaves 20 items (isMore true) and page two leaves 30 (isMore false).
				if (pageNo == 1) {
					if (activitys != null && activitys.size() > 0) {
						activitys.clear();
					}
				} 
					total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, total + "<--->");
					if(total == 0){//当总数为零时，则显示无数据页面
						listViewEmptyUtils.setEmptyTextAndImage(R.string.mybusiness_activity_no, R.drawable.no_data);
					}
					List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> item = datas.get(i);
						Course viewItem = new Course();
						viewItem.setId(StringUtils.toString(item.get("id")));
						viewItem.setIcon(StringUtils.toString(item.get("icon")));
						viewItem.setSicon(StringUtils.toString(item.get("sicon")));
						viewItem.setTitle(StringUtils.toString(item.get("name")));
						viewItem.setDistance(StringUtils.toString(item.get("code")));
						viewItem.setPrice(StringUtils.toString(item.get("price")));
						viewItem.setDistance(StringUtils.toString(item.get("scope")));
						// An empty start date or activity date is shown as "提前告知", and an empty
						// address falls back to the row's city names.
						String startTime = StringUtils.toString(item.get("startdate"));
						if(StringUtils.isEmpty(startTime))startTime = "提前告知";
						viewItem.setStartTime(startTime);
						String actdate = StringUtils.toString(item.get("actdate"));
						if(StringUtils.isEmpty(actdate))actdate = "提前告知";
						viewItem.setActdate(actdate);
						viewItem.setIssignup(StringUtils.toString(item.get("issignup")));
						String address = StringUtils.toString(item.get("address"));
						if(StringUtils.isEmpty(address))address = StringUtils.toString(item.get("citynames"));
						viewItem.setAddress(address);
						viewItem.setType(StringUtils.toString(item.get("type")));
						viewItem.setIspay(StringUtils.toString(item.get("ispay")));
						//增加一个isVip字段
						viewItem.setIsVip(StringUtils.toString(item.get("isprivilege")));
						activitys.add(viewItem);
					}
					LogUtil.i(TAG, "当前页数据条数：" + activitys.size());
					isMore = activitys.size() >= total ? false : true;
					activityAdapter.updateData(activitys);
			}else{
				// Undoes the pull-up page step so the failed page is asked for again.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "加载活动列表失败");
			}
				
			}else{
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply shows the no-network image in the empty view.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
}
