/*
 * Renders product comments as rows holding a rounded avatar, decoded nickname, time, text, score
 * label, five-star rating, reply and like counts, and a badge for merchant or official posters.
 * The constructor builds one set of Universal Image Loader options shared by every row, and
 * getView reuses a cached ViewHolder per row. showxx turns the numeric score string into full,
 * half and empty star backgrounds. setList keeps the data list non-null, and updateData replaces
 * it and redraws. Row taps are forwarded to the OnItemClickListener.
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

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 商品详情评论列表数据适配器
 */
public class ShopingXinXiCommentsListAdapter extends BaseAdapter {

    /**
     * Either the caller's list, held by reference, or an empty one; never null after construction.
     */
    private List<Topic> dataGet;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener listener;
    /**
     * ImageLoader is a singleton, and its displayImage throws unless it was initialised with a
     * configuration first.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for every avatar in the list.
     */
    private DisplayImageOptions options;

    public ShopingXinXiCommentsListAdapter(Context context, List<Topic> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);

        imageLoader = ImageLoader.getInstance();
        // The default user icon covers loading, empty URIs and failures alike; corners are rounded
        // with a 25 dp radius converted to pixels for this context's density, and
        // EXACTLY_STRETCHED scales the bitmap to the target size, enlarging it when smaller.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25.0F)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A null argument becomes an empty ArrayList, so getCount returns 0 instead of throwing.
     */
    private void setList(List<Topic> dataGet) {
        if (null != dataGet) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Topic>();
        }
    }

    public void updateData(List<Topic> dataGet) {
        // setList runs first so the redraw started by notifyDataSetChanged sees the new list.
        setList(dataGet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Topic getItem(int position) {
        return dataGet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, not the identity of the Topic.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoping_xin_xi_comments_list_item, null);
            holder = new ViewHolder();
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.iv_teacher_icon = (TextView) convertView.findViewById(R.id.iv_teacher_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);

            holder.tv_commenta_xx1 = ((ImageView) convertView.findViewById(R.id.tv_commenta_xx1));
            holder.tv_commenta_xx2 = (ImageView) convertView.findViewById(R.id.tv_commenta_xx2);
            holder.tv_commenta_xx3 = (ImageView) convertView.findViewById(R.id.tv_commenta_xx3);
            holder.tv_commenta_xx4 = (ImageView) convertView.findViewById(R.id.tv_commenta_xx4);
            holder.tv_commenta_xx5 = (ImageView) convertView.findViewById(R.id.tv_commenta_xx5);

            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
            holder.tv_good_number = (TextView) convertView.findViewById(R.id.tv_good_number);
            holder.ll_comment_item = (LinearLayout) convertView.findViewById(R.id.ll_comment_item);
            holder.iv_guan_or_shang = (ImageView) convertView.findViewById(R.id.iv_guan_or_shang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Topic item = getItem(position);
        // The avatar URL is built from uicon by StringUtils.getImgUrl and shown with the shared
        // rounded options.
        imageLoader.displayImage(StringUtils.getImgUrl(item.getUicon()), holder.iv_user_icon, options);

        // The nickname arrives URL-encoded. Decoding turns '+' into a space and %XX escapes into
        // characters; a nickname with a malformed escape is shown raw.
        holder.tv_user_name.setText(StringUtils.urlDecode(item.getNickName()));
        holder.tv_comment_time.setText(item.getCreatetime());
        holder.tv_content.setText(item.getContent());
        // The label and the stars come from the same score string, e.g. 45 gives 评分：45分 and,
        // through showxx, two full stars and one half star.
        holder.tv_score.setText("评分：" + item.getScore() + "分");
        showxx(holder.tv_commenta_xx1, holder.tv_commenta_xx2, holder.tv_commenta_xx3, holder.tv_commenta_xx4, holder.tv_commenta_xx5, item.getScore());
        holder.tv_comment_number.setText(item.getReplays());
        holder.tv_good_number.setText(item.getZannum());
        // Each branch sets the left drawable so a recycled row never keeps the previous item's
        // like state; only the exact string 1 counts as liked, and a null flag gets the unliked
        // icon.
        if ("1".equals(item.getIszaned())) {// 已赞
            holder.tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
        } else {
            holder.tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
        }
        // Comparing from the literal side lets a null objtype fall to the last branch, which hides
        // the badge; every branch sets visibility because rows are recycled.
        if (("30").equals(item.getObjtype()) || "31".equals(item.getObjtype())) {// 商家
            holder.iv_guan_or_shang.setVisibility(View.VISIBLE);
            holder.iv_guan_or_shang.setImageResource(R.drawable.icon_shangjia_biaoshi);
        } else if("32".equals(item.getObjtype()) || "33".equals(item.getObjtype())) {// 官方
            holder.iv_guan_or_shang.setVisibility(View.VISIBLE);
            holder.iv_guan_or_shang.setImageResource(R.drawable.icon_guanfang_biaoshi);
        } else {
            holder.iv_guan_or_shang.setVisibility(View.GONE);
        }

        // A new handler per bind captures this row's position and item; listener must already be
        // set, since it is called directly.
        holder.ll_comment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.layoutClick(position, item);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; handlers read the field at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void layoutClick(int position, Topic item);
    }

    /**
     * Holds one row's child views, stored in the row's tag.
     */
    public static class ViewHolder {
        public ImageView iv_user_icon;
        public TextView iv_teacher_icon;
        public TextView tv_user_name;
        public TextView tv_comment_time;

        public ImageView tv_commenta_xx1;
        public ImageView tv_commenta_xx2;
        public ImageView tv_commenta_xx3;
        public ImageView tv_commenta_xx4;
        public ImageView tv_commenta_xx5;

        public TextView tv_score;

        public TextView tv_content;
        public TextView tv_comment_number;
        public TextView tv_good_number;
        public LinearLayout ll_comment_item;
        public ImageView iv_guan_or_shang;
    }

    //为星星赋值
    public void showxx(ImageView xx1, ImageView xx2, ImageView xx3, ImageView xx4, ImageView xx5, String sorce) {
        // pf is the band index, e.g. 57 / 11 = 5, which shows three full stars.
        int pf = Integer.valueOf(sorce) / 11;
        if (pf == 0) {
            // Band 0 holds 0 through 10, so the raw score is tested again to tell a true zero,
            // which shows no star, from a small score, which shows a half star.
            if (Integer.valueOf(sorce)==0){
                xx1.setBackgroundResource(R.drawable.kongxing);
                xx2.setBackgroundResource(R.drawable.kongxing);
                xx3.setBackgroundResource(R.drawable.kongxing);
                xx4.setBackgroundResource(R.drawable.kongxing);
                xx5.setBackgroundResource(R.drawable.kongxing);
            }else {
                xx1.setBackgroundResource(R.drawable.banxing);
                xx2.setBackgroundResource(R.drawable.kongxing);
                xx3.setBackgroundResource(R.drawable.kongxing);
                xx4.setBackgroundResource(R.drawable.kongxing);
                xx5.setBackgroundResource(R.drawable.kongxing);
            }
        } else if (pf == 1) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.kongxing);
            xx3.setBackgroundResource(R.drawable.kongxing);
            xx4.setBackgroundResource(R.drawable.kongxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 2) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.banxing);
            xx3.setBackgroundResource(R.drawable.kongxing);
            xx4.setBackgroundResource(R.drawable.kongxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 3) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.kongxing);
            xx4.setBackgroundResource(R.drawable.kongxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 4) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.banxing);
            xx4.setBackgroundResource(R.drawable.kongxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 5) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.quanxing);
            xx4.setBackgroundResource(R.drawable.kongxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 6) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.quanxing);
            xx4.setBackgroundResource(R.drawable.banxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 7) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.quanxing);
            xx4.setBackgroundResource(R.drawable.quanxing);
            xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 8) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.quanxing);
            xx4.setBackgroundResource(R.drawable.quanxing);
            xx5.setBackgroundResource(R.drawable.banxing);
        } else if (pf == 9) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.quanxing);
            xx4.setBackgroundResource(R.drawable.quanxing);
            xx5.setBackgroundResource(R.drawable.quanxing);
        }
        // Standing outside the chain above cannot make two branches run, since pf is 10 only when
        // none of them matched; it draws the same five full stars as band 9.
        if (pf == 10) {
            xx1.setBackgroundResource(R.drawable.quanxing);
            xx2.setBackgroundResource(R.drawable.quanxing);
            xx3.setBackgroundResource(R.drawable.quanxing);
            xx4.setBackgroundResource(R.drawable.quanxing);
            xx5.setBackgroundResource(R.drawable.quanxing);
        }

    }

}
