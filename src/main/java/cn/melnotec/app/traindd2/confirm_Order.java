/*
 * Shows the product name and price passed in the "initValues" bundle and posts an add-order
 * request for that product. On success it opens Payment with an Order holding the returned order
 * id. All UI updates go through one Handler: message 101 shows the loading dialog, 102 hides it,
 * and REQUEST_ADD_ORDER carries the response map into orderResultHandle. The submit button stays
 * disabled from the click until that response is handled. onCreate runs setData before
 * addListeners, so the dialog that message 101 needs exists before any click can send it.
 */
package cn.melnotec.app.traindd2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.traindd2.activity.Payment;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 确认订单：显示商品名称和价格，提交后下单，拿到订单号后进入支付页（Payment）。
 * 支付页返回确认时通过 MyApplication 关闭本页。
 */
public class confirm_Order extends BaseBackActivity {
    private static final String TAG = "confirm_Order";

    /** 下单地址（与学币充值下单是同一个接口） */
    private static final String ADD_ORDER_URL = RequestConstant.baseUrl + "order/addOrder.do";

    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.confirm_order_shopName)
    private TextView textView_shopName;// 商品名称
    @ViewInject(R.id.confirm_order_price)
    private TextView textView_price;// 价格
    @ViewInject(R.id.confirm_order_submit)
    private Button button_submit;// 提交订单

    /**
     * loadData hands this value to MyHttpRequestCallBack, and the handler treats a message with
     * this what as the order response, so it must stay distinct from 101 and 102, which drive the
     * dialog.
     */
    private static final int REQUEST_ADD_ORDER = 1;

    private String shopsname;
    private String shopid;
    private String clubsid;
    private String goods_price;

    private DialogLoad progressDialog;
    /**
     * Set by the handler from msg.obj and read by orderResultHandle right after; a null value is
     * reported as a network failure.
     */
    private Map<String, Object> orderResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_confirm_order);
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
            // Without the bundle all four fields stay null, the labels show empty text and the
            // request later sends those nulls.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                shopsname = bundle.getString("shopsname");
                shopid = bundle.getString("shopid");
                clubsid = bundle.getString("clubsid");
                goods_price = bundle.getString("goods_price");
            }
            progressDialog = new DialogLoad(context);
            tv_title.setText("确认订单");
            textView_shopName.setText(shopsname);
            textView_price.setText(goods_price);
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
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing ucode sends the user to log in instead of ordering; otherwise the
                // request goes out only when isSoFastClick returns false.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else if (!isSoFastClick()) {
                    // 收到下单结果前不可再点，避免重复下单
                    button_submit.setEnabled(false);
                    loadData(REQUEST_ADD_ORDER);
                }
            }
        });
    }

    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_ADD_ORDER:
                // Queued before the request is sent, so the show message reaches the looper ahead
                // of any response message.
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("objid", shopid);
                params.addBodyParameter("name", shopsname);
                params.addBodyParameter("amount", goods_price);
                params.addBodyParameter("clubsid", clubsid);
                params.addBodyParameter("fromapp", "1");
                LogUtil.i(TAG, Tools.getRequstUrl(params, ADD_ORDER_URL));
                // The callback gets this page's handler and REQUEST_ADD_ORDER; the handler's case
                // for that code casts msg.obj to the response map.
                http.send(HttpRequest.HttpMethod.POST, ADD_ORDER_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_ADD_ORDER));
                break;
        }
    }

    /**
     * Created with the looper of the thread building the activity, the main thread, so
     * handleMessage may touch views; returning false also lets Handler.handleMessage run, which
     * does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ADD_ORDER:
                        // Unchecked cast: a msg.obj that is not a Map throws ClassCastException,
                        // which the outer catch passes to ExceptionUtil.
                        orderResult = (Map<String, Object>) msg.obj;
                        if (orderResult != null) {
                            LogUtil.i(TAG, orderResult.toString());
                        }
                        // Called even for a null map, so every response dismisses the dialog and
                        // re-enables the button.
                        orderResultHandle();
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    /**
     * 下单结果：code 为 "1" 时取第一行的 code 作为订单号，带上商品名称和价格进入支付页。
     */
    @SuppressWarnings("unchecked")
    private void orderResultHandle() {
        try {
            // Runs before anything below can throw, so every outcome, including an exception,
            // leaves the dialog hidden and submit clickable again.
            handler.sendEmptyMessage(102);
            button_submit.setEnabled(true);
            if (orderResult != null && !"".equals(orderResult)) {
                // Success is code "1"; e.g. {code: "1", data: {Rows: [{code: "A1"}]}} opens
                // Payment with order id "A1", while an empty Rows list shows the failure toast.
                if ("1".equals(orderResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) orderResult.get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                    if (rows != null && rows.size() > 0) {
                        Order order = new Order();
                        // Only the first row is used; StringUtils.toString turns its code value
                        // into the order id.
                        order.setOrderid(StringUtils.toString(rows.get(0).get("code")));
                        order.setShop_name(shopsname);
                        order.setPrice(goods_price);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        enterPage(Payment.class, bundle);
                    } else {
                        Tools.showInfo(context, "获取订单号失败");
                    }
                } else {
                    Tools.showInfo(context, "获取订单号失败");
                }
            } else {
                // A null response map is reported as no network rather than as an order failure.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued dialog and response messages so none reach the views of a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }
}
