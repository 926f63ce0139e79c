/*
 * Shows a list of club fund credits, each row with a label chosen from the record's object type
 * code, a time, an amount prefixed with a plus sign, and the value from getAddress. The list is
 * never null, because setList puts an empty ArrayList in place of null in both the constructor and
 * updateData. Row taps go to the listener registered with setOnItemClickListener, which has to be
 * set before a row is tapped.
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
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InClubFundsListAdapter extends BaseAdapter {
	private static final String TAG = "InClubFundsListAdapter";
	/**
	 * Backing list; the instance the caller passes in is kept as is, not copied.
	 */
	private List<Club> dataClubFunds;
	private LayoutInflater inflater;
	private Context context;
	private OnItemClickListener listener;

	public InClubFundsListAdapter(Context context, List<Club> dataClubFunds) {
		inflater = LayoutInflater.from(context);
		this.context =context;
		setList(dataClubFunds);
	}

	/**
	 * A null argument becomes an empty list, so getCount returns zero instead of failing.
	 */
	private void setList(List<Club> dataClubFunds) {
		if (dataClubFunds != null) {
			this.dataClubFunds = dataClubFunds;
		} else {
			this.dataClubFunds = new ArrayList<Club>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param dataClubFunds
	 */
	public void updateData(List<Club> dataClubFunds) {
		setList(dataClubFunds);
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the layout's root parameters without
			// adding the view, which the list does itself.
			convertView = inflater.inflate(R.layout.clubfunds_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.ll_club_funds_in_item = (LinearLayout) convertView.findViewById(R.id.ll_club_funds_in_item);
			holder.tvData = (TextView) convertView
					.findViewById(R.id.tv_clubfunds_item_data);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_clubfunds_item_name);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_clubfunds_item_money);
			holder.tv_have_money = (TextView) convertView.findViewById(R.id.tv_have_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String type = getItem(position).getObjtype();
		// StringUtils.toInt turns the type string into an int, and each listed code maps to a
		// fixed label: codes 1, 4 and 13 embed the club name, 21 and 24 embed a coupon name, and
		// 45 to 47 share one label. A code that matches no case leaves tvName with whatever text
		// the recycled view already had.
		switch(StringUtils.toInt(type)){
		case 43:
			holder.tvName.setText("挑战关卡获得");
			break;
		case 1:
			holder.tvName.setText("参加了"+getItem(position).getClubName()+"赛事获得");
			break;
		case 13:
			holder.tvName.setText("参加了"+getItem(position).getClubName()+"活动获得");
			break;
		case 36:
			holder.tvName.setText("被邀请创团获得");
			break;
		case 34:
			holder.tvName.setText("老团拉新团获得");
			break;
		case 20:
			holder.tvName.setText("团指数兑换获得");
			break;
		case 37:
			holder.tvName.setText("实践奖奖学金");
			break;
		case 16:
			holder.tvName.setText("后台充值获得");
			break;		
		case 19:
			holder.tvName.setText("活动福利退还到团基金");
			break;	
		case 21:
			holder.tvName.setText(getItem(position).getPrepay_coupons_name()+"获得");
			break;	
		case 24:
			holder.tvName.setText(getItem(position).getTournament_coupons_name()+"获得");
			break;
			
		case 4:
			holder.tvName.setText("参加了"+getItem(position).getClubName()+"赛事获得");
			break;
		//领取红包
		case 45:
			holder.tvName.setText("领取红包");
			break;
		case 46:
			holder.tvName.setText("领取红包");
			break;
		case 47:
			holder.tvName.setText("领取红包");
			break;
		}
		holder.tvData.setText(getItem(position).getClubTime());
		//加号
		holder.tvMoney.setText("+" + getItem(position).getClubMoney());
		holder.tv_have_money.setText(getItem(position).getAddress());
		// The listener sits on the row layout, and position is final so the closure reports the
		// row it was bound for along with its Club.
		holder.ll_club_funds_in_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.itemClick(position, getItem(position));
				
			}
		});
		return convertView;
	}

	/**
	 * Caches the looked-up child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private LinearLayout ll_club_funds_in_item;
		private TextView tvData;
		private TextView tvName;
		private TextView tvMoney;
		private TextView tv_have_money;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener =listener;
	}
	
	/**
	 * Tap callback that receives the row index and its Club record.
	 */
	public interface OnItemClickListener {
		public void itemClick(int position, Club club);
	}
}
