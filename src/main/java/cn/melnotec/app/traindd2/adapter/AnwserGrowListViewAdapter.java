/*
 * Binds Question records to comment_list_item rows that show a title and content, each hidden when
 * empty, plus zan, browse and answer counts. Each count is a string, and the value "0" is replaced
 * by a label: 顶, 阅读 or 评论. The list is set through setList from the constructor or updateData, and
 * child views are injected into a ViewHolder that is cached in the row's tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AnwserGrowListViewAdapter extends BaseAdapter {
	private List<Question> list;
	private LayoutInflater inflater;
	private Context context;

	public AnwserGrowListViewAdapter(Context context, List<Question> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.context = context;
	}

	/**
	 * Null becomes an empty list, so the adapter shows no rows instead of failing in getCount.
	 */
	private void setList(List<Question> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Question>();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Question question = list.get(position);
		// Visibility is reset in both directions because the row may be recycled from a question
		// that had a title.
		if (StringUtils.isEmpty(question.getTitle())) {
			holder.commentTitleTV.setVisibility(View.GONE);
		} else {
			holder.commentTitleTV.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(question.getContent())) {
			holder.commentContentTV.setVisibility(View.GONE);
		} else {
			holder.commentContentTV.setVisibility(View.VISIBLE);
		}
		// The text is set even when hidden, so the view holds the current question's value either
		// way.
		holder.commentTitleTV.setText(question.getTitle());
		holder.commentContentTV.setText(question.getContent());
		// The counts are compared as strings: "0" shows the label and "12" shows "12", while "00"
		// is not equal to "0" and is shown as it is.
		if ("0".equals(question.getZanNum())) {
			holder.commentNumTV.setText("顶");
		} else {
			holder.commentNumTV.setText(question.getZanNum());
		}
		if ("0".equals(question.getBrowseNum())) {
			holder.browseNumTV.setText("阅读");
		} else {
			holder.browseNumTV.setText(question.getBrowseNum());
		}
		if ("0".equals(question.getAnswerNum())) {
			holder.cummentNumTV.setText("评论");
		} else {
			holder.cummentNumTV.setText(question.getAnswerNum());
		}
		return convertView;
	}

	public void updateData(List<Question> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Fields are filled by ViewUtils.inject from the ids in their annotations.
	 */
	private class ViewHolder {
		@ViewInject(R.id.commentTitleTV)
		private TextView commentTitleTV;
		@ViewInject(R.id.commentContentTV)
		private TextView commentContentTV;
		@ViewInject(R.id.commentNumTV)
		private TextView commentNumTV;
		@ViewInject(R.id.browseNumTV)
		private TextView browseNumTV;
		@ViewInject(R.id.cummentNumTV)
		private TextView cummentNumTV;

		private ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
