/*
 * Binds a list of gnj_zuopin records to grid cells, each cell a square half the screen width that
 * shows one kind of media plus the author's avatar, nickname, view count and like count. getView
 * reuses a cached MyViewHolder per cell, then picks the media by priority: picture, voice, video,
 * text, or none, showing and hiding four views to match. Pictures and video stills load through
 * Glide with full disk caching and a fixed decode size taken from screenWidth. Taps on a cell go
 * to the OnItemClickListener registered through setOnItemClickListener, which must be set before
 * the first tap.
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

import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * [作品adapter]
 */
public class ShiJianZuoPinAdapter extends BaseAdapter {
    /**
     * Stored by reference, not copied; getCount calls size on it, so it must not be null.
     */
    List<gnj_zuopin> zuopinList;
    /**
     * Width in pixels that sizes the cells and the Glide decode targets; for 1080 a cell is 540 by
     * 540.
     */
    int screenWidth;
    Context context;

    // 构造方法
    public ShiJianZuoPinAdapter(Context context, int screenWidth, List<gnj_zuopin> zuopinList) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.zuopinList = zuopinList;

    }

    @Override
    public int getCount() {
        return zuopinList.size();
    }

    @Override
    public gnj_zuopin getItem(int arg0) {
        return zuopinList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow position rather than item identity.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup  viewGroup) {
        MyViewHolder holder = null;
        // A view is inflated only when there is none to recycle; otherwise the holder kept in its
        // tag saves repeated findViewById lookups.
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shi_jian_zuo_pin_adapter_item, null);
            holder.layout0 = (LinearLayout) convertView.findViewById(R.id.high_energy_award_adapter_layout0);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.high_energy_award_adapter_layout);
            holder.textView_seeNum = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_seeNum);
            holder.textView_zanNum = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_zanNum);
            holder.imageView_tx = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_tx);
            holder.textView_nickname = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_nickname);
            holder.textView_gnj = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_gnl);
            holder.imageView_spIcon = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_spView);
            holder.imageView_yuyin = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_yuyinview);
            holder.textView_text = (TextView)convertView.findViewById(R.id.high_energy_award_adapter_text);
            holder.imageView_pic=(ImageView) convertView.findViewById(R.id.high_energy_award_adapter_picView);

            // The square size is applied only at inflation, so recycled cells keep it; the cast
            // requires layout's parent in the XML to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            layoutParams.width = screenWidth / 2;
            layoutParams.height = screenWidth / 2;
            holder.layout.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else {
            holder= (MyViewHolder) convertView.getTag();
        }
        // Each field tested below must be non-null, since equals is called on it; an empty string
        // means the item lacks that media.
        final gnj_zuopin zuopin = getItem(i);
        //说明这条数据是图片
        if (!zuopin.getIcon().equals("")){
            //加载图片
            holder.textView_text.setVisibility(View.GONE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_yuyin.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.VISIBLE);
            // A non-empty sicon is preferred over icon; either is decoded at half the screen
            // width, 540 px for a 1080 px screen, and center-cropped to fill the square.
            if (StringUtils.isNotEmpty(zuopin.getSicon())) {
                Glide.with(context).load(StringUtils.getImgUrl(zuopin.getSicon()))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(screenWidth / 2, screenWidth / 2)
                        .into(holder.imageView_pic);
            } else {
                Glide.with(context).load(StringUtils.getImgUrl(zuopin.getIcon()))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(screenWidth / 2, screenWidth / 2)
                        .into(holder.imageView_pic);
            }

        }else if (!zuopin.getVoice().equals("")){
            //这种情况加载一下语音
            holder.textView_text.setVisibility(View.GONE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_yuyin.setVisibility(View.VISIBLE);
            holder.imageView_pic.setVisibility(View.GONE);
            // Only this branch sets a white background on the cell frame, and the voice icon is
            // applied as a background rather than an image source.
            holder.layout.setBackgroundResource(R.color.color_white);
            holder.imageView_yuyin.setBackgroundResource(R.drawable.icon_voice_zuopin);

        }else if (!zuopin.getVideo().equals("")){
            //视频
            holder.textView_text.setVisibility(View.GONE);
            // The spIcon marker and the picture view are both shown, and the still loaded from
            // videoicon is decoded at a third of the screen width, 360 px for a 1080 px screen.
            holder.imageView_spIcon.setVisibility(View.VISIBLE);
            holder.imageView_yuyin.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.VISIBLE);
            //显示视频截图
            Glide.with(context).load(StringUtils.getImgUrl(zuopin.getVideoicon()))
                    .placeholder(R.drawable.sperror2)
                    .error(R.drawable.sperror2)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(screenWidth / 3, screenWidth / 3)
                    .into(holder.imageView_pic);
        }else if (!zuopin.getContent().equals("")){
            //内容
            holder.textView_text.setVisibility(View.VISIBLE);
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_yuyin.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.GONE);
            holder.textView_text.setText(zuopin.getContent());
        }else {
            //默认什么资源都没有的情况
            holder.textView_text.setVisibility(View.GONE);
            // With no media at all every content view is hidden, leaving only the avatar, nickname
            // and counters.
            holder.imageView_spIcon.setVisibility(View.GONE);
            holder.imageView_yuyin.setVisibility(View.GONE);
            holder.imageView_pic.setVisibility(View.GONE);
        }

        // The avatar is loaded for every type, cropped to a circle and faded in over 200 ms.
        Glide.with(context).load(StringUtils.getImgUrl(zuopin.getUicon()))
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200).into(holder.imageView_tx);
        holder.textView_seeNum.setText(zuopin.getBrowsenum());
        holder.textView_zanNum.setText(zuopin.getZannum());
        holder.textView_nickname.setText(zuopin.getNickname());
        holder.textView_gnj.setText("正在挑战"+zuopin.getName());
        // The handler is replaced on every bind so it captures this call's position and item, not
        // those of the row the view was first built for; it calls listener directly.
        holder.layout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClickIn(i, zuopin);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one cell; an instance lives in the cell's tag.
     */
    class MyViewHolder{
        LinearLayout layout0;
        TextView textView_seeNum,textView_zanNum,textView_nickname,textView_gnj,textView_text;
        ImageView imageView_tx,imageView_yuyin,imageView_spIcon,imageView_pic;
        RelativeLayout layout;
    }


    /**
     * Callback for taps on a cell, given the position and its gnj_zuopin.
     */
    public interface OnItemClickListener{
        void itemClickIn(int poiston, gnj_zuopin zuopin);
    }

    private OnItemClickListener listener;

    /**
     * Replaces any earlier listener; handlers read the field at tap time, so a later call still
     * reaches cells already bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


 }
