/*
 * Shows order reviews, each row with avatar, name, time, star rating, content, like and reply
 * counts, and the first merchant reply if there is one. Rows are inflated once and reused through
 * a ViewHolder in the view tag. The round avatar options are made lazily on the first inflation
 * because they need a Context, which only arrives through parent in getView. A star value of 7
 * shows three and a half stars. The caller owns the list and may pass null, which gives an empty
 * list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 订单（见习、作品）评价列表：头像、昵称、时间、星级、内容、点赞数、回复数，以及商家的回复（replaylst）。
 * 列表由调用者持有并在原处刷新（notifyDataSetChanged）。
 */
public class order_details_comment_adapter extends BaseAdapter {
	/**
	 * Screen width in the same units dip2px returns; the content width is capped to this minus the
	 * 70dp avatar column.
	 */
	private int screen_width;
	private List<Topic> comment_List;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Null until the first row is inflated, then shared by every row; the avatar corner radius is
	 * 20dp converted by dip2px.
	 */
	private DisplayImageOptions options;

	public order_details_comment_adapter(int screen_width, List<Topic> comment_List) {
		this.screen_width = screen_width;
		this.comment_List = comment_List;
	}

	@Override
	public int getCount() {
		return comment_List == null ? 0 : comment_List.size();
	}

	@Override
	public Topic getItem(int position) {
		return comment_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the row's own layout params
			// without adding it to the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_comment_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_good_number = (TextView) convertView.findViewById(R.id.tv_good_number);
			holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(holder);
			if (options == null) {
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.usericon_default)
						.showImageForEmptyUri(R.drawable.usericon_default)
						.showImageOnFail(R.drawable.usericon_default)
						.cacheInMemory(true).cacheOnDisk(true)
						.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(parent.getContext(), 20)))
						.build();
			}
			// 内容最多占屏宽减去头像一栏
			holder.tv_content.setMaxWidth(screen_width - DensityUtil.dip2px(parent.getContext(), 70));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic topic = getItem(position);
		imageLoader.displayImage(StringUtils.getImgUrl(topic.getUicon()), holder.iv_user_icon, options);
		// The nickname is URL-decoded before display, and the reply author's name below is decoded
		// the same way, while content is shown as stored.
		holder.tv_user_name.setText(StringUtils.urlDecode(StringUtils.toString(topic.getNickName())));
		holder.tv_comment_time.setText(StringUtils.toString(topic.getCreatetime()));
		// 星级为十分制，RatingBar 为五颗星
		holder.room_ratingbar.setRating(StringUtils.toInt(topic.getStar()) / 2f);
		holder.tv_content.setText(StringUtils.toString(topic.getContent()));
		holder.tv_good_number.setText(StringUtils.toString(topic.getZannum()));
		holder.tv_comment_number.setText(StringUtils.toString(topic.getReplays()));
		// Only "1" in iszaned gives the green like icon; the icon is set in both branches so a
		// reused row never keeps the previous state.
		if ("1".equals(topic.getIszaned())) {
			holder.tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			holder.tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}
		List<Comment> replies = topic.getDianpingComment();
		// Only the first reply is shown, as name：content; with no replies the whole reply block is
		// hidden.
		if (replies != null && replies.size() > 0) {
			Comment reply = replies.get(0);
			holder.ll_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(StringUtils.urlDecode(StringUtils.toString(reply.getName())) + "：" + StringUtils.toString(reply.getContent()));
		} else {
			holder.ll_reply.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name, tv_comment_time, tv_content, tv_good_number, tv_comment_number, tv_reply;
		RatingBar room_ratingbar;
		LinearLayout ll_reply;
	}
}
