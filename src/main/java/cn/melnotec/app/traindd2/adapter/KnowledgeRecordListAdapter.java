/*
 * Lists the questions picked for a paper in the shared row layout. Each row shows an optional
 * image, a numbered title, the course name and a delete button. The list is kept by reference,
 * with null replaced by an empty list. A delete tap sends the question's id as an int to
 * OnDelRecordListener. The caller then removes the question and calls updateData.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 组卷时已选的题目：题目配图、题目、所属课程，每行一个删除键（交给 OnDelRecordListener，带题目编号）。
 */
public class KnowledgeRecordListAdapter extends BaseAdapter {

	private Context context;
	private List<IkQuestion> list;
	private OnDelRecordListener onDelRecordListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public KnowledgeRecordListAdapter(Context context, List<IkQuestion> list) {
		this.context = context;
		setList(list);
	}

	private void setList(List<IkQuestion> list) {
		// Replacing null with an empty list keeps getCount at 0.
		this.list = list != null ? list : new ArrayList<IkQuestion>();
	}

	public void updateData(List<IkQuestion> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setOnDelRecordListener(OnDelRecordListener onDelRecordListener) {
		this.onDelRecordListener = onDelRecordListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public IkQuestion getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_range_dl_row, parent, false);
		}
		// The question is final so the delete handler can use it. Titles are numbered from the
		// list position, so index 0 with title "X" shows "1. X", and the rows renumber after a
		// deletion is applied.
		final IkQuestion question = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_row_icon);
		// Visibility is set both ways because a recycled row may have had an image. A row without
		// one collapses the image space.
		if (StringUtils.isNotEmpty(question.getSicon())) {
			icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(question.getSicon()), icon);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_row_title)).setText((position + 1) + ". " + question.getTitle());
		((TextView) convertView.findViewById(R.id.tv_row_time)).setText(StringUtils.toString(question.getCategoryName()));
		View delete = convertView.findViewById(R.id.btn_row_delete);
		// The delete button is made visible on every bind of this adapter's rows.
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before a listener is set is ignored instead of failing.
				if (onDelRecordListener != null) {
					// The id is converted with StringUtils.toInt before it is handed over.
					onDelRecordListener.delClick(StringUtils.toInt(question.getId()));
				}
			}
		});
		return convertView;
	}

	public interface OnDelRecordListener {
		void delClick(int questionId);
	}
}
