/*
 * Binds a list of Topic posts to list rows. Each row shows three counters from the topic and up to
 * three picture thumbnails loaded through Universal Image Loader. The constructor builds one
 * shared display option set that caches in memory and on disk and falls back to the course_default
 * drawable while loading, on an empty URI and on failure. getView recycles rows through a
 * ViewHolder whose fields xUtils injects, and updateData swaps the backing list and triggers a
 * redraw. The list field is never null because every assignment goes through setList.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SunBabyListViewAdapter extends BaseAdapter{
	
	/**
	 * Backing data, replaced wholesale by updateData and not copied, so later changes to the
	 * caller's list show up on the next redraw.
	 */
	private List<Topic> list;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	
	public SunBabyListViewAdapter(Context context,List<Topic> list){
		this.inflater=LayoutInflater.from(context);
		// Goes through setList so a null argument becomes an empty list and getCount returns 0
		// instead of throwing.
		this.setList(list);
		this.context=context;
		// ImageLoader is a process-wide singleton and must be initialised before displayImage is
		// called.
		this.imageLoader=ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default)
		.showImageForEmptyUri(R.drawable.course_default)
		.showImageOnFail(R.drawable.course_default)
		// 设置连接或解码中的异常，显示图片
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
	}
	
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
		// The row id is just the position, so ids do not stay stable across updateData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is attached as the tag; later reuse then skips the view lookups.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.activity_sun_baby_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		Topic topic=list.get(position);
		holder.commentNumTV.setText(topic.getAgreeNum());
		holder.browseNumTV.setText(topic.getBrowseNum());
		holder.cummentNumTV.setText(topic.getCommentNum());
		
		// Every branch sets all three thumbnail visibilities, because a recycled row may still
		// carry the state from a previous topic.
		List<Picture> lists=topic.getLists();
		if (lists!=null) {
			// With more than three pictures only the first three are shown, e.g. five pictures
			// fill icons 1 to 3 and the last two are ignored.
			if (lists.size()>3) {
				List<Picture>  pictures=new ArrayList<Picture>();
				// subList gives a view over the first three entries of the topic's list, and the
				// ArrayList created on the line above is discarded.
				pictures=lists.subList(0, 3);
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(pictures.get(0).getIcon(), holder.ivIcon1, options);
				imageLoader.displayImage(pictures.get(1).getIcon(), holder.ivIcon2, options);
				imageLoader.displayImage(pictures.get(2).getIcon(), holder.ivIcon3, options);
			}else if (lists.size()==3) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getIcon(), holder.ivIcon3, options);
			}else if (lists.size()==2) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the slot's space, so thumbnails stay aligned
				// across rows.
				holder.ivIcon3.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
			}else if (lists.size()==1) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.INVISIBLE);
				holder.ivIcon3.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
			}else {
				holder.ivIcon1.setVisibility(View.INVISIBLE);
				holder.ivIcon2.setVisibility(View.INVISIBLE);
				holder.ivIcon3.setVisibility(View.INVISIBLE);
			}
		}else {
			holder.ivIcon1.setVisibility(View.INVISIBLE);
			holder.ivIcon2.setVisibility(View.INVISIBLE);
			holder.ivIcon3.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		
		@ViewInject(R.id.commentNumTV)
		private TextView commentNumTV;
		@ViewInject(R.id.browseNumTV)
		private TextView browseNumTV;
		@ViewInject(R.id.cummentNumTV)
		private TextView cummentNumTV;
		@ViewInject(R.id.iv_icon1)
		private ImageView ivIcon1;
		@ViewInject(R.id.iv_icon2)
		private ImageView ivIcon2;
		@ViewInject(R.id.iv_icon3)
		private ImageView ivIcon3;
		
		/**
		 * Fills the annotated fields by looking up their view ids inside the inflated row.
		 */
		private ViewHolder(View view){
			ViewUtils.inject(this, view);
		}
		
	}
	
	// 更新数据
	public void updateData(List<Topic> list) {
		// notifyDataSetChanged makes the attached list view call getCount and getView again with
		// the new data.
		setList(list);
		this.notifyDataSetChanged();
	}

}
