/*
 * Feedback-report form: the user enters a title and content, and the text is POSTed together with
 * the ids received in the "initValues" bundle. operateLimitFlag blocks a second submit while a
 * request is pending. It is set on click and cleared either when validation fails or when the
 * response reaches handler. On a "200" reply the activity sends a broadcast and finishes. A
 * TextWatcher keeps the content at 100 characters or fewer.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ShiJianFeedbackActivity extends BaseBackActivity {

    private static final String TAG = "ShiJianFeedbackActivity";

    private DialogLoad progressDialog;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    
    /**
     * True from a valid submit tap until the response is handled; while it is true, further taps
     * on submit are ignored.
     */
    private boolean operateLimitFlag = false; //操作限制的标记

    private Map<String, Object> result;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.et_feekback_title)
    private EditText edtTitle;
    @ViewInject(R.id.et_feekback_content)
    private EditText edtContent;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.btn_cancle)
    private Button btn_cancle;
    private String clubsid;
    private String couponsid;
    private String condition_id;
    private String categoryccode;
    private String categorypcode;
    /**
     * Message code passed to MyHttpRequestCallBack, so the submit response arrives in handler
     * under this value.
     */
    private final int REQUEST_FEEKBACK_URL = 10;
    /**
     * Handles message 10 (submit result), 101 (show progressDialog) and 102 (dismiss
     * progressDialog); returning false lets the Handler's own handleMessage also run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case REQUEST_FEEKBACK_URL:
                        result = (Map<String, Object>) msg.obj;
                        if (result != null) {
                            LogUtil.i(TAG, "提交结果：" + result.toString());
                        }
                        try {
                            // The flag is cleared before the result is checked, so the user can
                            // submit again after either a failure or a network error.
                            operateLimitFlag = false;
                            handler.sendEmptyMessage(102);     //取消加载动画提示
                            if (result != null && !"".equals(result)) {
                                // Only the String "200" counts as success; any other code shows a
                                // failure toast and keeps the form open so it can be resubmitted.
                                if ("200".equals(result.get("code"))) {
                                    Tools.showInfo(context, "提交成功！");
                                    Intent intent = new Intent();
                                    // Broadcast with this action so that registered receivers
                                    // learn the task was completed, sent before the activity
                                    // finishes.
                                    intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    Tools.showInfo(context, "提交失败！");
                                }
                            } else {
                                Tools.showInfo(context, "网络不给力哦！");
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                        break;
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
                        break;
                }
            } catch (Exception e) {
                // If handling throws, the progress dialog is still dismissed.
                handler.sendEmptyMessage(102);
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_feedback);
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
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("couponsid")) {
                    couponsid = bundle.getString("couponsid");
                }
                
                if (bundle.containsKey("condition_id")) {
                    condition_id = bundle.getString("condition_id");
                }
                
                if (bundle.containsKey("categoryccode")) {
                    categoryccode = bundle.getString("categoryccode");
                }
                
                if (bundle.containsKey("categorypcode")) {
                    categorypcode = bundle.getString("categorypcode");
                }
                
                if (bundle.containsKey("clubsid")) {
                    clubsid = bundle.getString("clubsid");
                }
            }
            tvTitle.setText("反馈报告");
            // Cases 101 and 102 of handler use this dialog, so it must be created before either
            // message is handled.
            progressDialog = new DialogLoad(context);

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
            
            btn_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //限制重复操作
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        String title = edtTitle.getText().toString();
                        String content = edtContent.getText().toString();
                        if (StringUtils.isEmpty(title)) {
                            Tools.showInfo(context, "请输入标题");
                            operateLimitFlag = false;
                        } else if (StringUtils.isEmpty(content)) {
                            Tools.showInfo(context, "请输入反馈内容");
                            operateLimitFlag = false;
                        } else {
                            hiddenKeyBoard();
                            submitFeedback(title, content);
                        }
                    }
                }
            });

            edtContent.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int selectionStart;
                private int selectionEnd;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // TextWatcher calls onTextChanged before afterTextChanged, so temp always
                    // holds the new text by the time its length is checked below.
                    temp = s;
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectionStart = edtContent.getSelectionStart();
                    selectionEnd = edtContent.getSelectionEnd();
                    // When the content is longer than 100 characters, the character just before
                    // the cursor is removed from the edited text and the text is then set again.
                    if (temp.length() > 100) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        edtContent.setText(s);
                        edtContent.setSelection(tempSelection);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 提交反馈报告
     * @param title
     * @param content
     */
    private void submitFeedback(String title,String content) {


        HttpUtils http = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("type", "9");
        params.addBodyParameter("objtype", "0");
        // clubsid is sent only when it is non-empty and not "0", and condition_id only when it is
        // non-empty. The other fields are always added, even when their bundle key was missing.
        if (StringUtils.isNotEmpty(clubsid) && !"0".equals(clubsid)) {
            params.addBodyParameter("clubsid", clubsid);
        }
        params.addBodyParameter("fromapp", "1");
        params.addBodyParameter("coupons_id", couponsid);
        if (StringUtils.isNotEmpty(condition_id)) {
            params.addBodyParameter("condition_id", condition_id);
        }
        params.addBodyParameter("TITLE", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("categorypcode", categorypcode);
        params.addBodyParameter("categoryccode", categoryccode);
        // The response is routed back to handler with code REQUEST_FEEKBACK_URL.
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_FEEKBACK_URL));//发起请求
        // Logs the full request URL built from these params, for debugging.
        LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued on handler so they are not handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
