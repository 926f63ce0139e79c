/*
 * Shows scholarship income entries in a list. It holds a Scholarship list, empty if null, and
 * swaps it through updateData. getView inflates a row or reuses one whose four text views are
 * cached in a ViewHolder tag. The row's description comes from a switch on the entry's objtype,
 * parsed by StringUtils.toInt, and some cases insert the entry's name or level name. Time, a
 * plus-signed amount and the remaining balance are copied straight from the entry.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Scholarship;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScholarshipInListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Scholarship> dataScholar;
    private OnItemClickListener listener;

    public ScholarshipInListAdapter(Context context, List<Scholarship> dataScholar) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataScholar);
    }

    /**
     * Null becomes an empty list so getCount returns 0; otherwise the caller's list reference is
     * kept.
     */
    private void setList(List<Scholarship> dataScholar) {
        if (dataScholar != null) {
            this.dataScholar = dataScholar;
        } else {
            this.dataScholar = new ArrayList<Scholarship>();
        }
    }

    /**
     * Replaces the backing list and triggers a redraw of attached views.
     */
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
        // Only a missing convertView inflates and looks up the four text views; reused rows take
        // them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scholarship_in_list, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money_left = (TextView) convertView.findViewById(R.id.tv_money_left);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // objtype is a String converted to int before the switch, and only the listed codes set
        // tv_content; any other code sets no description.
        String scholar_type=getItem(position).getObjtype();
        String scholar_game=getItem(position).getName();
        String scholar_guanka=getItem(position).getGuanka_name();
        switch(StringUtils.toInt(scholar_type)){
            // Code 0 puts the entry's name into an event-participation text, 8 puts the level name
            // into a level-challenge text, and 17 puts the name into an activity-quiz text; the
            // remaining cases are fixed strings.
            case 0:
                holder.tv_content.setText("参加"+scholar_game+"赛事获得");
                break;
            case 5:
                holder.tv_content.setText("发布话题获得");
                break;
            case 8:
                holder.tv_content.setText("挑战"+scholar_guanka+"关卡获得");
                break;
            // Codes 9, 11 and 12 share the red-envelope "obtained" text, and 45 to 47 the shorter
            // red-envelope text without "obtained".
            case 9:
                holder.tv_content.setText("领取红包获得");
                break;
            case 10:
                holder.tv_content.setText("高能奖获得");
                break;
            case 11:
                holder.tv_content.setText("领取红包获得");
                break;
            case 12:
                holder.tv_content.setText("领取红包获得");
                break;
            case 14:
                holder.tv_content.setText("团基金获得");
                break;
            case 15:
                holder.tv_content.setText("系统为您充值");
                break;
            case 17:
                holder.tv_content.setText(scholar_game+"活动答题获得");
                break;
            case 28:
                holder.tv_content.setText("学币兑换奖学金 ");
                break;
            case 29:
                holder.tv_content.setText("团积分兑换奖学金");
                break;
            case 31:
                holder.tv_content.setText("个人高能奖获得");
                break;
            case 32:
                holder.tv_content.setText("个人能力大赛获得");
                break;
            case 38:
                holder.tv_content.setText("个人实践奖获得");
                break;
            case 41:
                holder.tv_content.setText("注册即获得奖学金");
                break;
            case 42:
                holder.tv_content.setText("挑战关卡获得");
                break;
            case 45:
                holder.tv_content.setText("领取红包");
                break;
            case 46:
                holder.tv_content.setText("领取红包");
                break;
            case 47:
                holder.tv_content.setText("领取红包");
                break;
            case 48:
                holder.tv_content.setText("团长调研");
                break;
        }

        holder.tv_time.setText(getItem(position).getCreatetime());
        // Income amounts get a leading plus sign; createtime and existamount are shown as
        // delivered, with no formatting.
        holder.tv_money.setText("+"+getItem(position).getAmount());
        holder.tv_money_left.setText(getItem(position).getExistamount());

        return convertView;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Callback shape for a row click with its position and entry.
     */
    public interface OnItemClickListener {
        void itemClick(int position, Scholarship entity);
    }


    /**
     * Caches the four text views of a row so reuse avoids repeated lookups.
     */
    private class ViewHolder {
        TextView tv_content;
        TextView tv_time;
        TextView tv_money;
        TextView tv_money_left;
    }
}
