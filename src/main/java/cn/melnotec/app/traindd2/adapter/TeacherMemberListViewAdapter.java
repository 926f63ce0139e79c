/*
 * Backs a ListView of members. Each row shows a round avatar, a name, the content text and a fixed
 * rating button. Rows reuse views through a ViewHolder stored in the convertView tag. A tap on the
 * button goes to notation and a tap on the avatar goes to hiscenter, each with the row position.
 * setCustomItemClickListener has to be called before either can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TeacherMemberListViewAdapter extends BaseAdapter {
	private Context context;
	private List<TaskEntity> list;
	private LayoutInflater inflater;
	private ItemClickListener itemClickListener;
	private ImageLoader imageLoader;// 载入图片类
	DisplayImageOptions options;  // 列表显示图片时候的属性
	/**
	 * Uses the shared ImageLoader singleton, which must already be configured before getView loads
	 * avatars.
	 */
	public TeacherMemberListViewAdapter(Context context, List<TaskEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The 75dp corner radius makes avatars round, and the default avatar covers the loading,
		// empty-URI and failure cases.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * A null list becomes an empty list, so getCount returns 0.
	 */
	private void setList(List<TaskEntity> list2) {
		if (list2 != null) {
			this.list = list2;
		} else {
			this.list = new ArrayList<TaskEntity>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TaskEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new layout and holder are built only when there is no recycled row to reuse.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.teacher_notation_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_icon);
			holder.ivGuest = (ImageView) convertView.findViewById(R.id.iv_teacher_guest);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTeacherDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tvNotation = (TextView) convertView.findViewById(R.id.tv_notation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TaskEntity entity = list.get(position);

		imageLoader.displayImage(entity.getIcon(), holder.ivIcon, options);
		holder.tvName.setText(entity.getName());
		holder.tvTeacherDesc.setText(entity.getContent());
		// The guest flag is hidden on every row.
		holder.ivGuest.setVisibility(View.GONE);
		
			// The label and style are the same for every row and are set again on each bind.
			holder.tvNotation.setText("去评分");
			holder.tvNotation.setTextSize(16);
			holder.tvNotation.setTextColor(context.getResources().getColor(R.color.color_white));
			holder.tvNotation.setBackgroundResource(R.drawable.user_score_blue_item_background);
		
		// Both listeners are replaced on every bind, so a recycled row reports its current
		// position.
		holder.tvNotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.notation(position);
			}
		});

		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.hiscenter(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		private TextView tvName;
		private TextView tvTeacherDesc;
		private TextView tvNotation;
		private ImageView ivIcon;
		private ImageView ivGuest;  // 是否为老师的标志
	}

	public void updateData(List<TaskEntity> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * notation is called for the rating button and hiscenter for the avatar. Both get the row
	 * position.
	 */
	public interface ItemClickListener {
		void notation(int position);
		void hiscenter(int position);
	}

	public void setCustomItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}
}
