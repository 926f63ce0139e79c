/*
 * Lets the user write a short description, pick or record a video, upload it, and submit it as a
 * work. Submit first sends a GET for an upload token under a freshly generated file name. It then
 * runs QiNiuUpload with a progress dialog that the user can cancel, and finally POSTs the
 * description with the returned hash and key. Every asynchronous result comes back as a message to
 * one Handler, which updates the views. operateLimitFlag, isCancelToQiNiu and currentVideoFilePath
 * are shared state that the click listeners, the handler and the upload callbacks all read and
 * write.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.GetPathFromUri4kitkat;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品上传
 *
 */
public class ShiJianRewardUpLoadVedio extends BaseBackActivity implements View.OnTouchListener {
    /**
     * Log tag for every LogUtil call in this class.
     */
    public static final String TAG = "ShiJianRewardUpLoadVedio";

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.et_content)
    private EditText et_content;// 对本次作品简单描述

    @ViewInject(R.id.iv_add_vedio)
    private ImageView iv_add_vedio;// 视频添加

    @ViewInject(R.id.iv_vedio_show)
    private ImageView iv_vedio_show;// 显示视频缩略图

    @ViewInject(R.id.rl_video_show)
    private RelativeLayout rl_video_show;// 显示删除视频
    @ViewInject(R.id.img_video_delate)
    private ImageView img_video_delate;// 删除视频
    @ViewInject(R.id.img_video_play)
    private ImageView img_video_play;// 视频播放

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;// 确认按钮
    @ViewInject(R.id.sv_all)
    private Scroller sv_all;
    /**
     * Load dialog shown by handler message 101 while the submit POST runs, and dismissed by
     * message 102 when its result arrives.
     */
    private DialogLoad progressDialog;

    /**
     * Thumbnail of the chosen video, shown by updateVideo and cleared by the delete button.
     */
    private Bitmap videoThumbnail;

    /** 网络请求操作限制标识 :false时为可操作，true为不可操作 **/
    private boolean operateLimitFlag = false;

    /**
     * 视频token其他信息
     **/
    private Map<String, Object> videoTokenResult;

    /**
     * Request codes for startActivityForResult, plus the handler message that refreshes the
     * preview after a video has been accepted.
     */
    private static final int FLAG_REQ_CHOOSE_VIDEO = 100;
    private static final int FLAG_REQ_RECOD_VIDEO = 200;
    private static final int READ_FROM_LOCAL_SUCCESS = 300;
    /**
     * 波动进度
     **/
    protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;
    /**
     * 得到波动进度最大值
     **/
    protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;
    /**
     * 视频上传完成，提示完毕的标识位
     **/
    protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;

    /**
     * Handler message codes for the token and submit responses; REQUEST_SUBMIT_HANDLE is also the
     * flag value loadData switches on.
     */
    private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 2;
    public static final int REQUEST_SUBMIT_HANDLE = 1; // 提交作品

    /**
     * A null or empty value means no video; submit refuses to start then, and updateVideo shows
     * the add button instead of the preview.
     */
    private String currentVideoFilePath;// 当前选择的视频本地路径
    /**
     * Generated in getVideoSign and used both as the token request's fileName and as the upload
     * key, so both sides name the same object.
     */
    private String vedioFileName;

    /**
     * 需要提交的数据
     **/
    private String vedioToPost;

    private String contentString;
    private Map<String, Object> submitResult;
    /**
     * Values read from the "initValues" bundle in setData and forwarded unchanged as body
     * parameters of the submit POST; a missing key leaves its field null.
     */
    private String couponsid;
    private String condition_id;
    private String categoryccode;
    private String categorypcode;
    private String clubsid;
    private String guanka;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData and addListeners touch the view fields, so they run only after setContentView
        // and init.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_reward_upload_vedio);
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
            // Each extra is copied only if its key exists, so callers may omit any of them.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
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
                if (bundle.containsKey("guanka")) {
                    guanka = bundle.getString("guanka");
                }
            }
            tv_title.setText(R.string.ShiJianRewardUpLoadVedio);
            progressDialog = new DialogLoad(context);
            // With no path chosen yet, this shows the add-video button and hides the preview
            // block.
            updateVideo();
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
            et_content.setOnTouchListener(this);
            iv_add_vedio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenKeyBoard();
                    showActionVideoSheet();
                }
            });
            img_video_delate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the path to "" makes updateVideo fall into its no-video branch and
                    // makes the submit check ask for a video again.
                    currentVideoFilePath = "";
                    videoThumbnail = null;
                    updateVideo();
                }
            });
            img_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The local file path itself is passed as "playurl", so playback works before
                    // anything is uploaded.
                    bundle.putString("playurl", currentVideoFilePath);
                    enterPage(VideoPlayActivity.class, bundle);
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit runs only when no request is in flight. The flag is cleared again on
                    // validation failure, when the token request fails, when a cancelled upload
                    // ends, or when the submit response reaches the handler.
                    if (!isSoFastClick() && operateLimitFlag == false) {
                        operateLimitFlag = true;
                        contentString = et_content.getText().toString();
                        if (StringUtils.isEmpty(contentString)) {
                            Tools.showInfo(context, "说两句吧!!");
                            operateLimitFlag = false;
                        } else {
                            // The text is URL-encoded only when containsEmoji reports emoji; plain
                            // text is sent exactly as typed.
                            if (containsEmoji(contentString)) {
                                contentString = URLEncoder.encode(contentString);
                            }
                            if (StringUtils.isEmpty(currentVideoFilePath)) {
                                Tools.showInfo(context, "请您上传视频");
                                operateLimitFlag = false;
                            } else {
                                // operateLimitFlag stays true from here on, which blocks further
                                // submits while the token request and upload run.
                                getVideoSign();// 获取七牛上传视频的token
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 发表分享
     */
    private void loadData(final int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // Sets this HttpUtils instance's cache expiry to 5000 before the POST.
            http.configCurrentHttpCacheExpiry(5000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_SUBMIT_HANDLE:
                    // Message 101 shows the load dialog; the REQUEST_SUBMIT_HANDLE case dismisses
                    // it with message 102 whatever the outcome.
                    handler.sendEmptyMessage(101);
                    params.addBodyParameter("ucode", biz.getUcode());
                    params.addBodyParameter("type", "1");
                    params.addBodyParameter("objtype", "11");
                    // clubsid is sent only when it is non-empty and not "0"; otherwise the
                    // parameter is left out entirely.
                    if (StringUtils.isNotEmpty(clubsid) && !"0".equals(clubsid)) {
                        params.addBodyParameter("clubsid", clubsid);
                    }
                    params.addBodyParameter("fromapp", "1"); // 固定1
                    params.addBodyParameter("coupons_id", couponsid);
                    params.addBodyParameter("condition_id", condition_id);
                    params.addBodyParameter("guanka_id", guanka);
                    params.addBodyParameter("content", contentString);
                    // handleJsonQnvidel turns the "hash,key" string built in the upload callback
                    // into a one-element JSON array.
                    params.addBodyParameter("video", handleJsonQnvidel());
                    params.addBodyParameter("categorypcode", categorypcode);
                    params.addBodyParameter("categoryccode", categoryccode);
                    // The callback is given the handler and REQUEST_SUBMIT_HANDLE, and the
                    // handler's case of that value reads msg.obj as the result map.
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler,
                            REQUEST_SUBMIT_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * json 数组
     *
     * @return
     */
    public String handleJsonQnvidel() {
        // Always produces a one-element array; for example, vedioToPost "h1,android_123.mp4"
        // yields ["h1,android_123.mp4"].
        JSONArray jsonArray1 = new JSONArray();
        jsonArray1.put(vedioToPost);
        LogUtil.i(TAG, "上传视频json数组字符串" + jsonArray1.toString());
        return jsonArray1.toString();
    }

    /**
     * 获取视频凭证
     */
    private void getVideoSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        // The name comes from the current time in milliseconds; for example, 123 gives
        // "android_123.mp4".
        vedioFileName = "android_" + System.currentTimeMillis() + ".mp4";
        params.addQueryStringParameter("fileName", vedioFileName);
        // The response is delivered to the handler as REQUEST_VIDEO_SIGN_RESULT_HANDLE, which
        // stores it in videoTokenResult and calls videoSignResultHandle.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://apitest.video-token.example/token/qn_video_upload.do", params, new MyHttpRequestCallBack(handler,
                REQUEST_VIDEO_SIGN_RESULT_HANDLE));
    }

    /**
     * 视频签名结果处理
     */
    @SuppressWarnings("unchecked")
    protected void videoSignResultHandle() {
        // Upload starts only when both the response map and its "data" map are present. Otherwise
        // (a failed request answers with no map, or an error code as its data) submit is freed
        // again and the user is told.
        if (null != videoTokenResult && !"".equals(videoTokenResult)) {
            // Any "data" value that is not a Map is treated as absent, so the code falls through
            // to the failure path below.
            Map<String, Object> data = videoTokenResult.get("data") instanceof Map ? (Map<String, Object>) videoTokenResult.get("data") : null;
            if (null != data && !"".equals(data)) {

                String vedioSign = (String) data.get("upload_transcoding_token");
                // A cancel applies to one upload only, so each new upload starts uncancelled.
                isCancelToQiNiu = false;
                // START is queued before the upload begins, so the dialog and ccpv exist before
                // any progress message is handled; the handler processes messages in order.
                Message message = handler.obtainMessage();
                message.what = FLAG_REQ_LODING_ANIMATON_START;
                handler.sendMessage(message);
                LogUtil.i(TAG, "上传视频到七牛-------------开始" );
                // The progress handler and cancellation signal passed in UploadOptions are the
                // ones that feed the dialog and read isCancelToQiNiu.
                QiNiuUpload.upload(vedioFileName, currentVideoFilePath, vedioSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, new MyUpProgressHandler(),
                        new MyUpCancellationSignal()));
                return;
            }

        }
        // Reached when either map is missing; this frees the submit button again.
        operateLimitFlag = false;
        Tools.showInfo(context, "网络不给力哦！");
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and all view updates below run there. Returning false lets no other handling be
     * skipped by this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SUBMIT_HANDLE:
                        // Also reached with a null obj when the upload completes without a
                        // response; that case falls through to the network message.
                        submitResult = (Map<String, Object>) msg.obj;
                        if (submitResult != null) {
                            LogUtil.i(TAG, "提交结果：" + submitResult.toString());
                        }
                        try {
                            // Submit is unlocked and the load dialog hidden before the result is
                            // inspected, so success, failure and no response all end unlocked.
                            operateLimitFlag = false;
                            handler.sendEmptyMessage(102);
                            if (submitResult != null && !"".equals(submitResult)) {
                                // The code is compared as the string "200"; for example, an
                                // Integer 200 in the map would not match and would show the
                                // failure toast.
                                if ("200".equals(submitResult.get("code"))) {
                                    Tools.showInfo(context, "提交成功！");
                                    Intent intent = new Intent();
                                    intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
                                    sendBroadcast(intent);
                                    // Success broadcasts the completion action and then closes the
                                    // page; failure keeps the page open so the user can retry.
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
                    case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
                        videoTokenResult = (Map<String, Object>) msg.obj;
                        if (null != videoTokenResult) {
                            LogUtil.i(TAG, videoTokenResult.toString());
                        }
                        videoSignResultHandle();
                        break;
                    case FLAG_REQ_LODING_ANIMATON_START:
                        createVideoDialog();
                        break;
                    case FLAG_REQ_LODING_ANIMATON_LODING:
                        // arg1 is the whole-number percent computed in MyUpProgressHandler.
                        ccpv.setProgress(msg.arg1);
                        // Only an exact 100 queues STOP, which switches the circle to its
                        // completed text.
                        if (100 == msg.arg1) {
                            handler.sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
                        }
                        break;
                    case FLAG_REQ_LODING_ANIMATON_STOP:
                        ccpv.setComplateText("上传完成！");
                        break;

                    case READ_FROM_LOCAL_SUCCESS:
                        // The preview is refreshed through the handler after onActivityResult has
                        // set the path and thumbnail.
                        updateVideo();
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

    AlertDialog dlg;
    /**
     * Set by the dialog's cancel button, read by MyUpCancellationSignal and MyUpCompletionHandler,
     * and reset to false before each upload.
     */
    private boolean isCancelToQiNiu = false;
    /**
     * Progress view inside the upload dialog; it is assigned in createVideoDialog and used by the
     * progress and stop messages.
     */
    CircleProgressView ccpv;

    private void createVideoDialog() {

        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        // With setCancelable(false), back or an outside touch cannot close the dialog; only the
        // cancel button, or the completion callback when there is no response, dismisses it.
        dlg.setCancelable(false);

        Window window = dlg.getWindow();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // it is first shown.
        window.setContentView(R.layout.exitdialog2);

        ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
        Button btn_cancel_upload = (Button) window.findViewById(R.id.btn_cancel_upload);

        ccpv.setMaxProgress(100);
        btn_cancel_upload.setVisibility(View.VISIBLE);

        btn_cancel_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only sets the flag; the upload stops once it polls isCancelled, and the
                // completion callback then unlocks submit.
                isCancelToQiNiu = true;
                dlg.dismiss();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.et_content:
                // While a finger is on the description box, the parent is asked not to intercept,
                // so the box can scroll its own text; on ACTION_UP the parent gets the events
                // back.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        // Returning false lets the EditText still handle the touch itself, including cursor and
        // focus.
        return false;
    }

    /**
     * 选择或者录制视频
     */
    private void showActionVideoSheet() {
        // The theme is set before the sheet is built, so the sheet picks up that style.
        setTheme(cn.melnotec.app.traindd2.R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("选择视频(" + getResources().getString(R.string.task_video_rule) + ")", "录像")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0: // 图库选择
                        Toast.makeText(context, "正在搜索视频文件", Toast.LENGTH_SHORT).show();
                        //KitKat新特性，通过SAF（Storage Access Framework）打开文件
                        Intent intent;
                        // Below KitKat the content picker is used; from KitKat on, the document
                        // picker is used. Both are limited to video MIME types.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        }
                        intent.setType("video/*");
                        // CATEGORY_OPENABLE limits results to items that can be opened as a
                        // stream.
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            startActivityForResult(Intent.createChooser(intent, "请选择一个视频文件"), FLAG_REQ_CHOOSE_VIDEO);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: // 录像
                        // Records with the system camera app; the result comes back to
                        // onActivityResult under FLAG_REQ_RECOD_VIDEO.
                        Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        startActivityForResult(intent2, FLAG_REQ_RECOD_VIDEO);
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    /**
     * 当拍摄视频或者选择图库的视频结束后，对显示状态进行更新
     */
    public void updateVideo() {
        // A non-empty path shows the preview block with its thumbnail and hides the add button;
        // anything else does the reverse.
        if (StringUtils.isNotEmpty(currentVideoFilePath) && "" != currentVideoFilePath) {
            LogUtil.i(TAG, "获取视频结束显示处理currentVideoFilePath为" + currentVideoFilePath);
            iv_add_vedio.setVisibility(View.GONE);
            rl_video_show.setVisibility(View.VISIBLE);
            iv_vedio_show.setImageBitmap(videoThumbnail);
        } else {
            LogUtil.i(TAG, "没有视频的显示处理currentVideoFilePath为" + currentVideoFilePath);
            iv_add_vedio.setVisibility(View.VISIBLE);
            rl_video_show.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file must return a URI; if it is null, nothing changes.
        if (requestCode == FLAG_REQ_CHOOSE_VIDEO && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // 对获取地址的处理
            currentVideoFilePath = GetPathFromUri4kitkat.getPath(context, uri);
            // The path is resolved from the URI and the thumbnail is taken from that path before
            // the length check below.
            videoThumbnail = BitmapUtils.getVideoThumbnail(currentVideoFilePath);
            // Tools.isLessSpecifiedTime is called with the path and 300. If it passes, the preview
            // is refreshed; if not, the path is nulled so submit will refuse, and the rule text is
            // shown.
            if (Tools.isLessSpecifiedTime(currentVideoFilePath, 300)) {
                handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
            } else {
                currentVideoFilePath = null;
                Tools.showInfo(context, R.string.task_video_rule);
            }
        }
        // The recording branch follows the same resolve, thumbnail and check steps as the pick
        // branch.
        if (requestCode == FLAG_REQ_RECOD_VIDEO && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            currentVideoFilePath = GetPathFromUri4kitkat.getPath(context, uri);
            videoThumbnail = BitmapUtils.getVideoThumbnail(currentVideoFilePath);
            if (Tools.isLessSpecifiedTime(currentVideoFilePath, 300)) {
                handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
            } else {
                currentVideoFilePath = null;
                Tools.showInfo(context, R.string.task_video_rule);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued progress, submit or preview messages, so none of them runs against the
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs when the upload ends. If cancelled, it only unlocks submit. If there is no response, it
     * closes the dialog and routes through the submit case to show the network message. Otherwise
     * it starts the submit POST.
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            try {
                try {
                    // A cancelled upload still reaches this callback, so the return keeps the work
                    // from being submitted and lets the user submit again.
                    if (isCancelToQiNiu) {
                        LogUtil.i(TAG, "取消上传---------------------------");
                        operateLimitFlag = false;
                        return;
                    }
                    // A null response is sent as an empty REQUEST_SUBMIT_HANDLE message; its null
                    // obj unlocks submit and shows the network toast.
                    if (response == null) {
                        dlg.dismiss();
                        handler.sendEmptyMessage(REQUEST_SUBMIT_HANDLE);
                        return;
                    }
                    // For example, hash "h1" and key "android_123.mp4" give "h1,android_123.mp4".
                    // A response without "hash" throws JSONException, which is caught and printed
                    // below.
                    vedioToPost = response.get("hash") + "," + key;
                    LogUtil.i(TAG, "七牛返回的json" + response + "我们需要的：" + vedioToPost);
                    loadData(REQUEST_SUBMIT_HANDLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    private class MyUpProgressHandler implements UpProgressHandler {
        @Override
        public void progress(String key, double percent) {
            // percent is a fraction and is truncated to an int; for example, 0.456 gives 45, and
            // only exactly 1.0 gives 100.
            int percentsProgress = (int) (percent * 100);
            Message message = handler.obtainMessage();
            message.arg1 = percentsProgress;
            message.what = FLAG_REQ_LODING_ANIMATON_LODING;
            handler.sendMessage(message);
        }
    }

    private class MyUpCancellationSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled() {
            LogUtil.i(TAG, "-----------------------------------------------q");
            // The uploader polls this; it returns true only after the dialog's cancel button has
            // been pressed during the current upload.
            return isCancelToQiNiu;
        }
    }
}
