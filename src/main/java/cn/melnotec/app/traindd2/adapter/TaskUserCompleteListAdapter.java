/*
 * Feeds a RecyclerView with completed-task cards, each showing a cover picture, a round user
 * avatar, a name, the content text, a view count and a badge. The cover is fetched with a callback
 * instead of being bound straight to the view. Its URI is stored as the view's tag, and a callback
 * whose URI no longer matches the tag is ignored, because the holder may have been recycled by
 * then. The cover is sized to about half the screen width, and its height follows the picture's
 * aspect ratio. Row taps go to an optional OnItemClickListener. updateData swaps in a new list and
 * redraws every row.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskUserCompleteListAdapter extends RecyclerView.Adapter<TaskUserCompleteListAdapter.TaoViewHolder> {
    private static final String TAG = TaskUserCompleteListAdapter.class.getSimpleName();
    /**
     * getItemWidth refills this one instance on every call, so no new object is made for each
     * bind.
     */
    private DisplayMetrics metric = new DisplayMetrics();
    private Context context;
    private List<TaskEntity> taskEntities;
    private ImageLoader imageLoader;
    private OnItemClickListener listener;
    private DisplayImageOptions options;  // 列表显示图片时候的属性option
    /**
     * Used for the avatar through displayImage, with a 25dp corner radius and the default avatar
     * for loading, empty and failed cases.
     */
    private DisplayImageOptions options1;



    /**
     * Receives the tapped container view and the position captured when the row was last bound.
     */
    public interface OnItemClickListener{
        void ItemClickListener(View view, int postion);
    }

    /**
     * The list is stored exactly as passed. Only updateData turns a null list into an empty one.
     */
    public TaskUserCompleteListAdapter(Context context, List<TaskEntity> todayRecommendEntitys, ImageLoader imageLoader) {
        this.taskEntities = todayRecommendEntitys;
        this.context = context;
        this.imageLoader = imageLoader;

        // Cover options set a placeholder only for loading, and use RGB_565, which takes 2 bytes
        // per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.course_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // 用户图像
        options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.usericon_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.usericon_default)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25)))//是否设置为圆角，弧度为多少
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    /**
     * The context is cast to Activity, so the adapter has to be built with one. The result is half
     * the screen width minus 7dp. For example, on a 1080 px screen at density 3, 7dp is about 21
     * px, so the width comes out near 519 px.
     */
    private int getItemWidth() {
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int item = width / 2 - DensityUtil.dip2px(context,7);
        return item;
    }

    @Override
    public TaoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with no parent, so layout_ attributes on the layout's root are
        // not applied.
        View view=View.inflate(context, R.layout.task_user_completed_list_item,null);
        return new TaoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaoViewHolder taoViewHolder, final int position) {
        TaskEntity taskEntity = taskEntities.get(position);
        // The count arrives as a string. A null or non-numeric value makes parseInt throw
        // NumberFormatException.
        int num = Integer.parseInt(taskEntity.getFinal_number());
        if (num >= 1000){
            // Counts of 1000 and up are shown in thousands with one decimal place. For example,
            // 1234 gives "1.2k" and 1000 gives "1.0k". The default HALF_EVEN rounding turns 1250
            // into "1.2k".
            float a = (float)num / 1000;
            DecimalFormat df = new DecimalFormat("#.0");
            String b =df.format(a);
            taoViewHolder.tv_view_num.setText(b+"k");
        }else{
            taoViewHolder.tv_view_num.setText(num+"");
        }
        taoViewHolder.tv_user_name.setText(taskEntity.getUsersName());
        taoViewHolder.tv_club_desc.setText(taskEntity.getContent());
        // The badge shows only when isapply equals "1". INVISIBLE keeps the badge's space, so the
        // layout does not shift.
        if ("1".equals(taskEntity.getIsapply())){
            taoViewHolder.iv_pking.setVisibility(View.VISIBLE);
        }else {
            taoViewHolder.iv_pking.setVisibility(View.INVISIBLE);
        }
        // The tag records which URI this holder expects now. The load callback checks it.
        taoViewHolder.iv_task_user_completed_logo.setTag(taskEntity.getIcon());
        // The size is reset before loading, so a recycled view does not keep the height of the
        // previous cover.
        taoViewHolder.iv_task_user_completed_logo.setLayoutParams(new RelativeLayout.LayoutParams(getItemWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The old bitmap is cleared, so the previous entry's cover does not stay visible while the
        // new one loads.
        taoViewHolder.iv_task_user_completed_logo.setImageDrawable(null);
		// With an empty icon URI no load starts, and the cover stays blank.
		if (StringUtils.isNotEmpty(taskEntity.getIcon())) {
            imageLoader.loadImage(taskEntity.getIcon(), options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // By the time this callback runs, the holder may have been rebound to another
                    // entry. Applying the bitmap then would show the wrong cover.
                    if (!imageUri.equals(taoViewHolder.iv_task_user_completed_logo.getTag())) {
                        return;
                    }
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    int mwidth = getItemWidth();
                    // The height keeps the picture's aspect ratio, using integer division. For
                    // example, a 600x400 bitmap at a width of 519 gives 519*400/600 = 346.
                    int mheight = mwidth * height / width;
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mwidth, mheight);
                    taoViewHolder.iv_task_user_completed_logo.setLayoutParams(param);
                    taoViewHolder.iv_task_user_completed_logo.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
		}

        imageLoader.displayImage(taskEntity.getUserIcon(), taoViewHolder.iv_user_icon, options1);

        // A new listener is set on each bind, so the position matches the latest bind of this
        // holder.
        taoViewHolder.ll_task_user_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Taps are ignored until setOnItemClickListener is
                // called.
                if(listener != null){
                    listener.ItemClickListener(taoViewHolder.ll_task_user_completed,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return taskEntities.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not search the view
     * tree again.
     */
    class TaoViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout ll_task_user_completed ;
        private ImageView iv_task_user_completed_logo;
        private ImageView iv_pking;
        private ImageView iv_user_icon;
        private TextView tv_user_name;
        private TextView tv_club_desc;
        private TextView tv_view_num;
        private LinearLayout ll_task_user;

        public TaoViewHolder(View view) {
            super(view);
            ll_task_user_completed = (LinearLayout) view.findViewById(R.id.ll_task_user_completed);
            iv_task_user_completed_logo = (ImageView) view.findViewById(R.id.iv_task_user_completed_logo);
            iv_pking = (ImageView) view.findViewById(R.id.iv_task_user_completed_pking);
            iv_user_icon = (ImageView) view.findViewById(R.id.iv_task_user_completed_user);
            tv_user_name = (TextView) view.findViewById(R.id.tv_task_user_completed_user_name);
            tv_view_num = (TextView) view.findViewById(R.id.iv_task_user_completed_view);
            tv_club_desc = (TextView) view.findViewById(R.id.tv_task_user_completed_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * A null list becomes an empty list, so getItemCount returns 0 instead of throwing.
     */
    private void setList(List<TaskEntity> list) {
        if (list != null) {
            this.taskEntities = list;
        } else {
            this.taskEntities = new ArrayList<>();
        }
    }

    /**
     * Keeps a reference to the caller's list, with no copy, and then redraws all rows.
     */
    public void updateData(List<TaskEntity> list) {
        setList(list);
        notifyDataSetChanged();
    }


    /**
     * Returns the loader given to the constructor, or null if none was given.
     */
    public ImageLoader getImageLoader() {
        if (null != imageLoader) {
            return this.imageLoader;
        }
        return null;
    }
}
