/*
 * Shows clubs in a RecyclerView as cards whose name, member count and description are set
 * directly, while the club icon is fetched through ImageLoader.loadImage and sized in a callback.
 * When a bitmap arrives, the image gets half the screen width less a margin and a height that
 * keeps the bitmap's aspect ratio, so cards differ in height. An optional OnItemClickListener, set
 * through setOnItemClickListener, receives the clicked item view and its position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ClubRecyclerViewAdapter  extends RecyclerView.Adapter<ClubRecyclerViewAdapter.MyViewHolder>{

    private Context context;
    private List<Club> clubs;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean isTop =false;

    /**
     * 构造方法
     *
     * @param context
     * @param clubs
     */
    public ClubRecyclerViewAdapter(Context context, List<Club> clubs,boolean isTop) {
        this.context = context;
        this.clubs = clubs;
        this.isTop = isTop;
        imageLoader = ImageLoader.getInstance();
        // The default image stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    /**
     * 适配recyclerView Item的宽度
     * @return
     */
    private int getItemWidth() {
        // The cast means the adapter must be built with an Activity context.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;//屏幕宽度
        // With DensityUtil.dip2px giving 60 for 20 on a screen 1080 px wide, itemWidth = (1080 -
        // 60) / 2 = 510.
        int itemWidth = (windowWidth - DensityUtil.dip2px(context, 20f)) / 2;//Item占满屏幕宽度的一半
        return itemWidth;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Club club = clubs.get(position);
        holder.tvClubName.setText(club.getClubName());
        holder.tvMemberNum.setText(club.getMemberNum());
        holder.tvDescript.setText(club.getDescript());
        // The club is stored as the image's tag so the asynchronous callback can tell whether this
        // holder still shows the same club.
        holder.ivIcon.setTag(club);
        imageLoader.loadImage(club.getClubIcon(), options,new SimpleImageLoadingListener(){
            @SuppressWarnings("deprecation")
			@Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // If the holder was rebound to another club while loading, the late bitmap is
                // dropped instead of overwriting the newer card.
                if (holder.ivIcon.getTag() != club) {
                    return;
                }
                //获取到image的真实宽高
                int bitmapWidth = loadedImage.getWidth();
                int bitmapHeight = loadedImage.getHeight();
                //计算出宽高比
                int itemWidth = getItemWidth();//要设置的item的宽度
                // Multiplying before dividing keeps integer precision: a bitmap 400 wide and 600
                // high with itemWidth 510 gives 600 * 510 / 400 = 765.
                int itemHeight = bitmapHeight*itemWidth/bitmapWidth;//计算出按照宽高比的itemHeight
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
                holder.ivIcon.setLayoutParams(params);
                holder.ivIcon.setImageBitmap(loadedImage);
            }
        });
        // The click handler is attached only if a listener exists at bind time, so
        // setOnItemClickListener must be called before rows are bound for them to respond; the
        // position passed is the one captured at bind time.
        if(listener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(holder.itemView,position);
                }
            });
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        MyViewHolder holder = new MyViewHolder(View.inflate(context, R.layout.club_recyclerview_item, null));

        return holder;
    }

    /**
     * Field initializers run after super(itemView) has assigned itemView, so these findViewById
     * lookups see the inflated card.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        private TextView tvClubName = (TextView) itemView.findViewById(R.id.tv_club_name);
        private TextView tvDescript = (TextView) itemView.findViewById(R.id.tv_club_des);
        private TextView tvMemberNum = (TextView) itemView.findViewById(R.id.tv_member_num);
        private ImageView ivVip;
        private RelativeLayout rlClubItem = (RelativeLayout) itemView.findViewById(R.id.rl_club_item);
        private ImageView ivStore;
        private ImageView ivIsTop;
        private ImageView ivAdd;
        private ImageView ivCreate;
        private TextView tvCategory;
        private TextView tvRank;
        private TextView tvMsgNum;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 声明自定义的监听接口
    public interface OnItemClickListener  {
        void onClick(View view,int position);
    }

    private OnItemClickListener listener;

    // 提供set方法，用于设置监听
    public void setOnItemClickListener(OnItemClickListener listener ) {
        this.listener = listener;
    }
}
