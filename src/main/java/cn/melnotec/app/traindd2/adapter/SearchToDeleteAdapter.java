/*
 * Lists User entries, each with a circular avatar, a decoded nickname and a close icon. A tap on
 * the close icon is reported to the OnItemClickListener with the position, ucode and userid; the
 * adapter itself removes nothing, so the owner changes the list and calls updateData to refresh.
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
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 功  能：删除搜索记录
 */

public class SearchToDeleteAdapter extends BaseAdapter {
    /**
     * Called directly on a close tap, so setOnItemClickListener must be called before rows can be
     * closed.
     */
    private OnItemClickListener listener;
    private List<User> dataGet;
    private Context context;
    private LayoutInflater inflater;

    public SearchToDeleteAdapter(Context context, List<User> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
    }

    /**
     * Null becomes a new empty ArrayList, so getCount and getItem never work on a null list; a
     * non-null list is kept by reference.
     */
    private void setList(List<User> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<User>();
        }
    }

    /**
     * Replaces the list through setList and asks the list view to rebind its visible rows.
     */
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_to_delete_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The icon is turned into a full image URL by getImgUrl, cropped to a circle, faded in
        // over 200 ms, and replaced by the default avatar if loading fails.
        Glide.with(context)
                .load(StringUtils.getImgUrl(getItem(position).getUserIcon()))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(holder.iv_icon);

        // Nicknames are URL-decoded before they are shown.
        holder.tv_name.setText(StringUtils.urlDecode(getItem(position).getNickname()));
        // The handler is reset on each bind so a recycled row reports its current position.
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up again at tap time, so the ids come from whatever list the
                // adapter holds when tapped.
                listener.itemClickLis(position, getItem(position).getUcode(), getItem(position).getUserid());
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_item;
        ImageView iv_icon, iv_close;
        TextView tv_name;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    /**
     * Callback for close taps, receiving the row position and the user's ucode and userid.
     */
    public interface OnItemClickListener {
        void itemClickLis(int position, String ucode, String userid);
    }
}
