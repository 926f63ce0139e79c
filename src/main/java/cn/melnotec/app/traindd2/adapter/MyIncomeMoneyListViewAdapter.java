/*
 * Binds each entry to one row of the reward-detail layout, filling in a description, a formatted
 * time and a signed amount. Rows are recycled through a ViewHolder kept in the tag. The list is
 * held by reference and swapped by updateData, with null replaced by an empty list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 我的收益明细：每行一笔收益，title 是说明，startTime 是时间，content 是金额
 * （MyIncomeMoneyActivity 这样装入 Question）。行布局与同页的提现行相同。
 */
public class MyIncomeMoneyListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Question> list;

	public MyIncomeMoneyListViewAdapter(Context context, List<Question> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	private void setList(List<Question> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Question>();
		}
	}

	public void updateData(List<Question> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Question getItem(int position) {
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
			convertView = inflater.inflate(R.layout.my_schoolreward_detail_item, null);
			holder = new ViewHolder();
			holder.tv_rewardtime = (TextView) convertView.findViewById(R.id.tv_rewardtime);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_reward_price = (TextView) convertView.findViewById(R.id.tv_reward_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Question item = getItem(position);
		// The layout ids are named for rewards, so the description goes to tv_content and the
		// amount goes to tv_reward_price.
		holder.tv_content.setText(item.getTitle());
		holder.tv_rewardtime.setText(StringUtils.serviceTimeToYearDay(item.getStartTime()));
		// A plus sign is put in front of the raw amount text, so "12.5" shows "+12.5". The amount
		// is neither formatted nor checked here.
		holder.tv_reward_price.setText("+" + item.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_rewardtime, tv_content, tv_reward_price;
	}
}
