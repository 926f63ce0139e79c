/*
 * Adapts a list of Company entries for a club service list. It keeps the data, a shared
 * ImageLoader instance and its display options. Data enters through the constructor or updateData,
 * and both route through setList so that null becomes an empty list. getView inflates
 * item_club_company_service_list for each fresh row and tags it with a ViewHolder so the list can
 * recycle rows. A callback can be registered through setOnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ClubCompanyServiceListAdapter extends BaseAdapter {
	private static final String TAG = "ClubCompanyServiceListAdapter";
	private List<Company> data;
	private Context context;
	private LayoutInflater inflater;
	private OnItemClickListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ClubCompanyServiceListAdapter(Context context, List<Company> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);
		imageLoader = ImageLoader.getInstance();
		// Every failure case shows the usericon_default placeholder: while loading, for an empty
		// URI and on failure. Images are cached in memory and on disk, EXIF orientation is
		// honoured, and each image is stretched to the exact size of its target view.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0 rather than throwing.
	 */
	private void setList(List<Company> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Company>();
		}
	}

	/**
	 * 根据参数来刷新适配器的数据
	 * 
	 * @param data
	 */
	public void updateData(List<Company> data) {
		setList(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Company getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A row is inflated only when the list has none to recycle. Otherwise the tagged
		// ViewHolder is read back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_club_company_service_list, null);// 载入布局文件
			viewHolder = new ViewHolder();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener libsListener) {
		this.listener = libsListener;
	}

	private class ViewHolder {

	}

	/**
	 * Callers receive the row position together with its Company entry.
	 */
	public interface OnItemClickListener {
		void takeMyAbilityTeamToGame(int position, Company d);
	}

}
