/*
 * Binds a list of PrizeEntity records to ListView rows, one inflated prize_answer_item_view per
 * entry, and reuses inflated rows through a ViewHolder kept in the view tag. Each row shows the
 * prize icon through the shared Universal Image Loader instance with course_default as
 * placeholder, plus title, category names, description and an HTML-bolded price. Entries with an
 * empty name still count as rows but are set to GONE. updateData appends one new PrizeEntity to
 * the supplied list before adopting it and invalidating the list view.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.PrizeEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PrizeAnswerActivityListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PrizeEntity> list;

	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public PrizeAnswerActivityListViewAdapter(Context context, List<PrizeEntity> list) {

		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default) // 加载中
				.showImageForEmptyUri(R.drawable.course_default) // 路径失败
				.showImageOnFail(R.drawable.course_default) // 载入失败
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * A null argument becomes an empty ArrayList, so getCount, getItem and getView never see a
	 * null list; a non-null list is kept by reference, so later changes the caller makes to it
	 * show up here.
	 */
	private void setList(List<PrizeEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PrizeEntity getItem(int position) {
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
			convertView = inflater.inflate(R.layout.prize_answer_item_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrizeEntity prizeEntity = list.get(position);
		// The entry still counts in getCount, and hiding it with GONE is what keeps a nameless
		// entry off screen. VISIBLE must be set again in the other branch because a recycled view
		// may have been hidden by an earlier row.
		if (StringUtils.isEmpty(prizeEntity.getName())) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(prizeEntity.getIcon(), holder.ivIcon, options);
		holder.tvTitle.setText(prizeEntity.getName());
		holder.tvCategorys.setText("所属主题:"+prizeEntity.getCategorynames());
		holder.tvDesc.setText(prizeEntity.getDesccript());
		// The price is concatenated into markup, so a price of 99 renders as 价值¥ followed by a
		// bold 99.
		holder.tvPrize.setText((Html.fromHtml("价值¥<b>" + prizeEntity.getPrice() + "</b>")));
		return convertView;
	}

	/* 刷新数据 */
	public void updateData(List<PrizeEntity> list) {
		PrizeEntity p = new PrizeEntity();
		
		// The new entity is added to the caller's own list, so that list grows by one on each
		// call, and the row for it is hidden by getView whenever its name is empty.
		list.add(p);
		setList(list);
		this.notifyDataSetInvalidated();

	}

	private class ViewHolder {
		@ViewInject(R.id.iv_prize_answer_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_prize_answer_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_prize_answer_categorys)
		private TextView tvCategorys;
		@ViewInject(R.id.tv_prize_answer_desc)
		private TextView tvDesc;
		@ViewInject(R.id.tv_prize_answer_price)
		private TextView tvPrize;

		private ViewHolder(View view) {
			// ViewUtils fills each @ViewInject field by looking up its id inside the inflated row.
			ViewUtils.inject(this, view);
		}
	}

}
