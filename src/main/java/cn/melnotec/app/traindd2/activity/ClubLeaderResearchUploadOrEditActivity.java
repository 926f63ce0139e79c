/*
 * Lets a user create a new text entry (typeCtrl 1) or edit an existing one (typeCtrl 2), with
 * either up to nine pictures or one video, and posts it to the server. A publish click checks the
 * text and then takes one of three paths. With a video, it fetches a video token, uploads the file
 * through QiNiuUpload behind a progress dialog, and then posts. With pictures, it fetches one
 * token per picture in list order, uploads each local file or reuses the key of a remote URL, and
 * collects "hash,key" strings in qiniupath before posting. With neither, it posts the text alone.
 * Every network result and progress update comes back as a Message on the shared handler, and the
 * fields list_path, index, qiniupath, video_path, video_sign and upLoadType carry the state
 * between those steps.
 */
package cn.melnotec.app.traindd2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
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
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses context, biz, init(), isSoFastClick() and enterPageForResult() from BaseBackActivity. On a
 * successful upload or edit it finishes with result code 4100.
 */
public class ClubLeaderResearchUploadOrEditActivity extends BaseBackActivity {

    @ViewInject(R.id.HrIGo_UploadOrEdit_back)
    private ImageView imageView_bcak;
    @ViewInject(R.id.HrIGo_UploadOrEdit_title)
    private TextView textView_title;
    @ViewInject(R.id.HrIGo_UploadOrEdit_upload)
    private TextView textView_upload;
    @ViewInject(R.id.HrIGo_UploadOrEdit_edit)
    private EditText editText;
    @ViewInject(R.id.HrIGo_UploadOrEdit_grid_pic)
    private NoScrollGridView gridView_pic;
    @ViewInject(R.id.HrIGo_UploadOrEdit_grid_video)
    private NoScrollGridView gridView_video;
    @ViewInject(R.id.HrIGo_UploadOrEdit_addvideo)
    private ImageView imageView_add_Video;
    @ViewInject(R.id.HrIGo_UploadOrEdit_addpic)
    private ImageView imageView_add_pic;
    /**
     * Existing entry passed in for editing. Its content, video, videoicon and iconlst prefill the
     * form, so edit mode needs it to be non-null.
     */
    private TaskLinkItem linkItem;
    private static final String TAG = "ClubLeaderResearchUploadOrEditActivity";
    /**
     * File the camera is asked to write to. It is set just before the capture intent starts and
     * appended to list_path when request 210 returns RESULT_OK.
     */
    private String cameraPath="";
    /**
     * Pictures in display and upload order. An entry containing "http" is treated as an already
     * uploaded remote image, and any other entry as a local file path.
     */
    private List<String> list_path=new ArrayList<>();
    private Myadaptet_pic myadaptet_pic;
    /**
     * width is the screen width in pixels and sizes the grid cells. index is the position in
     * list_path of the picture being uploaded now, and it is reset to 0 on each publish.
     */
    private int width,index=0;
    /**
     * Parsed server responses delivered through MyHttpRequestCallBack as message objects. Each
     * handler branch stores one of them before acting on it.
     */
    private Map<String,Object> saveproResult,editproResult,pictureTokenResult,videoTokenResult;
    /**
     * contextEt is the trimmed and possibly URL-encoded text that is sent. video_path is either a
     * local file path or a remote URL, and is empty when no video is chosen.
     */
    private String contextEt,imgSign="",video_path="",videoSign="";
    private String hrid;
    /**
     * typeZuoPin is the kind of the existing entry: 1 video, 3 pictures, 6 text only. typeCtrl is
     * 1 for upload and 2 for edit. upLoadType is the current media mode (1, 3 or 6), and loadData
     * reads it to pick which field to send.
     */
    private int typeZuoPin,typeCtrl,upLoadType=6;
    /**
     * Also passed to loadData as the flag, so the same value picks the URL and the handler branch
     * that receives the reply.
     */
    private static final int REQUEST_UPLOAD_HANDLE = 1;
    private static final int REQUEST_EDIT_HANDLE = 2;
    private DialogLoad progressDialog;
    /**
     * Message codes for the picture-token and video-token replies.
     */
    private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 180;
    public static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE=100;
    /**
     * One "hash,key" string per picture, filled in list_path order during a publish and sent as
     * the JSON array "icons".
     */
    private List<String> qiniupath;
    /**
     * video_sign is the "hash,key" of the video, sent as a one-element JSON array. fileName_shipin
     * is "android_" plus the current milliseconds plus ".mp4", made anew for each video token
     * request and used as the upload key.
     */
    private String video_sign="",fileName_shipin="";

    /**
     * Message hub for the screen. Codes 1 and 2 are server replies to a post, 101 and 102 show and
     * hide the loading dialog, 180 and 100 are token replies, and 110, 112 and 113 drive the video
     * progress dialog.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case REQUEST_UPLOAD_HANDLE:
                    saveproResult = (Map<String, Object>) msg.obj;
                    if(saveproResult!=null){
                        LogUtil.i(TAG,"上传："+saveproResult.toString());
                    }
                    // The loading dialog is hidden before the result is checked, so it closes on
                    // success, on failure and on no response alike.
                    handler.sendEmptyMessage(102);
                    if(saveproResult!=null && !"".equals(saveproResult)){
                        // Success is matched against the string "200", so the code value in the
                        // map must be that exact string.
                        if("200".equals(saveproResult.get("code"))){
                            Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                            ClubLeaderResearchUploadOrEditActivity.this.setResult(4100);
                            ClubLeaderResearchUploadOrEditActivity.this.finish();
                        }else{
                            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_EDIT_HANDLE:
                    editproResult = (Map<String, Object>) msg.obj;
                    if(editproResult!=null){
                        LogUtil.i(TAG,"编辑："+editproResult.toString());
                    }
                    handler.sendEmptyMessage(102);
                    if(editproResult!=null && !"".equals(editproResult)){
                        if("200".equals(editproResult.get("code"))){
                            Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
                            ClubLeaderResearchUploadOrEditActivity.this.setResult(4100);
                            ClubLeaderResearchUploadOrEditActivity.this.finish();
                        }else{
                            Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Show and hide both check isShowing first, so extra 101 or 102 messages, like the
                // second 101 sent from loadData, do nothing.
                case 101:
                    if(!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;

                case 102:
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
                    pictureTokenResult = (Map<String, Object>) msg.obj;
                    if(pictureTokenResult!=null){
                        LogUtil.i("pictureTokenResult：",pictureTokenResult.toString());
                    }
                    // A picture token has arrived, so the next picture at index is handled.
                    audioSignResultHandle();
                    break;
                case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
                    videoTokenResult = (Map<String, Object>) msg.obj;
                    if(videoTokenResult!=null){
                        LogUtil.i("videoTokenResult：",videoTokenResult.toString());
                    }
                    videoSignResultHandle();
                    break;
                // Progress from MyUpProgressHandler. When it reaches 100 a STOP message is queued,
                // which labels the circle and dismisses the dialog. ccpv and dlg come from
                // createVideoDialog, which START runs before the upload starts.
                case FLAG_REQ_LODING_ANIMATON_LODING:
                    ccpv.setProgress(msg.arg1);
                    if (100 == msg.arg1) {
                        sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
                    }
                    break;
                case FLAG_REQ_LODING_ANIMATON_START:// 开始进度动画
                    createVideoDialog();
                    break;

                case FLAG_REQ_LODING_ANIMATON_STOP:
                    ccpv.setComplateText("上传完成！");
                    dlg.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() runs first, then the screen width is measured, then the intent values are read,
        // and the listeners are attached last. setData creates progressDialog and the shared
        // picture adapter, so it has to run before any click can send 101 or 102.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_leader_research_upload_or_edit);
        init();
        initView();
        setData();
        addListeners();
    }

    /**
     * Measures the display once. For example, a width of 1080 gives picture cells of 1080/4-5 =
     * 265 px and video cells of 1080/3-5 = 355 px.
     */
    private void initView() {
        DisplayMetrics metric =  new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width=metric.widthPixels;
    }

    @Override
    protected void setData() {
        // Reads the "initValues" bundle. A missing key leaves its default in place: typeCtrl 0,
        // for instance, sets no button label and skips the edit prefill.
        Bundle bundle = this.getIntent().getBundleExtra("initValues");
        if(bundle!= null){
            if (bundle.containsKey("typeCtrl")){
                typeCtrl=bundle.getInt("typeCtrl");
            }
            if (bundle.containsKey("typeZuoPin")){
                typeZuoPin=bundle.getInt("typeZuoPin");
            }
            if (bundle.containsKey("linkItem")){
                linkItem= (TaskLinkItem) bundle.getSerializable("linkItem");
            }
            if(bundle.containsKey("hrid")) {
                hrid = bundle.getString("hrid");
            }
        }
        // Edit mode also sets upLoadType and which add button shows from the kind of the existing
        // entry.
        if(1==typeCtrl) {
            textView_upload.setText("上传");
        }else if(2==typeCtrl){
            textView_upload.setText("编辑");
            editText.setText(linkItem.getContent());
            if(1==typeZuoPin){
                // The stored video URL becomes video_path. Because it contains "http", publishing
                // reuses its key instead of uploading it again.
                upLoadType=1;
                imageView_add_Video.setVisibility(View.VISIBLE);
                imageView_add_pic.setVisibility(View.GONE);
                video_path=linkItem.getVideo();
                gridView_video.setAdapter(new Myadapter_video());
            }else if(3==typeZuoPin){
                imageView_add_Video.setVisibility(View.GONE);
                imageView_add_pic.setVisibility(View.VISIBLE);
                upLoadType=3;
                // Copies the stored picture URLs into list_path, so they are shown and sent again
                // by key next to any newly added local pictures.
                List<Picture> pictureList=linkItem.getIconlst();
                for(int i=0;i<pictureList.size();i++) {
                    list_path.add(pictureList.get(i).getIcon());
                }
                gridView_pic.setAdapter(new Myadaptet_pic());
            }else if(6==typeZuoPin){
                imageView_add_Video.setVisibility(View.VISIBLE);
                imageView_add_pic.setVisibility(View.VISIBLE);
                upLoadType=6;
            }
        }
        // Created here because the handler's 101 and 102 branches call it without a null check.
        progressDialog = new DialogLoad(context);
        // One shared picture adapter is used when pictures are added. Deleting a picture installs
        // a fresh one.
        myadaptet_pic=new Myadaptet_pic();
    }

    @Override
    protected void addListeners() {
        imageView_bcak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClubLeaderResearchUploadOrEditActivity.this.finish();
            }
        });

        // Choosing pictures hides the video button. The size check stops at nine: with nine
        // entries, size()>8 is true and the sheet does not open.
        imageView_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView_add_Video.setVisibility(View.GONE);
                upLoadType=3;
                if(list_path.size()>8){
                    Toast.makeText(getApplicationContext(), "最多上传9张图片", Toast.LENGTH_SHORT).show();
                }else{
                    showPictureActionSheet();
                }
            }
        });

        // Choosing video hides the picture button. If the sheet is cancelled with no video chosen,
        // onDismiss shows it again.
        imageView_add_Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView_add_pic.setVisibility(View.GONE);
                upLoadType=1;
                showVideoActionSheet();
            }
        });

        textView_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSoFastClick drops rapid repeat taps so one publish does not start twice.
                if(!isSoFastClick()) {
                    contextEt = editText.getText().toString().trim();
                    if (StringUtils.isEmpty(contextEt)) {
                        Toast.makeText(getApplicationContext(), "请输入文字", Toast.LENGTH_SHORT).show();
                    } else {

                        // Text containing emoji is URL-encoded before it is sent. Other text is
                        // sent as typed.
                        if (containsEmoji(contextEt))
                        {
                            contextEt=URLEncoder.encode(contextEt);
                        }
                        // A video takes priority over pictures. Each branch sets upLoadType again,
                        // so the mode that loadData sees matches what is actually being sent.
                        if(StringUtils.isNotEmpty(video_path)){
                            upLoadType=1;
                            getVideoSign();
                        }else if(list_path.size() > 0){
                            // The loading dialog is shown before the first token request.
                            // qiniupath and index are reset so each publish starts again from the
                            // first picture.
                            handler.sendEmptyMessage(101);
                            upLoadType=3;
                            qiniupath=new ArrayList<>();
                            index=0;
                            if(list_path.size()>9){
                                Toast.makeText(getApplicationContext(), "一次最多上传9张图片!", Toast.LENGTH_SHORT).show();
                            }else {
                                getImageSign();
                            }
                        }else{
                            // With no media, the text is posted straight away with no token or
                            // upload step.
                            upLoadType=6;
                            handler.sendEmptyMessage(101);
                            if(1==typeCtrl){
                                loadData(REQUEST_UPLOAD_HANDLE);
                            }else if(2==typeCtrl){
                                loadData(REQUEST_EDIT_HANDLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a POST with ucode, hrid and content, and adds the media field named by upLoadType.
     * Mode 1 adds "video" as a JSON array such as ["hash,key"], mode 3 adds "icons" from qiniupath
     * in order, and mode 6 adds no media field. The reply comes back on the handler under the same
     * flag.
     */
    private void loadData(int flag){
        HttpUtils http = new HttpUtils();
        // Sets the xUtils HTTP cache expiry for this request to 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag){
            case REQUEST_UPLOAD_HANDLE:
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("hrid",hrid);
                params.addBodyParameter("content",contextEt);
                if(upLoadType==1){
                    handler.sendEmptyMessage(101);
                    JSONArray videoArray = new JSONArray();
                    videoArray.put(video_sign);
                    params.addBodyParameter("video", videoArray.toString());
                }else if(upLoadType==3){
                    JSONArray iconArray=new JSONArray();
                    for(int i=0;i<qiniupath.size();i++){
                        iconArray.put(qiniupath.get(i));
                    }
                    params.addBodyParameter("icons", iconArray.toString());
                }
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_CLUB_RESEARCH_UPLOAD_URL));
                http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_CLUB_RESEARCH_UPLOAD_URL,params,new MyHttpRequestCallBack(handler,REQUEST_UPLOAD_HANDLE));
                break;
            // Same body as the upload case. Only the URL and the reply code differ.
            case REQUEST_EDIT_HANDLE:
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("hrid",hrid);
                params.addBodyParameter("content",contextEt);
                if(upLoadType==1){
                    handler.sendEmptyMessage(101);
                    JSONArray videoArray = new JSONArray();
                    videoArray.put(video_sign);
                    params.addBodyParameter("video", videoArray.toString());
                }else if(upLoadType==3){
                    JSONArray iconArray=new JSONArray();
                    for(int i=0;i<qiniupath.size();i++){
                        iconArray.put(qiniupath.get(i));
                    }
                    params.addBodyParameter("icons", iconArray.toString());
                }
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_CLUB_RESEARCH_EDIT_URL));
                http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_CLUB_RESEARCH_EDIT_URL,params,new MyHttpRequestCallBack(handler,REQUEST_EDIT_HANDLE));
                break;
        }
    }

    /**
     * Picture source sheet. Choice 0 opens the album (permission request 4, result 200) and choice
     * 1 opens the camera (permission requests 1 and 2, result 210).
     */
    private void showPictureActionSheet(){
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("从手机相册选择", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:// 相册
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ClubLeaderResearchUploadOrEditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},4);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from", "HrIGo_UploadOrEdit");
                                    // Tells the album page how many more it may return. For
                                    // example, with 3 already chosen it may return 6.
                                    bundle.putInt("size",9-list_path.size()); //相册上传张数
                                    enterPageForResult(check_morePicture.class,bundle,200);
                                }
                                break;
                            case 1:
                                //用相机拍照
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ClubLeaderResearchUploadOrEditActivity.this, new String[]{Manifest.permission.CAMERA},1);
                                } else {
                                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(ClubLeaderResearchUploadOrEditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2);
                                    } else {
                                        // cameraPath is set before the intent starts, so the
                                        // result for 210 knows which file EXTRA_OUTPUT wrote.
                                        cameraPath = FileManager.getImagePath(ClubLeaderResearchUploadOrEditActivity.this);
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.putExtra("orientation", 0);
                                        Uri imageUri = Uri.fromFile(new File(cameraPath));
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(cameraIntent, 210);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Video source sheet. Choice 0 opens the my_Video picker (permission request 3, result 5) and
     * choice 1 starts the system video recorder (result 220) without a permission check.
     */
    private void showVideoActionSheet(){
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("上传视频", "录制视频(限5分钟以内)")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        // Cancelling with no video chosen brings back the picture button and
                        // text-only mode.
                        if (isCancel && StringUtils.isEmpty(video_path)) {
                            imageView_add_pic.setVisibility(View.VISIBLE);
                            upLoadType=6;
                        }
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:// 上传视频
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ClubLeaderResearchUploadOrEditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},3);
                                } else {
                                    Intent intent = new Intent(ClubLeaderResearchUploadOrEditActivity.this, my_Video.class);
                                    startActivityForResult(intent, 5);
                                }
                                break;
                            case 1:
                                //视频
                                Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                startActivityForResult(videoCaptureIntent, 220);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Resumes the action that asked for a permission once it is granted. A denial or an empty
     * grant array does nothing. Code 1 (camera granted) may still need storage, which asks again
     * under code 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ClubLeaderResearchUploadOrEditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2);
                    } else {
                        Log.e("cameraPath", "a");
                        cameraPath = FileManager.getImagePath(ClubLeaderResearchUploadOrEditActivity.this);
                        Log.e("cameraPath", cameraPath);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("orientation", 0);
                        Uri imageUri = Uri.fromFile(new File(cameraPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(cameraIntent, 210);
                    }
                }
            }
            break;
            case 2:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("cameraPath", "a");
                    cameraPath = FileManager.getImagePath(ClubLeaderResearchUploadOrEditActivity.this);
                    Log.e("cameraPath", cameraPath);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra("orientation", 0);
                    Uri imageUri = Uri.fromFile(new File(cameraPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(cameraIntent, 210);
                }
            }
            break;
            case 3:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(ClubLeaderResearchUploadOrEditActivity.this, my_Video.class);
                    startActivityForResult(intent, 5);
                }
            }
            break;
            case 4:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "HrIGo_UploadOrEdit");
                    bundle.putInt("size",9-list_path.size()); //相册上传张数
                    enterPageForResult(check_morePicture.class,bundle,200);
                }
            }
            break;
        }
    }

    /**
     * A new picture token is fetched for every picture, and the reply arrives as message 180.
     */
    private void getImageSign(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://apitest.app.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET,url,params,
                new MyHttpRequestCallBack(handler,REQUEST_IMAGE_SIGN_RESULT_HANDLE));
    }

    /**
     * The key name is made before the request and sent as "fileName". The same fileName_shipin is
     * then the upload key in videoSignResultHandle. The reply arrives as message 100.
     */
    private void getVideoSign(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://apitest.app.example/token/qn_video_upload.do";
        fileName_shipin="android_"+System.currentTimeMillis()+".mp4";
        params.addQueryStringParameter("fileName",fileName_shipin);
        httpUtils.send(HttpRequest.HttpMethod.GET,url,params,
                new MyHttpRequestCallBack(handler,REQUEST_VIDEO_SIGN_RESULT_HANDLE));
    }

    /**
     * Handles list_path at index once a picture token has arrived. A remote entry is not uploaded:
     * its key is added to qiniupath straight away and the chain moves on to the next picture, or
     * to the edit post after the last one. A local entry is uploaded, and MyUpCompletionHandler2
     * continues the chain.
     */
    private void audioSignResultHandle(){
        if(pictureTokenResult!=null && !"".equals(pictureTokenResult)){
            Map<String,Object> data=(Map<String,Object>)pictureTokenResult.get("data");
            if(data!=null && !"".equals(data)){
                // Any path containing "http" counts as remote. For example, ".../dir/abc.png"
                // gives the key "abc.png" after the last '/', which is stored behind a fixed hash
                // and a comma.
                if(list_path.get(index).indexOf("http") != -1){
                    int fanxi=list_path.get(index).lastIndexOf("/");
                    String key=list_path.get(index).substring(fanxi+1,list_path.get(index).length());
                    qiniupath.add("lvTGFLsUKmOYbCArznX-TxQUM3t1,"+key);
                    index++;
                    if(list_path.size()>index) {
                        getImageSign();
                    }else{
                        loadData(REQUEST_EDIT_HANDLE);
                    }
                }
                else{
                    imgSign=(String)data.get("upload_token");
                    // Each local picture gets its own key, "android_" plus the current
                    // milliseconds plus ".png".
                    String fileName="android_"+System.currentTimeMillis()+".png";
                    QiNiuUpload.upload(fileName, list_path.get(index), imgSign, new MyUpCompletionHandler2(),new UploadOptions(null, null, false, null, null));
                }
            }else{
                handler.sendEmptyMessage(102);
                Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
            }
        }else{
            handler.sendEmptyMessage(102);
            Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the video token. A remote video is posted as an edit straight away with its existing
     * key. A local file is uploaded only when isLessSpecifiedTime is true for 300 and false for 8,
     * as the two messages about 5 minutes and 8 seconds say.
     */
    protected void videoSignResultHandle() {
        if (videoTokenResult != null && !"".equals(videoTokenResult)) {
            Map<String, Object> data = (Map<String, Object>) videoTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                videoSign = (String) data.get("upload_transcoding_token");
                if (video_path.indexOf("http") != -1) {
                    int fanxi = video_path.lastIndexOf("/");
                    String key = video_path.substring(fanxi + 1, video_path.length());
                    video_sign = "lvTGFLsUKmOYbCArznX-TxQUM3t1," + key;
                    loadData(REQUEST_EDIT_HANDLE);
                } else {
                    if(Tools.isLessSpecifiedTime(video_path,300)) {
                        if(Tools.isLessSpecifiedTime(video_path,8)){
                            Toast.makeText(getApplicationContext(), "时间必须超过8秒", Toast.LENGTH_SHORT).show();
                        }else{
                            // Clears any earlier cancel so it cannot abort this new upload.
                            isCancelToQiNiu = false;
                            Message message = handler.obtainMessage();
                            // START is queued before the upload begins, so the dialog and ccpv
                            // exist before any progress message is handled.
                            message.what = FLAG_REQ_LODING_ANIMATON_START;// 显示进度动画
                            handler.sendMessage(message);
                            QiNiuUpload.upload(fileName_shipin, video_path, videoSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "时间不能超过5分钟", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                Toast.makeText(getApplicationContext(), "上传视频失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each request code is checked on its own. Picture results are added to list_path, and video
     * results replace video_path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5 && data != null) {
            String path = data.getStringExtra("path");
            data.getStringExtra("name");
            // A returned path is used only when it is longer than 5 characters.
            if (path != null && !path.equals("") && path.length() > 5) {
                video_path=path;
                gridView_video.setAdapter(new Myadapter_video());
            }
        }
        if (requestCode == 220 && resultCode == Activity.RESULT_OK) {
            // The recorded file's path is read from the "_data" column of the first row of the
            // returned content Uri.
            Uri uri = data.getData();
            ContentResolver cr =getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String currentVideoFilePath = cursor.getString(cursor.getColumnIndex("_data"));
                Log.d("currentVideoFilePath",String.valueOf(currentVideoFilePath));
                if(currentVideoFilePath!=null && !currentVideoFilePath.equals("")) {
                    video_path=currentVideoFilePath;
                    gridView_video.setAdapter(new Myadapter_video());
                }
            }
        }
        // Adds every path the album page returned to the current list and redraws the grid with
        // the shared adapter.
        if(requestCode==200 && data!=null && data.getExtras()!=null){
            List<String> list_path2 = new ArrayList<String>();
            list_path2 = data.getExtras().getStringArrayList("path");
            for (int i = 0; i < list_path2.size(); i++) {
                list_path.add(list_path2.get(i));
            }
            gridView_pic.setAdapter(myadaptet_pic);
        }

        // The taken photo is added only on RESULT_OK, so a cancelled capture leaves list_path
        // unchanged.
        if (requestCode == 210 &&resultCode==Activity.RESULT_OK) {
            if (cameraPath != null && !cameraPath.equals("")) {
                list_path.add(cameraPath);
                if (list_path.size() > 0) {
                    gridView_pic.setAdapter(myadaptet_pic);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages, such as dialog, progress or result handling, so none run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created by createVideoDialog. The progress and stop messages update and dismiss them.
     */
    AlertDialog dlg;
    CircleProgressView ccpv;
    /**
     * Builds the non-cancellable progress dialog. The content view is set after show() because the
     * window content is set then. The cancel button sets isCancelToQiNiu, which
     * MyUpCancellationSignal reports and MyUpCompletionHandler checks before posting.
     */
    private void createVideoDialog() {
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,exitdialog2.xml文件中定义view内容
        window.setContentView(R.layout.exitdialog2);

        ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
        Button btn_cancel_upload = (Button) window.findViewById(R.id.btn_cancel_upload);
        ccpv.setMaxProgress(100);
        btn_cancel_upload.setVisibility(View.VISIBLE);
        btn_cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelToQiNiu = true;
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows one cell when video_path is non-empty and none when it is empty.
     */
    class Myadapter_video extends BaseAdapter {

        @Override
        public int getCount() {
            if(!video_path.equals("") && !video_path.equals("")){
                return 1;
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
                holder = new ViewHolder();
                holder.imageView=(ImageView)convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
                holder.button_del=(Button)convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_delete);
                holder.imageView_video=(ImageView)convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_video);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                // The video cell is one third of the screen width minus 5 px.
                params.width=width/3-5;
                params.height=width/3-5;
                holder.imageView.setLayoutParams(params);
                convertview.setTag(holder);
            }else{
                holder = (ViewHolder) convertview.getTag();
            }
            holder.button_del.setVisibility(View.VISIBLE);
            holder.imageView_video.setVisibility(View.VISIBLE);
            // A remote video shows the existing entry's videoicon image. A local video is loaded
            // by Glide from its file Uri.
            if(video_path.indexOf("http") != -1){
                Glide.with(context).load(linkItem.getVideoicon()).centerCrop().override(width / 3, width / 3).into(holder.imageView);
            }else{
                File file=new File(video_path);
                Glide.with(context).load(Uri.fromFile(file)).centerCrop().override(width / 3, width / 3).into(holder.imageView);
            }
            // Delete clears the video, rebuilds the grid, and brings back the picture button and
            // text-only mode.
            holder.button_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    video_path="";
                    gridView_video.setAdapter(new Myadapter_video());
                    imageView_add_pic.setVisibility(View.VISIBLE);
                    upLoadType=6;
                }
            });
            return convertview;
        }
        class ViewHolder{
            ImageView imageView;
            ImageView imageView_video;
            Button button_del;
        }
    }

    /**
     * One cell per list_path entry. Remote URLs load directly, and local files load with sperror2
     * as placeholder and error image.
     */
    class Myadaptet_pic extends BaseAdapter {

        @Override
        public int getCount() {
            return list_path.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int  position, View convertview, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item, null);
                holder = new ViewHolder();
                holder.imageView=(ImageView)convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
                holder.button_del=(Button)convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_delete);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                // A picture cell is a quarter of the screen width minus 5 px.
                params.width=width/4-5;
                params.height=width/4-5;
                holder.imageView.setLayoutParams(params);
                convertview.setTag(holder);
            }else{
                holder = (ViewHolder) convertview.getTag();
            }

            holder.button_del.setVisibility(View.VISIBLE);
            if(list_path.get(position).indexOf("http") != -1){
                Glide.with(context).load(list_path.get(position)).centerCrop().override(width / 4, width / 4).into(holder.imageView);
            }else{
                File file=new File(list_path.get(position));
                Glide.with(context).load(file).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop().override(width / 4, width / 4).into(holder.imageView);
            }
            holder.button_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After a removal the adapter is rebuilt, so every cell's listener captures
                    // its new position. When the last picture goes, the video button and text-only
                    // mode come back.
                    list_path.remove(position);
                    gridView_pic.setAdapter(new Myadaptet_pic());
                    if(list_path.size()==0){
                        imageView_add_Video.setVisibility(View.VISIBLE);
                        upLoadType=6;
                    }
                }
            });
            return convertview;
        }
        class ViewHolder{
            ImageView imageView;
            Button button_del;
        }
    }

    /**
     * Set on the UI thread by the dialog's cancel button, and read by the upload's cancellation
     * signal and by the completion thread.
     */
    private boolean isCancelToQiNiu = false;
    private class MyUpCancellationSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            // Polled by the upload through UploadOptions. It returns the current cancel flag.
            LogUtil.i(TAG, "-----------------------------------------------cancle");
            return isCancelToQiNiu;
        }
    }

    private class MyUpProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            // Turns the 0..1 fraction into a whole percent, cutting off the fraction. For example,
            // 0.457 gives 45. The value is sent through the handler so ccpv is updated on the
            // handler's thread.
            int percentsProgress = ((int) (percent * 100));
            Message message =handler.obtainMessage();
            message.arg1 = percentsProgress;
            message.what = FLAG_REQ_LODING_ANIMATON_LODING;// 更新进度
            handler.sendMessage(message);

        }
    }
    /**
     * Message codes for updating, stopping and starting the video progress dialog.
     */
    protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;
    protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
    protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;


    /**
     * Runs when the video upload ends. A new thread checks that it was not cancelled and that a
     * response exists, builds video_sign as "hash,key", and posts by typeCtrl. A missing "hash"
     * leaves hash null, which gives "null,key".
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {

        @Override
        public void complete(final String key, ResponseInfo info, final JSONObject response) {
            try {

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelToQiNiu && response != null) {
                            String hash = null;
                            try {
                                hash = (String) response.get("hash");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            video_sign = hash + "," + key;
                            if (1 == typeCtrl) {
                                loadData(REQUEST_UPLOAD_HANDLE);
                            } else if (2 == typeCtrl) {
                                loadData(REQUEST_EDIT_HANDLE);
                            }
                        }
                    }
                });
                thread.start();

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    /**
     * Runs when a picture upload ends. A null response hides the dialog, shows a message and stops
     * the chain. Otherwise it adds "hash,key", moves index forward, and either asks for the next
     * token or posts once every picture is done. Any exception also hides the dialog.
     */
    private class MyUpCompletionHandler2 implements UpCompletionHandler{
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            try {
                if (response == null) {
                    handler.sendEmptyMessage(102);
                    Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // hash and key are joined with a comma, the same "hash,key" form that the
                // remote-URL branch and the video use.
                String hash = response.get("hash") + "," + key;
                qiniupath.add(hash);
                index++;
                if(list_path.size()>index) {
                    getImageSign();
                } else{
                    if(1==typeCtrl){
                        loadData(REQUEST_UPLOAD_HANDLE);
                    }else if(2==typeCtrl){
                        loadData(REQUEST_EDIT_HANDLE);
                    }
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
                handler.sendEmptyMessage(102);
            }
        }
    }
}
