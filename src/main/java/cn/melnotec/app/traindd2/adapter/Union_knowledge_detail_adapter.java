package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟知识详情的评论列表适配器: 评论者头像, 昵称, 时间, 内容; 点一行交给 OnItemClickListener.
 */
public class Union_knowledge_detail_adapter extends BaseAdapter {

	private List<Comment> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickListener onItemClickListener;

	public Union_knowledge_detail_adapter(Context context, List<Comment> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.union_knowledge_detail_adapter_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = list.get(position);
		imageLoader.displayImage(comment.getUsericon(), holder.ivIcon, options);
		holder.tvName.setText(comment.getUsername());
		holder.tvTime.setText(StringUtils.showTime(comment.getCreateTime()));
		holder.tvContent.setText(comment.getContent());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.ItemClickListener(comment, position);
				}
			}
		});
		return convertView;
	}

	public void updateData(List<Comment> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void ItemClickListener(Comment comment, int position);
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
	}
}
