/*
 * Builds each leader-recommendation row by taking the base adapter's row and adding like and
 * dislike counts on tv_zan and tv_cai. A tap on either count sends the position, the Club and the
 * tapped TextView to this class's listener. The caller then updates that view in place, so the
 * list does not have to be redrawn. The click handlers call the listener directly, so
 * setOnItemClickListener must run before any row can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;

import java.util.List;

/**
 * 推荐领头人演讲（第三版，ClubLeaderRecommendActivity3）：行与 ClubLeaderRecommendAdapter 相同，
 * 另外显示“赞”“踩”的次数（Club 的 thumb_up / thumb_down），点“赞”“踩”时把次数所在的 TextView
 * 交给 itemZan / itemCai，调用方在回复成功后改它的图标和数字。
 */
public class ClubLeaderRecommendAdapter3 extends ClubLeaderRecommendAdapter {

	/**
	 * This is kept alongside the copy handed to the base class, because only this subtype declares
	 * itemZan and itemCai.
	 */
	private OnItemClickListener listener;

	public ClubLeaderRecommendAdapter3(Context context, List<Club> dataGet, String identity) {
		super(context, dataGet, identity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row comes from the base adapter, and the two count views are looked up in it again
		// on every call.
		View view = super.getView(position, convertView, parent);
		final TextView tvZan = (TextView) view.findViewById(R.id.tv_zan);
		final TextView tvCai = (TextView) view.findViewById(R.id.tv_cai);
		tvZan.setVisibility(View.VISIBLE);
		tvCai.setVisibility(View.VISIBLE);
		Club club = getItem(position);
		// The counts become text by string concatenation, so a thumb_up of 5 shows as "5".
		tvZan.setText(club.getThumb_up() + "");
		tvCai.setText(club.getThumb_down() + "");
		// The icons are reset to the unselected ones on every bind. A recycled row that the caller
		// had switched to a selected icon therefore starts plain again.
		tvZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
		tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_unselect, 0, 0, 0);
		tvZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Club is read again through getItem at tap time rather than captured at bind
				// time.
				listener.itemZan(position, getItem(position), tvZan);
			}
		});
		tvCai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemCai(position, getItem(position), tvCai);
			}
		});
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		// The listener is passed up first so that the base class's own row callbacks reach the
		// same object.
		super.setOnItemClickListener(listener);
		this.listener = listener;
	}

	public interface OnItemClickListener extends ClubLeaderRecommendAdapter.OnItemClickListener {
		/** 点“赞”；view0 是显示赞数的 TextView */
		void itemZan(int position, Club item, TextView view0);

		/** 点“踩”；view1 是显示踩数的 TextView */
		void itemCai(int position, Club item, TextView view1);
	}
}
