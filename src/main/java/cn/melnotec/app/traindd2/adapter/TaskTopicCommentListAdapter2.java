/*
 * Shows a list of topic comments as rows in an Android list, one Comment per row, with a score,
 * text, date, like count, a preview of up to two replies, an avatar and up to four picture
 * thumbnails. The constructor sets up the inflater, the shared ImageLoader and the image display
 * options, and the list is kept through setList. getView inflates a row only when no recycled view
 * is given, and finds its child views through a ViewHolder stored in the row's tag. It then
 * rebinds every field from the Comment at that position. Taps on the like, reply, more-replies,
 * avatar and thumbnail views go to the ItemClickListener with the row position, so
 * setItemClickListener must be called before any row can be tapped. updateData swaps in a new list
 * and redraws the rows.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TaskTopicCommentListAdapter2 extends BaseAdapter {
    /**
     * Held by reference, never null after setList; changes the caller makes to this list appear
     * after notifyDataSetChanged.
     */
    private List<Comment> list;
    private Context context;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options;
    DisplayImageOptions options1;
    DisplayImageOptions options2;


    public TaskTopicCommentListAdapter2(Context context, List<Comment> list) {
        this.inflater = LayoutInflater.from(context);
        setList(list);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Thumbnail options: course_default is shown while loading, for an empty URI and on
        // failure, and the images are cached in memory and on disk with EXIF orientation applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Avatar options: the corner radius is 18 dp converted to pixels for this context, and the
        // image is stretched to fill the ImageView exactly before it is rounded.
        options1=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,18)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }
    /**
     * Replaces null with an empty list, so getCount returns 0 and the list shows no rows instead
     * of throwing.
     */
    private void setList(List<Comment> list){
        if(list!=null){
            this.list=list;
        }else{
            this.list=new ArrayList<Comment>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when updateData reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view with no tag is never passed back here, because every inflated row gets its holder
        // right away; recycled rows keep their holder from the first bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_comment_list_comment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the last row's text, so the like label is cleared before it is set
        // again below.
        holder.tvAgree.setText("");

        Comment comment = list.get(position);

        // A score of "0" is handled like a missing score; INVISIBLE keeps the label's space so the
        // row layout does not shift.
        if (!StringUtils.isEmpty(comment.getScore()) && !"0".equals(comment.getScore())) {
            holder.tvScore.setVisibility(View.VISIBLE);
            holder.tvScore.setText("评分：" + comment.getScore() + "分");
        } else {
            holder.tvScore.setVisibility(View.INVISIBLE);
        }

        holder.tvContent.setText(StringUtils.toString(comment.getContent()));
        holder.tvDate.setText(StringUtils.showTime(comment.getCreateTime()));

        // String.valueOf of a number is never empty, so in practice this branch depends only on a
        // reply count of 0, which shows the "回复" label and hides the whole reply preview.
        if (!StringUtils.isEmpty(String.valueOf(comment.getCommentNum())) && comment.getCommentNum() == 0) {
            holder.tvComment.setText("回复");
            holder.tvComment1.setVisibility(View.GONE);
            holder.tvComment2.setVisibility(View.GONE);
            holder.tvCommentMore.setVisibility(View.GONE);
            holder.tvDividingLine.setVisibility(View.GONE);
        } else {
            holder.tvComment.setText(StringUtils.digitalFormat(String.valueOf(comment.getCommentNum())));

            // For example, a count of 5 shows both preview lines and "更多3条回复", because 5 - 2 = 3
            // replies are not previewed.
            if (comment.getCommentNum() > 2) {
                holder.tvDividingLine.setVisibility(View.VISIBLE);
                holder.tvComment1.setVisibility(View.VISIBLE);
                holder.tvComment2.setVisibility(View.VISIBLE);
                holder.tvCommentMore.setVisibility(View.VISIBLE);
                holder.tvCommentMore.setText("更多" + String.valueOf(comment.getCommentNum() - 2) + "条回复");
            } else if (1 == comment.getCommentNum()) {
                holder.tvDividingLine.setVisibility(View.VISIBLE);
                holder.tvComment1.setVisibility(View.VISIBLE);
                holder.tvComment2.setVisibility(View.GONE);
                holder.tvCommentMore.setVisibility(View.GONE);
            } else if (2 == comment.getCommentNum()) {
                holder.tvDividingLine.setVisibility(View.VISIBLE);
                holder.tvComment1.setVisibility(View.VISIBLE);
                holder.tvComment2.setVisibility(View.VISIBLE);
                holder.tvCommentMore.setVisibility(View.GONE);
            }
        }
        // "1" in the issignup field shows the to-top badge; any other value, null included, hides
        // it.
        if ("1".equals(comment.getIssignup())) {
            holder.tv_totop.setVisibility(View.VISIBLE);
        } else {
            holder.tv_totop.setVisibility(View.GONE);
        }

        // Only the icon depends on the like state; the text set here for "not liked" is replaced
        // in the next block by the like count.
        if ("1".equals(comment.getIsZan())) {
            holder.tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
        } else {
            holder.tvAgree.setText("顶");
            holder.tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
        }
        if (!StringUtils.isEmpty(String.valueOf(comment.getZanNum()))) {

             // A count of 0 shows "顶" as a prompt; otherwise the count goes through digitalFormat,
             // so liked and not-liked rows both show the number.
             if(comment.getZanNum()==0){
                 holder.tvAgree.setText("顶");

             }else {
                 holder.tvAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
             }

        }
        holder.tvName.setText(StringUtils.toString(comment.getName()));

        // This check runs after the reply-count block and overrides its visibility. For example, a
        // count of 5 with a null child list hides all preview lines. With two or more children the
        // visibility from the count block is kept and only the text is filled.
        List<Comment> childComments = comment.getCommentlists();
        if (childComments != null) {
            if (childComments.size() >= 2) {
                // The author's name is drawn green with a colon and the content grey, with the
                // time on its own line through the br tag; name and content go into the HTML as
                // they are.
                holder.tvComment1.setText(Html.fromHtml("<font color='#45c01a'>"+childComments.get(0).getName() + ":</font>"  + "<font color='#666666'>"+childComments.get(0).getContent() +"<br>"+StringUtils.showTime(childComments.get(0).getCreateTime())+"</font>"));
                holder.tvComment2.setText(Html.fromHtml("<font color='#45c01a'>"+childComments.get(1).getName() + ":</font>"  + "<font color='#666666'>"+childComments.get(1).getContent() + "<br>"+StringUtils.showTime(childComments.get(1).getCreateTime())+"</font>"));
            } else if (childComments.size() == 1) {
                holder.tvComment1.setVisibility(View.VISIBLE);
                holder.tvComment2.setVisibility(View.GONE);
                holder.tvCommentMore.setVisibility(View.GONE);
                // A single child hides the second line and the "more" link, even if the reply
                // count is larger.
                holder.tvComment1.setText(Html.fromHtml("<font color='#45c01a'>"+childComments.get(0).getName() + ":</font>"  + "<font color='#666666'>"+childComments.get(0).getContent() + " <br>"+StringUtils.showTime(childComments.get(0).getCreateTime())+"</font>"));
            } else {
                holder.tvComment1.setVisibility(View.GONE);
                holder.tvComment2.setVisibility(View.GONE);
                holder.tvCommentMore.setVisibility(View.GONE);
            }
        } else {
            holder.tvComment1.setVisibility(View.GONE);
            holder.tvComment2.setVisibility(View.GONE);
            holder.tvCommentMore.setVisibility(View.GONE);
        }
        //显示头像
        imageLoader.displayImage(comment.getIcon(), holder.ivIcon, options1);
        if("1".equals(comment.getIsGuest())){
            holder.ivIconGuest.setVisibility(View.VISIBLE);
        }else{
            holder.ivIconGuest.setVisibility(View.GONE);
        }
        // At most four thumbnails are shown; extra pictures beyond the fourth are ignored. Unused
        // slots are INVISIBLE when at least one picture exists, so the filled ones keep their
        // places, and GONE when there are none, so the picture row collapses.
        List<Picture> lists=comment.getLists();
        if(lists!=null){
            if(lists.size()>=4){
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
                holder.ivIcon3.setVisibility(View.VISIBLE);
                holder.ivIcon4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
                imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
                imageLoader.displayImage(lists.get(2).getIcon(), holder.ivIcon3, options);
                imageLoader.displayImage(lists.get(3).getIcon(), holder.ivIcon4, options);
            }else if(lists.size()==3){
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
                holder.ivIcon3.setVisibility(View.VISIBLE);
                holder.ivIcon4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
                imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
                imageLoader.displayImage(lists.get(2).getIcon(), holder.ivIcon3, options);
            }else if(lists.size()==2){
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
                holder.ivIcon3.setVisibility(View.INVISIBLE);
                holder.ivIcon4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
                imageLoader.displayImage(lists.get(1).getIcon(), holder.ivIcon2, options);
            }else if(lists.size()==1){
                holder.ivIcon1.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.INVISIBLE);
                holder.ivIcon3.setVisibility(View.INVISIBLE);
                holder.ivIcon4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(lists.get(0).getIcon(), holder.ivIcon1, options);
            }else{
                holder.ivIcon1.setVisibility(View.GONE);
                holder.ivIcon2.setVisibility(View.GONE);
                holder.ivIcon3.setVisibility(View.GONE);
                holder.ivIcon4.setVisibility(View.GONE);
            }
        }else{
            holder.ivIcon1.setVisibility(View.GONE);
            holder.ivIcon2.setVisibility(View.GONE);
            holder.ivIcon3.setVisibility(View.GONE);
            holder.ivIcon4.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind so that the position they capture matches the row
        // now shown in this recycled view.
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.zanClick(position);
            }
        });

        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.commentClick(position);
            }
        });

        holder.tvCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.commentMoreClick(position);
            }
        });
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.ivClick(position);
            }
        });
        // Each thumbnail slot reports its own callback, so the handler can choose the picture by
        // slot, for example slot 1 maps to index 0 of getLists.
        holder.ivIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv1Click(position);
            }
        });
        holder.ivIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv2Click(position);
            }
        });
        holder.ivIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv3Click(position);
            }
        });
        holder.ivIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv4Click(position);
            }
        });

        return convertView;
    }

    /**
     * Goes through setList so null becomes an empty list, then asks the list view to call getView
     * again for the visible rows.
     */
    public void updateData(List<Comment> list) {
        setList(list);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every callback gets the adapter position of the tapped row; the handler can read the Comment
     * with getItem.
     */
    public interface ItemClickListener {
        /**
         * Called when the like label is tapped, whatever the current like state.
         */
        void zanClick(int position);

        void commentClick(int position);

        /**
         * Only reachable when the "more replies" link is visible, that is when there are more than
         * two replies and the child list has at least two entries.
         */
        void commentMoreClick(int position);
        /**
         * Called for the avatar; iv1Click to iv4Click match the four thumbnail slots from left to
         * right by field order.
         */
        void ivClick(int position);
        void iv1Click(int position);
        void iv2Click(int position);
        void iv3Click(int position);
        void iv4Click(int position);

    }


    /**
     * The annotated fields are filled by ViewUtils.inject from the view ids in the row layout, so
     * each id must exist in topic_comment_list_comment_item.
     */
    private class ViewHolder {


        @ViewInject(R.id.iv_topic_comment_item_usericon)
        private ImageView ivIcon;

        @ViewInject(R.id.iv_topic_guest)
        private ImageView ivIconGuest;

        @ViewInject(R.id.tv_totop)
        private TextView tv_totop;

        @ViewInject(R.id.tv_score)
        private TextView tvScore;

        @ViewInject(R.id.tv_topic_comment_item_name)
        private TextView tvName;

        @ViewInject(R.id.tv_topic_comment_item_date)
        private TextView tvDate;

        @ViewInject(R.id.tv_topic_comment_item_content)
        private TextView tvContent;

        @ViewInject(R.id.iv_comment_item_icon1)
        private ImageView ivIcon1;

        @ViewInject(R.id.iv_comment_item_icon2)
        private ImageView ivIcon2;

        @ViewInject(R.id.iv_comment_item_icon3)
        private ImageView ivIcon3;

        @ViewInject(R.id.iv_comment_item_icon4)
        private ImageView ivIcon4;

        @ViewInject(R.id.tv_topic_comment_item_comment)
        private TextView tvComment;


        @ViewInject(R.id.tv_topic_comment_item_agree)
        private TextView tvAgree;


        @ViewInject(R.id.tv_comment_child_comment1)
        private TextView tvComment1;

        @ViewInject(R.id.tv_comment_child_comment2)
        private TextView tvComment2;

        @ViewInject(R.id.tv_comment_child_more)
        private TextView tvCommentMore;

        @ViewInject(R.id.tv_child_sexandage)
        private TextView tvChildSexAge;

        @ViewInject(R.id.tv_dividing_line)
        private TextView tvDividingLine;

        /**
         * Injection happens once per inflated row; after that the holder is taken back from the
         * tag for each recycled use.
         */
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
