/*
 * A fragment whose setData and addListeners hooks from BaseFragment are both left empty.
 */
package cn.melnotec.app.traindd2.fragment;

import cn.melnotec.app.base.BaseFragment;

/**
 * 我的成长--挑战
 */
public class MyGrowHisChallengeFragment extends BaseFragment {

	@Override
	protected void setData() {
		
	}

	@Override
	protected void addListeners() {
		
	}

}
