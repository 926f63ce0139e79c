/*
 * Binds a list of Club records to rank_list_in_biggame_item rows for a game ranking, where each
 * row's rank number comes from its list position, not from the data. A null list is replaced by an
 * empty one, so getCount never fails, and updateData swaps the list and makes the attached view
 * redraw. getView reuses rows through a ViewHolder stored in the view's tag, draws medal
 * backgrounds for the first three positions, and derives a money figure from the club's total
 * score.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RankListInBigGameDetailAdapter extends BaseAdapter {
	private static final String TAG = "RankListInBigGameDetailAdapter";
	private Context context;
	private List<Club> data;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RankListInBigGameDetailAdapter(Context context, List<Club> data) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(data);

		this.imageLoader = ImageLoader.getInstance();

		// Built once and shared by every row: the icons are rounded with a 20 dp radius converted
		// to pixels, and a default icon covers loading, failure and empty URIs.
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
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up
	 * after the next notifyDataSetChanged.
	 */
	private void setList(List<Club> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Club>();
		}
	}

	/**
	 * Replaces the list (null becomes empty) and tells the attached view to rebind its visible
	 * rows.
	 */
	public void updateData(List<Club> data) {
		setList(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Club getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
		// a row is first inflated.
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

		// Positions 0 to 2 get the rank1 to rank3 medal backgrounds with no text; the list order
		// is taken as the ranking.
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
			// The background is reset because a recycled row may still carry a medal from a
			// top-three position; for example, position 5 shows "6" on a clear background.
			holder.tvNumber.setBackgroundResource(android.R.color.transparent);

		}

		this.imageLoader.displayImage(this.getItem(position).getClubIcon(), holder.ivIcon, this.options);
		holder.tvName.setText(this.getItem(position).getClubName());
		holder.tvScore.setText(this.getItem(position).getTallScore()+"分");
		DecimalFormat df=new DecimalFormat("#.##");
		// Money is the total score divided by 300 and formatted with at most two decimals. For
		// example, a score of 450 shows "￥1.5", and 1000 shows "￥3.33".
		Double money=StringUtils.toDouble(this.getItem(position).getTallScore());
		holder.tvMoney.setText("￥"+df.format(money/300));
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
