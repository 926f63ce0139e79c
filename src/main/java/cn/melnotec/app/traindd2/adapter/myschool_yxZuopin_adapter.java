/*
 * Fills a grid of outstanding works, each cell a square picture or a text fallback, with the
 * author's nickname, like count and browse count below. The cell size comes from the width passed
 * in and is applied once per inflated view, since recycled views keep their layout params. When
 * from is "two", getCount trims to two items, so only the first two entries of the list are ever
 * requested in that mode.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 我的学校-优秀作品网格：每格方形，宽为屏宽的一半；有图显示图，视频显示视频封面和播放标记，
 * 都没有时显示文字。下面是作者昵称、点赞数与浏览数。
 * from 为 "two" 时最多显示两格（学校首页的预览），其他值显示全部。
 */
public class myschool_yxZuopin_adapter extends BaseAdapter {
    private Activity context;
    private List<Topic> list;
    /**
     * Width the cells are sized from; each square side is half of it, so 1080 gives 540.
     */
    private int width;
    /**
     * Used only for the Glide loads; context is the one used for inflation.
     */
    private Activity activity;
    private String from;

    public myschool_yxZuopin_adapter(Activity context, List<Topic> list, int width, Activity activity, String from) {
        this.context = context;
        this.list = list;
        this.width = width;
        this.activity = activity;
        this.from = from;
    }

    @Override
    public int getCount() {
        if ("two".equals(from)) {
            // With from "two", five topics give 2 cells and one topic gives 1; any other value,
            // null included, shows the whole list.
            return Math.min(list.size(), 2);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myschool_yxzuopin, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
            holder.tv_see_num = (TextView) convertView.findViewById(R.id.tv_see_num);
            // The cast needs iv_pic's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.iv_pic.getLayoutParams();
            param.width = width / 2;
            param.height = width / 2;
            holder.iv_pic.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Topic topic = getItem(position);
        // A topic with a video shows its video cover, otherwise its picture; the same video test
        // also decides the play mark below.
        String pic = StringUtils.isNotEmpty(topic.getVideo()) ? topic.getVideoIcon() : topic.getIvcon();
        if (StringUtils.isNotEmpty(pic)) {
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_text.setVisibility(View.GONE);
            Glide.with(activity).load(StringUtils.getImgUrl(pic))
                    .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_pic);
        } else {
            holder.iv_pic.setVisibility(View.GONE);
            holder.tv_text.setVisibility(View.VISIBLE);
            // The text fallback uses the title when it is non-empty, else the content.
            holder.tv_text.setText(StringUtils.isNotEmpty(topic.getTitle()) ? topic.getTitle() : topic.getContent());
        }
        holder.iv_play.setVisibility(StringUtils.isNotEmpty(topic.getVideo()) ? View.VISIBLE : View.GONE);
        holder.tv_nickname.setText(topic.getNickName());
        holder.tv_zan_num.setText(topic.getAgreeNum());
        holder.tv_see_num.setText(topic.getBrowseNum());
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_pic, iv_play;
        TextView tv_text, tv_nickname, tv_zan_num, tv_see_num;
    }
}
