/*
 * Lets the user pick photos from the gallery or camera, crop each one, write a text and submit
 * them together as a work for a practice reward. Picked paths live in tempimg, whose last entry is
 * always "1" and stands for the add tile; showAddImages redraws the grid from that list. On submit
 * the photos are copied into tempimg2. Each one in turn gets an upload token (getImageSign), is
 * uploaded (audioSignResultHandle) and has its returned hash and key stored in qnpath
 * (MyUpCompletionHandler). After the last upload, loadData posts the text with qnpath, and every
 * step is joined by messages on one Handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：实践悬赏单-发作品
 */

public class ShiJianRewardUpLoadPictures extends BaseBackActivity implements View.OnTouchListener {
    public static final String TAG = "ShiJianRewardUpLoadPictures";
    private DisplayImageOptions options;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    /**
     * Set while a submit is running so further taps on submit do nothing; it is cleared on each
     * early return in the submit listener and whenever the submit handler case runs.
     */
    private boolean operateLimitFlag = false;
    /**
     * Request codes for onActivityResult: a gallery pick and a camera shot both lead to the crop
     * screen, and only a crop result (3) adds a photo to the grid.
     */
    private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
    private static final int FLAG_REQ_CAMERA = 2;
    private static final int FLAG_REQ_CUT_IMAGE = 3;
    private LayoutInflater inflater = null;
    @ViewInject(R.id.taskIcons_stateLL)
    private LinearLayout taskIcons_stateLL;//任务图片容器容器
    //任务的提交内容
    @ViewInject(R.id.et_content)
    private EditText et_content;
    //上传图片到七牛返回的图片地址
    private List<String> qnpath;
    /**
     * Position in tempimg2 of the image being uploaded; MyUpCompletionHandler advances it, and it
     * goes back to 0 when the chain ends or fails.
     */
    private int index = 0;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    private String contentString;
    //所有的图片集合
    private List<String> tempimg;
    /**
     * Picked paths without the trailing "1", built at submit time; uploads read it by index, so
     * the add entry is never uploaded.
     */
    private List<String> tempimg2;
    /**
     * Number of images in this submit; the upload where index equals total - 1 is the last one
     * before the form is posted.
     */
    private int total;
    private DialogLoad progressDialog;
    private String path;
    /**
     * File the camera app is told to write to, kept so the camera result can pass the same path to
     * the crop screen.
     */
    private String cameraPath;
    /**
     * Reply of the token request as a map; its "data" map is expected to hold "upload_token".
     */
    private Map<String, Object> imgTokenResult;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;//标题
    private String couponsid;
    private String condition_id;
    private String guanka;
    private String categoryccode;
    private String categorypcode;
    /**
     * Sent as the request type: "12" when a fixed number of images is required, "3" when icons_num
     * is 0.
     */
    private String type;
    private String clubsid;
    /**
     * Required image count passed in by the caller, also used as the picking limit; 0 means no
     * fixed count, and then the limit is 9.
     */
    private int icons_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_reward_upload_picture);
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
                if (bundle.containsKey("icons_num")) {
                    icons_num = bundle.getInt("icons_num");
                }
                if (bundle.containsKey("guanka")) {
                    guanka = bundle.getString("guanka");
                }
            }
            // For example, icons_num 2 gives type "12" and icons_num 0 gives type "3".
            if (icons_num == 0) {
                type = "3";
            } else {
                type = "12";
            }
            LogUtil.i(TAG, "icons_num-------：" + icons_num);
            LogUtil.i(TAG, "type-------：" + type);
            tv_title.setText(R.string.ShiJianRewardUpLoadPictures);
            progressDialog = new DialogLoad(context);
            inflater = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE));
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_addpublish)
                    .showImageForEmptyUri(R.drawable.icon_addpublish)
                    .showImageOnFail(R.drawable.icon_addpublish)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            qnpath = new ArrayList<>();
            tempimg = new ArrayList<>();
            tempimg2 = new ArrayList<>();
            tempimg.add("1");//控制需要现实的添加按钮
            showAddImages();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            et_content.setOnTouchListener(this);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: text present, then enough images for icons_num, then at
                    // least one image. Each failure shows a toast and clears operateLimitFlag so
                    // the user can try again.
                    if (!isSoFastClick()) {
                        tempimg2.clear();
                        if (operateLimitFlag) {
                            return;
                        }
                        operateLimitFlag = true;
                        contentString = et_content.getText().toString();
                        if (StringUtils.isEmpty(contentString)) {
                            Tools.showInfo(context, "说两句吧!!");
                            operateLimitFlag = false;
                            return;
                        }
                        // Only text containing emoji is URL-encoded, using the one-argument encode
                        // and thus the platform default charset; other text is sent as typed.
                        if (containsEmoji(contentString)) {
                            contentString = URLEncoder.encode(contentString);
                        }
                        for (int i = 0; i < tempimg.size() - 1; i++) {//-1控制添加图片按钮不加进来
                            tempimg2.add(tempimg.get(i));
                        }
                        // For example, with icons_num 3 and two photos picked, tempimg2 has size
                        // 2, which is less than 3, so the toast asks for 3 images.
                        if (icons_num != 0 && tempimg2.size() < icons_num) {
                            Tools.showInfo(context, "需要上传" + icons_num + "张图片");
                            operateLimitFlag = false;
                            return;
                        }
                        total = tempimg2.size();
                        // Even when icons_num is 0 and type is "3", a submit with no image is
                        // refused here.
                        if (total == 0) {
                            Tools.showInfo(context, "请您上传图片!!");
                            operateLimitFlag = false;
                        } else {
                            // qnpath is emptied so results from an earlier failed attempt are not
                            // sent again, and the dialog opens before the first token request.
                            qnpath.clear();
                            handler.sendEmptyMessage(101);
                            getImageSign();
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        // Only flag 1 is handled. It posts the submit form after every image has been uploaded, so
        // qnpath is complete, and the callback is given the handler with code 1
        // (REQUEST_SUBMIT_HANDLE).
        try {
            HttpUtils http = new HttpUtils();
            // Cache expiry of 5000 ms for this HttpUtils instance.
            http.configCurrentHttpCacheExpiry(5000 * 1);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case 1:
                    // Message 102 was queued just before this call, so the dialog is first
                    // dismissed and then shown again for the form post.
                    this.handler.sendEmptyMessage(101);
                    params.addBodyParameter("ucode", biz.getUcode());
                    params.addBodyParameter("type", type);//12上传图片 3不需要上传图片
                    params.addBodyParameter("objtype", "11");
                    // clubsid goes into the form only when it is non-empty and not "0".
                    if (StringUtils.isNotEmpty(clubsid) && !"0".equals(clubsid)) {
                        params.addBodyParameter("clubsid", clubsid);
                    }
                    params.addBodyParameter("fromapp", "1");
                    params.addBodyParameter("coupons_id", couponsid);
                    params.addBodyParameter("condition_id", condition_id);
                    params.addBodyParameter("guanka_id", guanka);
                    params.addBodyParameter("content", contentString);
                    // The icons value is a JSON array of "hash,key" strings, e.g.
                    // ["h1,k1","h2,k2"] for two uploads.
                    params.addBodyParameter("icons", handlejsonImageArray());
                    params.addBodyParameter("categorypcode", categorypcode);
                    params.addBodyParameter("categoryccode", categoryccode);
                    http.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
                            params,
                            new MyHttpRequestCallBack(handler, 1));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results both hand a file path to the crop screen, and its result
        // appends the cropped path to the grid. A cancelled result of any kind changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_REQ_CAMERA
                && resultCode == Activity.RESULT_OK) {// 照相
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", cameraPath);
            intent.putExtra("maintainAspectRatio", false);
            startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
        } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
                && resultCode == Activity.RESULT_OK) {// 相册
            String sdpath = "";
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority is looked up through the media DATA column to get a file
                // path; one without an authority is used as a path directly. If the cursor is
                // empty or lacks the column, sdpath stays empty and the crop screen gets an empty
                // path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    if (null == cursor) {
                        Tools.showInfo(context, R.string.no_find_image);
                        return;
                    }
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                        sdpath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                } else {
                    sdpath = uri.getPath();
                }
            }
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", sdpath);
            intent.putExtra("maintainAspectRatio", false);
            startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
        } else if (requestCode == FLAG_REQ_CUT_IMAGE
                && resultCode == Activity.RESULT_OK) {// 返回裁剪图片
            // The crop path replaces the trailing "1" and a new "1" is appended, so the add entry
            // stays last; e.g. [a, "1"] becomes [a, b, "1"]. An empty path leaves the list
            // unchanged.
            if (data.getStringExtra("path") != null) {
                path = data.getStringExtra("path");
                if (StringUtils.isNotEmpty(path)) {
                    tempimg.remove(tempimg.size() - 1);//移除加号按钮
                    tempimg.add(path);//添加照片
                    tempimg.add("1");//添加+号按钮
                    showAddImages();
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages, so pending token, submit or dialog messages are not handled after
        // the screen is gone.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_content:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        return false;
    }


    /**
     * Handler code for the form reply; it is also sent with no payload to end a failed upload
     * chain, which leads to the network toast.
     */
    public static final int REQUEST_SUBMIT_HANDLE = 1;
    private Map<String, Object> submitResult;

    /*
     * 上传到七牛
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {
        /**
         * Called once for each finished upload. A null response ends the chain through the submit
         * handler with no payload. Otherwise the result is stored, and either the next image's
         * token is requested or, after the last one, the form is posted.
         */
        public void complete(String key, ResponseInfo info, JSONObject response) {
            try {
                if (response == null) {
                    index = 0;
                    handler.sendEmptyMessage(REQUEST_SUBMIT_HANDLE);
                    return;
                }
                try {
                    // Each stored entry is the response hash and the storage key joined by a
                    // comma, "<hash>,<key>".
                    String hash = response.get("hash") + "," + key;
                    qnpath.add(hash);
                    int total1 = index + 1;
                    progressDialog.setText("已上传" + total1 + "图片");
                    // Trace for total 3: after index 0 a new token is requested and index becomes
                    // 1, after index 1 it becomes 2, and at index 2 (not less than 2) index resets
                    // and loadData(1) posts the form.
                    if (index < total - 1) {
                        //继续往七牛上传
                        getImageSign();
                        index++;
                    } else {
                        //重置上传索引并提交
                        index = 0;
                        handler.sendEmptyMessage(102);
                        loadData(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 2;

    /**
     * Requests a new token before every single upload. The callback is given code 2, which the
     * handler passes on to audioSignResultHandle.
     */
    private void getImageSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://apitest.upload-service.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new MyHttpRequestCallBack(handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE));
    }

    /**
     * Takes upload_token from the token reply and uploads the tempimg2 entry at the current index
     * under a name built from the current time, e.g. android_<millis>.png. The result arrives in a
     * new MyUpCompletionHandler.
     */
    private void audioSignResultHandle() {
        // Without a token result or its data, the submit handler releases the lock and closes the
        // dialog so the user can try again.
        if (imgTokenResult != null && !"".equals(imgTokenResult)) {
            Map<String, Object> data = (Map<String, Object>) imgTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                String imgSign = (String) data.get("upload_token");
                //开始上传
                String fileName = "android_" + System.currentTimeMillis() + ".png";
                LogUtil.i(TAG, "上传图片到七牛-------------开始");
                QiNiuUpload.upload(fileName, tempimg2.get(index), imgSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, null, null));
                return;
            }
        }
        index = 0;
        handler.sendEmptyMessage(REQUEST_SUBMIT_HANDLE);
    }


    /**
     * Every step meets here: 2 is a token reply, 1 is a form reply or a failed chain, 101 shows
     * the dialog and 102 hides it. Returning false lets the Handler's own handleMessage run after
     * this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
                        imgTokenResult = (Map<String, Object>) msg.obj;
                        if (imgTokenResult != null) {
                            LogUtil.i(TAG, imgTokenResult.toString());
                        }
                        audioSignResultHandle();
                        break;
                    case REQUEST_SUBMIT_HANDLE:
                        submitResult = (Map<String, Object>) msg.obj;
                        if (submitResult != null) {
                            LogUtil.i(TAG, "提交结果：" + submitResult.toString());
                        }
                        try {
                            //解除提交的阻塞
                            operateLimitFlag = false;
                            // Every outcome, failures included, unlocks submit and closes the
                            // dialog before the reply is checked.
                            ShiJianRewardUpLoadPictures.this.handler.sendEmptyMessage(102);
                            if (submitResult == null || "".equals(submitResult)) {
                                Tools.showInfo(context, "网络不给力哦！");
                                return false;
                            }
                            // Success is only the string "200" in the reply's code. Then the
                            // completion action is broadcast and the screen closes; any other code
                            // shows the failure toast.
                            if ("200".equals(submitResult.get("code"))) {
                                Tools.showInfo(context, "提交成功！");
                                Intent intent = new Intent();
                                intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
                                sendBroadcast(intent);
                                finish();
                            } else {
                                Tools.showInfo(context, "提交失败！");
                            }

                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }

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

    /**
     * Returns qnpath as a JSON array string in upload order; an empty qnpath gives "[]".
     */
    public String handlejsonImageArray() {
        JSONArray jsonArray2 = new JSONArray();
        for (int i = 0; i < qnpath.size(); i++) {
            jsonArray2.put(qnpath.get(i));
        }
        LogUtil.i(TAG, "上传图片json数组字符串" + jsonArray2.toString());
        return jsonArray2.toString();
    }

    /*
    * 显示添加的图片
    * */
    private void showAddImages() {
        // Clears the container and inflates one tile per tempimg entry on every change, so each
        // tile's index and click handlers always match the current list.
        try {
            taskIcons_stateLL.removeAllViews();
            for (int i = 0; i < tempimg.size(); i++) {
                final int finalI = i;
                View viewitem = inflater.inflate(R.layout.item_znzp_add_icon_layout, null);
                ImageView imageView = (ImageView) viewitem.findViewById(R.id.iv_icon);
                final Button btn_del = (Button) viewitem.findViewById(R.id.btn_del);
                // Tile side is a third of the window width minus 15dp, e.g. (1080 - 45) / 3 = 345
                // px on a 1080 px wide screen at density 3.
                int width = (DensityUtil.getWindowsWidth(this) - DensityUtil.dip2px(context,
                        15)) / 3;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        width, width);
                imageView.setLayoutParams(params);
                // The last tile is always the "1" add entry, so it gets no delete button.
                if (i == tempimg.size() - 1) {
                    btn_del.setVisibility(View.GONE);
                }
                if ("1".equals(tempimg.get(i))) {
                    imageView.setImageResource(R.drawable.icon_upload_picture);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The size checked includes the add entry. With icons_num 3 the sheet
                            // opens while 0 to 2 photos are picked and is refused once 3 are
                            // there. Without icons_num the refusal starts at 9 photos.
                            if (StringUtils.isNotEmpty("" + icons_num) && icons_num != 0) {
                                if (tempimg.size() > icons_num) {
                                    Tools.showInfo(context, "你最多上传" + icons_num + "张图片");
                                } else {
                                    showActionSheet();
                                }
                            } else {
                                if (tempimg.size() > 9) {
                                    Tools.showInfo(context, "你最多上传" + 9 + "张图片");
                                } else {
                                    showActionSheet();
                                }
                            }


                        }
                    });
                } else {
                    if (tempimg.get(i).contains("http:")) {
                        imageLoader.displayImage(tempimg.get(i), imageView,
                                options);
                    } else {
                        imageLoader.displayImage(
                                "file:///" + tempimg.get(i), imageView,
                                options);
                    }

                }
                btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by value, so if one path was added twice, the first matching
                        // entry goes rather than necessarily this tile's own.
                        tempimg.remove(tempimg.get(finalI));
                        showAddImages();
                    }
                });
                taskIcons_stateLL.addView(viewitem);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Applies the action-sheet theme before building the sheet; button 0 opens the gallery picker
     * for images and button 1 opens the camera.
     */
    private void showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册",
                "拍照").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0:// 相册
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                        break;
                    case 1:// 拍照
                        // A new target file is chosen before each camera launch and passed as the
                        // "output" extra, and the camera result reads the same cameraPath.
                        cameraPath = FileManager.getImagePath(context);
                        Intent intent1 = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent1.putExtra("orientation", 0);
                        Uri u = Uri.fromFile(new File(cameraPath));
                        intent1.putExtra("output", u);
                        startActivityForResult(intent1, FLAG_REQ_CAMERA);
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }
}
