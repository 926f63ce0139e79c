/*
 * Fills a list with one icon row per BigGameInfo and opens BigGameDetailActivity1 when a row is
 * tapped. The constructor and updateData both go through setList, so the backing list is never
 * null and a null argument shows as an empty list. getView reuses rows through the ViewHolder kept
 * in the view tag and loads each icon through the shared Universal Image Loader instance. On a tap
 * it packs the tapped item into a Bundle, which enterPage hands to the next screen.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 大游戏
 */
public class AbilityGameListAdapter extends BaseAdapter {
	private List<BigGameInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	DisplayImageOptions options;

	public AbilityGameListAdapter(Context mContext, List<BigGameInfo> listBigGameInfo) {
		this.context = mContext;
		inflater = LayoutInflater.from(mContext);
		setList(listBigGameInfo);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// One default drawable stands in while loading, on failure and for an empty URL, and
		// loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
    	.showImageForEmptyUri(R.drawable.recommend_default)   //url空（空字符串）
    	.showImageOnLoading(R.drawable.recommend_default)    //正在加载中
		.showImageOnFail(R.drawable.recommend_default)      //加载失败
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
	}

	@SuppressWarnings("unused")
	private void setList(List<BigGameInfo> listBigGameInfo) {
		if (listBigGameInfo != null) {
			list = listBigGameInfo;
		} else {
			list = new ArrayList<BigGameInfo>();
		}
	}

	public void updateData(List<BigGameInfo> listBigGameInfo) {
		setList(listBigGameInfo);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null; getView and the click handler read list directly instead.
		return null;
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
		ViewHolder holder;
		final BigGameInfo bg = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ability_game_list_adapter_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// StringUtils.getImgUrl turns the stored icon value into the URL that is loaded.
		imageLoader.displayImage(StringUtils.getImgUrl(bg.getIcon()),
				holder.iv_big_game_icon, options);
		// A new listener is set on every bind, so a recycled row opens the item at its current
		// position rather than the one it was first inflated for.
		holder.re_comg_in_big.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is looked up again at click time, so it comes from whatever list the
				// latest updateData installed.
				BigGameInfo gameInfo = list.get(position);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("bgitem", gameInfo);
				enterPage(BigGameDetailActivity1.class, bundle1);
				
			}
		});

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_big_game_icon)
		ImageView iv_big_game_icon;
		@ViewInject(R.id.rl_big_game_in)
		RelativeLayout re_comg_in_big;


		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}

	/**
	 * A null class does nothing. The bundle travels under the extra key "initValues", and the cast
	 * requires context to be an Activity, which then applies the slide-in-from-right transition.
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent); 
			((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);;
		}
	}

}
