/*
 * Shows search results for a keyword passed in "initValues" by placing a CanChatFragment in
 * fl_course_list and handing it the keyword as an argument. The keyword replaces the default title
 * when present, and the back button only finishes the activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.CanChatFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 说说搜索页
 */
@SuppressLint("NewApi")
public class SearchChatListActivity extends BaseBackActivity {
	private static final String TAG = "SearchChatListActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	// 说说列表
	private CanChatFragment canChatFragment;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_list);

			init();
			setData();

			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.search_chat_list_title);
			// Stays null when the bundle or its "keyword" key is missing; the default title is
			// then kept.
			String keyword = null;
			Bundle initValues = getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("keyword")) {
					keyword = initValues.getString("keyword");
				}
			}
			if (!StringUtils.isEmpty(keyword)) {
				tvTitle.setText(keyword);
			}

			FragmentManager fm = getSupportFragmentManager();// 获取Fragment管理类
			FragmentTransaction fragmentTransaction = fm.beginTransaction();// 开启一个Fragment事务
			canChatFragment = new CanChatFragment();
			fragmentTransaction.add(R.id.fl_course_list,
					canChatFragment);// 添加说说列表碎片
			Bundle bundle = new Bundle();
			// With no keyword, the fragment still receives an empty arguments bundle rather than
			// null.
			if (!StringUtils.isEmpty(keyword)) {
				bundle.putString("keyword", keyword);
			}
			// Arguments are set before commit, while the fragment is not yet attached, which
			// setArguments requires.
			canChatFragment.setArguments(bundle);
			fragmentTransaction.commit(); // 提交Fragment事务
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 事件监听
	 */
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
