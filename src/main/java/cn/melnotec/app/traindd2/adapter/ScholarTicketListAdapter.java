/*
 * Feeds a list view with coupon rows. It holds a Coupon list, using an empty list when null is
 * given, and rebuilds it through updateData. getView inflates a row or reuses one whose views are
 * cached in a ViewHolder tag. It then fills the row in three steps: a block chosen by object type,
 * a validity-period line, and an action button. The button's text and colours depend on the state
 * passed to the constructor and, for used coupons of type 5, on delivery status. Button and
 * row-body taps go to the listener from setOnItemClickListener, while a separate toggle expands
 * the condition lines in place.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @package_name: cn.melnotec.app.traindd2.adapter
 * @describe: 我的学券列表适配器
 */

public class ScholarTicketListAdapter extends BaseAdapter {

    private static final String TAG = "ScholarTicketListAdapter";
    private LayoutInflater inflater;
    private Context context;
    private List<Coupon> data;
    /**
     * Fixed for the adapter's lifetime and applied to every row: 1, 2 and 3 each pick a button
     * style, and any other value sets no button text, colour or background.
     */
    private int state;
    private OnItemClickListener listener;

    public ScholarTicketListAdapter(Context context, List<Coupon> data,int state) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.state = state;
        setList(data);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so edits to that list appear once
     * notifyDataSetChanged runs; null becomes an empty list so getCount returns 0.
     */
    private void setList(List<Coupon> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
    }

    /**
     * Swaps the backing list and asks attached views to redraw; state is left as the constructor
     * set it.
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
    public Coupon getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id refers to whatever coupon sits at that index
        // after an update.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled row, inflate one and look up its children once, caching them in the
        // tag; a recycled row already carries its ViewHolder.
        if (convertView == null) {
            // Inflated without a parent, so the item root's own layout_ attributes are not applied
            // by the inflater.
            convertView = inflater.inflate(R.layout.list_scholar_use_state_item, null);
            holder = new ViewHolder();
            holder.rl_item_show = (RelativeLayout) convertView.findViewById(R.id.rl_item_show);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.rl_game_show = (RelativeLayout) convertView.findViewById(R.id.rl_game_show);
            holder.tv_condition1 = (TextView) convertView.findViewById(R.id.tv_condition1);
            holder.tv_condition2 = (TextView) convertView.findViewById(R.id.tv_condition2);
            holder.tv_condition3 = (TextView) convertView.findViewById(R.id.tv_condition3);
            holder.tv_condition4 = (TextView) convertView.findViewById(R.id.tv_condition4);
            holder.tv_condition_more = (TextView) convertView.findViewById(R.id.tv_condition_more);
            holder.tv_baoming_num = (TextView) convertView.findViewById(R.id.tv_baoming_num);
            holder.tv_yuedu_num = (TextView) convertView.findViewById(R.id.tv_yuedu_num);
            holder.tv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
            holder.tv_zuopin_num = (TextView) convertView.findViewById(R.id.tv_zuopin_num);
            holder.tv_quan_time = (TextView) convertView.findViewById(R.id.tv_quan_time);
            holder.ll_btn_do = (LinearLayout) convertView.findViewById(R.id.ll_btn_do);
            holder.tv_btn_do = (TextView) convertView.findViewById(R.id.tv_btn_do);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Object types 24 and 32 show the game block and hide the four counters and the first two
        // condition lines; conditions 3 and 4 then hold the tournament name and the participant
        // count from baoliu02, the collapsed form the toggle below restores.
        if (24 == getItem(position).getObject_type() || 32 == getItem(position).getObject_type()) {
            holder.rl_game_show.setVisibility(View.VISIBLE);
            holder.tv_baoming_num.setVisibility(View.GONE);
            holder.tv_yuedu_num.setVisibility(View.GONE);
            holder.tv_share_num.setVisibility(View.GONE);
            holder.tv_zuopin_num.setVisibility(View.GONE);
            holder.tv_condition1.setVisibility(View.GONE);
            holder.tv_condition2.setVisibility(View.GONE);

            holder.tv_name.setText(getItem(position).getName());
            // Appending "" makes the argument a String whatever type getAmount returns, so setText
            // never takes the int resource-id overload.
            holder.tv_money.setText(getItem(position).getAmount() + "");

            holder.tv_condition3.setText("参加" + getItem(position).getTournament_name());
            holder.tv_condition4.setText("参赛人数" + getItem(position).getBaoliu02());

        } else if (21 == getItem(position).getObject_type()) {
            // Object type 21 and all other types are filled identically: the game block is hidden
            // and the entered, reading, share and task counts are shown with their labels.
            holder.rl_game_show.setVisibility(View.GONE);
            holder.tv_baoming_num.setVisibility(View.VISIBLE);
            holder.tv_yuedu_num.setVisibility(View.VISIBLE);
            holder.tv_share_num.setVisibility(View.VISIBLE);
            holder.tv_zuopin_num.setVisibility(View.VISIBLE);

            holder.tv_name.setText(getItem(position).getName());
            holder.tv_money.setText(getItem(position).getAmount() + "");
            holder.tv_baoming_num.setText("报名数 "+getItem(position).getEntered_num());
            holder.tv_yuedu_num.setText("阅读数 "+getItem(position).getReading_num());
            holder.tv_share_num.setText("分享数 "+getItem(position).getShare_num());
            holder.tv_zuopin_num.setText("作品数 "+getItem(position).getTask_num());

        } else {
            holder.rl_game_show.setVisibility(View.GONE);
            holder.tv_baoming_num.setVisibility(View.VISIBLE);
            holder.tv_yuedu_num.setVisibility(View.VISIBLE);
            holder.tv_share_num.setVisibility(View.VISIBLE);
            holder.tv_zuopin_num.setVisibility(View.VISIBLE);

            holder.tv_name.setText(getItem(position).getName());
            holder.tv_money.setText(getItem(position).getAmount() + "");
            holder.tv_baoming_num.setText("报名数 "+getItem(position).getEntered_num());
            holder.tv_yuedu_num.setText("阅读数 "+getItem(position).getReading_num());
            holder.tv_share_num.setText("分享数 "+getItem(position).getShare_num());
            holder.tv_zuopin_num.setText("作品数 "+getItem(position).getTask_num());
        }

        // Start and end times are each formatted by StringUtils.getStandardTimeNoss and joined
        // with a hyphen after the validity-period label.
        holder.tv_quan_time.setText("使用期限 "+StringUtils.getStandardTimeNoss(getItem(position).getStarttime())+"-"+StringUtils.getStandardTimeNoss(getItem(position).getEndtime()));

        if (1 == state) {//未使用
            holder.tv_btn_do.setText("立即使用");
            holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.ll_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scholar_use_state_item_shape1));
        } else if (2 == state) {//已使用
            // Among used coupons only type 5 looks at delivery: status 1 shows a white
            // sign-for-materials prompt, status 2 shows "signed" in the used colour, and other
            // statuses set no button text.
            if (5 == getItem(position).getType()) {

                if (1 == getItem(position).getDeliverStatus()) {
                    //未签收
                    holder.tv_btn_do.setText("签收物料");
                    holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_white));
                    holder.ll_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scholar_use_state_item_shape1));
                } else if (2 == getItem(position).getDeliverStatus()) {
                    //已签收
                    holder.tv_btn_do.setText("已签收");
                    holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_state_used));
                    holder.ll_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scholar_use_state_item_shape1));

                }

            } else {
                holder.tv_btn_do.setText("已使用");
                holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_state_used));
                holder.ll_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scholar_use_state_item_shape1));
            }

        } else if (3 == state) {//已过期
            // Expired rows are the only ones using the second background shape; states 1 and 2 use
            // the first.
            holder.tv_btn_do.setText("已过期");
            holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.ll_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scholar_use_state_item_shape2));
        }


        // Copied into a final local so the anonymous listeners below can reach this row's views.
        final ViewHolder finalHolder = holder;
        // setOnClickListener replaces the listener from the view's previous use, so each getView
        // call binds the toggle to the current position.
        holder.tv_condition_more.setOnClickListener(new View.OnClickListener() {

            // Per-listener toggle, 1 collapsed and 2 expanded, starting at 1 whenever getView
            // builds a new listener.
            int flag = 1;

            @Override
            public void onClick(View view) {
                if (flag == 1) {
                    finalHolder.tv_condition1.setVisibility(View.VISIBLE);
                    finalHolder.tv_condition2.setVisibility(View.VISIBLE);
                    finalHolder.tv_condition1.setText("参加" + getItem(position).getTournament_name());
                    finalHolder.tv_condition2.setText("参赛人数" + getItem(position).getBaoliu02());
                    finalHolder.tv_condition3.setText("每人完成关卡数" + getItem(position).getBaoliu03());
                    finalHolder.tv_condition4.setText("分享能力大赛次数" + getItem(position).getBaoliu04());
                    finalHolder.tv_condition_more.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pull_up_item));
                    flag = 2;

                } else if (flag == 2) {
                    finalHolder.tv_condition1.setVisibility(View.GONE);
                    finalHolder.tv_condition2.setVisibility(View.GONE);
                    finalHolder.tv_condition3.setText("参加" + getItem(position).getTournament_name());
                    finalHolder.tv_condition4.setText("参赛人数" + getItem(position).getBaoliu02());
                    finalHolder.tv_condition_more.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pull_down_item));
                    flag = 1;
                }

            }


        });


        holder.tv_btn_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the button view itself, so the callback can change its text or style
                // after acting on the coupon.
                listener.GetOrUseCLickListener(position, getItem(position), finalHolder.tv_btn_do);

            }
        });

        holder.rl_item_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Body taps open details; the item is read at click time from the position
                // captured in this getView call.
                listener.ToDetailListener(position, getItem(position));

            }
        });


        return convertView;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Both methods are called directly on the stored listener, so setOnItemClickListener must run
     * before a user can tap a row.
     */
    public interface OnItemClickListener {
        void GetOrUseCLickListener(int position, Coupon entity, TextView btn_do);

        void ToDetailListener(int position, Coupon entity);
    }


    /**
     * Caches a row's children after the first findViewById lookups; kept as the row's tag so
     * recycled rows skip those lookups.
     */
    private class ViewHolder {
        private RelativeLayout rl_item_show;
        private TextView tv_name;
        private TextView tv_money;
        private RelativeLayout rl_game_show;
        private TextView tv_condition1;
        private TextView tv_condition2;
        private TextView tv_condition3;
        private TextView tv_condition4;
        private TextView tv_condition_more;
        private TextView tv_baoming_num;
        private TextView tv_yuedu_num;
        private TextView tv_share_num;
        private TextView tv_zuopin_num;
        private TextView tv_quan_time;
        private LinearLayout ll_btn_do;
        private TextView tv_btn_do;
    }
}
