/*
 * Lists Honors entries as rows with an icon, a nickname, a description and a creation time.
 * getView picks the image URL by preference and hands it to the shared ImageLoader with
 * placeholder options. It then sets the three texts on every bind, so recycled rows show only the
 * current item. Data arrives through the constructor or updateData, and both pass through setList
 * so that null becomes an empty list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailHonorAdapter extends BaseAdapter {
	private static final String TAG = "ClubDetailHonorAdapter";
	private List<Honors> dataClubHonor;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;// 基于UI的
	private DisplayImageOptions options;

	public ClubDetailHonorAdapter(Context context,
			List<Honors> dataClubHonor) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataClubHonor);
		// 初始化基于UI的加载
		imageLoader = ImageLoader.getInstance();
		// usericon_default stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, EXIF orientation is honoured, and each image is stretched
		// to the view size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	private void setList(
			List<Honors> dataClubHonor) {
		if (dataClubHonor != null) {
			this.dataClubHonor = dataClubHonor;
		} else {
			this.dataClubHonor = new ArrayList<Honors>();
		}
	}

	/**
	 * 根据参数来刷新适配器的数据
	 * 
	 * @param dataClubHonor
	 */
	public void updateData(
			List<Honors> dataClubHonor) {
		setList(dataClubHonor);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataClubHonor.size();
	}

	@Override
	public Honors getItem(int position) {
		return dataClubHonor.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row looks up all four views once and stores them in the static ViewHolder. A
		// recycled row reads them back from its tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.club_detail_honor_list_item,null);// 载入布局文件
			holder = new ViewHolder();// 初始化控件

			holder.iv_honor_icon = (ImageView) convertView.findViewById(R.id.iv_honor_icon);
			holder.tv_honor_name = (TextView) convertView.findViewById(R.id.tv_honor_name);
			holder.tv_honor_des = (TextView) convertView.findViewById(R.id.tv_honor_des);
			holder.tv_honor_time = (TextView) convertView.findViewById(R.id.tv_honor_time);
			convertView.setTag(holder);// 设置缓存
		} else {
			holder = (ViewHolder) convertView.getTag();// 从缓存中取出布局文件及控件
		}
		// The URL falls back in order: Bottom_icon first, then Sicon, then Icon. For example, an
		// empty Bottom_icon with Sicon "a.png" loads "a.png". If all three are empty, the empty
		// URL shows the showImageForEmptyUri placeholder.
		String imgUrl="";
		if (StringUtils.isNotEmpty(getItem(position).getBottom_icon())) {
			imgUrl = getItem(position).getBottom_icon();
		} else if(StringUtils.isNotEmpty(getItem(position).getSicon())){
			imgUrl = getItem(position).getSicon();
		}else {
			imgUrl = getItem(position).getIcon();
		}
		imageLoader.displayImage(imgUrl, holder.iv_honor_icon, options);
		
		// All three texts are set on every bind, so a recycled row never shows the previous item's
		// text.
		holder.tv_honor_name.setText(getItem(position).getNickName());
		holder.tv_honor_des.setText(getItem(position).getDescString());
		holder.tv_honor_time.setText(getItem(position).getCreatetime());
		return convertView;
	}

	/** 以下是公共控件 **/
	private static class ViewHolder {
		private ImageView iv_honor_icon;
		private TextView tv_honor_name;
		private TextView tv_honor_des;
		private TextView tv_honor_time;
	}

}
