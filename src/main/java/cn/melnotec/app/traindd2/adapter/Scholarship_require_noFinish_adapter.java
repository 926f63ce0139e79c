/*
 * Binds a list of TaskLinkItem tasks into rows that show the task text, its time window and cycle
 * quota, and a challenge button whose label and enabled state come from the item status and from
 * the start and end times. Depending on the task content's opttype, a row also reveals decoded
 * extra text with a video thumbnail, a voice icon or a picture grid. Taps are not handled here:
 * each one is forwarded to the btn_click callback stored by click(), together with the row
 * position. The nested MyAdapter fills the picture grid, sizing cells from the screen width and
 * opening PictureManagerActivity with the whole picture list when a cell is tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 功  能：积分任务未完成的Adapter
 */

public class Scholarship_require_noFinish_adapter extends BaseAdapter {
    Context context;
    /**
     * Receives every row tap; stays null until click() is called, and while it is null the
     * challenge button does nothing.
     */
    btn_click btn_click;
    Activity activity;
    /**
     * Held by reference, not copied; updata() swaps in a new list.
     */
    private List<TaskLinkItem> linkItems;
    /**
     * Holds only the grid adapter made by the most recent bind of an opttype 18 row; each such
     * bind replaces it.
     */
    MyAdapter myAdapter;

    public Scholarship_require_noFinish_adapter(final Context context, Activity activity, List<TaskLinkItem> linkItems) {
        this.context = context;
        this.linkItems = linkItems;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.linkItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the TaskLinkItem; callers get item data
        // through the btn_click callbacks instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the backing list and makes the list view rebind its visible rows from the new data.
     */
    public void updata(List<TaskLinkItem> linkItem) {
        this.linkItems = linkItem;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Starts true so that a task lacking a start or end time stays joinable.
        boolean can_join = true;
        final ViewHolder holder;
        // A new row is inflated and its child views cached in a ViewHolder tag only when no
        // recycled view is supplied.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.scholarship_require_nofinish_adapter_item, viewGroup, false);
            holder.button = (Button) view.findViewById(R.id.Scholarship_require_noFinish_adapter_item_button);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.linear_share_url = (LinearLayout) view.findViewById(R.id.linear_share_url);
            holder.tv_share_url = (TextView) view.findViewById(R.id.tv_share_url);
            holder.tv_edit = (TextView) view.findViewById(R.id.tv_edit);

            holder.tv_content_item = (TextView) view.findViewById(R.id.tv_content_item);
            holder.lin_upload_video = (RelativeLayout) view.findViewById(R.id.lin_upload_video);
            holder.img_video_one = (ImageView) view.findViewById(R.id.img_video_one);
            holder.iv_task_link_state_audio = (ImageView) view.findViewById(R.id.iv_task_link_state_audio);
            holder.abilitycommunity_itema_gridview = (NoScrollGridView) view.findViewById(R.id.abilitycommunity_itema_gridview);
            holder.linear = (LinearLayout) view.findViewById(R.id.linear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String time = "";
        // The cycle string is parsed as a day count; only 1, 7, 30 and 365 map to a unit, so a
        // cycle of "14" leaves time empty and the quota reads "次/" with no unit.
        switch (StringUtils.toInt(linkItems.get(i).getTaskLinkContent().getCycle())) {
            case 1:
                time = "日";
                break;
            case 7:
                time = "周";
                break;
            case 30:
                time = "月";
                break;
            case 365:
                time = "年";
                break;
        }
        //全隐藏
        holder.linear.setVisibility(View.GONE);
        holder.lin_upload_video.setVisibility(View.GONE);
        holder.iv_task_link_state_audio.setVisibility(View.GONE);
        holder.linear.setVisibility(View.GONE);
        holder.abilitycommunity_itema_gridview.setVisibility(View.GONE);
        holder.linear_share_url.setVisibility(View.GONE);
        // Status "1" gives the disabled done style; any other value gives the active style. The
        // date checks below can still override the label and state.
        if ("1".equals(linkItems.get(i).getStatus())) {
            holder.button.setText("已完成");
            holder.button.setBackgroundResource(R.drawable.high_energy_award_adapter_cornertwo);
            holder.button.setEnabled(false);
        } else {
            holder.button.setText("去挑战");
            holder.button.setBackgroundResource(R.drawable.high_energy_award_adapter_corner);
            holder.button.setEnabled(true);
        }
        if (linkItems.get(i).getTaskLinkContent().getStarttime() != null &&
                linkItems.get(i).getTaskLinkContent().getEndtime() != null) {
            if (linkItems.get(i).getTaskLinkContent().getCycle() != null) {
                // With a cycle, the quota lines are added, e.g. rate 3, cycle "7" and bhv_cnt 1
                // give "完成次数：3次/周" and "已完成：1次".
                holder.tv_content.setText(linkItems.get(i).getTaskLinkContent().getContent()
                        + "\n开始时间：" + linkItems.get(i).getTaskLinkContent().getStarttime()
                        + "\n结束时间：" + linkItems.get(i).getTaskLinkContent().getEndtime()
                        + "\n完成次数：" + linkItems.get(i).getTaskLinkContent().getRate() + "次" + "/" + time
                        + "\n已完成：" + linkItems.get(i).getBhv_cnt() + "次");
            } else {
                holder.tv_content.setText(linkItems.get(i).getTaskLinkContent().getContent()
                        + "\n开始时间：" + linkItems.get(i).getTaskLinkContent().getStarttime()
                        + "\n结束时间：" + linkItems.get(i).getTaskLinkContent().getEndtime());
            }

            // The three branches cover every combination of the two checks: start passed but end
            // not keeps the button as set above; both passed overwrites it with disabled "已结束",
            // even over "已完成"; start not passed leaves the button enabled but makes taps show a
            // toast instead of calling back.
            if (StringUtils.isOutOfDate(linkItems.get(i).getTaskLinkContent().getStarttime()) &&
                    !StringUtils.isOutOfDate(linkItems.get(i).getTaskLinkContent().getEndtime())) {
                can_join = true;//按钮可用
            } else if (StringUtils.isOutOfDate(linkItems.get(i).getTaskLinkContent().getStarttime()) &&
                    StringUtils.isOutOfDate(linkItems.get(i).getTaskLinkContent().getEndtime())) {
                holder.button.setText("已结束");
                holder.button.setEnabled(false);
                holder.button.setBackgroundResource(R.drawable.high_energy_award_adapter_cornertwo);
                can_join = false;//按钮不可用
            } else if (!StringUtils.isOutOfDate(linkItems.get(i).getTaskLinkContent().getStarttime())) {
                can_join = false;//按钮不可用
            }
        } else {
            holder.tv_content.setText(linkItems.get(i).getTaskLinkContent().getContent());
        }

        // 分享链接12
        if (linkItems.get(i).getModel() == 12) {
            holder.linear_share_url.setVisibility(View.VISIBLE);
            holder.tv_share_url.setText(linkItems.get(i).getTaskLinkContent().getShareURL());
        }
        // Opttype picks the attachment shown; in every case the item content is URL-decoded before
        // display.
        switch (linkItems.get(i).getTaskLinkContent().getOpttype()) {
            case 16:
                // Opttype 16: the decoded text needs a non-empty video, while the thumbnail needs
                // a non-empty video icon, so either can appear alone.
                if (!StringUtils.isEmpty(linkItems.get(i).getVideo())) {
                    holder.linear.setVisibility(View.VISIBLE);
                    holder.tv_content_item.setText(URLDecoder.decode(linkItems.get(i).getContent()));
                }
                if (!StringUtils.isEmpty(linkItems.get(i).getVideoicon())) {
                    holder.lin_upload_video.setVisibility(View.VISIBLE);
                    Glide.with(context).load(linkItems.get(i).getVideoicon())
                            .error(R.drawable.recommend_default)
                            .into(holder.img_video_one);
                }
                break;
            case 17:
                // Opttype 17: both the decoded text and the voice icon depend on the voice field
                // being non-empty.
                if (!StringUtils.isEmpty(linkItems.get(i).getVoice())) {
                    holder.linear.setVisibility(View.VISIBLE);
                    holder.tv_content_item.setText(URLDecoder.decode(linkItems.get(i).getContent()));
                }
                if (!StringUtils.isEmpty(linkItems.get(i).getVoice())) {
                    holder.iv_task_link_state_audio.setVisibility(View.VISIBLE);
                }
                break;
            case 18:
                // Opttype 18: the grid is shown whenever the picture list is non-null, even if it
                // is empty.
                if (linkItems.get(i).getPictures() != null) {
                    holder.linear.setVisibility(View.VISIBLE);
                    holder.abilitycommunity_itema_gridview.setVisibility(View.VISIBLE);
                    holder.tv_content_item.setText(URLDecoder.decode(linkItems.get(i).getContent()));
                }
                // One picture uses one column, two use two, and any other count, zero included,
                // uses three; a fresh MyAdapter is built on every bind.
                if (linkItems.get(i).getPictures() != null && linkItems.get(i).getPictures().size() == 1) {
                    myAdapter = new MyAdapter(context, linkItems.get(i).getPictures());
                    holder.abilitycommunity_itema_gridview.setAdapter(myAdapter);
                    holder.abilitycommunity_itema_gridview.setNumColumns(1);
                } else if (linkItems.get(i).getPictures() != null && linkItems.get(i).getPictures().size() == 2) {
                    myAdapter = new MyAdapter(context, linkItems.get(i).getPictures());
                    holder.abilitycommunity_itema_gridview.setAdapter(myAdapter);
                    holder.abilitycommunity_itema_gridview.setNumColumns(2);
                } else if (linkItems.get(i).getPictures() != null) {
                    myAdapter = new MyAdapter(context, linkItems.get(i).getPictures());
                    holder.abilitycommunity_itema_gridview.setAdapter(myAdapter);
                    holder.abilitycommunity_itema_gridview.setNumColumns(3);
                }

                break;
            case 19:
                if (!StringUtils.isEmpty(linkItems.get(i).getContent())) {
                    holder.linear.setVisibility(View.VISIBLE);
                    holder.tv_content_item.setText(URLDecoder.decode(linkItems.get(i).getContent()));
                }
                break;
        }

        // Copied into a final local so the anonymous listener can read the value fixed at this
        // bind.
        final boolean finalCan_join = can_join;
        // The listener is replaced on each bind, so a recycled button acts on the current position
        // rather than the one it last showed.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_click != null) {
                    if (finalCan_join) {
                        btn_click.myclick(i);
                    } else {
                        Tools.showInfo(context, "当前非挑战时间");
                    }


                }
            }
        });

        // Audit "2" hides the edit link; any other value shows it and forwards the position and
        // item on tap.
        if ("2".equals(linkItems.get(i).getAudit())) {
            holder.tv_edit.setVisibility(View.GONE);
        } else {
            holder.tv_edit.setVisibility(View.VISIBLE);
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_click.editClick(i, linkItems.get(i));
                }
            });
        }

        holder.tv_share_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_click.shareClick(i, linkItems.get(i).getTaskLinkContent().getShareURL());
            }
        });

        holder.iv_task_link_state_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the voice URL contains a double quote anywhere, only its last character is
                // dropped, e.g. `a.mp3"` becomes `a.mp3`; the icon view is passed along so the
                // callback can change it during playback.
                String voiceURL = linkItems.get(i).getVoice();
                int index = voiceURL.indexOf("\"");
                if (index != -1) {
                    voiceURL = voiceURL.substring(0, voiceURL.length() - 1);
                }
                btn_click.voiceClick(i, voiceURL, holder.iv_task_link_state_audio);
            }
        });
        holder.lin_upload_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_click.videoClick(i, linkItems.get(i).getVideo());
            }
        });
        return view;
    }

    /**
     * Callbacks for row taps; every position is an index into the current linkItems list.
     */
    public interface btn_click {
        void myclick(int position);

        void editClick(int position, TaskLinkItem data);

        void shareClick(int position, String data);

        void voiceClick(int position, String voiceURL, ImageView imageView);

        void videoClick(int position, String videoURL);
    }

    /**
     * Registers the callback used by all row tap handlers.
     */
    public void click(btn_click btn_click) {
        this.btn_click = btn_click;
    }

    class ViewHolder {
        Button button;
        TextView tv_content, tv_content_item;
        ImageView img_video_one, iv_task_link_state_audio;
        RelativeLayout lin_upload_video;
        NoScrollGridView abilitycommunity_itema_gridview;
        LinearLayout linear, linear_share_url;
        TextView tv_share_url, tv_edit;
    }

    /**
     * Adapter for one task's picture grid; the picture list and screen width are fixed when it is
     * constructed.
     */
    public static class MyAdapter extends BaseAdapter {
        private Context context;
        private List<Picture> listimgs = new ArrayList<>();
        private int width;

        public MyAdapter(Context context, List<Picture> listimgs) {
            this.context = context;
            this.listimgs = listimgs;
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            // Cell sizes and image request sizes are all derived from this pixel width.
            width = metric.widthPixels; // 屏幕宽度（像素）
        }

        @Override
        public int getCount() {
            return listimgs.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null, so grid item lookups yield nothing; tap handling uses listimgs
            // directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
                holder = new MyViewHolder();
                holder.imageView = (ImageView) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                // Cell size is set only when a cell is first inflated. Example at width 1080: one
                // picture fills the width with wrapped height, two give 540×540 cells, three or
                // more give 360×360.
                if (listimgs != null && listimgs.size() == 1) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (listimgs != null && listimgs.size() == 2) {
                    params.width = width / 2;
                    params.height = width / 2;
                } else {
                    params.width = width / 3;
                    params.height = width / 3;
                }
                holder.imageView.setLayoutParams(params);

                convertview.setTag(holder);
            } else {
                holder = (MyViewHolder) convertview.getTag();
            }

            // With several pictures each image is center-cropped and decoded at half the screen
            // width square, e.g. 540×540 on a 1080 screen; a single image is not cropped and is
            // capped at 600×600. Both paths cache on disk with DiskCacheStrategy.ALL.
            if (listimgs.size() > 1) {
                Glide.with(context).load(listimgs.get(position).getIcon())
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(width / 2, width / 2)
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(listimgs.get(position).getIcon())
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .override(600, 600)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list and the tapped position go into a Bundle stored as
                    // "initValues"; the cast requires the runtime list to implement Serializable,
                    // otherwise it throws ClassCastException.
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) listimgs);
                    initValues.putInt("position", position);
                    //启动一个启动下一个页面的Intent
                    Intent intent = new Intent(context, PictureManagerActivity.class);
                    intent.putExtra("initValues", initValues);
                    // startActivity(Intent, Bundle) exists only from API 16, so on older versions
                    // the tap does nothing; the same bundle is also passed as the options
                    // argument.
                    if (Build.VERSION.SDK_INT >= 16)
                        context.startActivity(intent, initValues);
                }
            });
            return convertview;
        }

        class MyViewHolder {
            ImageView imageView;
        }
    }
}
