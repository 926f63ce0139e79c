/*
 * Shows a list of strings as grid cells and reports a tapped cell's position and text to an
 * OnItemClickListener. A null list is shown as empty, and updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: RecommendNicknameDialogGridApater
 * 
 */
public class RecommendNicknameDialogGridApater extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> dataGet;
	private OnItemClickListener listener;

	public RecommendNicknameDialogGridApater(Context context, List<String> dataGet) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);
	}

	private void setList(List<String> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<String>();
		}
	}
	
	public void updateData(List<String> dataGet) {
		setList(dataGet);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public String getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// The single TextView is looked up only for newly inflated cells. Recycled cells reuse the
		// holder in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend_nickname_dialog_grid_adapter, null);
			holder = new ViewHolder();
			holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_cate.setText(getItem(position));

		// The click handler is bound again on each call so it uses the current position.
		// setOnItemClickListener must be called before any cell is tapped, because onClick calls
		// the listener without a null check.
		holder.tv_cate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemToGame(position,getItem(position));
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the tapped position and the string shown at that position.
	 */
	public interface OnItemClickListener {
		void itemToGame(int position, String str);
	}

	private class ViewHolder {
		TextView tv_cate;
	}
}
