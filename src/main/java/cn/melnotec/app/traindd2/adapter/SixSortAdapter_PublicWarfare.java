/*
 * Flattens a list of challenge groups into ListView rows: a group that carries a works list yields
 * one row per work, and a group without one yields a single summary row. getCount removes groups
 * that have neither a user name nor a club name, then adds up the row total. getView walks the
 * same running counts to find which group, and which work inside it, a flat position belongs to.
 * Work rows show the group header plus tiles for a video, a set of images or a text, while summary
 * rows show the club or user icon and challenge details. Taps are forwarded to the registered
 * onWorksClickListener, which must be set before any row is tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 俱乐部的作品展示adapter
 */
public class SixSortAdapter_PublicWarfare extends BaseAdapter {
    private Context context;
    private List<gnj_zuopin> list;
    public onWorksClickListener onWorksClickListener;
    /**
     * Row total from the most recent getCount pass.
     */
    private int allSize = 0;
    /**
     * Screen width in pixels, read once in the constructor; every tile is sized from it.
     */
    private int width = 0;


    public SixSortAdapter_PublicWarfare(Context context, List<gnj_zuopin> list) {
        this.list = list;
        this.context = context;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        width = metric.widthPixels;
    }

    @Override
    public int getCount() {
        // Restarted from zero because the ListView may call getCount many times.
        allSize = 0;
        for (int i = 0; i < list.size(); i++) {
            // Groups with both names empty are removed from the caller's list in place, and i is
            // stepped back so the element that slides into slot i is not skipped.
            if (list.get(i).getUser_name().isEmpty() && list.get(i).getClubs_name().isEmpty()) {
                list.remove(i);
                i--;
            } else if (list.get(i).getGnj_zuopins() != null) {
                allSize += list.get(i).getGnj_zuopins().size();
            } else {
                // A group without a works list still gets one summary row.
                allSize++;
            }
        }
        return allSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a group or a work.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            final ViewHolder holder;
            // Views are inflated and looked up once; a recycled row reuses the holder stored in
            // its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.six_sort_thousand_of_school_item, viewGroup, false);
                holder.ll_one = (LinearLayout) convertView.findViewById(R.id.ll_one);
                holder.ll_two = (LinearLayout) convertView.findViewById(R.id.ll_two);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
                holder.tv_challenge_show = (TextView) convertView.findViewById(R.id.tv_challenge_show);
                holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
                holder.taskIcons_stateLL = (LinearLayout) convertView.findViewById(R.id.taskIcons_stateLL);
                holder.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
                holder.tv_member_num1 = (TextView) convertView.findViewById(R.id.tv_member_num1);
                holder.iv_icon_show = (ImageView) convertView.findViewById(R.id.iv_icon_show);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_state1 = (TextView) convertView.findViewById(R.id.tv_state1);
                holder.tv_timeline = (TextView) convertView.findViewById(R.id.tv_timeline);
                holder.tv_timeline1 = (TextView) convertView.findViewById(R.id.tv_timeline1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Square tiles a third of the screen wide, so three fit across; a 1080 px screen gives
            // 360 x 360 tiles.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 3, width / 3);
            // A recycled row still holds the tiles of the position it showed before, so they are
            // cleared before new ones are added.
            holder.taskIcons_stateLL.removeAllViews();

            // Running total of rows used by the groups walked so far. It mirrors the counting in
            // getCount, so both must treat groups the same way.
            int thisNumber = 0;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getGnj_zuopins() != null) {
                    thisNumber += list.get(j).getGnj_zuopins().size();
                    // With groups A (2 works), B (no works list) and C (3 works), getCount gives
                    // 6. For i = 4 the total reaches 2, then 3, then 6 at C, so C is the match.
                    if (i < thisNumber) {
                        // Stepping back to the rows before this group makes i - thisNumber the
                        // index of the work inside it: in the example, thisNumber becomes 3 and 4
                        // - 3 = 1 picks C's second work.
                        thisNumber -= list.get(j).getGnj_zuopins().size();
                        // A club name takes precedence; otherwise the user name is shown after URL
                        // decoding.
                        if (!list.get(j).getClubs_name().isEmpty()) {
                            holder.tv_content.setText(list.get(j).getClubs_name());
                        } else {
                            holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                        }
                        holder.tv_member_num.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                        // Parsing and then formatting with the same pattern keeps only the leading
                        // year-month-day part, because parse ignores any text after it. A value
                        // that does not start in that form throws, and the catch below leaves the
                        // row partly bound.
                        SimpleDateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
                        Date timestart = formatdate.parse(list.get(j).getStarttime());
                        Date timeend = formatdate.parse(list.get(j).getEndtime());
                        String timestart1 = formatdate.format(timestart);
                        String timeend1 = formatdate.format(timeend);
                        holder.tv_timeline.setText(timestart1 + "至" + timeend1);
                        // The state label is hidden once the end time has passed, as judged by
                        // StringUtils.isOutOfDate.
                        if (StringUtils.isOutOfDate(list.get(j).getEndtime())) {
                            holder.tv_state.setVisibility(View.GONE);
                        } else {
                            holder.tv_state.setVisibility(View.VISIBLE);
                        }
                        // The works layout is the default; a type other than 1, 3 or 6 adds no
                        // tile.
                        holder.ll_one.setVisibility(View.VISIBLE);
                        holder.ll_two.setVisibility(View.GONE);
                        // The work's type string picks the tile: 1 is a video thumbnail, 3 a set
                        // of images, 6 a text block.
                        switch (StringUtils.toInt(list.get(j).getGnj_zuopins().get(i - thisNumber).getType())) {
                            case 1:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                final View view = LayoutInflater.from(context).inflate(R.layout.video_item_layout, null);
                                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_background);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                view.setLayoutParams(params);
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getVideoicon()).error(R.drawable.recommend_default).into(imageView);
                                holder.taskIcons_stateLL.addView(view);
                                // Copied into final locals so the click listener captures this
                                // row's group and offset.
                                final int videoIndex = j;
                                final int videoOffset = thisNumber;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reports the flat position together with the work's video
                                        // address.
                                        onWorksClickListener.onVideoClickLister(i, list.get(videoIndex).getGnj_zuopins().get(i - videoOffset).getVideo());
                                    }
                                });
                                break;

                            case 3:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // For type 3 the work's own nested works list holds the images; a
                                // null list adds no tiles.
                                if (list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins() != null) {
                                    // Filled from every image of this work and shared by each
                                    // tile's listener, so a tap delivers the whole gallery plus
                                    // the index of the tapped image.
                                    List<Picture> listimgs = new ArrayList<>();
                                    for (int k = 0; k < list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins().size(); k++) {
                                        ImageView imageView1 = new ImageView(context);
                                        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView1.setLayoutParams(params);
                                        Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins().get(k).getIcon()).into(imageView1);
                                        holder.taskIcons_stateLL.addView(imageView1);
                                        Picture picture = new Picture();
                                        picture.setIcon(list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins().get(k).getIcon());
                                        listimgs.add(picture);
                                        final int imageIndex = k;
                                        imageView1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onWorksClickListener.onImageClickLister(imageIndex, listimgs);
                                            }
                                        });
                                    }
                                }
                                break;
                            case 6:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // A text work becomes a tile of the same square size on the
                                // background colour.
                                TextView textView2 = new TextView(context);
                                textView2.setGravity(Gravity.CENTER_VERTICAL);
                                textView2.setLayoutParams(params);
                                textView2.setBackgroundResource(R.color.color_bg);
                                textView2.setText(list.get(j).getGnj_zuopins().get(i - thisNumber).getContent());
                                holder.taskIcons_stateLL.addView(textView2);
                                break;
                        }
                        final int groupIndex = j;
                        final int groupOffset = thisNumber;
                        // Tapping the header area reports state "0" with the group's codes and the
                        // work at this row.
                        holder.ll_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onWorksClickListener.onLayoutClickListener("0", list.get(groupIndex).getUcode(), list.get(groupIndex).getCategorypcode(), list.get(groupIndex).getCouponsid(), null, list.get(groupIndex).getName(), list.get(groupIndex).getGnj_zuopins().get(i - groupOffset));
                            }
                        });
                        // Ends the outer loop once the owning group has been found.
                        j = list.size();
                    }
                } else {
                    // A group without works occupies one row, so only the running total moves.
                    thisNumber++;
                    if (i < thisNumber) {
                        if (StringUtils.isOutOfDate(list.get(j).getEndtime())) {
                            holder.tv_state.setVisibility(View.GONE);
                        } else {
                            holder.tv_state.setVisibility(View.VISIBLE);
                        }
                        // Summary rows switch to the second layout, with the club icon or else the
                        // user icon, and the default drawable on load failure.
                        holder.ll_one.setVisibility(View.GONE);
                        holder.ll_two.setVisibility(View.VISIBLE);
                        if (!list.get(j).getClubs_name().isEmpty()) {
                            holder.tv_content1.setText(list.get(j).getClubs_name());
                            Glide.with(context).load(list.get(j).getClubs_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                        } else {
                            holder.tv_content1.setText(URLDecoder.decode(list.get(j).getUser_name()));
                            Glide.with(context).load(list.get(j).getUser_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                        }
                        SimpleDateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
                        Date timestart = formatdate.parse(list.get(j).getStarttime());
                        Date timeend = formatdate.parse(list.get(j).getEndtime());
                        String timestart1 = formatdate.format(timestart);
                        String timeend1 = formatdate.format(timeend);

                        holder.tv_timeline.setText(timestart1 + "至" + timeend1);
                        // The date range is written to the timeline views of both layouts.
                        holder.tv_timeline1.setText(timestart1 + "至" + timeend1);
                        holder.tv_challenge_show.setText("正在挑战" + list.get(j).getName());
                        holder.tv_member_num1.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                        j = list.size();
                    }
                }
                // Registered on every loop pass, including groups before the match. Each
                // registration replaces the previous one, and the handler works out the group
                // again when tapped.
                holder.ll_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Map the flat row position back to its group index in list
                        int q = i;
                        // k counts flat rows seen, one per work or one per group without works, so
                        // a given i reaches the same group as in getView; if nothing matches, q
                        // keeps its starting value i.
                        int k = 0;
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getGnj_zuopins() != null) {
                                for (int p = 0; p < list.get(j).getGnj_zuopins().size(); p++) {
                                    if (i == k) {
                                        q = j;
                                        j = list.size();
                                    } else {
                                        k++;
                                    }
                                }
                            } else {
                                if (i == k) {
                                    q = j;
                                    j = list.size();
                                } else {
                                    k++;
                                }
                            }
                        }
                        // A club id that is non-empty and not "0" sends state "1" with the club id
                        // and no ucode. Otherwise a non-empty ucode sends state "2". If neither
                        // holds, the tap does nothing.
                        if (!list.get(q).getClubsid().isEmpty() && !"0".equals(list.get(q).getClubsid())) {
                            onWorksClickListener.onLayoutClickListener("1", null, list.get(q).getCategorypcode(), list.get(q).getCouponsid(), list.get(q).getClubsid(), list.get(q).getName(), list.get(q));
                        } else if (!list.get(q).getUcode().isEmpty()) {
                            onWorksClickListener.onLayoutClickListener("2", list.get(q).getUcode(), list.get(q).getCategorypcode(), list.get(q).getCouponsid(), null, list.get(q).getName(), list.get(q));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown while binding, such as an unparsable date, goes to
            // ExceptionUtil, and the row is still returned.
            ExceptionUtil.handle(e);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public TextView tv_content;
        public TextView tv_content1;
        public TextView tv_member_num;
        public TextView tv_member_num1;
        public TextView tv_timeline;
        public TextView tv_timeline1;
        public TextView tv_challenge_show;
        public LinearLayout ll_one;
        public LinearLayout ll_two;
        public LinearLayout linearlayout;
        public LinearLayout taskIcons_stateLL;
        public ImageView iv_icon_show;
        public TextView tv_state;
        public TextView tv_state1;
    }

    /**
     * 更新listview
     */
    public void updata(List<gnj_zuopin> list) {
        // Swaps in the new list; the next getCount call prunes nameless groups from it and
        // recounts the rows.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Row tap callbacks. The layout callback's state is "0" for a work row, "1" for a club summary
     * and "2" for a user summary.
     */
    public interface onWorksClickListener {
        void onLayoutClickListener(String state, String ucode, String pucode, String couponsid, String clubsid, String worksname, gnj_zuopin Works);

        void onVideoClickLister(int index, String videoPath);

        void onImageClickLister(int index, List<Picture> gallery);
    }

    /**
     * Registers the single receiver of all taps, replacing any earlier one.
     */
    public void onWorksClickListener(onWorksClickListener onWorksClickListener) {
        this.onWorksClickListener = onWorksClickListener;
    }
}
