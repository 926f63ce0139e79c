/*
 * Shows a screen titled 挑战榜 that hosts a ChallengeFragment in the R.id.task container and hands it
 * the club and source-page values read from the launching intent's "initValues" bundle. onCreate
 * sets the layout, then calls init, setData and addListeners in that order. Any exception from
 * these steps goes to ExceptionUtil.handle instead of propagating. The left button closes the
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ChallengeFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 俱乐部挑战赛
 * 
 */
public class ClubChallengeActivity extends BaseBackActivity {
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	private ChallengeFragment challengeFragment;
	private Club info;
	/**
	 * Source-page value from the intent; it stays 0 when the bundle has no "frompage" key.
	 */
	private int frompage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_task_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		tvTitle.setText("挑战榜");
		// The right button is hidden and its background cleared, so its "详情" label is never seen
		// on this screen.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(0);
		btnRight.setText("详情");
		Bundle bundle = this.getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("clubInfo")) {
				info = (Club) bundle.getSerializable("clubInfo");
			}
			
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
			}
		} else {
			// With no intent bundle, an empty one is created so the fragment still gets arguments,
			// carrying a null club and frompage 0.
			bundle = new Bundle();
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager already holds the earlier
		// ChallengeFragment in R.id.task; returning here keeps a second one from being added on
		// top of it.
		if (fragmentManager.findFragmentById(R.id.task) instanceof ChallengeFragment) {
			challengeFragment = (ChallengeFragment) fragmentManager.findFragmentById(R.id.task);
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		challengeFragment = new ChallengeFragment();
		// The intent's own bundle is reused as the fragment arguments, with both values written
		// back under the same keys.
		bundle.putSerializable("clubInfo", info);
		bundle.putInt("frompage", frompage);
		challengeFragment.setArguments(bundle);
		ft.add(R.id.task, challengeFragment);
		ft.commit();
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
			
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
