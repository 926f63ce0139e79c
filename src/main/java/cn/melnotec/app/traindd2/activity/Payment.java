/*
 * Shows an order's name, price and number, lets the user pick Alipay or WeChat, and drives the
 * payment through the order server. The pay button calls loaddata, whose HTTP callback posts the
 * server reply to handler, which stores it and calls alipay() or wxPay(). The Alipay path runs the
 * SDK on a worker thread and posts the raw result back to handler. It then asks the server for the
 * order's status through payResult() and result(), which open Payment_result or close the screen.
 * zf_Type is the shared choice read by the pay button, and handler writes each reply map before
 * the method that reads it runs.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.alipay.PayResult;
import cn.melnotec.app.traindd2.confirm_Order;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 支付
 *
 */

public class Payment extends BaseBackActivity {
    private static final String TAG = "payment";
    @ViewInject(R.id.payment_back)
    private ImageView imageView_back;// 返回按键
    @ViewInject(R.id.payment_shopName)
    private TextView textView_shopName;// 商品名称
    @ViewInject(R.id.payment_money)
    private TextView textView_money;// 金额
    @ViewInject(R.id.payment_number)
    private TextView textView_number;// 订单编号
    @ViewInject(R.id.payment_zfb_money)
    private TextView textView_zfb_money;// 支付宝名称后的金额
    @ViewInject(R.id.payment_wx_money)
    private TextView textView_wx_money;// 微信名称后的金额
    @ViewInject(R.id.payment_zfb_Img)
    private ImageView imageView_zbf;// 支付宝图片
    @ViewInject(R.id.payment_wx_Img)
    private ImageView imageView_wx;// 微信图片
    @ViewInject(R.id.ll_alipay)
    private LinearLayout ll_alipay;
    @ViewInject(R.id.ll_wxpay)
    private LinearLayout ll_wxpay;

    @ViewInject(R.id.payment_zf)
    private Button button_zf;// 支付按钮

    /**
     * Read from the "order" entry of the "initValues" bundle in setData; the labels, every request
     * and the broadcast below all dereference it, so the screen relies on that extra.
     */
    private Order order;

    /**
     * Message codes for handler: 91 and 95 serve both as the flag passed to loaddata and as the
     * what of the matching server reply, while 233 carries the Alipay SDK's result string.
     */
    private static final int REQUEST_GET_ALIPAY_INFO = 91;
    private static final int REQUEST_GET_WXPAY_INFO = 95;
    private static final int ALIPAY_RESULT = 233;

    private DialogLoad progressDialog;
    int zf_Type = 1;//1:支付宝  2:微信
    /**
     * The latest server replies to the two parameter requests; handler sets each one just before
     * calling alipay() or wxPay(), which read it.
     */
    Map<String, Object> AlipayResult;
    Map<String, Object> WXpayResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_payment);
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
            // The order arrives wrapped in a Bundle under "initValues", not as a top-level intent
            // extra.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("order")) {
                    order = (Order) bundle.getSerializable("order");
                }
                LogUtil.i("支付_orderid", order.getOrderid() + "\n商品名" + order.getShop_name() + "\n价格" + order.getPrice());
            }
            // The WeChat API object is created and registered here, before wxPay() uses it for the
            // install checks and sendReq.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");// 向微信注册appId
            progressDialog = new DialogLoad(context);
            textView_shopName.setText(order.getShop_name());// 商品名称
            textView_money.setText(order.getPrice());// 金额
            textView_number.setText(order.getOrderid());// 订单编号
            textView_zfb_money.setText(order.getPrice());// 支付宝金额
            textView_wx_money.setText(order.getPrice());// 微信金额
            // The initial highlight follows zf_Type's default of 1: the Alipay icon is pressed and
            // only its amount is shown. The two option listeners below repeat the same pattern.
            switch (zf_Type) {
                case 1:
                    imageView_zbf.setBackgroundResource(R.drawable.message_press);
                    imageView_wx.setBackgroundResource(R.drawable.message_noraml);
                    textView_wx_money.setText("");
                    break;
                case 2:
                    imageView_zbf.setBackgroundResource(R.drawable.message_noraml);
                    imageView_wx.setBackgroundResource(R.drawable.message_press);
                    textView_zfb_money.setText("");
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAlertDialog();
            }
        });
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an option only changes zf_Type and the icons; nothing is sent until the
                // pay button is tapped.
                zf_Type = 1;
                imageView_zbf.setBackgroundResource(R.drawable.message_press);
                imageView_wx.setBackgroundResource(R.drawable.message_noraml);
                textView_zfb_money.setText(order.getPrice());// 支付宝金额
                textView_wx_money.setText("");
            }
        });
        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zf_Type = 2;
                imageView_zbf.setBackgroundResource(R.drawable.message_noraml);
                imageView_wx.setBackgroundResource(R.drawable.message_press);
                textView_wx_money.setText(order.getPrice());// 微信金额
                textView_zfb_money.setText("");
            }
        });
        button_zf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeat taps cannot send a second request; alipay() and wxPay()
                // enable it again once they have handled the server reply.
                button_zf.setEnabled(false);
                switch (zf_Type) {
                    case 1:// 支付宝支付
                        loaddata(REQUEST_GET_ALIPAY_INFO);
                        break;
                    case 2:// 微信支付
                        loaddata(REQUEST_GET_WXPAY_INFO);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 处理请求结果和加载框
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Runs on the main thread, so the UI changes and dialogs in these branches are
            // allowed; msg.what selects the step and msg.obj carries its payload.
            switch (msg.what) {
                case REQUEST_GET_ALIPAY_INFO:
                    // The reply may be null; alipay() checks for that itself, so it is called
                    // either way.
                    AlipayResult = (Map<String, Object>) msg.obj;
                    if (AlipayResult != null) {
                        LogUtil.i(TAG, "支付_支付宝：" + AlipayResult.toString());
                    }
                    alipay();
                    break;
                case REQUEST_GET_WXPAY_INFO:
                    WXpayResult = (Map<String, Object>) msg.obj;
                    if (WXpayResult != null) {
                        LogUtil.i(TAG, "支付_微信：" + WXpayResult.toString());
                    }
                    wxPay();
                    break;
                // 101 and 102 only toggle progressDialog, and the isShowing checks keep repeated
                // messages from showing it twice or dismissing it twice.
                case 101:// 显示加载框
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case 102:// 关闭加载框
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // The SDK status is logged, but every status goes on to payResult(), so the status
                // recorded on the server picks the next screen.
                case ALIPAY_RESULT:
                    Intent intent = new Intent(Payment.this,Payment_result.class);
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    LogUtil.i(TAG, "支付_支付宝：" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        payResult();
                    }else {
                        payResult();
                    }
                    break;
                // The reply to payResult()'s status query; result() maps it to a screen.
                case REQUEST_GET_WXPAY_RESULT:
                    mpayResult = (Map<String, Object>) msg.obj;
                    if (mpayResult != null) {
                        LogUtil.i(TAG, "支付_微信结果：" + mpayResult.toString());
                    }
                    result();
                    break;
            }
            return false;
        }

    });

    // ==========================================支付结果
    Map<String, Object> mpayResult;
    /**
     * 110 differs from the other message codes, so handler can tell the status reply apart from
     * them.
     */
    private static final int REQUEST_GET_WXPAY_RESULT = 110;

    /**
     * alipay() writes payInfo on the main thread before it starts the worker thread that reads it.
     */
    String payInfo = "";
    /**
     * Sends one GET with the user's ucode and the order id. flag picks the URL and is also the
     * what the callback posts to handler, so the reply lands in the matching case. Any other flag
     * sends nothing.
     */
    @SuppressWarnings("static-access")
    private void loaddata(int flag) {
        HttpUtils http = new HttpUtils();
        // Cache expiry of 5 * 1000 ms, that is 5 seconds, for this HttpUtils instance.
        http.configCurrentHttpCacheExpiry(5 * 1000);
        // 创建和设置请求参数对象
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_GET_ALIPAY_INFO:
        /*支付宝支付*/
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("order_id", order.getOrderid());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ALIPAY_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_GET_ALIPAY_INFO));
                break;
            case REQUEST_GET_WXPAY_INFO:
        /*微信支付*/
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("order_id", order.getOrderid());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_WXPAY_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_GET_WXPAY_INFO));
                break;

        }

    }
    @SuppressWarnings("unchecked")
    private void wxPay() {

        try {
            // On a null reply it shows an error and falls through to the line that re-enables the
            // button.
            if (WXpayResult == null || "".equals(WXpayResult)) {
                Tools.showInfo(context, "服务器请求错误");
                LogUtil.i("支付_：", "服务器请求错误" + WXpayResult);
            } else {
                // code is compared with the string "200"; any other value, including a non-string,
                // only logs the reply as an error.
                if ("200".equals(WXpayResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) WXpayResult.get("data");
                    // If WeChat is missing or too old, the button is re-enabled before returning,
                    // because the early return skips the later line that does so.
                    if (!api.isWXAppInstalled()) {
                        Tools.showInfo(context, "没有安装微信");
                        button_zf.setEnabled(true);
                        return;
                    } else if (!api.isWXAppSupportAPI()) {
                        Tools.showInfo(context, "当前版本不支持支付");
                        button_zf.setEnabled(true);
                        return;
                    }
                    Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
                    if (api != null) {
                        PayReq request = new PayReq();
                        String appid = StringUtils.toString(data.get("appid"));
                        String partnerId = StringUtils.toString(data.get("mch_id"));
                        String prepayId = StringUtils.toString(data.get("prepay_id"));
                        // packageValue is a fixed literal; every other PayReq field is copied from
                        // the server's data map.
                        String packageValue = "Sign=WXPay";
                        String nonceStr = StringUtils.toString(data.get("nonce_str"));
                        // Parsing through BigDecimal turns a number that may arrive in exponent
                        // form, such as 1.5E9, into plain digits, "1500000000", because timeStamp
                        // is a string.
                        BigDecimal bd = new BigDecimal(StringUtils.toString(data.get("timestamp")));
                        String timestamp = bd.toPlainString();
                        String sign = StringUtils.toString(data.get("sign"));
                        request.appId = appid;
                        request.partnerId = partnerId;
                        request.prepayId = prepayId;
                        request.packageValue = packageValue;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timestamp;
                        request.sign = sign;
                        LogUtil.i("支付_", "appId = " + appid + "\npartnerId = " + partnerId + "\nprepayId = " + prepayId + "\npackageValue = "
                                + packageValue + "\nnonceStr = " + nonceStr + "\ntimeStamp = " + timestamp + "\nsign = " + sign);
                        // This class does not read the WeChat outcome. After sending, it
                        // broadcasts the order id under action "cn.melnotec.traindd.club.create8".
                        api.sendReq(request);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid",order.getOrderid());
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.club.create8");
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }
                } else {
                    LogUtil.i("支付_：", "返回错误:" + WXpayResult);
                }
            }
            // Reached after a sent request, a non-200 code or a null reply, so the button works
            // again in each of those cases; an exception jumps to the catch and skips this line.
            button_zf.setEnabled(true);// 支付按钮可按

        } catch (Exception e) {
            ExceptionUtil.handle(e);
            LogUtil.i("支付_WX_PAY_异常：", e.getMessage());
        }

    }


    private void alipay() {

        try {
            // A null reply does nothing here, but the button is still re-enabled below.
            if (AlipayResult == null || "".equals(AlipayResult)) {

            } else {
                if ("200".equals(AlipayResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) AlipayResult.get("data");
                    // The "body" field of data is the order string later passed to PayTask.pay.
                    payInfo = StringUtils.toString(data.get("body"));
                    // PayTask.pay blocks until the user leaves the Alipay flow, so it runs off the
                    // main thread.
                    Thread payThread = new Thread(runnable);
                    payThread.start();
                }
            }
            button_zf.setEnabled(true);// 支付按钮可按
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }
    /**
     * 支付宝支付
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(Payment.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo, true);
            // Posts the SDK's raw result string to handler as ALIPAY_RESULT, which returns control
            // to the main thread, where PayResult parses it.
            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };


    // ==========================================支付结果
    private void payResult() {
        // Asks the server for the order's payment status with the same ucode and order id. The
        // reply comes back as REQUEST_GET_WXPAY_RESULT and is handled by result(). In this code it
        // is called only from the Alipay result branch.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5 * 1000);
        // 创建和设置请求参数对象
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("order_id", order.getOrderid());
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_WXPAY_RESULT_URL, params,
                new MyHttpRequestCallBack(handler, REQUEST_GET_WXPAY_RESULT));

    }
    /**
     * A null or non-200 reply leaves the user on this screen. Otherwise the "status" field of data
     * decides what happens next.
     */
    @SuppressWarnings("unchecked")
    private void result() {
        if (mpayResult == null || "".equals(mpayResult)) {

        } else {
            if ("200".equals(mpayResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) mpayResult.get("data");
                Intent intent = new Intent(Payment.this, Payment_result.class);
                // Status 1 opens Payment_result with type "0" (success) and status 3 opens it with
                // type "1". Status 2 shows a toast and closes without it, while 0 or any other
                // value does nothing.
                switch (StringUtils.toInt(data.get("status"))) {

                    case 0:

                        break;
                    case 1:
                        /*支付成功*/
                        intent.putExtra("type","0");
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        // 请求失败 ==无结果
                        Tools.showInfo(context, "支付失败");
                        finish();
                        break;
                    case 3:
                        // [第三方]取消
                        intent.putExtra("type","1");
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        }
    }
    // ===============================================微信支付

    IWXAPI api;

    /**
     * Back does not close the screen directly; it goes through the same confirmation as the back
     * icon.
     */
    @Override
    public void onBackPressed() {
        // 先弹出确认框，确认后再关闭
        createAlertDialog();
    }

    /**
     * Confirming closes both this screen and the confirm_Order activity through MyApplication, so
     * the user does not land back on order confirmation. Cancelling only dismisses the dialog.
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog);

        TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
        tv_exit_title.setText("您还未支付");
        TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
        tv_exit_message.setText("确定要返回吗？");
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                MyApplication.getInstance().finishActivity(confirm_Order.class);
                finish();
            }
        });
        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }
}
