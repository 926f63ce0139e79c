/*
 * Binds Comment records to rows showing the author's rounded avatar, name, creation time, comment
 * text and like count. Data enters through the constructor or updateData via setList, and getView
 * reads it by position. Tapping the like count only reports the position and comment to the
 * registered OnItemClickListener. Because the adapter changes neither the count nor the icon
 * itself, the caller has to update the data and call updateData before the row changes.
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
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CompanyThePublicDetailCommentAdapter extends BaseAdapter {

	private List<Comment> dataGet;

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CompanyThePublicDetailCommentAdapter(Context context,
			List<Comment> dataGet) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;

		setList(dataGet);
		this.imageLoader = ImageLoader.getInstance();
		// The corner radius of 25 dp is converted to pixels for the current screen by DensityUtil.
		// The default user icon stands in while loading, for an empty URI and on failure.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0; a non-null list is kept by reference, not
	 * copied.
	 */
	private void setList(List<Comment> data) {
		if (data != null) {
			this.dataGet = data;
		} else {
			this.dataGet = new ArrayList<Comment>();
		}
	}

	public void updateData(List<Comment> data) {
		setList(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Comment getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_company_public_detail_comment_adapter, null);

			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_item_zan = (TextView) convertView
					.findViewById(R.id.tv_item_zan);
			holder.tv_item_time = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.tv_item_content = (TextView) convertView
					.findViewById(R.id.tv_item_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar URL comes from StringUtils.getImgUrl applied to the comment's usericon value.
		imageLoader.displayImage(StringUtils
				.getImgUrl(getItem(position).getUsericon()),
				holder.iv_user_icon, options);
		holder.tv_user_name.setText(getItem(position).getName());
		holder.tv_item_time.setText(getItem(position).getCreateTime());
		holder.tv_item_content.setText(getItem(position).getContent());
		// Appending "" passes a String to setText. An int argument would be treated as a string
		// resource id instead of text.
		holder.tv_item_zan.setText(getItem(position).getZanNum() + "");
		
		// An isZan of "1" puts the green icon to the left of the count, and any other value, null
		// included, puts the other icon there. Both branches set the icon, so a recycled row never
		// keeps an old one.
		if ("1".equals(getItem(position).getIsZan())) {

			holder.tv_item_zan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_good_green, 0, 0, 0);

		} else {
			holder.tv_item_zan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}
		// Re-bound on every getView, so the callback gets the current row's position and comment
		// rather than those of the row the view was first built for.
		holder.tv_item_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				listener.zanClickListener(position, getItem(position));
			}
		});

		return convertView;
	}

	/**
	 * Set through setOnItemClickListener and called from every row's like count.
	 */
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {

		void zanClickListener(int position, Comment comment);
	}

	private class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_item_zan;
		TextView tv_item_time;
		TextView tv_item_content;
	}

}
