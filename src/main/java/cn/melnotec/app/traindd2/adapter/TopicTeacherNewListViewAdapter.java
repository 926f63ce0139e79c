/*
 * Shows topics as rows with a rounded avatar, the author's name and description, a comment title
 * and content, four counters and a guest marker. The constructor and updateData both go through
 * setList, which keeps the list non-null, and updateData then asks the attached view to redraw.
 * getView inflates topic_teacher_notation_item only when no row is recycled, caches the child
 * views in a ViewHolder kept as the row tag, and fills them from the topic at that position.
 * Avatars load through the ImageLoader singleton with options that round them strongly.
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

import cn.melnotec.app.bll.StatusRecordBiz;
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
 * 
 * @ClassName: TopicTeacherNewListViewAdapter
 * @Description:讨论话题列表适配器
 * 
 */
public class TopicTeacherNewListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Topic> list;
    private ImageLoader imageLoader;
    private Context context;
    private StatusRecordBiz biz;
    DisplayImageOptions options;

    public TopicTeacherNewListViewAdapter(Context context, List<Topic> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        biz = new StatusRecordBiz(context);
        this.setList(list);
        this.imageLoader = ImageLoader.getInstance();
        // The default course picture covers loading, empty and failed URIs; a 75 dp corner radius,
        // converted to pixels for the screen density, rounds the avatar strongly, and
        // EXACTLY_STRETCHED decodes the bitmap scaled to the target view size, enlarging it when
        // needed.
        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.course_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.course_default)        //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,75)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片缩放方式
                .build(); //构建完成
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0; otherwise the caller's list is
     * held by reference.
     */
    private void setList(List<Topic> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Topic>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Topic getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row index rather than the topic.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_teacher_notation_item, null);
            // All child lookups happen once per inflated row; recycled rows take the holder back
            // from the tag set below.
            holder = new ViewHolder();
            holder.isshow = (LinearLayout) convertView.findViewById(R.id.ll_show);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_icon);
            holder.ivGuest = (ImageView) convertView.findViewById(R.id.iv_teacher_guest);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTeacherDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.hotCommentTV = (ImageView) convertView.findViewById(R.id.iv_topic_hot);
            holder.guestCommentTV = (ImageView) convertView.findViewById(R.id.iv_topic_guest);
            holder.commentTitleTV = (TextView) convertView.findViewById(R.id.commentTitleTV);
            holder.commentContentTV = (TextView) convertView.findViewById(R.id.commentContentTV);
            holder.commentNumTV = (TextView) convertView.findViewById(R.id.commentNumTV);
            holder.stepNumTV = (TextView) convertView.findViewById(R.id.stepNumTV);
            holder.cummentNumTV = (TextView) convertView.findViewById(R.id.cummentNumTV);
            holder.browseNumTV = (TextView) convertView.findViewById(R.id.browseNumTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Topic topic = list.get(position);
        // The avatar, texts and counters are set on every bind, so a recycled row never keeps an
        // earlier topic's values.
        imageLoader.displayImage(topic.getIcon(), holder.ivIcon, options);
        holder.tvName.setText(topic.getNickName());
        holder.tvTeacherDesc.setText(topic.getTeacherdes());
        holder.commentTitleTV.setText(topic.getTitle());
        holder.commentContentTV.setText(topic.getContent());
        // Each of the four counters shows its label word when the value is exactly "0", e.g. zero
        // agrees show "顶", and any other string, null included, goes through
        // StringUtils.digitalFormat instead.
        if("0".equals(topic.getAgreeNum())){
            holder.commentNumTV.setText("顶");
        }else{
            holder.commentNumTV.setText(StringUtils.digitalFormat(topic.getAgreeNum()));
        }
        if("0".equals(topic.getCaiNum())){
            holder.stepNumTV.setText("踩");
        }else{
            holder.stepNumTV.setText(StringUtils.digitalFormat(topic.getCaiNum()));
        }
        if("0".equals(topic.getCommentNum())){
            holder.cummentNumTV.setText("评论");
        }else{
            holder.cummentNumTV.setText(StringUtils.digitalFormat(topic.getCommentNum()));
        }
        if("0".equals(topic.getBrowseNum())){
            holder.browseNumTV.setText("阅读");
        }else{
            holder.browseNumTV.setText(StringUtils.digitalFormat(topic.getBrowseNum()));
        }
        // Only the exact string "1" shows the guest marker; GONE removes it from the layout, and
        // both branches set visibility so a recycled row does not keep the previous state.
        if("1".equals(topic.getIsGuest())){
            holder.ivGuest.setVisibility(View.VISIBLE);
        }else{
            holder.ivGuest.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Holds the child views found in getView; one instance lives in each row's tag for reuse.
     */
    private class ViewHolder {
        private LinearLayout isshow;
        private ImageView ivIcon;
        private ImageView ivGuest;
        private TextView tvName;
        private TextView tvTeacherDesc;
        private TextView isTopTV;
        private ImageView hotCommentTV;
        private ImageView guestCommentTV;
        private TextView commentTitleTV;
        private TextView commentContentTV;
        private TextView commentNumTV;
        private TextView stepNumTV;
        private TextView cummentNumTV;
        private TextView browseNumTV;
    }

}
