/*
 * Shows a list of answers, each row holding the question title, the answer text, an agree count, a
 * time string from StringUtils.showTime and an icon marking the answer as accepted. Rows are
 * recycled through a ViewHolder stored in the view tag. updateData swaps the list and triggers a
 * redraw, and null is treated as an empty list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.QaAnswer;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @category Ask答案
 */
public class MyQaAnswerListViewAdapter extends BaseAdapter {
	private List<QaAnswer> list;
	private LayoutInflater inflater;
	private Context context;

	public MyQaAnswerListViewAdapter(Context context, List<QaAnswer> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
	}

	private void setList(List<QaAnswer> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<QaAnswer>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QaAnswer getItem(int position) {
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
			convertView = inflater.inflate(R.layout.fragment_answer_list_item,
					null);
			holder = new ViewHolder();
			holder.ivAccept = (ImageView) convertView
					.findViewById(R.id.iv_answer_accept);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_answer_content);
			holder.tvAgreeNum = (TextView) convertView
					.findViewById(R.id.tv_answer_agreenum);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_answer_date);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_question_name);
			convertView.setTag(holder);
		}
		// Read back from the tag in both cases, so a freshly inflated row and a recycled one
		// follow the same path from here on.
		holder = (ViewHolder) convertView.getTag();

		QaAnswer anwer = list.get(position);
		holder.tvContent.setText(anwer.getContent());
		holder.tvAgreeNum.setText(String.valueOf(anwer.getZanNum()));
		holder.tvDate.setText(StringUtils.showTime(anwer.getStartTime()));
		holder.tvTitle.setText(anwer.getTitle());
		String isAccept = anwer.getIsCaina();
		// Only the exact string "1" counts as accepted; null or any other value hides the icon.
		// Setting visibility in both branches keeps a recycled row from showing the previous
		// answer's icon.
		if ("1".equals(isAccept)) {
			holder.ivAccept.setVisibility(View.VISIBLE);
		} else {
			holder.ivAccept.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference, or an empty list for null, and asks the view to
	 * redraw.
	 */
	public void updateData(List<QaAnswer> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView tvContent;
		private TextView tvTitle;
		private TextView tvAgreeNum;
		private TextView tvDate;
		private ImageView ivAccept;
	}

}
