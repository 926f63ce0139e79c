/*
 * Shows one user's sign-ups as a two-tab pager, titled as the viewer's own or as another user's.
 * onCreate runs setContentView, init, setData and addListeners in that order, and any exception
 * goes to ExceptionUtil.handle. setData reads the user id from the "initValues" bundle and
 * compares it with biz.getUcode() to pick the title. It then builds both fragments with that id
 * and binds them to the ViewPager and the tab strip.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MyAndHeExperienceBattalionFragment;
import cn.melnotec.app.traindd2.fragment.NewOfflineFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * @filename:NewMyAndHeSignUpActivity
 * @description:我的与TA的报名
 */
public class NewMyAndHeSignUpActivity extends BaseBackActivity {

	private static final String TAG = "MyAndHeCollectionListActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private String ucode;

	/**
	 * Tab labels are matched to pages by index, so this order must follow the order of
	 * fragments.add in createFragments: the offline fragment first, the battalion fragment second.
	 */
	private final String[] TITLES = { "现场体验", "VIP" }; // TAB显示文字

	private TabViewPagerAdapter viewPagerAdapter;
	private NewOfflineFragment newOfflineFragment;
	private MyAndHeExperienceBattalionFragment battalionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_collection);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle initValues = getIntent().getBundleExtra("initValues");
			// If the extra or its "ucode" key is missing, ucode keeps its previous value, which is
			// null on first creation.
			if (initValues != null && initValues.containsKey("ucode")) {
				ucode = initValues.getString("ucode");
			}
			// equals returns false for a null argument, so the own sign-up title appears only when
			// an id was passed and it matches the logged-in user's.
			if (biz.getUcode().equals(ucode)) {
				tvTitle.setText("我的报名");
			} else {
				tvTitle.setText("TA的报名");
			}
			List<Fragment> fragments = createFragments();
			SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
			// The same TITLES array feeds the adapter, so the tab strip shows one label per
			// fragment.
			viewPagerAdapter =new TabViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES);
			pager.setAdapter(viewPagerAdapter);
			tabs.setViewPager(pager,mSwipeBackLayout);
			tabs.setTextSize(16);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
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
	 * Both fragments get the same Bundle instance, whose only entry is "ucode". Both are also kept
	 * in fields after being handed to the adapter.
	 */
	private List<Fragment> createFragments() {
		Bundle bundle = new Bundle();
		bundle.putString("ucode", ucode);
		List<Fragment> fragments = new ArrayList<Fragment>();
		newOfflineFragment = new NewOfflineFragment();
		newOfflineFragment.setArguments(bundle);
		fragments.add(newOfflineFragment);
		battalionFragment = new MyAndHeExperienceBattalionFragment();
		battalionFragment.setArguments(bundle);
		fragments.add(battalionFragment);
		return fragments;
	}
}
