/*
 * Binds a list of User records to a grid of member tiles, each with a rounded avatar loaded
 * through ImageLoader, a nickname, a role badge and a vip badge, and a delete badge in some modes.
 * The flag given at construction picks how tiles render: 0 and any unlisted value show plain
 * members, 1 and 3 add the add and delete placeholder tiles, delete badges and a manager toggle,
 * and 2 adds only the add tile. updateData swaps the backing list and asks the grid to redraw.
 * getView reuses inflated tiles through a ViewHolder kept in the view's tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部成员Adapter
 *
 */
public class ClubMembersGridViewAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<User> list;
    /**
     * Rendering mode, read on every getView call to pick one of the branches at its end.
     */
    private int flag;
    /**
     * Applied at the top of getView, before the mode branches, which may hide the name again for
     * placeholder tiles.
     */
    private  boolean isShowName;
    private  String ucode;
    private ImageLoader imageLoader ;
    DisplayImageOptions options;

    @SuppressWarnings("deprecation")
    public ClubMembersGridViewAdapter2(Context context, List<User> list, int flag, boolean isShowName) {
        this.inflater = LayoutInflater.from(context);
        this.setList(list);
        this.flag = flag;
        this.isShowName = isShowName;
        imageLoader = ImageLoader.getInstance();

        // Shared by every avatar load: the default user icon stands in while loading, for an empty
        // URI and on failure, and images are cached in memory and on disk and drawn rounded with a
        // radius of DensityUtil.dip2px(context, 55).
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,55)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        StatusRecordBiz statusRecordBiz = new StatusRecordBiz(context);
        this.ucode= statusRecordBiz.getUcode();

    }

    /**
     * A null list is replaced by an empty one, so getCount and getItem never see null.
     */
    private void setList(List<User> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<User>();
        }
    }

    /**
     * The caller's list is kept by reference, not copied; notifyDataSetChanged makes the grid call
     * getView again for the visible tiles.
     */
    public void updateData(List<User> list) {
        setList(list);
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so an id names a different user once updateData changes
        // the list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Children are looked up only when a new tile is inflated; a recycled tile brings its
        // cached holder through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.club_member_gridview_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_team_details_item_icon);
            holder.role = (ImageView) convertView.findViewById(R.id.iv_team_details_item_role);
            holder.name = (TextView) convertView.findViewById(R.id.tv_iv_team_details_item_name);
            holder.del = (ImageView) convertView.findViewById(R.id.iv_team_del);
            holder.vip = (ImageView) convertView.findViewById(R.id.iv_team_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = list.get(position);


        // Vip and name visibility are reset on every bind before the mode branches, because a
        // recycled tile may still carry what a placeholder or manager row set on it.
        if("1".equals(user.getIsVip())){

            holder.vip.setVisibility(View.VISIBLE);

        }else{
            holder.vip.setVisibility(View.GONE);
        }

        if(isShowName){
            holder.name.setVisibility(View.VISIBLE);

        }else{
            holder.name.setVisibility(View.GONE);
        }


        // Role 1 shows the club_admin badge and role 3 the club_manager badge; role 2 and any
        // other value hide the badge.
        if (1 == user.getRole()) {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setImageResource(R.drawable.club_admin);

        } else if (2 == user.getRole()) {
            holder.role.setVisibility(View.GONE);
        } else if (3 == user.getRole()) {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setImageResource(R.drawable.club_manager);
        } else {
            holder.role.setVisibility(View.GONE);
        }
        if (flag == 0) {
            imageLoader.displayImage(user.getUserIcon(), holder.image,options);
            // The single-argument URLDecoder.decode uses the platform default charset and throws
            // IllegalArgumentException on a malformed percent escape; the nickname is then shown raw.
            holder.name.setText(StringUtils.dealDetailString(holder.name, StringUtils.urlDecode(user.getNickname()), 150));
        } else if (flag == 1 || flag == 3) {
            // Hidden first so the add and delete placeholder tiles never show it; only an ordinary
            // member with isIsdel true can turn it back on below.
            holder.del.setVisibility(View.GONE);
            // getIsadd 1 marks the add placeholder and 2 the delete placeholder; neither loads an
            // avatar, and both hide the name with INVISIBLE, so the tile keeps its height.
            if (1 == user.getIsadd()) {
                holder.name.setVisibility(View.INVISIBLE);
                holder.image.setImageResource(R.drawable.club_add);
            } else {
                if (2 == user.getIsadd()) {
                    holder.image.setImageResource(R.drawable.club_del);
                    holder.name.setVisibility(View.INVISIBLE);
                }else{
                    imageLoader.displayImage(user.getUserIcon(), holder.image,options);
                    holder.name.setText(StringUtils.dealDetailString(holder.name, StringUtils.urlDecode(user.getNickname()), 150));
                    if (user.isIsdel()) {
                        // Mode 1 allows removal for roles 0, 2 and 3, mode 3 only for roles 0 and
                        // 2, and role 1 never. For example, a role 3 member gets the badge in mode
                        // 1 but not in mode 3.
                        if (flag == 1) {
                            if (user.getRole() == 2 || user.getRole() == 3
                                    || user.getRole() == 0) {
                                holder.del.setVisibility(View.VISIBLE);
                            } else {
                                holder.del.setVisibility(View.GONE);
                            }
                        } else if (flag == 3) {
                            if (user.getRole() == 2 || user.getRole() == 0) {
                                holder.del.setVisibility(View.VISIBLE);
                            } else {
                                holder.del.setVisibility(View.GONE);
                            }
                        } else {
                            holder.del.setVisibility(View.GONE);
                        }

                    } else {
                        holder.del.setVisibility(View.GONE);
                    }

                    // In manager-setting mode the vip view becomes a toggle: role 3 shows the
                    // pressed image, role 2 and unlisted roles the normal one, and role 1 hides
                    // it. Otherwise it shows the vip icon for "1". Either way this overrides the
                    // visibility set at the top.
                    if (user.isSettingMnager()) {
                        if (user.getRole() == 2) {
                            holder.vip.setVisibility(View.VISIBLE);
                            holder.vip.setImageResource(R.drawable.club_add_manager_normal);
                        } else if (user.getRole() == 3) {
                            holder.vip.setVisibility(View.VISIBLE);
                            holder.vip.setImageResource(R.drawable.club_add_manager_press);
                        } else if (user.getRole() == 1) {
                            holder.vip.setVisibility(View.GONE);
                        } else {
                            holder.vip.setVisibility(View.VISIBLE);
                            holder.vip.setImageResource(R.drawable.club_add_manager_normal);
                        }
                    } else {
                        if("1".equals(user.getIsVip())){

                            holder.vip.setVisibility(View.VISIBLE);
                            holder.vip.setImageResource(R.drawable.club_member_vip_icon);

                        }else{
                            holder.vip.setVisibility(View.GONE);
                        }
                    }

                }

            }

        }else if (flag == 2){
            // Mode 2 has only the add placeholder; any other getIsadd value is drawn as a member.
            if (1== user.getIsadd()) {
                holder.image.setImageResource(R.drawable.club_add);
                holder.name.setVisibility(View.INVISIBLE);

            } else {
                imageLoader.displayImage(user.getUserIcon(), holder.image,options);
                // Only this branch calls URLDecoder directly, so it catches the exception itself
                // and shows the nickname as stored; the other branches go through
                // StringUtils.urlDecode.
                try {
                    holder.name.setText(StringUtils.dealDetailString(holder.name,
                            URLDecoder.decode(user.getNickname()), 150));
                } catch (IllegalArgumentException e) {
                    holder.name.setText(StringUtils.dealDetailString(
                            holder.name, user.getNickname(), 150));
                }
            }

        }else {
            // Any flag value other than 0 to 3 renders like mode 0.
            imageLoader.displayImage(user.getUserIcon(), holder.image,options);
            holder.name.setText(StringUtils.dealDetailString(holder.name, StringUtils.urlDecode(user.getNickname()), 150));
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private ImageView role;
        private TextView name;
        private ImageView del;
        private ImageView vip;

    }
}
