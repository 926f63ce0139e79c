/*
 * Binds a list of Indent records to rows that show name, number, money and date as text. setList
 * guards against null so the adapter always holds a list, and updateData replaces that list and
 * asks the list view to redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Indent;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/** 订单数据适配器  */

public class IndentActivityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Indent> list;
	public IndentActivityAdapter(Context context,List<Indent> list){
		this.context =context;
		this.inflater =LayoutInflater.from(context);
		setList(list);
	}
	/**
	 * Keeps the caller's list as given, or an empty ArrayList when null, so getCount returns zero
	 * rather than throwing.
	 */
	private void setList(List<Indent> list) {
		if (list!=null) {
			this.list =list;
		}else {
			this.list =new ArrayList<Indent>();
		}	
	}
	@Override
	public int getCount() {
		return this.list.size();
	}
	@Override
	public Indent getItem(int position) {
		Indent indent = this.list.get(position);
		return indent;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView =inflater.inflate(R.layout.activity_indent_item, null);
			holder =new ViewHolder() ;
			holder.tvIndentName =(TextView) convertView.findViewById(R.id.tv_indent_name);
			holder.tvIndentNum =(TextView) convertView.findViewById(R.id.tv_indent_num);
			holder.tvIndentMoney =(TextView) convertView.findViewById(R.id.tv_indent_money);
			holder.tvIndentDate =(TextView) convertView.findViewById(R.id.tv_indent_date);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		Indent indent =this.list.get(position);
		holder.tvIndentName.setText(indent.getName());
		holder.tvIndentNum.setText(indent.getNumber());
		holder.tvIndentMoney.setText(indent.getMoney());
		holder.tvIndentDate.setText(indent.getDate());
		
		return convertView;
	}
	
	
	/**
	 * Holds the four text views, found once per inflated row.
	 */
	private class ViewHolder {
		private TextView tvIndentName;
		private TextView tvIndentNum;
		private TextView tvIndentMoney;
		private TextView tvIndentDate;
	}
	/** 更新数据*/
	public void updateData(List<Indent> dataIndent) {
		setList(dataIndent);
		this.notifyDataSetChanged();
	}
	
}
