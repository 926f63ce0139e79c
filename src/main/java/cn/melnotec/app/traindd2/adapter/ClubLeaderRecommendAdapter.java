/*
 * Binds a list of Club entries into recommended-leader rows, each with a rounded icon, a nickname,
 * an address, content text, up to five ability labels, and either a star rating or edit and delete
 * controls. The identity string passed to the constructor decides which of these the row shows:
 * "1" shows the edit and delete controls and hides the rating, and any other value does the
 * reverse. Taps on the edit text, the delete icon and the avatar go to the three methods of the
 * listener set through setOnItemClickListener. Each call gets the position and the Club of the
 * tapped row.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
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
 * 俱乐部推荐领头人演讲 adapter
 */
public class ClubLeaderRecommendAdapter extends BaseAdapter {
    private static final String TAG = "ClubLeaderRecommendAdapter";
    private List<Club> dataGet;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed when the adapter is built, because updateData does not change it. Switching between
     * the two row modes needs a new adapter.
     */
    private String identity;
    private OnItemClickListener listener;


    //头像
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ClubLeaderRecommendAdapter(Context context, List<Club> dataGet, String identity) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
        this.identity = identity;
        // 头像样式
        imageLoader = ImageLoader.getInstance();
        // The default user icon covers loading, an empty URI and failure. Images are cached in
        // memory and on disk, and JPEG EXIF rotation and flip are applied. Corners are rounded
        // with a 25 dp radius converted to pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.usericon_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisk(true) // 是否緩存到sd卡上
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25))) // 是否设置为圆角，弧度为多少
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * A null list becomes an empty list, so getCount and getItem never dereference null. A
     * non-null list is kept by reference.
     */
    private void setList(List<Club> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Club>();
        }

    }

    /**
     * Replaces the backing list and asks the list view to redraw. The identity mode stays as it
     * was.
     */
    public void updateData(List<Club> dataGet) {
        setList(dataGet);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Club getItem(int position) {
        return dataGet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A row is inflated and its twelve child views cached in a ViewHolder tag only when no
        // recycled view is passed in. Otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_club_leader_recommend_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
            viewHolder.iv_delate = (ImageView) convertView.findViewById(R.id.iv_delate);
            viewHolder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
            viewHolder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);

            viewHolder.tv_lable1 = (TextView) convertView.findViewById(R.id.tv_lable1);
            viewHolder.tv_lable2 = (TextView) convertView.findViewById(R.id.tv_lable2);
            viewHolder.tv_lable3 = (TextView) convertView.findViewById(R.id.tv_lable3);
            viewHolder.tv_lable4 = (TextView) convertView.findViewById(R.id.tv_lable4);
            viewHolder.tv_lable5 = (TextView) convertView.findViewById(R.id.tv_lable5);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The stored icon path goes through StringUtils.getImgUrl before it is loaded
        // asynchronously into the avatar.
        imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).
                getClubIcon()), viewHolder.iv_user_icon, options);
        viewHolder.tv_user_name.setText(getItem(position).getNickName());
        // The rating bar gets half the stored score, and dividing by 2.0 rather than 2 keeps the
        // half star. A score of 7 gives 3.5 stars and a score of 10 gives 5.
        float star = (float) (getItem(position).getStar()/2.0);
        viewHolder.room_ratingbar.setRating(star);// 现在的星星选中

        // Both branches set all three visibilities, so a recycled row always matches the adapter's
        // mode and never shows both the rating and the controls.
        if ("1".equals(identity)) {
            viewHolder.tv_change.setVisibility(View.VISIBLE);
            viewHolder.iv_delate.setVisibility(View.VISIBLE);
            viewHolder.room_ratingbar.setVisibility(View.GONE);
        } else {
            viewHolder.tv_change.setVisibility(View.GONE);
            viewHolder.iv_delate.setVisibility(View.GONE);
            viewHolder.room_ratingbar.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_adress.setText(getItem(position).getAddress());

        String labels = getItem(position).getAbility_content();
        // A null label string falls to the else branch below, which hides all five label views.
        if(labels!=null) {
            // String.split drops trailing empty strings. So "a,b" and "a,b," both give 2 labels, a
            // lone "," gives 0 and reaches case 0, and an empty string gives one empty label shown
            // in the first view.
            String[] label = labels.split(",");
            //演讲哪些能力标签做了个弹性处理 1.2.3.4.5
            switch (label.length) {
                // Every case sets the visibility of all five label views, because a recycled row
                // may still show labels from an item with more of them.
                case 0:
                    viewHolder.tv_lable1.setVisibility(View.GONE);
                    viewHolder.tv_lable2.setVisibility(View.GONE);
                    viewHolder.tv_lable3.setVisibility(View.GONE);
                    viewHolder.tv_lable4.setVisibility(View.GONE);
                    viewHolder.tv_lable5.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setVisibility(View.GONE);
                    viewHolder.tv_lable3.setVisibility(View.GONE);
                    viewHolder.tv_lable4.setVisibility(View.GONE);
                    viewHolder.tv_lable5.setVisibility(View.GONE);
                    viewHolder.tv_lable1.setText(label[0]);
                    break;
                case 2:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable3.setVisibility(View.GONE);
                    viewHolder.tv_lable4.setVisibility(View.GONE);
                    viewHolder.tv_lable5.setVisibility(View.GONE);
                    viewHolder.tv_lable1.setText(label[0]);
                    viewHolder.tv_lable2.setText(label[1]);
                    break;
                case 3:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable3.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable4.setVisibility(View.GONE);
                    viewHolder.tv_lable5.setVisibility(View.GONE);
                    viewHolder.tv_lable1.setText(label[0]);
                    viewHolder.tv_lable2.setText(label[1]);
                    viewHolder.tv_lable3.setText(label[2]);
                    break;
                case 4:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable3.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable4.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable5.setVisibility(View.GONE);
                    viewHolder.tv_lable1.setText(label[0]);
                    viewHolder.tv_lable2.setText(label[1]);
                    viewHolder.tv_lable3.setText(label[2]);
                    viewHolder.tv_lable4.setText(label[3]);
                    break;
                // Five or more labels fill all five views with the first five entries; a sixth or
                // later label is not shown.
                default:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable3.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable4.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable5.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable1.setText(label[0]);
                    viewHolder.tv_lable2.setText(label[1]);
                    viewHolder.tv_lable3.setText(label[2]);
                    viewHolder.tv_lable4.setText(label[3]);
                    viewHolder.tv_lable5.setText(label[4]);
                    break;
            }
        } else {
            viewHolder.tv_lable1.setVisibility(View.GONE);
            viewHolder.tv_lable2.setVisibility(View.GONE);
            viewHolder.tv_lable3.setVisibility(View.GONE);
            viewHolder.tv_lable4.setVisibility(View.GONE);
            viewHolder.tv_lable5.setVisibility(View.GONE);
        }

        // The content text is set on every bind, so a recycled row never keeps the previous item's
        // text.
        viewHolder.tv_content.setText(getItem(position).getContent());


        // All three click listeners are reattached on every bind with this bind's final position.
        // getItem is called only at tap time, so it reads whatever the list holds at that index
        // when the tap happens.
        viewHolder.tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener. itemChange(position, getItem(position));
            }
        });

        viewHolder.iv_delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener. itemDelate(position, getItem(position));
            }
        });


        // An avatar tap is reported separately from the edit and delete taps, through
        // userIconOnClickListener.
        viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.  userIconOnClickListener(position, getItem(position));
            }
        });



        return convertView;
    }

    private class ViewHolder {
        ImageView iv_user_icon;
        TextView tv_user_name;
        RatingBar room_ratingbar;
        ImageView iv_delate;
        TextView tv_change;
        TextView tv_adress;
        TextView tv_lable1;
        TextView tv_lable2;
        TextView tv_lable3;
        TextView tv_lable4;
        TextView tv_lable5;
        TextView tv_content;

    }

    //推荐领头人演讲adapter的方法回调
    public interface OnItemClickListener {

        /**
         * Item条目的回调
         */
        public void itemChange(int position, Club club);

        /**
         * Called when the delete icon is tapped, with the row's position and Club.
         */
        public void itemDelate(int position, Club club);

        /**
         * Called when the avatar image is tapped, with the row's position and Club.
         */
        public void userIconOnClickListener(int position, Club club);

    }

    //推荐领头人演讲adapter的方法接口，用于回调
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener. All three row callbacks go to it, so it must be set
        // before rows can be tapped.
        this.listener = listener;
    }

}
