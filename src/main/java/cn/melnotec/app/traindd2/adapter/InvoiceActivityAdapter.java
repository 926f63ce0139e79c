/*
 * Binds a list of Invoice records to rows showing title, recipient, phone, address and sort text.
 * setList, used by both the constructor and updateData, turns null input into an empty list, so
 * the count is zero instead of failing.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Invoice;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**发票数据适配器  */

public class InvoiceActivityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Invoice> list;
	public InvoiceActivityAdapter(Context context,List<Invoice> list){
		this.context =context;
		this.inflater =LayoutInflater.from(context);
		setList(list);
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show only after
	 * updateData or another notify.
	 */
	private void setList(List<Invoice> list) {
		if (list!=null) {
			this.list =list;
		}else {
			this.list =new ArrayList<Invoice>();
		}	
	}
	@Override
	public int getCount() {
		return this.list.size();
	}
	@Override
	public Invoice getItem(int position) {
		Invoice invoice = this.list.get(position);
		return invoice;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView =inflater.inflate(R.layout.activity_invoice_item, null);
			holder =new ViewHolder() ;
			holder.tvInvoiceName =(TextView) convertView.findViewById(R.id.tv_invoice_title);
			holder.tvInvoiceRecipients =(TextView) convertView.findViewById(R.id.tv_invoice_name);
			holder.tvInvoicePhone = (TextView) convertView.findViewById(R.id.tv_invoice_phone);
			holder.tvInvoiceAdress =(TextView) convertView.findViewById(R.id.tv_invoice_adress);
			holder.tvInvoiceSort =(TextView) convertView.findViewById(R.id.tv_invoice_sort);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		Invoice invoice =this.list.get(position);
		// Field names and view ids do not line up one to one: getName goes to the view with id
		// tv_invoice_title, and getRecipients goes to tv_invoice_name.
		holder.tvInvoiceName.setText(invoice.getName());
		holder.tvInvoiceRecipients.setText(invoice.getRecipients());
		holder.tvInvoicePhone.setText(invoice.getPhone());
		holder.tvInvoiceAdress.setText(invoice.getAdress());
		holder.tvInvoiceSort.setText(invoice.getSort());
		
		return convertView;
	}
	
	
	/**
	 * Caches the five text views for each inflated row.
	 */
	private class ViewHolder {
		private TextView tvInvoiceName;
		private TextView tvInvoiceRecipients;
		private TextView tvInvoicePhone;
		private TextView tvInvoiceAdress;
		private TextView tvInvoiceSort;
	}
	/** 更新数据*/
	public void updateData(List<Invoice> dataInvoice) {
		// Swaps in the new list, with null treated as empty, and notifies the list view so it
		// rebinds.
		setList(dataInvoice);
		this.notifyDataSetChanged();
	}
	
}
