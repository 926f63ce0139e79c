/*
 * Shows the shops for one category, laid out in a grid sized to the screen width. onCreate runs
 * initview before setData, so width and gridView are ready before the request starts. setData
 * posts the intent's "id" as categoryccode, and the callback is given the handler with code 600.
 * On 600 the handler stores the response map and calls MoreShopingResultHanlde. That method
 * rebuilds list_shopMore from data.schoollist and installs a new adapter.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.shopping_xinxi_moreshoping_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.shop_more_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class More_shopping extends BaseBackActivity {
	/**
	 * The last response map, written by the handler and read by MoreShopingResultHanlde.
	 */
	Map<String, Object> MoreShoping;

	GridView gridView;

	ImageView imageView_back;

	/**
	 * The screen width in pixels, measured in initview and passed to every adapter created.
	 */
	int width;

	String id;
	/**
	 * Only what == 600 is processed. Every message still reaches super.handleMessage.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 600) {
				MoreShoping = (Map<String, Object>) msg.obj;
				if (MoreShoping != null) {
					LogUtil.i(TAG, "更多商品" + MoreShoping.toString());
				}
				MoreShopingResultHanlde();
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * TAG is declared after the handler, but the handler reads it only when a message arrives, by
	 * which time field initialization has finished.
	 */
	String TAG = "More_shopping";
	List<shopping_xinxi_moreshoping_entity> list_shopMore = new ArrayList<shopping_xinxi_moreshoping_entity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_shopping);
		init();
		initview();
		setData();
		addListeners();
	}

	private void initview() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		imageView_back = (ImageView) findViewById(R.id.More_shopping_back);
		gridView=(GridView) findViewById(R.id.More_shopping_gridview);
	}
	
	@Override
	protected void setData() {
		// The launching intent must carry extras with a String under "id"; that value is sent as
		// the category code.
		id=getIntent().getExtras().getString("id");
		getMoreShoping(id);
	}

	@Override
	protected void addListeners() {
		
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
		/**
		 * 更多分类商店接口
		 */
		public void getMoreShoping(String categoryccode) {
			HttpUtils httpUtils = new HttpUtils();
			// Responses may be served from the HTTP cache for up to two seconds.
			httpUtils.configCurrentHttpCacheExpiry(2000L);
			RequestParams requestParams = RequestUtils.getRequestParams();
			requestParams.addBodyParameter("categoryccode", categoryccode);
			// Logs the full request URL built from the parameters, for debugging.
			LogUtil.i("http",
					Tools.getRequstUrl(requestParams,
							RequestConstant.REQUEST_MORE_BUSINESS_SHOP_URL));
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_MORE_BUSINESS_SHOP_URL,
					requestParams,
					new MyHttpRequestCallBack(handler, 600));
		}
		
		
		public void MoreShopingResultHanlde() {
			try {
				if (MoreShoping != null && !"".equals(MoreShoping)) {
					if ("200".equals(MoreShoping.get("code"))) {

						Map<String, Object> data_Map = (Map<String, Object>) MoreShoping
								.get("data");
						// Earlier results are dropped, so a repeated response does not duplicate
						// shops in the grid.
						if(list_shopMore!=null&&list_shopMore.size()>0)
						{
							list_shopMore.clear();
						}
						List<Map<String, Object>> list = (List<Map<String, Object>>) data_Map
								.get("schoollist");
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> map = list.get(i);
							shopping_xinxi_moreshoping_entity shopping_xinxi_moreshoping_entity = new shopping_xinxi_moreshoping_entity();
							// Ids and amounts are stored as the decimal string of the parsed int;
							// prices keep their value as given, fractional part included.
							shopping_xinxi_moreshoping_entity.setAmount(""
									+ StringUtils.toInt(map.get("amount")));
							shopping_xinxi_moreshoping_entity.setShopid(""
									+ StringUtils.toInt(map.get("shopid")));
							shopping_xinxi_moreshoping_entity.setSale_price(StringUtils.toString(map.get("sale_price")));
							shopping_xinxi_moreshoping_entity.setPrice(StringUtils.toString(map.get("price")));
							shopping_xinxi_moreshoping_entity.setClubsid(""
									+ StringUtils.toInt(map.get("clubsid")));
							shopping_xinxi_moreshoping_entity.setIsuseing(""
									+ StringUtils.toInt(map.get("isuseing")));
							shopping_xinxi_moreshoping_entity.setUserid(""
									+ StringUtils.toInt(map.get("userid")));
							shopping_xinxi_moreshoping_entity.setCouponsid(""
									+ StringUtils.toInt(map.get("couponsid")));
							shopping_xinxi_moreshoping_entity.setIcon(StringUtils.toString(map.get("icon")));
							shopping_xinxi_moreshoping_entity.setSicon(StringUtils.toString(map.get("sicon")));
							shopping_xinxi_moreshoping_entity.setCoupons_name(StringUtils.toString(map.get("coupons_name")));
							shopping_xinxi_moreshoping_entity.setShop_name(StringUtils.toString(map.get("shop_name")));
							list_shopMore.add(shopping_xinxi_moreshoping_entity);
						}
							// A fresh adapter is set on each success, built with the application
							// context, the screen width, the rebuilt list and "all".
							gridView.setAdapter(new shop_more_adapter(getApplicationContext(), width, list_shopMore,"all"));
						
					} else {
						// A non-"200" code shows the list-failed toast. A null response falls to
						// the network toast below.
						Tools.showInfo(getApplicationContext(), "请求列表失败");
					}
				} else {
					Tools.showInfo(getApplicationContext(), R.string.network_not_work);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	
	
}
