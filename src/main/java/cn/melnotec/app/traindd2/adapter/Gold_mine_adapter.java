/*
 * Fills a ranking list from Gold_mine_entity records, where list position i is shown as rank
 * "NO.(i+1)". Positions 0 to 2 show a badge image, their own label color and a 100 by 100 pixel
 * avatar. Later positions hide the badge and show a circle-cropped avatar with a short crossfade.
 * Every row also shows the URL-decoded nickname, light count, worship count and school name.
 * getItem and getItemId return fixed values rather than entries, so rows are reached through
 * list_user itself.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Gold_mine_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Gold_mine_adapter extends BaseAdapter {
    Context context;

    /**
     * Held by reference; its order is the display order and so the rank order.
     */
    List<Gold_mine_entity> list_user;

    public Gold_mine_adapter(Context context, List<Gold_mine_entity> list_user) {
        this.context = context;
        this.list_user = list_user;
    }

    @Override
    public int getCount() {
        return list_user.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.gold_mine_adapter_item, null);
            viewHolder.textView_Num = (TextView) view.findViewById(R.id.textView_Num);
            viewHolder.imageView_icon = (ImageView) view.findViewById(R.id.ImageView_icon);
            viewHolder.imageView_icon2 = (ImageView) view.findViewById(R.id.ImageView_icon2);
            viewHolder.textView_name = (TextView) view.findViewById(R.id.TextView_Name);
            viewHolder.textView_size = (TextView) view.findViewById(R.id.TextView_size);
            viewHolder.textView_lightNum = (TextView) view.findViewById(R.id.TextView_LightingNum);
            viewHolder.textView_seeNum = (TextView) view.findViewById(R.id.TextView_SeeNum);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each top-three branch sets the badge back to VISIBLE, because a recycled row may come
        // from position 3 or later, where it was set to GONE.
        if (i == 0){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine1);


            // Glide decodes the avatar at 100 by 100 pixels and shows sperror2 both while loading
            // and if loading fails.
            Glide.with(context).load(StringUtils.getImgUrl(list_user.get(i).getSicon())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffffcc33);
            viewHolder.textView_Num.setText("NO.1");
            // Nicknames are URL-decoded before display; the other text fields are set as returned.
            viewHolder.textView_name.setText(StringUtils.urlDecode(list_user.get(i).getNickname()));
            viewHolder.textView_lightNum.setText(list_user.get(i).getLight_num());
            viewHolder.textView_seeNum.setText(list_user.get(i).getWorship_num());
            viewHolder.textView_size.setText(list_user.get(i).getSchool_name());
        }else if (i == 1){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine2);

            Glide.with(context).load(StringUtils.getImgUrl(list_user.get(i).getSicon())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffb4b4b4);
            viewHolder.textView_Num.setText("NO.2");
            viewHolder.textView_name.setText(StringUtils.urlDecode(list_user.get(i).getNickname()));
            viewHolder.textView_lightNum.setText(list_user.get(i).getLight_num());
            viewHolder.textView_seeNum.setText(list_user.get(i).getWorship_num());
            viewHolder.textView_size.setText(list_user.get(i).getSchool_name());
        }else if (i == 2){
            viewHolder.imageView_icon.setVisibility(View.VISIBLE);
            viewHolder.imageView_icon.setBackgroundResource(R.drawable.gold_mine3);

            Glide.with(context).load(StringUtils.getImgUrl(list_user.get(i).getSicon())).placeholder( R.drawable.sperror2).error(R.drawable.sperror2).override(100,100).into(viewHolder.imageView_icon2);
            viewHolder.textView_Num.setTextColor(0xffec784b);
            viewHolder.textView_Num.setText("NO.3");
            viewHolder.textView_name.setText(StringUtils.urlDecode(list_user.get(i).getNickname()));
            viewHolder.textView_lightNum.setText(list_user.get(i).getLight_num());
            viewHolder.textView_seeNum.setText(list_user.get(i).getWorship_num());
            viewHolder.textView_size.setText(list_user.get(i).getSchool_name());
        }else{
            // Rows after the top three share one label color and number themselves from the
            // position, e.g. i = 4 shows "NO.5". GONE frees the badge's space.
            viewHolder.imageView_icon.setVisibility(View.GONE);

            //Glide加载圆形图片
            viewHolder.textView_Num.setTextColor(0xff909090);
            viewHolder.textView_Num.setText("NO." + (i + 1));
            // CropCircleTransformation crops the avatar to a circle. The default user icon stands
            // in while loading or on failure, and the image fades in over 100 ms.
            Glide.with(context).load(StringUtils.getImgUrl(list_user.get(i).getSicon())).placeholder( R.drawable.usericon_default).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(100).into(viewHolder.imageView_icon2);
            viewHolder.textView_name.setText(StringUtils.urlDecode(list_user.get(i).getNickname()));
            viewHolder.textView_lightNum.setText(list_user.get(i).getLight_num());
            viewHolder.textView_seeNum.setText(list_user.get(i).getWorship_num());
            viewHolder.textView_size.setText(list_user.get(i).getSchool_name());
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

        TextView textView_size;

        TextView textView_lightNum;

        TextView textView_seeNum;

    }
}
