/*
 * Fetches the per-club sales ranking for one coupon and shows it as a list. setData reads the
 * coupon id, attaches the adapter, then starts a single GET. The handler replaces the rows with
 * the response's Rows list and toggles the empty label. The adapter reads each row map directly,
 * so the displayed rank is the row's position plus one and depends only on the order the server
 * returns.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 销售排行：一个实践商品（店铺奖励）各社团的销量排名，按服务器给的顺序列出名次、社团头像、社团名和销量。
 * 打开者（实践商品详情页）把 "id"（couponsid）直接放在 Intent 的 extras 里（不在 initValues 下）。
 */
public class club_shop_sort extends BaseBackActivity {

	private static final String TAG = "club_shop_sort";
	/** 社团销量排行 */
	private static final String CLUB_SHOP_SALES_RANK_URL = RequestConstant.baseUrl + "index.php?c=shops&m=club_shop_sales_rank_list";
	private static final int REQUEST_RANK_LIST = 1;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.lv_shop_sort) private ListView lv_shop_sort;
	@ViewInject(R.id.tv_empty) private TextView tv_empty;

	/**
	 * Read from the Intent's top-level extras; it stays null when the opener passes none and is
	 * still sent.
	 */
	private String couponsid;
	/**
	 * Raw row maps from the response, kept final so the adapter always reads the same list.
	 */
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private RankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_shop_sort);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				couponsid = extras.getString("id");
			}
			// The adapter is attached before the request, so the handler can always refresh it
			// when the response arrives.
			adapter = new RankAdapter();
			lv_shop_sort.setAdapter(adapter);
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("couponsid", couponsid);
		LogUtil.i(TAG, Tools.getRequstUrl(params, CLUB_SHOP_SALES_RANK_URL));
		http.send(HttpRequest.HttpMethod.GET, CLUB_SHOP_SALES_RANK_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_RANK_LIST));
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				// Ignores every message other than the ranking response.
				if (msg.what != REQUEST_RANK_LIST) {
					return;
				}
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				// Cleared before the result is inspected, so a network failure or an unexpected
				// reply empties the list and shows the empty label instead of keeping old rows.
				rows.clear();
				if (result == null) {
					Tools.showInfo(context, R.string.network_not_work);
				} else if ("200".equals(result.get("code")) && result.get("data") instanceof Map) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
					if (list != null) {
						rows.addAll(list);
					}
				}
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private class RankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_club_shop_sort, parent, false);
			}
			Map<String, Object> row = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.tv_club_name)).setText(StringUtils.toString(row.get("clubsname")));
			((TextView) convertView.findViewById(R.id.tv_sale_num)).setText("已售" + StringUtils.toInt(row.get("salenum")));
			// The raw icon value from the map goes to getImgUrlObj, which builds the URL the image
			// loader uses.
			imageLoader.displayImage(StringUtils.getImgUrlObj(row.get("icon")), (ImageView) convertView.findViewById(R.id.iv_club_icon));
			return convertView;
		}
	}
}
