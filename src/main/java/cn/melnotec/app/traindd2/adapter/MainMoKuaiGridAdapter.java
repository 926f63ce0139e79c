/*
 * Fills a grid with Vip entries, each cell showing an icon and a text and reporting taps through
 * OnItemClickListener.itemToGame. Cells are reused through a ViewHolder stored as the view's tag.
 * The list is never null because setList turns null into an empty list, and updateData replaces it
 * and redraws. Icons go through the shared ImageLoader singleton with one placeholder drawable for
 * loading, an empty URI and failure, cached in memory and on disk.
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

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description: 描述：模块网格适配器
 */
public class MainMoKuaiGridAdapter extends BaseAdapter {
	private static final String TAG = "MainMoKuaiGridAdapter";
	private LayoutInflater inflater;
	private List<Vip> dataGet;

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MainMoKuaiGridAdapter(Context context, List<Vip> dataGet) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);
		// 【1】构造ImageLoader对象
		this.imageLoader = ImageLoader.getInstance();
		// 【4】构造DisplayImageOptions对象，用于设置下载和显示图片的相关参数
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default) // 设置图片下载时的显示
				.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片URL地址为空时显示的内容
				.showImageOnFail(R.drawable.usericon_default) // 设置图片下载出现错误时的显示
				.cacheInMemory(true) // 缓存到内存
				.cacheOnDisk(true) // 缓存到磁盘
				.considerExifParams(true) // 考虑EXIF参数
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

	}

	/**
	 * The caller's list is kept by reference; null becomes an empty list, so getCount returns 0.
	 */
	private void setList(List<Vip> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Vip>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param dataGet
	 */
	public void updateData(List<Vip> dataGet) {
		setList(dataGet);
		// This tells the grid to query getCount and getView again with the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Vip getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for new cells; recycled cells get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_mo_kuai_grid_item, null);
			holder = new ViewHolder();
			// 【5】获取组件id，为组件填充数据
			holder.ll_main_mo_kuai_item = (LinearLayout) convertView.findViewById(R.id.ll_main_mo_kuai_item);
			holder.iv_main_mo_kuai_item = (ImageView) convertView.findViewById(R.id.iv_main_mo_kuai_item);
			holder.tv_main_mo_kuai_item = (TextView) convertView.findViewById(R.id.tv_main_mo_kuai_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 【7】显示图片（传入图片url、显示图片的组件、显示图片的参数，此步骤不用捕捉异常）
		imageLoader.displayImage(this.getItem(position).getIcon(), holder.iv_main_mo_kuai_item, options);
		holder.tv_main_mo_kuai_item.setText(this.getItem(position).getContent());
		// The handler is reset on each bind so a reused cell reports its current position. It
		// calls the listener field directly, so setOnItemClickListener must be called before any
		// cell is tapped.
		holder.ll_main_mo_kuai_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemToGame(position, getItem(position));

			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_main_mo_kuai_item;
		ImageView iv_main_mo_kuai_item;
		TextView tv_main_mo_kuai_item;
	}

	/**
	 * 
	 * @description: 描述： 条目点击回调接口
	 */
	public interface OnItemClickListener {
		public void itemToGame(int position, Vip vip);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
