/*
 * Binds a list of Company records to list rows, one row per record, showing the club name,
 * nickname, post text, company name, time, club icon and up to five rated ability rows. The
 * constructor builds the image options once, and setList and updateData swap the backing list,
 * with notifyDataSetChanged asking the list to redraw. getView inflates
 * item_club_company_talking_list only when no recycled view is offered, caches its child views in
 * a ViewHolder kept as the view's tag, then rebinds every field from getItem(position). Ability
 * rows come from two comma-separated strings on each Company, and showLableValueIcon turns each
 * number into five lit or dimmed icons.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClubCompanyTalkingAdapter extends BaseAdapter {
	private static final String TAG = "ClubCompanyTalkingAdapter";
	/**
	 * Never null after construction, because setList puts an empty list in place of a null
	 * argument, so getCount can call size() without a check.
	 */
	private List<Company> data;
	private LayoutInflater inflater;
	/**
	 * Holds whatever setOnItemClickListener last passed in, and stays null until that is called.
	 */
	private OnItemClickListener listener;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor and shared by every row's displayImage call, so all club icons
	 * get the same placeholder, caching and rounding.
	 */
	private DisplayImageOptions options;

	/**
	 * Caches a row's child views so that findViewById runs only when a row is first inflated, not
	 * on every scroll rebind.
	 */
	private class ViewHolder {
		ImageView iv_user_icon;
		TextView iv_user_name;
		TextView iv_user_identity;

		/**
		 * Containers for the five ability slots; getView sets each one to VISIBLE or GONE
		 * depending on how many labels the item has.
		 */
		LinearLayout ll_lable_one;
		LinearLayout ll_lable_two;
		LinearLayout ll_lable_three;
		LinearLayout ll_lable_four;
		LinearLayout ll_lable_five;

		TextView tv_lable_one;
		TextView tv_lable_two;
		TextView tv_lable_three;
		TextView tv_lable_four;
		TextView tv_lable_five;

		/**
		 * The icons are grouped five per slot: iv_lable_X_Y is icon Y of slot X, and
		 * showLableValueIcon fills each group left to right.
		 */
		ImageView iv_lable_one_one;
		ImageView iv_lable_one_two;
		ImageView iv_lable_one_three;
		ImageView iv_lable_one_four;
		ImageView iv_lable_one_five;

		ImageView iv_lable_two_one;
		ImageView iv_lable_two_two;
		ImageView iv_lable_two_three;
		ImageView iv_lable_two_four;
		ImageView iv_lable_two_five;

		ImageView iv_lable_three_one;
		ImageView iv_lable_three_two;
		ImageView iv_lable_three_three;
		ImageView iv_lable_three_four;
		ImageView iv_lable_three_five;

		ImageView iv_lable_four_one;
		ImageView iv_lable_four_two;
		ImageView iv_lable_four_three;
		ImageView iv_lable_four_four;
		ImageView iv_lable_four_five;

		ImageView iv_lable_five_one;
		ImageView iv_lable_five_two;
		ImageView iv_lable_five_three;
		ImageView iv_lable_five_four;
		ImageView iv_lable_five_five;

		TextView tv_company_talk_content;
		TextView tv_company_name;
		TextView tv_company_talk_time;
	}

	/**
	 * The context serves both the inflater and the pixel size of the icon's rounded corners, so it
	 * has to be a valid Context when the adapter is built.
	 */
	public ClubCompanyTalkingAdapter(Context context, List<Company> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(data);

		// Universal Image Loader needs to be initialised with a configuration before displayImage
		// is first called, otherwise getView fails when it loads the icon.
		imageLoader = ImageLoader.getInstance();
		// The same default user icon appears while loading, for an empty or null URI and on
		// failure, so a row never keeps an icon left over from a recycled item. Images are cached
		// in memory and on disk, stretched to the view size and drawn with rounded corners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default) // resource
				.showImageForEmptyUri(R.drawable.usericon_default) // resource
				.showImageOnFail(R.drawable.usericon_default) // resource
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25.0F)))// 圆角
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * 设置数据，为空时使用空列表
	 * 
	 * @param data
	 */
	private void setList(List<Company> data) {
		// Keeps the caller's own list object rather than a copy, so later changes the caller makes
		// to it appear once notifyDataSetChanged runs.
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Company>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void updateData(List<Company> data) {
		// Because notifyDataSetChanged triggers a redraw, this should be called on the UI thread.
		// Passing null empties the list instead of failing.
		this.setList(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero for an empty or null list, in which case getView is never called.
		return data.size();
	}

	@Override
	public Company getItem(int position) {
		// Uses the list's own indexing, so a position outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with a record when updateData changes
		// the order or contents of the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_club_company_talking_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			viewHolder.iv_user_name = (TextView) convertView.findViewById(R.id.iv_user_name);
			viewHolder.iv_user_identity = (TextView) convertView.findViewById(R.id.iv_user_identity);

			viewHolder.ll_lable_one = (LinearLayout) convertView.findViewById(R.id.ll_lable_one);
			viewHolder.ll_lable_two = (LinearLayout) convertView.findViewById(R.id.ll_lable_two);
			viewHolder.ll_lable_three = (LinearLayout) convertView.findViewById(R.id.ll_lable_three);
			viewHolder.ll_lable_four = (LinearLayout) convertView.findViewById(R.id.ll_lable_four);
			viewHolder.ll_lable_five = (LinearLayout) convertView.findViewById(R.id.ll_lable_five);

			viewHolder.tv_lable_one = (TextView) convertView.findViewById(R.id.tv_lable_one);
			viewHolder.tv_lable_two = (TextView) convertView.findViewById(R.id.tv_lable_two);
			viewHolder.tv_lable_three = (TextView) convertView.findViewById(R.id.tv_lable_three);
			viewHolder.tv_lable_four = (TextView) convertView.findViewById(R.id.tv_lable_four);
			viewHolder.tv_lable_five = (TextView) convertView.findViewById(R.id.tv_lable_five);

			viewHolder.iv_lable_one_one = (ImageView) convertView.findViewById(R.id.iv_lable_one_one);
			viewHolder.iv_lable_one_two = (ImageView) convertView.findViewById(R.id.iv_lable_one_two);
			viewHolder.iv_lable_one_three = (ImageView) convertView.findViewById(R.id.iv_lable_one_three);
			viewHolder.iv_lable_one_four = (ImageView) convertView.findViewById(R.id.iv_lable_one_four);
			viewHolder.iv_lable_one_five = (ImageView) convertView.findViewById(R.id.iv_lable_one_five);

			viewHolder.iv_lable_two_one = (ImageView) convertView.findViewById(R.id.iv_lable_two_one);
			viewHolder.iv_lable_two_two = (ImageView) convertView.findViewById(R.id.iv_lable_two_two);
			viewHolder.iv_lable_two_three = (ImageView) convertView.findViewById(R.id.iv_lable_two_three);
			viewHolder.iv_lable_two_four = (ImageView) convertView.findViewById(R.id.iv_lable_two_four);
			viewHolder.iv_lable_two_five = (ImageView) convertView.findViewById(R.id.iv_lable_two_five);

			viewHolder.iv_lable_three_one = (ImageView) convertView.findViewById(R.id.iv_lable_three_one);
			viewHolder.iv_lable_three_two = (ImageView) convertView.findViewById(R.id.iv_lable_three_two);
			viewHolder.iv_lable_three_three = (ImageView) convertView.findViewById(R.id.iv_lable_three_three);
			viewHolder.iv_lable_three_four = (ImageView) convertView.findViewById(R.id.iv_lable_three_four);
			viewHolder.iv_lable_three_five = (ImageView) convertView.findViewById(R.id.iv_lable_three_five);

			viewHolder.iv_lable_four_one = (ImageView) convertView.findViewById(R.id.iv_lable_four_one);
			viewHolder.iv_lable_four_two = (ImageView) convertView.findViewById(R.id.iv_lable_four_two);
			viewHolder.iv_lable_four_three = (ImageView) convertView.findViewById(R.id.iv_lable_four_three);
			viewHolder.iv_lable_four_four = (ImageView) convertView.findViewById(R.id.iv_lable_four_four);
			viewHolder.iv_lable_four_five = (ImageView) convertView.findViewById(R.id.iv_lable_four_five);

			viewHolder.iv_lable_five_one = (ImageView) convertView.findViewById(R.id.iv_lable_five_one);
			viewHolder.iv_lable_five_two = (ImageView) convertView.findViewById(R.id.iv_lable_five_two);
			viewHolder.iv_lable_five_three = (ImageView) convertView.findViewById(R.id.iv_lable_five_three);
			viewHolder.iv_lable_five_four = (ImageView) convertView.findViewById(R.id.iv_lable_five_four);
			viewHolder.iv_lable_five_five = (ImageView) convertView.findViewById(R.id.iv_lable_five_five);

			viewHolder.tv_company_talk_content = (TextView) convertView.findViewById(R.id.tv_company_talk_content);
			viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			viewHolder.tv_company_talk_time = (TextView) convertView.findViewById(R.id.tv_company_talk_time);
			// Storing the holder as the tag is what lets the else branch get it back; without it,
			// a recycled row would yield a null holder.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every text field is set on every call, because a recycled row still shows the text of
		// whichever item it displayed before.
		viewHolder.iv_user_name.setText(getItem(position).getClub_name());
		viewHolder.iv_user_identity.setText(getItem(position).getNickname());
		viewHolder.tv_company_talk_content.setText(getItem(position).getContent());
		viewHolder.tv_company_name.setText(getItem(position).getCompany_name());
		viewHolder.tv_company_talk_time.setText(getItem(position).getCreatetime());

		String ability_label = getItem(position).getAbility_label();
		String ability_value = getItem(position).getAbility_value();
		// ability_label and ability_value are comma-separated lists matched by index: label[i] is
		// drawn with value[i]. ability_value is split only when ability_label is non-empty, and a
		// label with no matching value shows all of its icons dimmed. For example, "a,b" with "3,5"
		// shows two rows with three and five lit icons.
		if (StringUtils.isNotEmpty(ability_label)) {
			// split drops trailing empty strings, so "a,b," gives two labels and ",," gives none,
			// which is the only way case 0 below can be reached.
			String[] label = ability_label.split(",");
			// copyOf trims or pads the values to the label count. For example, labels "a,b" with
			// values "3,5,4" keep ["3","5"], and values "3" become ["3", null].
			String[] value = Arrays.copyOf(ability_value.split(","), label.length);
			// Each case sets all five containers, shown or hidden, because a recycled row may have
			// had a different label count before.
			switch (label.length) {
			case 0:
				viewHolder.ll_lable_one.setVisibility(View.GONE);
				viewHolder.ll_lable_two.setVisibility(View.GONE);
				viewHolder.ll_lable_three.setVisibility(View.GONE);
				viewHolder.ll_lable_four.setVisibility(View.GONE);
				viewHolder.ll_lable_five.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.ll_lable_one.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_two.setVisibility(View.GONE);
				viewHolder.ll_lable_three.setVisibility(View.GONE);
				viewHolder.ll_lable_four.setVisibility(View.GONE);
				viewHolder.ll_lable_five.setVisibility(View.GONE);

				viewHolder.tv_lable_one.setText(label[0]);
				showLableValueIcon(StringUtils.toInt(value[0]), viewHolder.iv_lable_one_one, viewHolder.iv_lable_one_two, viewHolder.iv_lable_one_three, viewHolder.iv_lable_one_four, viewHolder.iv_lable_one_five);
				break;
			case 2:
				viewHolder.ll_lable_one.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_two.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_three.setVisibility(View.GONE);
				viewHolder.ll_lable_four.setVisibility(View.GONE);
				viewHolder.ll_lable_five.setVisibility(View.GONE);

				viewHolder.tv_lable_one.setText(label[0]);
				showLableValueIcon(StringUtils.toInt(value[0]), viewHolder.iv_lable_one_one, viewHolder.iv_lable_one_two, viewHolder.iv_lable_one_three, viewHolder.iv_lable_one_four, viewHolder.iv_lable_one_five);

				viewHolder.tv_lable_two.setText(label[1]);
				showLableValueIcon(StringUtils.toInt(value[1]), viewHolder.iv_lable_two_one, viewHolder.iv_lable_two_two, viewHolder.iv_lable_two_three, viewHolder.iv_lable_two_four, viewHolder.iv_lable_two_five);
				break;
			case 3:
				viewHolder.ll_lable_one.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_two.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_three.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_four.setVisibility(View.GONE);
				viewHolder.ll_lable_five.setVisibility(View.GONE);

				viewHolder.tv_lable_one.setText(label[0]);
				showLableValueIcon(StringUtils.toInt(value[0]), viewHolder.iv_lable_one_one, viewHolder.iv_lable_one_two, viewHolder.iv_lable_one_three, viewHolder.iv_lable_one_four, viewHolder.iv_lable_one_five);

				viewHolder.tv_lable_two.setText(label[1]);
				showLableValueIcon(StringUtils.toInt(value[1]), viewHolder.iv_lable_two_one, viewHolder.iv_lable_two_two, viewHolder.iv_lable_two_three, viewHolder.iv_lable_two_four, viewHolder.iv_lable_two_five);

				viewHolder.tv_lable_three.setText(label[2]);
				showLableValueIcon(StringUtils.toInt(value[2]), viewHolder.iv_lable_three_one, viewHolder.iv_lable_three_two, viewHolder.iv_lable_three_three, viewHolder.iv_lable_three_four, viewHolder.iv_lable_three_five);
				break;
			case 4:
				viewHolder.ll_lable_one.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_two.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_three.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_four.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_five.setVisibility(View.GONE);

				viewHolder.tv_lable_one.setText(label[0]);
				showLableValueIcon(StringUtils.toInt(value[0]), viewHolder.iv_lable_one_one, viewHolder.iv_lable_one_two, viewHolder.iv_lable_one_three, viewHolder.iv_lable_one_four, viewHolder.iv_lable_one_five);

				viewHolder.tv_lable_two.setText(label[1]);
				showLableValueIcon(StringUtils.toInt(value[1]), viewHolder.iv_lable_two_one, viewHolder.iv_lable_two_two, viewHolder.iv_lable_two_three, viewHolder.iv_lable_two_four, viewHolder.iv_lable_two_five);

				viewHolder.tv_lable_three.setText(label[2]);
				showLableValueIcon(StringUtils.toInt(value[2]), viewHolder.iv_lable_three_one, viewHolder.iv_lable_three_two, viewHolder.iv_lable_three_three, viewHolder.iv_lable_three_four, viewHolder.iv_lable_three_five);

				viewHolder.tv_lable_four.setText(label[3]);
				showLableValueIcon(StringUtils.toInt(value[3]), viewHolder.iv_lable_four_one, viewHolder.iv_lable_four_two, viewHolder.iv_lable_four_three, viewHolder.iv_lable_four_four, viewHolder.iv_lable_four_five);
				break;
			// Five or more labels: only the first five are shown, so seven labels show label[0] to
			// label[4] and the rest are ignored.
			default:
				viewHolder.ll_lable_one.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_two.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_three.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_four.setVisibility(View.VISIBLE);
				viewHolder.ll_lable_five.setVisibility(View.VISIBLE);

				viewHolder.tv_lable_one.setText(label[0]);
				showLableValueIcon(StringUtils.toInt(value[0]), viewHolder.iv_lable_one_one, viewHolder.iv_lable_one_two, viewHolder.iv_lable_one_three, viewHolder.iv_lable_one_four, viewHolder.iv_lable_one_five);

				viewHolder.tv_lable_two.setText(label[1]);
				showLableValueIcon(StringUtils.toInt(value[1]), viewHolder.iv_lable_two_one, viewHolder.iv_lable_two_two, viewHolder.iv_lable_two_three, viewHolder.iv_lable_two_four, viewHolder.iv_lable_two_five);

				viewHolder.tv_lable_three.setText(label[2]);
				showLableValueIcon(StringUtils.toInt(value[2]), viewHolder.iv_lable_three_one, viewHolder.iv_lable_three_two, viewHolder.iv_lable_three_three, viewHolder.iv_lable_three_four, viewHolder.iv_lable_three_five);

				viewHolder.tv_lable_four.setText(label[3]);
				showLableValueIcon(StringUtils.toInt(value[3]), viewHolder.iv_lable_four_one, viewHolder.iv_lable_four_two, viewHolder.iv_lable_four_three, viewHolder.iv_lable_four_four, viewHolder.iv_lable_four_five);

				viewHolder.tv_lable_five.setText(label[4]);
				showLableValueIcon(StringUtils.toInt(value[4]), viewHolder.iv_lable_five_one, viewHolder.iv_lable_five_two, viewHolder.iv_lable_five_three, viewHolder.iv_lable_five_four, viewHolder.iv_lable_five_five);
				break;
			}
		} else {
			// An empty or null label string hides every ability slot, whatever ability_value
			// holds.
			viewHolder.ll_lable_one.setVisibility(View.GONE);
			viewHolder.ll_lable_two.setVisibility(View.GONE);
			viewHolder.ll_lable_three.setVisibility(View.GONE);
			viewHolder.ll_lable_four.setVisibility(View.GONE);
			viewHolder.ll_lable_five.setVisibility(View.GONE);
		}
		// The icon is loaded asynchronously by the image loader; until it arrives, the
		// usericon_default placeholder from options is shown.
		imageLoader.displayImage(getItem(position).getClub_icon(), viewHolder.iv_user_icon, options);
		return convertView;
	}

	public interface OnItemClickListener {
		public void takeMyAbilityTeamToGame(int position, Company datas);
	}

	/**
	 * Replaces any listener set earlier; passing null clears it.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Lights the first num icons, counting from one, and dims the others. For example, num 3 sets
	 * one, two and three to the yes drawable and four and five to the no drawable.
	 */
	private void showLableValueIcon(int num, ImageView one, ImageView two, ImageView three, ImageView four, ImageView five) {
		switch (num) {
		case 0:
			one.setImageResource(R.drawable.icon_company_talking_no);
			two.setImageResource(R.drawable.icon_company_talking_no);
			three.setImageResource(R.drawable.icon_company_talking_no);
			four.setImageResource(R.drawable.icon_company_talking_no);
			five.setImageResource(R.drawable.icon_company_talking_no);
			break;
		case 1:
			one.setImageResource(R.drawable.icon_company_talking_yes);
			two.setImageResource(R.drawable.icon_company_talking_no);
			three.setImageResource(R.drawable.icon_company_talking_no);
			four.setImageResource(R.drawable.icon_company_talking_no);
			five.setImageResource(R.drawable.icon_company_talking_no);
			break;
		case 2:
			one.setImageResource(R.drawable.icon_company_talking_yes);
			two.setImageResource(R.drawable.icon_company_talking_yes);
			three.setImageResource(R.drawable.icon_company_talking_no);
			four.setImageResource(R.drawable.icon_company_talking_no);
			five.setImageResource(R.drawable.icon_company_talking_no);
			break;
		case 3:
			one.setImageResource(R.drawable.icon_company_talking_yes);
			two.setImageResource(R.drawable.icon_company_talking_yes);
			three.setImageResource(R.drawable.icon_company_talking_yes);
			four.setImageResource(R.drawable.icon_company_talking_no);
			five.setImageResource(R.drawable.icon_company_talking_no);
			break;
		case 4:
			one.setImageResource(R.drawable.icon_company_talking_yes);
			two.setImageResource(R.drawable.icon_company_talking_yes);
			three.setImageResource(R.drawable.icon_company_talking_yes);
			four.setImageResource(R.drawable.icon_company_talking_yes);
			five.setImageResource(R.drawable.icon_company_talking_no);
			break;
		case 5:
			one.setImageResource(R.drawable.icon_company_talking_yes);
			two.setImageResource(R.drawable.icon_company_talking_yes);
			three.setImageResource(R.drawable.icon_company_talking_yes);
			four.setImageResource(R.drawable.icon_company_talking_yes);
			five.setImageResource(R.drawable.icon_company_talking_yes);
			break;
		// A value below 0 or above 5 sets no image at all, so the five views keep whatever
		// drawables they already held, including those from an earlier item in a recycled row.
		default:
			break;
		}
	}
}
