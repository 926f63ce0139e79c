/*
 * Lists Club records as a ranking. Each row shows a 1-based rank, the club icon, name, city names,
 * member count, a shortened score, a like count and a join button. The constructor and updateData
 * set the list through setList together with the isaplay flag, which decides how the join button
 * looks. rise_clubs, given only to the constructor, sets how many top rows show the promotion
 * mark. Taps on the icon, the join button and the like count are forwarded by position to the
 * ItemClickListener set with setItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部排行，参赛，点赞Adapter
 */
public class CompetitorsAdapter extends BaseAdapter {

	private List<Club> dataCompetitors;
	private LayoutInflater inflater;
	private Context context;
	private ItemClickListener itemClickListener;
	/**
	 * Parsed with StringUtils.toInt in every getView; rows whose position is below that number
	 * show the promotion mark.
	 */
	private String rise_clubs;
	/**
	 * 是否报名
	 */
	private String isaplay;

	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public CompetitorsAdapter(Context context, List<Club> data_competitors,
			String rise_clubs, String isAplayFlag) {

		inflater = LayoutInflater.from(context);
		this.context = context;
		this.isaplay = isAplayFlag;
		setList(data_competitors);
		this.rise_clubs = rise_clubs;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0; a non-null list is kept by reference.
	 */
	private void setList(List<Club> data_competitors) {
		if (data_competitors != null) {
			dataCompetitors = data_competitors;

		} else {
			dataCompetitors = new ArrayList<Club>();
		}
	}

	/**
	 * Replaces both the list and isaplay before the refresh, so the button state is recomputed for
	 * every visible row.
	 */
	public void updateData(List<Club> data_competitors, String isAplayFlag) {

		this.isaplay = isAplayFlag;
		setList(data_competitors);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataCompetitors.size();
	}

	@Override
	public Club getItem(int position) {
		return dataCompetitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.competitors_item, null);
			viewHolder = new ViewHolder();
			viewHolder.btnJoin = (Button) convertView
					.findViewById(R.id.btn_competitors_join);
			viewHolder.ivCompetitors = (ImageView) convertView
					.findViewById(R.id.iv_competitors_img);
			viewHolder.iv_promotion = (ImageView)convertView.findViewById(R.id.iv_promotion); 
			viewHolder.ivZanXia = (TextView) convertView
					.findViewById(R.id.iv_competitors_zan);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_competitors_address);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_competitors_number);
			viewHolder.tvPeople = (TextView) convertView
					.findViewById(R.id.tv_competitors_people);
			viewHolder.tvScore = (TextView) convertView
					.findViewById(R.id.tv_competitors_score);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_competitors_title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int promotion = StringUtils.toInt(rise_clubs);
		
		// The rank comes only from the row's position, not from any Club field, so the first row
		// reads 1.
		viewHolder.tvNumber.setText(position + 1 + "");

		// Unlike the other adapters, this one passes the icon string to the loader as it is,
		// without StringUtils.getImgUrl.
		imageLoader.displayImage(getItem(position).getClubIcon(), viewHolder.ivCompetitors, options);
		viewHolder.tvTitle.setText(getItem(position).getClubName());

		// With isaplay "1" the button is always disabled. Rows whose club has isApply "1" show it
		// with the registered label, while other rows hide it with INVISIBLE, so the layout keeps
		// its space. Otherwise the button is shown and enabled on every row.
		if ("1".equals(isaplay)) {

			if ("1".equals(getItem(position).getIsApply())) {

				viewHolder.btnJoin.setVisibility(View.VISIBLE);
				viewHolder.btnJoin.setText("已报名");
				viewHolder.btnJoin.setEnabled(false);

			} else {

				viewHolder.btnJoin.setVisibility(View.INVISIBLE);
				viewHolder.btnJoin.setEnabled(false);
			}

		} else {

			viewHolder.btnJoin.setVisibility(View.VISIBLE);
			viewHolder.btnJoin.setEnabled(true);
		}
		
		// Example: rise_clubs "3" gives promotion 3, so positions 0, 1 and 2 show iv_promotion and
		// every later row hides it.
		if(position<promotion){
			viewHolder.iv_promotion.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_promotion.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.tvAddress.setText(getItem(position).getCitynames());
		viewHolder.tvPeople.setText(getItem(position).getMemberNum() + "人");
		// Integer division truncates toward zero, so 25300 gives "2w分", 3999 gives "3k分" and 999
		// gives "999分".
		int score = Integer.parseInt(getItem(position).getTallScore());
		/**
		 * k是千(1000) w是万（10000）
		 */
		if (score >= 10000) {
			viewHolder.tvScore.setText(score / 10000 + "w分");
		} else if (score>=1000) {
			viewHolder.tvScore.setText(score / 1000 + "k分");
		} else {
			viewHolder.tvScore.setText(score + "分");
		}
		
		String isZaned = getItem(position).getIsZaned();
		
		// A like count of exactly "0" shows the 顶 label instead of a number. Any other value, an
		// empty one included, goes through StringUtils.digitalFormat.
		if(!StringUtils.isEmpty(getItem(position).getZanNum()) && "0".equals(getItem(position).getZanNum())){
			viewHolder.ivZanXia.setText("顶");
		}else{
			viewHolder.ivZanXia.setText(StringUtils.digitalFormat(getItem(position).getZanNum()));
		}

		// An isZaned of "1" puts the green icon beside the count; any other value puts the other
		// icon. Both branches set it, so recycled rows stay correct.
		if (isZaned.equals("1")) {
			viewHolder.ivZanXia.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_good_green, 0, 0, 0);
		} else {
			viewHolder.ivZanXia.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}

		//点击查看图片
		viewHolder.ivCompetitors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set again on every bind, so each callback reports the row's
				// current position. Only the position is passed, and the listener looks up the
				// club itself.
				itemClickListener.clubIcon(position);
			}
		});

		// 报名点击事件
		viewHolder.btnJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fires only while the button is enabled, which the block above allows only when
				// isaplay is not "1".
				itemClickListener.joinGame(position);
			}
		});

		// 赞一下事件
		viewHolder.ivZanXia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				itemClickListener.zanClick(position);
			}
		});
		return convertView;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {

		void joinGame(int position);

		void zanClick(int pos);
		
		void clubIcon(int pos);
	}

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView ivCompetitors;// 俱乐部图片
		private ImageView iv_promotion;
		private TextView tvTitle;// 俱乐部名称
		private TextView tvScore;// 俱乐部获得积分
		private TextView tvPeople;// 参赛人数
		private TextView tvAddress;// 俱乐部地址
		private TextView tvNumber;// 俱乐部排名
		private TextView ivZanXia;// 赞一下
		private Button btnJoin;// 参与比赛
	}
}
