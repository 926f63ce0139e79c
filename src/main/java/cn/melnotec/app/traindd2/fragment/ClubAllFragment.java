/*
 * Stacks a club order fragment and a club list fragment in two containers, and refreshes the list
 * when login, logout or club-create broadcasts arrive. setData adds both children in one child
 * transaction. The receiver calls updateData, which forwards null arguments to
 * clubListFragment.updateData. The receiver is registered in onResume and unregistered in
 * onDestroy.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

public class ClubAllFragment extends BaseFragment {
	
	private static final String TAG = "ClubAllFragment";
	
	private ClubOrderFragment clubOrderFragment;
	private ClubListFragment clubListFragment;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {		
			thisView = inflater.inflate(R.layout.fragment_club_all, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			Bundle args = getArguments();
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			clubOrderFragment = new ClubOrderFragment();
			// The order fragment gets the arguments as received, which may be null; the null
			// replacement below affects only clubListFragment.
			clubOrderFragment.setArguments(args);		
			ft.add(R.id.fl_main_club_order, clubOrderFragment);
			
			clubListFragment = new ClubListFragment();
			if (args == null) {
				args = new Bundle();
			}
			
			clubListFragment.setArguments(args);
			ft.add(R.id.fl_main_club_list, clubListFragment);
			ft.commit();
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * Forwards to the list fragment, which setData must already have created.
	 */
	public void updateData(Bundle args) {
		clubListFragment.updateData(args);
	}

	@Override
	protected void addListeners() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.login");
		filter.addAction("cn.melnotec.traindd.logout");
		filter.addAction("cn.melnotec.traindd.club.create");
		context.registerReceiver(receiver, filter);		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		context.unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.login".equals(action)) {
				// A login triggers a refresh only when biz reports a non-empty ucode; logout and
				// club creation refresh without that check.
				if (!StringUtils.isEmpty(biz.getUcode())) {
					updateData(null);
				}
			} else if ("cn.melnotec.traindd.logout".equals(action) || "cn.melnotec.traindd.club.create".equals(action)) {
				updateData(null);
			}
		}
	};
}
