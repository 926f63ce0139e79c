/*
 * List adapter for question and answer entries: a title, optional content, a date and two counts.
 * A subclass reuses it with a different row layout by changing itemLayout. Rows are recycled
 * through a ViewHolder. Each bind attaches a new click listener to the whole row, which passes the
 * item and its position to the listener if one is set.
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

import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 个人中心-我的回答列表：每行问题标题、回答内容、时间、回答人数与关注人数，点击一行交给 OnItemClickListener。
 */
public class MyCenterAnswersListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DriverAnswer_entity> list;
	private OnItemClickListener listener;
	/** 行布局（我的提问列表换成自己的） */
	protected int itemLayout = R.layout.item_my_center_answers_list;

	public interface OnItemClickListener {
		void ItemClickListener(DriverAnswer_entity driverAnswer_entity, int position);
	}

	public MyCenterAnswersListAdapter(Context context, List<DriverAnswer_entity> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	private void setList(List<DriverAnswer_entity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<DriverAnswer_entity>();
		}
	}

	/**
	 * Replaces the list by reference and redraws; null becomes an empty list.
	 */
	public void updateData(List<DriverAnswer_entity> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DriverAnswer_entity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Any row layout used here must contain all five ids looked up below; a missing id
			// yields null, and the setText calls that follow then throw.
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_answer_num = (TextView) convertView.findViewById(R.id.tv_answer_num);
			holder.tv_attention_num = (TextView) convertView.findViewById(R.id.tv_attention_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DriverAnswer_entity item = getItem(position);
		holder.tv_title.setText(item.getTitle());
		// 没有内容时不显示内容行
		if (StringUtils.isNotEmpty(item.getContent())) {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(item.getContent());
		} else {
			// Visibility is set in both branches because a recycled row may still have the content
			// view hidden from an earlier item.
			holder.tv_content.setVisibility(View.GONE);
		}
		holder.tv_time.setText(StringUtils.serviceTimeToYearDay(item.getCreatetime()));
		// Each count is appended to fixed text, so 3 gives "3人参与回答" and an attention count of 7
		// gives "7人关注问题".
		holder.tv_answer_num.setText(item.getAnswerNum() + "人参与回答");
		holder.tv_attention_num.setText(item.getAttentionNum() + "人关注问题");
		// Attached on every bind, so a recycled row reports its current item and position; taps
		// are ignored while no listener is set.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.ItemClickListener(item, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_content, tv_time, tv_answer_num, tv_attention_num;
	}
}
