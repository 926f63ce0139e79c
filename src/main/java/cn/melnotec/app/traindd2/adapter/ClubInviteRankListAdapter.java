/*
 * Binds a list of Club entries into an invite ranking list. Each row shows a rank badge or number,
 * a rounded club icon, the club name and the invite count followed by "个". updateData swaps the
 * backing list and refreshes the view, and getView reuses rows through a ViewHolder. A tap
 * anywhere on a row passes the bound Club and its position to the listener given to
 * setOnItemClickListener, so that listener must be set before rows can be tapped.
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

/**
 * 邀请人排行界面的listView排行adapter
 */

public class ClubInviteRankListAdapter  extends BaseAdapter {

    private List<Club> list;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    //加载图片
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public ClubInviteRankListAdapter(Context context, List<Club> list) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // The default user icon covers loading, an empty URI and failure. Images are cached in
        // memory and on disk, and corners are rounded with a 20 dp radius converted to pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.usericon_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisk(true) // 是否緩存到sd卡上
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20))) // 是否设置为圆角，弧度为多少
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    }

    /**
     * A null list becomes an empty list, so getCount and getItem never dereference null. A
     * non-null list is kept by reference.
     */
    private void setList(List<Club> list){

        if (list != null){
            this.list = list;
        }else {
            this.list = new ArrayList<Club>();
        }
    }

    public void updateData(List<Club> list){
        setList(list);
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its child views cached in a ViewHolder tag only when no recycled
        // view is passed in. Otherwise the cached holder is read back from the tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.club_invite_rank_list_item,null);
            holder = new ViewHolder();
            holder.ll_rank_item = (LinearLayout)convertView.findViewById(R.id.ll_rank_item); //条目
            holder.tv_rank_num = (TextView)convertView.findViewById(R.id.tv_rank_num); //排序
            holder.iv_rank_icon = (ImageView)convertView.findViewById(R.id.iv_rank_icon); //用户头像
            holder.tv_rank_nickname = (TextView)convertView.findViewById(R.id.tv_rank_nickname); //昵称
            holder.tv_rank_score = (TextView)convertView.findViewById(R.id.tv_rank_score); //邀请人数
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        //拿到数据并赋值
        final Club club = list.get(position);
        //排名
        if (position == 0){
            // Positions 0 to 2 clear the text and show the first, second and third medal images
            // instead of a number.
            holder.tv_rank_num.setText(null);
            holder.tv_rank_num.setBackgroundResource(R.drawable.no1);
        }else if (position == 1){
            holder.tv_rank_num.setText(null);
            holder.tv_rank_num.setBackgroundResource(R.drawable.no2);
        }else if (position == 2){
            holder.tv_rank_num.setText(null);
            holder.tv_rank_num.setBackgroundResource(R.drawable.no3);
        }else {
            // Both background and text are reset so a recycled medal row loses its image; position
            // 5 shows "6".
            holder.tv_rank_num.setBackgroundResource(R.color.color_white);
            holder.tv_rank_num.setText((position + 1) + "");
        }

        //邀请人头像
        imageLoader.displayImage(
                StringUtils.getImgUrl(club.getClubIcon()),
                holder.iv_rank_icon,
                options
        );
        //邀请人昵称
        holder.tv_rank_nickname.setText(club.getClubName());
        //邀请人的邀请人数 样式
        holder.tv_rank_score.setText(club.getInvinum() + "个");

        //条目监听事件
        holder.ll_rank_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The club and position are the values captured at this bind. The listener is
                // replaced each time the row is rebound, so a recycled row reports its current
                // item.
                listener.ItemClickListener(club,position);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        LinearLayout ll_rank_item;
        TextView tv_rank_num; //排名
        ImageView iv_rank_icon; //用户的头像
        TextView tv_rank_nickname; //用户的昵称
        TextView tv_rank_score; //用户的邀请人数
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback for a row tap, given the tapped Club and its position in the list.
     */
    public interface OnItemClickListener{
        public void ItemClickListener(Club club, int position);
    }
}
