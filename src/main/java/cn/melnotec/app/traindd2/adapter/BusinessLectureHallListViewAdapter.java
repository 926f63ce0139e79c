/*
 * Shows a list of courses, one row per Course, and lets the user expand a single row at a time to
 * reveal a panel of extra actions. The constructor registers the adapter as the ListView's item
 * click listener, so row taps go to onItemClick. onItemClick updates currentPosition and asks for
 * a redraw, and getView then shows the panel only on the matching row. Taps on that row's detail,
 * live and hot views go out through OnLectureHallClickListener with the row position. updateData
 * swaps in a new list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BusinessLectureHallListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<Course> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Index of the single expanded row whose more panel is visible; -1 means no row is expanded.
     */
    private int currentPosition = -1;
    private ListView listView;
    DisplayImageOptions options;
    private OnLectureHallClickListener onLectureHallClickListener;


    /**
     * The list reference is stored before the ListView is wired up, so getCount already works when
     * the ListView first asks for rows.
     */
    public BusinessLectureHallListViewAdapter(Context context, List<Course> list, ListView listView) {

        inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        this.listView = listView;
        this.context = context;
        this.listView.setOnItemClickListener(this);

        // The course_default drawable covers three cases: while the image loads, when the URI is
        // empty, and when loading fails. Loaded images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()//
                .showImageOnLoading(R.drawable.course_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.course_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build(); // 构建完成

    }


    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null list
     * is kept by reference, not copied.
     */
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
        // The id is simply the position, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a new view is inflated only when none is offered, and its holder
        // travels in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.business_hall_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tab view is hidden on every row, including recycled ones.
        holder.tvTab.setVisibility(View.GONE); //不显示TabView
        Course course = list.get(position);

        //set IvTop
        if ("1".equals(course.getIsTop())) { //1 top
            holder.ivTop.setVisibility(View.VISIBLE);
        } else { //0 not top
            holder.ivTop.setVisibility(View.GONE);
        }

        //set ivIcon
        imageLoader.displayImage(course.getSicon(), holder.ivIcon, options);

        holder.tvTitle.setText(course.getTitle());

        //set price
        String myPrice = course.getPrice();
        // "-1" shows the 面议 text and "0" shows 免费. Any other value is prefixed with the yuan sign,
        // so "120" shows as ￥120.
        if ("-1".equals(myPrice)) { // mianyi
            holder.tvPrice.setText("面议");
        } else if ("0".equals(myPrice)) { // mianfei
            holder.tvPrice.setText("免费");
        } else {
            holder.tvPrice.setText("￥" + myPrice);
        }

        holder.tvAddress.setText(course.getAddress());

        // Type "0" shows the start time; any other type, null included, shows the activity date
        // instead.
        if ("0".equals(course.getType())) { //type = 0  current
            holder.tvStartTime.setText(course.getStartTime());
        } else { //time == course.getActDaye ,activity
            holder.tvStartTime.setText(course.getActdate());
        }

        //set IvVip
        if ("0".equals(course.getIsVip())) { //not vip
            // Only the exact string "0" hides the VIP badge; any other value, null included, shows
            // it.
            holder.ivVip.setVisibility(View.GONE);
        } else { //vip
            holder.ivVip.setVisibility(View.VISIBLE);
        }

        //set ivPay
        if ("0".equals(course.getIspay())) { //not pay
            // The pay badge follows the same rule: hidden only for "0".
            holder.ivPay.setVisibility(View.GONE);
        } else {
            holder.ivPay.setVisibility(View.VISIBLE);
        }

        //set tvForumLive  tvHot
        if ("0".equals(course.getIssignup())) { //0 err
            // When the sign-up value is "0", the live and hot labels turn grey; otherwise they are
            // light blue.
            holder.tvLive.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.tvHot.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else { //1 true
            holder.tvLive.setTextColor(context.getResources().getColor(R.color.color_lightbule));
            holder.tvHot.setTextColor(context.getResources().getColor(R.color.color_lightbule));
        }


        // The action listeners are attached only while binding the expanded row, and each one
        // captures that row's position.
        if (position == currentPosition) {
            holder.llMore.setVisibility(View.VISIBLE);

            //set click detail
            holder.tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The registered listener is called directly, so setOnLectrueHallClickListener
                    // has to be called before any row can be expanded and tapped.
                    onLectureHallClickListener.OnLectureHallDetailClick(position);
                }
            });

            //set click zhibo
            holder.tvLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLectureHallClickListener.OnLectureHallLiveClick(position);
                }
            });

            //set click hot
            holder.tvHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLectureHallClickListener.OnLectureHallHotClick(position);
                }
            });

        } else {
            holder.llMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Turning transcript mode off before the redraw keeps the list from jumping to the bottom when
     * the data is refreshed.
     */
    public void updateData(List<Course> list) {

        setList(list);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        notifyDataSetChanged();
    }

    /**
     * A tap on the row that is already expanded collapses it. For example, tapping row 3 twice
     * sets currentPosition to 3 and then back to -1. A tap on any other row moves the expansion to
     * that row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (currentPosition == position) {
            currentPosition = -1;
        } else {
            currentPosition = position;
        }

        // For the last row, ALWAYS_SCROLL makes the list scroll to the bottom so the newly shown
        // panel is visible. For every other row, scrolling stays disabled.
        if (list.size() == position + 1) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }

        // The redraw makes getView show or hide each row's panel according to the new
        // currentPosition.
        notifyDataSetChanged();
    }

    private class ViewHolder {

        @ViewInject(R.id.tv_lv_item_tab)
        private TextView tvTab;

        @ViewInject(R.id.iv_lv_item_top)
        private ImageView ivTop;

        @ViewInject(R.id.iv_lv_item_icon)
        private ImageView ivIcon;

        @ViewInject(R.id.tv_lv_item_title)
        private TextView tvTitle;

        @ViewInject(R.id.tv_lv_item_price)
        private TextView tvPrice;

        @ViewInject(R.id.tv_lv_item_address)
        private TextView tvAddress;

        @ViewInject(R.id.tv_lv_item_starttime)
        private TextView tvStartTime;

        @ViewInject(R.id.iv_lv_item_vip)
        private ImageView ivVip;

        @ViewInject(R.id.iv_lv_item_pay)
        private ImageView ivPay;

        @ViewInject(R.id.ll_activity_icon)
        private LinearLayout llActivityIcon;

        @ViewInject(R.id.tv_activity_live)
        private TextView tvLive;

        @ViewInject(R.id.tv_activity_hot)
        private TextView tvHot;

        @ViewInject(R.id.ll_more)
        private LinearLayout llMore; //more

        @ViewInject(R.id.tv_activity_detail)
        private TextView tvDetail; //more detail

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    public void setOnLectrueHallClickListener(OnLectureHallClickListener onLectureHallClickListener) {
        this.onLectureHallClickListener = onLectureHallClickListener;
    }

    /**
     * Every callback receives the adapter position of the expanded row.
     */
    public interface OnLectureHallClickListener {

        public void OnLectureHallDetailClick(int position);

        public void OnLectureHallLiveClick(int position);

        public void OnLectureHallHotClick(int position);
    }
}
