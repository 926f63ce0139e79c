/*
 * Binds Club entries to recommend_club_listview_item rows: club icon, message count, name,
 * description, member count and a rank text, plus creator or participant markers chosen from the
 * club's identity code. Views are recycled through a ViewHolder kept in each row's tag and filled
 * once with findViewById. isTop is fixed at construction and decides whether the identity markers
 * are set at all. updateData swaps the list, with null read as empty, and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐堂课列表页的ListView适配器
 *
 */
public class RecommendClubListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Club> list;
    /**
     * Set once by the constructor. When true, getView skips the identity-marker branch.
     */
    private boolean isTop = false;
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public RecommendClubListViewAdapter(Context context, List<Club> list, boolean isTop) {
        this.inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // Icons are drawn as rounded bitmaps using a 65dp value converted by DensityUtil, and
        // cached in memory and on disk. The default user icon is used while loading, for an empty
        // URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        this.context = context;
        this.isTop = isTop;
    }

    /**
     * A null list becomes a new empty list so getCount returns 0. A non-null list is kept by
     * reference.
     */
    private void setList(List<Club> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Club>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Club getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder is built and its views looked up only for newly inflated rows. Recycled
        // rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommend_club_listview_item, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_myclub_add);
            holder.ivCreate = (ImageView) convertView.findViewById(R.id.iv_myclub_create);
            holder.tvMsgNum = (TextView) convertView.findViewById(R.id.tv_club_message);
            holder.tvClubName = (TextView) convertView.findViewById(R.id.tv_club_name);
            holder.tvDescript = (TextView) convertView.findViewById(R.id.tv_club_description);
            holder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_club_participant);
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_club_category_name);
            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_club_rank);
            holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_club_vip);
            holder.ivStore = (ImageView) convertView.findViewById(R.id.iv_club_dian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Club club = list.get(position);
        imageLoader.displayImage(club.getClubIcon(), holder.ivIcon, options);
        holder.tvMsgNum.setText(club.getMsgNum());
        holder.tvClubName.setText(club.getClubName());
        holder.tvDescript.setText(club.getDescript());
        holder.tvMemberNum.setText(club.getMemberNum());
        holder.tvRank.setText("哈哈哈哈");
        if (isTop) {
            if ("0".equals(club.getIstop())) {

            }
        } else {
            // Identity "1" shows only the creator marker, and "2" or "3" shows only the add
            // marker. Any other value, including null, hides both. Both visibilities are set in
            // every case so that no marker lingers on a recycled row.
            if ("1".equals(club.getIdentitys())) {//创建者标记
                holder.ivCreate.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
            } else if ("2".equals(club.getIdentitys()) || "3".equals(club.getIdentitys())) {//参与者和发现者标记
                holder.ivCreate.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);
            } else {
                holder.ivCreate.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Replaces the list, with null read as empty, and redraws.
     */
    public void updateData(List<Club> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views found once in getView.
     */
    private class ViewHolder {

        private ImageView ivIcon;
        private ImageView ivIsTop;
        private ImageView ivAdd;
        private ImageView ivCreate;
        private TextView tvMsgNum;
        private TextView tvClubName;
        private TextView tvDescript;
        private TextView tvMemberNum;
        private TextView tvCategory;
        private TextView tvRank;
        private ImageView ivVip;
        private ImageView ivStore;
    }
}
