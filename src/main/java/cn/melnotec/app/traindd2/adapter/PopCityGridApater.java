/*
 * Binds a list of City entries to grid cells, each a text view showing the city name and styled by
 * the entry's own boolean selection flag. setList replaces a null list with an empty one, and
 * updateData swaps the list and redraws. Cells are reused through a one-field ViewHolder. A tap
 * reports the position and city to the OnItemClickListener; the adapter never changes isSelected
 * itself, so the caller updates the flags and refreshes the adapter for the new style to appear.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**列表（区域）
 */
public class PopCityGridApater extends BaseAdapter {
    //上下文
    private Context context;
    //加载布局器
    private LayoutInflater inflater;
    //数据
    private List<City> dataGet;
    private OnItemClickListener listener;


    /**
     * 构造函数
     *
     * @param context
     * @param dataGet
     */
    public PopCityGridApater(Context context, List<City> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
    }

    /**
     * 设置数据（城市列表）
     *
     * @param datalist
     */
    private void setList(List<City> datalist) {
        if (datalist != null) {
            // Stores the caller's list by reference, not a copy.
            this.dataGet = datalist;
        } else {
            this.dataGet = new ArrayList<>();
        }
    }

    /**
     * 更新数据（传入新的城市列表数据）
     *
     * @param datalist
     */
    public void updateData(List<City> datalist) {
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
    public City getItem(int position) {

        return dataGet.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new cell and caches its text view in the tag only when no recycled cell is
        // offered; otherwise the cached holder is reused.
        if (convertView == null) {
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.item_pop_city_grid_adapter, null);
            holder = new ViewHolder();
            holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_cate.setText(getItem(position).getName());

        // Unlike the string flags in the other grids, selection here is a boolean: true gives the
        // highlighted background with white text, false the plain background with grey text.
        if (getItem(position).isSelected()) {
            holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sortpopwindow_ba2));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.sortpopwindow_ba));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_999999));
        }

        // Set on every bind so the captured position matches the city now in this recycled cell.
        holder.tv_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemToGame(position, getItem(position));
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped position and the city read from the current list at tap time.
         */
        void itemToGame(int position, City obj);
    }

    //声明类
    private class ViewHolder {
        TextView tv_cate;
    }
}
