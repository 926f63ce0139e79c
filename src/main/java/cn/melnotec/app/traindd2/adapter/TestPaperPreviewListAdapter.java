/*
 * Lists quiz questions for preview: each row shows who supplied the question, an optional image,
 * the title and up to four answer rows. Tapping an answer row stores the choice (1 to 4) in the
 * question's isOperate and refreshes the list. getView then locks the rows and marks the chosen
 * row as correct or wrong; when it is wrong, it also highlights a correct row. Rows are recycled
 * through ViewHolder, so every bind resets colours, backgrounds and marks before applying the
 * answered state. Taps on the question image are passed to the ItemClickListener set with
 * setItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TestPaperPreviewListAdapter extends BaseAdapter {

	private List<IkQuestion> list;
	private Context context;
	private LayoutInflater inflater;
	private ItemClickListener itemClickListener;
	private ImageLoader imageLoader;
	/**
	 * The course placeholder covers loading, empty and failed images; EXIF orientation is
	 * respected and images are stretched to the view.
	 */
	DisplayImageOptions questionoptions;

	public TestPaperPreviewListAdapter(Context context,
			List<IkQuestion> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(list);
		imageLoader = ImageLoader.getInstance();
		questionoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						cn.melnotec.app.traindd2.R.drawable.course_default)
				.showImageForEmptyUri(
						cn.melnotec.app.traindd2.R.drawable.course_default)
				.showImageOnFail(
						cn.melnotec.app.traindd2.R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	private void setList(List<IkQuestion> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<IkQuestion>();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its holder in the view tag, so a row can arrive still styled for a
		// different question; the resets further down handle this.
		if (convertView == null) {
			convertView = inflater
					.inflate(
							cn.melnotec.app.traindd2.R.layout.ik_testpaper_item_view,
							null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IkQuestion ikQuestion = list.get(position);
		holder.tvCreateName.setText("本题由"
				+ ikQuestion.getUserNickname() + "提供");
		// Without an icon URL the image view is removed from the layout, and no load is started.
		if (StringUtils.isEmpty(ikQuestion.getSicon())) {
			holder.ivQuestionIcon.setVisibility(View.GONE);
		} else {
			holder.ivQuestionIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ikQuestion.getSicon(),
					holder.ivQuestionIcon, questionoptions);
		}
		holder.tvQuestionName.setText(ikQuestion.getTitle());

		final List<IkAnswer> answer = ikQuestion.getAnswerList();
		if (answer != null) {
			// The number of visible rows follows the answer count: 4 or more shows four (answers
			// past the fourth are not shown), 3 hides row 4, 2 hides rows 3 and 4, and 0 or 1
			// hides all four rows.
			if (answer.size() >= 4) {
				holder.llAnswer1.setVisibility(View.VISIBLE);
				holder.llAnswer2.setVisibility(View.VISIBLE);
				holder.llAnswer3.setVisibility(View.VISIBLE);
				holder.llAnswer4.setVisibility(View.VISIBLE);
				holder.tvAnswer1.setText(answer.get(0).getContent());
				holder.tvAnswer2.setText(answer.get(1).getContent());
				holder.tvAnswer3.setText(answer.get(2).getContent());
				holder.tvAnswer4.setText(answer.get(3).getContent());
			} else if (answer.size() == 3) {
				holder.llAnswer1.setVisibility(View.VISIBLE);
				holder.llAnswer2.setVisibility(View.VISIBLE);
				holder.llAnswer3.setVisibility(View.VISIBLE);
				holder.llAnswer4.setVisibility(View.GONE);
				holder.tvAnswer1.setText(answer.get(0).getContent());
				holder.tvAnswer2.setText(answer.get(1).getContent());
				holder.tvAnswer3.setText(answer.get(2).getContent());
			} else if (answer.size() == 2) {
				holder.llAnswer1.setVisibility(View.VISIBLE);
				holder.llAnswer2.setVisibility(View.VISIBLE);
				holder.llAnswer3.setVisibility(View.GONE);
				holder.llAnswer4.setVisibility(View.GONE);
				holder.tvAnswer1.setText(answer.get(0).getContent());
				holder.tvAnswer2.setText(answer.get(1).getContent());
			} else {
				holder.llAnswer1.setVisibility(View.GONE);
				holder.llAnswer2.setVisibility(View.GONE);
				holder.llAnswer3.setVisibility(View.GONE);
				holder.llAnswer4.setVisibility(View.GONE);
			}
		} else {
			holder.llAnswer1.setVisibility(View.GONE);
			holder.llAnswer2.setVisibility(View.GONE);
			holder.llAnswer3.setVisibility(View.GONE);
			holder.llAnswer4.setVisibility(View.GONE);
		}

		// Unanswered: enable the rows. Every question then restores the neutral text colour,
		// background and hidden marks, undoing any answered look left on a recycled view.
		if (ikQuestion.getIsOperate() == 0) {
			holder.llAnswer1.setEnabled(true);
			holder.llAnswer2.setEnabled(true);
			holder.llAnswer3.setEnabled(true);
			holder.llAnswer4.setEnabled(true);
		}
			holder.tvAnswer1.setTextColor(context.getResources().getColor(
					cn.melnotec.app.traindd2.R.color.color_333333));
			holder.tvAnswer2.setTextColor(context.getResources().getColor(
					cn.melnotec.app.traindd2.R.color.color_333333));
			holder.tvAnswer3.setTextColor(context.getResources().getColor(
					cn.melnotec.app.traindd2.R.color.color_333333));
			holder.tvAnswer4.setTextColor(context.getResources().getColor(
					cn.melnotec.app.traindd2.R.color.color_333333));
			holder.llAnswer1
					.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_bg_shape);
			holder.llAnswer2
					.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_bg_shape);
			holder.llAnswer3
					.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_bg_shape);
			holder.llAnswer4
					.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_bg_shape);
			holder.ivAnswer1.setVisibility(View.INVISIBLE);
			holder.ivAnswer2.setVisibility(View.INVISIBLE);
			holder.ivAnswer3.setVisibility(View.INVISIBLE);
			holder.ivAnswer4.setVisibility(View.INVISIBLE);
		// An answered question locks all four rows, so the choice cannot be changed by tapping
		// again.
		if (ikQuestion.getIsOperate() != 0) {
			holder.llAnswer1.setEnabled(false);
			holder.llAnswer2.setEnabled(false);
			holder.llAnswer3.setEnabled(false);
			holder.llAnswer4.setEnabled(false);
			// Choice 1: row 1 gets white text and a visible mark; if it is wrong, rows 2 and 3 are
			// checked in turn, and row 4 is marked correct without checking its flag. For example,
			// with isTrue "0","0","1","0", row 1 gets the error shape and iv_error, and row 3 gets
			// the correct shape, iv_correct and white text.
			if (ikQuestion.getIsOperate() == 1) {
				holder.ivAnswer1.setVisibility(View.VISIBLE);
				holder.tvAnswer1.setTextColor(context.getResources().getColor(
						cn.melnotec.app.traindd2.R.color.color_white));
				// isTrue "1" marks an answer as correct. This branch reads answers by index, so
				// the question needs at least as many answers as the indices used here (up to
				// three when row 1 is wrong).
				if ("1".equals(answer.get(0).getIsTrue())) {
					holder.llAnswer1
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
					holder.ivAnswer1
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
				} else {
					holder.llAnswer1
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
					holder.ivAnswer1
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_error);
					if ("1".equals(answer.get(1).getIsTrue())) {
						holder.llAnswer2
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer2.setVisibility(View.VISIBLE);
						holder.ivAnswer2
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer2.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else if ("1".equals(answer.get(2).getIsTrue())) {
						holder.llAnswer3
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer3.setVisibility(View.VISIBLE);
						holder.ivAnswer3
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer3.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else {
						// Reached when neither row 2 nor row 3 is flagged; row 4 is then shown as
						// correct.
						holder.llAnswer4
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer4.setVisibility(View.VISIBLE);
						holder.ivAnswer4
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer4.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					}
				}
			} else if (ikQuestion.getIsOperate() == 2) {
				holder.ivAnswer2.setVisibility(View.VISIBLE);
				holder.tvAnswer2.setTextColor(context.getResources().getColor(
						cn.melnotec.app.traindd2.R.color.color_white));
				if ("1".equals(answer.get(1).getIsTrue())) {
					holder.llAnswer2
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
					holder.ivAnswer2
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
				} else {
					if ("1".equals(answer.get(0).getIsTrue())) {
						holder.llAnswer1
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer1
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.ivAnswer1.setVisibility(View.VISIBLE);
						holder.tvAnswer1.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else if ("1".equals(answer.get(2).getIsTrue())) {
						holder.llAnswer3
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer3.setVisibility(View.VISIBLE);
						holder.ivAnswer3
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer3.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else {
						holder.llAnswer4
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer4.setVisibility(View.VISIBLE);
						holder.ivAnswer4
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer4.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					}
					// The chosen row's error look is set after the correct row is highlighted; the
					// two always refer to different rows, so the order does not change the result.
					holder.llAnswer2
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
					holder.ivAnswer2
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_error);
				}
			} else if (ikQuestion.getIsOperate() == 3) {
				holder.ivAnswer3.setVisibility(View.VISIBLE);
				holder.tvAnswer3.setTextColor(context.getResources().getColor(
						cn.melnotec.app.traindd2.R.color.color_white));
				if ("1".equals(answer.get(2).getIsTrue())) {
					holder.llAnswer3
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
					holder.ivAnswer3
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
				} else {
					if ("1".equals(answer.get(0).getIsTrue())) {
						holder.llAnswer1
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer1.setVisibility(View.VISIBLE);
						holder.ivAnswer1
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer1.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else if ("1".equals(answer.get(1).getIsTrue())) {
						holder.llAnswer2
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer2.setVisibility(View.VISIBLE);
						holder.ivAnswer2
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer2.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else {
						holder.llAnswer4
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer4.setVisibility(View.VISIBLE);
						holder.ivAnswer4
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer4.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					}
					holder.llAnswer3
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
					holder.ivAnswer3
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_error);
				}
			} else {
				holder.ivAnswer4.setVisibility(View.VISIBLE);
				holder.tvAnswer4.setTextColor(context.getResources().getColor(
						cn.melnotec.app.traindd2.R.color.color_white));
				if ("1".equals(answer.get(3).getIsTrue())) {
					holder.llAnswer4
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
					holder.ivAnswer4
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
				} else {
					// For a wrong fourth choice the correct row is searched in the order 1, 2, and
					// then row 3 by default.
					if ("1".equals(answer.get(0).getIsTrue())) {
						holder.llAnswer1
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer1.setVisibility(View.VISIBLE);
						holder.ivAnswer1
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer1.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else if ("1".equals(answer.get(1).getIsTrue())) {
						holder.llAnswer2
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer2.setVisibility(View.VISIBLE);
						holder.ivAnswer2
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer2.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					} else {
						holder.llAnswer3
								.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
						holder.ivAnswer3.setVisibility(View.VISIBLE);
						holder.ivAnswer3
								.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_correct);
						holder.tvAnswer3.setTextColor(context.getResources()
								.getColor(cn.melnotec.app.traindd2.R.color.color_white));
					}
					holder.llAnswer4
							.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
					holder.ivAnswer4
							.setImageResource(cn.melnotec.app.traindd2.R.drawable.iv_error);
				}
			}
		}

		// Listeners are re-attached on every bind so they capture this row's position and
		// question, not those of the row the view last showed.
		holder.ivQuestionIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This throws if no ItemClickListener was set before the image is tapped.
				itemClickListener.questionIconClick(position);
			}
		});
		// The tapped row is tinted right away, then the choice is saved and the list refreshed;
		// the re-render replaces that tint with the full answered styling, including the
		// correct-row highlight.
		holder.llAnswer1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(answer.get(0).getIsTrue())) {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
				} else {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
				}
				// The 1-based row number stored here is what the isOperate branches above read
				// back.
				ikQuestion.setIsOperate(1);
				notifyDataSetChanged();
			}
		});
		holder.llAnswer2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(answer.get(1).getIsTrue())) {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
				} else {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
				}
				ikQuestion.setIsOperate(2);
				notifyDataSetChanged();
			}
		});
		holder.llAnswer3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows only become visible when their answer exists, so the index read here exists
				// whenever this row can be tapped.
				if ("1".equals(answer.get(2).getIsTrue())) {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
				} else {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
				}
				ikQuestion.setIsOperate(3);
				notifyDataSetChanged();
			}
		});
		holder.llAnswer4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(answer.get(3).getIsTrue())) {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_correct_shape);
				} else {
					v.setBackgroundResource(cn.melnotec.app.traindd2.R.drawable.answer_error_shape);
				}
				// Row 4 stores 4, which lands in the final else branch of the answered styling.
				ikQuestion.setIsOperate(4);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Replaces the questions and redraws; any isOperate values already on the new items decide
	 * which rows show as answered.
	 */
	public void updateData(List<IkQuestion> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		public void questionIconClick(int position);
	}

	/**
	 * Fields are filled by xUtils ViewUtils.inject from the ids in their ViewInject annotations,
	 * so each id must exist in ik_testpaper_item_view.
	 */
	private class ViewHolder {
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_question_name)
		private TextView tvQuestionName;
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_answer1)
		private TextView tvAnswer1;
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_answer2)
		private TextView tvAnswer2;
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_answer3)
		private TextView tvAnswer3;
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_answer4)
		private TextView tvAnswer4;
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_create_name)
		private TextView tvCreateName;
		@ViewInject(cn.melnotec.app.traindd2.R.id.ll_answer1)
		private LinearLayout llAnswer1;
		@ViewInject(cn.melnotec.app.traindd2.R.id.ll_answer2)
		private LinearLayout llAnswer2;
		@ViewInject(cn.melnotec.app.traindd2.R.id.ll_answer3)
		private LinearLayout llAnswer3;
		@ViewInject(cn.melnotec.app.traindd2.R.id.ll_answer4)
		private LinearLayout llAnswer4;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_answer1)
		private ImageView ivAnswer1;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_answer2)
		private ImageView ivAnswer2;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_answer3)
		private ImageView ivAnswer3;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_answer4)
		private ImageView ivAnswer4;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_question_icon)
		private ImageView ivQuestionIcon;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
