/*
 * Binds Classify entries to list rows that show a name, a price, an optional VIP price and a
 * delete icon. Each price string is mapped so that "-1" and "0" get fixed labels and any other
 * value gets a yuan sign. The VIP row and the delete icon depend on the VIP id and then on the end
 * time. A later end-time check can hide what the VIP-price branch made visible, so the order of
 * the two blocks matters. Data is replaced through updateData, which turns null into an empty
 * list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Classify;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ClassifyListViewAdapter extends BaseAdapter {

	private List<Classify> classifyList;

	private LayoutInflater inflater;

	public ClassifyListViewAdapter(Context context, List<Classify> classifyList) {
		this.inflater = LayoutInflater.from(context);
		setList(classifyList);
	}

	private void setList(List<Classify> classifyList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder constructor fills its fields by xUtils annotation injection, so the tag
		// carries ready references when a row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classify_more_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Classify clfy = classifyList.get(position);
		holder.tvName.setText(clfy.getName());

		// "-1" shows 面议, "0" shows 免费, and any other value such as "25" shows "￥25".
		String price = StringUtils.toString(clfy.getPrice());

		if ("-1".equals(price)) {
			holder.tvPrice.setText("面议");
		} else if ("0".equals(price)) {
			holder.tvPrice.setText("免费");
		} else {
			holder.tvPrice.setText("￥" + price);
		}

		String vipPrice = StringUtils.toString(clfy.getVipprice());
		
		// An empty VIP id or "0" hides the VIP price. Otherwise vipPrice follows the same mapping
		// as price, and an empty VIP price hides the row.
		if (StringUtils.isEmpty(clfy.getVipId())  || "0".equals(clfy.getVipId())) {
			holder.llVipPrice.setVisibility(View.GONE);
		} else
		if ("-1".equals(vipPrice)) {
			holder.llVipPrice.setVisibility(View.VISIBLE);
			holder.tvVipPrice.setText("面议");
		} else if ("0".equals(vipPrice)) {
			holder.llVipPrice.setVisibility(View.VISIBLE);
			holder.tvVipPrice.setText("免费");
		} else if (!StringUtils.isEmpty(vipPrice)) {
			holder.llVipPrice.setVisibility(View.VISIBLE);
			holder.tvVipPrice.setText("￥" + vipPrice);
		} else {
			holder.llVipPrice.setVisibility(View.GONE);
		}

		// This block runs after the VIP-price branch and overrides it. An empty end time, or a
		// true result from StringUtils.DateCompress, hides the VIP price even if it was just made
		// visible. In every other case the delete icon follows the same VIP-id rule as the VIP
		// price.
		if (StringUtils.isEmpty(clfy.getEndtime()) || StringUtils.DateCompress(clfy.getEndtime())) {
			holder.llVipPrice.setVisibility(View.GONE);
			holder.ivDelete.setVisibility(View.GONE);
		} else {

			if (StringUtils.isEmpty(clfy.getVipId())  || "0".equals(clfy.getVipId())) {
				holder.ivDelete.setVisibility(View.GONE);
			} else {
				holder.ivDelete.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	public void updateData(List<Classify> classifyList) {
		setList(classifyList);
		notifyDataSetChanged();
	}

	private class ViewHolder {

		@ViewInject(R.id.tv_classify_name)
		private TextView tvName;

		@ViewInject(R.id.tv_classify_price)
		private TextView tvPrice;

		@ViewInject(R.id.tv_classify_vip_price)
		private TextView tvVipPrice;

		@ViewInject(R.id.iv_classify_delete)
		private ImageView ivDelete;

		@ViewInject(R.id.ll_classify_vip_prive)
		private LinearLayout llVipPrice;

		private ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
