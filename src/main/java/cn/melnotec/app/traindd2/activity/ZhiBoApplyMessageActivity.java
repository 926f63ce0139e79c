/*
 * Shows a live-stream application message where the user accepts or refuses the application, and
 * each choice sends a GET request through loaddata. The response comes back to the handler field,
 * which stores the map in applyYesResult or applyNoResult and calls the matching result handler.
 * That handler clears oprateLimitFlag, posts message 102 to hide the progress dialog, and shows a
 * toast when the result is not a success. oprateLimitFlag is shared by the accept button and the
 * refusal dialog, so taps on either are ignored until a result handler, the empty-reason check or
 * the dialog's close icon clears it.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 直播申请消息
 *
 */
public class ZhiBoApplyMessageActivity extends BaseBackActivity {

    @ViewInject(R.id.tv_title) 			    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left) 				private Button btn_left;
    @ViewInject(R.id.tv_title_show) 		private TextView tv_title_show;
    @ViewInject(R.id.tv_name) 				private TextView tv_name;
    @ViewInject(R.id.tv_content) 			private TextView tv_content;
    @ViewInject(R.id.btn_no) 	            private Button btn_no;
    @ViewInject(R.id.btn_yes) 	            private Button btn_yes;

    private DialogLoad progressDialog;

    private static final String TAG = "ZhiBoApplyMessageActivity";
    private static final int REQUEST_ZHI_BO_APPLY_NO_HANDLE   = 0X01;
    private static final int REQUEST_ZHI_BO_APPLY_YES_HANDLE  = 0X02;
    private Map<String,Object>   applyNoResult;
    private Map<String,Object>   applyYesResult;



    private boolean  oprateLimitFlag = false;//操作限制标志位：防止重复操作标志位

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ZHI_BO_APPLY_NO_HANDLE:
                        // The response goes into the field because the result handlers read the
                        // fields, not a parameter. A null obj still reaches applyNoResultHandle,
                        // which then shows the network prompt.
                        applyNoResult = (Map<String,Object>)msg.obj;
                        if (null != applyNoResult) {
                            LogUtil.i(TAG,	"拒绝：" + applyNoResult.toString());
                        }
                        applyNoResultHandle();
                        break;
                    case REQUEST_ZHI_BO_APPLY_YES_HANDLE:
                        applyYesResult = (Map<String,Object>)msg.obj;
                        if (null != applyYesResult) {
                            LogUtil.i(TAG,	"同意：" + applyYesResult.toString());
                        }
                        applyYesResultHandle();
                        break;
                    // 101 shows the progress dialog only when it is hidden, so repeated 101
                    // messages don't stack, and 102 is the reverse. Both need progressDialog from
                    // setData, and before that the NullPointerException is caught below.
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
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setData creates progressDialog, which the handler needs, and
        // addListeners attaches clicks to the view fields.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_zhi_bo_apply_message_layout);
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
            // This is the only place the dialog used by the handler's 101 and 102 cases is
            // created.
            progressDialog = new DialogLoad(context);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("initValues");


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

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken before sending. applyYesResultHandle releases it whether the request
                    // succeeds or fails.
                    if (!oprateLimitFlag) {
                        oprateLimitFlag = true;
                        loaddata(REQUEST_ZHI_BO_APPLY_YES_HANDLE);
                    }
                }
            });

            // Refusing opens the reason dialog instead of sending directly. It is guarded by
            // isSoFastClick() rather than the flag, because the flag is taken inside the dialog
            // when the reason is confirmed.
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        noForDialog();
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
     * @param flag 请求标志
     */
    private void loaddata(int flag){
        // A new HttpUtils is made per call, and 1000 * 5 sets the cache expiry to 5000 ms. A flag
        // other than the two request codes builds params but sends nothing.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 5);
        RequestParams params = RequestUtils.getRequestParams();

        switch (flag) {
            case REQUEST_ZHI_BO_APPLY_NO_HANDLE:

                // The callback gets this activity's handler and the request code, and the handler
                // case with that code reads the response as a map.
                http.send(HttpRequest.HttpMethod.GET, "", params, new MyHttpRequestCallBack(this.handler,REQUEST_ZHI_BO_APPLY_NO_HANDLE));
                break;

            case REQUEST_ZHI_BO_APPLY_YES_HANDLE:
                http.send(HttpRequest.HttpMethod.GET, "", params, new MyHttpRequestCallBack(this.handler,REQUEST_ZHI_BO_APPLY_YES_HANDLE));
                break;
        }
    }

    /**
     * 拒绝结果处理
     */
    @SuppressWarnings("unchecked")
    protected void applyNoResultHandle() {
        try {
            // The flag is cleared and 102 is posted before the result is inspected, so the buttons
            // work again and the spinner is hidden whatever the outcome, even if a later line
            // throws.
            oprateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (null != applyNoResult && !"".equals(applyNoResult)) {
                // Only a code value equal to the String "200" counts as success. Any other value,
                // including a number or a missing key, shows "操作失败", and a null map shows "请检查网络".
                if ("200".equals(applyNoResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>)applyNoResult.get("data");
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

    /**
     * 同意结果处理
     *
     */
    @SuppressWarnings("unchecked")
    protected void applyYesResultHandle() {
        try {
            // This mirrors applyNoResultHandle: it releases the flag taken by the accept button
            // and queues 102 before checking the response.
            oprateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (null != applyYesResult && !"".equals(applyYesResult)) {
                if ("200".equals(applyYesResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>)applyYesResult.get("data");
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
        // Dropping queued messages keeps pending result or 101/102 messages from running against a
        // finished activity.
        super.onDestroy();
        // 清空所有消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 拒绝理由弹框
     */
    @SuppressWarnings("deprecation")
    private void noForDialog(){
        try {

            // The dialog is shown before its content is replaced, because AlertDialog installs its
            // own layout on first show. Calling setContentView after show() makes the refusal
            // layout the one whose views are then found through the window. setCancelable(false)
            // stops the back key and outside taps from closing it.
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            LinearLayout relativeLayout = (LinearLayout) View.inflate(context, R.layout.refuse_zhi_bo_apply_dialog_layout, null);
            dialog.setView(relativeLayout);
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.refuse_zhi_bo_apply_dialog_layout);
            dialog.setContentView(R.layout.refuse_zhi_bo_apply_dialog_layout);
            ImageView iv_dismiss = (ImageView) window.findViewById(R.id.tv_takemoney_veri_close);

            final EditText et_why = (EditText) window.findViewById(R.id.et_why);
            // This local shadows the activity's btn_yes field and refers to the dialog's confirm
            // button.
            Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is taken first. An empty reason, as judged by StringUtils.isEmpty,
                    // shows a prompt and releases the flag so the user can try again. Otherwise
                    // the refusal request is sent, and the flag stays set until
                    // applyNoResultHandle runs.
                    if (!oprateLimitFlag) {
                        oprateLimitFlag = true;
                        String why = et_why.getText().toString();
                        if (StringUtils.isEmpty(why)) {
                            Tools.showInfo(context, "请输入拒绝理由");
                            oprateLimitFlag = false;
                        } else {
                            loaddata(REQUEST_ZHI_BO_APPLY_NO_HANDLE);

                        }
                    }
                }
            });

            iv_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog also clears oprateLimitFlag, whether or not a refusal
                    // request has been sent.
                    dialog.dismiss();
                    oprateLimitFlag = false;
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }



}
