/*
 * Lists Coupon records as rows with name, amount, validity period and a status button, plus a
 * bottom section shown only when the identitys string given at construction is "1". The button's
 * shape, text and colour come from getIsOldCoupons, getStatus and getAudit. Taps on the row and on
 * the button both go to the OnItemClickListener set through setOnItemClickListener, with the
 * coupon and its position. updateData swaps the list, with null replaced by an empty one, and asks
 * the list to redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class ClubShiJianAlreadyUseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Coupon> list;
    private OnItemClickListener listener;
    private String identitys;
    private Context context;

    @SuppressWarnings("deprecation")
    public ClubShiJianAlreadyUseAdapter(Context context, List<Coupon> list,String identitys) {
        this.context = context;
        this.identitys = identitys;
        this.inflater = LayoutInflater.from(context);
        this.setList(list);

    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    private void setList(List<Coupon> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Coupon>();
        }
    }

    public void updateData(List<Coupon> list) {
        setList(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Coupon getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Children are looked up only for a newly inflated row; recycled rows take the cached
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_club_shijian_alreadyuse_list, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.ll_item_end = (LinearLayout) convertView.findViewById(R.id.ll_item_end);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.btn_apply_state = (Button) convertView.findViewById(R.id.btn_apply_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Coupon coupon = getItem(position);

        holder.tv_name.setText(coupon.getName());
        holder.tv_money.setText(coupon.getAmount());

        // Renders as 使用期限： followed by the start time, 至, and the end time, with no formatting of
        // either value.
        holder.tv_time.setText("使用期限："+coupon.getStarttime() + "至" +coupon.getEndtime());

        // Set on every bind, so a recycled row never keeps another setting.
        if("1".equals(identitys)){
            holder.ll_item_end.setVisibility(View.VISIBLE);
        }else{
            holder.ll_item_end.setVisibility(View.GONE);
        }
        // For old-coupon flag "0", status "0" gets the state2 shape with white text and 申请奖学金, and
        // status "1" goes to the audit mapping; for flag "1" the audit mapping applies whatever
        // the status.
        if("0".equals(coupon.getIsOldCoupons())){
            if("0".equals(coupon.getStatus())){
                holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state2_shape));
                holder.btn_apply_state.setText("申请奖学金");
                holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_white));
            }else if("1".equals(coupon.getStatus())){

                // Audit "0" to "3" map to 申请奖学金, 申请中, 申请成功 and 申请失败, all on the state1 shape with
                // green text. For any combination not listed the button is left as it was, so a
                // recycled row keeps the previous row's button.
                if("0".equals(coupon.getAudit())){
                    holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                    holder.btn_apply_state.setText("申请奖学金");
                    holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
                }else if("1".equals(coupon.getAudit())){
                    holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                    holder.btn_apply_state.setText("申请中");
                    holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
                }else if("2".equals(coupon.getAudit())){
                    holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                    holder.btn_apply_state.setText("申请成功");
                    holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
                }else if("3".equals(coupon.getAudit())){
                    holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                    holder.btn_apply_state.setText("申请失败");
                    holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
                }
            }
        }else if("1".equals(coupon.getIsOldCoupons())){
            if("0".equals(coupon.getAudit())){
                holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                holder.btn_apply_state.setText("申请奖学金");
                holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
            }else if("1".equals(coupon.getAudit())){
                holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                holder.btn_apply_state.setText("申请中");
                holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
            }else if("2".equals(coupon.getAudit())){
                holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                holder.btn_apply_state.setText("申请成功");
                holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
            }else if("3".equals(coupon.getAudit())){
                holder.btn_apply_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
                holder.btn_apply_state.setText("申请失败");
                holder.btn_apply_state.setTextColor(context.getResources().getColor(R.color.color_shijian_green));
            }
        }



        // A new handler is set on every bind so it holds this row's coupon and position, not those
        // of the row the view was first built for. listener is called without a null check, so one
        // must be set before the rows can be tapped.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClickListener(coupon, position);
            }
        });

        // holder is assigned twice above, so the anonymous class can't capture it; this final copy
        // can.
        final ViewHolder finalHolder = holder;
        holder.btn_apply_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemGetListener(finalHolder.btn_apply_state,coupon, position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_item;
        LinearLayout ll_item_end;
        TextView tv_name;
        TextView tv_money;
        TextView tv_time;
        Button btn_apply_state;
    }


    public void setOnItemClickListener(ClubShiJianAlreadyUseAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * itemClickListener receives row taps; itemGetListener receives taps on the status button,
     * together with that button view.
     */
    public interface OnItemClickListener {

        void itemClickListener(Coupon coupon, int pos);

        void itemGetListener(Button btn_apply_state,Coupon coupon,int pos);

    }
}
