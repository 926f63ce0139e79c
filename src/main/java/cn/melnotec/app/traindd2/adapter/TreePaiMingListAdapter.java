/*
 * Shows a ranked list of User records, one row per user in list order. The first three positions
 * get a medal image, a black avatar backdrop and a colour of their own, and later rows get a grey
 * "NO.n" label. Each user's avatar is loaded with Glide, cropped to a circle, with the default
 * icon on error. Rows are recycled through a ViewHolder kept in the view tag, and updateData
 * replaces the list and triggers a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TreePaiMingListAdapter  extends BaseAdapter{

    private OnItemClickListener listener; // 事件回调监听

    private Context context;
    private LayoutInflater inflater;
    private List<User> list;

    public TreePaiMingListAdapter(Context context,List<User> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
    }

    /**
     * Null becomes an empty list so getCount returns 0. A non-null list is kept by reference.
     */
    private void setList(List<User> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<User>();
        }
    }

    public void updateData(List<User> list) {
        setList(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tree_pai_ming_list_adapter_item, null);
            holder = new ViewHolder();
            holder.textView_Num = (TextView) convertView.findViewById(R.id.textView_Num);
            holder.ImageView_icon2 = (ImageView) convertView.findViewById(R.id.ImageView_icon2);
            holder.ImageView_icon = (ImageView) convertView.findViewById(R.id.ImageView_icon);
            holder.TextView_Name = (TextView) convertView.findViewById(R.id.TextView_Name);
            holder. tv_school = (TextView) convertView.findViewById(R.id.tv_school);
            holder.TextView_LightingNum = (TextView) convertView.findViewById(R.id.TextView_LightingNum);
            holder.TextView_SeeNum = (TextView) convertView.findViewById(R.id.TextView_SeeNum);
            // The holder travels with the row so later binds reuse the looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rank comes from the position alone, not from any field of the user. Position 0 shows
        // gold_mine1 and "NO.1", position 1 gold_mine2, and position 2 gold_mine3. Position 5
        // falls to the last branch and shows "NO.6".
        if (position == 0) {
            // Visibility is set again in every branch because a recycled row may come from another
            // rank. Without it, a row reused from position 4 would keep its medal hidden when
            // shown at position 0.
            holder.ImageView_icon.setVisibility(View.VISIBLE);
            holder.ImageView_icon.setBackgroundResource(R.drawable.gold_mine1);
            holder.ImageView_icon2.setBackgroundColor(Color.BLACK);
            holder.textView_Num.setTextColor(0xffffcc33);
            holder.textView_Num.setText("NO.1");
        } else if (position == 1) {
            holder.ImageView_icon.setVisibility(View.VISIBLE);
            holder.ImageView_icon.setBackgroundResource(R.drawable.gold_mine2);
            holder.ImageView_icon2.setBackgroundColor(Color.BLACK);
            holder.textView_Num.setTextColor(0xffb4b4b4);
            holder.textView_Num.setText("NO.2");
        } else if (position == 2) {
            holder.ImageView_icon.setVisibility(View.VISIBLE);
            holder.ImageView_icon.setBackgroundResource(R.drawable.gold_mine3);
            holder.ImageView_icon2.setBackgroundColor(Color.BLACK);
            holder.textView_Num.setTextColor(0xffec784b);
            holder.textView_Num.setText("NO.3");
        } else {
            // GONE also removes the medal's space from the layout. The avatar backdrop switches to
            // the sc_error drawable instead of the black colour the top three use.
            holder.ImageView_icon.setVisibility(View.GONE);
            holder.ImageView_icon2.setBackgroundResource(R.drawable.sc_error);
            holder.textView_Num.setTextColor(0xff909090);
            holder.textView_Num.setText("NO." + (position + 1));
        }

        // The avatar URL is whatever StringUtils.getImgUrl returns for the stored icon. Glide
        // crops the image to a circle, fades it in over 200 ms and falls back to the default
        // avatar on error.
        Glide.with(context).load(StringUtils.getImgUrl(list.get(position).getUserIcon()))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context)).crossFade(200)
                .into(holder.ImageView_icon2);

        // Each row reads its user from the list again by position, so the text always matches the
        // current list contents.
        holder.TextView_Name.setText(list.get(position).getNickname());
        holder. tv_school.setText(list.get(position).getSchool());
        holder.TextView_LightingNum.setText(list.get(position).getLight_num());
        holder.TextView_SeeNum.setText(list.get(position).getWorship_num());

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private ImageView ImageView_icon;
        private ImageView ImageView_icon2;
        private TextView TextView_Name;
        private TextView tv_school;
        private TextView TextView_LightingNum;
        private TextView TextView_SeeNum;
        private  TextView textView_Num;
    }

    // 对外提供设置事件回调监听方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    // 列表项事件回调监听
    public interface OnItemClickListener {
        void ItemClickListener(Club union, int position); // 列表项事件回调方法
    }
}
