/*
 * Fills each row of a VIP list with the VIP's name and up to four rounded member avatars. The
 * constructor turns a null list into an empty one and builds one set of image options that every
 * row reuses. getView inflates a row or reuses a recycled one, binds the name, and uses the member
 * count to decide how many avatar slots to show. updateData swaps in a new list and asks the
 * attached list view to redraw. Avatars load asynchronously through the Universal Image Loader
 * singleton, which must be initialised before the first row is drawn.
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
import cn.melnotec.app.entiy.Vip;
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
 * @Description：VIP成员列表适配器
 */

public class ClubVipMembersListViewAdapter extends BaseAdapter {
      /**
       * Shared by all rows; inflates each row layout without a parent.
       */
      private LayoutInflater inflater;
      /**
       * Never null once setList has run, so getCount and getView call size and get without checks.
       */
      private List<Vip> list;
      private ImageLoader imageLoader;
      /**
       * Built once in the constructor. The default user icon is shown while loading, for an empty
       * URI and on failure. Images are cached in memory and on disk, and corners are rounded with
       * a radius of 60 dp converted to pixels for the current screen density.
       */
      DisplayImageOptions options;

      public ClubVipMembersListViewAdapter(Context context, List<Vip> list) {
            inflater = LayoutInflater.from(context);
            // Goes through setList so that a null argument becomes an empty list instead of
            // failing later in getCount.
            setList(list);
            imageLoader=ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                                              .showImageOnLoading(R.drawable.usericon_default)
                                              .showImageForEmptyUri(R.drawable.usericon_default)
                                              .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                                              .cacheOnDisk(true).considerExifParams(true)
                                              .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,60)))
                                              .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
      }

      /**
       * Keeps the caller's list by reference, so later changes to it appear after
       * notifyDataSetChanged.
       */
      private void setList(List<Vip> list) {
            if (list != null)
                  this.list = list;
            else
                  this.list = new ArrayList<Vip>();
      }

      @Override
      public int getCount() {
            return list.size();
      }

      @Override
      public Vip getItem(int position) {
            return list.get(position);
      }

      @Override
      public long getItemId(int position) {
            // The row id is simply the position.
            return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; otherwise the holder stored
            // in its tag is reused. For this reason every branch below sets all four icon
            // visibilities, so a recycled row does not keep icons from its previous VIP.
            if (convertView == null) {
                  convertView = inflater.inflate(R.layout.club_vip_member_listview_item, null);
                  viewHolder = new ViewHolder(convertView);
                  convertView.setTag(viewHolder);
            } else {
                  viewHolder = (ViewHolder) convertView.getTag();
            }

            Vip mVip = list.get(position);
            viewHolder.tvName.setText(mVip.getName());
            List<User> mList = mVip.getUsers();
            // A null or empty member list skips all loading and hides every slot in the else
            // branch.
            if(mList != null&&mList.size()>0){
                  // With four or more members only the first four are drawn. For example, 6
                  // members fill icon1 to icon4 from indices 0 to 3, and members 4 and 5 are not
                  // shown.
                  if (mList.size() >= 4) {
                        //最多显示四个头像
                        viewHolder.ivIcon1.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon2.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon3.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon4.setVisibility(View.VISIBLE);

                        imageLoader.displayImage(mList.get(0).getUserIcon(),viewHolder.ivIcon1,options);
                        imageLoader.displayImage(mList.get(1).getUserIcon(),viewHolder.ivIcon2,options);
                        imageLoader.displayImage(mList.get(2).getUserIcon(),viewHolder.ivIcon3,options);
                        imageLoader.displayImage(mList.get(3).getUserIcon(),viewHolder.ivIcon4,options);
                  } else if (mList.size() == 3) {
                        viewHolder.ivIcon1.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon2.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon3.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon4.setVisibility(View.INVISIBLE);

                        imageLoader.displayImage(mList.get(0).getUserIcon(),viewHolder.ivIcon1,options);
                        imageLoader.displayImage(mList.get(1).getUserIcon(),viewHolder.ivIcon2,options);
                        imageLoader.displayImage(mList.get(2).getUserIcon(),viewHolder.ivIcon3,options);
                  } else if (mList.size() == 2) {
                        viewHolder.ivIcon1.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon2.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon3.setVisibility(View.INVISIBLE);
                        viewHolder.ivIcon4.setVisibility(View.INVISIBLE);
                        imageLoader.displayImage(mList.get(0).getUserIcon(),viewHolder.ivIcon1,options);
                        imageLoader.displayImage(mList.get(1).getUserIcon(),viewHolder.ivIcon2,options);
                  } else {
                        viewHolder.ivIcon1.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon2.setVisibility(View.INVISIBLE);
                        viewHolder.ivIcon3.setVisibility(View.INVISIBLE);
                        viewHolder.ivIcon4.setVisibility(View.INVISIBLE);
                        imageLoader.displayImage(mList.get(0).getUserIcon(),viewHolder.ivIcon1,options);
                  }
            }else {
                  // INVISIBLE rather than GONE, so the empty slots keep their space in the layout.
                  viewHolder.ivIcon1.setVisibility(View.INVISIBLE);
                  viewHolder.ivIcon2.setVisibility(View.INVISIBLE);
                  viewHolder.ivIcon3.setVisibility(View.INVISIBLE);
                  viewHolder.ivIcon4.setVisibility(View.INVISIBLE);
            }
            return convertView;
      }

      /**
       * Replaces the data and redraws; passing null clears the list.
       */
      public void updateData(List<Vip> list){
            setList(list);
            this.notifyDataSetChanged();
      }

      private class ViewHolder {
            @ViewInject(R.id.iv_vip_member_icon1)
            private ImageView ivIcon1;
            @ViewInject(R.id.iv_vip_member_icon2)
            private ImageView ivIcon2;
            @ViewInject(R.id.iv_vip_member_icon3)
            private ImageView ivIcon3;
            @ViewInject(R.id.iv_vip_member_icon4)
            private ImageView ivIcon4;
            @ViewInject(R.id.tv_vip_member_item_name)
            private TextView tvName;
            private ViewHolder(View view) {
                  ViewUtils.inject(this, view);
            }
      }
}
