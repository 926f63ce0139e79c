/*
 * Supplies the school honours page to the generic MySchoolListFragment. newAdapter wraps the
 * inherited items list in MyHonorRewardAdapter. loadData sends a GET with school_id and the
 * inherited pageNo and hands the answer to callBack(). toItem turns each returned row into a
 * HonorsReward, and emptyText gives the message for a school without honours.
 */
package cn.melnotec.app.traindd2.fragment;

import android.widget.BaseAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import cn.melnotec.app.entiy.HonorsReward;
import cn.melnotec.app.traindd2.adapter.MyHonorRewardAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 本校荣誉（Myschool_track 的第二页）：本校获得的荣誉，每行荣誉图标、名称与说明。
 * arguments 里 "id" 是学校 id；荣誉列表接口按 school_id 分页取，每页 20 条。
 */
public class myschool_honor2 extends MySchoolListFragment<HonorsReward> {
	private static final String TAG = "myschool_honor2";

	@Override
	protected BaseAdapter newAdapter() {
		return new MyHonorRewardAdapter(items, context);
	}

	@Override
	protected void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("school_id", schoolId);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		// The full request URL is logged under TAG before sending.
		LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_HONOR_LIST));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_HONOR_LIST, params, callBack());
	}

	@Override
	protected HonorsReward toItem(Map<String, Object> item) {
		HonorsReward honor = new HonorsReward();
		// descript maps to rewardrual and icon to imgurl; each value goes through
		// StringUtils.toString.
		honor.setRewardname(StringUtils.toString(item.get("name")));
		honor.setRewardrual(StringUtils.toString(item.get("descript")));
		honor.setImgurl(StringUtils.toString(item.get("icon")));
		return honor;
	}

	@Override
	protected String emptyText() {
		return "本校还没有荣誉哦";
	}
}
