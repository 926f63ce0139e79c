/*
 * Binds Topic objects to comment rows. Each row shows a rounded avatar loaded with Universal Image
 * Loader, the decoded nickname, time, content, a score line, a star bar, reply and like counts and
 * an object-type badge. Four tap targets per row forward the tapped view, its position and the
 * Topic to one OnItemClickListener set through setOnItemClickListener. The constructor and
 * updateData both go through setList, which swaps a null list for an empty one, so a null input
 * yields zero rows.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

public class CommentListAdapter extends BaseAdapter {
    private static final String TAG = CommentListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    private List<Topic> dataGet;
    /**
     * The shared ImageLoader singleton is used for every row, while the display options are built
     * once per adapter in the constructor.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public CommentListAdapter(Context context, List<Topic> dataGet) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
        imageLoader = ImageLoader.getInstance();
        // The default user icon is shown while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk, EXIF orientation is honoured, and corners are rounded
        // by 25dp converted to pixels with DensityUtil.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px( context, 25 )))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A non-null list is stored by reference, and null becomes a new empty ArrayList so getCount
     * returns 0.
     */
    private void setList(List<Topic> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Topic>();
        }
    }

    /**
     * Callers hand over a complete replacement list, and the notify call makes the list rebind
     * every visible row.
     */
    public void updateData(List<Topic> dataGet)
    {
        setList( dataGet );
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its child views; a recycled row takes its cached
        // ViewHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item2, null);
            holder = new ViewHolder();
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.iv_teacher_icon = (TextView) convertView.findViewById(R.id.iv_teacher_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
            holder.tv_good_number = (TextView) convertView.findViewById(R.id.tv_good_number);
            holder.ll_comment_item = (LinearLayout) convertView.findViewById(R.id.ll_comment_item);
            holder.iv_guan_or_shang = (ImageView) convertView.findViewById(R.id.iv_guan_or_shang);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        final Topic topic = getItem(position);
        // The raw icon field passes through StringUtils.getImgUrl before loading, and the
        // rounded-corner options from the constructor apply.
        imageLoader.displayImage(StringUtils.getImgUrl(topic.getUicon()), holder.iv_user_icon,options);
        holder.tv_user_name.setText(StringUtils.urlDecode((topic.getNickName())));
        holder.tv_comment_time.setText(topic.getCreatetime());
        holder.tv_content.setText(topic.getContent());
        holder.tv_score.setText("评分：" + topic.getScore() + "分");

        // The bar shows half the parsed star value, so a star of "7" becomes a rating of 3.5.
        int ratingBarStars = StringUtils.toInt(topic.getStar());

        float ratingBar = ratingBarStars / 2f;

        holder.room_ratingbar.setRating(ratingBar);

        holder.tv_content.setText(topic.getContent());
        // Reply and like counts are shown as the strings stored on the Topic, with no number
        // formatting.
        holder.tv_comment_number.setText(topic.getReplays());
        holder.tv_good_number.setText(topic.getZannum());


        // Both branches set a drawable, so a recycled row never keeps the like icon of the topic
        // it showed before.
        if ("1".equals(topic.getIszaned())) {
            holder.tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
        } else {
            holder.tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
        }

        // Object types "30" and "31" show the icon_shangjia_biaoshi badge, "32" and "33" show
        // icon_guanfang_biaoshi, and any other value hides the badge so a recycled row drops an
        // earlier one.
        if ("30".equals(topic.getObjtype()) || "31".equals(topic.getObjtype())) {
            holder.iv_guan_or_shang.setVisibility(View.VISIBLE);

            holder.iv_guan_or_shang.setImageResource(R.drawable.icon_shangjia_biaoshi);

        } else if ("32".equals(topic.getObjtype()) || "33".equals(topic.getObjtype())) {
            holder.iv_guan_or_shang.setVisibility(View.VISIBLE);
            holder.iv_guan_or_shang.setImageResource(R.drawable.icon_guanfang_biaoshi);
        } else {
            holder.iv_guan_or_shang.setVisibility(View.GONE);
        }

        // holder is assigned in two branches, so it is not final. This final copy is what lets the
        // anonymous click handlers capture it.
        final ViewHolder finalHolder = holder;
        // All four handlers are rebound on each bind so they carry the current position and Topic.
        // Each calls the listener directly, so setOnItemClickListener must be called before any
        // tap.
        holder.tv_good_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.zanClick(finalHolder.tv_good_number, position, topic);
            }
        });


        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.userIconClick(finalHolder.iv_user_icon, position, topic);
            }
        });
        holder.tv_comment_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.userReplyClick(finalHolder.tv_comment_number, position, topic);
            }
        });

        holder.ll_comment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.layoutClick(finalHolder.ll_comment_item,position,topic);
            }
        });


        return convertView;
    }


    /**
     * Every callback receives the tapped view together with the row position and its Topic, so the
     * host needs no further lookup.
     */
    public interface OnItemClickListener {
        void userIconClick(ImageView iv_userIcon, int position, Topic topic);

        void zanClick(TextView tv_good_number, int position, Topic topic);

        void userReplyClick(TextView tv_comment_number, int position, Topic topic);

        void layoutClick(LinearLayout ll_comment_item, int position, Topic topic);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder {
        public ImageView iv_user_icon;
        public TextView iv_teacher_icon;
        public TextView tv_user_name;
        public TextView tv_comment_time;
        public RatingBar room_ratingbar;
        public TextView tv_score;
        public TextView tv_content;
        public TextView tv_comment_number;
        public TextView tv_good_number;
        public LinearLayout ll_comment_item;
        public ImageView iv_guan_or_shang;
    }
}
