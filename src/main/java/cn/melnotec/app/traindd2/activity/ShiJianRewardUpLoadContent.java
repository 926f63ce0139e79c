/*
 * Collects a text entry from the user and posts it, with ids taken from the launching intent's
 * "initValues" bundle, to a practice-task submission endpoint. onCreate runs init, setData and
 * addListeners in that order. setData copies the bundle values into fields and creates the
 * progress dialog that the handler later shows and hides. The submit click checks the text and
 * stores it in contentString, then loadData builds the POST and queues message 101 to show the
 * dialog. The handler takes the result under REQUEST_SUBMIT_HANDLE, clears the repeat-submit flag,
 * hides the dialog via 102, and on code "200" broadcasts completion and closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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

import java.net.URLEncoder;
import java.util.Map;

/**
 * 实践任务奖励上传作品
 */
public class ShiJianRewardUpLoadContent extends BaseBackActivity implements View.OnTouchListener {
    /**
     * Log tag for both the built request URL and the logged submit result.
     */
    public static final String TAG = "ShiJianRewardUpLoadContent";

    /**
     * These view fields are assigned through the ViewInject annotation rather than by lookups in
     * this class.
     */
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    /**礼包ID**/
    private String couponsid;
    /**条件ID**/
    private String condition_id;
    /**课程分类**/
    private String categoryccode;
    /**
     * First-level course category, sent as categorypcode; categoryccode holds the second level.
     */
    private String categorypcode;
    /**圈子**/
    private String clubsid;
    /**关卡**/
    private String guanka;

    /**是否连续点击**/
    private boolean operateLimitFlag = false;
    /**
     * Created in setData; handler cases 101 and 102 dereference it, so those messages must not be
     * handled before setData has run.
     */
    private DialogLoad progressDialog;
    /**
     * Text exactly as it will be sent; when emoji are present it holds the URL-encoded form.
     */
    private String contentString;
    /**
     * Most recent response map, overwritten by each submit result.
     */
    private Map<String, Object> submitResult;

    /**
     * Serves both as the loadData selector and as the message code the HTTP callback is built
     * with, so it must stay distinct from 101 and 102.
     */
    public static final int REQUEST_SUBMIT_HANDLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_reward_upload_content);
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
            // A missing bundle or a missing key leaves the matching field null; no defaults are
            // filled in.
            Bundle bun = this.getIntent().getBundleExtra("initValues");
            if (bun != null) {
                if (bun.containsKey("couponsid")) {
                    couponsid = bun.getString("couponsid");
                }
                if (bun.containsKey("condition_id")) {
                    condition_id = bun.getString("condition_id");
                }
                if (bun.containsKey("categoryccode")) {
                    categoryccode = bun.getString("categoryccode");
                }
                if (bun.containsKey("categorypcode")) {
                    categorypcode = bun.getString("categorypcode");
                }
                if (bun.containsKey("clubsid")) {
                    clubsid = bun.getString("clubsid");
                }
                if (bun.containsKey("guanka")) {
                    guanka = bun.getString("guanka");
                }
            }
            tv_title.setText(R.string.ShiJianRewardUpLoadContent);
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
                    // Closes the screen without sending anything.
                    finish();
                }
            });
            et_content.setOnTouchListener(this);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before validation, so further taps are ignored until the
                    // handler clears it when the response arrives.
                    if (!isSoFastClick() && !operateLimitFlag) {
                        operateLimitFlag = true;
                        contentString = et_content.getText().toString();
                        if (StringUtils.isEmpty(contentString)) {
                            Tools.showInfo(context, "说两句吧!!");
                            // No request is made for empty text, so the flag is released at once
                            // to allow another try.
                            operateLimitFlag = false;
                        } else if (containsEmoji(contentString)) {
                            //含有emoji表情
                            contentString = URLEncoder.encode(contentString);
                            // Only text where containsEmoji is true is URL-encoded; plain text
                            // goes out unchanged.
                            loadData(REQUEST_SUBMIT_HANDLE);
                        } else {
                            loadData(REQUEST_SUBMIT_HANDLE);
                        }

                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int type) {
        try {
            HttpUtils httpUtils = new HttpUtils();
            // 1000 * 5 = 5000 ms cache expiry for this request.
            httpUtils.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params = RequestUtils.getRequestParams();
            switch (type) {
                // 提交
                case REQUEST_SUBMIT_HANDLE:
                    // The show request is queued on the handler, so the dialog appears once the
                    // current click handling returns.
                    handler.sendEmptyMessage(101);
                    params.addBodyParameter("ucode", biz.getUcode());
                    params.addBodyParameter("type", "6");
                    params.addBodyParameter("objtype", "11");
                    // The circle id is omitted when empty or "0"; for example "0" is left out
                    // while "12" is sent as clubsid.
                    if (StringUtils.isNotEmpty(clubsid) && !"0".equals(clubsid)) {
                        params.addBodyParameter("clubsid", clubsid);
                    }
                    params.addBodyParameter("fromapp", "1");
                    //礼包ID
                    params.addBodyParameter("coupons_id", couponsid);
                    // 条件ID
                    params.addBodyParameter("condition_id", condition_id);
                    //关卡ID
                    params.addBodyParameter("guanka_id", guanka);
                    // 内容
                    params.addBodyParameter("content", contentString);
                    // 课程分类一级
                    params.addBodyParameter("categorypcode", categorypcode);
                    // 课程分类二级
                    params.addBodyParameter("categoryccode", categoryccode);

                    // The send is asynchronous; the result returns as a handler message whose what
                    // is REQUEST_SUBMIT_HANDLE and whose obj is the parsed response map.
                    httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SUBMIT_HANDLE));
                    // Logs the full request URL with its parameters for debugging.
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
                    break;
                default:

                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Created during construction on the UI thread, so every case runs there and may touch views
     * and the dialog directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 显示加载框
                    case 101:
                        // The isShowing checks make repeated show or dismiss messages harmless.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // 关闭加载框
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case REQUEST_SUBMIT_HANDLE:
                        // 提交结果
                        submitResult = (Map<String, Object>) msg.obj;
                        if (submitResult != null) {
                            LogUtil.i(TAG, "提交结果：" + submitResult.toString());
                        }
                        try {
                            // The flag is cleared before the result is inspected, so failure and
                            // network error both permit a retry.
                            operateLimitFlag = false;
                            handler.sendEmptyMessage(102);
                            // A null result is reported as a network failure.
                            if (submitResult == null || "".equals(submitResult)) {
                                Tools.showInfo(context, "网络不给力哦！");
                            } else if ("200".equals(submitResult.get("code"))) {
                                Tools.showInfo(context, "提交成功！");
                                //广播通知任务完成
                                Intent taskIntent = new Intent();
                                // Any receiver registered for this action learns that the task is
                                // complete; the broadcast carries no extras.
                                taskIntent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
                                sendBroadcast(taskIntent);
                                finish();
                            } else {
                                Tools.showInfo(context, "提交失败！");
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending show, hide and result messages so none reach the dialog or views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_content:
                // 输入框滑动时不让父布局拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking strips the pointer index bits, so the comparison matches the bare action
                // code.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // When the finger lifts, the parent may intercept touches again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            default:
                break;
        }
        // Returning false leaves normal EditText handling of cursor, focus and scrolling in place.
        return false;
    }
}
