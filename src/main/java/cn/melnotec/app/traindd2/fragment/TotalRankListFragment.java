/*
 * Builds the total-rank page. setData copies page, type, ccode and taskid from the arguments,
 * hides the my-rank bar and puts a RankFragment showing the total list into fl_rank. It may then
 * request the user's own rank. loadData picks the club or personal my-rank endpoint by type and
 * routes the answer to the handler and REQUEST_MYRANK_RESULT_HANDLE inherited from
 * TodayRankListFragment.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.WarriorClubRankTypeEnum;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 总排名页面 (与今日排名同形: 上方一条"我的排名", 下方子 RankFragment 显示总榜)
 */
public class TotalRankListFragment extends TodayRankListFragment {

	@Override
	protected void setData() {
		try {
			// Keys that are absent leave page and type at 0 and the strings at null.
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("page")) {
					page = bundle.getInt("page");
				}
				if (bundle.containsKey("type")) {
					type = bundle.getInt("type");
				}
				if (bundle.containsKey("ccode")) {
					ccode = bundle.getString("ccode");
				}
				if (bundle.containsKey("taskid")) {
					taskid = bundle.getString("taskid");
				}
			}
			// The bar stays hidden until a my-rank result with usable fields arrives.
			llMyRank.setVisibility(View.GONE);
			// The transaction is built on getChildFragmentManager, so RankFragment is nested
			// inside this fragment.
			FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
			RankFragment rankFragment = new RankFragment();
			// The child gets this same Bundle (page, type, ccode, taskid) with rank set to "totalRank".
			bundle.putString("rank", "totalRank");
			rankFragment.setArguments(bundle);
			// The child is added only when fl_rank is empty, so a recreated view does not get a
			// second list. The commit runs either way.
			if (getChildFragmentManager().findFragmentById(R.id.fl_rank) == null) {
				beginTransaction.add(R.id.fl_rank, rankFragment);
			}
			beginTransaction.commit();
			// The personal rank is requested only when page is not 4 (the task's monthly rank) and a
			// user code exists.
			if (page != 4) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					llMyRank.setVisibility(View.GONE);
				} else {
					loadData();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * type 1 asks the club endpoint with the same period as the club total list (WEEK); otherwise
	 * the personal my-rank endpoint with the TOTAL period, page 2 adding type=1.
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Answers may be served from the xUtils cache for up to one second.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		// objid carries the ccode argument, which is null when it was absent.
		params.addQueryStringParameter("objid", ccode);
		params.addQueryStringParameter("ucode", biz.getUcode());
		if (type == 1) {
			params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.WEEK.getVal());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_MYRANK, params,
					new MyHttpRequestCallBack(handler, REQUEST_MYRANK_RESULT_HANDLE));
		} else {
			params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.TOTAL.getVal());
			if (page == 2) {
				params.addQueryStringParameter("type", String.valueOf("1"));
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MYRANK, params,
					new MyHttpRequestCallBack(handler, REQUEST_MYRANK_RESULT_HANDLE));
		}
	}
}
