/*
 * Shows a pull-to-refresh list of reward month types under a title passed in the launching intent.
 * setData reads the "MonthName" extra and fills the inner list from TaskRewardMothAdapter.
 * addListeners then hides the back button and puts that name in the marquee title, so it must run
 * after setData.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskRewardMothAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
* 描述：奖励月份类型列表
* */
public class TaskRewardMonthTypeActivity extends BaseBackActivity {

	private static final String TAG = "TaskRewardMonthTypeActivity";
	// 列表
	private ListView list;

	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.btn_left)
	private Button btnlf;

	/**
	 * 标题控件
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;

	@ViewInject(R.id.list_month_type_reward)
	private PullToRefreshListView pullRefresh;

	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.task_reward_monthtype_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// 设置值
		Bundle initValuse = getIntent().getBundleExtra("initValues");
		// Without an "initValues" extra titleName stays null, and the marquee title is then set to
		// null.
		if (initValuse != null) {
			titleName = initValuse.getString("MonthName");
		}
		// The adapter goes on the ListView inside the pull-to-refresh wrapper, not on the wrapper
		// itself.
		list = pullRefresh.getRefreshableView();
		list.setAdapter(new TaskRewardMothAdapter(context, 2));
	}

	@Override
	protected void addListeners() {
		btnlf.setVisibility(View.INVISIBLE);
		mqv.setText(titleName);
	}

	/**
	 * 获得传递参数
	 * 
	 * @param bundle
	 */
	private void parseBundle(Bundle bundle) {
		// Only logs a fixed message when a "clubId" key exists; the key's value is not read.
		if (bundle != null) {
			if (bundle.containsKey("clubId")) {
				LogUtil.i(TAG, "clubId----->");
			}
			if (bundle.containsKey("clubInfo")) {

			}
		}
	}

}
