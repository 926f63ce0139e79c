/*
 * Hosts the test paper list for one category, using cname from the extras as the screen title.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.traindd2.fragment.MytestPaperListFragment;
import cn.melnotec.app.utils.StringUtils;

/**
 * 长知识试卷：某分类（capcode、caccode，标题 cname）下的试卷列表（MytestPaperListFragment）。
 */
public class IKTestPaperActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		Bundle bundle = initValues();
		String title = bundle != null ? bundle.getString("cname") : null;
		// Falls back to the generic title when there is no bundle or cname is empty.
		showFragment(StringUtils.isNotEmpty(title) ? title : "试卷", new MytestPaperListFragment());
	}
}
