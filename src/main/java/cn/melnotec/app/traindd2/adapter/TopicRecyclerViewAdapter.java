/*
 * Binds Topic records to RecyclerView cards that show a shortened view count, a cover image, an
 * optional title, the author's name and avatar and the iv_pking marker, and reports taps through
 * OnItemClickListener. onCreateViewHolder inflates view_item_video and MyViewHolder caches its
 * child views once; onBindViewHolder fills them from data at each position. The cover is picked in
 * the order video thumbnail, first entry of the multi-image field, single image, then user icon,
 * and is fetched with loadImage and written back only if the view's tag still holds that URL. The
 * ImageLoader comes from the caller, and updateData swaps the list through setList before asking
 * for a full rebind.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题适配器
 */
public class TopicRecyclerViewAdapter extends RecyclerView.Adapter<TopicRecyclerViewAdapter.MyViewHolder> {
    private static final String TAG = "TopicRecyclerViewAdapter";
    private List<Topic> data;
    private Context context;



    private ImageLoader imageLoader;
    private DisplayMetrics metric = new DisplayMetrics();




    /**
     * The list is stored by reference and getItemCount reads its size directly. Cover images are
     * decoded as RGB_565, two bytes per pixel with no alpha, and cached in memory and on disk.
     */
    public TopicRecyclerViewAdapter(Context context, ArrayList<Topic> data, ImageLoader imageLoader) {
        this.data = data;
        this.context = context;
        this.imageLoader = imageLoader;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
        // Avatars skip the memory cache but keep disk caching; an empty URI shows the default user
        // icon, and RoundedBitmapDisplayer draws each avatar with a 50 dp corner radius and a 2 dp
        // margin, both converted to pixels.
        userOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .showImageForEmptyUri(R.drawable.usericon_default)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))
                .build();

    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    // item点击回调
    public interface OnItemClickListener {
        /**
         * Receives the tapped card container and the position that was bound to that card.
         */
        void ItemClickListener(View v, int position);
    }

    private DisplayImageOptions options;
    private DisplayImageOptions userOptions;
    /**
     * 将数据绑定到 onCreateViewHolder 创建的 ViewHolder
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        //浏览人数
        int scannum = Integer.parseInt(data.get(position).getBrowseNum());
        // getBrowseNum must hold a decimal integer string for Integer.parseInt above. Counts of
        // 1000 or more are shown in thousands with one decimal, e.g. 1500 gives 1.5 and "1.5k",
        // 1000 gives "1.0k"; smaller counts are printed as they are, e.g. "999".
        if(scannum>=1000){
            float scanFloat = scannum/1000f;
            DecimalFormat decimalFormat=new DecimalFormat("#.0");
            String p= decimalFormat.format(scanFloat);//format 返回的是字符串
            holder.tv_scan_num.setText(p+"k");
        }else{
            holder.tv_scan_num.setText(scannum+"");
        }
        //视频缩略图
        String vadioIcon = data.get(position).getVideoIcon();
        // Declared final so the loading listener below can compare it with the view tag once the
        // asynchronous load finishes.
        final String imgUrl;

        //多图，取第一张

        String sicon = data.get(position).getSivcon();
        //单图

        String ivcon;
        // The multi-image field is comma-separated and only its first entry is used, e.g.
        // "a.jpg,b.jpg" gives "a.jpg"; when that field is empty the single-image field is used
        // instead.
        if(StringUtils.isEmpty(sicon)){
            ivcon =  data.get(position).getIvcon();
        }else{
            ivcon = sicon.split(",")[0];
        }
        String icon = data.get(position).getIcon();

        // A video thumbnail wins over pictures, and the user icon is the last fallback. iv_icon is
        // shown only for a video; INVISIBLE keeps its space in the layout so the card does not
        // shift.
        if(StringUtils.isNotEmpty(vadioIcon)){
            imgUrl = vadioIcon;
            holder.iv_icon.setVisibility(View.VISIBLE);
        }else if(StringUtils.isNotEmpty(ivcon)){
            imgUrl = ivcon;
            holder.iv_icon.setVisibility(View.INVISIBLE);
        }else{ //用户头像
            imgUrl = icon;
            holder.iv_icon.setVisibility(View.INVISIBLE);
        }

        //标题

        if(StringUtils.isNotEmpty(data.get(position).getTitle())){
            holder.tv_video_desc.setText(data.get(position).getTitle());
            holder.tv_video_desc.setVisibility(View.VISIBLE);
        }else{
            holder.tv_video_desc.setVisibility(View.GONE);
        }


        holder.tv_user_name.setText(data.get(position).getNickName());
        // Only the exact string "1" shows iv_pking; every other value, null included, hides it
        // while keeping its space.
        if("1".equals(data.get(position).getReturntype())){
            holder.iv_pking.setVisibility(View.VISIBLE);
        }else{
            holder.iv_pking.setVisibility(View.INVISIBLE);
        }
        // Without an icon the avatar still goes through ImageLoader, using the wrapped default
        // drawable, so the rounded displayer also shapes the placeholder and any avatar left on a
        // recycled holder is replaced.
        if(StringUtils.isNotEmpty(data.get(position).getIcon())){
            imageLoader.displayImage(data.get(position).getIcon(), holder.iv_user, userOptions);
        }else {
            imageLoader.displayImage(defaultUserDrawableUrl, holder.iv_user, userOptions);
        }



        // The tag records the URL this holder currently wants; a late callback for an older URL on
        // a recycled holder fails the equality check below and is dropped. The tag is set even
        // when the URL is empty, so older pending loads are dropped then too.
        holder.iv_video_icon.setTag(imgUrl);
        if(!StringUtils.isEmpty(imgUrl)){
            // The default picture goes in first so a recycled card does not show the previous
            // item's cover while the new one loads.
            holder.iv_video_icon.setImageResource(R.drawable.recommend_default);
            LogUtil.i(TAG,"imgUrl----------------------"+imgUrl);
            // loadImage only delivers a bitmap and does not bind the view itself, which is why
            // onLoadingComplete must compare the tag before setting it.
            imageLoader.loadImage(imgUrl, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (imgUrl.equals(holder.iv_video_icon.getTag())) {
                        holder.iv_video_icon.setImageBitmap(loadedImage);
                    }


                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Nothing changes on failure, so the default cover set before the load stays
                    // visible.
                    super.onLoadingFailed(imageUri, view, failReason);

                }
            });
        }else{
            holder.iv_video_icon.setImageResource(R.drawable.recommend_default);
        }

        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not looked up again when the card
                // is tapped.
                listener.ItemClickListener(holder.ll_video,position);
            }
        });

    }

    /**
     * Turns the default avatar resource id into a drawable-scheme URI that ImageLoader loads like
     * any other URL.
     */
    private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
    /**
     * 加载item布局并创建 ViewHolder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //ViewHolder初始化
        View view = View.inflate(context, R.layout.view_item_video,null);

        // Every viewType gets the same layout, inflated without a parent view.
        return new MyViewHolder(view);

    }



    // 自定义viewHolder
    class MyViewHolder extends RecyclerView.ViewHolder{

        public  MyViewHolder(View view){
            super(view);


            // Each child view is looked up once per holder, so binding reuses them without further
            // findViewById calls.
            ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            tv_scan_num= (TextView) view.findViewById(R.id.tv_scan_num);
            iv_video_icon= (ImageView) view.findViewById(R.id.iv_video_icon);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_user = (ImageView) view.findViewById(R.id.iv_user);
            tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_pking = (ImageView) view.findViewById(R.id.iv_pking);
            tv_money = (TextView) view.findViewById(R.id.tv_money);


        }

        private LinearLayout ll_video;
        private TextView tv_scan_num;
        private ImageView iv_video_icon;
        private ImageView iv_icon;
        private ImageView iv_user;
        private TextView tv_video_desc;
        private TextView tv_user_name;
        private ImageView iv_pking;
        private TextView tv_money;

    }

    // 设置item的监听事件的接口
    private OnItemClickListener listener;
    // 需要外部访问，所以需要设置set方法，方便调用
    public void setOnItemClickListener(OnItemClickListener listener ) {
        // Must be set before any card is tapped, because the click handler calls it directly.
        this.listener = listener;
    }




    /**
       * 
       * @Title: updateData 
       * @Description: 刷新数据 
       * @param list
     */
    public void updateData(List<Topic> list) {
    	setList(list);
		notifyDataSetChanged();
	}
    

	/**
	 * Null becomes an empty list so getItemCount returns 0; otherwise the list is held by
	 * reference.
	 */
	private void setList(List<Topic> list) {
		if (list != null) {
			this.data = list;
		} else {
			this.data = new ArrayList<Topic>();
		}
	}


}
