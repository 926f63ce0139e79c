/*
 * Binds Honors entries into rows of two view types. Rows whose reward-image string is empty use
 * one layout. Other rows use a second layout with an extra right image, and tapping that image
 * opens MyHonorRewardActivity. Both images load through the shared Universal Image Loader instance
 * with rounded corners and a default placeholder. The description is split over two TextViews in a
 * pre-draw callback, once widths are known: the first line takes as many characters as fit,
 * estimated from the text size, and the rest goes to the second line.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.MyHonorRewardActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyhonorAdapter extends BaseAdapter {
    /**
     * Must be non-null, because the constructor logs its size and getCount reads it directly.
     */
    List<Honors> lists;
    Context context;
    private ImageLoader imageLoader;
    /**
     * Built once and shared by both images. It uses the same default drawable for loading, empty
     * URI and failure, rounds corners at 50dp converted to pixels, and stretches the image to the
     * view.
     */
    DisplayImageOptions options;

    public MyhonorAdapter(List<Honors> lists, Context context) {
        this.lists = lists;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,50)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        LogUtil.i("list",lists.size());
    }

    @Override
    public int getCount() {
        return lists.size();
    }
    @Override
    public int getItemViewType(int position) {
        Honors bean=(Honors) getItem(position);
        boolean noRewardImg= StringUtils.isEmpty(bean.getRewardImg());
        if (noRewardImg){
            return 0;
        }else {return 1;}

    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, which must stay within 0..1.
        return 2;
    }
    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Honors honor = lists.get(position);
        final Holder holder;
        // The layout choice keys off the same empty test as getItemViewType, so rtimg is present
        // whenever a row reaches the reward-image branch.
        if (convertView == null) {
            holder = new Holder();
            if(StringUtils.isEmpty(honor.getRewardImg())){
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_honoritem, null);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_honoritem2, null);
                holder.rtimg = (ImageView) convertView.findViewById(R.id.rt_img);
            }
            // These ids are looked up in both layouts, while rtimg exists only in the reward
            // layout.
            holder.lfimg = (ImageView) convertView.findViewById(R.id.lf_img);
            holder.honorname = (TextView) convertView.findViewById(R.id.tv_honor_itemname);
            holder.tvhonor = (TextView) convertView.findViewById(R.id.tv_obtain_itemrule);
            holder.tvhonor1=(TextView)convertView.findViewById(R.id.tv_obtain_itemrule1);
            holder.tvhonor2=(TextView)convertView.findViewById(R.id.tv_obtain_itemrule2);
            holder.LinFirst=(LinearLayout)convertView.findViewById(R.id.Lin_item_honor);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only rows with a reward image touch rtimg; in the plain layout it stays null.
        if (!StringUtils.isEmpty(honor.getRewardImg())) {
            imageLoader.displayImage(honor.getRewardImg(), holder.rtimg, options);
            holder.rtimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(MyHonorRewardActivity.class,null,null);

                }
            });
        }
        imageLoader.displayImage(honor.getImgurl(), holder.lfimg, options);
        // Treats the font size in pixels as the width of one character when estimating how many
        // fit on a line.
        final float textWidth=holder.tvhonor2.getTextSize();
        // Widths are zero until layout, so the split waits for the pre-draw pass.
        ViewTreeObserver vto = holder.tvhonor.getViewTreeObserver();
        // 按可用宽度把描述拆成两行
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the split runs once per bind and does not repeat every
                // frame.
                holder.tvhonor.getViewTreeObserver().removeOnPreDrawListener(this);
                imageMeasured=true;
                int width=holder.tvhonor.getMeasuredWidth();
                // Example: a container 1000 px wide, a measured width of 200 and padding of 20 on
                // each side give 760. With a text size of 40, columnCount is 19, so a 25-character
                // description puts 19 characters in tvhonor1 and 6 in a visible tvhonor2.
                float rowWidth=holder.LinFirst.getWidth()-width-holder.LinFirst.getPaddingLeft()-holder.LinFirst.getPaddingRight();
                int columnCount=(int)(rowWidth/textWidth);
                holder.honorname.setText(honor.getHonorname());

                // A description no longer than columnCount stays on one line, and the second view
                // is hidden.
                if(honor.getDescString().length()>columnCount){
                    holder.tvhonor1.setText(honor.getDescString().substring(0, columnCount));
                    holder.tvhonor2.setText(honor.getDescString().substring(columnCount, honor.getDescString().length()));
                    holder.tvhonor2.setVisibility(View.VISIBLE);
                }else {
                    holder.tvhonor1.setText(honor.getDescString());
                    holder.tvhonor2.setVisibility(View.GONE);
                }
                // Always true here, since the flag was just set, so drawing goes ahead this frame.
                return imageMeasured;
            }
        });
        return convertView;
    }
    /**
     * Static, so holders keep no reference to the adapter; rtimg is null for rows built from the
     * plain layout.
     */
    private  static class Holder {
        ImageView lfimg,rtimg;
        LinearLayout LinFirst;
        TextView honorname, tvhonor,tvhonor1,tvhonor2;
    }
    /**
     * 是否测量过获取列数
     */
    protected boolean imageMeasured=false;

    /**
     * Builds an explicit Intent. It puts any bundle under "initValues", sets a non-empty data
     * string as the URI, then starts the activity with a slide transition.
     */
    private void enterPage(Class<?> cla, Bundle bundle, String data) {

        Intent intent = new Intent();
        if (cla != null) {
            intent.setClass(context, cla);
        }

        if (bundle != null) {
            intent.putExtra("initValues", bundle);
        }

        if (!StringUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        }

        // The cast below requires the constructor's context to be an Activity, because
        // overridePendingTransition is an Activity method.
        context.startActivity(intent);

        ((Activity) context).overridePendingTransition(
                R.anim.slide_in_right, R.anim.slide_out_left);

    }

}
