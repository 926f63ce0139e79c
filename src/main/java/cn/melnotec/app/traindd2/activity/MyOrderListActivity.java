/*
 * Shows the user's orders in a pull-to-refresh list and lets each order's buttons show shipping
 * details, open payment, chat with the merchant, confirm receipt or open the review page. Every
 * request goes through loadData, which sends a GET whose MyHttpRequestCallBack is tagged with a
 * flag, and the reply comes back to the shared handler, where that flag as msg.what picks the
 * result code. The handler also shows and hides the loading dialog (101, 102) and ends the pull
 * refresh (104). orderItem and oprateLimitFlag carry state from a click to its reply: orderItem
 * must be set before the chat or receipt request is sent, and the flag blocks a second such
 * request until a result clears it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyOrderListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderListActivity extends BaseBackActivity {

	private Map<String, Object> orderResult;// 订单列表返回数据
	
	private Map<String, Object> businessChatIdResult;// 商家聊天id返回数据
	
	private Map<String, Object> sureShouResult;// 确认收货返回数据

	private Button button_back;
	private PullToRefreshListView pullList;
	private ListView listView;
	private List<Order> orderList;
	private MyOrderListAdapter adapter;// listview适配器
	private DialogLoad progressDialog;// 加载动画
	/**
	 * Set to true just before a chat-id or confirm-receipt request is sent and reset to false when
	 * a result is handled, so taps in between do nothing; the list result also resets it.
	 */
	private boolean oprateLimitFlag = false;
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * These three values are both the request flag passed to loadData and the msg.what the handler
	 * switches on, so they must not equal 101, 102 or 104, which the handler uses for the dialog
	 * and the refresh.
	 */
	private static final int FLAG_MY_ORDER_LIST_HANDLE = 1;// 我的订单列表处理标签
	private static final int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 2;// 请求商家聊天id处理标签
	private static final int REQUEST_MAKE_SURE_SHOU_HUO_HANDLE = 3;// 确认收货处理标签

	/**
	 * Order that a pending chat or receipt request refers to; it is set on click and read later by
	 * loadData and businessChatIdResultHandle.
	 */
	private Order orderItem;// 订单

	private static final String TAG = "MyOrderListActivity";

	/**
	 * The order matters: setData needs the views found in initview, and addListeners needs the
	 * adapter built in setData. Any exception goes to ExceptionUtil, leaving the screen with
	 * whatever was set up so far.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_my_order_list);
			init();
			initview();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取页面控件
	 */
	private void initview() {
		try {
			button_back = (Button) findViewById(R.id.my_order_back);
			pullList = (PullToRefreshListView) findViewById(R.id.my_order_PullToRefreshListView);
			// Only pull-down is enabled; a pull-up callback would only end the refresh.
			pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("")) {

			}
			progressDialog = new DialogLoad(context);
			// This one list instance is shared with the adapter and later cleared and refilled in
			// orderResultHandle.
			orderList = new ArrayList<Order>();
			adapter = new MyOrderListAdapter(context, orderList);
			listView.setAdapter(adapter);
			loadData(FLAG_MY_ORDER_LIST_HANDLE);
			// Shows the refresh indicator for the first load; message 104 from orderResultHandle
			// ends it.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			button_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyOrderListActivity.this.finish();
				}
			});
			adapter.setOnItemClickListener(new MyOrderListAdapter.OnItemClickListener() {

				@Override
				public void itemIconClickListener(Order order, int position) {
					if (isSoFastClick()) {

					}
				}

				@Override
				public void itemGetMessageClickListener(Order order, int position) {
					if (!isSoFastClick()) {
						getMessageDialog(order);
					}
				}

				@Override
				public void itemFuKuanClickListener(Order order, int position) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						enterPage(Payment.class, bundle);
					}
				}

				@Override
				public void itemLianXiClickListener(Order order, int position) {
					// Chat needs both the fast-click check and the pending-request guard, because
					// the reply opens a new screen and a double send could open it twice.
					if (!isSoFastClick() && !oprateLimitFlag) {
						oprateLimitFlag = true;
						orderItem = order;
						loadData(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);
					}
				}

				@Override
				public void itemShouHuoClickListener(Order order, int position) {
					// Only remembers the order and asks for confirmation; the request is sent from
					// the dialog's confirm button.
					if (!isSoFastClick()) {
						orderItem = order;
						okShouHuoDialog(order);
					}
				}

				@Override
				public void itemPingJiaClickListener(Order order, int position) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						enterPage(MyOrderPostCommentActivity.class, bundle);
					}
				}

			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadData(FLAG_MY_ORDER_LIST_HANDLE);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up loads nothing and only ends the refresh.
					handler.sendEmptyMessage(104);
				}

			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求网络数据
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry for this request to 500 ms, so a repeat of the same GET within
		// that time may be answered from the cache.
		http.configCurrentHttpCacheExpiry(500L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_MY_ORDER_LIST_HANDLE:
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.FLAG_MY_ORDER_LIST_URL, params, new MyHttpRequestCallBack(handler, FLAG_MY_ORDER_LIST_HANDLE));
			break;
		// Shows the loading dialog first and uses the order's ucode, so orderItem must already be
		// set.
		case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", orderItem.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
			break;
		// Sends the order id together with receiveuserid from biz; the reply is handled inline in
		// the handler.
		case REQUEST_MAKE_SURE_SHOU_HUO_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("orderid", orderItem.getOrderid());
			params.addQueryStringParameter("receiveuserid", biz.getUserid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MAKE_SURE_SHOU_HUO_URL, params, new MyHttpRequestCallBack(handler, REQUEST_MAKE_SURE_SHOU_HUO_HANDLE));
			break;
		// Unknown flags send nothing, so no reply message ever arrives for them.
		default:
			break;
		}
	}

	/**
	 * 订单列表数据处理
	 */
	@SuppressWarnings("unchecked")
	private void orderResultHandle() {
		try {
			// Ending the refresh and hiding the dialog are posted as messages, so they run after
			// this method returns.
			oprateLimitFlag = false;
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			// Three outcomes: code "200" rebuilds the list, any other code shows a failure text,
			// and a null result shows the no-network image.
			if (orderResult != null && !"".equals(orderResult)) {
				if ("200".equals(orderResult.get("code"))) {
					// Clearing before refilling makes a refresh replace the rows instead of
					// appending to them.
					if (orderList != null && orderList.size() > 0) {
						orderList.clear();
					}
					// The cast assumes "data" is a list of maps; if it is missing or of another
					// shape, the exception is caught below and the adapter is not updated.
					List<Map<String, Object>> orderMapList = (List<Map<String, Object>>) orderResult.get("data");
					for (int i = 0; i < orderMapList.size(); i++) {
						Map<String, Object> orderMap = orderMapList.get(i);
						Order order = new Order();
						order.setUcode(StringUtils.toString(orderMap.get("UCODE")));
						// Numeric fields pass through StringUtils and are then turned back into
						// text by concatenation, so a PRICE of 12 is stored as "12.0" and a STATE
						// of 3 as "3".
						order.setPrice(StringUtils.toDouble(orderMap.get("PRICE")) + "");
						order.setState(StringUtils.toInt(orderMap.get("STATE")) + "");
						order.setName(StringUtils.toString(orderMap.get("NAME")));
						order.setAddress(StringUtils.toString(orderMap.get("ADDRESS")));
						order.setExpressname(StringUtils.toString(orderMap.get("EXPRESSNAME")));
						order.setSicon(StringUtils.toString(orderMap.get("SICON")));
						order.setRemark(StringUtils.toString(orderMap.get("REMARK")));
						order.setReceiveuserid(StringUtils.toInt(orderMap.get("RECEIVEUSERID")) + "");
						order.setStatus(StringUtils.toInt(orderMap.get("STATUS")) + "");
						order.setAmount(StringUtils.toDouble(orderMap.get("AMOUNT")) + "");
						order.setTelephone(StringUtils.toString(orderMap.get("TELEPHONE")));
						order.setFromapp(StringUtils.toInt(orderMap.get("FROMAPP")) + "");
						order.setSenduserid(StringUtils.toInt(orderMap.get("SENDUSERID")) + "");
						order.setCreatedate(StringUtils.toString(orderMap.get("CREATEDATE")));
						order.setOrderid(StringUtils.toString(orderMap.get("ORDERID")));
						order.setExpresslink(StringUtils.toString(orderMap.get("EXPRESSLINK")));
						order.setShopid(StringUtils.toInt(orderMap.get("SHOPID")) + "");
						order.setSendclubsid(StringUtils.toInt(orderMap.get("SENDCLUBSID")) + "");
						order.setShop_name(StringUtils.toString(orderMap.get("SHOP_NAME")));
						order.setExpressid(StringUtils.toString(orderMap.get("EXPRESSID")));
						order.setItemnum(StringUtils.toInt(orderMap.get("ITEMNUM")) + "");
						order.setNickname(StringUtils.toString(orderMap.get("NICKNAME")));
						order.setUsericon(StringUtils.toString(orderMap.get("USERICON")));
						orderList.add(order);
					}
					// The empty text is set only when no orders came back, but updateData still
					// runs so that old rows disappear.
					if (orderList.size() == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
					}
					adapter.updateData(orderList);
				} else {
					listViewEmptyUtils.setEmptyTextAndImage("请求数据失败！", R.drawable.no_data);
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 商家聊天id数据处理
	 */
	@SuppressWarnings("unchecked")
	private void businessChatIdResultHandle() {
		try {
			// Only a "200" reply acts; any other code or a null result just hides the dialog
			// without a message.
			oprateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (businessChatIdResult != null && !"".equals(businessChatIdResult)) {
				if ("200".equals(businessChatIdResult.get("code"))) {
					Map<String, Object> businessChatIdMap = (Map<String, Object>) businessChatIdResult.get("data");
					String businessUserId = StringUtils.toString(businessChatIdMap.get("easemob_username"));
					// An empty easemob_username means there is no chat account for the merchant,
					// so a hint is shown instead of opening the chat.
					if (StringUtils.isEmpty(businessUserId)) {
						Tools.showInfo(context, "信息不足，请选用其他方式联系");
					} else {
						// The chat screen is given the order's user icon and nickname as the
						// display data for the other side.
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage", 1);
						intent.putExtra("to_icon", orderItem.getUsericon());
						intent.putExtra("to_nickname", orderItem.getNickname());
						intent.putExtra("chatType", 1);
						intent.putExtra("userId", businessUserId);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取订单收货信息
	 */
	private void getMessageDialog(Order order) {
		// The custom layout is set on the window after show(), and the views are looked up from
		// that window.
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.my_order_get_message_dialog);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		tv_text1.setText("收货人：" + order.getName());
		tv_text2.setText("电话：" + order.getTelephone());
		tv_text3.setText("收货地址：" + order.getAddress());
		tv_text4.setText("备注：" + order.getRemark());
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});

		// Both buttons only close the dialog; it changes nothing.
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
	}

	/**
	 * 处理收货dialog
	 */
	private void okShouHuoDialog(Order order) {
		// Same window setup as getMessageDialog; here the confirm button is what sends the
		// request.
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.my_order_ok_shou_huo_dialog);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes only when the request is actually sent; a tap blocked by the
				// guards leaves it open.
				if (!isSoFastClick() && !oprateLimitFlag) {
					oprateLimitFlag = true;
					loadData(REQUEST_MAKE_SURE_SHOU_HUO_HANDLE);
					dlgIn.dismiss();
				}
			}
		});
	}

	/**
	 * 页面消息处理器
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		// Created in a field initializer, so it is bound to the looper of the thread that builds
		// the activity, and all results and view updates run there.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_MY_ORDER_LIST_HANDLE:
					orderResult = (Map<String, Object>) msg.obj;
					if (orderResult != null) {
						LogUtil.i(TAG, "订单列表：" + orderResult.toString());
					}
					orderResultHandle();
					break;
				case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
					businessChatIdResult = (Map<String, Object>) msg.obj;
					if (businessChatIdResult != null) {
						LogUtil.i(TAG, "商家聊天id数据：" + businessChatIdResult.toString());
					}
					businessChatIdResultHandle();
					break;
				case REQUEST_MAKE_SURE_SHOU_HUO_HANDLE:
					sureShouResult = (Map<String, Object>) msg.obj;
					if (sureShouResult != null) {
						LogUtil.i(TAG, "确认收货：" + sureShouResult.toString());
					}
					// The guard is cleared and the dialog hidden before the outcome is checked, so
					// every reply ends the pending state.
					oprateLimitFlag = false;
					if (progressDialog != null && progressDialog.isShowing()) {
						handler.sendEmptyMessage(102);
					}
					if (sureShouResult != null && !"".equals(sureShouResult)) {
						if ("200".equals(sureShouResult.get("code"))) {
							Tools.showInfo(context, "成功确认收货");
							// On success the list is requested again so the order's new state is
							// shown.
							loadData(FLAG_MY_ORDER_LIST_HANDLE);
						} else {
							Tools.showInfo(context, "操作失败请稍后重试");
						}
					} else {
						Tools.showInfo(context, "请检查网络");
					}
					break;
				case 101:
					// Both dialog cases check isShowing, so duplicate show or hide messages do no
					// harm.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that none of them reaches the views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
