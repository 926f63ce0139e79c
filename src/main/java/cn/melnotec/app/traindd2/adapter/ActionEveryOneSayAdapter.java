/*
 * Adapter for comment rows showing the avatar, name, time, content, a top marker, a like count and
 * up to two replies. updateData swaps the list, with null replaced by an empty one. getView binds
 * each row through a cached ViewHolder. bindReply fills the two reply slots. Taps on the avatar or
 * name go to the optional ItemClickListener with that row's position and comment.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动“大家在说”列表：头像、昵称、时间、内容、置顶标记、点赞数与前两条回复。
 * 点击头像或昵称交给 ItemClickListener（进入发言人的主页）。
 */
public class ActionEveryOneSayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Comment> list;
	private ItemClickListener itemClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default avatar is shown while loading, for an empty URI and on failure; images are
	 * cached on disk.
	 */
	private DisplayImageOptions options;

	public ActionEveryOneSayAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Keeps the caller's list by reference.
	 */
	private void setList(List<Comment> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Comment>();
		}
	}

	public void updateData(List<Comment> list) {
		setList(list);
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.action_every_one_say_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_say_usericon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_say_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_say_date);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_say_content);
			holder.tvTop = (TextView) convertView.findViewById(R.id.tv_say_totop);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_say_zan);
			holder.tvReply1 = (TextView) convertView.findViewById(R.id.tv_say_reply1);
			holder.tvReply2 = (TextView) convertView.findViewById(R.id.tv_say_reply2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// final so the click listener built below can capture the comment.
		final Comment comment = getItem(position);
		imageLoader.displayImage(StringUtils.getImgUrl(comment.getIcon()), holder.ivIcon, options);
		holder.tvName.setText(StringUtils.urlDecode(StringUtils.toString(comment.getName())));
		holder.tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
		holder.tvContent.setText(StringUtils.urlDecode(StringUtils.toString(comment.getContent())));

		// 置顶记录（istop 为 "1"）显示置顶标记
		holder.tvTop.setVisibility("1".equals(comment.getIssignup()) ? View.VISIBLE : View.GONE);

		// Zero likes shows "顶"; any other count goes through digitalFormat.
		if (comment.getZanNum() == 0) {
			holder.tvZan.setText("顶");
		} else {
			holder.tvZan.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
		}
		// Sets the icon in both branches so a recycled row never keeps the previous row's liked
		// state.
		if ("1".equals(comment.getIsZan())) {
			holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}

		// 回复：最多显示两条
		List<Comment> replies = comment.getCommentlists();
		// Slots 0 and 1 only; with one reply the second slot is hidden, and with none both are
		// hidden.
		bindReply(holder.tvReply1, replies, 0);
		bindReply(holder.tvReply2, replies, 1);

		// A new listener is made on every bind, so a recycled view always reports the row it
		// currently shows.
		View.OnClickListener toUser = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.itemListClick(position, comment);
				}
			}
		};
		holder.ivIcon.setOnClickListener(toUser);
		holder.tvName.setOnClickListener(toUser);
		return convertView;
	}

	/**
	 * Shows the reply at index as a green name and grey text, both URL-decoded, or hides the slot
	 * when there is no reply at that index. Visibility is set either way so recycled rows stay
	 * correct.
	 */
	private void bindReply(TextView tv, List<Comment> replies, int index) {
		if (replies != null && replies.size() > index) {
			Comment reply = replies.get(index);
			tv.setVisibility(View.VISIBLE);
			tv.setText(Html.fromHtml("<font color='#45c01a'>" + StringUtils.urlDecode(StringUtils.toString(reply.getName())) + ":</font><font color='#666666'>"
					+ StringUtils.urlDecode(StringUtils.toString(reply.getContent())) + "</font>"));
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Optional; while it is null, taps on the avatar and name do nothing.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		void itemListClick(int position, Comment item);
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvDate;
		TextView tvContent;
		TextView tvTop;
		TextView tvZan;
		TextView tvReply1;
		TextView tvReply2;
	}
}
