/*
 * Backs a list of courses and activities, binding an icon, title, price, address, date and the
 * top, VIP, pay and scan markers for each row. The constructor makes this adapter the ListView's
 * item-click handler. With isExpand off, tapping a row opens ActivityDetailActivity for that
 * course. With isExpand on, a tap toggles currentPosition so that at most one row shows its button
 * strip, and that strip's detail, scan and pay buttons report the row position to the
 * OnExpandClickListener. onItemClick switches the ListView's transcript mode to always-scroll when
 * the last row is tapped and back to disabled on other taps and in updateData, so the list follows
 * an expanded last row down.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程（我参与的listview的适配器）
 */
public class MyAndHeSignUpListViewAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Never null: setList substitutes an empty list for null.
     */
    private List<Course> list;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private ListView lvActivity;
    /**
     * Fixed at construction; it decides whether a row tap expands the row in place or opens the
     * detail screen.
     */
    private boolean isExpand;
    /**
     * -1 means no row is expanded; otherwise it holds the position whose button strip is visible.
     */
    private int currentPosition = -1;
    /**
     * Must be set before an expanded row's buttons are tapped, because their click handlers call
     * it without checking for null.
     */
    private OnExpandClickListener onExpandClickListener;

    public MyAndHeSignUpListViewAdapter(Context context, List<Course> list,
                                        ListView listview, boolean isExpand) {
        inflater = LayoutInflater.from(context);
        setList(list);
        this.context = context;
        lvActivity = listview;
        this.isExpand = isExpand;
        imageLoader = ImageLoader.getInstance();
        // Registering here replaces any item-click listener set on the ListView earlier.
        lvActivity.setOnItemClickListener(this);

        // The course placeholder covers loading, an empty URI and failure, and images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    private void setList(List<Course> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Course>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Course getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_myandhe_signup_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each visibility below is set in both branches, because a recycled row would otherwise
        // keep the previous course's state.
        final Course course = list.get(position);

        String isTop = course.getIsTop();
        if ("1".equals(isTop)) {//置顶 0：不是；1：是
            holder.ivTop.setVisibility(View.VISIBLE);
        } else {
            holder.ivTop.setVisibility(View.GONE);
        }

        imageLoader.displayImage(course.getSicon(), holder.ivIcon, options);

        holder.tvTitle.setText(course.getTitle());

        // "-1" shows as negotiable, "0" as free, and anything else is prefixed with the yuan sign,
        // so "120" shows as "￥120".
        String price = course.getPrice();
        if ("-1".equals(price)) {//价格:0：免费；-1面议
            holder.tvPrice.setText("面议");
        } else if ("0".equals(price)) {
            holder.tvPrice.setText("免费");
        } else {
            holder.tvPrice.setText("￥" + price);
        }
        holder.tvAddress.setText(course.getAddress());
        // Only type "0" (a course) uses the start time; any other value, null included, shows the
        // activity date.
        String coursetype = course.getType();//0：课程；1：活动
        if ("0".equals(coursetype)) {
            holder.tvStartTime.setText(course.getStartTime());
        } else {
            holder.tvStartTime.setText(course.getActdate());
        }

        holder.tvCourseTab.setVisibility(View.GONE);

        if ("0".equals(course.getIsVip())) {//是否vip；1：是；0：否
            holder.ivVip.setVisibility(View.GONE);
        } else {
            holder.ivVip.setVisibility(View.VISIBLE);
        }

        // This block is overridden by the next one, so the pay icon ends up visible only when
        // ispay is "1".
        if ("0".equals(course.getIspay())) {//IsPay-是否用付款码；1：是；0：否
            holder.ivPay.setVisibility(View.GONE);
        } else {
            holder.ivPay.setVisibility(View.VISIBLE);
        }

        // The net effect is that the pay icon and pay button show only when ispay is "1" and isjf
        // is not "1".
        if ("1".equals(course.getIspay())) {
            if ("1".equals(course.getIsjf())) {
                holder.tvPay.setVisibility(View.GONE);
                holder.ivPay.setVisibility(View.GONE);
            } else {
                holder.tvPay.setVisibility(View.VISIBLE);
                holder.ivPay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvPay.setVisibility(View.GONE);
            holder.ivPay.setVisibility(View.GONE);
        }

        // The scan button and its divider appear only for type "1" (an activity).
        if ("1".equals(course.getType())) {
            holder.tvScan.setVisibility(View.VISIBLE);
            holder.ivScandiv.setVisibility(View.VISIBLE);
        } else {
            holder.tvScan.setVisibility(View.GONE);
            holder.ivScandiv.setVisibility(View.GONE);
        }

        // The strip is visible only on the expanded row, and its three button listeners are
        // attached only while that row is the one expanded.
        if (isExpand) {
            if (position == currentPosition) {
                holder.llMore.setVisibility(View.VISIBLE);
                holder.tvDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onExpandClickListener.OnDetailClick(position);
                    }
                });
                holder.tvScan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onExpandClickListener.OnScanClick(position);
                    }
                });
                holder.tvPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onExpandClickListener.OnPayClick(position);
                    }
                });
            } else {
                holder.llMore.setVisibility(View.GONE);
            }
        } else {
            holder.llMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {

        @ViewInject(R.id.iv_lv_item_icon)
        private ImageView ivIcon;
        @ViewInject(R.id.iv_lv_item_vip)
        private ImageView ivVip;
        @ViewInject(R.id.tv_lv_item_title)
        private TextView tvTitle;
        @ViewInject(R.id.tv_lv_item_price)
        private TextView tvPrice;
        @ViewInject(R.id.tv_lv_item_address)
        private TextView tvAddress;
        @ViewInject(R.id.tv_lv_item_starttime)
        private TextView tvStartTime;
        @ViewInject(R.id.tv_lv_item_tab)
        private TextView tvCourseTab;
        @ViewInject(R.id.iv_lv_item_top)
        private ImageView ivTop;

        @ViewInject(R.id.iv_lv_item_pay)
        private ImageView ivPay;
        @ViewInject(R.id.iv_activity_pay)
        private ImageView ivPaydiv;
        @ViewInject(R.id.tv_activity_pay)
        private TextView tvPay;

        //扫码
        @ViewInject(R.id.iv_activity_scan)
        private ImageView ivScandiv;
        @ViewInject(R.id.tv_activity_scan)
        private TextView tvScan;

        //详情
        @ViewInject(R.id.tv_activity_detail)
        private TextView tvDetail;

        //按钮布局
        @ViewInject(R.id.ll_more)
        private LinearLayout llMore;

        private ViewHolder(View view) {
            // ViewUtils.inject looks up each annotated field's id in the given row view and
            // assigns the view it finds.
            ViewUtils.inject(this, view);
        }

    }

    /**
     * Transcript mode is reset first, so that refreshing the data does not scroll the list to the
     * bottom.
     */
    public void updateData(List<Course> list) {
        setList(list);
        lvActivity.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        notifyDataSetChanged();
    }

    DisplayImageOptions options;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Tapping the expanded row again collapses it: with row 3 open, tapping 3 sets -1, and
        // tapping 5 moves the expansion to 5.
        if (isExpand) {
            if (currentPosition == position) {
                currentPosition = -1;
            } else {
                currentPosition = position;
            }
            // With 5 items, tapping position 4 (the last) turns on always-scroll so the redraw
            // brings the expanded strip into view.
            if (list.size() == position + 1) {
                lvActivity.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                lvActivity.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            }
            notifyDataSetChanged();
        } else {
            // The course id is wrapped in a Bundle under "courseid", and the Bundle is sent as the
            // "initValues" extra.
            Intent intent = new Intent(context, ActivityDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("courseid", list.get(position).getId());
            intent.putExtra("initValues", bundle);
            // The context must be an Activity, because it is cast to one right after this to apply
            // the slide-in-from-right transition.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    public void setOnExpandClickListener(
            OnExpandClickListener onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }

    /**
     * Each callback receives the position of the expanded row whose button was tapped.
     */
    public interface OnExpandClickListener {
        public void OnScanClick(int postion);

        public void OnPayClick(int position);

        public void OnDetailClick(int position);
    }

}
