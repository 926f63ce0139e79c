/*
 * Binds a list of Comment objects to list rows: author, time, text, reply count, like count, a
 * tv_totop marker, up to two nested reply previews, a rounded avatar and up to six attached
 * picture thumbnails. The constructor configures the process-wide ImageLoader singleton and builds
 * two display option sets, one for thumbnails and one for avatars. updateData swaps the backing
 * list and refreshes the view. getView reuses recycled rows through a ViewHolder and resets every
 * view's state on each call. It also routes taps to an ItemClickListener, which must be set with
 * setItemClickListener before any row can be tapped, because the handlers call it without a null
 * check.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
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
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class EveryOneSayCommentListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private List<Comment> list;
    private ItemClickListener itemClickListener;
    private ImageLoader imageLoader;
    /**
     * Display options for the attached picture thumbnails, using the course_default drawable while
     * loading, for empty URIs and on failure.
     */
    DisplayImageOptions options;
    /**
     * Display options for the author avatar, rounded and using the usericon_default placeholder.
     */
    DisplayImageOptions options1;

    /**
     * A null list becomes an empty list, so getCount returns 0 rather than throwing; a non-null
     * list is kept by reference, not copied.
     */
    public EveryOneSayCommentListAdapter(Context context , List<Comment> newslist) {
        inflater = LayoutInflater.from(context);
        setList(newslist);
        this.context = context;

        // 图片缓存
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .build();
        // Initialize ImageLoader with configuration.
        imageLoader = ImageLoader.getInstance();
        // ImageLoader.getInstance returns a shared singleton, so this configuration applies to
        // every other user of the loader in the process.
        imageLoader.init(config);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT shrinks
        // large images by whole-number factors, which keeps many thumbnails cheap in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.course_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .considerExifParams(true).build();
        // The corner radius is 18dp turned into pixels for the current screen, and
        // cacheInMemory(false) means avatars come from the disk cache or network on each bind.
        options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 18.0F))) // 圆角图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }


    /**
     * Shared by the constructor and updateData so the backing list is never null.
     */
    private void setList(List<Comment> newslist){
        if(newslist!=null){
            this.list=newslist;
        }else{
            this.list=new ArrayList<Comment>();
        }
    }

    /**
     * Callers that change the list they passed in must still call this (or notifyDataSetChanged)
     * so the view refreshes.
     */
    public void updateData( List<Comment> newslist){
        setList(newslist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are just positions, so they are not stable once the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView carries the previous row's visibility and text, so each branch below
     * sets every view it controls rather than relying on layout defaults.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderView=null;
        if(convertView == null){
            // Inflating with a null parent means the item root's layout parameters from XML are
            // not applied against the list.
            convertView=inflater.inflate(R.layout.every_one_say_comment_list_item, null);
            holderView=new ViewHolder(convertView);
            convertView.setTag(holderView);
        }else{
            holderView=(ViewHolder)convertView.getTag();
        }



        Comment comment=list.get(position);
        List<Comment> commentlists=comment.getCommentlists();

        // toString guards against a null name before URL-decoding; the content line does the same.
        holderView.tvName.setText(StringUtils.urlDecode(StringUtils.toString(comment.getName())));
        holderView.tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
        holderView.tvContent.setText(StringUtils.urlDecode(StringUtils.toString(comment.getContent())));

        // With zero replies the counter shows the reply label instead of a number, and the preview
        // area, the more link and the divider are all hidden.
        if (!StringUtils.isEmpty(String.valueOf(comment.getCommentNum()))&&comment.getCommentNum()==0) {
            holderView.tvComment.setText("回复") ;
            holderView.tvComment1.setVisibility(View.GONE);
            holderView.tvComment2.setVisibility(View.GONE);
            holderView.tvCommentMore.setVisibility(View.GONE);
            holderView.tvDividingLine.setVisibility(View.GONE);
        }else{
            // The number shown is the size of the nested reply list (getCommentNum when that list is
            // null), while the visibility choices below use getCommentNum. The two values must agree
            // for the row to look right.
            holderView.tvComment.setText(""+(commentlists!=null?commentlists.size():comment.getCommentNum()));
            // Above two replies, both previews and the more link show; the more text counts the
            // replies beyond the first two, for example 5 nested replies gives "更多3条回复". A
            // negative count matches no branch, so these views keep whatever visibility the
            // recycled row had.
            if (comment.getCommentNum()>2) {
                holderView.tvDividingLine.setVisibility(View.VISIBLE);
                holderView.tvComment1.setVisibility(View.VISIBLE);
                holderView.tvComment2.setVisibility(View.VISIBLE);
                holderView.tvCommentMore.setVisibility(View.VISIBLE);
                holderView.tvCommentMore.setText("更多"+String.valueOf((commentlists!=null?commentlists.size():comment.getCommentNum())-2)+"条回复");
            }else if (1==comment.getCommentNum()) {
                holderView.tvDividingLine.setVisibility(View.VISIBLE);
                holderView.tvComment1.setVisibility(View.VISIBLE);
                holderView.tvComment2.setVisibility(View.GONE);
                holderView.tvCommentMore.setVisibility(View.GONE);
            }else if (2==comment.getCommentNum()) {
                holderView.tvDividingLine.setVisibility(View.VISIBLE);
                holderView.tvComment1.setVisibility(View.VISIBLE);
                holderView.tvComment2.setVisibility(View.VISIBLE);
                holderView.tvCommentMore.setVisibility(View.GONE);
            }
        }

        // A zero like count shows the "顶" label; otherwise the count goes through digitalFormat as
        // text.
        if (!StringUtils.isEmpty(String.valueOf(comment.getZanNum())) && comment.getZanNum()==0) {
            holderView.tvAgree.setText("顶") ;
        }else{
            holderView.tvAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum()))) ;
        }


        // "1".equals is null-safe, so a null value hides the marker like any other value that is
        // not "1".
        if("1".equals(comment.getIssignup())){
            holderView.tv_totop.setVisibility(View.VISIBLE);
        }else{
            holderView.tv_totop.setVisibility(View.GONE);
        }


        // The icon on the like button reflects whether getIsZan is "1"; the row is rebound on
        // refresh, so the icon only changes when the data and adapter are updated.
        if("1".equals(comment.getIsZan())){
            holderView.tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green,0,0,0);
        }else{
            holderView.tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan,0,0,0);
        }

        // Diagnostic log only; it affects no view.
        if (commentlists!=null && StringUtils.toString(comment.getContent()).equals("回复我")) {
            Log.e("size", ""+commentlists.size());
        }

        // Runs after the count block and can override its visibility when the nested list
        // disagrees with getCommentNum. For example, count 3 with a one-item list ends with only
        // tvComment1 shown and the more link hidden. The two-or-more branch sets only text, so
        // visibility there comes from the count block.
        if(commentlists!=null){
            if (commentlists.size()>=2) {
                // Each preview is HTML with the name in green followed by a colon, then the
                // content and, after a line break, the formatted time in grey.
                holderView.tvComment1.setText(Html.fromHtml("<font color='#45c01a'>"+commentlists.get(0).getName()+":"+"</font><font color='#666666'>"+commentlists.get(0).getContent()+"<br>"+StringUtils.showTime(commentlists.get(0).getCreateTime())+"</font>"));
                holderView.tvComment2.setText(Html.fromHtml("<font color='#45c01a'>"+commentlists.get(1).getName()+":"+"</font><font color='#666666'>"+commentlists.get(1).getContent()+"<br>"+StringUtils.showTime(commentlists.get(1).getCreateTime())+"</font>"));
            }else if (commentlists.size()==1) {
                holderView.tvComment1.setVisibility(View.VISIBLE);
                holderView.tvComment2.setVisibility(View.GONE);
                holderView.tvCommentMore.setVisibility(View.GONE);
                holderView.tvComment1.setText(Html.fromHtml("<font color='#45c01a'>"+commentlists.get(0).getName()+":"+"</font><font color='#666666'>"+commentlists.get(0).getContent()+ " <br>" + StringUtils.showTime(commentlists.get(0).getCreateTime())+"</font>"));
            }else {
                // An empty nested list hides the previews and the more link, but leaves
                // tvDividingLine as the count block set it.
                holderView.tvComment1.setVisibility(View.GONE);
                holderView.tvComment2.setVisibility(View.GONE);
                holderView.tvCommentMore.setVisibility(View.GONE);
            }
        }else{
            holderView.tvComment1.setVisibility(View.GONE);
            holderView.tvComment2.setVisibility(View.GONE);
            holderView.tvCommentMore.setVisibility(View.GONE);
        }

        // The avatar uses the rounded options, with the placeholder shown for a null or empty icon
        // URL.
        imageLoader.displayImage(comment.getIcon(), holderView.ivIcon,
                options1);







        // Picture slots fill in index order from getLists, and only the first six pictures are
        // shown. Unused slots in a visible row are set INVISIBLE rather than GONE, so the shown
        // thumbnails keep their place. ll_comment_icon2 is hidden whenever there are three or
        // fewer pictures, and a null or empty list hides both containers.
        List<Picture> listComment=comment.getLists();
        if(listComment!=null){
            if (listComment.size()>= 6) {
                holderView.ll_comment_icon1.setVisibility(View.VISIBLE);
                holderView.ll_comment_icon2.setVisibility(View.VISIBLE);
                holderView.ivIcon1.setVisibility(View.VISIBLE);
                holderView.ivIcon2.setVisibility(View.VISIBLE);
                holderView.ivIcon3.setVisibility(View.VISIBLE);
                holderView.ivIcon4.setVisibility(View.VISIBLE);
                holderView.ivIcon5.setVisibility(View.VISIBLE);
                holderView.ivIcon6.setVisibility(View.VISIBLE);
                imageLoader.displayImage(listComment.get(0).getIcon(),holderView.ivIcon1,options);
                imageLoader.displayImage(listComment.get(1).getIcon(),holderView.ivIcon2,options);
                imageLoader.displayImage(listComment.get(2).getIcon(),holderView.ivIcon3,options);
                imageLoader.displayImage(listComment.get(3).getIcon(),holderView.ivIcon4,options);
                imageLoader.displayImage(listComment.get(4).getIcon(),holderView.ivIcon5,options);
                imageLoader.displayImage(listComment.get(5).getIcon(),holderView.ivIcon6,options);
            }else if (listComment.size() == 5) {
                holderView.ll_comment_icon1.setVisibility(View.VISIBLE);
                holderView.ll_comment_icon2.setVisibility(View.VISIBLE);
                holderView.ivIcon1.setVisibility(View.VISIBLE);
                holderView.ivIcon2.setVisibility(View.VISIBLE);
                holderView.ivIcon3.setVisibility(View.VISIBLE);
                holderView.ivIcon4.setVisibility(View.VISIBLE);
                holderView.ivIcon5.setVisibility(View.VISIBLE);
                holderView.ivIcon6.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(listComment.get(0).getIcon(),holderView.ivIcon1,options);
                imageLoader.displayImage(listComment.get(1).getIcon(),holderView.ivIcon2,options);
                imageLoader.displayImage(listComment.get(2).getIcon(),holderView.ivIcon3,options);
                imageLoader.displayImage(listComment.get(3).getIcon(),holderView.ivIcon4,options);
                imageLoader.displayImage(listComment.get(4).getIcon(),holderView.ivIcon5,options);
            }else if (listComment.size() == 4) {
                holderView.ll_comment_icon1.setVisibility(View.VISIBLE);
                holderView.ll_comment_icon2.setVisibility(View.VISIBLE);
                holderView.ivIcon1.setVisibility(View.VISIBLE);
                holderView.ivIcon2.setVisibility(View.VISIBLE);
                holderView.ivIcon3.setVisibility(View.VISIBLE);
                holderView.ivIcon4.setVisibility(View.VISIBLE);
                holderView.ivIcon5.setVisibility(View.INVISIBLE);
                holderView.ivIcon6.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(listComment.get(0).getIcon(),holderView.ivIcon1,options);
                imageLoader.displayImage(listComment.get(1).getIcon(),holderView.ivIcon2,options);
                imageLoader.displayImage(listComment.get(2).getIcon(),holderView.ivIcon3,options);
                imageLoader.displayImage(listComment.get(3).getIcon(),holderView.ivIcon4,options);
            }else if (listComment.size() == 3) {
                holderView.ll_comment_icon1.setVisibility(View.VISIBLE);
                holderView.ll_comment_icon2.setVisibility(View.GONE);
                holderView.ivIcon1.setVisibility(View.VISIBLE);
                holderView.ivIcon2.setVisibility(View.VISIBLE);
                holderView.ivIcon3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(listComment.get(0).getIcon(),holderView.ivIcon1,options);
                imageLoader.displayImage(listComment.get(1).getIcon(),holderView.ivIcon2,options);
                imageLoader.displayImage(listComment.get(2).getIcon(),holderView.ivIcon3,options);
            }else if (listComment.size() == 2) {
                holderView.ll_comment_icon1.setVisibility(View.VISIBLE);
                holderView.ll_comment_icon2.setVisibility(View.GONE);
                holderView.ivIcon1.setVisibility(View.VISIBLE);
                holderView.ivIcon2.setVisibility(View.VISIBLE);
                holderView.ivIcon3.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(listComment.get(0).getIcon(),holderView.ivIcon1,options);
                imageLoader.displayImage(listComment.get(1).getIcon(),holderView.ivIcon2,options);
            }else if (listComment.size() == 1) {
                holderView.ll_comment_icon1.setVisibility(View.VISIBLE);
                holderView.ll_comment_icon2.setVisibility(View.GONE);
                holderView.ivIcon1.setVisibility(View.VISIBLE);
                holderView.ivIcon2.setVisibility(View.INVISIBLE);
                holderView.ivIcon3.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(listComment.get(0).getIcon(),holderView.ivIcon1,options);
            }else{
                holderView.ll_comment_icon1.setVisibility(View.GONE);
                holderView.ll_comment_icon2.setVisibility(View.GONE);
            }
        }else{
            holderView.ll_comment_icon1.setVisibility(View.GONE);
            holderView.ll_comment_icon2.setVisibility(View.GONE);
        }




        // The listeners are recreated on every bind so they capture this row's position rather
        // than the one a recycled view was first built for.
        holderView.tvAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.zanClick(position);
            }
        });

        holderView.tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.commentClick(position);
            }
        });

        holderView.tvCommentMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.commentMoreClick(position);
            }
        });

        holderView.ivIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.ivClick(position);
            }
        });
        holderView.ivIcon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.iv1Click(position);
            }
        });
        holderView.ivIcon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.iv2Click(position);
            }
        });
        holderView.ivIcon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.iv3Click(position);
            }
        });
        holderView.ivIcon4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.iv4Click(position);
            }
        });
        holderView.ivIcon5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.iv5Click(position);
            }
        });
        holderView.ivIcon6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.iv6Click(position);
            }
        });

        return convertView;
    }

    /**
     * Must be called before the first tap; every handler in getView dereferences this field
     * directly.
     */
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each callback receives the adapter position of the tapped row. ivClick is for the avatar,
     * iv1Click to iv6Click for picture slots 0 to 5 of getLists, and commentMoreClick for the more
     * replies link.
     */
    public interface ItemClickListener{
        void commentClick(int position);
        void zanClick(int position);
        void ivClick(int position);
        void iv1Click(int position);
        void iv2Click(int position);
        void iv3Click(int position);
        void iv4Click(int position);
        void iv5Click(int position);
        void iv6Click(int position);
        void commentMoreClick(int position);
    }






    private class ViewHolder{

        @ViewInject(R.id.tv_topic_comment_item_name)
        private TextView tvName;

        @ViewInject(R.id.tv_topic_comment_item_date)
        private TextView tvDate;

        @ViewInject(R.id.tv_topic_comment_item_comment)
        private TextView tvComment;

        @ViewInject(R.id.tv_topic_comment_item_agree)
        private TextView tvAgree;

        @ViewInject(R.id.tv_topic_comment_item_content)
        private TextView tvContent;

        @ViewInject(R.id.tv_totop)
        private TextView tv_totop;

        @ViewInject(R.id.iv_topic_comment_item_usericon)
        private ImageView ivIcon;

        @ViewInject(R.id.tv_comment_child_comment1)
        private TextView tvComment1;
        @ViewInject(R.id.tv_comment_child_comment2)
        private TextView tvComment2;

        @ViewInject(R.id.tv_comment_child_more)
        private TextView tvCommentMore;

        @ViewInject(R.id.tv_dividing_line)
        private TextView tvDividingLine;



        @ViewInject(R.id.iv_comment_item_icon1)
        private ImageView ivIcon1;
        @ViewInject(R.id.iv_comment_item_icon2)
        private ImageView ivIcon2;
        @ViewInject(R.id.iv_comment_item_icon3)
        private ImageView ivIcon3;
        @ViewInject(R.id.iv_comment_item_icon4)
        private ImageView ivIcon4;
        @ViewInject(R.id.iv_comment_item_icon5)
        private ImageView ivIcon5;
        @ViewInject(R.id.iv_comment_item_icon6)
        private ImageView ivIcon6;
        @ViewInject(R.id.ll_comment_icon1)
        private LinearLayout ll_comment_icon1;
        @ViewInject(R.id.ll_comment_icon2)
        private LinearLayout ll_comment_icon2;

        public ViewHolder(View view){
            ViewUtils.inject(this,view);
        }


    }
}
