/*
 * Binds a list of Vip entries to list rows, reusing each row's views through a ViewHolder whose
 * fields xUtils fills from annotations. The offline flag is fixed in the constructor. When it is
 * false, every row shows a price label and, depending on the coupon flag, a coupon marker. When it
 * is true, both views are hidden. Icons load through the shared Universal Image Loader instance
 * with one options object, and updateData swaps the backing list and asks the view to redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewExperienceTeamAdapter extends BaseAdapter {
	
	private static final String TAG = "NewExperienceTeamAdapter";
	
	private Context context;
	private List<Vip> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Set only in the constructor, so the price and coupon views are either shown or hidden for
	 * all rows at once.
	 */
	private boolean isoffline;

	public NewExperienceTeamAdapter(Context context,List<Vip> list,boolean isoffline) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.isoffline = isoffline;
		
		imageLoader = ImageLoader.getInstance();
		// Built once and reused for every row: the same default drawable stands in while loading,
		// for an empty URI and on failure, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default)
		.showImageForEmptyUri(R.drawable.course_default)
		.showImageOnFail(R.drawable.course_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// The list is never null here because setList turns a null list into an empty one, which
		// gives zero rows.
		return list.size();
	}

	@Override
	public Vip getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updateData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A fresh row is inflated and its holder injected only once; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_newexperience_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Vip vip = list.get(position);
		holder.tvTitle.setText(vip.getName());
		holder.tvContent.setText(vip.getDescribe());
		
		// Both branches set the visibility of the price and the coupon views, because a recycled
		// row may still carry the state of the item it showed before.
		if(!isoffline){
			String price = vip.getPrice();
			
			holder.tvPrice.setVisibility(View.VISIBLE);
			// The price is compared as a string. "0" shows 免费 (free), "-1" shows 面议 (negotiable),
			// and any other value gets a currency prefix, so "99" is shown as "￥: 99".
			if ("0".equals(price)) {
				holder.tvPrice.setText("免费");
			}else{
				if ("-1".equals(price)) {
					holder.tvPrice.setText("面议");
				}else{
					holder.tvPrice.setText("￥: "+ vip.getPrice());
				}
			}
			
			// The marker shows only when the flag is non-empty and its int value is above zero.
			// For example, "2" shows it and "0" hides it.
			if (!StringUtils.isEmpty(vip.getIsShowCoupons())&&StringUtils.toInt(vip.getIsShowCoupons())>0) {
				holder.tvIsCoupon.setVisibility(View.VISIBLE);
			}else{
				holder.tvIsCoupon.setVisibility(View.GONE);
			}
		}else{
			holder.tvPrice.setVisibility(View.GONE);
			holder.tvIsCoupon.setVisibility(View.GONE);
		}
		
		
		// Runs on every bind, including reused rows, so the ImageView is pointed at this row's
		// icon rather than a previous one.
		imageLoader.displayImage(vip.getSicon(), holder.ivIcon, options);
		return convertView;
	}

	/**
	 * Keeps the caller's list reference itself, or a new empty list for null, so later changes to
	 * that list show up after notifyDataSetChanged.
	 */
	private void setList(List<Vip> list) {
		if (list != null) {
			this.list = list;
		}else{
			this.list = new ArrayList<Vip>();
		}
	}
    /**
     * Replaces the data and triggers a redraw. Passing null clears the list.
     */
    public void updateData(List<Vip> list){
		setList(list);
		notifyDataSetChanged();
	}
	class ViewHolder{
		
		@ViewInject(R.id.iv_newexpericence_item_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_titles)
		private TextView tvTitle;
		@ViewInject(R.id.tv_content)
		private TextView tvContent;
		@ViewInject(R.id.tv_newprice)
		private TextView tvPrice;
		@ViewInject(R.id.tv_iscoupon)
		private TextView tvIsCoupon;
		
		private ViewHolder(View view) {
			ViewUtils.inject(this, view); 
		}
	}

}
