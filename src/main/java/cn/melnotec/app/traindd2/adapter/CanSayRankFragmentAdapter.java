/*
 * Binds HotTopic entries to rows of cansay_rank_item, filling in the title, browse count, content,
 * post count and a rounded user icon. Data enters through the constructor or updateData, both
 * routed through setList. A tap on a row's cancel text goes to the caller's Handler as a
 * MESSAGEWHAT message carrying the row position. A tap on the row layout opens
 * AbilityCommunity_detail for that topic's id.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AbilityCommunity_detail;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 能说会道的排行榜列表
 */
public class CanSayRankFragmentAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {

		return null;
	}
	
	/**
	 * Must be an Activity, because enterPage casts it to apply the slide transition.
	 */
	private Context context;
	private List<HotTopic> list;
	/**
	 * The default user icon covers the empty, loading and failed cases. Bitmaps are drawn with
	 * corners rounded by 20 pixels and cached in memory and on disk.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Handler mHandler;

	/**
	 * Differs from the game adapter's 123, so a handler that serves both adapters can tell which
	 * list was tapped.
	 */
	public static final int MESSAGEWHAT = 201;

	public CanSayRankFragmentAdapter(Context context, List<HotTopic> list,
			Handler mHandler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		this.mHandler = mHandler;
	}

	/**
	 * 初始化数据
	 * 
	 * @param list
	 */
	private void setList(List<HotTopic> list) {
		// Stores the caller's list by reference. A null list is swapped for an empty one so
		// getCount and getView never see null.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<HotTopic>();
		}
	}

	@Override
	public int getCount() {

		return list.size();
	}


	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before the holder is resolved and captured as final so the click listener below can
		// use it.
		final HotTopic ht = list.get(position);
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. Otherwise the holder kept in
		// the view's tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cansay_rank_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(ht.getTitle());
		holder.tv_browser.setText(ht.getBrowse_num());
		holder.tv_content.setText(ht.getContent());
		// A non-empty icon path is turned into a full URL by getImgUrl before loading.
		if (!StringUtils.isEmpty(ht.getSicon())) {
			imageLoader.displayImage(StringUtils.getImgUrl(ht.getSicon()),
					holder.iv_sion, options);
		} else {
			// Cancelling first stops an earlier load, still pending for a recycled view, from
			// overwriting the default icon set next.
			imageLoader.cancelDisplayTask(holder.iv_sion);
			holder.iv_sion.setImageResource(R.drawable.usericon_default);
		}
		holder.tv_publish.setText(ht.getPost_num());
		holder.tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
					Message ms = new Message();
					ms.arg1 = position;
					ms.what = MESSAGEWHAT;
					// Delivered immediately on the click thread. arg1 is the index into list, e.g.
					// 0 for the top row.
					mHandler.handleMessage(ms);
			}

		});
		holder.lin_can_say.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Only the topic id is sent, under "theme_id" inside the bundle that enterPage
				// nests under "initValues".
				bundle.putSerializable("theme_id", ht.getId());
				enterPage(AbilityCommunity_detail.class, bundle);
			}
		});
		return convertView;
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateData(List<HotTopic> list) {
		// Replaces the backing list and asks the attached view to rebind its visible rows.
		this.setList(list);
		CanSayRankFragmentAdapter.this.notifyDataSetChanged();
	}

	private class ViewHolder {

		@ViewInject(R.id.tv_can_say_title)
		TextView tv_title;

		@ViewInject(R.id.tv_can_say_browser)
		TextView tv_browser;

		@ViewInject(R.id.tv_can_say_cancle)
		TextView tv_cancle;
		
		@ViewInject(R.id.tv_can_say_content)
		TextView tv_content;
		
		@ViewInject(R.id.tv_can_say_publish)
		TextView tv_publish;
		
		@ViewInject(R.id.iv_can_say_sion)
		ImageView iv_sion;
		
		@ViewInject(R.id.lin_can_say)
		LinearLayout lin_can_say;

		public ViewHolder(View view) {
			super();
			// xUtils assigns each annotated field the child view with the named id.
			ViewUtils.inject(this, view);
		}
	}

	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
