/*
 * Binds a list of comments to rows showing the author, avatar, time, content, score, like count,
 * reply count, up to two child replies and up to four attached pictures. The constructor
 * configures the shared ImageLoader and builds two display option sets, one for avatars and one
 * for pictures. getView reads each Comment field and sets the text and visibility of recycled
 * views, so every branch sets the state of each view it touches. Taps are not handled here: each
 * one forwards the row position to the ItemClickListener set through setItemClickListener.
 * updateData swaps the list and refreshes the view.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表适配器
 */
public class TaskTopicCommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Comment> list;
	private Context context;
	private ImageLoader imageLoader;
	private ItemClickListener itemClickListener;

	/**
	 * Used for attached pictures, with the course placeholder for loading, empty and failed cases.
	 */
	DisplayImageOptions options;
	/**
	 * Used for avatars, with rounded corners and no memory cache.
	 */
	DisplayImageOptions options1;

	public TaskTopicCommentListAdapter(Context context, List<Comment> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.context = context;
		// Decodes images into memory at up to 480x800 on three threads below normal priority,
		// keeps one size per image in memory, and caps the disk cache at 50 MB.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.build();

		// getInstance returns a process-wide singleton, so the configuration above is applied to
		// every user of the loader, not only to this adapter.
		imageLoader = ImageLoader.getInstance();
		// 将配置信息加载进
		imageLoader.init(configuration);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default).// 正在加载
				showImageForEmptyUri(R.drawable.course_default). // 加不到地址
				bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.course_default).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).considerExifParams(true).build(); // 加载失败

		// The corner radius is 18 dp converted to pixels for the current screen density.
		options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).// 正在加载
				showImageForEmptyUri(R.drawable.usericon_default). // 加不到地址
				showImageOnFail(R.drawable.usericon_default).// 加载失败
				bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 18))).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Keeps the given list itself; a null list is replaced with an empty one so getCount and
	 * getItem work before data arrives.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_comment_list_comment_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment comment = list.get(position);
		// INVISIBLE rather than GONE, so the score's space in the row is kept when there is no
		// score or it is "0".
		if (StringUtils.isEmpty(comment.getScore()) || "0".equals(comment.getScore())) {
			holder.tvScore.setVisibility(View.INVISIBLE);
		} else {
			holder.tvScore.setVisibility(View.VISIBLE);
			holder.tvScore.setText("评分：" + comment.getScore() + "分");
		}
		
		
		holder.tvContent.setText(StringUtils.toString(comment.getContent()));
		holder.tvDate.setText(StringUtils.showTime(comment.getCreateTime()));

		// The String.valueOf form is never empty, so this branch is taken exactly when the reply
		// count is 0. It then shows a plain reply label and hides every child-reply view.
		if (!StringUtils.isEmpty(String.valueOf(comment.getCommentNum())) && comment.getCommentNum() == 0) {
			holder.tvComment.setText("回复");
			holder.tvComment1.setVisibility(View.GONE);
			holder.tvComment2.setVisibility(View.GONE);
			holder.tvCommentMore.setVisibility(View.GONE);
			holder.tvDividingLine.setVisibility(View.GONE);
		} else {
			holder.tvComment.setText(StringUtils.digitalFormat(String.valueOf(comment.getCommentNum())));
			// Counts above two show both child rows plus a "more" link; for 5 replies the link
			// reads more 3 replies (5 - 2).
			if (comment.getCommentNum() > 2) {
				holder.tvDividingLine.setVisibility(View.VISIBLE);
				holder.tvComment1.setVisibility(View.VISIBLE);
				holder.tvComment2.setVisibility(View.VISIBLE);
				holder.tvCommentMore.setVisibility(View.VISIBLE);
				holder.tvCommentMore.setText("更多" + String.valueOf(comment.getCommentNum()-2) + "条回复");
			} else if (1 == comment.getCommentNum()) {
				holder.tvDividingLine.setVisibility(View.VISIBLE);
				holder.tvComment1.setVisibility(View.VISIBLE);
				holder.tvComment2.setVisibility(View.GONE);
				holder.tvCommentMore.setVisibility(View.GONE);
			} else if (2 == comment.getCommentNum()) {
				holder.tvDividingLine.setVisibility(View.VISIBLE);
				holder.tvComment1.setVisibility(View.VISIBLE);
				holder.tvComment2.setVisibility(View.VISIBLE);
				holder.tvCommentMore.setVisibility(View.GONE);
			}
		}

		// A like count of 0 shows a fixed label instead of the formatted number.
		if (!StringUtils.isEmpty(String.valueOf(comment.getZanNum())) && comment.getZanNum() == 0) {
			holder.tvAgree.setText("顶");
		} else {
			holder.tvAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
		}

		// Only the string "1" shows the marker; any other value, null included, hides it.
		if("1".equals(comment.getIssignup())){
			holder.tv_totop.setVisibility(View.VISIBLE);
		}else {
			holder.tv_totop.setVisibility(View.GONE);
		}
		
		// The left drawable marks whether the current user has liked the comment, again keyed on
		// the string "1".
		if ("1".equals(comment.getIsZan())) {
			holder.tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			holder.tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}

		holder.tvName.setText(StringUtils.toString(comment.getName()));

		List<Comment> childComments = comment.getCommentlists();
		// Runs after the count-based visibility above and can override it. Two or more children
		// only fill the texts and leave visibility as the count set it. One child or none hides
		// the unused rows even when the count is higher.
		if(childComments !=null){
			if (childComments.size() >= 2) {
				// Name in green, then content and time in grey on a new line. The content is
				// placed into the HTML as is, so any markup in it is parsed.
				holder.tvComment1.setText(Html.fromHtml("<font color='#45c01a'>" + childComments.get(0).getName() + ":</font>" + "<font color='#666666'>" + childComments.get(0).getContent()+ "<br>"+ StringUtils.showTime(childComments.get(0).getCreateTime()) +"</font>"));
				holder.tvComment2.setText(Html.fromHtml("<font color='#45c01a'>" + childComments.get(1).getName() + ":</font>" + "<font color='#666666'>" + childComments.get(1).getContent()+ "<br>" + StringUtils.showTime(childComments.get(1).getCreateTime()) +"</font>"));
			} else if (childComments.size() == 1) {
				holder.tvComment1.setVisibility(View.VISIBLE);
				holder.tvComment2.setVisibility(View.GONE);
				holder.tvCommentMore.setVisibility(View.GONE);
				holder.tvComment1.setText(Html.fromHtml("<font color='#45c01a'>" + childComments.get(0).getName() + ":</font>" + "<font color='#666666'>" + childComments.get(0).getContent()+" <br>"+ StringUtils.showTime(childComments.get(0).getCreateTime()) +"</font>"));

			} else {
				holder.tvComment1.setVisibility(View.GONE);
				holder.tvComment2.setVisibility(View.GONE);
				holder.tvCommentMore.setVisibility(View.GONE);
			}
		} else {
			holder.tvComment1.setVisibility(View.GONE);
			holder.tvComment2.setVisibility(View.GONE);
			holder.tvCommentMore.setVisibility(View.GONE);
		}
		
		// Shows the avatar with the rounded options; null or empty URIs fall back to the default
		// user icon.
		imageLoader.displayImage(comment.getIcon(), holder.ivIcon, options1);

		if ("1".equals(comment.getIsGuest())) {
			holder.ivIconGuest.setVisibility(View.VISIBLE);
		} else {
			holder.ivIconGuest.setVisibility(View.GONE);
		}

		List<Picture> lists = comment.getLists();
		if (lists != null) {
			// Only the first four pictures are shown, and any further ones are ignored. With one
			// to three pictures, the unused slots are INVISIBLE so the picture row keeps its
			// height.
			if (lists.size() >= 4) {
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
				// With no pictures, or a null list, all four slots are GONE so the picture row
				// collapses.
				holder.ivIcon1.setVisibility(View.GONE);
				holder.ivIcon2.setVisibility(View.GONE);
				holder.ivIcon3.setVisibility(View.GONE);
				holder.ivIcon4.setVisibility(View.GONE);
			}
		} else {
			holder.ivIcon1.setVisibility(View.GONE);
			holder.ivIcon2.setVisibility(View.GONE);
			holder.ivIcon3.setVisibility(View.GONE);
			holder.ivIcon4.setVisibility(View.GONE);
		}

		//赞
		holder.tvAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// itemClickListener must be set before any tap, as each of these handlers calls it
				// without a null check. position is the final parameter captured when the row was
				// bound.
				itemClickListener.zanClick(position);
			}
		});

		// 回复
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.commentClick(position);
			}
		});

		// 更多回复
		holder.tvCommentMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.commentMoreClick(position);
			}
		});

		// 头像
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ivClick(position);
			}
		});

		// 图片1
		holder.ivIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv1Click(position);
			}
		});

		// 图片2
		holder.ivIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv2Click(position);
			}
		});

		// 图片3
		holder.ivIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv3Click(position);
			}
		});

		// 图片4
		holder.ivIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.iv4Click(position);
			}
		});

		return convertView;
	}

	/**
	 * ViewUtils.inject fills each annotated field by finding its view id inside the inflated row.
	 */
	private class ViewHolder {
		@ViewInject(R.id.iv_topic_comment_item_usericon)
		private ImageView ivIcon;// 头像
		@ViewInject(R.id.iv_topic_guest)
		private ImageView ivIconGuest;// 嘉宾
		@ViewInject(R.id.iv_comment_item_icon1)
		private ImageView ivIcon1;// 图片1
		@ViewInject(R.id.iv_comment_item_icon2)
		private ImageView ivIcon2;// 图片2
		@ViewInject(R.id.iv_comment_item_icon3)
		private ImageView ivIcon3;// 图片3
		@ViewInject(R.id.iv_comment_item_icon4)
		private ImageView ivIcon4;// 图片4
		@ViewInject(R.id.tv_topic_comment_item_name)
		private TextView tvName;// 姓名
		@ViewInject(R.id.tv_child_sexandage)
		private TextView tvChildSexAge;// 年龄性别
		@ViewInject(R.id.tv_topic_comment_item_date)
		private TextView tvDate;// 时间
		@ViewInject(R.id.tv_topic_comment_item_content)
		private TextView tvContent;// 内容
		@ViewInject(R.id.tv_topic_comment_item_agree)
		private TextView tvAgree;// 赞
		@ViewInject(R.id.tv_totop)
		private TextView tv_totop;
		@ViewInject(R.id.tv_score)
		private TextView tvScore;// 评分
		@ViewInject(R.id.tv_topic_comment_item_comment)
		private TextView tvComment;// 回复
		@ViewInject(R.id.tv_dividing_line)
		private TextView tvDividingLine;// 分割线
		@ViewInject(R.id.tv_comment_child_comment1)
		private TextView tvComment1;// 评论1
		@ViewInject(R.id.tv_comment_child_comment2)
		private TextView tvComment2;// 评论2
		@ViewInject(R.id.tv_comment_child_more)
		private TextView tvCommentMore;// 更多..

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateData(List<Comment> list) {
		// Replaces the backing list (null becomes empty) and tells the list view to rebind all
		// visible rows.
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * 设置监听事件
	 * 
	 * @param itemClickListener
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * One callback per tappable view, each receiving the adapter position of the row that was
	 * tapped.
	 */
	public interface ItemClickListener {
		/** 赞 点击 */
		void zanClick(int position);

		/** 评论点击 */
		void commentClick(int position);

		/** 更多评论 点击 */
		void commentMoreClick(int position);

		public void ivClick(int position);

		public void iv1Click(int position);

		public void iv2Click(int position);

		public void iv3Click(int position);

		public void iv4Click(int position);

	}

}
