/*
 * Feeds a ListView of HotTopic rows, each showing a title, content, browse and post counts, an
 * optional icon, a follow label and pin markers. Rows are recycled through the convertView tag.
 * Tapping the row header opens HotTopiDetilActivity with the topic in a Bundle under "initValues".
 * Tapping the follow label is passed to ItemClickListener with that row's TextView and position.
 * hdlist keeps the holder last bound at each position and is resized whenever the list is set.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HotTopiDetilActivity;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HotTopicListAdapter extends BaseAdapter {
	private Context context;
	private List<HotTopic> list;
	/**
	 * Images are drawn with corners rounded to a radius of 20 and stretched exactly to the view.
	 * The course placeholder is used when the URI is empty, while loading, and on failure.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private ViewHolder[] hdlist;
	/**
	 * This shared field is reassigned on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	private ItemClickListener itemClickListener;
	public HotTopicListAdapter(Context context,
			List<HotTopic> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The array is sized from the argument before setList, so a null list gives a zero-length
		// array.
		hdlist = new ViewHolder[list == null ? 0 : list.size()];
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_default) // resource
																	// or
																	// drawable
				.showImageOnLoading(R.drawable.course_default) // resource or
																// drawable
				.showImageOnFail(R.drawable.course_default) // resource or
															// drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	private void setList(List<HotTopic> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<HotTopic>();
		}
	}
	public void updateData(List<HotTopic> list) {
		hdlist = new ViewHolder[list == null ? 0 : list.size()];
		setList(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HotTopic ht = list.get(position);
		// A fresh row is inflated and its views are looked up once, then stored as the tag.
		// Recycled rows take their holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			View view = inflater.inflate(
					R.layout.fragment_can_chat_head_item, null);
			convertView = view;
			holder.ivhotsicon = (ImageView) view
					.findViewById(R.id.iv_view_hot_sicon);
			holder.rl_view_icon = (RelativeLayout) view
					.findViewById(R.id.rl_view_icon);
			holder.iv_view_hot_sicon1 = (ImageView) view
					.findViewById(R.id.iv_view_hot_sicon1);
			holder.ivsicon = (ImageView) view.findViewById(R.id.iv_view_icon);
			holder.tv_browser = (TextView) view
					.findViewById(R.id.tv_view_browser);
			holder.tv_airticle = (TextView) view
					.findViewById(R.id.tv_view_article);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_view_title);
			holder.tv_content = (TextView) view
					.findViewById(R.id.tv_view_content);
			holder.tv_add_attention = (TextView) view
					.findViewById(R.id.tv_view_add_attention);
			holder.lin_view_head = (LinearLayout) view
					.findViewById(R.id.lin_view_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled holders can end up stored at several indexes. The entry at a position is the
		// holder most recently bound there, which the follow callback reads.
		hdlist[position] = holder;
		holder.lin_view_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("hottopic", ht);
				enterPage(HotTopiDetilActivity.class, bundle);
			}
		});
		// Sicon is preferred over Icon. When both are empty, the whole icon container is removed
		// from the layout.
		if (StringUtils.isNotEmpty(ht.getSicon())) {
			holder.rl_view_icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(ht.getSicon()),
					holder.ivsicon, options);
		} else if (StringUtils.isNotEmpty(ht.getIcon())) {
			holder.rl_view_icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(ht.getIcon()),
					holder.ivsicon, options);
		} else {
			holder.rl_view_icon.setVisibility(View.GONE);
		}
		holder.tv_title.setText(ht.getTitle());
		holder.tv_content.setText(ht.getContent());
		holder.tv_browser.setText(ht.getBrowse_num());
		holder.tv_airticle.setText(ht.getPost_num());
		// Only "1" counts as followed and shows 取消关注 with the followed background. Any other
		// value, including null, shows +关注.
		if ("1".equals(ht.getIsattened())) {
			holder.tv_add_attention.setText("取消关注");
			holder.tv_add_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_attention_canot_chat));
		} else {
			holder.tv_add_attention.setText("+关注");
			holder.tv_add_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_attention_can_chat));
		}
		holder.tv_add_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener must be set with setItemClickListener before the label is
						// tapped, otherwise this throws NullPointerException. The label is looked
						// up in hdlist when the click happens.
						itemClickListener.addtention(
								hdlist[position].tv_add_attention, position);
					}
				});
		final String istop = ht.getIstop();
		// A pinned topic with no image shows ivhotsicon, and one with an image shows
		// iv_view_hot_sicon1 instead. Unpinned topics hide both. Each branch sets both markers, so
		// a recycled row never keeps an old marker.
		if ("1".equals(istop)) {//top
			if(StringUtils.isEmpty(ht.getSicon()) && StringUtils.isEmpty(ht.getIcon())){
				holder.ivhotsicon.setVisibility(View.VISIBLE);
				holder.iv_view_hot_sicon1.setVisibility(View.GONE);
			}else{
				holder.ivhotsicon.setVisibility(View.GONE);
				holder.iv_view_hot_sicon1.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ivhotsicon.setVisibility(View.GONE);
			holder.iv_view_hot_sicon1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * A null class opens nothing. The cast needs the Context to be an Activity.
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	/**
	 * The host implements this to handle follow taps, receiving the label so it can change that
	 * row's text.
	 */
	public interface ItemClickListener {
		public void addtention(TextView v, int position);
	}
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	private class ViewHolder {
		RelativeLayout rl_view_icon;
		ImageView ivhotsicon, ivsicon, iv_view_hot_sicon1;
		TextView tv_title, tv_content, tv_browser, tv_airticle,
				tv_add_attention;
		LinearLayout lin_view_head;
	}
}
