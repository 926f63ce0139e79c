/*
 * Lists Comment items in topic_comment_list_item rows. Each row shows an avatar, a name, the
 * content, a relative time, a like count with a liked or unliked icon, and up to four attached
 * pictures. Row views are injected into a ViewHolder by xUtils and reused through the view tag.
 * Images go through the shared Universal Image Loader, with one option set for pictures and one
 * rounded set for avatars. Each bind attaches click listeners that forward the row position to the
 * single ItemClickListener from setItemClickListener, so that listener has to be set before a row
 * is tapped. updateData swaps the list and refreshes.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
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

public class GuestCommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Comment> list;

	private ImageLoader imageLoader;
	/**
	 * options serves the attached pictures and shows course_default while loading, for an empty
	 * URI and on failure.
	 */
	DisplayImageOptions options;
	DisplayImageOptions options1;

	public GuestCommentListAdapter(Context context, List<Comment> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
		this.context = context;

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.considerExifParams(true)//
				.build();

		// options1 serves avatars: usericon_default for all three fallback cases, a 50 dp corner
		// radius converted to pixels, and EXACTLY_STRETCHED scaling so the decoded image is sized
		// to the view.
		options1 = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.considerExifParams(true)//
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50)))// 设置成圆角图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//
				.build();
	}

	private void setList(List<Comment> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Comment>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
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
            convertView = inflater.inflate(R.layout.topic_comment_list_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		// The comment is read straight from the list; the listeners below pass only position, and
		// callers use getItem to get the same object.
		Comment comment = list.get(position);

		// StringUtils.toString and showTime turn the raw fields into display text before they
		// reach the views.
		holder.tvContent.setText(StringUtils.toString(comment.getContent()));
		holder.tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
		
		holder.tvAgree.setText(String.valueOf(comment.getZanNum()));
		// An isZan of "1" selects the filled icon. Comparing from the literal side sends a null
		// isZan to the unliked branch instead of throwing.
		if("1".equals(comment.getIsZan())){
			holder.tvAgree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_yes_zan, 0); 
		}else{
			holder.tvAgree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_zan, 0);
		}
		
		holder.tvName.setText(StringUtils.toString(comment.getName()));
		// The avatar URL is handed to the loader exactly as stored on the comment.
		imageLoader.displayImage(comment.getIcon(), holder.ivIcon, options1);
        // Picture slots are filled in list order. With n pictures, where n is 1 to 4, the first n
        // slots show images and the rest are INVISIBLE, so the strip keeps its width; for example,
        // 2 pictures show ivIcon1 and ivIcon2 and hide slots 3 and 4. Every branch sets all four
        // slots, which a recycled row needs.
        List<Picture> lists = comment.getLists();
        if(lists != null){
            if (lists.size() == 4) {
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
                holder.ivIcon3.setVisibility(View.VISIBLE);
                holder.ivIcon4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
                imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
                imageLoader.displayImage(lists.get(2).getIcon(), holder.ivIcon3, options);
                imageLoader.displayImage(lists.get(3).getIcon(), holder.ivIcon4, options);
            } else if (lists.size() == 3) {
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
                holder.ivIcon3.setVisibility(View.VISIBLE);
                holder.ivIcon4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
                imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
                imageLoader.displayImage(lists.get(2).getIcon(), holder.ivIcon3, options);
            } else if (lists.size() == 2) {
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
                holder.ivIcon3.setVisibility(View.INVISIBLE);
                holder.ivIcon4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
                imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
            } else if (lists.size() == 1) {
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.INVISIBLE);
                holder.ivIcon3.setVisibility(View.INVISIBLE);
                holder.ivIcon4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
            } else {
                holder.ivIcon1.setVisibility(View.GONE);
                holder.ivIcon2.setVisibility(View.GONE);
                holder.ivIcon3.setVisibility(View.GONE);
                holder.ivIcon4.setVisibility(View.GONE);
            }
        }else{
        	holder.ivIcon1.setVisibility(View.GONE);
			holder.ivIcon2.setVisibility(View.GONE);
			holder.ivIcon3.setVisibility(View.GONE);
			holder.ivIcon4.setVisibility(View.GONE);
        }
        
        // Listeners are reattached on every bind, so each one captures the position of the comment
        // now bound to the row.
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.zanClick(position);
			}
		});
        
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ivClick(position);
			}
		});
        
        holder.ivIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv1Click(position);
			}
		});
        
        holder.ivIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv2Click(position);
			}
		});
        
        holder.ivIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv3Click(position);
			}
		});
        
        holder.ivIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv4Click(position);
			}
		});
		
		return convertView;
	}

	public void updateData(List<Comment> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_comment_usericon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_comment_nickname)
		private TextView tvName;
		@ViewInject(R.id.tv_comment_content)
		private TextView tvContent;
		@ViewInject(R.id.tv_topic_comment_date)
		private TextView tvDate;
		@ViewInject(R.id.tv_topic_comment_agree)
		private TextView tvAgree;
		@ViewInject(R.id.iv_topic_item_icon1)
		private ImageView ivIcon1;
		@ViewInject(R.id.iv_topic_item_icon2)
		private ImageView ivIcon2;
		@ViewInject(R.id.iv_topic_item_icon3)
		private ImageView ivIcon3;
		@ViewInject(R.id.iv_topic_item_icon4)
		private ImageView ivIcon4;

		public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
	}

	private ItemClickListener itemClickListener;

	// 设置调转参数
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Each callback gets only the row position. The four ivN callbacks match the picture slots in
	 * list order, and zanClick is fired from the like count.
	 */
	public interface ItemClickListener {
		void ivClick(int position);

		void iv1Click(int position);

		void iv2Click(int position);

		void iv3Click(int position);

		void iv4Click(int position);

		void zanClick(int position);
	}
}
