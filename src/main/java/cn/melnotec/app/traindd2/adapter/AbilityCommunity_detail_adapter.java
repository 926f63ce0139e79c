/*
 * Binds CanChatTopic replies to rows with a circular avatar, URL-decoded nickname and content,
 * time and a zan count, and forwards zan and avatar taps by position to the OnItemClickListener
 * set through setOnAdapterClick. A zan tap updates the item in place and disables the view; the
 * count text changes only the next time the row is bound, such as after updata. The listener must
 * be set before the first tap, since both click handlers call it directly.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Description :帖子详状态页面适配器
 */
@SuppressWarnings("deprecation")
public class AbilityCommunity_detail_adapter extends BaseAdapter {
    /**
     * Receives zanClick and iconClick; null until setOnAdapterClick runs.
     */
    OnItemClickListener onAdapterClickListener;
    /**
     * Held by reference; zan taps change its items in place.
     */
    List<CanChatTopic> ccts;
    Context context;
    public AbilityCommunity_detail_adapter(Context context, List<CanChatTopic> ccts) {
        this.context=context;
        this.ccts=ccts;
    }

    @Override
    public int getCount() {
        return ccts.size();
    }

    @Override
    public Object getItem(int i) {
        return ccts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_detail_adapter_item, null);
            holder = new ViewHolder();
            holder.imageView_tx=(ImageView)convertview.findViewById(R.id.abilitycommunity_detail_adapter_item_imageTX);
            holder.textView_content=(TextView)convertview.findViewById(R.id.abilitycommunity_detail_adapter_item_comment);
            holder.textView_nickname=(TextView)convertview.findViewById(R.id.abilitycommunity_detail_adapter_item_nickname);
            holder.textView_time=(TextView)convertview.findViewById(R.id.abilitycommunity_detail_adapter_item_time);
            holder.tv_zan = (TextView) convertview.findViewById(R.id.tv_zan);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        if (ccts!=null){
            holder.textView_nickname.setText(StringUtils.urlDecode(ccts.get(position).getNickname()));
            Glide.with(context).load(StringUtils.getImgUrl(ccts.get(position).getUsicon())).error(R.drawable.usericon_default)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(holder.imageView_tx);
            holder.textView_content.setText(StringUtils.urlDecode(ccts.get(position).getContent()));
            holder.textView_time.setText(StringUtils.showTime(ccts.get(position).getCreate_time()));
            holder.tv_zan.setText(ccts.get(position).getZan_num());
        }
        // Only the string "0" counts as not yet zaned: it shows the empty icon and allows a tap.
        // Any other value, null included, shows the green icon and disables the view.
        if ("0".equals(ccts.get(position).getIszaned())) {
            holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
            holder.tv_zan.setEnabled(true);
        } else {
            holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
            holder.tv_zan.setEnabled(false);
        }
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item first so that a later rebind shows it as zaned and disabled.
                ccts.get(position).setIszaned("1");
                // The count string is parsed, incremented and stored back as text, so "12" becomes
                // "13".
                int i = StringUtils.toInt(ccts.get(position).getZan_num());
                i++;
                ccts.get(position).setZan_num(i + "");
                onAdapterClickListener.zanClick(position);
                // Disabling at once blocks a second tap before the list is rebound.
                holder.tv_zan.setEnabled(false);
            }
        });
        holder.imageView_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickListener.iconClick(position);
            }
        });
        return convertview;
    }

    /**
     * Replaces the list reference and rebinds visible rows, which also shows counts changed by zan
     * taps.
     */
    public void updata(List<CanChatTopic> ccts){
        this.ccts=ccts;
        notifyDataSetChanged();
    }
    public interface OnItemClickListener{
        void zanClick(int i);   // item 中的按钮时间
        void iconClick(int position);   // item 中的按钮时间
    }
    public void setOnAdapterClick(OnItemClickListener listener){
        this.onAdapterClickListener = listener;
    }
    class ViewHolder {
        TextView textView_content;
        TextView textView_nickname;
        TextView textView_time;
        ImageView imageView_tx;
        TextView tv_zan;
        TextView tv_time;
    }
}
