/*
 * Fills a ListView with question entries, one row each showing the title, an optional detail line,
 * and the answer and follower counts. getView reuses a recycled row through the ViewHolder stored
 * in its tag, and inflates and looks up views only when no row is given.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.R;

import java.util.List;

public class ZhiChangOldDriverAnswerFragment_adapter extends BaseAdapter {
    List<DriverAnswer_entity> entityList;
    Context context;

    public ZhiChangOldDriverAnswerFragment_adapter(Context context, List<DriverAnswer_entity> entityList) {
        this.context = context;
        this.entityList = entityList;
    }

    @Override
    public int getCount() {
        // entityList must be non-null, and its size is the row count.
        return entityList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated and their views stored in the tag, while recycled rows read them
        // back. Because rows are reused, every field is set again on each call.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.zhichangolddriveranswerfragment_adapter_item, null);
            holder.textView_title = (TextView) view.findViewById(R.id.textview_title);
            holder.textView_detail = (TextView) view.findViewById(R.id.textview_detail);
            holder.textView_answerNum = (TextView) view.findViewById(R.id.Answer_Num);
            holder.textView_followNum = (TextView) view.findViewById(R.id.follow_Num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getContent must be non-null. An empty detail hides its line, and the VISIBLE branch
        // brings it back on a row recycled from an empty one.
        if (entityList.get(i).getContent().equals("")) {
            holder.textView_detail.setVisibility(View.GONE);
        } else {
            holder.textView_detail.setVisibility(View.VISIBLE);
            holder.textView_detail.setText(entityList.get(i).getContent());
        }
        holder.textView_title.setText(entityList.get(i).getTitle());
        // Counts are appended to fixed labels, so 5 answers shows "5人参与回答".
        holder.textView_answerNum.setText(entityList.get(i).getAnswerNum() + "人参与回答");
        holder.textView_followNum.setText(entityList.get(i).getAttentionNum() + "人关注问题");

        return view;
    }

    class ViewHolder {
        TextView textView_title;
        TextView textView_detail;
        TextView textView_answerNum;
        TextView textView_followNum;
    }
}
