/*
 * Hosts a single MyCenterQuestionsListMyPublishFragment inside the fl_mha container and sets the
 * screen title. The "initValues" bundle from the launching Intent is passed on unchanged as that
 * fragment's arguments. The left button closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MyCenterQuestionsListMyPublishFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MyCenterQuestionsListMyPublishActivity extends BaseBackActivity {

	private static final String TAG = "MyCenterQuestionsListMyPublishActivity";

	/** 左侧按钮 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/** 标题文本 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	/** 相应Fragment */
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_center_questions_list_my_publish);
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
			// This is null when the Intent has no "initValues" extra, and it is passed to the
			// fragment as-is.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			tv_title.setText(R.string.MyCenterQuestionsListMyPublishActivity);
			
			MyCenterQuestionsListMyPublishFragment fragment = new MyCenterQuestionsListMyPublishFragment();
			fragment.setArguments(bundle);
	        
			// replace removes any fragment already in fl_mha, so the container holds only this
			// one. Because setData runs in every onCreate, each creation commits a new fragment.
			FragmentManager fm = getSupportFragmentManager();
	        
	        // 开启事务
	        FragmentTransaction ft = fm.beginTransaction();
	        // 替换Fragment
	        ft.replace(R.id.fl_mha, fragment);
	        // 提交事务
	        ft.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			/** 左侧按钮点击事件， 返回 */
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCenterQuestionsListMyPublishActivity.this.finish();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyCenterQuestionsListMyPublishActivity.this.finish();
	}
}
