/*
 * Binds a list of Topic items to rows that each show an image stretched to a fixed height, a name
 * and a pinned marker. A Topic may carry a nested tournament object: when it does, the image and
 * name come from that object, otherwise from the Topic's own fields. In both cases a non-empty
 * small icon wins over the full icon. The chosen address passes through StringUtils.getImgUrl
 * before the shared ImageLoader shows it, and row taps go to the OnItemClickListener with the
 * topic first and the position second.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在进行的pk
 */
public class PkingListFragmentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Topic> data;
    private OnItemClickListener listener;
    /**
     * Pixel height given at construction and applied to every row's image, so all images in the
     * list share one height.
     */
    private int height;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public PkingListFragmentAdapter(Context context, List<Topic> dataGet, int height) {
        this.context = context;
        this.height = height;
        this.inflater = LayoutInflater.from(context);
        setList(dataGet);
        imageLoader = ImageLoader.getInstance();
        // EXACTLY_STRETCHED scales the decoded image to the target view size, stretching it if
        // needed, which fits the fixed height set in getView.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.recommend_default) // image连接地址为空时
                .showImageOnFail(R.drawable.recommend_default) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();// 重点：创建配置过得DisplayImageOption对象
    }

    /**
     * item点击事件回调函数
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private void setList(List<Topic> dataGet) {
        if (dataGet != null) {
            // Kept by reference; a null argument becomes an empty list so getCount returns 0
            // instead of failing.
            this.data = dataGet;
        } else {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Topic getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, the row is inflated and its four child views are cached in a
        // holder stored as the tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pking_list_fragment_adapter_layout, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_icon_show = (ImageView) convertView.findViewById(R.id.iv_icon_show);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_top_show = (TextView) convertView.findViewById(R.id.tv_top_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Topic topic = getItem(position);
        String icon;
        // For example, a nested object with an empty sivcon uses its icon and its guankaname; a
        // topic without one uses SICON if set, otherwise ICON, together with NAME.
        if (topic.getTournament_pd() != null) {
            String icon_1 = topic.getTournament_pd().getIcon();
            String sicon_1 = topic.getTournament_pd().getSivcon();
            if (StringUtils.isNotEmpty(sicon_1)) {
                icon = sicon_1;
            } else {
                icon = icon_1;
            }
            holder.tv_name.setText(topic.getTournament_pd().getGuankaname());
        } else {
            String icon_2 = topic.getICON();
            String sicon_2 = topic.getSICON();
            if (StringUtils.isNotEmpty(sicon_2)) {
                icon = sicon_2;
            } else {
                icon = icon_2;
            }
            holder.tv_name.setText(topic.getNAME());
        }
        // The cast requires the image's parent in the row layout to be a LinearLayout; the height
        // is reapplied on every bind so recycled rows keep the same size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_icon_show.getLayoutParams();
        params.height = height;
        holder.iv_icon_show.setLayoutParams(params);
        imageLoader.displayImage(StringUtils.getImgUrl(icon), holder.iv_icon_show, options);
        // The else branch hides the marker with GONE so a recycled row from a pinned topic does
        // not keep showing it for an unpinned one.
        if ("1".equals(topic.getIsTop())) {
            holder.tv_top_show.setVisibility(View.VISIBLE);
        } else {
            holder.tv_top_show.setVisibility(View.GONE);
        }
        // Set on every bind so the captured position matches the topic now in this row.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(getItem(position), position);
            }
        });
        return convertView;
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener {
        /**
         * Unlike the other callbacks in this package, the topic comes before the position.
         */
        void ItemClickListener(Topic topic, int position);
    }

    private class ViewHolder {
        private LinearLayout ll_item;        //item
        private ImageView iv_icon_show;    //图片
        private TextView tv_name;        //名字
        private TextView tv_top_show;     //置顶
    }

}
