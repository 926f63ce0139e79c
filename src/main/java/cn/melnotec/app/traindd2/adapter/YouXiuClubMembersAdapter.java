/*
 * Shows a list of Club entries in a BaseAdapter, one row per club with a rounded avatar, nick
 * name, address and five star images. The constructor builds the image options once and stores the
 * list, and updateData later swaps the list and refreshes the view. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, binds the club at that position, and sends clicks
 * on the row container to the listener registered through setOnItemClickListener.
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
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class YouXiuClubMembersAdapter extends BaseAdapter {

    /**
     * Never null once the constructor has run, because setList swaps a null argument for an empty
     * list; the caller's list is kept by reference, not copied.
     */
    private List<Club> list;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and the click handler in getView calls it
     * without a check, so it must be registered before any row can be clicked.
     */
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public YouXiuClubMembersAdapter(Context context, List<Club> objects) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(objects);
        imageLoader = ImageLoader.getInstance();
        // Shared by every row: the default avatar shows while loading, for an empty URI and on
        // failure, images are cached in memory and on disk, and corners get a 40dp radius
        // converted to pixels for this screen.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(
                        DensityUtil.dip2px(context, 40)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A null input becomes an empty ArrayList, so getCount returns 0 and the list shows no rows.
     */
    private void setList(List<Club> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks again for
     * getCount and getView; passing null clears the list.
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
        // The id is just the position, so after updateData the same id can point at a different
        // club.
        return position;
    }

    /**
     * Holds one inflated row's child views so findViewById runs once per row, not on every bind;
     * the five star views are what showStar writes to.
     */
    private class ViewHolder {
        private LinearLayout ll_item_user;
        //头像
        private ImageView iv_user_icon;

        //用户昵称
        private TextView tv_user_name;

        //用户评价
        private ImageView iv_star1;
        private ImageView iv_star2;
        private ImageView iv_star3;
        private ImageView iv_star4;
        private ImageView iv_star5;

        //地址
        private TextView tv_user_adress;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no row to reuse, a new one is inflated with a null parent, so the layout_*
        // attributes of the item layout's root are ignored during inflation, and its holder goes
        // into the tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_main_you_xiu_club_members_list, null);
            holder = new ViewHolder();
            holder.ll_item_user = (LinearLayout) convertView.findViewById(R.id.ll_item_user);
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
            holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
            holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
            holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
            holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
            holder.tv_user_adress = (TextView) convertView.findViewById(R.id.tv_user_adress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Club item = list.get(position);
        imageLoader.displayImage(StringUtils.getImgUrl(item.getClubIcon()), holder.iv_user_icon, options);
        holder.tv_user_name.setText(item.getNickName());
        holder.tv_user_adress.setText(item.getAddress());
        // The rating is the constant 10, so showStar gives every row five quanxing stars whatever
        // the club.
        showStar(10, holder.iv_star1, holder.iv_star2, holder.iv_star3, holder.iv_star4, holder.iv_star5);

        /**
         * 点击item，回调监听
         */
        holder.ll_item_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(getItem(position), position);
            }
        });
        return convertView;
    }

    /**
     * 点击item
     */
    public interface OnItemClickListener {
        /**
         * Gets the Club read from the list at click time through getItem, together with its
         * position.
         */
        void ItemClickListener(Club item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示星星
     */
    private void showStar(int star, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
        // Maps a rating from 0 to 10 onto the five views as kongxing, banxing or quanxing
        // backgrounds; for example 4 gives quanxing, quanxing, banxing, kongxing, kongxing.
        if (star == 0) {
            star1.setBackgroundResource(R.drawable.kongxing);
            star2.setBackgroundResource(R.drawable.kongxing);
            star3.setBackgroundResource(R.drawable.kongxing);
            star4.setBackgroundResource(R.drawable.kongxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 1) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.kongxing);
            star3.setBackgroundResource(R.drawable.kongxing);
            star4.setBackgroundResource(R.drawable.kongxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 2) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.banxing);
            star3.setBackgroundResource(R.drawable.kongxing);
            star4.setBackgroundResource(R.drawable.kongxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 3) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.kongxing);
            star4.setBackgroundResource(R.drawable.kongxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 4) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.banxing);
            star4.setBackgroundResource(R.drawable.kongxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 5) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.quanxing);
            star4.setBackgroundResource(R.drawable.kongxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 6) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.quanxing);
            star4.setBackgroundResource(R.drawable.banxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 7) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.quanxing);
            star4.setBackgroundResource(R.drawable.quanxing);
            star5.setBackgroundResource(R.drawable.kongxing);
        } else if (star == 8) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.quanxing);
            star4.setBackgroundResource(R.drawable.quanxing);
            star5.setBackgroundResource(R.drawable.banxing);
        } else if (star == 9) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.quanxing);
            star4.setBackgroundResource(R.drawable.quanxing);
            star5.setBackgroundResource(R.drawable.quanxing);
        } else if (star == 10) {
            star1.setBackgroundResource(R.drawable.quanxing);
            star2.setBackgroundResource(R.drawable.quanxing);
            star3.setBackgroundResource(R.drawable.quanxing);
            star4.setBackgroundResource(R.drawable.quanxing);
            star5.setBackgroundResource(R.drawable.quanxing);
        }
    }
}
