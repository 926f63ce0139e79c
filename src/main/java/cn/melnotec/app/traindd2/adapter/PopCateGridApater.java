/*
 * Binds a list of ChannelItem categories to grid cells, each a single text view styled as selected
 * or not. It uses the same cell layout as the ability grid. setList replaces a null list with an
 * empty one, and updateData swaps the list and redraws. Cells are reused through a one-field
 * ViewHolder. A tap sends the position and item to the OnItemClickListener; the selection flag is
 * only read here, so the caller must change it and refresh the adapter for the style to change.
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
import java.util.List;

public class PopCateGridApater extends BaseAdapter {
    //上下文
    private Context context;
    //加载布局器
    private LayoutInflater inflater;
    //数据
    private List<ChannelItem> dataGet;
    private OnItemClickListener listener;

    /**
     * 构造函数
     *
     * @param context
     * @param dataGet
     */
    public PopCateGridApater(Context context, List<ChannelItem> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
    }

    /**
     * 设置数据
     *
     * @param datalist
     */
    private void setList(List<ChannelItem> datalist) {
        if (datalist != null) {
            // The caller's list is held by reference, so later edits to it appear after
            // notifyDataSetChanged.
            this.dataGet = datalist;
        } else {
            this.dataGet = new ArrayList<>();
        }
    }

    /**
     * 更新数据
     *
     * @param datalist
     */
    public void updateData(List<ChannelItem> datalist) {
        setList(datalist);
        notifyDataSetChanged();
    }

    /**
     * 返回数据的长度
     *
     * @return
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its text view cached in the tag only when the grid has no
        // recycled cell to pass in.
        if (convertView == null) {
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.item_cate_you_xiu_puo_pin, null);
            holder = new ViewHolder();
            holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_cate.setText(getItem(position).getName());

        // Selected only when gbselect is exactly "1"; null or any other string gets the plain
        // background and dark text, and both branches set background and colour together.
        if ("1".equals(getItem(position).getGbselect())) {
            holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        // Reattached on every bind so the captured position follows the item this recycled cell
        // now shows.
        holder.tv_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemToGame(position, getItem(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_cate;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped position and the item read again from the current list.
         */
        void itemToGame(int position, ChannelItem obj);
    }


}
