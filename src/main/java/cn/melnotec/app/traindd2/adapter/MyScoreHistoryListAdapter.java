/*
 * Lists credit score records, one Credit per row, each with a description, the creation time and
 * the score followed by "个". An empty description is replaced by a fixed label chosen by objtype.
 * objtype "10" colours the score red and every other type colours it green. updateData swaps the
 * list and refreshes the view, and a null list is kept as an empty one.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Credit;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class MyScoreHistoryListAdapter extends BaseAdapter {

    private List<Credit> dataGet;
    private String flag;
    private LayoutInflater inflater;
    private Context context;
    public MyScoreHistoryListAdapter(Context context,  List<Credit> dataGet,String flag) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
    }

    /**
     * Substituting an empty list keeps getCount and getItem off null.
     */
    private void setList(List<Credit> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<>();
        }
    }

    public void updateData(List<Credit> dataGet) {
        setList(dataGet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Credit getItem(int i) {
        return dataGet.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            view = inflater.inflate(R.layout.item_my_score_history_list, null);
            holder = new ViewHolder();
            holder.tv_descript = (TextView) view.findViewById(R.id.tv_descript);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The description is set first and replaced only when empty: objtype "6" gives the
        // answer-sheet label, "8" and "14" the same activity sign-up label, and "9" the group
        // share label; other objtypes keep the empty text.
        holder.tv_descript.setText(getItem(i).getDescript());
        if (getItem(i).getDescript().isEmpty()){
            if ("6".equals(getItem(i).getObjtype())) {
                holder.tv_descript.setText("答卷得分");
            }else if ("8".equals(getItem(i).getObjtype())) {
                holder.tv_descript.setText("报名活动得分");
            }else if ("9".equals(getItem(i).getObjtype())) {
                holder.tv_descript.setText("团分享得分");
            }else if ("14".equals(getItem(i).getObjtype())) {
                holder.tv_descript.setText("报名活动得分");
            }
        }
        holder.tv_time.setText(getItem(i).getCreatetime());
        // Only the colour depends on objtype; the text is the same either way, so a score of 5
        // shows "5个".
        if ("10".equals(getItem(i).getObjtype())){
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.tv_money.setText(getItem(i).getScore() + "个");
        }else {
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_green_bg));
            holder.tv_money.setText(getItem(i).getScore() + "个");
        }

        return view;
    }

    /**
     * Caches the three text views so recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView tv_descript,tv_time,tv_money;
    }
}
