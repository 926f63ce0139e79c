/*
 * Fills one champion card from a Club. onCreateView inflates the layout, calls init, looks up the
 * four views and then calls setData and addListeners. Any exception in that chain is logged
 * through ExceptionUtil, and the view is still returned, possibly only partly filled.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 奖学金排行页顶部冠军轮播的一页: 参数 "data" 是一个冠军(团或个人)的 Club,
 * 显示头像(school_icon)、名称(school_name)、奖学金(tallScore)和冠军类别(taskId 里存的 dateType).
 */
public class school_high_reward_ph_Fragment extends BaseFragment {

	private ImageView imageView_icon;
	private TextView textView_name, textView_money, textView_type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.school_high_reward_ph_fragment, container, false);
			init();
			imageView_icon = (ImageView) thisView.findViewById(R.id.school_high_reward_ph_icon);
			textView_name = (TextView) thisView.findViewById(R.id.school_high_reward_ph_name);
			textView_money = (TextView) thisView.findViewById(R.id.school_high_reward_ph_money);
			textView_type = (TextView) thisView.findViewById(R.id.school_high_reward_ph_type);
			// Must come after the lookups above, because setData writes straight into those four
			// fields.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		Bundle bundle = getArguments();
		// With no arguments, or no "data" entry, the views keep whatever the layout gives them.
		if (bundle == null || !bundle.containsKey("data")) {
			return;
		}
		Club club = (Club) bundle.getSerializable("data");
		// The name is stored percent-encoded and decoded here, so a '+' in the stored value shows
		// as a space.
		textView_name.setText(URLDecoder.decode(StringUtils.toString(club.getSchool_name())));
		// The score is shown with 元 appended, so a tallScore of 50 reads "50元".
		textView_money.setText(club.getTallScore() + "元");
		// dateType: 1 日冠军, 2 周冠军, 3 月冠军
		int dateType = StringUtils.toInt(club.getTaskId());
		// Any taskId that is not 1, 2 or 3 falls through to the plain 冠军 label.
		if (dateType == 1) {
			textView_type.setText("日冠军");
		} else if (dateType == 2) {
			textView_type.setText("周冠军");
		} else if (dateType == 3) {
			textView_type.setText("月冠军");
		} else {
			textView_type.setText("冠军");
		}
		// The icon is cropped to a circle, and the default user icon is shown if loading fails.
		Glide.with(context).load(club.getSchool_icon()).error(R.drawable.usericon_default)
				.bitmapTransform(new CropCircleTransformation(context)).into(imageView_icon);
	}

	/**
	 * Left empty because the card only displays data.
	 */
	@Override
	protected void addListeners() {
	}
}
