/*
 * Builds the screen where a user writes a titled post that can carry up to eight cropped images,
 * one voice recording or one video, and sends it to the server. The publish button checks the text
 * and then takes one of three routes: it uploads the audio or video file with a token fetched
 * earlier by getVideoSign; it walks imageStringList, fetching one image token and doing one
 * QiNiuUpload per image; or it posts the text straight away. HTTP replies and upload steps reach
 * the single handler as messages, and the handler routes each one to its result method.
 * currentUploadType, index, operateLimitFlag and isCancelToQiNiu are shared by these callbacks and
 * decide which branch runs next.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.RecordResult;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.GetPathFromUri4kitkat;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 发布问答和原创界面
public class PublishQaAndExperienceActivity2 extends BaseBackActivity {

    /**
     * Log tag for most LogUtil calls in this class; a few calls pass their own literal tag
     * instead.
     */
    private static final String TAG = "PublishQaAndExperienceActivity2";

    /**
     * Read from the launching bundle. Values 1 and 2 give one title, 3 another, and any other
     * value (including the default 0) a third; 0 also makes the content field required on publish.
     */
    private int frompage;
    private String categorypcode;
    private String categorynames;
    private String categorycname;
    private String categoryccode;
    private String raidersid;
    /**
     * Filled from the raidersid of the publish reply's Rows in publishResultHandle, which runs
     * before savePro, so savePro can send it as objid.
     */
    private String raidersid2;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    /**
     * Request codes for startActivityForResult. Every image, whether picked from the gallery or
     * taken with the camera, passes through the crop step (FLAG_REQ_CUT_IMAGE) before it lands in
     * a slot.
     */
    private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
    private static final int FLAG_REQ_CAMERA = 2;
    private static final int FLAG_REQ_CUT_IMAGE = 3;
    protected static final int FLAG_REQ_CHOOSE_VIDEO = 11;
    /**
     * The remaining constants are message codes for handler: local video ready, token replies,
     * upload-dialog progress, the savePro reply and the three publish replies. They must differ
     * from each other and from the literal 101 and 102 that show and hide progressDialog, since
     * all share one switch.
     */
    private static final int READ_FROM_LOCAL_SUCCESS = 12;
    public static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 13;
    protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;
    protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
    protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;
    private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 329;
    private static final int FLAG_SAVE_PRO = 887;
    public static final int REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1 = 1001;
    public static final int REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE2 = 1002;
    public static final int REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE3 = 1003;
    /**
     * Universal Image Loader URI pointing at the add-picture drawable; the delete buttons display
     * it to give an emptied slot its blank look again.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_addpublishcomment));
    @ViewInject(R.id.et_publish_title)
    private EditText etPublishTitle;
    // 添加分类
    @ViewInject(R.id.tv_add_Category)
    private TextView tvAddCategory;
    @ViewInject(R.id.categoryOneNameTV)
    private TextView categoryOneNameTV;
    @ViewInject(R.id.categoryTwoNameTV)
    private TextView categoryTwoNameTV;
    @ViewInject(R.id.categoryThereNameTV)
    private TextView categoryThereNameTV;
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
    @ViewInject(R.id.ll_more_icon)
    private LinearLayout llMore;
    @ViewInject(R.id.et_publish_content)
    private EditText etContent;
    /**
     * "hash,key" of the latest uploaded image; each is kept in imageQiNiuList.
     */
    private String imageQiNiuOne;

    /**
     * Local paths of the filled slots, rebuilt in slot order from imagepath on each publish; index
     * points at the entry being uploaded.
     */
    private List<String> imageStringList;

    /**
     * Upload results as "hash,key" strings, appended by MyUpCompletionHandler in upload order and
     * cleared together with imageStringList when publish starts.
     */
    private List<String> imageQiNiuList;

    /**
     * Latest image-token reply, stored by handler just before audioSignResultHandle reads
     * data.upload_token from it.
     */
    private Map<String, Object> imgTokenResult;

    /**
     * One local path per picture slot, index 0 to 7 matching ivPublishIcon1 to ivPublishIcon8;
     * null or empty means the slot is free. Filled after cropping according to imageType and
     * blanked by the delete buttons.
     */
    private String[] imagepath = new String[8];

    /**
     * Last crop output path; if a crop result carries no path, the previous value stays and is
     * used again.
     */
    private String path;

    private String videoFile;

    /**
     * Comma-joined paths of the filled slots, built during publish; publishResultHandle sets it
     * back to an empty string.
     */
    private String image = "";
    private String publishName;
    private String publishContent;
    /**
     * File the camera app is told to write to; the camera result branch reads this field, not the
     * returned intent, to start cropping.
     */
    private String cameraPath;
    /**
     * Set from AudioPlayer.stopRecord when recording ends; a non-empty value makes publish take
     * the audio route. reset sets it to null.
     */
    private String audioPath;

    private DisplayImageOptions options;

    private Bitmap videoThumbnail;
    /**
     * Slot number (1 to 8) that the next crop result fills, set by the tile that opened the
     * picture sheet; any other value fills slot 1 in onActivityResult.
     */
    private int imageType = 1;
    /**
     * Starts true and is set false by the first gallery pick, and nothing in this class sets it
     * back; while false, a delete button only empties its slot and leaves the file on disk.
     */
    private boolean delFlag = true;
    @ViewInject(R.id.ll_row_one)
    private LinearLayout ll_row_one;
    @ViewInject(R.id.btn_delete_audio)
    private Button btn_delete_audio;
    @ViewInject(R.id.btn_delete_video)
    private Button btn_delete_video;
    @ViewInject(R.id.iv_audio)
    private ImageView iv_audio;
    @ViewInject(R.id.iv_video)
    private ImageView iv_video;
    @ViewInject(R.id.rl_local_video)
    private RelativeLayout rl_local_video;
    @ViewInject(R.id.tv_video_rule)
    private TextView tv_video_rule;
    /**
     * Frame animation on iv_audio during playback, created by addAudioAnimation and stopped by
     * removeAudioAnimation or reset.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Thumbnail paths from a recorded-video result; only the first one is loaded as the preview.
     */
    private String[] thum;

    // 录音
    private AudioPlayer audioPlayer;
    // 是否录音中
    private boolean isRecording = false;
    // 防止重复发布
    private boolean operateLimitFlag = false;
    // 0 未选择 1 图片 2 音频 3 视频
    int currentUploadType = 0;
    /**
     * Local video to upload, from the picker, the camera or a recording result; a non-empty value
     * sends publish down the video route, and iv_video passes it to the player.
     */
    private String currentVideoFilePath;
    /**
     * Upload progress dialog, rebuilt by createVideoDialog on each FLAG_REQ_LODING_ANIMATON_START.
     * It is dismissed at 100%, on cancel, or when an upload returns no response.
     */
    AlertDialog dlg;
    // 1 上传音频 2 上传视频 3 其他
    private int uploadType = 3;
    /**
     * Progress ring inside dlg. It exists only after createVideoDialog has run, and each media
     * upload sends the START message before it begins.
     */
    CircleProgressView ccpv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData must run before addListeners, because setData creates audioPlayer and
        // addListeners registers a completion listener on it. An exception anywhere in setup goes
        // to ExceptionUtil and leaves the screen partly built.
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_publish_qaandexperience2);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        audioPlayer = new AudioPlayer();
        // Every launch option is optional; a missing bundle or key leaves the field at its default
        // (frompage 0, strings null, saveProEntity null).
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("frompage")) {
                frompage = bundle.getInt("frompage");
            }
            if (bundle.containsKey("pcode")) {
                categorypcode = bundle.getString("pcode");
            }
            if (bundle.containsKey("pname")) {
                categorynames = bundle.getString("pname");
            }
            if (bundle.containsKey("categorycname")) {
                categorycname = bundle.getString("categorycname");
            }
            if (bundle.containsKey("categoryccode")) {
                categoryccode = bundle.getString("categoryccode");
            }
            if (bundle.containsKey("raidersid")) {
                raidersid = bundle.getString("raidersid");
            }
            if (bundle.containsKey("saveProEntity")) {
                // When present, a successful publish is followed by savePro, and the screen closes
                // only when that reply arrives.
                saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
            }
        }

        progressDialog = new DialogLoad(context);
        progressDialog.setMessage("正在上传中，请稍等...");

        etPublishTitle.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(0);
        btnRight.setText("发布");
        imageStringList = new ArrayList<String>();
        imageQiNiuList = new ArrayList<String>();
        // The three branches differ only in the title text; tvAddCategory is hidden in each of
        // them.
        if (frompage == 1 || frompage == 2) {
            tvTitle.setText("发布问答");
            tvAddCategory.setVisibility(View.GONE);
        } else if (frompage == 3) {
            tvTitle.setText("同龄圈");
            tvAddCategory.setVisibility(View.GONE);
        } else {
            tvTitle.setText("秀出能力");
            tvAddCategory.setVisibility(View.GONE);
        }
        etPublishTitle.setHint("请输入文字标题");
        etContent.setHint("请输入文字内容");
        etPublishTitle.addTextChangedListener(new EditChangedListener(context, etPublishTitle, 99999999));
        etContent.addTextChangedListener(new EditChangedListener(context, etContent, 99999999));
        // Restores the draft that the back button or onBackPressed stored in biz as trimmed title
        // and text.
        if (!StringUtils.isEmpty(biz.getTopicTitle())) {
            etPublishTitle.setText(biz.getTopicTitle());
        }
        if (!StringUtils.isEmpty(biz.getTopicText())) {
            etContent.setText(biz.getTopicText());
        }

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Four square cells share the screen width minus a 40dp allowance; for example, on a
        // 1080-pixel-wide screen where dip2px(context, 40) returns 120, each cell is (1080 - 120)
        // / 4 = 240 px.
        int width = (metric.widthPixels - DensityUtil.dip2px(context, 40)) / 4;
        // 使用ImageLoader加载图片
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_addpublishcomment)
                .showImageForEmptyUri(R.drawable.icon_addpublishcomment).showImageOnFail(R.drawable.icon_addpublishcomment).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        // All eight slot layouts share this one params object, so every cell gets the same size
        // and margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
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

    /**
     * 监听
     */
    @Override
    protected void addListeners() {
        // Stores the trimmed title and content in biz as a draft before closing;
        // publishResultHandle empties that draft after a successful post.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishName = etPublishTitle.getText().toString().trim();
                publishContent = StringUtils.trimEnter(etContent.getText().toString().trim());
                biz.setTopicTitle(publishName);
                biz.setTopicText(publishContent);
                finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // operateLimitFlag blocks a second publish while one is running. Each early exit
                // below clears it, and later it is cleared by publishResultHandle, by
                // audioSignResultHandle when no token reply arrives, or by the dialog's cancel
                // button.
                if (!operateLimitFlag) {
                    operateLimitFlag = true;
                    // Clears a cancel left over from an earlier attempt, so MyUpCancellationSignal
                    // and MyUpCompletionHandler treat this upload as live.
                    isCancelToQiNiu = false;
                    publishContent = etContent.getText().toString();
                    publishName = etPublishTitle.getText().toString();
                    if (StringUtils.isEmpty(publishName)) {
                        Tools.showInfo(context, "标题不能为空");
                        operateLimitFlag = false;
                    } else if (BaseBackActivity.containsEmoji(publishName)) {
                        Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
                        operateLimitFlag = false;
                    } else {
                        // Content is required only when frompage is 0; on other pages a title
                        // alone can be published.
                        if (frompage == 0) {
                            if (StringUtils.isEmpty(publishContent)) {
                                Tools.showInfo(context, "内容不能为空");
                                operateLimitFlag = false;
                                return;
                            } else if (BaseBackActivity.containsEmoji(publishContent)) {
                                Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
                                operateLimitFlag = false;
                                return;
                            }
                        }
                        // Starts the image pass fresh: both lists are emptied and index returns to
                        // 0, so the first token request uploads imageStringList.get(0).
                        if (imageStringList != null) {
                            imageStringList.clear();
                            imageQiNiuList.clear();
                            index = 0;
                        }
                        // Filled slots are copied in slot order and empty ones skipped; for
                        // example, with slots 0 and 2 filled, imageStringList becomes [p0, p2] and
                        // image becomes "p0,p2," before the last comma is cut.
                        if (!StringUtils.isEmpty(imagepath[0])) {
                            image += imagepath[0] + ",";
                            imageStringList.add(imagepath[0]);
                        }
                        if (!StringUtils.isEmpty(imagepath[1])) {
                            image += imagepath[1] + ",";
                            imageStringList.add(imagepath[1]);
                        }
                        if (!StringUtils.isEmpty(imagepath[2])) {
                            image += imagepath[2] + ",";
                            imageStringList.add(imagepath[2]);
                        }
                        if (!StringUtils.isEmpty(imagepath[3])) {
                            image += imagepath[3] + ",";
                            imageStringList.add(imagepath[3]);
                        }
                        if (!StringUtils.isEmpty(imagepath[4])) {
                            image += imagepath[4] + ",";
                            imageStringList.add(imagepath[4]);
                        }
                        if (!StringUtils.isEmpty(imagepath[5])) {
                            image += imagepath[5] + ",";
                            imageStringList.add(imagepath[5]);
                        }
                        if (!StringUtils.isEmpty(imagepath[6])) {
                            image += imagepath[6] + ",";
                            imageStringList.add(imagepath[6]);
                        }
                        if (!StringUtils.isEmpty(imagepath[7])) {
                            image += imagepath[7] + ",";
                            imageStringList.add(imagepath[7]);
                        }

                        // Cuts the trailing comma; skipped when no slot was filled, so substring
                        // is never called on an empty string.
                        if (!StringUtils.isEmpty(image)) {
                            image = image.substring(0, image.length() - 1);
                        }

                        // Audio sets uploadType 1 and a video then overrides it with 2; with
                        // neither, uploadType keeps its value, which is 3 after reset.
                        if (!StringUtils.isEmpty(audioPath)) { // 上传音频
                            uploadType = 1;
                        }
                        if (!StringUtils.isEmpty(currentVideoFilePath)) {// 有视频
                            uploadType = 2;
                            // The video token is requested when the video is chosen. If its reply
                            // has not come back yet, publish stops, requests it again, and the
                            // user has to press publish once more.
                            if (StringUtils.isEmpty(videoSign)) {
                                operateLimitFlag = false;
                                Tools.showInfo(context, "正在获取视频签名中，请稍后发布...");
                                getVideoSign();
                                return;
                            }
                        }

                        if (uploadType == 1) {
                            // The START message opens the progress dialog on the UI thread before
                            // the upload begins, so the later progress and completion messages
                            // find ccpv and dlg.
                            Message message = handler.obtainMessage();
                            message.what = FLAG_REQ_LODING_ANIMATON_START;
                            handler.sendMessage(message);
                            // Uses the .mp3 key and token prepared by getVideoSign while
                            // currentUploadType was 2; these UploadOptions carry the progress and
                            // cancel hooks, which image uploads do not get.
                            QiNiuUpload.upload(fileName, audioPath, videoSign, new MyUpCompletionHandler(),
                                    new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
                            LogUtil.i(TAG, "fileName = " + fileName + ",audioPath = " + audioPath);
                        } else if (uploadType == 2) {
                            Message message = handler.obtainMessage();
                            message.what = FLAG_REQ_LODING_ANIMATON_START;
                            handler.sendMessage(message);
                            LogUtil.i("fileName", fileName + "," + currentVideoFilePath);
                            // Uses the .mp4 key from getVideoSign and the transcoding token that
                            // videoSignResultHandle stored for currentUploadType 3.
                            QiNiuUpload.upload(fileName, currentVideoFilePath, videoSign, new MyUpCompletionHandler(),
                                    new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
                            LogUtil.i(TAG, "currentVideoFilePath:" + currentVideoFilePath);
                        } else if ((imageStringList != null && imageStringList.size() > 0)) {
                            // Images go up one at a time: this requests the first token, and
                            // MyUpCompletionHandler chains the rest.
                            getImageSign();
                        } else {
                            // A text-only post is published at once with an empty raidersIcons
                            // array.
                            loadData(REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1);
                        }
                    }

                }

            }
        });

        ivPublishIcon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first three tiles change role with currentUploadType. In state 0, tile 1
                // picks a picture, tile 2 records audio and tile 3 picks a video; in state 1 they
                // are picture slots; while recording, tile 1 stops the recording.
                if (currentUploadType == 0) {// 照片状态
                    imageType = 1;
                    hiddenKeyBoard();
                    showPictureActionSheet();
                } else if (currentUploadType == 2 && isRecording) {// 录音状态
                    ll_row_one.setVisibility(View.GONE);
                    tv_video_rule.setVisibility(View.GONE);
                    iv_audio.setVisibility(View.VISIBLE);
                    btn_delete_audio.setVisibility(View.VISIBLE);
                    if (audioPlayer != null) {
                        // stopRecord returns the recording's path, which becomes audioPath and
                        // makes the next publish an audio upload.
                        audioPath = audioPlayer.stopRecord();
                        Toast.makeText(context, "结束录制语音", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivPublishIcon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentUploadType == 1) {// 照片状态
                    imageType = 2;
                    hiddenKeyBoard();
                    showPictureActionSheet();
                } else if (currentUploadType == 0) {
                    // Switches to audio state before getVideoSign so that call picks the audio
                    // token URL and an .mp3 key; recording starts while the token request is still
                    // pending.
                    currentUploadType = 2;
                    getVideoSign();
                    if (!isRecording) {
                        // Tile 1 becomes the stop control, and tiles 2 and 3 are hidden until
                        // recording ends or reset runs.
                        ivPublishIcon1.setImageResource(R.drawable.recording_button);
                        ivPublishIcon2.setVisibility(View.INVISIBLE);
                        ivPublishIcon3.setVisibility(View.INVISIBLE);
                        tv_video_rule.setVisibility(View.GONE);
                        isRecording = true;
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayer();
                        }
                        try {
                            Toast.makeText(context, "开始录制语音", Toast.LENGTH_SHORT).show();
                            audioPlayer.record();
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                    }
                }
            }
        });

        ivPublishIcon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentUploadType == 1) {// 照片状态
                    imageType = 3;
                    hiddenKeyBoard();
                    showPictureActionSheet();
                } else if (currentUploadType == 0) {
                    // Opens the video sheet; the state stays 0 until a video result arrives and
                    // sets it to 3.
                    hiddenKeyBoard();
                    showVideoActionSheet();
                }
            }
        });

        ivPublishIcon4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tiles 4 to 8 are picture slots in every state; each one records its own slot
                // number for the crop result.
                imageType = 4;
                hiddenKeyBoard();
                showPictureActionSheet();

            }
        });

        ivPublishIcon5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageType = 5;
                hiddenKeyBoard();
                showPictureActionSheet();

            }
        });

        ivPublishIcon6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageType = 6;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        ivPublishIcon7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageType = 7;
                hiddenKeyBoard();
                showPictureActionSheet();

            }
        });
        ivPublishIcon8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageType = 8;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });
        btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the path before blanking the slot so the file can still be found, then
                // shows the add-picture drawable again and hides this delete button.
                String slotPath = imagepath[0];
                imagepath[0] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon1, options);
                btnPublishIconDel1.setVisibility(View.GONE);
                // Deletes this slot's crop output, and only while delFlag is true.
                if (slotPath != null) {
                    // Runs after the slot is blanked, so when this was the last filled slot the
                    // count is 0 and reset brings back the three media tiles.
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

        btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the first delete button, for slot index 1.
                String slotPath = imagepath[1];
                imagepath[1] = "";
                imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon2, options);
                btnPublishIconDel2.setVisibility(View.GONE);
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
                btnPublishIconDel3.setVisibility(View.GONE);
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
                btnPublishIconDel4.setVisibility(View.GONE);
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
                btnPublishIconDel5.setVisibility(View.GONE);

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
                btnPublishIconDel7.setVisibility(View.GONE);
                if (slotPath != null) {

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
                btnPublishIconDel8.setVisibility(View.GONE);
                if (slotPath != null) {
                    File file = new File(slotPath);
                    if (file.exists() && file.isFile()) {
                        if (delFlag) {
                            file.delete();
                        }
                    }
                }
            }
        });
        iv_audio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles playback: when idle it starts the animation and plays audioPath; while
                // playing it calls removeAudioAnimation, which also stops the player.
                if (audioPlayer != null) {
                    try {
                        if (!audioPlayer.isPlaying()) {
                            addAudioAnimation();
                            audioPlayer.play(audioPath);
                        } else {
                            removeAudioAnimation();
                        }

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }
        });

        // When playback ends on its own, the icon is restored by the same method used for a manual
        // stop.
        audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
            @Override
            public void onCompletion() {
                removeAudioAnimation();
            }
        });

        // Deleting the audio, like deleting the video, clears all media state through reset
        // instead of removing a single file.
        btn_delete_audio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reset();
            }
        });

        iv_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local file path is handed to VideoPlayActivity under the key playurl.
                Bundle bundle = new Bundle();
                bundle.putString("playurl", currentVideoFilePath);
                enterPage(VideoPlayActivity.class, bundle);
            }
        });

        btn_delete_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reset();
            }
        });

        // 添加分类
        tvAddCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // 4097 is the request code that onActivityResult checks for the category picker's
                // reply.
                enterPageForResult(SelectCategoryTopicActivity.class, bundle, 4097);
            }
        });
    }

    /**
     * Position in imageStringList of the image being uploaded; set to 0 on publish and advanced by
     * MyUpCompletionHandler after each upload.
     */
    private int index = 0;

    /**
     * Posts the entry to the add-raiders URL. type chooses the extra field (raidersIcons, voiceurl
     * or videourl) and is also the code under which the reply reaches handler; any other type
     * sends nothing.
     */
    public void loadData(int type) {
        HttpUtils http = new HttpUtils();
        // 设置当前请求的缓存时间
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (type) {

            case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1:
                // Only this branch shows progressDialog, because the audio and video routes
                // already show the upload dialog; the second 101 below changes nothing, since
                // handleMessage checks isShowing.
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("categorypcode", "");
                params.addBodyParameter("title", publishName);
                params.addBodyParameter("content", publishContent);
                params.addBodyParameter("data_type", "0");
                // Here isjb is added only when biz holds a value, while the audio and video
                // branches always add it.
                if (StringUtils.isNotEmpty(biz.getTopicGuest())) {
                    params.addBodyParameter("isjb", biz.getTopicGuest());
                }
                params.addBodyParameter("fromapp", "1");

                // Serialized upload results: "[]" for a text-only post; two uploaded images give a
                // two-element array of "hash,android_<millis>.png" strings.
                params.addBodyParameter("raidersIcons", handleJsonIconsArray());
                handler.sendEmptyMessage(101);
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_RAIDERS_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1));
                LogUtil.i(TAG, "URL:" + Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_RAIDERS_URL));
                break;
            case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE2:// 音频
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("categorypcode", "");
                params.addBodyParameter("title", publishName);
                params.addBodyParameter("content", publishContent);
                params.addBodyParameter("data_type", "0");
                params.addBodyParameter("isjb", biz.getTopicGuest());
                params.addBodyParameter("fromapp", "1");
                // voiceUpNeed is the "hash,key" of the audio upload, set in MyUpCompletionHandler
                // just before this call.
                params.addBodyParameter("voiceurl", voiceUpNeed);
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_RAIDERS_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE2));
                LogUtil.i(TAG, "语音URL:" + Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_RAIDERS_URL));
                break;
            case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE3:// 视频
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("categorypcode", "");
                params.addBodyParameter("title", publishName);
                params.addBodyParameter("content", publishContent);
                params.addBodyParameter("data_type", "0");
                params.addBodyParameter("isjb", biz.getTopicGuest());
                params.addBodyParameter("fromapp", "1");
                // videoUpNeed is the "hash,key" of the video upload, set in MyUpCompletionHandler
                // just before this call.
                params.addBodyParameter("videourl", videoUpNeed);
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_RAIDERS_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE3));
                LogUtil.i(TAG, "视频URL:" + Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_RAIDERS_URL));
                break;
            default:
                break;
        }
    }

    /**
     * Task data from the launching bundle; null means a plain publish with no savePro follow-up.
     */
    private SaveProEntity saveProEntity;

    /**
     * Submits the just-published entry as work for the task in saveProEntity, with raidersid2 from
     * the publish reply as objid; the reply arrives as FLAG_SAVE_PRO and closes the screen.
     */
    private void savePro() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("clubsid", saveProEntity.getClubsid());
        params.addBodyParameter("condition_id", saveProEntity.getCondition_id());
        params.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
        params.addBodyParameter("fromapp", "1");
        // Image icons take priority over media. Without an uploaded image the array prints as []
        // (2 chars). Any "hash,key" entry makes it longer than 10.
        if (handleJsonIconsArray().length() > 10) {
            params.addBodyParameter("icons", handleJsonIconsArray());
        } else {
            // State 3 is a video, sent as a one-element JSON array; state 2 is audio, sent as the
            // plain "hash,key" string; any other state adds no media field.
            if (currentUploadType == 3) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(videoUpNeed);
                params.addBodyParameter("video", jsonArray.toString());

            } else if (currentUploadType == 2) {
                params.addBodyParameter("voice", voiceUpNeed);
            }
        }

        params.addBodyParameter("content", publishContent);
        // Appending "" turns each entity value into its string form for the request body.
        params.addBodyParameter("objtype", saveProEntity.getObjtype() + "");
        params.addBodyParameter("objid", raidersid2);
        params.addBodyParameter("categorypcode", saveProEntity.getCategorypcode() + "");
        params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode() + "");
        params.addBodyParameter("categoryname", saveProEntity.getCategoryname() + "");
        params.addBodyParameter("bhv_type", saveProEntity.getBhv_type() + "");
        LogUtil.i("http_savePro", Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params,
                new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
    }

    /**
     * Rebuilds the array from imageQiNiuList on every call, so the result reflects the list at
     * that moment; savePro calls it twice and loadData once.
     */
    public String handleJsonIconsArray() {
        // One entry per uploaded image, in slot order, e.g. ["<hash>,android_<millis>.png", ...].
        JSONArray jsonArray3 = new JSONArray();
        for (int i = 0; i < imageQiNiuList.size(); i++) {
            jsonArray3.put(imageQiNiuList.get(i));
        }
        return jsonArray3.toString();
    }

    /**
     * Latest publish reply, stored by handler for any of the three publish codes; it is null when
     * an upload completes with no response.
     */
    private Map<String, Object> publisResult;

    // 发布处理结果
    private void publishResultHandle() {
        // Runs on the UI thread for every publish outcome. It hides progressDialog, releases
        // operateLimitFlag and clears image before reading the reply, so any outcome lets the user
        // try again.
        try {
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            image = "";
            // A null reply, which an upload without a response also produces through the empty
            // HANDLE1 message, shows the network error.
            if (publisResult != null && !"".equals(publisResult)) {
                // Code "1" is success. raidersid2 ends up as the raidersid of the last row in
                // data.Rows; for example, Rows [{raidersid: 57}] gives "57".
                if ("1".equals(publisResult.get("code"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) publisResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        raidersid2 = "" + StringUtils.toInt(item.get("raidersid"));
                    }
                    Tools.showInfo(this, "发布成功");
                    // 置空
                    biz.setTopicTitle("");
                    biz.setTopicText("");
                    // With saveProEntity, the task submission and the analytics event both follow;
                    // without it, only the analytics event is sent, with the task fields empty.
                    if (saveProEntity != null) {
                        savePro();
                        AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid2, "12", "", biz.getLat(), biz.getLng(),
                                "发布\"" + publishName + "\"能力秀", saveProEntity.getObjtype() + "", saveProEntity.getObjid(), saveProEntity.getBhv_type() + "",
                                saveProEntity.getCondition_id(), saveProEntity.getCoupons_id(), saveProEntity.getClubsid() == null ? "" : saveProEntity
                                        .getClubsid());
                    } else {
                        AnalysisTools.sendMessage(biz.getUcode(),
                                "4",
                                raidersid2,
                                "12",
                                "",
                                biz.getLat(),
                                biz.getLng(),
                                "发布\"" + publishName + "\"能力秀",
                                saveProEntity == null ? "" : saveProEntity.getObjtype() + "",
                                saveProEntity == null ? "" : saveProEntity.getObjid(),
                                saveProEntity == null ? "" : saveProEntity.getBhv_type() + "",
                                saveProEntity == null ? "" : saveProEntity.getCondition_id(),
                                saveProEntity == null ? "" : saveProEntity.getCoupons_id(),
                                saveProEntity == null ? "" : (saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid()));

                    }
                } else {
                    // Any other code shows a generic failure; the flag is already released, so
                    // publish can be pressed again.
                    String sMessage = String.valueOf(publisResult.get("data"));
                    Tools.showInfo(this, "发布失败");
                }
            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 查看图片数量
    protected void checkImageCount() {
        // Counts the non-empty slots; with none left, reset returns currentUploadType to 0 and
        // gives the first three tiles back their media-choice images.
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
     * Puts every media field and view back into state 0: no audio or video path, player stopped,
     * uploadType 3, not recording, first three tiles visible with their start images. imagepath is
     * left untouched.
     */
    protected void reset() {
        audioPath = null;
        currentVideoFilePath = null;
        audioPlayer.stop();
        currentUploadType = 0;
        uploadType = 3;
        isRecording = false;
        // animationDrawable exists only after a playback has started, hence the null check.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        ll_row_one.setVisibility(View.VISIBLE);
        iv_audio.setVisibility(View.GONE);
        iv_video.setVisibility(View.GONE);
        rl_local_video.setVisibility(View.GONE);
        videoThumbnail = null;
        tv_video_rule.setVisibility(View.VISIBLE);
        btn_delete_audio.setVisibility(View.GONE);
        ivPublishIcon1.setVisibility(View.VISIBLE);
        ivPublishIcon2.setVisibility(View.VISIBLE);
        ivPublishIcon3.setVisibility(View.VISIBLE);
        ivPublishIcon1.setImageResource(R.drawable.upload_picture_big);
        ivPublishIcon2.setImageResource(R.drawable.upload_audio_big);
        ivPublishIcon3.setImageResource(R.drawable.upload_video_big);
    }

    /**
     * Turns upload progress into handler messages, so ccpv and dlg are only touched inside
     * handleMessage.
     */
    private class MyUpProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            LogUtil.i(TAG, "percent = " + percent);
            // The fraction is scaled and truncated: 0.375 becomes 37 and is sent as LODING with
            // arg1 37, and 0.999 becomes 99; only exactly 1.0 reaches 100, which sends STOP
            // instead.
            int percentsProgress = (int) (percent * 100);
            if (percentsProgress == 100) {
                Message message2 = handler.obtainMessage();
                message2.what = FLAG_REQ_LODING_ANIMATON_STOP;
                handler.sendMessage(message2);
            } else {
                Message message = handler.obtainMessage();
                message.arg1 = percentsProgress;
                message.what = FLAG_REQ_LODING_ANIMATON_LODING;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * A new instance is made for each upload, whether image, audio or video; currentUploadType at
     * completion time decides whether to publish audio, publish video or continue with the next
     * image.
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {
        @Override
        public void complete(final String key, ResponseInfo info, final JSONObject response) {
            try {
                // A null response with no cancel pending closes the dialog and sends the plain
                // publish code with no object, so publishResultHandle sees a null reply.
                if (response == null && !isCancelToQiNiu) {
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                    handler.sendEmptyMessage(REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1);
                    return;
                }
                // Reading the response and starting the next request run on a new thread; loadData
                // and getImageSign only start requests whose replies arrive through handler.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // After a cancel, a finished upload is only logged and nothing is
                            // published.
                            if (isCancelToQiNiu) {
                                LogUtil.i(TAG, "取消上传---------------------------");
                            } else {
                                // The key is the one the upload was started with, so a hash h and
                                // key android_1234.png give "h,android_1234.png".
                                String hash = (String) response.get("hash");
                                if (currentUploadType == 2) {
                                    voiceUpNeed = hash + "," + key;
                                    loadData(REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE2);
                                } else if (currentUploadType == 3) {
                                    videoUpNeed = hash + "," + key;
                                    loadData(REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE3);
                                } else {

                                    imageQiNiuOne = hash + "," + key;
                                    imageQiNiuList.add(imageQiNiuOne);
                                    // The next image gets its own token and upload; after the
                                    // last one the question is published with them all.
                                    index++;
                                    // With two images, the first completion makes index 1 and
                                    // requests a second token; the second makes index 2, equal to
                                    // the list size, and publishes.
                                    if (index < imageStringList.size()) {
                                        getImageSign();
                                    } else {
                                        loadData(REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Read by the upload through UploadOptions; it reports the flag set by the dialog's cancel
     * button.
     */
    private class MyUpCancellationSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled() {
            LogUtil.i(TAG, "-----------------------------------------------q");
            return isCancelToQiNiu;
        }
    }

    // 获取图像签名
    private void getImageSign() {
        // Each image gets a fresh token request; the reply comes back as
        // REQUEST_IMAGE_SIGN_RESULT_HANDLE, and audioSignResultHandle uses it to upload
        // imageStringList.get(index).
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://api.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE));
    }

    /**
     * Upload key for audio or video, made in getVideoSign from the current time with a .mp3 or
     * .mp4 ending; image uploads make their own local key.
     */
    private String fileName = null;

    // 图片签名结果处理，上传图片到七牛
    private void audioSignResultHandle() {
        // Handles the image token reply and uploads imageStringList.get(index). The upload's
        // completion moves index on and asks for the next image's token.
        if (imgTokenResult != null && !"".equals(imgTokenResult)) {

            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) imgTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                // Each image key is android_<current millis>.png, made at upload time and not
                // taken from the local file name.
                String imgSign = (String) data.get("upload_token");
                String fileName = "android_" + System.currentTimeMillis() + ".png";
                LogUtil.i(TAG, "上传图片到七牛-------------开始");
                // No progress handler or cancellation signal is given here, unlike the audio and
                // video uploads.
                QiNiuUpload.upload(fileName, imageStringList.get(index), imgSign, new MyUpCompletionHandler(),
                        new UploadOptions(null, null, false, null, null));
            }
        } else {
            // Without a token reply the chain stops, and the flag is released so publish can be
            // pressed again.
            operateLimitFlag = false;
        }
    }

    // 获取语音和视频签名
    private void getVideoSign() {
        // Callers set currentUploadType first: 2 selects the audio token and an .mp3 key, and 3
        // selects the video token and an .mp4 key, which is also sent as fileName.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = null;
        if (currentUploadType == 2) {
            url = "http://api.example/token/qn_audio_upload.do";
            fileName = "android_" + System.currentTimeMillis() + ".mp3";
        } else if (currentUploadType == 3) {
            url = "http://api.example/token/qn_video_upload.do";
            fileName = "android_" + System.currentTimeMillis() + ".mp4";
            params.addQueryStringParameter("fileName", fileName);
        }

        LogUtil.i(TAG, "url:" + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_VIDEO_SIGN_RESULT_HANDLE));
    }

    /**
     * Token for the pending audio or video upload, set by videoSignResultHandle; publish will not
     * send a video while it is empty.
     */
    private String videoSign;
    private Map<String, Object> videoTokenResult;
    /**
     * voiceUpNeed and videoUpNeed hold the "hash,key" of the uploaded audio or video and are read
     * by loadData and savePro.
     */
    private String voiceUpNeed;
    private String videoUpNeed;

    /**
     * Takes upload_token for audio and upload_transcoding_token for video from the reply's data; a
     * null reply or null data leaves videoSign unchanged.
     */
    protected void videoSignResultHandle() {
        if (videoTokenResult != null && !"".equals(videoTokenResult)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) videoTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                if (currentUploadType == 2) {
                    videoSign = (String) data.get("upload_token");
                } else if (currentUploadType == 3) {
                    videoSign = (String) data.get("upload_transcoding_token");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes picker, camera, crop and recording results by request code. The blocks are
        // separate ifs under one try, so an exception in any of them goes to ExceptionUtil.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 4097 && data != null) {

                Bundle initValues = data.getBundleExtra("initValues");

                // The picker returns names as one comma-separated string, and one to three parts
                // fill that many labels; for example, "A,B" shows two and hides the third, while
                // more than three parts leave the labels unchanged.
                categorypcode = initValues.getString("categorypcode");
                categorynames = initValues.getString("categorynames");
                categorycname = initValues.getString("categorycname");
                categoryccode = initValues.getString("categoryccode");
                if (categorycname != null) {
                    String[] categoryNames = categorycname.split(",");
                    if (categoryNames.length == 3) {
                        categoryOneNameTV.setVisibility(View.VISIBLE);
                        categoryTwoNameTV.setVisibility(View.VISIBLE);
                        categoryThereNameTV.setVisibility(View.VISIBLE);
                        categoryOneNameTV.setText(categoryNames[0]);
                        categoryTwoNameTV.setText(categoryNames[1]);
                        categoryThereNameTV.setText(categoryNames[2]);
                    } else if (categoryNames.length == 2) {
                        categoryOneNameTV.setVisibility(View.VISIBLE);
                        categoryTwoNameTV.setVisibility(View.VISIBLE);
                        categoryThereNameTV.setVisibility(View.GONE);
                        categoryOneNameTV.setText(categoryNames[0]);
                        categoryTwoNameTV.setText(categoryNames[1]);
                    } else if (categoryNames.length == 1) {
                        categoryOneNameTV.setVisibility(View.VISIBLE);
                        categoryTwoNameTV.setVisibility(View.GONE);
                        categoryThereNameTV.setVisibility(View.GONE);
                        categoryOneNameTV.setText(categoryNames[0]);
                    }
                }
            }

            // Camera and gallery results both go to CropImageActivity; only its FLAG_REQ_CUT_IMAGE
            // result fills a slot.
            if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 相机
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", cameraPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {// 图库

                String sdpath = "";
                if (data != null) {
                    delFlag = false;
                    // A content URI is resolved to a file path through the DATA column, and a URI
                    // without an authority is used as a plain path; if no row or column is found,
                    // sdpath stays empty.
                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        // 查询选择图片
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // 返回 没找到选择图片
                        if (null == cursor) {
                            Tools.showInfo(context, R.string.no_find_image);
                            return;
                        }
                        // 光标移动至开头 获取图片路径
                        if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                            sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        cursor.close();
                    } else {
                        // 无authority时直接获取图片的路径
                        sdpath = uri.getPath();
                    }
                }
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", sdpath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

            } else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
                // Any crop result switches to image state 1, which turns the first three tiles
                // into picture slots.
                currentUploadType = 1;
                tv_video_rule.setVisibility(View.GONE);
                if (data.getStringExtra("path") != null) {
                    this.path = data.getStringExtra("path");
                }

                // imageType selects the slot, and filling slot n shows the tile for slot n+1; for
                // example, slot 4 also reveals llMore and tile 5. Slot 8 is the last and reveals
                // nothing.
                if (imageType == 2) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon2, options);
                    btnPublishIconDel2.setVisibility(View.VISIBLE);
                    this.imagepath[1] = path;
                    ivPublishIcon3.setVisibility(View.VISIBLE);
                } else if (imageType == 3) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon3, options);
                    btnPublishIconDel3.setVisibility(View.VISIBLE);
                    this.imagepath[2] = path;
                    ivPublishIcon4.setVisibility(View.VISIBLE);
                } else if (imageType == 4) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon4, options);
                    btnPublishIconDel4.setVisibility(View.VISIBLE);
                    this.imagepath[3] = path;
                    llMore.setVisibility(View.VISIBLE);
                    ivPublishIcon5.setVisibility(View.VISIBLE);
                } else if (imageType == 5) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon5, options);
                    btnPublishIconDel5.setVisibility(View.VISIBLE);
                    this.imagepath[4] = path;
                    ivPublishIcon6.setVisibility(View.VISIBLE);
                } else if (imageType == 6) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon6, options);
                    btnPublishIconDel6.setVisibility(View.VISIBLE);
                    this.imagepath[5] = path;
                    ivPublishIcon7.setVisibility(View.VISIBLE);
                } else if (imageType == 7) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon7, options);
                    btnPublishIconDel7.setVisibility(View.VISIBLE);
                    this.imagepath[6] = path;
                    ivPublishIcon8.setVisibility(View.VISIBLE);
                } else if (imageType == 8) {
                    imageLoader.displayImage("file:///" + path, ivPublishIcon8, options);
                    btnPublishIconDel8.setVisibility(View.VISIBLE);
                    this.imagepath[7] = path;
                } else {
                    // Slot 1 (imageType 1 or any other value) turns tiles 2 and 3 into empty
                    // picture slots and hides tile 3 until slot 2 is filled.
                    imageLoader.displayImage("file:///" + path, ivPublishIcon1, options);
                    btnPublishIconDel1.setVisibility(View.VISIBLE);
                    this.imagepath[0] = path;
                    ivPublishIcon2.setImageResource(R.drawable.icon_addpublishcomment);
                    ivPublishIcon3.setImageResource(R.drawable.icon_addpublishcomment);
                    ivPublishIcon3.setVisibility(View.INVISIBLE);
                    ivPublishIcon2.setVisibility(View.VISIBLE);

                }

            }
            // Both camera capture and the file picker return here with state 3, so getVideoSign
            // asks for the video token. If Tools.isLessSpecifiedTime rejects the file against 300,
            // the path and state are cleared and the rule text is shown.
            if (requestCode == FLAG_REQ_CHOOSE_VIDEO && resultCode == RESULT_OK) {// 从设备选择的视频
                currentUploadType = 3;
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                this.currentVideoFilePath = GetPathFromUri4kitkat.getPath(context, uri);
                LogUtil.i("tag", this.currentVideoFilePath + "//////currentVideoFilePath");
                // 判断视频时长
                if (Tools.isLessSpecifiedTime(this.currentVideoFilePath, 300)) {
                    videoThumbnail = BitmapUtils.getVideoThumbnail(currentVideoFilePath);
                    btn_delete_video.setVisibility(View.VISIBLE);
                    // Posted through handler so the thumbnail shows and the media tiles hide on
                    // the UI thread.
                    handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
                    getVideoSign();
                } else {
                    this.currentVideoFilePath = null;
                    currentUploadType = 0;
                    Tools.showInfo(context, R.string.task_video_rule);
                }
            }
            // A result whose request code equals the user id as an int is read as a recording
            // through RecordResult; its first thumbnail path becomes the preview.
            if (requestCode == StringUtils.toInt(biz.getUserid()) && resultCode == RESULT_OK) {// 录制的视频
                RecordResult result = new RecordResult(data);
                currentUploadType = 3;
                this.videoFile = result.getPath();
                long totletime = result.getDuration();
                LogUtil.i("tag", "播放时间长度" + totletime);
                this.currentVideoFilePath = videoFile;
                thum = result.getThumbnail();
                videoThumbnail = FileManager.getLoacalBitmap(thum[0]);
                btn_delete_video.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
                getVideoSign();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The draft is still read from the fields and stored in biz after super.onBackPressed, the
        // same way the back button does it.
        super.onBackPressed();
        publishName = etPublishTitle.getText().toString().trim();
        publishContent = StringUtils.trimEnter(etContent.getText().toString().trim());
        biz.setTopicTitle(publishName);
        biz.setTopicText(publishContent);
    }

    @Override
    protected void onDestroy() {
        // Releases audioPlayer through destroyAudioPlayer before the activity is torn down.
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Loading dialog for the text and image route, shown by message 101 and hidden by 102.
     */
    private DialogLoad progressDialog;

    /**
     * Built with the default constructor while the activity is created, so every message runs on
     * the UI thread; HTTP callbacks, the upload handlers and the worker thread in
     * MyUpCompletionHandler all report through it.
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:// 显示加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:// 关闭加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // All three publish codes are handled the same way: store the reply and run
                    // publishResultHandle.
                    case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE1:
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE2:
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    case REQUEST_PUBLISH_EXPERIENCE_RESULT_HANDLE3:
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;

                    case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
                        imgTokenResult = (Map<String, Object>) msg.obj;
                        audioSignResultHandle();
                        break;
                    case FLAG_SAVE_PRO:
                        // The screen closes only when the savePro reply is non-null; otherwise it
                        // stays open.
                        saveproResult = (Map<String, Object>) msg.obj;
                        if (saveproResult != null) {
                            LogUtil.i("saveProResult+", saveproResult.toString());
                            finish();
                        }
                        break;
                    case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
                        videoTokenResult = (Map<String, Object>) msg.obj;
                        videoSignResultHandle();
                        break;
                    case READ_FROM_LOCAL_SUCCESS:
                        tv_video_rule.setVisibility(View.GONE);
                        ll_row_one.setVisibility(View.GONE);
                        rl_local_video.setVisibility(View.VISIBLE);
                        iv_video.setVisibility(View.VISIBLE);
                        iv_video.setImageBitmap(videoThumbnail);
                        break;
                    case FLAG_REQ_LODING_ANIMATON_LODING:
                        // arg1 carries the whole-number percentage from MyUpProgressHandler.
                        ccpv.setProgress(msg.arg1);
                        break;
                    case FLAG_REQ_LODING_ANIMATON_STOP: {
                        // Sent when progress reaches 100%; the dialog closes while the completion
                        // handler goes on to publish.
                        ccpv.setComplateText("上传完成！");
                        dlg.dismiss();
                        break;
                    }
                    case FLAG_REQ_LODING_ANIMATON_START: {
                        // Every media publish builds a new dialog here, replacing dlg and ccpv.
                        createVideoDialog();
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private Map<String, Object> saveproResult;

    /**
     * 选择照片
     */
    private void showPictureActionSheet() {
        // Option 0 opens the gallery and option 1 the camera, which writes to a new cameraPath;
        // both results come back through onActivityResult and are cropped before use.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                        break;
                    case 1:
                        // cameraPath has to be set before the camera starts, because the crop step
                        // later reads this field.
                        cameraPath = FileManager.getImagePath(context);
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent1.putExtra("orientation", 0);
                        Uri u = Uri.fromFile(new File(cameraPath));
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent1, FLAG_REQ_CAMERA);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    /**
     * 选择视频
     */
    private void showVideoActionSheet() {
        // Option 0 records with the system camera, and option 1 opens a file picker; both use
        // FLAG_REQ_CHOOSE_VIDEO and end in the same duration check.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("录制视频(" + getResources().getString(R.string.task_video_rule) + ")",
                        "选择本地视频(" + getResources().getString(R.string.task_video_rule) + ")").setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                startActivityForResult(intent2, FLAG_REQ_CHOOSE_VIDEO);
                                break;
                            case 1:
                                Toast.makeText(PublishQaAndExperienceActivity2.this.context, "正在搜索视频文件", Toast.LENGTH_SHORT).show();

                                final Intent intent;
                                // Below API 19 the picker uses ACTION_GET_CONTENT; from 19 on it
                                // uses ACTION_OPEN_DOCUMENT.
                                if (Build.VERSION.SDK_INT < 19) {
                                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                                } else {
                                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                }
                                intent.setType("video/*");
                                // 只显示可打开的文件
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                try {
                                    startActivityForResult(Intent.createChooser(intent, "请选择一个视频文件"), FLAG_REQ_CHOOSE_VIDEO);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(PublishQaAndExperienceActivity2.this.context, "请安装文件管理器", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * Replaces the icon with the animation drawable and starts it; removeAudioAnimation stops it,
     * restores the static icon and stops the player.
     */
    protected void addAudioAnimation() {
        iv_audio.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
        animationDrawable.start();
    }

    protected void removeAudioAnimation() {
        animationDrawable.stop();
        iv_audio.setImageResource(R.drawable.icon_audio);
        audioPlayer.stop();
    }

    /**
     * 上传进度对话框
     */
    private void createVideoDialog() {
        // Non-cancelable dialog with a progress ring out of 100 and a cancel button; cancel sets
        // isCancelToQiNiu, frees publish and closes the dialog, and the upload sees the flag
        // through MyUpCancellationSignal.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dlg = builder.create();
        // The custom layout is set after show, so the dialog's own setup, which runs on show, does
        // not replace it.
        dlg.show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog2);
        ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
        Button btn_cancel_upload = (Button) window.findViewById(R.id.btn_cancel_upload);
        ccpv.setMaxProgress(100);
        btn_cancel_upload.setVisibility(View.VISIBLE);
        btn_cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelToQiNiu = true;
                operateLimitFlag = false;
                dlg.dismiss();
            }
        });
    }

    /**
     * Cancel flag shared by the upload callbacks; set by the dialog's cancel button and cleared at
     * the start of each publish.
     */
    private boolean isCancelToQiNiu = false;
}
