/*
 * Hosts a VideoFragment in R.id.task and configures it from the "initValues" bundle of the current
 * intent. onCreate and onNewIntent both run init, setData and addListeners, and each step reports
 * exceptions through ExceptionUtil instead of propagating them. frompage selects the title: 1
 * shows related videos, 2 shows a club's video list.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.VideoFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 视频列表
 * 
 */
public class RelativeVideoListActivity extends BaseBackActivity {
	private static final String TAG = "RelativeVideoListActivity";
	// 视频任务
	private TaskVideo videoitem;
	/**
	 * Stays 0 when the key is absent, which leaves the title unchanged and skips reading topic.
	 */
	private int frompage;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	// 返回按钮
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	private VideoFragment videoFragment;
	private Topic topic;
	private Club info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_task_list_zuopin);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
			// Without this, getIntent in setData would still return the launching intent.
			setIntent(intent);
			// Runs the same setup as onCreate. Each call replaces the VideoFragment in
			// R.id.task.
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
				// Reassigned on every setData; it becomes null when the key is missing. frompage,
				// info and topic are only assigned when their keys exist, so on a new intent they
				// may keep values from an earlier one.
				videoitem = (TaskVideo) bundle.getSerializable("videoitem");
				if(bundle.containsKey("frompage")){
					frompage=bundle.getInt("frompage");
				}
				if(bundle.containsKey("club")){
					info = (Club) bundle.getSerializable("club");
				}
				if(frompage==1){
					tvTitle.setText("相关视频");
					if (bundle.containsKey("topic")) {
						// topic is read only for frompage 1; for other pages it keeps whatever
						// value it already had.
						topic = (Topic) bundle.getSerializable("topic");
					}
				}else if(frompage==2){
					tvTitle.setText("能力团视频列表");
				}
			} else {
				// With no incoming bundle, the fragment still gets a bundle, carrying the current
				// field values (null or 0 on first launch).
				bundle = new Bundle();
			}

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			videoFragment = new VideoFragment();
			// The incoming bundle is reused as the fragment's arguments, so its other keys pass
			// through and these four are overwritten. For example, a missing "frompage" is written
			// as 0.
			bundle.putSerializable("videoitem", videoitem);// 任务视频信息
			bundle.putSerializable("topic", topic);//活动信息
			bundle.putInt("frompage", frompage);
			bundle.putSerializable("club",info);
			videoFragment.setArguments(bundle);// 设置参数
			// replace discards the fragment from any previous setData, so each intent gets a fresh
			// VideoFragment.
			fragmentTransaction.replace(R.id.task, videoFragment);
			fragmentTransaction.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected void addListeners() {
		try {
			// 实现点击事件
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back button only closes this activity.
					RelativeVideoListActivity.this.finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
