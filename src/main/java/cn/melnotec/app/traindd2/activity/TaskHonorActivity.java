/*
 * Shows an honors screen: a fixed title, a grid filled by a TaskRewardGridAdapter, and a back
 * button that closes it. No data is requested, so the grid holds only what the adapter builds from
 * its constructor arguments.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskRewardGridAdapter;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: TaskHonorActivity
 * @Description: 展示荣誉
 */

public class TaskHonorActivity extends BaseBackActivity {

	private final static String TAG = "TaskHonorActivity";

	/**
	 * 上部title信息
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;

	/**
	 * 上部title返回
	 */

	@ViewInject(R.id.btn_left)
	private Button btnlf;

	@ViewInject(R.id.task_honor_whogridview)
	private NoScrollGridView gridview;

	private Bundle initValues;

	private String cludid;

	private TaskRewardGridAdapter adapter;

	private Honors honors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_reward);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {

		// The adapter gets only the context and two fixed numbers, so this constructor call is the
		// only place that decides the grid's content.
		adapter = new TaskRewardGridAdapter(context, 1, 14);
		gridview.setAdapter(adapter);

		// 标签
		mqv.setText("荣誉");

	}

	private void loadData(int contentflag) {

	}

	@Override
	protected void addListeners() {

		/**
		 * 上部title返回
		 */
		btnlf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back simply finishes this activity.
				finish();
			}
		});
	}
}
