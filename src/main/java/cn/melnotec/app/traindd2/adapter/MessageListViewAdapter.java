/*
 * Binds a list of MyMessage items to rows of an Android list. Each row is inflated from
 * message_item once, and its child views are cached in a ViewHolder stored as the row's tag. The
 * flag passed to the constructor fixes how every row's title and icon look. Flag 1 shows a fixed
 * system-message title with the launcher icon; any other value loads the sender's icon through the
 * shared ImageLoader and opens HisCenterActivity when the icon is tapped. Text colors follow each
 * message's read status, and a check image follows its choice state. Reply taps are passed by
 * position to the listener registered with setItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.MyMessage;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewAdapter extends BaseAdapter {
    private static final String TAG = "MessageListViewAdapter";
    /**
     * Used for colors and for starting HisCenterActivity. It is also cast to Activity for the
     * slide transition, so it must be an Activity whenever a private-message icon is tapped.
     */
    private Context context;
    /**
     * Never null once setList has run. The adapter keeps the caller's list reference, so changes
     * made to that list appear after notifyDataSetChanged.
     */
    private List<MyMessage> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Applied to every row: when true, each row's reply view is shown.
     */
    private boolean isReply;
    private ItemClickListener itemClickListener;
    private DisplayImageOptions options;
    /**
     * 1 means system-message rows; any other value means private-message rows. It cannot change
     * after construction.
     */
    private int flag;

    public MessageListViewAdapter(Context context, List<MyMessage> list, boolean isReply, int flag) {
        this.context = context;
        this.flag = flag;
        inflater = LayoutInflater.from(context);
        setList(list);
        this.isReply = isReply;
        imageLoader = ImageLoader.getInstance();
        // One drawable serves as the loading, empty-URI and failure image. A recycled row
        // therefore shows the placeholder instead of the previous row's picture while the new
        // image loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_message_list_defalt) //设置图片【default】
                .showImageOnLoading(R.drawable.img_message_list_defalt)
                .showImageOnFail(R.drawable.img_message_list_defalt)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .build();
    }

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
     */
    private void setList(List<MyMessage> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Swaps in the new list, then asks the attached view to re-query the count and rebind its
     * visible rows.
     */
    public void updateData(List<MyMessage> list) {
        setList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not follow a message when updateData reorders
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for rows that have no recycled view. Later binds
        // read the holder back from the tag.
        if (convertView == null) {
            // Inflating with a null parent ignores the root element's layout_ attributes from the
            // XML.
            convertView = inflater.inflate(R.layout.message_item, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_message_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_message_date);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tvReply = (TextView) convertView.findViewById(R.id.tv_message_reply);
            holder.iv_choice=(ImageView)convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMessage message = getItem(position);
        holder.tvDate.setText(StringUtils.showTime(message.getCreateTime()));
        holder.tvContent.setText(message.getContent());
        // Status "0" gets color_333333. Any other status, including null, gets color_999999.
        if("0".equals(message.getStatus())){//0 未读，1 已读
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.color_333333));
        }else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
        // "0" hides the check image, while "1" and "2" show it with different drawables. Any other
        // value, including null, leaves the image as the recycled row last had it.
        if("0".equals(message.getChoice())){//0 默认状态   1 选中   2 未选中
            holder.iv_choice.setVisibility(View.GONE);
        }else if("1".equals(message.getChoice())){
            holder.iv_choice.setVisibility(View.VISIBLE);
            holder.iv_choice.setImageResource(R.drawable.message_press);
        }else if("2".equals(message.getChoice())){
            holder.iv_choice.setVisibility(View.VISIBLE);
            holder.iv_choice.setImageResource(R.drawable.message_noraml);
        }
        if (1 == flag) {
            holder.tvTitle.setText("您收到了一条系统消息");
            holder.ivIcon.setImageResource(R.drawable.ic_launcher);
            // An empty listener makes icon taps on system rows do nothing.
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            // A null or empty icon URI makes ImageLoader show the empty-URI placeholder.
            imageLoader.displayImage(message.getIcon(), holder.ivIcon, options);
            holder.tvTitle.setText("您收到了" + message.getNickname() + "的私信");
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a ucode the tap does nothing. Otherwise the ucode is passed inside a
                    // Bundle under the "initValues" extra.
                    if (!StringUtils.isEmpty(message.getUcode())) {
                        Intent intent = new Intent(context, HisCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode",message.getUcode());
                        intent.putExtra("initValues",bundle);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                }
            });
        }
        // Visibility is set on every bind because recycled rows keep whatever state they had
        // before.
        if (isReply) {
            holder.tvReply.setVisibility(View.VISIBLE);
        } else {
            holder.tvReply.setVisibility(View.GONE);
        }
        // The listener captures this bind's position. Rebinding a recycled row replaces it, so a
        // tap reports the row's current position.
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.replyClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvContent;
        private TextView tvReply;
        private ImageView iv_choice;
    }

    /**
     * 回复事件监听
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * replyClick receives the adapter position of the row whose reply view was tapped.
     */
    public interface ItemClickListener {
        void replyClick(int position);
        void choice(int position);
    }

}
