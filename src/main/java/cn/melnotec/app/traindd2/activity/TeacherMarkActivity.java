/*
 * Collects a mentor's score and written comment for one task and guest, lets the user attach up to
 * eight cropped photos, and submits everything in a single upload request. Tapping an image slot
 * records its number in imageType and opens a gallery-or-camera sheet. onActivityResult sends the
 * picked or captured file through CropImageActivity and stores the crop's path in
 * imagepath[imageType - 1]. Submit validates the form, joins the filled slot paths into the
 * comma-separated image field and calls loadData, which builds the request on a background thread.
 * The shared handler shows and hides the progress dialog and passes the upload result to
 * publishResultHandle, which ends the submit cycle.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 导师评分
 */
public class TeacherMarkActivity extends BaseBackActivity{
    /**
     * Request codes that onActivityResult switches on: gallery pick (1), camera capture (2) and
     * crop (3). Both pick and capture results are forwarded to the crop step under code 3.
     */
    private static final int FLAG_REQ_CAMERA = 2;
    private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
    private static final int FLAG_REQ_CUT_IMAGE = 3;
    /**
     * Message what-value passed to UploadImage with the request. The handler treats a message with
     * this code as the upload result.
     */
    public static final int REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE = 10;
    private static final String TAG = "TeacherMarkActivity";

    /*** 返回按钮 **/
    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    /*** 评分提交 **/
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /*** 分数DOM **/
    @ViewInject(R.id.et_mark)
    private EditText et_mark;

    /*** 评语DOM **/
    @ViewInject(R.id.et_comment)
    private EditText et_comment;


    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    /**
     * frompage, taskid and guestid come from the intent's initValues bundle in setData. taskid and
     * guestid are sent as taskid and clubsguesid.
     */
    private int frompage;
    private String taskid;
    private String guestid;
    /**
     * Captured on the UI thread when submit is tapped, before loadData starts its thread, so the
     * thread sends exactly the values that passed validation.
     */
    private String mMark;
    private String mComment;
    /**
     * Target file handed to the camera in showPictureActionSheet. It is kept in a field because
     * onActivityResult needs it to open the crop screen after capture returns.
     */
    private String cameraPath;
    /**
     * Last path returned by the crop screen. It is overwritten only when the crop result carries a
     * path, so a result without one reuses the previous value.
     */
    private String path;
    private CommonBiz commonBiz;


    /**
     * Set on the first submit tap and cleared either when validation fails or in
     * publishResultHandle. While it is true, further submit taps are ignored, so only one upload
     * is in flight at a time.
     */
    private boolean operateLimitFlag = false;     //操作限制标记
    private DialogLoad progressDialog;
    /**
     * Slot i holds the cropped file path for image button i + 1. Entries start null, hold a path
     * after a crop and become an empty string after deletion.
     */
    private String[] imagepath = new String[8];       //已选图片路径
    /**
     * Built by appending on each valid submit and cleared in publishResultHandle. That clearing
     * keeps a later submit from repeating the earlier one's paths.
     */
    private String image = "";                    //提交的图片路径集合
    private int imageType = 1;                    //用户选择的图片按钮标识 1-8
    private Map<String, Object> videoSignResult;  //视频签名
    private Map<String, Object> publisResult;     //返回结果
    private String isanony = "0";                 //是否匿名   0-否 1-是
    private boolean delFlag = true;               //清理缓存文件标记
    /**
     * Drawable-scheme URI for the add icon, so a cleared slot can be redrawn through
     * imageLoader.displayImage with the same options as a picked file.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_addpublishcomment));
    /****************************************
     * 删除图片按钮
     */
    @ViewInject(R.id.btn_public_icon_del)
    private Button btnPublishIconDel1;
    @ViewInject(R.id.btn_public_icon_del1)
    private Button btnPublishIconDel2;
    @ViewInject(R.id.btn_public_icon_del2)
    private Button btnPublishIconDel3;
    @ViewInject(R.id.btn_public_icon_del3)
    private Button btnPublishIconDel4;
    @ViewInject(R.id.btn_public_icon_del5)
    private Button btnPublishIconDel5;
    @ViewInject(R.id.btn_public_icon_del6)
    private Button btnPublishIconDel6;
    @ViewInject(R.id.btn_public_icon_del7)
    private Button btnPublishIconDel7;
    @ViewInject(R.id.btn_public_icon_del8)
    private Button btnPublishIconDel8;

    /****************************************
     * 图片展示
     */
    @ViewInject(R.id.iv_publish_icon)
    private ImageView ivPublishIcon1;
    @ViewInject(R.id.iv_publish_icon1)
    private ImageView ivPublishIcon2;
    @ViewInject(R.id.iv_publish_icon2)
    private ImageView ivPublishIcon3;
    @ViewInject(R.id.iv_publish_icon3)
    private ImageView ivPublishIcon4;
    @ViewInject(R.id.iv_publish_icon5)
    private ImageView ivPublishIcon5;
    @ViewInject(R.id.iv_publish_icon6)
    private ImageView ivPublishIcon6;
    @ViewInject(R.id.iv_publish_icon7)
    private ImageView ivPublishIcon7;
    @ViewInject(R.id.iv_publish_icon8)
    private ImageView ivPublishIcon8;

    /** 图片加载参数 **/
    private DisplayImageOptions options;

    /**********************************
    *隐藏布局
     **********************************/
    @ViewInject(R.id.ll_more_icon)
    private LinearLayout llMore;
    @ViewInject(R.id.ll_row_one)
    LinearLayout ll_row_one;

    /********************************
     * 中间布局
     ********************************/
    @ViewInject(R.id.rl_icon1)
    private RelativeLayout rl1;
    @ViewInject(R.id.rl_icon2)
    private RelativeLayout rl2;
    @ViewInject(R.id.rl_icon3)
    private RelativeLayout rl3;
    @ViewInject(R.id.rl_icon4)
    private RelativeLayout rl4;
    @ViewInject(R.id.rl_icon5)
    private RelativeLayout rl5;
    @ViewInject(R.id.rl_icon6)
    private RelativeLayout rl6;
    @ViewInject(R.id.rl_icon7)
    private RelativeLayout rl7;
    @ViewInject(R.id.rl_icon8)
    private RelativeLayout rl8;

    private Bundle bundle;
    private String raidersid;
    private String birthday;

    /**
     * Created with the activity on the UI thread. The upload thread only sends messages, and the
     * dialog and result work happens here by message code. An exception in any case goes to
     * ExceptionUtil instead of propagating.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE:
                        // msg.obj is cast to a map without a check. A null obj passes through, and
                        // publishResultHandle reports it as a network failure.
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    // 101 and 102 show and dismiss the progress dialog. The isShowing checks turn
                    // a repeated show or dismiss into a no-op.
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
        }
    };

    /**
     * setData and addListeners use the injected view fields, so they follow setContentView and
     * init. An exception from any step goes to ExceptionUtil rather than out of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_teacher_mark);
            init();
            setData();
            addListeners();
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        // Each key is read only when present, so a missing key leaves frompage at 0 and taskid or
        // guestid at null.
        Bundle bundle = this.getIntent().getBundleExtra("initValues");

        if (bundle != null) {
            if (bundle.containsKey("frompage")) {
                frompage = bundle.getInt("frompage");
            }
            if (bundle.containsKey("taskid")) {
                taskid = bundle.getString("taskid");
            }
            if (bundle.containsKey("guestid")) {
                guestid = bundle.getString("guestid");
            }
        }
        progressDialog = new DialogLoad(context);
        progressDialog.setMessage("正在上传中，请稍等...");
        tvTitle.setText("导师评分");
        commonBiz = new CommonBiz(this);
        // Reads the same initValues bundle again, this time for birthday and raidersid.
        bundle = this.getIntent().getBundleExtra("initValues");
        if(bundle != null){
            if(bundle.containsKey("birthday")){
                birthday = bundle.getString("birthday");
            }
            if(bundle.containsKey("raidersid")){
                raidersid = bundle.getString("raidersid");
            }
        }

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // Slot side length is the screen width in pixels minus dip2px(context, 40), split four
        // ways. On a 1080-pixel-wide screen where dip2px returns 120, each slot is (1080 - 120) /
        // 4 = 240 pixels square.
        int width = (metric.widthPixels - DensityUtil
                .dip2px(context, 40)) / 4;
        // The add icon doubles as the loading, empty-URI and failure image, so a slot whose file
        // cannot be decoded looks like an empty slot.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_addpublishcomment)
                .showImageForEmptyUri(R.drawable.icon_addpublishcomment)
                .showImageOnFail(R.drawable.icon_addpublishcomment)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // All eight slot containers receive this same square params object, with a dip2px 5 top
        // margin, dip2px 2 side margins and no bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, width);
        params.topMargin = DensityUtil.dip2px(context, 5);
        params.bottomMargin = 0;
        params.leftMargin = DensityUtil.dip2px(context, 2);
        params.rightMargin = DensityUtil.dip2px(context, 2);

        rl1.setLayoutParams(params);
        rl2.setLayoutParams(params);
        rl3.setLayoutParams(params);
        rl4.setLayoutParams(params);
        rl5.setLayoutParams(params);
        rl6.setLayoutParams(params);
        rl7.setLayoutParams(params);
        rl8.setLayoutParams(params);
    }

    @Override
    protected void addListeners() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!operateLimitFlag) {
                    operateLimitFlag = true;
                    mMark = et_mark.getText().toString();
                    mComment = et_comment.getText().toString();
                    // Checks run in order: empty score, empty comment, then range. Only the range
                    // failure clears the score field, and each failure releases operateLimitFlag
                    // so the user can retry.
                    if (StringUtils.isEmpty(mMark)) {
                        Tools.showInfo(context, "分数不能为空");
                        operateLimitFlag = false;
                    } else if (StringUtils.isEmpty(mComment)) {
                        Tools.showInfo(context, "评语不能为空");
                        operateLimitFlag = false;
                    }   else if (!isMarkInRange(mMark)) {
                        Tools.showInfo(context, "分数在0-100分之间");
                        et_mark.setText("");
                        operateLimitFlag = false;
                    } else {
                        // Appends each non-empty slot with a trailing comma, in slot order,
                        // skipping gaps. With slot 1 as a.jpg and slot 4 as d.jpg, image becomes
                        // "a.jpg,d.jpg," and the next step trims it to "a.jpg,d.jpg".
                        if (!StringUtils.isEmpty(imagepath[0])) {
                            image += imagepath[0] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[1])) {
                            image += imagepath[1] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[2])) {
                            image += imagepath[2] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[3])) {
                            image += imagepath[3] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[4])) {
                            image += imagepath[4] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[5])) {
                            image += imagepath[5] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[6])) {
                            image += imagepath[6] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[7])) {
                            image += imagepath[7] + ",";
                        }
                        // Trimming is guarded because with no images the string is empty, and
                        // substring(0, -1) would throw.
                        if (!StringUtils.isEmpty(image)) {
                            image = image.substring(0, image.length() - 1);
                        }
                        // operateLimitFlag stays true here. It is released only when the upload
                        // result reaches publishResultHandle.
                        loadData();
                    }
                }
            }
        });

        /**
         * 发布图标一
         */
        ivPublishIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every image button follows this pattern: record its 1-based slot number for
                // onActivityResult, hide the keyboard, then open the source sheet.
                imageType = 1;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标二
         */
        ivPublishIcon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 2;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标三
         */
        ivPublishIcon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 3;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标四
         */
        ivPublishIcon4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 4;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标五
         */
        ivPublishIcon5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 5;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标六
         */
        ivPublishIcon6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 6;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标七
         */
        ivPublishIcon7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 7;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        /**
         * 发布图标八
         */
        ivPublishIcon8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageType = 8;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });


        /***********************************
         * 删除按钮 **
         ************************************/

        btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read before the slot is cleared, so the file can still be located
                // after imagepath[0] becomes empty. The button then reverts to the add drawable
                // and the delete button is hidden.
                String slotPath = imagepath[0];
                imagepath[0] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon1, options);
                btnPublishIconDel1.setVisibility( View.GONE);
                // The file removed is this slot's crop output. It is deleted only
                // while delFlag is true, and delFlag becomes false after any gallery pick, so no
                // file is deleted from then on.
                if (slotPath != null) {
                    // checkImageCount runs after the slot is cleared, so it counts only the
                    // remaining images, and removing the last one triggers reset. A never-filled
                    // slot is still null and skips this block. One already deleted holds an empty
                    // path that names no existing file.
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        // Same steps as the first delete button, for slot index 1. The next six handlers repeat
        // them for indices 2 to 7.
        btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[1];
                imagepath[1] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon2, options);
                btnPublishIconDel2.setVisibility( View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[2];
                imagepath[2] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon3, options);
                btnPublishIconDel3.setVisibility( View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[3];
                imagepath[3] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon4, options);
                btnPublishIconDel4.setVisibility( View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        btnPublishIconDel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[4];
                imagepath[4] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon5, options);
                btnPublishIconDel5.setVisibility( View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        btnPublishIconDel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[5];
                imagepath[5] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon6, options);
                btnPublishIconDel6.setVisibility(View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        btnPublishIconDel7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[6];
                imagepath[6] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon7, options);
                btnPublishIconDel7.setVisibility( View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });

        btnPublishIconDel8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slotPath = imagepath[7];
                imagepath[7] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon8, options);
                btnPublishIconDel8.setVisibility( View.GONE);
                if (slotPath != null) {
                    checkImageCount();
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });
    }



    /**
     * Accepts whole numbers from 0 to 100 inclusive. "85" passes, while "101" and "-1" fail the
     * bounds. "8.5", "abc" and an empty string throw NumberFormatException and return false, so
     * decimals are rejected.
     */
    private boolean isMarkInRange(String mark) {
        try {
            int value = Integer.parseInt(mark);
            return value >= 0 && value <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // 判断已选择了几张图片
    protected void checkImageCount() {
        // Counts the slots holding a non-empty path. Only a count of zero has any effect.
        int num = 0;
        for (int i = 0; i < imagepath.length; i++) {
            if (!StringUtils.isEmpty(imagepath[i])) {
                num++;
            }
        }
        if (num == 0) {
            reset();
        }
    }

    /**
     * 重置选取图片个数图标
     */
    protected void reset() {
        // Restores the first image button, drawn with the large upload drawable, as the visible
        // slot once no images remain.
        ivPublishIcon1.setVisibility( View.VISIBLE);
        ivPublishIcon1.setImageResource(R.drawable.upload_picture_big);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Message 101 shows the progress dialog before the thread starts. The form is then built and
     * sent from a background thread, so the network call stays off the UI thread.
     */
    private void loadData() {
        //提交评分及图片
        this.handler.sendEmptyMessage(101);
        Thread thread;
        thread = new Thread() {
            @Override
            public void run() {
                UploadImage imageUpload = new UploadImage(handler);
                // sign is computed from this timestamp and the two are sent together, so both come
                // from a single createTimestamp call.
                String timestamp = StringUtils.createTimestamp();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("appkey", "YOUR_APP_KEY");
                param.put("timestamp", timestamp);
                param.put("sign", StringUtils.createSign(timestamp));
                param.put("score", mMark);
                param.put("content", mComment);
                param.put("fromapp", "1");
                param.put("clubsguesid", guestid);
                param.put("taskid", taskid);
                // ucode falls back to "0" when biz.getUcode() is empty.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    param.put("ucode", "0");
                } else {
                    param.put("ucode", biz.getUcode());
                }
                // The image parameter is left out entirely when no slots are filled, rather than
                // sent empty.
                if (!StringUtils.isEmpty(image)) {
                    param.put("image", image);
                }
                // UploadImage receives the handler and REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE.
                // For that code, the handler's case reads msg.obj as the result and calls
                // publishResultHandle.
                imageUpload.upload(param, "http://api.example/clubs/addClubsMembersScore.do", REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE);
                LogUtil.i(TAG, Tools.getRequstUrl(param, "http://api.example/clubs/addClubsMembersScore.do"));
            }
        };
        thread.start();
    }

    /**
     * 提交评分结果处理
     */
    private void publishResultHandle() {
        try {
            // Runs on the UI thread through the handler. Whatever the outcome, it first dismisses
            // the dialog, releases the submit guard and clears image, so a later submit rebuilds
            // the list.
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            image = "";

            if (publisResult != null && !"".equals(publisResult)) {
                // Success requires a code value equal to the string "1". A numeric 1 stored in the
                // map would not match.
                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(TeacherMarkActivity.this, "提交成功");
                    biz.setTopicTitle("");
                    biz.setTopicText("");
                    // The starting screen receives result code 4099 on success before this screen
                    // closes.
                    setResult(4099);
                    finish();

                } else {
                    String error_code = String.valueOf(publisResult.get("data"));
                    if ("201".equals(error_code)) {

                    } else if ("202".equals(error_code)) {

                    } else if ("107".equals(error_code)) {

                    } else {

                    }
                }
            } else {
                // A null result map is reported as a network failure.
                Tools.showInfo(TeacherMarkActivity.this, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Camera capture writes to cameraPath, so that path alone is handed to the crop screen
            // and the returned intent is not read.
            if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
                // 对拍照的图片进行编辑
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", cameraPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

            } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
                    && resultCode == RESULT_OK) {
                // 选中一个图片时
                String sdpath = "";
                // Gallery results whose URI has an authority are resolved through the MediaStore
                // DATA column, and ones without use the URI path directly. If data is null, or the
                // cursor has no row or no DATA column, sdpath stays empty and is still passed to
                // the crop screen.
                if (data != null) {
                    delFlag = false;
                    Uri originalUri = data.getData();
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                        // 获取sd路径
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // 通过多媒体数据库查询图片
                        Cursor cursor = context.getContentResolver()
                                .query(originalUri, proj, null, null, null);
                        // A null cursor aborts with a message and opens no crop screen.
                        if (cursor == null) {
                            Tools.showInfo(context, R.string.no_find_image);
                            return;
                        }
                        if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                            // 获得用户选择的图片的路径
                            sdpath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        cursor.close();
                    } else {
                        sdpath = originalUri.getPath();
                    }
                }
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", sdpath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            } else if (requestCode == FLAG_REQ_CUT_IMAGE
                    && resultCode == RESULT_OK) {

                if (data.getStringExtra("path") != null) {
                    path = data.getStringExtra("path");
                }

                // imageType picks the slot. Filling a slot also shows the next slot's button, so
                // slots appear one at a time. Filling slot 4 additionally shows llMore, and slot 8
                // has no next button to reveal.
                if (imageType == 2) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon2, options);
                    btnPublishIconDel2.setVisibility( View.VISIBLE);
                    imagepath[1] = path;
                    ivPublishIcon3.setVisibility( View.VISIBLE);
                } else if (imageType == 3) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon3, options);
                    btnPublishIconDel3.setVisibility( View.VISIBLE);
                    imagepath[2] = path;
                    ivPublishIcon4.setVisibility( View.VISIBLE);
                } else if (imageType == 4) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon4, options);
                    btnPublishIconDel4.setVisibility( View.VISIBLE);
                    imagepath[3] = path;
                    llMore.setVisibility( View.VISIBLE);
                    ivPublishIcon5.setVisibility( View.VISIBLE);
                } else if (imageType == 5) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon5, options);
                    btnPublishIconDel5.setVisibility( View.VISIBLE);
                    imagepath[4] = path;
                    ivPublishIcon6.setVisibility( View.VISIBLE);
                } else if (imageType == 6) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon6, options);
                    btnPublishIconDel6.setVisibility( View.VISIBLE);
                    imagepath[5] = path;
                    ivPublishIcon7.setVisibility( View.VISIBLE);
                } else if (imageType == 7) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon7, options);
                    btnPublishIconDel7.setVisibility( View.VISIBLE);
                    imagepath[6] = path;
                    ivPublishIcon8.setVisibility( View.VISIBLE);
                } else if (imageType == 8) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon8, options);
                    btnPublishIconDel8.setVisibility( View.VISIBLE);
                    imagepath[7] = path;
                } else {
                    // Any imageType outside 2 to 8, including 1, lands in the first slot.
                    imageLoader.displayImage("file:///" + path, ivPublishIcon1, options);
                    btnPublishIconDel1.setVisibility( View.VISIBLE);
                    imagepath[0] = path;
                    // When slots 2 and 3 are both empty, button 2 shows the add icon. Button 3
                    // also gets the add icon but is set INVISIBLE, which keeps its layout space.
                    if (StringUtils.isEmpty(imagepath[1]) && StringUtils.isEmpty(imagepath[2])) {
                        ivPublishIcon2.setImageResource(R.drawable.icon_addpublishcomment);
                        ivPublishIcon3.setImageResource(R.drawable.icon_addpublishcomment);
                        ivPublishIcon3.setVisibility( View.INVISIBLE);
                        ivPublishIcon2.setVisibility( View.VISIBLE);
                    }
                }

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    // 从相机获取图片或从相册获取图片
    private void showPictureActionSheet() {
        // The action-sheet style is applied as the activity theme before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            // Index 0 is the first listed title, the gallery, and index 1 is the
                            // camera.
                            case 0:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent,FLAG_REQ_CHOOSE_IMAGE);
                                break;
                            case 1:
                                // A new target path is generated for each capture and stored in
                                // cameraPath before the camera starts, because onActivityResult
                                // sends that same path to the crop screen.
                                cameraPath = FileManager.getImagePath(context);
                                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                it.putExtra("orientation", 0);
                                Uri u = Uri.fromFile(new File(cameraPath));
                                it.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                startActivityForResult(it, FLAG_REQ_CAMERA);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
