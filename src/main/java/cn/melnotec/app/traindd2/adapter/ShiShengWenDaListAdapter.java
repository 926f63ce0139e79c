/*
 * Shows ShiShengQuestion entries as rows with the question, its answer, a total-answers label and
 * an update time, and reports row taps to an OnItemClickListener. The list is swapped through
 * updateData, which also redraws, and setList keeps it from ever being null.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ShiShengQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShiShengWenDaListAdapter extends BaseAdapter {
    private Context context;
    private List<ShiShengQuestion> list;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    /**
     * Goes through setList, so a null list yields an empty adapter rather than a failing one.
     */
    public ShiShengWenDaListAdapter(Context context, List<ShiShengQuestion> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
    }

    // 更新数据
    public void updateData(List<ShiShengQuestion> list) {
        // The new list must be in place before notifyDataSetChanged, since the redraw calls
        // getCount and getView on it.
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the reference passed in; a null argument becomes a fresh empty ArrayList so getCount
     * returns 0.
     */
    private void setList(List<ShiShengQuestion> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<ShiShengQuestion>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shi_sheng_wen_da_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_QA = (LinearLayout) convertView.findViewById(R.id.ll_QA);
            viewHolder.tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
            viewHolder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
            viewHolder.tv_answers_nub = (TextView) convertView.findViewById(R.id.tv_answers_nub);
            viewHolder.tv_answers_time = (TextView) convertView.findViewById(R.id.tv_answers_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShiShengQuestion shiShengQuestion = list.get(position);
        viewHolder.tv_ask.setText(shiShengQuestion.getQuestion());
        viewHolder.tv_answer.setText(shiShengQuestion.getAnswer());
        // The count is wrapped in a fixed label, e.g. 3 becomes 全部3个回答; the update time is
        // reformatted by StringUtils.serviceTimeToYearDay2 and prefixed with 更新于.
        viewHolder.tv_answers_nub.setText("全部" + shiShengQuestion.getAnswerNum() + "个回答");
        viewHolder.tv_answers_time.setText("更新于" + StringUtils.serviceTimeToYearDay2(shiShengQuestion.getUpdateTime()));

        viewHolder.ll_QA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up at tap time, so after updateData replaces the list the tap
                // reports whatever now sits at that position.
                listener.ItemClickListener(list.get(position), position);
            }
        });
        return convertView;
    }

    /**
     * Must be called before the first tap, since the click handler calls listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void ItemClickListener(ShiShengQuestion item, int position);
    }

    private class ViewHolder {
        private LinearLayout ll_QA;
        private TextView tv_ask;
        private TextView tv_answer;
        private TextView tv_answers_nub;
        private TextView tv_answers_time;
    }
}
