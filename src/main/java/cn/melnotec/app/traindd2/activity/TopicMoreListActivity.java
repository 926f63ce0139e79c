/*
 * Shows a topic list fragment on a screen titled "更多话题" with a back button that closes it.
 * onCreate runs init, setData and addListeners in that order and passes any exception to
 * ExceptionUtil. setData reuses a fragment already in the container, and otherwise adds a new one
 * with a "frompage" argument of 2.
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

public class TopicMoreListActivity extends BaseBackActivity{

	private static final String TAG = "TopicMoreListActivity";
	private TopicListFragment topicListFragment;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)private Button btnLeft;
	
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
		tvTitle.setText("更多话题");
		// When the activity is recreated, the fragment manager restores the fragment into this
		// container, so reusing it avoids stacking a second copy on top.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_topic_hot_more_list) instanceof TopicListFragment) {
			topicListFragment = (TopicListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_topic_hot_more_list);
			return;
		}
		FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
		topicListFragment=new TopicListFragment();
		fragmentTransaction.add(R.id.fl_topic_hot_more_list, topicListFragment);
		Bundle initValues = new Bundle();
		initValues.putInt("frompage", 2);
		// The arguments are attached before commit, so the fragment can read frompage = 2 once it
		// is created.
		topicListFragment.setArguments(initValues);
		fragmentTransaction.commit();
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
