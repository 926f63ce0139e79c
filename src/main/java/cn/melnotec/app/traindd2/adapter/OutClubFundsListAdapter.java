/*
 * Shows Club entries as withdrawal rows, each with a date, a fixed label and the amount prefixed
 * by a minus sign. Row views are cached in a tag-held holder, and a null list is replaced by an
 * empty one both in the constructor and in updateData, which also refreshes the view. A tap on a
 * row's container calls the OnItemClickListener set through setOnItemClickListener with the row's
 * position and Club, so that listener is expected to be set before rows are tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists club fund withdrawals.
 */
public class OutClubFundsListAdapter extends BaseAdapter {
	private static final String TAG = "OutClubFundsListAdapter";
	private LayoutInflater inflater;
	private List<Club> dataClubFunds;
	private String name;
	private Context context;
	private OnItemClickListener listener;

	public OutClubFundsListAdapter(Context context, List<Club> dataClubFunds, String name) {
		this.inflater = LayoutInflater.from(context);
		this.name = name;
		this.context = context;
		setList(dataClubFunds);
	}

	/**
	 * Stores the caller's list reference, or a new empty list for null, so getCount and getItem
	 * never see null.
	 */
	private void setList(List<Club> dataClubFunds) {
		if (dataClubFunds != null) {
			this.dataClubFunds = dataClubFunds;
		} else {
			this.dataClubFunds = new ArrayList<Club>();
		}
	}

	/**
	 * Replaces the data and redraws. Null leaves an empty list.
	 */
	public void updateData(List<Club> dataClubFunds) {
		setList(dataClubFunds);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataClubFunds.size();
	}

	@Override
	public Club getItem(int position) {
		return dataClubFunds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but without attaching applies the parent's layout
			// parameters to the row while leaving the attachment to the ListView.
			convertView = inflater.inflate(R.layout.out_club_funds_list_item,
					parent, false);	
			holder = new ViewHolder();
			holder.tvData = ((TextView) convertView
					.findViewById(R.id.tv_clubfunds_item_data));
			holder.tvName = ((TextView) convertView
					.findViewById(R.id.tv_clubfunds_item_name));
			holder.tvMoney = ((TextView) convertView
					.findViewById(R.id.tv_clubfunds_item_money));
			holder.ll_out_funds_list_item = (LinearLayout) convertView
					.findViewById(R.id.ll_out_funds_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String status=getItem(position).getStatus();
		holder.tvData.setText(getItem(position).getClubTime());
		// The label is the same for every row. The amount is shown as given with a minus sign in
		// front, so "50" appears as "-50".
		holder.tvName.setText("提现");
		holder.tvMoney.setText("-"+getItem(position).getClubMoney());  
		// Rebound on each bind so the click carries this row's final position and its current
		// Club.
		holder.ll_out_funds_list_item
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.itemShowCertificate(position,getItem(position));
					}
				});
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tvData;
		private TextView tvName;
		private TextView tvMoney;
		private LinearLayout ll_out_funds_list_item;
	}
	
	/** Shows the certificate of a withdrawal */
	public interface OnItemClickListener {
		public void itemShowCertificate(int position,Club club);
	}
	/**
	 * Sets the listener that every row's click handler calls.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener=listener;
	}

}
