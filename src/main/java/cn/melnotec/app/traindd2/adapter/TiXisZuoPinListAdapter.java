/*
 * Feeds Topic records to a RecyclerView: onCreateViewHolder inflates one item layout, MyViewHolder
 * looks up its children, and onBindViewHolder fills them from the Topic at the given position.
 * Type "1" takes its browse count, cover and like state from the Topic itself, while types "3" and
 * "12" read them from its nested picture object. Every row, whatever its type, gets a circular
 * avatar and a decoded nickname. Covers and avatars load through Glide, with fallback images when
 * loading fails. Taps go to the OnItemClickListener, which has to be set before any tap.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 作品列表的适配器
 *
 */
public class TiXisZuoPinListAdapter extends RecyclerView.Adapter<TiXisZuoPinListAdapter.MyViewHolder> {

    /**
     * Backing rows. The constructor stores the given list as is, while updateData swaps a null
     * list for an empty one.
     */
    private List<Topic> data;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Drawable-scheme URI for the default cover, built from the resource id with Universal Image
     * Loader's scheme helper. It is used when a Topic has no cover of its own.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(
            String.valueOf(R.drawable.recommend_default));


    public TiXisZuoPinListAdapter(Context context, ArrayList<Topic> itemSets) {
        this.data = itemSets;
        this.context = context;
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void updateData(List<Topic> list) {
        setList(list);
        TiXisZuoPinListAdapter.this.notifyDataSetChanged();
    }

    private void setList(List<Topic> list) {
        if (list != null) {
            this.data = list;
        } else {
            this.data = new ArrayList<Topic>();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * 加载数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final TiXisZuoPinListAdapter.MyViewHolder holder, final int position) {
        final Topic item = data.get(position);


        if("1".equals(item.getTYPE())){
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);

            // The browse count must parse as an int, or parseInt throws. Counts of 1000 and up are
            // shown in thousands with one decimal: 1234 becomes 1.234f, which formats as "1.2" and
            // is shown as "1.2k". A count of 999 stays "999".
            int num = Integer.parseInt(item.getBrowseNum());
            if(num >= 1000){
                float c = (num / 1000f);
                DecimalFormat df=new DecimalFormat("#.0");
                String ss=df.format(c);
                holder.tv_scan_num.setText(ss+"k");
            }else{
                holder.tv_scan_num.setText(num+"");
            }
            // Uses the video cover when there is one, otherwise the default drawable URI. The
            // 300x300 override with centerCrop keeps decoded bitmaps small.
            if (StringUtils.isNotEmpty(item.getVideoIcon())) {
                Glide.with(context)
                        .load(StringUtils.getImgUrl(item.getVideoIcon()))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .override(300, 300)
                        .into(holder.iv_video_icon);
            }else{
                Glide.with(context)
                        .load(StringUtils.getImgUrl(defaultDrawableUrl))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .override(300, 300)
                        .into(holder.iv_video_icon);
            }

            // The filled like icon shows only when the like state equals 1; any other value shows
            // the empty icon.
            if(StringUtils.isNotEmpty(item.getZanState()+"")){
                if(1 == item.getZanState()){
                    holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_yes, 0, 0, 0);
                }else {
                    holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
                }
            }else {
                holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
            }

            holder.tv_zan_show.setText(item.getAgreeNum());
        }else if("3".equals(item.getTYPE()) || "12".equals(item.getTYPE())){
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            // Same thousands formatting as above, but read from the nested picture, which must be
            // non-null for these types.
            int num = Integer.parseInt(item.getPicture().getBrowse_num());
            if(num >= 1000){
                float c = (num / 1000f);
                DecimalFormat df=new DecimalFormat("#.0");
                String ss=df.format(c);
                holder.tv_scan_num.setText(ss+"k");
            }else{
                holder.tv_scan_num.setText(num+"");
            }

            // The cover falls back in order: first the picture's sicon, then its icon, then the
            // default drawable.
            if (StringUtils.isNotEmpty(item.getPicture().getSicon())) {
                Glide.with(context)
                        .load(StringUtils.getImgUrl(item.getPicture().getSicon()))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .override(300, 300)
                        .into(holder.iv_video_icon);
            }else if(StringUtils.isNotEmpty(item.getPicture().getIcon())){
                Glide.with(context)
                        .load(StringUtils.getImgUrl(item.getPicture().getIcon()))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .override(300, 300)
                        .into(holder.iv_video_icon);
            }else{
                Glide.with(context)
                        .load(StringUtils.getImgUrl(defaultDrawableUrl))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .override(300, 300)
                        .into(holder.iv_video_icon);
            }

            if(StringUtils.isNotEmpty(item.getPicture().getZanState()+"")){
                if(1 == item.getPicture().getZanState()){
                    holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_yes, 0, 0, 0);
                }else {
                    holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
                }
            }else {
                holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
            }
            holder.tv_zan_show.setText(item.getPicture().getZan_num());
        }

        // The avatar loads for every type, cropped to a circle and faded in over 200 ms. A failed
        // load shows the default user icon.
        Glide.with(context).load(StringUtils.getImgUrl(item.getUicon()))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(holder.iv_user);

        holder.tv_user_name.setText(StringUtils.urlDecode(item.getNickName()));

        // The tap handler is rebound on every bind. It reports the item, its position, the row's
        // like TextView and the type string, so the listener can change the like view directly.
        // There is no null check on listener, so setOnItemClickListener must be called first.
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ItemClickListener(item,position,holder.tv_zan_show,item.getTYPE());
            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView does not apply the root's layout_*
        // attributes. There is only one row layout, and viewType is ignored.
        View view = View.inflate(context, R.layout.item_tixis_zuopin_list_adapter, null);
        TiXisZuoPinListAdapter.MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * 用持有者模式加载 视图数据
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_video;
        private TextView tv_scan_num;
        private ImageView iv_video_icon;
        private ImageView iv_icon;
        private TextView tv_zan_show;
        private TextView tv_user_name;
        private ImageView iv_user;

        /**
         * Each child is looked up once, when the holder is created, and onBindViewHolder reuses
         * these references on every bind.
         */
        public MyViewHolder(View view) {
            super(view);
            ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            tv_scan_num = (TextView) view.findViewById(R.id.tv_scan_num);
            iv_video_icon = (ImageView) view.findViewById(R.id.iv_video_icon);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_user = (ImageView) view.findViewById(R.id.iv_user);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_zan_show = (TextView) view.findViewById(R.id.tv_zan_show);
        }
    }

    /**
     * 设置item的点击监听事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for row taps; type is the Topic's TYPE string, such as "1", "3" or "12".
     */
    public interface OnItemClickListener {
        void ItemClickListener(Topic item, int position, TextView zan_show, String type);
    }


}
