/*
 * Binds Broadcast activity entries to list rows, each with a rounded avatar, a name, a formatted
 * time and a content text. The isMore flag, fixed at construction, picks one of two layouts. When
 * true, a row shows a title built from the entry's object and course type codes, the object name
 * on one line and a "more" hint. When false, the title and hint are hidden and up to five lines of
 * the content are shown. updateData swaps in a new list, with an empty list used for null.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Broadcast;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class BroadcastListViewAdapter extends BaseAdapter {

    private List<Broadcast> list;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Chooses between the summary layout (true) and the full-content layout (false) for every row.
     */
    private boolean isMore;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    public BroadcastListViewAdapter(Context context, List<Broadcast> list,
                                    boolean isMore) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(list);
        this.isMore = isMore;

        this.imageLoader = ImageLoader.getInstance();

        // Rounds avatar corners with a 40dp radius and stretches the bitmap to fill the view
        // exactly; the default avatar covers loading, empty URI and failure.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    private void setList(List<Broadcast> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Broadcast>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Broadcast getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_broadcast_list_item, null);
            holder = new ViewHolder();
            holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_broadcast_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_broadcast_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_broadcast_content);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_broadcast_date);
            holder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_broadcast_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Broadcast broadcast = list.get(position);
        if (isMore) {
            holder.tvMore.setVisibility(View.VISIBLE);
            holder.tvContent.setMaxLines(1);
            holder.tvTitle.setVisibility(View.VISIBLE);
            // Both codes are converted with StringUtils.toInt. Object type 0 means a topic and 1 a
            // Q&A; type 2 means an enrollment, split by course type 0, 1 or 2 into course,
            // activity or lecture. Other codes leave the title text unchanged.
            int type = StringUtils.toInt(broadcast.getObjtype());
            int coursetype = StringUtils.toInt(broadcast.getCoursetype());
            if (type == 0) {
                holder.tvTitle.setText("发布了话题");
            } else if (1 == type) {
                holder.tvTitle.setText("发布了问答");
            } else if (2 == type) {
                if (coursetype == 0) {
                    holder.tvTitle.setText("报名了课程");
                } else if (1 == coursetype) {
                    holder.tvTitle.setText("报名了活动");
                } else if (2 == coursetype) {
                    holder.tvTitle.setText("报名了大讲堂");
                }

            }
            // Two leading spaces set the object name apart from the title.
            holder.tvContent.setText("  " + broadcast.getObjename());
        } else {
            holder.tvMore.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            // Max lines are set in both branches so each layout fixes its own limit on the content
            // view.
            holder.tvContent.setMaxLines(5);
            holder.tvContent.setText(broadcast.getContent());
        }
        imageLoader.displayImage(broadcast.getIcon(), holder.ivUserIcon,
                options);
        // The raw date goes through StringUtils.showTime before display.
        holder.tvDate.setText(StringUtils.showTime(broadcast.getDate()));
        holder.tvName.setText(broadcast.getNickName());
        return convertView;
    }

    public void updateData(List<Broadcast> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the six row views on the convertView tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView ivUserIcon;//头像
        private TextView tvTitle;//标题
        private TextView tvName;//名称
        private TextView tvContent;//内容
        private TextView tvDate;//时间
        private TextView tvMore;//点击前往查看更多
    }
}
