/*
 * Shows the user's own clubs, binding each Club into a recycled row whose views are cached in a
 * ViewHolder. The list given to the constructor or to updateData is kept by reference, and a null
 * list is replaced by an empty one. Row taps and pin-button taps go to the listener together with
 * the Club captured at bind time. The adapter never writes istop itself, so the caller must change
 * the data and call updateData before the button text can flip.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的能力团列表（MainClubsListMineFragment）：每行显示团图标、团名、等级、简介、人数和新消息数，
 * 右边的置顶按钮按团的置顶状态（istop：1 置顶，0 没有置顶）显示“取消置顶”或“置顶”，
 * 点击时把当前状态交给 clubtoTopClick，由调用方切换。
 */
public class ClubListFragmentAdapter2 extends BaseAdapter {

	private List<Club> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private OnItemClickListener listener;

	public ClubListFragmentAdapter2(Context context, List<Club> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		// Icons use the launcher icon while loading, for a missing URL and on failure. They are
		// cached in memory and on disk, and drawn with corners rounded by 40 dp converted to
		// pixels for this screen.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Replacing null with a new empty list keeps getCount at 0 instead of failing on a null list.
	 */
	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}
	}

	public void updateData(List<Club> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Club getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and stored in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_club_list_fragment_adapter2, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_club_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_club_name);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_club_level);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_club_description);
			holder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_club_member_num);
			holder.tvMsgNum = (TextView) convertView.findViewById(R.id.tv_msg_num);
			holder.tvTop = (TextView) convertView.findViewById(R.id.tv_club_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Club club = getItem(position);
		holder.tvName.setText(club.getClubName());
		holder.tvLevel.setText("LV" + club.getLevel());
		holder.tvDescription.setText(club.getDescript());
		holder.tvMemberNum.setText(club.getMemberNum() + "人");
		// 新消息数大于 0 才显示
		if (StringUtils.toInt(club.getMsgNum()) > 0) {
			holder.tvMsgNum.setVisibility(View.VISIBLE);
			holder.tvMsgNum.setText(club.getMsgNum());
		} else {
			holder.tvMsgNum.setVisibility(View.GONE);
		}
		// Comparing from the literal side means a null istop counts as not pinned and shows 置顶.
		if ("1".equals(club.getIstop())) {
			holder.tvTop.setText("取消置顶");
		} else {
			holder.tvTop.setText("置顶");
		}
		imageLoader.displayImage(StringUtils.getImgUrl(club.getClubIcon()), holder.ivIcon, options);

		// The listeners are set again on every bind, so a recycled row reports its current
		// position and Club rather than those it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.clubItemClick(position, club);
			}
		});
		holder.tvTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state sent is the one captured at bind time. If the caller toggles without
				// refreshing the data, a second tap sends the same old value.
				listener.clubtoTopClick(position, club, club.getIstop());
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		/** 点一行 */
		void clubItemClick(int position, Club item);

		/** 点置顶按钮；isTop 是这一团现在的置顶状态 */
		void clubtoTopClick(int postion, Club item, String isTop);
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvLevel;
		TextView tvDescription;
		TextView tvMemberNum;
		TextView tvMsgNum;
		TextView tvTop;
	}
}
