/*
 * Hosts ChallengesListFragment1 in the fl container and passes it the activity's whole
 * "initValues" bundle as its arguments, so the fragment sees the same keys, such as "title".
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ChallengesListFragment1;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 挑战列表页，列表由 ChallengesListFragment1 显示<br/>
 * 输入描述
 *         < key="title" value"string"标题信息/>
 */
public class ChallengesListActivity extends BaseBackActivity {

	public static final String TAG = ChallengesListActivity.class.getSimpleName();
	private String title;// 标题
	/***容器*/
	@ViewInject(R.id.fl)
	private FrameLayout fl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_challenges_list);
			init();
			setData();
			addListeners();
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// initValues may be null; the fragment is still created and then receives null
			// arguments.
			Bundle initValues = getIntent().getBundleExtra("initValues");
			if(initValues != null){
				if(initValues.containsKey("title")){
					title = initValues.getString("title");
				}
			}
			ChallengesListFragment1 difficultListFragment = new ChallengesListFragment1();
			difficultListFragment.setArguments(initValues);
			FragmentManager fm = getSupportFragmentManager();
			// replace rather than add removes whatever the container already holds, such as a
			// fragment restored after the activity is recreated.
			fm.beginTransaction().replace(R.id.fl, difficultListFragment).commit();
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the default handling, which already closes the activity when nothing is
		// on the back stack.
		finish();
	}
}
