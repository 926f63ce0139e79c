/*
 * Shows challenge rank tiers as rows of four text fields: grade, honour, required task credit and
 * reward. updateData swaps the backing list and notifies the view. Rows are reused through a
 * Holder stored as the view's tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChallengeRank;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
	private List<ChallengeRank> lists;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The list is set before the inflater, but both are ready before the adapter can be asked for
	 * rows.
	 */
	public RankAdapter(List<ChallengeRank> hotlist, Context context) {
		setList(hotlist);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is kept only when a row is inflated; a recycled row replaces it with the
		// holder saved in its tag.
		Holder holder =  new Holder();
		ChallengeRank cr = lists.get(position);
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.grad_classification, null);
			holder.tvGrad = (TextView) convertView.findViewById(R.id.tv_challenge_grade);
			holder.tvHonor = (TextView) convertView.findViewById(R.id.tv_challenge_honor);
			holder.tvTaskcredit = (TextView) convertView.findViewById(R.id.tv_challenge_tastcredit);
			holder.tvReward = (TextView) convertView.findViewById(R.id.tv_challenge_reward);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvGrad.setText(cr.getGrade());//段位
		holder.tvHonor.setText(cr.getHonor());//可获得荣誉
		holder.tvTaskcredit.setText(cr.getTaskcredit());//需要课程与任务积分
		holder.tvReward.setText(cr.getReward());//需要完成的邀请好友或回答数，收藏与赞数积分
		return convertView;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0; otherwise the caller's list is used
	 * by reference.
	 */
	private void setList(List<ChallengeRank> hotlist) {
		if (hotlist != null) {
			this.lists = hotlist;
		} else {
			this.lists = new ArrayList<ChallengeRank>();
		}
	}
	
	/**
	 * Replaces the tiers and asks the attached view to redraw all rows.
	 */
	public void updateData(List<ChallengeRank> list){
		setList(list);
		notifyDataSetChanged();
	}
	  
	private static class Holder{
		TextView tvGrad;//段位
		TextView tvHonor;//荣誉
		TextView tvTaskcredit;//任务积分
		TextView tvReward;//奖较积分
	}
}
