/*
 * Adapter that draws each Company as a row with its title, creation time, HTML-rendered content
 * and an optional icon loaded by Universal Image Loader. It keeps the list it is given, or an
 * empty one for null, so the activity can refill that list and call updateData to redraw. Rows are
 * reused through a ViewHolder kept in each view's tag. A tap on a row's ll_dynamic_item is
 * forwarded to the OnItemClickListener that the activity sets.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家号列表动态列表适配器
 */
public class CompanyThePublicListAdapter extends BaseAdapter {
    private LayoutInflater inflater; // 布局加载器
    private Context context;
    private List<Company> dataGet; // 动态列表
    private ImageLoader imageLoader; // 图片加载器
    private DisplayImageOptions options; // 图片显示配置

    public CompanyThePublicListAdapter(Context context, List<Company> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);

        imageLoader = ImageLoader.getInstance();
        // Shows recommend_default while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and scaled with EXACTLY_STRETCHED.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * 设置动态列表
     */
    private void setList(List<Company> dataGet) {
        // Stores the reference, not a copy; null becomes an empty list so getCount and getItem
        // never work on null.
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Company>();
        }
    }

    /**
     * 更新动态列表
     */
    public void updateData(List<Company> dataGet) {
        setList(dataGet);
        notifyDataSetChanged(); // 刷新数据
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Company getItem(int position) {

        return dataGet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new view is inflated and searched for its children; a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_company_the_public_list_adapter, null);

            holder = new ViewHolder();
            holder.ll_dynamic_item = (LinearLayout) convertView
                    .findViewById(R.id.ll_dynamic_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content); // 内容
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(getItem(position).getTitle());
        holder.tv_time.setText(getItem(position).getCreatetime());
        holder.tv_content.setText(Html.fromHtml(getItem(position).getContent()));
        // Visibility is set in both branches because a recycled row may have been shown or hidden
        // for an earlier item. A non-null icon path goes through StringUtils.getImgUrl before
        // loading.
        if (getItem(position).getIcon() != null) {
            holder.iv_img.setVisibility(View.VISIBLE);
            imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIcon()), holder.iv_img, options);
        }else{
            holder.iv_img.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so the captured position matches the item now shown
        // in this reused row; listener must be set before the first tap.
        holder.ll_dynamic_item.setOnClickListener(new View.OnClickListener() { //item点击事件
            @Override
            public void onClick(View v) {
                listener.itemClickListener(position, getItem(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_dynamic_item; // item点击事件
        TextView tv_name; // 名称
        TextView tv_time; // 时间
        TextView tv_content; // 内容
        ImageView iv_img; // 图片
    }

    /**
     * 自定义点击事件
     */
    public interface OnItemClickListener {
        /**
         * 要跳转下级页面时在点击事件进行赋值
         */
        void itemClickListener(int position, Company company);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
