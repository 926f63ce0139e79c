/*
 * Adapts a list of Topic items to day_manage_list_item rows. Each row shows the topic title and,
 * when the topic asks for it, a category header above it. Row views are found once by xUtils
 * ViewUtils injection into a ViewHolder and reused through the view tag. A tap on the header is
 * passed, with the row position, to the ItemClickListener given to setCustomItemClickListener, so
 * that listener has to be set before any header can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GrowMangeListViewAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private List<Topic> list;

    public GrowMangeListViewAdapter(Context context, List<Topic> list) {
        inflater = LayoutInflater.from(context);
        // setList runs before context is assigned; a null list becomes an empty one, so getCount
        // returns 0 instead of failing.
        setList(list);
        this.context = context;

    }

    private void setList(List<Topic> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Topic>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Topic getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.day_manage_list_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
      // isShowCategoty decides whether the header block shows. The GONE branch matters because a
      // recycled row may still carry a previous topic's visible header.
      final Topic topic = list.get(position);
        holder.tvName.setText(topic.getTitle());
        if(topic.isShowCategoty()){
            holder.isTitle.setVisibility(View.VISIBLE);
            holder.tvItemTitle.setText(topic.getCategoryName());
        }else{
            holder.isTitle.setVisibility(View.GONE);
        }

        //检查更多回调
        holder.isTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.moreClick(position);
            }
        });
       holder.tvName.setText(topic.getTitle());
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tvName;
        @ViewInject(R.id.ll_manage)
        private LinearLayout isTitle;
        @ViewInject(R.id.tv_anwser_my_growup)
        private TextView tvItemTitle;

        private ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    //设置调转参数
    public void setCustomItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void moreClick(int position);
    }

}
