/*
 * Binds each Topic to a recycled row. A row shows the title or falls back to the content, up to
 * three category tags and four counter buttons. It also has a delete button that appears only for
 * the signed-in user's own topics. getView fills a ViewHolder once per inflated row, then on every
 * call resets text, visibility and fresh click listeners, so a recycled row never keeps the
 * previous topic's state. Clicks only report the row position, plus the tag text for tags, to the
 * single ItemClickListener set by setCustomItemClickListener; with none set they do nothing.
 * updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题 (经验) 列表适配器: 标题 (无标题时显示内容), 内容, 最多三级分类标签, 顶/踩/评论/阅读数;
 * 自己发的话题多一个删除. 分类标签和各个按钮的点击交给 ItemClickListener, 由页面决定去向.
 * showCategory 为 false 时不显示分类标签行.
 */
public class TopicCommentNewListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Topic> list;
	/**
	 * When false, the whole category row stays hidden whatever names the topic carries.
	 */
	private boolean showCategory;
	/**
	 * Supplies the current user's ucode, which getView reads on every bind to decide whether
	 * delete is visible.
	 */
	private StatusRecordBiz biz;
	private ItemClickListener itemClickListener;

	public TopicCommentNewListViewAdapter(Context context, List<Topic> list, boolean showCategory) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showCategory = showCategory;
		this.biz = new StatusRecordBiz(context);
		setList(list);
	}

	/**
	 * Null becomes an empty list so getCount and getItem never touch a null; a non-null list is
	 * kept by reference, so the caller's later changes appear after notifyDataSetChanged.
	 */
	private void setList(List<Topic> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Topic>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Topic getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a topic when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.topic_comment_new_list_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_topic_content);
			holder.llCategory = convertView.findViewById(R.id.ll_topic_category);
			holder.tvCategoryOne = (TextView) convertView.findViewById(R.id.tv_category_one);
			holder.tvCategoryTwo = (TextView) convertView.findViewById(R.id.tv_category_two);
			holder.tvCategoryThree = (TextView) convertView.findViewById(R.id.tv_category_three);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_topic_zan);
			holder.tvCai = (TextView) convertView.findViewById(R.id.tv_topic_cai);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_topic_comment);
			holder.tvBrowse = (TextView) convertView.findViewById(R.id.tv_topic_browse);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_topic_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic topic = list.get(position);
		// An empty title moves the content into the title slot and hides the content line, so the
		// text is not shown twice. The else branch must set VISIBLE again because a recycled row
		// may have been hidden.
		if (StringUtils.isEmpty(topic.getTitle())) {
			holder.tvTitle.setText(topic.getContent());
			holder.tvContent.setVisibility(View.GONE);
		} else {
			holder.tvTitle.setText(topic.getTitle());
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(topic.getContent());
		}

		// 分类标签: 第 i 个标签显示第 i 级分类名, 没有的级别隐藏
		List<String> names = topic.getCatergoryNameList();
		// Example: names [A, B] shows tags A and B and hides the third; a null or empty list hides
		// the whole row.
		if (showCategory && names != null && names.size() > 0) {
			holder.llCategory.setVisibility(View.VISIBLE);
			bindCategory(holder.tvCategoryOne, names, 0);
			bindCategory(holder.tvCategoryTwo, names, 1);
			bindCategory(holder.tvCategoryThree, names, 2);
		} else {
			holder.llCategory.setVisibility(View.GONE);
		}

		// A count equal to the string 0 shows the plain action label instead of a number; any
		// other value, null included, goes through StringUtils.digitalFormat.
		holder.tvZan.setText("0".equals(topic.getAgreeNum()) ? "顶" : StringUtils.digitalFormat(topic.getAgreeNum()));
		holder.tvCai.setText("0".equals(topic.getCaiNum()) ? "踩" : StringUtils.digitalFormat(topic.getCaiNum()));
		holder.tvComment.setText("0".equals(topic.getCommentNum()) ? "评论" : StringUtils.digitalFormat(topic.getCommentNum()));
		holder.tvBrowse.setText("0".equals(topic.getBrowseNum()) ? "阅读" : StringUtils.digitalFormat(topic.getBrowseNum()));

		// 只有自己发的话题能删除
		String ucode = biz.getUcode();
		// Delete needs a non-empty local ucode, so a signed-out user never sees it, even on a
		// topic whose ucode is also empty.
		if (!StringUtils.isEmpty(ucode) && ucode.equals(topic.getUcode())) {
			holder.tvDelete.setVisibility(View.VISIBLE);
		} else {
			holder.tvDelete.setVisibility(View.GONE);
		}

		// Listeners are recreated on every bind so they capture this call's position; the name
		// passed back is read from the view at click time, that is, whatever bindCategory last
		// set.
		holder.tvCategoryOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.categoryOneClick(((TextView) v).getText().toString(), position);
				}
			}
		});
		holder.tvCategoryTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.categoryTwoClick(((TextView) v).getText().toString(), position);
				}
			}
		});
		holder.tvCategoryThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.categoryThereClick(((TextView) v).getText().toString(), position);
				}
			}
		});
		holder.tvZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.zanClick(position);
				}
			}
		});
		holder.tvCai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.caiClick(position);
				}
			}
		});
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.pingLunClick(position);
				}
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.deleteClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows names[index] only when the list is long enough and that entry is non-empty; with two
	 * names, index 2 hides its tag, and an empty middle name hides the second tag.
	 */
	private void bindCategory(TextView tv, List<String> names, int index) {
		if (names.size() > index && !StringUtils.isEmpty(names.get(index))) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(names.get(index));
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the backing list reference (null becomes empty) and redraws all visible rows.
	 */
	public void updateData(List<Topic> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setCustomItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Positions index the adapter's current list; name arguments carry the tapped tag's displayed
	 * text.
	 */
	public interface ItemClickListener {
		void zanClick(int position);

		void caiClick(int position);

		void pingLunClick(int position);

		void deleteClick(int position);

		void categoryOneClick(String name, int position);

		void categoryTwoClick(String name, int position);

		void categoryThereClick(String name, int position);
	}

	private class ViewHolder {
		private TextView tvTitle, tvContent;
		private View llCategory;
		private TextView tvCategoryOne, tvCategoryTwo, tvCategoryThree;
		private TextView tvZan, tvCai, tvComment, tvBrowse, tvDelete;
	}
}
