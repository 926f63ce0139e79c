/*
 * Turns a list of gnj_zuopin entries into list rows and binds each row. An entry whose gnj_zuopins
 * list is non-null gives one row per nested item, and an entry with a null nested list gives
 * exactly one row. getCount drops entries whose user and club names are both empty and totals the
 * rows. getView walks the same list again to map a row index back to an entry and nested item,
 * then fills either the ll_one media panel or the ll_two challenge panel. Clicks call the
 * onWorksClickListener field directly, so it must be set before the user can tap.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 作品
 *
 */
public class SixSortAdapter_Knowledge extends BaseAdapter {

    /**
     * Row total rebuilt on every getCount call; getView does not read it.
     */
    private int allSize = 0;
    /**
     * Screen width in pixels, read once at construction; every media tile is a width/3 square.
     */
    private int width = 0;
    private Context context;
    /**
     * Held by reference: getCount removes entries from this same list object, so the caller's list
     * shrinks too.
     */
    private List<gnj_zuopin> list;

    public SixSortAdapter_Knowledge(Context context, List<gnj_zuopin> list) {
        this.list = list;
        this.context = context;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        width = metric.widthPixels;
    }

    /**
     * Counts rows the way getView walks them. For example, entries A with 3 nested items, B with a
     * null nested list, and C with both names empty: C is removed and the count is 3 + 1 = 4.
     */
    @Override
    public int getCount() {
        // Reset first so repeated calls by the list view do not add onto the previous total.
        this.allSize = 0;
        for(int i=0;i<list.size();i++){
            if(list.get(i).getUser_name().isEmpty() && list.get(i).getClubs_name().isEmpty()){
                list.remove(i);
                // the next entry has moved to this index
                i--;
            }else{
                // A null nested list still stands for one row, matching the else branch in
                // getView.
                if(list.get(i).getGnj_zuopins()!=null)
                    allSize = allSize + list.get(i).getGnj_zuopins().size();
                else
                    allSize = allSize + 1;
            }
        }
        return allSize;
    }

    /**
     * Returns the position itself, not an entry; callers cannot get data through this.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses a running total, thisNumber, to find which entry owns row i and which nested item it
     * is. The panel for that row is then chosen from the nested item's type, or from the
     * null-nested case.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            // Cumulative number of rows covered by the entries visited so far in the loop below.
            int thisNumber = 0;
            ViewHolder holder = null;
            // A recycled row reuses its holder; only a fresh inflate looks up the child views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.six_sort_item, viewGroup, false);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.ll_one = (LinearLayout) convertView.findViewById(R.id.ll_one);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.taskIcons_stateLL = (LinearLayout) convertView.findViewById(R.id.taskIcons_stateLL);
                holder.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
                holder.ll_two = (LinearLayout) convertView.findViewById(R.id.ll_two);
                holder.iv_icon_show = (ImageView) convertView.findViewById(R.id.iv_icon_show);
                holder.tv_name_show = (TextView) convertView.findViewById(R.id.tv_name_show);
                holder.tv_challenge_show = (TextView) convertView.findViewById(R.id.tv_challenge_show);
                holder.tv_discribe_show = (TextView) convertView.findViewById(R.id.tv_discribe_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shared by every tile added below, so each one is width/3 by width/3 pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width/3, width/3);
            // Recycled rows still hold the tiles of their previous position, so the strip is
            // emptied before adding new ones.
            holder.taskIcons_stateLL.removeAllViews();
            // Example with nested sizes [2, null, 3] and i = 3. At j=0 thisNumber becomes 2 and
            // 3<2 fails. At j=1 it becomes 3 and 3<3 fails. At j=2 it becomes 6 and 3<6 holds, so
            // the row is nested item 0 of entry 2.
            for (int j = 0; j < list.size(); j++) {
                if(list.get(j).getGnj_zuopins()!=null){
                    thisNumber = thisNumber + list.get(j).getGnj_zuopins().size();
                    if(i < thisNumber){
                        // Step back to the first row of entry j, so i - thisNumber is the index
                        // inside its nested list.
                        thisNumber = thisNumber - list.get(j).getGnj_zuopins().size();
                        // These copies are captured by the click listeners created for this row.
                        final int finalJ = j;
                        final int finalThisNumber = thisNumber;
                        // The type string is parsed by StringUtils.toInt. Types 1, 2, 3 and 6 show
                        // ll_one, and 4, 5 and 8 show ll_two. Any other value leaves both panels
                        // as the recycled view had them.
                        switch (StringUtils.toInt(list.get(j).getGnj_zuopins().get(i-thisNumber).getType())){
                            case 1:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // A tile is only added when the video string is longer than 10
                                // characters; otherwise ll_one shows the text with an empty strip.
                                if(list.get(j).getGnj_zuopins().get(i-thisNumber).getVideo()!=null && list.get(j).getGnj_zuopins().get(i-thisNumber).getVideo().length()>10){

                                    // The club name takes precedence; when it is empty the
                                    // URL-decoded user name is shown instead.
                                    if(!list.get(j).getClubs_name().isEmpty()){
                                        holder.tv_content.setText(list.get(j).getClubs_name());
                                    }else{
                                        holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                    }
                                    // Sign-up count label built from the entry's receive_num.
                                    holder.tv_member_num.setText("报名人数："+list.get(j).getReceive_num()+"人");
                                    // Inflated without a parent, so the square params are set on
                                    // it explicitly before adding.
                                    View view = LayoutInflater.from(context).inflate(R.layout.video_item_layout, null);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_background);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view.setLayoutParams(params);
                                    // Video type loads the nested item's videoicon URL as the
                                    // thumbnail.
                                    Glide.with(context).load(list.get(j).getGnj_zuopins().get(i-thisNumber).getVideoicon()).into(imageView);
                                    holder.taskIcons_stateLL.addView(view);
                                    final int finalThisNumber1 = thisNumber;
                                    // Passes the row position and the nested item's video string
                                    // to the listener.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onWorksClickListener.onVideoClickLister(i,list.get(finalJ).getGnj_zuopins().get(i - finalThisNumber1).getVideo());
                                        }
                                    });
                                }
                                break;
                            // Same as type 1 except the tile shows a fixed voice drawable instead
                            // of a loaded thumbnail.
                            case 2:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                if(list.get(j).getGnj_zuopins().get(i-thisNumber).getVideo()!=null && list.get(j).getGnj_zuopins().get(i-thisNumber).getVideo().length()>10) {

                                    if(!list.get(j).getClubs_name().isEmpty()){
                                        holder.tv_content.setText(list.get(j).getClubs_name());
                                    }else{
                                        holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                    }
                                    holder.tv_member_num.setText("报名人数："+list.get(j).getReceive_num()+"人");
                                    View view = LayoutInflater.from(context).inflate(R.layout.video_item_layout, null);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_background);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view.setLayoutParams(params);
                                    Glide.with(context).load(R.drawable.icon_voice_zuopin).into(imageView);
                                    holder.taskIcons_stateLL.addView(view);
                                    final int finalThisNumber2 = thisNumber;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onWorksClickListener.onVideoClickLister(i,list.get(finalJ).getGnj_zuopins().get(i - finalThisNumber2).getVideo());
                                        }
                                    });
                                }
                                break;
                            case 3:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);
                                // Picture type: one square ImageView per item in the nested item's
                                // own gnj_zuopins list.
                                if(list.get(j).getGnj_zuopins().get(i-thisNumber).getGnj_zuopins()!=null){

                                    if(!list.get(j).getClubs_name().isEmpty()){
                                        holder.tv_content.setText(list.get(j).getClubs_name());
                                    }else{
                                        holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                    }
                                    holder.tv_member_num.setText("报名人数："+list.get(j).getReceive_num()+"人");
                                    // Filled completely during this loop, before any tap can
                                    // happen, so every tile's click receives the full picture list
                                    // plus its own index k.
                                    List<Picture> listimgs = new ArrayList<>();
                                    for(int k=0;k<list.get(j).getGnj_zuopins().get(i-thisNumber).getGnj_zuopins().size();k++){
                                        ImageView imageView = new ImageView(context);
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setLayoutParams(params);
                                        Glide.with(context).load(list.get(j).getGnj_zuopins().get(i-thisNumber).getGnj_zuopins().get(k).getIcon()).into(imageView);
                                        holder.taskIcons_stateLL.addView(imageView);
                                        Picture picture = new Picture();
                                        picture.setIcon(list.get(j).getGnj_zuopins().get(i-thisNumber).getGnj_zuopins().get(k).getIcon());
                                        listimgs.add(picture);
                                        final int finalK = k;
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onWorksClickListener.onImageClickLister(finalK,listimgs);
                                            }
                                        });
                                    }
                                }
                                break;
                            // Challenge panel: entry name and content, plus the nested item's
                            // nickname and avatar; a failed avatar load falls back to
                            // recommend_default.
                            case 4:
                                holder.ll_one.setVisibility(View.GONE);
                                holder.ll_two.setVisibility(View.VISIBLE);
                                holder.tv_challenge_show.setText("正在挑战"+list.get(j).getName());
                                holder.tv_discribe_show.setText(list.get(j).getContent());
                                holder.tv_name_show.setText(list.get(j).getGnj_zuopins().get(i-thisNumber).getUnickname());
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i-thisNumber).getUicon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                break;
                            // Identical binding to type 4.
                            case 5:
                                holder.ll_one.setVisibility(View.GONE);
                                holder.ll_two.setVisibility(View.VISIBLE);
                                holder.tv_challenge_show.setText("正在挑战"+list.get(j).getName());
                                holder.tv_discribe_show.setText(list.get(j).getContent());
                                holder.tv_name_show.setText(list.get(j).getGnj_zuopins().get(i-thisNumber).getUnickname());
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i-thisNumber).getUicon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                break;
                            // Text type: one square tile showing the nested item's content on the
                            // color_bg background, added without any content check.
                            case 6:
                                holder.ll_one.setVisibility(View.VISIBLE);
                                holder.ll_two.setVisibility(View.GONE);

                                if(!list.get(j).getClubs_name().isEmpty()){
                                    holder.tv_content.setText(list.get(j).getClubs_name());
                                }else{
                                    holder.tv_content.setText(URLDecoder.decode(list.get(j).getUser_name()));
                                }
                                holder.tv_member_num.setText("报名人数："+list.get(j).getReceive_num()+"人");
                                TextView textView = new TextView(context);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setLayoutParams(params);
                                textView.setBackgroundResource(R.color.color_bg);
                                textView.setText(list.get(j).getGnj_zuopins().get(i-thisNumber).getContent());
                                holder.taskIcons_stateLL.addView(textView);
                                break;
                            // Identical binding to types 4 and 5.
                            case 8:
                                holder.ll_one.setVisibility(View.GONE);
                                holder.ll_two.setVisibility(View.VISIBLE);
                                holder.tv_challenge_show.setText("正在挑战"+list.get(j).getName());
                                holder.tv_discribe_show.setText(list.get(j).getContent());
                                holder.tv_name_show.setText(list.get(j).getGnj_zuopins().get(i-thisNumber).getUnickname());
                                Glide.with(context).load(list.get(j).getGnj_zuopins().get(i-thisNumber).getUicon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                                break;
                        }
                        // Attached for every type, including those that hide ll_one. It reports
                        // type "0" with the entry's codes and the nested item for this row.
                        holder.ll_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onWorksClickListener.onLayoutClickListener("0",list.get(finalJ).getUcode(),list.get(finalJ).getCategorypcode(),list.get(finalJ).getCouponsid(),null,list.get(finalJ).getName(),list.get(finalJ).getGnj_zuopins().get(i - finalThisNumber));
                            }
                        });
                        // Found the owning entry; setting j past the end stops the outer loop.
                        j = list.size();
                    }
                }else{
                    // An entry without nested items occupies exactly one row.
                    thisNumber++;
                    if(i < thisNumber){
                        holder.ll_one.setVisibility(View.GONE);
                        holder.ll_two.setVisibility(View.VISIBLE);
                        // Club entries show club name and icon; otherwise the raw user name, not
                        // URL-decoded here unlike ll_one, and the user icon.
                        if(!list.get(j).getClubs_name().isEmpty()){
                            holder.tv_name_show.setText(list.get(j).getClubs_name());
                            holder.tv_challenge_show.setText("正在挑战："+list.get(j).getName());
                            // Html.fromHtml renders the scholarship label in red and the amount in
                            // dark grey.
                            holder.tv_discribe_show.setText(Html.fromHtml("<font color='red'>奖学金：</font><font color='#333333'>"+list.get(j).getAmount()+"元</font>"));
                            Glide.with(context).load(list.get(j).getClubs_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                        }else{
                            holder.tv_name_show.setText(list.get(j).getUser_name());
                            holder.tv_challenge_show.setText("正在挑战"+list.get(j).getName());
                            holder.tv_discribe_show.setText(Html.fromHtml("<font color='red'>奖学金：</font><font color='#333333'>"+list.get(j).getAmount()+"元</font>"));
                            Glide.with(context).load(list.get(j).getUser_icon()).error(R.drawable.recommend_default).into(holder.iv_icon_show);
                        }
                        // Stops the outer loop once the row's entry is bound.
                        j = list.size();
                    }
                }
                // Does not reuse j. It recounts rows from i at click time to find the owning entry
                // index, using the same counting rule as getCount.
                holder.ll_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = i;
                        int x=0;
                        // The inner break only leaves the nested loop; setting y to list.size()
                        // ends the outer loop as well.
                        for (int y=0;y<list.size();y++){
                            if(list.get(y).getGnj_zuopins()!=null){
                                for(int a=0;a<list.get(y).getGnj_zuopins().size();a++){
                                    if(i==x){
                                        position = y;
                                        y = list.size();
                                        break;
                                    }else{
                                        x++;
                                    }
                                }
                            }else{
                                // A null-nested entry matches only when its single row is i,
                                // otherwise it advances the counter by one.
                                if(i==x){
                                    position = y;
                                    y = list.size();
                                }else{
                                    x++;
                                }
                            }
                        }
                        // A club id that is non-empty and not "0" reports type "1" with the club
                        // id and no ucode. Otherwise a non-empty ucode reports type "2". With
                        // neither, no callback is made.
                        if (!list.get(position).getClubsid().isEmpty() && !"0".equals(list.get(position).getClubsid())) {
                            onWorksClickListener.onLayoutClickListener("1",null,list.get(position).getCategorypcode(),list.get(position).getCouponsid(), list.get(position).getClubsid(), list.get(position).getName(),list.get(position));
                        } else if (!list.get(position).getUcode().isEmpty()) {
                            onWorksClickListener.onLayoutClickListener("2", list.get(position).getUcode(), list.get(position).getCategorypcode(),list.get(position).getCouponsid(), null, list.get(position).getName(),list.get(position));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is handed to ExceptionUtil, and the possibly partly bound
            // view is still returned.
            ExceptionUtil.handle(e);
        }
        return convertView;
    }

    /**
     * Replaces the list reference and refreshes; the next getCount then filters the new list in
     * place.
     */
    public void updata(List<gnj_zuopin> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Public and also settable through the method of the same name below; the click handlers call
     * it without a null check.
     */
    public SixSortAdapter_Knowledge.onWorksClickListener onWorksClickListener;

    /**
     * Callbacks for the three kinds of taps bound in getView.
     */
    public interface onWorksClickListener {
        /**
         * position is the tapped picture's index within list.
         */
        void onImageClickLister(int position, List<Picture> list);

        /**
         * position is the adapter row, and url is the nested item's video string.
         */
        void onVideoClickLister(int position, String url);

        /**
         * type is "0" for ll_one, or "1" (club) or "2" (user) for ll_two; gnj_zuopin is the nested
         * item for "0" and the owning entry otherwise.
         */
        void onLayoutClickListener(String type,String ucode,String categorypcode,String couponsid,String clubsid, String couponsname,gnj_zuopin gnj_zuopin);
    }

    /**
     * Setter sharing its name with the interface type.
     */
    public void onWorksClickListener(SixSortAdapter_Knowledge.onWorksClickListener onWorksClickListener) {
        this.onWorksClickListener = onWorksClickListener;
    }

    /**
     * Caches child views on the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private LinearLayout layout;
        private LinearLayout ll_one;
        private TextView tv_content;
        private LinearLayout taskIcons_stateLL;
        private TextView tv_member_num;
        private LinearLayout ll_two;
        private ImageView iv_icon_show;
        private TextView tv_name_show;
        private TextView tv_challenge_show;
        private TextView tv_discribe_show;
    }
}
