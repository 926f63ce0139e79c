/*
 * Binds a list of AbilityModel labels to grid cells, each a single text view whose look shows
 * whether the label is selected. setList turns a null list into an empty one, and updateData swaps
 * the list and redraws. getView reuses cells through a one-field ViewHolder. A tap reports the
 * position and model to the OnItemClickListener, but this adapter only reads the selection flag,
 * so a new selected look appears only after the caller changes the flag and calls updateData or
 * notifyDataSetChanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.AbilityModel;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力
 */
public class PopAbilityGridApater extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<AbilityModel> dataGet;
    private OnItemClickListener listener;

    public PopAbilityGridApater(Context context, List<AbilityModel> dataGet) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
    }

    private void setList(List<AbilityModel> datalist) {
        if (datalist != null) {
            // Keeps the caller's list by reference rather than copying it.
            this.dataGet = datalist;
        } else {
            this.dataGet = new ArrayList<>();
        }
    }

    public void updateData(List<AbilityModel> datalist) {
        setList(datalist);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public AbilityModel getItem(int position) {
        return dataGet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a cell and caches its text view in the tag only when no recycled cell is
        // offered.
        if (convertView == null) {
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.item_cate_you_xiu_puo_pin, null);
            holder = new ViewHolder();
            holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_cate.setText(getItem(position).getLabel_name());

        // Only exactly "1" in gv_selectec gives the filled background with white text; any other
        // value, including null, gives the plain background with dark text.
        if ("1".equals(getItem(position).getGv_selectec())) {
            holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
            holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        // Reattached on every bind so the captured position matches the label now in this recycled
        // cell.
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
         * Receives the tapped position and the model read from the current list at tap time.
         */
        void itemToGame(int position, AbilityModel obj);
    }


}
