/*
 * Binds a list of BigGameInfo records to swipeable RecyclerView rows that show a game image, a
 * scholarship amount, a rank, an applied marker and a state badge. Each row can be dragged from
 * the right edge to reveal a delete button. Deleting removes the record from the list, notifies
 * the adapter and has ClubDetailActivity resize its list. Tapping the image sends a user with no
 * stored ucode to the login screen, and otherwise opens the game detail screen with the record in
 * a Bundle. The list is kept by reference, so deletions also change the caller's list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.ClubGameDetailActivity;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.malinskiy.superrecyclerview.swipe.SwipeItemManagerImpl;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/* *
 * 功能描述: 荣誉时刻数据适配器
 */
public class HonorTimeAdapter  extends BaseSwipeAdapter<HonorTimeAdapter.ViewHolder> {
    private List<BigGameInfo> list = new ArrayList<>();
    private Context context;
    private RelativeLayout.LayoutParams params;
    protected SwipeItemManagerImpl mItemManger;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private StatusRecordBiz biz;

    public HonorTimeAdapter(Context context, List<BigGameInfo> list) {
        this.context = context;
        this.list = list;
        // Every row image gets this full-width layout with a height of 125. The same 125 is passed
        // to setRecyclerViewHeight after deletions and updates, so the row height and the list
        // height stay in step.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,125));
        // Tracks which rows are swiped open; the delete handler closes the removed row through it.
        mItemManger = new SwipeItemManagerImpl(this);
        // 初始化图片导入框架配置
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and the placeholder is shown while loading and
        // for an empty URI. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888,
        // which halves bitmap memory.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnLoading(R.drawable.recommend_default).bitmapConfig(Bitmap.Config.RGB_565).build();
        biz = new StatusRecordBiz(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_honor_time_view, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        final SwipeLayout swipeLayout = viewHolder.swipeLayout;
        // The hidden part is dragged in from the right edge. PullOut mode slides the delete button
        // in beside the content rather than uncovering it underneath.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BigGameInfo gameInfo = list.get(position);
        imageLoader.displayImage(gameInfo.getIcon(),holder.iv_big_game,options);
        // The amount is parsed as a float and truncated to an int. For example, "12.8" shows 奖学金
        // 12元, while "0.5" truncates to 0 and hides the label. A non-numeric amount throws
        // NumberFormatException.
        if (!StringUtils.isEmpty(gameInfo.getTallamount()) && (int) Float.parseFloat(gameInfo.getTallamount()) != 0) {
            holder.tv_game_scholarship.setVisibility(View.VISIBLE);
            holder.tv_game_scholarship.setText("奖学金 " + ((int) Float.parseFloat(gameInfo.getTallamount())) + "元" + "  ");
        } else {
            holder.tv_game_scholarship.setVisibility(View.GONE);
        }
        // The rank is truncated the same way, so "3.0" reads 第3名. An empty rank leaves the text
        // blank, and a non-numeric rank throws NumberFormatException.
        if (!StringUtils.isEmpty(gameInfo.getRank())) {
            holder.tv_current_rank.setText("当前排名" + "第" + ((int) Float.parseFloat(gameInfo.getRank())) + "名");
        } else {
            holder.tv_current_rank.setText("");
        }
        holder.iv_big_game.setLayoutParams(params);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is removed from the list before notifyItemRemoved, so getItemCount
                // already matches the notification when the view updates.
                list.remove(holder.getPosition());
                mItemManger.closeItem(holder.getPosition());
                notifyItemRemoved(holder.getPosition());
                // One row has gone, so the containing list is asked to resize, using the 125 row
                // height again.
                ClubDetailActivity.setRecyclerViewHeight(ClubDetailActivity.srv_games, DensityUtil.dip2px(context, 125));
            }
        });
        // Only the exact value "0" hides the marker, and INVISIBLE keeps its space in the layout.
        // Any other value, including null, shows it.
        if ("0".equals(gameInfo.getIsapply())) {
            holder.iv_my_big_game.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_my_big_game.setVisibility(View.VISIBLE);
        }
        // While the start time is not yet out of date, the row shows the applying badge and hides
        // the rank. Afterwards it shows the in-progress badge and the rank. This overrides the
        // visibility left by the rank text step above.
        if (!StringUtils.isOutOfDate(gameInfo.getStart_time())) {
            holder.iv_big_game_state.setImageResource(R.drawable.big_game_applying);
            holder.tv_current_rank.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_big_game_state.setImageResource(R.drawable.big_game_pking);
            holder.tv_current_rank.setVisibility(View.VISIBLE);
        }
        holder.iv_big_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored ucode is treated as not logged in.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    Tools.showInfo(context, R.string.not_login);
                    enterPage(MyLoginActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    // Every logged-in branch below opens ClubGameDetailActivity with this same
                    // bundle.
                    bundle.putSerializable("gameinfo", gameInfo);
                    bundle.putString("clubgameclubid", gameInfo.getClubId());
                    if (!StringUtils.isOutOfDate(gameInfo.getStart_time())) {//未开始
                        enterPage(ClubGameDetailActivity.class, bundle);
                    } else {
                        if ("1".equals(gameInfo.getIsapply())) {
                            enterPage(ClubGameDetailActivity.class, bundle);
                        } else {
                            enterPage(ClubGameDetailActivity.class, bundle);
                        }
                    }
                }
            }
        });
        // The base swipe adapter is called only after all row views have been set.
        super.onBindViewHolder(holder,position);
    }

    /**
     * The list is replaced and then every row is rebound. Finally the containing list is resized
     * for the new count.
     */
    public void updateData(List<BigGameInfo> list) {
        setList(list);
        notifyDataSetChanged();
        ClubDetailActivity.setRecyclerViewHeight(ClubDetailActivity.srv_games, DensityUtil.dip2px(context, 125));
    }

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
     * null.
     */
    private void setList(List<BigGameInfo> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<BigGameInfo>();
        }
    }

    /**
     * The Bundle is nested in the Intent under "initValues". The cast needs the Context given to
     * the constructor to be an Activity, otherwise it throws ClassCastException. If the class is
     * null, the Intent has no target.
     */
    private void enterPage(Class<?> cla, Bundle bundle) {
        Intent intent = new Intent();
        if (cla != null) {
            intent.setClass(context, cla);
        }
        if (bundle != null) {
            intent.putExtra("initValues", bundle);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * The six views are looked up once per inflated row and reused on every bind.
     */
    public static class ViewHolder extends BaseSwipeAdapter.BaseSwipeableViewHolder {
        public TextView tv_game_scholarship;
        public ImageView iv_big_game_state;
        public ImageView iv_big_game;
        public TextView tv_current_rank;
        public Button btn_delete;
        public ImageView iv_my_big_game;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_game_scholarship = (TextView) itemView.findViewById(R.id.tv_game_scholarship);
            iv_big_game_state = (ImageView) itemView.findViewById(R.id.iv_big_game_state);
            iv_big_game = (ImageView) itemView.findViewById(R.id.iv_big_game);
            tv_current_rank = (TextView) itemView.findViewById(R.id.tv_current_rank);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            iv_my_big_game = (ImageView) itemView.findViewById(R.id.iv_my_big_game);
        }
    }
}
