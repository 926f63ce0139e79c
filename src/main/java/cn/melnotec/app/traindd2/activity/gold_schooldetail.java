/*
 * Fills the inherited detail card from the school passed under "data". If that extra is missing,
 * only the title is set.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.entiy.Gold_minestudents_entity;
import cn.melnotec.app.utils.StringUtils;

/**
 * 金矿里的学校（金矿页学校列表点进来，"data" 是那所学校）：图标、名称、城市、社团数与成员数、简介。
 */
public class gold_schooldetail extends DetailCardActivity {

	@Override
	protected void setData() {
		tv_title.setText("学校信息");
		Gold_minestudents_entity data = (Gold_minestudents_entity) extra("data");
		if (data == null) {
			return;
		}
		imageLoader.displayImage(StringUtils.getImgUrl(data.getICON()), iv_icon);
		tv_name.setText(data.getNAME());
		tv_sub.setText(StringUtils.toString(data.getCITYNAMES()));
		// The counts are printed as ints between fixed labels, with four spaces between the two
		// parts.
		tv_num.setText("社团 " + StringUtils.toInt(data.getCLUBSNUM()) + "    成员 " + StringUtils.toInt(data.getMEMBERSNUM()));
		tv_desc.setText(data.getDESCRIPT());
	}
}
