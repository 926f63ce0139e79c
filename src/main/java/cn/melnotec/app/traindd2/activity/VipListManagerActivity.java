/*
 * Shows a club's VIP entries in a pull-to-refresh list that loads 20 rows per page. setData reads
 * the Club from the "initValues" bundle, creates the adapter and requests page 1. loadData sends a
 * GET whose reply reaches handler under REQUEST_VIP_RESULT_HANDLE; the handler stores it in result
 * and calls vipResultHandle, which rebuilds or extends vipLists. Pulling down, or receiving the
 * add-vip broadcast, reloads page 1; pulling up asks for the next page only while isMore is true.
 * A Club whose identitys is "1" gets the add button and opens AddVipActivity on tap, otherwise
 * VipDetailActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CommendListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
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

public class VipListManagerActivity extends BaseBackActivity {

	private static final String TAG = "VipListManagerActivity";
	/**
	 * Message code for the VIP list reply; loadData passes it to MyHttpRequestCallBack and
	 * handler's switch answers it.
	 */
	public static final int REQUEST_VIP_RESULT_HANDLE = 11;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@ViewInject(R.id.fl_loading)
	private View flLoading;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	private ListViewEmptyUtils listViewEmptyUtils;

	@ViewInject(R.id.lv_vip_list)
	private PullToRefreshListView pullList;

	private ListView lvVipList;

	private List<Vip> vipLists; // VIP列表

	private CommendListViewAdapter vipAdapter; // VIP列表适配器

	/**
	 * One-based page index sent as pageNo. It is reset to 1 on pull-down and on the broadcast,
	 * raised on pull-up, and lowered again when a later page gets a null reply.
	 */
	protected int pageNo;

	private Map<String, Object> result;// 数据结果集

	/**
	 * True while fewer rows are held than the server's Total; pull-up only loads another page when
	 * this is set.
	 */
	private boolean isMore = false;

	/**
	 * Read from the intent in setData; if the bundle has no Club, no adapter is built and no
	 * request is sent.
	 */
	private Club info;

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.add.vip");
		// Registered on each onResume and only unregistered in onDestroy, so broadcasts are still
		// handled while the activity is in the background.
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vip_managerlist);
			init();
			setData();
			addListeners();
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	@Override
	protected void setData() {
		try {
			// lvVipList is first assigned here, which is why addListeners, which puts the item
			// click listener on it, must run after setData.
			lvVipList = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubInfo")) {
					info = (Club) bundle.getSerializable("clubInfo");
				}
				if (info != null) {
					tvTitle.setText(R.string.vip_list_title);
					// An identitys of "1" shows the "新增VIP" text button; any other value hides it
					// with INVISIBLE, so it still takes up its space.
					if ("1".equals(info.getIdentitys())) {
						btnRight.setVisibility(View.VISIBLE);
						// A resource id of 0 removes the button's background, leaving only the
						// text.
						btnRight.setBackgroundResource(0);
						btnRight.setText("新增VIP");
					} else {
						btnRight.setVisibility(View.INVISIBLE);
					}
					vipLists = new ArrayList<Vip>();
					vipAdapter = new CommendListViewAdapter(context, vipLists);
					lvVipList.setAdapter(vipAdapter);
					pageNo = 1;
					loadData();
					// The loading overlay stays visible until vipResultHandle hides it when the
					// reply is handled.
					flLoading.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	@Override
	protected void addListeners() {
		try {

			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle =new Bundle();
					bundle.putSerializable("clubInfo", info);
					enterPage(AddVipActivity.class,bundle);
				}
			});

			// 点击事件
			lvVipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle=new Bundle();
					Vip vip=vipAdapter.getItem(position);
					bundle.putString("vipId", vip.getId());
					// The same identity check as the add button: "1" opens the edit page with the
					// whole Club, any other value opens the detail page with the row's club id.
					if ("1".equals(info.getIdentitys())) {
						bundle.putSerializable("clubInfo", info);
						enterPage(AddVipActivity.class,bundle);
					} else {
						bundle.putSerializable("clubId", vip.getClubid());
						enterPage(VipDetailActivity.class,bundle);
					}
				}
			});
			// 列表刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						pageNo = 1;
						loadData();
					} catch (Exception ex) {
						ExceptionUtil.handle(ex);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// With nothing more to load no request is made, so message 104 is sent
						// directly to end the pull-up indicator.
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							handler.sendEmptyMessage(104);// 更新完毕
						}
					} catch (Exception ex) {
						ExceptionUtil.handle(ex);
					}
				}
			});
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @Title: loadData
	 * @return void
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry for this request to 1000 ms, so the same GET repeated within a
		// second may be answered from the cache.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("clubsid", info.getClubId());
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows",
				String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_LIST_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_VIP_RESULT_HANDLE));
	}

	/**
	 * VIP 结果处理
	 * 
	 * @Title: vipResultHandle
	 * @return void
	 */
	@SuppressWarnings("unchecked")
	private void vipResultHandle() {
		try {
			// Sent for every reply, whether it failed or not, so the refresh indicator always
			// stops.
			handler.sendEmptyMessage(104);// 更新完毕
			flLoading.setVisibility(View.GONE);
			if (result != null && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {
					// Page 1 replaces the list and later pages append to it. For example, a
					// pull-down after three pages are loaded clears all 60 rows first.
					if (pageNo == 1 && vipLists != null) {
						vipLists.clear();
					}
					Map<String, Object> objData = (Map<String, Object>) result
							.get("data");
					int total = StringUtils.toInt(objData.get("Total"));
					// A Total of 0 only changes the empty-view text; the rows loop still runs on
					// whatever Rows holds.
					if (total == 0) {
						listViewEmptyUtils.setEmptyText("您还没有VIP，赶快去添加吧！");
					}
					List<Object> listData = (List<Object>) objData.get("Rows");
					for (int i = 0; i < listData.size(); i++) {
						Map<String, Object> objMap = (Map<String, Object>) listData
								.get(i);
						Vip vip = new Vip();
						vip.setId(StringUtils.toString(objMap.get("id")));
						vip.setName(StringUtils.toString(objMap.get("name")));
						vip.setPrice(StringUtils.toString(objMap.get("price")));
						vip.setDescribe(StringUtils.toString(objMap
								.get("explaindesc")));
						vip.setEndtime(StringUtils.toString(objMap
								.get("endtime")));
						vip.setCreatetime(StringUtils.toString(objMap
								.get("createtime")));
						vip.setIcon(StringUtils.toString(objMap.get("icon")));
						vip.setSicon(StringUtils.toString(objMap.get("sicon")));
						vip.setClubid(StringUtils.toString(objMap
								.get("clubsid")));
						vipLists.add(vip);
					}
					LogUtil.i(TAG, "当前页数据条数：" + vipLists.size());
					// Example with Total 45: after page 1 the size is 20 < 45, so isMore is true;
					// after page 3 the size is 45, so isMore is false.
					if (vipLists.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					vipAdapter.updateData(vipLists);
				}
			} else {
				// A null reply undoes the page increment. For example, pageNo 3 drops back to 2,
				// so the next pull-up asks for page 3 again; the no-network image is then shown. A
				// code other than "1" leaves the list unchanged.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 104 arrives both from vipResultHandle and from a pull-up when isMore is false.
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_VIP_RESULT_HANDLE:
					// Stored in the field because vipResultHandle reads result instead of taking
					// it as a parameter.
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					vipResultHandle();
					break;
				}
			} catch (Exception ex) {
				ExceptionUtil.handle(ex);
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action triggers a reload from page 1, so the list is rebuilt from the server
			// and a newly added VIP appears.
			if ("cn.melnotec.traindd.add.vip".equals(action)) {
				pageNo = 1;
				loadData();
			}
		}
	};
}
