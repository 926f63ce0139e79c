/*
 * Fills a list with question rows showing title, content, answer and browse counts, a formatted
 * start time, up to three thumbnails, a resolved marker and, if enabled, the asker's nickname. The
 * constructor fixes the backing list, the image display options and a thumbnail side length taken
 * from the screen width. getView reuses rows through a ViewHolder whose fields xUtils binds from
 * annotations, then rebinds every row's fields from the question at that position. updateData
 * swaps the list and asks the attached view to redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Question> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Side length in pixels of each square thumbnail, computed once and shared by all three image
	 * slots.
	 */
	private int width;
	/**
	 * Fixed at construction; when false, the nickname view is hidden in every row.
	 */
	private boolean isShowNickname;

	public QuestionListAdapter(Context context, List<Question> list, boolean isShowNickname) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);

		this.isShowNickname = isShowNickname;

		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, an empty URI and failure, and images are cached
		// in memory and on disk so scrolling back does not fetch them again.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The three thumbnails share the screen width minus 50dp, which includes the 5dp left and
		// right margins set on each image in getView; for example, if the screen is 1080px wide
		// and 50dp converts to 150px, each thumbnail is (1080 - 150) / 3 = 310px.
		width = (metric.widthPixels - DensityUtil.dip2px(context, 50)) / 3;
	}

	/**
	 * A null list is replaced by an empty one so getCount and getItem never see null; a non-null
	 * list is kept by reference, not copied.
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
		// The id is just the position, so an id names a different question after updateData
		// reorders or replaces the list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.question_list_item, null);
			holder = new ViewHolder(convertView);
			// Size and margins are set only on freshly inflated rows; recycled rows keep them
			// because width never changes after construction.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.leftMargin = DensityUtil.dip2px(context, 5);
			params.rightMargin = DensityUtil.dip2px(context, 5);
			holder.ivIcon1.setLayoutParams(params);
			holder.ivIcon2.setLayoutParams(params);
			holder.ivIcon3.setLayoutParams(params);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		Question question = list.get(position);

		holder.tvTitle.setText(question.getTitle());
		holder.tvContent.setText(question.getContent());
		holder.tvAnswerNum.setText(question.getAnswerNum() + "");
		holder.tvBrowseNum.setText(question.getBrowseNum() + "");
		holder.tvStartTime.setText(StringUtils.showTime(question.getStartTime()));

		// The picture count picks the thumbnails: three or more shows the first three, two or one
		// shows that many, and an empty or null list hides all three. Every branch sets all three
		// visibilities because a recycled row may still carry the previous row's state.
		List<Picture> lists = question.getLists();
		if (lists != null) {
			if (lists.size() >= 3) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.VISIBLE);

				imageLoader.displayImage(lists.get(0).getSicon(), holder.ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getSicon(), holder.ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getSicon(), holder.ivIcon3, options);
			} else if (lists.size() == 2) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.GONE);

				imageLoader.displayImage(lists.get(0).getSicon(), holder.ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getSicon(), holder.ivIcon2, options);
			} else if (lists.size() == 1) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.GONE);
				holder.ivIcon3.setVisibility(View.GONE);

				imageLoader.displayImage(lists.get(0).getSicon(), holder.ivIcon1, options);
			} else {
				holder.ivIcon1.setVisibility(View.GONE);
				holder.ivIcon2.setVisibility(View.GONE);
				holder.ivIcon3.setVisibility(View.GONE);
			}
		} else {
			holder.ivIcon1.setVisibility(View.GONE);
			holder.ivIcon2.setVisibility(View.GONE);
			holder.ivIcon3.setVisibility(View.GONE);
		}

		// Only the exact string "1" counts as resolved; null or any other value hides the marker.
		if ("1".equals(question.getIsResolve())) {
			holder.ivIsResolve.setVisibility(View.VISIBLE);
		} else {
			holder.ivIsResolve.setVisibility(View.GONE);
		}

		if (isShowNickname) {
			holder.tvNickname.setVisibility(View.VISIBLE);
			holder.tvNickname.setText(question.getNickname());
		} else {
			holder.tvNickname.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from their annotated ids, so each id must exist in the
	 * question_list_item layout.
	 */
	private class ViewHolder {
		@ViewInject(R.id.tv_question_item_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_question_item_content)
		private TextView tvContent;
		@ViewInject(R.id.tv_question_item_answernum)
		private TextView tvAnswerNum;
		@ViewInject(R.id.tv_question_item_browsernum)
		private TextView tvBrowseNum;
		@ViewInject(R.id.tv_question_item_starttime)
		private TextView tvStartTime;
		@ViewInject(R.id.tv_question_item_nickname)
		private TextView tvNickname;
		@ViewInject(R.id.iv_question_item_icon1)
		private ImageView ivIcon1;
		@ViewInject(R.id.iv_question_item_icon2)
		private ImageView ivIcon2;
		@ViewInject(R.id.iv_question_item_icon3)
		private ImageView ivIcon3;

		@ViewInject(R.id.iv_question_item_resolve)
		private ImageView ivIsResolve;

		public ViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}

	/**
	 * Passing null clears the rows; otherwise the given list is shown as it stands after the
	 * redraw.
	 */
	public void updateData(List<Question> list) {
		setList(list);
		notifyDataSetChanged();
	}
}
