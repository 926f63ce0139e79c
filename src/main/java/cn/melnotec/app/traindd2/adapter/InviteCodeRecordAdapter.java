/*
 * Lists invite code records, each row showing an avatar with rounded corners loaded through
 * Universal Image Loader, plus the nickname, getMsgNum value and time from a Club entity. The list
 * field is never null, because setList replaces null with an empty list. All rows share one
 * ImageLoader instance and one set of display options built in the constructor.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class InviteCodeRecordAdapter extends BaseAdapter {
	private static final String TAG = "InviteCodeRecordAdapter";
	private LayoutInflater inflater;
	private List<Club> dataInviteRecord;
	private Context context;
	/**
	 * Uses the default user icon while loading, for an empty URI and on failure, caches in memory
	 * and on disk, and rounds corners through RoundedBitmapDisplayer with the pixel radius that
	 * DensityUtil.dip2px derives from 30 for this context.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public InviteCodeRecordAdapter(Context context, List<Club> dataInviteRecord) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataInviteRecord);
		imageLoader =ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30.0F)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount and getItem never deal with a null field.
	 */
	private void setList(List<Club> dataInviteRecord) {
		if (dataInviteRecord != null) {
			this.dataInviteRecord = dataInviteRecord;
		} else {
			this.dataInviteRecord = new ArrayList<Club>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param dataInviteRecord
	 */
	public void updateData(List<Club> dataInviteRecord) {
		// Replaces the list, or empties it on null, then notifies the list view so visible rows
		// rebind.
		setList(dataInviteRecord);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataInviteRecord.size();
	}

	@Override
	public Club getItem(int position) {
		return dataInviteRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.invite_code_record_item, null);
			holder = new ViewHolder();
			holder.inviteIcon = (ImageView) convertView.findViewById(R.id.iv_invitecode_icon);
			holder.inviteName = (TextView) convertView.findViewById(R.id.tv_invitecode_name);
			holder.inviteCode = (TextView) convertView.findViewById(R.id.tv_invitecode_code);
			holder.inviteDate = (TextView) convertView.findViewById(R.id.tv_invitecode_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem is called once per field, and each call is a plain list lookup for the same
		// position.
		imageLoader.displayImage(getItem(position).getClubIcon(), holder.inviteIcon, options);
		holder.inviteName.setText(getItem(position).getNickName());
		holder.inviteCode.setText(getItem(position).getMsgNum());
		holder.inviteDate.setText(getItem(position).getClubTime());
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it only caches the four child views.
	 */
	private static class ViewHolder {
		private ImageView inviteIcon;
		private TextView inviteName;
		private TextView inviteCode;
		private TextView inviteDate;
	}
}
