/*
 * Hosts a single ZhiChangOldDriverAnswerFragment inside the fl_mha container. The title comes from
 * the launch bundle: "title" if present, otherwise "keyword", otherwise the default "高手问答". The
 * whole "initValues" bundle is passed to the fragment unchanged, so the fragment sees every key
 * the caller supplied.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ZhiChangOldDriverAnswerFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class GaoShouAskAnswerListActivity extends BaseBackActivity {
	private static final String TAG = "GaoShouAskAnswerListActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;

	private String title;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_gao_shou_ask_answer_list);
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

			tv_title.setText("高手问答");

			// If the intent has no "initValues" bundle, both fields stay null, the default title
			// is used, and the fragment's arguments are set to null.
			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("title")) {
					title = initValues.getString("title");
				}
				if (initValues.containsKey("keyword")) {
					keyword = initValues.getString("keyword");
				}
			}

			// Priority order. If both "title" and "keyword" are non-empty, "title" wins.
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else if (StringUtils.isNotEmpty(keyword)) {
				tv_title.setText(keyword);
			} else {
				tv_title.setText("高手问答");
			}

			ZhiChangOldDriverAnswerFragment oldDriverAnswerFragment = new ZhiChangOldDriverAnswerFragment();
			oldDriverAnswerFragment.setArguments(initValues);
			FragmentManager fm = getSupportFragmentManager();
			// replace rather than add, so the container only ever holds this one fragment.
			fm.beginTransaction()
					.replace(R.id.fl_mha, oldDriverAnswerFragment).commit();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加各种组件订阅器
	 */
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
