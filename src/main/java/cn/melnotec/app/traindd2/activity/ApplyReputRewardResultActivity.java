/*
 * Shows a message screen with agree and disagree buttons for a scholarship adjustment request and
 * sends the chosen answer to the server as a GET request. onCreate runs init, setData and
 * addListeners in order, so the dialog and labels exist before any click. Each button passes the
 * same click guard, then loadData(flag) sends a request whose callback posts back to handler with
 * that same flag. The handler stores and logs the response, hides the loading dialog and
 * re-enables the buttons. Both buttons share oprateLimitFlag, so one answer must finish before the
 * other can be sent.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * @ClassName: ApplyReputRewardResultActivity
 * @Description: 申请调整奖学金，处理结果界面
 */
public class ApplyReputRewardResultActivity extends BaseBackActivity {

    private static final String TAG = "ApplyReputRewardResultActivity";
    //点击限流变量，进页面此变量为false，开始网络操作时将此变量设为true，网络状态结束后，将此变量设为false。
    private boolean oprateLimitFlag = false;

    private DialogLoad progressDialog;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_reason)
    private TextView tv_reason;

    @ViewInject(R.id.btn_disagreen)
    private Button btn_disagreen;
    @ViewInject(R.id.btn_agreen)
    private Button btn_agreen;

    /**
     * These codes serve both as loadData's flag and as the message code the callback posts, so
     * they must stay distinct from each other and from 101 and 102.
     */
    private static final int REQUEST_DISAGREEN_RESULT_HANDLE = 1;    //不同意
    private static final int REQUEST_AGREEN_RESULT_HANDLE = 2;    //同意
    /**
     * Latest parsed responses, which the handler only stores and logs. They are null when no Map
     * arrived.
     */
    private Map<String, Object> disAgreenResult;
    private Map<String, Object> agreenResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_reput_reward_result);
            this.init();
            this.setData();
            this.addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("")) {
                }
            }
            tv_title.setText("消息");
            // The dialog is made once here, so loadData's 101 message and the handler's 102
            // message act on one instance.
            progressDialog = new DialogLoad(context);

            tv_time.setText("");
            tv_money.setText("");
            // The label is rendered from HTML so that the caption and the value part can have
            // different colors.
            tv_reason.setText(Html.fromHtml("<font color='#333333'>调整原因：</font><font color='#666666'></font>"));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btn_disagreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick()) {
                        return;
                    }
                    // This flag is shared with the agree button, so a tap on either button while a
                    // request is pending is ignored until the handler clears it.
                    if (oprateLimitFlag) {
                        return;
                    } else {
                        oprateLimitFlag = true;
                    }
                    loadData(REQUEST_DISAGREEN_RESULT_HANDLE);
                }
            });

            btn_agreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick()) {
                        return;
                    }
                    if (oprateLimitFlag) {
                        return;
                    } else {
                        oprateLimitFlag = true;
                    }
                    loadData(REQUEST_AGREEN_RESULT_HANDLE);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * flag picks which button's request is sent and is also handed to MyHttpRequestCallBack as the
     * reply code, which lets the handler tell the two answers apart. Message 101 is queued before
     * sending, so the dialog shows on the next main-thread pass.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        handler.sendEmptyMessage(101);
        switch (flag) {
            case REQUEST_DISAGREEN_RESULT_HANDLE:
                params.addQueryStringParameter("", "");
                http.send(HttpRequest.HttpMethod.GET, "", params,
                        new MyHttpRequestCallBack(handler, REQUEST_DISAGREEN_RESULT_HANDLE));
                break;
            case REQUEST_AGREEN_RESULT_HANDLE:
                params.addQueryStringParameter("", "");
                http.send(HttpRequest.HttpMethod.GET, "", params,
                        new MyHttpRequestCallBack(handler, REQUEST_AGREEN_RESULT_HANDLE));
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_DISAGREEN_RESULT_HANDLE:
                        disAgreenResult = (Map<String, Object>) msg.obj;
                        if (disAgreenResult != null) {
                            LogUtil.i(TAG, "不同意：" + disAgreenResult.toString());
                        }
                        // Dismiss is queued as a message rather than called directly, which keeps
                        // show and hide in the same ordered stream as 101. The flag is cleared
                        // whether or not a Map arrived, so a failed reply also re-enables both
                        // buttons.
                        handler.sendEmptyMessage(102);
                        oprateLimitFlag = false;
                        break;
                    case REQUEST_AGREEN_RESULT_HANDLE:
                        agreenResult = (Map<String, Object>) msg.obj;
                        if (agreenResult != null) {
                            LogUtil.i(TAG, "同意：" + agreenResult.toString());
                        }
                        handler.sendEmptyMessage(102);
                        oprateLimitFlag = false;
                        break;
                    // Messages 101 and 102 check isShowing, so a repeated show or dismiss message
                    // does nothing more.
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
        }
    };

}
