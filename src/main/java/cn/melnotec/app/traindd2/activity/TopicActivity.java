package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ImproveCommunityFragment;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 话题页面: 整页放社区碎片 ImproveCommunityFragment (订阅栏目的话题页卡, 带自己的标题栏、搜索和发布),
 * initValues 原样交给它.
 */
public class TopicActivity extends BaseBackActivity {
	private static final String TAG = "TopicActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_topic);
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
			ImproveCommunityFragment fragment = new ImproveCommunityFragment();
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.fl_topic, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
	}
}
