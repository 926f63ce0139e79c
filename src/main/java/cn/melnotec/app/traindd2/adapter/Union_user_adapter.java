/*
 * Shows a list of UnionDetailActivity_userEntity.DataBean members, each with a URL-decoded
 * nickname and signature, an income figure and a circular avatar loaded with Glide. Rows are
 * recycled through a ViewHolder kept in the view tag. Tapping a row whose UCODE is not empty opens
 * HisCenterActivity for that member. The list passed to the constructor is kept as given and no
 * method replaces it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.UnionDetailActivity_userEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Union_user_adapter extends BaseAdapter {

    Context context;
    List<UnionDetailActivity_userEntity.DataBean> beanList;

    public Union_user_adapter(Context context, List<UnionDetailActivity_userEntity.DataBean> beanList) {
        this.context = context;
        // Stored by reference with no null substitute. getCount reads its size, so the list must
        // not be null.
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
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
    public View getView(final int i, View v, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.union_user_adapter_item, null);
            viewHolder.imageView_icon = (ImageView) v.findViewById(R.id.Union_user_adapter_item_icon);
            viewHolder.textView_title = (TextView) v.findViewById(R.id.Union_user_adapter_item_name);
            viewHolder.textView_des = (TextView) v.findViewById(R.id.Union_user_adapter_item_des);
            viewHolder.textView_money = (TextView) v.findViewById(R.id.Union_user_adapter_item_money);
            viewHolder.layout = (LinearLayout) v.findViewById(R.id.Union_user_adapter_item_lay);
            // The holder is kept on the row so later binds skip findViewById.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();

        }
        viewHolder.textView_title.setText(StringUtils.urlDecode(beanList.get(i).getNICKNAME()));
        viewHolder.textView_des.setText(StringUtils.urlDecode(beanList.get(i).getSIGNATURE()));
        // Concatenating with "" turns INCOME into a String whatever its type, so setText shows it
        // as text.
        viewHolder.textView_money.setText("" + beanList.get(i).getINCOME());

        // The icon value goes through StringUtils.toString, then StringUtils.getImgUrl, before
        // loading. Glide crops it to a circle, fades it in over 200 ms and shows the default
        // avatar on error.
        Glide.with(context).load(StringUtils.getImgUrl(StringUtils.toString(beanList.get(i).getICON())))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context)).crossFade(200)
                .into(viewHolder.imageView_icon);


        // The handler reads the bean at tap time through the captured position, so it acts on the
        // member currently at that row.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when UCODE is empty. Otherwise UCODE is stored as "ucode"
                // inside a Bundle, which is attached under the "initValues" extra.
                if (!beanList.get(i).getUCODE().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", beanList.get(i).getUCODE());
                    Intent intent = new Intent(context, HisCenterActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("initValues", bundle);
                    context.startActivity(intent);
                }
            }
        });

        return v;
    }


    /**
     * Holds the row's views, including the layout that takes taps.
     */
    class ViewHolder {

        ImageView imageView_icon;
        TextView textView_title;
        TextView textView_des;
        TextView textView_money;
        LinearLayout layout;
    }
}
