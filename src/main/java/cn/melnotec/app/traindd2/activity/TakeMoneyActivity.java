/*
 * Runs the withdrawal screen: it shows the withdrawable balance passed in through the "initValues"
 * bundle, fetches the user's bound phone and WeChat account, and lets the user bind WeChat, then
 * withdraw after an image captcha and an SMS code. Every request except the captcha image goes
 * through loadData, whose xUtils callbacks post the parsed result map to the shared handler under
 * the same request constant, and the handler routes it to a result method that updates fields such
 * as pay_wx_key, pay_phone and valiedatecode. Binding WeChat runs from tv_bound's auth request
 * through the SDKReceiver broadcast carrying the returned code, the WEIXIN_LOGIN lookup, the bind
 * request and a reload of the bound info. Withdrawing needs the bound info loaded first, then the
 * verification dialog's SMS request, then its confirm button, which sends the withdrawal whose
 * reply reaches publishResultHandle. The operateLimitFlag field is shared by all these steps to
 * block a second tap while one is pending.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ClearEditText;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 提现
 */
public class TakeMoneyActivity extends BaseBackActivity {
    private static final String TAG = "TakeMoneyActivity";
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_total_price)
    private TextView tv_total_price;
    @ViewInject(R.id.et_total_pay)
    private EditText et_total_pay;
    @ViewInject(R.id.tv_bound_bound)
    private TextView tv_bound;
    @ViewInject(R.id.tv_takemoney)
    private TextView tv_takemoney;
    @ViewInject(R.id.tv_your_wx_takemoney)
    private TextView tv_your_wx_takemoney;
    @ViewInject(R.id.tv_all_take)
    private TextView tv_all_take;
    @ViewInject(R.id.ll_your_wx_takemoney)
    private LinearLayout ll_your_wx_takemoney;
    /**
     * Withdrawable balance as a number, parsed from total in setData; the "all" button copies it
     * into the input, validation caps the requested amount with it, and a successful withdrawal
     * subtracts the amount from it.
     */
    private double allMoney;
    /**
     * total is the raw balance string from the intent bundle; frompage decides the opttype
     * parameter of the withdrawal request, with "0", "1" and "3" forwarded as they are.
     */
    private String total, frompage;
    //提现金额
    private String price;
    //微信绑定返回的code；
    private String code;
    //微信授权请求的state
    private String wxAuthState;
    //您绑定的微信用户key
    private String userkey;
    //您绑定的微信别名
    private String nickname;
    //您绑定的微信头像
    private String iconurl;
    /**
     * Seconds left on the SMS resend countdown; startTimer resets it to 300 and each one-second
     * tick lowers it by one, while vercodeResultHandle sets it to 0 on a failed code request so
     * the next tick ends the countdown.
     */
    private int num = 300;
    /**
     * The request constants double as Message.what values: loadData hands each one to
     * MyHttpRequestCallBack and the handler switch has a case per constant, so they must stay
     * distinct from each other, from FLAG_REQUEST_START_TIMER and from 101 and 102, which show and
     * hide the progress dialog.
     */
    public static final int REQUEST_TAKEMONEY__RESULT_HANDLE = 0x06;
    private static final int WEIXIN_LOGIN = 0x03;
    private static final int REQUEST_BINDACCOUNT_URL = 0x05;
    private static final int RESULT_GET_USER_BOUND_INFO_HANDLE = 0x04;
    private Map<String, Object> weiXinLoginResult;
    //绑定微信的结果
    private Map<String, Object> bindAccountResult;
    private Map<String, Object> takeMoneysResult;
    private Map<String, Object> userBoundInfoResult;
    SDKReceiver mReceiver;
    /**
     * Countdown tick interval in milliseconds, passed to timer.schedule.
     */
    private static final int period = 1000;
    private static final int FLAG_REQUEST_START_TIMER = 0x02;
    /**
     * Created lazily by startTimer as a daemon timer and set back to null by the handler when the
     * countdown ends, so the next request creates a fresh one.
     */
    private Timer timer;
    //电话绑定
    private String pay_phone;
    //微信绑定的key
    private String pay_wx_key;
    //微信绑定的别名
    private String pay_wx_nickname;
    private static final int REQUEST_VERCODE_URL = 0x01;
    private Map<String, Object> vercodeResult;
    // 预计到账时间
    private String arrive_time;
    private String true_name;
    private String sfzh;
    private String valiedatecode;
    /**
     * Counts code requests; it starts at 1 and getCode increments it before each request, so once
     * a countdown has finished the button always takes the obtain_verification_code_one label
     * rather than the first-time one.
     */
    private int verNumber = 1;
    //防止重复操作
    private boolean operateLimitFlag = false;
    /**
     * Created in setData before the first loadData call; the handler's 101 and 102 messages show
     * and hide it, and the WEIXIN_LOGIN case dismisses it directly.
     */
    private DialogLoad progressDialog;
    private String img_verification_code;
    /**
     * verCode holds the SMS code typed in the dialog and is sent with the withdrawal; mill is the
     * millisecond timestamp used to load the current captcha image and is sent with the SMS
     * request alongside the typed captcha text.
     */
    private String verCode, mill;
    private Map<String, Object> takeMoneyverResult;
    /**
     * Views of the verification dialog, reassigned each time createVerificationDialog runs; the
     * countdown ticks write to getCode.
     */
    private EditText etCode;
    private Button getCode;
    private Button btnOk;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three setup calls run in this order, and any exception from them goes to
        // ExceptionUtil.handle instead of leaving onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_takemoney);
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
            tvTitle.setText("提现");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("提现记录");
            btn_right.setTextSize(15f);
            btn_right.setBackgroundColor(getResources().getColor(R.color.color_header_bg));
            progressDialog = new DialogLoad(this.context);
            // If the bundle lacks "total" the label shows 0元; if there is no bundle at all,
            // neither the label nor total nor frompage is set.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("total")) {
                    total = bundle.getString("total");
                }
                if (StringUtils.isEmpty(total)) {
                    tv_total_price.setText("0元");
                } else {
                    tv_total_price.setText(total + "元");
                }
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getString("frompage");
                }
            }
            allMoney = StringUtils.toDouble(total);
            et_total_pay.addTextChangedListener(new EditChangedListener(context, et_total_pay, 6));
            // Registers SDKReceiver for the WeChat login and bound-info update broadcasts;
            // onDestroy unregisters it.
            initSDKReceiver();
            // Fetches the bound phone and WeChat account; the reply reaches
            // userBoundInfoResultHandle, which fills pay_phone and pay_wx_key that the withdraw
            // and bind buttons test.
            loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the withdrawal record page.
                    enterPage(TakeManeyRecordActivity.class);
                }
            });
            tv_all_take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while an operation is pending; otherwise the balance goes into the
                    // input as a double string, for example 30 becomes "30.0", which the text
                    // watcher below leaves as is because it has one decimal.
                    if (!operateLimitFlag) {
                        et_total_pay.setText(allMoney + "");
                    }
                }
            });
            // Keeps the amount in a money shape by rewriting the text during onTextChanged; each
            // setText fires this watcher again, and the rewritten text passes the checks
            // unchanged.
            et_total_pay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cuts to two decimals: for "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                    // digits follow, so the text becomes subSequence(0, 5), "12.34", and the
                    // cursor moves to the end.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_total_pay.setText(s);
                            et_total_pay.setSelection(s.length());
                        }
                    }
                    // A lone dot becomes "0." with the cursor after it; substring(0) returns the
                    // whole trimmed string, so this matches exactly ".".
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_total_pay.setText(s);
                        et_total_pay.setSelection(2);
                    }

                    // Blocks leading zeros: "05" starts with 0 and its second char is not a dot,
                    // so the text is reset to "0" with the cursor at 1, while "0.5" is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_total_pay.setText(s.subSequence(0, 1));
                            et_total_pay.setSelection(1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Checks run in this order: WeChat bound, phone bound, amount present, at least 1, at
            // most the balance; only then does the verification dialog open, and the withdrawal
            // itself is sent from that dialog.
            tv_takemoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch below clears the flag again before returning, including the one
                    // that opens the dialog, so the dialog's own buttons manage it from there on.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        price = et_total_pay.getText().toString();
                        if (StringUtils.isEmpty(pay_wx_key)) {
                            operateLimitFlag = false;
                            createNoBoundDialog();
                        } else if (StringUtils.isEmpty(pay_phone)) {
                            operateLimitFlag = false;
                            createUnBindPhoneDialog();
                        } else {
                            if (StringUtils.isEmpty(price)) {
                                Tools.showInfo(context, "请输入提现金额");
                                operateLimitFlag = false;
                            } else if (StringUtils.toDouble(price) < 1.0) {
                                Tools.showInfo(context, "提现金额不得低于1元！");
                                operateLimitFlag = false;
                            } else if (StringUtils.toDouble(price) > allMoney) {
                                Tools.showInfo(context, "提现金额不能大于可提现金额！");
                                operateLimitFlag = false;
                            } else {
                                operateLimitFlag = false;
                                createVerificationDialog();
                            }
                        }
                    }
                }
            });
            // The phone must be bound first; with a phone but no WeChat key the tap starts WeChat
            // authorization, and with both bound it opens the unbind page.
            tv_bound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "pay_phone" + pay_phone);
                    if (StringUtils.isEmpty(pay_phone)) {
                        createUnBindPhoneDialog();
                    } else {
                        if (StringUtils.isEmpty(pay_wx_key)) {
                            if (!operateLimitFlag) {

                                // Authorization is requested through MyApplication.api only when
                                // WeChat is installed and supports the API; otherwise
                                // createAlertDialog tells the user.
                                boolean sIsWXAppInstalledAndSupported = (MyApplication.api.isWXAppInstalled()
                                        && MyApplication.api.isWXAppSupportAPI());
                                if (sIsWXAppInstalledAndSupported) {
                                    SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    // A fresh random state per request is kept in wxAuthState;
                                    // SDKReceiver accepts a returned code only when the broadcast
                                    // carries this same state.
                                    wxAuthState = UUID.randomUUID().toString();
                                    req.state = wxAuthState;
                                    MyApplication.api.sendReq(req);
                                    // The flag stays set until something clears it, such as
                                    // SDKReceiver, whose onReceive clears it for any broadcast.
                                    operateLimitFlag = true;
                                } else {
                                    createAlertDialog();
                                    operateLimitFlag = false;
                                }
                            }
                        } else {
                            enterPage(RelieveAccountActivity.class);
                            operateLimitFlag = false;
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     *
     * @param request
     */
    protected void loadData(int request) {
        // Each call builds its own HttpUtils; configCurrentHttpCacheExpiry sets how long xUtils
        // may serve a cached GET reply, here 2000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2000L);
        StringUtils.createTimestamp();
        // Common parameters from RequestUtils; every case adds to these except WEIXIN_LOGIN, which
        // starts from an empty RequestParams, and REQUEST_BINDACCOUNT_URL, which fetches its own
        // set into param1.
        RequestParams paramsGet = RequestUtils.getRequestParams();
        switch (request) {
            //发送验证码
            case REQUEST_VERCODE_URL:
                // Uses pay_phone and price from the withdraw checks and img_verification_code and
                // mill from the verification dialog, since this request is sent from that dialog's
                // send button; the reply reaches vercodeResultHandle.
                paramsGet.addQueryStringParameter("mobile", pay_phone);
                paramsGet.addQueryStringParameter("amount", price);
                paramsGet.addQueryStringParameter("opttype", "4");
                paramsGet.addQueryStringParameter("imgValidata_Code", img_verification_code);
                paramsGet.addQueryStringParameter("mill", mill);
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/getMobileValidatecode.do", paramsGet, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                break;
            case WEIXIN_LOGIN:
                // Shows the progress dialog; it is hidden again when the matching result arrives
                // in the handler.
                handler.sendEmptyMessage(101);
                RequestParams param = new RequestParams();
                // code is the authorization code taken from the WeChat login broadcast in
                // SDKReceiver.
                param.addQueryStringParameter("code", code);
                http.send(HttpRequest.HttpMethod.GET, "http://m.example/index.php?c=app_weixin_login", param, new MyHttpRequestCallBack(handler, WEIXIN_LOGIN));
                LogUtil.i(TAG, Tools.getRequstUrl(param, "http://m.example/index.php?c=app_weixin_login"));
                break;
            //获取用户绑定的信息
            case RESULT_GET_USER_BOUND_INFO_HANDLE:
                handler.sendEmptyMessage(101);
                // biz is not declared here; its ucode identifies the user in this and the other
                // POST requests.
                paramsGet.addBodyParameter("ucode", biz.getUcode());
                LogUtil.i(TAG, Tools.getRequstUrl(paramsGet, "http://api.example/common/findPayBindData.do"));
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/findPayBindData.do", paramsGet, new MyHttpRequestCallBack(handler, RESULT_GET_USER_BOUND_INFO_HANDLE));
                break;
            //绑定微信
            case REQUEST_BINDACCOUNT_URL:
                handler.sendEmptyMessage(101);
                RequestParams param1 = RequestUtils.getRequestParams();
                // userkey and nickname come from the openid and nickname fields of the
                // WEIXIN_LOGIN reply; operateType "0" is sent as is.
                param1.addBodyParameter("pay_wx_key", userkey);
                param1.addBodyParameter("pay_wx_nickname", nickname);
                param1.addBodyParameter("ucode", biz.getUcode());
                param1.addBodyParameter("operateType", "0");
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/bindPayWx.do", param1, new MyHttpRequestCallBack(handler, REQUEST_BINDACCOUNT_URL));
                LogUtil.i(TAG, Tools.getRequstUrl(param1, "http://m.example/index.php?c=app_weixin_login"));
                break;
            //提现时调用的方法
            case REQUEST_TAKEMONEY__RESULT_HANDLE:
                handler.sendEmptyMessage(101);
                paramsGet.addBodyParameter("ucode", biz.getUcode());
                // frompage "0", "1" or "3" is forwarded as opttype; any other value adds no
                // opttype parameter.
                if (frompage.equals("1")) {
                    paramsGet.addBodyParameter("opttype", "1");
                } else if (frompage.equals("0")) {
                    paramsGet.addBodyParameter("opttype", "0");
                } else if (frompage.equals("3")) {
                    paramsGet.addBodyParameter("opttype", "3");
                }
                // price is the amount checked by the withdraw button, verCode the SMS code already
                // compared with valiedatecode in the dialog; the reply reaches
                // publishResultHandle.
                paramsGet.addBodyParameter("amount", price);
                paramsGet.addBodyParameter("wxaccount", pay_wx_key);
                paramsGet.addBodyParameter("guestid", biz.getTeacherId());
                paramsGet.addBodyParameter("mobile", biz.getMobile());
                paramsGet.addBodyParameter("fromapp", "1");
                paramsGet.addBodyParameter("validatecode", verCode);
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addMakecash.do", paramsGet, new MyHttpRequestCallBack(handler, REQUEST_TAKEMONEY__RESULT_HANDLE));
                break;
        }
    }

    /**
     * 处理提现结果
     */
    protected void publishResultHandle() {
        try {
            // Hides the progress dialog and frees the flag first, so the screen is usable again
            // whatever the reply holds.
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (takeMoneysResult != null && !"".equals(takeMoneysResult)) {
                // On code "1" each row in data.Rows repeats the success steps: it stores
                // arrive_time, subtracts price from the local balance, for example 30.0 - 10 =
                // 20.0 shown as "20.0元", shows the completion dialog, sets result 4099 and
                // broadcasts the update_my_scholarship action.
                if ("1".equals(takeMoneysResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) takeMoneysResult.get("data");
                    List<Map<String, Object>> rowsList = (List<Map<String, Object>>) dataMap.get("Rows");
                    for (int i = 0; i < rowsList.size(); i++) {
                        Map<String, Object> infoMap = rowsList.get(i);
                        arrive_time = StringUtils.toString(infoMap.get("arrive_time"));
                        allMoney = allMoney - StringUtils.toDouble(price);
                        tv_total_price.setText(allMoney + "元");
                        createAfterVerificationDialog();
                        setResult(4099);
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.update_my_scholarship");
                        sendBroadcast(intent);
                    }
                } else {
                    // Failure replies put a code in data; "108" gets the limit message and any
                    // other value the generic failure message.
                    String info = String.valueOf(takeMoneysResult.get("data"));
                    if (info.equals("108")) {
                        Tools.showInfo(TakeMoneyActivity.this, "提现次数已达上限！");
                    } else {
                        Tools.showInfo(TakeMoneyActivity.this, "发生错误提现失败！");
                    }

                }
            } else {
                // A null reply is reported as a network problem.
                Tools.showInfo(TakeMoneyActivity.this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 创建没有绑定微信的提示框
     */
    private void createNoBoundDialog() {
        // Shown when no WeChat account is bound; it cannot be cancelled with back or an outside
        // touch, so only its two views close it and clear the flag.
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(this.context).create();
        dlgShareRegulation.show();
        dlgShareRegulation.setCancelable(false);
        Window window = dlgShareRegulation.getWindow();
        // The content is replaced after show because AlertDialog installs its own layout when
        // first shown, which would override content set earlier; the views below are found in this
        // content.
        window.setContentView(R.layout.take_money_have_not_bound_dialog);
        Button btnNoBoud = (Button) window.findViewById(R.id.btn_takemoney_nobound_ok);
        btnNoBoud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                operateLimitFlag = false;
            }
        });
        TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_takemoney_nobound_close);
        tv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                operateLimitFlag = false;
            }
        });
    }

    /**
     * 创建验证的提示框
     */
    private void createVerificationDialog() {
        try {
            final AlertDialog dlgShareRegulation = new AlertDialog.Builder(this.context).create();
            LinearLayout relativeLayout = (LinearLayout) View.inflate(context, R.layout.take_money_verification, null);
            dlgShareRegulation.setView(relativeLayout);
            dlgShareRegulation.show();
            dlgShareRegulation.setCancelable(false);
            // After show, the window content becomes the verification layout, and all views below
            // are looked up in that content.
            Window window = dlgShareRegulation.getWindow();
            window.setContentView(R.layout.take_money_verification);
            dlgShareRegulation.setContentView(R.layout.take_money_verification);

            TextView tvPhone = (TextView) window.findViewById(R.id.tv_takemoney_veri_phone);
            final ClearEditText et_img_verification_code = (ClearEditText) window.findViewById(R.id.et_img_verification_code);
            final ImageView iv_verification_code = (ImageView) window.findViewById(R.id.iv_verification_code);
            tvPhone.setText("当前绑定手机号： " + pay_phone);
            // A new millisecond timestamp goes into the captcha URL and is kept in mill; Glide
            // skips both memory and disk cache so each load fetches a new image instead of reusing
            // the last one, and a failed load shows the resend icon.
            mill = String.valueOf(System.currentTimeMillis());
            Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill=" + mill)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
            etCode = (EditText) window.findViewById(R.id.et_takemaoney_veri_code);

            btnOk = (Button) window.findViewById(R.id.btn_takemoney_veri_ok);
            // Tapping the image loads a new captcha under a new mill, so mill names the image
            // currently shown.
            iv_verification_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mill = String.valueOf(System.currentTimeMillis());
                    Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill=" + mill)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order of checks: empty input, then whether a code came back from the server,
                    // then equality; only an exact match dismisses the dialog and sends the
                    // withdrawal, and in that path the flag stays set until publishResultHandle
                    // clears it.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        verCode = etCode.getText().toString();
                        if (StringUtils.isEmpty(verCode)) {
                            Tools.showInfo(context, R.string.verification_code_null);
                            operateLimitFlag = false;
                        } else if (StringUtils.isNotEmpty(valiedatecode)) {
                            if (!valiedatecode.equals(verCode)) {
                                Tools.showInfo(context, "验证码输入错误");
                                operateLimitFlag = false;
                            } else {
                                dlgShareRegulation.dismiss();
                                loadData(REQUEST_TAKEMONEY__RESULT_HANDLE);
                            }
                        } else {
                            Tools.showInfo(context, "请发送验证码请求");
                            operateLimitFlag = false;
                        }
                    }
                }
            });
            getCode = (Button) window.findViewById(R.id.btn_takemoney_get_send);
            getCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty captcha stops here; otherwise, when nothing is pending, the counter
                    // is bumped, the SMS request is sent and the countdown starts, and the reply
                    // later clears the flag in vercodeResultHandle.
                    img_verification_code = et_img_verification_code.getText().toString();
                    if (StringUtils.isEmpty(img_verification_code)) {
                        Tools.showInfo(context, "图片验证码不能为空");
                        operateLimitFlag = false;
                    } else {
                        if (!operateLimitFlag) {
                            operateLimitFlag = true;
                            verNumber++;
                            loadData(REQUEST_VERCODE_URL);
                            startTimer();
                        }
                    }
                }
            });
            TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_takemoney_veri_close);
            tv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing dismisses the dialog and frees the flag.
                    dlgShareRegulation.dismiss();
                    operateLimitFlag = false;
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 创建提现完成的提示框
     */
    private void createAfterVerificationDialog() {
        // Shown once per success row in publishResultHandle with the requested price and the
        // server's arrive_time; both buttons clear the amount input and free the flag.
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(this.context).create();
        dlgShareRegulation.show();
        dlgShareRegulation.setCancelable(false);
        Window window = dlgShareRegulation.getWindow();
        window.setContentView(R.layout.take_money_verification_complete);
        TextView tvMoney = (TextView) window.findViewById(R.id.tv_veri_complete_money);
        tvMoney.setText("金额    ￥" + price);
        TextView tvTime = (TextView) window.findViewById(R.id.tv_veri_complete_time);
        tvTime.setText("预计到账时间：" + arrive_time);
        Button btnWanCheng = (Button) window.findViewById(R.id.btn_veri_complete_ok);
        btnWanCheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_total_pay.setText("");
                dlgShareRegulation.dismiss();
                operateLimitFlag = false;
            }
        });
        TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_veri_complete_close);
        tv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_total_pay.setText("");
                dlgShareRegulation.dismiss();
                operateLimitFlag = false;
            }
        });
    }

    /**
     * Schedules a tick at once and then every period ms; each tick runs on the timer's daemon
     * thread and only posts FLAG_REQUEST_START_TIMER, so all view changes happen in the handler.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = FLAG_REQUEST_START_TIMER;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, period);
        // Setting num after scheduling still reaches the first tick, because the posted message is
        // handled on the main thread only after the click handler that called this returns; the
        // first tick shows 299.
        num = 300;
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity and runs every case on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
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
                    case FLAG_REQUEST_START_TIMER:
                        // When num reaches 0 the timer is cancelled and dropped, and the button
                        // gets its label and enabled look back; until then each tick lowers num,
                        // shows the remaining seconds and keeps the button disabled.
                        if (num <= 0) {
                            timer.cancel();
                            timer = null;
                            if (verNumber == 1) {
                                getCode.setText(R.string.obtain_verification_code);
                            } else {
                                getCode.setText(R.string.obtain_verification_code_one);
                            }
                            getCode.setEnabled(true);
                            getCode.setBackgroundResource(R.drawable.btn_myability_pop_nowgo_shape);

                        } else {
                            num--;
                            getCode.setText(num + "秒后重新获取");
                            getCode.setEnabled(false);
                            getCode.setBackgroundResource(R.drawable.request_verification_code_wait_shape);
                        }
                        break;
                    case WEIXIN_LOGIN:
                        // The login reply gives the WeChat openid, avatar URL and nickname; only a
                        // non-empty openid leads on to the bind request, otherwise the flow stops
                        // here.
                        weiXinLoginResult = (Map<String, Object>) msg.obj;
                        progressDialog.dismiss();
                        if (weiXinLoginResult != null) {
                            LogUtil.i(TAG, "weiXinLoginResult22" + weiXinLoginResult.toString());
                        }
                        if (weiXinLoginResult != null && !weiXinLoginResult.equals("")) {
                            userkey = StringUtils.toString(weiXinLoginResult.get("openid"));    //微信唯一标识key
                            iconurl = StringUtils.toString(weiXinLoginResult.get("headimgurl"));  //微信头像
                            nickname = StringUtils.toString(weiXinLoginResult.get("nickname"));    //微信别名
                            LogUtil.i(TAG, userkey + "--------------userkey");
                            if (!StringUtils.isEmpty(userkey)) {
                                loadData(REQUEST_BINDACCOUNT_URL);
                            }
                        }
                        break;
                    case RESULT_GET_USER_BOUND_INFO_HANDLE:
                        // These cases store msg.obj in the matching field before calling its
                        // handler method, since those methods read the field rather than a
                        // parameter.
                        userBoundInfoResult = (Map<String, Object>) msg.obj;
                        if (userBoundInfoResult != null) {
                            LogUtil.i(TAG, "userBoundInfoResult" + userBoundInfoResult.toString());
                        }
                        userBoundInfoResultHandle();
                        break;
                    case REQUEST_BINDACCOUNT_URL:
                        bindAccountResult = (Map<String, Object>) msg.obj;
                        if (bindAccountResult != null) {
                            LogUtil.i(TAG, "bindAccountResult" + bindAccountResult.toString());
                        }
                        bindAccountResultHandler();
                        break;
                    case REQUEST_TAKEMONEY__RESULT_HANDLE:
                        takeMoneysResult = (Map<String, Object>) msg.obj;
                        if (takeMoneysResult != null) {
                            LogUtil.i(TAG, "提取现金--" + takeMoneysResult.toString());
                        }
                        publishResultHandle();
                        break;
                    case REQUEST_VERCODE_URL:
                        vercodeResult = (Map<String, Object>) msg.obj;
                        if (vercodeResult != null) {
                            // 结果里带有验证码，只记录状态
                            LogUtil.i(TAG, "VercodeResult" + vercodeResult.get("code"));
                        }
                        vercodeResultHandle();
                        break;
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    /**
     * 发放验证码消息的处理
     */
    private void vercodeResultHandle() {
        try {
            // Frees the flag first so another request can be made after a failure; the countdown
            // keeps running unless an error code sets num to 0.
            operateLimitFlag = false;
            if (vercodeResult != null && !"".equals(vercodeResult)) {
                // On code "1" the server's valiedatecode from data.Rows is kept for the dialog's
                // comparison; with several rows the last one wins.
                if ("1".equals(vercodeResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) vercodeResult.get("data");
                    List<Map<String, Object>> rowsList = (List<Map<String, Object>>) dataMap.get("Rows");
                    for (int i = 0; i < rowsList.size(); i++) {
                        Map<String, Object> infoMap = rowsList.get(i);
                        valiedatecode = StringUtils.toString(infoMap.get("valiedatecode"));
                    }
                } else {
                    // Each listed failure code shows its own message and sets num to 0, so the
                    // next tick re-enables the send button; an unlisted code shows nothing and the
                    // countdown continues.
                    String info = String.valueOf(vercodeResult.get("data"));
                    if ("101".equals(info)) {
                        Tools.showInfo(this.context, "101获取验证码失败");
                        num = 0;
                    } else if ("331".equals(info)) {
                        Tools.showInfo(this.context, "获取验证码次数已超出限制");
                        num = 0;
                    } else if ("330".equals(info)) {
                        Tools.showInfo(this.context, "获取验证码失败");
                        num = 0;
                    } else if ("107".equals(info)) {
                        Tools.showInfo(this.context, "图片验证码错误");
                        num = 0;
                    } else if ("202".equals(info)) {
                        Tools.showInfo(this.context, "手机号已经被绑定");
                        num = 0;
                    }

                }
            } else {
                Tools.showInfo(this.context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    /**
     * 用户绑定信息的处理
     */
    private void userBoundInfoResultHandle() {
        try {
            // Hides the progress dialog and frees the flag before reading the reply.
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (userBoundInfoResult != null && !"".equals(userBoundInfoResult)) {
                // On code "1" the rows overwrite the bound fields, the last row winning; after the
                // loop showInfoThisPage updates the bind button and WeChat row.
                if ("1".equals(userBoundInfoResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) userBoundInfoResult.get("data");
                    List<Map<String, Object>> rowsList = (List<Map<String, Object>>) dataMap.get("Rows");
                    for (int i = 0; i < rowsList.size(); i++) {
                        Map<String, Object> infoMap = rowsList.get(i);
                        //微信ID
                        pay_wx_key = StringUtils.toString(infoMap.get("pay_wx_key"));
                        // Logged before the assignment below, so it shows the previous pay_phone
                        // value.
                        LogUtil.i(TAG, "网络请求会的电话号" + pay_phone);
                        //电话绑定
                        pay_phone = StringUtils.toString(infoMap.get("pay_phone"));
                        //身份证
                        sfzh = StringUtils.toString(infoMap.get("sfzh"));
                        //真实姓名
                        true_name = StringUtils.toString(infoMap.get("true_name"));
                        pay_wx_nickname = StringUtils.toString(infoMap.get("pay_wx_nickname"));
                    }
                    showInfoThisPage();
                } else {
                    String.valueOf(userBoundInfoResult.get("data"));
                    Tools.showInfo(TakeMoneyActivity.this.context, "获取个人绑定信息失败");
                }
            } else {
                Tools.showInfo(TakeMoneyActivity.this.context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 展示绑定的信息
     */

    private void showInfoThisPage() {
        LogUtil.i(TAG, "是否更新个人信息------------------" + pay_phone);
        // With no WeChat key the no-bound dialog opens each time a successful bound-info reply
        // arrives, including the one requested at start.
        if (StringUtils.isEmpty(pay_wx_key)) {
            createNoBoundDialog();
        }
        // Only with both WeChat key and phone does the button read 解绑 and the WeChat row become
        // visible; INVISIBLE in the other case hides the row but keeps its space.
        if (!StringUtils.isEmpty(pay_wx_key) && !StringUtils.isEmpty(pay_phone)) {
            tv_bound.setText("解绑");
            ll_your_wx_takemoney.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(pay_wx_nickname)) {
                tv_your_wx_takemoney.setText(pay_wx_nickname);
            }
        } else {
            tv_bound.setText("绑定");
            ll_your_wx_takemoney.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 检测是否安装及是否支持微信终端提示框
     */
    private void createAlertDialog() {
        // Shown from tv_bound when WeChat is missing or does not support the API; its one button
        // only closes it.
        final AlertDialog dlg = new AlertDialog.Builder(this.context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog3);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }

    /**
     * 绑定用户账号
     */
    private void bindAccountResultHandler() {
        try {
            // On code "1" the bound info is loaded again, which fills pay_wx_key and switches the
            // page to its bound state; failures "200" and "201" get messages and other codes show
            // none.
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (bindAccountResult != null && !"".equals(bindAccountResult)) {
                if ("1".equals(bindAccountResult.get("code"))) {
                    String.valueOf(bindAccountResult.get("data"));
                    Tools.showInfo(context, "绑定成功！");
                    loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
                } else {
                    String info = String.valueOf(bindAccountResult.get("data"));
                    if ("200".equals(info)) {
                        Tools.showInfo(context, "绑定失败！用户不存在或已经禁用！");
                    } else if ("201".equals(info)) {
                        Tools.showInfo(context, "绑定失败！手机号为空！");
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private void initSDKReceiver() {
        // Listens for two app broadcasts: the WeChat login result and a request to reload the
        // bound info.
        final IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("cn.melnotec.traindd.weixin.login");
        iFilter.addAction("cn.melnotec.traindd.takemoneyuserdata.updata");
        mReceiver = new SDKReceiver();
        context.registerReceiver(mReceiver, iFilter);
    }

    /**
     * Inner class so it can read wxAuthState and call loadData of this activity.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast frees the flag, ending the wait set after the WeChat auth request.
            operateLimitFlag = false;
            if (intent.getAction().equals("cn.melnotec.traindd.takemoneyuserdata.updata")) {
                LogUtil.i(TAG, "是否更新个人信息------------------");
                loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
            } else if (intent.getAction().equals("cn.melnotec.traindd.weixin.login")) {
                // The login broadcast carries state and code in its initValues bundle; a code is
                // used only when state matches the pending wxAuthState, which is then cleared so a
                // repeated broadcast is ignored.
                Bundle bundle = intent.getBundleExtra("initValues");
                String state = bundle.getString("state");
                if (wxAuthState != null && wxAuthState.equals(state)) {
                    wxAuthState = null;
                    code = bundle.getString("code");
                    LogUtil.i(TAG, "微信返回的code--------------");
                    if (StringUtils.isNotEmpty(code)) {
                        loadData(WEIXIN_LOGIN);
                    }
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on the handler, such as countdown ticks, so they are not
        // handled after destruction; the receiver is unregistered too.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the request code passed in createUnBindPhoneDialog; coming back from the phone
        // page reloads the bound info whatever the result code.
        if (requestCode == 4097) {
            LogUtil.i(TAG, "绑定手机号回来后更新个人信息------------------");
            loadData(RESULT_GET_USER_BOUND_INFO_HANDLE);
        }
    }

    /**
     * 创建没有绑定手机的提示框
     */
    private void createUnBindPhoneDialog() {
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(this.context).create();
        dlgShareRegulation.show();
        Window window = dlgShareRegulation.getWindow();
        window.setContentView(R.layout.main_un_bind_phone_show_dialog1);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
            }
        });
        // The confirm view opens the phone bind page for a result with isbind "0" and frompage
        // "1", which onActivityResult handles under 4097.
        TextView btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("isbind", "0");
                bundle.putString("frompage", "1");
                enterPageForResult(BindAndUnbindPhoneOfMyCenterActivity.class, bundle, 4097);
            }
        });
    }
}
