/*
 * Shows MoneyRecord withdrawal entries, one row per record with bill number, time, whole-yuan
 * amount and an audit-state badge. Rows are recycled through a ViewHolder that is filled by
 * findViewById on first inflation and stored as the view tag. updateData replaces the backing list
 * and asks the list view to redraw, and setList keeps the list from ever being null.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.MoneyRecord;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TakeMoneyRecordAdapter extends BaseAdapter {
	private static final String TAG="TakeMoneyRecordAdapter";
	private List<MoneyRecord> dataMoneyRecord;
	private LayoutInflater inflater;
	private Context context;
	
	public TakeMoneyRecordAdapter(Context context,List<MoneyRecord> dataMoneyRecord) {
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		// A null list becomes an empty one, so getCount returns 0.
		this.setList(dataMoneyRecord);
	}
	
	private void setList(List<MoneyRecord> dataMoneyRecord2){
		if (dataMoneyRecord2!=null) {
			this.dataMoneyRecord=dataMoneyRecord2;
		}else {
			this.dataMoneyRecord=new ArrayList<MoneyRecord>();
		}
	}
	
	public void updateData(List<MoneyRecord> dataMoneyRecord){
		setList(dataMoneyRecord);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataMoneyRecord.size();
	}

	@Override
	public MoneyRecord getItem(int position) {
		return dataMoneyRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// On first use of a row the child views are inflated and cached in the holder, and reused
		// rows read the holder back from the tag.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.take_money_record_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_bill_number=(TextView) convertView.findViewById(R.id.tv_bill_number);
			viewHolder.tv_take_money_time=(TextView) convertView.findViewById(R.id.tv_take_money_time);
			viewHolder.tv_take_money_money=(TextView) convertView.findViewById(R.id.tv_take_money_money);
			viewHolder.tv_take_money_divide=(TextView) convertView.findViewById(R.id.tv_take_money_divide);
			viewHolder.tv_take_money_state=(TextView) convertView.findViewById(R.id.tv_take_money_state);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.tv_bill_number.setText(dataMoneyRecord.get(position).getBillNumber());
		viewHolder.tv_take_money_time.setText(dataMoneyRecord.get(position).getTakeTime());
		// Keeps only the part before the first dot and appends the yuan sign, e.g. "120.50"
		// becomes "120元"; getMoney must not return null.
		viewHolder.tv_take_money_money.setText(dataMoneyRecord.get(position).getMoney().split("\\.")[0]+"元");
		// The audit code decides the badge and must not be null, since equals is called on it.
		String state=getItem(position).getAudit();
		LogUtil.i(TAG, "--------------------"+state);
		// "1" means the withdrawal is in progress and "2" means it has been credited. Any other
		// value, including an empty string, falls to the rejected branch.
		if (state.equals("1")) {//提现中
			viewHolder.tv_take_money_state.setText("提现中");
			viewHolder.tv_take_money_state.setBackgroundResource(R.drawable.take_money_state_two_shape);
		}else if (state.equals("2")) {//已到账
			viewHolder.tv_take_money_state.setText("已到账");
			// Each branch sets both text and background so a recycled row never keeps the previous
			// record's badge.
			viewHolder.tv_take_money_state.setBackgroundResource(R.drawable.take_money_state_one_shape);
		}else {//未通过
			viewHolder.tv_take_money_state.setText("未通过");
			viewHolder.tv_take_money_state.setBackgroundResource(R.drawable.take_money_state_three_shape);
		}
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_bill_number;
		private TextView tv_take_money_time;
		private TextView tv_take_money_money;
		private TextView tv_take_money_divide;
		private TextView tv_take_money_state;
	}
}
