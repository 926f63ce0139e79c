/*
 * Shows the user's published tasks in a ListView, giving each task's content and a status label
 * worked out from its audit and show codes. The list is kept by reference, and a null list becomes
 * an empty one. Rows are recycled through a ViewHolder stored in the view's tag. A tap on the
 * status label passes that row's task to the OpenTaskListener set through openTaskListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.MyPublishTaskInfo;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的任务中展开任务的适配器
 */
public class TaskListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	List<MyPublishTaskInfo> list;
	private OpenTaskListener listener;
	
	public TaskListAdapter(Context context,List<MyPublishTaskInfo> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
	}
	
	/**
	 * A null list is replaced by an empty ArrayList, so getCount and getItem never dereference
	 * null.
	 */
	private void setList(List<MyPublishTaskInfo> list){
		if (list != null) {
			this.list = list;
		}else {
			this.list = new ArrayList<MyPublishTaskInfo>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyPublishTaskInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void openTaskListener(OpenTaskListener listener) {
		this.listener = listener;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_publish_task_lists, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyPublishTaskInfo taskinfo = list.get(position);
		holder.tvTaskdescrible.setText(taskinfo.getTaskcontent());
		// Audit "1" means under review and audit "3" means not approved. Audit "2" shows "open
		// task" when isshow is "0" and "task opened" when isshow is "1". Any other combination
		// sets no text, so a recycled row keeps the label it showed before.
		if ("1".equals(taskinfo.getAudit())) {
			holder.tvOpenTask.setText("任务审核中");
		}else if ("2".equals(taskinfo.getAudit())&&"0".equals(taskinfo.getIsshow())) {
			holder.tvOpenTask.setText("开启任务");
		}else if ("3".equals(taskinfo.getAudit())){
			holder.tvOpenTask.setText("审核未通过");
		}else if ("2".equals(taskinfo.getAudit())&&"1".equals(taskinfo.getIsshow())) {
			holder.tvOpenTask.setText("任务已开启");
		}
		// The click listener is attached again on every bind so that it captures this row's task,
		// not the task the recycled view showed before. With no listener registered, the tap does
		// nothing.
		holder.tvOpenTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.openTask(taskinfo);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 更新数据
	 */
	public void updateData(List<MyPublishTaskInfo> list){
		setList(list);
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		@ViewInject(R.id.tv_task_describle)
		TextView tvTaskdescrible;
		
		@ViewInject(R.id.tv_open_task)
		TextView tvOpenTask;
		
		public ViewHolder(View view) {
			// ViewUtils.inject fills the @ViewInject fields from the inflated row, so the holder
			// must be built only after the row is inflated.
			ViewUtils.inject(this,view);
		}
	}
	
	
	public interface OpenTaskListener{
		
		void openTask(MyPublishTaskInfo task);
	}
	
}
