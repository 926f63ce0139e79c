/*
 * Binds a list of Topic comments to rows showing an avatar, nickname, content, time and like
 * count, and forwards row taps to a registered listener. Rows are recycled through a ViewHolder
 * kept in the view tag, so every bind resets each widget from the current item. Avatars go through
 * the shared ImageLoader with a default icon and corners rounded by 30dp.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课详情评论列表适配器
 */
public class UnionPublicClassDetailCommentListAdapter extends BaseAdapter {

	private Context context;
	private List<Topic> dataGet;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The display options are built once here and shared by every row's avatar request.
	 */
	public UnionPublicClassDetailCommentListAdapter(Context context, List<Topic> dataGet) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 获取数据
	 * 
	 * @param dataGet
	 */
	private void setList(List<Topic> dataGet) {
		// A null list is replaced by an empty one, so getCount and getItem never touch null.
		if (null != dataGet)
			this.dataGet = dataGet;
		else
			this.dataGet = new ArrayList<Topic>();
	}

	/**
	 * 更新数据
	 * 
	 * @param dataGet
	 */
	public void updateData(List<Topic> dataGet) {
		// Keeps the caller's list reference rather than a copy, so later edits to that list show
		// up on the next redraw.
		setList(dataGet);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Topic getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to recycle; otherwise its cached holder is
		// reused, so findViewById runs once per row view.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_union_public_class_detail_comment_list, null);
			holder = new ViewHolder();
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);// 头像
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);// 用户名称
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content); // 动态内容
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time); // 发表时间
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);// 赞
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 头像
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getUicon()), holder.iv_user_icon, options);
		holder.tv_user_name.setText(getItem(position).getNickName());// 用户名称
		holder.tv_content.setText(getItem(position).getContent());// 动态内容
		holder.tv_time.setText(StringUtils.showTime(getItem(position).getCreatetime()));// 发表时间
		holder.tv_zan.setText(getItem(position).getZannum());// 赞数
		// Both branches set an icon because a recycled row may still show the previous item's
		// liked state; only the exact string "1" counts as liked.
		if ("1".equals(getItem(position).getIszaned())) {
			holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			// 显示没有赞
			holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}
		// The listener is set on every bind because a recycled row now stands for a new position.
		// setOnItemClickListener must be called before any row is tapped.
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.thisItemClick(position, getItem(position));// 返回监听
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_item;
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_content;
		TextView tv_time;
		TextView tv_zan;
	}

	public interface OnItemClickListener {
		void thisItemClick(int position, Topic item);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;// 点击事件接口
	}

}
