/*
 * Lists withdrawal requests, one Club record per row. Each row shows the record's time, a fixed
 * "申请提现" (apply for withdrawal) label, the amount as a negative and a status text. updateData
 * replaces the whole list and refreshes the view. A tap on a row's amount area goes to an
 * OnItemClickListener, which must be set with setOnItemClickListener first.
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

public class MyScoolMoneyOutListAdapter extends BaseAdapter {

    private static final String TAG = "MyScoolMoneyOutListAdapter";
    private List<Club> dataClubFunds;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private Context context;

    public MyScoolMoneyOutListAdapter(Context context, List<Club> dataClubFunds) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataClubFunds);
    }

    /**
     * A null list becomes an empty one, so getCount and getItem never work on null.
     */
    private void setList(List<Club> dataClubFunds) {
        if (dataClubFunds != null) {
            this.dataClubFunds = dataClubFunds;
        } else {
            this.dataClubFunds = new ArrayList<>();
        }
    }

    public void updateData(List<Club> dataGet) {
        setList(dataGet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataClubFunds.size();
    }

    @Override
    public Club getItem(int i) {
        return dataClubFunds.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply the positions.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The position is copied to a final local so the click listener built below can use it.
        final int position = i;
        if (view == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            view = this.inflater.inflate(R.layout.my_school_money_out_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tvData = (TextView) view.findViewById(R.id.tv_clubfunds_item_data);
            holder.tvName = (TextView) view.findViewById(R.id.tv_clubfunds_item_name);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_clubfunds_item_money);
            holder.tv_apply_status = (TextView) view.findViewById(R.id.tv_apply_status);
            holder.ll_out_money = (LinearLayout) view.findViewById(R.id.ll_out_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String stauts = getItem(i).getStatus();
        holder.tvData.setText(getItem(i).getClubTime());
        holder.tvName.setText("申请提现");
        // The amount gets a leading minus: a clubMoney of "50" displays as "-50".
        holder.tvMoney.setText("-" + getItem(i).getClubMoney());
        // Status "1" shows processing, "2" approved, "3" failed; any other value sets no status
        // text, so the row keeps what it already showed.
        if ("1".equals(stauts)){//未审核
            holder.tv_apply_status.setText("（处理中）");
        } else if ("2".equals(stauts)){//已放款
            holder.tv_apply_status.setText("（审核通过）");
        } else if ("3".equals(stauts)){//下款失败
            holder.tv_apply_status.setText("（审核失败）");
        }
        // A new listener is attached on every bind, so a recycled row reports its current position
        // and Club.
        holder.ll_out_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemShowCertificate(position,getItem(position));
            }
        });
        return view;
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    private class ViewHolder {
        private TextView tvData, tvName, tvMoney,tv_apply_status;
        private LinearLayout ll_out_money;
    }
    /**
     * Receives the tapped row's position and its Club record.
     */
    public interface OnItemClickListener {
        void itemShowCertificate(int position, Club club);
    }
}
