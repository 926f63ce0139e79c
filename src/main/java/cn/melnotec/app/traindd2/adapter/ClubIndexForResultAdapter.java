/*
 * Binds a list of Club rows into a ranked, selectable list, each row showing a rank badge or
 * number, a nickname, a contribution value, a scholarship amount, a rounded avatar and a checkbox.
 * Selection is kept twice, as the "0"/"1" isSelect string on each Club and as the parallel
 * mChecked list of booleans. A row tap flips both of these and the checkbox together. updateData
 * replaces the list and rebuilds mChecked from isSelect, and getView pads mChecked with false so
 * that its indices cover every row.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClubIndexForResultAdapter extends BaseAdapter {

    private static final String TAG = "ClubIndexForResultAdapter";
    private List<Club> list;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    // 图片加载
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Parallel to the list by index, so entry i is true when row i is selected. It is public, so
     * code outside the adapter can read it directly.
     */
    public List<Boolean> mChecked; //设置一个boolean集合接收CheckBox是否全部点击


    public ClubIndexForResultAdapter(Context context, List<Club> list) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
        // 头像
        imageLoader = ImageLoader.getInstance();
        // Avatar options: the default user icon shows while loading, for an empty URI and on
        // failure, and images are cached in memory and on disk. Corners are rounded with a radius
        // of 42 dp, converted to pixels for the screen density.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.usericon_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.usericon_default) // 设置图片下载时显示的图片
                .showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisk(true) // 是否緩存到sd卡上
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 42)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();


        mChecked = new ArrayList<>();
    }

    /**
     * A null list becomes an empty list, so getCount and getItem never dereference null. A
     * non-null list is kept by reference.
     */
    private void setList(List<Club> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Club>();
        }

    }

    /**
     * mChecked is rebuilt from scratch so its indices match the new list. A Club whose isSelect is
     * "1" maps to true, and any other value, including null, maps to false.
     */
    public void updateData(List<Club> list) {
        setList(list);
        mChecked.clear();
        for (Club club : this.list) {
            mChecked.add("1".equals(club.getIsSelect()));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Club getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Padding with false up to list.size() keeps mChecked.set(position, ...) in the tap
        // handler within range. For example, 3 flags and 5 rows adds two false entries.
        for (int i = mChecked.size(); i < list.size(); i++) {
            //首先让它里面都放上false表示未选中
            mChecked.add(false);
        }

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.club_index_for_result_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_contribution_number = (TextView) convertView.findViewById(R.id.tv_contribution_number);
            holder.tv_award_number = (TextView) convertView.findViewById(R.id.tv_award_number);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind because a recycled row may now show another
        // position. A tap turns "0" into "1" or "1" into "0"; any other isSelect value leaves the
        // row unchanged.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(getItem(position).getIsSelect())) {
                    mChecked.set(position, true);
                    getItem(position).setIsSelect("1");
                    finalHolder.cb_select.setChecked(true);

                } else if ("1".equals(getItem(position).getIsSelect())) {
                    getItem(position).setIsSelect("0");
                    mChecked.set(position, false);
                    finalHolder.cb_select.setChecked(false);
                }
            }
        });

        // The checkbox is set on every bind so a recycled row does not keep the previous row's
        // tick. Only the exact value "0" shows as unchecked.
        if ("0".equals(getItem(position).getIsSelect())) {
            finalHolder.cb_select.setChecked(false);
        } else {
            finalHolder.cb_select.setChecked(true);
        }

        // The first three positions show medal images with empty text, and later rows show the
        // 1-based rank, so position 3 reads "4". Every branch sets both text and background, so a
        // recycled row never keeps a stale medal.
        if (position == 0) {
            LogUtil.i(TAG, "显示第一名的图标");
            holder.tv_number.setText("");
            holder.tv_number.setBackgroundResource(R.drawable.no1);
        } else if (1 == position) {
            LogUtil.i(TAG, "显示第二名的图标");
            holder.tv_number.setText("");
            holder.tv_number.setBackgroundResource(R.drawable.no2);
        } else if (2 == position) {
            LogUtil.i(TAG, "显示第三名的图标");
            holder.tv_number.setText("");
            holder.tv_number.setBackgroundResource(R.drawable.no3);
        } else {
            holder.tv_number.setText(position + 1 + "");
            holder.tv_number.setBackgroundResource(R.color.color_white);
        }

        holder.tv_user_name.setText(getItem(position).getNickName());

        holder.tv_contribution_number.setText(Html.fromHtml("<font color='#666666'>贡献值 </font>" +
                "<font color='red'>" + getItem(position).getMemberNum() + "</font>"));

        //金额格式 保留两位小数点
        double funds = StringUtils.toDouble(getItem(position).getClubMoney());
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 12.5 stays
        // "12.5", 3.456 becomes "3.46" and 10.0 becomes "10".
        DecimalFormat df = new DecimalFormat("#.##");
        String fundsok = df.format(funds);

        holder.tv_award_number.setText(Html.fromHtml("<font color='#666666'>奖学金 </font>" +
                "<font color='red'>￥" + fundsok + "</font>"));
        imageLoader.displayImage(getItem(position).getUsicon(),
                holder.iv_user_icon, options);


        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_item;

        TextView tv_number;
        ImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_contribution_number;
        TextView tv_award_number;

        CheckBox cb_select;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;

    }

    public interface OnItemClickListener {
        public void ItemClickListener(Club invoice, int position);
    }
}
