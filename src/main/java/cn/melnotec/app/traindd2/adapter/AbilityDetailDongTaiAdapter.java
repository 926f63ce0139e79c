/*
 * Adapter over BigGameInfo rows. updateData swaps the backing list and redraws; a null list is
 * replaced by an empty one, so getCount always works. getView reuses row views through a
 * ViewHolder kept in the view's tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力详情-动态：报名参加的锦标赛与活动，每行显示名称、所在关卡和报名时间。
 */
public class AbilityDetailDongTaiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BigGameInfo> list;

	public AbilityDetailDongTaiAdapter(Context context, List<BigGameInfo> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * The caller's list is kept by reference, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	private void setList(List<BigGameInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<BigGameInfo>();
		}
	}

	public void updateData(List<BigGameInfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BigGameInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position and is not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the row's views only once; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ability_detail_dong_tai, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_dong_tai_title);
			holder.tv_guanka = (TextView) convertView.findViewById(R.id.tv_dong_tai_guanka);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_dong_tai_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BigGameInfo info = getItem(position);
		holder.tv_title.setText(StringUtils.toString(info.getTitle()));
		// 关卡值为 0 表示未进入关卡，不显示
		if (StringUtils.toInt(info.getGuanka()) > 0) {
			holder.tv_guanka.setVisibility(View.VISIBLE);
			// For example, guanka "2" with guankaname "初赛" gives "第2关 初赛".
			holder.tv_guanka.setText("第" + info.getGuanka() + "关 " + StringUtils.toString(info.getGuankaname()));
		} else {
			holder.tv_guanka.setVisibility(View.GONE);
		}
		holder.tv_time.setText(StringUtils.showTime(info.getCreatetime()));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_guanka;
		TextView tv_time;
	}
}
