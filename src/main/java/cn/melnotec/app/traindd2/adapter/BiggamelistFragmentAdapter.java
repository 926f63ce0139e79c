/*
 * Shows a list of BigGameInfo competitions, each row with a cover image, a reward amount and a
 * marker for games the user has applied to. Tapping a row opens BigGameDetailActivity1 with that
 * game. Row views are bound by xUtils annotation injection in the holder and reused through the
 * convertView tag. enterPage wraps the arguments in a Bundle under "initValues" and runs a slide
 * transition, so the context must be an Activity.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BiggamelistFragmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BigGameInfo> list;
    private ImageLoader imageLoader;
    /**
     * Shows the default cover while loading, for an empty URI and on failure.
     */
    DisplayImageOptions options;

    public BiggamelistFragmentAdapter(Context context, List<BigGameInfo> list) {
        super();
        this.context = context;
        this.inflater=LayoutInflater.from(context);
        setList(list);

        imageLoader=ImageLoader.getInstance();
        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnLoading(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }
    private void setList(List<BigGameInfo> list){
        if (list != null){
            this.list = list;
        } else {
            this.list = new ArrayList<BigGameInfo>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final BigGameInfo bg=list.get(position);
        ViewHolder holder = null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.big_game_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(StringUtils.getImgUrl(bg.getIcon()), holder.iv_big_game_icon, options);
        // Only an isapply of exactly "0" hides the applied marker; any other value, null included,
        // shows it.
        if ("0".equals(bg.getIsapply())){
            holder.iv_my_big_game.setVisibility(View.INVISIBLE);
            // team_money is parsed as a float and truncated, so "1500.75" shows as 奖学金1500元. A
            // null or non-numeric value makes the parse throw.
            holder.tv_big_game_reward.setText("奖学金"+(int)Float.parseFloat(bg.getTeam_money())+"元");
        }else {
            holder.iv_my_big_game.setVisibility(View.VISIBLE);
            holder.tv_big_game_reward.setText("奖学金"+(int)Float.parseFloat(bg.getTeam_money())+"元");
        }

        holder.re_comg_in_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list when the tap happens, so after updateData the same position
                // refers to the new list.
                BigGameInfo gameInfo= list.get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("bgitem", gameInfo);
                enterPage(BigGameDetailActivity1.class, bundle);

            }
        });

        return convertView;

    }
    /**
     * ViewUtils.inject fills each annotated field with the view whose id matches inside the row.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_big_game_icon)
        ImageView iv_big_game_icon;
        @ViewInject(R.id.iv_my_big_game)
        ImageView iv_my_big_game;
        @ViewInject(R.id.rl_big_game_in)
        RelativeLayout re_comg_in_big;
        @ViewInject(R.id.tv_big_game_reward)
        TextView tv_big_game_reward;


        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Stores the caller's list by reference, or an empty list for null, then redraws.
     */
    public void updateData(List<BigGameInfo> list){
        setList(list);
        notifyDataSetChanged();
    }
    public void enterPage(Class<?> cla, Bundle data) {
        // A null class does nothing. Otherwise the bundle travels under "initValues" for the
        // target activity to read.
        if (cla != null) {
            Intent intent = new Intent(context, cla);
            if (data != null)
                intent.putExtra("initValues", data);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
