/*
 * Binds a list of Topic records to ListView rows, each showing a rounded avatar loaded by
 * Universal Image Loader, a name, a description and a toggle button. The button's text and style
 * come from getIsCai. Rows are recycled through a ViewHolder kept in the row's tag, so getView
 * inflates only when the list hands it no old row. Tapping the button passes the row position to
 * the ItemClickListener given to setCustomItemClickListener, which has to be set before any row is
 * tapped. updateData swaps the backing list and asks the ListView to redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TopicTeacherNotationListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Topic> list;
    private ImageLoader imageLoader;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Built once in the constructor and reused for every row, so all rows share the same
     * placeholders, caching and corner rounding.
     */
    DisplayImageOptions options;

    public TopicTeacherNotationListViewAdapter(Context context, List<Topic> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // The default avatar stands in while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, and EXIF orientation is honoured. The corner radius is 75
        // dp, converted to pixels for the screen density.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * Null becomes an empty list so getCount returns 0 instead of throwing. A non-null list is
     * kept by reference, so later changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private void setList(List<Topic> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Topic>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Topic getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows a row only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teacher_notation_list_item, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_icon);
            holder.ivGuest = (ImageView) convertView.findViewById(R.id.iv_teacher_guest);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTeacherDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tvNotation = (TextView) convertView.findViewById(R.id.tv_notation);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Topic teacherNotation = list.get(position);
        imageLoader.displayImage(teacherNotation.getIcon(), holder.ivIcon, options);
        holder.tvName.setText(teacherNotation.getNickName());
        holder.tvTeacherDesc.setText(teacherNotation.getTeacherdes());

        // Both "1" and "1.0" count as set and show "取消" in white on the cancel background. Any
        // other value, null included, shows "关注" in grey. Every branch sets text, colour and
        // background, so a recycled row never keeps the previous item's look.
        if ("1".equals(teacherNotation.getIsCai()) || "1.0".equals(teacherNotation.getIsCai())) {
            holder.tvNotation.setText("取消");
            holder.tvNotation.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.tvNotation.setBackgroundResource(R.drawable.teacher_notation_cancle_item_background);
        } else {
            holder.tvNotation.setText("关注");
            holder.tvNotation.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.tvNotation.setBackgroundResource(R.drawable.teacher_notation_item_background);
        }
        // A fresh listener is attached on each bind, so a recycled row reports the position it now
        // shows rather than the one it was first built for.
        holder.tvNotation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.notation(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up only once per inflated row.
     */
    static class ViewHolder {

        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvTeacherDesc;
        private TextView tvNotation;
        private ImageView ivGuest;
    }

    /**
     * Replaces the list (null becomes empty) and redraws. Like any adapter change, it belongs on
     * the UI thread.
     */
    public void updateData(List<Topic> tliList) {
        setList(tliList);
        this.notifyDataSetChanged();
    }

    public void setCustomItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Lets the hosting screen react to the button of a given row.
     */
    public interface ItemClickListener {
        void notation(int position);
    }
}
