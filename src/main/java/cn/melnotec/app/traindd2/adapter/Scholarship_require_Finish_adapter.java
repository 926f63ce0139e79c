/*
 * Shows a fixed 20-row list of scholarship applications. Each row holds an image grid that always
 * has 3 cells, sized from a screen width the caller passes in. getItem returns null and getItemId
 * returns 0 for every position, so rows are bound to no data. getView inflates or recycles a row
 * and attaches a new picture adapter to the row's grid. That inner adapter reads the outer context
 * and screenWidth to inflate its cells and make each image square.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.view.NoScrollGridView;

/**
 * 奖学金申请查看
 */
public class Scholarship_require_Finish_adapter extends BaseAdapter {
    Context context;
    /**
     * Width in pixels that the inner grid adapter divides by three to size its images.
     */
    int screenWidth;
    public Scholarship_require_Finish_adapter(Context context,int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 20 and does not depend on any data.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with false lets the row use layout parameters from the parent
            // without being added to it, since the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.scholarship_require_finish_adapter_item, parent, false);
            holder.getImageView_videoIcon=(ImageView) convertView.findViewById(R.id.Scholarship_require_Finish_adapter_item_video_icon);
            holder.gridView=(NoScrollGridView) convertView.findViewById(R.id.Scholarship_require_Finish_adapter_item_NoScrollGridView);
            holder.imageView_video=(ImageView) convertView.findViewById(R.id.Scholarship_require_Finish_adapter_item_video);
            holder.imageView_voice=(ImageView) convertView.findViewById(R.id.Scholarship_require_Finish_adapter_item_voice);
            holder.textView_text=(TextView) convertView.findViewById(R.id.Scholarship_require_Finish_adapter_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new grid adapter is created on every bind, including for recycled rows, so each grid
        // starts over with its three cells.
        Scholarship_require_Finish_adapter_picadapter adapter_pic=new Scholarship_require_Finish_adapter_picadapter();
        holder.gridView.setAdapter(adapter_pic);
        return convertView;
    }
    class ViewHolder{
        ImageView getImageView_videoIcon;
        ImageView imageView_video;
        ImageView imageView_voice;
        TextView  textView_text;
        NoScrollGridView gridView;
    }
    /**
     * A non-static inner class, so it can reach the outer adapter's context and screenWidth.
     */
    class Scholarship_require_Finish_adapter_picadapter extends BaseAdapter{
        @Override
        public int getCount() {
            return 3;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, parent, false);
                holder.imageView=(ImageView) convertView.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                // Each image becomes a square of screenWidth / 3 - 20 pixels, so a width of 1080
                // gives 340. Integer division drops any remainder. The cast requires the image's
                // layout parameters to be RelativeLayout ones.
                params.width=screenWidth/3-20;
                params.height=screenWidth/3-20;
                holder.imageView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Sizing happens only when a cell is inflated, and recycled cells keep the size they
            // were given then.
            return convertView;
        }
    }
    class ViewHolder2{
        ImageView imageView;
    }
}
