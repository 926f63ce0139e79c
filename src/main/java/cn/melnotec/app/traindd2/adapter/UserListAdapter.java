/*
 * Renders a list of User objects as rows with a rounded avatar, a decoded nickname and, when the
 * adapter was built with isSelect true, a status icon picked from the user's isinvited value. The
 * constructor stores the list through setList and builds one set of image options that every row
 * shares. getView reuses rows through a ViewHolder kept in each row view's tag. updateData swaps
 * the list and calls notifyDataSetChanged so the list view rebinds.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.User;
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
 * 人员列表适配器
 *
 */
public class UserListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<User> list;
    private ImageLoader imageLoader;
    /**
     * Set once in the constructor; no setter changes it later.
     */
    private boolean isSelect;//是否显示选择按钮
    /**
     * Shared by all rows: usericon_default while loading, for an empty URI and on failure; cached
     * in memory and on disk; corners rounded to DensityUtil.dip2px(context,10) pixels; stretched
     * to the view with EXACTLY_STRETCHED.
     */
    DisplayImageOptions options;

	public UserListAdapter(Context context, List<User> list, boolean isSelect) {
        inflater = LayoutInflater.from(context);
        setList(list);
        this.imageLoader = ImageLoader.getInstance();
        this.isSelect = isSelect;
        // 初始化UIL
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.usericon_default)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.usericon_default)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.usericon_default)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .considerExifParams(true)
                // 设置成圆角图片
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,10)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
     * non-null list is kept by reference, so later changes to it appear on the next redraw.
     */
    public void setList(List<User> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<User>();
        }
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row looks up its child views; a recycled convertView brings back
        // the ViewHolder stored in its tag below.
        if (convertView == null) {
            // With a null root, the layout_* attributes on the item layout's root are not applied
            // from a parent.
            convertView = inflater.inflate(R.layout.user_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_user_list_usericon);
            viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_user_list_nickname);
            viewHolder.ivIsselect = (ImageView) convertView.findViewById(R.id.iv_user_list_isSelect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        User user = list.get(position);
        // With the shared options, a null or empty icon URI shows usericon_default.
        imageLoader.displayImage(user.getUserIcon(),viewHolder.ivUserIcon, options);
        // Nicknames arrive URL-encoded. The one-argument decode uses the platform default charset,
        // turns '+' into a space, and throws on a null value; a malformed one is shown raw.
        viewHolder.tvNickname.setText(StringUtils.urlDecode(user.getNickname()));
        // Every branch sets visibility and image explicitly because a recycled row may still hold
        // the state of the user it showed before.
        if (isSelect) {
            if ("1".equals(user.getIsinvited())) {// 不可编辑的开启
                viewHolder.ivIsselect.setVisibility(View.VISIBLE);
                viewHolder.ivIsselect.setImageResource(R.drawable.check_invite_true);
            } else if ("2".equals(user.getIsinvited())) {// 已选择的开启
                viewHolder.ivIsselect.setVisibility(View.VISIBLE);
                viewHolder.ivIsselect.setImageResource(R.drawable.checkbox_true2);
            } else {// 未选择的关闭
                viewHolder.ivIsselect.setVisibility(View.VISIBLE);
                viewHolder.ivIsselect.setImageResource(R.drawable.checkbox_false2);
            }
        } else {
            // INVISIBLE keeps the icon's space in the row, unlike GONE.
            viewHolder.ivIsselect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivUserIcon;// 用户头像
        private TextView tvNickname;// 用户昵称
        private ImageView ivIsselect;// 是否显示
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateData(List<User> list) {
        // After setList, notifyDataSetChanged makes the list view ask getCount again and rebind
        // the visible rows.
        setList(list);
        this.notifyDataSetChanged();
    }
}
