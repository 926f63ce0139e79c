/*
 * Binds QaAnswer records to rows that show an avatar, nickname, formatted start time, content and
 * a zan count with an icon for whether it is zanned. A single isCaina flag shows or hides the
 * caina icon on all rows at once, and updateIsResolve changes it and redraws. Taps on the caina
 * icon and on the zan count pass the row position to the CainaAndZanListener set with
 * setCainaAndZanListener. Child views are injected into the ViewHolder by xUtils.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends BaseAdapter {
	private List<QaAnswer> list;
	private LayoutInflater inflater;

	private CainaAndZanListener mCainaAndZanListener;
	/**
	 * Applies to every row alike, not per answer; it is set by the constructor and by
	 * updateIsResolve.
	 */
	private boolean isCaina;

	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public AnswerListAdapter(Context context, List<QaAnswer> list,boolean isCaina) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.isCaina=isCaina;
		// 加载图片
		imageLoader = ImageLoader.getInstance();

		// These options set no scale type or displayer, so the loader's defaults apply; the
		// default user icon covers loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.usericon_default)
				// image连接地址为空时
				.showImageOnFail(R.drawable.usericon_default)
				// image加载失败
				.cacheInMemory(true)
				// 加载图片时会在内存中加载缓存
				.cacheOnDisk(true)
				// 加载图片时会在磁盘中加载缓存
				.considerExifParams(true)
				.build();
	}

	/**
	 * Turns a null list into an empty one, so getCount returns 0.
	 */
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.answer_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fetched once so each field below reads from the same record.
		QaAnswer answer = list.get(position);
		imageLoader.displayImage(answer.getIcon(), holder.ivIcon, options);
		holder.tvNickname.setText(answer.getNickname());
		holder.tvStartTime
				.setText(StringUtils.showTime(answer.getStartTime()));
		holder.tvContent.setText(answer.getContent());
		// Concatenating with "" passes text; if getZanNum returns an int, a bare value would make
		// setText look it up as a string resource id.
		holder.tvZanNum.setText(answer.getZanNum() + "");

		// 显示“是否采纳”
		if (isCaina) {
			// Visibility is set in both branches so a recycled row does not keep the previous flag
			// state.
			holder.ivCaina.setVisibility(View.VISIBLE);
		} else {
			holder.ivCaina.setVisibility(View.GONE);
		}

		// 显示“有没有赞”
		if ("0".equals(answer.getIsZan())) {
			holder.tvZanNum.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.iv_zan_icon_normal, 0, 0, 0);
		} else {
			holder.tvZanNum.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.iv_zan_icon_press, 0, 0, 0);
		}

		// Both handlers are rebound on every bind so that they report this call's position.
		holder.ivCaina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCainaAndZanListener.cainaClick(position);
			}
		});

		holder.tvZanNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCainaAndZanListener.zanClick(position);
			}
		});

		return convertView;
	}

	public void updateData(List<QaAnswer> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Changes the caina icon visibility for every row, then redraws.
	 */
	public void updateIsResolve(Boolean isResolve) {
		this.isCaina=isResolve;
		this.notifyDataSetChanged();
	}

	/**
	 * ViewUtils.inject fills each annotated field with the child view whose id matches, in place
	 * of findViewById calls.
	 */
	private class ViewHolder {
		@ViewInject(R.id.iv_answer_item_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_answer_item_nickname)
		private TextView tvNickname;
		@ViewInject(R.id.tv_answer_item_starttime)
		private TextView tvStartTime;
		@ViewInject(R.id.tv_answer_item_content)
		private TextView tvContent;
		@ViewInject(R.id.tv_question_item_zannum)
		private TextView tvZanNum;
		@ViewInject(R.id.iv_question_item_caina)
		private ImageView ivCaina;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public void setCainaAndZanListener(CainaAndZanListener cainaAndZanListener) {
		mCainaAndZanListener = cainaAndZanListener;
	}

	public interface CainaAndZanListener {
		void cainaClick(int position);

		void zanClick(int position);
	}
}
