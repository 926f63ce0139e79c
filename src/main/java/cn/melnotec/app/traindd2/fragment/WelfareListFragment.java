/*
 * Shows a paged list of coupon packages loaded from a server, with pull-down to reload and pull-up
 * to load more. onCreateView inflates the layout, and setData reads the arguments, wires the
 * adapter and sends the first request. loadData sends a GET request for one page of 20 rows. The
 * callback posts the response map to the handler, which stores it in result and calls
 * welfareHandlerResult to rebuild the list, the totals and isMore. The pull listeners, the handler
 * and the result handling all share pageNo, isMore and isUpdate.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CouponInstructionsActivity;
import cn.melnotec.app.traindd2.adapter.CouponListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:福利列表 
 */
@SuppressLint("HandlerLeak")
public class WelfareListFragment extends BaseFragment {
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	
	@ViewInject(R.id.tv_total_num)
	private TextView tvCouponNumber;
	
	@ViewInject(R.id.tv_total_price)
	private TextView tvCouponPrice;
	
	@ViewInject(R.id.tv_introduce)
	private TextView tvCouponIntroduce;

	@ViewInject(R.id.scrollview_coupon)
	private PullToRefreshScrollView pullList;//下拉刷新
	
	@ViewInject(R.id.lv_coupon)
	private NoScrollListView couponListView;//优惠券列表
	
	private ScrollView scrollView;
	
	private final static String TAG = "WelfareListFragment";//定义TAG
	/**
	 * Set by updateData so the next pull-up reloads from page 1 instead of fetching the next page;
	 * pull-down and that reload clear it again.
	 */
	private boolean isUpdate = false;//是否刷新
	/**
	 * True while the list holds fewer items than the server's Total; read on pull-up to decide
	 * whether to request another page.
	 */
	private boolean isMore = false;//是否有更多
	/**
	 * Starts at 1; welfareHandlerResult steps it back when a later page fails, so a retry asks for
	 * the same page again.
	 */
	protected int pageNo;//页数
	private ListViewEmptyUtils listViewEmptyUtils;//listview空布局
	/**
	 * The message code the HTTP callback uses for server responses; it must differ from 103 (share
	 * result) and 104 (stop refresh), which the handler also handles.
	 */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 11; //福利handler服务器参数
	
	/**
	 * Written by the handler just before welfareHandlerResult reads it; null means the request
	 * produced no data.
	 */
	private Map<String, Object> result;
	private String ucode;//通过哪个人查询
	private String frompage;//从哪个页面跳过来
	private List<Coupon> couponList;
	private int total;
	/**
	 * Filled from each row's tallamount, so the last row of the latest non-empty page decides it;
	 * an empty page leaves the earlier value.
	 */
	private String totalPrice;
	private CouponListAdapter couponListAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_coupon, container,
					false);// 缓存视图，加载布局
			init();//初始化
			setData();//设置数据
			addListeners();//监听事件
		} catch (Exception e) {
			ExceptionUtil.handle(e);// 捕获异常
		}
		return thisView;
	}
	
	//设置数据
	@Override
	protected void setData() {
		try {
			scrollView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, couponListView);
			Bundle bundle = getArguments();
			if (bundle!=null) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");					
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");					
				}
			}
			// Only the value "0" hides the count and value labels; a missing frompage (null)
			// leaves them visible.
			if ("0".equals(frompage)) {
				tvCouponNumber.setVisibility(View.INVISIBLE);
				tvCouponPrice.setVisibility(View.INVISIBLE);
			} else {
				tvCouponNumber.setVisibility(View.VISIBLE);
				tvCouponPrice.setVisibility(View.VISIBLE);
			}
			couponList = new ArrayList<Coupon>();
			// The adapter gets the same couponList instance that the item click handler indexes
			// into.
			couponListAdapter = new CouponListAdapter(context, couponList, false);
			couponListView.setAdapter(couponListAdapter);
			// addListeners runs after setData, so the first page comes from the explicit loadData
			// call below rather than from a refresh callback.
			pullList.setRefreshing(false);
			pageNo = 1;
			loadData();
			// Hidden again in welfareHandlerResult when any response arrives.
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);// 捕获异常
		}
	}
	
	//监听事件
	@Override
	protected void addListeners() {
		try {
			tvCouponIntroduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterPage(CouponInstructionsActivity.class);
				}
			});
			//listView点击事件
			couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Coupon coupon = couponList.get(position);
					//未领完且“isend”不为1（未过期）时才可分享
					if (!coupon.getTallnum().equals(coupon.getLqnum()) && !"1".equals(coupon.getOverdue())) {
						String couponisd = coupon.getId();
						String shareTitle = "我在能go获得了"+coupon.getNumber()+"张“"+coupon.getName()+"”，小伙伴们赶快来抢吧！更多活动，更多优惠，尽在能go！";
						// The handler receives the share outcome as message 103; the link carries
						// ucode and the package id.
						ShareUtils.showShare(false, null, context, handler, "", shareTitle, RequestConstant.baseUrl + "views/default/images/share/share_coupons.jpg", RequestConstant.couponDetailUrl+"&ucode="+ucode+"&packageid="+couponisd, false);
					}
				}
			});
			//Listview事件
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Pull-down always restarts at page 1 and drops any pending isUpdate
						// request.
						isUpdate = false;
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// A pending updateData takes priority, then paging if more remain;
						// otherwise the user is told there is no more data.
						if (isUpdate) {
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context,R.string.no_more);
							// No request is sent on this path, so 104 is posted directly to stop
							// the refresh indicator.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);// 捕获异常
		}
	}
	
	//发送请求
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Cache expiry of 1000 ms, so a repeated identical GET within a second may be answered
		// from the cache.
		http.configCurrentHttpCacheExpiry(1000);// 设置缓存
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		// Without ucode the general package list is requested; with it, the member list filtered
		// by ucode.
		if(StringUtils.isEmpty(ucode)){
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/coupons/findCouponspackageList.do", params,new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
		}else{
			params.addQueryStringParameter("ucode",ucode);
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberCouponspackageList.do", params,new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
		}
	}
	
	//处理服务器返回数据
	@SuppressWarnings("unchecked")
	private void welfareHandlerResult() {
		try {
			// The refresh indicator and the loading view are cleared first, whatever the outcome.
			handler.sendEmptyMessage(104);// 获取服务器的消息 停止下载
			flLoading.setVisibility(View.GONE);
			if (result!=null && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {// 成功
					// Page 1 replaces the list contents; later pages append to them.
					if (pageNo == 1) {
						if (couponList!=null) {
							couponList.clear();
						}
					}
					Map<String, Object> data = (Map<String, Object>) result.get("data");
					// Total drives both isMore and the count label; when it is 0, the no-data
					// image is set on the empty view.
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data
							.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> row = rows.get(i);
						Coupon coupon = new Coupon();
						coupon.setId(StringUtils.toString(row.get("id")));
						coupon.setCouponsid(StringUtils.toString(row.get("couponsid")));
						coupon.setName(StringUtils.toString(row.get("name")));
						coupon.setPrice(StringUtils.toString(row.get("amount")));
						coupon.setStarttime(StringUtils.toString(row.get("rtarttime")));
						coupon.setEndtime(StringUtils.toString(row.get("shareendtime")));
						coupon.setNumber(StringUtils.toString(row.get("packagenum")));
						coupon.setOverdue(StringUtils.toString(row.get("isend")));
						coupon.setTallnum(StringUtils.toString(row.get("tallnum")));
						coupon.setLqnum(StringUtils.toString(row.get("lqnum")));
						coupon.setCategoryname(StringUtils.toString(row.get("categoryname")));
						coupon.setUse(StringUtils.toString(row.get("isuse")));
						totalPrice = StringUtils.toString(row.get("tallamount"));
						couponList.add(coupon);
					}
					LogUtil.i(TAG, "当前页数据条数：" + couponList.size());
					// With Total 45 and 20 rows per page, size 40 after page 2 keeps isMore true;
					// size 45 after page 3 makes it false.
					isMore = ((couponList.size() >= total) ? false : true);
					couponListAdapter.updateData(couponList);
					tvCouponNumber.setText(Html.fromHtml("<font color='#999999'>总共</font><font color='red'>"+total+"</font><font color='#999999'>个</font>"));
					// An empty totalPrice is shown as 0.
					if (StringUtils.isEmpty(totalPrice)) {
						tvCouponPrice.setText(Html.fromHtml("<font color='#999999'>价值</font><font color='red'>"+0+"</font><font color='#999999'>元</font>"));
					} else {
						tvCouponPrice.setText(Html.fromHtml("<font color='#999999'>价值</font><font color='red'>"+totalPrice+"</font><font color='#999999'>元</font>"));
					}
				} else {
					// A non-success code rolls pageNo back; for example, a failed page 3 returns
					// it to 2, so the next pull-up asks for 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
			} else {
				// A null result is treated as a network failure, so the empty view shows the
				// no-network image instead.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);// 捕获异常
		}
	}
	
	/**
	 * @Description: 刷新数据
	 */
	public void updateData() {
		// Flags a full reload for the refresh listener and puts the pull view into its refreshing
		// state.
		isUpdate = true;
		pullList.setRefreshing(false);
	}
	
	//handler返回
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				/** 分享 */
				case 103:
					Platform plat = (Platform) msg.obj;
					// arg1 1, 2 and 3 map to success, error and cancel messages; any other value
					// shows nothing.
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					}
					break;
				/** 下拉刷新上拉加载 加载完成停止下载 **/
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					// Stored in the field first, because welfareHandlerResult takes no arguments
					// and reads result.
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					welfareHandlerResult();//调用处理数据
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
