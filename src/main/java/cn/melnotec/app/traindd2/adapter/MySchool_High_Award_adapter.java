/*
 * Binds a list of gnj_zuopin works to square grid cells. For each item it shows an image, a voice
 * clip, a video thumbnail or text, plus the author's avatar, counters, nickname and challenge
 * name. getView picks the first non-empty field among icon, voice, video and content. It then
 * wires that view's tap to open PictureManagerActivity, play audio, open VideoPlayActivity or call
 * the textView_click listener. Audio state is shared by every row: audioPlayer is assigned from
 * outside, and animationDrawable and imageView_yuyin remember the last animated voice icon so
 * removeAudioAnimation can reset it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MySchool_High_Award_adapter extends BaseAdapter {

    Context context;
    /**
     * Width in pixels used to size cells; each cell and the images loaded into it are width / 2
     * square.
     */
    int width;
    int size;
    /**
     * Read by position in getView and again inside click handlers at tap time, so it must stay
     * aligned with the rows on screen.
     */
    List<gnj_zuopin> zuopinList;

    /**
     * flag is kept in from and compared with "1" in getCount, which calls equals on it, so it must
     * not be null.
     */
    public MySchool_High_Award_adapter(Context context, int width, List<gnj_zuopin> zuopinList, String flag) {
        this.context = context;
        this.width = width;
        this.zuopinList = zuopinList;
        this.from = flag;
    }

    @Override
    public int getCount() {
        // With from equal to "1" at most two items are shown: 5 works give 2, 1 work gives 1; any
        // other flag shows every work.
        int length = 0;
        if (from.equals("1")) {
            if (zuopinList.size() <= 2) {
                length = zuopinList.size();
            } else {
                length = 2;
            }
        } else {
            length = zuopinList.size();
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        // Rows read zuopinList directly by position, so no item object or id is handed to the
        // AdapterView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once, then stored in the tag; recycled
        // rows reuse that holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myschool_practice_award_scrollview_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_layout);
            holder.layout_a = (LinearLayout) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_tiaozhan_lay);
            holder.imageView_icon = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_tx);
            holder.imageView_pic = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_picView);
            holder.imageView_spIcon = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_spView);
            holder.imageView_voice = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_yuyinview);
            holder.textView_text = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_text);
            holder.textView_seeNum = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_seeNum);
            holder.textView_zanNum = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_zanNum);
            holder.textView_awardName = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_gnl);
            holder.textView_tiaozhan = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_tiaozhan);
            holder.textView_nickname = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_nickname);

            // The cast requires the cell root's layout params to be LinearLayout ones; with width
            // 720 the cell becomes 360 by 360.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            param.width = width / 2;
            param.height = width / 2;
            holder.layout.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The challenge strip is hidden on every bind, so no row shows it.
        holder.layout_a.setVisibility(View.GONE);
        // The content kind is the first non-empty field in the order icon, voice, video, content;
        // an item with an icon is shown as a picture even if it also has voice or video.
        if (!zuopinList.get(position).getIcon().equals("")) {
            /*******************
             * 显示图片
             */
            holder.textView_text.setVisibility(View.GONE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_voice.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.VISIBLE);
            // Only the first list_icon entry is shown, so that list needs at least one entry
            // whenever icon is non-empty; the image is cropped to the cell's half-width square.
            Glide.with(context)
                    .load(StringUtils.getImgUrl(zuopinList.get(position).getList_icon().get(0)))
                    .placeholder(R.drawable.sperror2)
                    .error(R.drawable.sperror2)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width / 2, width / 2)
                    .into(holder.imageView_pic);
            holder.imageView_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Picture> pictureLists = new ArrayList<Picture>();
                    pictureLists.clear();
                    // Builds one Picture per list_icon entry, paired with the list_sicon entry at
                    // the same index, so list_sicon needs at least as many entries.
                    for (int j = 0; j < zuopinList.get(position).getList_icon().size(); j++) {
                        Picture bean = new Picture();
                        bean.setIcon(StringUtils.getImgUrl(zuopinList.get(position).getList_icon().get(j)));
                        bean.setSicon(StringUtils.getImgUrl(zuopinList.get(position).getList_sicon().get(j)));
                        pictureLists.add(bean);
                    }
                    Bundle bundl = new Bundle();
                    bundl.putSerializable("pictureLists", (Serializable) pictureLists);
                    // The viewer opens on the first picture; the list travels in a Bundle under
                    // "initValues".
                    bundl.putInt("position", 0);
                    Intent intent = new Intent(context, PictureManagerActivity.class);
                    intent.putExtra("initValues", bundl);
                    context.startActivity(intent);
                }
            });
        } else if (!zuopinList.get(position).getVoice().equals("")) {
            /*******************
             * 显示语音
             */
            holder.textView_text.setVisibility(View.GONE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_voice.setVisibility(View.VISIBLE);
            holder.imageView_pic.setVisibility(View.GONE);
            holder.layout.setBackgroundResource(R.color.color_white);
            holder.imageView_voice.setBackgroundResource(R.drawable.icon_voice_zuopin);
            // The holder is copied to a final local so the anonymous listener can reach this row's
            // voice icon.
            final ViewHolder finalHolder = holder;
            holder.imageView_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped icon as the current one; removeAudioAnimation resets this
                    // view.
                    imageView_yuyin = finalHolder.imageView_voice;
                    // A tap while audio plays stops the player and the animation. Otherwise, if
                    // audioPlayer has been set, the animation starts and then the clip plays.
                    // While audioPlayer is null the tap does nothing.
                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                        animationDrawable.stop();
                    } else {
                        if (audioPlayer != null) {
                            try {
                                if (audioPlayer.isPlaying()) {
                                    removeAudioAnimation(finalHolder.imageView_voice);
                                } else {
                                    if (zuopinList.get(position).getVoice().equals("")) {
                                        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        addAudioAnimation(finalHolder.imageView_voice);
                                        audioPlayer.play(zuopinList.get(position).getVoice());
                                    }
                                }
                            } catch (Exception e) {
                                // Playback errors go to ExceptionUtil instead of propagating out
                                // of the click.
                                ExceptionUtil.handle(e);
                            }

                        }
                    }
                }
            });

        } else if (!zuopinList.get(position).getVideo().equals("")) {
            /*******************
             * 显示视频
             */
            holder.textView_text.setVisibility(View.GONE);
            holder.imageView_spIcon.setVisibility(View.VISIBLE);
            holder.imageView_voice.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.VISIBLE);
            // The video branch shows the videoicon thumbnail with the play overlay visible; a tap
            // passes the video URL as "playurl" to VideoPlayActivity.
            Glide.with(context)
                    .load(StringUtils.getImgUrl(zuopinList.get(position).getVideoicon()))
                    .placeholder(R.drawable.sperror2)
                    .error(R.drawable.sperror2)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width / 2, width / 2)
                    .into(holder.imageView_pic);
            holder.imageView_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundl = new Bundle();
                    bundl.putString("playurl", zuopinList.get(position).getVideo());
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("initValues", bundl);
                    context.startActivity(intent);
                }
            });
        } else if (!zuopinList.get(position).getContent().equals("")) {
            /*******************
             * 显示文字
             */
            holder.textView_text.setVisibility(View.VISIBLE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_voice.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.GONE);
            holder.textView_text.setText(zuopinList.get(position).getContent());
            holder.textView_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the trimmed text to the listener from setOnItemClickListener, which
                    // must be registered before a text cell is tapped.
                    click.clicklistener(zuopinList.get(position).getContent().toString().trim());
                }
            });
        } else {
            // An item with no icon, voice, video or content shows only the avatar, counters and
            // names set below.
            holder.textView_text.setVisibility(View.GONE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_voice.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.GONE);
        }
        // The avatar is loaded for every content kind, circle-cropped, and fades in over 200 ms.
        Glide.with(context)
                .load(StringUtils.getImgUrl(zuopinList.get(position).getUicon()))
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(holder.imageView_icon);
        // Both counters drop their last two characters: a count string of length 5 shows its first
        // 3. A string shorter than two characters makes substring throw.
        holder.textView_seeNum.setText(zuopinList.get(position).getBrowsenum().substring(0,
                zuopinList.get(position).getBrowsenum().length() - 2));
        holder.textView_zanNum.setText(zuopinList.get(position).getZannum().substring(0,
                zuopinList.get(position).getZannum().length() - 2));
        holder.textView_nickname.setText(StringUtils.urlDecode(zuopinList.get(position).getUnickname()));
        // The award name is shown after the label "正在挑战:" (now challenging).
        holder.textView_awardName.setText("正在挑战:" + zuopinList.get(position).getCOUPONS_NAME());
        return convertView;
    }

    class MyViewHolder {
        RelativeLayout layout;
        LinearLayout layout0;
        ImageView imageView_tx, imageView_pic, imageView_spIcon, imageView_yuyin;
        TextView textView_text, textView_seeNum, textView_zanNum, textView_gnj, textView_nickname;
    }

    /**
     * Holds this row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout layout;
        LinearLayout layout_a;
        ImageView imageView_icon, imageView_pic, imageView_spIcon, imageView_voice;
        TextView textView_text, textView_seeNum, textView_zanNum, textView_awardName, textView_tiaozhan,
                textView_nickname;
    }

    /**
     * Animation of the voice icon currently playing; addAudioAnimation sets it and later taps stop
     * it.
     */
    AnimationDrawable animationDrawable;
    /**
     * Player shared by every row and assigned by the adapter's owner.
     */
    public AudioPlayer audioPlayer;
    ImageView imageView_yuyin;

    /**
     * Replaces the icon's image with the playing animation and starts it; the drawable must be an
     * AnimationDrawable for the cast.
     */
    protected void addAudioAnimation(ImageView v) {
        v.setBackgroundColor(Color.WHITE);
        v.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) v.getDrawable();
        animationDrawable.start();
    }

    /**
     * Stops the animation and player and restores the static icon on imageView_yuyin, the last
     * tapped view, not necessarily v; addAudioAnimation must have run first so animationDrawable
     * is set.
     */
    protected void removeAudioAnimation(ImageView v) {
        animationDrawable.stop();
        v.setBackgroundColor(Color.WHITE);
        imageView_yuyin.setImageResource(R.drawable.icon_voice_zuopin);
        audioPlayer.stop();
    }

    public void setOnItemClickListener(textView_click click) {
        this.click = click;
    }

    String from;
    textView_click click;

    /**
     * Callback for taps on a text cell; it receives the cell's trimmed content.
     */
    public interface textView_click {
        void clicklistener(String url);
    }
}
