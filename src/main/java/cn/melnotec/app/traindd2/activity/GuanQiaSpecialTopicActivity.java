/*
 * Shows a titled screen that hosts a PkingListFragment. setData takes the "initValues" bundle from
 * the intent, reads guankaids, frompage and title when guankaids is present, and hands the whole
 * bundle to the fragment as its arguments. The title falls back to a fixed label when none is
 * given, and both the back button and the back key close the activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.PkingListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * <快速答题>
 */
public class GuanQiaSpecialTopicActivity extends BaseBackActivity {

	public static final String TAG = "GuanQiaSpecialTopicActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.fl)
	private FrameLayout fl;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	private String guankaids;
	private String frompage;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_guanqia_special_topic);
			LogUtil.i(TAG, "-------------------1----------------------");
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
			// frompage and title are read only when guankaids is present; otherwise title stays
			// null and the default label is shown.
			if (bundle != null && bundle.containsKey("guankaids")) {
				guankaids = bundle.getString("guankaids");
				frompage = bundle.getString("frompage");
				title = bundle.getString("title");
				LogUtil.i(TAG, "--------------guankaids:" + guankaids
						+ "--------------frompage:" + frompage);
			}
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("能力快答");
			}
			LogUtil.i(TAG, "-------------------2----------------------");
			PkingListFragment fragment = new PkingListFragment();
			// The bundle is handed over as is, so when no bundle came with the intent the fragment
			// gets no arguments.
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace removes any fragment already in the fl container before adding this one.
			fm.beginTransaction().replace(R.id.fl, fragment).commit();
			LogUtil.i(TAG, "-------------------3----------------------");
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
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
