/*
 * Hosts a TeacherListFragment below a title bar. setData copies frompage and child_stage_id out of
 * initValues into a fresh Bundle and adds the fragment to fl_teacher_list. The left button closes
 * the page. Missing keys leave frompage at 0 and child_stage_id null, and those values are passed
 * on as they are.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TeacherListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 成长导师列表页面: 标题栏下放 TeacherListFragment, 把 initValues 里的 frompage 和 child_stage_id
 * 原样交给它 (frompage 2 列出该成长阶段的导师).
 */
public class TeacherListActivity extends BaseBackActivity {
	protected static final String TAG = "TeacherListActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	private int frompage;
	private String child_stage_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_teacher_list);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				if (bundle.containsKey("child_stage_id")) {
					child_stage_id = bundle.getString("child_stage_id");
				}
			}
			tvTitle.setText("成长导师");
			TeacherListFragment teacherListFragment = new TeacherListFragment();
			// A new Bundle carries only these two keys, so no other initValues entries reach the
			// fragment.
			Bundle initValues = new Bundle();
			initValues.putInt("frompage", frompage);
			initValues.putString("child_stage_id", child_stage_id);
			teacherListFragment.setArguments(initValues);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// add puts the fragment into the empty container; setData is called only from
			// onCreate.
			fragmentTransaction.add(R.id.fl_teacher_list, teacherListFragment);
			fragmentTransaction.commit();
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
}
