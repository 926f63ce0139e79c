/*
 * Adapter that renders Company entries as rows showing an icon, title, company name, fee and a
 * start–end time span, with icons loaded through the shared Universal Image Loader instance.
 * Callers pass a list at construction and again through updateData, which replaces the reference
 * and calls notifyDataSetChanged. getView reuses rows through a ViewHolder kept in the view's tag
 * and forwards each row's click to the registered OnItemClickListener together with the position
 * and item.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业服务列表适配器
 *
 *
 */
public class ClubCompanyServiceListAdapter extends BaseAdapter {
    private static final String TAG = "ClubCompanyServiceListAdapter";

    private LayoutInflater inflater;

    /**
     * Never null after setList, so getCount and getItem can use it directly.
     */
    private List<Company> data;

    private Context context;

    private ImageLoader imageLoader;

    /**
     * The default user icon is shown while loading, for an empty URI and on failure; images are
     * cached in memory and on disk and drawn with corners rounded by 45dp converted to pixels.
     */
    private DisplayImageOptions options;

    private OnItemClickListener listener;

    public ClubCompanyServiceListAdapter(Context context, List<Company> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(data);
        this.imageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 45)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
     */
    private void setList(List<Company> data) {
        if (null != data) {
            this.data = data;
        } else {
            this.data = new ArrayList<Company>();
        }
    }

    /**
     * Keeps the caller's list reference, so later changes to it appear on the next notify.
     */
    public void updateData(List<Company> data) {
        setList(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Company getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids follow list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; recycled views bring their
        // ViewHolder back through the tag.
        if (convertView == null) {

            convertView = inflater
                    .inflate(R.layout.item_club_company_service_item, null);

            holder = new ViewHolder();
            holder.iv_com_service = (ImageView) convertView.findViewById(R.id.iv_com_service);
            holder.tv_service_title = (TextView) convertView.findViewById(R.id.tv_service_title);
            holder.tv_service_com = (TextView) convertView.findViewById(R.id.tv_service_com);
            holder.tv_service_money = (TextView) convertView.findViewById(R.id.tv_service_money);
            holder.tv_service_time = (TextView) convertView.findViewById(R.id.tv_service_time);
            holder.ll_com_service_item = (LinearLayout) convertView.findViewById(R.id.ll_com_service_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_service_title.setText(getItem(position).getTitle());//服务名称
        holder.tv_service_com.setText(getItem(position).getCompany_name());//企业
        holder.tv_service_money.setText(getItem(position).getGuerdon());//资费
        // Start and end times are joined with a hyphen into one string.
        holder.tv_service_time.setText(getItem(position).getStarttime()+"-"+getItem(position).getEndtime());//时间

        // Loads asynchronously into the recycled ImageView; the loading placeholder is shown until
        // the image arrives.
        imageLoader.displayImage(getItem(position).getCompany_icon(), holder.iv_com_service, options);//会标
        // The click handler is set again on every bind, so it always refers to the row's current
        // position. setOnItemClickListener must have been called before a row is tapped, because
        // the handler calls listener directly.
        holder.ll_com_service_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toServiceDetail(position, getItem(position));
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback through which a host receives the tapped row's position and its Company.
     */
    public interface OnItemClickListener {

        public void toServiceDetail(int position, Company company);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView iv_com_service;//企业服务icon
        TextView tv_service_title;//服务名称
        TextView tv_service_com;//企业名称
        TextView tv_service_money;//资费
        TextView tv_service_time;//时间
        LinearLayout ll_com_service_item;//item
    }
}
