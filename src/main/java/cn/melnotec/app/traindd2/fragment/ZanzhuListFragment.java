/*
 * Shows a paged list of sponsorship entries loaded by GET, 20 per page, with pull-down to reload
 * from page 1 and pull-up for the next page. setData and the pull listener call loadData, and the
 * handler treats the reply as message 1. The handler stores it in result, and resultHandler parses
 * it into Cooperation objects in the cooperations list the adapter shows. isMore compares the
 * number of entries loaded so far with the server's Total. Tapping a row opens the detail screen
 * for its activitieid.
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
import cn.melnotec.app.entiy.Cooperation;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.adapter.CooperationListAdapter;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZanzhuListFragment extends BaseFragment {

	private static final String TAG = "ZanzhuListFragment";
	/**
	 * Message what for the list response; also passed to the adapter as its mode value.
	 */
	private static final int FLAG_1=1;
	private Map<String, Object> result;

	/**
	 * 1-based page index sent as currentPage; pull-down resets it and pull-up raises it.
	 */
	private int pageNo = 1;
	private boolean isMore = false;

	@ViewInject(R.id.nl_list)
	private PullToRefreshListView pullList;

	private List<Cooperation> cooperations;
	private CooperationListAdapter adapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView nl_list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.all_list_fragment, container,
					false);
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

			cooperations = new ArrayList<Cooperation>();

			nl_list = pullList.getRefreshableView();
			// Adapter and fragment share the same cooperations list, so resultHandler edits it in
			// place before updateData.
			adapter = new CooperationListAdapter(context, cooperations,FLAG_1);
			nl_list.setAdapter(adapter);
			loadData();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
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
							pageNo++;
							loadData();
						}else{
							Tools.showInfo(context, R.string.no_more);
							// No request is sent, so 104 ends the pull-up indicator here.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			nl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// position indexes cooperations directly; the detail screen is opened for a
					// result with request code 4097.
					bundle.putString("activitieid", cooperations.get(position).getActivitieid());
					LogUtil.i(TAG,"activitieid======"+cooperations.get(position).getActivitieid());
					enterPageForResult(ActionDetail3.class, bundle, 4097);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			// Responses are cached for 1000 ms.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			// operational_audit "2" is a fixed filter sent with the paging values as query
			// parameters.
			params.addQueryStringParameter("operational_audit", "2");
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			params.addQueryStringParameter("showCount", String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ZAH_ZHU_HE_ZUO_NEW_URL,
					params, new MyHttpRequestCallBack(handler, FLAG_1));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_1:
						result = (Map<String, Object>) msg.obj;
						if(null!=result){
							LogUtil.i(TAG, "赞助成功"+result.toString());
						}
						resultHandler();
						break;
					case 104:
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * 解析数据
	 */
	private void resultHandler() {
		try {
			// The pull indicator is ended on every response; a reply that is missing or not code
			// "200" changes nothing else.
			handler.sendEmptyMessage(104);
			if(null!=result&&!"".equals(result)&&"200".equals(result.get("code"))){
				Map<String,Object> data=(Map<String, Object>) result.get("data");
				List list=(List) data.get("sponsorList");
				int total=StringUtils.toInt(data.get("Total"));
				// 刷新第一页时替换旧数据
				if (pageNo == 1) {
					cooperations.clear();
				}
				if(null!=list && list.size()>0){
					for (int i = 0; i < list.size(); i++) {
						Map<String,Object> item=(Map<String, Object>) list.get(i);
						Cooperation cooperation=new Cooperation();
						cooperation.setAmount(StringUtils.toInt(item.get("amount"))+"");
						cooperation.setClubs_name(StringUtils.toString(item.get("clubs_name")));
						if(StringUtils.isNotEmpty(StringUtils.toString(item.get("createtime")))){
							// Timestamps pass through BigDecimal so a value in exponent form such
							// as "1.5E12" is stored as "1500000000000". A non-numeric value
							// throws, and the catch stops parsing the rest of the page.
							BigDecimal bd = new BigDecimal(StringUtils.toString(item.get("createtime")));
							String createtime = bd.toPlainString();
							cooperation.setCreatetime(createtime);
						}else{
							cooperation.setCreatetime("");
						}
						if(StringUtils.isNotEmpty(StringUtils.toString(item.get("operational_updatetime")))) {
							BigDecimal bd = new BigDecimal(StringUtils.toString(item.get("operational_updatetime")));
							String operational_updatetime = bd.toPlainString();
							cooperation.setOperational_updatetime(operational_updatetime);
						}else{
							cooperation.setOperational_updatetime("");
						}
						cooperation.setTitle(StringUtils.toString(item.get("title")));
						cooperation.setActivitieid(StringUtils.toInt(item.get("activitieid"))+"");
						cooperations.add(cooperation);
					}
				}
				// Example: with Total 45, isMore is true after 20 and 40 entries and false once 45
				// are loaded.
				isMore = cooperations.size() < total;

				adapter.updateData(cooperations);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

}
