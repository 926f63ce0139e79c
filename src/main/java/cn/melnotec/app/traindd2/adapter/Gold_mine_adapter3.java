/*
 * Fills a school ranking list from Gold_minestudents_entity records, with position i shown as rank
 * "NO.(i+1)". Each row shows labelled club and student counts, light and worship counts, and the
 * name. Positions 0 to 2 add a visible badge, their own label color and a 100 by 100 pixel avatar.
 * Later positions hide the badge and show a circle-cropped avatar. getItem and getItemId return
 * fixed values rather than entries.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Gold_minestudents_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Gold_mine_adapter3 extends BaseAdapter {
Context context;
/**
 * Held by reference; its order is the rank order shown on screen.
 */
List<Gold_minestudents_entity> list_students;
    public Gold_mine_adapter3(Context context,List<Gold_minestudents_entity> list_students) {
        this.context = context;
        this.list_students = list_students;
    }

    @Override
    public int getCount() {
        return list_students.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gold_mine_adapter3_item, null);
            viewHolder.textView_Num = (TextView) view.findViewById(R.id.textView_Num);
            viewHolder.imageView_icon = (ImageView) view.findViewById(R.id.ImageView_icon);
            viewHolder.imageView_icon2 = (ImageView) view.findViewById(R.id.ImageView_icon2);
            viewHolder.textView_name = (TextView) view.findViewById(R.id.TextView_Name);
            viewHolder.textView_clubNum = (TextView) view.findViewById(R.id.textview_clubNum);
            viewHolder.textView_studentsNum = (TextView) view.findViewById(R.id.textview_studentsNum);
            viewHolder.textView_lightNum = (TextView) view.findViewById(R.id.TextView_LightingNum);
            viewHolder.textView_seeNum = (TextView) view.findViewById(R.id.TextView_SeeNum);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Club and student counts are prefixed with fixed labels inside the same text.
        viewHolder.textView_clubNum.setText("本校团"+list_students.get(i).getCLUBSNUM());
        viewHolder.textView_studentsNum.setText("本校学生"+list_students.get(i).getMEMBERSNUM());
        // Concatenating with an empty string turns the values into text, so setText never gets a
        // bare int, which TextView would read as a string resource id.
        viewHolder.textView_lightNum.setText(""+list_students.get(i).getLIGHT_NUM());
        viewHolder.textView_seeNum.setText(""+list_students.get(i).getWORSHIP_NUM());
        // Badge visibility is reset to VISIBLE here because a recycled view may come from position
        // 3 or later, where it was GONE.
        if (i == 0){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine1);

            // Top-three avatars are decoded at 100 by 100 pixels, with sperror2 shown while
            // loading and on failure.
            Glide.with(context).load(StringUtils.getImgUrl(list_students.get(i).getICON())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffffcc33);
            viewHolder.textView_Num.setText("NO.1");
            viewHolder.textView_name.setText(list_students.get(i).getNAME());

        }else if(i == 1){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine2);

            Glide.with(context).load(StringUtils.getImgUrl(list_students.get(i).getICON())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffb4b4b4);
            viewHolder.textView_Num.setText("NO.2");
            viewHolder.textView_name.setText(list_students.get(i).getNAME());
        }else if(i == 2){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine3);

            Glide.with(context).load(StringUtils.getImgUrl(list_students.get(i).getICON())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffec784b);
            viewHolder.textView_Num.setText("NO.3");
            viewHolder.textView_name.setText(list_students.get(i).getNAME());
        }else {
            // Later rows, e.g. i = 3 showing "NO.4", hide the badge with GONE so it takes no
            // space. They show a circle-cropped avatar that fades in over 100 ms.
            viewHolder.imageView_icon.setVisibility(View.GONE);
            Glide.with(context).load(StringUtils.getImgUrl(list_students.get(i).getICON())).placeholder( R.drawable.usericon_default).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xff909090);
            viewHolder.textView_Num.setText("NO." + (i + 1));
            viewHolder.textView_name.setText(list_students.get(i).getNAME());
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

        TextView textView_clubNum;

        TextView textView_studentsNum;

        TextView textView_lightNum;

        TextView textView_seeNum;

    }
}
