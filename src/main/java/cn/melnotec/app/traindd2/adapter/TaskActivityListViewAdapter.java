/*
 * Binds TaskEntity items to task rows, each showing a title and a description cut to 14
 * characters. Rows are recycled through a ViewHolder whose fields xUtils injects. updateData
 * appends one newly constructed TaskEntity to the supplied list before storing it. getView hides
 * any row whose title is empty.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TaskActivityListViewAdapter extends BaseAdapter{
	
	private List<TaskEntity> list;
	Context context;
	private LayoutInflater inflater;
	
	public TaskActivityListViewAdapter(Context context,List<TaskEntity> list){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.setList(list);	
	}
	
	private void setList(List<TaskEntity> list) {
		if (list!=null) {
			this.list=list;
		}else {
			this.list=new ArrayList<TaskEntity>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.task_item_view, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		TaskEntity taskEntity=list.get(position);
		
		// Rows with an empty title are hidden but still counted by getCount.
		if (StringUtils.isEmpty(taskEntity.getTitle())) {
			convertView.setVisibility(View.GONE);
		}else {
			convertView.setVisibility(View.VISIBLE);
		}
		holder.tvTitle.setText(taskEntity.getTitle());
		String desc=taskEntity.getContent();
		// Descriptions longer than 14 characters are cut and marked with dots, e.g. a 20-character
		// text shows its first 14 characters followed by "......".
		if (StringUtils.isNotEmpty(desc)&&desc.length()>14) {
			desc=desc.substring(0, 14)+"......";
		}	
		holder.tvDesc.setText(desc);
		return convertView;
	}
	
	private class ViewHolder{
		@ViewInject(R.id.iv_task_icon1)
		private ImageView ivIcon1;
		@ViewInject(R.id.iv_task_icon2)
		private ImageView ivIcon2;
		@ViewInject(R.id.iv_task_icon3)
		private ImageView ivIcon3;
		@ViewInject(R.id.iv_task_icon4)
		private ImageView ivIcon4;
		@ViewInject(R.id.tv_task_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_task_desc) //描述
		private TextView tvDesc;
		@ViewInject(R.id.tv_task_tag)
		private TextView tv_task_tag;//任务标签
		@ViewInject(R.id.bt_task_gotask)
		private TextView bt_task_gotask;//参加任务
		
		private ViewHolder(View view){
			ViewUtils.inject(this, view);
		}
		
	}
	
	// 更新数据
	public void updateData(List<TaskEntity> list) {
		
		// The caller's own list is changed by this add. That list must not be null, since add runs
		// before the null check in setList.
		final TaskEntity p = new TaskEntity();
		list.add(p);
		setList(list);
		// notifyDataSetInvalidated, rather than notifyDataSetChanged, tells the attached view to
		// treat the old data as no longer valid.
		this.notifyDataSetInvalidated();
	}
}
