/*
 * Binds a list of HotTopic posts to rows showing circular avatar, decoded content, nickname, time,
 * post count and one media block chosen by the item's type string: none, a video thumbnail, a
 * voice button, a single image, or a NoScrollGridView of images. Rows are recycled through
 * ViewHolder, and every bind reattaches click listeners so each one captures the current item. One
 * AudioPlayer, one AnimationDrawable and the voice_imgview field are shared by all rows, and
 * animationDrawable is set only by addAudioAnimation, so both stop paths depend on it having run
 * first. Image taps open PictureManagerActivity with a Picture list; video taps open
 * VideoPlayActivity with the clip URL.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Items are read by list index, and each bind rebuilds the row from the live HotTopic that getItem
 * returns.
 */
public class AbilityCommunityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HotTopic> dataGet;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Screen-width value passed unchanged to every AbilityCommunity_gridviewAdapter, which sizes
     * its grid cells from it.
     */
    private int width;
    private Context context;
    /**
     * One player shared by all rows, so only one voice clip plays at a time, and a tap on any
     * voice button while it plays stops it.
     */
    AudioPlayer audioPlayer;
    /**
     * Set only by addAudioAnimation, so it stays null until the first voice clip starts; both stop
     * paths call it.
     */
    AnimationDrawable animationDrawable;
    /**
     * The voice button tapped last; the completion listener and removeAudioAnimation reset this
     * view's icon rather than the row being bound.
     */
    ImageView voice_imgview;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public AbilityCommunityListAdapter(Context context, List<HotTopic> data, int width) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(data);
        this.width = width;
        audioPlayer = new AudioPlayer();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes to that list show after
     * notifyDataSetChanged.
     */
    private void setList(List<HotTopic> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<HotTopic>();
        }
    }

    /**
     * Swaps in a new list (null becomes empty) and asks the list view to rebind all visible rows.
     */
    public void updateData(List<HotTopic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public HotTopic getItem(int position) {
        return dataGet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled, so everything below must reset each view, because it may still show
        // another post.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.abilitycommunity_itema, null);
            holder = new ViewHolder();
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.abilitycommunity_itema_gridview);
            holder.imageView = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview);
            holder.imageView_tx = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_tx);
            holder.textView_content = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_textview_content);
            holder.textView_nickname = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_nickname);
            holder.textView_title = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_title);
            holder.hot_imageview = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_hotimgview);
            holder.textView_dpSize = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_dianpingSize);
            holder.textView_time = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_addtime);
            holder.layout_sp = (RelativeLayout) convertView.findViewById(R.id.layout_sp);
            holder.layout_yuyin = (RelativeLayout) convertView.findViewById(R.id.layout_yuyin);
            holder.imageView_sp = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_SP);
            holder.imageView_yuyin = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_yuyin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HotTopic item = getItem(position);
        // A transparent selector hides the grid's press highlight on image cells.
        holder.gridView.setSelector(new ColorDrawable(0));
        String type = item.getType();
        // Content arrives URL-encoded: "a%20b+c" decodes to "a b c". A malformed escape such as a
        // lone "%" makes decode throw IllegalArgumentException, and the raw text is shown instead.
        if (!item.getContent().equals("")) {
            try {
                holder.textView_content.setText(URLDecoder.decode(item.getContent()));
            } catch (IllegalArgumentException ignored) {
                holder.textView_content.setText(item.getContent());
            }
        } else {
            holder.textView_content.setText("");
        }

        holder.textView_nickname.setText(StringUtils.urlDecode(item.getNickname()));// 昵称
        // Only the exact string "1" shows the hot marker; any other value hides it.
        if (item.getIstop().equals("1")) {
            holder.hot_imageview.setVisibility(View.VISIBLE);
        } else {
            holder.hot_imageview.setVisibility(View.GONE);
        }
        holder.textView_time.setText(StringUtils.showTime(item.getCreate_time()));// 时间
        holder.textView_dpSize.setText(item.getPost_num());
        // The avatar is cropped to a circle and falls back to the default icon when the load
        // fails.
        Glide.with(context).load(StringUtils.getImgUrl(item.getUicon()))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context)).crossFade(200)
                .into(holder.imageView_tx);
        // Each branch sets all four media views because a recycled row may still show another
        // type's block; a type string other than these four leaves them as the row had them.
        if (type.equals("0.0")) {// 只有文字没有图片视频
            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_sp.setVisibility(View.GONE);
            holder.layout_yuyin.setVisibility(View.GONE);
        } else if (type.equals("1.0")) {// 有视频
            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_sp.setVisibility(View.VISIBLE);
            holder.layout_yuyin.setVisibility(View.GONE);
            Glide.with(context).load(StringUtils.getImgUrl(item.getVideoicon())).error(R.drawable.sperror).override(600, 600).into(holder.imageView_sp);
        } else if (type.equals("2.0")) {// 有语音
            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_sp.setVisibility(View.GONE);
            holder.layout_yuyin.setVisibility(View.VISIBLE);
        } else if (type.equals("3.0")) {// 有图片
            // The image count picks the layout: one image goes in the single large view, two or
            // more go in the grid, and none hides all media.
            if (item.getProperties2List().size() == 1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.gridView.setVisibility(View.GONE);
                holder.layout_sp.setVisibility(View.GONE);
                holder.layout_yuyin.setVisibility(View.GONE);
                Glide.with(context).load(StringUtils.getImgUrl(item.getProperties2List().get(0).getIcon())).override(600, 600).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).into(holder.imageView);
                holder.gridView.setColumnWidth(0);
            } else if (item.getProperties2List().size() > 1) {
                holder.gridView.setColumnWidth(3);
                holder.imageView.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);
                holder.layout_sp.setVisibility(View.GONE);
                holder.layout_yuyin.setVisibility(View.GONE);
                // A fresh grid adapter is built on every bind and holds this item's picture list.
                AbilityCommunity_gridviewAdapter ability_gridviewAdapter = new AbilityCommunity_gridviewAdapter(context, item.getProperties2List().size(), width, item.getProperties2List());
                holder.gridView.setAdapter(ability_gridviewAdapter);
            } else if (item.getProperties2List().size() == 0) {
                holder.imageView.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.layout_sp.setVisibility(View.GONE);
                holder.layout_yuyin.setVisibility(View.GONE);
            }
        }
        // The video URL travels as "playurl" inside a Bundle under the "initValues" extra.
        holder.imageView_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("playurl", item.getVideo());
                intent.putExtra("initValues", bundle);
                context.startActivity(intent);
            }
        });
        // A tap while the shared player is playing stops it, whichever row started it. Otherwise
        // an empty voice string shows a toast, and a non-empty one starts this button's animation
        // and then plays.
        holder.imageView_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded first so the completion callback and removeAudioAnimation act on the
                // button just tapped.
                voice_imgview = holder.imageView_yuyin;
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    animationDrawable.stop();
                } else if (audioPlayer != null) {
                    try {
                        if (audioPlayer != null && audioPlayer.isPlaying() == false) {
                            if (item.getVoice().equals("")) {
                                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                            } else {
                                addAudioAnimation(holder.imageView_yuyin);
                                audioPlayer.play(item.getVoice());
                            }

                        } else {
                            removeAudioAnimation(holder.imageView_yuyin);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }
        });
        // Every bind registers this listener again on the shared player, so the one set last is
        // the one called; it resets voice_imgview to the static frame.
        audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
            @Override
            public void onCompletion() {
                removeAudioAnimation(voice_imgview);
                voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
            }
        });
        // Single-image tap: every entry of Properties2List is copied into a Picture with its icon
        // and sicon, and the viewer opens at index 0.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Picture> pictureLists = new ArrayList<Picture>();
                Picture picture;
                String pic;
                String spic;
                for (int w = 0; w < item.getProperties2List().size(); w++) {
                    picture = new Picture();
                    pic = item.getProperties2List().get(w).getIcon();
                    spic = item.getProperties2List().get(w).getSicon();
                    picture.setIcon(pic);
                    picture.setSicon(spic);
                    pictureLists.add(picture);
                }

                Intent intent = new Intent(context, PictureManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pictureLists", (Serializable) pictureLists);
                bundle.putInt("position", 0);
                intent.putExtra("initValues", bundle);
                context.startActivity(intent);
            }
        });
        // Grid tap: builds the same picture list, but the viewer opens at the tapped cell's index
        // position1, so the third cell opens picture 2.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                List<Picture> pictureLists = new ArrayList<Picture>();
                Picture picture;
                String pic;
                String spic;
                for (int w = 0; w < item.getProperties2List().size(); w++) {
                    picture = new Picture();
                    pic = item.getProperties2List().get(w).getIcon();
                    spic = item.getProperties2List().get(w).getSicon();
                    picture.setIcon(pic);
                    picture.setSicon(spic);
                    pictureLists.add(picture);
                }
                Intent intent = new Intent(context, PictureManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pictureLists", (Serializable) pictureLists);
                bundle.putInt("position", position1);
                intent.putExtra("initValues", bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sets the animation resource, reads it back as an AnimationDrawable (the cast needs that
     * resource to be an animation list), starts it and keeps it in the shared field.
     */
    protected void addAudioAnimation(ImageView voice_img) {
        voice_img.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) voice_img.getDrawable();
        animationDrawable.start();
    }

    /**
     * Stops the shared animation and playback and puts the static frame on voice_imgview;
     * addAudioAnimation must have run first so that animationDrawable is set.
     */
    protected void removeAudioAnimation(ImageView voice_img) {
        animationDrawable.stop();
        voice_imgview.setImageResource(R.drawable.audio_playing_03);
        audioPlayer.stop();
    }

    /**
     * Holds a row's subviews and is stored as the row's tag, so findViewById runs only when a row
     * is inflated.
     */
    class ViewHolder {
        ImageView imageView_tx;
        ImageView imageView;
        ImageView imageView_sp;
        ImageView imageView_yuyin;
        ImageView hot_imageview;
        TextView textView_title;
        TextView textView_nickname;
        TextView textView_dpSize;
        TextView textView_time;
        TextView textView_content;
        RelativeLayout layout_sp;
        RelativeLayout layout_yuyin;
        NoScrollGridView gridView;
    }
}
