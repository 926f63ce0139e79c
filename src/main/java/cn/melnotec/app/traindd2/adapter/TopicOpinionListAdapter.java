/*
 * Shows comments as rows with a rounded avatar, the commenter's name and the comment text. The
 * constructor and updateData both pass through setList, which keeps a non-null list, and
 * updateData then triggers a redraw of the attached view. getView inflates topic_opinion_list_item
 * and looks up its three child views only for new rows, reusing them through a holder kept in the
 * row tag. Each bind loads the avatar through the ImageLoader singleton.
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
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: TopicOpinionListAdapter
 * @Description: 新建话题评论列表Adapter
 * 
 */
public class TopicOpinionListAdapter extends BaseAdapter {

	private List<Comment> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private Context context;

	public TopicOpinionListAdapter(Context context, List<Comment> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(list);
		this.imageLoader = ImageLoader.getInstance();
		// The default user icon covers loading, empty and failed URIs; RoundedBitmapDisplayer
		// rounds the corners by 5 dp converted to pixels for the screen density, and
		// EXACTLY_STRETCHED decodes the bitmap scaled to the target view size, enlarging it when
		// needed.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
						context, 5)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片缩放方式
				.build(); // 构建完成
	}

	/**
	 * Null becomes an empty list so getCount returns 0; otherwise the caller's list is held by
	 * reference and its later changes show only after updateData or notifyDataSetChanged.
	 */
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
		// The position doubles as the id, so ids shift when comments are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_opinion_list_item,
					null);
			// findViewById runs once per inflated row; the results stay on the holder so recycled
			// rows skip the lookups.
			holder = new ViewHolder();
			holder.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.iv_opinion_usericon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_opinion_nickname);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_opinion_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		// Runs on every bind, recycled rows included, so the avatar and both texts always follow
		// the comment now at this position.
		imageLoader.displayImage(comment.getIcon(), holder.ivUserIcon, options);
		holder.tvName.setText(comment.getName());
		holder.tvContent.setText(comment.getContent());
		return convertView;
	}

	public void updateData(List<Comment> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivUserIcon;
		private TextView tvName;
		private TextView tvContent;
	}
}
