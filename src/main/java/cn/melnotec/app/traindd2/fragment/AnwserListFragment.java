/*
 * Specialises HisTopicListFragment by filling in its hooks: the list request gains child_stage_id
 * and sex taken from the fragment arguments, the detail bundle is marked with frompage 1, and
 * updateData simply triggers the parent's updata reload.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;

/**
 * 问答列表：与 HisTopicListFragment 是同一列表（raiders 库，发布问答写进的地方），每行打开问答详情。
 * 问答页（AnwserListActivity）给出孩子的阶段 child_stage_id 和 sex，列出这一阶段的；
 * 导师详情给出 userid，列出这位用户的。
 */
public class AnwserListFragment extends HisTopicListFragment {

	@Override
	protected void addListParams(RequestParams params) {
		Bundle bundle = getArguments();
		params.addQueryStringParameter("child_stage_id", bundle.getString("child_stage_id"));
		params.addQueryStringParameter("sex", bundle.getString("sex"));
	}

	@Override
	protected void putDetailValues(Bundle bundle) {
		bundle.putInt("frompage", 1);
	}

	/**
	 * 发布问答回来后刷新列表（HisTopicListFragment.updata）。
	 */
	public void updateData() {
		updata();
	}
}
