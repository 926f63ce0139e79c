/*
 * Binds Coupon records to rows that use one of two layouts in the same item view. Type 7 coupons
 * fill the pin_de_zhun block (name, salary, city, hiring period, signup button), and every other
 * type fills the shi_jian block (name, amount, validity period, personal/group tag, claim state,
 * hot badge). Each bind sets the visibility of both blocks and of the state widgets, because a
 * recycled view may last have shown the other kind of coupon. Taps go to an OnItemClickListener
 * that must be set with setOnItemClickListener, through a separate callback for each block.
 * setLastTime turns a start time plus a number of seconds into a days/hours/minutes/seconds
 * countdown for a TimeDownView2.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ShiJianRewardAllListFragmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Coupon> data;
    /**
     * Must be set through setOnItemClickListener before any row is tapped, because both click
     * handlers call it without checking for null.
     */
    private OnItemClickListener listener;

    public void updateData(List<Coupon> data) {
        setList(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference. Only null is replaced, by a new empty ArrayList, so
     * getCount returns 0 instead of failing.
     */
    private void setList(List<Coupon> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
    }

    public ShiJianRewardAllListFragmentAdapter(Context c, List<Coupon> data) {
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
            // Inflated with no parent, so params on the item's root are not applied. The holder,
            // which looks up views for both blocks, is cached in the tag for recycled views.
            convertView = inflater.inflate(
                    R.layout.item_adapter_shi_jian_reward_all_list_fragment, null);
            holder = new ViewHolder();
            holder.ll_shi_jian_layout = (LinearLayout) convertView.findViewById(R.id.ll_shi_jian_layout);
            holder.rl_item_shijian = (RelativeLayout) convertView.findViewById(R.id.rl_item_shijian);
            holder.tv_shijian_name = (TextView) convertView.findViewById(R.id.tv_shijian_name);
            holder.tv_shijian_money = (TextView) convertView.findViewById(R.id.tv_shijian_money);
            holder.tv_shijian_type = (TextView) convertView.findViewById(R.id.tv_shijian_type);
            holder.tv_shijian_time = (TextView) convertView.findViewById(R.id.tv_shijian_time);
            holder.iv_is_hot1 = (ImageView) convertView.findViewById(R.id.iv_is_hot1);
            holder.rl_state_one = (RelativeLayout) convertView.findViewById(R.id.rl_state_one);
            holder.item_timedownview = (TimeDownView2) convertView.findViewById(R.id.item_timedownview);
            holder.tv_already_line = (TextView) convertView.findViewById(R.id.tv_already_line);
            holder.tv_btn_do = (TextView) convertView.findViewById(R.id.tv_btn_do);
            holder.rl_state_two = (RelativeLayout) convertView.findViewById(R.id.rl_state_two);
            holder.circleProgressbar = (CircleProgressView1) convertView.findViewById(R.id.circleProgressbar);
            holder.iv_all_qiang = (ImageView) convertView.findViewById(R.id.iv_all_qiang);
            holder.iv_already_get = (ImageView) convertView.findViewById(R.id.iv_already_get);
            holder.tv_btn_do1 = (TextView) convertView.findViewById(R.id.tv_btn_do1);
            holder.ll_pin_de_zhun_layout = (LinearLayout) convertView.findViewById(R.id.ll_pin_de_zhun_layout);
            holder.rl_item_quan = (RelativeLayout) convertView.findViewById(R.id.rl_item_quan);
            holder.tv_quan_name = (TextView) convertView.findViewById(R.id.tv_quan_name);
            holder.tv_quan_money = (TextView) convertView.findViewById(R.id.tv_quan_money);
            holder.tv_quan_adress = (TextView) convertView.findViewById(R.id.tv_quan_adress);
            holder.tv_quan_time = (TextView) convertView.findViewById(R.id.tv_quan_time);
            holder.iv_is_hot = (ImageView) convertView.findViewById(R.id.iv_is_hot);
            holder.tv_sign_num = (TextView) convertView.findViewById(R.id.tv_sign_num);
            holder.tv_btn_bao = (TextView) convertView.findViewById(R.id.tv_btn_bao);
            holder.tv_has_get = (TextView) convertView.findViewById(R.id.tv_has_get);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Held in a final local so that both click listeners report the coupon bound in this pass.
        final Coupon coupon = getItem(position);
        int model = coupon.getModel();
        // Type 7 shows the pin_de_zhun block and hides the shi_jian block, and any other type does
        // the reverse. Both visibilities are set in each branch so a recycled view never shows
        // both blocks.
        if (7 == coupon.getType()) {
            holder.ll_shi_jian_layout.setVisibility(View.GONE);
            holder.ll_pin_de_zhun_layout.setVisibility(View.VISIBLE);
            holder.tv_quan_name.setText(coupon.getAppName());
            holder.tv_quan_money.setText(coupon.getAppSalary());
            holder.tv_quan_adress.setText(coupon.getAppCity());
            // Start and end times are joined as the Coupon returns them, with no parsing or
            // reformatting.
            holder.tv_quan_time.setText("招聘时间：" + coupon.getStarttime() + "至" + coupon.getEndtime());
            holder.tv_sign_num.setText(coupon.getReceive_num() + "人");
            // Only isReceived values 0 and 1 restyle the signup button. Any other value leaves the
            // text, colour and background from the coupon this recycled view last showed.
            if (coupon.getIsReceived() == 0) {
                holder.tv_btn_bao.setText("报名参加");
                holder.tv_btn_bao.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
                holder.tv_btn_bao.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
            } else if (1 == coupon.getIsReceived()) {
                holder.tv_btn_bao.setText("已报名");
                holder.tv_btn_bao.setTextColor(context.getResources().getColor(R.color.color_white));
                holder.tv_btn_bao.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_see));
            }
        } else {
            holder.ll_shi_jian_layout.setVisibility(View.VISIBLE);
            holder.ll_pin_de_zhun_layout.setVisibility(View.GONE);
            holder.tv_shijian_name.setText(coupon.getName());
            holder.tv_shijian_money.setText(coupon.getAmount());
            holder.tv_shijian_time.setText("使用期限 " + coupon.getStarttime() + "至" + coupon.getEndtime());
            // Only model 16 gives the "个人" tag; every other value, 0 included, gives "团".
            if (model == 16) {
                holder.tv_shijian_type.setText("个人");
            } else {
                holder.tv_shijian_type.setText("团");
            }
            // For shi_jian rows rl_state_one is always hidden and rl_state_two always shown, so
            // only the second state area is ever visible here.
            holder.rl_state_one.setVisibility(View.GONE);
            holder.rl_state_two.setVisibility(View.VISIBLE);
            // There are three outcomes: received and in use shows the "实践结束" button, received but
            // not in use shows "去实践", and not received shows the signup count with "立即领取". The
            // received mark (iv_already_get) appears only in the two received cases, and
            // circleProgressbar and iv_all_qiang are hidden in all three.
            if (1 == coupon.getIsReceived()) {
                holder.tv_has_get.setVisibility(View.GONE);
                if (1 == coupon.getIsUsing()) {
                    holder.iv_already_get.setVisibility(View.VISIBLE);
                    holder.circleProgressbar.setVisibility(View.GONE);
                    holder.iv_all_qiang.setVisibility(View.GONE);
                    holder.tv_btn_do1.setText("实践结束");
                    holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
                    holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_already_user));
                } else {
                    holder.iv_already_get.setVisibility(View.VISIBLE);
                    holder.circleProgressbar.setVisibility(View.GONE);
                    holder.iv_all_qiang.setVisibility(View.GONE);
                    holder.tv_btn_do1.setText("去实践");
                    holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
                    holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
                }
            } else {
                holder.iv_already_get.setVisibility(View.GONE);
                holder.iv_all_qiang.setVisibility(View.GONE);
                holder.circleProgressbar.setVisibility(View.GONE);
                holder.tv_has_get.setVisibility(View.VISIBLE);
                // The count and its label sit on two lines. For example, a receive_num of 12 shows
                // "12人" above "已报名".
                holder.tv_has_get.setText(getItem(position).getReceive_num() + "人" + "\n已报名");
                holder.tv_btn_do1.setText("立即领取");
                holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
                holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
            }
            // istop is compared as a string. Any value other than "0" or "1", null included,
            // leaves the hot badge as the recycled view last had it.
            if ("0".equals(coupon.getIstop())) {
                holder.iv_is_hot1.setVisibility(View.GONE);
            } else if ("1".equals(coupon.getIstop())) {
                holder.iv_is_hot1.setVisibility(View.VISIBLE);
            }
        }

        // Listeners go on both blocks on every bind, but only the visible block can be tapped.
        // Type 7 rows therefore reach itemPinDeZhunClickListener, and all others reach
        // itemShiJianClickListener, each with the coupon captured above.
        holder.ll_shi_jian_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemShiJianClickListener(position, coupon);
            }
        });
        holder.ll_pin_de_zhun_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemPinDeZhunClickListener(position, coupon);
            }
        });
        return convertView;
    }

    /**
     * There is one callback for each block, so a receiver can tell a shi_jian tap from a
     * pin_de_zhun tap without checking the coupon type.
     */
    public interface OnItemClickListener {
        void itemShiJianClickListener(int position, Coupon coupon);
        void itemPinDeZhunClickListener(int position, Coupon coupon);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        LinearLayout ll_shi_jian_layout, ll_pin_de_zhun_layout;
        RelativeLayout rl_item_shijian, rl_item_quan;
        TextView tv_shijian_name, tv_shijian_money, tv_shijian_type,
                tv_shijian_time, tv_btn_do, tv_already_line, tv_quan_name, tv_quan_money,
                tv_quan_adress, tv_quan_time, tv_sign_num, tv_btn_bao,tv_has_get;
        ImageView iv_is_hot,iv_all_qiang,iv_already_get, iv_is_hot1;
        RelativeLayout rl_state_one, rl_state_two;
        TextView tv_btn_do1;
        TimeDownView2 item_timedownview;
        CircleProgressView1 circleProgressbar;
    }

    /**
     * Adds seconds to the parsed daygrant and subtracts the current time, then splits the gap into
     * days, hours, minutes and seconds for the countdown view. daygrant must match yyyy-MM-dd
     * HH:mm:ss, parsed in the default locale and time zone. On a ParseException the stack trace is
     * printed and the view is left untouched.
     */
    private void setLastTime(String daygrant, int seconds, TimeDownView2 timedownview) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = c.getTime();
        try {
            Date date = df.parse(daygrant);
            c.setTime(date);
            // Calendar.add rolls over the larger fields, so adding 90 seconds to 10:59:00 gives
            // 11:00:30.
            c.add(Calendar.SECOND, seconds);
            // Milliseconds left. Once the deadline has passed this is negative, and because
            // integer division truncates toward zero every field below comes out zero or negative.
            long ll = c.getTime().getTime() - now.getTime();
            // Each smaller unit subtracts the larger units already counted. For ll = 90,061,000:
            // day = 1, hour = 25 - 24 = 1, min = 1501 - 1440 - 60 = 1, and s = 90061 - 86400 -
            // 3600 - 60 = 1.
            long day = ll / (24 * 60 * 60 * 1000);
            long hour = (ll / (60 * 60 * 1000) - day * 24);
            long min = ((ll / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (ll / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            // Filled in the order days, hours, minutes, seconds, which is the order passed to
            // setTimes.
            int[] time = new int[4];
            time[0] = StringUtils.toInt(String.valueOf(day));
            time[1] = StringUtils.toInt(String.valueOf(hour));
            time[2] = StringUtils.toInt(String.valueOf(min));
            time[3] = StringUtils.toInt(String.valueOf(s));
            timedownview.setTimes(time);
            // New times are always pushed, but run is called only when isRun reports false.
            if (!timedownview.isRun()) {
                timedownview.run();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
