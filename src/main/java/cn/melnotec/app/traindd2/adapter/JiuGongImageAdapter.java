/*
 * Shows a list of pictures as square thumbnails, each a third of the given screen width, so three
 * fit across a row. Each getView reuses a recycled view through its holder, loads the picture's
 * icon into it with Glide, and binds a click that opens PictureManagerActivity with the whole list
 * and the tapped index. updateData swaps the backing list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JiuGongImageAdapter extends BaseAdapter {
	List<Picture> list = new ArrayList<Picture>();
	Context context;
	int screenWidth;

	public JiuGongImageAdapter(Context context, List<Picture> list, int screenWidth) {
		this.context = context;
		this.list = list;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the Picture, so callers that need the item must
		// read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup viewGroup) {
		MyViewHolder holder;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(R.layout.jiugong_image_item, null);
			holder = new MyViewHolder();
			holder.imageView = (ImageView) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			// The size is set only when a view is inflated, and recycled views keep it; a 1080 px
			// width gives 360 by 360, and integer division drops any remainder, so 1000 gives 333.
			params.width = screenWidth / 3;
			params.height = screenWidth / 3;
			holder.imageView.setLayoutParams(params);
			convertview.setTag(holder);
		}else{
			holder = (MyViewHolder) convertview.getTag();
		}
		// Glide decodes at the cell size and crops to fill it, showing the same drawable while
		// loading and on failure.
		Glide.with(context).load(list.get(position).getIcon()).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(screenWidth / 3, screenWidth / 3).into(holder.imageView);
		// A fresh listener is set on every bind so a recycled view opens the position it shows
		// now, not the one it was created for.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			Bundle bundle2;

			@Override
			public void onClick(View v) {
				bundle2 = new Bundle();
				// The cast needs a Serializable list such as ArrayList; the receiver finds
				// "pictureLists" and "position" in the bundle stored under "initValues".
				bundle2.putSerializable("pictureLists", (Serializable) list);
				bundle2.putInt("position", position);
				enterPage(PictureManagerActivity.class, bundle2, null);
			}
		});
		return convertview;
	}
	public void updateData(List<Picture> list) {
		setList(list);
		notifyDataSetChanged();
	}
	/**
	 * A null list becomes an empty one so getCount returns 0 instead of throwing; the constructor
	 * does no such check.
	 */
	private void setList(List<Picture> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Picture>();
		}
	}
	
	public interface OnItemClickListener {
		public void ItemClickListener(ActionDetailItem item, int position);

		public void userIconListener(ActionDetailItem item, int position);
	}

	class MyViewHolder {
		ImageView imageView;
	}
	/**
	 * Sets the target class only when one is given, wraps the bundle under "initValues", and sets
	 * data only for a non-empty uri; the context must be an Activity for the transition cast.
	 */
	private void enterPage(Class<?> cla,Bundle bundle,String uri){
		
		Intent intent = new Intent();
		if(cla!=null){
			intent.setClass(context, cla);
		}
		if(bundle!=null){
			intent.putExtra("initValues", bundle);
		}
		if(!StringUtils.isEmpty(uri)){
			intent.setData(Uri.parse(uri));
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}
}
