/*
 * Binds a list of orders to rows that show the shop icon, shop name, paid amount, order number,
 * courier details and action buttons. Taps on the icon, the details text and each button go to one
 * registered OnItemClickListener, together with the order and its position. Button visibility
 * comes from two fields. The state field picks the shipping stage first. The status field then
 * overrides it with a pay-only layout whenever it is not "1". Rows are recycled through a
 * ViewHolder kept in the view's tag, and updateData swaps the list, with null becoming an empty
 * list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * Stored by reference rather than copied; null input becomes an empty list, so getCount and
	 * getItem never see null.
	 */
	private List<Order> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read only when a tap happens, so it can be set or replaced after rows are already on screen.
	 */
	private OnItemClickListener listener;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyOrderListAdapter(Context context, List<Order> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// Every order icon shows recommend_default while loading, when the URL is empty and when
		// loading fails. Icons are cached in memory and on disk, and stretched to fill the
		// ImageView exactly.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Order> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<Order>();
	}

	/**
	 * Replaces the list reference and asks the list view to redraw its visible rows; passing null
	 * clears the list.
	 */
	public void updateData(List<Order> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Order getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the order, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// A new row is inflated against viewGroup with attachToRoot false, so it gets the parent's
		// layout params without being added. The holder caches every lookup, so recycled rows skip
		// findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.my_order_adapter_item, viewGroup, false);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.my_order_adapter_item_img);
			viewHolder.textView_name = (TextView) view
					.findViewById(R.id.my_order_adapter_item_name);
			viewHolder.textView_price = (TextView) view
					.findViewById(R.id.my_order_adapter_item_price);
			viewHolder.textView_zhuangtai = (TextView) view
					.findViewById(R.id.my_order_adapter_item_zhuangtai);
			viewHolder.textView_dingdanhaoi = (TextView) view
					.findViewById(R.id.my_order_adapter_item_dingdanhao);
			viewHolder.my_order_kuaidi = (TextView) view
					.findViewById(R.id.my_order_kuaidi);
			viewHolder.textView_get = (TextView) view
					.findViewById(R.id.my_order_adapter_item_get);
			viewHolder.button_lianxi = (Button) view
					.findViewById(R.id.my_order_adapter_item_lianxi);
			viewHolder.button_shouhuo = (Button) view
					.findViewById(R.id.my_order_adapter_item_shouhuo);
			viewHolder.button_pingjia = (Button) view
					.findViewById(R.id.my_order_adapter_item_pingjia);
			viewHolder.button_fukuan = (Button) view
					.findViewById(R.id.my_order_adapter_item_fukuan);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Order order = getItem(i);
		imageLoader.displayImage(StringUtils.getImgUrl(order.getSicon()),
				viewHolder.imageView, options);
		viewHolder.textView_name.setText(order.getShop_name());
		viewHolder.textView_price.setText("已付款：￥" + order.getAmount());

		// State "0" (awaiting shipment) shows only the contact button. State "1" (shipped) adds
		// the confirm-receipt button. State "2" (received) swaps that button for the review
		// button. The pay button is hidden in all three.
		if ("0".equals(order.getState())) {
			viewHolder.textView_zhuangtai.setText("待发货");
			viewHolder.button_lianxi.setVisibility(View.VISIBLE);
			viewHolder.button_shouhuo.setVisibility(View.GONE);
			viewHolder.button_pingjia.setVisibility(View.GONE);
			viewHolder.button_fukuan.setVisibility(View.GONE);
		} else if ("1".equals(order.getState())) {
			viewHolder.textView_zhuangtai.setText("已发货");
			viewHolder.button_lianxi.setVisibility(View.VISIBLE);
			viewHolder.button_shouhuo.setVisibility(View.VISIBLE);
			viewHolder.button_pingjia.setVisibility(View.GONE);
			viewHolder.button_fukuan.setVisibility(View.GONE);
		} else if ("2".equals(order.getState())) {
			viewHolder.textView_zhuangtai.setText("已签收");
			viewHolder.button_lianxi.setVisibility(View.VISIBLE);
			viewHolder.button_shouhuo.setVisibility(View.GONE);
			viewHolder.button_pingjia.setVisibility(View.VISIBLE);
			viewHolder.button_fukuan.setVisibility(View.GONE);
		}

		// Runs after the state block, so it wins. Any status other than "1", including null, shows
		// the unpaid label and only the pay button. Example: state "1" with status "0" ends as
		// unpaid, with just button_fukuan visible.
		if (!"1".equals(order.getStatus())) {
			viewHolder.textView_zhuangtai.setText("待付款");
			viewHolder.button_lianxi.setVisibility(View.GONE);
			viewHolder.button_shouhuo.setVisibility(View.GONE);
			viewHolder.button_pingjia.setVisibility(View.GONE);
			viewHolder.button_fukuan.setVisibility(View.VISIBLE);
		}
		viewHolder.textView_dingdanhaoi.setText("订单编号：" + order.getOrderid());
		// Both the null check and the empty check are needed here. The else branch hides and
		// clears the text because a recycled row may still hold a previous order's courier number.
		if (order.getExpressid() != null && !"".equals(order.getExpressid())) {
			viewHolder.my_order_kuaidi.setVisibility(View.VISIBLE);
			viewHolder.my_order_kuaidi.setText("订快递号：" + order.getExpressid() + " " + order.getExpressname());
		}else{
			viewHolder.my_order_kuaidi.setVisibility(View.GONE);
			viewHolder.my_order_kuaidi.setText("");
		}
		// New listeners are attached on every bind. Each one captures this call's order and
		// position, not those of whatever order the recycled view showed before.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemIconClickListener(order,i);
			}
		});

		viewHolder.textView_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemGetMessageClickListener(order,i);
			}
		});

		viewHolder.button_lianxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemLianXiClickListener(order,i);
			}
		});

		viewHolder.button_shouhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemShouHuoClickListener(order,i);
			}
		});

		viewHolder.button_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemPingJiaClickListener(order,i);
			}
		});
		viewHolder.button_fukuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemFuKuanClickListener(order,i);
			}
		});
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	/**
	 * Callbacks for the six tappable parts of a row; each receives the bound Order and its adapter
	 * position.
	 */
	public interface OnItemClickListener {
		public void itemIconClickListener(Order order,int position);

		public void itemGetMessageClickListener(Order order,int position);

		public void itemLianXiClickListener(Order order,int position);

		public void itemShouHuoClickListener(Order order,int position);

		public void itemPingJiaClickListener(Order order,int position);

		public void itemFuKuanClickListener(Order order,int position);
	}

	/**
	 * Widget references looked up once per inflated row and stored in the view's tag.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView_name;
		TextView textView_price;
		TextView textView_zhuangtai;
		TextView textView_dingdanhaoi;
		TextView my_order_kuaidi;
		TextView textView_get;
		Button button_lianxi;
		Button button_shouhuo;
		Button button_pingjia;
		Button button_fukuan;

	}
}
