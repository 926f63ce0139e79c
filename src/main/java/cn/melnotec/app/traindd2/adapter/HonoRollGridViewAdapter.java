/*
 * Fills a grid of honor entries. Each cell shows a two-line caption built from the formatted date,
 * the URL-decoded nickname and the honor name, plus a cover image. Tapping the image opens
 * HonorDetailActivity2 with the Honors object and fixed display flags. Data enters through
 * setList, from the constructor or updateData, which keeps the list non-null, and each getView
 * binds one Honors from it. Cell widgets are bound by xUtils' ViewUtils.inject inside the
 * ViewHolder, which is then reused through the view tag, and navigation goes through enterPage.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HonorDetailActivity2;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页动态GridViewAdapter
 */
public class HonoRollGridViewAdapter extends BaseAdapter {

	private List<Honors> list;
	private Context context;
	private StatusRecordBiz biz;

	private ImageLoader imageLoader;

	private LayoutInflater inflater;

	/**
	 * Options for the cover image: recommend_default is shown while loading and for an empty URI,
	 * and RGB_565 stores two bytes per pixel instead of four.
	 */
	DisplayImageOptions options;

	/**
	 * Avatar-style options: disk-cached only, with a 50 dp corner radius and a 2 dp margin, both
	 * converted through dip2px.
	 */
	DisplayImageOptions userOptions;

	/**
	 * 荣誉榜GridView适配器构造方法
	 *
	 * @param context
	 * @param list
	 */
	public HonoRollGridViewAdapter(Context context, List<Honors> list) {
		setList(list);
		this.context = context;
		biz = new StatusRecordBiz(context);
		imageLoader = ImageLoader.getInstance();

		inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.recommend_default).showImageOnLoading(R.drawable.recommend_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		userOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.usericon_default).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2))).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Honors getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_item_honor, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For an empty list, the view is returned without binding anything.
		if (list != null && list.size() > 0) {
			final Honors honors = list.get(position);

			String createtime = honors.getCreatetime();
			// Stays null if createtime does not match the pattern; string concatenation then
			// begins the caption with the text "null".
			String dateString = null;

			try {
				// Parses the full timestamp and reformats it to month and day only; for example,
				// month 03 and day 05 yield 03月05日.
				Date date = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").parse(createtime);
				dateString = new SimpleDateFormat("MM月dd日").format(date);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			// URLDecoder.decode turns percent escapes and '+' into characters, so "a+b" becomes "a
			// b". A malformed escape throws IllegalArgumentException, and the fallback then shows
			// both names undecoded.
			try {
				holder.tv_desc.setText(dateString + "  " + URLDecoder.decode(honors.getNickName()) + "获得了" + URLDecoder.decode(honors.getHonorname()));
			} catch (IllegalArgumentException ex) {
				holder.tv_desc.setText(dateString + "  " + honors.getNickName() + "获得了" + honors.getHonorname());
			}
			// icon takes priority and bottom_icon is the fallback. If both are empty, the empty
			// string makes the loader show the showImageForEmptyUri placeholder.
			String imgUrl = "";
			if (StringUtils.isNotEmpty(getItem(position).getIcon())) {
				imgUrl = getItem(position).getIcon();
			} else if (StringUtils.isNotEmpty(getItem(position).getBottom_icon())) {
				imgUrl = getItem(position).getBottom_icon();
			}
			imageLoader.displayImage(imgUrl, holder.iv_video_icon, options);
			// Set again on every bind so that a recycled cell opens the item it currently shows.
			// The final honors variable pins the listener to that entry.
			holder.iv_video_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// HonorDetailActivity2 receives the Honors object plus three fixed string
					// flags, all nested under "initValues" by enterPage.
					Bundle bundle = new Bundle();
					bundle.putSerializable("honors", honors);
					bundle.putString("frompage", "can_not_comment");
					bundle.putString("comment", "can_not");
					bundle.putString("showOrder", "show");
					enterPage(HonorDetailActivity2.class, bundle, null);
				}
			});

		}

		return convertView;
	}

	public void updateData(List<Honors> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	private void setList(List<Honors> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Honors>();
		}
	}

	/**
	 * The Intent gets a class only when cla is non-null and a data URI only when uri is non-empty.
	 * context must be an Activity because it is cast for the slide transition after startActivity.
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String uri) {
		Intent intent = new Intent();
		if (cla != null) {
			intent.setClass(context, cla);
		}
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	private class ViewHolder {
        @ViewInject(R.id.iv_icon)
        private ImageView iv_icon;

        @ViewInject(R.id.iv_video_icon)
		private ImageView iv_video_icon;
		@ViewInject(R.id.tv_desc)
		private TextView tv_desc;

		/**
		 * inject must run before the fields are used, since it is what assigns them. Hiding
		 * iv_icon and fixing tv_desc at two lines happens once per inflated view, and recycled
		 * views keep those settings.
		 */
		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
            iv_icon.setVisibility(View.INVISIBLE);
            tv_desc.setLines(2);
		}
	}
}
