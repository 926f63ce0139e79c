/*
 * Reuses the club ranking flow for individuals by overriding its four hooks. It supplies another
 * adapter, endpoint and row-list key, and its fill() maps user_icon, user_name and userid into the
 * Club fields. tallamount is still set by the base class.
 */
package cn.melnotec.app.traindd2.fragment;

import android.widget.BaseAdapter;

import java.util.Map;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.adapter.ScholarshipRankingPersonalIndexAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.StringUtils;

/**
 * 奖学金排行: 个人排名列表(与 ScholarshipRankingActivity 的个人指数列表同一接口, 读 memAmountList).
 */
public class ScholarshipPersonalRankingFragment extends ScholarshipClubsRankingFragment {

	@Override
	protected BaseAdapter newAdapter() {
		return new ScholarshipRankingPersonalIndexAdapter(context, list);
	}

	@Override
	protected String url() {
		return RequestConstant.REQUEST_SCHOLARSHIP_PERSONAL_RANKING;
	}

	@Override
	protected String listKey() {
		return "memAmountList";
	}

	@Override
	protected void fill(Club club, Map<String, Object> item) {
		club.setClubIcon(StringUtils.getImgUrlObj(item.get("user_icon")));
		club.setClubName(StringUtils.toString(item.get("user_name")));
		// Unlike the club rows, no member count is set here.
		club.setClubId(StringUtils.toInt(item.get("userid")) + "");
	}
}
