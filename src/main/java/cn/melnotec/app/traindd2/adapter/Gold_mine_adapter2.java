/*
 * Fills a club ranking list from Gold_mineclub_entity records, with position i shown as rank
 * "NO.(i+1)". Member count, show amount, light and worship counts are set on every row before the
 * rank branch. Positions 0 to 2 then get a visible badge, their own label color and a 100 by 100
 * pixel avatar. Later positions hide the badge and show a circle-cropped avatar. getItem returns
 * null, and getItemId returns the position after logging it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Gold_mineclub_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Gold_mine_adapter2 extends BaseAdapter {
Context context;
/**
 * Held by reference; its order is the rank order shown on screen.
 */
List<Gold_mineclub_entity> list_club;
    public Gold_mine_adapter2(Context context,List<Gold_mineclub_entity> list_club) {
    this.context = context;
        this.list_club = list_club;
    }

    @Override
    public int getCount() {
        return list_club.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Writes each requested position to the log under the tag "Num" at error level before
        // returning it as the id.
        Log.e("Num",i+"");
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gold_mine_adapter2_item, null);
            viewHolder.textView_Num = (TextView) view.findViewById(R.id.textView_Num);
            viewHolder.imageView_icon = (ImageView) view.findViewById(R.id.ImageView_icon);
            viewHolder.imageView_icon2 = (ImageView) view.findViewById(R.id.ImageView_icon2);
            viewHolder.textView_name = (TextView) view.findViewById(R.id.TextView_Name);
            viewHolder.textView_peppleNum = (TextView) view.findViewById(R.id.textview_peopleNum);
            viewHolder.textView_goldNum = (TextView) view.findViewById(R.id.textview_goldNum);
            viewHolder.textView_lightNum = (TextView) view.findViewById(R.id.TextView_LightingNum);
            viewHolder.textView_seeNum = (TextView) view.findViewById(R.id.TextView_SeeNum);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // These four fields do not depend on rank, so they are set once ahead of the branches for
        // every row.
        viewHolder.textView_peppleNum.setText(list_club.get(i).getClubs_num());
        viewHolder.textView_goldNum.setText(list_club.get(i).getShow_amount());
        viewHolder.textView_lightNum.setText(list_club.get(i).getLight_num());
        viewHolder.textView_seeNum.setText(list_club.get(i).getWorship_num());
        // Badge visibility is reset to VISIBLE here because a recycled view may come from position
        // 3 or later, where it was GONE.
        if (i == 0){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine1);

            // Top-three avatars are decoded at 100 by 100 pixels, with sperror2 shown while
            // loading and on failure.
            Glide.with(context).load(StringUtils.getImgUrl(list_club.get(i).getUsicon())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffffcc33);
            viewHolder.textView_Num.setText("NO.1");
            viewHolder.textView_name.setText(list_club.get(i).getName());

        }else if(i == 1){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine2);

            Glide.with(context).load(StringUtils.getImgUrl(list_club.get(i).getUsicon())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffb4b4b4);
            viewHolder.textView_Num.setText("NO.2");
            viewHolder.textView_name.setText(list_club.get(i).getName());
        }else if(i == 2){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine3);

            Glide.with(context).load(StringUtils.getImgUrl(list_club.get(i).getUsicon())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffec784b);
            viewHolder.textView_Num.setText("NO.3");
            viewHolder.textView_name.setText(list_club.get(i).getName());
        }else {
            // Later rows number themselves from the position, e.g. i = 7 shows "NO.8". They crop
            // the avatar to a circle with a 100 ms fade-in and use the default user icon as
            // placeholder and error image.
            viewHolder.imageView_icon.setVisibility(View.GONE);
            Glide.with(context).load(StringUtils.getImgUrl(list_club.get(i).getUsicon())).placeholder( R.drawable.usericon_default).placeholder( R.drawable.usericon_default).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xff909090);
            viewHolder.textView_Num.setText("NO." + (i + 1));
            viewHolder.textView_name.setText(list_club.get(i).getName());
        }

        return view;
    }
    /**
     * Holds the row's child views so getView looks them up once per inflated row instead of on
     * every bind.
     */
    class ViewHolder
    {
        TextView textView_Num;

        ImageView imageView_icon;
        ImageView imageView_icon2;

        TextView textView_name;

        TextView textView_peppleNum;

        TextView textView_goldNum;

        TextView textView_lightNum;

        TextView textView_seeNum;

    }
}
