/*
 * Binds a list of Club entries to list rows and reuses each inflated row through a holder kept in
 * the view's tag. The constructor and updateData both store the list through setList, and
 * updateData then calls notifyDataSetChanged to redraw. Each row shows the club's name, level,
 * description and member count, plus an icon loaded by the shared ImageLoader. When a club has no
 * icon, a bundled drawable is shown instead. A tap on a row is passed to the listener registered
 * with setOnItemClickListener, so that listener has to be set before rows can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ClubListFragmentAdapter3 extends BaseAdapter {
	private Context context;
	private List<Club> dataGet;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickListener listener;
	/**
	 * Wraps the launcher drawable id in the library's drawable scheme, so a packaged resource goes
	 * through the same displayImage call and options as a downloaded icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.ic_launcher));

	public ClubListFragmentAdapter3(Context context, List<Club> dataGet) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);

		imageLoader = ImageLoader.getInstance();

		// All three placeholder states use the launcher icon, and images are cached in memory and
		// on disk. Corners are rounded by a radius of 40dp converted to pixels, so a screen
		// density of 2.0 gives 80 px. Images are stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Keeps the caller's list by reference, and a null list becomes an empty one, so getCount
	 * returns 0 instead of throwing.
	 */
	private void setList(List<Club> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {

			this.dataGet = new ArrayList<Club>();
		}
	}

	public void updateData(List<Club> dataCompetitors) {
		setList(dataCompetitors);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Club getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable across calls to updateData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_club_list_fragment_adapter3, null);
			holder = new ViewHolder();
			holder.rl_item_club_list = (RelativeLayout)convertView.findViewById(R.id.rl_item_club_list);
			holder.iv_club_icon = (ImageView) convertView
					.findViewById(R.id.iv_club_icon);
			holder.tv_club_name = (TextView) convertView
					.findViewById(R.id.tv_club_name);
			holder.tv_club_level = (TextView) convertView
					.findViewById(R.id.tv_club_level);
			holder.tv_club_description = (TextView) convertView
					.findViewById(R.id.tv_club_description);
			holder.tv_club_member_num = (TextView) convertView.findViewById(R.id.tv_club_member_num);
			holder.tv_club_funds = (TextView) convertView.findViewById(R.id.tv_club_funds);		
			holder.iv_club_info_icon = (ImageView) convertView.findViewById(R.id.iv_club_info_icon);		

			
			// Storing the holder lets a recycled row skip the findViewById lookups above.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final Club club = getItem(position);

		holder.tv_club_name.setText(club.getClubName());
		
		// A level of 3, for example, is shown as "LV3".
		holder.tv_club_level.setText("LV" + club.getLevel());
				
		holder.tv_club_description.setText(club.getDescript());
		
		holder.tv_club_member_num.setText(club.getMemberNum());
		
		// A non-empty icon name is turned into a full URL by StringUtils.getImgUrl. An empty one
		// still calls displayImage with the default drawable, so a recycled row cannot keep the
		// previous club's icon.
		if (StringUtils.isNotEmpty(club.getClubIcon())) {
			imageLoader.displayImage(
					StringUtils.getImgUrl(club.getClubIcon()),
					holder.iv_club_icon, options);
		} else {
			imageLoader.displayImage(defaultDrawableUrl,
					holder.iv_club_icon, options);
		}
		
		
		// The listener is replaced on every bind, so the captured position and club match this
		// row's current data, not whatever the reused view showed before.
		holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.clubListItemClick(position,club);
			}
		});
		return convertView;

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void clubListItemClick(int index, Club club);
	}

	private class ViewHolder {
		private RelativeLayout rl_item_club_list;
		private ImageView iv_club_icon;
		private TextView tv_club_name;
		private TextView tv_club_level;
		private TextView tv_club_description;
		private TextView tv_club_member_num;
		private TextView tv_club_funds;
		private ImageView iv_club_info_icon;		

	}
}
