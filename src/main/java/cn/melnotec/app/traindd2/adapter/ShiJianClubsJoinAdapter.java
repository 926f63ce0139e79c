/*
 * Shows a numbered list of clubs, each row with its rank, icon, name, school and member count, and
 * reports a row tap with its position and Club to a listener set through onLayoutClickListener.
 * Rows reuse recycled views through a ViewHolder kept as the view's tag, and updateData swaps the
 * list and redraws.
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

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShiJianClubsJoinAdapter extends BaseAdapter {

    Context context;
    /**
     * Must not be null, since getCount and getView read it directly.
     */
    List<Club> clubs;


    public ShiJianClubsJoinAdapter(Context context, List<Club> clubs) {
        this.context = context;
        this.clubs = clubs;
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Club at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shijian_clubs_join_layout_item, null);
            holder = new ViewHolder();

            holder.rl_item_club_list = (RelativeLayout)convertView.findViewById(R.id.rl_item_club_list);
            holder.tv_order = (TextView)convertView.findViewById(R.id.tv_order);
            holder.iv_club_icon = (ImageView)convertView.findViewById(R.id.iv_club_icon);
            holder.tv_club_cname = (TextView)convertView.findViewById(R.id.tv_club_cname);
            holder.tv_school_name = (TextView)convertView.findViewById(R.id.tv_school_name);
            holder.tv_club_member_num = (TextView)convertView.findViewById(R.id.tv_club_member_num);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final Club club = clubs.get(position);

        // The rank is 1-based: position 0 shows "1".
        holder.tv_order.setText(position + 1 + "");
        // Glide loads the icon from the URL built by StringUtils.getImgUrl, fades it in over 200
        // ms and falls back to the default user icon on error.
        Glide.with(context)
                .load(StringUtils.getImgUrl(club.getClubIcon()))
                .error(R.drawable.usericon_default)
                .crossFade(200)
                .into(holder.iv_club_icon);
        holder.tv_club_cname.setText(club.getClubName());
        holder.tv_school_name.setText(club.getSchool_name());
        holder.tv_club_member_num.setText(club.getClubs_num());
        // onLayoutClickListener must have been called before a row is tapped, because the listener
        // is used without a null check.
        holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onLayoutClicklistener(position,club);
            }
        });
        return convertView;
    }

    onClick onClick;
    public void onLayoutClickListener(onClick onClick){
        this.onClick = onClick;
    }
    public interface onClick{
        void onLayoutClicklistener(int pos, Club club);
    }

    /**
     * Keeps the new list by reference and stores null as given, with no fallback.
     */
    public void updateData(List<Club> clubs) {
        this.clubs = clubs;
        this.notifyDataSetChanged();
    }

    class ViewHolder {

        RelativeLayout rl_item_club_list;
        TextView tv_order;
        ImageView iv_club_icon;
        TextView tv_club_cname;
        TextView tv_school_name;
        TextView tv_club_member_num;

    }

}
