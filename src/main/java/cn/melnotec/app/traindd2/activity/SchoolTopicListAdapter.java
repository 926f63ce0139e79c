/*
 * Fills list rows from HotTopic records: each row shows an avatar, name, title, text, time and a
 * count, plus one media area chosen by the record's type string ("0" text only, "1" video
 * thumbnail, "2" voice layout, "3" images). For type "3", a single entry in getProperties2List
 * goes to one ImageView, and several go to a grid. Row views are inflated once and then reused,
 * with their child views cached in a ViewHolder stored as the view's tag. Taps on the row, video,
 * voice, single image or grid cell go to one OnItemClickListener, which must be set before the
 * user can tap a row. updateData swaps the data and redraws the list.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_gridviewAdapter;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SchoolTopicListAdapter extends BaseAdapter {
    public static final String TAG = "SchoolTopicListAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Never null after construction, because setList puts an empty list in place of null.
     */
    private List<HotTopic> dataGet; // 几组数据集合
    /**
     * Passed unchanged to each grid adapter built for a multi-image row.
     */
    private int width;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SchoolTopicListAdapter.OnItemClickListener listener;

    /**
     * 集体初始化数据
     *
     * @param dataGet 数据
     */
    public SchoolTopicListAdapter(Context context, List<HotTopic> dataGet, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.setList(dataGet);
        this.width = width;

        imageLoader = ImageLoader.getInstance();
        // The same drawable shows for an empty URI, while loading and on failure; results are
        // cached in memory and on disk. Used only for the single-image case.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.sperror2)
                .showImageOnLoading(R.drawable.sperror2)
                .showImageOnFail(R.drawable.sperror2)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Null becomes an empty list, so getCount returns 0 instead of throwing. A non-null list is
     * kept as the given reference, not copied.
     */
    private void setList(List<HotTopic> dataGet2) {
        if (dataGet2 != null) {
            this.dataGet = dataGet2;
        } else {
            this.dataGet = new ArrayList<HotTopic>();
        }
    }

    /**
     * notifyDataSetChanged makes the list query getCount and getView again against the new list.
     */
    public void updateData(List<HotTopic> dataGet2) {
        setList(dataGet2);
        this.notifyDataSetChanged();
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
        // The id is just the position, so ids do not follow a topic when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout_ attributes are not applied against the list.
            convertView = inflater.inflate(R.layout.item_school_topic_list_adapter, null);

            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_topic_name = (TextView) convertView.findViewById(R.id.tv_topic_name);
            holder.tv_is_hot = (TextView) convertView.findViewById(R.id.tv_is_hot);
            holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
            holder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
            holder.tv_content3 = (TextView) convertView.findViewById(R.id.tv_content3);
            holder.imageView = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview);
            holder.layout_sp = (RelativeLayout) convertView.findViewById(R.id.layout_sp);
            holder.imageView_sp = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_SP);
            holder.layout_yuyin = (RelativeLayout) convertView.findViewById(R.id.layout_yuyin);
            holder.imageView_yuyin = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_yuyin);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.abilitycommunity_itema_gridview);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_comnum = (TextView) convertView.findViewById(R.id.tv_comnum);
            // Later calls with a recycled convertView read the holder back instead of repeating
            // every findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, including recycled rows.
        holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//解决按汪gridveiw背景变色的问题
        String type = dataGet.get(position).getType();
        Glide.with(context)
                .load(StringUtils.getImgUrl(dataGet.get(position).getUicon()))
                .bitmapTransform(new CropCircleTransformation(context))//圆形头像
                .crossFade(200)//动画时长（毫秒）
                .into(holder.iv_user_icon);
        holder.tv_user_name.setText(dataGet.get(position).getNickname());
        holder.tv_topic_name.setText(dataGet.get(position).getTitle());
        // Only the exact string "1" shows the marker. The else branch matters because a recycled
        // row may still show the marker from an earlier topic.
        if (dataGet.get(position).getIstop().equals("1")) {
            holder.tv_is_hot.setVisibility(View.VISIBLE);
        } else {
            holder.tv_is_hot.setVisibility(View.GONE);
        }

        /***************************** 文本部分  ***************************************/
        holder.tv_content1.setText(dataGet.get(position).getContent());
        holder.tv_time.setText(StringUtils.showTime(dataGet.get(position).getCreate_time()));
        holder.tv_comnum.setText(dataGet.get(position).getPost_num());
        // Each branch sets all four media views, because a recycled row keeps the visibility left
        // by the last topic bound to it. A type outside "0" to "3" changes none of them, so the
        // previous state stays.
        if (type.equals("0")) {
            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_sp.setVisibility(View.GONE);
            holder.layout_yuyin.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            /*********************************视频内容部分*************************************************/

            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_sp.setVisibility(View.VISIBLE);
            holder.layout_yuyin.setVisibility(View.GONE);

            // override(600, 600) asks Glide for a 600×600 target size, whatever the ImageView's
            // own size is. The sperror drawable shows while loading and on error.
            Glide.with(context)
                    .load(StringUtils.getImgUrl(dataGet.get(position).getVideoicon()))
                    .placeholder(R.drawable.sperror)
                    .error(R.drawable.sperror)
                    .override(600, 600)
                    .into(holder.imageView_sp);

        } else if (type.equals("2")) {
            /*********************************语音内容部分*************************************************/

            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_sp.setVisibility(View.GONE);
            holder.layout_yuyin.setVisibility(View.VISIBLE);

        } else if (type.equals("3")) {
            /*********************************图片内容部分*************************************************/
            LogUtil.i(TAG, "--------------------------------------------1");
            // Exactly one entry: only that entry's sicon is loaded, through Universal Image Loader
            // with the shared options. The grid stays hidden.
            if (dataGet.get(position).getProperties2List().size() == 1) {
                LogUtil.i(TAG, "--------------------------------------------2");
                holder.imageView.setVisibility(View.VISIBLE);
                LogUtil.i(TAG, "--------------------------------------------5");
                holder.gridView.setVisibility(View.GONE);
                LogUtil.i(TAG, "--------------------------------------------6");
                holder.layout_sp.setVisibility(View.GONE);
                LogUtil.i(TAG, "--------------------------------------------7");
                holder.layout_yuyin.setVisibility(View.GONE);
                LogUtil.i(TAG, "--------------------------------------------8");
                // Only the first entry of the list is shown.
                imageLoader.displayImage(StringUtils.getImgUrl(dataGet.get(position).getProperties2List().get(0).getSicon()), holder.imageView, options); // 设置图片数据
                holder.gridView.setColumnWidth(0);
                LogUtil.i(TAG, "--------------------------------------------9");
            } else if (dataGet.get(position).getProperties2List().size() > 1) {
                LogUtil.i(TAG, "--------------------------------------------3");
                holder.gridView.setColumnWidth(3);
                holder.imageView.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);
                holder.layout_sp.setVisibility(View.GONE);
                holder.layout_yuyin.setVisibility(View.GONE);
                AbilityCommunity_gridviewAdapter adapter_img = new AbilityCommunity_gridviewAdapter(context,
                        dataGet.get(position).getProperties2List().size(), width, dataGet.get(position).getProperties2List());
                holder.gridView.setAdapter(adapter_img);
            } else if (dataGet.get(position).getProperties2List().size() == 0) {
                LogUtil.i(TAG, "--------------------------------------------4");
                holder.imageView.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.layout_sp.setVisibility(View.GONE);
                holder.layout_yuyin.setVisibility(View.GONE);
            }
        }

        // Listeners are attached again on every bind, so the captured final position always
        // matches the topic currently shown in this reused view.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(getItem(position), position);
            }
        });

        holder.imageView_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.videoClickListener(getItem(position), position);
            }
        });

        holder.imageView_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's voice ImageView is handed to the listener together with the topic.
                listener.voiceClickListener(getItem(position), position, holder.imageView_yuyin);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pictureClickListener(getItem(position), position);
            }
        });

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int innerPosition, long id) {
                // position is the topic's row, and innerPosition is the tapped cell's index in the
                // grid, which matches the index in getProperties2List.
                listener.picturesClickListener(getItem(position), position, innerPosition);
            }
        });

        return convertView;
    }


    /**
     * 内部类：组件
     */
    private class ViewHolder {
        LinearLayout ll_item;
        ImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_topic_name;
        TextView tv_is_hot;
        TextView tv_content1;
        TextView tv_content2;
        TextView tv_content3;
        ImageView imageView;
        RelativeLayout layout_sp;
        ImageView imageView_sp;
        RelativeLayout layout_yuyin;
        ImageView imageView_yuyin;
        NoScrollGridView gridView;
        TextView tv_time;
        TextView tv_comnum;
    }

    /**
     * Must be called before any row can be tapped, since every handler calls listener directly.
     */
    public void setOnItemClickListener(SchoolTopicListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per tappable region of a row. Each receives the topic and its row position, and
     * the grid and voice callbacks also receive the cell index or view.
     */
    public interface OnItemClickListener {
        void ItemClickListener(HotTopic data, int position);

        void pictureClickListener(HotTopic data, int position);

        void picturesClickListener(HotTopic data, int position, int innerPosition);

        void videoClickListener(HotTopic data, int position);

        void voiceClickListener(HotTopic data, int position, ImageView iv_yuying);
    }
}
