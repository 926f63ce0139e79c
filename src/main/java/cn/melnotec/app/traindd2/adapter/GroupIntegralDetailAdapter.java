/*
 * Binds a list of IntegralDetail records to list rows, inflating one group_points_detail_item row
 * per record. getView reuses recycled rows through MyHolder. It then picks a title, a signed score
 * and a colour from the record's objtype: objtype "13" is shown as a deduction with a minus sign,
 * and every other value as a gain with a plus sign. updateData swaps in a new list, using an empty
 * one for null, and asks the widget to redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.IntegralDetail;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupIntegralDetailAdapter extends BaseAdapter {

    private static final String TAG = GroupIntegralDetailAdapter.class.getSimpleName();
    /**
     * Unlike updateData, the constructor stores the given list without putting an empty list in
     * place of null.
     */
    private Context context;
    private List<IntegralDetail> list;

    public GroupIntegralDetailAdapter(Context context, List<IntegralDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // A null converView means there is no row to recycle. The layout is inflated once, its
        // three TextViews are looked up and cached in a MyHolder on the view's tag, so later calls
        // for a recycled row skip findViewById.
        MyHolder holder = null;
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.group_points_detail_item, null);
            holder = new MyHolder();
            holder.tv_main_title = (TextView) converView.findViewById(R.id.tv_main_title);
            holder.tv_points_detail = (TextView) converView.findViewById(R.id.tv_points_detail);
            holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
            converView.setTag(holder);
        } else
            holder = (MyHolder) converView.getTag();

        // objtype "13" marks a deduction row. The title falls back to a fixed text when name is
        // empty, and the score gets a "-" prefix, so a score of 20 shows as "-20分".
        if (list.get(position).getObjtype().equals("13")) {
            holder.tv_points_detail.setTextColor(context.getResources().getColor(R.color.color_club_zhi_shu));
            if (StringUtils.isNotEmpty(list.get(position).getName())) {
                holder.tv_main_title.setText(list.get(position).getName());
            } else {
                holder.tv_main_title.setText("团积分提现");
            }
            holder.tv_points_detail.setText("-" + list.get(position).getScore() + "分");
            // This red colour replaces the one set just above, so deduction rows end with red
            // score text.
            holder.tv_points_detail.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.tv_time.setText(list.get(position).getCreatetime());
        } else {
            // Any other objtype is shown as a gain. A non-empty name becomes the title with a
            // fixed prefix; otherwise the title is chosen by matching objtype against the values
            // 11, 12 and 14 through 19.
            if (StringUtils.isNotEmpty(list.get(position).getName())) {
                holder.tv_main_title.setText("挑战" + list.get(position).getName());
            } else {
                if (list.get(position).getObjtype().equals("11")) {
                    holder.tv_main_title.setText("代表团参赛得分");
                }
                if (list.get(position).getObjtype().equals("12")) {
                    holder.tv_main_title.setText("后台加分得分");
                }
                if (list.get(position).getObjtype().equals("14")) {
                    holder.tv_main_title.setText("团内发布活动得分");
                }
                if (list.get(position).getObjtype().equals("15")) {
                    holder.tv_main_title.setText("团内发布赛事得分");
                }
                if (list.get(position).getObjtype().equals("16")) {
                    holder.tv_main_title.setText("用户报名团内活动得分");
                }
                if (list.get(position).getObjtype().equals("17")) {
                    holder.tv_main_title.setText("团内内容分享得分");
                }
                if (list.get(position).getObjtype().equals("18")) {
                    holder.tv_main_title.setText("团内成员加入得分");
                }
                if (list.get(position).getObjtype().equals("19")) {
                    holder.tv_main_title.setText("参加能力大赛得分");
                }
            }
            // Gain rows show the score with a "+" prefix in the club colour, so a score of 5 shows
            // as "+5分".
            holder.tv_points_detail.setText("+" + list.get(position).getScore() + "分");
            holder.tv_points_detail.setTextColor(context.getResources().getColor(R.color.color_club_zhi_shu));
            holder.tv_time.setText(list.get(position).getCreatetime());
        }

        return converView;
    }

    /**
     * Puts an empty list in place of null, so getCount and getItem can run on the stored list.
     */
    private void setList(List<IntegralDetail> dataClubFunds) {
        if (dataClubFunds != null) {
            this.list = dataClubFunds;
        } else {
            this.list = new ArrayList<IntegralDetail>();
        }
    }

    /**
     * notifyDataSetChanged makes the attached view call getCount and getView again against the new
     * list.
     */
    public void updateData(List<IntegralDetail> integralDetails) {
        setList(integralDetails);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's three TextViews and is stored as the row's tag, so a recycled row needs no
     * new lookups.
     */
    public static class MyHolder {
        public TextView tv_main_title;
        public TextView tv_points_detail;
        public TextView tv_time;
    }
}
