/*
 * Lists clubs with a rounded icon and name, in either a select mode or a delete mode fixed at
 * construction. In select mode each row shows a check image that is ticked when the club's
 * isSelect is "1". In delete mode each row shows a delete icon whose taps report the row position
 * to the OnDelClubListener registered via setOnDelRecordListener. The adapter only displays: it
 * changes neither the list nor any selection flag, and updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择俱乐部列表适配器
 */
public class SelectClubListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Club> list;
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Set once in the constructor with no setter, so the mode holds for the adapter's lifetime.
     */
    private boolean isSelect;

    public SelectClubListAdapter(Context context, List<Club> list,boolean isSelect) {
        this.inflater = LayoutInflater.from(context);
        setList(list);
        imageLoader = ImageLoader.getInstance();
        this.isSelect=isSelect;

        // Icons use the default drawable while loading, for an empty URI and on failure. They are
        // drawn rounded with a 60dp radius converted to pixels for the device's density.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                // 设置显示成小圆
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,60)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Null becomes an empty list, so getCount returns 0 instead of failing.
     */
    private void setList(List<Club> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Club>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Club getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_club_listview_item, null);
            // The ViewHolder constructor fills its fields from their @ViewInject ids through
            // xUtils, so those ids must exist in this layout.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Club club = list.get(position);
        holder.tvClubName.setText(club.getClubName());
        imageLoader.displayImage(club.getClubIcon(), holder.ivClubIcon, options);

        // Exactly one of the two icons is visible: the check in select mode and the delete icon
        // otherwise.
        if (isSelect) {
            holder.ivClubDel.setVisibility(View.GONE);
            holder.ivClubSelect.setVisibility(View.VISIBLE);
            // "1".equals tolerates a null isSelect, which shows as unchecked.
            if("1".equals(club.getIsSelect())){
                holder.ivClubSelect.setImageResource(R.drawable.check_invite_true);
            } else {
                holder.ivClubSelect.setImageResource(R.drawable.checkbox_false2);
            }
        } else {
            holder.ivClubSelect.setVisibility(View.GONE);
            holder.ivClubDel.setVisibility(View.VISIBLE);
        }
        // The listener is attached in both modes, though the icon is visible only in delete mode;
        // onDelClubListener must be set before a tap arrives.
        holder.ivClubDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the position is reported; the adapter does not remove the club itself, and
                // its list changes only through updateData.
                onDelClubListener.delClick(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.iv_select_club_icon)
        private ImageView ivClubIcon;

        @ViewInject(R.id.tv_select_club_name)
        private TextView tvClubName;

        @ViewInject(R.id.iv_select_club_isSelect)
        private ImageView ivClubSelect; // 是否选中

        @ViewInject(R.id.iv_select_club_del)
        private ImageView ivClubDel; // 删除
    }

    /**
     * 更新listview数据源和重新加载listview
     */
    public void updateData(List<Club> list) {
        // Accepts null, which shows as an empty list.
        setList(list);
        notifyDataSetChanged();
    }

    // listview条目删除按钮监听
    private OnDelClubListener onDelClubListener;

    public void setOnDelRecordListener(OnDelClubListener onDelClubListener) {
        this.onDelClubListener = onDelClubListener;
    }

    public interface OnDelClubListener {
        public void delClick(int position);
    }

}
