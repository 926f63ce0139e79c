/*
 * Binds a list of User entries to rows that each show a round-cornered avatar and a decoded
 * nickname. The constructor builds one shared ImageLoader configuration, updateData swaps in a new
 * list and asks the attached list view to redraw, and getView reuses row views through a
 * ViewHolder kept in the view's tag. A tap on a row is passed, with the row's position and User,
 * to the listener given to setOnItemClickListener. That listener must be set before any row can be
 * tapped.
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

public class PopClubMemberSearchOneAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private List<User> dataGet;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    public PopClubMemberSearchOneAdapter(Context context, List<User> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
        
        imageLoader = ImageLoader.getInstance();
        // The loading, empty-URI and failure cases all show the same default user icon, and images
        // are cached in memory and on disk. The corner radius is the value DensityUtil.dip2px
        // returns for 20.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
                                                   .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
                                                   .considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
                                                    20))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }
    
    /**
     * A null list is replaced with an empty one, so getCount returns 0 instead of failing. A
     * non-null list is kept by reference, so later edits by the caller show up on the next redraw.
     */
    private void setList(List<User> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        }
        else {
            this.dataGet = new ArrayList<User>();
        }
    }
    
    public void updateData(List<User> dataGet) {
        setList(dataGet);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return dataGet.size();
    }
    
    @Override
    public User getItem(int position) {
        return dataGet.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a User and change whenever the
        // list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        if (convertView == null) {
            // This only runs for a new row; a recycled row keeps its inflated children and is
            // refilled below.
            convertView = inflater.inflate(R.layout.item_club_member_seach_one_pop_adapter, null);
            
            viewHolder = new ViewHolder();
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The image, name and click handler are set on every call, because a recycled row still
        // carries the previous position's values.
        imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getUserIcon()), viewHolder.iv_icon, options);
        viewHolder.tv_name.setText(StringUtils.urlDecode(getItem(position).getNickname()));
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClickLis(position, getItem(position));
            }
        });
        return convertView;
    }
    
    class ViewHolder {
        LinearLayout ll_item;
        ImageView iv_icon;
        TextView tv_name;
        
        
    }
    public interface OnItemClickListener {
        void itemClickLis(int position, User user);
    }
    
    private OnItemClickListener listener;
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
