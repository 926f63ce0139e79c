/*
 * Shows a paged, pull-to-refresh list of the user's coupon entries fetched over HTTP, and sends
 * taps on an entry to one of several detail screens. setData builds the list view, adapter and
 * backing list, then requests page one. loadData sends a GET whose callback messages the handler,
 * which stores the response in shijianResult and calls shijianResultHandle to turn each entry into
 * a Coupon and refresh the adapter. pageNo and isMore are shared by the refresh listeners, the
 * result handler and onActivityResult. Returning from a screen opened for result resets to page
 * one and reloads.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubLeaderResearchActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.adapter.MyShiJianNoUseAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyShiJianNoUseFragment extends BaseFragment {

	@ViewInject(R.id.lv_shijian_list)
	private PullToRefreshListView pullToRefreshListView;
	/**数据显示listView*/
	private ListView listViewShijian;
	/**数据列表*/
	private List<Coupon> dataShijian;

	/**
	 * Wraps dataShijian, the same list object that shijianResultHandle clears and appends to;
	 * updateData is handed that same list after each response.
	 */
	private MyShiJianNoUseAdapter adapter;
	/**
	 * Shows the empty state on the pull-to-refresh list: a no-data text and image when the server
	 * reports a Total of zero, and a network image when no response map arrives.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	public static final String TAG = "MyShiJianNoUseFragment";
	/**列表数据请求*/
	private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;
	/**
	 * Last response map posted to the handler; shijianResultHandle reads it right after it is set,
	 * on the handler's thread.
	 */
	private Map<String, Object> shijianResult;
	/**
	 * One-based page to request; pull-up increments it before sending, and a failed response
	 * decrements it again so the same page is retried. Example: on page 2, pull up sets 3, failure
	 * returns it to 2.
	 */
	private int pageNo = 1;
	/**
	 * Set after each successful response and checked by pull-up, which only requests another page
	 * while it is true.
	 */
	private boolean isMore = false;
	private DialogLoad progressDialog;
	/**
	 * Inflates thisView before setData and addListeners, because both use views from it; on an
	 * exception the error goes to ExceptionUtil and thisView is still returned, as far as it got.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_my_shi_jian_no_use, container, false);
			init();
			setData();
			addListeners();
		} catch(Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			getArguments();
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			// The adapter goes on the inner ListView hosted by the pull-to-refresh wrapper, not on
			// the wrapper itself.
			listViewShijian = pullToRefreshListView.getRefreshableView();
			dataShijian = new ArrayList<Coupon>();
			adapter = new MyShiJianNoUseAdapter(context, dataShijian);
			listViewShijian.setAdapter(adapter);
			pageNo = 1;
			// The response arrives later through the handler, so the adapter starts empty.
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
			// Shows the refreshing indicator while the first page loads; the stop-refresh message
			// posted in shijianResultHandle ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch(Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// Routing uses categorypcode: entries that pass the category-code check open a detail
			// screen chosen by code, others open the research screen when research is "1" and the
			// scholarship screen otherwise. The two screens opened for result with 4098 cause a
			// page-one reload in onActivityResult when they return.
			adapter.setOnItemClickListener(new MyShiJianNoUseAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(Coupon couponIntent, int position) {
					Bundle bd = new Bundle();
					if(StringUtils.isNotEmpty(couponIntent.getCategorypcode()) && !"0".endsWith(couponIntent.getCategorypcode())){
						if("http://test.example/".equals("http://api.example/")){
							if("107600".equals(couponIntent.getCategorypcode())){
								bd.putString("frompWhere", "1");
								bd.putString("couponsid", couponIntent.getCouponsid());
								bd.putString("categorypcode", couponIntent.getCategorypcode());
								enterPageForResult(ProfessionalExperienceDetailActivity.class, bd, 4098);
							}else if("107300".equals(couponIntent.getCategorypcode())){
								bd.putSerializable("couponIntent", couponIntent);
								enterPageForResult(PinDeZhunDetailActivity.class, bd, 4098);
							}else{
								bd.putString("frompWhere", "1");
								bd.putSerializable("couponIntent", couponIntent);
								enterPage(ShiJianRewardDetailActivity.class, bd);
							}
						}else{
							if("108500".equals(couponIntent.getCategorypcode())){
								bd.putString("frompWhere", "1");
								bd.putString("couponsid", couponIntent.getCouponsid());
								bd.putString("categorypcode", couponIntent.getCategorypcode());
								enterPageForResult(ProfessionalExperienceDetailActivity.class, bd, 4098);
							}else if("108300".equals(couponIntent.getCategorypcode())){
								bd.putSerializable("couponIntent", couponIntent);
								enterPageForResult(PinDeZhunDetailActivity.class, bd, 4098);
							}else{
								bd.putString("frompWhere", "1");
								bd.putSerializable("couponIntent", couponIntent);
								enterPage(ShiJianRewardDetailActivity.class, bd);
							}
						}
					}else{
						// For entries without a category code, the research screen is keyed by the
						// coupon's id and told it came from page "2".
						if("1".equals(couponIntent.getResearch())){
							bd.putString("objid", couponIntent.getId());
							bd.putString("frompage", "2");
							enterPage(ClubLeaderResearchActivity.class, bd);
						}else{
							bd.putSerializable("couponIntent", couponIntent);
							bd.putString("frompageguoqi", "2");
							enterPage(HappyNewYearScholarshipActivity2.class, bd);
						}
					}
				}

				@Override
				public void itemUseListener(Coupon couponIntent, int position) {
					// isSoFastClick drops rapid repeat taps so the same screen is not started
					// twice.
					if (!isSoFastClick()) {
						Bundle bd = new Bundle();
						if(StringUtils.isNotEmpty(couponIntent.getCategorypcode()) && !"0".endsWith(couponIntent.getCategorypcode())){
							if("http://test.example/".equals("http://api.example/")){
								if("107600".equals(couponIntent.getCategorypcode())){
									bd.putString("couponsid", couponIntent.getCouponsid());
									bd.putString("categorypcode", couponIntent.getCategorypcode());
									enterPageForResult(ProfessionalExperienceDetailActivity.class, bd, 4098);
								}else if("107300".equals(couponIntent.getCategorypcode())){
									bd.putSerializable("couponIntent", couponIntent);
									enterPageForResult(PinDeZhunDetailActivity.class, bd, 4098);
								}else{
									bd.putSerializable("couponIntent", couponIntent);
									enterPage(ShiJianRewardDetailActivity.class, bd);
								}
							}else{
								if("108500".equals(couponIntent.getCategorypcode())){
									bd.putString("couponsid", couponIntent.getCouponsid());
									bd.putString("categorypcode", couponIntent.getCategorypcode());
									enterPageForResult(ProfessionalExperienceDetailActivity.class, bd, 4098);
								}else if("108300".equals(couponIntent.getCategorypcode())){									
									bd.putSerializable("couponIntent", couponIntent);
									enterPageForResult(PinDeZhunDetailActivity.class, bd, 4098);
								}else{
									bd.putSerializable("couponIntent", couponIntent);
									enterPage(ShiJianRewardDetailActivity.class, bd);
								}
							}
						}else{
							// Unlike a plain click, this opens the scholarship screen for result
							// 4097, which reloads the list only when that screen returns result
							// 4098.
							bd.putSerializable("couponIntent", couponIntent);
							bd.putString("frompage", "8");
							enterPageForResult(HappyNewYearScholarshipActivity2.class, bd, 4097);
						}
					}
				}

				@Override
				public void itemDiaoYanListener(Coupon couponIntent, int position) {
					Bundle bd = new Bundle();
					// Started without a result, so returning from the research screen does not
					// reload the list.
					bd.putSerializable("objid", couponIntent.getId());
					enterPage(ClubLeaderResearchActivity.class, bd);

				}
			});

			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-down always restarts at page one; shijianResultHandle then clears
						// the old items before adding the new ones.
						pageNo = 1;
						loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
					} catch(Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							// 添加更多条目
							pageNo ++;
							loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent in this branch, so the stop-refresh message has
							// to be posted here or the pull-up indicator would keep spinning.
							handler.sendEmptyMessage(104);
						}
					} catch(Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch(Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 数据加载
	 * @param flag
	 */
	private void loadData(int flag){
		HttpUtils http = new HttpUtils();
		// Keeps a cached GET response for only 500 ms, so a reload of the same page a moment later
		// still goes to the network.
		http.configCurrentHttpCacheExpiry(500L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SHIJIAN_RESULT_HANDLEA:
			// ucode is sent only when the user has one; otherwise the request carries just the
			// type and paging parameters.
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("mytype", "4");
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			// Page size is fixed at 20; currentPage comes from pageNo.
			params.addQueryStringParameter("showCount", String.valueOf(20));
			// The callback gets the handler and the request constant, which is the message code
			// the handler's first case parses.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.MY_CENTER_COUPON_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_RESULT_HANDLEA));
			break;
		default:
			break;
		}
	}
	/**
	 * 数据加载返回处理
	 */
	private void shijianResultHandle(){
		try {
			// Stop-refresh and hide-dialog are posted before any parsing, so they take effect on
			// success, server error and missing response alike.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if(shijianResult != null && !"".equals(shijianResult)){
				if("200".equals(shijianResult.get("code"))){
					Map<String, Object> dateResult = (Map<String, Object>) shijianResult.get("data");
					// 仅在第一页时清空，加载更多时追加
					if(pageNo == 1 && dataShijian != null && dataShijian.size() > 0){
						dataShijian.clear();
					}
					// Total counts entries for the whole query, not this page; it drives both the
					// empty state and isMore.
					int total = StringUtils.toInt(dateResult.get("Total"));
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
			        }
					List<Map<String, Object>> dataList =  (List<Map<String, Object>>) dateResult.get("coupons");
					Map<String, Object> item;
					for (int i = 0; i < dataList.size(); i++) {
						item = dataList.get(i);
						Coupon shijian = new Coupon();
						shijian.setEndtime(StringUtils.toString(item.get("endtime")));
						// Numeric fields are parsed and turned back into strings, so a missing or
						// odd value still yields digits, e.g. 5 becomes "5".
						shijian.setShare_num(""+ StringUtils.toInt(item.get("share_num")));
						shijian.setModel(StringUtils.toInt(item.get("model")));
						shijian.setObject_type(StringUtils.toInt(item.get("objtype")));
						shijian.setStarttime(StringUtils.toString(item.get("starttime")));
						shijian.setActivity_id(""+ StringUtils.toInt(item.get("activity_id")));
						shijian.setClubsid(StringUtils.toInt(item.get("clubsid")));
						shijian.setType(StringUtils.toInt(item.get("type")));
						shijian.setAmount(""+ StringUtils.toDouble(item.get("amount")));
						shijian.setTask_num(""+ StringUtils.toInt(item.get("task_num")));
						shijian.setName(StringUtils.toString(item.get("name")));
						shijian.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
						shijian.setEntered_num(""+ StringUtils.toInt(item.get("entered_num")));
						shijian.setCouponsid(""+ StringUtils.toInt(item.get("couponsid")));
						shijian.setReading_num(""+ StringUtils.toInt(item.get("reading_num")));
						shijian.setClub_name(StringUtils.toString(item.get("clubname")));
						shijian.setId(""+ StringUtils.toInt(item.get("ID")));
						int research = StringUtils.toInt(item.get("research"));
						shijian.setResearch(""+research);
						int isuse=StringUtils.toInt(item.get("isuse"));
						shijian.setIsuse(""+isuse);
						// 调研类只显示未使用的
						if(1==research){
							if(isuse==0){
								dataShijian.add(shijian);
							}
						}else{
							dataShijian.add(shijian);	
						}
					}
					LogUtil.i(TAG, "当前页实践数据条数："+dataShijian.size());
					// Example: Total 45; after page one holds 20 items isMore is true, after page
					// three holds 45 it becomes false.
					isMore = (dataShijian.size() >= total) ? false : true;
					adapter.updateData(dataShijian);
				}else{
					// On a non-200 code the items already shown stay, the load-more page is rolled
					// back and a toast reports the failure.
					if(pageNo > 1){
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			}else{
				// With no response map the page is rolled back the same way and the no-network
				// image is shown.
				if(pageNo > 1){
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch(Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		// Created as a field with no Looper given, so messages run on the thread that built the
		// fragment.
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				//实践列表
				case REQUEST_SHIJIAN_RESULT_HANDLEA:
					// Cast without a check; a wrong type is caught below and passed to
					// ExceptionUtil.
					shijianResult = (Map<String, Object>) msg.obj;
					if(shijianResult != null){
						LogUtil.i(TAG, "列表数据："+shijianResult.toString());;
					}
					shijianResultHandle();
					break;
				case 104:// 停止刷新
					pullToRefreshListView.onRefreshComplete();
					break;
				case 101:// 显示对话框
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102:// 隐藏对话框
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4097 reloads only when the screen returns result 4098, while request 4098
		// reloads whatever the result; both show the loading dialog, which shijianResultHandle
		// hides.
		if (requestCode == 4097
				&& resultCode == 4098) {
			pageNo = 1;
			handler.sendEmptyMessage(101);
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
		}
		if (requestCode == 4098) {
			pageNo = 1;
			handler.sendEmptyMessage(101);
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages already queued so they are not handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
