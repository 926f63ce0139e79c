/*
 * Lists business courses or activities and lets one row at a time open a bar of action buttons.
 * The constructor registers the adapter as the ListView's item click listener. onItemClick records
 * the opened data position in currentPosition and redraws. getView then shows the bar only on that
 * row and wires its buttons to onActionClick, which forwards to the page's
 * OnActivityClickListener. itemLayout, actionIds, tintActions and onActionClick are the hooks a
 * subclass replaces to reuse this flow with other buttons.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家活动列表：点一行展开它的操作栏（录播、直播、热点、详情），同时只展开一行。
 * 商家课程列表（BusinessCourseListViewAdapter）与它同形，换行布局与操作栏的按钮。
 */
public class BusinessActivityListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<Course> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;
    /** 展开操作栏的行，-1 表示没有 */
    private int currentPosition = -1;
    /**
     * Kept to convert click positions past header views and to switch transcript mode.
     */
    private ListView listView;
    /** 是否显示行首的分类标签 */
    private boolean isShowTab;
    private DisplayImageOptions options;
    private OnActivityClickListener onActivityClickListener;
    /** 行布局与操作栏各按钮的 id（按 onActionClick 的序号） */
    protected int itemLayout = R.layout.business_activity_listview_item;
    /**
     * Read only when a ViewHolder is built in getView, so a subclass constructor can still replace
     * it after this constructor has run.
     */
    protected int[] actionIds = {R.id.tv_activity_record, R.id.tv_activity_live, R.id.tv_activity_hot, R.id.tv_activity_detail};

    public BusinessActivityListViewAdapter(Context context, List<Course> list, ListView listView, boolean isShowTab) {
        this.inflater = LayoutInflater.from(context);
        setList(list);
        this.imageLoader = ImageLoader.getInstance();
        this.listView = listView;
        this.context = context;
        this.isShowTab = isShowTab;
        // 点击一行展开/收起该行的操作栏
        this.listView.setOnItemClickListener(this);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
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
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Course course = list.get(position);

        if (isShowTab) {
            holder.tvTab.setVisibility(View.VISIBLE);
            holder.tvTab.setText(course.getClassifyName());
        } else {
            holder.tvTab.setVisibility(View.GONE);
        }
        // The pin icon shows only when isTop is exactly "1"; any other value, including null,
        // hides it.
        holder.ivTop.setVisibility("1".equals(course.getIsTop()) ? View.VISIBLE : View.GONE);
        imageLoader.displayImage(course.getSicon(), holder.ivIcon, options);
        holder.tvTitle.setText(course.getTitle());

        // -1 面议，0 免费，其余显示价格
        String price = course.getPrice();
        // Example: a price of "99" falls through to the last branch and shows "￥99".
        if ("-1".equals(price)) {
            holder.tvPrice.setText("面议");
        } else if ("0".equals(price)) {
            holder.tvPrice.setText("免费");
        } else {
            holder.tvPrice.setText("￥" + price);
        }
        holder.tvAddress.setText(course.getAddress());
        // type 0 为课程，显示开课时间；其余为活动，显示活动时间
        if ("0".equals(course.getType())) {
            // A type other than "0", including null, shows the activity date instead.
            holder.tvStartTime.setText(course.getStartTime());
        } else {
            holder.tvStartTime.setText(course.getActdate());
        }
        // The VIP and paid badges are hidden only for exactly "0"; null or any other value shows
        // them.
        holder.ivVip.setVisibility("0".equals(course.getIsVip()) ? View.GONE : View.VISIBLE);
        holder.ivPay.setVisibility("0".equals(course.getIspay()) ? View.GONE : View.VISIBLE);
        // Tinting runs on every bind, so a recycled row never keeps the colour of the course it
        // showed before.
        tintActions(holder.actions, course);

        // Listeners are set again on each bind of the open row and capture this call's position; a
        // recycled view's buttons would otherwise still fire for the row it showed before.
        if (position == currentPosition) {
            holder.llMore.setVisibility(View.VISIBLE);
            for (int i = 0; i < holder.actions.length; i++) {
                final int action = i;
                holder.actions[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClick(action, position);
                    }
                });
            }
        } else {
            holder.llMore.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 未开放报名的活动，直播与热点显示为灰色 */
    protected void tintActions(TextView[] actions, Course course) {
        // An issignup of "0" picks grey; any other value, including null, picks light blue. Only
        // actions 1 and 2 are tinted; record and detail keep their layout colour.
        int color = context.getResources().getColor("0".equals(course.getIssignup()) ? R.color.color_999999 : R.color.color_lightbule);
        actions[1].setTextColor(color);
        actions[2].setTextColor(color);
    }

    /** 操作栏第 action 个按钮（录播、直播、热点、详情）被点 */
    protected void onActionClick(int action, int position) {
        // Any action index from 3 upward reaches the detail callback. A listener must be set
        // through setOnActivityClickListener before a bar button is tapped.
        switch (action) {
            case 0:
                onActivityClickListener.OnActivityRecordClick(position);
                break;
            case 1:
                onActivityClickListener.OnActivityLiveClick(position);
                break;
            case 2:
                onActivityClickListener.OnActivityHotClick(position);
                break;
            default:
                onActivityClickListener.OnActivityDetailClick(position);
        }
    }

    public void updateData(List<Course> list) {
        setList(list);
        // Refreshing turns transcript mode off so new data does not pull the list to the bottom,
        // since an earlier tap on the last row may have left it on.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView 的位置含下拉刷新的头部，换算成数据位置
        int dataPosition = position - listView.getHeaderViewsCount();
        // Example: with one refresh header, a tap at ListView position 3 gives data position 2.
        // Tapping the open row again closes it, and tapping another row moves the bar there.
        if (currentPosition == dataPosition) {
            currentPosition = -1;
        } else {
            currentPosition = dataPosition;
        }
        // 展开最后一行时滚到底部，让操作栏露出来
        if (list.size() == dataPosition + 1) {
            // Example: with 10 courses, tapping data position 9 turns on always-scroll so the
            // redraw below brings the bar into view. Closing that last row also matches this test.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
        notifyDataSetChanged();
    }

    public void setOnActivityClickListener(OnActivityClickListener onActivityClickListener) {
        this.onActivityClickListener = onActivityClickListener;
    }

    public interface OnActivityClickListener {
        void OnActivityRecordClick(int position);

        void OnActivityLiveClick(int position);

        void OnActivityHotClick(int position);

        void OnActivityDetailClick(int position);
    }

    private class ViewHolder {
        TextView tvTab;
        ImageView ivTop;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvAddress;
        TextView tvStartTime;
        ImageView ivVip;
        ImageView ivPay;
        View llMore;
        /**
         * Sized from actionIds when the holder is created, and slot i holds the button for
         * actionIds[i], which is the index onActionClick receives.
         */
        TextView[] actions = new TextView[actionIds.length];

        ViewHolder(View view) {
            tvTab = (TextView) view.findViewById(R.id.tv_lv_item_tab);
            ivTop = (ImageView) view.findViewById(R.id.iv_lv_item_top);
            ivIcon = (ImageView) view.findViewById(R.id.iv_lv_item_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_lv_item_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_lv_item_price);
            tvAddress = (TextView) view.findViewById(R.id.tv_lv_item_address);
            tvStartTime = (TextView) view.findViewById(R.id.tv_lv_item_starttime);
            ivVip = (ImageView) view.findViewById(R.id.iv_lv_item_vip);
            ivPay = (ImageView) view.findViewById(R.id.iv_lv_item_pay);
            llMore = view.findViewById(R.id.ll_more);
            for (int i = 0; i < actions.length; i++) {
                actions[i] = (TextView) view.findViewById(actionIds[i]);
            }
        }
    }
}
