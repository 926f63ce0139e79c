/*
 * Lets the user attach one photo of received material, taken with the camera or picked from the
 * gallery, crops it, and submits it for the material identified by couponsid. Picking sets path
 * through a chain of activity results: camera or gallery first, then CropImageActivity. The delete
 * icon clears path. Submitting first fetches an upload token, then uploads the file through
 * QiNiuUpload while a circular progress dialog tracks it, and then posts the returned hash and key
 * to the server. HTTP results and upload progress come back as messages to one Handler.
 * operateLimitFlag blocks repeated submits until a failure branch or the final result resets it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签收领取材料
 */
public class SignReceiveMaterialActivity extends BaseBackActivity{

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    private static final String TAG = "SignReceiveMaterialActivity";
    @ViewInject(R.id.iv_iamge_add)
    private ImageView iv_iamge_add;
    @ViewInject(R.id.iv_iamge)
    private ImageView iv_iamge;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private DialogLoad progressDialog; // 进度

    /**
     * Local file of the cropped photo to upload. It is set from the crop result and emptied by the
     * delete icon. Submit checks it with StringUtils.isNotEmpty before any request starts.
     */
    private String path;
    /**
     * File the camera is told to write to through EXTRA_OUTPUT. It is read back when the camera
     * returns so the same file can be handed to the cropper.
     */
    private String cameraPath;

    /**
     * REQEST 请求相关
     */
    protected static final int FLAG_REQ_CHOOSE_IMAGE = 1;
    protected static final int FLAG_REQ_CAMERA = 2;
    private static final int FLAG_REQ_CUT_IMAGE = 3;
    protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110; // 加载
    protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112; // 停止
    protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;  // 开始

    /**
     * Upload result sent as receivePhotos, in the form hash comma key, for example
     * "abc,android_12345.png".
     */
    private String path_qiniu; // 七牛参数
    private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 4;  // 七牛token
    private Map<String, Object> imgTokenResult;
    /**
     * Set on a submit tap and cleared on each failure branch and in submitResultHandle, so further
     * taps do nothing while the token request, upload or post is pending.
     */
    private boolean operateLimitFlag = false;
    private Map<String, Object> submitResult; // 提交


    private static final int RESULT_SIGN_RECEIVE_MATERIAL_HANDLE = 5;

    /**
     * Created with the activity on the main thread and used as the single return point for HTTP
     * callbacks and upload progress. Codes 101 and 102 show and hide the loading dialog, and the
     * two result codes store the response map and pass control to their handlers.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:// 网络请求开始
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();//启动loading dialog
                    }
                    break;
                case RESULT_SIGN_RECEIVE_MATERIAL_HANDLE:  // 提交材料
                    // A null map is still passed on, and submitResultHandle then reports it as a
                    // network problem.
                    submitResult = (Map<String, Object>) msg.obj;
                    if(submitResult != null){
                        LogUtil.i(TAG,submitResult.toString());
                    }
                    submitResultHandle();
                    break;
                case REQUEST_IMAGE_SIGN_RESULT_HANDLE:  // 七牛token
                    imgTokenResult = (Map<String, Object>) msg.obj;
                    if(imgTokenResult != null){
                        LogUtil.i(TAG,imgTokenResult.toString());
                    }
                    audioSignResultHandle();
                    break;
                case FLAG_REQ_LODING_ANIMATON_LODING:
                    // arg1 holds the integer percent from MyUpProgressHandler. Only an exact 100
                    // queues the stop message, which labels the circle and closes the upload
                    // dialog.
                    ccpv.setProgress(msg.arg1);// 设置当前进度
                    if (100 == (msg.arg1)){
                        handler.sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);//停止
                    }
                    break;
                case FLAG_REQ_LODING_ANIMATON_STOP:
                    ccpv.setComplateText("上传完成！");
                    dlg.dismiss();
                    break;
                case 102:// 网络请求结束
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();//关闭loading dialog
                    }

                    break;
                case FLAG_REQ_LODING_ANIMATON_START:
                    // createVideoDialog assigns ccpv and dlg. The start message is queued before
                    // the upload begins, so it is handled before any progress message that reads
                    // them.
                    createVideoDialog();
                    break;
            }
        };
    };

    /**
     * 主动取消七牛上传
     */
    private boolean isCancelToQiNiu = false;

    /**
     * Material id taken from the "initValues" bundle extra. It stays null when the caller did not
     * supply one and is sent as-is in the submit post.
     */
    private String couponsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData runs before addListeners, so progressDialog and the display options exist before
        // any tap or result can use them.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sign_receive_material);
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
            tv_title.setText(R.string.SignReceiveMaterialActivity);

            Bundle bundle_couponsid = this.getIntent().getBundleExtra("initValues");
            if(bundle_couponsid!=null && bundle_couponsid.containsKey("couponsid")){
                couponsid = bundle_couponsid.getString("couponsid");
                LogUtil.i(TAG, "couponsid---------" + couponsid);
            }

            progressDialog = new DialogLoad(this);

            // Uses the same placeholder for loading, empty uri and failure, caches in memory and
            // on disk, and applies EXIF orientation to the preview.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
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

            iv_iamge_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加照片
                    showActionSheet();
                }
            });

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the selection by swapping the preview back to the add icon and
                    // emptying path. A later submit then stops at the add-photo prompt.
                    iv_iamge_add.setVisibility(View.VISIBLE);
                    iv_delete.setVisibility(View.INVISIBLE);
                    iv_iamge.setVisibility(View.INVISIBLE);
                    path = "";
                }
            });


            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a submit is in flight. With no photo the flag is
                    // reset at once, so the user can add one and try again.
                    if(!operateLimitFlag){
                        operateLimitFlag = true;
                        if(StringUtils.isNotEmpty(path)){
                            // Starts the chain: token request, then upload, then the loadData
                            // post.
                            getImageSign();
                        }else {
                            Tools.showInfo(context, "请添加照片");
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
     *  提交签收材料
     */
    private void loadData() {
        try {
            HttpUtils http = new HttpUtils();
            // A new client is made for each submit, with a default cache expiry of 5000 ms.
            http.configDefaultHttpCacheExpiry(5000L);
            RequestParams params = RequestUtils.getRequestParams();
            // Shows the loading dialog before the post. submitResultHandle hides it again through
            // message 102.
            handler.sendEmptyMessage(101);// 网络请求开始
            params.addBodyParameter("ucode", biz.getUcode());
            params.addBodyParameter("couponsid", couponsid);// 材料的id
            params.addBodyParameter("receivePhotos",path_qiniu);



            // The response comes back to the handler as RESULT_SIGN_RECEIVE_MATERIAL_HANDLE and is
            // processed by submitResultHandle.
            http.send(HttpRequest.HttpMethod.POST,
                    RequestConstant.RESULT_SIGN_RECEIVE_MATERIAL_URL,
                    params,
                    new MyHttpRequestCallBack(handler, RESULT_SIGN_RECEIVE_MATERIAL_HANDLE));

            LogUtil.i(TAG, "params:----" + Tools.getRequstUrl(params, RequestConstant.RESULT_SIGN_RECEIVE_MATERIAL_URL));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 提交结果处理
     */
    private void submitResultHandle() {

        try {
            // Hides the loading dialog and frees the submit guard before checking the outcome, so
            // every branch leaves the screen usable again.
            handler.sendEmptyMessage(102);//停止
            operateLimitFlag = false;
            if (submitResult != null && !"".equals(submitResult)) {
                // Success is only when the map's code equals the string "200". In that case result
                // code 4102 is returned to the caller and the screen closes. Any other code shows
                // a failure message, and the photo is kept for a retry.
                if("200".equals(submitResult.get("code"))){
                        Tools.showInfo(context, "提交成功");

                    setResult(4102);
                    finish();
                }else{
                    Tools.showInfo(context, "提交失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * showActionSheet 操作栏
     */
    private void showActionSheet() {
        String btnText1 = "相册";
        String btnText2 = "拍照";
        // The action sheet needs this theme applied to the activity before it is built.
        setTheme( R.style.ActionSheetStyleIOS7);
        ActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(btnText1, btnText2)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet,
                                                   int index) {
                        // Index 0 is the first button (album) and index 1 is the second (camera).
                        // The cancel button is not part of these indices.
                        switch (index) {
                            case 0:// 从相册中选择
                                Intent openAlbumIntent = new Intent();
                                openAlbumIntent.setAction(Intent.ACTION_PICK);
                                openAlbumIntent.setType("image/*");
                                startActivityForResult(openAlbumIntent,
                                        FLAG_REQ_CHOOSE_IMAGE);
                                break;
                            case 1:// 直接拍照获取

                                // A fresh target path is made for each capture and kept in
                                // cameraPath. The camera result intent is not read for the image;
                                // the file at this path is used instead.
                                cameraPath = FileManager.getImagePath(context);
                                Intent openCameraIntent = new Intent();
                                openCameraIntent
                                        .setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                openCameraIntent.putExtra("orientation", 0);
                                Uri uri = Uri.fromFile(new File(cameraPath));
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        uri);
                                startActivityForResult(openCameraIntent,
                                        FLAG_REQ_CAMERA);

                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The captured file goes to the cropper without a fixed aspect ratio, and the
            // cropper's answer returns as FLAG_REQ_CUT_IMAGE.
            if(requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK){// 拍照结果handle
                Intent intent = new Intent(this,CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", cameraPath);

                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

            }else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
                    && resultCode == RESULT_OK) {// 相册选择结果handle
                String sdPath = "";
                if (data != null) {
                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = context.getContentResolver().query(uri,
                                new String[] { MediaStore.Images.Media.DATA },
                                null, null, null);
                        // Without a cursor the user is told no image was found, and the cropper is
                        // not launched.
                        if (null == cursor) {
                            Tools.showInfo(context, R.string.no_find_image);
                            return;
                        }
                        // If there is no row or no DATA column, sdPath stays empty, and the
                        // cropper is still started with that empty path.
                        if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                            sdPath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        cursor.close();
                    } else {
                        sdPath = uri.getPath();
                    }
                }

                // This also runs when data was null, and then passes an empty path.
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", sdPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            }else if(requestCode==FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK){// 图片裁剪
                // The cropper returns the saved file in its "path" extra. When that extra is
                // absent, path keeps its previous value.
                if (data.getStringExtra("path")!=null&&resultCode==RESULT_OK) {
                    path = data.getStringExtra("path");
                }

                if(StringUtils.isNotEmpty(path)){
                    iv_iamge_add.setVisibility(View.INVISIBLE);
                    iv_delete.setVisibility(View.VISIBLE);
                    iv_iamge.setVisibility(View.VISIBLE);
                    // ImageLoader takes a uri, so the local path is prefixed with the file scheme.
                    imageLoader.displayImage("file:///" + path, iv_iamge, options);
                }else {
                    Tools.showInfo(context, "未获取到图片");
                }


            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     *
     *  请求七牛上传token
     */
    private void getImageSign() {
        // GET with the common request parameters. The response map arrives as
        // REQUEST_IMAGE_SIGN_RESULT_HANDLE and is processed in audioSignResultHandle.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url ="http://apitest.app.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new MyHttpRequestCallBack(handler,
                        REQUEST_IMAGE_SIGN_RESULT_HANDLE));
    }


    /**
     * 七牛token结果处理，开始上传图片
     */
    private void audioSignResultHandle() {
        // If either the response map or its data map is missing, the submit guard is freed
        // silently and no message is shown.
        if(imgTokenResult != null && !"".equals(imgTokenResult)){
           Map<String,Object> data = (Map)imgTokenResult.get("data");
            if(data != null && !"".equals(data)){
                String imgSign = (String)data.get("upload_token");
                // The remote name comes from the current time in milliseconds, for example 12345
                // gives android_12345.png. It returns as the key in MyUpCompletionHandler.
                String fileName = "android_"+System.currentTimeMillis() + ".png";
                Message message = handler.obtainMessage();
                // Queued before the upload starts, so the dialog and ccpv exist before the first
                // progress message is handled.
                message.what=FLAG_REQ_LODING_ANIMATON_START;//启动进度条动画
                handler.sendMessage(message);
                LogUtil.i(TAG,"上传图片到七牛" + "-------------" + "开始");
                // Clears any earlier cancel, so a cancelled previous attempt does not stop this
                // upload.
                isCancelToQiNiu = false;
                // Of the upload options, only the progress handler and the cancellation signal are
                // supplied.
                QiNiuUpload.upload(fileName,path, imgSign,
                        new MyUpCompletionHandler(),
                        new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));

            }else {
                operateLimitFlag = false;
            }
        }else {
            operateLimitFlag = false;
        }
    }


    /**
     * Receives the end of the upload. A null response closes the upload dialog, shows a failure
     * and frees the guard. Otherwise the hash and key are joined into path_qiniu and the submit
     * post starts.
     */
    private class MyUpCompletionHandler  implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {

            try {
                if (res == null) {
                    dlg.dismiss();
                    Tools.showInfo(context,"图片上传失败");
                    operateLimitFlag = false;
                    return;
                }
                // For hash "abc" and key "android_12345.png" this gives "abc,android_12345.png".
                String hash = res.get("hash") + "," + key;
                if(StringUtils.isNotEmpty(hash)){
                    path_qiniu = hash;
                    LogUtil.i(TAG,"七牛返回字符串------------" + path_qiniu);
                    // loadData opens the loading dialog. The upload dialog is closed separately by
                    // the 100 percent stop message.
                    loadData();
                }else {
                    Tools.showInfo(context,"图片上传失败");
                    operateLimitFlag = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    /**
     * Only reads isCancelToQiNiu, so a cancel takes effect the next time the uploader asks.
     */
    private class MyUpCancellationSignal implements UpCancellationSignal{

        @Override
        public boolean isCancelled() {

            LogUtil.i(TAG,"-----------------------------------------------cancle");
            return isCancelToQiNiu;
        }
    }


    private class   MyUpProgressHandler implements UpProgressHandler{


        @Override
        public void progress(String key, double percent) {
                // Turns the fraction into a whole percent by truncation, for example 0.456 becomes
                // 45. Only a fraction of 1.0 yields 100 and so triggers the stop message.
                int percentsProgress = (int) (100 * percent);
                Message message = handler.obtainMessage();
                message.arg1 = percentsProgress;
                message.what = FLAG_REQ_LODING_ANIMATON_LODING;
                handler.sendMessage(message);
        }
    }


    /**
     * Both are recreated by createVideoDialog on each upload. They are read by the progress and
     * stop cases of the handler, and dlg is also read by MyUpCompletionHandler on a null response.
     */
    CircleProgressView ccpv;
    AlertDialog dlg;
    /**
     * 上传动画
     */
    private void createVideoDialog() {

        //设置对话框提示
        dlg = new AlertDialog.Builder(context).create();
        // show() comes first because AlertDialog installs its own layout when shown. Replacing the
        // window content afterwards keeps the custom layout.
        dlg.show();
        // The back key cannot close the dialog. Only the cancel button, the stop message or a
        // failed completion dismisses it.
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog2);
        //动画
        ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
        Button btn_cancel_upload = (Button) window.findViewById(R.id.btn_cancel_upload);
        //设置最大进度

        ccpv.setMaxProgress(100);
        btn_cancel_upload.setVisibility(View.VISIBLE);
        btn_cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only raises the flag and closes the dialog. The uploader learns of the cancel
                // through MyUpCancellationSignal.
                isCancelToQiNiu = true;
                dlg.dismiss();
            }
        });
    }
}
