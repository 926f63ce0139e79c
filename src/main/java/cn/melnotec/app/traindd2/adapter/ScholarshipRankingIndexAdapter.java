/*
 * Feeds a list of Club records to a ListView as the club scholarship ranking, and each row's
 * position is taken as its rank because nothing here sorts the list. The constructor stores the
 * list through setList, which swaps null for an empty list, and builds one set of image options
 * that every row shares. updateData later replaces the list and asks the view to redraw. getView
 * reuses rows through a holder kept in the view tag, draws a medal for the first three positions
 * and a one-based number for the rest, then fills in the name, member count, score with a 元
 * suffix, and a rounded icon from the image loader.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.util.Log;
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
 * 奖学金社团排行
 */
public class ScholarshipRankingIndexAdapter extends BaseAdapter {
    private static final String TAG = "ScholarshipRankingIndexAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after construction, because setList puts an empty list in place of null, so
     * getCount can call size() without a check.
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
    public ScholarshipRankingIndexAdapter(Context context, List<Club> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // An empty URI, a load in progress and a failed load all show the same default icon.
        // Images are cached in memory and on disk, and corners are rounded with a radius of 42dp
        // converted to pixels for the device's density.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 42)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * Keeps the reference it is given, so later edits the caller makes to that same list are seen
     * by this adapter.
     */
    private void setList(List<Club> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * notifyDataSetChanged makes the ListView query getCount and getView again. Without it, the
     * rows already on screen would stay as they were.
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
        // The position doubles as the id, so an item's id changes whenever an update moves it to
        // another position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the ListView has none to recycle. The holder stored with
        // setTag lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scholarship_clubs_ranking_item, null);
            holder = new ViewHolder();
            // 控件
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_contribution_number = (TextView) convertView.findViewById(R.id.tv_contribution_number);
            holder.tv_award_number = (TextView) convertView.findViewById(R.id.tv_award_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 to 2 get a medal background with the text cleared, and every other row shows
        // position + 1, so position 3 shows "4". Each branch sets both the text and the background
        // because a recycled row may still carry the medal or number from its last use.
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

        // Club names are URL-decoded before they are shown.
        holder.tv_user_name.setText(StringUtils.urlDecode(getItem(position).getClubName()));
        holder.tv_contribution_number.setText(getItem(position).getMemberNum() + "");
        Log.e("Num", getItem(position).getMemberNum() + "");
        // The score is turned into text as it is, with 元 appended.
        holder.tv_award_number.setText((getItem(position).getTallScore() + "") + "元");
        // Because the options show the default icon while loading, a recycled row shows that icon
        // rather than the previous club's picture until the new image arrives.
        imageLoader.displayImage(getItem(position).getClubIcon(), holder.iv_user_icon, options);

        return convertView;
    }

    /**
     * Holds one row's child views. It is created once for each inflated row and reused through the
     * view tag.
     */
    private class ViewHolder {
        LinearLayout ll_item;
        TextView tv_number;
        ImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_contribution_number;
        TextView tv_award_number;
    }

    private OnItemClickListener listener;

    /**
     * Callback that receives a club and its position. setOnItemClickListener only stores it in the
     * field above.
     */
    public interface OnItemClickListener {
        void ItemClickListener(Club club, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
