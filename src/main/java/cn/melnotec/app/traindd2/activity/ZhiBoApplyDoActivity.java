/*
 * Form for applying for a live stream: the user picks a date through a TimePopupWindow1 anchored
 * to tv_select_date, types content and taps apply. The apply listener validates both fields and
 * sets oprateLimitFlag to block repeat taps. loaddata then posts message 101 to show the loading
 * dialog and sends a GET whose MyHttpRequestCallBack reports back to the handler under what value
 * 1. The handler stores the result map and calls applyResultHandle, which clears the flag, posts
 * 102 to hide the dialog, and shows either the waiting dialog or a toast. All dialog show and hide
 * steps go through the handler's message codes 101 and 102.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.TimePopupWindow1;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 直播申请
 */

public class ZhiBoApplyDoActivity extends BaseBackActivity {
    private static final String TAG = "ZhiBoApplyDoActivity";

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.tv_select_date)
    private TextView tv_select_date;

    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.btn_apply)
    private Button btn_apply;

    private DialogLoad progressDialog;

    /**
     * A new popup is created on each accepted tap, replacing the previous reference.
     */
    private TimePopupWindow1 dateWindow;

    // 直播申请处理
    private static final int REQUEST_ZHI_BO_APPLY_HANDLE = 1;

    /**
     * Set to true when an apply tap is accepted and reset on either validation failure or in
     * applyResultHandle; while it is true, apply taps do nothing.
     */
    private boolean oprateLimitFlag = false;

    private String date;

    private String content;

    /**
     * Filled by the handler from msg.obj; applyResultHandle reads its "code" and "data" entries.
     */
    private Map<String, Object> applyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_zhi_bo_apply_do_layout);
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
            tv_title.setText("直播申请");
            progressDialog = new DialogLoad(context);
            Bundle bundle = getIntent().getBundleExtra("initValues");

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

            tv_select_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is only created when isSoFastClick reports the tap as not too
                    // quick.
                    if (!isSoFastClick()) {
                        dateWindow = new TimePopupWindow1(ZhiBoApplyDoActivity.this, tv_select_date, null, 1);
                        dateWindow.showAtLocation((View) findViewById(R.id.ll_zhi_bo_apply_do), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    }
                }
            });

            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!oprateLimitFlag) {
                        oprateLimitFlag = true;
                        date = tv_select_date.getText().toString();
                        content = et_content.getText().toString();
                        // The text "选择" counts as no date chosen. For example, if the field still
                        // reads "选择", the user gets the date prompt, the flag resets, and no
                        // request is sent.
                        if (StringUtils.isEmpty(date) || "选择".equals(date)) {
                            Tools.showInfo(context, "请选择直播日期");
                            oprateLimitFlag = false;
                        } else if (StringUtils.isEmpty(content)) {
                            Tools.showInfo(context, "请输入直播内容");
                            oprateLimitFlag = false;
                        } else {
                            // The flag stays true here and is only cleared once applyResultHandle
                            // processes the response.
                            loaddata(REQUEST_ZHI_BO_APPLY_HANDLE);
                        }

                    }

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loaddata(int flag) {
        HttpUtils http = new HttpUtils();
        // Sets a 5000 ms cache expiry on this HttpUtils instance only.
        http.configCurrentHttpCacheExpiry(5000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_ZHI_BO_APPLY_HANDLE:// 确认申请
                // The show message is queued before the request goes out, so the dialog appears
                // while the request is in flight.
                handler.sendEmptyMessage(101);
                // The callback receives this handler and REQUEST_ZHI_BO_APPLY_HANDLE, the what
                // value that case 1 below consumes.
                http.send(HttpRequest.HttpMethod.GET, "",
                        params, new MyHttpRequestCallBack(handler, REQUEST_ZHI_BO_APPLY_HANDLE));
                break;
        }

    }

    /**
     * Message codes: 1 carries the apply result, 101 shows the loading dialog, 102 dismisses it.
     * Returning false lets Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ZHI_BO_APPLY_HANDLE:
                        // A null msg.obj still reaches applyResultHandle, which then shows the
                        // network hint.
                        applyResult = (Map<String, Object>) msg.obj;
                        if (applyResult != null) {
                            LogUtil.i(TAG, "确认申请：" + applyResult.toString());
                        }
                        applyResultHandle();
                        break;
                    case 101:
                        // The isShowing checks make repeated 101 or 102 messages harmless.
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

    protected void applyResultHandle() {
        try {
            // Cleared first so that every outcome, including an exception below, leaves apply
            // tappable again.
            oprateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (applyResult != null && !"".equals(applyResult)) {
                // The code is compared as the String "200". For example, an Integer 200 in the map
                // does not match, and the failure toast is shown.
                if ("200".equals(applyResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) applyResult.get("data");

                    waitingDialog();

                } else {
                    Tools.showInfo(context, "操作失败");
                }
            } else {
                Tools.showInfo(context, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued 101, 102 or result messages so they cannot reach the dialog after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // 待工会长审核弹窗
    private void waitingDialog() {
        // show() is called before setting the window content so the custom layout replaces the
        // content the dialog builds when shown; reversing the order would lose the layout.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 自定义
        window.setContentView(R.layout.dialog_waiting_for_union_leader_sh_layout);
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
}
