/*
 * Fills rows of the score ranking layout from a list of Rank entries, showing a rank number, the
 * user's icon, the name and the score. Each row reads its data straight from ranklist by position.
 * updateData replaces the list, with null becoming empty, and triggers a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频适配器
 */
public class MainVideoGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Rank> ranklist;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	public MainVideoGridViewAdapter(Context context, List<Rank> hotlist) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context); // 加载布局管理器
		this.imageLoader = ImageLoader.getInstance();  //实例化
		// The course default drawable covers loading, an empty URI and failure. Images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default) // 正在加载过度的显示图片
		.showImageForEmptyUri(R.drawable.course_default) // 空的URL显示图片
		.showImageOnFail(R.drawable.course_default) // 加载失败显示的图片
		.cacheInMemory(true)  //是否关联内存
		.cacheOnDisk(true) // 保存到sd卡中
		.considerExifParams(true)
		.build();
		// A null list becomes empty, so getCount returns 0.
		setList(hotlist);
	}

	private void setList(List<Rank> hotlist) {
		if (hotlist != null) {
			this.ranklist = hotlist;
		} else {
			this.ranklist = new ArrayList<Rank>();
		}
	}

	@Override
	public int getCount() {
		return ranklist.size();
	}

	@Override
	public Rank getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a holder stored in its tag. A recycled row reads that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_score_rank, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number shown is the position plus 4, so position 0 shows "4" and position 5 shows
		// "9". Adding "" makes the value a String, so setText shows text rather than treating the
		// number as a resource id.
		holder.tv_rank.setText((position+4) + ""); //序号
		imageLoader.displayImage(ranklist.get(position).getUserIcon(), holder.iv_user_icon, options);
		holder.tv_user_name.setText(ranklist.get(position).getUserName()); //用户名
		holder.tv_score.setText(ranklist.get(position).getUserScore()); //分数
		return convertView;
	}

	/**
	 * The stored list is the caller's own reference and is not copied.
	 */
	public void updateData(List<Rank> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_rank)
		private TextView tv_rank; // 排名
		@ViewInject(R.id.iv_user_icon)
		private ImageView iv_user_icon; // 头像
		@ViewInject(R.id.tv_user_name)
		private TextView tv_user_name; // 用户名
		@ViewInject(R.id.tv_score)
		private TextView tv_score; //分数

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
