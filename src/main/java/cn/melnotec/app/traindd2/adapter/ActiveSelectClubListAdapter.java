/*
 * Backs a list of clubs from which the user picks one. getView binds each Club's name, city,
 * member count, abbreviated score, icon and badge into a recycled row with a select button.
 * Selection is kept both in each Club's isSle flag and in the adapter's clubId field. The label a
 * row finally shows comes from comparing its club id with clubId, which the constructor seeds and
 * the select button updates. Choosing a club unflags every club, flags the chosen one, redraws
 * through notifyDataSetChanged and reports the choice to the registered OnItemClickListener, while
 * tapping the icon opens ClubDetailActivity with that Club as the "clubInfo" extra.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ActiveSelectClubListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Club> dataMyAbilityTeam;

	private Context context;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private OnItemClickListener listener;

	private static final String TAG = "ActiveSelectClubListAdapter";
	
	/**
	 * Id of the currently selected club. It stays null when the constructor receives an empty id,
	 * so no row matches until a club is chosen.
	 */
	private String clubId;
	
	public ActiveSelectClubListAdapter(Context context, List<Club> dataMyAbilityTeam,String id) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		if (StringUtils.isNotEmpty(id)) {
			clubId = id;
		}
		// setList never leaves the list null, so getCount can call size without a check.
		setList(dataMyAbilityTeam);
		imageLoader = ImageLoader.getInstance();
		// Rows show usericon_default while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and stretched to the view's size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Keeps the caller's list reference. A null list becomes an empty one, so getCount returns 0.
	 */
	private void setList(List<Club> dataCompetitors) {
		if (dataCompetitors != null) {
			this.dataMyAbilityTeam = dataCompetitors;
		} else {
			this.dataMyAbilityTeam = new ArrayList<Club>();
		}

	}

	/**
	 * Replaces the backing list and asks the attached list view to rebind its rows.
	 */
	public void updateData(List<Club> dataCompetitors) {
		setList(dataCompetitors);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataMyAbilityTeam.size();
	}

	@Override
	public Club getItem(int position) {
		return dataMyAbilityTeam.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updateData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
		// Views are inflated and looked up only for a fresh row. A recycled row carries its
		// ViewHolder in its tag, so every field below must be reset for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_clubs_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivCompetitors = (ImageView) convertView
					.findViewById(R.id.iv_club_img);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tvPeople = (TextView) convertView
					.findViewById(R.id.tv_people);
			viewHolder.tvScore = (TextView) convertView
					.findViewById(R.id.tv_score);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_club_title);
			viewHolder.ivChuangJia = (ImageView) convertView
					.findViewById(R.id.iv_club_chuang_jia);
			viewHolder.btnSelect = (Button) convertView
					.findViewById(R.id.btn_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitle.setText(getItem(position).getClubName());
		viewHolder.tvAddress.setText(getItem(position).getCitynames());
		viewHolder.tvPeople.setText(getItem(position).getMemberNum()+"人");
		// The score arrives as a string, and parseInt throws NumberFormatException if it is not an
		// integer. Integer division truncates, so 25600 shows as 2 with the w suffix, 3500 as 3
		// with the k suffix, and 999 unabbreviated.
		int score = Integer.parseInt(getItem(position).getTallScore());
		if (score >= 10000) {
			viewHolder.tvScore.setText(score/10000+"w分");
		}else if (score >= 1000) {
			viewHolder.tvScore.setText(score/1000+"k分");
		}else {
			viewHolder.tvScore.setText(score+"分");
		}
		
		imageLoader.displayImage(getItem(position).getClubIcon(),
				viewHolder.ivCompetitors, options);
		viewHolder.ivCompetitors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClubDetailActivity.class);
				intent.putExtra("clubInfo",getItem(position));
				context.startActivity(intent);
			}
		});
		// Identity values 1 and 2 pick different badge drawables. Any other value clears the
		// badge, so a recycled row does not keep a previous one.
		String identitys1 = getItem(position).getIdentitys();
		if (identitys1.equals("1")) {
			viewHolder.ivChuangJia
					.setImageResource(R.drawable.iv_club_chuang);
		} else if (identitys1.equals("2")) {
			viewHolder.ivChuangJia.setImageResource(R.drawable.iv_club_jia);
		} else {
			viewHolder.ivChuangJia.setImageDrawable(null);
		}
		if (getItem(position).getIsSle()) {
			viewHolder.btnSelect.setText("已选择");
			viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_two));
		} else {
			viewHolder.btnSelect.setText("选择");
			viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_one));
		}
		
		// The shown label comes from matching this club's id against clubId. The club chosen last,
		// or the one whose id was passed to the constructor, therefore shows as selected.
		if (getItem(position).getClubId().equals(clubId)) {
			viewHolder.btnSelect.setText("已选择");
			viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_two));
		} else {
			viewHolder.btnSelect.setText("选择");
			viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_one));
		}
		// Captured as finals so the anonymous click handler can refer to this row's club and
		// holder.
		final Club club = getItem(position);
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping an already flagged club unflags it and clears clubId, without redrawing
				// or notifying the listener.
				if (club.getIsSle()) {
					club.setIsSle(false);
					clubId = null;
					LogUtil.i("btnSelect", "---is-----to--------no------");
				}else {
					LogUtil.i("btnSelect", "---no-----to--------is------");
					// Clearing every flag first keeps at most one club flagged.
					// notifyDataSetChanged then rebinds all rows, so their labels follow the new
					// clubId.
					for (Club cB : dataMyAbilityTeam) {
						cB.setIsSle(false);
					}
					club.setIsSle(true);
					clubId = club.getClubId();
					notifyDataSetChanged();
					// The listener is optional. It receives the button, the position and the club
					// read back from the list at that position.
					if (listener != null) {
						listener.itemClick(finalViewHolder.btnSelect, position,getItem(position));
					}
				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView ivCompetitors;
		private TextView tvTitle;
		private TextView tvAddress;
		private TextView tvPeople;
		private TextView tvScore;
		private ImageView ivChuangJia;
		private Button btnSelect;
	}

	/**
	 * Callback for a club chosen with its select button.
	 */
	public interface OnItemClickListener {
		public void itemClick(View view, int position,Club club);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
