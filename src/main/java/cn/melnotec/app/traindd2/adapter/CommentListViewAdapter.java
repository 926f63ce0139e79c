/*
 * Binds Comment objects to rows showing a rounded avatar, the commenter's name, a formatted
 * creation time and the content. Tapping the avatar or the name opens HisCenterActivity for the
 * commenter's ucode with a slide transition, or shows a message when the ucode is empty. The
 * constructor and updateData both go through setList, which replaces a null list with an empty
 * one.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/*
* 评论 adapter
* */
public class CommentListViewAdapter extends BaseAdapter {

    private List<Comment> list;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * The avatar's corners are rounded by 40dp converted to pixels, larger than the 25dp used in
     * the topic list.
     */
    DisplayImageOptions options;

    /**
     * The inflater is created once here and reused by getView for every new row.
     */
    public CommentListViewAdapter(Context context ,List<Comment> list) {
        this.inflater = LayoutInflater.from( context );
        this.context = context;
        setList( list );
        imageLoader = ImageLoader.getInstance();
        // The default user icon covers loading, an empty URI and failure, and images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading( R.drawable.usericon_default )
                .showImageForEmptyUri( R.drawable.usericon_default )
                .showImageOnFail( R.drawable.usericon_default )
                .cacheInMemory( true )
                .cacheOnDisk( true )
                .considerExifParams( true )
                .displayer( new RoundedBitmapDisplayer(DensityUtil.dip2px( context, 40 )) )
                .imageScaleType( ImageScaleType.EXACTLY_STRETCHED )
                .build();
    }

    /**
     * A null list becomes an empty ArrayList so getCount returns 0, and a non-null list is kept by
     * reference.
     */
    private void setList(List<Comment> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Comment>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get( position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its four child views in a ViewHolder tag, so recycled rows reuse them.
        if(convertView == null) {
            convertView = inflater.inflate( R.layout.comment_listview_item, null );
            holder = new ViewHolder();
            holder.ivUserIcon = (ImageView) convertView.findViewById( R.id.iv_comment_usericon );
            holder.tvName = (TextView) convertView.findViewById( R.id.tv_comment_lv_item_name );
            holder.tvContent = (TextView) convertView.findViewById( R.id.tv_comment_lv_item_content );
            holder.tvCreatetime = (TextView) convertView.findViewById( R.id.tv_comment_lv_item_createtime );
            convertView.setTag( holder );
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        final Comment comment = list.get( position );
        // The icon value is passed to the loader as is, unlike the topic list, which first runs it
        // through getImgUrl.
        imageLoader.displayImage( comment.getIcon(), holder.ivUserIcon, options);
        holder.tvName.setText( comment.getName() );
        // The raw creation time goes through StringUtils.showTime before display.
        holder.tvCreatetime.setText( StringUtils.showTime( comment.getCreateTime() ) );
        holder.tvContent.setText( comment.getContent() );
        // The avatar and the name get identical handlers, so either tap target opens the same
        // profile.
        holder.ivUserIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty ucode shows 不能查看TA的个人中心 ("cannot view their personal centre") instead
                // of navigating.
                if(StringUtils.isEmpty( comment.getUcode() )) {
                    Tools.showInfo( context, "不能查看TA的个人中心" );
                }else {
                    // The ucode is nested in a Bundle under the key "initValues", so the target
                    // activity must read that bundle first and then "ucode" from it.
                    Intent intent = new Intent();
                    intent.setClass( context, HisCenterActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", comment.getUcode() );
                    intent.putExtra("initValues", bundle );
                    // The transition is applied straight after startActivity, and the cast
                    // requires the adapter's context to be an Activity.
                    context.startActivity( intent );
                    ((Activity)context).overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
                }
            }
        } );
        // This repeats the avatar handler, so a change to profile navigation has to be made in
        // both places.
        holder.tvName.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty( comment.getUcode() )) {
                    Tools.showInfo( context, "不能查看TA的个人中心" );
                }else {
                    Intent intent = new Intent();
                    intent.setClass( context, HisCenterActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", comment.getUcode() );
                    intent.putExtra("initValues", bundle );
                    context.startActivity( intent );
                    ((Activity)context).overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
                }
            }
        } );
        return convertView;
    }
    private class ViewHolder {
        private ImageView ivUserIcon;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvCreatetime;
    }

    /**
     * The whole list is replaced through setList, so null clears the rows, and every visible row
     * is redrawn.
     */
    public void updateData(List<Comment> list)
    {
        setList( list );
        notifyDataSetChanged();
    }
}
