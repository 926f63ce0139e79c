/*
 * Shows coupons as rows with a check mark, of which at most one is marked at a time, and reports a
 * newly selected coupon to a registered listener. getView fills each row from its Coupon and binds
 * a click handler that changes the coupons' isSle flags, then redraws the whole list. An id passed
 * to the constructor marks the first selection. The first tap on any row clears that id, and from
 * then on only the flags decide which row is marked. The list is kept as given, so the flag
 * changes show on the caller's Coupon objects.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: SelectRewardListAdapter
 * Description:优惠券列表
 */
public class SelectRewardListAdapter extends BaseAdapter {

    private OnItemClickListener listener;
    private List<Coupon> data;
    private LayoutInflater inflater;
    private Context context;
    private static final String TAG = "SelectRewardListAdapter";

    /**
     * Id of the coupon to show as checked. It stays null when none was passed, and is reset to
     * null by any row tap.
     */
    private String couponid;

    public SelectRewardListAdapter(Context context, List<Coupon> couponList, String mcouponid) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(couponList);

        // An empty or null id leaves couponid null, so the isSle flags alone decide the initial
        // check marks.
        if (StringUtils.isNotEmpty(mcouponid)) {
            couponid = mcouponid;
        }


        LogUtil.i(TAG, "couponid--------------" + couponid);

    }

    private void setList(List<Coupon> couponList) {
        // A null list becomes an empty one, so getCount returns 0 and getView is never asked for a
        // row.
        if (couponList != null) {
            this.data = couponList;
        } else {
            data = new ArrayList<>();
        }
    }

    /**
     * Swaps in a new list and redraws. It does not clear couponid, so an unused initial id still
     * applies to the new rows.
     */
    public void updateData(List<Coupon> couponList) {
        setList(couponList);
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Rows are recycled. A new view is inflated and its child views are looked up once and
        // cached in the tag; a reused view takes its holder from the tag.
        if (convertView == null) {
            // With a null parent, the layout params on the item's root are not applied.
            convertView = inflater.inflate(R.layout.item_select_reward_list, null);

            holder = new ViewHolder();
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tv_reward_name = (TextView) convertView.findViewById(R.id.tv_reward_name);
            holder.tv_reward_money = (TextView) convertView.findViewById(R.id.tv_reward_money);
            holder.tv_apply_num = (TextView) convertView.findViewById(R.id.tv_apply_num);
            holder.tv_read_num = (TextView) convertView.findViewById(R.id.tv_read_num);
            holder.tv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
            holder.tv_word_num = (TextView) convertView.findViewById(R.id.tv_word_num);
            holder.tv_reward_time = (TextView) convertView.findViewById(R.id.tv_reward_time);
            holder.rl_reward_check = (RelativeLayout) convertView.findViewById(R.id.rl_reward_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_reward_name.setText(getItem(position).getName());
        holder.tv_reward_money.setText("￥" + getItem(position).getAmount());
        holder.tv_apply_num.setText(getItem(position).getEntered_num());
        holder.tv_read_num.setText(getItem(position).getReading_num());
        holder.tv_share_num.setText(getItem(position).getShare_num());
        holder.tv_word_num.setText(getItem(position).getTask_num());
        holder.tv_reward_time.setText("有效期至" + StringUtils.serviceTimeToYearDay(getItem(position).getEndtime()));

        if (getItem(position).getIsSle()) {
            holder.iv_check.setVisibility(View.VISIBLE);
            holder.iv_check.setImageResource(R.drawable.img_select_reward_item_checked);
        } else {
            holder.iv_check.setVisibility(View.INVISIBLE);
        }

        // While couponid is set, this check runs after the isSle check above and sets the final
        // visibility, so the mark shows only on the row whose id equals couponid. Once couponid
        // is null, the isSle check alone decides. Each coupon's id must be non-null here.
        if (couponid != null) {
            if (getItem(position).getCouponsid().equals(couponid)) {
                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setImageResource(R.drawable.img_select_reward_item_checked);
            } else {
                holder.iv_check.setVisibility(View.INVISIBLE);
            }
        }

        // Captured per bind. Because the view is recycled, setOnClickListener runs on every call
        // and replaces the handler left by an earlier row.
        final Coupon coupon = getItem(position);
        holder.rl_reward_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponid = null;
                // A tap on the marked row only unmarks it and does not call the listener. A tap on
                // another row clears every flag first, which keeps the selection to one row.
                // Example: with couponid "B", tapping row 0 (A) nulls the id, clears all flags,
                // sets A, redraws with only A checked, and calls the listener with (0, A). Tapping
                // A again leaves nothing checked and makes no call.
                if (coupon.getIsSle()) {
                    LogUtil.i("btnSelect", "---is-----to--------no------");
                    coupon.setIsSle(false);
                    notifyDataSetChanged();
                } else {
                    LogUtil.i("btnSelect", "---no-----to--------is------");
                    for (Coupon selectCoupon : data) {
                        selectCoupon.setIsSle(false);
                    }
                    coupon.setIsSle(true);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.ItemTitleClickListener(position, getItem(position));
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so they are not looked up again when the view is reused.
     */
    private class ViewHolder {
        private ImageView iv_check;
        private TextView tv_reward_name;
        private TextView tv_reward_money;
        private TextView tv_apply_num;
        private TextView tv_read_num;
        private TextView tv_share_num;
        private TextView tv_word_num;
        private TextView tv_reward_time;
        private RelativeLayout rl_reward_check;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called only when a coupon becomes selected, with its position and the coupon.
     */
    public interface OnItemClickListener {
        void ItemTitleClickListener(int position, Coupon coupon);
    }


}
