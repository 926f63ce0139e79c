/*
 * Binds a list of Coupon records to rows of a list widget: the constructor and updateData both
 * route the list through setList, which swaps null for an empty list so getCount and getItem never
 * see null. getView inflates a row only when none is offered for reuse, caches its child views in
 * a ViewHolder stored as the view's tag, and on every call refills those views from the Coupon at
 * that position. Each flag on the Coupon picks a view's visibility or text. Row taps go to the
 * OnItemClickListener given to setOnItemClickListener, which has to be set before the first tap.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位列表的适配器
 *
 */
public class TiXisListAdapter extends BaseAdapter {

    /**
     * Backing rows; never null after construction, because every assignment goes through setList.
     */
    private List<Coupon> data;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Code chosen by the caller; getView compares it with fixed codes to decide how the pay text
     * is built.
     */
    private String pcode;

    public TiXisListAdapter(Context context, List<Coupon> data, String pcode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.pcode = pcode;
        setList(data);
    }

    private void setList(List<Coupon> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<Coupon>();
        }
    }

    /**
     * Replaces the whole list by reference, without copying it, and asks the attached view to
     * redraw.
     */
    public void updateData(List<Coupon> data) {
        setList(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Coupon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when updateData reorders the list.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse: inflate one, look up its children
        // once and keep them in the tag. Reused rows take that holder back and skip every
        // findViewById call.
        if (convertView == null) {
            // Inflating with a null parent means the parent does not apply the row root's layout_*
            // attributes.
            convertView = inflater.inflate(R.layout.item_ti_xis_list_adapter, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_create_type = (TextView) convertView.findViewById(R.id.tv_create_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Coupon coupon = this.getItem(position);
        // The pin marker shows only when istop is the string "1". The else branch is needed
        // because a reused row may still carry the previous row's visibility.
        if("1".equals(coupon.getIstop())){
            holder.tv_top.setVisibility(View.VISIBLE);
        }else{
            holder.tv_top.setVisibility(View.GONE);
        }
        holder.tv_name.setText(coupon.getName());
        if(1==coupon.getIsUsing()){
            holder.tv_date.setVisibility(View.VISIBLE);
        }else{
            holder.tv_date.setVisibility(View.GONE);
        }
        if ("http://test-api.example/".equals("http://api.example/")) {
            if ("107300".equals(pcode)) {
                if (coupon.getSalary_endrange().contains("面议")) {
                    holder.tv_money.setText("面议");
                } else {
                    holder.tv_money.setText(coupon.getSalary_endrange() + "元");
                }
            } else {
                if (StringUtils.isNotEmpty(coupon.getWage_unit()) && !"0".equals(coupon.getWage_unit())) {
                    holder.tv_money.setText(coupon.getAmount() + "元/" + coupon.getWage_unit());
                } else {
                    holder.tv_money.setText(coupon.getAmount() + "元");
                }
            }
        } else {
            // For this pcode the pay comes from the salary end range. If it contains "面议", only
            // that word is shown; otherwise the range is followed by "元".
            if ("108300".equals(pcode)) {
                if (coupon.getSalary_endrange().contains("面议")) {
                    holder.tv_money.setText("面议");
                } else {
                    holder.tv_money.setText(coupon.getSalary_endrange() + "元");
                }
            } else {
                // Amount with unit: amount 50 and unit "天" give "50元/天". An empty unit or "0"
                // gives just "50元".
                if (StringUtils.isNotEmpty(coupon.getWage_unit()) && !"0".equals(coupon.getWage_unit())) {
                    holder.tv_money.setText(coupon.getAmount() + "元/" + coupon.getWage_unit());
                } else {
                    holder.tv_money.setText(coupon.getAmount() + "元");
                }
            }
        }
        holder.tv_city.setText(coupon.getWork_place());
        holder.tv_time.setText(StringUtils.serviceTimeToYearDay(coupon.getStarttime()));
        if(StringUtils.isNotEmpty(coupon.getCategoryname())){
            holder.tv_job.setVisibility(View.VISIBLE);
            holder.tv_job.setText(coupon.getCategoryname());
        }else{
            holder.tv_job.setVisibility(View.GONE);
        }
        // Createtype "0", "1" and "2" map to the three fixed labels; an empty value hides the
        // label.
        if(StringUtils.isNotEmpty(coupon.getCreatetype())){
            holder.tv_create_type.setVisibility(View.VISIBLE);
            if("0".equals(coupon.getCreatetype())){
                holder.tv_create_type.setText("商家直营");
            }else if("1".equals(coupon.getCreatetype())){
                holder.tv_create_type.setText("能go直营");
            }else if("2".equals(coupon.getCreatetype())){
                holder.tv_create_type.setText("学生创业");
            }
        }else{
            holder.tv_create_type.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so the captured position matches the row now
        // shown rather than the one the reused view held before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check on listener, so setOnItemClickListener must run before
                // any row can be tapped.
                listener.itemClickListener(position,getItem(position));
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child view references; it is stored in the row's tag.
     */
    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_top;
        TextView tv_name;
        TextView tv_date;
        TextView tv_money;
        TextView tv_city;
        TextView tv_job;
        TextView tv_time;
        TextView tv_create_type;

    }


    /**
     * 设置item的点击监听事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback that receives the tapped position and its Coupon.
     */
    public interface OnItemClickListener{
        void itemClickListener(int position, Coupon coupon);
    }

}
