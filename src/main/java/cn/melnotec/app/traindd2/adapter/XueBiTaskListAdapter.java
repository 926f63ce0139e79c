/*
 * Binds each TaskEntity to a recycled row with its description, reward and a state label. getView
 * fills a ViewHolder once per inflated row and then resets every field, text colour included, so a
 * recycled row never keeps another task's state. The list reference is set only in the
 * constructor.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学分 (学币) 任务列表适配器 (任务弹框里): 任务说明, 奖励学分, 完成情况
 * (isDone 为 "1" 显示已完成, 否则显示 完成次数/任务次数).
 */
public class XueBiTaskListAdapter extends BaseAdapter {

	private List<TaskEntity> list;
	private LayoutInflater inflater;
	/**
	 * Kept to resolve the two state colours from resources.
	 */
	private Context context;

	public XueBiTaskListAdapter(Context context, List<TaskEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * Null becomes an empty list so getCount returns 0 instead of throwing.
	 */
	private void setList(List<TaskEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<TaskEntity>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TaskEntity getItem(int position) {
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
			convertView = inflater.inflate(R.layout.xue_bi_task_list_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_task_name);
			holder.tvReward = (TextView) convertView.findViewById(R.id.tv_task_reward);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_task_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskEntity task = list.get(position);
		holder.tvName.setText(task.getTASK_DESC());
		// The reward is joined between a plus sign and the credit word, so a reward of 5 shows as
		// +5 followed by that word.
		holder.tvReward.setText("+" + task.getTASK_REWARD() + "学分");
		// Only the exact string 1 counts as done; any other value, null included, shows progress
		// such as 2/3 built from getDoneNum and getTASK_NUM. Both branches set the colour because
		// a recycled row may carry the other branch's colour.
		if ("1".equals(task.getIsDone())) {
			holder.tvState.setText("已完成");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.color_999999));
		} else {
			holder.tvState.setText(task.getDoneNum() + "/" + task.getTASK_NUM());
			holder.tvState.setTextColor(context.getResources().getColor(R.color.color_333333));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvReward;
		private TextView tvState;
	}
}
