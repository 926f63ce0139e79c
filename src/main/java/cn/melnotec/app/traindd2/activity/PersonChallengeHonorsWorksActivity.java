/*
 * Shows a titled honours screen by placing a PersonChallengesHonoursFragment into the fl_mha
 * container and closing it from the back button. setData reads the "initValues" bundle from the
 * launching intent and hands that same bundle to the fragment as its arguments, so whatever keys
 * the caller put there reach the fragment unchanged.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.PersonChallengesHonoursFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonChallengeHonorsWorksActivity extends BaseBackActivity {
	private static final String TAG = PersonChallengeHonorsWorksActivity.class
			.getSimpleName();
	@ViewInject(R.id.btn_left)
	private Button btn_left; // 返回按钮
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title; // 标题
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;
	private String hisUcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// setData and addListeners use the injected views, so they run only after the layout
			// is set and init() has run.
			setContentView(R.layout.activity_person_challenge_honors_works);
			init(); // 初始化工具类等...
			setData(); // 设置数据
			addListeners(); // 绑定监听器
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The bundle may be null; it is still passed to setArguments below, and the fragment
			// then gets no arguments.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("hisUcode")) {
					hisUcode = bundle.getString("hisUcode");
				}
			}
			tv_title.setText("荣誉"); // 标题
			PersonChallengesHonoursFragment honourFragment = new PersonChallengesHonoursFragment();
			honourFragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace removes any fragment already in fl_mha, so the container holds a single
			// honours fragment after each call.
			fm.beginTransaction()
					.replace(R.id.fl_mha, honourFragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

}
