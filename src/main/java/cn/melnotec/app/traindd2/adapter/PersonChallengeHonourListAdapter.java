/*
 * Fills a list of honours in which each row shows a day and month, the first picture's icon, the
 * honour name, its description, and how many pictures it has. The list is held by reference, null
 * becomes empty, and updateData swaps it and refreshes the view. Icons load asynchronously with a
 * recommendation placeholder while loading, for an empty address, or on failure. Rows have no
 * click handling.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PersonChallengeHonourListAdapter extends BaseAdapter {
	private LayoutInflater			inflater;
	private ImageLoader				imageLoader;
	private List<Honors>			dataGet;
	private Context					context;
	private DisplayImageOptions	options;

	public PersonChallengeHonourListAdapter(Context context, List<Honors> dataGet) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Replacing null with an empty list keeps getCount and getView free of null checks. A non-null
	 * list is kept by reference, not copied.
	 */
	private void setList(List<Honors> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Honors>();
		}
	}
	public void updateData(List<Honors> dataGet) {
		setList(dataGet);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Honors getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: the six views are found once per inflated row and reused from the tag
		// afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_challenge_honour_list, null);
			holder = new ViewHolder();
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Honors honor = dataGet.get(position);
		setDateAndTime(holder.tv_data, holder.tv_month, honor.getCreatetime());
		// Each honour must have at least one picture, because the first picture's icon is read
		// unconditionally. Its value is passed straight to the image loader as the address.
		imageLoader.displayImage(honor.getPictures().get(0).getIcon(), holder.iv_icon, options);
		holder.tv_name.setText(honor.getHonorname());
		holder.tv_content.setText(honor.getDescString());
		// The number shown is the picture count, so an honour with 3 pictures shows 3.
		holder.tv_num.setText("共"+honor.getPictures().size()+"几张");
		return convertView;
	}

	// time is expected as yyyy-MM-dd...
	public void setDateAndTime(TextView tv1, TextView tv2, String time) {
		// This date format has dashes, so characters 5–6 give the month and 8–9 give the day, and
		// the string needs at least 10 characters. An empty time leaves both labels as they were.
		if (!StringUtils.isEmpty(time)) {
			String mounth = time.substring(5, 7);
			String data = time.substring(8, 10);
			tv2.setText(StringUtils.changeMonth(mounth));
			tv1.setText(data);
		}
	}
	private class ViewHolder {
		TextView	tv_data;
		TextView	tv_month;
		ImageView	iv_icon;
		TextView	tv_name;
		TextView	tv_content;
		TextView	tv_num;
	}

}
