/*
 * Shows the activity list of one club whose id comes from the "initValues" bundle of the launching
 * intent. setData registers a receiver for the login action, binds an adapter to the shared
 * dataActives list and sends a GET request. The response comes back to handler as a message with
 * what 4; handler stores the map in activesResult and calls activesResultHandle, which rebuilds
 * the list. The same request is sent again after a login broadcast or a child result with request
 * code 4100, each time posting 101 first to show the loading dialog. onDestroy unregisters the
 * receiver and drops queued messages.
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
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;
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
 * 活动列表
 */
public class ActivitesListCompanyClubActivity extends BaseBackActivity {

	private static final String TAG = "ActivitesListCompanyClubActivity";
	// 回调标示
	private static final int REQUEST_COMPANY_ACTIVES_LIST_HANDLEB = 4;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.plv_list)
	private PullToRefreshListView pullToRefreshListView;
	// 列表数据
	private ListView plv_list;

	// 数据
	private List<Active> dataActives;
	/**
	 * Holds the same list instance as dataActives; activesResultHandle clears and refills that
	 * list and then passes it back through updateData.
	 */
	private ActivesListAdapter activesListAdapter;

	// 暂无数据
	private ListViewEmptyUtils listViewEmptyUtils;
	// 接收数据
	private Map<String, Object> activesResult;

	// 等待条
	private DialogLoad progressDialog;
	/**
	 * Registered in setData and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();
	// 标题
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * Stays null when the bundle or its "clubsid" key is missing, and is sent as the query
	 * parameter either way.
	 */
	private String clubsid;

	/**
	 * The steps run in order: setData and addListeners use the annotated view fields, so they
	 * follow setContentView and init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_actives_list_company_club);
			// 初始化
			init();
			// 数据
			setData();
			// 监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.login");
			// Registered on the base-class context; every broadcast with this action reloads the
			// list while the activity lives.
			context.registerReceiver(myReceiver, filter);
			
			//取得俱乐部id
			Bundle bd = getIntent().getBundleExtra("initValues");
			if( null != bd && bd.containsKey("clubsid")){
				clubsid = bd.getString("clubsid");
			}
			// 标题
			tv_title.setText(R.string.ActivitesListCompanyClubActivity);
			
			progressDialog = new DialogLoad(context);
			// 暂无数据
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			// 设置模式为不可拉动
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			// 得到实际的ListView
			plv_list = pullToRefreshListView.getRefreshableView();
			// 适配器
			dataActives = new ArrayList<Active>();
			activesListAdapter = new ActivesListAdapter(dataActives, context);
			plv_list.setAdapter(activesListAdapter);

			// 请求公司俱乐部活动列表
			this.loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);
			// The refresh state set here ends when activesResultHandle posts message 104.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 访问网络
	 * 
	 * @param mark
	 */
	private void loadData(int mark) {
		HttpUtils httpUtils = new HttpUtils();
		// Gives this HttpUtils a 1000 ms cache expiry, so a repeat GET within about a second may
		// be answered from the cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Only mark 4 has a case; any other mark sends nothing.
		switch (mark) {
		case REQUEST_COMPANY_ACTIVES_LIST_HANDLEB:
			params.addQueryStringParameter("clubsid", clubsid);
			// handleMessage expects the callback to post a message whose what is 4 and whose obj
			// is the parsed response map.
			httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_COMPANY_ACTIVES_LIST_HANDLEB));
			break;
		}
	}

	/**
	 * 处理请求结果
	 */
	@SuppressWarnings("unchecked")
	private void activesResultHandle() {
		try {
			// Posted first so the dialog closes and the refresh state ends even for a null or
			// non-200 result. The messages are queued on this same handler, so they run after the
			// current handleMessage returns.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (activesResult != null && !activesResult.equals("")) {
				// 加载数据
				if ("200".equals(activesResult.get("code"))) {
					// The code is compared as the string "200"; any other value, including a
					// non-string 200, goes to the failure log.
					Map<String, Object> data = (Map<String, Object>) activesResult.get("data");
					// 如果数据存在，清空原始数据
					if (dataActives != null && dataActives.size() > 0) {
						// Clearing before refilling makes a reload replace the rows instead of
						// appending to them.
						dataActives.clear();
					}
					// If "alist" is absent, size() throws after the list was cleared, and the
					// catch below takes the exception.
					List<Object> companyList = (List<Object>) data.get("alist");
					for (int i = 0; i < companyList.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) companyList.get(i);
						Active active = new Active();
						active.setEnd_time(StringUtils.toString(map.get("endtime")));
						active.setIcon(StringUtils.toString(map.get("icon")));
						active.setStart_time(StringUtils.toString(map.get("starttime")));
						active.setUpdatetime(StringUtils.toString(map.get("updatetime")));
						// Integer fields pass through StringUtils.toInt and are joined to "" so
						// they are stored as decimal text, for example 12 becomes "12".
						active.setClubsid("" + StringUtils.toInt(map.get("clubsid")));
						active.setDescript(StringUtils.toString(map.get("descript")));
						active.setAuditreason(StringUtils.toString(map.get("auditreason")));
						active.setAudit("" + StringUtils.toInt(map.get("audit")));
						active.setSicon(StringUtils.toString(map.get("sicon")));
						// Reads the key "activty_status" as the server spells it and keeps it as
						// an int.
						active.setStatus(StringUtils.toInt(map.get("activty_status"))); //活动状态
						active.setAmount("" + StringUtils.toInt(map.get("amount")));
						active.setId("" + StringUtils.toInt(map.get("id")));
						active.setCreatetime(StringUtils.toString(map.get("createtime")));
						// The server's "title" field becomes the activity name.
						active.setName(StringUtils.toString(map.get("title")));
						active.setAddress(StringUtils.toString(map.get("address")));
						active.setCreateid("" + StringUtils.toInt(map.get("createid")));
						active.setAuditorid("" + StringUtils.toInt(map.get("auditorid")));
						active.setIs_excellent(StringUtils.toInt(map.get("is_excellent")));
						active.setIsHot("" + StringUtils.toInt(map.get("ishot")));
						active.setApplynum(StringUtils.toInt(map.get("applynum")));
						active.setAbility_label(StringUtils.toString(map.get("ability_label")));
						dataActives.add(active);

					}
					activesListAdapter.updateData(dataActives);
				} else {
					// 加载提示
					LogUtil.i(TAG, "请求活动列表失败");
				}
			} else { // 请求失败提示
				// A null result is only logged, and the list keeps its previous rows.
				LogUtil.i(TAG, "网络不给力啊---活动列表");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 消息处理
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// msg.obj is cast without a check; a null obj still reaches activesResultHandle,
				// which logs it.
				case REQUEST_COMPANY_ACTIVES_LIST_HANDLEB:
					activesResult = (Map<String, Object>) msg.obj;
					if (activesResult != null) {
						LogUtil.i(TAG, "活动列表：" + activesResult.toString());
					}
					// 处理请求结果
					activesResultHandle();
					break;
				// Posted before each reload and shows the dialog only if it is not already on
				// screen.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result with request code 4100 reloads the list, whatever its resultCode is.
		if(requestCode == 4100 ){ //更新活动
			LogUtil.i(TAG, "onActivityResult---------------------更新活动");
			handler.sendEmptyMessage(101);
			this.loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.melnotec.traindd.login")) {
				// Uses the same reload order as onActivityResult: show the dialog, then send the
				// request.
				handler.sendEmptyMessage(101);
				loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(myReceiver);
		// Removes the messages already queued, so they do not reach the views after destroy.
		handler.removeCallbacksAndMessages(null);
	}
}
