/*
 * Shows coupons as reward rows, each with an icon, the amount in yuan, a title, and a company name
 * or nickname; images load through Universal Image Loader. The data list is never null, because a
 * null list passed in is swapped for an empty one, both in the constructor and in updateData.
 * Tapping a row reports its position and coupon to the OnItemClickListener, which has to be
 * registered before any row is tapped.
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

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励列表适配器
 */
public class SixSortRewardListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private List<Coupon> data; //数据源
	private String pcode;
	
	/**
	 * 条目点击监听
	 */
	private OnItemClickListener listener;

	/**
	 * 条目点击回调接口
	 */
	public interface OnItemClickListener {
		void itemClickListener(int position, Coupon coupon);
	}

	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public SixSortRewardListAdapter(Context context, List<Coupon> data ,String pcode) {
		this.inflater = LayoutInflater.from(context);
		this.context =context;
		this.pcode=pcode;
		setList(data);
		imageLoader = ImageLoader.getInstance();
		// One option set shared by every row. The default drawable stands in while loading, for an
		// empty address and on failure, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.recommend_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.recommend_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.recommend_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * 更新数据源
	 */
	private void setList(List<Coupon> data) {
		// The caller's list is kept as given; null becomes an empty list, so getCount returns 0
		// instead of failing.
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Coupon>();
		}
	}

	/**
	 * Replaces the data source and redraws; passing null empties the list.
	 */
	public void updateData(List<Coupon> data) {
		setList(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Coupon getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflated once per row view; recycled views bring their holder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_six_sort_reward_list_fragment, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

			holder.iv_coupon_icon = (ImageView) convertView.findViewById(R.id.iv_coupon_icon); //优惠劵头像

			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money); //显示奖励金额
			holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);  //悬赏标题
			holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name); //公司简称

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first icon is shown, so each coupon needs a non-empty icon list. Its path goes
		// through StringUtils.getImgUrl before loading.
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIconList().get(0).getIcon()), holder.iv_coupon_icon, options);
		holder.tv_money.setText(getItem(position).getAmount()+"元");
		holder.tv_coupon_name.setText(getItem(position).getName());
		// The company name wins, and the nickname is used when it is empty.
		if(StringUtils.isNotEmpty(getItem(position).getCompname())){
			holder.tv_company_name.setText(getItem(position).getCompname());
		}else{
			holder.tv_company_name.setText(getItem(position).getNickname());
		}

		// The listener is attached again on each bind, so a recycled row reports its current
		// position rather than an old one.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			listener.itemClickListener(position,getItem(position));
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_item;
		/**
		 * 优惠券ICON
		 */
		ImageView iv_coupon_icon;
		/**
		 * 优惠券 标题
		 */
		TextView  tv_coupon_name;
		/**
		 * 奖励金额
		 */
		TextView tv_money;
		/**
		 * 公司名称
		 */
		TextView  tv_company_name;

	}
}
