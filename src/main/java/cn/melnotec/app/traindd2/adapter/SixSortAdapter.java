/*
 * Shows a flat grid-style list in which each record in the list can occupy several rows, one per
 * work it holds, or a single row when its works list is null. getCount removes records that have
 * neither a user name nor a club name and totals the rows, and getView walks the same list again
 * to find which record and which work a row position belongs to. Each row either shows a strip of
 * square tiles (video, audio, pictures or text) or a profile card. Taps are passed to the listener
 * set through onWorksClickListener(...), which must be set before any row is tapped.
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
import java.util.ArrayList;
import java.util.List;

public class SixSortAdapter extends BaseAdapter {
    /**
     * Records backing the rows; the adapter holds the caller's list object itself, so pruning in
     * getCount changes that same list.
     */
    private List<gnj_zuopin> list;
    private Context context;
    /**
     * Row total recomputed on every getCount call.
     */
    private int allSize = 0;
    /**
     * Screen width in pixels, read once in the constructor and used to size tiles at a third of
     * it.
     */
    private int width = 0;

    public SixSortAdapter(Context context, List<gnj_zuopin> list) {
        this.list = list;
        this.context = context;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        width = metric.widthPixels;

    }

    /**
     * Counts rows as the sum of each kept record's works size, or 1 when its works list is null; a
     * works list that is empty adds 0 rows. For records A (3 works), B (null) and C (2 works) the
     * count is 3 + 1 + 2 = 6. A record whose user name and club name are both empty is removed,
     * and j is stepped back so the record that slides into its slot is still checked.
     */
    @Override
    public int getCount() {
        allSize = 0;
        for (int j = 0; j < list.size(); j++) {
            list.get(j).getUser_name();
            list.get(j).getClubs_name();
            if (StringUtils.isNotEmpty(list.get(j).getUser_name()) || StringUtils.isNotEmpty(list.get(j).getClubs_name())) {
                if (list.get(j).getGnj_zuopins() != null) {
                    allSize = allSize + list.get(j).getGnj_zuopins().size();
                } else
                    allSize = allSize + 1;
            } else {
                list.remove(j);
                j--;
            }
        }
        return allSize;
    }

    /**
     * Returns the position itself, not a record; callers needing data must map the position
     * through the same walk getView uses.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds row i by walking the records and adding up their row counts until i falls inside one
     * record. The tile strip and the click handlers are rebuilt on every call because the row view
     * may be recycled.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Any exception while binding goes to ExceptionUtil.handle and the view is returned as far
        // as it got, unbound or partly bound.
        try {
            final ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.six_sort_item, viewGroup, false);
                holder.layout = (LinearLayout) view.findViewById(R.id.layout);
                holder.ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.taskIcons_stateLL = (LinearLayout) view.findViewById(R.id.taskIcons_stateLL);
                holder.tv_member_num = (TextView) view.findViewById(R.id.tv_member_num);
                holder.ll_two = (LinearLayout) view.findViewById(R.id.ll_two);
                holder.iv_icon_show = (ImageView) view.findViewById(R.id.iv_icon_show);
                holder.tv_name_show = (TextView) view.findViewById(R.id.tv_name_show);
                holder.tv_challenge_show = (TextView) view.findViewById(R.id.tv_challenge_show);
                holder.tv_discribe_show = (TextView) view.findViewById(R.id.tv_discribe_show);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every tile is a square of width / 3 on each side; on a 1080 px screen that is 360 ×
            // 360.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 3, width / 3);//每项宽高为屏幕宽度的三分之一
            // Clears tiles left from whatever row this view showed before, otherwise they would
            // pile up.
            holder.taskIcons_stateLL.removeAllViews();
            // Drops the card click handler from a recycled row; it is only set again when the walk
            // passes a record with no works.
            holder.layout.setOnClickListener(null);
            int thisNumber = 0;//累计的条目数，用于定位第 i 条所属的用户
            // Walk over the records. With the counts 3, 1, 2 from getCount and i = 4: j = 0 brings
            // thisNumber to 3 (4 < 3 fails), j = 1 brings it to 4 (4 < 4 fails), j = 2 brings it
            // to 6 (4 < 6 holds). thisNumber is then set back to 4, so the work index is i -
            // thisNumber = 0.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getGnj_zuopins() != null) {//判断用户是否有作品，有的有，有的没有
                    thisNumber = thisNumber + list.get(j).getGnj_zuopins().size();
                    if (i < thisNumber) {
                        // Resets thisNumber to the first flat position of this record so i -
                        // thisNumber indexes into its works list.
                        thisNumber = thisNumber - list.get(j).getGnj_zuopins().size();

                        // The work's type decides the layout: types 1, 2, 3, 6 and 9 show the tile
                        // strip (ll_one), and types 4, 5 and 8 show the profile card (ll_two).
                        switch (StringUtils.toInt(list.get(j).getGnj_zuopins().get(i - thisNumber).getType())) {
                            case 1://视频
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // A video tile is built only when the video string is longer than
                                // 10 characters; otherwise the strip stays empty for this row.
                                if (list.get(j).getGnj_zuopins().get(i - thisNumber).getVideo() != null && list.get(j).getGnj_zuopins().get(i - thisNumber).getVideo().length() > 10) {
                                    // The header prefers the club name and falls back to the user
                                    // name, URL-decoded with the platform default charset.
                                    if (StringUtils.isNotEmpty(list.get(j).getClubs_name()))
                                        holder.tv_content.setText(list.get(j).getClubs_name());
                                    else
                                        holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                    holder.tv_member_num.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                                    View view1 = LayoutInflater.from(context).inflate(R.layout.video_item_layout, null);
                                    final ImageView imageView = (ImageView) view1.findViewById(R.id.iv_video_background);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view1.setLayoutParams(params);
                                    Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getVideoicon()).into(imageView);
                                    holder.taskIcons_stateLL.addView(view1);
                                    // Copies j and thisNumber into finals so the click handler can
                                    // look the work up again when tapped.
                                    final int position = j;
                                    final int position2 = thisNumber;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Reports the flat row position and the work's video
                                            // string.
                                            onWorksClickListener.onVideoClickLister(i, list.get(position).getGnj_zuopins().get(i - position2).getVideo());
                                        }
                                    });
                                }
                                break;
                            case 2://音频
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // Audio works keep their address in the video field, so the check
                                // and the click both read getVideo while the thumbnail is a fixed
                                // voice icon.
                                if (list.get(j).getGnj_zuopins().get(i - thisNumber).getVideo() != null && list.get(j).getGnj_zuopins().get(i - thisNumber).getVideo().length() > 10) {
                                    if (StringUtils.isNotEmpty(list.get(j).getClubs_name()))
                                        holder.tv_content.setText(list.get(j).getClubs_name());
                                    else
                                        holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                    holder.tv_member_num.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                                    View view1 = LayoutInflater.from(context).inflate(R.layout.video_item_layout, null);
                                    final ImageView imageView = (ImageView) view1.findViewById(R.id.iv_video_background);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view1.setLayoutParams(params);
                                    Glide.with(context).load(R.drawable.icon_voice_zuopin).into(imageView);
                                    holder.taskIcons_stateLL.addView(view1);
                                    final int position = j;
                                    final int position2 = thisNumber;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onWorksClickListener.onVideoClickLister(i, list.get(position).getGnj_zuopins().get(i - position2).getVideo());
                                        }
                                    });
                                }
                                break;
                            case 3://图片
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // For a picture work the nested works list holds its pictures; one
                                // tile is added for each.
                                if (list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins() != null) {
                                    if (StringUtils.isNotEmpty(list.get(j).getClubs_name()))
                                        holder.tv_content.setText(list.get(j).getClubs_name());
                                    else
                                        holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                    holder.tv_member_num.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                                    // Collects every picture icon of this work; each tile's
                                    // handler receives its own index m and this shared list, which
                                    // is already complete by the time a tile is tapped.
                                    List<Picture> listimgs = new ArrayList<>();
                                    for (int k = 0; k < list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins().size(); k++) {
                                        final ImageView imgView = new ImageView(context);
                                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imgView.setLayoutParams(params);
                                        Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins().get(k).getIcon()).into(imgView);
                                        holder.taskIcons_stateLL.addView(imgView);
                                        Picture im = new Picture();
                                        im.setIcon(list.get(j).getGnj_zuopins().get(i - thisNumber).getGnj_zuopins().get(k).getIcon());
                                        listimgs.add(im);
                                        final int m = k;
                                        imgView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onWorksClickListener.onImageClickLister(m, listimgs);
                                            }
                                        });

                                    }
                                }
                                break;
                            case 4:
                                // Card texts and icon are first taken from the work's uploader,
                                // then overwritten below by the club or the user, so the club or
                                // user values are what stay on screen.
                                holder.ll_one.setVisibility(View.GONE);
                                holder.ll_two.setVisibility(View.VISIBLE);
                                holder.tv_challenge_show.setText("正在挑战" + list.get(j).getName());
                                holder.tv_discribe_show.setText(list.get(j).getContent());

                                holder.tv_name_show.setText(list.get(j).getGnj_zuopins().get(i - thisNumber).getUnickname());
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getUicon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);

                                if (StringUtils.isNotEmpty(list.get(j).getClubs_name())) {
                                    holder.tv_name_show.setText(list.get(j).getClubs_name());
                                    holder.tv_challenge_show.setText("正在挑战：" + list.get(j).getName());
                                    holder.tv_discribe_show.setText("介绍：" + list.get(j).getContent());
                                    Glide.with(context).load(list.get(j).getClubs_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                } else {
                                    holder.tv_name_show.setText(list.get(j).getUser_name());
                                    holder.tv_challenge_show.setText("正在挑战" + list.get(j).getName());
                                    holder.tv_discribe_show.setText("介绍：" + list.get(j).getContent());
                                    Glide.with(context).load(list.get(j).getUser_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                }
                                break;
                            case 5:
                                // Unlike type 4, the card keeps the work uploader's nickname and
                                // icon, with no club or user override.
                                holder.ll_one.setVisibility(View.GONE);
                                holder.ll_two.setVisibility(View.VISIBLE);
                                holder.tv_challenge_show.setText("正在挑战" + list.get(j).getName());
                                holder.tv_discribe_show.setText(list.get(j).getContent());
                                holder.tv_name_show.setText(list.get(j).getGnj_zuopins().get(i - thisNumber).getUnickname());
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getUicon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                break;
                            case 6://文字
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                if (StringUtils.isNotEmpty(list.get(j).getClubs_name()))
                                    holder.tv_content.setText(list.get(j).getClubs_name());
                                else
                                    holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                holder.tv_member_num.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                                // A text work becomes one square tile showing its content as plain
                                // text.
                                TextView textView = new TextView(context);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setLayoutParams(params);
                                textView.setBackgroundResource(R.color.color_bg);
                                textView.setText(list.get(j).getGnj_zuopins().get(i - thisNumber).getContent());
                                holder.taskIcons_stateLL.addView(textView);
                                break;
                            case 8:
                                holder.ll_one.setVisibility(View.GONE);
                                holder.ll_two.setVisibility(View.VISIBLE);
                                holder.tv_challenge_show.setText("正在挑战" + list.get(j).getName());
                                holder.tv_discribe_show.setText(list.get(j).getContent());
                                holder.tv_name_show.setText(list.get(j).getGnj_zuopins().get(i - thisNumber).getUnickname());
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i - thisNumber).getUicon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                break;
                            case 9:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                if (StringUtils.isNotEmpty(list.get(j).getClubs_name()))
                                    holder.tv_content.setText(list.get(j).getClubs_name());
                                else
                                    holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                holder.tv_member_num.setText("报名人数：" + list.get(j).getReceive_num() + "人");
                                TextView textView1 = new TextView(context);
                                textView1.setGravity(Gravity.CENTER_VERTICAL);
                                textView1.setLayoutParams(params);
                                textView1.setBackgroundResource(R.color.color_bg);
                                textView1.setText(list.get(j).getGnj_zuopins().get(i - thisNumber).getContent());
                                holder.taskIcons_stateLL.addView(textView1);
                                break;
                        }
                        // Tapping the strip area reports type "0" with the record's user code,
                        // category code, coupons id, no club id, the record name and the chosen
                        // work.
                        final int fianlj = j;
                        final int finalthisNumber = thisNumber;
                        holder.ll_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onWorksClickListener.onLayoutClickListener("0", list.get(fianlj).getUcode(), list.get(fianlj).getCategorypcode(), list.get(fianlj).getCouponsid(), null, list.get(fianlj).getName(), list.get(fianlj).getGnj_zuopins().get(i - finalthisNumber));
                            }
                        });
                        // Setting j to the list size ends the walk once the owning record has been
                        // bound.
                        j = list.size();
                    }
                } else {
                    // A record without works takes exactly one row, so the running position
                    // advances by 1.
                    thisNumber++;//没有作品的用户只占一条
                    if (i < thisNumber) {
                        // Such a row always shows the profile card, filled from the club when a
                        // club name exists and from the user otherwise.
                        holder.ll_one.setVisibility(View.GONE);
                        holder.ll_two.setVisibility(View.VISIBLE);
                        if (StringUtils.isNotEmpty(list.get(j).getClubs_name())) {
                            holder.tv_name_show.setText(list.get(j).getClubs_name());
                            holder.tv_challenge_show.setText("正在挑战：" + list.get(j).getName());
                            holder.tv_discribe_show.setText("介绍：" + list.get(j).getContent());
                            Glide.with(context).load(list.get(j).getClubs_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                        } else {
                            holder.tv_name_show.setText(list.get(j).getUser_name());
                            holder.tv_challenge_show.setText("正在挑战" + list.get(j).getName());
                            holder.tv_discribe_show.setText("介绍：" + list.get(j).getContent());
                            Glide.with(context).load(list.get(j).getUser_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                        }
                        j = list.size();
                    }
                    // This card handler is set for every works-less record the walk passes, not
                    // only the matching one; because the handler works out the owner from i again,
                    // every copy acts the same.
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeats the row-to-record walk at tap time, counting one row per
                            // work or one row for a null works list, to find the owning record
                            // index jj. jj starts as i and stays i if no record matches.
                            int jj = i;
                            int m = 0;
                            for (int k = 0; k < list.size(); k++) {
                                if (list.get(k).getGnj_zuopins() != null) {
                                    for (int l = 0; l < list.get(k).getGnj_zuopins().size(); l++) {
                                        if (i == m) {
                                            jj = k;
                                            k = list.size();
                                            break;
                                        } else
                                            m++;
                                    }
                                } else {
                                    if (i == m) {
                                        jj = k;
                                        k = list.size();
                                    } else
                                        m++;
                                }
                            }

                            // A club id that is non-empty and not "0" reports type "1" with the
                            // club id and no user code; otherwise a non-empty user code reports
                            // type "2". With neither, the tap does nothing.
                            if (StringUtils.isNotEmpty(list.get(jj).getClubsid()) && !"0".equals(list.get(jj).getClubsid())) {
                                onWorksClickListener.onLayoutClickListener("1", null, list.get(jj).getCategorypcode(), list.get(jj).getCouponsid(), list.get(jj).getClubsid(), list.get(jj).getName(), list.get(jj));
                            } else if (StringUtils.isNotEmpty(list.get(jj).getUcode())) {
                                onWorksClickListener.onLayoutClickListener("2", list.get(jj).getUcode(), list.get(jj).getCategorypcode(), list.get(jj).getCouponsid(), null, list.get(jj).getName(), list.get(jj));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

        return view;
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder {
        LinearLayout ll_one;
        LinearLayout ll_two;
        /**
         * Card container whose click handler is reset and possibly set again on each bind.
         */
        LinearLayout layout;

        TextView tv_content;
        /**
         * Horizontal strip that receives the square tiles built in getView.
         */
        LinearLayout taskIcons_stateLL;
        TextView tv_member_num;

        ImageView iv_icon_show;
        TextView tv_name_show;
        TextView tv_challenge_show;
        TextView tv_discribe_show;
    }

    //页面刷新
    public void updata(List<gnj_zuopin> list) {
        // Swaps in a new record list; notifyDataSetChanged makes the list call getCount again,
        // which prunes records with no user or club name from this new list.
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Callbacks for taps on rows; the adapter calls them through the public field, so it must be
     * set before the user taps.
     */
    public interface onWorksClickListener {
        /**
         * Receives the flat row position and the work's video or audio address.
         */
        void onVideoClickLister(int groupPostion, String url);

        /**
         * Receives the index of the tapped picture and every picture of the same work.
         */
        void onImageClickLister(int index, List<Picture> listimg);

        /**
         * type is "0" for a tap on the tile strip, "1" for a club card and "2" for a user card;
         * the last argument is the work for "0" and the owning record for "1" and "2".
         */
        void onLayoutClickListener(String type, String userCode, String actionCategoryPcode, String wavesLinkId, String clubsId, String name, gnj_zuopin gnj_zuopins);
    }

    /**
     * Listener used by every click handler built in getView.
     */
    public onWorksClickListener onWorksClickListener;

    /**
     * Registers the callbacks; calling it again replaces the earlier listener, including for rows
     * already bound.
     */
    public void onWorksClickListener(onWorksClickListener onWorksClickListener) {
        this.onWorksClickListener = onWorksClickListener;
    }
}
