/*
 * Binds MenberInfo entries to rows that show a rounded avatar, the member's name and a line
 * stating how many consecutive days they have uploaded. As in the other adapters, setList keeps
 * the list non-null for both the constructor and updateData, and rows are recycled through a
 * ViewHolder stored in the view tag. Each icon value passes through StringUtils.getImgUrl before
 * the shared ImageLoader receives it. A click callback can be registered through
 * setOnItemClickListener and is kept in listener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星学员更多适配器
 *
 */
public class HighRewardStudentsMoreListAdapter extends BaseAdapter {
    private List<MenberInfo> list;

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    // 图片下载相关
    private ImageLoader imageLoader;

    /**
     * The corner radius is given as 30 dp and converted to pixels by DensityUtil.dip2px with this
     * context, so the rounding scales with the screen density.
     */
    private DisplayImageOptions options;

    public HighRewardStudentsMoreListAdapter(Context context,
                                          List<MenberInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setList(list);
        this.imageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default) // 加载图片时的图片
                .showImageForEmptyUri(R.drawable.usericon_default) // 没有图片资源时的默认图片
                .showImageOnFail(R.drawable.usericon_default) // 加载失败时的图片
                .cacheInMemory(true) // 启用内存缓存
                .cacheOnDisk(true) // 启用外存缓存
                .displayer(
                        new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
                                30)))// 圆角
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Null input becomes an empty ArrayList, so getCount is 0 and no row is requested. Non-null
     * input is kept by reference, not copied.
     */
    private void setList(List<MenberInfo> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<MenberInfo>();
        }
    }

    /**
     * Replaces the backing list, then asks the attached view to rebind against the new data.
     */
    public void updateData(List<MenberInfo> list) {
        setList(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public MenberInfo getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across updateData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and findViewById happen only for new rows. Recycled rows take their holder
        // from the tag set here.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_adapter_high_reward_students_more_list, null);
            holder = new ViewHolder();
            holder.iv_user_icon = (ImageView) convertView
                    .findViewById(R.id.iv_user_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_day_num = (TextView) convertView
                    .findViewById(R.id.tv_day_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem reads the same list that getCount sizes, so position stays within 0 to
        // getCount()-1 when the view requests it.
        MenberInfo menberInfo = getItem(position);
        // The icon string is not handed to the loader directly: getImgUrl produces the URL that is
        // actually loaded.
        imageLoader.displayImage(StringUtils.getImgUrl(menberInfo.getIcon()), holder.iv_user_icon, options);
        holder.tv_name.setText(menberInfo.getName());
        // The day count is concatenated into the phrase, so a days value of 5 displays as 已连续上传5天.
        holder.tv_day_num.setText("已连续上传" + menberInfo.getDays() + "天");

        return convertView;
    }

    /**
     * Callback that receives the member bean together with its row position.
     */
    public interface OnItemClickListener {
        void ItemClickListener(MenberInfo bean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The fields are filled once when the row is inflated and reused for every later bind of that
     * view.
     */
    private class ViewHolder {
        ImageView iv_user_icon;
        TextView tv_name, tv_day_num;
    }

}
