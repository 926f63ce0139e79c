/*
 * Shows scholarship withdrawals in a list, with the same null-to-empty list handling and
 * ViewHolder reuse as the income list. Every row is labelled as a transfer out to WeChat, and its
 * amount carries a minus sign. An audit code picks the status text, size and colour. Tapping the
 * row container passes the position and entry to the OnItemClickListener, which must be set first.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Scholarship;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class ScholarshipOutListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Scholarship> dataScholar;
    private OnItemClickListener listener;

    public ScholarshipOutListAdapter(Context context, List<Scholarship> dataScholar) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataScholar);
    }

    /**
     * Null becomes an empty list so getCount returns 0 rather than the list being dereferenced.
     */
    private void setList(List<Scholarship> dataScholar) {
        if (dataScholar != null) {
            this.dataScholar = dataScholar;
        } else {
            this.dataScholar = new ArrayList<Scholarship>();
        }
    }

    public void updateData(List<Scholarship> dataScholar) {
        setList(dataScholar);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataScholar.size();
    }

    @Override
    public Scholarship getItem(int i) {
        return dataScholar.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflates and caches child views only when no recycled row is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scholarship_out_list, null);
            holder = new ViewHolder();
            holder.ll_item_out = (LinearLayout) convertView.findViewById(R.id.ll_item_out);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_money_left = (TextView) convertView.findViewById(R.id.tv_money_left);
            holder.iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_content.setText("转出到微信");

        holder.tv_time.setText(getItem(position).getCreatetime());
        // A minus sign marks the amount as outgoing; createtime and existamount are shown
        // unformatted.
        holder.tv_money.setText("-" + getItem(position).getAmount());
        holder.tv_money_left.setText(getItem(position).getExistamount());

        // audit is compared as a string. "1" shows the expected review time from audit_time at
        // size 10 sp in grey, "2" shows approved at 16 sp in green, and "3" shows failed at 16 sp
        // in grey. Any other value sets no status text, size or colour.
        if ("1".equals(getItem(position).getAudit())) {
            holder.tv_state.setText("（审核中,预计于"+getItem(position).getAudit_time()+"审核）");
            holder.tv_state.setTextSize(10);
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else if ("2".equals(getItem(position).getAudit())) {
            holder.tv_state.setText("（审核通过）");
            holder.tv_state.setTextSize(16);
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_green_bg));
        } else if ("3".equals(getItem(position).getAudit())) {
            holder.tv_state.setText("（审核失败）");
            holder.tv_state.setTextSize(16);
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_999999));
        }


        // A new listener per getView call replaces the old one, so the captured position always
        // matches the row's current entry.
        holder.ll_item_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick(position, getItem(position));
            }
        });


        return convertView;
    }


    /**
     * Must be called before rows can be tapped, since the click handler uses the stored listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void itemClick(int position, Scholarship entity);
    }


    /**
     * Child views cached on the row's tag after the first inflation.
     */
    private class ViewHolder {
        LinearLayout ll_item_out;
        TextView tv_content;
        TextView tv_time;
        TextView tv_money;
        TextView tv_state;
        TextView tv_money_left;
        ImageView iv_detail;
    }
}
