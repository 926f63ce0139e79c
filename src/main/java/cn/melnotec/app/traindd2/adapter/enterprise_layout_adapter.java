/*
 * Binds each enterprise_layout_entity.DataBean to a recycled row. A row shows a logo, which the
 * shared ImageLoader loads from the URL StringUtils.getImgUrl builds from getCOMPLOGO, plus the
 * name and description. getView inflates against the parent and creates a ViewHolder once per row,
 * then resets all three fields. The list reference is set only in the constructor.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.enterprise_layout_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作企业列表：企业标志、名称、简介。
 */
public class enterprise_layout_adapter extends BaseAdapter {

	private Context context;
	private List<enterprise_layout_entity.DataBean> list;
	/**
	 * The process-wide ImageLoader instance; displayImage is called without options, so whatever
	 * defaults its configuration holds apply.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public enterprise_layout_adapter(Context context, List<enterprise_layout_entity.DataBean> list) {
		this.context = context;
		// Null becomes an empty list so getCount returns 0 instead of throwing.
		this.list = list != null ? list : new ArrayList<enterprise_layout_entity.DataBean>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public enterprise_layout_entity.DataBean getItem(int position) {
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
			// Passing the parent with attachToRoot false applies the row's XML layout params while
			// leaving the attaching to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_enterprise_layout, parent, false);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_enterprise_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_enterprise_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		enterprise_layout_entity.DataBean bean = list.get(position);
		imageLoader.displayImage(StringUtils.getImgUrl(bean.getCOMPLOGO()), holder.iv_logo);
		holder.tv_name.setText(bean.getCOMPNAME());
		holder.tv_desc.setText(bean.getCOMPDESC());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter instance.
	 */
	private static class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_desc;
	}
}
