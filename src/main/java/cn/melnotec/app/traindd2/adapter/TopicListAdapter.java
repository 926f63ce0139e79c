/*
 * Fills recycled AdapterView rows with Topic records, showing each topic's first attached picture
 * with a picture count, a title or content line, a pinned marker, the author name and the agree
 * and comment counts. The constructor and updateData both go through setList, so the held list is
 * never null, and updateData then asks the attached view to redraw. getView builds a row only when
 * none is recycled and keeps its child views in a ViewHolder stored as the row tag; xUtils
 * annotation injection fills the holder's fields. Pictures load asynchronously through the shared
 * ImageLoader singleton with one set of display options.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: TopicListAdapter 
 * @Description:讨论话题列表适配器
 */
public class TopicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Topic> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public TopicListAdapter(Context context, List<Topic> list) {
		this.inflater = LayoutInflater.from(context);
		this.setList(list);
		this.imageLoader = ImageLoader.getInstance();
		// The default course picture covers loading, empty and failed URIs alike, and loaded
		// pictures are kept in both the memory and the disk cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of failing; a non-null
	 * list is held by reference, so outside changes to it appear only after notifyDataSetChanged.
	 */
	private void setList(List<Topic> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Topic>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Topic getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position, not the topic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_list_item, null);
			// Inflation and view lookup happen only for a new row; a recycled row gets its holder
			// back from the tag set here.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic topic = list.get(position);
		// Only the first attached picture is shown, and the badge counts all of them, e.g. three
		// pictures give "3图"; with none the whole icon block is removed from the layout.
		if (topic.getLists() != null && topic.getLists().size() > 0) {
			holder.rlIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(topic.getLists().get(0).getSicon(),
					holder.ivIcon, options);
			holder.tvIconSize.setText(topic.getLists().size() + "图");
		} else {
			holder.rlIcon.setVisibility(View.GONE);
		}
		// A topic without a title shows its content on the title line.
		if (StringUtils.isEmpty(topic.getTitle())) {
			holder.tvTitle.setText(topic.getContent());
		} else {
			holder.tvTitle.setText(topic.getTitle());
		}
		// Only the exact string "0" clears the left drawable; any other value, null included,
		// shows the pinned marker. Both branches set the drawable because a recycled row may still
		// carry the marker from an earlier topic.
		if ("0".equals(topic.getIsTop())) {// //是否置顶（1-是，0-否）
			holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			holder.tvTitle
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.iv_experience_item_top, 0, 0, 0);
		}
		holder.tvContent.setText(topic.getContent());
		if (StringUtils.isEmpty(topic.getNickName())) {
			holder.tvNickname.setText("能go网友");
		} else {
			holder.tvNickname.setText(topic.getNickName());
		}

		holder.tvAgreeNum.setText(topic.getAgreeNum());
		holder.tvCommentNum.setText(topic.getCommentNum());

		return convertView;
	}

	public void updateData(List<Topic> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_topic_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.rl_icon)
		private RelativeLayout rlIcon;
		@ViewInject(R.id.tv_topic_size)
		private TextView tvIconSize;
		@ViewInject(R.id.tv_topic_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_topic_content)
		private TextView tvContent;
		@ViewInject(R.id.tv_topic_nickname)
		private TextView tvNickname;
		@ViewInject(R.id.tv_topic_agree)
		private TextView tvAgreeNum;
		@ViewInject(R.id.tv_topic_comment)
		private TextView tvCommentNum;

		public ViewHolder(View view){
			// Every @ViewInject field is filled by looking up its id in the row view, so each id
			// must exist in topic_list_item.
			ViewUtils.inject(this, view);
		}
	}

	

}
