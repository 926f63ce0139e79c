/*
 * Lists UnionKnowledge entries with title, content, creation time and read count, plus a picture
 * only when the entry has an SICON value. Rows are recycled through a ViewHolder kept in the view
 * tag. A tap on a row's ll_item layout passes the entry and position to the OnItemClickListener
 * from setOnItemClickListener, which must be set before rows are tapped. updateData replaces the
 * list, with null treated as empty, and redraws.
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

import cn.melnotec.app.entiy.UnionKnowledge;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class Union_knowledge_adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UnionKnowledge> list;
    private ImageLoader imageLoader;
    /**
     * Built once and reused for every row's picture.
     */
    private DisplayImageOptions options;
    private OnItemClickListener listener; // 列表项事件回调监听

    public Union_knowledge_adapter(Context context, List<UnionKnowledge> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // The recommend_default drawable covers loading, an empty URI and failure. No displayer is
        // set, so pictures keep square corners and are stretched to the view's exact size. Images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default)
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    /**
     * Null becomes an empty list so getCount returns 0. A non-null list is kept by reference.
     */
    private void setList(List<UnionKnowledge> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<UnionKnowledge>();
        }
    }

    public void updateData(List<UnionKnowledge> list) {
        setList(list);
        this.notifyDataSetChanged();
    }

    // 对外提供设置事件回调监听方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UnionKnowledge getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (v == null) {
            viewHolder = new ViewHolder();
            // A new row is inflated from a LayoutInflater obtained from the context on each call,
            // not from the inflater field.
            v = LayoutInflater.from(context).inflate(R.layout.union_knowledge_adapter_item, null);
            viewHolder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
            viewHolder.textView_title = (TextView) v.findViewById(R.id.textview_title);
            viewHolder.textView_content = (TextView) v.findViewById(R.id.textview_content);
            viewHolder.imageView = (ImageView) v.findViewById(R.id.imageView);
            viewHolder.textView_time = (TextView) v.findViewById(R.id.textview_time);
            viewHolder.textView_seeNum = (TextView) v.findViewById(R.id.TextView_SeeNum);
            // The holder stays on the row so later binds reuse the looked-up views.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Each getItem call reads list.get(i) again, so all fields come from the entry now at this
        // position.
        viewHolder.textView_title.setText(getItem(i).getTITLE());
        viewHolder.textView_content.setText(getItem(i).getCONTENT());
        viewHolder.textView_time.setText(getItem(i).getCreatetime());
        viewHolder.textView_seeNum.setText(getItem(i).getREADNUM());
        // Both branches set visibility because rows are recycled. Without GONE, a row reused from
        // an entry with a picture would keep showing it, and without VISIBLE a row reused from one
        // without a picture would stay hidden. The picture URL comes from StringUtils.getImgUrl
        // applied to SICON.
        if (StringUtils.isNotEmpty(getItem(i).getSICON())) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(StringUtils.getImgUrl(getItem(i).getSICON()), viewHolder.imageView, options);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }


        // The listener is replaced on each bind so it reports the entry at the row's current
        // position.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ItemClickListener(getItem(i), i);
            }
        });

        return v;
    }

    /**
     * Caches the row's views, including the ll_item container that takes taps.
     */
    class ViewHolder {
        LinearLayout ll_item;
        ImageView imageView;
        TextView textView_title;
        TextView textView_content;
        TextView textView_time;
        TextView textView_seeNum;

    }

    // 列表项事件回调监听
    public interface OnItemClickListener {
        void ItemClickListener(UnionKnowledge union, int position); // 列表项事件回调方法
    }

}
