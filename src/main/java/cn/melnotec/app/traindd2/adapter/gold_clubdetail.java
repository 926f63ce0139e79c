/*
 * Fills the inherited detail-card views from the Gold_mineclub_entity passed under the extra key
 * data; with no such extra, only the title is set and the other views are left untouched.
 */
package cn.melnotec.app.traindd2.adapter;

import cn.melnotec.app.entiy.Gold_mineclub_entity;
import cn.melnotec.app.traindd2.activity.DetailCardActivity;
import cn.melnotec.app.utils.StringUtils;

/**
 * 金矿里的社团（金矿页社团列表点进来，"data" 是那条社团）：社团图标、名称、学校、人数与奖金、简介。
 */
public class gold_clubdetail extends DetailCardActivity {

	@Override
	protected void setData() {
		tv_title.setText("社团信息");
		Gold_mineclub_entity data = (Gold_mineclub_entity) extra("data");
		if (data == null) {
			return;
		}
		imageLoader.displayImage(StringUtils.getImgUrl(data.getIcon()), iv_icon);
		tv_name.setText(data.getName());
		tv_sub.setText(StringUtils.toString(data.getSchool_name()));
		tv_num.setText("成员 " + StringUtils.toInt(data.getMembernum()) + "    奖金 " + StringUtils.toString(data.getShow_amount()));
		tv_desc.setText(data.getDescript());
	}
}
