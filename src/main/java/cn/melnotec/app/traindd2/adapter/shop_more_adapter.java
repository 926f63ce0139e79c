/*
 * Fills a grid of products, each cell a square image of half the given width, with product name,
 * shop name, sale price and original price below. getView inflates a cell once, sizes its image,
 * stores a ViewHolder in the tag, and on every call rebinds the product at that position. The list
 * is read directly, so it must be non-null.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import cn.melnotec.app.entiy.shopping_xinxi_moreshoping_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 更多商品(More_shopping)网格: 每格半屏宽的商品图, 下面商品名、店名、售价和原价.
 * 第四个参数是列表范围, More_shopping 传 "all"(该分类的全部商品, 都显示).
 */
public class shop_more_adapter extends BaseAdapter {
	private Context context;
	private int width;
	private List<shopping_xinxi_moreshoping_entity> list;

	public shop_more_adapter(Context context, int width, List<shopping_xinxi_moreshoping_entity> list, String range) {
		this.context = context;
		this.width = width;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public shopping_xinxi_moreshoping_entity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_more_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.shop_more_item_imageview);
			holder.textView_name = (TextView) convertView.findViewById(R.id.shop_more_item_name);
			holder.textView_shop = (TextView) convertView.findViewById(R.id.shop_more_item_shopname);
			holder.textView_saleprice = (TextView) convertView.findViewById(R.id.shop_more_item_saleprice);
			holder.textView_price = (TextView) convertView.findViewById(R.id.shop_more_item_price);
			// The cast assumes the image's parent is a LinearLayout. With a width of 1080, each
			// image becomes 540 square; this is set only once, since reused cells keep their
			// params.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			params.width = width / 2;
			params.height = width / 2;
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		shopping_xinxi_moreshoping_entity entity = list.get(position);
		holder.textView_name.setText(entity.getCoupons_name());
		holder.textView_shop.setText(entity.getShop_name());
		// Both prices get a ¥ prefix, with the value appended as the getter returns it.
		holder.textView_saleprice.setText("¥" + entity.getSale_price());
		holder.textView_price.setText("¥" + entity.getPrice());
		// The small icon is preferred and the full icon is used when it is empty; Glide shows
		// course_default while loading or on failure.
		String icon = StringUtils.isNotEmpty(entity.getSicon()) ? entity.getSicon() : entity.getIcon();
		Glide.with(context).load(StringUtils.getImgUrl(icon)).placeholder(R.drawable.course_default)
				.error(R.drawable.course_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(width / 2, width / 2).into(holder.imageView);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView_name, textView_shop, textView_saleprice, textView_price;
	}
}
