/*
 * Binds Honors records to rows that show up to three picture thumbnails, a URL-decoded name and
 * description, and an upload time label. setList keeps the record list non-null, and updateData
 * swaps the list and asks the list view to redraw. getView reuses rows through a ViewHolder tag
 * and fills the thumbnails from the first three Picture entries, hiding any slot it does not fill.
 * Tapping the thumbnail strip opens PictureManagerActivity through enterPage, passing the full
 * picture list and start position 0.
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
import android.widget.TextView;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的荣耀展示之我的能力
 */
public class MyHonourOffLineAdapter extends BaseAdapter {
	/** TAG */
	private static final String TAG = "MyHonourOffLineAdapter";

	/**
	 * Never null after construction, because setList puts an empty list in place of null.
	 */
	private List<Honors> honorLists;
	/** 加载图片工具 */
	private ImageLoader imageLoader;
	/** 图片显示类型 */
	private DisplayImageOptions options;
	/** 布局管理器 */
	private LayoutInflater inflater;
	
	private OnItemClickListener listener;
	
	private Context context;
	private String isShowAudit;
	public MyHonourOffLineAdapter(Context context, List<Honors> honorLists,
			String isShowAudit) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(honorLists);
		this.isShowAudit = isShowAudit;
		// 初始化加载图片工具&&显示类型
		this.imageLoader = ImageLoader.getInstance();
		// The recommend_default image is the placeholder while loading, for an empty URI and on
		// failure, so a recycled thumbnail does not keep the previous row's picture while the new
		// one loads.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.recommend_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.recommend_default)
				// 设置图片加载/解码过程中错误时候显示的图片。
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片以如何的编码方式显示
				.build();
	}

	private void setList(List<Honors> honorLists) {
		if (honorLists != null) {
			this.honorLists = honorLists;
		} else {
			this.honorLists = new ArrayList<Honors>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param honorLists
	 *            数据
	 */
	public void updateData(List<Honors> honorLists) {
		setList(honorLists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return honorLists.size();
	}

	@Override
	public Honors getItem(int position) {

		return honorLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Looks up the row's child views only when inflating a new row; recycled rows take them
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_my_honour_off_line_adapter, null);
			holder = new ViewHolder();

			//图标
			holder.ll_item_icons = (LinearLayout) convertView.findViewById(R.id.ll_item_icons);
			holder.iv_honour_icon1 = (ImageView) convertView
					.findViewById(R.id.iv_honour_icon1);
			holder.iv_honour_icon2 = (ImageView) convertView
					.findViewById(R.id.iv_honour_icon2);
			holder.iv_honour_icon3= (ImageView) convertView
					.findViewById(R.id.iv_honour_icon3);
			
			//荣耀名称
			holder.tv_honour_name = (TextView) convertView
					.findViewById(R.id.tv_honour_name);
			//荣耀描述
			holder.tv_honour_describe = (TextView) convertView
					.findViewById(R.id.tv_honour_describe);
			//荣耀时间
			holder.tv_honour_time= (TextView) convertView
					.findViewById(R.id.tv_honour_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Honors honor = getItem(position);
		final List<Picture> pictures = honor.getPictures();
		//图标
		if (pictures != null && pictures.size() > 0) {
			holder.iv_honour_icon1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(pictures.get(0).getIcon()),
					holder.iv_honour_icon1, options);
			if (pictures.size() > 1) {
				holder.iv_honour_icon2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(StringUtils.getImgUrl(pictures.get(1).getIcon()),
						holder.iv_honour_icon2, options);
				if (pictures.size() > 2) {
					holder.iv_honour_icon3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(StringUtils.getImgUrl(pictures.get(2).getIcon()),
							holder.iv_honour_icon3, options);
				}else {
					holder.iv_honour_icon3.setVisibility(View.GONE);
				}
			} else {
				holder.iv_honour_icon2.setVisibility(View.GONE);
				holder.iv_honour_icon3.setVisibility(View.GONE);
			}
			// Passes the whole picture list cast to Serializable, so the list returned by
			// getPictures has to be a serializable type such as ArrayList or the cast fails when
			// tapped.
			holder.ll_item_icons.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists",
							(Serializable) pictures);
					bundle.putInt("position", 0);
					enterPage(PictureManagerActivity.class, bundle);
					
				}
			});
		} else {
			// With no pictures, all three slots are hidden so a recycled row shows none of its
			// earlier thumbnails.
			holder.iv_honour_icon1.setVisibility(View.GONE);
			holder.iv_honour_icon2.setVisibility(View.GONE);
			holder.iv_honour_icon3.setVisibility(View.GONE);
		}
		
		//荣耀名称
		holder.tv_honour_name.setText(URLDecoder.decode(honor.getHonorname()));
		//荣耀描述
		holder.tv_honour_describe.setText(URLDecoder.decode(honor.getDescString()));
		//荣耀时间
		holder.tv_honour_time.setText("上传于："+honor.getCreatetime());
		
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener=listener;
	}
	public interface OnItemClickListener{
		void takeMyAbilityTeamToGame(int position,Honors honor);
	}
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		LinearLayout ll_item_icons;
		ImageView iv_honour_icon1;
		ImageView iv_honour_icon2;
		ImageView iv_honour_icon3;
		
		TextView tv_honour_name;
		TextView tv_honour_describe;
		
		TextView tv_honour_time;

	}
	/**
	 * 页面跳转
	 * 
	 * @param cla
	 *            被跳转的类名
	 * @param bundle
	 *            初始化参数
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		// Wraps the bundle under the extra key initValues and casts context to Activity for the
		// slide animation, so the adapter needs an Activity context.
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}
}
