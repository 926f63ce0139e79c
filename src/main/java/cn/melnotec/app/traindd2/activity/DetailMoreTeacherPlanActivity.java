/*
 * Shows one teaching plan (课程教案): its title, content and start time, read from a TeacherPlan
 * stored as a Serializable under "teacherplan" in the intent's "initValues" bundle. onCreate runs
 * init, setData and addListeners in that order. The left button closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.TeacherPlan;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 课程教案
 */
public class DetailMoreTeacherPlanActivity extends BaseBackActivity {

	private static final String TAG = "DetailMoreTeacherPlanActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_teacher_plan_title)
	private TextView tvTeacherPlanTitle;
	@ViewInject(R.id.tv_teacher_plan_content)
	private TextView tvTeacherPlanContent;
	@ViewInject(R.id.tv_teacher_plan_starttime)
	private TextView tvTeacherPlanTime;

	/**
	 * Read once in setData and only displayed.
	 */
	private TeacherPlan teacherPlan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_more_teacher_plan);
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
			tvTitle.setText("课程教案");
	
			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			// If the bundle or the key is absent, teacherPlan stays null, the getter calls below
			// throw, and the catch passes that to ExceptionUtil.handle with only the screen title
			// set.
			if (initValues != null) {
				if (initValues.containsKey("teacherplan")) {
					// The cast throws ClassCastException if something other than a TeacherPlan is
					// stored under the key, and the same catch handles it.
					teacherPlan = (TeacherPlan) initValues
							.getSerializable("teacherplan");

				}
			}

			tvTeacherPlanTitle.setText(teacherPlan.getTitle());
			tvTeacherPlanContent.setText(teacherPlan.getContent());
			// The start time is shown exactly as the entity returns it, with no formatting here.
			tvTeacherPlanTime.setText(teacherPlan.getStartTime());
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// The back button only finishes this activity.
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

}
