/*
 * Binds Custom posts into list rows: nickname, formatted time, content, agree, comment and
 * exchange counts, an optional top badge, and either the first attached picture with a picture
 * count or the poster's avatar. Row views are found by xUtils ViewUtils.inject from @ViewInject
 * annotations when the holder is built. Taps on the avatar, the nickname, the comment area and the
 * exchange area are passed to the CustomItemClickListener with the row position. That listener
 * must be set before any row is tapped, because the click handlers call it directly.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Custom;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private List<Custom> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	// 是否展示置顶
	private boolean isTop;

	public CustomListAdapter(Context context, List<Custom> list, boolean isTop) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.isTop = isTop;

		imageLoader = ImageLoader.getInstance();
		// Avatar options: rounded corners with a radius that DensityUtil.dip2px derives from
		// 50.0F, and EXIF orientation applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50.0F)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Options for a post's first picture: no rounding, course_default while loading and on
		// failure, but usericon_default when the URI is empty.
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default)
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.course_default)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	/**
	 * A null argument becomes an empty list; a non-null list is kept by reference.
	 */
	private void setList(List<Custom> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Custom>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Custom getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_list_item, null);
			// The holder constructor injects every annotated view from this row, so no
			// findViewById calls are needed here.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Custom custom = list.get(position);
		holder.tvNickname.setText(custom.getNickName());
		holder.tvStartTime.setText(StringUtils.showTime(custom.getDate()));
		List<Picture> lists = custom.getLists();
		// With pictures, the picture view replaces the avatar and the count label shows the size;
		// for example, 3 pictures show the first picture and "3图". With a null or empty list, the
		// avatar is shown and the count is hidden.
		if (lists != null && lists.size() > 0) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivUserIcon.setVisibility(View.GONE);
			holder.tvCustomNum.setVisibility(View.VISIBLE);
			holder.tvCustomNum.setText(lists.size() + "图");
			// Only the first picture is loaded, however many are attached.
			imageLoader.displayImage(
					lists.get(0).getIcon(),
					holder.ivIcon, options2);
		} else {
			holder.ivIcon.setVisibility(View.GONE);
			holder.ivUserIcon.setVisibility(View.VISIBLE);
			holder.tvCustomNum.setVisibility(View.GONE);
			imageLoader.displayImage(
					custom.getIcon(),
					holder.ivUserIcon, options);
		}
		// The badge shows only when the adapter allows it and getIsTop equals "1"; the
		// literal-first equals tolerates a null flag. INVISIBLE keeps the badge's space, so row
		// layouts stay aligned.
		if (isTop) {
			if ("1".equals(custom.getIsTop())) {
				holder.tvTop.setVisibility(View.VISIBLE);
			} else {
				holder.tvTop.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.tvTop.setVisibility(View.INVISIBLE);
		}
		holder.tvAgree.setText(custom.getAgreeNum());
		holder.tvContent.setText(custom.getContent());
		holder.tvCummentNum.setText("评论" + custom.getCommentNum());
		holder.tvTogetherNum.setText("交换" + custom.getTogetherNum());
		// Each bind sets new listeners on the recycled views, replacing the old ones, so every tap
		// reports the position bound last.
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customItemClickListener.userIconClick(position);
			}
		});
		holder.tvNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customItemClickListener.nickNameClick(position);
			}
		});
		holder.llComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customItemClickListener.commentClick(position);
			}
		});
		holder.llTogether.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customItemClickListener.togetherClick(position);
			}
		});
		return convertView;
	}
	DisplayImageOptions options;
	DisplayImageOptions options2;
	
	/**
	 * Swaps the list and then redraws the rows with notifyDataSetChanged.
	 */
	public void updateData(List<Custom> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_custom_usericon)
		private ImageView ivUserIcon;

		@ViewInject(R.id.tv_agree)
		private TextView tvAgree;

		@ViewInject(R.id.tv_cumment_num)
		private TextView tvCummentNum;

		@ViewInject(R.id.ll_comment)
		private LinearLayout llComment;
		
		@ViewInject(R.id.tv_together_num)
		private TextView tvTogetherNum;
		
		@ViewInject(R.id.ll_together)
		private LinearLayout llTogether;
		
		@ViewInject(R.id.iv_custom_icon)
		private ImageView ivIcon;
		
		@ViewInject(R.id.tv_custom_size)
		private TextView tvCustomNum;

		@ViewInject(R.id.tv_custom_username)
		private TextView tvNickname;

		@ViewInject(R.id.tv_custom_date)
		private TextView tvStartTime;

		@ViewInject(R.id.tv_top)
		private TextView tvTop;
		
		@ViewInject(R.id.tv_custom_content)
		private TextView tvContent;

		/**
		 * Fills the annotated fields from the given row view; each id has to exist in
		 * custom_list_item.
		 */
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
	
	// 条目监听器
	private CustomItemClickListener customItemClickListener;

	/**
	 * Each method gets the row position, not the item; the receiver resolves it, for example
	 * through getItem.
	 */
	public interface CustomItemClickListener {
		/**
		 * 用户头像
		 * 
		 * @param index
		 */
		void userIconClick(int index);

		/**
		 * 用户昵称
		 * 
		 * @param index
		 */
		void nickNameClick(int index);
		
		/**
		 * 评论
		 * 
		 * @param index
		 */
		void commentClick(int index);
		
		/**
		 * 交换
		 * 
		 * @param index
		 */
		void togetherClick(int index);
	}

	/**
	 * Replaces any earlier listener; every row's click handlers read this field at tap time.
	 */
	public void setCustomItemClickListener(
			CustomItemClickListener customItemClickListener) {
		this.customItemClickListener = customItemClickListener;
	}
}
