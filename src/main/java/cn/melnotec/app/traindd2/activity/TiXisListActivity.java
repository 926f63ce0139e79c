/*
 * Hosts a TiXisListFragment under a title bar with a search box. setData shows the "title" from
 * the "initValues" bundle and passes that same bundle to the fragment as its arguments. Pressing
 * the keyboard's search action or Enter sends non-empty text to the fragment's searchDate.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TiXisListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class TiXisListActivity extends BaseBackActivity {
	private static final String TAG = "TiXisListActivity";
	@ViewInject(R.id.ll_search_layout)
	private LinearLayout ll_search_layout;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;
	@ViewInject(R.id.et_zuopin_search)
	private EditText et_zuopin_search;
	private TiXisListFragment fragment;
	private String title;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ti_xis_list_activity_layout);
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
				title = bundle.getString("title");
			}
			tv_title.setText(title);
			// Created in setData, which runs before addListeners, so the search listener always
			// has a fragment to call.
			fragment = new TiXisListFragment();
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// Replaces whatever fl_mha holds, so the fragment is the only content of that
			// container.
			fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			/**
			 * 键盘输入某问搜索
			 */
			et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				// Returns true only when a search was dispatched. Empty input shows a prompt and
				// returns false, which leaves the editor its default handling.
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean isIntercept = false;
					// 搜索键或回车键触发搜索
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						keyword = et_zuopin_search.getText().toString();
						if (StringUtils.isEmpty(keyword)) {
							Tools.showInfo(context, "请输入要搜索的内容");
						} else {
							fragment.searchDate(keyword);
							isIntercept = true;
						}
					}
					return isIntercept;
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Calls finish after the default back handling, so the activity closes even if that
		// handling does not.
		super.onBackPressed();
		finish();
	}
}
