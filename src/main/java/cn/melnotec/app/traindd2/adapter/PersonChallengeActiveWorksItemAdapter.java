/*
 * Fills the cells of one grid inside an activity-works row, with one cell per topic. Each cell
 * shows the video thumbnail with a play marker, the first picture, or the plain text, checked in
 * that order. Images load asynchronously through the shared image loader, with the default user
 * icon shown while loading, for an empty address, or on failure. Tapping a cell opens
 * ActionDetail3 with the topic's activity id, through enterPage.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PersonChallengeActiveWorksItemAdapter extends BaseAdapter {
	private static final String TAG=PersonChallengeActiveWorksItemAdapter.class.getSimpleName();
	private LayoutInflater	inflater;
	private ImageLoader		imageLoader;
	private List<Topic>		zuoPinListAll;
	private Context			context;
	private DisplayImageOptions		options;

	public PersonChallengeActiveWorksItemAdapter(Context context, List<Topic> zuoPinListAll) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(zuoPinListAll);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * A null list becomes an empty one so getCount is 0 instead of failing. A non-null list is
	 * kept by reference.
	 */
	private void setList(List<Topic> zuoPinListAll) {
		if (zuoPinListAll != null) {
			this.zuoPinListAll = zuoPinListAll;
		} else {
			this.zuoPinListAll = new ArrayList<Topic>();
		}
	}

	public void updateData(List<Topic> zuoPinListAll) {
		setList(zuoPinListAll);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return zuoPinListAll.size();
	}

	@Override
	public Topic getItem(int position) {
		return zuoPinListAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are cached in a holder stored in the tag and reused when the list recycles a cell.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_challenge_active_works_layout, null);
			holder = new ViewHolder();
			holder.rl_single_icon = (RelativeLayout) convertView.findViewById(R.id.rl_single_icon);
			holder.iv_single_icon = (ImageView) convertView.findViewById(R.id.iv_single_icon);
			holder.iv_is_video = (ImageView) convertView.findViewById(R.id.iv_is_video);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Topic zuoPin = getItem(position);
		// video first, then picture, then plain text
		if(StringUtils.isNotEmpty(zuoPin.getVideo())){
			holder.iv_single_icon.setVisibility(View.VISIBLE);
			holder.iv_is_video.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden view's space, so every cell keeps the
			// same size whichever branch runs.
			holder.tv_content.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(zuoPin.getVideoIcon()), holder.iv_single_icon, options);
		}else if(StringUtils.isNotEmpty(zuoPin.getIcon())){
			holder.iv_single_icon.setVisibility(View.VISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			// The branch is chosen by getIcon, but the image shown is the first entry of
			// getDesc_icon_lsit, so that list must be non-empty whenever the icon is set.
			imageLoader.displayImage(StringUtils.getImgUrl(zuoPin.getDesc_icon_lsit().get(0)), holder.iv_single_icon, options);
		}else if(StringUtils.isNotEmpty(zuoPin.getContent())){
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(zuoPin.getContent());
		}
		// A new listener is attached on every bind, so a recycled cell opens the topic it shows
		// now rather than the one it first showed. zuoPin is final so the anonymous class can
		// capture it.
		holder.rl_single_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The id travels under "activitieid" inside the bundle, which enterPage then wraps
				// under "initValues".
				bundle.putString("activitieid", zuoPin.getACTIVITY_ID());
				enterPage(ActionDetail3.class, bundle);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout	rl_single_icon;
		ImageView		iv_single_icon;
		ImageView		iv_is_video;
		TextView		tv_content;
	}

	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			// The bundle is added as one nested extra. startActivity runs before
			// overridePendingTransition so the slide applies to this transition. The cast requires
			// the context to be an Activity.
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

}
