/*
 * Base for pages that are a title bar over one fragment. onCreate inflates layoutId(), then runs
 * init, setData and addListeners in that order, so setData runs once the layout's views exist.
 * addListeners makes the left button close the page. A subclass may override layoutId, but that
 * layout must still contain btn_left, tv_title and fl_content.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 标题栏（返回键关页、标题）下放内容的页面。默认布局 activity_fragment_host：子类在 setData 里用 showFragment
 * 把一个 fragment 放进 fl_content，initValues 原样作它的参数。
 */
public abstract class TitleBarActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	protected TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(layoutId());
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected int layoutId() {
		return R.layout.activity_fragment_host;
	}

	/** 打开本页时的 initValues，没有时 null */
	protected Bundle initValues() {
		return getIntent().getBundleExtra("initValues");
	}

	/** 标题设为 title，fragment 以 initValues（有的话）为参数放进 fl_content */
	protected void showFragment(String title, Fragment fragment) {
		Bundle bundle = initValues();
		tv_title.setText(title);
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		// replace, so a second call swaps the shown fragment instead of stacking another on top.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
