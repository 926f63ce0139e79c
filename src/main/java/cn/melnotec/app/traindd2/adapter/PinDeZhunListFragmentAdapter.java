/*
 * Binds a list of Coupon records to list rows, one row per element, and reuses rows through a
 * ViewHolder so each row's child views are looked up only once. The constructor and updateData
 * both store the list through setList, which turns null into an empty list, so getCount, getItem
 * and getView never see a null list. getView fills a row from the coupon at its position and wires
 * two taps, on the whole row and on the sign-up button, to the OnItemClickListener. That listener
 * must be set through setOnItemClickListener before any row is tapped, because both handlers call
 * it directly.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class PinDeZhunListFragmentAdapter extends BaseAdapter {

    private static final String TAG = PinDeZhunListFragmentAdapter.class.getSimpleName();
    //上下文
    private Context context;
    //加载布局器
    private LayoutInflater inflater;
    //数据
    private List<Coupon> data;
    private OnItemClickListener listener;


    /**
     * 优惠券列表适配器构造函数
     *
     * @param context
     * @param dataGet
     */
    public PinDeZhunListFragmentAdapter(Context context, List<Coupon> dataGet) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Goes through setList so a null argument leaves data as an empty list instead of null.
        setList(dataGet);
    }

    /**
     * 优惠券适配器设置数据（优惠券列表）
     *
     * @param datalist
     */
    private void setList(List<Coupon> datalist) {
        if (datalist != null) {
            // The caller's list is kept by reference, so later changes to that same list show up
            // once notifyDataSetChanged runs.
            this.data = datalist;
        } else {
            this.data = new ArrayList<>();
        }
    }

    /**
     * 优惠券适配器更新数据
     *
     * @param datalist
     */
    public void updateData(List<Coupon> datalist) {
        setList(datalist);
        // Without this call the list view keeps drawing rows counted from the old list.
        notifyDataSetChanged();
    }

    /**
     * 优惠券适配器返回数据的长度
     *
     * @return
     */
    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public Coupon getItem(int position) {

        return data.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so the third row has id 2.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获得ViewHolder对象
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated, its
        // children are found once and cached in a ViewHolder stored as the tag; otherwise the
        // cached holder is read back from the tag.
        if (convertView == null) {
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.item_adapter_pin_de_zhun_list_fragment, null);
            holder = new ViewHolder();
            holder.rl_item_quan = (RelativeLayout) convertView.findViewById(R.id.rl_item_quan);
            holder.tv_quan_name = (TextView) convertView.findViewById(R.id.tv_quan_name);
            holder.tv_quan_money = (TextView) convertView.findViewById(R.id.tv_quan_money);
            holder.tv_quan_adress = (TextView) convertView.findViewById(R.id.tv_quan_adress);
            holder.tv_quan_time = (TextView) convertView.findViewById(R.id.tv_quan_time);
            holder.iv_is_hot = (ImageView) convertView.findViewById(R.id.iv_is_hot);
            holder.tv_sign_num = (TextView) convertView.findViewById(R.id.tv_sign_num);
            holder.tv_btn_do1 = (TextView) convertView.findViewById(R.id.tv_btn_do1);
            // 为view设置标签
            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        Coupon coupon = getItem(position);
        holder.tv_quan_name.setText(coupon.getName());
        holder.tv_quan_money.setText(coupon.getAppSalary());
        holder.tv_quan_adress.setText(coupon.getAppCity());
        // Joins a fixed label, the start time, a connector and the end time into one line, so
        // start A and end B read as the label, A, the connector and B.
        holder.tv_quan_time.setText("招聘时间：" + coupon.getStarttime() + "至" + coupon.getEndtime());
        // Adds a count suffix to the sign-up number, so a receive_num of 5 shows as 5 followed by
        // the suffix.
        holder.tv_sign_num.setText(coupon.getReceive_num() + "人");
        //未报名
        if (coupon.getIsReceived() == 0) {
            holder.tv_btn_do1.setText("报名参加");
            holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
            holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
        } else if (1 == coupon.getIsReceived()) {
            holder.tv_btn_do1.setText("已报名");
            holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_see));
        }
        //item的点击事件
        holder.rl_item_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and the coupon read again from the current list at tap time.
                listener.itemClickListenerO(position, getItem(position));
            }
        });
        //报名按钮点击事件
        holder.tv_btn_do1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemSignUpO(position, getItem(position));
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder {
        RelativeLayout rl_item_quan;
        ImageView iv_is_hot;
        TextView tv_quan_name;
        TextView tv_quan_money;
        TextView tv_quan_adress;
        TextView tv_quan_time;
        TextView tv_sign_num;
        TextView tv_btn_do1;
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        /**
         * Called when the row body is tapped.
         */
        void itemClickListenerO(int position, Coupon coupon);

        /**
         * Called when the sign-up button is tapped, with the same position and coupon arguments.
         */
        void itemSignUpO(int position, Coupon coupon);
    }

}
