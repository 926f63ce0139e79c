/*
 * Fills a grid of club member cells: an avatar, a role badge, a name, a delete marker and a marker
 * that shows either VIP status or the manager-setting state. A flag fixed at construction decides
 * how each cell is built. Flag 0 shows every member with a decoded nickname. Flags 1 and 3 turn
 * isadd values 1 and 2 into add and remove action cells, and for ordinary members show delete and
 * manager-setting markers by role. Any other flag shows members, plus an add cell only when the
 * flag is 2. A null list becomes an empty one, and updateData swaps the list and redraws.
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
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:成员列表适配器
 *
 */
public class ClubMembersGridViewAdapter extends BaseAdapter {
    private List<User> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Applied to every cell before the flag-specific logic. Action cells in flags 1 and 3 later
     * hide the name again regardless of this setting.
     */
    private boolean isShowName;
    private int flag;

    private String ucode ;

	public ClubMembersGridViewAdapter(Context context, List<User> list, int flag, boolean isShowName) {
        inflater = LayoutInflater.from(context);
        setList(list);
        this.flag = flag;
        this.isShowName = isShowName;
		imageLoader = ImageLoader.getInstance();
		// Avatars are rounded by 55dp converted to pixels. The default user icon stands in while
		// loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default)
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.usericon_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 55)))
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();

        StatusRecordBiz bll = new StatusRecordBiz(context);
        ucode=bll.getUcode();
	}
	
	private void setList(List<User> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<User>();
		}
	}
	
	public void updateData(List<User> list){
		setList(list);
		notifyDataSetChanged();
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.club_member_gridview_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.iv_team_details_item_icon);
            holder.role = (ImageView)convertView.findViewById(R.id.iv_team_details_item_role);
			holder.name = (TextView)convertView.findViewById(R.id.tv_iv_team_details_item_name);
			holder.del = (ImageView)convertView.findViewById(R.id.iv_team_del);					
			holder.vip= (ImageView)convertView.findViewById(R.id.iv_team_vip);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();	
		}
		
		User user = list.get(position);
		// This sets the VIP marker's visibility only. In flag 1 and 3 member cells it is
		// overwritten further down.
		if("1".equals(user.getIsVip())){
			holder.vip.setVisibility(View.VISIBLE);
		}else{
			holder.vip.setVisibility(View.GONE);
		}

        if (isShowName) {
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }

        // Role 1 shows the admin badge and role 3 the manager badge. Role 2 and any other value
        // hide the badge.
        if (1 == user.getRole()) {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setImageResource(R.drawable.club_admin);
		}else if (2 == user.getRole()) {
            holder.role.setVisibility(View.GONE);
		}else if (3 == user.getRole()) {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setImageResource(R.drawable.club_manager);
        } else {
            holder.role.setVisibility(View.GONE);
        }

		// A null nickname leaves the name text as the recycled cell had it. A malformed percent
		// escape makes URLDecoder.decode throw IllegalArgumentException, which goes to
		// ExceptionUtil and likewise leaves the text unchanged.
		if(flag==0){
			imageLoader.displayImage(user.getUserIcon(),
					holder.image, options);
			try {

				if (user.getNickname() != null) {

					holder.name.setText(URLDecoder.decode(user
							.getNickname()));
				}
			} catch (IllegalArgumentException iae) {
				ExceptionUtil.handle(iae);
			}
			
		}else if(flag==1 || flag==3){
			// Isadd 1 draws the add icon and isadd 2 the remove icon. Both set the image from a
			// resource rather than the loader, keep the name's space but hide it, and hide the
			// delete marker.
			if (1 == user.getIsadd()) {
				holder.name.setVisibility(View.INVISIBLE);
				holder.image.setImageResource(R.drawable.club_add);
				holder.del.setVisibility(View.GONE);
			}else if(2 == user.getIsadd()){
				holder.image.setImageResource(R.drawable.club_del);
				holder.name.setVisibility(View.INVISIBLE);
				holder.del.setVisibility(View.GONE);
            } else {
                imageLoader.displayImage(user.getUserIcon(),
                        holder.image, options);
                holder.name.setText(StringUtils.dealDetailString(holder.name, StringUtils.urlDecode(user.getNickname()), 150));

			
			// The delete marker shows only when isdel is true and the role is allowed for the
			// flag. Flag 1 allows roles 0, 2 and 3, while flag 3 allows only 0 and 2. For example,
			// a role 3 member with isdel set gets the marker under flag 1 but not under flag 3,
			// and role 1 never gets it.
			if(user.isIsdel()){
				if(flag==1){
					if((user.getRole()==2)||(user.getRole()==3)||(user.getRole()==0)){
						holder.del.setVisibility(View.VISIBLE);
					}else{
						holder.del.setVisibility(View.GONE);
					}
				}else if(flag==3){
					if((user.getRole()==2)||(user.getRole()==0)){
						holder.del.setVisibility(View.VISIBLE);
					}else{
						holder.del.setVisibility(View.GONE);
					}
				}else{
					holder.del.setVisibility(View.GONE);
				}
			}else{
				holder.del.setVisibility(View.GONE);
			}
			
			// In manager-setting mode this marker replaces the VIP icon. Role 3 gets the pressed
			// drawable, role 1 gets no marker, and role 2 or any other role gets the normal
			// drawable.
			if(user.isSettingMnager()){
				if(user.getRole()==2){
					holder.vip.setVisibility(View.VISIBLE);
					holder.vip.setImageResource(R.drawable.club_add_manager_normal);
				}else if(user.getRole()==3){
					holder.vip.setVisibility(View.VISIBLE);
					holder.vip.setImageResource(R.drawable.club_add_manager_press);
				}else if(user.getRole() == 1){
                    holder.vip.setVisibility(View.GONE);
                }else{
					holder.vip.setVisibility(View.VISIBLE);
					holder.vip.setImageResource(R.drawable.club_add_manager_normal);
				}
				
			}else{
				// The VIP drawable is set again explicitly because a recycled cell may still hold
				// a manager-setting image from an earlier bind.
				if("1".equals(user.getIsVip())){
					holder.vip.setVisibility(View.VISIBLE);
					holder.vip.setImageResource(R.drawable.club_member_vip_icon);
				}else{
					holder.vip.setVisibility(View.GONE);
				}
			}	
			
			
			}
			
		}else{
			// The add cell appears only when the flag is 2 and isadd is 1. The delete marker is
			// not touched in this branch.
			if (flag == 2 && 1 == user.getIsadd()) {
				holder.image.setImageResource(R.drawable.club_add);
				holder.name.setVisibility(View.INVISIBLE);
			} else {
                imageLoader.displayImage(user.getUserIcon(),holder.image, options);
                holder.name.setText(StringUtils.dealDetailString(holder.name, StringUtils.urlDecode(user.getNickname()), 150));

            }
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
