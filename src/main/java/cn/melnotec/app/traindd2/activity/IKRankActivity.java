package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.traindd2.fragment.RankFragment;

/**
 * 长知识排行榜：今日（type 0）或总（type 1）排行，可按分类（ccode）；传参原样交给 RankFragment。
 */
public class IKRankActivity extends TitleBarActivity {

	@Override
	protected void setData() {
		showFragment("排行榜", new RankFragment());
	}
}
