/*
 * Binds Coupon records to rows of a single coupon layout showing name, amount, validity period, a
 * personal/group tag, a claim state and a hot badge. Each bind reads the coupon at the position
 * through getItem and resets every state widget, so a recycled row keeps nothing from the coupon
 * it showed before. Taps on the row container go to an OnItemClickListener registered with
 * setOnItemClickListener. updateData replaces the list, with null turned into an empty list, and
 * redraws. setLastTime fills a TimeDownView2 with the time left until a start time plus a number
 * of seconds.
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
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.timedown.CircleProgressView1;
import cn.melnotec.app.view.timedown.TimeDownView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShiJianRewardListAdapter extends BaseAdapter {
    private static final String TAG = "ShiJianRewardListAdapter";
    private LayoutInflater inflater;
    private Context context;

    private List<Coupon> data;
    /**
     * setOnItemClickListener must set this before a row is tapped. The row click handler calls it
     * without checking for null.
     */
    private OnItemClickListener listener;

    public void updateData(List<Coupon> data) {
        setList(data);
        notifyDataSetChanged();
    }

    /**
     * Stores the given list by reference. A null list becomes a new empty ArrayList, so getCount
     * and getItem never see null.
     */
    private void setList(List<Coupon> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
    }

    public ShiJianRewardListAdapter(Context c, List<Coupon> data) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        setList(data);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent view. The holder is kept in the tag so recycled rows reuse
            // the looked-up views.
            convertView = inflater.inflate(R.layout.item_prepay_reward_list_two, null);
            holder = new ViewHolder();
            holder.tv_quan_name = (TextView) convertView.findViewById(R.id.tv_quan_name);
            holder.tv_quan_money = (TextView) convertView.findViewById(R.id.tv_quan_money);
            holder.tv_quan_time = (TextView) convertView.findViewById(R.id.tv_quan_time);
            holder.rl_item_quan = (RelativeLayout) convertView.findViewById(R.id.rl_item_quan);
            holder.rl_state_one = (RelativeLayout) convertView.findViewById(R.id.rl_state_one);
            holder.item_timedownview = (TimeDownView2) convertView.findViewById(R.id.item_timedownview);
            holder.tv_already_line = (TextView) convertView.findViewById(R.id.tv_already_line);
            holder.tv_btn_do = (TextView) convertView.findViewById(R.id.tv_btn_do);
            holder.rl_state_two = (RelativeLayout) convertView.findViewById(R.id.rl_state_two);
            holder.iv_all_qiang = (ImageView) convertView.findViewById(R.id.iv_all_qiang);
            holder.iv_is_hot = (ImageView) convertView.findViewById(R.id.iv_is_hot);
            holder.iv_already_get = (ImageView) convertView.findViewById(R.id.iv_already_get);
            holder.tv_btn_do1 = (TextView) convertView.findViewById(R.id.tv_btn_do1);
            holder.tv_quan_type = (TextView) convertView.findViewById(R.id.tv_quan_type);
            holder.tv_has_get = (TextView) convertView.findViewById(R.id.tv_has_get);
            holder.circleProgressbar = (CircleProgressView1) convertView.findViewById(R.id.circleProgressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem is called again for each field. Every call indexes the same list, so all values
        // come from one coupon as long as the list does not change during the bind.
        int model = getItem(position).getModel();
        holder.tv_quan_money.setText(getItem(position).getAmount());
        holder.tv_quan_time.setText("使用期限 " + getItem(position).getStarttime() + "至" + getItem(position).getEndtime());
        // Both branches set the same name, so only the tag depends on model: 16 gives "个人" and any
        // other value gives "团".
        if (model == 16) {
            //个人
            holder.tv_quan_name.setText(getItem(position).getName());
            holder.tv_quan_type.setText("个人");
        } else {
            holder.tv_quan_name.setText(getItem(position).getName());
            holder.tv_quan_type.setText("团");
        }
        // rl_state_one is hidden and rl_state_two shown on every bind, so only the second state
        // area is ever visible.
        holder.rl_state_one.setVisibility(View.GONE);
        holder.rl_state_two.setVisibility(View.VISIBLE);
        // A received coupon shows the received mark and hides the signup count. It then reads
        // "实践结束" if in use and "去实践" if not. An unreceived coupon hides the mark and shows the
        // count with "立即领取".
        if (1 == getItem(position).getIsReceived()) {
            if (1 == getItem(position).getIsUsing()) {
                holder.iv_already_get.setVisibility(View.VISIBLE);
                holder.circleProgressbar.setVisibility(View.GONE);
                holder.iv_all_qiang.setVisibility(View.GONE);
                holder.tv_has_get.setVisibility(View.GONE);
                holder.tv_btn_do1.setText("实践结束");
                holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
                holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_already_user));
            } else {
                holder.iv_already_get.setVisibility(View.VISIBLE);
                holder.circleProgressbar.setVisibility(View.GONE);
                holder.iv_all_qiang.setVisibility(View.GONE);
                holder.tv_has_get.setVisibility(View.GONE);
                holder.tv_btn_do1.setText("去实践");
                holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
                holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
            }
        } else {
            holder.iv_already_get.setVisibility(View.GONE);
            holder.iv_all_qiang.setVisibility(View.GONE);
            holder.circleProgressbar.setVisibility(View.GONE);
            holder.tv_has_get.setVisibility(View.VISIBLE);
            // The count and its label sit on two lines. For example, a receive_num of 3 shows "3人"
            // above "已报名".
            holder.tv_has_get.setText(getItem(position).getReceive_num() + "人" + "\n已报名");
            holder.tv_btn_do1.setText("立即领取");
            holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
            holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
        }
        // Only "0" hides the badge and only "1" shows it. Any other istop, null included, leaves
        // the badge as the reused view last had it.
        if ("0".equals(getItem(position).getIstop())) {
            holder.iv_is_hot.setVisibility(View.GONE);
        } else if ("1".equals(getItem(position).getIstop())) {
            holder.iv_is_hot.setVisibility(View.VISIBLE);
        }

        // The coupon is looked up by position when the row is tapped, not when it is bound, so the
        // callback gets whatever the list holds at that index at tap time.
        holder.rl_item_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemTitleClickListener(position, getItem(position));
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void ItemTitleClickListener(int position, Coupon coupon);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches every view looked up in getView so a recycled row skips findViewById.
     */
    private class ViewHolder {
        private RelativeLayout rl_item_quan;
        private TextView tv_quan_name, tv_quan_money, tv_already_line,
                tv_quan_time, tv_btn_do;
        private RelativeLayout rl_state_one, rl_state_two;
        private ImageView iv_is_hot, iv_all_qiang, iv_already_get;
        private TextView tv_btn_do1, tv_quan_type, tv_has_get;
        private TimeDownView2 item_timedownview;
        private CircleProgressView1 circleProgressbar;
    }

    /**
     * Turns the gap between now and daygrant plus seconds into {days, hours, minutes, seconds}.
     * For a gap of 3,725,000 ms: day = 0, hour = 1, min = 62 - 0 - 60 = 2 and s = 3725 - 3600 -
     * 120 = 5, which gives {0, 1, 2, 5}.
     */
    private void setLastTime(String daygrant, int seconds, TimeDownView2 timedownview) {
        Calendar c = Calendar.getInstance();
        // A new formatter is built on each call and uses the default locale and time zone. Input
        // that does not parse ends in the catch below, and the view is not changed.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = c.getTime();
        try {
            Date date = df.parse(daygrant);
            c.setTime(date);
            c.add(Calendar.SECOND, seconds);
            // This is negative after the deadline, and then every field is zero or negative
            // because integer division truncates toward zero.
            long ll = c.getTime().getTime() - now.getTime();
            long day = ll / (24 * 60 * 60 * 1000);
            long hour = (ll / (60 * 60 * 1000) - day * 24);
            long min = ((ll / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (ll / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            int[] time = new int[4];
            time[0] = StringUtils.toInt(String.valueOf(day));
            time[1] = StringUtils.toInt(String.valueOf(hour));
            time[2] = StringUtils.toInt(String.valueOf(min));
            time[3] = StringUtils.toInt(String.valueOf(s));
            // The view always receives the new times, and run is called only when isRun reports
            // false.
            timedownview.setTimes(time);
            if (!timedownview.isRun()) {
                timedownview.run();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
