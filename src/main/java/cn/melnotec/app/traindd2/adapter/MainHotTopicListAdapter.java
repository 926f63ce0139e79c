/*
 * Binds a list of HotTopic records to rows of an AdapterView, reusing each inflated row through a
 * ViewHolder kept as the row's tag. The list field is never null, because setList turns a null
 * argument into an empty ArrayList; updateData swaps in a new list and asks the view to redraw.
 * Each row shows an optional icon loaded through the shared ImageLoader singleton, the title,
 * content and two counts, a follow label, and a marker that is visible when getIstop() is "1".
 * Taps on the row header and on the follow label go to the OnItemClickListener set through
 * setOnItemClickListener.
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

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description: 描述：热门话题列表适配器
 */
public class MainHotTopicListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HotTopic> data;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * One placeholder drawable is used while an image loads, for an empty URI and on failure, so a
	 * reused row shows the placeholder rather than the previous row's icon; loaded images are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	public MainHotTopicListAdapter(List<HotTopic> data, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);

		// 【1】构造ImageLoader对象
		this.imageLoader = ImageLoader.getInstance();
		// 【4】构造DisplayImageOptions对象，用于设置下载和显示图片的相关参数
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // 设置图片下载时的显示
				.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片URL地址为空时显示的内容
				.showImageOnFail(R.drawable.usericon_default) // 设置图片下载出现错误时的显示
				.cacheInMemory(true) // 缓存到内存
				.cacheOnDisk(true) // 缓存到磁盘
				.considerExifParams(true) // 考虑EXIF参数
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

	}

	/**
	 * The caller's list is stored by reference, so later changes to it show up on the next redraw;
	 * a null argument becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	private void setList(List<HotTopic> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<HotTopic>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void updateData(List<HotTopic> data) {
		setList(data);
		// Without this call the AdapterView keeps its old count and rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HotTopic getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across updateData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its views looked up only once; a recycled row reuses the holder
		// from its tag, so findViewById is not repeated on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_can_chat_head_item, null);
			holder = new ViewHolder();
			holder.ivhotsicon = (ImageView) convertView.findViewById(R.id.iv_view_hot_sicon);
			holder.ivsicon = (ImageView) convertView.findViewById(R.id.iv_view_icon);
			holder.tv_browser = (TextView) convertView.findViewById(R.id.tv_view_browser);
			holder.tv_airticle = (TextView) convertView.findViewById(R.id.tv_view_article);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_view_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_view_content);
			holder.tv_add_attention = (TextView) convertView.findViewById(R.id.tv_view_add_attention);
			holder.lin_view_head = (LinearLayout) convertView.findViewById(R.id.lin_view_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The handler is set again on every bind so that a recycled row reports its current
		// position; it calls the listener field directly, so setOnItemClickListener must run
		// before the first tap.
		holder.lin_view_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);

			}
		});

		// Visibility is set in both branches because a recycled row may still hold the state of an
		// earlier topic; GONE takes the icon out of the layout entirely.
		if (StringUtils.isNotEmpty(getItem(position).getSicon())) {
			holder.ivsicon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getSicon()), holder.ivsicon, options);
		} else {
			holder.ivsicon.setVisibility(View.GONE);
		}

		holder.tv_title.setText(getItem(position).getTitle());
		holder.tv_content.setText(getItem(position).getContent());
		holder.tv_browser.setText(getItem(position).getBrowse_num());
		holder.tv_airticle.setText(getItem(position).getPost_num());
		// Only the string "1" shows the followed label; null or any other value shows "+关注", and
		// calling equals on the literal avoids a null dereference.
		if ("1".equals(getItem(position).getIsattened())) {
			holder.tv_add_attention.setText("已关注");
		} else {
			holder.tv_add_attention.setText("+关注");
		}
		// holder is assigned in two places, so the anonymous listener needs this final copy; the
		// listener receives the TextView so it can change the label itself.
		final ViewHolder finalHolder = holder;
		holder.tv_add_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.addtention(finalHolder.tv_add_attention, getItem(position), position);

			}
		});

		// The same null-tolerant "1" check decides whether the marker image is shown or collapsed.
		String istop = getItem(position).getIstop();
		if ("1".equals(istop)) {
			holder.ivhotsicon.setVisibility(View.VISIBLE);
		} else {
			holder.ivhotsicon.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title, tv_content, tv_browser, tv_airticle, tv_add_attention;
		private ImageView ivsicon, ivhotsicon;
		private LinearLayout lin_view_head;
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void ItemClickListener(HotTopic data, int position);

		void addtention(TextView tvadd, HotTopic data, int position);
	}
}
