/*
 * Hosts an ExperienceBaseAllFragment in the fl_main_experience_base_order container, under a fixed
 * title and with a back button. setData reuses a fragment that is already attached to the
 * container and adds a new one only when there is none.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ExperienceBaseAllFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityExperienceBaselist extends BaseBackActivity{

	@ViewInject(R.id.btn_left)
	private Button bt; //返回
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle; //title
	private ExperienceBaseAllFragment experienceBaseAllFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_base_list);
		init();
		setData();
		addListeners();
	}
	
	@Override
	protected void setData() {
		try {
			tvtitle.setText("体验基地列表");
			// Checking the container first stops a second fragment from being added when the
			// fragment manager has restored the earlier one.
			if (getSupportFragmentManager().findFragmentById(R.id.fl_main_experience_base_order) instanceof ExperienceBaseAllFragment) {
				experienceBaseAllFragment = (ExperienceBaseAllFragment) getSupportFragmentManager().findFragmentById(R.id.fl_main_experience_base_order);
				return;
			}
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			experienceBaseAllFragment = new ExperienceBaseAllFragment();
			ft.add(R.id.fl_main_experience_base_order,experienceBaseAllFragment);
			// commit is asynchronous, so the fragment is not yet attached when setData returns.
			ft.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		// The back button only closes the activity.
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
