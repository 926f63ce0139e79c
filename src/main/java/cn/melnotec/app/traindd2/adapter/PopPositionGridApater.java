/*
 * Fills a grid of text cells from ChannelItem entries, styles each cell by its selected flag, and
 * reports taps through OnItemClickListener.itemToGame. The list comes from the constructor or
 * updateData, and null becomes an empty list. getView reuses cells through a ViewHolder kept in
 * the view tag. The adapter never changes isSelected itself, so new styling appears only after
 * updateData or another notifyDataSetChanged triggers a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;

public class PopPositionGridApater extends BaseAdapter {
 
    public interface OnItemClickListener {
        void itemToGame(int position, ChannelItem bean);
    }
    
    private ArrayList<ChannelItem> dataGet;
    private Context context;
    private LayoutInflater inflater; // 视图容器
    
    public PopPositionGridApater(Context context, ArrayList<ChannelItem> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);

    }
    
    /**
     * A null argument becomes an empty list, so getCount and getItem need no null checks;
     * otherwise the caller's list object is used directly.
     */
    private void setList(ArrayList<ChannelItem> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        }
        else {
            this.dataGet = new ArrayList<ChannelItem>();
        }
    }
    
    public void updateData(ArrayList<ChannelItem> dataGet) {
        setList(dataGet);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return dataGet.size();
    }
    
    @Override
    public ChannelItem getItem(int position) {
        return dataGet.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pop_position_grid_adapter, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.tv_cate.setText(getItem(position).getName());

        // Both branches set the background and the text color, because a recycled cell keeps
        // whatever styling the previous item gave it. Setting only the selected case would leave
        // stale highlights on unselected cells.
        if (getItem(position).isSelected()) {
            viewHolder.tv_cate.setBackgroundDrawable(context.getResources()
                                                            .getDrawable(R.drawable.pop_scholarship_inout_shape));
            viewHolder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_white));
        }
        else {
            viewHolder.tv_cate.setBackgroundDrawable(context.getResources()
                                                            .getDrawable(R.drawable.pop_scholarship_inout_shape1));
            viewHolder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        viewHolder.tv_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a check, so setOnItemClickListener must have been
                // called before the first tap.
                listener.itemToGame(position, getItem(position));
            }
        });

        return convertView;
    }
    
    private OnItemClickListener listener;
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    private class ViewHolder {
        TextView tv_cate;
    }
    
}
