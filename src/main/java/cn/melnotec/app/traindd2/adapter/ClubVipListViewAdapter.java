/*
 * Supplies Vip entries as pages of a FancyCoverFlow carousel. getCoverFlowItem inflates
 * club_vip_list_item only when no reusable view is passed, sets its width from the screen width
 * less 90 through DensityUtil, and keeps a ViewHolder filled by xUtils injection in the view's
 * tag; a reused view is returned as it is. updateData swaps the list, with null replaced by an
 * empty one, and triggers a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * FancyCoverFlowAdapter
 *
 */
public class ClubVipListViewAdapter extends FancyCoverFlowAdapter {

    private LayoutInflater inflater;
    private List<Vip> list;
    private Context context;
    DisplayImageOptions options;
    private ImageLoader imageLoader ;


    @SuppressWarnings("deprecation")
    public ClubVipListViewAdapter(Context context, List<Vip> list) {
        this.inflater = LayoutInflater.from(context);
        this.setList(list);
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        // The default course image stands in while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


    }

    private void setList(List<Vip> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Vip>();
        }
    }


    @Override
    public int getCount() {
        // The cover flow reports one item per entry in the list.
        return list.size();
    }

    @Override
    public Vip getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        ViewHolder holder = null;
        // Layout params are set only when inflating; a recycled view keeps the width it was given
        // then.
        if (reusableView == null) {
            reusableView = inflater.inflate(R.layout.club_vip_list_item, null);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The screen width goes through px2dip, 90 is subtracted, and dip2px converts back; if
            // those convert at density 3, a 1080 px screen gives 360, then 270, then 810 px.
            int width = DensityUtil.px2dip(context,wm.getDefaultDisplay().getWidth());
            reusableView.setLayoutParams(new FancyCoverFlow.LayoutParams
                    (DensityUtil.dip2px(context,width-90), ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder(reusableView);
            reusableView.setTag(holder);
        } else {
            holder = (ViewHolder) reusableView.getTag();
        }

        return reusableView;
    }


    public void updateData(List<Vip> list) {
        setList(list);
        this.notifyDataSetChanged();
    }


    private class ViewHolder {
        @ViewInject(R.id.iv_club_vip_couponslogo)
        private ImageView ivCoupons;
        @ViewInject(R.id.iv_club_vip_icon)
        private ImageView ivVip;
        @ViewInject(R.id.tv_club_vip_name)
        private TextView tvTitle;
        @ViewInject(R.id.tv_club_vip_des)
        private TextView tvDes;
        @ViewInject(R.id.tv_club_vip_detail)
        private TextView tvVipDetail;

        private ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }


    }


}
