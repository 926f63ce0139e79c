/*
 * Fills the shared detail card with one day-play issue from the launch extras; when the extra is
 * missing only the title is set, and the participant count goes through StringUtils.toInt before
 * its suffix is added.
 */
package cn.melnotec.app.traindd2.activity;

import cn.melnotec.app.entiy.DayPlayPaper;
import cn.melnotec.app.utils.StringUtils;

/**
 * 天天玩的一期（天天玩列表点进来，"dayplaypaper" 是那一期）：图片、标题、参与人数。
 */
public class DayDayPlayContentActivity extends DetailCardActivity {

	@Override
	protected void setData() {
		tv_title.setText("天天玩");
		DayPlayPaper data = (DayPlayPaper) extra("dayplaypaper");
		if (data == null) {
			return;
		}
		imageLoader.displayImage(StringUtils.getImgUrl(data.getIcon()), iv_icon);
		tv_name.setText(data.getTitle());
		tv_num.setText(StringUtils.toInt(data.getDbnum()) + "人参与");
	}
}
