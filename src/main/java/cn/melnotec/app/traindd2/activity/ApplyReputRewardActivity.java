/*
 * Collects an amount and a reason for adjusting a scholarship and posts them to the server with
 * the coupons_id passed in the launching Intent. onCreate runs init, setData and addListeners in
 * that order, so the bundle values and the progress dialog exist before any click. The submit
 * button validates the input, and loadData then sends the POST. The shared handler shows a loading
 * dialog and receives the parsed response as a Map, and setApplyResultHandle hides the dialog and
 * reports the outcome. operateLimitFlag is shared by the click listener and the result path, so
 * only one submission runs at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
 * @ClassName: ApplyReputRewardActivity
 * @Description: 申请调整奖学金
 */
public class ApplyReputRewardActivity extends BaseBackActivity {

    private static final String TAG = "ApplyReputRewardActivity";
    private boolean operateLimitFlag = false;//操作限流，进页面此变量为false，开始网络操作时将此变量设为true，网络状态结束后，将此变量设为false。

    private DialogLoad progressDialog;
    //页面传递的参数
    private String coupons_id;
    private String clubId;

    @ViewInject(R.id.et_apply_money)
    private EditText et_apply_money;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;

    /**
     * MyHttpRequestCallBack posts the response to the handler with this code, so it must differ
     * from the 101 and 102 codes the same handler uses for the dialog.
     */
    private static final int REAULT_SUBMIT_COMMMIT_APPLY_HANDLE = 1;    //申请结果
    /**
     * Parsed server response. It is null when the callback delivers no Map, which
     * setApplyResultHandle reports as a network problem.
     */
    private Map<String, Object> applyResult;
    /**
     * Read from the fields at click time and kept, so loadData sends exactly the values that
     * passed validation.
     */
    private String applyMoney;
    private String applyContent;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_reput_reward);
            this.init();
            this.setData();
            this.addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setData() {
        try {
            // The bundle and both keys are optional; if either is missing, the field stays null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("coupons_id")) {
                    this.coupons_id = bundle.getString("coupons_id");
                }
                if (bundle.containsKey("clubId")) {
                    this.clubId = bundle.getString("clubId");
                }
            }
            tv_title.setText(R.string.ApplyReputRewardActivity);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(null);
            btn_right.setText("提交");
            // Created here rather than in loadData, so the handler's show (101) and dismiss (102)
            // messages act on one dialog instance.
            progressDialog = new DialogLoad(context);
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
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick()) {
                        return;
                    }
                    // The flag is set before validation, so a second tap during the checks or the
                    // request is ignored. Every early return below must clear it again, or the
                    // button would ignore all later taps.
                    if (operateLimitFlag) {
                        return;
                    } else {
                        operateLimitFlag = true;
                    }

                    applyMoney = et_apply_money.getText().toString();
                    applyContent = et_content.getText().toString();
                    if (StringUtils.isEmpty(applyMoney)) {
                        Tools.showInfo(context, "请输入需要调整的金额");
                        operateLimitFlag = false;
                        return;
                    }
                    if (StringUtils.isEmpty(applyContent)) {
                        Tools.showInfo(context, "请输入调整奖学金的原因");
                        operateLimitFlag = false;
                        return;
                    }
                    if (containsEmoji(applyContent)) {
                        Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
                        operateLimitFlag = false;
                        return;
                    }
                    ApplyReputRewardActivity.this.loadData();
                }
            });

            // Keeps the amount in money form as it is typed. Each setText here fires onTextChanged
            // again with the corrected text, which then passes the checks unchanged, so the
            // rewrite settles after one extra call.
            et_apply_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().contains(".")) {
                        // The number of digits after the point is length - 1 - index. For "12.345"
                        // that is 6 - 1 - 2 = 3 > 2, so the text is cut at index + 3 to "12.34"
                        // and the cursor moves to the end.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_apply_money.setText(s);
                            et_apply_money.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0.", and the cursor is placed after the point at
                    // position 2.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_apply_money.setText(s);
                        et_apply_money.setSelection(2);
                    }
                    // A leading zero may only be followed by a point: "05" is reset to "0", while
                    // "0.5" is kept.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_apply_money.setText(s.subSequence(0, 1));
                            et_apply_money.setSelection(1);
                            return;
                        }
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Queues message 101 first so the dialog appears, then posts ucode, coupons_id, fromapp=1, the
     * reason and the amount. The response comes back asynchronously through handler with code
     * REAULT_SUBMIT_COMMMIT_APPLY_HANDLE.
     */
    private void loadData() {
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();

        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("coupons_id", coupons_id);
        params.addBodyParameter("fromapp", "1");
        params.addBodyParameter("content", applyContent);
        params.addBodyParameter("amount", applyMoney);

        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_APPLY_REPUT_REWARD_URL, params,
                new MyHttpRequestCallBack(handler, REAULT_SUBMIT_COMMMIT_APPLY_HANDLE));
    }

    /**
     * Created on the main thread with the activity, so its messages are handled on the UI thread
     * where dialog and toast calls belong. Codes 101 and 102 show and hide the loading dialog, and
     * code 1 carries the response.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REAULT_SUBMIT_COMMMIT_APPLY_HANDLE:
                        // The callback puts the parsed response in msg.obj. A null obj is passed
                        // on and is handled below as a network failure.
                        applyResult = (Map<String, Object>) msg.obj;
                        if (applyResult != null) {
                            LogUtil.i(TAG, "提交结果:" + applyResult.toString());
                        }
                        setApplyResultHandle();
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
        }
    };

    /**
     * Clears the flag and hides the dialog before inspecting the result, so both happen on
     * success, on failure and when there is no response. Success requires the map's "code" entry
     * to be the String "200". Any other value, including an Integer 200, shows the failure
     * message, and a null result shows the network message.
     */
    private void setApplyResultHandle() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (applyResult != null && !"".equals(applyResult)) {
                if ("200".equals(applyResult.get("code"))) {
                    Tools.showInfo(context, "申请成功！");
                    // The activity finishes only on success, so after a failure the user keeps the
                    // entered text and can submit again.
                    finish();
                } else {
                    Tools.showInfo(context, "申请失败！");
                }
            } else {
                Tools.showInfo(context, "网络不给力哦！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches every message, so all pending messages are dropped and no dialog or
        // result handling runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
