/*
 * Hosts RankFragment for the knowledge rankings after rewriting the launch extras into the keys it
 * reads.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.traindd2.fragment.RankFragment;

/**
 * 长知识排行榜：今日（type 0）或总（type 1）排行，可按分类（ccode）；交给 RankFragment 的 todayRank / totalRank。
 */
public class IKRankActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		Bundle bundle = initValues();
		// RankFragment 以 rank 分今日榜、总榜，它的 type 1 是俱乐部指数，故 type 不转交
		bundle.putString("rank", bundle.getInt("type") == 0 ? "todayRank" : "totalRank");
		bundle.remove("type");
		showFragment("排行榜", new RankFragment());
	}
}
