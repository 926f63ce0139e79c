/*
 * Shows the static ability-tree layout with a single back button that finishes the activity; no
 * data is loaded.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class TheTargetAbilityTreeActivity extends BaseBackActivity{
	private static final String TAG = "TheTargetAbilityTreeActivity";
	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_title) private MarqueeView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_the_target_ability_tree);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Does nothing; everything on this screen comes from the layout set in onCreate.
	 */
	@Override
	protected void setData() {
		
	}




	@Override
	protected void addListeners() {
		try {
			// btn_left must have been bound by init() before this runs. Any failure is passed to
			// ExceptionUtil.handle.
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	

	
}
