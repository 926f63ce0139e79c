/*
 * Shows a titled list screen that hosts ShiXiXiaoZhaoPinListFragment in fl_mha and forwards
 * keyboard searches to it. setData takes the title from the "initValues" bundle, falling back to a
 * fixed title when it is empty, and hands the same bundle to the fragment as its arguments.
 * addListeners must follow setData because the search listener calls the fragment created there.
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
import cn.melnotec.app.traindd2.fragment.ShiXiXiaoZhaoPinListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ShiXiXiaoZhaoPinListActivity extends BaseBackActivity {
	private static final String TAG = "ShiXiXiaoZhaoPinListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;
	private ShiXiXiaoZhaoPinListFragment fragment;
	private String title;
	@ViewInject(R.id.ll_search_layout)
	private LinearLayout ll_search_layout;
	@ViewInject(R.id.et_zuopin_search)
	private EditText et_zuopin_search;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shi_xi_xiao_zhao_pin_list_activity_layout);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				title = bundle.getString("title");
			}

			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("实习校招");
			}
			// The whole bundle, which may be null, becomes the fragment's arguments, so any keys
			// the fragment reads travel with it.
			fragment = new ShiXiXiaoZhaoPinListFragment();
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace keeps a single fragment in fl_mha; commit is asynchronous, so the fragment
			// may not be attached yet when onCreate returns.
			fm.beginTransaction()
					.replace(R.id.fl_mha, fragment)
					.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Fires for the Send IME action or an Enter key event; event is null
							// for plain IME actions, hence the null check.
							if (actionId == EditorInfo.IME_ACTION_SEND
									|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								keyword = et_zuopin_search.getText().toString();
								if (StringUtils.isEmpty(keyword)) {
									Tools.showInfo(context,
											"请输入要搜索的内容");
									// Returning false leaves the action to default handling, while
									// returning true after a search consumes it.
									return false;
								} else {
									fragment.searchDate(keyword);
									return true;
								}

							}
							return false;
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
