/*
 * Fills rows of a homework-correction list from HomeWorkEntity items: the student avatar, name,
 * task title, teacher text, submit and reply dates, a video cover and a strip of picture
 * thumbnails. getView reuses rows through a ViewHolder whose fields xUtils injects. It loads every
 * image through the shared ImageLoader with one of two option sets built once in the constructor.
 * Tapping a thumbnail packs the item's whole picture list and the tapped index into a Bundle and
 * opens PictureManagerActivity through enterPage.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.HomeWorkEntity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批改作业列表适配器
 */
public class CorrectHomeworkAdapter extends BaseAdapter {

	private Context context;
	private List<HomeWorkEntity> list;
	private LayoutInflater inflater;
	/**
	 * Options for cover and picture images: the course placeholder while loading, for an empty URI
	 * and on failure, cached in memory and on disk.
	 */
	DisplayImageOptions options;
	/**
	 * Same caching for avatars, with the user placeholder and corners rounded by a radius of 75dp
	 * converted to pixels for the screen density.
	 */
	DisplayImageOptions options2;
	private ImageLoader imageLoader;

	public CorrectHomeworkAdapter(Context context, List<HomeWorkEntity> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(
						DensityUtil.dip2px(context, 75.0F))).build();
	}

	/**
	 * Null is replaced by an empty list, so getCount returns 0 instead of failing; a non-null list
	 * is kept by reference, not copied.
	 */
	private void setList(List<HomeWorkEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<HomeWorkEntity>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeWorkEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_correcthomework_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeWorkEntity workEntity = list.get(position);
		imageLoader.displayImage(workEntity.getUsericon(), holder.ivIcon,
				options2);
		holder.tvNickname.setText(workEntity.getUsername());
		holder.tvContent.setText(workEntity.getTeachercontent());
		holder.tvTaskTitle.setText(workEntity.getTasktitle());
		// Submit and reply times go through StringUtils.serviceTimeToYearDay; the submit time is
		// appended straight after its label with no separator.
		holder.tvCommitTime.setText("提交时间"
				+ StringUtils.serviceTimeToYearDay(workEntity.getCommittime()));
		holder.tv_teacher_reltime.setText(StringUtils
				.serviceTimeToYearDay(workEntity.getReplytime()));

		if (StringUtils.isNotEmpty(workEntity.getAudio())) {
			holder.iv_task_link_state_audio.setVisibility(View.GONE);
			holder.iv_task_link_state_audio
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		}

		if (StringUtils.isEmpty(workEntity.getVideo())) {
			holder.ivPlayvideo.setVisibility(View.GONE);
			holder.ivTaskVideoIcon.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(workEntity.getVideo())) {
			holder.ivPlayvideo.setVisibility(View.GONE);
			holder.ivTaskVideoIcon.setVisibility(View.GONE);
			imageLoader.displayImage(workEntity.getVideoicon(),
					holder.ivTaskVideoIcon, options);
			holder.ivPlayvideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// A recycled row still holds the previous item's thumbnails in this layout, so they are
		// cleared before adding; otherwise thumbnails would pile up on each reuse.
		holder.taskIcons_stateLL.removeAllViews();
		if (workEntity.getPictures() != null
				&& workEntity.getPictures().size() > 0) {
			// One task_icon_item view per picture, in list order; for example, three pictures give
			// three thumbnails.
			for (int i = 0; i < workEntity.getPictures().size(); i++) {
				View view = View.inflate(context, R.layout.task_icon_item,
						null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_icon);
				imageLoader.displayImage(workEntity.getPictures()
						.get(i).getIcon(), imageView, options);
				holder.taskIcons_stateLL.addView(view);
				// The anonymous listener can only capture a final copy of the loop index; tapping
				// the second of three thumbnails sends position 1.
				final int j = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The cast assumes the list returned by getPictures is a Serializable
						// implementation, since the Bundle needs that to carry it.
						bundle.putSerializable("pictureLists",
								(Serializable) workEntity.getPictures());
						bundle.putInt("position", j);
						enterPage(PictureManagerActivity.class, bundle, null);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Starts an activity with an optional target class, the bundle wrapped under the extra key
	 * initValues, and an optional data URI parsed from murl, then plays a slide-in-from-right
	 * transition. The context must be an Activity, because the cast for overridePendingTransition
	 * throws otherwise.
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String murl) {
		Intent intent = new Intent();
		if (cla != null)
			intent.setClass(context, cla);
		if (bundle != null)
			intent.putExtra("initValues", bundle);
		if (!StringUtils.isEmpty(murl))
			intent.setData(Uri.parse(murl));
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_usericon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_task_committime)
		private TextView tvCommitTime;
		@ViewInject(R.id.tv_teacher_content)
		private TextView tvContent;
		@ViewInject(R.id.tv_task_title)
		private TextView tvTaskTitle;
		@ViewInject(R.id.tv_task_username)
		private TextView tvNickname;
		@ViewInject(R.id.iv_task_link_state_audio)
		private ImageView iv_task_link_state_audio;
		@ViewInject(R.id.iv_task_videoicon)
		private ImageView ivTaskVideoIcon;
		@ViewInject(R.id.taskIcons_stateLL)
		private LinearLayout taskIcons_stateLL;
		@ViewInject(R.id.tv_teacher_reltime)
		private TextView tv_teacher_reltime;
		@ViewInject(R.id.iv_playvideo)
		private ImageView ivPlayvideo;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public void updateData(List<HomeWorkEntity> list) {
		setList(list);
		this.notifyDataSetChanged();
	}
}
