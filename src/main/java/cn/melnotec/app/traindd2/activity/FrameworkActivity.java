/*
 * Sets up a back-button screen titled "我的高能奖" around a pull-to-refresh list. setData gets the
 * inner ListView and creates a ListViewEmptyUtils for the list; the back button closes the screen.
 * The paging fields total, pageNo and isMore are only declared here.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FrameworkActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.lv_heigh_energy)
	private PullToRefreshListView pullList;
	private ListView lv_hight_energy;
	private int total; // 总记录数
	private int pageNo = 1; // 页码
	private ListViewEmptyUtils listViewEmptyUtils;
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hight_energy);
		init();
		setData();
		addListeners();
	}
/**
 * 初始化数据
 */
	@Override
	protected void setData() {

		mqv.setText("我的高能奖");
		// 获取ListView对象
		lv_hight_energy = pullList.getRefreshableView();
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

	}
/**
 * 添加监听事件
 */
	@Override
	protected void addListeners() {
		// Finishing the activity is all the back button does.
		btnlf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FrameworkActivity.this.finish();

			}
		});

	
	}
}
