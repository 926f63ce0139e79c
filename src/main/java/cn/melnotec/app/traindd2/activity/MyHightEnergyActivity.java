/*
 * Lists the signed-in user's coupon records, fetched ten per page from MY_COUPON_URL and turned
 * into Coupon rows in a pull-to-refresh list. setData builds the adapter over dataScholarTicket
 * and calls loadData, which hands the handler and code 1 to MyHttpRequestCallBack. The handler's
 * case 1 stores the reply in highEnergyResult and calls myHightRewardHandle. That method parses
 * the reply, replaces or appends rows, and sets isMore. pageNo and isMore are shared between the
 * refresh listeners and that parser. Tapping a row opens HighEnergyDetailActivity, and returning
 * from it reloads page 1.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyHightEnergyAdapter;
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

public class MyHightEnergyActivity extends BaseBackActivity {

	private static final String  TAG ="MyHightEnergyActivity";
	
	/**
	 * Serves both as the loadData flag and as the handler's message code for the list reply.
	 */
	private static final int REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE = 1;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.lv_heigh_energy)
	private PullToRefreshListView pullList;
	private ListView lv_hight_energy;
	private ListViewEmptyUtils listViewEmptyUtils;
	private MyHightEnergyAdapter myadapter;
	private List<Coupon> dataScholarTicket;
	private Coupon coupon;
	// 是否有更多数据
	private boolean isMore = false;
	// 当前页数
	private int pageNo=1;
	private Map<String, Object> highEnergyResult;
	/**
	 * Item count reported by the server; compared with the rows held so far to decide isMore.
	 */
	private int total;
	/**
	 * Case 104 only stops the pull-to-refresh indicator. Any exception while handling a message
	 * goes to ExceptionUtil, so none escapes handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE:
					highEnergyResult = (Map<String, Object>)msg.obj;
					if (highEnergyResult!=null) {
						LogUtil.i(TAG, "highEnergyResult"+highEnergyResult.toString());
					}
					myHightRewardHandle();
					break;
				// 结束下拉刷新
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hight_energy);
		try {
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void setData() {
		mqv.setText("我的高能奖");
		lv_hight_energy = pullList.getRefreshableView();
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		dataScholarTicket = new ArrayList<Coupon>();
		myadapter = new MyHightEnergyAdapter(context, dataScholarTicket);
		lv_hight_energy.setAdapter( myadapter);
		loadData(REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE);
	}

	/**
	 * Only REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE sends a request; any other value does nothing.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE:
			// Sets a short cache expiry on this client so repeated reloads of the same page are
			// fetched again, not served stale.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("mytype", "1");
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			// Page size is fixed at 10; currentPage carries pageNo, which starts at 1.
			params.addQueryStringParameter("showCount", "10");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.MY_COUPON_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE));
			break;
		default:
			break;
		}
	}
	protected void myHightRewardHandle() {
		try {
			// Queued first, so the refresh indicator stops on every path: success, error code,
			// null reply, or an exception below.
			handler.sendEmptyMessage(104);
			if (highEnergyResult !=null && !"".equals(highEnergyResult)) {
				// Only the string "200" counts as success. Any other code takes the else branch,
				// which rolls the page back.
				if ("200".equals(highEnergyResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>)highEnergyResult.get("data");
					// Page 1 (first load, pull-down, or return from detail) replaces the rows;
					// later pages append to them.
					if (pageNo == 1) {
						if (dataScholarTicket != null && dataScholarTicket.size() > 0) {
							dataScholarTicket.clear();
						}
					}
					total = StringUtils.toInt(data.get("total"));
					LogUtil.i(TAG, total+"<--->Total");
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}
					// If data or myCouponList is absent, the exception is caught below and handed
					// to ExceptionUtil. Any page-1 clear done above still stands.
					List<Map<String, Object>> myCouponList = (List<Map<String, Object>>)data.get("myCouponList");
					for (int i = 0; i < myCouponList.size(); i++) {
						Map<String, Object> map = myCouponList.get(i);
						coupon = new Coupon();
						coupon.setPrice(StringUtils.toString(map.get("AMOUNT")));
						coupon.setName(StringUtils.toString(map.get("NAME")));
						// COUPONID passes through toInt before toString, so the id is kept in
						// integer form.
						coupon.setId(StringUtils.toString(StringUtils.toInt(map.get("COUPONID"))));
						coupon.setStarttime(StringUtils.toString(map.get("STARTTIME")));
						coupon.setEndtime(StringUtils.toString(map.get("ENDTIME")));
						coupon.setIcon(StringUtils.toString(map.get("ICON")));
						coupon.setAge_stages(StringUtils.toString(map.get("AGE_STAGES")));
						coupon.setCategorypcode(StringUtils.toString(map.get("TYPE")));
						dataScholarTicket.add(coupon);	
					}
					LogUtil.i(TAG,"当前页数据条数："+dataScholarTicket.size());
					// For example, with total 25, two pages give 20 rows, so isMore is true; the
					// third page brings 25 rows, so isMore is false.
					if (dataScholarTicket.size() >= total) {
						isMore = false;
					}else {
						isMore = true;
					}
					myadapter.updateData(dataScholarTicket);
				}else {
					// onPullUpToRefresh raised pageNo before requesting. Stepping it back means
					// the next pull-up asks for the same page again: a failed page 3 returns
					// pageNo to 2.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
				}
				
			}else {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyTextAndImage("检查网络", R.drawable.no_data);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		btnlf.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// type sends only the text before the first dot of the category code, so "3.0" becomes
		// "3". Request code 4097 is the one onActivityResult checks.
		lv_hight_energy.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				bundle.putString("type", dataScholarTicket.get(position).getCategorypcode().split("\\.")[0]);
				bundle.putString("couponid", dataScholarTicket.get(position).getId());
				bundle.putString("icon", dataScholarTicket.get(position).getIcon());
				bundle.putString("status", "1");
				enterPageForResult(HighEnergyDetailActivity.class,bundle, 4097);
			}
		});
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					pageNo=1;
					loadData(REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					// With nothing more to load, 104 is sent here because no request will arrive
					// to stop the indicator.
					if (isMore) {
						pageNo++;
						loadData(REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE);
					}else {
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 for any resultCode, as long as the detail screen was opened with 4097.
		if (requestCode==4097) {
			pageNo=1;
			loadData(REQUEST_MY_HIGHT_ENERGY_LIST_HANDLE);
		}
	}
}
