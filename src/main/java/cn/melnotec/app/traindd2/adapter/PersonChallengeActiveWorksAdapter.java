/*
 * Feeds a list view in which each row is one date group of activity works: the group's key gives
 * the day and month labels, and each inner list of topics becomes its own captioned grid. getView
 * inflates one sub-layout per inner list and hands that list to a new
 * PersonChallengeActiveWorksItemAdapter, which draws the individual cells. The row list is held by
 * reference and swapped through updateData, which also refreshes the view. enterPage opens another
 * screen with a slide transition and needs the context to be an Activity.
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

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.ZuoPinItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PersonChallengeActiveWorksAdapter extends BaseAdapter {
	private static final String TAG=PersonChallengeActiveWorksAdapter.class.getSimpleName();
	private LayoutInflater			inflater;
	private ImageLoader				imageLoader;
	private List<ZuoPinItem>		zuoPinListAll;
	private Context					context;
	private DisplayImageOptions		options;

	public PersonChallengeActiveWorksAdapter(Context context, List<ZuoPinItem> zuoPinListAll) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(zuoPinListAll);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * A null list becomes an empty one, so getCount and getView never see null. A non-null list is
	 * kept as the caller's own object, not a copy, so later changes to it appear after
	 * notifyDataSetChanged.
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
		// The position doubles as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Holder pattern: views are looked up once per inflated row and cached in the tag;
		// recycled rows reuse them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_challenge_active_works_list, null);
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
		List<List<Topic>> zuoPinItemList = zuoPinItem.getTopicListList();
		if(zuoPinItemList!=null && zuoPinListAll.size()>0){
			// A recycled row still holds the grids of the group it showed before, so they are
			// cleared first; without this, grids would pile up on every rebind.
			holder.ll_item_works.removeAllViews();
			// one grid per activity, captioned with the activity's title
			for (int i = 0; i < zuoPinItemList.size(); i++) {
				View view = View.inflate(context, R.layout.item_person_challenge_active_works_ll_layout, null);
				NoScrollGridView item_gridview=(NoScrollGridView) view.findViewById(R.id.item_gridview);
				TextView tv_from_active=(TextView) view.findViewById(R.id.tv_from_active);
				// A fresh item adapter is built for every grid on every bind, so the cells always
				// reflect the current inner list.
				PersonChallengeActiveWorksItemAdapter itemAdapter = new PersonChallengeActiveWorksItemAdapter(context,zuoPinItemList.get(i));
				// A single work fills the full width; any other count uses two columns, so 3 works
				// lay out as 2 rows of 2 and 1.
				if(zuoPinItemList.get(i).size()==1){
					item_gridview.setNumColumns(1);
				}else{
					item_gridview.setNumColumns(2);
				}
				// The caption uses the first topic's title, so each inner list must hold at least
				// one element. The title is URL-decoded first, which turns percent escapes and '+'
				// back into plain characters.
				tv_from_active.setText("来自"+URLDecoder.decode(zuoPinItemList.get(i).get(0).getTitle()) +"活动");
				item_gridview.setAdapter(itemAdapter);
				holder.ll_item_works.addView(view);
			}
		}
		
		return convertView;
	}

	// time is expected as yyyyMMdd...
	public void setDateAndTime(TextView tv1, TextView tv2, String time) {
		// The key is read by position: characters 4–5 give the month, shown in tv2 after
		// StringUtils.changeMonth, and 6–7 give the day, shown in tv1. A non-empty key shorter
		// than 8 characters makes substring throw. An empty key leaves both views unchanged.
		if (!StringUtils.isEmpty(time)) {
			String mounth = time.substring(4, 6);
			String data = time.substring(6, 8);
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
			// The bundle is nested under the single extra "initValues" rather than merged into the
			// intent, so the target screen must unpack it from there. The cast needed for the
			// slide animation fails unless the context is an Activity.
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

}
