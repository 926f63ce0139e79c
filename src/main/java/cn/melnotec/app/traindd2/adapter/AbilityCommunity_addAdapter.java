/*
 * Shows picked photo file paths as square thumbnails, each with a delete button whose tap is
 * passed, along with the row's position, to the deleteItemclick callback. setDeleteClick must be
 * called before any delete tap, since the click handler calls the callback directly.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melnotec.app.traindd2.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Description :上传照片适配器
 */
public class AbilityCommunity_addAdapter extends BaseAdapter {
    List<String> path;
    Context context;
    int screenWidth;
    /**
     * Receives delete taps; stays null until setDeleteClick is called.
     */
    deleteItemclick deleteItemclick;
    public AbilityCommunity_addAdapter(List<String> path, Context context, int screenWidth) {
        this.path=path;
        this.context=context;
        this.screenWidth=screenWidth;
    }

    @Override
    public int getCount() {
        return path.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed; a position indexes path directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView ==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.abilitycommunity_add_item,null);
            holder=new ViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.AbilityCommunity_add_itemImg);
            holder.button_delete=(Button)convertView.findViewById(R.id.AbilityCommunity_deleteButton);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Each cell is a quarter of the width minus 25 px: with screenWidth 1080 the view is
        // 245×245, while Glide decodes at 270×270 (1080/4) and center-crops into it.
        int height = (screenWidth / 4 - 25);
        int width = (screenWidth / 4 - 25);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
        params.height = height;
        params.width = width;
        holder.imageView.setLayoutParams(params);
        // Each entry is loaded as a local file path, not as a URL.
        File file = new File(path.get(position));
        Glide.with(context)
                .load(file)
                .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).centerCrop()
                .override(screenWidth/4, screenWidth/4)
                .into(holder.imageView);
        holder.button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position bound to this row, so the callback learns which path to
                // remove.
                deleteItemclick.delete_click(holder.button_delete,position);
            }
        });
        return convertView;
    }

    public  interface deleteItemclick{
        void delete_click(View view, int i);
    }
    public void setDeleteClick(deleteItemclick deleteItemclick){
        this.deleteItemclick=deleteItemclick;
    }
    /**
     * Replaces the list reference, context and width, then rebinds every visible row.
     */
    public void updata(List<String> path, Context context, int screenWidth) {
        this.path=path;
        this.context=context;
        this.screenWidth=screenWidth;
        this.notifyDataSetChanged();
    }
    class ViewHolder{
        ImageView imageView;
        Button button_delete;
    }
}
