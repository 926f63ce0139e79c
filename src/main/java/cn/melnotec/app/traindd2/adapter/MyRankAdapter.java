/*
 * Fills a leaderboard of Rank entries, each row showing a rounded avatar, a nickname, a ￥ amount
 * and a rank. The rank is a medal image for the first three places and a number from fourth place
 * on. The constructor's type decides whether the nickname stands alone or gets the "and friends"
 * suffix. View lookups happen once per inflated row, through xUtils ViewUtils.inject on the
 * annotated ViewHolder fields, and the holder is kept in the row's tag for reuse.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 * 
 */
public class MyRankAdapter extends BaseAdapter{
	private List<Rank> data;
	private Context context;
	private LayoutInflater inflater;
	private StatusRecordBiz biz;
	// 列表类型，1：只显示昵称，其他：昵称后加“和朋友们”
	private int type;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyRankAdapter(Context context, List<Rank> data, int type) {
		setList(data);
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Avatars use usericon_default as the placeholder and are cached only on disk. They honour
		// EXIF orientation and are drawn with corners rounded to a radius of 20 pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Rank getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_rank_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(type == 1){
			holder.tv_name.setText(getItem(position).getUnickName());
		}else{
			holder.tv_name.setText(getItem(position).getUnickName() + "和朋友们");
		}
		
		holder.tv_money.setText("￥" + getItem(position).getTotal_amount());
		imageLoader.displayImage(getItem(position).getUserIcon(), holder.iv_img, options);
		// Ranks are one-based, so position 3 shows "4". The top three rows clear this text below,
		// because the medal image takes the number's place.
		if(position > 2){
			// 设置排名
			holder.tv_rank.setText((position + 1) + "");
		}
		
		// 1,2,3排名特殊处理
		switch (position) {
		// Each medal case clears tv_rank, because a recycled row may still carry a number from a
		// lower rank.
		case 0:
			holder.tv_rank.setText("");
			holder.iv_rank.setVisibility(View.VISIBLE);
			holder.iv_rank.setImageResource(R.drawable.iv_rank1);
			break;
		case 1:
			holder.tv_rank.setText("");
			holder.iv_rank.setVisibility(View.VISIBLE);
			holder.iv_rank.setImageResource(R.drawable.iv_rank2);
			break;
		case 2:
			holder.tv_rank.setText("");
			holder.iv_rank.setVisibility(View.VISIBLE);
			holder.iv_rank.setImageResource(R.drawable.iv_rank3);
			break;

		// INVISIBLE hides any medal left over from a recycled top-three row while keeping the
		// icon's space in the layout.
		default:
			holder.iv_rank.setVisibility(View.INVISIBLE);
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_money_rank)
		TextView tv_rank;// 排名
		@ViewInject(R.id.iv_rank_usericon1)
		ImageView iv_img;// 头像
		@ViewInject(R.id.tv_rank_item_name)
		TextView tv_name;// 姓名
		@ViewInject(R.id.tv_rank_item_money)
		TextView tv_money;
		@ViewInject(R.id.iv_icon_rank)
		ImageView iv_rank;// 小图标

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
	
	/**
	 * Replaces the list by reference and redraws; null gives an empty board.
	 */
	public void updateData(List<Rank> data) {
		setList(data);
		this.notifyDataSetChanged();
	}
	
	private void setList(List<Rank> data) {
		if(data != null){
			this.data = data;
		}else{
			this.data = new ArrayList<Rank>();
		}
	}
}
