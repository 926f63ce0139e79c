/*
 * Adapter over a list of items shown with the myable_worklist row layout. Its ViewHolder groups
 * views for image, video, audio, task and honor sections, a task club name and a date, all
 * injected by xUtils from their ids. Rows are recycled through the holder stored in each view's
 * tag. updateData replaces the list, with null read as empty, and redraws.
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

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecordListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Declared as a raw List, so the constructor and updateData accept a list of any element type.
     * setList names Vip only as the element type of its empty default.
     */
    private List list;
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public RecordListViewAdapter(Context context, List list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(list);
        imageLoader = ImageLoader.getInstance();
        // No placeholder images are configured here. Images are cached in memory and on disk, and
        // EXIF orientation is taken into account.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * A null list becomes a new empty list, so getCount returns 0. A non-null list is kept by
     * reference, not copied.
     */
    private void setList(List<Vip> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Vip>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and injection happen only for new rows. Recycled rows take the holder from
        // their tag, so any per-row values must be set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myable_worklist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks for counts
     * and rows again.
     */
    public void updateData(List lists) {
        setList(lists);
        notifyDataSetChanged();
    }
    private class ViewHolder {

        @ViewInject(R.id.iv_record_image_icon)
        ImageView iv_record_image_icon;
        @ViewInject(R.id.tv_record_image_name)
        TextView tv_record_image_name;
        @ViewInject(R.id.lin_record_video)
        LinearLayout lin_record_video;
        @ViewInject(R.id.lin_record_image)
        LinearLayout lin_record_image;
        @ViewInject(R.id.lin_record_audio)
        LinearLayout lin_record_audio;
        @ViewInject(R.id.iv_record_video_icon)
        ImageView iv_record_video_icon;
        @ViewInject(R.id.tv_record_video_name)
        TextView tv_record_video_name;
        @ViewInject(R.id.iv_record_audio_icon)
        ImageView iv_record_audio_icon;
        @ViewInject(R.id.tv_record_audio_name)
        TextView tv_record_audio_name;
        @ViewInject(R.id.iv_record_video_icon_start)
        ImageView iv_record_video_icon_start;
        @ViewInject(R.id.tv_record_task_name)
        TextView tv_record_task_name;
        @ViewInject(R.id.rl_record_task)
        RelativeLayout rl_record_task;
        @ViewInject(R.id.tv_record_task_club_name)
        TextView tv_recod_task_club_name;

        @ViewInject(R.id.rl_record_honor)
        RelativeLayout rl_record_honor;
        @ViewInject(R.id.iv_record_honor_icon)
        ImageView iv_record_honor_icon;
        @ViewInject(R.id.tv_record_honor_name)
        TextView tv_record_honor_name;
        @ViewInject(R.id.tv_record_data)
        TextView tv_record_tata;

        /**
         * ViewUtils.inject sets every annotated field from the given view. The holder must
         * therefore be built from an inflated myable_worklist row that contains all those ids.
         */
        private ViewHolder(View view) {
            ViewUtils.inject(this, view);

        }
    }
}
