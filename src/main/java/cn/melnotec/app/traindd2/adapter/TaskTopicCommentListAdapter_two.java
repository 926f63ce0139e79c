/*
 * Turns a list of Comment objects into list rows. Each row shows the author's avatar, name and
 * time, a score with a five-star row, the text, up to four pictures, like and reply counts, a
 * badge chosen by object type, and up to two replies. getCount decides how many rows exist; in
 * preview mode ("2") it caps the count at two and shows or hides the activity's static "see all"
 * view to match. getView builds each row from scratch and sends taps on the like count, avatar,
 * reply count and pictures to the ItemClickListener set through setItemClickListener, passing the
 * row position. updateData swaps in a new backing list and asks for a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Rows are inflated fresh on each getView call rather than recycled, so every row starts from the
 * layout's default visibility and only the branches below change it.
 */
public class TaskTopicCommentListAdapter_two extends BaseAdapter {

    /**
     * Held by reference, not copied; getView reads it directly by position, and updateData
     * replaces it.
     */
    private List<Comment> list;
    /**
     * Used both to inflate each row and as the context for every Glide image load.
     */
    Context context;
    /**
     * "2" selects preview mode with at most two rows; any other value shows every comment. It is
     * compared with equals, so it must be non-null by the time getCount runs.
     */
    private String show_size;

    /**
     * Stores the arguments without checks; the list and the mode are only read later, from
     * getCount and getView.
     */
    public TaskTopicCommentListAdapter_two(Context context,
                                           List<Comment> list, String show_size) {
        this.context = context;
        this.list = list;
        this.show_size = show_size;
    }

    @Override
    public int getCount() {
        int acount = 0;
        // In preview mode each count request also sets the visibility of TaskLinkActivity's static
        // see_all_dianping view, so that view must exist before the adapter is attached. Example:
        // five comments give a count of 2 and a visible link; two comments give 2 and hide it.
        if (show_size.equals("2")) {
            if (list.size() > 2) {
                TaskLinkActivity.see_all_dianping.setVisibility(View.VISIBLE);
                acount = 2;
            } else {
                TaskLinkActivity.see_all_dianping.setVisibility(View.GONE);
                acount = list.size();
            }
        } else {
            // Outside preview mode the count equals the list size, so an empty list yields zero
            // rows.
            acount = list.size();
        }
        return acount;
    }

    @Override
    public Comment getItem(int position) {
        // Positions come from getCount, so in preview mode only indexes 0 and 1 are requested.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different comment after updateData
        // replaces the list.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {
        // Inflates with no parent and ignores convertView, so each call pays for a full inflation
        // and a lookup of every child, but no state can carry over from an earlier row.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.topic_comment_list_comment_item2, null);

        final ImageView imageView_TX = (ImageView) view.findViewById(R.id.iv_topic_comment_item_usericon_2);
        TextView textView_nickname = (TextView) view.findViewById(R.id.tv_topic_comment_item_name_2);
        final TextView textView_PLtime = (TextView) view.findViewById(R.id.tv_topic_comment_item_time_2);
        final TextView textView_daoshi = (TextView) view.findViewById(R.id.iv_topic_comment_item_daoshi);

        ImageView imageView_xx1 = (ImageView) view.findViewById(R.id.tv_topic_comment_item_2_xx1);
        ImageView imageView_xx2 = (ImageView) view.findViewById(R.id.tv_topic_comment_item_2_xx2);
        ImageView imageView_xx3 = (ImageView) view.findViewById(R.id.tv_topic_comment_item_2_xx3);
        ImageView imageView_xx4 = (ImageView) view.findViewById(R.id.tv_topic_comment_item_2_xx4);
        ImageView imageView_xx5 = (ImageView) view.findViewById(R.id.tv_topic_comment_item_2_xx5);

        final TextView textView_pingfen = (TextView) view.findViewById(R.id.tv_score_2);
        TextView textView_comment = (TextView) view.findViewById(R.id.tv_topic_comment_item_content_2);
        final ImageView imageView1 = (ImageView) view.findViewById(R.id.iv_comment_item_icon1_2);
        final ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_comment_item_icon2_2);
        final ImageView imageView3 = (ImageView) view.findViewById(R.id.iv_comment_item_icon3_2);
        final ImageView imageView4 = (ImageView) view.findViewById(R.id.iv_comment_item_icon4_2);

        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.iv_comment_item_layout1);
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.iv_comment_item_layout2);

        final TextView getLayout1_huifu = (TextView) view.findViewById(R.id.iv_comment_item_layout1_huifu);
        final TextView getLayout2_huifu = (TextView) view.findViewById(R.id.iv_comment_item_layout2_huifu);
        TextView textView_more = (TextView) view.findViewById(R.id.iv_comment_item_more_2);

        final TextView textView_dianzan = (TextView) view.findViewById(R.id.tv_topic_comment_item_agree_2);
        final TextView textView_huifusize = (TextView) view.findViewById(R.id.tv_topic_comment_item_comment_2);

        final ImageView iv_guan_or_shang = (ImageView) view.findViewById(R.id.iv_guan_or_shang);

        // Every field shown below comes from this comment, including the avatar, which Glide loads
        // as a circle-cropped image with usericon_default as the error image.
        final Comment bean = list.get(position);

        // Object type "6" hides the daoshi label and the five stars; INVISIBLE keeps the stars'
        // space so the rest of the row does not shift. Any other type shows the label. equals is
        // called on getObjtype, so it must be non-null here.
        if (bean.getObjtype().equals("6")) {
            textView_daoshi.setVisibility(View.GONE);
            imageView_xx1.setVisibility(View.INVISIBLE);
            imageView_xx2.setVisibility(View.INVISIBLE);
            imageView_xx3.setVisibility(View.INVISIBLE);
            imageView_xx4.setVisibility(View.INVISIBLE);
            imageView_xx5.setVisibility(View.INVISIBLE);
        } else {
            textView_daoshi.setVisibility(View.VISIBLE);
        }

        //  头像
        Glide.with(context)
                .load(StringUtils.getImgUrl(bean.getIcon()))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(imageView_TX);

        // The raw score is shown as text. The same value is parsed as an integer further down to
        // choose the stars, so it must be a numeric string.
        textView_pingfen.setText("评分:" + bean.getScore());

        // decode uses the platform default charset and shows text with a malformed % sequence raw.
        textView_comment.setText(StringUtils.urlDecode(StringUtils.toString(bean.getContent())));

        textView_PLtime.setText(StringUtils.showTime(bean.getCreateTime()));
        // The nickname goes through the same toString and urlDecode steps as the comment text.
        textView_nickname.setText(StringUtils.urlDecode(StringUtils.toString(bean.getName())));

        ///评论图片
        List<Picture> lists = bean.getLists();

        // The counts are turned into strings first because StringUtils.digitalFormat takes a
        // String.
        textView_huifusize.setText(StringUtils.digitalFormat(String.valueOf(bean.getCommentNum())));
        textView_dianzan.setText(StringUtils.digitalFormat(String.valueOf(bean.getZanNum())));

        // Calling equals on the literal means a null isZan counts as not liked and gets the nozan
        // icon.
        if ("1".equals(bean.getIsZan())) {
            textView_dianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0); //设置左图标
        } else {
            textView_dianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0); //设置左图标
        }

        //店铺
        if ("30".equals(bean.getObjtype())
                || "31".equals(bean.getObjtype())) {
            // Types 30 and 31 show one badge image and 32 and 33 show the other; every other type
            // hides the badge.
            iv_guan_or_shang.setVisibility(View.VISIBLE);
            iv_guan_or_shang
                    .setImageResource(R.drawable.icon_shangjia_biaoshi);
        }
        //官方
        else if ("32".equals(bean.getObjtype())
                || "33".equals(bean.getObjtype())) {
            iv_guan_or_shang.setVisibility(View.VISIBLE);
            iv_guan_or_shang
                    .setImageResource(R.drawable.icon_guanfang_biaoshi);
        } else {
            iv_guan_or_shang.setVisibility(View.GONE);
        }

        /**
         * 点赞监听
         */
        textView_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, not when the row is built, so
                // setItemClickListener must be called before any tap. Each handler passes the
                // position captured for this row, and the same pattern holds for the avatar,
                // reply-count and picture handlers below.
                itemClickListener.zanClick(position);
            }
        });
        /**
         * 头像
         */
        imageView_TX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.ivClick(position);
            }
        });
        //评论
        textView_huifusize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.commentClick(position);
            }
        });
        //图1
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv1Click(position);
            }
        });
        //图2
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv2Click(position);
            }
        });
        //图3
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv3Click(position);
            }
        });
        //图4
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.iv4Click(position);
            }
        });


        //当评论图片 不为空
        if (lists != null) {  //评论图片
            // Only the first four pictures are used. With four or more, all four slots are filled,
            // each decoded at 300x300 with em_empty_photo as both placeholder and error image.
            if (lists.size() >= 4) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.VISIBLE);

                //图片1
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView1);
                //图片2
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(1).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView2);
                //图片3
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(2).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView3);
                //图片4
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(3).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView4);

            } else if (lists.size() == 3) {
                // For one to three pictures the unused slots are INVISIBLE rather than GONE, so
                // the filled slots keep their positions. For example, three pictures leave slot
                // four blank but still taking space.
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.INVISIBLE);

                //图片1
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView1);

                //图片2
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(1).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView2);
                //图片3
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(2).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView3);
            } else if (lists.size() == 2) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                imageView4.setVisibility(View.INVISIBLE);


                //图片1
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView1);

                //图片2
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(1).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView2);
            } else if (lists.size() == 1) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                imageView4.setVisibility(View.INVISIBLE);
                //图片1
                Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon()))
                        .placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo)
                        .override(300, 300).into(imageView1);
            } else {
                // An empty picture list collapses all four slots with GONE, the same as a null
                // list below.
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                imageView4.setVisibility(View.GONE);
            }
        } else {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
        }


        //这块把值赋到那个文本框
        List<Comment> childComments = bean.getCommentlists();
        // Only the first two replies are rendered, each as HTML. The name is URL-decoded,
        // HTML-escaped and coloured green, then the content is decoded and escaped in grey, and
        // the formatted time follows on a new line. Because of the escaping, markup typed by users
        // is shown as text instead of being parsed by Html.fromHtml.
        if (childComments != null) {
            // With two or more replies both text views are filled and their visibility stays as
            // inflated; the count of any further replies is not shown here.
            if (childComments.size() >= 2) {

                getLayout1_huifu.setText(Html.fromHtml("<font color='#45c01a'>" + TextUtils.htmlEncode(StringUtils.urlDecode(childComments.get(0).getName())) + ":" + "</font>"
                        + "<font color='#666666'>"
                        + TextUtils.htmlEncode(StringUtils.urlDecode(childComments.get(0).getContent()))
                        + "<br>"
                        + StringUtils.showTime(childComments.get(0).getCreateTime())
                        + "</font>"));

                getLayout2_huifu.setText(Html.fromHtml("<font color='#45c01a'>" + TextUtils.htmlEncode(StringUtils.urlDecode(childComments.get(1).getName())) + ":" + "</font>"
                        + "<font color='#666666'>"
                        + TextUtils.htmlEncode(StringUtils.urlDecode(childComments.get(1).getContent()))
                        + "<br>"
                        + StringUtils.showTime(childComments.get(1).getCreateTime())
                        + "</font>"));
            } else if (childComments.size() == 1) {
                // With exactly one reply only the first slot is shown, and the second slot and the
                // more-link are hidden.
                getLayout1_huifu.setVisibility(View.VISIBLE);
                getLayout2_huifu.setVisibility(View.GONE);
                textView_more.setVisibility(View.GONE);
                // Same markup as the two-reply case, except for a space before the line break.
                getLayout1_huifu.setText(Html.fromHtml("<font color='#45c01a'>" + TextUtils.htmlEncode(StringUtils.urlDecode(childComments.get(0).getName())) + ":" + "</font>"
                        + "<font color='#666666'>" +
                        TextUtils.htmlEncode(StringUtils.urlDecode(childComments.get(0).getContent()))
                        + " <br>" +
                        StringUtils.showTime(childComments.get(0).getCreateTime())
                        + "</font>"));
            } else {
                // Zero replies, or a null reply list below, hide both reply layouts and the
                // more-link.
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                textView_more.setVisibility(View.GONE);
            }
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            textView_more.setVisibility(View.GONE);
        }


        // Maps the score to stars in steps of 11, each step adding half a star. A score of 0 gives
        // five empty stars and 1 to 10 give one half star; from pf 1 to 9 the row shows (pf+1)/2
        // stars. Example: 50 / 11 = 4 gives two full stars, one half and two empty; 99 / 11 = 9
        // gives five full stars.
        int pf = Integer.valueOf(bean.getScore()) / 11;
        if (pf == 0) {
            // pf is 0 for every score from 0 to 10, so this second test is what separates an exact
            // 0 (all empty) from 1 to 10 (one half star).
            if (Integer.valueOf(bean.getScore()) == 0) {
                imageView_xx1.setBackgroundResource(R.drawable.kongxing);
                imageView_xx2.setBackgroundResource(R.drawable.kongxing);
                imageView_xx3.setBackgroundResource(R.drawable.kongxing);
                imageView_xx4.setBackgroundResource(R.drawable.kongxing);
                imageView_xx5.setBackgroundResource(R.drawable.kongxing);
            } else {
                imageView_xx1.setBackgroundResource(R.drawable.banxing);
                imageView_xx2.setBackgroundResource(R.drawable.kongxing);
                imageView_xx3.setBackgroundResource(R.drawable.kongxing);
                imageView_xx4.setBackgroundResource(R.drawable.kongxing);
                imageView_xx5.setBackgroundResource(R.drawable.kongxing);
            }
        } else if (pf == 1) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.kongxing);
            imageView_xx3.setBackgroundResource(R.drawable.kongxing);
            imageView_xx4.setBackgroundResource(R.drawable.kongxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 2) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.banxing);
            imageView_xx3.setBackgroundResource(R.drawable.kongxing);
            imageView_xx4.setBackgroundResource(R.drawable.kongxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 3) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.kongxing);
            imageView_xx4.setBackgroundResource(R.drawable.kongxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 4) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.banxing);
            imageView_xx4.setBackgroundResource(R.drawable.kongxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 5) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.quanxing);
            imageView_xx4.setBackgroundResource(R.drawable.kongxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 6) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.quanxing);
            imageView_xx4.setBackgroundResource(R.drawable.banxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 7) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.quanxing);
            imageView_xx4.setBackgroundResource(R.drawable.quanxing);
            imageView_xx5.setBackgroundResource(R.drawable.kongxing);
        } else if (pf == 8) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.quanxing);
            imageView_xx4.setBackgroundResource(R.drawable.quanxing);
            imageView_xx5.setBackgroundResource(R.drawable.banxing);
        } else if (pf == 9) {
            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.quanxing);
            imageView_xx4.setBackgroundResource(R.drawable.quanxing);
            imageView_xx5.setBackgroundResource(R.drawable.quanxing);
        }
        // Scores from 110 to 120 give pf 10, which shows five full stars like pf 9. A pf above 10
        // matches no branch, so the star backgrounds stay as inflated.
        if (pf == 10) {

            imageView_xx1.setBackgroundResource(R.drawable.quanxing);
            imageView_xx2.setBackgroundResource(R.drawable.quanxing);
            imageView_xx3.setBackgroundResource(R.drawable.quanxing);
            imageView_xx4.setBackgroundResource(R.drawable.quanxing);
            imageView_xx5.setBackgroundResource(R.drawable.quanxing);
        }
        // The returned row carries all the click handlers attached above.
        return view;
    }

    public void updateData(final List<Comment> lista) {
        // Keeps the caller's list by reference, so later changes the caller makes to it appear on
        // the next redraw. notifyDataSetChanged makes the widget call getCount and getView again,
        // which also repeats the preview-mode link toggle.
        this.list = lista;
        notifyDataSetChanged();
    }

    /**
     * Package-private and null until setItemClickListener is called; every click handler in
     * getView dereferences it.
     */
    TaskTopicCommentListAdapter_two.ItemClickListener itemClickListener;

    public void setItemClickListener(
            TaskTopicCommentListAdapter_two.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks for taps inside a row. Each method receives the row position, which getItem turns
     * back into the comment, and the four picture methods match the four picture slots in order.
     */
    public interface ItemClickListener {

        /**
         * 点赞
         *
         * @param position
         */
        void zanClick(int position);

        /**
         * 查看个人主页
         *
         * @param position
         */

        void ivClick(int position);

        /**
         * 查看评论
         *
         * @param position
         */
        void commentClick(int position);

        /**
         * 查看评论图片1
         *
         * @param position
         */
        void iv1Click(int position);

        /**
         * 查看评论图片2
         *
         * @param position
         */
        void iv2Click(int position);

        /**
         * 查看评论图片3
         *
         * @param position
         */
        void iv3Click(int position);

        /**
         * 查看评论图片4
         *
         * @param position
         */
        void iv4Click(int position);

    }
}
