/*
 * Backs a timeline list of topics. Each row shows the URL-decoded content, the browse count, and a
 * day plus a two-digit-year/month label taken from the topic's yyyy-MM-dd date. When a topic has
 * pictures, the row also shows the first thumbnail and the picture count. StringUtils.DateCompress
 * compares each topic's date with the previous item's to show or hide the date header, and the
 * row's top padding shrinks when the header is hidden. Rows with pictures give three views the
 * listview_item_bg drawable, and rows without pictures give them a flat grey colour instead.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description:话题（列表）的适配器
 */

public class MyAndHeTopicListAdapter extends BaseAdapter {

    /**
     * Never null: setList substitutes an empty list for null.
     */
    private List<Topic> list;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public MyAndHeTopicListAdapter(Context context, List<Topic> list) {
        inflater = LayoutInflater.from(context);
        setList(list);
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        // The course placeholder covers loading, an empty URI and failure, with memory and disk
        // caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    private void setList(List<Topic> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Topic>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Topic getItem(int position) {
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
                    R.layout.activity_myandhe_experience_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Topic experience = list.get(position);

        // Content is stored URL-encoded and is decoded through StringUtils before display.
        holder.tvContent.setText(StringUtils.urlDecode(experience.getContent()));
        holder.tvBrowseNum.setText(experience.getBrowseNum() + "");

        String date = experience.getDate();
        // A new formatter is built for each row; the pattern must match the topic's date string,
        // or parse throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        try {
            Date dt = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, which is why one is added to get the calendar month.
            int month = calendar.get(Calendar.MONTH);
            month = month + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String strYear = String.valueOf(year);

            // Tracing "2023-03-07": the day shows as "07", and the year and month show as "23/03".
            if (day < 10) {
                holder.tvDay.setText("0" + day);
            } else {
                holder.tvDay.setText(String.valueOf(day));
            }
            if (month < 10) {
                // substring(2) keeps the last two digits of a four-digit year, so 2023 becomes
                // "23".
                holder.tvDate.setText(strYear.substring(2, strYear.length()) + "/0" + month);
            } else {
                holder.tvDate.setText(strYear.substring(2, strYear.length()) + "/" + month);
            }

            // The first row has no earlier item, so it passes a blank placeholder to DateCompress.
            String newDate = "";
            if (position > 0) {
                newDate = list.get(position - 1).getDate();
            }

            // the date header is shown only when the date differs from the previous item
            if (!StringUtils.DateCompress(date, newDate)) {
                holder.llDate.setVisibility(View.VISIBLE);
                // A shown header gets 10dp of top padding; a hidden one gets 0, and INVISIBLE
                // still keeps the header's own space in the layout.
                holder.llRoot.setPadding(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
            } else {
                holder.llDate.setVisibility(View.INVISIBLE);
                holder.llRoot.setPadding(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<Picture> lists = experience.getLists();
        // Only the first picture's thumbnail is loaded; the label shows the total count, so 3
        // pictures read "共3张".
        if (lists != null && lists.size() > 0) {

            holder.ivIcon1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(lists.get(0).getSicon(), holder.ivIcon1,
                    options);
            holder.tvIconSize.setVisibility(View.VISIBLE);
            holder.tvIconSize.setText("共" + lists.size() + "张");

            holder.rlIconSize.setBackgroundResource(R.drawable.listview_item_bg);
            holder.tvContent.setBackgroundResource(R.drawable.listview_item_bg);
            holder.tvTitle.setBackgroundResource(R.drawable.listview_item_bg);


        } else {
            // Without pictures, the thumbnail and count are hidden and the three views get the
            // flat e5e5e5 colour in place of the drawable.
            holder.rlIconSize.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
            holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
            holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
            holder.tvIconSize.setVisibility(View.GONE);
            holder.ivIcon1.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_experience_year)
        private TextView tvDate;
        @ViewInject(R.id.tv_experience_content)
        private TextView tvContent;
        @ViewInject(R.id.tv_experience_day)
        private TextView tvDay;
        @ViewInject(R.id.tv_experience_title)
        private TextView tvTitle;
        @ViewInject(R.id.tv_experience_browsernum)
        private TextView tvBrowseNum;
        @ViewInject(R.id.tv_experience_icon_size)
        private TextView tvIconSize;
        @ViewInject(R.id.iv_experience_icon)
        private ImageView ivIcon1;

        @ViewInject(R.id.ll_experience_date)
        private LinearLayout llDate;

        @ViewInject(R.id.ll_root)
        private LinearLayout llRoot;

        @ViewInject(R.id.rl_icon_size)
        private RelativeLayout rlIconSize;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }

    }

    /**
     * Replaces the list (null becomes empty) and redraws, which also recomputes every date header
     * against its new neighbour.
     */
    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

}
