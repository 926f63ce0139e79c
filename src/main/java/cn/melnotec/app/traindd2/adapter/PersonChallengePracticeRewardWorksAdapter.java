/*
 * Fills a list in which each row is one date group of practice-reward works. Every inner list of
 * works becomes a captioned grid driven by PersonChallengePracticeRewardWorksItemAdapter, which
 * also receives the ucode given to this adapter. setDateAndTime removes dashes before slicing, so
 * group keys may be written with or without them. The row list is held by reference and replaced
 * through updateData. enterPage starts another screen with a slide transition and needs an
 * Activity context.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ZuoPinItem;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PersonChallengePracticeRewardWorksAdapter extends BaseAdapter {
	private LayoutInflater			inflater;
	private ImageLoader				imageLoader;
	private List<ZuoPinItem>		zuoPinListAll;
	private Context					context;
	/**
	 * Not read here; each item adapter created in getView receives it.
	 */
	private String ucode;	
	private DisplayImageOptions		options;

	public PersonChallengePracticeRewardWorksAdapter(Context context, List<ZuoPinItem> zuoPinListAll,String ucode) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.ucode = ucode;
		setList(zuoPinListAll);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list so the count is 0; a non-null list is stored as the caller's
	 * object.
	 */
	private void setList(List<ZuoPinItem> zuoPinListAll) {
		if (zuoPinListAll != null) {
			this.zuoPinListAll = zuoPinListAll;
		} else {
			this.zuoPinListAll = new ArrayList<ZuoPinItem>();
		}
	}

	public void updateData(List<ZuoPinItem> zuoPinListAll) {
		setList(zuoPinListAll);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return zuoPinListAll.size();
	}

	@Override
	public Object getItem(int position) {
		return zuoPinListAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The row's views are looked up once and cached in a holder on the tag, then reused for
		// recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_challenge_practice_reward_works_list, null);
			holder = new ViewHolder();
			holder.rl_data_month = (RelativeLayout) convertView.findViewById(R.id.rl_data_month);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.ll_item_works = (LinearLayout) convertView.findViewById(R.id.ll_item_works);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZuoPinItem zuoPinItem = zuoPinListAll.get(position);
		setDateAndTime(holder.tv_data, holder.tv_month, zuoPinItem.getKey());
		List<List<gnj_zuopin>> zuoPinItemList = zuoPinItem.getZuopinsList();
		if(zuoPinItemList!=null && zuoPinListAll.size()>0){
			// Recycled rows still hold the previous group's grids, so they are removed before new
			// ones are added; otherwise grids would accumulate.
			holder.ll_item_works.removeAllViews();
			// one grid per practice reward, captioned with its name
			for (int i = 0; i < zuoPinItemList.size(); i++) {
				View view = View.inflate(context, R.layout.item_person_challenge_active_practice_reward_ll_layout, null);
				NoScrollGridView item_gridview=(NoScrollGridView) view.findViewById(R.id.item_gridview);
				TextView tv_from_active=(TextView) view.findViewById(R.id.tv_from_active);
				PersonChallengePracticeRewardWorksItemAdapter itemAdapter = new PersonChallengePracticeRewardWorksItemAdapter(context,zuoPinItemList.get(i),ucode);
				// One work spans the full width; any other count uses two columns, so 5 works take
				// 3 rows.
				if(zuoPinItemList.get(i).size()==1){
					item_gridview.setNumColumns(1);
				}else{
					item_gridview.setNumColumns(2);
				}
				// The caption reads the first work's name, so every inner list must be non-empty.
				// The name is URL-decoded before display.
				tv_from_active.setText("来自"+URLDecoder.decode(zuoPinItemList.get(i).get(0).getName()) +"实践奖");
				item_gridview.setAdapter(itemAdapter);
				holder.ll_item_works.addView(view);
			}
		}
		
		return convertView;
	}

	// time is expected as yyyyMMdd... or yyyy-MM-dd...
	public void setDateAndTime(TextView tv1, TextView tv2, String time) {
		// Dashes are removed before slicing, so a key with dashes and one without give the same
		// result: characters 4–5 are the month, for tv2 through changeMonth, and 6–7 are the day,
		// for tv1. time must not be null, because replace runs before the emptiness check. After
		// dashes are removed, the key needs at least 8 characters.
		String gettime=time.replace( "-", "");
		if (!StringUtils.isEmpty(gettime)) {
			String mounth = gettime.substring(4, 6);
			String data = gettime.substring(6, 8);
			tv2.setText(StringUtils.changeMonth(mounth));
			tv1.setText(data);
		}
	}

	private class ViewHolder {
		RelativeLayout	rl_data_month;
		TextView		tv_data;
		TextView		tv_month;
		LinearLayout	ll_item_works;
	}


	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			// The bundle is nested as the "initValues" extra. The cast for the slide animation
			// needs the context to be an Activity.
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

}
