/*
 * Lists reward stages (Guankainfo), each with its winners, where all stages' winners sit back to
 * back in one flat RewardListinfo list. A row finds its stage's slice by summing the openings of
 * the stages before it. The slice's first entry fills the row header (name, amount, avatar), and
 * the rest go into the row's grid through BigRewardRecordListAdapter. The type fixed at
 * construction hides the "more" icon when it is 1 and gates the detail-area click handling when it
 * is 0. The constructor and updateData take both lists together.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.entiy.RewardMenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BigRewardRecordAdapter extends BaseAdapter {

    /**列表集合*/
    public List<Guankainfo> guanks;
    /**
     * Flat winners list; it must hold at least as many entries as the sum of all stages' openings.
     */
    public List<RewardListinfo> lists;

    /** 布局服务 */
    public LayoutInflater inflater;

    public Context context;

    /**
     * Overwritten on every getView, so it holds the slice of whichever row was bound last.
     */
    public List<RewardListinfo> sublists;

    public ImageLoader imageLoader;

    public DisplayImageOptions options;

    public int type;

    public int rewardNumber;
   public BigRewardRecordAdapter(Context context,
                                 List<Guankainfo> guanks,
                                 List<RewardListinfo> lists,
                                 int type) {
        // Runs before the other fields are set. getCount depends only on the lists it stores.
        setList(guanks, lists);

       this.context = context;
       this.inflater = LayoutInflater.from(context);
       this.imageLoader = ImageLoader.getInstance();
       // Shows the default avatar while loading, for an empty URI and on failure.
       this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
               .showImageForEmptyUri(R.drawable.usericon_default)
               .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
               .cacheOnDisk(true).considerExifParams(true).build();
       this.type = type;
   }

    @Override
    public int getCount() {
        // One row per stage, not per winner.
        return guanks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void setList(List<Guankainfo> guanks,
                         List<RewardListinfo> lists) {
        // Both lists must be non-null to be kept. If either is null, both are replaced with empty
        // lists so the two never get out of step.
        if (lists != null && guanks != null){
            this.lists = lists;
            this.guanks = guanks;
        } else {
            this.lists = new ArrayList<RewardListinfo>();
            this.guanks = new ArrayList<Guankainfo>();
        }
    }

    public void updateData(List<Guankainfo> guanks,
                           List<RewardListinfo> lists) {
        setList(guanks, lists);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       ViewHoder holder;

       if (convertView == null) {
           holder = new ViewHoder();
           convertView = inflater.inflate(R.layout.big_reward_recoder, null);
           holder.gridviews = (NoScrollGridView) convertView
                   .findViewById(R.id.grid_list_reward);
           holder.name = (TextView) convertView
                   .findViewById(R.id.tv_reward_name);
           holder.tvFristname = (TextView) convertView
                   .findViewById(R.id.tv_first_rank);
           holder.tvFirstMoney = (TextView) convertView
                   .findViewById(R.id.tv_first_money);
           holder.imgFirstIcon = (ImageView) convertView
                   .findViewById(R.id.iv_task_person_icon1);
           holder.rldetile = (RelativeLayout) convertView
                   .findViewById(R.id.rl_detile);
           holder.ivMore = (ImageView)convertView.findViewById(R.id.iv_more);
           convertView.setTag(holder);
       } else {
           holder = (ViewHoder) convertView.getTag();
       }
       // Type 1 hides the icon with INVISIBLE, which keeps its space in the layout.
       if (type == 1) {
           holder.ivMore.setVisibility(View.INVISIBLE);
       }
       final Guankainfo guankinfo = guanks.get(position);

        holder.name.setText(guankinfo.getName() + "奖学金获得者");//关卡名称

        // 当前关卡在总名单中的起始位置为之前各关卡名额之和
        final int start;
        if (position == 0) {
            start = 0;
        } else {
            int openings = 0;
            for (int i = 0; i < position; i++) {
                openings += guanks.get(i).openings;
            }
            start = openings;
        }
        // Final copies of the slice bounds, captured so the click handler can read them.
        final int s = start;
        // Example with openings 3, 5 and 2: row 0 covers indexes 0 to 3, row 1 covers 3 to 8, and
        // row 2 covers 8 to 10 (stop exclusive).
        final int stop = start + guanks.get(position).openings;
        // A view over the flat list; it throws IndexOutOfBoundsException if the list is shorter
        // than stop.
        sublists = lists.subList(start, stop);
        // 名单从第二名开始
        List<RewardMenberInfo> members = new ArrayList<RewardMenberInfo>();
        // Needs openings of at least 1, because an empty slice would make subList(1, 0) throw.
        for (RewardListinfo winner : sublists.subList(1, sublists.size())) {
            RewardMenberInfo member = new RewardMenberInfo();
            member.setName(winner.getNickname());
            member.setRewardamount(winner.getRewardAmount());
            member.setIcon(winner.getIcon());
            members.add(member);
        }
        // Each row's grid gets its own list adapter: a shared one would show the last bound
        // stage's winners in every row.
        holder.gridviews.setAdapter(new BigRewardRecordListAdapter(context, members));

        // The slice's first entry is the stage's top winner, shown apart from the grid.
        RewardListinfo rdls = sublists.get(0);

        holder.tvFristname.setText("1." + rdls.getNickname());//用户昵称
        holder.tvFirstMoney.setText("￥：" + rdls.getRewardAmount());//用户奖学金

        String icon = rdls.getIcon();

        // The icon string is passed as is; an empty one gets the default avatar from options.
        imageLoader.displayImage(icon, holder.imgFirstIcon, options);//头像
        final String rewardname = guankinfo.getName();//奖学金名称
        holder.rldetile.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               if (type == 0) {
                   Bundle bundle = new Bundle();
                   bundle.putInt("first", s);
                   bundle.putInt("stop", stop);
                   bundle.putString("rewardname", rewardname);
                   // The whole flat list goes into the bundle, so its implementation must be
                   // Serializable or the cast throws ClassCastException.
                   bundle.putSerializable("rewardlists", (Serializable) lists);
               }

           }
       });
        return convertView;
    }



    /**
     * 跳转
     */
    private void enterPage(Class<?> cla, Bundle data, String action) {
        // Builds an intent from an optional target class, an optional bundle under "initValues"
        // and an optional data URI. The context must be an Activity for the transition call.
        Intent intent = new Intent();
        if (cla != null)
            intent.setClass(context, cla);
        if (data != null)
            intent.putExtra("initValues", data);
        if (!StringUtils.isEmpty(action))
            intent.setData(Uri.parse(action));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


   /**
    * Caches the row's views on the convertView tag so recycled rows skip findViewById.
    */
   private static class ViewHoder {
       public TextView name;
       public TextView tvFristname;
       public TextView tvFirstMoney;
       public ImageView imgFirstIcon;
       private NoScrollGridView gridviews;
       public ImageView ivMore;
       private RelativeLayout rldetile;
   }
}
