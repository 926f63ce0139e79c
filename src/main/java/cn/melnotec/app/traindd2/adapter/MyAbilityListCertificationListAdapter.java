/*
 * Lists Topic items as entries with an avatar, a name, a position, a time and a content text. The
 * flag given at construction picks one of four row layouts and a matching placeholder drawable.
 * The four layouts are read through the same view ids, so a single ViewHolder type serves all of
 * them. Avatars pass through StringUtils.getImgUrl and are loaded by the shared ImageLoader with
 * rounded corners. The text fields are copied straight from the topic, and rows have no click
 * handling.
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
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyAbilityListCertificationListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<Topic> dataGet;
    /**
     * Chooses both the row layout and the placeholder image. Because it is fixed for the adapter's
     * lifetime, every recycled row already has the right layout.
     */
    private int flag=0;

    public MyAbilityListCertificationListAdapter(Context context, List<Topic> dataGet, int flag) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.flag = flag;
        setList(dataGet);
        this.imageLoader = ImageLoader.getInstance();//获得imageLoader实例
        //ImageLoader显示选项
        if(flag==1){
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_social_default6)
                    .showImageForEmptyUri(R.drawable.icon_social_default6)
                    .showImageOnFail(R.drawable.icon_social_default6)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }else if(flag==2){
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_teacherdefault6)
                    .showImageForEmptyUri(R.drawable.icon_teacherdefault6)
                    .showImageOnFail(R.drawable.icon_teacherdefault6)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }else if(flag==3){
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_club_default6)
                    .showImageForEmptyUri(R.drawable.icon_club_default6)
                    .showImageOnFail(R.drawable.icon_club_default6)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }else if(flag==4){ //其他
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_other_default6)
                    .showImageForEmptyUri(R.drawable.icon_other_default6)
                    .showImageOnFail(R.drawable.icon_other_default6)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }
     }

    /**
     * Keeps the given list, or an empty list when null, so count and item lookups have a list to
     * read.
     */
    private void setList(List<Topic> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Topic>();
        }
    }

    /**
     * Replaces the data and notifies the view so rows are rebound from the new list.
     */
    public void updateData(List<Topic> dataGet) {
        this.setList(dataGet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Topic getItem(int postion) {
        return dataGet.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // The position doubles as the id, so ids are not stable across updateData calls.
        return postion;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is chosen by flag only when inflating. Recycled views come from this same
        // adapter, so they already use the matching layout.
        if (null == convertView) {
            if (flag==1){
                convertView = inflater.inflate(R.layout.item_my_ability_list_certification_list_adapter, null);
            }else if(flag==2){
                convertView = inflater.inflate(R.layout.item_my_ability_list_certification_list_adapter_two, null);
            }else if(flag==3){
                convertView = inflater.inflate(R.layout.item_my_ability_list_certification_list_adapter_three, null);
            }else if(flag==4){
                convertView = inflater.inflate(R.layout.item_my_ability_list_certification_list_adapter_four, null);
            }
            holder = new ViewHolder();
            // Each of the four layouts must define these same ids for the shared ViewHolder to
            // find its views.
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Topic topic=getItem(postion);
        // The topic's uicon is expanded by getImgUrl before loading. Until it loads, or if it
        // fails, the flag's placeholder is shown.
        imageLoader.displayImage(StringUtils.getImgUrl(topic.getUicon()), holder.iv_icon, options);
        holder.tv_name.setText(topic.getTutor_name());
        holder.tv_position.setText(topic.getTutor_position());
        // The creation time is shown exactly as the string stored on the topic, without
        // formatting.
        holder.tv_time.setText(topic.getCreatetime());
        holder.tv_content.setText(topic.getContent());
        return convertView;

    }

    /**
     * Caches the five child views of a row so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_content;
        TextView tv_name;
        TextView tv_position;
        TextView tv_time;
    }
}
