/*
 * Binds a list of User records to rows that show a 1-based rank, an avatar loaded with Glide, a
 * URL-decoded nickname and a school. Rows are recycled through a ViewHolder stored as the view's
 * tag. A caller registers an onClick callback through onLayoutClickListener, and after that each
 * tap on a row reports its position and that user's ucode. updateData swaps in a new list and
 * redraws the rows.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShiJianOwnJoinAdapter extends BaseAdapter {

    List<User> list;
    Context context;
    onClick onClick;

    public ShiJianOwnJoinAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the User. Row data is read straight from list
        // and is handed out only through the click callback.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the item's root are not applied. The
            // holder is cached in the tag so that later binds of this view skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.shijian_own_join_layout_item, null);
            holder = new ViewHolder();
            holder.rl_item_club_list = (RelativeLayout) convertView.findViewById(R.id.rl_item_club_list);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.iv_club_icon = (ImageView) convertView.findViewById(R.id.iv_club_icon);
            holder.tv_club_cname = (TextView) convertView.findViewById(R.id.tv_club_cname);
            holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The rank is 1-based: position 0 shows "1" and position 9 shows "10".
        holder.tv_order.setText((i + 1) + "");
        Glide.with(context).load(StringUtils.getImgUrl(list.get(i).getUserIcon())).error(R.drawable.usericon_default).crossFade(200).into(holder.iv_club_icon);
        holder.tv_club_cname.setText(StringUtils.urlDecode(list.get(i).getNickname()));
        holder.tv_school_name.setText(list.get(i).getSchool());
        // A fresh listener is attached on every bind, so a recycled row reports the position it
        // currently shows and not the one it was built for. The onClick callback has to be
        // registered through onLayoutClickListener before any tap.
        holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onLayoutClicklistener(i, list.get(i).getUcode());
            }
        });
        return convertView;
    }

    public void updateData(List<User> list) {
        // Keeps the caller's list by reference, not as a copy. A null list is not replaced here,
        // so getCount would fail on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout rl_item_club_list;
        TextView tv_order;
        ImageView iv_club_icon;
        TextView tv_club_cname;
        TextView tv_school_name;
    }

    /**
     * row布局中各个子控件的点击事件接口
     */
    public void onLayoutClickListener(onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick {
        void onLayoutClicklistener(int position, String uCode);
    }
}
