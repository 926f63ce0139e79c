/*
 * Shows Club records as the personal scholarship ranking, using the same row layout as the club
 * ranking but with the contribution column hidden. The list is stored through setList, which turns
 * null into an empty list, and updateData swaps it and triggers a redraw. Row position is the
 * rank, so the list's order is what appears on screen. getView recycles rows through a tag-stored
 * holder, puts a medal or a one-based number in the rank cell, and fills in the decoded name, the
 * score with 元 appended and a rounded icon.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖学金个人排行
 */
public class ScholarshipRankingPersonalIndexAdapter extends BaseAdapter {
    private static final String TAG = "ScholarshipRankingIndexAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null: setList replaces a null argument with an empty list, so size() and get() do not
     * need a null check.
     */
    private List<Club> list;
    /**
     * 定义全局的imageloader调度程序
     */
    private ImageLoader imageLoader;
    /**
     * 定义图片显示样式
     */
    private DisplayImageOptions options;

    /**
     * 构造方法
     *
     * @param context The current context.
     * @param list    The list to represent in the ListView.
     */
    public ScholarshipRankingPersonalIndexAdapter(Context context, List<Club> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // One options object serves every row. The default icon covers empty, loading and failed
        // images, and caching is on in memory and on disk. Corners are rounded with a radius of
        // 42dp converted to pixels.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 42)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * Stores the caller's reference as it is, so later changes the caller makes to that list reach
     * this adapter.
     */
    private void setList(List<Club> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Replacing the list alone would not redraw anything. notifyDataSetChanged makes the ListView
     * rebuild its rows from the new list.
     */
    public void updateData(List<Club> list) {
        setList(list);
        notifyDataSetChanged();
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
        // The id is the position, so it follows the slot rather than the club.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the findViewById lookups run only for new rows. Recycled rows take their
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scholarship_clubs_ranking_item, null);
            holder = new ViewHolder();
            // 控件
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_award_number = (TextView) convertView.findViewById(R.id.tv_award_number);

            holder.tv_contribution_number = (TextView) convertView.findViewById(R.id.tv_contribution_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first three positions get medal images no1 to no3 with the text cleared, and later
        // rows show position + 1, so position 9 shows "10". Both text and background are reset in
        // every branch so that a recycled row drops its previous rank display.
        if (position == 0) {
            LogUtil.i(TAG, "显示第一名的图标");
            holder.tv_number.setText("");
            holder.tv_number.setBackgroundResource(R.drawable.no1);
        } else if (1 == position) {
            LogUtil.i(TAG, "显示第二名的图标");
            holder.tv_number.setText("");
            holder.tv_number.setBackgroundResource(R.drawable.no2);
        } else if (2 == position) {
            LogUtil.i(TAG, "显示第三名的图标");
            holder.tv_number.setText("");
            holder.tv_number.setBackgroundResource(R.drawable.no3);
        } else {
            holder.tv_number.setText((position + 1) + "");
            holder.tv_number.setBackgroundResource(R.color.color_white);
        }

        holder.tv_user_name.setText(StringUtils.urlDecode(getItem(position).getClubName()));
        // The score is concatenated as it is and followed by 元.
        holder.tv_award_number.setText((getItem(position).getTallScore() + "") + "元");
        imageLoader.displayImage(getItem(position).getClubIcon(), holder.iv_user_icon, options);
        // Hidden on every bind rather than once at inflation, which keeps the result the same
        // whether the row is new or recycled.
        holder.tv_contribution_number.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Caches the row's child views between binds, and is attached to the row with setTag.
     */
    private class ViewHolder {
        LinearLayout ll_item;
        TextView tv_number;
        ImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_award_number;
        TextView tv_contribution_number;
    }

    private OnItemClickListener listener;

    /**
     * Callback that receives a club and its position. The setter below only keeps a reference to
     * it.
     */
    public interface OnItemClickListener {
        void ItemClickListener(Club club, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
