/*
 * Loads a scholarship ranking once and shows it in a list. setData builds the adapter over the
 * shared list, then sends a GET that carries the user code when there is one. The answer comes
 * back through handler to resultHandle, which rebuilds the list from data[listKey()] using fill()
 * and refreshes the adapter. newAdapter, url, listKey and fill are the hooks a subclass overrides
 * to reuse this flow for another ranking.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ScholarshipRankingIndexAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 奖学金排行: 团排名列表(与 ScholarshipRankingActivity 的团指数列表同一接口, 读 clubsAmountList).
 * 个人排名列表(ScholarshipPersonalRankingFragment)与它同形, 换适配器、接口、列表名与行字段.
 */
public class ScholarshipClubsRankingFragment extends BaseFragment {

	/**
	 * This is the what code that MyHttpRequestCallBack posts with; handler ignores messages with
	 * any other code.
	 */
	private static final int REQUEST_RANKING_HANDLE = 100;
	private ListView listView;
	/**
	 * The list is protected and handed to the adapter itself, so clearing and refilling it here
	 * changes what the adapter displays.
	 */
	protected List<Club> list = new ArrayList<Club>();
	private BaseAdapter adapter;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_RANKING_HANDLE) {
				resultHandle((Map<String, Object>) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_scholarship_ranking_list, container, false);
			init();
			listView = (ListView) thisView.findViewById(R.id.lv_scholarship_ranking);
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		// The adapter must exist before the request is sent, since resultHandle calls
		// notifyDataSetChanged on it.
		adapter = newAdapter();
		listView.setAdapter(adapter);
		HttpUtils http = new HttpUtils();
		// Responses may come from the xUtils cache for up to five seconds.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		http.send(HttpRequest.HttpMethod.GET, url(), params,
				new MyHttpRequestCallBack(handler, REQUEST_RANKING_HANDLE));
	}

	@SuppressWarnings("unchecked")
	private void resultHandle(Map<String, Object> result) {
		try {
			if (result == null) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			// This endpoint signals success with the string "200". Anything else shows a failure
			// toast and keeps the old rows.
			if (!"200".equals(result.get("code"))) {
				Tools.showInfo(context, "请求列表失败");
				return;
			}
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get(listKey());
			// Each successful answer replaces the whole list, and a missing row list leaves it
			// empty.
			list.clear();
			if (rows != null) {
				for (Map<String, Object> item : rows) {
					Club club = new Club();
					club.setTallScore(StringUtils.toString(item.get("tallamount")));
					fill(club, item);
					list.add(club);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected BaseAdapter newAdapter() {
		return new ScholarshipRankingIndexAdapter(context, list);
	}

	protected String url() {
		return RequestConstant.REQUEST_SCHOLARSHIP_CLUBS_RANKING;
	}

	/** data 里行列表的名字 */
	protected String listKey() {
		return "clubsAmountList";
	}

	/** 一行里除 tallamount 外的字段 */
	protected void fill(Club club, Map<String, Object> item) {
		club.setClubIcon(StringUtils.getImgUrlObj(item.get("club_icon")));
		club.setClubName(StringUtils.toString(item.get("club_name")));
		// Ids pass through StringUtils.toInt, so the stored id is the decimal text of that int.
		club.setClubId(StringUtils.toInt(item.get("clubsid")) + "");
		club.setMemberNum(StringUtils.toInt(item.get("memNum")) + "");
	}

	@Override
	protected void addListeners() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that an answer arriving after destruction is not handled.
		handler.removeCallbacksAndMessages(null);
	}
}
