/*
 * Lists Classify entries as rows with a name, a price label, a two-way choice written back into
 * the item's vipState, and a price box whose text is written into classifyPrice as the user types.
 * All edits therefore live in the Classify objects the caller passed in. The two choice views call
 * notifyDataSetChanged, so every visible row is rebound with the new state. The confirm button
 * passes the row position and the current classifyPrice to the listener set with
 * setOnBtnOkClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Classify;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能/行业=适配器
 *
 */
public class VipClassifyListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Classify> classifyList;
    private OnBtnOkClickListener onBtnOkClickListener;
    /**
     * Used to fetch the checkbox drawables for the two choice views.
     */
    Context context;
    public VipClassifyListViewAdapter(Context context, List<Classify> classifyList) {
        this.inflater = LayoutInflater.from(context);
        setList(classifyList);
        this.context = context;
    }
    /**
     * A null list becomes an empty one, so getCount returns 0.
     */
    private void setList(List<Classify> classifyList){
        if (classifyList != null) {
            this.classifyList = classifyList;
        } else {
            this.classifyList = new ArrayList<Classify>();
        }
    }
    @Override
    public int getCount() {
        return classifyList.size();
    }

    @Override
    public Classify getItem(int position) {
        return classifyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;
        if (v == null) {
            v = inflater.inflate(R.layout.vip_classify_list_item, null);
            vh = new ViewHolder(v);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final Classify clfy = classifyList.get(position);
        vh.tvName.setText(clfy.getName());
        // Price labels: "-1" shows 面议, "0" shows 免费, and any other value gets 元 appended, so "50"
        // shows "50元".
        String price = StringUtils.toString(clfy.getPrice());
        if("-1".equals(price)){
            vh.tvPrice.setText("面议");
        }else if("0".equals(price)){
            vh.tvPrice.setText("免费");
        }else {
            vh.tvPrice.setText(price + "元");
        }

        // The edit area shows only when vipId is empty or "0" and the price is not "-1". Any other
        // vipId hides it.
        if(StringUtils.isEmpty(clfy.getVipId()) || "0".equals(clfy.getVipId())){
            // 可编辑
            // 判断是否是面议
            if("-1".equals(price)){
                vh.llClassify.setVisibility(View.GONE);
            }else {
                vh.llClassify.setVisibility(View.VISIBLE);
            }
        }else {
            // 不可编辑
            vh.llClassify.setVisibility(View.GONE);
        }

        // 显示类别
        if ("1".equals(clfy.getVipState())) {
            // 普通
            vh.tvNormal.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.register_checkbox_true), null, null, null);
            vh.tvVip.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.register_checkbox_false), null, null, null);
        } else {
            // 星级人
            vh.tvNormal.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.register_checkbox_false), null, null, null);
            vh.tvVip.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.register_checkbox_true), null, null, null);
        }
        // Tapping either choice writes "1" or "2" into vipState and redraws. On rebind, "1" checks
        // the normal view, and any other value, including null, checks the star view.
        vh.tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clfy.setVipState("1");
                notifyDataSetChanged();
            }
        });
        vh.tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clfy.setVipState("2");
                notifyDataSetChanged();
            }
        });
        vh.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the price the watcher last stored in the item. The listener must already
                // be set through setOnBtnOkClickListener when the button is tapped.
                onBtnOkClickListener.OnBtnOkClick(position,clfy.getClassifyPrice());
            }
        });
        // A recycled row's watcher still points at the Classify it was last bound to. Removing it
        // before setText keeps that old item from receiving this row's price.
        if (vh.watcher != null) {
            vh.etContent.removeTextChangedListener(vh.watcher);
        }
        // No watcher is attached during this setText, so filling the box does not write back into
        // the item.
        vh.etContent.setText(clfy.getClassifyPrice());
        vh.watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change stores the box's whole text, so classifyPrice always matches what is
                // shown.
                clfy.setClassifyPrice(s.toString());
            }
        };
        vh.etContent.addTextChangedListener(vh.watcher);
        return v;
    }
    private class ViewHolder {
        @ViewInject(R.id.ll_classify_list_item) private LinearLayout llRoot;// 整个
        @ViewInject(R.id.tv_classify_list_item_name) private TextView tvName;// 技能/行业名称
        @ViewInject(R.id.tv_classify_list_item_price) private TextView tvPrice;// 价格
        @ViewInject(R.id.tv_classify_normal) private TextView tvNormal;// 普通
        @ViewInject(R.id.tv_classify_vip) private TextView tvVip;// 星级人
        @ViewInject(R.id.et_classify_vip_price) private EditText etContent;// 输入价格
        @ViewInject(R.id.tv_classify_confirm) private TextView tvOk;// 确定
        @ViewInject(R.id.ll_classify) private LinearLayout llClassify;// 整个操作框
        /**
         * Kept so the next bind of this row can detach it before changing the text.
         */
        private TextWatcher watcher;
        private ViewHolder(View v){
            // ViewUtils.inject fills each @ViewInject field with the child of v that has the given
            // id.
            ViewUtils.inject(this, v);
        }
    }

    /**
     * 监听 确定
     *
     * @param onBtnOkClickListener
     */
    public void setOnBtnOkClickListener(OnBtnOkClickListener onBtnOkClickListener) {
        this.onBtnOkClickListener = onBtnOkClickListener;
    }
    /**
     * 按钮单击事件
     */
    public interface OnBtnOkClickListener {
        public void OnBtnOkClick(int i,String price);
    }
    /**
     * Replaces the list and redraws; edits made earlier stay in the old Classify objects.
     */
    public void updateData(List<Classify> classifyList){
        setList(classifyList);
        this.notifyDataSetChanged();
    }
}
