/*
 * Fills a grid of open-class videos, each cell a square cover of half the given width, with title,
 * browse count and like state below. Clicks go to one onclicklistener_a set through onclick; until
 * it is set, taps on the cover or the like icon do nothing. Listeners are attached on every
 * getView call, so a reused cell always reports the position it currently shows.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import cn.melnotec.app.entiy.seminar_layout_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 联盟公开课(研讨会)网格: 每格是半屏宽的视频封面, 下面标题、浏览数和点赞.
 * 点封面交给 onclicklistener_a.spclick, 点赞图标交给 zan_click(调用方在点赞成功后换图标).
 */
public class seminar_layout_adapter extends BaseAdapter {
	private Context context;
	private int width;
	private List<seminar_layout_entity.DataBean> list;
	/**
	 * Null until onclick is called; a later call replaces it.
	 */
	private onclicklistener_a listener;

	public seminar_layout_adapter(Context context, int width, List<seminar_layout_entity.DataBean> list) {
		this.context = context;
		this.width = width;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public seminar_layout_entity.DataBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.seminar_layout_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.seminar_layout_item_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.seminar_layout_item_imageview);
			holder.textView_title = (TextView) convertView.findViewById(R.id.seminar_layout_item_title);
			holder.textView_browses = (TextView) convertView.findViewById(R.id.seminar_layout_item_browses);
			holder.imageView_zan = (ImageView) convertView.findViewById(R.id.seminar_layout_item_zanimg);
			holder.textView_zan = (TextView) convertView.findViewById(R.id.seminar_layout_item_zannum);
			// Sized once at inflation, so a width of 1080 gives a 540 by 540 cell; reused cells
			// keep these params.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			params.width = width / 2;
			params.height = width / 2;
			holder.layout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		seminar_layout_entity.DataBean bean = list.get(position);
		holder.textView_title.setText(bean.getTITLE());
		holder.textView_browses.setText(String.valueOf(bean.getBROWSES()));
		holder.textView_zan.setText(String.valueOf(bean.getZANNUM()));
		// Only ISZAN equal to 1 shows the liked icon; it is set as the background in both branches
		// so reused cells don't keep the old state.
		if (bean.getISZAN() == 1) {
			holder.imageView_zan.setBackgroundResource(R.drawable.icon_zan_yellowup);
		} else {
			holder.imageView_zan.setBackgroundResource(R.drawable.icon_commentlist_unzan);
		}
		// override decodes the cover at the cell size, for example 540 by 540, and centerCrop then
		// fills it.
		Glide.with(context).load(StringUtils.getImgUrl(bean.getVIDEOICON())).placeholder(R.drawable.sperror2)
				.error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(width / 2, width / 2).into(holder.imageView);
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.spclick(position);
				}
			}
		});
		holder.imageView_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// holder is final, so the click passes this cell's own like icon, which the
					// listener may swap after a successful like.
					listener.zan_click(position, holder.imageView_zan);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView imageView, imageView_zan;
		TextView textView_title, textView_browses, textView_zan;
	}

	public void onclick(onclicklistener_a listener) {
		this.listener = listener;
	}

	public interface onclicklistener_a {
		void spclick(int posion);

		void zan_click(int posion, ImageView imgview);
	}
}
