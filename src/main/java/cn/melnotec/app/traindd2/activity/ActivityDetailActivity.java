/*
 * Reuses ActionDetail3 by copying the courseid extra into activitieid before super.onCreate reads
 * it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

/**
 * 活动（课程）详情：商家活动、课程、大讲堂、报名、收藏、消息等列表以 "courseid" 打开的详情页。
 * 与活动详情 ActionDetail3 是同一页面，这里只把 "courseid" 交给它读取的 "activitieid"。
 */
public class ActivityDetailActivity extends ActionDetail3 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null && bundle.containsKey("courseid") && !bundle.containsKey("activitieid")) {
			Object courseid = bundle.get("courseid");
			// Any value type is turned into a string, e.g. int 42 becomes "42"; an activitieid
			// already present is never overwritten.
			bundle.putString("activitieid", courseid == null ? null : String.valueOf(courseid));
			getIntent().putExtra("initValues", bundle);
		}
		super.onCreate(savedInstanceState);
	}
}
