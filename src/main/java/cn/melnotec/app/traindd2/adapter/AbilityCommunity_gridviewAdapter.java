/*
 * Feeds a grid of square thumbnails for one post's properties2 image list, each cell a third of
 * the given screen width and loaded from the entry's sicon value. AbilityCommunityListAdapter
 * builds a new one on each bind for posts with more than one image.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.traindd2.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class AbilityCommunity_gridviewAdapter extends BaseAdapter {
    Context context;
    List<properties2> properties2;
    int number;
    int screenWidth;
    public AbilityCommunity_gridviewAdapter(Context context, int number, int screenWidth,List<properties2> properties2){
        this.number=number;
        this.context=context;
        this.screenWidth=screenWidth;
        this.properties2=properties2;
    }
    @Override
    public int getCount() {
        return properties2.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
            // Cell size is set only when a cell is inflated, since screenWidth never changes for
            // this adapter: with 1080 each cell is 360×360.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
                params.width = screenWidth/3;
                params.height= screenWidth/3;
            holder.imageView.setLayoutParams(params);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Images load only when the list holds two or more entries; with a single entry nothing is
        // loaded into the cell.
        if (properties2.size()>1){
            // Glide decodes at the cell size and center-crops, so pictures that are not square
            // still fill the square cell.
            Glide.with(context).load(properties2.get(position).getSicon())
                    .placeholder(R.drawable.sperror2)
                    .error(R.drawable.sperror2)
                    .centerCrop()
                    .override(screenWidth/3,screenWidth/3)
                    .into(holder.imageView);
        }
        return convertview;
    }
    class ViewHolder {
        ImageView imageView;
    }
}
