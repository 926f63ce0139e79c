/*
 * Hosts an ImproveCommunityFragment inside the frame layout and passes it the launching intent's
 * "initValues" bundle as its arguments, which are null if the intent has none. setData turns off
 * swipe-back, replaces the container's content with the fragment and commits the change. The
 * transaction and the fragment are kept in fields so that onDestroy can refer to them again.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ImproveCommunityFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 头条榜单
 */
public class HeadlineListActivity extends BaseBackActivity {
	private static final String TAG = "HeadlineListActivity";

	@ViewInject(R.id.fl) private FrameLayout fl;
	private ImproveCommunityFragment fragment;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headline_list);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			FragmentManager fm = getSupportFragmentManager();
			transaction = fm.beginTransaction();
			fragment = new ImproveCommunityFragment();
			fragment.setArguments(bundle);
			transaction.replace(R.id.fl, fragment);
			transaction.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calls finish after the default back handling so that this screen is closed.
		finish();
		
	}
	@Override
	protected void onDestroy() {
		transaction.remove(fragment);
		super.onDestroy();
	}
}
