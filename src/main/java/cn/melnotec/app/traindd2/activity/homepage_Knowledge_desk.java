/*
 * Sets the title from the optional "title" extra and falls back to the default when it is missing
 * or empty. It then places a new KnowledgeBarListFragment in fl_knowledge_desk. The back button
 * only finishes the page.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.KnowledgeBarListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 知识讲堂（首页推荐进来，"title" 为标题）：列表、排序、分类筛选和搜索都由 KnowledgeBarListFragment 完成。
 */
public class homepage_Knowledge_desk extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_homepage_knowledge_desk);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		String title = bundle != null ? bundle.getString("title") : null;
		tv_title.setText(StringUtils.isNotEmpty(title) ? title : "知识讲堂");
		// The fragment gets no arguments; the title extra is used only for the title bar.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_knowledge_desk, new KnowledgeBarListFragment()).commit();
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
