/*
 * Binds a list of KAOQIN_entity records to rows that show a member's avatar, nickname and club
 * name, plus two attendance blocks: one for sign-in and one for sign-out. The list arrives through
 * the constructor or updateData, and both go through setList. getView then reads the list by
 * position for each visible row. A ViewHolder kept in the row's tag avoids repeated view lookups
 * when the ListView recycles rows. Each row's button opens CompanyPersonCheckCalendarActivity with
 * that row's record.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.KAOQIN_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CompanyPersonCheckCalendarActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CompanyPersonCheckOnListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so changes the caller makes to the same list appear after
	 * notifyDataSetChanged. It is never null once setList has run.
	 */
	private List<KAOQIN_entity> dataGet;

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CompanyPersonCheckOnListAdapter(Context context,
			List<KAOQIN_entity> dataGet) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;

		setList(dataGet);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25)))
				.build();
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 and no row is requested.
	 */
	private void setList(List<KAOQIN_entity> data) {
		if (data != null) {
			this.dataGet = data;
		} else {
			this.dataGet = new ArrayList<KAOQIN_entity>();
		}
	}

	/**
	 * Replaces the backing list, then makes the attached list view rebind its visible rows.
	 */
	public void updateData(List<KAOQIN_entity> data) {
		setList(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public KAOQIN_entity getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay tied to a record across updateData
		// calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_company_person_check_on_list, null);

			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_user_club = (TextView) convertView
					.findViewById(R.id.tv_user_club);
			holder.btn_see_calendar = (Button) convertView
					.findViewById(R.id.btn_see_calendar);

			holder.tv_show1 = (TextView) convertView.findViewById(R.id.tv_show1);
			holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			holder.tv_where1 = (TextView) convertView.findViewById(R.id.tv_where1);
			
			holder.tv_show2= (TextView) convertView.findViewById(R.id.tv_show2);
			holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			holder.tv_where2 = (TextView) convertView.findViewById(R.id.tv_where2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Glide loads the avatar from the URL that StringUtils.getImgUrl builds, crops it to a
		// circle and fades it in over 200 ms. If loading fails, the default user icon is shown.
		Glide.with(context).load(StringUtils.getImgUrl(dataGet.get(position).getICON()))
		.error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(holder.iv_user_icon);
		holder.tv_user_name.setText(dataGet.get(position).getNICKNAME());
		holder.tv_user_club.setText(dataGet.get(position).getCLUBNAME());

		// The listener is replaced on every bind, so a recycled button opens the record at its
		// current position rather than the one it was first built for.
		holder.btn_see_calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// The record goes into a Bundle under "menberInfo", and that Bundle goes into the
				// Intent under "initValues"; the calendar activity has to read both keys.
				bundle.putSerializable("menberInfo", (Serializable) dataGet.get(position));

				Intent intent = new Intent(context,
						CompanyPersonCheckCalendarActivity.class);
				intent.putExtra("initValues", bundle);
				// Lets startActivity work even when the context passed to the adapter is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// Both branches set the background, the time text and the address text, so a recycled row
		// never keeps the previous member's state. Example: a non-empty SIGNINTIME gives the green
		// shape and the time formatted by StringUtils.getSF; null or "" gives the yellow shape and
		// the "无" placeholder.
		if (dataGet.get(position).getSIGNINTIME() != null && dataGet.get(position).getSIGNINTIME().length() > 0) {

			holder.tv_show1
					.setBackgroundResource(R.drawable.btn_qian_dao_show_green_shape);
			holder.tv_time1.setText("签到时间: "+ StringUtils.getSF(dataGet.get(position).getSIGNINTIME()));

			// The address is checked separately from the time, so a row can show an address with
			// no time, or a time with "无" as its address.
			if (dataGet.get(position).getSIGNINADDRESS()!=null&&dataGet.get(position).getSIGNINADDRESS().length()>0) {

				holder.tv_where1.setText(dataGet.get(position).getSIGNINADDRESS());
			}else{
				
				holder.tv_where1.setText("无");
			}

		} else {

			holder.tv_show1
					.setBackgroundResource(R.drawable.btn_qian_dao_show_yellow_shape);
			holder.tv_time1.setText("签到时间: 无");
			
			if (dataGet.get(position).getSIGNINADDRESS()!=null&&dataGet.get(position).getSIGNINADDRESS().length()>0) {

				holder.tv_where1.setText(dataGet.get(position).getSIGNINADDRESS());
			}else{
				
				holder.tv_where1.setText("无");
			}
		}

		// Applies the same rules as the sign-in block to the sign-out time and address, using the
		// second set of views.
		if (dataGet.get(position).getSIGNOUTTIME() != null && dataGet.get(position).getSIGNOUTTIME().length() > 0) {
			
			holder.tv_show2.setBackgroundResource(R.drawable.btn_qian_dao_show_green_shape);
			holder.tv_time2.setText("签退时间: "+StringUtils.getSF(dataGet.get(position).getSIGNOUTTIME()));
			
			if (dataGet.get(position).getSIGNOUTADDRESS()!=null&&dataGet.get(position).getSIGNOUTADDRESS().length()>0) {

				holder.tv_where2.setText(dataGet.get(position).getSIGNOUTADDRESS());
			}else{
				
				holder.tv_where2.setText("无");
			}
		} else {

			holder.tv_show2.setBackgroundResource(R.drawable.btn_qian_dao_show_yellow_shape);
			holder.tv_time2.setText("签退时间: 无");
			
			if (dataGet.get(position).getSIGNOUTADDRESS()!=null&&dataGet.get(position).getSIGNOUTADDRESS().length()>0) {

				holder.tv_where2.setText(dataGet.get(position).getSIGNOUTADDRESS());
			}else{
				
				holder.tv_where2.setText("无");
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; it is stored in that row's tag and reused when
	 * the row is recycled.
	 */
	private class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_user_club;
		Button btn_see_calendar;
		
		TextView tv_show1;
		TextView tv_time1;
		TextView tv_where1;
		
		TextView tv_show2;
		TextView tv_time2;
		TextView tv_where2;
	}

}
