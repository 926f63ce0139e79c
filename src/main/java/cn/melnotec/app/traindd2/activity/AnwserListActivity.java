/*
 * Hosts the question-and-answer list fragment and wires up its title bar, search and publish
 * actions. setData reads the "initValues" bundle and sets the title and bottom bar from frompage.
 * It then adds an AnwserListFragment with the fields it needs, unless one is already in the
 * container. The publish action opens the publishing screen for a result, and onActivityResult
 * asks that same fragment to refresh.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.AnwserListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 问答列表页面
 * 
 */
public class AnwserListActivity extends BaseBackActivity {
	protected static final String TAG = "AnwserListActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.ll_search_comment)
	private LinearLayout llSearch;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.ll_publish_comment)
	private LinearLayout llPublish;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.ll_buttom)
	private LinearLayout ll_buttom;
	private AnwserListFragment andAnwserListFragment;
	/**
	 * Read from the bundle only to be passed on to the publishing screen; the fragment does not
	 * receive it.
	 */
	private String birthday;
	// 进入页面
	private int frompage;
	private String name;
	private String child_stage_id;
	private String sex;
	public static final int REQUEST_GUEST_RESULT_HANDLE = 11;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygrowup_anwser_list);

		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {

		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				// 标题
				if (bundle.containsKey("name")) {
					name = bundle.getString("name");

				}
				// 阶段ID
				if (bundle.containsKey("child_stage_id")) {
					child_stage_id = bundle.getString("child_stage_id");
				}
				// 生日
				if (bundle.containsKey("birthday")) {
					birthday = bundle.getString("birthday");
				}
				// 性别
				if (bundle.containsKey("sex")) {
					sex = bundle.getString("sex");
				}
			}
			if (frompage == 2) {
				tvTitle.setText(name);
				ll_buttom.setVisibility(View.GONE);
			} else if (frompage == 4) {
				tvTitle.setText("相关问答");
				ll_buttom.setVisibility(View.GONE);
			} else {
				tvTitle.setText("问答");
			}
			andAnwserListFragment = (AnwserListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fl_course_list);
			// A fragment already in the container, such as one the fragment manager restored after
			// the activity was recreated, is reused rather than adding a second one, and its
			// arguments are left as they were.
			if (andAnwserListFragment != null) {
				return;
			}
			FragmentTransaction fragmentTransaction = this
					.getSupportFragmentManager().beginTransaction();
			andAnwserListFragment = new AnwserListFragment();
			fragmentTransaction.add(R.id.fl_course_list,
					andAnwserListFragment);
			// Arguments are set before commit so the fragment can read them once it is attached.
			Bundle initValues = new Bundle();
			initValues.putInt("frompage", frompage);
			initValues.putString("name", name);
			initValues.putString("sex", sex);
			initValues.putString("child_stage_id", child_stage_id);
			andAnwserListFragment.setArguments(initValues);
			fragmentTransaction.commit();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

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

			llSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The search screen is opened with type 7.
					bundle.putInt("type", 7);
					enterPage(SearchActivity.class, bundle);
				}
			});

			llPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", 1);
					bundle.putString("birthday", birthday);
					// Request code 4097; onActivityResult checks the reply only by its result
					// code.
					enterPageForResult(PublishQaAndExperienceActivity2.class,
							bundle, 4097);

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any returning screen with result code 4099 refreshes the list, since the request code is
		// not checked.
		if (resultCode == 4099) {
			andAnwserListFragment.updateData();

		}

	}
}
