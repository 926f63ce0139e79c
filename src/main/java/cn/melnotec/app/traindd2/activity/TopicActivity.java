/*
 * Puts a TopicListFragment into fl_topic_hot_more_list of the activity_topic_more_list layout. The
 * fragment receives initValues as it arrived, and the left button closes the page. onCreate runs
 * the layout, init, setData and addListeners in that order. setData and addListeners use the
 * injected tvTitle and btnLeft after the layout is set.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TopicListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 话题页面: 与更多话题 (TopicMoreListActivity) 同样在标题栏下放话题列表 TopicListFragment,
 * initValues 原样交给它 (首页的话题入口给 frompage 1).
 */
public class TopicActivity extends BaseBackActivity {
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_topic_more_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tvTitle.setText("话题");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		TopicListFragment topicListFragment = new TopicListFragment();
		// Passes whatever getBundleExtra returns, including null when the opener sent no
		// initValues.
		topicListFragment.setArguments(getIntent().getBundleExtra("initValues"));
		// add into the empty container; setData is called only from onCreate.
		fragmentTransaction.add(R.id.fl_topic_hot_more_list, topicListFragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
