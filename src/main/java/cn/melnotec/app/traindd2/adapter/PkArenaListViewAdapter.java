/*
 * Binds a list of PkArena entries to rows that show an icon, name, vote count and description,
 * each with vote and share buttons. Construction stores the list through setList, which replaces
 * null with an empty list, and builds one set of image display options shared by every row.
 * getView reuses rows through a ViewHolder whose fields xUtils fills from @ViewInject annotations
 * and loads the icon through the shared ImageLoader. Share and vote taps go to the
 * ItemClickListener with the position only, so the caller looks the entry up in its own list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.PkArena;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**排行榜的adapter
 */
public class PkArenaListViewAdapter extends BaseAdapter {
    private List<PkArena> list;

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Shared by every displayImage call: the default drawable shows while loading, for an empty
     * address and on failure, and loaded images are cached in memory and on disk.
     */
    DisplayImageOptions options;

    private ItemClickListener itemClickListener;
    public PkArenaListViewAdapter(Context context, List<PkArena> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataList);

        // ImageLoader is a process-wide singleton, and the library requires it to be initialised
        // before the first row is drawn.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.recommend_default) // image连接地址为空时
                .showImageOnFail(R.drawable.recommend_default) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
                .considerExifParams(true)
                .build();// 创建配置过得DisplayImageOption对象
    }

    private void setList(List<PkArena> dataList) {
        if (dataList != null) {
            // Keeps the caller's list by reference, so the adapter reads whatever that list holds
            // when it redraws.
            this.list = dataList;
        } else {
            this.list = new ArrayList<PkArena>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PkArena getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, a new row is inflated and its holder is built and stored as the
        // tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pk_arena_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PkArena pkArena = list.get(position);
        holder.tvName.setText(pkArena.getName());
        // For a ticket count of 12 this shows an opening bracket, 12, the unit and a closing
        // bracket.
        holder.tvTicket.setText("(" + pkArena.getTicketNum() + "票" + ")");
        holder.tvDes.setText(pkArena.getDes());
        // Prefers the small icon; when it is empty the full icon address is used, and if that is
        // empty as well the options show the default drawable.
        if (!StringUtils.isEmpty(pkArena.getFirstSicon())) {
            imageLoader.displayImage(pkArena.getFirstSicon(), holder.ivIcon, options);
        }else{
            imageLoader.displayImage(pkArena.getFirstIcon(), holder.ivIcon, options);
        }

        // Compared as a string, so only exactly "1" counts as voted; null or any other value shows
        // the active vote button.
        if ("1".equals(pkArena.getIsVote())) {
            holder.tvVote.setText("已投票");
            holder.tvVote.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.tvVote.setBackgroundResource(R.drawable.pk_sort_enable_false_bg_shape);
        } else {
            holder.tvVote.setText("投票");
            holder.tvVote.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.tvVote.setBackgroundResource(R.drawable.pk_sort_press_bg_shape);
        }

        // Listeners are set on every bind so the captured position follows the row this recycled
        // view now shows.
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.shareClick(position);
            }
        });

        holder.tvVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.voteClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_icon) private ImageView ivIcon;
        @ViewInject(R.id.tv_name) private TextView tvName;
        @ViewInject(R.id.tv_share) private TextView tvShare;
        @ViewInject(R.id.tv_vote) private TextView tvVote;
        @ViewInject(R.id.tv_ticket_num) private TextView tvTicket;
        @ViewInject(R.id.tv_des) private TextView tvDes;

        /**
         * ViewUtils.inject finds each annotated id inside this row and assigns the view to the
         * matching field.
         */
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * 更新数据
     *
     * @param dataList
     */
    public void updateData(List<PkArena> dataList) {
        setList(dataList);
        // Tells the list view to recount and redraw from the new list.
        notifyDataSetChanged();
    }

    /**
     * 绑定
     * @param itemClickListener
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击接口
     */
    public interface ItemClickListener{
        /**
         * Both callbacks get only the position, not the entry.
         */
        void voteClick(int position);
        void shareClick(int position);
    }
}
