/*
 * Shows the user's expired practice coupons as a paged pull-to-refresh list and opens a detail
 * screen when a row is tapped. onCreateView inflates the layout, then runs init, setData and
 * addListeners in that order, because the listeners are attached to the adapter that setData
 * creates. loadData sends a GET for one page of 20 rows, and MyHttpRequestCallBack delivers the
 * response to the handler as message 1. The handler calls shijianResultHandle, which parses the
 * rows into dataShijian and refreshes the adapter. pageNo and isMore are shared by the pull
 * listeners and the result handler to drive paging, and message 104 ends the refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubLeaderResearchActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity2;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.adapter.MyShiJianOutDateUseAdapter;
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

/***
 * 分组-我的实践>已过期列表
 */
public class MyShiJianOutDateFragment extends BaseFragment {
    
	public static final String TAG = "MyShiJianOutDateFragment";
	@ViewInject(R.id.lv_shijian_list)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.tv_to_list)
	private TextView tv_to_list;
	/**
	 * Created in setData; shows the empty-data or no-network picture on the list.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView listViewShijian;
	private MyShiJianOutDateUseAdapter adapter;// 适配器
	/**
	 * Backing list shared with the adapter: setData hands it over, and shijianResultHandle clears
	 * or appends to it before calling updateData.
	 */
	private List<Coupon>dataShijian;
    /**
     * 1-based page number sent as currentPage. Pull-down resets it to 1, pull-up raises it, and a
     * failed load rolls it back.
     */
    private int pageNo = 1;
    // 是否还有更多
	private boolean isMore = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
    	try {

			thisView = inflater.inflate(R.layout.fragment_my_shi_jian_out_date, container, false);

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
    		getArguments();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listViewShijian = pullToRefreshListView.getRefreshableView();
			// A fresh list and adapter replace any earlier ones, and pageNo is reset, so each call
			// to setData restarts from the first page.
			dataShijian=new ArrayList<Coupon>();
			adapter= new MyShiJianOutDateUseAdapter(context, dataShijian);
			listViewShijian.setAdapter(adapter);
			pageNo = 1;
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
			// Puts the list into its refreshing state until message 104 reaches the handler and
			// calls onRefreshComplete.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}	
    }
    
    protected void addListeners() {
    	try {
    		tv_to_list.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				enterPage(PrePayRewardListActivity2.class);
    			}
    		});
    		adapter.setOnItemClickListener(new MyShiJianOutDateUseAdapter.OnItemClickListener() {
    			@Override
	    			public void itemClickListener(Coupon coupon, int position) {
	    				Bundle bundle=new Bundle();
						// A non-empty category code that "0" does not end with (any code other
						// than "0") opens a practice detail screen. Empty or "0" codes are club
						// coupons, handled in the else branch below.
						if(StringUtils.isNotEmpty(coupon.getCategorypcode()) && !"0".endsWith(coupon.getCategorypcode())){
	    				if("http://test-api.example/".equals("http://api.example/")){
		    				if ("107300".equals(coupon.getCategorypcode())) {
								// 品得准
								bundle.putSerializable("couponIntent", coupon);
								enterPageForResult(PinDeZhunDetailActivity.class,bundle,4098);
							}else if("107600".equals(coupon.getCategorypcode())){
								//职业实习
								bundle.putString("frompWhere", "1");
	    				    	bundle.putString("couponsid", coupon.getCouponsid());
	    				    	bundle.putString("categorypcode", coupon.getCategorypcode());
	    				    	enterPageForResult(ProfessionalExperienceDetailActivity.class,bundle,4098);
							} else {
								//商奖其它
								bundle.putString("frompWhere", "1");
	    				    	bundle.putSerializable("couponIntent", coupon);
	    			  			enterPage(ShiJianRewardDetailActivity.class,bundle);
							}
	    				}else{
	    					// 108300 opens the PinDeZhun detail and 108500 the professional
	    					// experience detail, both for a result with request code 4098. Any
	    					// other code opens the reward detail without waiting for a result.
	    					if ("108300".equals(coupon.getCategorypcode())) {
								// 品得准
								bundle.putSerializable("couponIntent", coupon);
								enterPageForResult(PinDeZhunDetailActivity.class,bundle,4098);
							}else if("108500".equals(coupon.getCategorypcode())){
								//职业实习
								bundle.putString("frompWhere", "1");
	    				    	bundle.putString("couponsid", coupon.getCouponsid());
	    				    	bundle.putString("categorypcode", coupon.getCategorypcode());
	    				    	enterPageForResult(ProfessionalExperienceDetailActivity.class,bundle,4098);
							} else {
								//商奖其它
								bundle.putString("frompWhere", "1");
	    				    	bundle.putSerializable("couponIntent", coupon);
	    			  			enterPage(ShiJianRewardDetailActivity.class,bundle);
							}
	    				}
	    			}else{//社团小礼券
						// A research flag of "1" opens the survey screen with frompage "4". Any
						// other value opens the scholarship screen, marked as coming from the
						// expired list by frompageguoqi.
						if("1".equals(coupon.getResearch())){//进入调研
							bundle.putString("objid", coupon.getId());
							bundle.putString("frompage", "4");
							enterPage(ClubLeaderResearchActivity.class, bundle);
						}else{//普通
							bundle.putSerializable("couponIntent", coupon);
							bundle.putString("frompageguoqi","1");
							enterPage(HappyNewYearScholarshipActivity2.class, bundle);
						}	
	    			}
    			}
    			@Override
    			public void itemDiaoYanListener(Coupon info, int position) {
    				Bundle bundle=new Bundle();
    				// Unlike itemClickListener, this path stores the id with putSerializable and
    				// sets no frompage.
    				bundle.putSerializable("objid", info.getId());
    				enterPage(ClubLeaderResearchActivity.class, bundle);
    			}
    		});
    		// 下拉刷新，上拉加载
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Resetting to page 1 makes shijianResultHandle clear the list before
						// adding the new rows.
						pageNo = 1;
						loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore was set by the last successful load. When it is false no request
						// is sent, so message 104 is posted directly to stop the pull-up spinner.
						if (isMore) {
							pageNo += 1;
							loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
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
    
    /* 实践 */
	private Map<String, Object> shijianResult;
	private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;
	/**
	 * Handler bound to the looper of the thread that constructs the fragment; both network results
	 * and refresh-complete signals arrive here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SHIJIAN_RESULT_HANDLEA:
					// A null obj still reaches shijianResultHandle, which then shows the
					// no-network picture.
					shijianResult = (Map<String, Object>)msg.obj;
					if (shijianResult != null) {
						LogUtil.i(TAG, "列表数据：" + shijianResult.toString());
					}
					shijianResultHandle();
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				} 
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
    
    private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Identical GETs repeated within 500 ms may be answered from the xUtils HTTP cache.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SHIJIAN_RESULT_HANDLEA:
		     // ucode is sent only when the business object holds a non-empty one.
		     if (StringUtils.isNotEmpty(biz.getUcode())) {
		     		params.addQueryStringParameter("ucode",biz.getUcode());
		     	}
			 	params.addQueryStringParameter("mytype","6");
			 	params.addQueryStringParameter("currentPage",String.valueOf(pageNo));
			 	// Page size is fixed at 20; isMore in shijianResultHandle compares the accumulated
			 	// row count against the server total.
			 	params.addQueryStringParameter("showCount",String.valueOf(20));
			 	http.send(HttpRequest.HttpMethod.GET, RequestConstant.MY_CENTER_COUPON_URL,
						params, new MyHttpRequestCallBack(handler,REQUEST_SHIJIAN_RESULT_HANDLEA));
			break;
		default:
			break;
		}
	}
    
    /***
	 * 实践列表-数据处理与展示
	 */
	private void shijianResultHandle() {
		try {
			// The refresh spinner is stopped first, so it ends on success, server error and
			// network failure alike.
			handler.sendEmptyMessage(104);
			if (shijianResult != null && !"".equals(shijianResult)) {
				// Matches only when the code value is the String "200"; a numeric 200 falls into
				// the error branch.
				if ("200".equals(shijianResult.get("code"))) {
					Map<String,Object> data = (Map<String,Object>) shijianResult.get("data");
					// The list is emptied before the rows of the first page are added; rows of
					// later pages are appended to it.
					if(pageNo == 1 && dataShijian != null&&dataShijian.size()>0) {
						dataShijian.clear();
					}
					// Total is the server's row count across all pages; 0 switches the empty view
					// to the no-data text and picture.
					int total = StringUtils.toInt(data.get("Total"));
					if(total==0){
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
					}
		     		// Each entry is a map whose fields are converted through StringUtils, so
		     		// numeric ids and counts are stored on Coupon as strings.
		     		List<Object> list = (List<Object>) data.get("coupons");
		     		for (int i = 0; i < list.size(); i++) {
		        			Map<String, Object> map = (Map<String, Object>) list.get(i);
		        			Coupon coupon = new Coupon();
		        			coupon.setEndtime(StringUtils.toString(map.get("endtime")));
		        			coupon.setShare_num(StringUtils.toInt(map.get("share_num")) + "");
		        			coupon.setModel(StringUtils.toInt(map.get("model")));
		        			coupon.setObject_type(StringUtils.toInt(map.get("objtype")));
		        			coupon.setStarttime(StringUtils.toString(map.get("starttime")));
		        			coupon.setActivity_id(StringUtils.toInt(map.get("activity_id"))+"");
		        			coupon.setClubsid(StringUtils.toInt(map.get("clubsid")));
		        			coupon.setType(StringUtils.toInt(map.get("type")));
		        			coupon.setAmount(StringUtils.toDouble(map.get("amount")) + "");
		        			coupon.setTask_num(StringUtils.toInt(map.get("task_num")) + "");
		        			coupon.setName(StringUtils.toString(map.get("name")));
		        			coupon.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
		        			coupon.setEntered_num(StringUtils.toInt(map.get("entered_num")) + "");
		        			coupon.setCouponsid(StringUtils.toInt(map.get("couponsid"))+"");
		        			coupon.setReading_num(StringUtils.toInt(map.get("reading_num")) + "");
		        			coupon.setClub_name(StringUtils.toString(map.get("clubname")));
		        			coupon.setId(StringUtils.toInt(map.get("ID"))+"");
		        			int research = StringUtils.toInt(map.get("research"));
		    				coupon.setResearch(research+"");
		    				int isuse = StringUtils.toInt(map.get("isuse"));
		    				coupon.setIsuse(isuse+"");
		        			dataShijian.add(coupon);
		     		}
		     		LogUtil.i(TAG, "当前页实践数据条数：" + dataShijian.size());
		    		// Example with Total 45: after page 1 there are 20 rows (20 < 45, more), after
		    		// page 2 there are 40 (more), and after page 3 there are 45, so isMore becomes
		    		// false and pull-up shows the no-more message.
		    		if (dataShijian.size() < total) {
		    	   		isMore = true;
		        	}else{
		        		isMore = false;
		        	}
					adapter.updateData(dataShijian);
				} else {
					// Rolls back the increment made by pull-up so the next pull retries the same
					// page. For example, a failed page 3 sets pageNo to 2, and the next pull-up
					// requests 3 again.
					if(pageNo > 1){
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if(pageNo > 1){
					pageNo--;
				}
				// A null response is treated as a network failure; the page rollback works as in
				// the error branch.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
    
    @Override
    public void onDestroy() {
    	// Drops messages still queued on the handler so no result or refresh message is handled
    	// after the fragment is destroyed.
    	super.onDestroy();
    	// 销毁时移除所有消息
    	handler.removeCallbacksAndMessages(null);
    }
    
	
}
