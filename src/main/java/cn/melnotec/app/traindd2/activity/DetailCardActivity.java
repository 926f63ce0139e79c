/*
 * Base for single-item detail screens: it supplies the card layout through layoutId and injects
 * five views that subclasses fill in setData, reading their item through extra.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 一张详情卡片（activity_gold_detail）：图标、名称、副标题、数字行、简介；子类在 setData 里填。
 */
public abstract class DetailCardActivity extends TitleBarActivity {

	@ViewInject(R.id.gold_detail_icon)
	protected ImageView iv_icon;
	@ViewInject(R.id.gold_detail_name)
	protected TextView tv_name;
	@ViewInject(R.id.gold_detail_sub)
	protected TextView tv_sub;
	@ViewInject(R.id.gold_detail_num)
	protected TextView tv_num;
	@ViewInject(R.id.gold_detail_desc)
	protected TextView tv_desc;

	@Override
	protected int layoutId() {
		return R.layout.activity_gold_detail;
	}

	/** initValues 里 key 那一项，没有时 null */
	protected Object extra(String key) {
		Bundle bundle = initValues();
		// Returns null both when there is no initValues bundle and when the key is absent, so
		// callers need a single null check.
		return bundle != null ? bundle.getSerializable(key) : null;
	}
}
