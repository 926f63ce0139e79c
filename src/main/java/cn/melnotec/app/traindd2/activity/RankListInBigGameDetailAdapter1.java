/*
 * Binds a list of Rank records to rank_list_in_biggame_item rows for a game ranking, with the rank
 * number taken from the list position. A null list is replaced by an empty one, and updateData
 * swaps the list and makes the attached view redraw. getView recycles rows through a ViewHolder
 * kept in the view's tag, puts medal backgrounds on the first three positions, and shows each
 * user's icon, nickname, score and money value as given by the record.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RankListInBigGameDetailAdapter1 extends BaseAdapter {
	private static final String TAG = "RankListInBigGameDetailAdapter";
	private Context context;
	private List<Rank> data;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RankListInBigGameDetailAdapter1(Context context, List<Rank> data) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	
		this.setList(data);

		this.imageLoader = ImageLoader.getInstance();

		// Shared display options for every row: a 20 dp corner radius converted to pixels, caching
		// in memory and on disk, and a default icon for loading, failure or an empty URI.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

	}

	/**
	 * Stores the caller's list reference, or a new empty list for null, so getCount and getItem
	 * always have a list to read.
	 */
	private void setList(List<Rank> data) {
		
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Rank>();
		}
		
	}

	/**
	 * Rebinds the visible rows against the new list; passing null empties the ranking.
	 */
	public void updateData(List<Rank> data) {
		setList(data);
		this.notifyDataSetChanged();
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder is kept in the tag, so a recycled row skips inflation and the view
		// lookups.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.rank_list_in_biggame_item, null);
			holder = new ViewHolder();
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_big_game_rank_num);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_big_game_rank_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_big_game_rank_nickname);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_big_game_rank_score);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_big_game_rank_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first three positions show the rank1 to rank3 medal backgrounds with their text
		// cleared.
		if (position==0){
			holder.tvNumber.setText(null);
			holder.tvNumber.setBackgroundResource(R.drawable.iv_rank1);
		}else if (position==1){
			holder.tvNumber.setText(null);
			holder.tvNumber.setBackgroundResource(R.drawable.iv_rank2);
		}else if (position==2){
			holder.tvNumber.setText(null);
			holder.tvNumber.setBackgroundResource(R.drawable.iv_rank3);
		}else{
			holder.tvNumber.setText(position+1 + "");
			// Resource id 0 removes any background, clearing a medal left on a recycled row;
			// position 9, for example, shows "10".
			holder.tvNumber.setBackgroundResource(0);

		}

		// The icon URL, nickname and score all come from the same Rank item; the score gets "分"
		// appended, so a score of 95 shows "95分".
		this.imageLoader.displayImage(this.getItem(position).getUserIcon(), holder.ivIcon, this.options);
		holder.tvName.setText(this.getItem(position).getUnickName());
		holder.tvScore.setText(this.getItem(position).getUserScore()+"分");

		new DecimalFormat("#.##");
		// The money value is shown as the record provides it, prefixed with "￥", with no rounding
		// done here.
		holder.tvMoney.setText("￥"+this.getItem(position).getMoney());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvNumber;
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvScore;
		private TextView tvMoney;

	}
}
