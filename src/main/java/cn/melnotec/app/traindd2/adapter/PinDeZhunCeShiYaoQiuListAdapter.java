/*
 * Renders a list of task requirement rows where each row pairs the task's requirement (description
 * plus a video, picture grid or promotion score) with the user's own submitted work (video, audio,
 * pictures, score or text) and a challenge button whose label follows the completion and audit
 * status. getView binds each row through a reused ViewHolder and picks which sub-views are visible
 * from string codes on the TaskLinkItem and its nested requirement item. Picture sets go to the
 * nested MyAdapter grid, which opens PictureManagerActivity on tap. Video taps start
 * VideoPlayActivity, and audio plays through one shared AudioPlayer whose animated icon is tracked
 * in fields. Challenge and edit taps go to the listener set through setOnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for requirement rows; it owns one AudioPlayer for every row, so only one audio clip
 * plays at a time across the list.
 */
public class PinDeZhunCeShiYaoQiuListAdapter extends BaseAdapter {

    /**
     * all items group
     */
    private List<TaskLinkItem> linkItems;

    /**
     * Used to inflate rows, load resources, show toasts and start the video and picture
     * activities.
     */
    private Context context;
    /**
     * Shared by all rows; its completion callback resets whichever icon voice_imgview points at.
     */
    private AudioPlayer audioPlayer;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Overwritten with the most recently built grid adapter; each grid keeps its own reference
     * through setAdapter.
     */
    private MyAdapter myAdapter;
    private OnItemClickListener listener;
    /**
     * The audio icon of the row whose play button was tapped last, so the completion callback and
     * removeAudioAnimation know which image to reset.
     */
    private ImageView voice_imgview;
    /**
     * Animation started by addAudioAnimation; kept here so a later tap or completion can stop it.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Scratch value reused by every getView call and reset to 0 at the start of each requirement
     * decision, so no row inherits the previous row's type.
     */
    private int yaoQiuShowType = 0;//显示类型 0无数据 1视频 2图片 3晋级分数

    public PinDeZhunCeShiYaoQiuListAdapter(Context context, List<TaskLinkItem> linkItems) {
        this.context = context;
        this.audioPlayer = new AudioPlayer();
        // When playback ends the animation is stopped and the icon put back to its still frame.
        this.audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
            @Override
            public void onCompletion() {
                removeAudioAnimation(voice_imgview);
            }
        });
        // Goes through setList so a null list becomes an empty one.
        setList(linkItems);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Universal Image Loader options used for both video covers; loading, empty-URI and
        // failure all show the same default drawable, and images are stretched to the target size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)          //是否缓存到内存卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置拉伸
                .build();
    }

    /**
     * Guarantees linkItems is never null, so getCount returns 0 for a null input instead of
     * throwing.
     */
    private void setList(List<TaskLinkItem> linkItems) {
        if (linkItems != null) {
            this.linkItems = linkItems;
        } else {
            this.linkItems = new ArrayList<TaskLinkItem>();
        }
    }

    /**
     * Update data to List
     *
     * @param linkItems
     */
    public void updateData(List<TaskLinkItem> linkItems) {
        // The list reference is kept, not copied, so later outside changes to it show up at the
        // next notifyDataSetChanged.
        setList(linkItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return linkItems.size();
    }

    @Override
    public TaskLinkItem getItem(int position) {
        return linkItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across updateData calls.
        return position;
    }

    /*
        item左侧为显示的任务要求、右侧是任务要求可能的要求完成的内容
    */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: child views are looked up once per inflated row and read back from the
        // tag when a row is recycled.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pin_de_zhun_ceshi_yaoqiu_list_adapter, null);
            holder = new ViewHolder();
            holder.btn_to_challenge = (Button) convertView.findViewById(R.id.btn_to_challenge);

            //任务描述
            holder.tv_yaoqiu_description = (TextView) convertView.findViewById(R.id.tv_yaoqiu_description);
            //任务图标
            holder.gv_icons = (NoScrollGridView) convertView.findViewById(R.id.gv_icons);
            //任务视频 左侧(播放按钮 封面)
            holder.rl_video_show = (RelativeLayout) convertView.findViewById(R.id.rl_video_show);
            holder.iv_video_icon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.iv_play_video1 = (ImageView) convertView.findViewById(R.id.iv_play_video1);
            //晋级分数
            holder.tv_yaoqiu_score = (TextView) convertView.findViewById(R.id.tv_yaoqiu_score);

            //===============任务右侧===============
            //原创作品总界面
            holder.ll_zuopin_ishow = (LinearLayout) convertView.findViewById(R.id.ll_zuopin_ishow);
            //1.编辑
            holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
            //2.原创作品上传 图标
            holder.gv_user_icons = (NoScrollGridView) convertView.findViewById(R.id.gv_user_icons);
            //3.原创作品上传 视频
            holder.rl_user_video_show = (RelativeLayout) convertView.findViewById(R.id.rl_user_video_show);
            holder.iv_user_video_icon = (ImageView) convertView.findViewById(R.id.iv_user_video_icon);
            holder.iv_play_video2 = (ImageView) convertView.findViewById(R.id.iv_play_video2);
            //4.原创作品上传 文字描述
            holder.tv_user_description = (TextView) convertView.findViewById(R.id.tv_user_description);
            //5.更多声明按钮
            holder.tv_detail_more = (TextView) convertView.findViewById(R.id.tv_detail_more);
            //6.成绩
            holder.ll_score_ishow = (LinearLayout) convertView.findViewById(R.id.ll_score_ishow);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            //7.音频的图标
            holder.iv_task_link1_audio = (ImageView) convertView.findViewById(R.id.iv_task_link1_audio);
            //8.审核已通过
            holder.tl_al_guo = (RelativeLayout) convertView.findViewById(R.id.tl_al_guo);

            // Storing the holder on the view lets the else branch below skip the findViewById
            // calls for recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The outer item carries the user's submission and status; getTaskLinkContent gives the
        // requirement being displayed on the left.
        final TaskLinkItem linkItem = getItem(position);

        final TaskLinkItem yaoQiuItem = linkItem.getTaskLinkContent();

        //概述 ——状态 未完成 已完成 已审核
        if ("0".equals(linkItem.getStatus())) {
            holder.btn_to_challenge.setText("去挑战");
            holder.btn_to_challenge.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.btn_pin_de_zhun_challenge_shape));
        } else if ("1".equals(linkItem.getStatus())) {
            // Status "1" with audit "2" is treated as passed and uses the second button shape; any
            // other audit value with status "1" shows completed.
            if(StringUtils.isNotEmpty(linkItem.getAudit())&&"2".equals(linkItem.getAudit())){//已通过
                holder.btn_to_challenge.setText("已通过");
                holder.btn_to_challenge.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_pin_de_zhun_challenge_shape1));
            }else {
                holder.btn_to_challenge.setText("已完成");
                holder.btn_to_challenge.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_pin_de_zhun_challenge_shape));
            }
        }

        //要求
        holder.tv_yaoqiu_description.setText(yaoQiuItem.getCondition());
        // Requirement display is chosen by priority, each later check overriding an earlier one:
        // score beats video beats icons. Example: icon "a,b", video "v" and score "0" give 1
        // (video); the same with score "80" give 3.
        yaoQiuShowType = 0;
        if (StringUtils.isNotEmpty(yaoQiuItem.getIcon())) {
            yaoQiuShowType = 2;
        }
        if (StringUtils.isNotEmpty(yaoQiuItem.getVideo())) {
            yaoQiuShowType = 1;
        }
        //如果有 分数
        if (StringUtils.isNotEmpty(yaoQiuItem.getScore()) && !"0".equals(yaoQiuItem.getScore())) {
            yaoQiuShowType = 3;
        }
        switch (yaoQiuShowType) {
            case 1://视频
                holder.gv_icons.setVisibility(View.GONE);
                holder.rl_video_show.setVisibility(View.VISIBLE);
                holder.tv_yaoqiu_score.setVisibility(View.GONE);
                imageLoader.displayImage(yaoQiuItem.getVideoicon(), holder.iv_video_icon, options);
                break;
            case 2://图片
                holder.gv_icons.setVisibility(View.VISIBLE);
                holder.rl_video_show.setVisibility(View.GONE);
                holder.tv_yaoqiu_score.setVisibility(View.GONE);

                // The icon field is a comma-separated list; "a.jpg,b.jpg,c.jpg" yields three
                // Pictures and a three-column grid.
                String[] pictures = yaoQiuItem.getIcon().split(",");
                List<Picture> pictureList = new ArrayList<Picture>();
                for (int i = 0; i < pictures.length; i++) {
                    Picture picture = new Picture();
                    picture.setIcon(pictures[i]);
                    pictureList.add(picture);
                }
                //图片集合只有一张
                if (pictureList != null && pictureList.size() == 1) {
                    myAdapter = new MyAdapter(context, pictureList);
                    holder.gv_icons.setAdapter(myAdapter);
                    holder.gv_icons.setNumColumns(1);
                } else
                    //只有两张
                    if (pictureList != null && pictureList.size() == 2) {
                        myAdapter = new MyAdapter(context, pictureList);
                        holder.gv_icons.setAdapter(myAdapter);
                        holder.gv_icons.setNumColumns(2);
                    } else if (pictureList != null) {
                        myAdapter = new MyAdapter(context, pictureList);
                        holder.gv_icons.setAdapter(myAdapter);
                        holder.gv_icons.setNumColumns(3);
                    }
                break;
            case 3://显示晋级分数
                holder.gv_icons.setVisibility(View.GONE);
                holder.rl_video_show.setVisibility(View.GONE);
                holder.tv_yaoqiu_score.setVisibility(View.VISIBLE);
                // Shown as label text plus the raw score string, e.g. score "80" appears after the
                // promotion label as 80.
                holder.tv_yaoqiu_score.setText("晋级分数：" + yaoQiuItem.getScore());
                break;
            default://全无 设置全部为不可见
                holder.gv_icons.setVisibility(View.GONE);
                holder.rl_video_show.setVisibility(View.GONE);
                holder.tv_yaoqiu_score.setVisibility(View.GONE);
                break;
        }
        //本地上传信息情况------------------------
        if (StringUtils.isNotEmpty(linkItem.getType()) && !"0".equals(linkItem.getType())) {
            LogUtil.i("TYPE", "----------------" + linkItem.getType());
            holder.ll_zuopin_ishow.setVisibility(View.VISIBLE);

            //如果审核已通过
            if("2".equals(linkItem.getAudit())){
                holder.tl_al_guo.setVisibility(View.VISIBLE);
                holder.btn_edit.setVisibility(View.GONE);
            } else {
                holder.tl_al_guo.setVisibility(View.GONE);
                //分数类型不可编辑
                if("4".equals(linkItem.getType())){
                    holder.btn_edit.setVisibility(View.GONE);
                }else {
                    holder.btn_edit.setVisibility(View.VISIBLE);
                }

            }

            //首先判断信息类型 1视频 2音频 3图片+描述 4分数 6文字和描述
            if ("1".equals(linkItem.getType())) {//视频
                //图片
                holder.gv_user_icons.setVisibility(View.GONE);
                //视频 和 描述
                holder.rl_user_video_show.setVisibility(View.VISIBLE);
                holder.tv_user_description.setVisibility(View.VISIBLE);
                holder.tv_detail_more.setVisibility(View.VISIBLE);
                //成绩
                holder.ll_score_ishow.setVisibility(View.GONE);
                //音频
                holder.iv_task_link1_audio.setVisibility(View.GONE);

                //设置视频封面
                imageLoader.displayImage(linkItem.getVideoicon(), holder.iv_user_video_icon, options);
                holder.tv_user_description.setText(linkItem.getContent());
            } else if ("2".equals(linkItem.getType())) {//音频
                //图片
                holder.gv_user_icons.setVisibility(View.GONE);
                //视频 和 描述
                holder.rl_user_video_show.setVisibility(View.GONE);
                holder.tv_user_description.setVisibility(View.GONE);
                holder.tv_detail_more.setVisibility(View.GONE);
                //成绩
                holder.ll_score_ishow.setVisibility(View.GONE);
                //音频
                holder.iv_task_link1_audio.setVisibility(View.VISIBLE);


            } else if ("3".equals(linkItem.getType())) {
                //图片 描述 可显示
                holder.gv_user_icons.setVisibility(View.VISIBLE);
                holder.rl_user_video_show.setVisibility(View.GONE);
                holder.tv_user_description.setVisibility(View.VISIBLE);
                holder.tv_detail_more.setVisibility(View.VISIBLE);
                holder.ll_score_ishow.setVisibility(View.GONE);
                holder.iv_task_link1_audio.setVisibility(View.GONE);

                holder.tv_user_description.setText(linkItem.getContent());

                // Uses the already parsed picture list of the submission rather than splitting a
                // string; a null list leaves the grid's previous adapter in place.
                List<Picture> pictureList = linkItem.getIconlst();
                //图片集合只有一张
                if (pictureList != null && pictureList.size() == 1) {
                    myAdapter = new MyAdapter(context, pictureList);
                    holder.gv_user_icons.setAdapter(myAdapter);
                    holder.gv_user_icons.setNumColumns(1);
                } else
                    //只有两张
                    if (pictureList != null && pictureList.size() == 2) {
                        myAdapter = new MyAdapter(context, pictureList);
                        holder.gv_user_icons.setAdapter(myAdapter);
                        holder.gv_user_icons.setNumColumns(2);
                    } else if (pictureList != null) {
                        myAdapter = new MyAdapter(context, pictureList);
                        holder.gv_user_icons.setAdapter(myAdapter);
                        holder.gv_user_icons.setNumColumns(3);
                    }
            } else if ("4".equals(linkItem.getType())) {
                //只显示成绩，其他全不可见
                holder.gv_user_icons.setVisibility(View.GONE);
                holder.rl_user_video_show.setVisibility(View.GONE);
                holder.tv_user_description.setVisibility(View.GONE);
                holder.tv_detail_more.setVisibility(View.GONE);
                holder.ll_score_ishow.setVisibility(View.VISIBLE);
                holder.iv_task_link1_audio.setVisibility(View.GONE);

                // Score is a string and is set as-is.
                holder.tv_score.setText(linkItem.getScore());
            } else if ("6".equals(linkItem.getType())) {//描述文字
                //图片
                holder.gv_user_icons.setVisibility(View.GONE);
                //视频
                holder.rl_user_video_show.setVisibility(View.GONE);

                holder.tv_user_description.setVisibility(View.VISIBLE);
                holder.tv_detail_more.setVisibility(View.VISIBLE);
                //成绩
                holder.ll_score_ishow.setVisibility(View.GONE);
                //音频
                holder.iv_task_link1_audio.setVisibility(View.GONE);

                //设置文字描述
                holder.tv_user_description.setText(linkItem.getContent());
            }

        } else {
            // Edit is hidden here too, since btn_edit sits outside the audit branch that normally
            // controls it.
            holder.ll_zuopin_ishow.setVisibility(View.GONE);
            holder.btn_edit.setVisibility(View.GONE);
            //图片
            holder.gv_user_icons.setVisibility(View.GONE);
            //视频
            holder.rl_user_video_show.setVisibility(View.GONE);
            //描述
            holder.tv_user_description.setVisibility(View.GONE);
            holder.tv_detail_more.setVisibility(View.GONE);
            //成绩
            holder.ll_score_ishow.setVisibility(View.GONE);
            //音频
            holder.iv_task_link1_audio.setVisibility(View.GONE);
        }


        //=======事件部分======
        //播放视频
        holder.iv_play_video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideoPlayActivity reads the address from the "playurl" key of the "initValues"
                // bundle; this button plays the requirement's video.
                Intent intent = new Intent(context, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("playurl", yaoQiuItem.getVideo());
                intent.putExtra("initValues", bundle);
                context.startActivity(intent);
            }
        });
        //播放视频
        holder.iv_play_video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                // Second play button: plays the user's submitted video from the outer item.
                bundle.putString("playurl", linkItem.getVideo());
                intent.putExtra("initValues", bundle);
                context.startActivity(intent);
            }
        });
        //播放音频
        holder.iv_task_link1_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records this row's icon first so the completion callback and
                // removeAudioAnimation reset the right image.
                voice_imgview = holder.iv_task_link1_audio;
                // A tap while anything is playing acts as stop, even if the audio belongs to
                // another row.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    animationDrawable.stop();
                } else {
                    if (audioPlayer != null) {
                        try {
                            if (audioPlayer.isPlaying()) {//判断是否正在播放
                                removeAudioAnimation(holder.iv_task_link1_audio);
                            } else {
                                // An empty voice address only shows a playback-failed toast; the
                                // animation starts only when there is an address to play.
                                if (linkItem.getVoice().equals("")) {
                                    //没有音频地址，提示播放失败
                                    Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Animation is started before play so the icon reacts at once;
                                    // the completion callback later stops it.
                                    addAudioAnimation(holder.iv_task_link1_audio);
                                    //播放音频
                                    audioPlayer.play(linkItem.getVoice());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the playback calls is passed to
                            // ExceptionUtil.handle instead of leaving the click handler.
                            ExceptionUtil.handle(e);
                        }
                    }
                }
            }
        });
        //去挑战
        holder.btn_to_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the row's item and position to the host; setOnItemClickListener must have
                // been called before the user taps.
                listener.goToChallengeListener(linkItem, position);
            }
        });
        //编辑
        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit is only reachable when btn_edit is visible, i.e. a submission exists, is
                // not approved and is not a score.
                listener.goToEditListener(linkItem, position);
            }
        });
        return convertView;
    }

    /**
     * ViewHolder for item
     */
    private class ViewHolder {
        // 视频图标
        private ImageView iv_video_icon;
        // 任务要求——视频介绍 的播放按钮
        private ImageView iv_play_video1;
        //编辑 按钮（原创作品）
        private Button btn_edit;
        // 去挑战按钮
        private Button btn_to_challenge;

        //视频布局
        private RelativeLayout rl_video_show, rl_user_video_show;
        //原创作品——视频图标
        private ImageView iv_user_video_icon;
        //原创作品——视频 的播放按钮
        private ImageView iv_play_video2;

        //原创作品——音频 的
        private ImageView iv_task_link1_audio;

        //晋级分数
        private TextView tv_yaoqiu_score;
        //成绩
        private TextView tv_score;
        //任务要求——描述
        private TextView tv_yaoqiu_description;
        //更多介绍按钮
        private TextView tv_detail_more;
        //原创作品——描述
        private TextView tv_user_description;
        //图标
        private NoScrollGridView gv_icons, gv_user_icons;
        //已通过布局（原创作品 审核通过时可见）
        private RelativeLayout tl_al_guo;

        //原创作品总界面
        private LinearLayout ll_zuopin_ishow;
        //成绩布局
        private LinearLayout ll_score_ishow;
    }

    /**
     * =============gridview中图片集合============
     */
    public static class MyAdapter extends BaseAdapter {
        /**
         * The field initializer is replaced by the constructor argument, so the list passed in is
         * the one shown and later sent to PictureManagerActivity.
         */
        private List<Picture> listimgs = new ArrayList<Picture>();
        private Context context;
        /**
         * Screen width in pixels, the basis for cell sizes and Glide target sizes.
         */
        private int width;

        public MyAdapter(Context context, List<Picture> listimgs) {
            this.context = context;
            this.listimgs = listimgs;
            //获取屏幕的度量标准
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            // On a 1080-pixel-wide screen this gives 540-pixel cells for two pictures and
            // 360-pixel cells for three or more.
            width = metric.widthPixels;  // 屏幕宽度（像素）
        }

        @Override
        public int getCount() {
            return listimgs.size();
        }

        @Override
        public Picture getItem(int i) {
            return listimgs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup viewGroup) {
            MyViewHolder holder;
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
                holder = new MyViewHolder();
                holder.imageView = (ImageView) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                // Cell size is fixed once when the cell view is inflated: a single picture fills
                // the width with natural height, two get half-width squares, more get third-width
                // squares.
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
            //当集合只有一张图片时，全屏展示
            if (listimgs.size() > 1) {
                Glide.with(context).load(listimgs.get(position).getIcon())
                        .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width / 2, width / 2)
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(listimgs.get(position).getIcon())
                        .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                        .override(600, 600).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle initValues = new Bundle();

                    // The whole list plus the tapped index is sent so the viewer can page between
                    // pictures; the cast needs the list object to be Serializable.
                    initValues.putSerializable("pictureLists", (Serializable) listimgs);
                    initValues.putInt("position", position);

                    Intent intent = new Intent(context, PictureManagerActivity.class);
                    intent.putExtra("initValues", initValues);
                    // The bundle is passed both as intent extras and as the start options, and the
                    // activity is only started on API 16 or higher, the first level with the
                    // two-argument startActivity.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, initValues);
                    }
                    //跳转到新的界面查看原图
                }
            });
            return convertview;
        }

        /**
         * Holds the single image view of a grid cell; it is stored as the cell's tag.
         */
        class MyViewHolder {
            ImageView imageView;
        }
    }


    /**
     * on listener for listView item
     */
    public interface OnItemClickListener {
        /**
         * callBack for edit
         *
         * @param position
         */
        public void goToEditListener(TaskLinkItem taskLinkItem, int position);

        /**
         * Called when the challenge button is tapped, with the row's item and its position.
         */
        public void goToChallengeListener(TaskLinkItem taskLinkItem, int position);

    }

    /**
     * invoke set listener for ListView
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; both row buttons call through this one reference.
        this.listener = listener;

    }

    protected void addAudioAnimation(ImageView imageView) {
        // The drawable resource must be an animation-list, because getDrawable is cast to
        // AnimationDrawable and started.
        imageView.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();  //重点
        animationDrawable.start();

    }

    protected void removeAudioAnimation(ImageView imageView) {

        // Stops the animation, puts the still frame back on the last tapped icon held in
        // voice_imgview rather than on the argument, and stops the shared player, so
        // addAudioAnimation must have run first to set animationDrawable.
        animationDrawable.stop();
        voice_imgview.setImageResource(R.drawable.audio_playing_03);
        audioPlayer.stop();
    }


}
