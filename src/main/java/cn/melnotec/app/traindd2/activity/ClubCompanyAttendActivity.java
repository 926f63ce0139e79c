/*
 * Shows a screen whose title comes from the string resource R.string.ClubCompanyAttendActivity and
 * whose left button closes it. onCreate sets the layout, then runs init, setData and addListeners
 * in that order. setData and addListeners each catch their own exceptions and pass them to
 * ExceptionUtil.handle, so a failure in one does not stop the next from running.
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

/**
 * 考勤
 *
 */
public class ClubCompanyAttendActivity extends BaseBackActivity{
	private static final String TAG = "ClubCompanyAttendActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_company_attend);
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
			tv_title.setText(R.string.ClubCompanyAttendActivity);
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
					ClubCompanyAttendActivity.this.finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
